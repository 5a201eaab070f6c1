/*
 * Handles member login by account and password, and also receives the outcome of captcha login (as
 * an activity result) and of WeChat login (as a broadcast). All three success paths end in
 * loginSuccess, while leaving without logging in goes through goBack, which broadcasts From as an
 * action. Password login hashes the password with MD5 and signs the four request fields. On status
 * 0 it saves the member, binds the push alias and finishes.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.constant.UrlConstant;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.fragmentPersonal.MemberInfo;
import com.ixvenor.parkson.util.Global;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MD5Util;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面：账号密码登录，并可进入验证码登录、注册、忘记密码和微信登录。
 * 登录成功时以 resultCode 1 结束（MainActivity 据此切换到个人中心），并把收到的 "To"/"From" 带回。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only compared in onActivityResult; any other request code is ignored there.
	 */
	private static final int TO_CAPTCHA_LOGIN = 0;// 验证码登录请求码
	/**
	 * Equals RESULT_FIRST_USER, not RESULT_OK (-1), so callers must compare the result code
	 * against this constant.
	 */
	public static final int LOGIN_SUCCESS = 1;// 登录成功的 resultCode
	/**
	 * Both action strings are registered in onCreate; other components send them to drive this
	 * screen.
	 */
	public static final String THIRD_LOGIN_SUCCESS = "third_login_success";// 第三方登录成功
	public static final String BACK_LOGIN = "back_login";// 注册完成后关闭登录界面

	private Context context;
	private Gson gson = new Gson();

	private RelativeLayout mBackRelativeLayout;// 返回
	private TextView mTitleTv;
	private MyEditText mAccountEt, mPasswordEt;
	private TextView mLoginTv;// 登录
	private TextView mRegisterTv;// 注册
	private TextView mForgetPasswordTv;// 忘记密码
	private TextView mCaptchaLoginTv;// 验证码登录
	private TextView mWeixinLoginTv;// 微信登录

	/**
	 * Both stay "" when the starting Intent has no extras or lacks the key, because getString
	 * falls back to its default.
	 */
	private String To = "";// 登录后要去的页面
	private String From = "";// 来源页面（MainActivity 传入的是 back_* 广播）
	private String account;// 用户名或手机号
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_login);
		context = this;

		mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
		mTitleTv = (TextView) findViewById(R.id.title);
		mAccountEt = (MyEditText) findViewById(R.id.login_account_et);
		mPasswordEt = (MyEditText) findViewById(R.id.login_password_et);
		mLoginTv = (TextView) findViewById(R.id.login);
		mRegisterTv = (TextView) findViewById(R.id.login_register_tv);
		mForgetPasswordTv = (TextView) findViewById(R.id.login_forget_password_tv);
		mCaptchaLoginTv = (TextView) findViewById(R.id.login_captcha_tv);
		mWeixinLoginTv = (TextView) findViewById(R.id.login_weixin_tv);

		mBackRelativeLayout.setOnClickListener(this);
		mLoginTv.setOnClickListener(this);
		mRegisterTv.setOnClickListener(this);
		mForgetPasswordTv.setOnClickListener(this);
		mCaptchaLoginTv.setOnClickListener(this);
		mWeixinLoginTv.setOnClickListener(this);

		mTitleTv.setTypeface(ParksonApplication.typeface);
		mLoginTv.setTypeface(ParksonApplication.typeface);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			To = bundle.getString("To", "");
			From = bundle.getString("From", "");
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(THIRD_LOGIN_SUCCESS);
		filter.addAction(BACK_LOGIN);
		// Stays registered for the whole activity lifetime, even while another screen covers this
		// one, so WeChat and registration broadcasts still arrive. onDestroy must unregister it,
		// or the receiver leaks.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * The field initialiser runs at construction, so the receiver already exists when onCreate
	 * registers it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			// Only the two registered actions are delivered here, so getAction() is not null.
			if (intent.getAction().equals(THIRD_LOGIN_SUCCESS)) {
				// 微信登录（或第三方注册、绑定）已保存会员信息
				loginSuccess();
			} else if (intent.getAction().equals(BACK_LOGIN)) {
				// 注册成功后的对话框：注册界面已发出 From 广播并自行跳转，登录界面只需关闭
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_rl:
			goBack();
			break;
		case R.id.login:
			// Validation runs first; the request is sent only when both fields are non-empty.
			getTextValue();
			break;
		case R.id.login_register_tv:
			intent = new Intent(context, RegisteActivity.class);
			// From is passed on so the registration screen can send that broadcast itself, which
			// the BACK_LOGIN handling relies on.
			intent.putExtra("From", From);
			startActivity(intent);
			break;
		case R.id.login_forget_password_tv:
			intent = new Intent(context, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_captcha_tv:
			intent = new Intent(context, CaptchaLoginActivity.class);
			// Started for a result so that a successful captcha login closes this screen as well.
			startActivityForResult(intent, TO_CAPTCHA_LOGIN);
			break;
		case R.id.login_weixin_tv:
			weixinLogin();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 验证码登录成功（已保存会员信息）
		if (requestCode == TO_CAPTCHA_LOGIN && resultCode == RESULT_OK) {
			loginSuccess();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 未登录返回：发出来源页面的广播（MainActivity 收到 back_* 后选回原来的标签），然后关闭
	 */
	private void goBack() {
		// The action is the From string itself, for example a back_* action from MainActivity;
		// finish follows either way.
		Intent intent = new Intent(From);
		sendBroadcast(intent);
		finish();
	}

	/**
	 * 登录成功：把 "To"/"From" 带回调用者，resultCode 为 1
	 */
	private void loginSuccess() {
		// Shared by all three success paths, so each one returns the same extras and result code.
		Intent intent = new Intent();
		intent.putExtra("To", To);
		intent.putExtra("From", From);
		setResult(LOGIN_SUCCESS, intent);
		finish();
	}

	/**
	 * 获取输入的账号和密码，并且验证
	 */
	private void getTextValue() {
		// The account is trimmed but the password is not, so leading or trailing spaces count as
		// part of the password.
		account = mAccountEt.getText().toString().trim();
		password = mPasswordEt.getText().toString();
		if (account.isEmpty()) {
			LogUtil.showTost("请输入用户名或手机号");
		} else if (password.isEmpty()) {
			LogUtil.showTost(R.string.my_registe_password_null);
		} else {
			postLogin();
		}
	}

	/**
	 * 账号密码登录
	 */
	private void postLogin() {
		// Checked before the progress dialog appears, so nothing needs dismissing on this early
		// return.
		if (!HttpUtil.haveInternet(context)) {
			LogUtil.showTost(R.string.http_no_net);
			return;
		}
		// 签名只覆盖 map 中的键值，map 与 params 必须一致（sign 只放在 params 中）
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", account);
		// The server receives the MD5 digest, not the typed text. Computing it again for params
		// with the same input gives the same value in both collections.
		map.put("password", MD5Util.MD5Encode(password));
		// The device id is also read twice; both calls must return the same id, or the signature
		// will not match the value that is sent.
		map.put("deviceNo", HelpUtil.getDeviceId(context));
		map.put("appType", "Android");
		RequestParams params = new RequestParams();
		params.put("username", account);
		params.put("password", MD5Util.MD5Encode(password));
		params.put("deviceNo", HelpUtil.getDeviceId(context));
		params.put("appType", "Android");
		params.put("sign", SignatureUtil.getSign(map));
		// Shown here and dismissed first in both onSuccess and onFailure, so every answer closes
		// it.
		ProgressDialogUtil.showProgressDialog(context);
		ParksonApplication.client.post(context, UrlConstant.EC_LOGIN_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						ProgressDialogUtil.dismissProgressDialog();
						try {
							// An empty body closes the dialog without any toast, while a null body
							// throws inside the try and shows the generic error.
							if (!content.isEmpty()) {
								BaseModel baseModel = gson.fromJson(content, BaseModel.class);
								// Any status other than 0, 1 or 2 leaves the screen unchanged with
								// no message.
								if (baseModel.getStatus() == 0) {// 登录成功
									// If the conversion yields null, the next line throws and the
									// catch shows the generic error instead of saving.
									MemberInfo mMemberInfo = GsonUtil.ObjToClass(MemberInfo.class,
											baseModel.getValue());
									// Cleared before saving, so the stored record starts with this
									// flag false.
									mMemberInfo.setIsExit(false);
									// 保存用户信息
									MemberUtil.saveMemberInfo(context, mMemberInfo);
									LogUtil.showTost("登录成功");
									// 以会员手机号作为本机推送别名
									PushManager.getInstance().bindAlias(LoginActivity.this,
											mMemberInfo.getMobile());
									// Runs last, after saving and alias binding, so the caller
									// already finds the member stored.
									loginSuccess();
								} else if (baseModel.getStatus() == 1) {// 失败
									LogUtil.showTost(baseModel.getMessage());
								} else if (baseModel.getStatus() == 2) {// token
									LogUtil.showTost(R.string.http_token);
								}
							}
						} catch (Exception e) {
							// Catches parse failures and null pointers alike; the dialog was
							// already dismissed above.
							LogUtil.showTost(R.string.http_error);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ProgressDialogUtil.dismissProgressDialog();
						// Network and HTTP errors all show one generic message, and the response
						// content is not displayed.
						LogUtil.showTost(R.string.http_error);
					}
				});
	}

	/**
	 * 微信登录：向微信发送授权请求，结果由 wxapi.WXEntryActivity 处理，成功后发出 third_login_success 广播
	 */
	private void weixinLogin() {
		// Checked before Global.isWXLogin is set, so a missing WeChat client leaves the flag
		// unchanged.
		if (!HelpUtil.isWeixinAvilible(context)) {
			LogUtil.showTost("请先安装微信客户端！");
			return;
		}
		// 标记微信登录，WXEntryActivity 据此处理授权结果
		Global.isWXLogin = true;
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		// Registration comes before sendReq so that WeChat accepts the request from this app id.
		api.registerApp("YOUR_WECHAT_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo asks the user to grant profile access, and state is echoed back
		// unchanged in WeChat's response.
		req.scope = "snsapi_userinfo";
		req.state = "parkson_wx_login";
		// Returns without waiting; the outcome arrives later through the broadcast this screen
		// registered for.
		api.sendReq(req);
	}
}
