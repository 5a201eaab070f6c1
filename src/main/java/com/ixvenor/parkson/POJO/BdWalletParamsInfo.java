/*
 * Holds an already-signed payment parameter string with its amount, notification URL and payment
 * type. With no setters or constructor, the fields can be filled only by reflection, such as JSON
 * parsing.
 */
package com.ixvenor.parkson.POJO;

/**
 * 百度钱包支付参数
 */
public class BdWalletParamsInfo {
	private String params; // 签名后的支付参数串
	private String total_amount; // 支付金额
	private String return_url; // 支付结果通知地址
	private String pay_type; // 支付方式

	public String getParams() {
		return params;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public String getReturn_url() {
		return return_url;
	}

	public String getPay_type() {
		return pay_type;
	}
}
