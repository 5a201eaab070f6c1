/*
 * Carries one request's fields as plain strings, each with a getter and setter and none with a
 * default, so a field that is never set stays null. Nothing here formats, validates or orders the
 * values. Whatever builds the request decides the field order and which fields enter the
 * signature.
 */
package com.ixvenor.parkson.POJO;

/**
 * 翼支付下单及支付请求参数（金额以分为单位的字符串），由 ParamsUtil 拼成请求串并签名
 */
public class BestPayModel {
	private String SERVICE;
	private String MERCHANTID;
	private String MERCHANTPWD;
	private String SUBMERCHANTID;
	private String BACKMERCHANTURL;
	private String ORDERSEQ;
	private String ORDERREQTRANSEQ;
	private String ORDERTIME;
	private String ORDERVALIDITYTIME;
	private String PRODUCTDESC;
	private String CUSTOMERID;
	/**
	 * The three amount fields are kept as text, so values pass through untouched. Any sum or
	 * comparison needs parsing first.
	 */
	private String PRODUCTAMOUNT;
	private String ATTACHAMOUNT;
	private String CURTYPE;
	private String BUSITYPE;
	private String PRODUCTID;
	private String USERIP;
	private String DIVDETAILS;
	private String ACCOUNTID;
	private String SUBJECT;
	private String SWTICHACC;
	private String OTHERFLOW;
	private String ORDERAMOUNT;
	private String ATTACH;
	private String SIGNTYPE;
	/**
	 * SIGN is stored like any other field, so it can be set before or after the rest. The setter
	 * neither recomputes nor checks it.
	 */
	private String SIGN;

	/**
	 * Getters return the stored reference and setters replace it; none of them trims the value or
	 * rejects null.
	 */
	public String getSERVICE() {
		return SERVICE;
	}

	public void setSERVICE(String SERVICE) {
		this.SERVICE = SERVICE;
	}

	public String getMERCHANTID() {
		return MERCHANTID;
	}

	public void setMERCHANTID(String MERCHANTID) {
		this.MERCHANTID = MERCHANTID;
	}

	public String getMERCHANTPWD() {
		return MERCHANTPWD;
	}

	public void setMERCHANTPWD(String MERCHANTPWD) {
		this.MERCHANTPWD = MERCHANTPWD;
	}

	public String getSUBMERCHANTID() {
		return SUBMERCHANTID;
	}

	public void setSUBMERCHANTID(String SUBMERCHANTID) {
		this.SUBMERCHANTID = SUBMERCHANTID;
	}

	public String getBACKMERCHANTURL() {
		return BACKMERCHANTURL;
	}

	public void setBACKMERCHANTURL(String BACKMERCHANTURL) {
		this.BACKMERCHANTURL = BACKMERCHANTURL;
	}

	public String getORDERSEQ() {
		return ORDERSEQ;
	}

	public void setORDERSEQ(String ORDERSEQ) {
		this.ORDERSEQ = ORDERSEQ;
	}

	public String getORDERREQTRANSEQ() {
		return ORDERREQTRANSEQ;
	}

	public void setORDERREQTRANSEQ(String ORDERREQTRANSEQ) {
		this.ORDERREQTRANSEQ = ORDERREQTRANSEQ;
	}

	public String getORDERTIME() {
		return ORDERTIME;
	}

	public void setORDERTIME(String ORDERTIME) {
		this.ORDERTIME = ORDERTIME;
	}

	public String getORDERVALIDITYTIME() {
		return ORDERVALIDITYTIME;
	}

	public void setORDERVALIDITYTIME(String ORDERVALIDITYTIME) {
		this.ORDERVALIDITYTIME = ORDERVALIDITYTIME;
	}

	public String getPRODUCTDESC() {
		return PRODUCTDESC;
	}

	public void setPRODUCTDESC(String PRODUCTDESC) {
		this.PRODUCTDESC = PRODUCTDESC;
	}

	public String getCUSTOMERID() {
		return CUSTOMERID;
	}

	public void setCUSTOMERID(String CUSTOMERID) {
		this.CUSTOMERID = CUSTOMERID;
	}

	public String getPRODUCTAMOUNT() {
		return PRODUCTAMOUNT;
	}

	public void setPRODUCTAMOUNT(String PRODUCTAMOUNT) {
		this.PRODUCTAMOUNT = PRODUCTAMOUNT;
	}

	public String getATTACHAMOUNT() {
		return ATTACHAMOUNT;
	}

	public void setATTACHAMOUNT(String ATTACHAMOUNT) {
		this.ATTACHAMOUNT = ATTACHAMOUNT;
	}

	public String getCURTYPE() {
		return CURTYPE;
	}

	public void setCURTYPE(String CURTYPE) {
		this.CURTYPE = CURTYPE;
	}

	public String getBUSITYPE() {
		return BUSITYPE;
	}

	public void setBUSITYPE(String BUSITYPE) {
		this.BUSITYPE = BUSITYPE;
	}

	public String getPRODUCTID() {
		return PRODUCTID;
	}

	public void setPRODUCTID(String PRODUCTID) {
		this.PRODUCTID = PRODUCTID;
	}

	public String getUSERIP() {
		return USERIP;
	}

	public void setUSERIP(String USERIP) {
		this.USERIP = USERIP;
	}

	public String getDIVDETAILS() {
		return DIVDETAILS;
	}

	public void setDIVDETAILS(String DIVDETAILS) {
		this.DIVDETAILS = DIVDETAILS;
	}

	public String getACCOUNTID() {
		return ACCOUNTID;
	}

	public void setACCOUNTID(String ACCOUNTID) {
		this.ACCOUNTID = ACCOUNTID;
	}

	public String getSUBJECT() {
		return SUBJECT;
	}

	public void setSUBJECT(String SUBJECT) {
		this.SUBJECT = SUBJECT;
	}

	public String getSWTICHACC() {
		return SWTICHACC;
	}

	public void setSWTICHACC(String SWTICHACC) {
		this.SWTICHACC = SWTICHACC;
	}

	public String getOTHERFLOW() {
		return OTHERFLOW;
	}

	public void setOTHERFLOW(String OTHERFLOW) {
		this.OTHERFLOW = OTHERFLOW;
	}

	public String getORDERAMOUNT() {
		return ORDERAMOUNT;
	}

	public void setORDERAMOUNT(String ORDERAMOUNT) {
		this.ORDERAMOUNT = ORDERAMOUNT;
	}

	public String getATTACH() {
		return ATTACH;
	}

	public void setATTACH(String ATTACH) {
		this.ATTACH = ATTACH;
	}

	public String getSIGNTYPE() {
		return SIGNTYPE;
	}

	public void setSIGNTYPE(String SIGNTYPE) {
		this.SIGNTYPE = SIGNTYPE;
	}

	public String getSIGN() {
		return SIGN;
	}

	public void setSIGN(String SIGN) {
		this.SIGN = SIGN;
	}
}
