/*
 * Carries the parameter set for a payment request as flat fields with upper-case names, each
 * exposed through a getter and a setter of the same upper-case name. The amounts use mixed types:
 * ORDERAMOUNT is a BigDecimal, while ATTACHAMOUNT and PRODUCTAMOUNT are Strings, so code that adds
 * or compares them must convert the strings first. The class only stores values and does no
 * formatting, signing or checking. Whatever a setter receives, including null, its getter returns
 * unchanged.
 */
package com.ixvenor.parkson.info.orderDetail;

import java.math.BigDecimal;

/**
 * 翼支付参数对象
 */

public class BestPayParamsInfo {
    /**
     * Unlike ORDERAMOUNT, this amount is a String, so it must be parsed (for example into a
     * BigDecimal) before any arithmetic with the order amount.
     */
    private String ATTACHAMOUNT; // 扩展域金额
    private String BACKMERCHANTURL; // 支付完成后跳转的url
    private String BUSICODE; // 业务代码
    private String CLIENTIP; // 用户在商户网站的ip地址
    private String CURTYPE; // 币种
    /**
     * A primitive int, so an unset value reads as 0 rather than null, and callers can't tell "not
     * set" apart from an explicit 0.
     */
    private int ENCODETYPE; // 对网关请求信息的加密方式
    private String GOODSNAME; // 商品名称
    /**
     * Stored as given; this class never derives it from the other fields.
     */
    private String MAC; // 商户签名信息
    private String MERCHANTID; // 商户号
    private String MERCHANTURL; // 商户中间支付页面url，用于提交支付请求
    /**
     * BigDecimal keeps exact decimal amounts: 19.90 stays 19.90 instead of the binary
     * approximation a double would hold. The field is null until set.
     */
    private BigDecimal ORDERAMOUNT; // 订单金额
    private String ORDERDATE; // 订单日期
    private String ORDERREQTRANSEQ; // 订单请求交易流水号
    private String ORDERSEQ; // 商户自定义的订单号(支付前订单)
    /**
     * Also a String amount, so it needs the same conversion as ATTACHAMOUNT before arithmetic.
     */
    private String PRODUCTAMOUNT;
    private String PRODUCTDESC; // 商品描述
    private String PRODUCTID; // 商品编码
    /**
     * A String; this class enforces no format on it.
     */
    private String TIMESTAMP; // 时间戳
    /**
     * These last four fields have no defaults, and each getter returns null until its setter has
     * run.
     */
    private String CUSTOMERID;
    private String KEY;
    private String PSWD;
    private String RISKCONTROLINFO;

    public String getATTACHAMOUNT() {
        return ATTACHAMOUNT;
    }

    public void setATTACHAMOUNT(String ATTACHAMOUNT) {
        this.ATTACHAMOUNT = ATTACHAMOUNT;
    }

    public String getBACKMERCHANTURL() {
        return BACKMERCHANTURL;
    }

    public void setBACKMERCHANTURL(String BACKMERCHANTURL) {
        this.BACKMERCHANTURL = BACKMERCHANTURL;
    }

    public String getBUSICODE() {
        return BUSICODE;
    }

    public void setBUSICODE(String BUSICODE) {
        this.BUSICODE = BUSICODE;
    }

    public String getCLIENTIP() {
        return CLIENTIP;
    }

    public void setCLIENTIP(String CLIENTIP) {
        this.CLIENTIP = CLIENTIP;
    }

    public String getCURTYPE() {
        return CURTYPE;
    }

    public void setCURTYPE(String CURTYPE) {
        this.CURTYPE = CURTYPE;
    }

    public int getENCODETYPE() {
        return ENCODETYPE;
    }

    public void setENCODETYPE(int ENCODETYPE) {
        this.ENCODETYPE = ENCODETYPE;
    }

    public String getGOODSNAME() {
        return GOODSNAME;
    }

    public void setGOODSNAME(String GOODSNAME) {
        this.GOODSNAME = GOODSNAME;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getMERCHANTID() {
        return MERCHANTID;
    }

    public void setMERCHANTID(String MERCHANTID) {
        this.MERCHANTID = MERCHANTID;
    }

    public String getMERCHANTURL() {
        return MERCHANTURL;
    }

    public void setMERCHANTURL(String MERCHANTURL) {
        this.MERCHANTURL = MERCHANTURL;
    }

    /**
     * BigDecimal is immutable, so the value returned here can't be changed through the reference.
     */
    public BigDecimal getORDERAMOUNT() {
        return ORDERAMOUNT;
    }

    public void setORDERAMOUNT(BigDecimal ORDERAMOUNT) {
        this.ORDERAMOUNT = ORDERAMOUNT;
    }

    public String getORDERDATE() {
        return ORDERDATE;
    }

    public void setORDERDATE(String ORDERDATE) {
        this.ORDERDATE = ORDERDATE;
    }

    public String getORDERREQTRANSEQ() {
        return ORDERREQTRANSEQ;
    }

    public void setORDERREQTRANSEQ(String ORDERREQTRANSEQ) {
        this.ORDERREQTRANSEQ = ORDERREQTRANSEQ;
    }

    public String getORDERSEQ() {
        return ORDERSEQ;
    }

    public void setORDERSEQ(String ORDERSEQ) {
        this.ORDERSEQ = ORDERSEQ;
    }

    public String getPRODUCTAMOUNT() {
        return PRODUCTAMOUNT;
    }

    public void setPRODUCTAMOUNT(String PRODUCTAMOUNT) {
        this.PRODUCTAMOUNT = PRODUCTAMOUNT;
    }

    public String getPRODUCTDESC() {
        return PRODUCTDESC;
    }

    public void setPRODUCTDESC(String PRODUCTDESC) {
        this.PRODUCTDESC = PRODUCTDESC;
    }

    public String getPRODUCTID() {
        return PRODUCTID;
    }

    public void setPRODUCTID(String PRODUCTID) {
        this.PRODUCTID = PRODUCTID;
    }

    public String getTIMESTAMP() {
        return TIMESTAMP;
    }

    public void setTIMESTAMP(String TIMESTAMP) {
        this.TIMESTAMP = TIMESTAMP;
    }

    public String getCUSTOMERID() {
        return CUSTOMERID;
    }

    public void setCUSTOMERID(String CUSTOMERID) {
        this.CUSTOMERID = CUSTOMERID;
    }

    public String getKEY() {
        return KEY;
    }

    public void setKEY(String KEY) {
        this.KEY = KEY;
    }

    public String getPSWD() {
        return PSWD;
    }

    public void setPSWD(String PSWD) {
        this.PSWD = PSWD;
    }

    public String getRISKCONTROLINFO() {
        return RISKCONTROLINFO;
    }

    public void setRISKCONTROLINFO(String RISKCONTROLINFO) {
        this.RISKCONTROLINFO = RISKCONTROLINFO;
    }
}
