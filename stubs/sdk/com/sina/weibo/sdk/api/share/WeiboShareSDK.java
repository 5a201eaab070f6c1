// Stand-in for the Sina Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk), which no registry serves.
// Its api answers as on a phone without the Weibo app where the user backs out of the share:
// every request is accepted and answered "cancelled" (errCode 1). The answer is handed to the
// next handleWeiboResponse call and, when the api was made with a context that is an
// IWeiboHandler.Response, posted to that context on the main thread.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new CancelledShareApi(context);
	}

	private static class CancelledShareApi implements IWeiboShareAPI {
		private final Context context;
		// 尚未交给回调的分享结果
		private BaseResponse pending;

		CancelledShareApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return false;
		}

		@Override
		public boolean sendRequest(SendMessageToWeiboRequest request) {
			return answerCancelled();
		}

		@Override
		public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
			return answerCancelled();
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (pending == null) {
				return false;
			}
			BaseResponse response = pending;
			pending = null;
			handler.onResponse(response);
			return true;
		}

		private boolean answerCancelled() {
			pending = new BaseResponse();
			pending.errCode = 1;
			pending.errMsg = "分享已取消";
			if (context instanceof IWeiboHandler.Response) {
				final IWeiboHandler.Response handler = (IWeiboHandler.Response) context;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handleWeiboResponse(null, handler);
					}
				});
			}
			return true;
		}
	}
}
