/*
 * Shows the detail of one marketing promotion: an HTML introduction in a WebView and a paged grid
 * of its goods. onCreate builds the views, then initData reads the promotion id from the intent
 * and calls getGoodList for page 1. Each response appends its goods to allList, and load-more
 * stays enabled only while the server's total count is larger than what has been collected.
 * onLoadMore moves pageNumber forward before fetching, and every failure path moves it back, so
 * the next pull asks for the same page again. Every outcome of getGoodList ends in onLoad, which
 * stops the scroll view's loading indicators.
 */
package com.ixvenor.parkson.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.PromotionDetailBean;
import com.ixvenor.parkson.POJO.PromotionGoods;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.goodsList.PromotionGoodsListAdapter;
import com.ixvenor.parkson.adapter.main.ImagePagerAdapter;
import com.ixvenor.parkson.info.fragmentMain.BannerInfo;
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
 * 营销活动详情
 */
public class FavourableActivity2 extends BaseActivity implements View.OnClickListener, XScrollView.IXScrollViewListener {
    private Context context;
    private ViewPager mViewPager;   // 图片
    private MyGridView mGoodsGridview;
    private ListViewForScrollView mActivityGoodsListview;
    private WebView mHtmlWebview;   // Webview
    /**
     * Goods gathered from every page loaded so far; created on the first page that returns goods
     * and only ever appended to.
     */
    private List<PromotionGoods> allList;
    /**
     * Built once on page 1 over allList; later pages only notify it.
     */
    private PromotionGoodsListAdapter goodsListAdapter;

    private List<BannerInfo> listBanner = new ArrayList<>();
    private ImagePagerAdapter imagePagerAdapter;
    private ImageView[] imageViews;
    private int imageCount = 0;
    private LinearLayout mIindicatorLy, goodsLayout;
    private int pageIndex = 0;
    /**
     * pageNumber is 1-based and is the page being requested; pageSize is sent with each request
     * and is never changed.
     */
    private int pageNumber = 1, pageSize = 20;
    /**
     * Stays 0 when the intent has no extras, and is still sent in the request.
     */
    private int actId;

    private RelativeLayout mBackRelativeLayout;
    private XScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourable_detail);
        initView();
        initData();
    }


    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actId = bundle.getInt("ActId", 0);
        }
        getGoodList();
    }

    private void initView() {
        context = this;

        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        mBackRelativeLayout.setOnClickListener(this);

        mScrollView = (XScrollView) findViewById(R.id.scroll_view);
        // Only the load-more gesture is switched on, which is why onRefresh is left empty.
        mScrollView.setIsPullRefresh(false);
        mScrollView.setPullRefreshEnable(false);
        mScrollView.setPullLoadEnable(true);
        mScrollView.setAutoLoadEnable(false);
        mScrollView.setIXScrollViewListener(this);

        // The detail layout is inflated without a parent and handed to the scroll view, so its
        // children are looked up on this inflated view rather than with the activity's
        // findViewById.
        View content = LayoutInflater.from(context).inflate(R.layout.include_favourable_detail, null);
        if (content!=null){
            mGoodsGridview = (MyGridView) content.findViewById(R.id.activity_goods_gridview);
            mViewPager = (ViewPager) content.findViewById(R.id.vp_activity);
            mIindicatorLy = (LinearLayout) content.findViewById(R.id.ll_indicator_activity);
            mHtmlWebview = (WebView) content.findViewById(R.id.html_webview);
            goodsLayout = (LinearLayout) content.findViewById(R.id.goods_layout);
        }
        mScrollView.setView(content);

    }

    /**
     * The argument is HTML markup, not an address: it goes to loadDataWithBaseURL as the page data
     * with no base URL.
     */
    private void initWebView(String url) {
        WebSettings webSettings = mHtmlWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8"); //设置默认为utf-8
        webSettings.setBuiltInZoomControls(true);       //设置内置缩放控件
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);       //将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true);  //缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mHtmlWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The progress dialog opened here is closed by onPageFinished below.
        ProgressDialogUtil.showProgressDialog(context);
        mHtmlWebview.loadDataWithBaseURL(null, url, "text/html","UTF-8",null);
        mHtmlWebview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view,
                                       String url) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }


    private void getGoodList() {
        if (HttpUtil.haveInternet(context)) {
            // maps holds the same id, pageNumber and pageSize as params, and is used only to
            // compute the sign value, so the signature never covers itself.
            Map<String, Object> maps = new HashMap<>();
            maps.put("id", actId);
            maps.put("pageNumber", String.valueOf(pageNumber));
            maps.put("pageSize", String.valueOf(pageSize));
            RequestParams params = new RequestParams();
            params.put("id", "" + actId);
            params.put("pageNumber", String.valueOf(pageNumber));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("sign", SignatureUtil.getSign(maps));
            ProgressDialogUtil.showProgressDialog(context);
            // The promotion id appears both in the path and as the id query parameter.
            String url = "https://www.mall.example//app/promotion/promotionDetail/" + actId +".jhtml";
            ParksonApplication.client.get(context, url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String string) {
                    try {
                        super.onSuccess(string);
                        ProgressDialogUtil.dismissProgressDialog();

                        // An empty body skips parsing but still falls through to onLoad.
                        if (!string.isEmpty()) {
                            PromotionDetailBean bean = GsonUtil.changeGsonToBean(string, PromotionDetailBean.class);
                            // Status 0 renders the data, 1 shows the server's message, 2 shows the
                            // token-expired string; any other status is ignored apart from onLoad.
                            if (bean.getStatus() == 0) {//成功
                                // The WebView is hidden when the introduction is null or empty, so
                                // no blank page area is shown.
                                if (bean.getValue().getIntroduction() != null && !bean.getValue().getIntroduction().equals("")) {
                                    mHtmlWebview.setVisibility(View.VISIBLE);
                                    initWebView(bean.getValue().getIntroduction());
                                } else {
                                    mHtmlWebview.setVisibility(View.GONE);
                                }

                                if (bean.getValue().getGoodsList() != null && bean.getValue().getGoodsList().size() > 0) {
                                    goodsLayout.setVisibility(View.VISIBLE);
                                    List<PromotionGoods> lists = bean.getValue().getGoodsList();
                                    if (allList == null) {
                                        allList = new ArrayList<>();
                                    }
                                    for (int i = 0; i < lists.size(); i++) {
                                        allList.add(lists.get(i));
                                    }
                                    // Page 1 creates the adapter over allList; later pages have
                                    // already appended to allList, so only a notify is needed.
                                    if(pageNumber ==1){
                                        goodsListAdapter = new PromotionGoodsListAdapter(context, allList);//加载GrideView
                                        mGoodsGridview.setAdapter(goodsListAdapter);
                                    }else{
                                        goodsListAdapter.notifyDataSetChanged();
                                    }

                                    // Example: totalCount 45 with pageSize 20 gives 20 items after
                                    // page 1 and 40 after page 2, so load-more stays on; page 3
                                    // brings allList to 45 and switches it off.
                                    if (bean.getValue().getTotalCount() > allList.size()) {
                                        mScrollView.setPullLoadEnable(true);
                                    } else if (bean.getValue().getTotalCount() <= allList.size()) {
                                        mScrollView.setPullLoadEnable(false);
                                    }

                                } else {
                                    // A page with no goods ends paging; the goods section stays
                                    // visible if earlier pages filled it.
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
                                LogUtil.showTost(R.string.http_token);//token过期要求重新登录
                            }
                        }
                        onLoad();
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        e.printStackTrace();
                        LogUtil.showTost(R.string.http_error);//网路不稳定请稍后再试
                        // Undoes the increment from onLoadMore, e.g. a failing page 3 sets
                        // pageNumber back to 2 so the next pull retries page 3; page 1 is never
                        // decremented.
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                        onLoad();
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);//网路不稳定请稍后再试
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    onLoad();
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);//网络没有连接哦
            // Same rollback as on failure, so going offline never skips a page.
            if (pageNumber > 1) {
                pageNumber--;
            }
            onLoad();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_rl://返回键
                FavourableActivity2.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request; getGoodList moves it back if the request
        // fails.
        pageNumber++;
        getGoodList();
    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        // Both indicators are stopped whatever was running, so a single helper serves every
        // outcome.
        mScrollView.stopRefresh();
        mScrollView.stopLoadMore();
    }
}
