/*
 * Splits the Alipay result string into resultStatus and result. Other keys and malformed parts are
 * ignored, and a null string leaves both null.
 */
package com.ixlelor.anjiilp.models;

/**
 * Reads what the Alipay PayTask returns: "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            int open = part.indexOf("={");
            if (open < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, open).trim();
            // Drops "={" and the closing brace, so "resultStatus={9000}" gives the key
            // resultStatus and the value 9000.
            String value = part.substring(open + 2, part.length() - 1);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
