/*
 * Wraps the WeChat Pay request parameters in one nested object; getParams returns null if that
 * object was never set.
 */
package com.ixvenor.parkson.info.orderDetail;

/**
 * 微信支付信息
 */
public class WxPayInfo {

	private ParamsInfo params; // 微信支付所需参数

	public ParamsInfo getParams() {
		return params;
	}

	/**
	 * 微信支付参数
	 */
	public static class ParamsInfo {

		/**
		 * All six values are strings, the timestamp included, and all are read-only.
		 */
		private String appid; // 应用编号
		private String noncestr; // 随机字符串
		private String partnerid; // 商户号
		private String prepayid; // 预支付交易会话编号
		private String sign; // 签名
		private String timestamp; // 时间戳

		public String getAppid() {
			return appid;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getSign() {
			return sign;
		}

		public String getTimestamp() {
			return timestamp;
		}
	}
}
