/*
 * Fragment inside PromotionActiveActivity that loads the promotion list once when its view is
 * built and shows it in an XListView. onAttach stores the host activity, and that reference is
 * used for the network check, the progress dialog, the HTTP call context and the list adapter.
 * onCreateView calls initView before initData, because the response handler writes the adapter
 * into the list view that initView looks up. The back button finishes the host activity.
 */
package com.ixvenor.parkson.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.CouponPromoyionBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.adapter.activity.ActivityAdapter;
import com.ixvenor.parkson.ui.PromotionActiveActivity;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.pulltorefreshview.XListView;

public class ActivityFragment extends BaseMainFragment implements
		XListView.IXListViewListener, View.OnClickListener {
	private XListView mActivityListView = null;
	private PromotionActiveActivity mPartentActivity = null;
	private Gson gson = new Gson();
	private RelativeLayout mBackRl = null;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any host that is not a PromotionActiveActivity fails here with a ClassCastException,
		// since every later call relies on this field.
		mPartentActivity = (PromotionActiveActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activity, container,
				false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		mBackRl = (RelativeLayout) view.findViewById(R.id.back_rl);
		mBackRl.setOnClickListener(this);

		mActivityListView = (XListView) view.findViewById(R.id.activity_list_lv);
		// Pull-to-refresh, load-more and auto-load are all turned off, so the onRefresh and
		// onLoadMore callbacks below have nothing to do and the list is filled once per view
		// creation.
		mActivityListView.setPullRefreshEnable(false);
		mActivityListView.setPullLoadEnable(false);
		mActivityListView.setAutoLoadEnable(false);
		mActivityListView.setXListViewListener(this);
	}

	/**
	 * With no connection it only shows a toast and sends no request; otherwise it shows a progress
	 * dialog that each branch of the response handler dismisses again.
	 */
	private void initData() {
		if (HttpUtil.haveInternet(mPartentActivity)) {
			RequestParams requestParams = new RequestParams();// 请求参数
			// A null parameter map is signed because this request carries no query parameters
			// besides the signature.
			requestParams.put("sign", SignatureUtil.getSign(null));
			ProgressDialogUtil.showProgressDialog(mPartentActivity);
			ParksonApplication.client.get(mPartentActivity,
					"https://www.mall.example//app/promotion/list.jhtml", requestParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							try {
								super.onSuccess(content);
								ProgressDialogUtil.dismissProgressDialog();
								// An empty body dismisses the dialog and leaves the list without
								// an adapter, showing no message.
								if (!content.isEmpty()) {
									CouponPromoyionBean bean = GsonUtil
											.changeGsonToBean(content,
													CouponPromoyionBean.class);
									// Status 0 means success and builds the adapter from the
									// payload, using width and height that are not declared in
									// this class; 1 shows the server's own message and 2 shows the
									// token-failure string. Any other status does nothing.
									if (bean.getStatus() == 0) {
										ActivityAdapter ActivityAdapter = new ActivityAdapter(
												mPartentActivity, bean
														.getValue(),
												width, height);
										mActivityListView
												.setAdapter(ActivityAdapter);
									} else if (bean.getStatus() == 1) {
										LogUtil.showTost(bean.getMessage());
									} else if (bean.getStatus() == 2) {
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

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			mPartentActivity.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
