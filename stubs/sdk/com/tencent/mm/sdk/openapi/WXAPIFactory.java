// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk), which no registry serves.
// The api it makes answers as WeChat's SDK does on the phone: WeChat counts as installed when the
// package "com.tencent.mm" is in the PackageManager (a test installs it through Robolectric's
// ShadowPackageManager); without it registration is refused and every request is refused, so
// nothing ever comes back. Share requests are always refused (nothing is shared). A sign-in
// request (SendAuth.Req) with WeChat installed is granted at once, as if the user agreed in
// WeChat: like WeChat, it starts the app's <package>.wxapi.WXEntryActivity with a newly generated
// authorization code, and handleIntent hands that code to the handler as a SendAuth.Resp. A pay
// request (PayReq) with WeChat installed is never paid (billing is not done here): as if the user
// cancelled in WeChat, it starts the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent
// hands the handler a PayResp with errCode -2 (ERR_USER_CANCEL).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context);
	}

	private static class StandInApi implements IWXAPI {

		// 微信回传给应用的授权结果（与微信 SDK 的 Bundle 键名相同）
		private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
		private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
		private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
		// 支付结果的命令类型（COMMAND_PAY_BY_WX）与用户取消的错误码（ERR_USER_CANCEL）
		private static final String EXTRA_COMMAND = "_wxapi_command_type";
		private static final int COMMAND_PAY_BY_WX = 5;
		private static final int ERR_USER_CANCEL = -2;

		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean registerApp(String appId) {
			// 未安装微信，注册失败
			return isWXAppInstalled();
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			return false;
		}

		@Override
		public boolean sendReq(PayReq req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			// 用户在微信里取消了支付：微信打开应用的 wxapi.WXPayEntryActivity 并带回结果
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_COMMAND, COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean sendReq(SendAuth.Req req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			// 用户在微信里同意授权：微信打开应用的 wxapi.WXEntryActivity 并带回授权码
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
			intent.putExtra(EXTRA_STATE, req.state);
			intent.putExtra(EXTRA_ERR_CODE, 0);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent != null && intent.getIntExtra(EXTRA_COMMAND, 0) == COMMAND_PAY_BY_WX) {
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				handler.onResp(resp);
				return true;
			}
			if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.code = intent.getStringExtra(EXTRA_CODE);
			resp.state = intent.getStringExtra(EXTRA_STATE);
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			handler.onResp(resp);
			return true;
		}
	}
}
