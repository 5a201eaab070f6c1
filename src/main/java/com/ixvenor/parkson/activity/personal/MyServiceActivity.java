/*
 * Shows the mall's customer service phone, service hours and an optional description. Tapping the
 * phone row opens the dialer. getServiceInfo runs once from onCreate, sends a signed request,
 * stores the returned Service in mService and posts REQUEST_SUCCESS. The handler then fills the
 * views from that field. The phone row reads the same field, so dialing works only after a load
 * has succeeded.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.Service;
import com.ixvenor.parkson.POJO.ServiceBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.constant.UrlConstant;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的服务：显示商城的客服信息（客服电话、服务时间、服务说明），点击客服电话打开拨号界面。
 */
public class MyServiceActivity extends BaseActivity implements View.OnClickListener {

	// 客服信息加载成功
	private static final int REQUEST_SUCCESS = 0;

	private Context context;
	private RelativeLayout mBackRl, mPhoneRl;
	private TextView mTitleTv, mPhoneTv, mTimeTv, mContentTv;

	/**
	 * Null until a load succeeds with a non-null value; both the handler and the phone click read
	 * it.
	 */
	private Service mService;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REQUEST_SUCCESS:
					mPhoneTv.setText(mService.getPhone());
					mTimeTv.setText(mService.getServiceTime());
					// The description view is made visible only for a non-empty text. Without one,
					// it keeps the visibility set by the layout.
					if (!HelpUtil.isEmpty(mService.getContent())) {
						mContentTv.setVisibility(View.VISIBLE);
						mContentTv.setText(mService.getContent());
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service);
		context = this;
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		mPhoneRl = (RelativeLayout) findViewById(R.id.service_phone_rl);
		mTitleTv = (TextView) findViewById(R.id.title);
		mPhoneTv = (TextView) findViewById(R.id.service_phone_tv);
		mTimeTv = (TextView) findViewById(R.id.service_time_tv);
		mContentTv = (TextView) findViewById(R.id.service_content_tv);

		mTitleTv.setTypeface(ParksonApplication.typeface);
		mBackRl.setOnClickListener(this);
		mPhoneRl.setOnClickListener(this);

		// The info is loaded once per creation and is not refreshed on resume.
		getServiceInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_rl:
				finish();
				break;
			// 拨打客服电话：只打开拨号界面，由用户确认拨出
			case R.id.service_phone_rl:
				// Before the info has loaded, or when the phone is empty, a toast is shown instead
				// of the dialer.
				if (mService != null && !HelpUtil.isEmpty(mService.getPhone())) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mService.getPhone()));
					startActivity(intent);
				} else {
					LogUtil.showTost("暂无客服电话");
				}
				break;
		}
	}

	/** 客服信息 **/
	private void getServiceInfo() {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			// 网络用的请求参数，签名
			RequestParams requestParams = new RequestParams();
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			// The signature covers only userId, matching the single userId request parameter.
			requestParams.put("sign", SignatureUtil.getSign(map));
			//头部信息赋值
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context, UrlConstant.MY_SERVICE_URL, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						// An empty body only closes the dialog.
						if (!content.isEmpty()) {
							ServiceBean serviceBean = GsonUtil.changeGsonToBean(content, ServiceBean.class);
							if (serviceBean.getStatus() == 0) {
								// A success status with no value leaves mService as it was and
								// sends no message, so the views keep their previous text.
								if (serviceBean.getValue() != null) {
									mService = serviceBean.getValue();
									handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();
								}
							} else if (serviceBean.getStatus() == 1) {
								// Status 1 shows the server's message and status 2 shows the token
								// message; other statuses show nothing.
								LogUtil.showTost(serviceBean.getMessage());
							} else if (serviceBean.getStatus() == 2) {
								LogUtil.showTost(R.string.http_token);
							}
						}
					} catch (Exception e) {
						// Any parse failure ends in the generic error toast without printing the
						// exception.
						ProgressDialogUtil.dismissProgressDialog();
						LogUtil.showTost(R.string.http_error);
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					ProgressDialogUtil.dismissProgressDialog();
					LogUtil.showTost(R.string.http_error);
				}
			});
		} else {
			LogUtil.showTost(R.string.http_no_net);
		}
	}
}
