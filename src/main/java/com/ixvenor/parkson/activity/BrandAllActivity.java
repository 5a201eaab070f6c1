/*
 * Shows every brand for one id taken from the launching intent. onCreate wires the views, then
 * fetches a brand list from the server and binds it to a ListView through AllBrandAdapter. A
 * SideBar of letters scrolls the list to the first brand under the touched letter, and does
 * nothing until the adapter exists. The back row closes the screen.
 */
package com.ixvenor.parkson.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.adapter.goodsList.AllBrandAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.goodsList.AllBrandBean;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.SideBar;

public class BrandAllActivity extends BaseActivity {

	private RelativeLayout mBackRl;
	private String id;
	private Context context;
	private AllBrandAdapter allBrandAdapter;
	private ListView mBrandListView;
	private SideBar sideBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_brand);
		// initView must run first, because it also reads the id extra that initData splices into
		// the request URL.
		initView();
		initData();
	}
	private void initData() {
		if (HttpUtil.haveInternet(this)) {
			RequestParams mRequestParams = new RequestParams();
			// No extra parameters are sent, so the signature is computed from a null map.
			mRequestParams.put("sign", SignatureUtil.getSign(null));
			ProgressDialogUtil.showProgressDialog(this);
			String url = "https://www.parkson.com.cn//app/brand/list/"+ id +".jhtml";
			ParksonApplication.client.get(this, url, mRequestParams, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String s) {
					super.onSuccess(s);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						// An empty body only closes the dialog and leaves the list empty, with no
						// message.
						if (!HelpUtil.isEmpty(s)) {
							BaseModel baseModel = GsonUtil.stringToClass(BaseModel.class, s);
							// Status 0 binds the data, 1 shows the server's message and 2 shows
							// the token string; any other status is ignored.
							if (baseModel.getStatus() == 0) {
								if (baseModel.getValue() != null) {
									AllBrandBean bean = GsonUtil.ObjToClass(AllBrandBean.class, baseModel.getValue());
									allBrandAdapter = new AllBrandAdapter(context ,bean.getData(), null) ;
									mBrandListView.setAdapter(allBrandAdapter);
								}
							} else if (baseModel.getStatus() == 1) {
								LogUtil.showTost(baseModel.getMessage());
							} else if (baseModel.getStatus() == 2) {

								LogUtil.showTost(R.string.http_token);
							}
						}
					} catch (Exception e) {
						// A parse failure or a missing field lands here and shows the generic HTTP
						// error toast.
						e.printStackTrace();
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
	private void initView() {
		context = this;
		mBrandListView = (ListView) findViewById(R.id.lv_brand);
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		mBackRl.setOnClickListener(this);
		sideBar = (SideBar) findViewById(R.id.fast_scroller);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			@SuppressLint("NewApi")
			public void onTouchingLetterChanged(String s) {
				// the brand list may not have loaded yet
				if (allBrandAdapter == null) {
					return;
				}
				// Only the first character of the touched label is looked up; -1 means no brand
				// starts with it, so the selection stays put.
				int position = allBrandAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mBrandListView.setSelection(position);

				}
				// The "#" label always jumps to the top row, after any lookup above.
				if (!HelpUtil.isEmpty(s) && s.equals("#")){
					mBrandListView.setSelection(0);
				}
			}
		});
		// A missing extra falls back to an empty id, which still builds a URL ending in "/.jhtml".
		id = getIntent().getExtras().getString("all_brand_id", "");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_rl:
				finish();
				break;
			default:
				break;
		}
	}
}
