/*
 * Builds the form-style parameter strings for a Bestpay order request and a payment call from a
 * BestPayModel. buildOrderParams appends a signature that getSign computes over five order fields
 * plus the merchant key. buildPayParams copies the SIGN already held on the model, so that field
 * must be set first. Values are joined as they are, without encoding.
 */
package com.ixvenor.parkson.util;

import com.ixvenor.parkson.POJO.BestPayModel;

/**
 * 翼支付参数拼接：下单参数、支付参数和签名
 */
public class ParamsUtil {

	// 签名：订单关键字段与商户密钥拼接后取 MD5（大写）
	public static String getSign(BestPayModel model, String key) {
		// Only these five fields and the key go into the signed text, in this fixed order;
		// changing the order or any field changes the signature.
		String text = "MERCHANTID=" + model.getMERCHANTID()
				+ "&ORDERSEQ=" + model.getORDERSEQ()
				+ "&ORDERREQTRANSEQ=" + model.getORDERREQTRANSEQ()
				+ "&ORDERTIME=" + model.getORDERTIME()
				+ "&ORDERAMOUNT=" + model.getORDERAMOUNT()
				+ "&KEY=" + key;
		// MD5Encode returns lowercase hex, so the result is uppercased here.
		return MD5Util.MD5Encode(text).toUpperCase();
	}

	// 下单请求参数（表单格式），带签名和风控信息
	public static String buildOrderParams(BestPayModel model, String key, String riskControlInfo) {
		// RISKCONTROLINFO comes from the argument, not the model, and SIGN is computed again on
		// every call.
		return "MERCHANTID=" + model.getMERCHANTID()
				+ "&SUBMERCHANTID=" + model.getSUBMERCHANTID()
				+ "&ORDERSEQ=" + model.getORDERSEQ()
				+ "&ORDERREQTRANSEQ=" + model.getORDERREQTRANSEQ()
				+ "&ORDERTIME=" + model.getORDERTIME()
				+ "&ORDERAMOUNT=" + model.getORDERAMOUNT()
				+ "&PRODUCTAMOUNT=" + model.getPRODUCTAMOUNT()
				+ "&ATTACHAMOUNT=" + model.getATTACHAMOUNT()
				+ "&CURTYPE=" + model.getCURTYPE()
				+ "&RISKCONTROLINFO=" + riskControlInfo
				+ "&SIGN=" + getSign(model, key);
	}

	// 支付参数，交给支付组件
	public static String buildPayParams(BestPayModel model) {
		return "SERVICE=" + model.getSERVICE()
				+ "&MERCHANTID=" + model.getMERCHANTID()
				+ "&MERCHANTPWD=" + model.getMERCHANTPWD()
				+ "&SUBMERCHANTID=" + model.getSUBMERCHANTID()
				+ "&BACKMERCHANTURL=" + model.getBACKMERCHANTURL()
				+ "&ORDERSEQ=" + model.getORDERSEQ()
				+ "&ORDERREQTRANSEQ=" + model.getORDERREQTRANSEQ()
				+ "&ORDERTIME=" + model.getORDERTIME()
				+ "&ORDERVALIDITYTIME=" + model.getORDERVALIDITYTIME()
				+ "&CURTYPE=" + model.getCURTYPE()
				+ "&ORDERAMOUNT=" + model.getORDERAMOUNT()
				+ "&SUBJECT=" + model.getSUBJECT()
				+ "&PRODUCTID=" + model.getPRODUCTID()
				+ "&PRODUCTDESC=" + model.getPRODUCTDESC()
				+ "&CUSTOMERID=" + model.getCUSTOMERID()
				+ "&SWTICHACC=" + model.getSWTICHACC()
				+ "&SIGNTYPE=" + model.getSIGNTYPE()
				+ "&SIGN=" + model.getSIGN()
				+ "&PRODUCTAMOUNT=" + model.getPRODUCTAMOUNT()
				+ "&ATTACHAMOUNT=" + model.getATTACHAMOUNT()
				+ "&ATTACH=" + model.getATTACH()
				+ "&DIVDETAILS=" + model.getDIVDETAILS()
				+ "&ACCOUNTID=" + model.getACCOUNTID()
				+ "&BUSITYPE=" + model.getBUSITYPE()
				+ "&USERIP=" + model.getUSERIP()
				+ "&OTHERFLOW=" + model.getOTHERFLOW();
	}
}
