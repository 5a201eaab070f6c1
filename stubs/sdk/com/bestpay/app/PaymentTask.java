// Stand-in for the BestPay SDK's PaymentTask (com.bestpay.app), which no registry serves.
// Billing is never done here: every pay request is answered as cancelled, delivered like the
// SDK's own pay screen would: to the calling activity's onActivityResult with request code 1000,
// result RESULT_CANCELED and the "result" text, on the main thread. With no pay screen of its own
// to start, the stand-in calls the (protected) onActivityResult directly.
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class PaymentTask {
	private static final int REQUEST_CODE = 1000;

	private final Activity activity;

	public PaymentTask(Activity activity) {
		this.activity = activity;
	}

	public void pay(String params) {
		final Intent data = new Intent();
		data.putExtra("result", "支付已取消");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class,
							int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
