/*
 * Loads the signed-in member's card record and switches between two panels. When the record marks
 * a bound card, it shows the card number and level; otherwise it shows the bind and apply entries.
 * getMemberCard sends a signed request, stores the parsed record in mPersonalMemberInfo and posts
 * REQUEST_SUCCESS. The handler then draws the panels from that field. The card and password rows
 * pass the same stored record to the next screen, so they carry whatever the last successful load
 * returned.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.constant.UrlConstant;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.personal.PersonalMemberInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员信息：读取会员卡信息。已绑定会员卡时可查看会员卡、修改消费密码；
 * 未绑定时可绑定会员卡或申请新卡。每次回到本页都重新读取，绑定/解绑后状态随之更新。
 */
public class MyMemberActivity extends BaseActivity implements View.OnClickListener {

	// 会员卡信息加载成功
	private static final int REQUEST_SUCCESS = 0;

	private Context context;
	private RelativeLayout mBackRl, mCardRl, mPasswordRl, mBindingRl, mApplyRl;
	private LinearLayout mCardLy, mNoCardLy;
	private TextView mTitleTv, mLevelTv, mCardNoTv;

	private Gson gson = new Gson();
	private PersonalMemberInfo mPersonalMemberInfo;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REQUEST_SUCCESS:
					// isVip 为 "Y" 表示已绑定会员卡；value 为空时按未绑定处理
					if (mPersonalMemberInfo != null && "Y".equals(mPersonalMemberInfo.getIsVip())) {
						mCardLy.setVisibility(View.VISIBLE);
						mNoCardLy.setVisibility(View.GONE);
						mCardNoTv.setText(mPersonalMemberInfo.getVipCardNo());
						// Level codes "1", "2" and "3" pick one of three card names. Any other
						// code, null included, empties the level text, so a name left from an
						// earlier load is cleared.
						if ("1".equals(mPersonalMemberInfo.getLevel())) {
							mLevelTv.setText("金卡");
						} else if ("2".equals(mPersonalMemberInfo.getLevel())) {
							mLevelTv.setText("白金卡");
						} else if ("3".equals(mPersonalMemberInfo.getLevel())) {
							mLevelTv.setText("钻石卡");
						} else {
							mLevelTv.setText("");
						}
					} else {
						mCardLy.setVisibility(View.GONE);
						mNoCardLy.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_member);
		context = this;
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		mCardRl = (RelativeLayout) findViewById(R.id.member_card_rl);
		mPasswordRl = (RelativeLayout) findViewById(R.id.member_password_rl);
		mBindingRl = (RelativeLayout) findViewById(R.id.member_binding_rl);
		mApplyRl = (RelativeLayout) findViewById(R.id.member_apply_rl);
		mCardLy = (LinearLayout) findViewById(R.id.member_card_ly);
		mNoCardLy = (LinearLayout) findViewById(R.id.member_no_card_ly);
		mTitleTv = (TextView) findViewById(R.id.title);
		mLevelTv = (TextView) findViewById(R.id.member_level_tv);
		mCardNoTv = (TextView) findViewById(R.id.member_card_no_tv);

		mTitleTv.setTypeface(ParksonApplication.typeface);
		mBackRl.setOnClickListener(this);
		mCardRl.setOnClickListener(this);
		mPasswordRl.setOnClickListener(this);
		mBindingRl.setOnClickListener(this);
		mApplyRl.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume rather than onCreate lets the panels follow a bind or unbind done
		// on a screen started from here. Returning resumes this activity, and the new state is
		// read.
		getMemberCard();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.back_rl:
				finish();
				break;
			// 查看会员卡（可解绑）
			case R.id.member_card_rl:
				intent = new Intent(this, MemberUnwrapActivity.class);
				// The extra is the record from the latest successful load; before any load has
				// succeeded it is null.
				intent.putExtra("unwrap_obj", mPersonalMemberInfo);
				startActivity(intent);
				break;
			// 修改会员卡消费密码
			case R.id.member_password_rl:
				intent = new Intent(this, MemberUpdatePasswordActivity.class);
				intent.putExtra("unwrap_obj", mPersonalMemberInfo);
				startActivity(intent);
				break;
			// 绑定会员卡
			case R.id.member_binding_rl:
				intent = new Intent(this, MemberBindingActivity.class);
				startActivity(intent);
				break;
			// 申请会员卡
			case R.id.member_apply_rl:
				intent = new Intent(this, NewMemberApplyActivity.class);
				startActivity(intent);
				break;
		}
	}

	/** 会员卡信息 **/
	private void getMemberCard() {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The signature is computed over a map holding only userId, the same value sent as the
			// userId parameter. The map and the parameters must be kept in step if parameters are
			// added.
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			// 网络用的请求参数，签名
			RequestParams requestParams = new RequestParams();
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("sign", SignatureUtil.getSign(map));
			//头部信息赋值
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context, UrlConstant.LOOK_MEMBER_INFO_URL, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						// An empty body only closes the dialog, with no message.
						if (!content.isEmpty()) {
							BaseModel baseModel = gson.fromJson(content, BaseModel.class);
							// Status 0 is success, 1 shows the server's own message and 2 shows
							// the token message. Any other status is ignored without a message.
							if (baseModel.getStatus() == 0) {
								mPersonalMemberInfo = GsonUtil.ObjToClass(PersonalMemberInfo.class, baseModel.getValue());
								// The panels are not touched here; the handler draws them from the
								// stored field.
								handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();
							} else if (baseModel.getStatus() == 1) {
								LogUtil.showTost(baseModel.getMessage());
							} else if (baseModel.getStatus() == 2) {
								LogUtil.showTost(R.string.http_token);
							}
						}
					} catch (Exception e) {
						// Any exception thrown while parsing lands here and ends in the generic
						// network error toast. The dialog may already have been closed by the
						// first call in the try block.
						ProgressDialogUtil.dismissProgressDialog();
						e.printStackTrace();
						LogUtil.showTost(R.string.http_error);
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					ProgressDialogUtil.dismissProgressDialog();
					// A transport failure shows the same generic error, and the panels keep their
					// previous state.
					LogUtil.showTost(R.string.http_error);
				}
			});
		} else {
			LogUtil.showTost(R.string.http_no_net);
		}
	}
}
