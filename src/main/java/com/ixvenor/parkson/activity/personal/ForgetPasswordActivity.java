/*
 * Resets a forgotten password using an SMS code sent to the member's mobile number. The send-code
 * button checks the number, then getCode posts a signed request; a status 0 reply starts a
 * 60-second countdown on the button. The submit button checks all four inputs in a fixed order,
 * then calls updatePassword. That method posts the number, new password and code, and closes the
 * screen on status 0. A text watcher on the password field shows a weak, medium or strong label
 * based on length. The mobile, password and code fields are filled by onClick and then read by the
 * request methods.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	// 控件变量
	private RelativeLayout mBackRl;
	private TextView mTitleTv, mPasswordTagTv, mUpdateGoTv;
	private MyEditText mMobileEt, mPasswordEt, mPasswordSureEt, mCodeValueEt;
	private Button mSendCodeBt;
	// 数据变量
	private Gson gson = new Gson();
	/**
	 * Start as empty strings and are overwritten from the input views before each request.
	 */
	private String mobile = "";
	private String password = ""; // 用户输入密码
	private String passwordSure = ""; // 再次输入密码
	private String code = ""; // 验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);

		// 初始化控件
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		mMobileEt = (MyEditText) findViewById(R.id.mobile_et);
		mPasswordEt = (MyEditText) findViewById(R.id.password_et);
		mPasswordSureEt = (MyEditText) findViewById(R.id.password_sure_et);
		mCodeValueEt = (MyEditText) findViewById(R.id.code_value_et);
		mSendCodeBt = (Button) findViewById(R.id.bt_send_code);

		mPasswordTagTv = (TextView) findViewById(R.id.password_tag_tv);
		mUpdateGoTv = (TextView) findViewById(R.id.update_go_tv);

		mTitleTv = (TextView) findViewById(R.id.title);

		// 设置点击事件
		context = this;
		mBackRl.setOnClickListener(this);
		mSendCodeBt.setOnClickListener(this);
		mUpdateGoTv.setOnClickListener(this);

		// 设置字体
		mTitleTv.setTypeface(ParksonApplication.typeface);

		mSendCodeBt.setTypeface(ParksonApplication.typeface);
		mPasswordTagTv.setTypeface(ParksonApplication.typeface);
		mUpdateGoTv.setTypeface(ParksonApplication.typeface);

		// 注册监听
		mPasswordEt.addTextChangedListener(textWatcher);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer touch views after the screen is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		case R.id.bt_send_code:
			// Stored in the field because getCode reads the number from there.
			mobile = mMobileEt.getText().toString();
			if (mobile.isEmpty()) {
				LogUtil.showTost("手机号不能为空");
			} else if (!HelpUtil.isMobile(mobile)) {
				LogUtil.showTost("手机号格式不正确");
			} else {
				getCode();
			}
			break;
		case R.id.update_go_tv:
			mobile = mMobileEt.getText().toString();
			password = mPasswordEt.getText().toString();
			passwordSure = mPasswordSureEt.getText().toString();
			code = mCodeValueEt.getText().toString();
			// Only the first failing check shows a toast. For example, a five-character password
			// that passes isPasswordTrue gets the length message. Accepted lengths are 6 to 20
			// inclusive. Matching passwords are checked before the code, so a mismatch is reported
			// even when the code is also empty.
			if (mobile.isEmpty()) {
				LogUtil.showTost(R.string.my_registe_mobile_null);
			} else if (password.isEmpty()) {
				LogUtil.showTost(R.string.my_registe_password_null);
			} else if (!HelpUtil.isPasswordTrue(password)) {
				LogUtil.showTost(R.string.my_registe_password_type);
			} else if (password.length() < 6 || password.length() > 20) {
				LogUtil.showTost(R.string.my_registe_password_length);
			} else if (passwordSure.isEmpty()) {
				LogUtil.showTost(R.string.my_registe_password_sure_null);
			} else if (!password.equals(passwordSure)) {
				LogUtil.showTost(R.string.my_registe_password_different);
			} else if (code.isEmpty()) {
				LogUtil.showTost(R.string.my_registe_code_null);
			} else {
				updatePassword();
			}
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
		Map<String, Object> map = new HashMap<String, Object>();
		// The map holds the request fields except sign, and is what SignatureUtil.getSign
		// receives.
		map.put("mobile", mobile);
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("sign", SignatureUtil.getSign(map));
		ParksonApplication.client
				.post(context,
						"https://www.store-app.example/app/member/sendMsgCodeToRegisterMobile.jhtml", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								// Status 0 starts the countdown, 1 shows the server message, 2
								// shows the token message; an empty body or any other status does
								// nothing.
								if (!content.isEmpty()) {
									BaseModel baseModel = gson.fromJson(
											content, BaseModel.class);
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
								LogUtil.showTost("验证码发送失败");
							}
						});
	}

	// 根据密码长度显示强度
	TextWatcher textWatcher = new TextWatcher() {
		// Caches the text from onTextChanged; Android calls afterTextChanged after it, so the
		// cached value is current there.
		String passwordTv = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			passwordTv = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The label is shown only for text that passes isPasswordTrue. Length 6–10 shows "弱",
			// 11–14 "中" and 15–20 "强"; for example, 12 characters gives "中". Any other length
			// hides the label, and INVISIBLE keeps its space in the layout.
			if (HelpUtil.isPasswordTrue(passwordTv)) {
				mPasswordTagTv.setVisibility(View.VISIBLE);
				if (passwordTv.length() >= 6
						&& passwordTv.length() < 11) {
					mPasswordTagTv.setText("弱");
				} else if (passwordTv.length() >= 11
						&& passwordTv.length() < 15) {
					mPasswordTagTv.setText("中");
				} else if (passwordTv.length() >= 15
						&& passwordTv.length() <= 20) {
					mPasswordTagTv.setText("强");
				} else {
					mPasswordTagTv.setVisibility(View.INVISIBLE);
				}
			} else {
				mPasswordTagTv.setVisibility(View.INVISIBLE);
			}
		}
	};

	// 验证码倒计时
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		// Same countdown as the login screen: whole seconds left on a disabled button, e.g. 30 999
		// ms shows "30秒".
		@Override
		public void onTick(long millisUntilFinished) {
			mSendCodeBt.setClickable(false);
			mSendCodeBt.setEnabled(false);
			mSendCodeBt.setText(millisUntilFinished / 1000 + "秒");
			mSendCodeBt.setBackgroundResource(R.drawable.shape_bg_rect_gray);
			mSendCodeBt.setTextColor(context.getResources().getColor(
					R.color.color_white));
		}

		@Override
		public void onFinish() {
			mSendCodeBt.setClickable(true);
			mSendCodeBt.setEnabled(true);
			mSendCodeBt.setText("重新发送");
			mSendCodeBt.setBackgroundResource(R.drawable.bg_golden_line);
			mSendCodeBt.setTextColor(context.getResources().getColor(
					R.color.goods_detail_add_cart));
		}
	};

	private void updatePassword() {
		boolean isConnected = HttpUtil.haveInternet(context);
		if (!isConnected) {
			LogUtil.showTost(R.string.http_no_net);
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		// The new password is sent under the key currentPassword, in both the map and the request.
		map.put("currentPassword", password);
		map.put("code", code);
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("currentPassword", password);
		params.put("code", code);
		params.put("sign", SignatureUtil.getSign(map));
		ParksonApplication.client.post(context,
				"https://www.store-app.example/app/member/password/forget.jhtml",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (!content.isEmpty()) {
							BaseModel baseModel = gson.fromJson(content,
									BaseModel.class);
							// Closes the screen on success without setting a result code.
							if (baseModel.getStatus() == 0) {// 成功
								LogUtil.showTost("密码设定成功");
								finish();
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
						// Network failures show a failure toast and leave the inputs as they are.
						LogUtil.showTost("密码设定失败");
					}
				});
	}
}
