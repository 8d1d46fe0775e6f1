package com.pelberio.zhidaitong.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNum(String phone) {
        // Null gives false, and the second digit must be 3 to 9.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean noEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * An agent's type codes, e.g. "1,2", as names: 1 专利, 2 商标, 3 著作权.
     */
    public static String getAgentType(String type) {
        List<String> names = new ArrayList<String>();
        // type must not be null. Each code is a substring test, so "13" yields 专利 and 著作权.
        if (type.contains("1")) {
            names.add("专利");
        }
        if (type.contains("2")) {
            names.add("商标");
        }
        if (type.contains("3")) {
            names.add("著作权");
        }
        return TextUtils.join("、", names);
    }
}
