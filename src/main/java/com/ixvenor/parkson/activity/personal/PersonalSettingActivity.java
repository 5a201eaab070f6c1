/*
 * Settings screen that opens the profile, password-change and two about pages, and logs the member
 * out. Each resume fetches the about-app and about-us HTML into fields. The two about items open
 * their pages only once that content has loaded, and otherwise show a toast. Logging out blanks
 * the stored user id and token, marks the member as exited, saves the record, broadcasts "go_main"
 * and starts MainActivity.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.goods.HtmlWebViewActivity;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.fragmentPersonal.MemberInfo;
import com.ixvenor.parkson.info.personal.HtmlContentInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private LinearLayout mPersonalLinearLayout, mUpdatePasswordLy, mAboutUsLy,
			mAboutAppLy;
	private RelativeLayout mBackRl;
	private TextView mExitTv;
	private Context context;
	/**
	 * Null until the matching fetch first succeeds. A later failed or non-zero reply keeps the
	 * last loaded content.
	 */
	private HtmlContentInfo mAboutAppIno, mAboutUsIno;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		mBackRl = (RelativeLayout) this.findViewById(R.id.back_rl);
		mPersonalLinearLayout = (LinearLayout) this
				.findViewById(R.id.personal_ly);
		mUpdatePasswordLy = (LinearLayout) this
				.findViewById(R.id.update_password_ly);
		mAboutUsLy = (LinearLayout) this.findViewById(R.id.about_us_ly);
		mAboutAppLy = (LinearLayout) this.findViewById(R.id.about_app_ly);
		mExitTv = (TextView) this.findViewById(R.id.exit_tv);
		mTitleTv = (TextView) this.findViewById(R.id.title_tv);
		// The title uses the typeface held by the application object.
		mTitleTv.setTypeface(ParksonApplication.typeface);
		context = this;
		mBackRl.setOnClickListener(this);
		mPersonalLinearLayout.setOnClickListener(this);
		mUpdatePasswordLy.setOnClickListener(this);
		mAboutUsLy.setOnClickListener(this);
		mAboutAppLy.setOnClickListener(this);
		mExitTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		case R.id.exit_tv:
			// Only the id, token and exit flag are changed before the stored record is saved back.
			MemberInfo info = MemberUtil.getMemberInfo(context);
			info.setUserId("");
			info.setToken("");
			info.setIsExit(true);
			MemberUtil.saveMemberInfo(context, info);
			// The "go_main" broadcast is sent before MainActivity is started, for any receiver
			// registered for that action.
			Intent i = new Intent("go_main");
			sendBroadcast(i);
			Intent intent = new Intent(PersonalSettingActivity.this,
					MainActivity.class);
			startActivity(intent);
			LogUtil.showTost("退出成功");
			break;
		case R.id.personal_ly:
			intent = new Intent(PersonalSettingActivity.this,
					PersonalMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.update_password_ly:
			intent = new Intent(PersonalSettingActivity.this,
					UpdatePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.about_us_ly:
			// Opens the generic HTML web view with the fetched content and a fixed title.
			if (mAboutUsIno != null) {
				intent = new Intent(PersonalSettingActivity.this,
						HtmlWebViewActivity.class);
				intent.putExtra("html_string", mAboutUsIno.getContent());
				intent.putExtra("html_title", "关于我们");
				startActivity(intent);
			} else {
				LogUtil.showTost("暂无'关于我们'详情");
			}
			break;
		case R.id.about_app_ly:
			// Opens AboutAppActivity instead of the web view, but passes the same two extras.
			if (mAboutAppIno != null) {
				intent = new Intent(PersonalSettingActivity.this,
						AboutAppActivity.class);
				intent.putExtra("html_string", mAboutAppIno.getContent());
				intent.putExtra("html_title", "关于APP");
				startActivity(intent);

			} else {
				LogUtil.showTost("暂无'关于APP'详情");
			}
			break;
		default:
			break;
		}
	}	
	@Override
	protected void onResume() {
		super.onResume();
		getAboutApp();
		getAboutUs();
	}

	private void getAboutApp() {
		if (HttpUtil.haveInternet(context)) {
			RequestParams params = new RequestParams();
			// No other parameters are sent, so the signature is computed from a null map.
			params.put("sign", SignatureUtil.getSign(null));
			ParksonApplication.client.get(context,
					"https://www.mall.example/app/article/aboutApp.jhtml", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							// Any parse error is logged. A failure or a non-zero status leaves
							// the previously loaded content in place.
							try {
								if (!content.isEmpty()) {
									BaseModel model = GsonUtil.stringToClass(
											BaseModel.class, content);
									if (model.getStatus() == 0) {
										mAboutAppIno = GsonUtil.ObjToClass(
												HtmlContentInfo.class,
												model.getValue());
									} else if (model.getStatus() == 1) {
										LogUtil.showTost(model.getMessage());
									} else if (model.getStatus() == 2) {
										LogUtil.showTost(R.string.http_token);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							// A network failure shows nothing and leaves mAboutAppIno as it was.
							super.onFailure(error);
						}
					});
		} else {
			LogUtil.showTost(R.string.http_no_net);
		}
	}

	/**
	 * 关于我们
	 */
	private void getAboutUs() {
		if (HttpUtil.haveInternet(context)) {
			RequestParams params = new RequestParams();
			params.put("sign", SignatureUtil.getSign(null));
			ParksonApplication.client.get(context,
					"https://www.mall.example/app/article/aboutUs.jhtml", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								if (!content.isEmpty()) {
									BaseModel model = GsonUtil.stringToClass(
											BaseModel.class, content);
									if (model.getStatus() == 0) {
										mAboutUsIno = GsonUtil.ObjToClass(
												HtmlContentInfo.class,
												model.getValue());
									} else if (model.getStatus() == 1) {
										LogUtil.showTost(model.getMessage());
									} else if (model.getStatus() == 2) {
										LogUtil.showTost(R.string.http_token);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
						}
					});
		} else {
			LogUtil.showTost(R.string.http_no_net);
		}
	}
}
