/*
 * Shows the detail screen of one promotion, whose id arrives as the "ActId" extra: an optional
 * HTML introduction in a bridge web view, followed by a paged grid of the promotion's goods with
 * sort tabs and a category/price filter panel. getGoodList is the only path to the server. Each
 * sort tap, filter confirmation and pull-up load first changes the shared paging, sort and filter
 * fields, then calls it. Its success callback fills the web view, builds the filter lists on the
 * first load and appends goods to the accumulated list. Links tapped in the web view return
 * through the "submitFromWeb" bridge handler and are routed to other screens by path, while filter
 * adapters report choices through the handler field.
 */
package com.ixvenor.parkson.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.JsBridgeUrl;
import com.ixvenor.parkson.POJO.PromotionDetail;
import com.ixvenor.parkson.POJO.PromotionDetailBean;
import com.ixvenor.parkson.POJO.PromotionGoods;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.goods.BrandGoodsListActivity;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.TypeGoodsListActivity;
import com.ixvenor.parkson.activity.goods.VcardDetailActivity;
import com.ixvenor.parkson.adapter.goodsList.GoodsPriceAdapter;
import com.ixvenor.parkson.adapter.goodsList.GoodsbrandAdapter;
import com.ixvenor.parkson.adapter.goodsList.PromotionGoodsListAdapter;
import com.ixvenor.parkson.adapter.goodsList.PromotionTypeAdapter;
import com.ixvenor.parkson.adapter.main.ImagePagerAdapter;
import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.info.fragmentMain.BannerInfo;
import com.ixvenor.parkson.info.goodsList.BrandInfo;
import com.ixvenor.parkson.info.goodsList.CategoryInfo;
import com.ixvenor.parkson.info.goodsList.FiltrateGoodsInfo;
import com.ixvenor.parkson.info.goodsList.PriceRangeInfo;
import com.ixvenor.parkson.jsbridge.BridgeHandler;
import com.ixvenor.parkson.jsbridge.BridgeWebView;
import com.ixvenor.parkson.jsbridge.CallBackFunction;
import com.ixvenor.parkson.ui.PromotionActiveActivity;
import com.ixvenor.parkson.ui.QJVideoDetailActivity;
import com.ixvenor.parkson.ui.ShiPinActivity;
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
 * Acts as its own click listener for every clickable view and as the scroll view's listener, so
 * onClick switches on the view id and onLoadMore drives paging.
 */
public class FavourableActivity extends BaseActivity implements View.OnClickListener, XScrollView.IXScrollViewListener {

    /**
     * Values of Message.what sent by the filter adapters to handler; handler acts on TYPE_CHECK
     * and PRICE_CHECK, and any other value falls to its empty default branch.
     */
    public static final int TYPE_CHECK = 0;
    public static final int BRAND_CHECK = 1;
    public static final int PRICE_CHECK = 2;
    public static final int REQUEST_FILTRATE = 3;

    private RelativeLayout mBackRelativeLayout;
    private TextView mResetTextView, mSureTextView;

    private MyGridView mGoodsGridview;
    private List<BannerInfo> listBanner = new ArrayList<BannerInfo>();
    private ImagePagerAdapter imagePagerAdapter;

    private ViewPager mViewPager;
    private LinearLayout mIindicatorLy;
    private ImageView[] imageViews;

    /**
     * Set to this activity in initView and used as the Context for views, adapters, dialogs and
     * intents, so initView must run before any request.
     */
    private Context context;
    private int imageCount = 0;
    private int pageIndex = 0;//banner索引

    /**
     * Read from the "ActId" extra, 0 when the extras are absent; it forms the last path segment of
     * the detail request URL.
     */
    private int actId;//促销ID
    /**
     * Latest parsed response; initWebView reads its page URL flag and URL, so it must be assigned
     * before initWebView runs.
     */
    private PromotionDetailBean bean;
    /**
     * Goods from every page loaded under the current sort and filter; null means the next response
     * starts a fresh list, which is how sort and filter changes discard old results.
     */
    private List<PromotionGoods> allList;
    private PromotionGoodsListAdapter goodsListAdapter;
    /**
     * 1-based page requested next: onLoadMore raises it, a failed request lowers it again, and
     * sort or filter changes put it back to 1.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    /**
     * Sent as orderType: empty for the server's default order, otherwise one of priceAsc,
     * priceDesc, salesAsc or salesDesc as set by the sort tabs.
     */
    private String orderBy = "";
    private int page = 1;
    /**
     * Value part of the first response; its category and price lists receive an extra first entry
     * before being copied into mCategoryList and mPriceRange.
     */
    private PromotionDetail mGoodsListInfo;// 商品列表信息
    private List<CategoryInfo> mCategoryList;
    private List<PriceRangeInfo> mPriceRange;

    private GestureDetector mGestureDetector;
    private XScrollView mScrollView;
    private BridgeWebView mHtmlWebview;
    private LinearLayout mEmptyLinearLayout, goodsLayout;
    private RelativeLayout mPriceRelativeLayout, mSalesRelativeLayout, mFiltrateRelativeLayout;
    private TextView mPriceTv, mSalesTv, mFiltrateTv;
    private ListViewForScrollView mActivityGoodsListview;

    private Drawable mDownDrawable, mUpDrawable, mFiltrateDrawable;

    /**
     * Filter state chosen through handler. Only priceRangeId and productCategoryName go into the
     * request, and an empty string for either means no restriction.
     */
    private int goodsCategoryId = 0;
    private int startPrice = 0;
    private int lastPrice = 0;
    private String priceRangeId = "";
    private String productCategoryName = "";
    /**
     * Category id that goodsCategoryId falls back to when the inserted first entry is chosen or
     * the filter is reset.
     */
    private int IntentgoodsCategoryId = 0;

    //筛选控件
    private TextView mFiltrateTypeTv, mFiltrateBrandTv, mFiltratePriceTv;
    private PromotionTypeAdapter mGoodsTypeAdapter;
    private GoodsbrandAdapter mGoodsbrandAdapter;
    private GoodsPriceAdapter mGoodsPriceAdapter;

    /**
     * Filter panel; it is shown in place of the scroll view while filtering, and sure_tv or a sort
     * tap swaps them back.
     */
    private RelativeLayout mFiltrateAllViewRelativeLayout;
    private ListView mFiltrateListview;
    private List<FiltrateGoodsInfo> mFiltrateGoodsInfoList;
    private List<BrandInfo> mBrandList;

    private boolean isClickFiltrate = false;
    private boolean isClickPrice = false;
    private boolean isClickSales = false;
    /**
     * Becomes true once the filter tab is tapped; from then on responses no longer rebuild the
     * filter lists, so the user's marks survive reloads.
     */
    private boolean isSearch = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourable_detail);

        // initView runs first because it sets context and finds the views that getGoodList and its
        // callback use.
        initView();
        initData();
    }

    private void initData() {
        // Without extras actId stays 0 and the request is still sent with that id.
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
        mScrollView.setIsPullRefresh(false);
        // Only pull-up loading is enabled and it is not automatic, so onLoadMore runs when the
        // user pulls past the end of the goods.
        mScrollView.setPullRefreshEnable(false);// 禁止下拉刷新
        mScrollView.setPullLoadEnable(true);    // 允许上拉
        mScrollView.setAutoLoadEnable(false);
        mScrollView.setIXScrollViewListener(this);

        // Handed to the web view below; GestureListener uses it to tell the scroll view whether to
        // intercept.
        mGestureDetector = new GestureDetector(context,
                new GestureListener());

        mFiltrateAllViewRelativeLayout = (RelativeLayout) findViewById(R.id.filtrate_all_view);
        mResetTextView = (TextView) findViewById(R.id.reset_tv);
        mSureTextView = (TextView) findViewById(R.id.sure_tv);
        mFiltrateListview = (ListView) findViewById(R.id.filtrate_listview);
        mFiltrateTypeTv = (TextView) findViewById(R.id.filtrate_type_tv);
        mFiltrateBrandTv = (TextView) findViewById(R.id.filtrate_brand_tv);
        mFiltratePriceTv = (TextView) findViewById(R.id.filtrate_price_tv);

        mResetTextView.setTypeface(ParksonApplication.typeface);
        mSureTextView.setTypeface(ParksonApplication.typeface);

        mFiltrateTypeTv.setOnClickListener(this);
        mFiltrateBrandTv.setOnClickListener(this);
        mFiltratePriceTv.setOnClickListener(this);
        mResetTextView.setOnClickListener(this);
        mSureTextView.setOnClickListener(this);

        // The scrolling content is inflated apart from the activity layout and passed to the
        // scroll view by setView, so its children are looked up on content rather than through the
        // activity.
        View content = LayoutInflater.from(context).inflate(R.layout.include_favourable_detail, null);
        if (content != null) {
            mGoodsGridview = (MyGridView) content.findViewById(R.id.activity_goods_gridview);

            mViewPager = (ViewPager) content.findViewById(R.id.vp_activity);
            mIindicatorLy = (LinearLayout) content.findViewById(R.id.ll_indicator_activity);
            mHtmlWebview = (BridgeWebView) content.findViewById(R.id.html_webview);
            goodsLayout = (LinearLayout) content.findViewById(R.id.goods_layout);
            mHtmlWebview.setGestureDetector(mGestureDetector);

            mEmptyLinearLayout = (LinearLayout) content.findViewById(R.id.goods_empty);

            mPriceRelativeLayout = (RelativeLayout) content.findViewById(R.id.price_layout);
            mSalesRelativeLayout = (RelativeLayout) content.findViewById(R.id.sales_layout);
            mFiltrateRelativeLayout = (RelativeLayout) content.findViewById(R.id.filtrate_layout);
            mPriceTv = (TextView) content.findViewById(R.id.price_tv);
            mSalesTv = (TextView) content.findViewById(R.id.sales_tv);
            mFiltrateTv = (TextView) content.findViewById(R.id.filtrate_tv);

            mPriceTv.setTypeface(ParksonApplication.typeface);
            mSalesTv.setTypeface(ParksonApplication.typeface);
            mFiltrateTv.setTypeface(ParksonApplication.typeface);

            // setBounds is needed because the sort tabs use setCompoundDrawables, which draws a
            // drawable at its current bounds; without bounds the arrows would have zero size.
            mDownDrawable = getResources().getDrawable(R.mipmap.goods_list_down);
            mDownDrawable.setBounds(0, 0, mDownDrawable.getMinimumWidth(), mDownDrawable.getMinimumHeight());
            mUpDrawable = getResources().getDrawable(R.mipmap.goods_list_up);
            mUpDrawable.setBounds(0, 0, mUpDrawable.getMinimumWidth(), mUpDrawable.getMinimumHeight());
            mFiltrateDrawable = getResources().getDrawable(R.mipmap.filtrate_down);
            mFiltrateDrawable.setBounds(0, 0, mFiltrateDrawable.getMinimumWidth(), mFiltrateDrawable.getMinimumHeight());

            mPriceRelativeLayout.setOnClickListener(this);
            mSalesRelativeLayout.setOnClickListener(this);
            mFiltrateRelativeLayout.setOnClickListener(this);

        }

        mScrollView.setView(content);
    }

    /**
     * When the response flags the introduction as a link, the page URL is loaded and content is
     * ignored; otherwise content is rendered as an HTML string with no base URL. The bridge
     * handlers are registered after the load call, on every call.
     */
    private void initWebView(String content) {
        if (bean.getValue().getIsPageUrl()) { //false:内容不是链接(直接显示内容)     true:内容是链接（加载链接）
            mHtmlWebview.loadUrl(bean.getValue().getPageUrl());
        } else {
            mHtmlWebview.loadDataWithBaseURL(null, content,
                    "text/html", "UTF-8", null);
        }

        checkJumpPage();
    }

    private void checkJumpPage() {
        // Receives JSON with a url field from the page and picks a screen from the path between
        // "/mobile" and the last slash. Example: "…/mobile/goods/view/123.jhtml" gives tempUrl
        // "/mobile/goods/view" and id 123. An empty url, a url without "/mobile" or a path
        // matching no branch opens nothing.
        mHtmlWebview.registerHandler("submitFromWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JsBridgeUrl bean = GsonUtil.changeGsonToBean(data, JsBridgeUrl.class);
                String url = bean.getUrl();

                if (!HelpUtil.isEmpty(url)) {

                    // pos1 is the first "/mobile" and pos2 the last slash; the slash of "/mobile"
                    // itself counts, so pos2 is never before pos1 and the substring below is
                    // always valid.
                    int pos1 = url.indexOf("/mobile");
                    if (pos1 == -1) {
                        return;
                    }
                    int pos2 = url.lastIndexOf("/");

                    String tempUrl = url.substring(pos1, pos2);

                    if (tempUrl.equals("/mobile/goods/view")) {
                        // The last path segment, minus ".jhtml", must be a plain integer. For
                        // example, "123.jhtml" gives 123; anything else is ignored.
                        int goodsId;
                        try {
                            goodsId = Integer.parseInt(url.substring(pos2 + 1, url.length()).replace(".jhtml", ""));
                        } catch (NumberFormatException e) {
                            return;
                        }

                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        intent.putExtra("Id", goodsId);
                        context.startActivity(intent);

                    } else if (tempUrl.equals("/mobile/goods/view/vcard")) {
                        int goodsId;
                        try {
                            goodsId = Integer.parseInt(url.substring(pos2 + 1, url.length()).replace(".jhtml", ""));
                        } catch (NumberFormatException e) {
                            return;
                        }

                        Intent intent = new Intent(context, VcardDetailActivity.class);
                        intent.putExtra("Id", goodsId);
                        context.startActivity(intent);

                    } else if (tempUrl.equals("/mobile/goods/template")) {
                        if (url.lastIndexOf(".jhtml") != (-1)) {
                            int pos3 = url.lastIndexOf(".jhtml");
                            // pos1 + 8 skips "/mobile/" (8 characters), so
                            // "…/mobile/goods/template/abc.jhtml" passes "goods/template/abc" as
                            // list_url.
                            String listUrl = url.substring(pos1 + 8, pos3);

                            Intent intent = new Intent(context,
                                    TypeGoodsListActivity.class);
                            intent.putExtra("list_url",listUrl);
                            intent.putExtra("name", "商品列表");
                            context.startActivity(intent);
                        }
                    } else if (tempUrl.indexOf("/mobile/goods/list") != (-1)) {

                        if (url.lastIndexOf(".jhtml") != (-1)) {
                            int pos3 = url.lastIndexOf(".jhtml");
                            String listUrl = url.substring(pos1 + 8, pos3);

                            Intent intent = new Intent(context,
                                    TypeGoodsListActivity.class);
                            intent.putExtra("list_url", listUrl);
                            intent.putExtra("name", "商品列表");
                            context.startActivity(intent);
                        }
                    } else if (tempUrl.equals("/mobile/goods/brand")) {
                        int id;
                        try {
                            id = Integer.parseInt(url.substring(pos2 + 1,
                                    url.length()).replace(".jhtml", ""));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        Intent intent = new Intent(context,
                                BrandGoodsListActivity.class);
                        intent.putExtra("brandId", id);
                        intent.putExtra("name", "品牌列表");
                        context.startActivity(intent);
                    } else if (tempUrl.equals("/mobile/promotion")) {
                        Intent intent = new Intent(context,
                                PromotionActiveActivity.class);
                        context.startActivity(intent);
                    } else if (tempUrl.equals("/mobile/promotion/promotionDetail")) {
                        if (url.lastIndexOf(".jhtml") != (-1)) {
                            int pos3 = url.lastIndexOf(".jhtml");
                            int id;
                            try {
                                // Here the id is cut between the last slash and ".jhtml", so
                                // "…/promotionDetail/42.jhtml" opens another instance of this
                                // activity with ActId 42.
                                id = Integer.parseInt(url.substring(pos2 + 1, pos3));
                            } catch (NumberFormatException e) {
                                return;
                            }

                            Intent intent = new Intent(context, FavourableActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("ActId", id);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    } else if (tempUrl.equals("/mobile/live_video")) {
                        // Sends the "go_activity" broadcast before starting MainActivity; both
                        // live video list paths do the same.
                        Intent intent = new Intent("go_activity");
                        sendBroadcast(intent);

                        Intent intent1 = new Intent(context, MainActivity.class);
                        startActivity(intent1);
                    } else if (tempUrl.equals("/mobile/live_video/liveVideoList")) {
                        Intent intent = new Intent("go_activity");
                        sendBroadcast(intent);

                        Intent intent1 = new Intent(context, MainActivity.class);
                        startActivity(intent1);
                    } else if (tempUrl.equals("/mobile/live_video/liveVideoDetail")) {
                        if (url.lastIndexOf(".jhtml") != (-1)) {
                            int pos3 = url.lastIndexOf(".jhtml");
                            // The id stays a string and is checked with the server by checkRoom
                            // before any screen opens.
                            String id = url.substring(pos2 + 1, pos3);
                            checkRoom(id);
                        }
                    } else if (tempUrl.equals("/mobile/video")) {
                        Intent intent = new Intent(context, ShiPinActivity.class);
                        context.startActivity(intent);
                    } else if (tempUrl.equals("/mobile/video/videoList")) {
                        Intent intent = new Intent(context, ShiPinActivity.class);
                        context.startActivity(intent);
                    } else if (url.substring(pos1).equals("/mobile/index.jhtml")) {
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });

        mHtmlWebview.registerHandler("submitOnTouch", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Any touch reported by the page passes true to the scroll view's setIntercept, as
                // a horizontal fling does in GestureListener.
                mScrollView.setIntercept(true);
            }
        });
    }


    /**
     * Requests page pageNumber of the promotion's goods with the current sort and filter. The five
     * query values go both into the request and into a map signed by SignatureUtil, so the sign
     * parameter covers the same values that are sent. Without a network only a toast is shown and
     * no request is made.
     */
    private void getGoodList() {
        // 判断网络
        if (HttpUtil.haveInternet(context)) {
            String Goods_Url = "https://www.store.example//app/promotion/promotionDetail/";
            RequestParams requestParams = new RequestParams();

            Map<String, Object> map = new HashMap<>();
            map.put("pageNumber", String.valueOf(pageNumber));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("productCategoryName", productCategoryName);
            map.put("priceRangeId", priceRangeId);
            map.put("orderType", orderBy);

            requestParams.put("pageNumber", String.valueOf(pageNumber));
            requestParams.put("pageSize", String.valueOf(pageSize));
            requestParams.put("productCategoryName", productCategoryName);
            requestParams.put("priceRangeId", priceRangeId);
            requestParams.put("orderType", orderBy);

            requestParams.put("sign", SignatureUtil.getSign(map));

            ProgressDialogUtil.showProgressDialog(context);

            // Example: actId 7 gives a URL ending in "/promotionDetail/7.jhtml".
            String url = Goods_Url + actId + ".jhtml";

            ParksonApplication.client.get(context, url, requestParams, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String content) {
                            // Any exception while handling the response, such as from a missing
                            // field in the parsed bean, lands in the catch, which only dismisses
                            // the dialog and stops loading.
                            try {
                                super.onSuccess(content);

                                ProgressDialogUtil.dismissProgressDialog();

                                if (!(content.isEmpty())) {
                                    bean = GsonUtil.changeGsonToBean(content, PromotionDetailBean.class);

                                    // Status 0 is success, 1 shows the server's message and 2
                                    // shows the token string; other statuses and an empty body
                                    // change nothing on screen but still stop loading.
                                    if (bean.getStatus() == 0) {
                                        // The web view is shown only for a non-empty introduction;
                                        // initWebView then chooses between loading a URL and
                                        // rendering HTML.
                                        if (!(bean.getValue().getIntroduction() == null)
                                                && !(bean.getValue().getIntroduction().equals(""))) {
                                            mHtmlWebview.setVisibility(View.VISIBLE);
                                            initWebView(bean.getValue().getIntroduction());
                                        } else {
                                            mHtmlWebview.setVisibility(View.GONE);
                                        }
                                        // Builds the filter lists from this response only until
                                        // the filter tab has been tapped. A first entry labelled
                                        // "全部" is inserted into each server list, and choosing it
                                        // clears that filter in handler.
                                        if (!isSearch) {
                                            mGoodsListInfo = bean.getValue();
                                            CategoryInfo mCategoryInfo = new CategoryInfo();
                                            mCategoryInfo.setName("全部");
                                            mCategoryInfo.setCategoryId(1);

                                            PriceRangeInfo mPriceRangeInfo = new PriceRangeInfo();
                                            mPriceRangeInfo.setDisplay("全部");

                                            BrandInfo mBrandInfo = new BrandInfo();
                                            mBrandInfo.setFirstCharacter("#");

                                            // The entries are added to the response's own lists,
                                            // which are then copied, so mCategoryList and
                                            // mPriceRange are new lists holding the same elements.
                                            mGoodsListInfo.getProductCategoryList().add(0, mCategoryInfo);
                                            mGoodsListInfo.getPriceRange().add(0, mPriceRangeInfo);

                                            mPriceRange = new ArrayList<>();
                                            mCategoryList = new ArrayList<>();
                                            mPriceRange.addAll(mGoodsListInfo.getPriceRange());
                                            mCategoryList.addAll(mGoodsListInfo.getProductCategoryList());

                                            // size > 1 means at least one real category besides
                                            // the inserted entry. Categories take precedence: the
                                            // category tab is highlighted and the price tab is
                                            // shown only if real price ranges exist. With only
                                            // price ranges, the category and brand tabs are hidden
                                            // and the price list is shown; with neither, no
                                            // adapter is set here.
                                            if (mCategoryList != null && mCategoryList.size() > 1) {
                                                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                                                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));

                                                mGoodsTypeAdapter = new PromotionTypeAdapter(context, mCategoryList, handler);
                                                mFiltrateListview.setAdapter(mGoodsTypeAdapter);

                                                if (mPriceRange != null && mPriceRange.size() > 1) {
                                                    mFiltratePriceTv.setVisibility(View.VISIBLE);
                                                } else {
                                                    mFiltratePriceTv.setVisibility(View.GONE);
                                                }
                                            } else if (mPriceRange != null && mPriceRange.size() > 1) {
                                                mFiltrateTypeTv.setVisibility(View.GONE);
                                                mFiltrateBrandTv.setVisibility(View.GONE);
                                                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                                                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.color_white));

                                                mGoodsPriceAdapter = new GoodsPriceAdapter(context, mPriceRange, handler);
                                                mFiltrateListview.setAdapter(mGoodsPriceAdapter);
                                            }
                                        }

                                        if (!(bean.getValue().getGoodsList() == null)
                                                && bean.getValue().getGoodsList().size() > 0) {
                                            goodsLayout.setVisibility(View.VISIBLE);
                                            mEmptyLinearLayout.setVisibility(View.GONE);
                                            mGoodsGridview.setVisibility(View.VISIBLE);

                                            List<PromotionGoods> lists = bean.getValue().getGoodsList();

                                            // Appends this page to allList. On page 1 a new
                                            // adapter is made over allList, which any sort or
                                            // filter change has reset to null. Later pages only
                                            // notify the existing adapter, which holds the same
                                            // list object.
                                            if (allList == null) {
                                                allList = new ArrayList<>();
                                            }
                                            for (int i = 0; i < lists.size(); i++) {
                                                allList.add(lists.get(i));
                                            }

                                            if (pageNumber == 1) {
                                                goodsListAdapter = new PromotionGoodsListAdapter(context, allList);
                                                mGoodsGridview.setAdapter(goodsListAdapter);
                                            } else {
                                                goodsListAdapter.notifyDataSetChanged();
                                            }

                                            // Pull-up stays enabled while the server reports more
                                            // goods than are held. Example: totalCount 45 with
                                            // pageSize 20 keeps it on after 20 and 40 items and
                                            // turns it off at 45.
                                            if (bean.getValue().getTotalCount() > allList.size()) {
                                                mScrollView.setPullLoadEnable(true);
                                            } else if (bean.getValue().getTotalCount() <= allList.size()) {
                                                mScrollView.setPullLoadEnable(false);
                                            }
                                        } else {
                                            // An empty page ends paging; the empty view appears
                                            // only when nothing was loaded before either, so an
                                            // empty later page keeps the earlier goods on screen.
                                            mScrollView.setPullLoadEnable(false);

                                            if (allList != null && allList.size() > 0) {
                                                goodsLayout.setVisibility(View.VISIBLE);
                                                mEmptyLinearLayout.setVisibility(View.GONE);
                                                mGoodsGridview.setVisibility(View.VISIBLE);
                                            } else {
                                                goodsLayout.setVisibility(View.GONE);
                                                mEmptyLinearLayout.setVisibility(View.VISIBLE);
                                                mGoodsGridview.setVisibility(View.GONE);
                                            }
                                        }
                                    } else if (bean.getStatus() == 1) {
                                        LogUtil.showTost(bean.getMessage());
                                    } else if (bean.getStatus() == 2) {
                                        LogUtil.showTost(R.string.http_token);
                                    }
                                }
                                // Stopping refresh and load-more after every outcome keeps the
                                // pull-up footer from staying in its loading state.
                                onLoad();
                            } catch (Exception e) {
                                ProgressDialogUtil.dismissProgressDialog();
                                onLoad();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            ProgressDialogUtil.dismissProgressDialog();
                            LogUtil.showTost(R.string.http_error);
                            // Undoes the increment made by onLoadMore so the next pull asks for
                            // the same page again; page 1 is never lowered.
                            if (pageNumber > 1) {
                                pageNumber--;
                            }
                            onLoad();
                        }
                    }

            );

        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * Asks the server whether the live room with this id can be entered, signing the id like
     * getGoodList's parameters. Status 0 opens the video detail screen with the id as a string
     * extra, 1 shows the server message and 2 the token string.
     */
    private void checkRoom(final String videoId) {
        if (HttpUtil.haveInternet(context)) { //判断网络
            RequestParams requestParams = new RequestParams();

            Map<String, Object> map = new HashMap<>();
            map.put("id", videoId);

            requestParams.put("id", videoId);

            requestParams.put("sign", SignatureUtil.getSign(map));

            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.store.example//app/live_video/checkRoom.jhtml", requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();

                                if (!(content.isEmpty())) {
                                    CommonResource resource = GsonUtil.changeGsonToBean(content, CommonResource.class);

                                    if (resource.getStatus() == 0) {
                                        Intent intent = new Intent(context, QJVideoDetailActivity.class);
                                        intent.putExtra("video_title", "直播详情");
                                        intent.putExtra("video_id", videoId);
                                        startActivity(intent);
                                    } else if (resource.getStatus() == 1) {
                                        LogUtil.showTost(resource.getMessage());
                                    } else if (resource.getStatus() == 2) {
                                        LogUtil.showTost(R.string.http_token);
                                    }
                                }
                            } catch (Exception e) {
                                ProgressDialogUtil.dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            ProgressDialogUtil.dismissProgressDialog();
                            LogUtil.showTost(R.string.http_error);
                        }
                    }
            );
        } else {
            LogUtil.showTost(R.string.http_no_net);        //断网提示
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.reset_tv:
                // This clears the marks and the chosen category and price range. No request is
                // sent until sure_tv is pressed.
                goodsCategoryId = IntentgoodsCategoryId;
                startPrice = 0;
                lastPrice = 0;
                productCategoryName = "";
                priceRangeId = "";

                // Relies on mCategoryList and mPriceRange, which are created together only by a
                // successful response.
                for (int i = 0; i < mCategoryList.size(); i++) {
                    mCategoryList.get(i).setIsClick(false);
                }
                for (int i = 0; i < mPriceRange.size(); i++) {
                    mPriceRange.get(i).setIsClick(false);
                }
                if (mGoodsTypeAdapter != null) {
                    mGoodsTypeAdapter.notifyDataSetChanged();
                }
                if (mGoodsPriceAdapter != null) {
                    mGoodsPriceAdapter.notifyDataSetChanged();
                }
                break;
            // Applies the chosen filter: paging restarts at page 1 and allList is cleared so the
            // response replaces the goods, then the panel gives way to the scroll view.
            case R.id.sure_tv:
                isClickFiltrate = true;
                pageNumber = 1;
                allList = null;
                getGoodList();
                mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                break;
            // Switches the panel list to categories; the new adapter wraps the same mCategoryList,
            // so earlier marks are kept.
            case R.id.filtrate_type_tv:
                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));

                mGoodsTypeAdapter = new PromotionTypeAdapter(context, mCategoryList, handler);
                mFiltrateListview.setAdapter(mGoodsTypeAdapter);
                break;

            // Switches the panel list to price ranges over the shared mPriceRange, keeping earlier
            // marks.
            case R.id.filtrate_price_tv:
                mFiltratePriceTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFiltrateTypeTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));
                mFiltrateBrandTv.setBackgroundColor(getResources().getColor(R.color.goods_filtrate));

                mGoodsPriceAdapter = new GoodsPriceAdapter(context, mPriceRange, handler);
                mFiltrateListview.setAdapter(mGoodsPriceAdapter);
                break;
            // Price sort cycles: from no sort or a sales sort it becomes priceAsc with the up
            // arrow, then alternates between priceDesc and priceAsc on each tap. The list restarts
            // at page 1 and the other tabs lose their arrow and highlight.
            case R.id.price_layout:
                isClickPrice = true;
                pageNumber = 1;
                allList = null;
                if (mFiltrateAllViewRelativeLayout.isShown()) {
                    mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.VISIBLE);
                }

                mSalesTv.setCompoundDrawables(null, null, null, null);
                mFiltrateTv.setCompoundDrawables(null, null, null, null);
                mPriceTv.setTextColor(getResources().getColor(R.color.activity_content_color));
                mSalesTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                mFiltrateTv.setTextColor(getResources().getColor(R.color.activity_detail_name));

                if (orderBy.isEmpty() || orderBy.equals("salesAsc") || orderBy.equals("salesDesc")) {
                    orderBy = "priceAsc";
                    mPriceTv.setCompoundDrawables(null, null, mUpDrawable, null);
                } else if (orderBy.equals("priceAsc")) {
                    orderBy = "priceDesc";
                    mPriceTv.setCompoundDrawables(null, null, mDownDrawable, null);
                } else if (orderBy.equals("priceDesc")) {
                    orderBy = "priceAsc";
                    mPriceTv.setCompoundDrawables(null, null, mUpDrawable, null);
                }
                getGoodList();
                break;
            // Mirrors the price tab for sales: from no sort or a price sort it becomes salesAsc,
            // then alternates between salesDesc and salesAsc.
            case R.id.sales_layout:
                isClickSales = true;
                pageNumber = 1;
                allList = null;
                if (mFiltrateAllViewRelativeLayout.isShown()) {
                    mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.VISIBLE);
                }
                mPriceTv.setCompoundDrawables(null, null, null, null);
                mFiltrateTv.setCompoundDrawables(null, null, null, null);

                mPriceTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                mSalesTv.setTextColor(getResources().getColor(R.color.activity_content_color));
                mFiltrateTv.setTextColor(getResources().getColor(R.color.activity_detail_name));

                if (orderBy.isEmpty() || orderBy.equals("priceAsc") || orderBy.equals("priceDesc")) {
                    orderBy = "salesAsc";
                    mSalesTv.setCompoundDrawables(null, null, mUpDrawable, null);
                } else if (orderBy.equals("salesAsc")) {
                    orderBy = "salesDesc";
                    mSalesTv.setCompoundDrawables(null, null, mDownDrawable, null);
                } else if (orderBy.equals("salesDesc")) {
                    orderBy = "salesAsc";
                    mSalesTv.setCompoundDrawables(null, null, mUpDrawable, null);
                }
                getGoodList();
                break;

            // Shows the filter panel in place of the goods when either filter list has entries,
            // otherwise a toast. isSearch is set first, so later responses keep the current filter
            // lists.
            case R.id.filtrate_layout:
                try {
                    isSearch = true;
                    if (mFiltrateAllViewRelativeLayout.isShown()) {
                        mFiltrateAllViewRelativeLayout.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.GONE);
                    } else {
                        if ((mCategoryList != null && mCategoryList.size() > 0)
                                || (mPriceRange != null && mPriceRange.size() > 0)) {
                            mFiltrateAllViewRelativeLayout.setVisibility(View.VISIBLE);
                            mScrollView.setVisibility(View.GONE);

                            mPriceTv.setCompoundDrawables(null, null, null, null);
                            mSalesTv.setCompoundDrawables(null, null, null, null);
                            mFiltrateTv.setCompoundDrawables(null, null, mFiltrateDrawable, null);

                            mPriceTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                            mSalesTv.setTextColor(getResources().getColor(R.color.activity_detail_name));
                            mFiltrateTv.setTextColor(getResources().getColor(R.color.activity_content_color));
                        } else {
                            LogUtil.showTost("暂无筛选信息");
                        }
                    }
                } catch (Exception e) {
                    LogUtil.showTost("暂无筛选信息");
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Called by the scroll view on pull-up; requests the next page, which the success callback
     * appends to allList.
     */
    @Override
    public void onLoadMore() {
        pageNumber++;
        getGoodList();
    }

    /**
     * 停止刷新和加载
     */
    private void onLoad() {
        mScrollView.stopRefresh();
        mScrollView.stopLoadMore();
    }

    /**
     * Receives choices from the filter adapters: msg.what selects the list and msg.arg1 the tapped
     * position. Each list is single-choice, so every mark is cleared before the tapped entry is
     * marked. Only the filter fields change here; nothing is requested until sure_tv.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.arg1;
            int arg2 = msg.arg2;
            switch (msg.what) {
                case TYPE_CHECK:
                    for (int i = 0; i < mCategoryList.size(); i++) {
                        mCategoryList.get(i).setIsClick(false);
                    }
                    mCategoryList.get(position).setIsClick(true);
                    // Position 0 is the inserted entry, so it restores the default category id
                    // instead of its own id of 1.
                    if (position != 0) {
                        goodsCategoryId = mCategoryList.get(position).getCategoryId();
                    } else {
                        goodsCategoryId = IntentgoodsCategoryId;
                    }

                    // The inserted entry yields an empty name, meaning no category filter; any
                    // other entry sends its own name.
                    if (mCategoryList.get(position).getName().equals("全部")) {
                        productCategoryName = "";
                    } else {
                        productCategoryName = mCategoryList.get(position).getName();
                    }

                    mGoodsTypeAdapter.notifyDataSetChanged();
                    break;
                case PRICE_CHECK:
                    for (int i = 0; i < mPriceRange.size(); i++) {
                        mPriceRange.get(i).setIsClick(false);
                    }
                    mPriceRange.get(position).setIsClick(true);
                    startPrice = mPriceRange.get(position).getStartPrice();
                    lastPrice = mPriceRange.get(position).getEndPrice();

                    // The inserted entry yields an empty priceRangeId, meaning no price filter;
                    // any other entry sends its range id.
                    if (mPriceRange.get(position).getDisplay().equals("全部")) {
                        priceRangeId = "";
                    } else {
                        priceRangeId = mPriceRange.get(position).getPriceRangeId();
                    }
                    mGoodsPriceAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every callback returns false, so it never consumes events; its one effect is onFling setting
     * the scroll view's intercept flag.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {

            // A fling with horizontal movement in either direction and non-zero horizontal speed
            // passes true; one with no horizontal movement passes false. Example: from x 300 to x
            // 120 gives 180 > 0, so true.
            if (e1.getX() - e2.getX() > 0 && Math.abs(velocityX) > 0) {
                mScrollView.setIntercept(true);
            } else if (e2.getX() - e1.getX() > 0 && Math.abs(velocityX) > 0) {
                mScrollView.setIntercept(true);
            } else {
                mScrollView.setIntercept(false);
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    }

}
