/*
 * Shows the signed-in member's orders in a paged list filtered by five status tabs, and lets rows
 * cancel, delete, confirm receipt or open evaluation. getOrderList fetches one page from the order
 * list endpoint. Page 1 replaces mOrderListInfo and, through the handler, rebuilds the adapter;
 * later pages are appended when the list stops scrolling with its last row visible. The adapter
 * receives the handler and posts the odd-numbered action messages with a row index in arg1. The
 * handler turns these into CancerOrder, DeleteOrder or ShippedOrder calls, whose success callbacks
 * post the matching even-numbered messages to update that row in place. The fields page, status,
 * statusPt and mOrderListInfo are shared by tab clicks, scroll events, the FRESH_VIEW broadcast
 * and the HTTP callbacks, so each list request captures its own page and status.
 */
package com.ixvenor.parkson.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.orderList.OrderListAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.orderList.OrderItemInfo;
import com.ixvenor.parkson.info.orderList.OrderListInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the back button and the five tab rows, and as the scroll
 * listener that drives paging.
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener{
	private Gson gson = new Gson();
	/**
	 * Index-aligned with statusPt: slot i holds the marker image and label of tab i, filled in
	 * onCreate and read by setImgShow.
	 */
	private ImageView[] img_top = new ImageView[5];
	private TextView[] text_top = new TextView[5];
	private OrderListAdapter mOrderListAdapter;
	private Context context;
	private OrderListInfo mOrderListInfo;
	/**
	 * 1-based number of the last page requested. It is reset to 1 on a tab change or refresh,
	 * incremented before a next-page request, and rolled back when that request cannot complete.
	 */
	private int page=1;
	private int pageSize=20;
	/**
	 * Only status gets an initial value, the empty string, which means no status filter (the all
	 * tab); requests send empty strings for the other four instead of reading them.
	 */
	private String orderBy,sn,startDate,endDate,status="";
	private int statusPt=0;	//全部0 待付款1 待配送2待收获3待评价4
	/**
	 * One past the index of the last visible row, kept by onScroll and compared with the loaded
	 * row count in onScrollStateChanged.
	 */
	private int mLastItem;
	private RelativeLayout mOrderNoneRelativeLayout;
	private RelativeLayout mBackRelativeLayout;
	private ListView mOrderListView;
	private RelativeLayout mAllRl,mNoPayRl,mReadySendRl,mWaitForgoodsRl,mWaitEvaluateRl;
	private ImageView mAllIv,mNoPayIv,mReadySendIv,mWaitForgoodsIv,mWaitEvaluateIv;
	private TextView mAllTv,mNoPayTv,mReadySendTv,mWaitForgoodsTv,mWaitEvaluateTv;
	/**
	 * Action of the broadcast that makes this screen reload the first page of the current tab.
	 */
	public static final String FRESH_VIEW = "fresh_view";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
		mAllRl=(RelativeLayout)findViewById(R.id.order_all_rl);
		mNoPayRl=(RelativeLayout) findViewById(R.id.order_status_no_pay_rl);
		mReadySendRl=(RelativeLayout) findViewById(R.id.order_status_ready_send_rl);
		mWaitForgoodsRl=(RelativeLayout) findViewById(R.id.order_status_wait_forgoods_rl);
		mWaitEvaluateRl=(RelativeLayout) findViewById(R.id.order_status_wait_evaluate_rl);
		mAllIv=(ImageView)findViewById(R.id.order_all_iv);
		mNoPayIv=(ImageView)findViewById(R.id.order_status_no_pay_iv);
		mReadySendIv=(ImageView)findViewById(R.id.order_status_ready_send_iv);
		mWaitForgoodsIv=(ImageView)findViewById(R.id.order_status_wait_forgoods_iv);
		mWaitEvaluateIv=(ImageView)findViewById(R.id.order_status_wait_evaluate_iv);
		mAllTv=(TextView)findViewById(R.id.order_all_tv);
		mNoPayTv=(TextView)findViewById(R.id.order_status_no_pay_tv);
		mReadySendTv=(TextView)findViewById(R.id.order_status_ready_send_tv);
		mWaitForgoodsTv=(TextView)findViewById(R.id.order_status_wait_forgoods_tv);
		mWaitEvaluateTv=(TextView)findViewById(R.id.order_status_wait_evaluate_tv);
		mOrderNoneRelativeLayout = (RelativeLayout) findViewById(R.id.myorder_none_rl);
		mOrderListView = (ListView) findViewById(R.id.lv_order);
		context = this;	
		mOrderListView.setOnScrollListener(this);
		mBackRelativeLayout.setOnClickListener(this);
		mAllRl.setOnClickListener(this);
		mNoPayRl.setOnClickListener(this);
		mReadySendRl.setOnClickListener(this);
		mWaitForgoodsRl.setOnClickListener(this);
		mWaitEvaluateRl.setOnClickListener(this);
		// With the empty view set, the ListView shows the none layout whenever it has no adapter
		// or the adapter has no rows, including before the first page arrives.
		mOrderListView.setEmptyView(mOrderNoneRelativeLayout);
		img_top[0]=mAllIv;
		img_top[1]=mNoPayIv;
		img_top[2]=mReadySendIv;
		img_top[3]=mWaitForgoodsIv;
		img_top[4]=mWaitEvaluateIv;
		text_top[0]=mAllTv;
		text_top[1]=mNoPayTv;
		text_top[2]=mReadySendTv;
		text_top[3]=mWaitForgoodsTv;
		text_top[4]=mWaitEvaluateTv;
		IntentFilter filter = new IntentFilter();
		filter.addAction(FRESH_VIEW);
		// Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
		// life of the activity, even when it is not in front.
		registerReceiver(receiver, filter);
		page=1;
		// statusPt is 0 when onCreate runs, so this highlights the all tab; the chain maps each
		// value 0 to 4 to the same tab index.
		if(statusPt==0){
			setImgShow(0);
		}else if(statusPt==1){
			setImgShow(1);
		}else if(statusPt==2){
			setImgShow(2);
		}else if(statusPt==3){
			setImgShow(3);
		}else if(statusPt==4){
			setImgShow(4);
		}
		// status is still the empty string here, so the first request is unfiltered.
		getOrderList(status);
	}

	@Override
	public void onClick(View v) {
		// Each tab case acts only when that tab is not already selected, so tapping the current
		// tab does not reload. Setting status before the request lets late responses for the
		// previous tab be recognised and dropped. Clearing mOrderListInfo stops scroll paging
		// until the new first page arrives.
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		case R.id.order_all_rl:
			if(statusPt!=0){
				statusPt=0;
				status="";
				setImgShow(0);
				page=1;
				mOrderListInfo=null;
				getOrderList("");
			}
			break;
		case R.id.order_status_no_pay_rl:
			if(statusPt!=1){
				statusPt=1;
				status="pendingPayment";
				setImgShow(1);
				page=1;
				mOrderListInfo=null;
				getOrderList("pendingPayment");
			}
			break;
		case R.id.order_status_ready_send_rl:
			if(statusPt!=2){
				statusPt=2;
				status="pendingShipment";
				setImgShow(2);
				page=1;
				mOrderListInfo=null;
				getOrderList("pendingShipment");
			}
			break;
		case R.id.order_status_wait_forgoods_rl:
			if(statusPt!=3){
				statusPt=3;
				status="shipped";
				setImgShow(3);
				page=1;
				mOrderListInfo=null;
				getOrderList("shipped");
			}
			break;
		case R.id.order_status_wait_evaluate_rl:
			if(statusPt!=4){
				statusPt=4;
				status="received";
				setImgShow(4);
				page=1;
				mOrderListInfo=null;
				getOrderList("received");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides every marker and greys every label, then shows the marker and red label at position;
	 * position must be 0 to 4 or the array access throws.
	 */
	private void setImgShow(int position){
		for(int i=0;i<5;i++){
			img_top[i].setVisibility(View.GONE);
			text_top[i].setTextColor(getResources().getColor(R.color.order_tab));
		}
		img_top[position].setVisibility(View.VISIBLE);
		text_top[position].setTextColor(getResources().getColor(R.color.color_red));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Requests page number page filtered by status. map and requestParams carry the same eight
	 * fields, so the sign parameter is computed over the values that are sent.
	 */
	private void getOrderList(String status){
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
	    	map.put("page", String.valueOf(page));
	    	map.put("pageSize", String.valueOf(pageSize));
	    	map.put("orderBy", "");
	    	map.put("status", status);
	    	map.put("sn", "");
	    	map.put("startDate", "");
	    	map.put("endDate", "");
			final RequestParams requestParams = new RequestParams();
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("page", String.valueOf(page));
			requestParams.put("pageSize", String.valueOf(pageSize));
			requestParams.put("orderBy", "");
			requestParams.put("status", status);
			requestParams.put("sn", "");
			requestParams.put("startDate", "");
			requestParams.put("endDate", "");
			requestParams.put("sign", SignatureUtil.getSign(map));
			// The token is set as a header on the shared client, and it is set again before each
			// request.
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			// page and status are captured now because tab clicks, scrolling and the broadcast can
			// change the fields before the callback runs.
			final int requestPage = page;
			final String requestStatus = status;
			ParksonApplication.client.get(context, "https://www.shop.example/app/member/order/list.jhtml",requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {
								super.onSuccess(response);
								ProgressDialogUtil.dismissProgressDialog();
								if (!response.isEmpty()){
									// Status 0 is success, 1 carries a message to show, and 2
									// shows the token string resource. Other values and empty
									// bodies only close the dialog.
									BaseModel baseModel = gson.fromJson(response,BaseModel.class);
									if (baseModel.getStatus() == 0) {
										// The value is turned back into JSON so it can be parsed
										// as an OrderListInfo.
										String content = gson.toJson(baseModel.getValue());
										// A response for a tab that is no longer selected is
										// dropped, for example a pendingPayment page that arrives
										// after the user switched to shipped.
										if (!requestStatus.equals(OrderListActivity.this.status)) {
											return;
										}
										if (requestPage==1){
											mOrderListInfo = gson.fromJson(content, OrderListInfo.class);	
											// The adapter is created on the handler's thread.
											handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();
										}else{
											// Later pages are appended to the list the adapter
											// already shows, so this relies on page 1 having been
											// loaded and the adapter built.
											OrderListInfo addinfo = gson.fromJson(content, OrderListInfo.class);
											mOrderListInfo.getData().addAll(addinfo.getData());
											mOrderListAdapter.notifyDataSetChanged();
										}
										
									} else if (baseModel.getStatus() == 1) {
										LogUtil.showTost(baseModel.getMessage());
									} else if (baseModel.getStatus() == 2) {
										LogUtil.showTost(R.string.http_token);
									}
								}
							}catch (Exception e){
								// Any exception while handling the body, including a parse error,
								// ends up here.
								ProgressDialogUtil.dismissProgressDialog();
								// Rolls page back only for a next-page request that is still the
								// latest one. If page 3 fails, page returns to 2 and the next idle
								// scroll at the bottom asks for 3 again. If a tab switch has reset
								// page to 1, it is left alone.
								if (requestPage > 1 && page == requestPage) {
									page--;
								}
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							ProgressDialogUtil.dismissProgressDialog();
							if (requestPage > 1 && page == requestPage) {
								page--;
							}
							LogUtil.showTost(R.string.http_error);
						}
					});
		} else {
			// Without a connection no request is sent, so an increment made by
			// onScrollStateChanged is undone here.
			if (page > 1) {
				page--;
			}
			LogUtil.showTost(R.string.http_no_net);
		}
	}
	
	/**
	 * Cancels the order numbered sn. On success it posts CANCER_ORDER_SUCCESS with row index i so
	 * the handler marks that row canceled; the signing and header steps match getOrderList.
	 */
	private void CancerOrder(String sn, final int i){
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
	    	map.put("sn", sn);
			final RequestParams requestParams = new RequestParams();
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("sn", sn);
			requestParams.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.shop.example/app/member/order/cancel.jhtml",requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {
								super.onSuccess(response);
								ProgressDialogUtil.dismissProgressDialog();
								if (!response.isEmpty()){
									BaseModel baseModel = gson.fromJson(response,BaseModel.class);
									if (baseModel.getStatus() == 0) {
										LogUtil.showTost("取消订单成功");
										handler.obtainMessage(CANCER_ORDER_SUCCESS, i, 0).sendToTarget();
									} else if (baseModel.getStatus() == 1) {
										LogUtil.showTost(baseModel.getMessage());
									} else if (baseModel.getStatus() == 2) {
										LogUtil.showTost(R.string.http_token);
									}
								}
							}catch (Exception e){
								ProgressDialogUtil.dismissProgressDialog();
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
	 * Deletes order sn; on success the handler removes row i from the list.
	 */
	private void DeleteOrder(String sn, final int i){
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
	    	map.put("sn", sn);
			final RequestParams requestParams = new RequestParams();
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("sn", sn);
			requestParams.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.shop.example/app/member/order/delete.jhtml",requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {
								super.onSuccess(response);
								ProgressDialogUtil.dismissProgressDialog();
								if (!response.isEmpty()){
									BaseModel baseModel = gson.fromJson(response,BaseModel.class);
									if (baseModel.getStatus() == 0) {
										LogUtil.showTost("删除订单成功");
										handler.obtainMessage(DELETE_ORDER_SUCCESS, i, 0).sendToTarget();
									} else if (baseModel.getStatus() == 1) {
										LogUtil.showTost(baseModel.getMessage());
									} else if (baseModel.getStatus() == 2) {
										LogUtil.showTost(R.string.http_token);
									}
								}
							}catch (Exception e){
								ProgressDialogUtil.dismissProgressDialog();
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
	 * Confirms receipt of order sn; on success the handler sets row i to received, the status the
	 * evaluate tab filters on.
	 */
	private void ShippedOrder(String sn, final int i){
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
	    	map.put("sn", sn);
			final RequestParams requestParams = new RequestParams();
			requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			requestParams.put("sn", sn);
			requestParams.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.post(context, "https://www.shop.example/app/member/order/receive.jhtml",requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {
								super.onSuccess(response);
								ProgressDialogUtil.dismissProgressDialog();
								if (!response.isEmpty()){
									BaseModel baseModel = gson.fromJson(response,BaseModel.class);
									if (baseModel.getStatus() == 0) {
										LogUtil.showTost("确认收货成功");
										handler.obtainMessage(SHIPPED_ORDER_SUCCESS, i, 0).sendToTarget();
									} else if (baseModel.getStatus() == 1) {
										LogUtil.showTost(baseModel.getMessage());
									} else if (baseModel.getStatus() == 2) {
										LogUtil.showTost(R.string.http_token);
									}
								}
							}catch (Exception e){
								ProgressDialogUtil.dismissProgressDialog();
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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with rows 14 to 19 on screen this is 14 + 6 = 20.
		mLastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling comes to rest with the last loaded row visible, for
		// example mLastItem 20 with 20 rows loaded. mOrderListInfo is null before the first page
		// and right after a tab switch, which blocks paging at those times.
		if (mOrderListInfo != null && mLastItem == mOrderListInfo.getData().size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// With totalPage 3 and page 3 already loaded, the refresh_all toast is shown instead
			// of a request.
			if (page < mOrderListInfo.getTotalPage()) {
				page++;
				getOrderList(status);
			} else {
				LogUtil.showTost(R.string.refresh_all);
			}
		}
		
	}
	
	/**
	 * REQUEST_SUCCESS comes from getOrderList. The other odd values are requests with a row index
	 * in arg1, and each is answered by the next even value carrying the same index.
	 */
	public static final int REQUEST_SUCCESS=0;
	public static final int CANCER_ORDER=1;
	public static final int CANCER_ORDER_SUCCESS=2;
	public static final int DELETE_ORDER=3;
	public static final int DELETE_ORDER_SUCCESS=4;
	public static final int SHIPPED_ORDER=5;
	public static final int SHIPPED_ORDER_SUCCESS=6;
	public static final int GO_EVALUATE=7;
	
	/**
	 * Created in a field initializer while the activity is built on the main thread, so its
	 * messages run there. It is passed to the adapter so rows can post the request messages.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent mIntent= null;
			int pt=0;
			switch (msg.what) {
			case REQUEST_SUCCESS:
				mOrderListAdapter = new OrderListAdapter(context,mOrderListInfo.getData(), handler);
				mOrderListView.setAdapter(mOrderListAdapter);
				break;
			case CANCER_ORDER:
				 // Request messages are ignored while no list is loaded.
				 if (mOrderListInfo == null) break;
				 pt=msg.arg1;
				 CancerOrder(mOrderListInfo.getData().get(pt).getOrderNo(),pt);
				break;	
			case CANCER_ORDER_SUCCESS:
				 pt=msg.arg1;
				 mOrderListInfo.getData().get(pt).setStatus("canceled");
				 mOrderListAdapter.notifyDataSetChanged();
				break;
			case DELETE_ORDER:
				if (mOrderListInfo == null) break;
				pt=msg.arg1;
				DeleteOrder(mOrderListInfo.getData().get(pt).getOrderNo(),pt);
				break;
			case DELETE_ORDER_SUCCESS:
				pt=msg.arg1;
				// Removing by position shifts every later row up by one index.
				mOrderListInfo.getData().remove(pt);
				mOrderListAdapter.notifyDataSetChanged();
				break;
			case SHIPPED_ORDER:
				if (mOrderListInfo == null) break;
				pt=msg.arg1;
				ShippedOrder(mOrderListInfo.getData().get(pt).getOrderNo(),pt);
				break;	
			case SHIPPED_ORDER_SUCCESS:
				pt=msg.arg1;
				mOrderListInfo.getData().get(pt).setStatus("received");
				mOrderListAdapter.notifyDataSetChanged();
				break;
			case GO_EVALUATE:
				if (mOrderListInfo == null) break;
				pt=msg.arg1;
				mIntent = new Intent(OrderListActivity.this,EvaluateActivity.class);
				// The row object is cast to Serializable so it can travel to EvaluateActivity as
				// the order_goods_list extra.
				Serializable serializable =(Serializable) mOrderListInfo.getData().get(pt);
				mIntent.putExtra("order_goods_list", serializable);
				startActivity(mIntent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * On FRESH_VIEW, reloads page 1 of the current tab. mOrderListInfo is not cleared first, so
	 * the old rows stay until the response replaces the list and rebuilds the adapter.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			if(intent.getAction().equals(FRESH_VIEW)){
				page=1;
				if(statusPt==0){
					setImgShow(0);
				}else if(statusPt==1){
					setImgShow(1);
				}else if(statusPt==2){
					setImgShow(2);
				}else if(statusPt==3){
					setImgShow(3);
				}else if(statusPt==4){
					setImgShow(4);
				}
				getOrderList(status);
			}
		}
	}; 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
}
