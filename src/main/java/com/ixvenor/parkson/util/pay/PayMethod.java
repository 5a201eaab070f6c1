package com.ixvenor.parkson.util.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ixvenor.parkson.info.orderDetail.PayStatusInfo;

/**
 * 支付宝支付。Stand-in for the Alipay payment service (billing, not rebuilt here): no payment app
 * or service is reachable, so every payment ends unpaid; the result reaches the caller's Handler
 * as message 2 (REQUEST_PAY_STATUS in every caller) carrying a PayStatusInfo.
 */
public class PayMethod {

	private static final int REQUEST_PAY_STATUS = 2;

	private Handler handler;

	public PayMethod(Activity activity, Handler handler) {
		this.handler = handler;
	}

	// 发起支付，结果通过 handler 返回
	public void pay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayStatusInfo info = new PayStatusInfo();
				info.setResult(false);
				info.setResultStatus("6001");
				info.setResultObjString("支付未完成");
				Message msg = handler.obtainMessage(REQUEST_PAY_STATUS, info);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
