package com.pelberio.zhidaitong.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

public class AlipayAPI {

    /**
     * Pays the signed order string through Alipay and waits for the answer; call it off the main
     * thread. Returns the SDK's raw result, which PayResult reads.
     */
    public static String mPay(Activity activity, String orderInfo) {
        // Blocks until Alipay answers. true shows the SDK's loading indicator.
        return new PayTask(activity).pay(orderInfo, true);
    }
}
