/*
 * Fetches the return requests for one order of the signed-in member and lists them. Each onResume
 * calls getReturnList, which sends a signed GET with the user id and order number. The success
 * callback parses the response and binds a new adapter directly, without a Handler. Failures show
 * a toast.
 */
package com.ixvenor.parkson.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.orderList.LookReturnListAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.orderList.LookReturnInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class LookReturnListActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mBackRl;
	private ListView mReturnListLv;
	private Context context;
	/**
	 * Order number from the "order_sn" extra, sent and signed as the sn field.
	 */
	private String sn = "";
	private LookReturnInfo mLookReturnInfo;
	private LookReturnListAdapter mLookReturnListAdapter;
	private TextView mTitleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_return_apply);
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		mReturnListLv = (ListView) findViewById(R.id.return_list_lv);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		context = this;
		// Applies the application-wide typeface to the title.
		mTitleTv.setTypeface(ParksonApplication.typeface);
		mBackRl.setOnClickListener(this);
		sn = getIntent().getExtras().getString("order_sn", "");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the list on every resume, so returning to the screen shows fresh data.
		getReturnList();
	}

	// 获取退货单列表信息

	private void getReturnList() {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();

			// The map mirrors the two request fields, and the signature over it goes out as
			// "sign".
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			map.put("sn", sn);
			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("sn", sn);
			params.put("sign", SignatureUtil.getSign(map));
			// Adds the user's token header to the shared client before the request.
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context, "https://www.mall.example/app/member/returnsRequest/returnsList.jhtml", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						// An empty body only closes the dialog and leaves the list unchanged.
						if (!content.isEmpty()) {
							BaseModel model = GsonUtil.stringToClass(BaseModel.class, content);
							// Status 0 binds the list, 1 shows the server's message and 2 shows
							// the token message. Other statuses change nothing.
							if (model.getStatus() == 0) {
								mLookReturnInfo = GsonUtil.ObjToClass(LookReturnInfo.class, model.getValue());
								// Replaces any earlier adapter with one built from the result rows
								// of the parsed value.
								mLookReturnListAdapter = new LookReturnListAdapter(context, mLookReturnInfo.getResult());
								mReturnListLv.setAdapter(mLookReturnListAdapter);
							} else if (model.getStatus() == 1) {
								LogUtil.showTost(model.getMessage());
							} else if (model.getStatus() == 2) {
								LogUtil.showTost(R.string.http_token);
							}
						}
					} catch (Exception e) {
						// Parse failures close the dialog and show the request error message.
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
