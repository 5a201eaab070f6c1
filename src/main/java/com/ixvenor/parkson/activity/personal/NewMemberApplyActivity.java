/*
 * Collects a membership-card application, checks it on the submit click and posts it, signed, to
 * the server; a separate click requests an SMS code for the entered mobile. onClick copies user
 * input into string fields, and getCode and memberApply send those fields rather than the views'
 * text, so the copy must happen first. A successful application parses the card details into
 * mMemberInfo and posts APPLY_SUCCESS to the handler, which shows a result dialog; the handler is
 * passed to that dialog, and its other message codes close the screen or open the unwrap or points
 * screens. The countdown timer disables the send-code button for a minute after a code is sent.
 */
package com.ixvenor.parkson.activity.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.personal.MemberApplyInfo;
import com.ixvenor.parkson.info.personal.PersonalMemberInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;
import com.ixvenor.parkson.view.datepicker.JudgeDate;
import com.ixvenor.parkson.view.datepicker.ScreenInfo;
import com.ixvenor.parkson.view.datepicker.WheelMain;
import com.ixvenor.parkson.view.dialog.MemberApplyDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewMemberApplyActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mBackRl;
	private Context context;
	private MyEditText mNameEt, mPasswordEt, mPasswordSureEt, mMobileEt,
			mCodeValueEt;
	private TextView mBirthValueTv, mApplyGoTv;
	private Button mSendCodeBt;
	private RadioButton mManRadioButton;
	private WheelMain wheelMain;
	private MemberApplyInfo mMemberInfo;
	private MemberApplyDialog mMemberApplyDialog;
	private Gson gson = new Gson();
	private String userName = "";
	/**
	 * Server value for gender: "M" when the man button is checked, otherwise "W". The default
	 * matches the button that onCreate checks.
	 */
	private String sex = "M";
	private String password = "";
	private String passwordSure = "";
	private String mobile = "";
	private String birthDay = "";
	private String code = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_apply);
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		mNameEt = (MyEditText) findViewById(R.id.name_et);
		mPasswordEt = (MyEditText) findViewById(R.id.password_et);
		mPasswordSureEt = (MyEditText) findViewById(R.id.password_sure_et);
		mMobileEt = (MyEditText) findViewById(R.id.mobile_et);
		mCodeValueEt = (MyEditText) findViewById(R.id.code_value_et);
		mBirthValueTv = (TextView) findViewById(R.id.birth_value_tv);
		mApplyGoTv = (TextView) findViewById(R.id.apply_go_tv);
		mSendCodeBt = (Button) findViewById(R.id.bt_send_code);
		mManRadioButton = (RadioButton) findViewById(R.id.man_rb);
		mManRadioButton.setChecked(true);
		context = this;
		mBackRl.setOnClickListener(this);
		mSendCodeBt.setOnClickListener(this);
		mApplyGoTv.setOnClickListener(this);
		mBirthValueTv.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer touch the button once the screen is gone.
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
			// Kept in the field because getCode sends the field, not the view's text.
			mobile = mMobileEt.getText().toString();
			if (mobile.isEmpty()) {
				LogUtil.showTost("请填写手机号");
			} else if (!HelpUtil.isMobile(mobile)) {
				LogUtil.showTost("手机号码格式不正确");
			} else {
				getCode();
			}
			break;
		case R.id.birth_value_tv:
			birthViewClick();
			break;
		case R.id.apply_go_tv:
			userName = mNameEt.getText().toString();
			password = mPasswordEt.getText().toString();
			passwordSure = mPasswordSureEt.getText().toString();
			mobile = mMobileEt.getText().toString();
			// Stays empty until a date is confirmed in the picker opened by birthViewClick, so the
			// empty check below catches a skipped birthday.
			birthDay = mBirthValueTv.getText().toString();
			code = mCodeValueEt.getText().toString();
			if (mManRadioButton.isChecked()) {
				sex = "M";
			} else {
				sex = "W";
			}
			// Checks run in this order and only the first failing one is shown. The password test
			// accepts exactly 6 digits.
			if (userName.isEmpty()) {
				LogUtil.showTost("姓名不能为空");
			} else if (password.isEmpty()) {
				LogUtil.showTost("密码不能为空");
			} else if (!password.matches("\\d{6}")) {
				LogUtil.showTost("消费密码应为6位数字");
			} else if (!password.equals(passwordSure)) {
				LogUtil.showTost("两次密码不一致");
			} else if (mobile.isEmpty()) {
				LogUtil.showTost("手机号码不能为空");
			} else if (!HelpUtil.isMobile(mobile)) {
				LogUtil.showTost("手机号码格式不正确");
			} else if (code.isEmpty()) {
				LogUtil.showTost("验证码不能为空");
			} else if (birthDay.isEmpty()) {
				LogUtil.showTost("出生日期不能为空");
			} else {
				memberApply();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a wheel date picker that starts on the date already shown, or on today when the text
	 * does not parse as yyyy.MM.dd, as with the initial empty text. For "1990.05.17" the wheel
	 * starts at year 1990, month index 4 (Calendar months count from 0) and day 17. Confirming
	 * writes the picker's time string into the birthday view, and cancelling leaves it unchanged.
	 */
	public void birthViewClick() {
		DateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.activity_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		// The picker is given the screen height from ScreenInfo before it is initialised.
		wheelMain.screenheight = screenInfo.getHeight();
		String time = mBirthValueTv.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy.MM.dd")) {
			try {
				calendar.setTime(df.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this)
				.setTitle("选择日期")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String time = wheelMain.getTime();
						mBirthValueTv.setText(time);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).show();
	}

	/**
	 * Requests an SMS code for mobile. Status 0 starts the resend countdown and 1 or 2 shows a
	 * toast. Any other status or an empty body shows nothing.
	 */
	private void getCode() {
		// Without a connection only the no-network toast appears and no request is sent.
		if (HttpUtil.haveInternet(context)) {
			// The sign is computed from this map while the request sends params, so both must hold
			// the same fields for the signature to cover what is posted.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mobile", mobile);
			RequestParams params = new RequestParams();
			params.put("mobile", mobile);
			params.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.post(context,
					"https://www.mall.example/app/member/sendMsgCode.jhtml", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							if (!content.isEmpty()) {
								BaseModel baseModel = gson.fromJson(content,
										BaseModel.class);
								if (baseModel.getStatus() == 0) {
									timer.start();
								} else if (baseModel.getStatus() == 1) {
									LogUtil.showTost(R.string.http_error);
								} else if (baseModel.getStatus() == 2) {
									LogUtil.showTost(R.string.http_token);
								}
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							LogUtil.showTost(R.string.http_error);
						}
					});
		} else {
			LogUtil.showTost(R.string.http_no_net);
		}

	}

	/**
	 * Posts the application with the member's stored id and token, and shows a progress dialog
	 * until the reply; every outcome dismisses it. Status 0 parses the card details and hands off
	 * to the handler. Status 1 shows the server's own message and status 2 the token message. A
	 * failed request, or any exception while reading the reply, shows the generic error.
	 */
	private void memberApply() {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			map.put("userName", userName);
			map.put("sex", sex);
			map.put("password", password);
			map.put("mobile", mobile);
			map.put("birthDay", birthDay);
			map.put("code", code);
			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("userName", userName);
			params.put("sex", sex);
			params.put("password", password);
			params.put("mobile", mobile);
			params.put("birthDay", birthDay);
			params.put("code", code);
			params.put("sign", SignatureUtil.getSign(map));
			// The token goes into a header on the application-wide client rather than into the
			// signed parameters.
			ParksonApplication.client.addHeader("token", MemberUtil
					.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context,
					"https://www.mall.example/app/member/vip/applyVipCard.jhtml", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (!content.isEmpty()) {
									BaseModel baseModel = gson.fromJson(
											content, BaseModel.class);
									if (baseModel.getStatus() == 0) {
										// the card details sit under "data" in the returned value
										String data = gson.toJson(baseModel
												.getValue());
										// A value with no "data" object throws here and ends in
										// the catch, which shows an error message.
										mMemberInfo = gson.fromJson(
												new JSONObject(data)
														.getJSONObject("data")
														.toString(),
												MemberApplyInfo.class);
										// The dialog is created in handleMessage, which reads the
										// mMemberInfo set just above.
										handler.obtainMessage(APPLY_SUCCESS)
												.sendToTarget();
									} else if (baseModel.getStatus() == 1) {
										LogUtil.showTost(baseModel.getMessage());
									} else if (baseModel.getStatus() == 2) {
										LogUtil.showTost(R.string.http_token);
									}
								}
							} catch (Exception e) {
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

	/**
	 * Receives APPLY_SUCCESS from memberApply and the other codes from code that holds this
	 * handler, which is passed to the result dialog. The UNWRAP_INTENT case reads mMemberInfo, so
	 * it depends on a successful application having run first.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APPLY_SUCCESS:
				mMemberInfo.setTitle("恭喜您,申请成功");
				mMemberApplyDialog = new MemberApplyDialog(context, handler,
						mMemberInfo);
				mMemberApplyDialog.show();
				break;
			case APPLY_DIALOG_CLOSE:
				finish();
				break;
			case UNWRAP_INTENT:
				// Builds a VIP record that carries only the new card number, hands it to the
				// unwrap screen, then closes this one.
				PersonalMemberInfo mPersonalMemberInfo = new PersonalMemberInfo();
				mPersonalMemberInfo.setIsVip("Y");
				mPersonalMemberInfo.setVipCardNo(mMemberInfo.getVipCardno());
				Intent intent = new Intent(NewMemberApplyActivity.this,
						MemberUnwrapActivity.class);
				intent.putExtra("unwrap_obj", mPersonalMemberInfo);
				startActivity(intent);
				finish();
				break;
			case MY_POINT:
				intent = new Intent(NewMemberApplyActivity.this,
						MyPointActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}

	};

	// 60 second countdown on the send-code button before a resend is allowed
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mSendCodeBt.setClickable(false);
			mSendCodeBt.setEnabled(false);
			// Integer division of the remaining time, so 42300 ms shows "42秒". The button stays
			// disabled and grey on every tick.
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

	/**
	 * Message codes for handler; each must stay distinct because handleMessage switches on them.
	 */
	public static final int APPLY_SUCCESS = 0;
	public static final int APPLY_DIALOG_CLOSE = 1;
	public static final int UNWRAP_INTENT = 2;
	public static final int MY_POINT = 3;

}
