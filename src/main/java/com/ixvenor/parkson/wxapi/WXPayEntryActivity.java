/*
 * Relays a WeChat payment result. onCreate hands the incoming intent to the SDK, and onResp
 * broadcasts a PayResp code on OrderDetailActivity.RECEIVER before closing. Requests and any other
 * response type close the screen without a broadcast.
 */
package com.ixvenor.parkson.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvenor.parkson.activity.order.OrderDetailActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果界面：微信支付结束后由微信打开。把支付结果 errCode（0 成功，-1 错误，-2 用户取消）
 * 以字符串放进 "com.ixvenor.OrderDetailActivity" 广播，交给等待支付结果的界面，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
		// 不是微信回传的内容时直接关闭
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof PayResp) {
			Intent intent = new Intent(OrderDetailActivity.RECEIVER);
			// The code is sent as a string, so -2 becomes "-2", and the receiver must read it with
			// getStringExtra.
			intent.putExtra("errCode", String.valueOf(resp.errCode));
			sendBroadcast(intent);
		}
		finish();
	}
}
