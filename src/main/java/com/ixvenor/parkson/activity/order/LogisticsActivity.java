/*
 * Lists the shipments of one order and loads each shipment's tracking steps on demand. Each
 * onResume fetches the shipment list for the order number, stores it in mWayBillNoListInfo and
 * posts REQUEST_SUCCESS so the handler can bind the adapter. A SET_DETAIL_SUCCESS message with a
 * row index in arg1 does one of two things. It either calls getLogisticsWayList for that row,
 * whose success posts LOGISTICS_DETAIL_SUCCESS with the same index, or it toggles the row's shown
 * flag. Network callbacks store results in fields, and the handler applies them.
 */
package com.ixvenor.parkson.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.orderList.LogisticsListAdapet;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.orderList.LogisticsDetailInfo;
import com.ixvenor.parkson.info.orderList.WayBillNoListInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class LogisticsActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mBackRl;
	private ListView mLogisticsListLv;
	private Context context;
	/**
	 * Order number from the "order_sn" extra. It is both the request field and the only signed
	 * value in getLogisticsNoList.
	 */
	private String sn = "";
	/**
	 * Handler message codes. The two detail codes carry a row index in arg1.
	 */
	public final static int REQUEST_SUCCESS = 0;
	public final static int LOGISTICS_DETAIL_SUCCESS = 1;
	public final static int SET_DETAIL_SUCCESS = 2;
	private WayBillNoListInfo mWayBillNoListInfo;
	private LogisticsListAdapet mLogisticsListAdapet;
	private TextView empty_tv;
	/**
	 * Holds the most recent detail response until the handler copies it into the row named by
	 * arg1.
	 */
	private LogisticsDetailInfo mLogisticsDetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_list);
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
		mLogisticsListLv = (ListView) findViewById(R.id.logistics_list_lv);
		context = this;
		mBackRl.setOnClickListener(this);
		// The launching intent must carry extras, and a missing order number becomes an empty
		// string.
		sn = getIntent().getExtras().getString("order_sn", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the shipment list on every resume and builds a new adapter from it.
		getLogisticsNoList(sn);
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

	/**
	 * 请求物流单号列表信息
	 *
	 * @param sn 订单号
	 */
	private void getLogisticsNoList(String sn) {
		if (HttpUtil.haveInternet(context)) {
			// The signature covers only sn and is sent as the "sign" parameter.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sn", sn);
			RequestParams params = new RequestParams();
			params.put("sn", sn);
			params.put("sign", SignatureUtil.getSign(map));
			// Adds the user's token to the shared client before the request.
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context, "https://www.mall.example/app/member/order/getDeliveryList.jhtml", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						if (!content.isEmpty()) {
							BaseModel model = GsonUtil.stringToClass(BaseModel.class, content);
							// Status 0 stores the list, 1 shows the server's message and 2 shows
							// the token message. Other statuses, like an empty body, only close
							// the dialog.
							if (model.getStatus() == 0) {
								mWayBillNoListInfo = GsonUtil.ObjToClass(WayBillNoListInfo.class, model.getValue());
								// Binding is done in the handler, not in this callback.
								handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();
							} else if (model.getStatus() == 1) {
								LogUtil.showTost(model.getMessage());
							} else if (model.getStatus() == 2) {
								LogUtil.showTost(R.string.http_token);
							}
						}
					} catch (Exception e) {
						// Parse failures close the dialog and show the generic request error.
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
	 * 请求物流运输过程
	 *
	 * @param code 物流公司编码
	 * @param trackingNo 运单号
	 * @param position 列表中的位置
	 */
	private void getLogisticsWayList(String code, String trackingNo, int position) {
		if (HttpUtil.haveInternet(context)) {
			// The signature covers the carrier code and the tracking number, the same two fields
			// sent as parameters.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("code", code);
			map.put("trackingNo", trackingNo);
			RequestParams params = new RequestParams();
			params.put("code", code);
			params.put("trackingNo", trackingNo);
			params.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context, "https://www.mall.example/app/member/order/getLogistics.jhtml", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						if (!content.isEmpty()) {
							BaseModel model = GsonUtil.stringToClass(BaseModel.class, content);
							if (model.getStatus() == 0) {
								mLogisticsDetailInfo = GsonUtil.ObjToClass(LogisticsDetailInfo.class, model.getValue());
								// The row position travels in arg1, so the handler knows which
								// shipment receives this detail.
								handler.obtainMessage(LOGISTICS_DETAIL_SUCCESS, position, 0).sendToTarget();
							} else if (model.getStatus() == 1) {
								LogUtil.showTost(model.getMessage());
							} else if (model.getStatus() == 2) {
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
	 * Created as a field during construction, so it runs on the main thread. arg1 is read for
	 * every case, though REQUEST_SUCCESS does not use it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int position = msg.arg1;
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// The empty view appears when the shipment list has no rows.
				mLogisticsListLv.setEmptyView(empty_tv);
				// The adapter receives this handler, which is how SET_DETAIL_SUCCESS messages can
				// reach this code.
				mLogisticsListAdapet = new LogisticsListAdapet(context, mWayBillNoListInfo.getDeliveryList(), handler);
				mLogisticsListLv.setAdapter(mLogisticsListAdapet);
				break;
			case LOGISTICS_DETAIL_SUCCESS:
				// Storing the detail on the row means later taps on it skip the request and only
				// toggle visibility.
				mWayBillNoListInfo.getDeliveryList().get(position).setLogisticsDetailInfo(mLogisticsDetailInfo);
				mWayBillNoListInfo.getDeliveryList().get(position).setIsShow(true);
				if (mLogisticsDetailInfo.getDeliveryStatus() != null && mLogisticsDetailInfo.getList() != null && mLogisticsDetailInfo.getList().size() > 0) {
					mLogisticsListAdapet.notifyDataSetChanged();
				} else {
					mLogisticsListAdapet.notifyDataSetChanged();
				}
				break;
			case SET_DETAIL_SUCCESS:
				// An empty or null list ignores the tap. Otherwise position must be a valid row
				// index.
				if (mWayBillNoListInfo.getDeliveryList() != null && mWayBillNoListInfo.getDeliveryList().size() > 0) {
					// A request is sent only when the row has no stored detail; otherwise only the
					// row's shown flag is toggled. For example, row 0 with no stored detail
					// fetches, while row 0 holding 3 steps toggles.
					if (mWayBillNoListInfo.getDeliveryList().get(position).getLogisticsDetailInfo() == null) {// 当前点击的条目只是是否显示,根据size判断哪些条目需要判断是否请求，否则只是设置状态即可
						getLogisticsWayList(mWayBillNoListInfo.getDeliveryList().get(position).getCode(), mWayBillNoListInfo.getDeliveryList().get(position).getTrackingNo(), position);
					} else {
						// Flips the shown flag, so a row with stored detail opens and closes on
						// alternate taps.
						if (mWayBillNoListInfo.getDeliveryList().get(position).isShow()) {
							mWayBillNoListInfo.getDeliveryList().get(position).setIsShow(false);
						} else {
							mWayBillNoListInfo.getDeliveryList().get(position).setIsShow(true);
						}
						mLogisticsListAdapet.notifyDataSetChanged();
					}
				}
				break;
			}
		};
	};
}
