// Stand-in for the old WeChat SDK's PayReq (com.tencent.mm.sdk), which no registry serves:
// the pay request fields that util/pay/WeiXinPay fills from the server's prepay answer.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
