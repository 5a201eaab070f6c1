// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk), which no registry serves:
// the calls the app makes to share, pay and sign in through WeChat, and handleIntent, which turns
// what WeChat sent to the app's wxapi.WXEntryActivity back into an answer for its handler.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);

	boolean sendReq(PayReq req);

	boolean sendReq(SendAuth.Req req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
