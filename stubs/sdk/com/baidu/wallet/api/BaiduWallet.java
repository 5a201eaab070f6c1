// Stand-in for the Baidu Wallet SDK's BaiduWallet (com.baidu.wallet.api), which no registry
// serves. Billing is never done here: every pay request is answered on the main thread through
// PayCallBack.onPayResult with status 2, "支付取消" (cancelled, nothing paid).
package com.baidu.wallet.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

public class BaiduWallet {
	private static final int PAY_CANCEL = 2;
	private static final BaiduWallet instance = new BaiduWallet();

	public static BaiduWallet getInstance() {
		return instance;
	}

	public void doPay(Context context, String orderInfo, final PayCallBack callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onPayResult(PAY_CANCEL, "支付取消");
			}
		});
	}
}
