/*
 * Lets a member pick items from one order, set how many of each to return, give a reason and
 * submit a return request. onCreate reads the order sn from the Intent and loads the returnable
 * items. The parsed item list is shared with the adapter, which reports taps and count changes
 * back through the handler as messages that edit that list in place. The submit click walks the
 * same list to build two parallel comma-separated strings, checks them and the reason, then posts
 * them. A success broadcasts a refresh action and closes the screen.
 */
package com.ixvenor.parkson.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.orderList.ApplyReturnAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.orderList.ApplyReturnGoodsListInfo;
import com.ixvenor.parkson.info.orderList.OrderListGoodsInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请退货页面
 */
public class ApplyReturnActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackRl;
    private ListView mGoodsListListView;     // 商品列表
    private ApplyReturnAdapter mApplyReturnAdapter;
    private TextView mPostApplyTv;     // 提交申请
    private Context context;            // 上下文对象
    private ApplyReturnGoodsListInfo mApplyReturnGoodsListInfo;     //申请退货的列表实体
    private TextView mTitleTv;
    private MyEditText mResonEt;                //退货理由
    private LinearLayout mContentLy;

    /**
     * Order sn taken from the launching Intent; it is sent with both the list request and the
     * submit request.
     */
    private String sn = "";
    private String reason = "";
    /**
     * orderItemSns and quantitys are rebuilt on every submit click and stay parallel: the n-th
     * item id pairs with the n-th quantity.
     */
    private String orderItemSns = "";
    private String quantitys = "";

    /**
     * Message codes handled by handler: for both, arg1 is the row position in the order item list,
     * and for CHANGE_NUM_GOODS arg2 carries the new count.
     */
    public static final int CHECK_GOODS = 0;        //是否选中当前商品
    public static final int CHANGE_NUM_GOODS = 1;    //商品的个数


    /**
     * Applies row edits to mApplyReturnGoodsListInfo, the same list object the adapter is built
     * with, so selections live in the model rather than in the row views; the adapter is handed
     * this handler only once the list has loaded.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.arg1;
            int num = 0;
            switch (msg.what) {
                // Flips the row's checked flag, so tapping the same row twice leaves it
                // unselected.
                case CHECK_GOODS:
                    // 选择退货的商品
                    if (mApplyReturnGoodsListInfo.getOrderItemsMap().get(position).isCheck()) {
                        mApplyReturnGoodsListInfo.getOrderItemsMap().get(position).setIsCheck(false);
                    } else {
                        mApplyReturnGoodsListInfo.getOrderItemsMap().get(position).setIsCheck(true);
                    }
                    break;
                case CHANGE_NUM_GOODS:
                    // 改变商品的个数
                    num = msg.arg2;
                    // Overwrites the full ordered quantity that was stored for this row when the
                    // list loaded.
                    mApplyReturnGoodsListInfo.getOrderItemsMap().get(position).setCheckGoodsNum(num);
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_return);
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mGoodsListListView = (ListView) findViewById(R.id.goods_list_lv);
        mPostApplyTv = (TextView) findViewById(R.id.post_apply_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mResonEt = (MyEditText) findViewById(R.id.reson_et);
        mContentLy = (LinearLayout) findViewById(R.id.content_ly);
        context = this;
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mBackRl.setOnClickListener(this);
        mPostApplyTv.setOnClickListener(this);
        // The launching Intent must carry extras; when the order_sn key is missing, sn stays empty
        // and the list request is still sent.
        Bundle bundle = getIntent().getExtras();
        sn = bundle.getString("order_sn", "");

        // 获取商品列表
        getReturnGoodsList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                // 返回按钮
                finish();
                break;

            case R.id.post_apply_tv:
                // 提交申请
                // 获取退货的商品
                quantitys = "";
                orderItemSns = "";
                // Appends count and item id with a trailing comma for each checked row; e.g. rows
                // 0 and 2 checked with counts 2 and 1 and ids 11 and 13 give "2,1," and "11,13,",
                // which the trims below turn into "2,1" and "11,13".
                for (int i = 0; i < mApplyReturnGoodsListInfo.getOrderItemsMap().size(); i++) {
                    if (mApplyReturnGoodsListInfo.getOrderItemsMap().get(i).isCheck()) {
                        quantitys += mApplyReturnGoodsListInfo.getOrderItemsMap().get(i).getCheckGoodsNum() + ",";
                        orderItemSns += mApplyReturnGoodsListInfo.getOrderItemsMap().get(i).getItemId() + ",";
                    }
                }
                // The trailing comma is dropped only when something was appended, since substring
                // with length minus one on an empty string would throw.
                if (orderItemSns.length() > 0) {
                    orderItemSns = orderItemSns.substring(0, orderItemSns.length() - 1);
                }
                if (quantitys.length() > 0) {
                    quantitys = quantitys.substring(0, quantitys.length() - 1);
                }
                reason = mResonEt.getText().toString().trim();
                // Items are checked before the reason, so with neither given only the item prompt
                // appears; break ends the click without submitting.
                if (orderItemSns.trim().isEmpty()) {
                    LogUtil.showTost("请选择退货商品");
                    break;
                }
                if (reason.isEmpty()) {
                    LogUtil.showTost("请退货理由");
                    break;
                }

                postApply();
                break;
        }
    }

    /**
     * 得到可退货商品的列表
     */
    private void getReturnGoodsList() {
        // Without a connection only a toast is shown and the content layout stays hidden.
        if (HttpUtil.haveInternet(context)) {
            // The map holds the same key/value pairs as requestParams apart from sign, and the
            // sign is computed from this map, so the two must change together.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));
            // The token is added as a header on the shared application client, so it also
            // accompanies later requests made through that client.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.mall.example/app/member/returnsRequest/index.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        // Status 0 carries the item list in value, 1 shows the server message, 2
                        // means the token is no longer valid; an empty body or any other status
                        // only closes the progress dialog.
                        if (!content.isEmpty()) {
                            BaseModel baseModel = GsonUtil.stringToClass(BaseModel.class, content);
                            if (baseModel.getStatus() == 0) {
                                mApplyReturnGoodsListInfo = GsonUtil.ObjToClass(ApplyReturnGoodsListInfo.class, baseModel.getValue());
                                // The content layout becomes visible only after a successful load.
                                mContentLy.setVisibility(View.VISIBLE);
                                // 初始化退货数量
                                for (int i = 0; i < mApplyReturnGoodsListInfo.getOrderItemsMap().size(); i++) {
                                    // Each row's return count starts at its full ordered number,
                                    // so a checked row the user never adjusts is returned in full;
                                    // e.g. an item with number 3 submits 3.
                                    mApplyReturnGoodsListInfo.getOrderItemsMap().get(i).setCheckGoodsNum(mApplyReturnGoodsListInfo.getOrderItemsMap().get(i).getNumber());
                                }
                                mApplyReturnAdapter = new ApplyReturnAdapter(context, mApplyReturnGoodsListInfo.getOrderItemsMap(), handler);
                                mGoodsListListView.setAdapter(mApplyReturnAdapter);
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                // token失效
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // A parse error or a missing field in the response ends here with the
                        // generic error toast.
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
     * 提交申请退货
     */
    private void postApply() {
        if (HttpUtil.haveInternet(context)) {
            // The sign map repeats all five submitted fields so the sign is computed over exactly
            // what requestParams sends besides sign.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            map.put("reason", reason);
            map.put("orderItemSns", orderItemSns);
            map.put("quantitys", quantitys);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("reason", reason);
            requestParams.put("orderItemSns", orderItemSns);
            requestParams.put("quantitys", quantitys);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall.example/app/member/returnsRequest/submit.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = GsonUtil.stringToClass(BaseModel.class, content);
                            if (baseModel.getStatus() == 0) {
                                LogUtil.showTost("退货申请成功");
                                // Broadcasting the fresh_view action lets any receiver registered
                                // for it reload order data before this screen finishes.
                                Intent intent = new Intent();
                                intent.setAction("fresh_view");
                                sendBroadcast(intent);
                                finish();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                // token失效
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
}
