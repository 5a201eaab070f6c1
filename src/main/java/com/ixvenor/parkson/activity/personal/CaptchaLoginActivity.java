/*
 * Logs a member in with a mobile number and an SMS verification code. The send-code button checks
 * the number, then getCode posts a signed request; a status 0 reply starts a 60-second countdown
 * that keeps the button disabled. The login button goes through getTextValue to postRegiste, which
 * posts the number, code, device ID and app type. On success it builds a MemberInfo from the
 * reply's value object, saves it, binds the number as push alias, returns RESULT_OK and finishes.
 * The mobile and code fields are filled by the click handlers and then read by the request
 * methods, so they must be set before a request runs.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.fragmentPersonal.MemberInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: CaptchaLoginActivity
 * @Description:验证码登录界面
 * 
 */
public class CaptchaLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Assigned in onCreate; the timer callbacks use it to look up colours, and they only run after
	 * a send-code reply, which comes later.
	 */
	private Context context;

	private TextView mTitleTv;
	private RelativeLayout mBackRelativeLayout;// 返回
	private MyEditText mMobileTv, mCodeTv;
	private TextView mLoginTv; // 登录
	private Gson gson = new Gson();

	private String mobile; // 手机号
	private String code; // 验证码

	// 验证码倒计时
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		// Called about once a second for 60 s; integer division truncates, so 59 500 ms left shows
		// "59秒". The button is disabled on every tick, so no second code can be requested
		// mid-countdown.
		@Override
		public void onTick(long millisUntilFinished) {
			mSendCodeButton.setClickable(false);
			mSendCodeButton.setEnabled(false);
			mSendCodeButton.setText(millisUntilFinished / 1000 + "秒");
			mSendCodeButton
					.setBackgroundResource(R.drawable.shape_bg_rect_gray);
			mSendCodeButton.setTextColor(context.getResources().getColor(
					R.color.color_white));
		}

		// Re-enables the button and changes its label to the resend text, so the user can ask for
		// another code.
		@Override
		public void onFinish() {
			mSendCodeButton.setClickable(true);
			mSendCodeButton.setEnabled(true);
			mSendCodeButton.setText("重新发送");
			mSendCodeButton.setBackgroundResource(R.drawable.bg_golden_line);
			mSendCodeButton.setTextColor(context.getResources().getColor(
					R.color.goods_detail_add_cart));
		}
	};
	/**
	 * Declared after the timer, but the callbacks read this field only when they run, and it is
	 * assigned in onCreate before any tick can happen.
	 */
	private Button mSendCodeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_captcha_login);
		this.context = this;

		mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);

		mMobileTv = (MyEditText) findViewById(R.id.tv_mobile_value);
		mCodeTv = (MyEditText) findViewById(R.id.tv_code_value);

		mLoginTv = (TextView) findViewById(R.id.login);
		mTitleTv = (TextView) findViewById(R.id.title);
		mSendCodeButton = (Button) findViewById(R.id.bt_send_code);

		// All three views share onClick, which picks the action by view id.
		mBackRelativeLayout.setOnClickListener(this);
		mLoginTv.setOnClickListener(this);
		mSendCodeButton.setOnClickListener(this);

		mTitleTv.setTypeface(ParksonApplication.typeface);
		mSendCodeButton.setTypeface(ParksonApplication.typeface);
		mLoginTv.setTypeface(ParksonApplication.typeface);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer touch this screen's views once it is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * @Description: 获取EditText信息，并且验证
	 */
	private void getTextValue() {
		// Both values are stored in fields because postRegiste reads them from there. Checks stop
		// at the first empty field and show one toast.
		mobile = mMobileTv.getText().toString();
		code = mCodeTv.getText().toString();
		if (mobile.isEmpty()) {
			LogUtil.showTost(R.string.my_registe_mobile_null);
		} else if (code.isEmpty()) {
			LogUtil.showTost(R.string.my_registe_code_null);
		} else {
			postRegiste();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		case R.id.bt_send_code:// 获取验证码
			// Re-read here because getCode takes the number from the field, not from the view.
			mobile = mMobileTv.getText().toString();
			if (mobile.isEmpty()) {
				LogUtil.showTost(R.string.my_registe_mobile_null);
			} else if (!HelpUtil.isMobile(mobile)) {
				LogUtil.showTost(R.string.my_registe_mobile_true);
			} else {
				getCode();
			}
			break;
		case R.id.login:
			getTextValue();
			break;

		default:
			break;
		}
	}

	private void getCode() {
		boolean isConnected = HttpUtil.haveInternet(context);
		if (!isConnected) {
			LogUtil.showTost(R.string.http_no_net);
			return;
		}
		// The map holds the same fields as the request except sign, and is what
		// SignatureUtil.getSign receives.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("sign", SignatureUtil.getSign(map));
		ParksonApplication.client.post(context,
				"https://www.store-app.example/app/member/sendMsgCode.jhtml", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// An empty body is ignored. Status 0 starts the countdown, 1 shows the
						// server message, 2 shows the token message, and any other status shows
						// nothing.
						if (!content.isEmpty()) {
							BaseModel baseModel = gson.fromJson(content,
									BaseModel.class);
							if (baseModel.getStatus() == 0) {// 成功，开始倒计时
								timer.start();
							} else if (baseModel.getStatus() == 1) {// 失败
								LogUtil.showTost(baseModel.getMessage());
							} else if (baseModel.getStatus() == 2) {// token
								LogUtil.showTost(R.string.http_token);
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// On a network failure the timer is not started, so the button stays
						// usable.
						LogUtil.showTost("验证码发送失败");
					}
				});
	}

	private void postRegiste() {
		boolean isConnected = HttpUtil.haveInternet(context);
		if (!isConnected) {
			LogUtil.showTost(R.string.http_no_net);
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		map.put("code", code);
		map.put("deviceNo", HelpUtil.getDeviceId(context));
		map.put("appType", "Android");
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("deviceNo", HelpUtil.getDeviceId(context));
		params.put("appType", "Android");
		params.put("sign", SignatureUtil.getSign(map));
		ParksonApplication.client.post(context,
				"https://www.store-app.example/app/member/loginMobile.jhtml",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// A missing "value" object or key makes JSONObject throw; the catch turns
						// that into the generic error toast.
						try {
							if (!content.isEmpty()) {
								BaseModel baseModel = gson.fromJson(content,
										BaseModel.class);
								if (baseModel.getStatus() == 0) {// 登录成功
									// The member data is read from the raw JSON, not from
									// BaseModel; only status and message come from BaseModel.
									JSONObject ValueObj = new JSONObject(
											content).getJSONObject("value");

									MemberInfo mMemberInfo = new MemberInfo();
									mMemberInfo.setUsername(ValueObj
											.getString("username"));
									// The mobile number saved is the one the user typed, not a
									// value from the reply.
									mMemberInfo.setMobile(mobile);
									mMemberInfo.setToken(ValueObj
											.getString("token"));
									mMemberInfo.setUserId(ValueObj
											.getString("userId"));
									mMemberInfo.setIsExit(false);

									// 保存用户信息
									MemberUtil.saveMemberInfo(context,
											mMemberInfo);
									LogUtil.showTost("登录成功");
									// Associates this device's push registration with the mobile
									// number as its alias.
									PushManager.getInstance().bindAlias(
											CaptchaLoginActivity.this, mobile);
									// Tells the activity that started this one that the login
									// succeeded.
									setResult(RESULT_OK);
									finish();
								} else if (baseModel.getStatus() == 1) {// 失败
									LogUtil.showTost(baseModel.getMessage());
								} else if (baseModel.getStatus() == 2) {// token
									LogUtil.showTost(R.string.http_token);
								}
							}
						} catch (Exception e) {
							LogUtil.showTost(R.string.http_error);
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						LogUtil.showTost(R.string.http_error);
					}
				});
	}

	public static final int CLOSE = 0;// 关闭当前Activity

	public static final int GO_MAIN = 1;// 跳转主界面

	public static final int GO_MEMBER_BINDING = 2;// 跳转会员绑定界面

	public static final int GO_MEMBER_APPLY = 3;// 跳转开通会员界面

}
