/*
 * Runs the home screen. A 3-second splash countdown starts a chain of signed HTTP GET requests:
 * category navigation, then top banners and the navigation grid, then paged goods sections, then
 * paged promotions once goods run out. Each response is parsed with Gson and stored in a field,
 * then sent as a message code to the Handler, which builds the views and often starts the next
 * request. Paging flags are shared with the XScrollView's pull-refresh and load-more callbacks. A
 * java.util.Timer posts banner auto-scroll messages; it is cancelled in onPause and recreated in
 * onResume or when banners reload.
 */
package com.ixvenor.parkson.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.PromotionAd;
import com.ixvenor.parkson.POJO.PromotionAdInfo;
import com.ixvenor.parkson.POJO.PromotionAdInfoBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.cart.CartActivity;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.GoodsListActivity;
import com.ixvenor.parkson.activity.goods.TypeGoodsListActivity;
import com.ixvenor.parkson.activity.main.FavourableActivity;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.adapter.HomeGoodsGVAdapter;
import com.ixvenor.parkson.adapter.HomeGoodsVPAdapter;
import com.ixvenor.parkson.adapter.main.ImagePagerAdapter;
import com.ixvenor.parkson.adapter.main.MainAdPagerAdapter;
import com.ixvenor.parkson.adapter.main.NavigationAdapter;
import com.ixvenor.parkson.adapter.main.TypeNavigationAdapter;
import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.cart.CartNumInfo;
import com.ixvenor.parkson.info.fragmentMain.BannerInfo;
import com.ixvenor.parkson.info.fragmentMain.BannerList;
import com.ixvenor.parkson.info.fragmentMain.GoodsInfo;
import com.ixvenor.parkson.info.fragmentMain.IndexInfo;
import com.ixvenor.parkson.info.fragmentMain.IndexList;
import com.ixvenor.parkson.info.fragmentMain.NavigationInfo;
import com.ixvenor.parkson.info.fragmentType.TypeNavigationInfo;
import com.ixvenor.parkson.info.fragmentType.TypeNavigationList;
import com.ixvenor.parkson.ui.GlobalSearchActivity;
import com.ixvenor.parkson.ui.QJLiveVideoActivity;
import com.ixvenor.parkson.ui.QJVideoDetailActivity;
import com.ixvenor.parkson.util.DensityUtil;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.ViewHelpUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.HorizontalListView;
import com.ixvenor.parkson.view.MyGridView;
import com.ixvenor.parkson.view.MyViewPager;
import com.ixvenor.parkson.view.pulltorefreshview.XScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ClassName: MainFragment
 * Description: 首页
 */
@SuppressLint("NewApi")
public class MainFragment extends BaseFragment implements View.OnClickListener, XScrollView.IXScrollViewListener {

    /**
     * Set once in onCreate from getActivity(). Used as the Context for inflating views, building
     * intents, the login check and every HTTP call.
     */
    private Context context;
    /**
     * Set in onAttach. Its displayBottomLayout is called when the splash closes, either from the
     * countdown's onFinish or from the goods response if the countdown has already ended.
     */
    private MainActivity mParentActivity;

    private View rootView;
    /**
     * Top banner dots, with one slot per banner page, created in showBanner. Dots are only built
     * and added to the indicator layout when there are at least two pages.
     */
    private ImageView[] imageViews;

    /**
     * 启动页
     */
    private RelativeLayout mWelcomeLayout;
    /**
     * Shows the splash image loaded by loadSplash, over the welcome layout, until the countdown
     * ends.
     */
    private ImageView splashIv;
    /**
     * Shows the countdown seconds during onTick and is hidden in onFinish.
     */
    private TextView timeTv;

    /**
     * Wraps the inflated include_fragment_main content and reports pull-to-refresh and load-more
     * gestures to this fragment through onRefresh and onLoadMore.
     */
    private XScrollView mScrollView;
    private ListView mMainListview;
    private ScrollView mMainScrollview;
    private ImageView mShoppingCartIv;
    private TextView mCartNumTv;
    private ImageView mSearchIv;
    private LinearLayout mIindicatorLy;
    private MyViewPager mViewPager;
    private MyGridView mNavigationListGv;

    /**
     * Filled by the top-ads response together with listBanner. The TOP_VIEWPAGER case shows it in
     * the navigation grid, or hides the grid when it is empty.
     */
    private List<NavigationInfo> navigationList = new ArrayList<>();
    /**
     * Top banner items, replaced by each successful top-ads response. Its size decides whether the
     * banner frame is shown and whether auto-scroll runs, which needs more than one item.
     */
    private List<BannerInfo> listBanner = new ArrayList<>();
    /**
     * Holds only the goods sections of the latest page. It is cleared before each goods response,
     * so GOODS_LIST renders just the new page.
     */
    private List<IndexList> IndexInfoList = new ArrayList<>();
    private ImagePagerAdapter imagePagerAdapter;
    private MainAdPagerAdapter childImagePagerAdapter;
    private NavigationAdapter mNavigationAdapter;

    private CartNumInfo mCartNumInfo;
    private FrameLayout mViewpagerFl;
    private HorizontalListView mTypeHorizontallistview;
    private TypeNavigationList mTypeNavigationList;
    private TypeNavigationAdapter mTypeNavigationAdapter;
    private TextView mHotTv;
    private LinearLayout goodsContentLayout;
    private LinearLayout contentLayout;

    /**
     * imageCount is the top banner page count. pageIndex is the current top banner page, written
     * both by the swipe listener and by the VIEWPAGER_TIME auto-scroll step.
     */
    private int imageCount = 0;
    private int pageIndex = 0;
    /**
     * Last page selected in any section's ad pager. All sections share this one field, so it
     * reflects whichever section was swiped most recently.
     */
    private int childIndex;
    private Gson gson = new Gson();

    /**
     * Message codes for the Handler. Each code names which freshly parsed field the Handler should
     * render, and some cases go on to start the next request.
     */
    private static final int TOP_VIEWPAGER = 0;
    private static final int GOODS_LIST = 1;
    private static final int CART_NUM = 2;
    private static final int VIEWPAGER_TIME = 3;
    private static final int TYPE_NAVIAGTION = 4;
    private static final int PROMOTION_GOODS_LIST = 5;


    /**
     * True while more goods pages remain on the server. onLoadMore then asks for the next goods
     * page; once false, load-more asks for promotion pages instead.
     */
    private boolean isGoods = true;
    /**
     * One-based goods page number. onRefresh resets it to 1, onLoadMore increments it, and a
     * failed request steps it back.
     */
    private int pageNumber = 1;
    private int pageSize = 5;
    /**
     * Starts at 0 because onLoadMore increments it before fetching, so the first promotion
     * load-more asks for page 1. When the first goods page is empty, the goods response sets it to
     * 1 directly.
     */
    private int promotionPageNumber = 0;
    private int promotionPageSize = 5;
    /**
     * The latest parsed goods response. Besides its section list, GOODS_LIST reads its promotion
     * map to build the promotion block.
     */
    private IndexInfo mIndexAllInfo;
    /**
     * Goods sections accumulated across all loaded pages. Its size is compared with the server's
     * totalNum to decide whether more goods pages exist; onRefresh clears it.
     */
    private List<IndexList> allIndexInfoList = new ArrayList<>();

    /**
     * The latest parsed promotion page. PROMOTION_GOODS_LIST renders the ads inside its value.
     */
    private PromotionAdInfoBean mPromotionAdInfoBean;
    /**
     * allPromotionInfoList accumulates promotion ads across pages for the totalNum comparison.
     * promotionInfoList holds only the latest page.
     */
    private List<PromotionAd> allPromotionInfoList = new ArrayList<>();
    private List<PromotionAd> promotionInfoList = new ArrayList<>();
    private LinearLayout mPromotionContentLy;
    private LinearLayout mPromotionLy;
    private TextView mPromotionHotTv;
    private LinearLayout mPromotionPartLy;
    /**
     * True from the moment onRefresh starts the request chain until onLoad runs. While set, a
     * further pull-to-refresh does not start another chain.
     */
    private boolean isLoadingData;
    /**
     * Picks between creating fresh adapters (false) and pushing new data into existing ones (true)
     * in showBanner, TOP_VIEWPAGER and TYPE_NAVIAGTION. onRefresh sets it to false.
     */
    private boolean isRefresh;

    /**
     * Set by onRefresh and cleared by onLoadMore. When set, GOODS_LIST and PROMOTION_GOODS_LIST
     * remove previously added rows first; otherwise new rows are appended below the old ones.
     */
    private boolean isRefreshData;
    private boolean isLoading = true;
    private boolean isTiming = true;
    /**
     * Holds the string "true" once an empty or final promotion page has arrived. onLoadMore then
     * only shows the end toast instead of requesting. onRefresh puts it back to "false".
     */
    private String isRefreshBottom = "false";


    /**
     * Starts the countdown, then loads the splash image. Glide shows welcome_bg while loading and
     * if loading fails, so the splash is never blank. Call it only after onCreateView, because
     * splashIv and the views the timer touches are found in initView.
     */
    public void loadSplash(String bgUrl) {

        Log.i("msg", bgUrl);
        timer.start();
        Glide.with(getActivity()).load(bgUrl).placeholder(R.mipmap.welcome_bg).error(R.mipmap.welcome_bg).into(splashIv);
    }

    //倒计时
    public CountDownTimer timer = new CountDownTimer(3000, 1000) {
        // Runs about once a second during the 3000 ms countdown. Integer division turns the
        // remaining time into whole seconds, so 2400 ms left shows 2.
        @Override
        public void onTick(long millisUntilFinished) {
            isTiming = true;
            timeTv.setVisibility(View.VISIBLE);
            timeTv.setText(" 加载  " + (millisUntilFinished / 1000));
        }

        // Clearing isTiming lets a goods response that arrives later close the welcome layout by
        // itself. Starting the chain here is what triggers the first content load of the screen.
        @Override
        public void onFinish() {
            isTiming = false;
            timeTv.setVisibility(View.GONE);
            mWelcomeLayout.setVisibility(View.GONE);
            mParentActivity.displayBottomLayout();

            getTopTypeData();
        }
    };

    /**
     * The cast throws ClassCastException if the host is not a MainActivity, which this fragment
     * relies on for displayBottomLayout.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mParentActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onAttach has already run.
        context = getActivity();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * The inflated view is kept across view recreation, so initView and initData run only on the
     * first call and the loaded content survives the fragment being re-shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, null, false);
            initView(rootView);
            initData();
        }

        // A reused rootView may still belong to the container of an earlier view. Android throws
        // IllegalStateException when adding a view that already has a parent, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Finds the fixed header views and the splash views, and configures the scroll view to allow
     * both pull refresh and manual load-more. It then inflates the scrolling content and hands it
     * to the scroll view.
     */
    @SuppressLint("ResourceAsColor")
    private void initView(View view) {

        mWelcomeLayout = (RelativeLayout) view.findViewById(R.id.welcome_layout);
        splashIv = (ImageView) view.findViewById(R.id.splashIv);
        timeTv = (TextView) view.findViewById(R.id.time_tv);
        mTypeHorizontallistview = (HorizontalListView) view.findViewById(R.id.type_horizontallistview);
        mShoppingCartIv = (ImageView) view.findViewById(R.id.shopping_cart_iv);
        mCartNumTv = (TextView) view.findViewById(R.id.cart_num_tv);
        mSearchIv = (ImageView) view.findViewById(R.id.search_iv);

        mScrollView = (XScrollView) view.findViewById(R.id.scroll_view);
        //可以拉刷新
        mScrollView.setIsPullRefresh(true);
        //可以下拉刷新
        mScrollView.setPullRefreshEnable(true);
        //可以加载更多
        mScrollView.setPullLoadEnable(true);
        //不自动加载
        mScrollView.setAutoLoadEnable(false);
        // The refresh time label is set only once, when the view is built; later refreshes do not
        // update it here.
        mScrollView.setRefreshTime(getTime());
        mScrollView.setIXScrollViewListener(this);

        mShoppingCartIv.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);

        // The content is inflated with no parent and then placed into the XScrollView by setView,
        // so every view of the content must be looked up on content, not on view.
        View content = LayoutInflater.from(context).inflate(R.layout.include_fragment_main, null);
        if (content != null) {
            mViewPager = (MyViewPager) content.findViewById(R.id.vp_main);
            mNavigationListGv = (MyGridView) content.findViewById(R.id.navigationList_gv);
            mIindicatorLy = (LinearLayout) content.findViewById(R.id.ll_indicator);
            mMainListview = (ListView) content.findViewById(R.id.main_listview);
            mViewpagerFl = (FrameLayout) content.findViewById(R.id.viewpager_fl);
            mHotTv = (TextView) content.findViewById(R.id.hot_tv);
            mPromotionPartLy = (LinearLayout) content.findViewById(R.id.promotion_layout);
            mPromotionContentLy = (LinearLayout) content.findViewById(R.id.promotion_content_layout);
            mPromotionHotTv = (TextView) content.findViewById(R.id.promotion_tips_tv);
            contentLayout = (LinearLayout) content.findViewById(R.id.content_layout);
            goodsContentLayout = (LinearLayout) content.findViewById(R.id.goods_content_ly);
            mMainListview.setFocusable(false);
            mHotTv.setTypeface(ParksonApplication.typeface);
        }
        mScrollView.setView(content);

        // Items come from mTypeNavigationList in the order set by the TYPE_NAVIAGTION case, so
        // position indexes directly into that list.
        mTypeHorizontallistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mTypeNavigationList != null && mTypeNavigationList.getNavigationList().size() > 0) {
                    TypeNavigationInfo mTypeNavigationInfo = mTypeNavigationList.getNavigationList().get(position);
                    // Only "ad" items do something: they broadcast a "go_type" action carrying the
                    // tapped position. The other listed types have empty branches, so tapping them
                    // does nothing.
                    if (mTypeNavigationInfo.getType().equals("ad")) {
                        Intent intent = new Intent();
                        intent.setAction("go_type");
                        intent.putExtra("position", position);
                        getActivity().sendBroadcast(intent);
                    } else if (mTypeNavigationInfo.getType().equals("goodsWithFilter")) {

                    } else if (mTypeNavigationInfo.getType().equals("goodsWithOutFilter")) {

                    } else if (mTypeNavigationInfo.getType().equals("video")) {

                    } else if (mTypeNavigationInfo.getType().equals("promotions")) {

                    } else if (mTypeNavigationInfo.getType().equals("promotionDetail")) {

                    }

                }
            }
        });
    }

    private void initData() {

    }


    /**
     * The cart badge is refreshed on every resume, but only for a logged-in member, because
     * getCartNum needs the member's userId.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MemberUtil.isLogined(context)) {
            getCartNum();
        }
        // Auto-scroll resumes when more than one banner is loaded and onPause cancelled the timer.
        if (autoScrollTimer == null && listBanner.size() > 1) {
            autoScrollTimer = new Timer();
            autoScrollTimer.schedule(new ScrollTask(), 6000, 6000);
        }
    }

    /**
     * Builds or updates the top banner from listBanner. It runs only from the TOP_VIEWPAGER case,
     * after the top-ads response has refilled listBanner.
     */
    private void showBanner() {
        if (!isRefresh) {
            // 点的布局
            imagePagerAdapter = new ImagePagerAdapter(context);
            imagePagerAdapter.initItem(listBanner);
            imageCount = imagePagerAdapter.getCount();
            imageViews = new ImageView[imageCount];
            mIindicatorLy.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            // With a single banner no dots are built, so the indicator layout stays empty.
            if (imageCount > 1) {
                for (int i = 0; i < imageCount; i++) {
                    //定义一个ImageView
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(5, 0, 5, 10);//设置ImageView间距
                    imageView.setLayoutParams(params);//使用ImageView的布局
                    //把imageView添加到ImageView的数组
                    imageViews[i] = imageView;
                    if (i == 0) {
                        //默认选中第一个界面
                        imageViews[i].setBackgroundResource(R.mipmap.circle_focus);
                    } else {
                        imageViews[i].setBackgroundResource(R.mipmap.circle_normal);
                    }
                    mIindicatorLy.addView(imageViews[i]);
                }
            }

            mViewPager.setAdapter(imagePagerAdapter);
            // Stores the selected page in pageIndex so auto-scroll continues from where the user
            // swiped. It then marks that dot focused and all others normal.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int index) {
                    pageIndex = index;
                    for (int i = 0; i < imageViews.length; i++) {
                        imageViews[i].setBackgroundResource(R.mipmap.circle_focus);
                        if (pageIndex != i) {
                            imageViews[i].setBackgroundResource(R.mipmap.circle_normal);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // In update mode only the items are replaced; the dots and listener from the first
            // build are kept, even if the banner count has changed.
            if (imagePagerAdapter != null) {
                imagePagerAdapter.initItem(listBanner);
            }
        }
    }

    /**
     * Handles the cart and search icons registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.shopping_cart_iv://点击购物车标记

                // The cart opens only for a logged-in member. Otherwise the login screen opens,
                // with the extras To set to empty and From set to "GoodsDetailActivity".
                if (MemberUtil.isLogined(context)) {
                    Intent intent = new Intent(context, CartActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("To", "");
                    intent.putExtra("From", "GoodsDetailActivity");
                    startActivity(intent);
                }
                break;
            case R.id.search_iv:
                Intent intent = new Intent(context, GlobalSearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll stops when the fragment pauses. The timer is recreated in onResume or
        // when TOP_VIEWPAGER is handled again.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    /**
     * Second step of the chain. On success it refills the banner and navigation lists and sends
     * TOP_VIEWPAGER, whose handler starts the goods request.
     */
    private void getFindTopAdsList() {

        if (HttpUtil.haveInternet(context)) {
            String url = "https://www.mall.example/app/findTopAdsList.jhtml";
            RequestParams mRequestParams = new RequestParams();
            // The endpoint takes no parameters, so the signature is built from a null map.
            mRequestParams.put("sign", SignatureUtil.getSign(null));
            ParksonApplication.client.get(context, url, mRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        BaseModel mBaseModel = gson.fromJson(content, BaseModel.class);
                        // Status 0 continues the chain without calling onLoad. Statuses 1 and 2
                        // show a message and end the loading state. Any other status does neither.
                        if (mBaseModel.getStatus() == 0) {
                            // Re-serialising getValue() to JSON and parsing it again converts the
                            // generic value into a BannerList.
                            BannerList mBannerList = gson.fromJson(
                                    gson.toJson(mBaseModel.getValue()), BannerList.class);
                            listBanner.clear();
                            listBanner.addAll(mBannerList.getAdList());

                            navigationList.clear();
                            navigationList.addAll(mBannerList.getNavigationList());
                            handler.obtainMessage(TOP_VIEWPAGER).sendToTarget();

                        } else if (mBaseModel.getStatus() == 1) {
                            LogUtil.showTost(mBaseModel.getMessage());
                            onLoad();
                        } else if (mBaseModel.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
                            onLoad();
                        }

                    } catch (Exception e) {
                        // Any parse or null error ends here with an error toast, and onLoad stops
                        // the refresh animation.
                        LogUtil.showTost(R.string.http_error);
                        onLoad();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                    onLoad();
                }
            });

        } else {
            // With no network only a toast is shown; onLoad is not called here.
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * Requests the goods page given by pageNumber and pageSize. It runs as the third chain step,
     * from TOP_VIEWPAGER, and on load-more while isGoods is true.
     */
    private void getFindGoodsAndAdsList() {

        if (HttpUtil.haveInternet(context)) {
            String url = "https://www.mall.example/app/findGoodsAndAdsList.jhtml";
            // The map holds the same values as the request params, so the signature is computed
            // over exactly what is sent.
            Map<String, Object> map = new HashMap<>();
            map.put("pageNumber", String.valueOf(pageNumber));
            map.put("pageSize", String.valueOf(pageSize));
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("pageNumber", String.valueOf(pageNumber));
            mRequestParams.put("pageSize", String.valueOf(pageSize));
            mRequestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.get(context, url, mRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        isLoading = false;
                        // If the countdown has already finished, this closes the welcome layout.
                        // If it is still running, onFinish closes it instead, so the splash stays
                        // at least until the countdown ends.
                        if (!isTiming) {
                            mWelcomeLayout.setVisibility(View.GONE);
                            mParentActivity.displayBottomLayout();
                        }
                        BaseModel mBaseModel = gson.fromJson(content, BaseModel.class);
                        if (mBaseModel.getStatus() == 0) {
                            mIndexAllInfo = gson.fromJson(
                                    gson.toJson(mBaseModel.getValue()), IndexInfo.class);
                            IndexInfoList.clear();
                            // An empty first page switches straight to promotions. The goods block
                            // is hidden, load-more is redirected by isGoods, and promotion page 1
                            // is requested at once.
                            if (mIndexAllInfo == null || mIndexAllInfo.getIndexList() == null
                                    || mIndexAllInfo.getIndexList().size() <= 0) {
                                goodsContentLayout.setVisibility(View.GONE);
                                isGoods = false;
                                promotionPageNumber = 1;
                                getFindGoodsPromotionList();
                            } else {
                                goodsContentLayout.setVisibility(View.VISIBLE);
                                // The new sections go both into the running total used for paging
                                // and into the per-page list that GOODS_LIST renders.
                                allIndexInfoList.addAll(mIndexAllInfo.getIndexList());
                                IndexInfoList.addAll(mIndexAllInfo.getIndexList());
                                handler.obtainMessage(GOODS_LIST).sendToTarget();

                                // For example, with totalNum 12 and pageSize 5: after page 1 the
                                // total is 5, which is less than 12, so goods continue. After page
                                // 3 it is 12, so isGoods turns false and the next load-more
                                // fetches promotion page 1.
                                if (mIndexAllInfo.getTotalNum() > (allIndexInfoList.size())) {
                                    mScrollView.setPullLoadEnable(true);
                                    isGoods = true;


                                } else if (mIndexAllInfo.getTotalNum() <= (allIndexInfoList.size())) {
                                    isGoods = false;

                                }
                            }

                        } else if (mBaseModel.getStatus() == 1) {
                            LogUtil.showTost(mBaseModel.getMessage());
                        } else if (mBaseModel.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
                        }

                        // The loading state ends after every parsed response, whatever the status,
                        // so both the refresh and the load-more spinners stop.
                        onLoad();
                        mScrollView.setIsPullRefresh(true);
                        isLoadingData = false;
                    } catch (Exception e) {
                        // A parse failure only closes any progress dialog and ends loading; no
                        // toast is shown.
                        ProgressDialogUtil.dismissProgressDialog();
                        onLoad();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                    // A failed load-more steps the page back, so the next load-more requests the
                    // same page again. For example, 3 goes back to 2 and the next attempt asks for
                    // 3 again. The guard keeps the page at 1 or above.
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    onLoad();
                }
            });

        } else {
            LogUtil.showTost(R.string.http_no_net);
            if (pageNumber > 1) {
                pageNumber--;
            }
            onLoad();
        }
    }

    /**
     * Requests promotion pages with promotionPageNumber and promotionPageSize. It is reached when
     * the first goods page is empty, or from load-more once isGoods is false.
     */
    private void getFindGoodsPromotionList() {

        if (HttpUtil.haveInternet(context)) {
            String url = "https://www.mall.example//app/findIndexPromotionAds.jhtml";
            Map<String, Object> map = new HashMap<>();
            map.put("pageNumber", String.valueOf(promotionPageNumber));
            map.put("pageSize", String.valueOf(promotionPageSize));
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("pageNumber", String.valueOf(promotionPageNumber));
            mRequestParams.put("pageSize", String.valueOf(promotionPageSize));
            mRequestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.get(context, url, mRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        // The whole body is parsed straight into a PromotionAdInfoBean, unlike the
                        // BaseModel round trip used by the other responses.
                        mPromotionAdInfoBean = com.ixvenor.parkson.util.gson.GsonUtil.changeGsonToBean(content, PromotionAdInfoBean.class);
                        if (mPromotionAdInfoBean.getStatus() == 0) {
                            PromotionAdInfo promotionAdInfo = mPromotionAdInfoBean.getValue();
                            // An empty or missing page means no more promotions. isRefreshBottom
                            // becomes "true", so later load-more gestures only show the end toast.
                            if (promotionAdInfo == null || promotionAdInfo.getPromotionAds() == null || promotionAdInfo.getPromotionAds().size() <= 0) {
                                mTypeHorizontallistview.setVisibility(View.GONE);
                                isRefreshBottom = "true";

                            } else {
                                promotionInfoList.clear();
                                // The ads are added both to the running total for the totalNum
                                // check and to the per-page list.
                                allPromotionInfoList.addAll(promotionAdInfo.getPromotionAds());
                                promotionInfoList.addAll(promotionAdInfo.getPromotionAds());
                                handler.obtainMessage(PROMOTION_GOODS_LIST).sendToTarget();
                                mTypeHorizontallistview.setVisibility(View.VISIBLE);

                                // For example, with totalNum 7 and pageSize 5: page 1 leaves the
                                // total at 5, so load-more stays enabled. Page 2 brings it to 7,
                                // which sets the bottom flag.
                                if (promotionAdInfo.getTotalNum() > (allPromotionInfoList.size())) {
                                    mScrollView.setPullLoadEnable(true);
                                    mScrollView.setIsPullRefresh(true);
                                    mScrollView.setPullRefreshEnable(true);
                                } else if (promotionAdInfo.getTotalNum() <= (allPromotionInfoList.size())) {
                                    isRefreshBottom = "true";

                                }
                            }

                        } else if (mPromotionAdInfoBean.getStatus() == 1) {
                            LogUtil.showTost(mPromotionAdInfoBean.getMessage());
                        } else if (mPromotionAdInfoBean.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
                        }

                        onLoad();
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        onLoad();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                    // As with goods, a failure steps the page back so the same page is retried.
                    // The guard keeps it at 0 or above.
                    if (promotionPageNumber > 0) {
                        promotionPageNumber--;
                    }
                    onLoad();
                }
            });

        } else {
            LogUtil.showTost(R.string.http_no_net);
            if (promotionPageNumber > 0) {
                promotionPageNumber--;
            }
            onLoad();
        }
    }

    /**
     * Page count of the most recently built section ad pager, overwritten by each call to
     * showChildBanner.
     */
    private int childCount = 0;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Renders the top-ads response and then always starts the goods request, even when
                // both the banner list and the navigation list are empty.
                case TOP_VIEWPAGER:
                    if (listBanner != null && listBanner.size() > 0) {
                        showBanner();

                        mScrollView.setVisibility(View.VISIBLE);
                        mViewpagerFl.setVisibility(View.VISIBLE);

                        // Any existing timer is cancelled before a new one is made, so reloading
                        // banners never leaves two timers posting scroll steps. Auto-scroll then
                        // starts 6000 ms later and repeats every 6000 ms, only when there is more
                        // than one banner.
                        if (autoScrollTimer != null) {
                            autoScrollTimer.cancel();
                            autoScrollTimer = null;
                        }
                        if (null != listBanner && listBanner.size() > 1) {
                            autoScrollTimer = new Timer();
                            autoScrollTimer.schedule(new ScrollTask(), 6000, 6000);
                        }
                    } else {
                        mViewpagerFl.setVisibility(View.GONE);
                    }

                    if (navigationList != null && navigationList.size() > 0) {
                        mNavigationListGv.setVisibility(View.VISIBLE);
                        if (isRefresh) {
                            if (mNavigationAdapter != null) {
                                mNavigationAdapter.setDataList(navigationList);
                                mNavigationAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mNavigationAdapter = new NavigationAdapter(context, navigationList);
                            mNavigationListGv.setAdapter(mNavigationAdapter);
                        }
                    } else {
                        mNavigationListGv.setVisibility(View.GONE);
                    }
                    // Third step of the chain. Goods are requested only after the banner and
                    // navigation views have been built.
                    getFindGoodsAndAdsList();
                    break;
                // Renders each goods section of the latest page as an inflated row appended to
                // contentLayout, then builds the promotion block from the same response. Any
                // exception is swallowed, so the rest of the rendering silently stops at that
                // point.
                case GOODS_LIST:
                    try {
                        // On a refresh, rows from earlier pages are removed first. On load-more
                        // nothing is removed and the new page's rows are appended.
                        if (isRefreshData) {
                            if (contentLayout.getChildCount() > 0) {
                                contentLayout.removeAllViews();
                            }
                            if (mPromotionContentLy.getChildCount() > 0) {
                                mPromotionContentLy.removeAllViews();
                            }
                        }


                        if (IndexInfoList != null && IndexInfoList.size() > 0) {

                            for (int i = 0; i < IndexInfoList.size(); i++) {
                                //分类
                                final IndexList mIndexInfo = IndexInfoList.get(i);

                                View childView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_listview, null);
                                ViewPager mViewPager = (ViewPager) childView.findViewById(R.id.ad_viewpager);
                                FrameLayout mAdFrameLayout = (FrameLayout) childView.findViewById(R.id.ad_frame);
                                LinearLayout mAdIndicatorLy = (LinearLayout) childView.findViewById(R.id.ad_indicator);
                                MyGridView view = (MyGridView) childView.findViewById(R.id.main_product_gv);
                                final ViewPager mGoodsViewPager = (ViewPager) childView.findViewById(R.id.goods_viewpager);
                                RelativeLayout mHomeGoodsRl = (RelativeLayout) childView.findViewById(R.id.home_goods_rl);

                                RelativeLayout mMoreRelativeLayout = (RelativeLayout) childView.findViewById(R.id.more_rl);
                                ImageView mGoodsPrevIv = (ImageView) childView.findViewById(R.id.googs_prev_btn);
                                ImageView mGoodsNextIv = (ImageView) childView.findViewById(R.id.googs_next_btn);
                                // The ad frame keeps a 750:423 aspect ratio at full screen width.
                                // For example, a 1080 px width gives 1080 * 423 / 750 = 609 px
                                // height after integer division.
                                ViewHelpUtil.setViewLayoutParams(mAdFrameLayout,
                                        ParksonApplication.screenWidth,
                                        (ParksonApplication.screenWidth * 423 / 750));
                                // The goods pager is the screen width minus 40 dp. Its height is
                                // that width divided by 3, plus about 72 dp in total from the dp
                                // terms (-10, +30, +32, +20), which leaves room for three
                                // square-ish cells and their text rows.
                                ViewHelpUtil.setViewLayoutParams(mGoodsViewPager,
                                        ParksonApplication.screenWidth - DensityUtil.dip2px(context,40.0f), (ParksonApplication.screenWidth - DensityUtil.dip2px(context,40.0f))/ 3 - DensityUtil.dip2px(context,10.0f) + DensityUtil.dip2px(context,30.0f) + DensityUtil.dip2px(context,32.0f) + DensityUtil.dip2px(context,20.0f));

                                if (mIndexInfo.getAdList() != null && mIndexInfo.getAdList().size() > 0) {
                                    showChildBanner(mAdIndicatorLy, mViewPager, mIndexInfo);
                                } else {
                                    mAdFrameLayout.setVisibility(View.GONE);
                                }
                                final int[] pageIndex = {0};
                                int totalPage = 0;
                                // Goods are shown three per page, so the page count is the size
                                // divided by 3, rounded up. For example, 7 goods give 7 / 3 = 2
                                // with remainder 1, so 3 pages, while 6 goods give exactly 2
                                // pages.
                                if (mIndexInfo.getGoodsList() != null && mIndexInfo.getGoodsList().size() > 0) {
                                    if ((mIndexInfo.getGoodsList().size() / 3) < 0) {
                                        totalPage = 1;
                                    } else {
                                        if (mIndexInfo.getGoodsList().size() % 3 == 0) {
                                            totalPage = (int) Math.floor(mIndexInfo.getGoodsList().size() / 3);
                                        } else {
                                            totalPage = (int) Math.floor(mIndexInfo.getGoodsList().size() / 3) + 1;
                                        }
                                    }
                                    mHomeGoodsRl.setVisibility(View.VISIBLE);
                                    List<View> views = new ArrayList<View>();
                                    for (int k = 0; k < totalPage; k++) {
                                        views.add(viewPagerItem(k, mIndexInfo.getGoodsList()));
                                    }
                                    HomeGoodsVPAdapter mVpAdapter = new HomeGoodsVPAdapter(views);
                                    mGoodsViewPager.setAdapter(mVpAdapter);
                                } else {
                                    mHomeGoodsRl.setVisibility(View.GONE);
                                }

                                //更多的展现
                                if ((mIndexInfo.getAdList() != null && mIndexInfo.getAdList().size() > 0) || (mIndexInfo.getGoodsList() != null && mIndexInfo.getGoodsList().size() > 0)) {
                                    mMoreRelativeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mMoreRelativeLayout.setVisibility(View.GONE);
                                }


                                mMoreRelativeLayout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Routes by link type. goodsWithFilter opens the goods
                                        // list for the category with brandId 0. goodsWithOutFilter
                                        // opens the type goods list at the section url.
                                        // promotionsDetail opens the promotion screen with the
                                        // section's promotion id as ActId. Other link types do
                                        // nothing.
                                        if (!HelpUtil.isEmpty(mIndexInfo.getLink_type())) {
                                            if (mIndexInfo.getLink_type().equals("goodsWithFilter")) {
                                                if (!HelpUtil.isEmpty(mIndexInfo.getCategoryId() + "")) {
                                                    Intent intent = new Intent(context, com.ixvenor.parkson.activity.goods.GoodsListActivity.class);
                                                    intent.putExtra("goodsCategoryId", mIndexInfo.getCategoryId());
                                                    intent.putExtra("brandId", 0);
                                                    intent.putExtra("name", mIndexInfo.getCategoryName());
                                                    context.startActivity(intent);
                                                }
                                            } else if (mIndexInfo.getLink_type().equals("goodsWithOutFilter")) {
                                                if (!HelpUtil.isEmpty(mIndexInfo.getUrl())) {
                                                    Intent intent = new Intent(context, TypeGoodsListActivity.class);
                                                    intent.putExtra("list_url", mIndexInfo.getUrl());
                                                    intent.putExtra("name", mIndexInfo.getTitle());
                                                    context.startActivity(intent);
                                                }
                                            } else if (mIndexInfo.getLink_type().equals("promotionsDetail")) {
                                                if (!HelpUtil.isEmpty(mIndexInfo.getPromotionId() + "")) {
                                                    Intent intent = new Intent(context, com.ixvenor.parkson.activity.main.FavourableActivity.class);

                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("ActId", mIndexInfo.getPromotionId());
                                                    intent.putExtras(bundle);
                                                    context.startActivity(intent);
                                                }
                                            }
                                        }
                                    }
                                });


                                // The page count is copied into a local so the anonymous listeners
                                // below can capture it.
                                int finalTotalPage = totalPage;
                                mGoodsPrevIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // ViewPager clamps the requested item to the valid range,
                                        // so pressing previous on the first page or next on the
                                        // last page leaves the pager where it is.
                                        if (finalTotalPage > 0) {
                                            int page = mGoodsViewPager.getCurrentItem();
                                            mGoodsViewPager.setCurrentItem(page - 1);
                                        }
                                    }
                                });

                                mGoodsNextIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (finalTotalPage > 0) {
                                            int page = mGoodsViewPager.getCurrentItem();
                                            mGoodsViewPager.setCurrentItem(page + 1);
                                        }
                                    }
                                });

                                contentLayout.addView(childView);
                            }
                        }
                        // The promotion block comes from the goods response's promotion map. It is
                        // hidden when there is no map or when the map has no ads.
                        if (mIndexAllInfo.getPromotionMap() != null) {

                            if (!HelpUtil.isEmpty(mIndexAllInfo.getPromotionMap().getCategoryTitle())) {
                                mPromotionHotTv.setText(mIndexAllInfo.getPromotionMap().getCategoryTitle());
                            }

                            final List<PromotionAd> mPromotionAds = mIndexAllInfo.getPromotionMap().getPromotionAds();
                            if (mPromotionAds != null && mPromotionAds.size() > 0) {
                                mPromotionPartLy.setVisibility(View.VISIBLE);
                                for (int j = 0; j < mPromotionAds.size(); j++) {
                                    final PromotionAd ads = mPromotionAds.get(j);
                                    // Each ad gets its own inflated row, with the image sized to
                                    // the same 750:423 ratio as the section banners.
                                    View promotionView = LayoutInflater.from(getActivity()).inflate(R.layout.item_promotion_list, null);

                                    ImageView goodsIv = (ImageView) promotionView.findViewById(R.id.goods_iv);
                                    TextView goodsName = (TextView) promotionView.findViewById(R.id.goods_name);
                                    TextView goodsTips = (TextView) promotionView.findViewById(R.id.goods_tips);
                                    ViewHelpUtil.setViewLayoutParams(goodsIv,
                                            ParksonApplication.screenWidth,
                                            (ParksonApplication.screenWidth * 423 / 750));

                                    if (!HelpUtil.isEmpty(ads.getPath())) {
                                        ParksonApplication.imageLoader.displayImage(ads.getPath(), goodsIv, ParksonApplication.options);
                                    }
                                    if (!HelpUtil.isEmpty(ads.getTitle())) {
                                        goodsName.setText(ads.getTitle());
                                    }
                                    if (!HelpUtil.isEmpty(ads.getSecTitle())) {
                                        goodsTips.setText(ads.getSecTitle());
                                        if (!HelpUtil.isEmpty(ads.getColorCode())) {
                                            // Color.parseColor throws IllegalArgumentException for
                                            // a malformed code. It is caught here, so the item keeps
                                            // its default color and the rest of the batch is still
                                            // rendered.
                                            try {
                                                goodsTips.setTextColor(Color.parseColor(ads.getColorCode()));
                                            } catch (IllegalArgumentException e) {

                                            }
                                        }
                                    }

                                    // goodsWithFilter and goodsWithOutFilter both open the type
                                    // goods list at the ad's url. promotionsDetail opens the
                                    // promotion screen. An ad with no link type but with a url
                                    // also opens the type goods list.
                                    goodsIv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!HelpUtil.isEmpty(ads.getLinkType())) {
                                                if (ads.getLinkType().equals("goodsWithFilter")) {

                                                    Intent intent = new Intent(context, TypeGoodsListActivity.class);
                                                    intent.putExtra("list_url", ads.getUrl());
                                                    intent.putExtra("name", ads.getTitle());
                                                    context.startActivity(intent);

                                                } else if (ads.getLinkType().equals("goodsWithOutFilter")) {

                                                    Intent intent = new Intent(context, TypeGoodsListActivity.class);
                                                    intent.putExtra("list_url", ads.getUrl());
                                                    intent.putExtra("name", ads.getTitle());
                                                    context.startActivity(intent);

                                                } else if (ads.getLinkType().equals("promotionsDetail")) {

                                                    // The promotion id is the last "/"-separated segment
                                                    // of the url; for example ".../detail/57" gives 57.
                                                    // That segment must be an integer, or the tap
                                                    // opens nothing.
                                                    String[] ids = ads.getUrl().split("/");
                                                    Intent intent = new Intent(context, com.ixvenor.parkson.activity.main.FavourableActivity.class);

                                                    Bundle bundle = new Bundle();
                                                    try {
                                                        bundle.putInt("ActId", Integer.parseInt(ids[ids.length - 1]));
                                                    } catch (NumberFormatException e) {
                                                        return;
                                                    }
                                                    intent.putExtras(bundle);
                                                    context.startActivity(intent);

                                                }

                                            } else {

                                                if (!HelpUtil.isEmpty(ads.getUrl())) {
                                                    Intent intent = new Intent(context, TypeGoodsListActivity.class);
                                                    intent.putExtra("list_url", ads.getUrl());
                                                    intent.putExtra("name", ads.getTitle());
                                                    context.startActivity(intent);
                                                }
                                            }
                                        }
                                    });
                                    mPromotionContentLy.addView(promotionView);
                                }

                            } else {
                                mPromotionPartLy.setVisibility(View.GONE);
                            }
                        } else {
                            mPromotionPartLy.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {

                    }
                    break;
                case VIEWPAGER_TIME:
                    // Passing false jumps without animation, which matters when the index wraps
                    // from the last banner back to the first. The index moves here, on the main
                    // thread, where a swipe also sets it.
                    if (pageIndex == imagePagerAdapter.getCount() - 1) {
                        // For example, with four banners getCount() - 1 is 3, so from page 3 the
                        // index wraps to 0, and from page 1 it moves to 2.
                        pageIndex = 0;
                    } else {
                        pageIndex = pageIndex + 1;
                    }
                    mViewPager.setCurrentItem(pageIndex, false);
                    break;
                // Shows the badge with the quantity when it is above zero and hides it at zero. If
                // no count has been parsed yet, the badge is left as it is.
                case CART_NUM:
                    try {
                        if (mCartNumInfo != null) {
                            if (mCartNumInfo.getQuantity() > 0) {
                                mCartNumTv.setVisibility(View.VISIBLE);
                                mCartNumTv.setText(String.valueOf(mCartNumInfo.getQuantity()));
                            } else {
                                mCartNumTv.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Renders the category navigation strip and then always starts the top-ads
                // request. If rendering throws, onLoad ends the loading state and the chain stops
                // here.
                case TYPE_NAVIAGTION:
                    try {
                        if (mTypeNavigationList != null && mTypeNavigationList.getNavigationList() != null && mTypeNavigationList.getNavigationList().size() > 0) {
                            if (isRefresh) {
                                if (mTypeNavigationAdapter != null) {
                                    mTypeNavigationAdapter.setDataList(mTypeNavigationList.getNavigationList());
                                    mTypeNavigationAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mTypeNavigationAdapter = new TypeNavigationAdapter(context, mTypeNavigationList.getNavigationList());
                                mTypeHorizontallistview.setAdapter(mTypeNavigationAdapter);
                            }
                            mScrollView.setVisibility(View.VISIBLE);
                            mTypeHorizontallistview.setVisibility(View.VISIBLE);
                        } else {
                            mTypeHorizontallistview.setVisibility(View.GONE);
                        }
                        getFindTopAdsList();
                    } catch (Exception e) {
                        onLoad();
                    }
                    break;
                // Renders the latest promotion page into the same layout as the promotion block
                // from the goods response, with the same row layout and the same click routing. It
                // clears that layout first only on a refresh.
                case PROMOTION_GOODS_LIST:
                    try {
                        if (isRefreshData) {
                            if (mPromotionContentLy.getChildCount() > 0) {
                                mPromotionContentLy.removeAllViews();
                            }
                        }
                        // getValue() is not null-checked here. A null value throws, and the catch
                        // below swallows it, so nothing is rendered.
                        if (mPromotionAdInfoBean.getValue().getPromotionAds() != null) {

                            if (!HelpUtil.isEmpty(mPromotionAdInfoBean.getValue().getCategoryTitle())) {
                                mPromotionHotTv.setText(mPromotionAdInfoBean.getValue().getCategoryTitle());
                            }
                            final List<PromotionAd> mPromotionAds = mPromotionAdInfoBean.getValue().getPromotionAds();
                            if (mPromotionAds != null && mPromotionAds.size() > 0) {
                                mPromotionPartLy.setVisibility(View.VISIBLE);
                                for (int j = 0; j < mPromotionAds.size(); j++) {
                                    final PromotionAd ads = mPromotionAds.get(j);
                                    View promotionView = LayoutInflater.from(getActivity()).inflate(R.layout.item_promotion_list, null);

                                    ImageView goodsIv = (ImageView) promotionView.findViewById(R.id.goods_iv);
                                    TextView goodsName = (TextView) promotionView.findViewById(R.id.goods_name);
                                    TextView goodsTips = (TextView) promotionView.findViewById(R.id.goods_tips);
                                    ViewHelpUtil.setViewLayoutParams(goodsIv,
                                            ParksonApplication.screenWidth,
                                            (ParksonApplication.screenWidth * 423 / 750));

                                    if (!HelpUtil.isEmpty(ads.getPath())) {
                                        ParksonApplication.imageLoader.displayImage(ads.getPath(), goodsIv, ParksonApplication.options);
                                    }
                                    if (!HelpUtil.isEmpty(ads.getTitle())) {
                                        goodsName.setText(ads.getTitle());
                                    }
                                    if (!HelpUtil.isEmpty(ads.getSecTitle())) {
                                        goodsTips.setText(ads.getSecTitle());
                                        if (!HelpUtil.isEmpty(ads.getColorCode())) {
                                            try {
                                                goodsTips.setTextColor(Color.parseColor(ads.getColorCode()));
                                            } catch (IllegalArgumentException e) {

                                            }
                                        }
                                    }

                                    goodsIv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!HelpUtil.isEmpty(ads.getLinkType())) {
                                                if (ads.getLinkType().equals("goodsWithFilter")) {

                                                    Intent intent = new Intent(context, TypeGoodsListActivity.class);
                                                    intent.putExtra("list_url", ads.getUrl());
                                                    intent.putExtra("name", ads.getTitle());
                                                    context.startActivity(intent);

                                                } else if (ads.getLinkType().equals("goodsWithOutFilter")) {

                                                    Intent intent = new Intent(context, TypeGoodsListActivity.class);
                                                    intent.putExtra("list_url", ads.getUrl());
                                                    intent.putExtra("name", ads.getTitle());
                                                    context.startActivity(intent);

                                                } else if (ads.getLinkType().equals("promotionsDetail")) {

                                                    String[] ids = ads.getUrl().split("/");
                                                    Intent intent = new Intent(context, com.ixvenor.parkson.activity.main.FavourableActivity.class);

                                                    Bundle bundle = new Bundle();
                                                    try {
                                                        bundle.putInt("ActId", Integer.parseInt(ids[ids.length - 1]));
                                                    } catch (NumberFormatException e) {
                                                        return;
                                                    }
                                                    intent.putExtras(bundle);
                                                    context.startActivity(intent);

                                                }

                                            } else {

                                                if (!HelpUtil.isEmpty(ads.getUrl())) {
                                                    Intent intent = new Intent(context, TypeGoodsListActivity.class);
                                                    intent.putExtra("list_url", ads.getUrl());
                                                    intent.putExtra("name", ads.getTitle());
                                                    context.startActivity(intent);
                                                }
                                            }
                                        }
                                    });
                                    mPromotionContentLy.addView(promotionView);
                                }

                            } else {
                                mPromotionPartLy.setVisibility(View.GONE);
                            }
                        } else {
                            mPromotionPartLy.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the Timer's own thread, so it never touches views. It only posts VIEWPAGER_TIME to
     * the Handler, and only once the top banner adapter exists.
     */
    private class ScrollTask extends TimerTask {

        @Override
        public void run() {
            if (imagePagerAdapter != null) {
                handler.obtainMessage(VIEWPAGER_TIME).sendToTarget();
            }
        }
    }

    /**
     * Non-null only while auto-scroll is scheduled. onPause and TOP_VIEWPAGER cancel it and set it
     * to null, and onResume uses null as the signal to recreate it.
     */
    private Timer autoScrollTimer;

    /**
     * Builds one section's ad pager and its indicator dots, the same way showBanner does for the
     * top banner. Each call creates a new adapter, which is also stored in childImagePagerAdapter.
     */
    private void showChildBanner(LinearLayout mAdIndicatorLy, ViewPager viewPager, IndexList mIndexInfo) {

        // 点的布局
        childImagePagerAdapter = new MainAdPagerAdapter(context);
        childImagePagerAdapter.initItem(mIndexInfo.getAdList());
        childCount = childImagePagerAdapter.getCount();
        // This local array shadows the field, so each section's page listener highlights its own
        // dots and not the top banner's.
        ImageView[] imageViews = new ImageView[childCount];
        mAdIndicatorLy.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 5, 0);
        if (childCount > 1) {
            for (int i = 0; i < childCount; i++) {
                //定义一个ImageView
                ImageView imageView = new ImageView(context);
                imageView.setPadding(5, 0, 5, 10);//设置ImageView间距
                imageView.setLayoutParams(params);//使用ImageView的布局
                //把imageView添加到ImageView的数组
                imageViews[i] = imageView;
                if (i == 0) {
                    //默认选中第一个界面
                    imageViews[i].setBackgroundResource(R.mipmap.circle_focus);
                } else {
                    imageViews[i].setBackgroundResource(R.mipmap.circle_normal);
                }
                mAdIndicatorLy.addView(imageViews[i]);
            }
        }

        viewPager.setAdapter(childImagePagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                childIndex = index;
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[i].setBackgroundResource(R.mipmap.circle_focus);
                    if (childIndex != i) {
                        imageViews[i].setBackgroundResource(R.mipmap.circle_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Builds page `position` of a section's goods pager as a three-column grid over a slice of at
     * most three items of goodsList.
     */
    private View viewPagerItem(int position, List<GoodsInfo> goodsList) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.home_goods_gridview, null);
        GridView gridview = (GridView) layout.findViewById(R.id.goods_gv);
        List<GoodsInfo> tempGoodsList = new ArrayList<GoodsInfo>();
        // The slice runs from position * 3 up to the list size or (position + 1) * 3, whichever is
        // smaller. For example, page 2 of 7 goods is subList(6, 7), because 9 exceeds 7.
        tempGoodsList.addAll(goodsList.subList(position * 3, (position + 1) * 3 > goodsList.size() ? goodsList.size() : (position + 1) * 3 ));

        HomeGoodsGVAdapter mGvAdapter = new HomeGoodsGVAdapter(tempGoodsList, context,width);

        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(3);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The goods id is read from the text of the first child of the clicked cell. The
                // cell must be a LinearLayout whose first child is a TextView holding an integer;
                // otherwise the cast or parseInt throws.
                String goodsId = ((TextView) (((LinearLayout) view).getChildAt(0))).getText().toString();
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("Id", Integer.parseInt(goodsId));
                context.startActivity(intent);
            }
        });
        return gridview;

    }

    /**
     * Fetches the member's cart quantity and posts CART_NUM to update the badge. It is called from
     * onResume only when the member is logged in.
     */
    private void getCartNum() {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            // userId is read twice, once for the signature map and once for the request, so both
            // carry the same value.
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.get(context, "https://www.mall.example/app/member/cart/quantity.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        BaseModel mBaseModel = gson.fromJson(content, BaseModel.class);
                        if (mBaseModel.getStatus() == 0) {
                            String valueString = gson.toJson(mBaseModel.getValue());
                            mCartNumInfo = gson.fromJson(valueString, CartNumInfo.class);
                            // The parsed count is stored in a field first, because the Handler
                            // reads mCartNumInfo instead of the message.
                            handler.obtainMessage(CART_NUM).sendToTarget();
                        } else if (mBaseModel.getStatus() == 1) {
                            LogUtil.showTost(mBaseModel.getMessage());
                        } else if (mBaseModel.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });

        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * First step of the chain, started by the countdown's onFinish or by onRefresh. On success it
     * stores the category navigation and sends TYPE_NAVIAGTION, which goes on to request the top
     * ads.
     */
    private void getTopTypeData() {
        if (HttpUtil.haveInternet(context)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("sign", SignatureUtil.getSign(null));
            ParksonApplication.client.get(context, "https://www.mall.example/app/product/findTopProductCategoryNavigationList.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        // An empty body is ignored without any message.
                        if (!content.isEmpty()) {
                            BaseModel baseModel = GsonUtil.stringToClass(BaseModel.class, content);
                            if (baseModel.getStatus() == 0) {
                                // The generic value is converted into a TypeNavigationList before
                                // the Handler reads it from the field.
                                mTypeNavigationList = GsonUtil.ObjToClass(TypeNavigationList.class, baseModel.getValue());
                                handler.obtainMessage(TYPE_NAVIAGTION).sendToTarget();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                                onLoad();
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                                onLoad();
                            }
                        }
                    } catch (Exception e) {
                        // A parse error ends loading without a toast, and the chain stops.
                        onLoad();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    LogUtil.showTost(R.string.http_error);
                    onLoad();
                }
            });
        } else {
            // With no network the chain never starts and onLoad is not called, so isLoadingData
            // stays as onRefresh left it.
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks the server to check a video room before opening it, and shows a progress dialog while
     * the request is pending. It opens the live player only when the check returns status 0.
     */
    private void checkRoom(final String videoId, final String videoType) {

        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", videoId);
            RequestParams requestParams = new RequestParams();
            requestParams.put("id", videoId);
            requestParams.put("sign", SignatureUtil.getSign(map));
            // The dialog is closed on success, on a parse error and on failure, so every path that
            // shows it also closes it.
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.mall.example//app/live_video/checkRoom.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            CommonResource resource = GsonUtil.changeGsonToBean(content, CommonResource.class);
                            if (resource.getStatus() == 0) {

                                // Only the type "live" opens the live player. Any other type, or
                                // an empty one, opens the video detail screen, and both pass the
                                // same video id with an empty title.
                                if (!HelpUtil.isEmpty(videoType)) {
                                    if (videoType.equals("live")) {
                                        Intent intent = new Intent(context, QJLiveVideoActivity.class);
                                        intent.putExtra("video_title", "");
                                        intent.putExtra("video_id", videoId);
                                        context.startActivity(intent);

                                    } else {
                                        Intent intent = new Intent(context, QJVideoDetailActivity.class);
                                        intent.putExtra("video_title", "");
                                        intent.putExtra("video_id", videoId);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(context, QJVideoDetailActivity.class);
                                    intent.putExtra("video_title", "");
                                    intent.putExtra("video_id", videoId);
                                    context.startActivity(intent);
                                }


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
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * Restarts the whole chain from the category navigation, unless a chain is already loading.
     * The display flags are set before the guard, so a blocked refresh still clears old rows when
     * the running chain renders.
     */
    @Override
    public void onRefresh() {
        isRefreshData = true;
        isRefresh = false;
        isRefreshBottom = "false";
        // Brings back the footer that onLoadMore hides once the bottom is reached.
        mScrollView.displayFooter();
        // Pull refresh stays disabled until onLoad turns it back on.
        mScrollView.setIsPullRefresh(false);
        // isLoadingData blocks a second refresh while one is in flight. It is cleared by onLoad
        // when loading ends or a step of the chain fails.
        if (!isLoadingData) {
            // Paging goes back to goods page 1 and promotion page 0, and the accumulated totals
            // are emptied, so the totalNum checks start over.
            pageNumber = 1;
            promotionPageNumber = 0;
            isGoods = true;
            if (allIndexInfoList != null && allIndexInfoList.size() > 0) {
                allIndexInfoList.clear();
            }
            if (allPromotionInfoList != null && allPromotionInfoList.size() > 0) {
                allPromotionInfoList.clear();
            }
            getTopTypeData();
            // Set after the request is started. Since the response arrives later, the flag is in
            // place before onLoad can clear it.
            isLoadingData = true;
        }
    }

    /**
     * Loads the next page, of goods while isGoods holds and of promotions afterwards, unless the
     * bottom has been reached. Clearing isRefreshData makes the Handler append the new rows.
     */
    @Override
    public void onLoadMore() {
        isRefreshData = false;
        if(isRefreshBottom.equals("false")){
            if(isGoods){
                pageNumber++;
                getFindGoodsAndAdsList();
            }else{
                promotionPageNumber++;
                getFindGoodsPromotionList();
            }
        }else{
            // At the bottom, the toast says the end has been reached (已经到底了). onLoad stops the
            // spinner that the gesture started, and the footer is hidden until the next refresh.
            LogUtil.showToastCenter("已经到底了");
            onLoad();
            mScrollView.hiddenFooter();
        }
    }

    /**
     * Ends both the refresh and the load-more animations and lets pull refresh run again; this is
     * called after every goods or promotion response and when an earlier loading step fails.
     */
    private void onLoad() {
        mScrollView.stopRefresh();
        mScrollView.stopLoadMore();
        mScrollView.setIsPullRefresh(true);
        isLoadingData = false;
    }

    /**
     * Formats the current time as month-day hour:minute in the China locale, for example 07-04
     * 09:30, for the refresh time label.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }
}
