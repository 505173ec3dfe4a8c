/*
 * Parses the answer once, in the constructor, and pulls each field out with valueOf. A null or
 * empty answer leaves both fields null, and so does a key that is missing.
 */
package com.mivilia.ihome.app.alipay;

import android.text.TextUtils;

/**
 * The answer of Alipay's PayTask.pay, which reads
 * resultStatus={9000};memo={...};result={...}. resultStatus "9000" means paid, "8000" that the
 * payment is still being confirmed; anything else that it failed or was cancelled.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = valueOf(rawResult, "resultStatus");
        result = valueOf(rawResult, "result");
    }

    /**
     * The text between "key={" and the "}" that ends the value (followed by ";" or the end of the
     * answer); null when the key is absent.
     */
    private static String valueOf(String raw, String key) {
        String prefix = key + "={";
        int at = raw.indexOf(prefix);
        // A match counts only at the very start or right after a ";". Key text found inside
        // another field's value is skipped, and the search resumes one character further on.
        while (at > 0 && raw.charAt(at - 1) != ';') {
            at = raw.indexOf(prefix, at + 1);
        }
        if (at < 0) {
            return null;
        }
        int start = at + prefix.length();
        // The value ends at the first "};" after its start or, for the last field, at the final
        // "}": in "resultStatus={9000};result={ok}" the status is "9000" and the result is "ok".
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf('}');
        }
        // Also null when no "}" lies after the value's start.
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
