// Stand-in for the Alipay payment SDK's PayTask (the served alipaysdk-android has no pay(String)):
// the wallet answers "not paid" (status 6001, cancelled by the user) unless a test has set the
// status of the next payment.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String NOT_PAID = "6001";

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Test hook: the status the next pay() answers with, e.g. "9000" for paid. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus != null ? nextResultStatus : NOT_PAID;
        nextResultStatus = null;
        return status;
    }

    /**
     * orderInfo is ignored and nothing is shown, whereas Alipay's pay opens the wallet and blocks.
     */
    public String pay(String orderInfo) {
        String status = takeResultStatus();
        String memo = NOT_PAID.equals(status) ? "用户中途取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
