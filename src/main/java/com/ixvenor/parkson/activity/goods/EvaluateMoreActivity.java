/*
 * Lists the comments for one goods id, fetched from the server 20 per page and filtered by a tab:
 * all, positive, moderate or negative. A tab click resets pageNo to 1 and calls getMoreEvaluate,
 * and scrolling to the bottom of the loaded rows raises pageNo and calls it again. The response
 * callback fills the shared mEvaluateMoreInfoList and posts a message to the Handler. For page 1
 * the Handler builds a new adapter; for later pages it only refreshes the existing one. pageNo,
 * type and mEvaluateListInfo are shared by the click, scroll and network paths.
 */
package com.ixvenor.parkson.activity.goods;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.goodsDetail.EvaluateMoreAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.goodsDetail.EvaluateListInfo;
import com.ixvenor.parkson.info.goodsDetail.EvaluateMoreInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateMoreActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener {
    /**
     * Handler message codes: REQUEST_SUCCESS rebuilds the adapter after a first page, and
     * FRESH_SUCCESS only notifies it after a later page is appended.
     */
    private static final int REQUEST_SUCCESS = 0;
    private static final int FRESH_SUCCESS = 1;

    private TextView mTitleTv;
    private TextView mAllTv;
    private TextView mGoodTv;
    private TextView mMediumTv;
    private TextView mBadTv;
    private RelativeLayout mBackRelativeLayout;
    private ListView mEvaluateListView;
    private EvaluateMoreAdapter mEvaluateMoreAdapter;

    private LinearLayout mEmptyLinearLayout;
    private LinearLayout mGoodLy;
    private LinearLayout mMediumLy;
    private LinearLayout mBadLy;

    private Context context;
    private int id;
    /**
     * An empty type asks for all comments; the tabs switch it to "positive", "moderate" or
     * "negative".
     */
    private String type = "";
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Holds every row loaded so far for the current tab; page 1 replaces it and later pages append
     * to it.
     */
    private List<EvaluateMoreInfo> mEvaluateMoreInfoList;
    /**
     * The latest parsed page, whose total page count decides whether scrolling may load another
     * page.
     */
    private EvaluateListInfo mEvaluateListInfo;
    /**
     * Index one past the last visible row, updated on every scroll and compared with the list
     * size.
     */
    private int mLastItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_evaluate);

        mEvaluateListView = (ListView) findViewById(R.id.evaluate_list);
        mEmptyLinearLayout = (LinearLayout) findViewById(R.id.evaluate_empty);

        mGoodLy = (LinearLayout) findViewById(R.id.good_ly);
        mMediumLy = (LinearLayout) findViewById(R.id.medium_ly);
        mBadLy = (LinearLayout) findViewById(R.id.bad_ly);

        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        mAllTv = (TextView) findViewById(R.id.all_tv);
        mGoodTv = (TextView) findViewById(R.id.good_tv);
        mMediumTv = (TextView) findViewById(R.id.medium_tv);
        mBadTv = (TextView) findViewById(R.id.bad_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        //设置字体
        mTitleTv.setTypeface(ParksonApplication.typeface);

        mEvaluateListView.setOnScrollListener(this);
        mAllTv.setOnClickListener(this);
        mGoodTv.setOnClickListener(this);
        mMediumTv.setOnClickListener(this);
        mBadTv.setOnClickListener(this);
        mBackRelativeLayout.setOnClickListener(this);

        // With no rows, the empty layout is shown in place of the list.
        mEvaluateListView.setEmptyView(mEmptyLinearLayout);

        context = this;
        // The goods id arrives as an int extra and is sent as a String.
        id = getIntent().getExtras().getInt("id");
        mEvaluateMoreInfoList = new ArrayList<>();
        pageNo = 1;

        getMoreEvaluate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_rl:
                finish();
                break;
            // Each tab resets to page 1 with its own type and repaints all four tabs: the chosen
            // one gets white text and the red rectangle, and the rest get the tab colour and the
            // outlined background. Starting at page 1 makes the response clear the old rows.
            case R.id.all_tv:
                pageNo = 1;
                type = "";
                mAllTv.setTextColor(getResources().getColor(R.color.color_white));
                mGoodTv.setTextColor(getResources().getColor(R.color.order_tab));
                mMediumTv.setTextColor(getResources().getColor(R.color.order_tab));
                mBadTv.setTextColor(getResources().getColor(R.color.order_tab));
                mAllTv.setBackgroundResource(R.drawable.shape_bg_rect_red);
                mGoodLy.setBackgroundResource(R.drawable.bg_red_withe_line);
                mMediumLy.setBackgroundResource(R.drawable.bg_red_withe_line);
                mBadLy.setBackgroundResource(R.drawable.bg_red_withe_line);
                getMoreEvaluate();
                break;
            case R.id.good_tv:
                pageNo = 1;
                type = "positive";
                mAllTv.setTextColor(getResources().getColor(R.color.order_tab));
                mGoodTv.setTextColor(getResources().getColor(R.color.color_white));
                mMediumTv.setTextColor(getResources().getColor(R.color.order_tab));
                mBadTv.setTextColor(getResources().getColor(R.color.order_tab));
                mAllTv.setBackgroundResource(R.drawable.bg_red_withe_line);
                mGoodLy.setBackgroundResource(R.drawable.shape_bg_rect_red);
                mMediumLy.setBackgroundResource(R.drawable.bg_red_withe_line);
                mBadLy.setBackgroundResource(R.drawable.bg_red_withe_line);
                getMoreEvaluate();
                break;
            case R.id.medium_tv:
                pageNo = 1;
                type = "moderate";
                mAllTv.setTextColor(getResources().getColor(R.color.order_tab));
                mGoodTv.setTextColor(getResources().getColor(R.color.order_tab));
                mMediumTv.setTextColor(getResources().getColor(R.color.color_white));
                mBadTv.setTextColor(getResources().getColor(R.color.order_tab));
                mAllTv.setBackgroundResource(R.drawable.bg_red_withe_line);
                mGoodLy.setBackgroundResource(R.drawable.bg_red_withe_line);
                mMediumLy.setBackgroundResource(R.drawable.shape_bg_rect_red);
                mBadLy.setBackgroundResource(R.drawable.bg_red_withe_line);
                getMoreEvaluate();
                break;
            case R.id.bad_tv:
                pageNo = 1;
                type = "negative";
                mAllTv.setTextColor(getResources().getColor(R.color.order_tab));
                mGoodTv.setTextColor(getResources().getColor(R.color.order_tab));
                mMediumTv.setTextColor(getResources().getColor(R.color.order_tab));
                mBadTv.setTextColor(getResources().getColor(R.color.color_white));
                mAllTv.setBackgroundResource(R.drawable.bg_red_withe_line);
                mGoodLy.setBackgroundResource(R.drawable.bg_red_withe_line);
                mMediumLy.setBackgroundResource(R.drawable.bg_red_withe_line);
                mBadLy.setBackgroundResource(R.drawable.shape_bg_rect_red);
                getMoreEvaluate();
                break;
            default:
                break;
        }
    }

    /**
     * Built with no Looper argument while the activity is constructed, so it runs its messages on
     * the main thread where the views live.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REQUEST_SUCCESS:
                    if (mEvaluateMoreInfoList.size() > 0){
                        // The count is the number of rows loaded, not the server's total: after a
                        // first page of 20 the title reads 评价(20), and later pages do not update
                        // it.
                        mTitleTv.setText("评价(" + mEvaluateMoreInfoList.size() + ")");
                    }else {
                        mTitleTv.setText("评价");
                    }
                    mEvaluateMoreAdapter = new EvaluateMoreAdapter(context, mEvaluateMoreInfoList);
                    mEvaluateListView.setAdapter(mEvaluateMoreAdapter);
                    break;
                case FRESH_SUCCESS:
                    mEvaluateMoreAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    private void getMoreEvaluate() {

        if (HttpUtil.haveInternet(context)) {
            // The map mirrors the request parameters only to compute the signature; pageNo and
            // pageSize go into it as Integers, while the request sends them as Strings.
            Map<String, Object> map = new HashMap<>();
            map.put("goodsId", String.valueOf(id));
            map.put("type", type);
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            RequestParams requestParams = new RequestParams();
            requestParams.put("goodsId", String.valueOf(id));
            requestParams.put("type", type);
            requestParams.put("pageNo", String.valueOf(pageNo));
            requestParams.put("pageSize", String.valueOf(pageSize));
            requestParams.put("sign", SignatureUtil.getSign(map));
            // The dialog is closed on every callback path: success, exception and failure.
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.parkson.com.cn/app/goods/getGoodsCommentsById.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if(!s.isEmpty()){
                            BaseModel baseModel = GsonUtil.stringToClass(BaseModel.class, s);
                            if (baseModel.getStatus() == 0) {
                                // Page 1 starts over: rows from an earlier tab or page are cleared
                                // before the new ones are added, and a fresh adapter is set.
                                if (pageNo == 1){
                                    mEvaluateMoreInfoList.clear();
                                    mEvaluateListInfo = GsonUtil.ObjToClass(EvaluateListInfo.class,baseModel.getValue());
                                    mEvaluateMoreInfoList.addAll(mEvaluateListInfo.getData());
                                    handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();

                                }else {
                                    // Later pages append to the same list, so the existing adapter
                                    // only needs notifying.
                                    mEvaluateListInfo = GsonUtil.ObjToClass(EvaluateListInfo.class,baseModel.getValue());
                                    mEvaluateMoreInfoList.addAll(mEvaluateListInfo.getData());
                                    handler.obtainMessage(FRESH_SUCCESS).sendToTarget();
                                }
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // Any parsing failure only closes the dialog; no message is shown and
                        // pageNo keeps its raised value.
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    // Undoes the increment made before a next-page request, so the same page is
                    // asked for on the next scroll; page 1 never drops below 1.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            // Without a connection nothing is requested and pageNo is left as the caller set it,
            // so a scroll increment is not undone.
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // load the next page once the whole loaded list has been scrolled through
        if (mLastItem == mEvaluateMoreInfoList.size() && scrollState == SCROLL_STATE_IDLE){
            // Example: with 20 rows loaded, first visible 12 and 8 visible give mLastItem 20. Once
            // scrolling stops, page 2 is fetched if the server reported more than one page;
            // otherwise the all-loaded toast shows.
            if (pageNo < mEvaluateListInfo.getTotalPage()){
                pageNo++;
                getMoreEvaluate();
            }else {
                LogUtil.showTost(R.string.refresh_all);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The sum of the first visible index and the visible count equals the list size exactly
        // when the last loaded row is on screen.
        mLastItem = (firstVisibleItem + visibleItemCount);
    }
}
