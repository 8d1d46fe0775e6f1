/*
 * Billing stand-in for the Alipay SDK's PayTask (not served by any registry here). Payment is not
 * rebuilt: every payment answers "not paid" (resultStatus 6001, cancelled). Only a test's own call
 * to answerPaidForTest may make the next answer paid; nothing else sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String NOT_PAID = "6001";
    private static String nextStatus = NOT_PAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payment answers paid (9000). */
    public static synchronized void answerPaidForTest() {
        nextStatus = "9000";
    }

    /**
     * The answer here is fixed; Alipay's own pay carries out the payment.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus;
            nextStatus = NOT_PAID;
        }
        return "resultStatus={" + status + "};memo={};result={" + (orderInfo == null ? "" : orderInfo) + "}";
    }
}
