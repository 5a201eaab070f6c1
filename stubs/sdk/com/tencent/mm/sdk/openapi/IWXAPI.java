// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk), which no registry serves:
// the calls the app makes to share and pay through WeChat. WXAPIFactory's instance answers as
// on a phone without WeChat: nothing is shared and nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);

	boolean sendReq(PayReq req);
}
