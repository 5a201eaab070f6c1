/*
 * Handles the callback WeChat opens after a login request and runs three chained asynchronous
 * requests. Each request starts the next one from its success callback: the auth code is exchanged
 * for a token and openid, the token fetches the user's profile, and the server is asked whether
 * that WeChat id already belongs to a member. The uuid and nickname fields are filled in the
 * second step and read by the third step and by the screen handoff. Every failure route goes
 * through loginFail, which closes the progress dialog that getAccessToken opened and ends the
 * screen. A bound account is saved and logged in; an unbound one is offered binding or
 * registration.
 */
package com.ixvenor.parkson.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.ThirdLoginCheck;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.constant.UrlConstant;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.fragmentPersonal.MemberInfo;
import com.ixvenor.parkson.ui.ThirdBindingsActivity;
import com.ixvenor.parkson.ui.ThirdRegisterActivity;
import com.ixvenor.parkson.util.Global;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信回调界面：微信授权后由微信打开。用授权码换取 access_token 和微信用户信息，
 * 再向服务器检查该微信号是否已关联会员：已关联则直接登录并发出 "third_login_success" 广播，
 * 未关联则由用户选择绑定已有账号（ThirdBindingsActivity）或注册新账号（ThirdRegisterActivity）。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * The same id creates the WeChat API object and is sent in the token request, so both must
	 * name the same app registration.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	/**
	 * Sent both in the server check and as an extra to the bind and register screens, so the
	 * server sees one source value along the whole flow.
	 */
	private static final String SOURCE = "weixin";// 第三方账号来源

	private Context context;
	private Gson gson = new Gson();
	/**
	 * Stays null until getUserInfo succeeds, and checkThirdLogin and goThirdAccount run only after
	 * that.
	 */
	private String uuid;// 微信 unionid（没有时为 openid）
	private String nickname;// 微信昵称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// 不是微信回传的内容时直接关闭
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	/**
	 * WeChat requests are not handled here, so the screen closes at once.
	 */
	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only an auth response to a login this app started is handled. The flag is cleared first,
		// so a repeated delivery of the same response just closes the screen at the end.
		if (Global.isWXLogin && resp instanceof SendAuth.Resp) {
			Global.isWXLogin = false;
			// errCode 0 即用户同意授权
			if (resp.errCode == 0) {
				// Returning here keeps the screen open while the requests run; loginFail or the
				// end of the chain finishes it later.
				getAccessToken(((SendAuth.Resp) resp).code);
				return;
			}
			// A nonzero code, for example the user refusing or backing out of WeChat, shows this
			// toast and then falls through to finish.
			LogUtil.showTost("微信授权已取消");
		}
		finish();
	}

	/**
	 * 失败：关闭进度框，提示后关闭界面
	 */
	private void loginFail(String message) {
		// Every failure in the three steps ends here, so the progress dialog never outlives the
		// screen.
		ProgressDialogUtil.dismissProgressDialog();
		LogUtil.showTost(message);
		finish();
	}

	/**
	 * 1，用授权码换取 access_token 和 openid
	 */
	private void getAccessToken(String code) {
		// This check comes before the progress dialog is shown, so this path finishes directly
		// instead of through loginFail.
		if (!HttpUtil.haveInternet(context)) {
			LogUtil.showTost(R.string.http_no_net);
			finish();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("appid", APP_ID);
		params.put("secret", APP_SECRET);
		params.put("code", code);
		params.put("grant_type", "authorization_code");
		// The dialog stays up across all three requests and is dismissed only in checkThirdLogin's
		// success handler or in loginFail.
		ProgressDialogUtil.showProgressDialog(context);
		ParksonApplication.client.get(context, UrlConstant.WECHAT_LOHIN_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject obj = new JSONObject(content);
							// 出错时微信返回 errcode 和 errmsg
							if (obj.has("errcode")) {
								loginFail("微信登录失败：" + obj.optString("errmsg"));
							} else {
								// getString throws if either key is missing, and the catch below
								// reports that as a generic HTTP error.
								getUserInfo(obj.getString("access_token"), obj.getString("openid"));
							}
						} catch (Exception e) {
							loginFail(getString(R.string.http_error));
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						loginFail(getString(R.string.http_error));
					}
				});
	}

	/**
	 * 2，获取微信用户信息（昵称、unionid）
	 */
	private void getUserInfo(String accessToken, final String openid) {
		RequestParams params = new RequestParams();
		params.put("access_token", accessToken);
		params.put("openid", openid);
		// No network check here; it relies on the check made just before step 1.
		ParksonApplication.client.get(context, UrlConstant.WECHAT_USER_INFO_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject obj = new JSONObject(content);
							if (obj.has("errcode")) {
								loginFail("微信登录失败：" + obj.optString("errmsg"));
							} else {
								String unionid = obj.optString("unionid");
								// With no unionid, optString returns "", so the uuid falls back to
								// the openid. For example, a profile with only an openid is looked
								// up under that openid.
								uuid = HelpUtil.isEmpty(unionid) ? openid : unionid;
								// optString gives "" when the nickname is absent, so the later
								// intent extra is never null from this step.
								nickname = obj.optString("nickname");
								checkThirdLogin();
							}
						} catch (Exception e) {
							loginFail(getString(R.string.http_error));
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						loginFail(getString(R.string.http_error));
					}
				});
	}

	/**
	 * 3，查询该微信号是否已关联会员
	 */
	private void checkThirdLogin() {
		// 签名只覆盖 map 中的键值，map 与 params 必须一致（sign 只放在 params 中）
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", uuid);
		map.put("source", SOURCE);
		// The device id is read once for the map and once for params; both reads must give the
		// same value, or the sign will not match what is sent.
		map.put("deviceNo", HelpUtil.getDeviceId(context));
		map.put("appType", "Android");
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		params.put("source", SOURCE);
		params.put("deviceNo", HelpUtil.getDeviceId(context));
		params.put("appType", "Android");
		// The sign is computed from the four map entries only and then added to params alone.
		params.put("sign", SignatureUtil.getSign(map));
		ParksonApplication.client.post(context, UrlConstant.CHECK_THIDR_LOFIN_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Dismissed before parsing, so no outcome, including the choice dialog,
						// sits under a progress dialog.
						ProgressDialogUtil.dismissProgressDialog();
						try {
							BaseModel baseModel = gson.fromJson(content, BaseModel.class);
							// Status 0 carries the result, 1 a server message, 2 a token problem,
							// and any other value a generic error.
							if (baseModel.getStatus() == 0) {
								// The same value is parsed twice: as ThirdLoginCheck for the bind
								// flag, and below as MemberInfo for the member data.
								ThirdLoginCheck check = GsonUtil.ObjToClass(ThirdLoginCheck.class,
										baseModel.getValue());
								if (check.isBind()) {// 已关联会员，直接登录
									MemberInfo mMemberInfo = GsonUtil.ObjToClass(MemberInfo.class,
											baseModel.getValue());
									// Saved with isExit false, the state the other login saves
									// also use for a logged-in member.
									mMemberInfo.setIsExit(false);
									MemberUtil.saveMemberInfo(context, mMemberInfo);
									LogUtil.showTost("登录成功");
									Intent intent = new Intent();
									intent.setAction("third_login_success");
									sendBroadcast(intent);
									finish();
								} else {// 未关联，选择绑定或注册
									chooseAccount();
								}
							} else if (baseModel.getStatus() == 1) {
								loginFail(baseModel.getMessage());
							} else if (baseModel.getStatus() == 2) {
								loginFail(getString(R.string.http_token));
							} else {
								loginFail(getString(R.string.http_error));
							}
						} catch (Exception e) {
							loginFail(getString(R.string.http_error));
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						loginFail(getString(R.string.http_error));
					}
				});
	}

	/**
	 * 4，微信号尚未关联会员：绑定已有账号或注册新账号
	 */
	private void chooseAccount() {
		// The choice dialog offers bind as the positive button and register as the negative one.
		// Cancelling it, for example with the back key, closes the screen; otherwise the screen
		// stays behind the dialog until a button is chosen.
		new AlertDialog.Builder(context)
				.setTitle("微信登录")
				.setMessage("该微信号尚未关联会员账号")
				.setPositiveButton("绑定已有账号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goThirdAccount(ThirdBindingsActivity.class);
					}
				})
				.setNegativeButton("注册新账号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goThirdAccount(ThirdRegisterActivity.class);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}

	/**
	 * 打开第三方账号绑定或注册界面，它们完成后发出 "third_login_success" 广播
	 */
	private void goThirdAccount(Class<?> cls) {
		// Passes the uuid, source and nickname found above; the nickname may be "" when WeChat
		// sent none.
		Intent intent = new Intent(context, cls);
		intent.putExtra("uuid", uuid);
		intent.putExtra("source", SOURCE);
		intent.putExtra("nickname", nickname);
		startActivity(intent);
		// Finishing hands over to the new screen, so this callback screen is not left beneath it.
		finish();
	}
}
