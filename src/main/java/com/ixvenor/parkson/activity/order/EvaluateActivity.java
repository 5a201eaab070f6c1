/*
 * Shows the items of one order for rating and lets the member submit per-item reviews plus three
 * shop scores in a single request. The order arrives as a serialized OrderItemInfo, and each
 * onResume fetches the reviewable items and, through a REQUEST_SUCCESS message, defaults every
 * item to positive and binds them to the adapter. The adapter's row choices and review text come
 * back to the handler, which writes them onto the shared product list. The submit click turns that
 * list, the three rating bars and the anonymity box into one EvaluatePostInfo, serialises it to
 * JSON and posts it; success closes the screen.
 */
package com.ixvenor.parkson.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.orderList.EvaluateAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.orderList.EvaluateGoodsListInfo;
import com.ixvenor.parkson.info.orderList.EvaluatePostInfo;
import com.ixvenor.parkson.info.orderList.EvaluateReview;
import com.ixvenor.parkson.info.orderList.OrderItemInfo;
import com.ixvenor.parkson.info.orderList.OrderListGoodsInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价页面
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout back_rl;                 // 返回
    private ListViewForScrollView mGoodsListView;              // 商品列表
    private EvaluateAdapter mEvaluateAdapter;       // 适配器对象
    private RatingBar mDescribeBar;                 // 描述相符
    private RatingBar mLogisticsBar;                // 物流服务
    private RatingBar mServiceBar;                  // 服务态度
    private CheckBox mAnonymityCb;                 // 是否匿名评价
    private TextView mPostTv;                      // 提交评价
    /**
     * Order passed in by the caller; its order number identifies the order in both the fetch and
     * the submit.
     */
    private OrderItemInfo mOrderItemInfo;           // 订单的基本信息
    private Context context;                        // 上下文对象
    /**
     * Null until the first fetch succeeds; the submit click sends nothing while it is null.
     */
    private EvaluateGoodsListInfo mEvaluateGoodsListInfo;   // 评价的商品列表
    private Gson gson = new Gson();
    private TextView title;

    /**
     * Message codes for handler: GOODS_EVALUATE carries the row in arg1 and a rating choice in
     * arg2, GOODS_CONTENT_EVALUATE carries the row in arg1 and the review text as a String in obj,
     * REQUEST_SUCCESS carries nothing and is posted by the fetch callback.
     */
    public static final int GOODS_EVALUATE = 0;                     // 商品评价
    public static final int GOODS_CONTENT_EVALUATE = 1;             // 评价的内容
    public static final int REQUEST_SUCCESS = 2;                     // 请求成功

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = 0;
            switch (msg.what) {
                // Maps the choice to the type string sent to the server: 0 positive, 1 moderate, 2
                // negative; any other value leaves the row's current type unchanged.
                case GOODS_EVALUATE:
                    position = msg.arg1;
                    int tag = msg.arg2;
                    if (tag == 0) {
                        mEvaluateGoodsListInfo.getProductList().get(position).setTagsEvaluate("positive");
                    } else if (tag == 1) {
                        mEvaluateGoodsListInfo.getProductList().get(position).setTagsEvaluate("moderate");
                    } else if (tag == 2) {
                        mEvaluateGoodsListInfo.getProductList().get(position).setTagsEvaluate("negative");
                    }
                    break;
                case GOODS_CONTENT_EVALUATE:
                    position = msg.arg1;
                    String evaluateContent = (String) msg.obj;
                    // Text is stored on the product model rather than the row view, so it survives
                    // row recycling and is read back at submit.
                    mEvaluateGoodsListInfo.getProductList().get(position).setEvaluateContent(evaluateContent);
                    break;
                case REQUEST_SUCCESS:
                    // 成功刷新请求
                    for (int i = 0; i < mEvaluateGoodsListInfo.getProductList().size(); i++) {
                        // Every product is reset to positive before a new adapter is bound;
                        // because the fetch replaces mEvaluateGoodsListInfo with a freshly parsed
                        // object on each resume, earlier choices and text are not kept.
                        mEvaluateGoodsListInfo.getProductList().get(i).setTagsEvaluate("positive");
                    }
                    mEvaluateAdapter = new EvaluateAdapter(context, mEvaluateGoodsListInfo.getProductList(), handler);
                    mGoodsListView.setAdapter(mEvaluateAdapter);
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        mGoodsListView = (ListViewForScrollView) findViewById(R.id.goods_list);
        mDescribeBar = (RatingBar) findViewById(R.id.describe_barId);
        mLogisticsBar = (RatingBar) findViewById(R.id.logistics_barId);
        mServiceBar = (RatingBar) findViewById(R.id.service_barId);
        mAnonymityCb = (CheckBox) findViewById(R.id.anonymity_cb);
        mPostTv = (TextView) findViewById(R.id.post_tv);
        title = (TextView) findViewById(R.id.title);
        context = this;
        title.setTypeface(ParksonApplication.typeface);
        mPostTv.setTypeface(ParksonApplication.typeface);
        mPostTv.setOnClickListener(this);
        back_rl.setOnClickListener(this);
        // The caller must put an OrderItemInfo under order_goods_list; onResume reads its order
        // number right away.
        mOrderItemInfo = (OrderItemInfo) getIntent().getExtras().getSerializable("order_goods_list");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation, so the product list is reloaded each time
        // the screen returns to the front.
        getEvaluateGoods();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;

            case R.id.post_tv:

                int descScore;                                  //描述相符评分
                int shippingScore;                              //物流服务评分
                int serviceScore;                              //服务态度评分

                // When all three bars are at 0, -1 is sent for each score; otherwise raw progress
                // values go through as they are, so bars at 4, 0 and 5 send 4, 0 and 5, while 0, 0
                // and 0 send -1 each.
                if (mDescribeBar.getProgress() == 0 && mLogisticsBar.getProgress() == 0 && mServiceBar.getProgress() == 0) {
                    descScore = -1;
                    shippingScore = -1;
                    serviceScore = -1;
                } else {
                    descScore = mDescribeBar.getProgress();
                    shippingScore = mLogisticsBar.getProgress();
                    serviceScore = mServiceBar.getProgress();
                }

                EvaluatePostInfo mEvaluatePostInfo = new EvaluatePostInfo();

                // Scores are read first, but nothing is built or sent when the product list has
                // not loaded yet.
                if (mEvaluateGoodsListInfo == null) {
                    break;
                }
                List<EvaluateReview> mEvaluateReviewList = new ArrayList<EvaluateReview>();
                // 评价的内容 ，评价的类型，评价的商品Id
                for (int i = 0; i < mEvaluateGoodsListInfo.getProductList().size(); i++) {
                    // One review per product in list order, taking text, product id and type from
                    // the values the handler stored on that product.
                    EvaluateReview mEvaluateReview = new EvaluateReview();
                    OrderListGoodsInfo mOrderListGoodsInfo = new OrderListGoodsInfo();
                    mOrderListGoodsInfo = mEvaluateGoodsListInfo.getProductList().get(i);
                    mEvaluateReview.setContent(mOrderListGoodsInfo.getEvaluateContent());
                    mEvaluateReview.setProductId(mOrderListGoodsInfo.getId());
                    mEvaluateReview.setType(mOrderListGoodsInfo.getTagsEvaluate());
                    mEvaluateReviewList.add(mEvaluateReview);
                }

                mEvaluatePostInfo.setReviews(mEvaluateReviewList);
                mEvaluatePostInfo.setDescScore(descScore);
                mEvaluatePostInfo.setShippingScore(shippingScore);
                mEvaluatePostInfo.setServiceScore(serviceScore);
                mEvaluatePostInfo.setOrderSn(mOrderItemInfo.getOrderNo());
                mEvaluatePostInfo.setUserId(Integer.valueOf(MemberUtil.getMemberInfo(context).getUserId()));
                if (mAnonymityCb.isChecked()) {
                    mEvaluatePostInfo.setIsAnonymous(true);
                } else {
                    mEvaluatePostInfo.setIsAnonymous(false);
                }
                // postEvalute serialises this whole object, so every field set here ends up inside
                // the reviewBody JSON.
                postEvalute(mEvaluatePostInfo);
                break;
        }
    }

    /**
     * 获取评价商品的列表
     */
    private void getEvaluateGoods() {
        if (HttpUtil.haveInternet(context)) {
            // The map holds the same pairs as requestParams apart from sign, and the sign is
            // computed from it.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sn", mOrderItemInfo.getOrderNo());
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams requestParams = new RequestParams();
            requestParams.put("sn", mOrderItemInfo.getOrderNo());
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sign", SignatureUtil.getSign(map));
            // The token header is set on the shared application client, so later requests through
            // that client also carry it.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ParksonApplication.client.get(context, "https://www.mall.example/app/member/order/getCommentProduct.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        // Status 0 parses the product list and posts REQUEST_SUCCESS so the
                        // adapter is built inside handler; 1 shows the server message, 2 shows the
                        // token toast; an empty body, other statuses, a parse exception or a
                        // failed request show nothing.
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                mEvaluateGoodsListInfo = GsonUtil.ObjToClass(EvaluateGoodsListInfo.class, baseModel.getValue());
                                handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                // token失效
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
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


    /**
     * 提交评价
     */
    private void postEvalute(EvaluatePostInfo mEvaluatePostInfo) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The whole review travels as one JSON string in reviewBody and the sign is computed
            // over that field alone; both puts serialise the same object, so they hold the same
            // text.
            map.put("reviewBody", gson.toJson(mEvaluatePostInfo));
            RequestParams requestParams = new RequestParams();
            requestParams.put("reviewBody", gson.toJson(mEvaluatePostInfo));
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ParksonApplication.client.post(context, "https://www.mall.example/app/member/order/addComment.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            // Only status 0 closes the screen; any other outcome leaves it open
                            // with the entered reviews still in place, so the user can submit
                            // again.
                            if (baseModel.getStatus() == 0) {
                                LogUtil.showTost("评价成功");
                                finish();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                // token失效
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or handling the response body shows a submit
                        // error toast.
                        LogUtil.showTost("评价提交异常");
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // Only the superclass handler runs here, so a failed post shows no message and
                    // the screen stays open.
                    super.onFailure(error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }
}
