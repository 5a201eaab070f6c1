/*
 * Passes a WeChat payment request, built from order fields supplied by the caller, to the WeChat
 * SDK on a background thread. pay stores the seven values in instance fields and starts a new
 * thread that runs sendPayReq. That method registers msgApi with a fixed app id string, copies the
 * stored fields into the PayReq and sends it. Only the timestamp is changed on the way in, by
 * running it through HelpUtil.getStringOutE.
 */
package com.ixvenor.parkson.util.pay;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.util.HelpUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class WeiXinPay {
    PayReq req = new PayReq();
    Map<String, String> resultunifiedorder;
    /**
     * Built when the object is constructed, so ParksonApplication.mContext is read at that moment
     * rather than when pay is called.
     */
    IWXAPI msgApi = WXAPIFactory.createWXAPI(ParksonApplication.mContext, null);
    StringBuffer sb = new StringBuffer();

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String packageValue;

    public void pay(String string_appid, String string_partnerid, String string_prepayid, String string_noncestr,
                    String string_timestamp, String string_sign, String string_packageValue) {
        this.appid = string_appid;
        this.partnerid = string_partnerid;
        this.prepayid = string_prepayid;
        this.noncestr = string_noncestr;
        this.timestamp = HelpUtil.getStringOutE(string_timestamp);
        this.sign = string_sign;
        this.packageValue = string_packageValue;
        Runnable payRunnable = new Runnable() { // 这里注意要放在子线程

            @Override
            public void run() {
                WeiXinPay.this.sendPayReq();
            }
        };

        // The fields are assigned before start(), so the new thread sees them. pay returns right
        // away without waiting for the send.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void sendPayReq() {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        // The same PayReq object is reused on every call, and all seven of its fields are
        // overwritten here before each send.
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;

        msgApi.sendReq(req);
    }
}
