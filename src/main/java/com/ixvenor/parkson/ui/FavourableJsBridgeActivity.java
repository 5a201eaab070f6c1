/*
 * Shows a promotion's detail screen. It reads the promotion id from the launching intent, fetches
 * the promotion from the server page by page, renders its introduction in a bridged web view and
 * lists its goods in a grid inside a pull-to-load scroll view. onCreate builds the views before
 * the request, since the response handler writes into them. Each load-more gesture raises
 * pageNumber and repeats the request, and each successful page is appended to allList, so the grid
 * keeps every page fetched. Links tapped in the web page come back through the "submitFromWeb"
 * bridge handler, which parses the URL path and opens the goods detail, virtual card detail or
 * main screen.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.JsBridgeUrl;
import com.ixvenor.parkson.POJO.PromotionDetailBean;
import com.ixvenor.parkson.POJO.PromotionGoods;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.VcardDetailActivity;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.adapter.goodsList.PromotionGoodsListAdapter;
import com.ixvenor.parkson.adapter.main.ImagePagerAdapter;
import com.ixvenor.parkson.info.fragmentMain.BannerInfo;
import com.ixvenor.parkson.jsbridge.BridgeHandler;
import com.ixvenor.parkson.jsbridge.BridgeWebView;
import com.ixvenor.parkson.jsbridge.CallBackFunction;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.ListViewForScrollView;
import com.ixvenor.parkson.view.MyGridView;
import com.ixvenor.parkson.view.pulltorefreshview.XScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the back button and as the scroll view's listener for
 * load-more gestures.
 */
public class FavourableJsBridgeActivity extends BaseActivity implements
        View.OnClickListener, XScrollView.IXScrollViewListener {

    /**
     * Set to this activity in initView, before any other use; it inflates the content, runs
     * requests and starts other activities, including from inside the bridge handler.
     */
    private Context context;
    private ImageView[] imageViews;
    /**
     * Promotion id from the "ActId" extra. It stays 0 when the intent has no extras, and it goes
     * into both the request URL and the signed parameters.
     */
    private int actId;
    private XScrollView mScrollView;
    private BridgeWebView mHtmlWebview;
    private MyGridView mGoodsGridview;
    private ListViewForScrollView mActivityGoodsListview;
    private RelativeLayout mBackRelativeLayout;
    /**
     * Last parsed promotion response. initWebView reads its page-url flag from here, so this must
     * be assigned before that call.
     */
    private PromotionDetailBean bean;
    private LinearLayout mIindicatorLy;
    private PromotionGoodsListAdapter goodsListAdapter;
    /**
     * Goods from every page loaded so far. It is created on the first non-empty page and only
     * appended to afterwards, and the grid adapter holds this same list.
     */
    private List<PromotionGoods> allList;
    /**
     * Wrapper around the goods grid, hidden only when no goods have been loaded at all.
     */
    private LinearLayout goodsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourable_detail);
        initView();
        // initData starts the network request, so the views its response fills must already exist.
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actId = bundle.getInt("ActId", 0);
        }
        getGoodList();
    }

    /**
     * Loads a URL and registers a bridge handler that keeps the trailing slash when cutting the
     * path. For ".../mobile/goods/view/12.jhtml", tempUrl is "/mobile/goods/view/" and the goods
     * id is 12; the vcard path is matched but opens nothing.
     */
    private void initLoadUrl(String url) {
        mHtmlWebview.loadUrl(url);
        mHtmlWebview.registerHandler("submitFromWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JsBridgeUrl bean = GsonUtil.changeGsonToBean(data,
                        JsBridgeUrl.class);

                String url = bean.getUrl();
                if (!HelpUtil.isEmpty(url)) {
                    int pos1 = url.indexOf("/mobile");
                    int pos2 = url.lastIndexOf("/");
                    String tempUrl = url.substring(pos1, pos2 + 1);
                    if (tempUrl.equals("/mobile/goods/view/")) {
                        int goodsId = Integer.parseInt(url.substring(pos2 + 1,
                                url.length()).replace(".jhtml", ""));
                        Intent intent = new Intent(context,
                                GoodsDetailActivity.class);
                        intent.putExtra("Id", goodsId);
                        context.startActivity(intent);
                    } else if (tempUrl.equals("/mobile/goods/view/vcard/")) {
                    }
                }
            }
        });
    }

    private void initView() {
        context = this;
        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        mBackRelativeLayout.setOnClickListener(this);
        mScrollView = (XScrollView) findViewById(R.id.scroll_view);
        // Only pull-up loading is active, and only by gesture, which leads to onLoadMore.
        mScrollView.setIsPullRefresh(false);
        mScrollView.setPullRefreshEnable(false);
        mScrollView.setPullLoadEnable(true);
        mScrollView.setAutoLoadEnable(false);
        mScrollView.setIXScrollViewListener(this);

        // Inflated with no parent and handed to the scroll view by setView below, so its child
        // views are looked up on content rather than on the activity.
        View content = LayoutInflater.from(context).inflate(
                R.layout.include_favourable_jsbridge_detail, null);
        if (content != null) {
            mGoodsGridview = (MyGridView) content
                    .findViewById(R.id.activity_goods_gridview);
            mViewPager = (ViewPager) content.findViewById(R.id.vp_activity);
            mIindicatorLy = (LinearLayout) content
                    .findViewById(R.id.ll_indicator_activity);
            mHtmlWebview = (BridgeWebView) content
                    .findViewById(R.id.html_webview);
            goodsLayout = (LinearLayout) content
                    .findViewById(R.id.goods_layout);
        }
        mScrollView.setView(content);
    }

    /**
     * Loads the promotion's external page when its page-url flag is set, otherwise renders Content
     * as HTML with no base URL; in both cases it then registers the link handler.
     */
    private void initWebView(String Content) {
        if (bean.getValue().getIsPageUrl()) {
            mHtmlWebview.loadUrl(bean.getValue().getPageUrl());// 外联页面
        } else {
            mHtmlWebview.loadDataWithBaseURL(null, Content, "text/html",
                    "UTF-8", null);// 富文本页面
        }
        checkJumpPage();
    }


    /**
     * Routes links that the page sends through the "submitFromWeb" bridge call. The data is JSON
     * mapped to JsBridgeUrl, and only its url is used.
     */
    private void checkJumpPage() {
        mHtmlWebview.registerHandler("submitFromWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JsBridgeUrl bean = GsonUtil.changeGsonToBean(data,
                        JsBridgeUrl.class);

                String url = bean.getUrl();
                if (!HelpUtil.isEmpty(url)) {
                    int pos1 = url.indexOf("/mobile");
                    int pos2 = url.lastIndexOf("/");
                    // Urls without "/mobile" before the last slash are ignored.
                    if (pos1 < 0 || pos2 < pos1) {
                        return;
                    }
                    // Path from "/mobile" up to, but not including, the last slash:
                    // ".../mobile/goods/view/123.jhtml" gives "/mobile/goods/view", and the tail
                    // "123.jhtml" becomes goods id 123.
                    String tempUrl = url.substring(pos1, pos2);
                    if (tempUrl.equals("/mobile/goods/view")) {
                        int goodsId;
                        // A tail that is not a whole number once ".jhtml" is removed ends the
                        // handler without navigating.
                        try {
                            goodsId = Integer.parseInt(url.substring(pos2 + 1,
                                    url.length()).replace(".jhtml", ""));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        Intent intent = new Intent(context,
                                GoodsDetailActivity.class);
                        intent.putExtra("Id", goodsId);
                        context.startActivity(intent);
                    } else if (tempUrl.equals("/mobile/goods/view/vcard")) {
                        int goodsId;
                        try {
                            goodsId = Integer.parseInt(url.substring(pos2 + 1,
                                    url.length()).replace(".jhtml", ""));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        Intent intent = new Intent(context,
                                VcardDetailActivity.class);
                        intent.putExtra("Id", goodsId);
                        context.startActivity(intent);
                    } else if (url.substring(pos1).equals("/mobile/index.jhtml")) {
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                    } else if (tempUrl.equals("/mobile/index.jhtml")) {
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    private List<BannerInfo> listBanner = new ArrayList<BannerInfo>();
    private ImagePagerAdapter imagePagerAdapter;
    private ViewPager mViewPager;
    private int imageCount = 0;
    private int pageIndex = 0;
    /**
     * 1-based page requested next. onLoadMore raises it before each request, and failures lower it
     * again so a retry asks for the same page.
     */
    private int pageNumber = 1;
    private int pageSize = 20;

    /**
     * Requests one page of the promotion, signed over id, pageNumber and pageSize, then updates
     * the web view, the goods grid and the load-more switch from the response.
     */
    private void getGoodList() {
        if (HttpUtil.haveInternet(context)) {
            // This map only feeds SignatureUtil.getSign; the same three values are sent again as
            // RequestParams.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", actId);
            map.put("pageNumber", String.valueOf(pageNumber));
            map.put("pageSize", String.valueOf(pageSize));
            RequestParams requestParams = new RequestParams();
            requestParams.put("id", "" + actId);
            requestParams.put("pageNumber", String.valueOf(pageNumber));
            requestParams.put("pageSize", String.valueOf(pageSize));
            requestParams.put("sign", SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(context);
            String url = "https://www.store.example//app/promotion/promotionDetail/"
                    + actId + ".jhtml";
            ParksonApplication.client.get(context, url, requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            try {
                                super.onSuccess(content);
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    bean = GsonUtil.changeGsonToBean(content,
                                            PromotionDetailBean.class);
                                    // Status 0 is success, 1 carries a server message to show, and
                                    // 2 shows the token string resource; any other code changes
                                    // nothing on screen.
                                    if (bean.getStatus() == 0) {// 成功

                                        // A null or empty introduction hides the web view, so
                                        // initWebView runs only when there is content.
                                        if (bean.getValue().getIntroduction() != null
                                                && !bean.getValue()
                                                .getIntroduction()
                                                .equals("")) {
                                            mHtmlWebview
                                                    .setVisibility(View.VISIBLE);
                                            initWebView(bean.getValue()
                                                    .getIntroduction());
                                        } else {
                                            mHtmlWebview
                                                    .setVisibility(View.GONE);
                                        }

                                        if (bean.getValue().getGoodsList() != null
                                                && bean.getValue()
                                                .getGoodsList().size() > 0) {
                                            goodsLayout.setVisibility(View.VISIBLE);
                                            List<PromotionGoods> lists = bean
                                                    .getValue().getGoodsList();
                                            if (allList == null) {
                                                allList = new ArrayList<PromotionGoods>();
                                            }
                                            for (int i = 0; i < lists.size(); i++) {
                                                allList.add(lists.get(i));
                                            }
                                            // The first page creates the adapter over allList.
                                            // Later pages only notify it, since appending has
                                            // already changed the list it holds.
                                            if (pageNumber == 1) {
                                                goodsListAdapter = new PromotionGoodsListAdapter(
                                                        context, allList);
                                                mGoodsGridview
                                                        .setAdapter(goodsListAdapter);
                                            } else {
                                                goodsListAdapter
                                                        .notifyDataSetChanged();
                                            }
                                            // Pull-up stays on while the server's total exceeds
                                            // what is held. With a total of 45 and pageSize 20,
                                            // the pages bring 20, 40, then 45 items, and the third
                                            // page turns it off.
                                            if (bean.getValue().getTotalCount() > allList
                                                    .size()) {
                                                mScrollView
                                                        .setPullLoadEnable(true);
                                            } else if (bean.getValue()
                                                    .getTotalCount() <= allList
                                                    .size()) {
                                                mScrollView
                                                        .setPullLoadEnable(false);
                                            }
                                        } else {

                                            // An empty page ends paging, but the grid stays
                                            // visible if earlier pages loaded goods.
                                            mScrollView.setPullLoadEnable(false);
                                            if (allList != null && allList.size() > 0) {
                                                goodsLayout.setVisibility(View.VISIBLE);
                                            } else {
                                                goodsLayout.setVisibility(View.GONE);
                                            }
                                        }

                                    } else if (bean.getStatus() == 1) {
                                        LogUtil.showTost(bean.getMessage());
                                    } else if (bean.getStatus() == 2) {
                                        LogUtil.showTost(R.string.http_token);
                                    }
                                }
                                // Stops both loading indicators after every parsed response,
                                // including error statuses.
                                onLoad();
                            } catch (Exception e) {
                                ProgressDialogUtil.dismissProgressDialog();
                                LogUtil.showTost(R.string.http_error);
                                onLoad();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            // Undoes the increment from onLoadMore so the next pull requests the
                            // failed page again; page 1 never drops below 1.
                            if (pageNumber > 1) {
                                pageNumber--;
                            }
                            ProgressDialogUtil.dismissProgressDialog();
                            LogUtil.showTost(R.string.http_error);
                            onLoad();
                        }
                    });
        } else {
            // Without a connection no request is sent, and the page number is rolled back the same
            // way.
            if (pageNumber > 1) {
                pageNumber--;
            }
            LogUtil.showTost(R.string.http_no_net);
        }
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
     * Empty because initView switches pull-to-refresh off.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Called by the scroll view on a pull-up. It moves to the next page and fetches it, and the
     * result is appended to allList.
     */
    @Override
    public void onLoadMore() {
        pageNumber++;
        getGoodList();

    }

    /**
     * Ends both the refresh and the load-more states of the scroll view so it can be pulled again.
     */
    private void onLoad() {
        mScrollView.stopRefresh();
        mScrollView.stopLoadMore();
    }
}
