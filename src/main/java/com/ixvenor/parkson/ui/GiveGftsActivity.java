/*
 * Lists the gifts the signed-in member has given, fetched page by page into a pull-to-load list
 * with an empty-state layout. initData posts the member id and page number with a signature. Each
 * successful page is appended to allList, and a new adapter is then built over the whole list.
 * Because setAdapter resets the scroll position, the list is moved back to the item that was last
 * visible when scrolling stopped. onLoadMore raises pageNumber before each further request, and
 * every failure path lowers it again.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.GiveGifts;
import com.ixvenor.parkson.POJO.GiveGiftsBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.pulltorefreshview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own load-more callbacks; clicks go to onClick, which falls back to BaseActivity for
 * anything but the back button.
 */
public class GiveGftsActivity extends BaseActivity implements XListView.IXListViewListener {

    private Context context;
    private RelativeLayout mBackRl;
    private TextView mTitleTv;

    /**
     * Last parsed response, replaced on every successful request.
     */
    private GiveGiftsBean baseModel;
    private Gson gson = new Gson();
    private CommonAdapter<GiveGifts> messageAdapter;
    private XListView messageListView;

    private LinearLayout layout;
    /**
     * Last visible list position, captured when scrolling comes to rest and used to restore the
     * view after the adapter is replaced.
     */
    private int mLastItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_gifts);
        initView();
        initData();
    }

    private void initView() {
        context = this;
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mBackRl.setOnClickListener(this);

        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setTypeface(ParksonApplication.typeface);


        messageListView = (XListView) findViewById(R.id.message_listview);
        messageListView.setPullRefreshEnable(false);// 不允许下拉
        messageListView.setPullLoadEnable(true);// 允许上拉
        messageListView.setAutoLoadEnable(false);// 不允许自动加载更多数据
        messageListView.setXListViewListener(this);
        layout = (LinearLayout) findViewById(R.id.layout);
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Recording only on idle keeps the value from changing on every scroll frame, so
                // it holds the position the user stopped at before pulling up.
                if (scrollState == SCROLL_STATE_IDLE) {
                    mLastItem = messageListView.getLastVisiblePosition();

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Sends the request for pageNumber. memberId and page are signed through the map and then sent
     * again, with the signature, as post parameters.
     */
    private void initData() {
        if (HttpUtil.haveInternet(this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The member info is read twice, once for the signed map and once for the parameters,
            // so both reads must return the same user id for the signature to match.
            map.put("memberId", MemberUtil.getMemberInfo(this).getUserId());
            map.put("page", String.valueOf(pageNumber));
            RequestParams requestParams = new RequestParams();
            requestParams.put("memberId", MemberUtil.getMemberInfo(this).getUserId());
            requestParams.put("page", String.valueOf(pageNumber));
            requestParams.put("sign", SignatureUtil.getSign(map));

            ProgressDialogUtil.showProgressDialog(this);
            ParksonApplication.client.post(this,
                    "https://www.store.example//app/member/myAnchorGift/list.jhtml", requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            try {
                                super.onSuccess(content);
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    baseModel = GsonUtil.changeGsonToBean(content, GiveGiftsBean.class);
                                    // 0 is success, 1 shows the server's message and 2 shows the
                                    // token string resource.
                                    if (baseModel.getStatus() == 0) {

                                        // A non-empty page shows the list and hides the
                                        // empty-state layout.
                                        if (baseModel.getValue().getGiftList() != null && baseModel.getValue().getGiftList().size() > 0) {
                                            messageListView.setVisibility(View.VISIBLE);
                                            layout.setVisibility(View.GONE);
                                            List<GiveGifts> lists = baseModel.getValue().getGiftList();
                                            if (allList == null) {
                                                allList = new ArrayList<GiveGifts>();
                                            }

                                            for (int i = 0; i < lists.size(); i++) {
                                                allList.add(lists.get(i));
                                            }
                                            // A fresh adapter over the accumulated list is built
                                            // for each page, so all earlier pages are rebound as
                                            // well.
                                            messageAdapter = new CommonAdapter<GiveGifts>(GiveGftsActivity.this, allList, R.layout.item_give_gifts) {
                                                @Override
                                                public void convert(ViewHolder helper, GiveGifts item, int position) {
                                                    // Each row shows the anchor name after a fixed
                                                    // label, the gift name, the price after a yen sign,
                                                    // the giving time and the image.
                                                    helper.setText(R.id.anchor_name, "已赠主播:" + item.getAnchorName());
                                                    helper.setText(R.id.gifts_name_tv, item.getName());
                                                    helper.setText(R.id.goods_price_tv, "\u00A5" + HelpUtil.convert2dot(item.getPrice()));
                                                    helper.setText(R.id.date, item.getGivingTime());
                                                    if (!HelpUtil.isEmpty(item.getImage())) {
                                                        ParksonApplication.imageLoader.displayImage(item.getImage(), (ImageView) helper.getView(R.id.gifts_goods_iv), ParksonApplication.options);
                                                    } else {
                                                        ParksonApplication.imageLoader.displayImage("", (ImageView) helper.getView(R.id.gifts_goods_iv), ParksonApplication.options);
                                                    }
                                                }
                                            };
                                            messageListView.setAdapter(messageAdapter);
                                            // Restores the position saved by the scroll listener.
                                            // For example, with 20 items and mLastItem 19, the
                                            // list reopens at row 19 instead of the top.
                                            if (mLastItem <= allList.size()) {
                                                messageListView.setSelection(mLastItem);
                                            }

                                            // 设置总页面
                                            if (baseModel.getValue().getTotalNum() > allList.size()) {
                                                // Reached while totalNum exceeds the items held.
                                                // With totalNum 30, pulling stays enabled after 20
                                                // items, and after 30 the branch below disables it.
                                                messageListView.setPullLoadEnable(true);
                                            } else if (baseModel.getValue().getTotalNum() <= allList.size()) {
                                                messageListView.setPullLoadEnable(false);
                                            }
                                        } else {
                                            // An empty page keeps earlier results visible; the
                                            // empty-state layout appears only when nothing was
                                            // ever loaded.
                                            if (allList != null && allList.size() > 0) {
                                                messageListView.setVisibility(View.VISIBLE);
                                                layout.setVisibility(View.GONE);
                                            } else {
                                                messageListView.setVisibility(View.GONE);
                                                layout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else if (baseModel.getStatus() == 1) {
                                        LogUtil.showTost(baseModel.getMessage());
                                    } else if (baseModel.getStatus() == 2) {
                                        LogUtil.showTost(R.string.http_token);
                                    }
                                }
                                // Stops the list's loading indicators after any parsed response.
                                onLoad();
                            } catch (Exception e) {
                                ProgressDialogUtil.dismissProgressDialog();
                                LogUtil.showTost(R.string.http_error);
                                // Rolls back the page raised by onLoadMore so a later pull asks
                                // for the same page; the first page stays at 1.
                                if (pageNumber > 1) {
                                    pageNumber -= 1;
                                }
                                onLoad();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            ProgressDialogUtil.dismissProgressDialog();
                            LogUtil.showTost(R.string.http_error);
                            if (pageNumber > 1) {
                                pageNumber -= 1;
                            }
                            onLoad();
                        }
                    });
        } else {
            // Without a connection nothing is sent; the page is rolled back and the indicators
            // stopped, as on failure.
            LogUtil.showTost(R.string.http_no_net);
            if (pageNumber > 1) {
                pageNumber -= 1;
            }
            onLoad();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;

            default:
                // Every click other than back goes to BaseActivity's handler.
                super.onClick(v);
                break;
        }
    }

    private List<GiveGifts> allList;
    /**
     * 1-based page number, sent as "page" and signed.
     */
    private int pageNumber = 1;
    private int pageSize = 20;

    /**
     * Empty because pull-down refresh is disabled in initView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Advances to the next page; initData appends its result to allList.
        pageNumber += 1;
        initData();
    }

    /**
     * Ends both loading states so the list can be pulled again.
     */
    private void onLoad() {
        messageListView.stopRefresh();
        messageListView.stopLoadMore();
    }
}
