/*
 * Holds the outcome of a payment call, read and written through plain accessors: a boolean result,
 * a status code String and a message String.
 */
package com.ixvenor.parkson.info.orderDetail;

/**
 *  调用支付接口的响应信息对象
 */

public class PayStatusInfo {
    private String resultObjString; // 支付成功或者失败时返回的信息
    private String resultStatus; // 代码
    /**
     * Defaults to false, so an instance whose setResult was never called reads as not successful.
     */
    private boolean result; // 支付状态

    public String getResultObjString() {
        return resultObjString;
    }

    public void setResultObjString(String resultObjString) {
        this.resultObjString = resultObjString;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
