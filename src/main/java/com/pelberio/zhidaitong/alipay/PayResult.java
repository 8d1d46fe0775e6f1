/*
 * Splits Alipay's raw answer on ";" and keeps the resultStatus and result values without their
 * braces; any other part, such as memo, is skipped.
 */
package com.pelberio.zhidaitong.alipay;

/**
 * Alipay's raw answer, "resultStatus={9000};memo={...};result={...}", read into its parts.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            }
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        // Takes the text between key + "={" and the last "}"; for example, "resultStatus={9000}"
        // gives "9000".
        return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
