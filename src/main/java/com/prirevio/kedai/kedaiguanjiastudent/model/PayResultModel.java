/*
 * Copies three entries from the result map returned by payV2 into read-only fields.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

import java.util.Map;

/**
 * 支付宝 payV2 返回的结果。
 */
public class PayResultModel {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResultModel(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        // A missing key also gives null, because Map.get returns null when there is no mapping.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() { return resultStatus; }
    public String getResult() { return result; }
    public String getMemo() { return memo; }
}
