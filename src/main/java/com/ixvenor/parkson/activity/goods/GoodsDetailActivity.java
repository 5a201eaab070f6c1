/*
 * Shows one product's detail screen. It posts the goods id to the detail endpoint, parses the
 * reply into mGoodsDetailInfo, and on the handler's QUEST_SUCCESS case fills the banner, tags,
 * spec rows, review, HTML introduction, promotions and prices. Spec taps come back to the same
 * handler as CHECK_SKU messages. Those rebuild a path of chosen value ids, match it against the
 * product paths and set productId. Cart, buy, store pick-up and points exchange requests send that
 * productId with the quantity mCount. Network replies, the image download thread and the scroll
 * timer pass their results to handler, whose cases update the views, and the static isJiFen flag
 * switches the screen between price mode and points mode.
 */
package com.ixvenor.parkson.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;
import com.ixvenor.parkson.POJO.PromotionGift;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.cart.CartActivity;
import com.ixvenor.parkson.activity.main.FavourableActivity;
import com.ixvenor.parkson.activity.order.OrderDetailActivity;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.adapter.goodsDetail.GoodsDetailBannerAdapter;
import com.ixvenor.parkson.adapter.goodsDetail.RecommendAdapter;
import com.ixvenor.parkson.adapter.goodsDetail.SkuAdapter;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.cart.CartNumInfo;
import com.ixvenor.parkson.info.fragmentMain.GoodsInfo;
import com.ixvenor.parkson.info.goodsDetail.GoodsDetailInfo;
import com.ixvenor.parkson.info.goodsDetail.PathValueInfo;
import com.ixvenor.parkson.info.goodsDetail.PicInfo;
import com.ixvenor.parkson.info.orderDetail.OrderDetailInfo;
import com.ixvenor.parkson.service.FloatWindowService;
import com.ixvenor.parkson.share.weibo.AccessTokenKeeper;
import com.ixvenor.parkson.ui.PointsOrderDetailActivity;
import com.ixvenor.parkson.ui.StoreOrderDetailActivity;
import com.ixvenor.parkson.util.BitmapUtil;
import com.ixvenor.parkson.util.Global;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.PermissionCheckUntil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.WXShareUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.ListViewForScrollView;
import com.ixvenor.parkson.view.MyViewPager;
import com.ixvenor.parkson.view.PopupWindowBuilder;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品详情界面
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback, IWeiboHandler.Response {

    /**
     * Shared parser for every reply body. It also turns a reply's value back into JSON so it can
     * be parsed into a typed object for the buy, exchange, pick-up and cart count replies.
     */
    private Gson gson = new Gson();

    private RelativeLayout mBackRelativeLayout, mGoodsBrandStoryRl, mGoodsKnowRl;
    private FrameLayout mViewpagerFl;
    private View vTitle;
    private WebView mIntroductionWebView;
    private LinearLayout mWebviewLinearLayout, mIndicatorLinearLayout, mViewpagerLy, mPriceLy,
            mPromotionPriceLy, mPackagePriceLy, mEvaluateLinearLayout, mPromotionLy, mJiFenLayout, mJiFenBottomLayout, mBottomLayout;
    private ViewPager mRecommendViewpager;     //推荐商品viewpager
    // 广告banner
    private MyViewPager mBannerViewPager;     //商品图片轮播
    private ListViewForScrollView mSkuListview, mPromotionListView; // 规格列表、促销列表
    private TextView mTitleTextView, mGoodsDetaiNameTv, mEvaluateContentTv, mEvaluateSkuTv, mLevelTv,
            mGoodsNewPriceTv, mGoodsOldPriceTv, mPackagePriceValueTv, mPackagePriceTv,
            mTagOneTv, mTagTwoTv, mMoreEvaluateTv, mEvaluateNameTv,
            mAddToCartTv, mGoBuyTv, mStorePickUpTv, mJiFenExchange, mJiFenTv,
            mCountTv, mCartNumTv;
    private ImageView mMinusIv, mPlusIv, mShoppingCartIv, mGoodsLikeIv,
            mGoodsShareIv, mLevelIv, mGoodsServiceIv;
    /**
     * Filled in onCreate with four locally built entries for the recommend pager; nothing else in
     * this class writes to it.
     */
    private List<GoodsInfo> mGoodsInfoList = new ArrayList<GoodsInfo>();

    private Timer autoScrollTimer;// 自动更换Banner中的图片
    /**
     * True between onResume and onPause. startAutoScroll checks it, so a detail reply drawn while
     * the screen is paused does not start the timer.
     */
    private boolean mResumed;
    /**
     * Holds the latest image download thread started by sendReq; each share replaces the reference
     * without waiting for the previous thread.
     */
    private Thread thread;
    /**
     * Kept in a field so the popup's own button listeners can dismiss it.
     */
    private PopupWindow window;
    private GoodsDetailBannerAdapter imagePagerAdapter;
    /**
     * One indicator dot per banner picture, rebuilt by showBanner. Dots are created only for two
     * or more pictures, so with one picture the single entry stays null.
     */
    private ImageView[] imageViews;
    /**
     * imageCount is the size of the current banner list and pageIndex is the banner page on show,
     * moved both by swipes and by VIEWPAGER_TIME. mCount is the chosen quantity; it starts at 1
     * and the minus button never takes it below 1.
     */
    private int imageCount = 0, pageIndex = 0, mColorPosition = 0, mCount = 1;
    /**
     * These are the what codes handled by the handler field, and each must stay distinct.
     * CHECK_SKU and CHECK_SKU_PRICE carry indexes in arg1 and arg2, and SHARE_WEIXIN carries a
     * bitmap in its data bundle. The rest carry nothing and read fields set just before they are
     * posted.
     */
    public final static int QUEST_SUCCESS = 0, ADD_COLLECTTED = 1, GO_BUY = 2, CART_NUM = 3, VIEWPAGER_TIME = 4, ADD_CART_SUCCESS = 5,
            CHECK_SKU = 6, CHECK_SKU_PRICE = 7, SHARE_WEIXIN = 8,GO_STORE_BUY = 9,GO_POINTS_EXCHANGE = 10;

    /**
     * Parsed detail reply. It is null until the first successful detail request, and it is reset
     * to null when a status 0 reply has no value. Click paths that can fire before the reply
     * arrives check it for null before using it.
     */
    private GoodsDetailInfo mGoodsDetailInfo;
    /**
     * Created only when the reply has spec rows. CHECK_SKU calls notifyDataSetChanged on it after
     * changing the check flags.
     */
    private SkuAdapter mSkuAdapter;
    private CommonAdapter<PromotionGift> promotionAdapter;
    /**
     * Static, so it outlives this instance. ShareWeixin creates it again on every WeChat share,
     * and SHARE_WEIXIN sends through whichever instance was created last.
     */
    private static IWXAPI api;
    /**
     * Last parsed cart count reply; CART_NUM reads it to draw the badge.
     */
    private CartNumInfo mCartNumInfo;
    /**
     * isCollect holds the favourite state: it is seeded from the detail reply and changed
     * afterwards only by successful add or cancel replies. fromVideo comes from the launching
     * intent and decides whether the float window service starts after the detail is drawn.
     */
    private boolean isCollect, fromVideo;
    /**
     * Order data parsed from a buy, pick-up or exchange reply and passed to the next screen as the
     * order_obj extra.
     */
    private OrderDetailInfo mOrderDetailInfo;

    /**
     * goodsId is the intent's Id extra and is sent with the detail request. productId is the
     * product that purchase requests send. -1 means no complete spec choice has been made yet, and
     * every purchase button only shows a toast while it is -1.
     */
    private int goodsId, productId = -1;
    /**
     * Set by the popup buttons just before ShareWeixin; SHARE_WEIXIN reads it to pick the scene
     * and the title.
     */
    private static boolean isWeiXinFriend = false;
    /**
     * Shared by every instance of this screen, and it selects points mode over price mode.
     * onDestroy resets it to false, so a later opening shows prices unless the flag is set again
     * before the detail reply is drawn.
     */
    public static boolean isJiFen = false;
    /**
     * Set to this activity in initView; code that uses it must run after initView.
     */
    private Context context;
    /**
     * The last productId:count string sent for store pick-up or points exchange. GO_STORE_BUY and
     * GO_POINTS_EXCHANGE forward it as the store_product_info extra.
     */
    private String storeProductInfoString;
    /**
     * When non-null, sendMessageToWeibo first passes the current intent to handleWeiboResponse.
     */
    private Bundle bundle;
    /**
     * Created and registered again on every Weibo share.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * initView must run first, because it sets context and goodsId, which the recommend adapter
     * and getGoodsDetail use. The detail request is asynchronous, so the bare layout shows until
     * QUEST_SUCCESS fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        initView();
        // Read from the launching intent's extras without a null check, so the intent must carry
        // extras; initView reads the Id extra from the same bundle.
        fromVideo = this.getIntent().getExtras().getBoolean("VCARD_WINDOW");

        // Builds four entries with the same fixed name, prices and image address for the recommend
        // pager. They do not depend on goodsId.
        for (int i = 0; i < 4; i++) {
            GoodsInfo mGoodsInfo = new GoodsInfo();
            mGoodsInfo.setName("夜间紧致保湿补水液");
            mGoodsInfo.setPrice("160.00");
            mGoodsInfo.setMarketPrice("360.00");
            mGoodsInfo.setAppImage("http://203.0.113.10/upload/image/201601/fc4c6620-854c-4d90-99b0-9f267dd23b73.jpg");
            mGoodsInfoList.add(mGoodsInfo);
        }

        RecommendAdapter mRecommendAdapter = new RecommendAdapter(context);
        mRecommendAdapter.initItem(mGoodsInfoList);
        mRecommendViewpager.setAdapter(mRecommendAdapter);

        // Starts the only detail request; its reply drives the rest of the screen through
        // QUEST_SUCCESS.
        getGoodsDetail();

    }

    /**
     * Binds the views and makes this activity the click listener for every tappable view, so
     * onClick dispatches on the view id. It also applies the app typeface to the title and the two
     * buttons and reads goodsId.
     */
    private void initView() {
        mBackRelativeLayout = (RelativeLayout) this.findViewById(R.id.back_rl);
        mGoodsBrandStoryRl = (RelativeLayout) this.findViewById(R.id.goods_brand_store_rl);
        mGoodsKnowRl = (RelativeLayout) this.findViewById(R.id.goods_know_rl);
        mViewpagerFl = (FrameLayout) this.findViewById(R.id.viewpager_fl);
        vTitle = findViewById(R.id.view_title);

        mWebviewLinearLayout = (LinearLayout) this.findViewById(R.id.webview_ly);
        mIndicatorLinearLayout = (LinearLayout) this.findViewById(R.id.ll_indicator);
        mViewpagerLy = (LinearLayout) this.findViewById(R.id.viewpager_ly);
        mPackagePriceLy = (LinearLayout) this.findViewById(R.id.package_price_ly);
        mPromotionPriceLy = (LinearLayout) this.findViewById(R.id.promotionPrice_ly);
        mPriceLy = (LinearLayout) this.findViewById(R.id.price_ly);
        mEvaluateLinearLayout = (LinearLayout) this.findViewById(R.id.evaluate_ly);

        mRecommendViewpager = (ViewPager) this.findViewById(R.id.recommend_viewpager);
        mBannerViewPager = (MyViewPager) this.findViewById(R.id.vp_main);
        mIntroductionWebView = (WebView) this.findViewById(R.id.wv_main);
        mSkuListview = (ListViewForScrollView) this.findViewById(R.id.sku_listview);
        mPromotionLy = (LinearLayout) this.findViewById(R.id.promotion_ly);
        mPromotionListView = (ListViewForScrollView) this.findViewById(R.id.promotion_listview);
        mTitleTextView = (TextView) this.findViewById(R.id.title_tv);
        mGoodsDetaiNameTv = (TextView) this.findViewById(R.id.goods_detail_name_tv);
        mGoodsNewPriceTv = (TextView) this.findViewById(R.id.goods_new_price_tv);
        mGoodsOldPriceTv = (TextView) this.findViewById(R.id.goods_old_price_tv);
        mPackagePriceValueTv = (TextView) findViewById(R.id.package_price_value_tv);
        mPackagePriceTv = (TextView) findViewById(R.id.package_price_tv);
        mAddToCartTv = (TextView) this.findViewById(R.id.add_to_cart_tv);
        mGoBuyTv = (TextView) this.findViewById(R.id.go_buy_tv);
        mStorePickUpTv = (TextView) this.findViewById(R.id.store_pick_up);
        mJiFenExchange = (TextView) this.findViewById(R.id.jifen_exchange);
        mCountTv = (TextView) this.findViewById(R.id.count_tv);
        mCartNumTv = (TextView) this.findViewById(R.id.cart_num_tv);
        mLevelTv = (TextView) this.findViewById(R.id.level_tv);
        mTagOneTv = (TextView) this.findViewById(R.id.tag_one_tv);
        mTagTwoTv = (TextView) this.findViewById(R.id.tag_two_tv);
        mMoreEvaluateTv = (TextView) this.findViewById(R.id.more_evaluate_tv);
        mEvaluateNameTv = (TextView) this.findViewById(R.id.evaluate_name_tv);
        mEvaluateContentTv = (TextView) this.findViewById(R.id.evaluate_content_tv);
        mEvaluateSkuTv = (TextView) this.findViewById(R.id.evaluate_sku_tv);

        mMinusIv = (ImageView) this.findViewById(R.id.minus_iv);
        mPlusIv = (ImageView) this.findViewById(R.id.plus_iv);
        mShoppingCartIv = (ImageView) this.findViewById(R.id.shopping_cart_iv);
        mGoodsLikeIv = (ImageView) this.findViewById(R.id.goods_like_iv);
        mGoodsShareIv = (ImageView) this.findViewById(R.id.goods_share_iv);
        mLevelIv = (ImageView) this.findViewById(R.id.level_iv);
        mGoodsServiceIv = (ImageView) this.findViewById(R.id.goods_service_iv);

        mJiFenLayout = (LinearLayout) findViewById(R.id.jifen_rl);
        mJiFenTv = (TextView) findViewById(R.id.tv_jifen);
        mJiFenBottomLayout = (LinearLayout) findViewById(R.id.bottom_jifen_ly);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_ly);

        // onCreate relies on this assignment happening inside initView before it builds the
        // recommend adapter.
        context = GoodsDetailActivity.this;

        mBackRelativeLayout.setOnClickListener(this);
        mMinusIv.setOnClickListener(this);
        mPlusIv.setOnClickListener(this);
        mAddToCartTv.setOnClickListener(this);
        mGoodsLikeIv.setOnClickListener(this);
        mGoodsServiceIv.setOnClickListener(this);
        mShoppingCartIv.setOnClickListener(this);
        mGoodsBrandStoryRl.setOnClickListener(this);
        mGoodsKnowRl.setOnClickListener(this);
        mGoBuyTv.setOnClickListener(this);
        mStorePickUpTv.setOnClickListener(this);
        mJiFenExchange.setOnClickListener(this);
        mMoreEvaluateTv.setOnClickListener(this);
        mGoodsShareIv.setOnClickListener(this);

        mTitleTextView.setTypeface(ParksonApplication.typeface);
        mAddToCartTv.setTypeface(ParksonApplication.typeface);
        mGoBuyTv.setTypeface(ParksonApplication.typeface);

        // Bundle.getInt gives 0 when the Id extra is absent, and that 0 is then sent as the goods
        // id.
        goodsId = getIntent().getExtras().getInt("Id");

    }

    /**
     * Replaces the banner adapter with one for the given pictures and rebuilds the indicator dots.
     * It is called with the general picture list on the first reply, and again by CHECK_SKU when
     * an image spec value is chosen or cleared. The first dot starts selected, and onPageSelected
     * recolours the dots after each page change.
     */
    private void showBanner(List<PicInfo> picDetailInfoList) {
        imagePagerAdapter = new GoodsDetailBannerAdapter(context);
        imagePagerAdapter.initItem(picDetailInfoList);

        // Taken from the adapter, so it matches the pages the pager shows; VIEWPAGER_TIME wraps
        // using the same adapter count.
        imageCount = imagePagerAdapter.getCount();
        imageViews = new ImageView[imageCount];
        mIndicatorLinearLayout.removeAllViews();
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins and view padding are given in pixels, not density-independent
        // units.
        linearParams.setMargins(5, 0, 5, 0);

        // Dots are added only for two or more pictures, so a single picture leaves the indicator
        // row empty.
        if (imageCount > 1) {
            for (int i = 0; i < imageCount; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setPadding(5, 0, 5, 10);
                imageView.setLayoutParams(linearParams);
                imageViews[i] = imageView;

                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.mipmap.goods_detail_dot_t);
                } else {
                    imageViews[i].setBackgroundResource(R.mipmap.goods_detail_dot_f);
                }

                mIndicatorLinearLayout.addView(imageViews[i]);
            }
        }

        mBannerViewPager.setAdapter(imagePagerAdapter);

        mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // pageIndex is shared with VIEWPAGER_TIME, so the next automatic advance continues
                // from the page the user swiped to.
                pageIndex = arg0;

                // Sets every dot to the selected image, then resets all but pageIndex. With 3 dots
                // and page 1, the dots end as off, on, off.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[i].setBackgroundResource(R.mipmap.goods_detail_dot_t);
                    if (pageIndex != i) {
                        imageViews[i].setBackgroundResource(R.mipmap.goods_detail_dot_f);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
    }

    /**
     * Loads the introduction HTML string into the embedded web view with JavaScript on, pinch zoom
     * on, zoom buttons hidden and the page fitted to the screen width. The progress dialog shown
     * here is dismissed by the client's onPageFinished.
     */
    private void initWebView(String html) {
        WebSettings browserSettings = mIntroductionWebView.getSettings();
        browserSettings.setJavaScriptEnabled(true); //启用支持javascript JavaScript 的执行
        browserSettings.setDefaultTextEncodingName("UTF-8"); //设置默认编码
        browserSettings.setBuiltInZoomControls(true);//启用内置缩放
        browserSettings.setSupportZoom(true); //支持缩放
        browserSettings.setDisplayZoomControls(false); //不显示缩放按钮

        browserSettings.setUseWideViewPort(true); //支持viewport
        browserSettings.setLoadWithOverviewMode(true); //缩放至屏幕大小
        browserSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        browserSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        mIntroductionWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ProgressDialogUtil.showProgressDialog(context);
        // Loads from the HTML string rather than from a URL, with UTF-8 as the encoding.
        mIntroductionWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        mIntroductionWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Binds the detail's promotion list to mPromotionListView. Each row shows the promotion type
     * and name, and a tap opens FavourableActivity with the promotion id as ActId. It is called
     * only in price mode and only when the list is non-empty.
     */
    private void getPromotionGift() {

        promotionAdapter = new CommonAdapter<PromotionGift>(this, mGoodsDetailInfo.getPromotionList(), R.layout.item_promotion_gift){

            @Override
            public void convert(ViewHolder helper, final PromotionGift item, int position) {
                helper.setText(R.id.tv_tag_one, item.getType());
                helper.setText(R.id.name_tv, item.getName());

                // The listener is set again on every bind, so a recycled row always opens the
                // promotion it currently shows.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FavourableActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ActId", item.getId());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        };
        mPromotionListView.setAdapter(promotionAdapter);
    }

    /**
     * Each ShareSDK outcome becomes a message handed to UIHandler with this activity as the
     * callback, so handleMessage below shows the toast. A cancel uses arg1 3, success uses 1 and
     * failure uses 2.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        // 取消
        Message msg = new Message();
        // handleMessage reads only arg1.
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    /**
     * Same route as onCancel, with arg1 1.
     */
    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> arg2) {
        // 成功
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
        System.out.println("---" + msg.obj);

    }

    /**
     * Uses arg1 2; obj holds the error here instead of the platform.
     */
    @Override
    public void onError(Platform platform, int action, Throwable arg2) {
        // 失败
        arg2.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = arg2;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Callback for the ShareSDK messages posted above. Values 1, 2 and 3 pick the toast, and any
     * other value shows nothing. Returning false tells the dispatching Handler that the message
     * was not consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {
                // 成功
                LogUtil.showTost("分享成功");
                System.out.println("分享回调成功------------");
            }
            break;
            case 2: {
                // 失败
                LogUtil.showTost("分享失败");
            }
            break;
            case 3: {
                // 取消
                LogUtil.showTost("分享取消");
            }
            break;
        }
        return false;
    }

    /**
     * MSG_ACTION_CCALLBACK is the what code of the ShareSDK messages. Those are delivered to
     * handleMessage(Message) of this activity, not to the handler field, so sharing the value 2
     * with GO_BUY does not mix them up.
     */
    private static final int MSG_TOAST = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;

    /**
     * Weibo share result; an errCode other than 0, 1 or 2 shows nothing.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0: 成功, 1: 取消, 2: 失败
        switch (baseResp.errCode) {
            case 0:
                LogUtil.showTost(R.string.str_sina_share_success);
                break;
            case 1:
                LogUtil.showTost(R.string.str_sina_share_cancel);
                break;
            case 2:
                LogUtil.showTost(getString(R.string.str_sina_share_fail) + "Error Message: " + baseResp.errMsg);
                break;
        }
    }

    /**
     * A cancelled Timer cannot be rescheduled. The field is cleared so onResume creates a new
     * one and a second pause does not cancel twice.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Cleared so a detail reply drawn while paused cannot start the scroll timer through
        // startAutoScroll.
        mResumed = false;

        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must be set before startAutoScroll, which requires it. The timer starts here only if the
        // detail is already loaded; otherwise QUEST_SUCCESS starts it later.
        mResumed = true;
        startAutoScroll();

        // Refreshes the cart badge on every resume, so a count changed on another screen shows on
        // return. It runs only when logged in, because getCartNum reads the member's user id.
        if (MemberUtil.isLogined(context)) {
            getCartNum();
        }
    }

    /**
     * A second call while the timer exists does nothing, because autoScrollTimer is non-null. The
     * picture count test uses the general picture list even when a spec value's pictures are on
     * show.
     */
    private void startAutoScroll() {
        if (mResumed && autoScrollTimer == null && mGoodsDetailInfo != null
                && mGoodsDetailInfo.getPicList() != null && mGoodsDetailInfo.getPicList().size() > 1) {
            autoScrollTimer = new Timer();
            // ScrollTask runs on the Timer's own background thread, first after 6000 ms and then
            // every 6000 ms.
            autoScrollTimer.schedule(new ScrollTask(), 6000, 6000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets the static mode flag so the next opening of this screen starts in price mode.
        isJiFen = false;
    }

    @Override
    public void onClick(View v) {
        // The four purchase buttons share one pattern: with no product chosen they show a toast;
        // when logged out they open LoginActivity; otherwise they send their request. The
        // favourite, evaluation, brand story and note entries check the detail first.
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.shopping_cart_iv:
                if (MemberUtil.isLogined(context)) {
                    Intent mShoppingCartIntent = new Intent(this, CartActivity.class);
                    startActivity(mShoppingCartIntent);
                } else {
                    // To is empty and From names this screen; every login redirect in this method
                    // uses the same two extras.
                    Intent toLogin = new Intent(this, LoginActivity.class);
                    toLogin.putExtra("To", "");
                    toLogin.putExtra("From", "GoodsDetailActivity");
                    startActivity(toLogin);
                }
                break;
            case R.id.goods_share_iv:
                // The title view is shown as the popup's anchor, and both dismissing listeners in
                // showpopupwindow hide it again.
                vTitle.setVisibility(View.VISIBLE);
                showpopupwindow();

                break;
            case R.id.goods_service_iv:
                this.toUdeskService();
                break;
            case R.id.add_to_cart_tv:
                // productId stays -1 until a spec path matches completely. It is set directly only
                // when the reply has no spec rows.
                if (productId == -1) {
                    LogUtil.showTost("请选择商品规格");
                } else {
                    if (MemberUtil.isLogined(context)) {
                        addGoods2Cart();
                    } else {
                        Intent toLogin = new Intent(this, LoginActivity.class);
                        toLogin.putExtra("To", "");
                        toLogin.putExtra("From", "GoodsDetailActivity");
                        startActivity(toLogin);
                    }
                }

                break;
            case R.id.go_buy_tv:
                if (productId == -1) {
                    LogUtil.showTost("请选择商品规格");
                } else {
                    if (MemberUtil.isLogined(context)) {
                        // The format is productId:count; product 57 with quantity 2 gives "57:2".
                        // goStore and goJiFenExchange receive the same format.
                        String productInfoString = productId + ":" + mCount;
                        goBuy(productInfoString);
                    } else {
                        Intent toLogin = new Intent(this, LoginActivity.class);
                        toLogin.putExtra("To", "");
                        toLogin.putExtra("From", "GoodsDetailActivity");
                        startActivity(toLogin);
                    }
                }

                break;
            case R.id.store_pick_up:
                if (productId == -1) {
                    LogUtil.showTost("请选择商品规格");
                } else {
                    if (MemberUtil.isLogined(context)) {
                        String productInfoString = productId + ":" + mCount;
                        // Saved so GO_STORE_BUY can forward the same string after the reply
                        // arrives.
                        storeProductInfoString = productInfoString;
                        goStore(productInfoString);

                    } else {
                        Intent toLogin = new Intent(this, LoginActivity.class);
                        toLogin.putExtra("To", "");
                        toLogin.putExtra("From", "GoodsDetailActivity");
                        startActivity(toLogin);
                    }
                }
                break;

            case R.id.jifen_exchange:
                if (productId == -1) {
                    LogUtil.showTost("请选择商品规格");
                } else {
                    if (MemberUtil.isLogined(context)) {
                        String productInfoString = productId + ":" + mCount;
                        storeProductInfoString = productInfoString;
                        goJiFenExchange(productInfoString);
                    } else {
                        Intent toLogin = new Intent(this, LoginActivity.class);
                        toLogin.putExtra("To", "");
                        toLogin.putExtra("From", "GoodsDetailActivity");
                        startActivity(toLogin);
                    }
                }
                break;

            case R.id.goods_like_iv:

                if (MemberUtil.isLogined(context)) {
                    // Nothing is sent before the detail reply has loaded mGoodsDetailInfo.
                    if (mGoodsDetailInfo == null) {
                        break;
                    }
                    // The flag is flipped only when the add or cancel reply reports status 0.
                    // Both replies then post ADD_COLLECTTED, which redraws the heart from it.
                    if (!isCollect) {
                        addCollectted(String.valueOf(mGoodsDetailInfo.getGoodsId()));
                    } else {
                        cancerCollectted(String.valueOf(mGoodsDetailInfo.getGoodsId()));
                    }
                } else {
                    Intent toLogin = new Intent(this, LoginActivity.class);
                    toLogin.putExtra("To", "");
                    toLogin.putExtra("From", "GoodsDetailActivity");
                    startActivity(toLogin);
                }

                break;

            case R.id.minus_iv:

                // The quantity floor is 1. At 1 the toast shows and the count stays at 1, and the
                // text is rewritten in both cases.
                if (mCount == 1) {
                    LogUtil.showTost(R.string.goods_buy_least);
                } else {
                    mCount--;
                }

                mCountTv.setText(String.valueOf(mCount));

                break;

            case R.id.plus_iv:

                // No upper bound is applied to the quantity on this screen.
                mCount++;

                mCountTv.setText(String.valueOf(mCount));

                break;

            case R.id.goods_brand_store_rl:
                // Opens the brand story HTML in HtmlWebViewActivity. A null detail, a null story
                // and an empty story all show the same toast.
                if (mGoodsDetailInfo == null || mGoodsDetailInfo.getBrandStory() == null || mGoodsDetailInfo.getBrandStory().isEmpty()) {
                    LogUtil.showTost("暂无\"品牌故事\"详情");
                } else {
                    Intent intent = new Intent(this, HtmlWebViewActivity.class);
                    intent.putExtra("html_string", mGoodsDetailInfo.getBrandStory());
                    intent.putExtra("html_title", "品牌故事");
                    startActivity(intent);
                }
                break;

            case R.id.goods_know_rl:
                // Same checks as the brand story, applied to the purchase note HTML.
                if (mGoodsDetailInfo == null || mGoodsDetailInfo.getNote() == null || mGoodsDetailInfo.getNote().isEmpty()) {
                    LogUtil.showTost("暂无\"购买须知\"详情");
                } else {
                    Intent intent = new Intent(this, HtmlWebViewActivity.class);
                    intent.putExtra("html_string", mGoodsDetailInfo.getNote());
                    intent.putExtra("html_title", "购买须知");
                    startActivity(intent);
                }
                break;

            case R.id.more_evaluate_tv:

                // Skipped until the detail has loaded, because the goods id passed on is taken
                // from it.
                if (mGoodsDetailInfo == null) {
                    break;
                }
                Intent intent = new Intent(this, EvaluateMoreActivity.class);
                intent.putExtra("id", mGoodsDetailInfo.getGoodsId());
                startActivity(intent);

                break;

        }
    }

    /**
     * Registers the WeChat API and takes the first picture's small path as the thumbnail source,
     * using an empty path if there are no pictures. It hands that path to sendReq, which posts
     * SHARE_WEIXIN. It stops with a toast if WeChat is not installed or if registration fails.
     */
    private void ShareWeixin() {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        if (api.isWXAppInstalled()) {
            if (api.registerApp("YOUR_WECHAT_APP_ID")) {
                String mGoodsImgPath = "";

                if (mGoodsDetailInfo != null && mGoodsDetailInfo.getPicList() != null && mGoodsDetailInfo.getPicList().size() > 0) {
                    mGoodsImgPath = mGoodsDetailInfo.getPicList().get(0).getSmallPath();
                }
                sendReq(SHARE_WEIXIN, mGoodsImgPath);
            } else {
                LogUtil.showTost("注册失败！");
            }
        } else {
            LogUtil.showTost("请先安装微信客户端！");
        }
    }

    /**
     * Runs BitmapUtil.returnBitMap on a new thread and posts message code num to the handler with
     * the result under the key bitmap. An empty url skips the call and posts the same code with an
     * empty bundle, so the share still goes out without a thumbnail.
     */
    public void sendReq(final int num, final String imageUrl) {
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (!HelpUtil.isEmpty(imageUrl)) {
                    Bitmap bmp = BitmapUtil.returnBitMap(imageUrl);
                    Bundle bundle = new Bundle();
                    Message message = new Message();

                    // SHARE_WEIXIN sends without a thumbnail when the value stored here is null.
                    bundle.putParcelable("bitmap", bmp);
                    message.what = num;
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    Bundle bundle = new Bundle();
                    Message message = new Message();

                    message.what = num;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        });
        thread.start();

    }


    /**
     * Created without a Looper argument on the thread that constructs the activity, so its cases
     * run on the main thread. Network callbacks, the download thread and the scroll timer all post
     * here, and the handler is also passed to SkuAdapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUEST_SUCCESS:
                    // Draws a freshly parsed detail. mGoodsDetailInfo is non-null here, because
                    // QUEST_SUCCESS is posted only right after a successful parse.
                    if (mGoodsDetailInfo.getPicList()!=null && mGoodsDetailInfo.getPicList().size() > 0) {
                        mViewpagerFl.setVisibility(View.VISIBLE);
                        mViewpagerLy.setVisibility(View.VISIBLE);
                        showBanner(mGoodsDetailInfo.getPicList());
                    } else {
                        mViewpagerFl.setVisibility(View.GONE);
                        mViewpagerLy.setVisibility(View.GONE);
                    }

                    // Auto-scroll starts only with two or more pictures and only while the screen
                    // is resumed, first after 6000 ms and then every 6000 ms. onPause cancels it
                    // and onResume starts it again.
                    startAutoScroll();

                    mGoodsDetaiNameTv.setText(mGoodsDetailInfo.getName());
                    // Seeds the favourite state; later taps on the heart choose add or cancel from
                    // this value.
                    isCollect = mGoodsDetailInfo.isCollectted();
                    if (mGoodsDetailInfo.isCollectted()) {
                        mGoodsLikeIv.setImageResource(R.mipmap.goods_detail_heart);
                    } else {
                        mGoodsLikeIv.setImageResource(R.mipmap.goods_detail_like);
                    }

                    //设置商品标签
                    if (isJiFen) {
                        // Points mode reads goodsTagsName and price mode reads tagsName. Both use
                        // the form name:colour,name:colour and show at most the first two entries.
                        // A value with one entry fills the first tag and leaves the second tag
                        // view as it was.
                        if (mGoodsDetailInfo.getGoodsTagsName() != null && !mGoodsDetailInfo.getGoodsTagsName().equals("")) {
                            List<String> tagNames = Arrays.asList(mGoodsDetailInfo.getGoodsTagsName().split(","));
                            for (int i = 0; i < tagNames.size(); i++) {
                                if (i == 0) {
                                    mTagOneTv.setVisibility(View.VISIBLE);
                                    // Each entry must contain ':' followed by a colour that
                                    // Color.parseColor accepts, or this handler case throws.
                                    List<String> nameColor = Arrays.asList(tagNames.get(0).split(":"));
                                    mTagOneTv.setText(nameColor.get(0));
                                    mTagOneTv.setBackgroundColor(Color.parseColor(nameColor.get(1)));
                                } else if (i == 1) {
                                    mTagTwoTv.setVisibility(View.VISIBLE);
                                    List<String> nameColor = Arrays.asList(tagNames.get(1).split(":"));
                                    mTagTwoTv.setText(nameColor.get(0));
                                    mTagTwoTv.setBackgroundColor(Color.parseColor(nameColor.get(1)));
                                }
                            }


                        } else {
                            mTagOneTv.setVisibility(View.GONE);
                            mTagTwoTv.setVisibility(View.GONE);
                        }
                    } else {
                        if (mGoodsDetailInfo.getTagsName() != null && !mGoodsDetailInfo.getTagsName().equals("")) {
                            List<String> tagNames = Arrays.asList(mGoodsDetailInfo.getTagsName().split(","));
                            for (int i = 0; i < tagNames.size(); i++) {
                                if (i == 0) {
                                    mTagOneTv.setVisibility(View.VISIBLE);
                                    List<String> nameColor = Arrays.asList(tagNames.get(0).split(":"));
                                    mTagOneTv.setText(nameColor.get(0));
                                    mTagOneTv.setBackgroundColor(Color.parseColor(nameColor.get(1)));
                                } else if (i == 1) {
                                    mTagTwoTv.setVisibility(View.VISIBLE);
                                    List<String> nameColor = Arrays.asList(tagNames.get(1).split(":"));
                                    mTagTwoTv.setText(nameColor.get(0));
                                    mTagTwoTv.setBackgroundColor(Color.parseColor(nameColor.get(1)));
                                }
                            }

                        } else {
                            mTagOneTv.setVisibility(View.GONE);
                            mTagTwoTv.setVisibility(View.GONE);
                        }
                    }

                    // A reply without a sku object or without spec rows takes the branch below
                    // that needs no choice.
                    if (mGoodsDetailInfo.getSku() != null && mGoodsDetailInfo.getSku().getSkuList() != null && mGoodsDetailInfo.getSku().getSkuList().size() > 0) {

                        // Every value starts out selectable; CHECK_SKU narrows the following rows
                        // as choices are made.
                        for (int i = 0; i < mGoodsDetailInfo.getSku().getSkuList().size(); i++) {
                            for (int j = 0; j < mGoodsDetailInfo.getSku().getSkuList().get(i).getValue().size(); j++) {
                                mGoodsDetailInfo.getSku().getSkuList().get(i).getValue().get(j).setIsCanCheck(true);
                            }
                        }

                        // The adapter receives this handler and the spec rows whose check and
                        // selectable flags CHECK_SKU changes.
                        mSkuAdapter = new SkuAdapter(context, mGoodsDetailInfo.getSku().getSkuList(), handler);
                        mSkuListview.setAdapter(mSkuAdapter);

                    } else {
                        // Without spec rows, the first path's product is used if there is one;
                        // otherwise the goods id is used as productId, so the purchase buttons
                        // work without any choice.
                        if (mGoodsDetailInfo.getSku() != null && mGoodsDetailInfo.getSku().getPathList() != null && mGoodsDetailInfo.getSku().getPathList().size() > 0) {
                            productId = mGoodsDetailInfo.getSku().getPathList().get(0).getProduct().getProductId();
                        } else {
                            productId = mGoodsDetailInfo.getGoodsId();
                        }
                    }

                    // The review block shows only when a comment with a non-empty user name
                    // exists. Levels "1", "2" and "3" pick the member badge and label, and any
                    // other level leaves both as they were.
                    if (mGoodsDetailInfo.getComment() != null && !mGoodsDetailInfo.getComment().getUsername().isEmpty()) {
                        mEvaluateNameTv.setText(mGoodsDetailInfo.getComment().getUsername());
                        mEvaluateContentTv.setText(mGoodsDetailInfo.getComment().getContent());
                        mEvaluateSkuTv.setText(mGoodsDetailInfo.getComment().getSku());
                        if (mGoodsDetailInfo.getComment().getLevel().equals("1")) {
                            mLevelIv.setImageResource(R.mipmap.member_golden);
                            mLevelTv.setText("(金卡会员)");
                        } else if (mGoodsDetailInfo.getComment().getLevel().equals("2")) {
                            mLevelIv.setImageResource(R.mipmap.member_white);
                            mLevelTv.setText("(白金会员)");
                        } else if (mGoodsDetailInfo.getComment().getLevel().equals("3")) {
                            mLevelIv.setImageResource(R.mipmap.member_blue);
                            mLevelTv.setText("(钻石会员)");
                        }
                        mEvaluateLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        mEvaluateLinearLayout.setVisibility(View.GONE);
                    }

                    // A null or empty introduction hides the web view section instead of loading
                    // an empty page.
                    if (!TextUtils.isEmpty(mGoodsDetailInfo.getIntroduction())) {
                        mWebviewLinearLayout.setVisibility(View.VISIBLE);
                        initWebView(mGoodsDetailInfo.getIntroduction());
                    } else {
                        mWebviewLinearLayout.setVisibility(View.GONE);
                    }

                    // Promotions and store pick-up are left alone in points mode, so their views
                    // keep whatever visibility they already had.
                    if (!isJiFen) {
                        if (mGoodsDetailInfo.getPromotionList() != null && mGoodsDetailInfo.getPromotionList().size() > 0) {
                            mPromotionLy.setVisibility(View.VISIBLE);
                            getPromotionGift();
                        } else {
                            mPromotionLy.setVisibility(View.GONE);
                        }
                    }


                    if (!isJiFen) {
                        if (mGoodsDetailInfo.isCanPickUpInStore()) {
                            mStorePickUpTv.setVisibility(View.VISIBLE);

                        } else {
                            mStorePickUpTv.setVisibility(View.GONE);

                        }
                    }

                    // Points mode hides all price rows and the cart and buy buttons, shows the
                    // exchange button, and shows the default point count followed by a fixed
                    // suffix.
                    if (isJiFen) {
                        mPackagePriceLy.setVisibility(View.GONE);
                        mPriceLy.setVisibility(View.GONE);
                        mPromotionPriceLy.setVisibility(View.GONE);
                        mAddToCartTv.setVisibility(View.GONE);
                        mGoBuyTv.setVisibility(View.GONE);
                        mJiFenLayout.setVisibility(View.VISIBLE);
                        mJiFenExchange.setVisibility(View.VISIBLE);
                        mJiFenTv.setText(String.valueOf(mGoodsDetailInfo.getDefaultPoint()) + "积分");
                    } else {
                        mAddToCartTv.setVisibility(View.VISIBLE);
                        mGoBuyTv.setVisibility(View.VISIBLE);
                        mJiFenExchange.setVisibility(View.GONE);
                        mJiFenLayout.setVisibility(View.GONE);
                        // With a package price above 0, that row shows the package price struck
                        // through and the market price is not shown. Otherwise the same row shows
                        // the market price struck through, but only when it is above 0 and differs
                        // from the price. Market 360 with price 160 shows 360 struck through;
                        // market 160 with price 160 hides the row.
                        if (mGoodsDetailInfo.getPackagePrice() > 0) {
                            mPackagePriceLy.setVisibility(View.VISIBLE);
                            mPackagePriceTv.setText(getResources().getString(R.string.goods_package_price));
                            mPackagePriceValueTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mGoodsDetailInfo.getPackagePrice()));
                            mPackagePriceValueTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                            // With a promotion price, mGoodsNewPriceTv shows the regular price
                            // struck through and mGoodsOldPriceTv shows the promotion price.
                            // Without one, setFlags(0) clears any strike from an earlier draw,
                            // because setFlags replaces all paint flags.
                            if (mGoodsDetailInfo.getPromotionPrice() > 0.00) {
                                mGoodsNewPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mGoodsDetailInfo.getPrice()));
                                mGoodsOldPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mGoodsDetailInfo.getPromotionPrice()));
                                mGoodsNewPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                mPromotionPriceLy.setVisibility(View.VISIBLE);
                            } else {
                                mGoodsNewPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mGoodsDetailInfo.getPrice()));
                                mGoodsNewPriceTv.getPaint().setFlags(0);
                                mPromotionPriceLy.setVisibility(View.GONE);
                            }
                        } else {
                            if (mGoodsDetailInfo.getMarketPrice() > 0 && mGoodsDetailInfo.getMarketPrice() != mGoodsDetailInfo.getPrice()) {
                                mPackagePriceLy.setVisibility(View.VISIBLE);
                                mPackagePriceTv.setText(getResources().getString(R.string.goods_market_price));
                                mPackagePriceValueTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mGoodsDetailInfo.getMarketPrice()));
                                mPackagePriceValueTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                mPackagePriceLy.setVisibility(View.GONE);
                            }
                            if (mGoodsDetailInfo.getPromotionPrice() > 0.00) {
                                mGoodsNewPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mGoodsDetailInfo.getPrice()));
                                mGoodsOldPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mGoodsDetailInfo.getPromotionPrice()));
                                mGoodsNewPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                mPromotionPriceLy.setVisibility(View.VISIBLE);
                            } else {
                                mPromotionPriceLy.setVisibility(View.GONE);
                                mGoodsNewPriceTv.getPaint().setFlags(0);
                                mGoodsNewPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(mGoodsDetailInfo.getPrice()));
                            }
                        }
                    }
                    // Runs after the detail is drawn, and only when the screen was opened from the
                    // video window and the overlay permission check passes.
                    if (fromVideo && PermissionCheckUntil.checkSystemAlterWindow(context)) {
                            startService();
                    }
                    break;
                // arg1 is an index into the sku pathList, posted by CHECK_SKU when a full path
                // matches. The chosen product's prices replace the goods-level ones by the same
                // rules as QUEST_SUCCESS; in points mode only the product's exchange points are
                // shown.
                case CHECK_SKU_PRICE:
                    int pathId = msg.arg1;
                    PathValueInfo product = mGoodsDetailInfo.getSku().getPathList().get(pathId).getProduct();
                    if (!isJiFen) {
                        if (product.getPackagePrice() > 0) {
                            mPackagePriceLy.setVisibility(View.VISIBLE);
                            mPackagePriceTv.setText(getResources().getString(R.string.goods_package_price));
                            mPackagePriceValueTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getPackagePrice()));
                            mPackagePriceValueTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中途删除线

                            if (product.getPromotionPrice() > 0) {
                                mGoodsNewPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getPrice()));
                                mGoodsOldPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getPromotionPrice()));
                                mGoodsNewPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中途删除线
                                mPromotionPriceLy.setVisibility(View.VISIBLE);
                            } else {
                                mGoodsNewPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getPrice()));
                                mGoodsNewPriceTv.getPaint().setFlags(0);
                                mPromotionPriceLy.setVisibility(View.GONE);
                            }
                        } else {
                            if (product.getMarketPrice() > 0 && product.getMarketPrice() != product.getPrice()) {
                                mPackagePriceLy.setVisibility(View.VISIBLE);
                                mPackagePriceTv.setText(getResources().getString(R.string.goods_market_price));
                                mPackagePriceValueTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getMarketPrice()));
                                mPackagePriceValueTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                mPackagePriceLy.setVisibility(View.GONE);
                            }

                            if (product.getPromotionPrice() > 0) {
                                mGoodsNewPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getPrice()));
                                mGoodsOldPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getPromotionPrice()));
                                mGoodsNewPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                mPromotionPriceLy.setVisibility(View.VISIBLE);
                            } else {
                                mPromotionPriceLy.setVisibility(View.GONE);
                                mGoodsNewPriceTv.getPaint().setFlags(0);
                                mGoodsNewPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getPrice()));
                            }
                        }
                    } else {
                        mJiFenTv.setText(String.valueOf(product.getExchangePoint()) + "积分");
                    }
                    break;

                // arg1 is the tapped row and arg2 the value within it. The tapped row and every
                // later row are cleared and the later rows become selectable again. Then the
                // tapped value is toggled, a path of checked value ids is rebuilt in row order,
                // and the path is either matched against the product paths (last row) or used to
                // narrow the next row.
                case CHECK_SKU:
                    String path = "";
                    int superclassIndexId = msg.arg1;
                    int subclassIndexId = msg.arg2;
                    // Read before the clearing below, so tapping a chosen value deselects it and
                    // tapping any other value in the row selects that value instead.
                    boolean isCheck = mGoodsDetailInfo.getSku().getSkuList().get(superclassIndexId).getValue().get(subclassIndexId).isCheck();

                    // Rows above the tapped one keep their choices. Clearing starts at the tapped
                    // row, so choices in later rows, which were made under the old selection, are
                    // dropped.
                    for (int h = 0; h < mGoodsDetailInfo.getSku().getSkuList().size() - superclassIndexId + 1; h++) {
                        for (int i = superclassIndexId; i < mGoodsDetailInfo.getSku().getSkuList().size(); i++) {
                            for (int j = 0; j < mGoodsDetailInfo.getSku().getSkuList().get(i).getValue().size(); j++) {
                                mGoodsDetailInfo.getSku().getSkuList().get(i).getValue().get(j).setIsCheck(false);
                                if (i != superclassIndexId) {
                                    mGoodsDetailInfo.getSku().getSkuList().get(i).getValue().get(j).setIsCanCheck(true);
                                }
                            }
                        }
                    }

                    if (isCheck) {
                        mGoodsDetailInfo.getSku().getSkuList().get(superclassIndexId).getValue().get(subclassIndexId).setIsCheck(false);

                        // When the tapped row is the image spec, deselecting it restores the
                        // general pictures.
                        if (mGoodsDetailInfo.getSku().getSkuList().get(superclassIndexId).getSkuName().equals(mGoodsDetailInfo.getImageSpecification())) {
                            if (mGoodsDetailInfo.getPicList() != null && mGoodsDetailInfo.getPicList().size() > 0) {
                                mViewpagerFl.setVisibility(View.VISIBLE);
                                mViewpagerLy.setVisibility(View.VISIBLE);
                                showBanner(mGoodsDetailInfo.getPicList());
                            } else {
                                mViewpagerFl.setVisibility(View.GONE);
                                mViewpagerLy.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        mGoodsDetailInfo.getSku().getSkuList().get(superclassIndexId).getValue().get(subclassIndexId).setIsCheck(true);

                        // Selecting an image spec value shows the pictures listed for that value
                        // in specPicList. The first entry whose specValue equals the value text is
                        // used, and no match leaves the banner unchanged. specPicList must be
                        // non-null whenever a row is named after the image spec.
                        if (mGoodsDetailInfo.getSku().getSkuList().get(superclassIndexId).getSkuName().equals(mGoodsDetailInfo.getImageSpecification())) {
                            for (int i = 0; i < mGoodsDetailInfo.getSpecPicList().size(); i++) {
                                if (mGoodsDetailInfo.getSpecPicList().get(i).getSpecValue().equals(mGoodsDetailInfo.getSku().getSkuList().get(superclassIndexId).getValue().get(subclassIndexId).getValue())) {
                                    if (mGoodsDetailInfo.getSpecPicList().get(i).getPicList() != null && mGoodsDetailInfo.getSpecPicList().get(i).getPicList().size() > 0) {
                                        mViewpagerFl.setVisibility(View.VISIBLE);
                                        mViewpagerLy.setVisibility(View.VISIBLE);
                                        showBanner(mGoodsDetailInfo.getSpecPicList().get(i).getPicList());
                                    } else {
                                        mViewpagerFl.setVisibility(View.GONE);
                                        mViewpagerLy.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // Appends "/" and the id of each checked value, row by row; ids 12 in row 0
                    // and 34 in row 1 give "/12/34". Rows after the tapped one were just cleared,
                    // so the path ends at the tapped row, or before it after a deselection.
                    for (int i = 0; i < mGoodsDetailInfo.getSku().getSkuList().size(); i++) {
                        for (int j = 0; j < mGoodsDetailInfo.getSku().getSkuList().get(i).getValue().size(); j++) {
                            if (mGoodsDetailInfo.getSku().getSkuList().get(i).getValue().get(j).isCheck()) {
                                path += "/" + mGoodsDetailInfo.getSku().getSkuList().get(i).getValue().get(j).getId();
                            }
                        }
                    }

                    // Tap in the last row: an exact path match fixes the product. Its pathList
                    // index goes to CHECK_SKU_PRICE as arg1. If no path matches, productId stays
                    // -1.
                    if (mGoodsDetailInfo.getSku().getSkuList().size() - 1 <= superclassIndexId) {
                        // Reset first, so a deselection in the last row, or a path with no
                        // product, leaves the purchase buttons blocked.
                        productId = -1;

                        for (int i = 0; i < mGoodsDetailInfo.getSku().getPathList().size(); i++) {
                            if (mGoodsDetailInfo.getSku().getPathList().get(i).getPath().equals(path)) {
                                productId = mGoodsDetailInfo.getSku().getPathList().get(i).getProduct().getProductId();
                                // The price update is posted rather than done inline, so it runs
                                // after this case has finished.
                                handler.obtainMessage(CHECK_SKU_PRICE, i, 0).sendToTarget();
                                break;
                            }
                        }
                    } else {

                        // In an earlier row no product can be fixed yet, even if one was fixed
                        // before this tap.
                        productId = -1;
                        // Only the next row's values are rechecked. Each value becomes selectable
                        // if some path string equals the current path extended by that value's
                        // id, or starts with it followed by "/". For example, "/12" plus id 34
                        // gives "/12/34", and "/12/34/56" starts with "/12/34/".
                        for (int i = 0; i < mGoodsDetailInfo.getSku().getSkuList().get(superclassIndexId + 1).getValue().size(); i++) {
                            String pathCanCheck = path;
                            pathCanCheck += "/" + mGoodsDetailInfo.getSku().getSkuList().get(superclassIndexId + 1).getValue().get(i).getId();

                            for (int j = 0; j < mGoodsDetailInfo.getSku().getPathList().size(); j++) {
                                // A path matches when it equals pathCanCheck or continues it after "/".
                                // The first matching path sets the flag and stops. A value with no
                                // matching path ends up not selectable. With an empty pathList the
                                // flag is left as it was.
                                if (mGoodsDetailInfo.getSku().getPathList().get(j).getPath().startsWith(pathCanCheck + "/") || mGoodsDetailInfo.getSku().getPathList().get(j).getPath().equals(pathCanCheck)) {
                                    mGoodsDetailInfo.getSku().getSkuList().get(superclassIndexId + 1).getValue().get(i).setIsCanCheck(true);
                                    break;
                                } else {
                                    mGoodsDetailInfo.getSku().getSkuList().get(superclassIndexId + 1).getValue().get(i).setIsCanCheck(false);
                                    continue;
                                }
                            }
                        }
                    }
                    // Redraws every row from the check and selectable flags set above.
                    mSkuAdapter.notifyDataSetChanged();
                    break;
                // Shows the filled heart when isCollect is true and the outline otherwise.
                case ADD_COLLECTTED:

                    if (isCollect) {
                        mGoodsLikeIv.setImageResource(R.mipmap.goods_detail_heart);
                    } else {
                        mGoodsLikeIv.setImageResource(R.mipmap.goods_detail_like);
                    }
                    break;
                // Opens the order screen with the parsed order as the order_obj extra. The detail
                // reaches the next screen through the static OrderDetailActivity.mGoodsDetailInfo,
                // which is set before startActivity. GO_STORE_BUY and GO_POINTS_EXCHANGE do the
                // same for their screens and add the productId:count string.
                case GO_BUY:
                    Intent mBuyIntent = new Intent(GoodsDetailActivity.this, OrderDetailActivity.class);
                    mBuyIntent.putExtra("order_obj", mOrderDetailInfo);
                    OrderDetailActivity.mGoodsDetailInfo = mGoodsDetailInfo;
                    startActivity(mBuyIntent);
                    break;
                // The badge shows only a positive quantity, and 0 hides it. A null reply object
                // leaves the badge unchanged.
                case CART_NUM:
                    if (mCartNumInfo != null) {
                        if (mCartNumInfo.getQuantity() > 0) {
                            mCartNumTv.setVisibility(View.VISIBLE);
                            mCartNumTv.setText(String.valueOf(mCartNumInfo.getQuantity()));
                        } else {
                            mCartNumTv.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Wraps from the last page to the first. With 3 pictures the pages go 0, 1, 2, 0.
                // The jump is not animated.
                case VIEWPAGER_TIME:
                    if (pageIndex == imagePagerAdapter.getCount() - 1) {
                        pageIndex = 0;
                    } else {
                        pageIndex++;
                    }
                    mBannerViewPager.setCurrentItem(pageIndex, false);
                    break;

                // Re-reads the cart count after a successful add, so the badge shows the new
                // total.
                case ADD_CART_SUCCESS:
                    getCartNum();
                    break;
                // Builds a webpage share for the product's page address, made from the goods id.
                // When isWeiXinFriend is true it uses WXSceneTimeline with the product name as the
                // title; otherwise it uses WXSceneSession with a fixed title. The description is
                // always the product name.
                case SHARE_WEIXIN:
                    if (mGoodsDetailInfo == null) {
                        break;
                    }
                    Bitmap bitmap = null;
                    Bundle bundle1 = new Bundle();
                    // Message.getData creates an empty bundle when none was set, so a message
                    // without data leaves bitmap null.
                    if (msg.getData() != null) {
                        bundle1 = msg.getData();
                        bitmap = (Bitmap) bundle1.getParcelable("bitmap");
                    }
                    String url = "https://www.shop.example/mobile/goods/view/" + mGoodsDetailInfo.getGoodsId() + ".jhtml";
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msge = new WXMediaMessage(webpage);
                    if (isWeiXinFriend) {
                        msge.title = mGoodsDetailInfo.getName();
                    } else {
                        msge.title = "示例商城";
                    }
                    msge.description = mGoodsDetailInfo.getName();
                    if (bitmap != null) {
                        // The thumbnail is scaled to 120 x 120 pixels and the full-size bitmap is
                        // recycled right after scaling, so it must not be used below. A 120 x 120
                        // bitmap is its own thumbnail and is kept.
                        int THUMB_SIZE = 120;
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                        if (thumb != bitmap) {
                            bitmap.recycle();
                        }
                        msge.thumbData = WXShareUtil.bmpToByteArray(thumb, true);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds is used as the request's transaction id.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msge;
                    if (isWeiXinFriend) {// 判断分享按钮传过来的值
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    // Sent through the static api created by the latest ShareWeixin call.
                    api.sendReq(req);
                    break;

                // Store pick-up order screen; it receives the same order and store_product_info
                // extras as the points exchange screen.
                case GO_STORE_BUY:
                    Intent intent = new Intent(GoodsDetailActivity.this, StoreOrderDetailActivity.class);
                    intent.putExtra("order_obj", mOrderDetailInfo);
                    intent.putExtra("store_product_info", storeProductInfoString);
                    OrderDetailActivity.mGoodsDetailInfo = mGoodsDetailInfo;
                    startActivity(intent);
                    break;
                case GO_POINTS_EXCHANGE:
                    Intent intent2 = new Intent(GoodsDetailActivity.this, PointsOrderDetailActivity.class);
                    intent2.putExtra("order_obj", mOrderDetailInfo);
                    intent2.putExtra("store_product_info", storeProductInfoString);
                    OrderDetailActivity.mGoodsDetailInfo = mGoodsDetailInfo;
                    startActivity(intent2);
                    break;

                default:
                    break;
            }
        }
    };

    // 切换图片广告
    private class ScrollTask extends TimerTask {

        /**
         * Posts a tick only once a banner adapter exists; ticks before the first showBanner are
         * dropped.
         */
        @Override
        public void run() {
            if (imagePagerAdapter != null) {
                // Only posts a tick: pageIndex is read and written on the main thread alone.
                handler.obtainMessage(VIEWPAGER_TIME).sendToTarget();
            }
        }
    }

    /**
     * Creates and registers the Weibo API on every share, then sends a text-only message with a
     * fixed text. The message goes through the installed Weibo app when there is one, and through
     * sendForWeb otherwise.
     */
    private void sendMessageToWeibo(){
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        if (bundle != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getTextObj();

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction =String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // Decides between the app request and the multi-message request in sendForWeb.
        boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
        if (isInstalledWeibo) {
            mWeiboShareAPI.sendRequest(request);
        } else {
            sendForWeb();
        }
    }
    /**
     * Sends the same fixed text as a multi-message request. The stored access token is read, but
     * the request carries only the message and the transaction id.
     */
    private void sendForWeb() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        weiboMessage.textObject = getTextObj();

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        if (accessToken != null) {
            accessToken.getToken();

        }
        mWeiboShareAPI.sendRequest(request);
    }

    /**
     * Fixed share text; it carries neither the product name nor the product's link.
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = "示例商城";
        return textObject;
    }


    /**
     * Builds the share popup and shows it below the title view. The setWexinpengyou and setHaoyou
     * buttons set isWeiXinFriend to true and false before ShareWeixin, and the setSina button
     * calls sendMessageToWeibo. The setLayoutNone and cancel listeners dismiss the popup and hide
     * the title; the share buttons leave it open.
     */
    private void showpopupwindow(){

        window = new PopupWindowBuilder(context)
                .setContentView(R.layout.popupwindow_fenxiang)
                .setLayoutNone(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        vTitle.setVisibility(View.GONE);
                    }
                })
                .setWexinpengyou(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isWeiXinFriend = true;
                        ShareWeixin();
                    }
                })
                .setSina(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessageToWeibo();
                    }
                })
                .setHaoyou(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isWeiXinFriend = false;
                        ShareWeixin();
                    }
                })
                .setButtonCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        vTitle.setVisibility(View.GONE);
                    }
                })
                .create();
        window.showAsDropDown(vTitle);
    }

    /*************************
     * 请求服务器，获取商品详细数据
     *******************************/
    private void getGoodsDetail() {
        // Posts goodsId and the member's user id, or an empty string when logged out, with a sign
        // computed over the same two pairs. On status 0 a non-empty value becomes mGoodsDetailInfo
        // and QUEST_SUCCESS is posted. Status 1 shows the server message and status 2 the token
        // message, while any other status shows nothing.
        if (HttpUtil.haveInternet(context)) {

            // mSignData must hold exactly the pairs that are sent, sign excluded, so the sign
            // matches the sent values. Any new parameter has to go into both maps, and the same
            // rule holds for every request below.
            Map<String, Object> mSignData = new HashMap<String, Object>();
            mSignData.put("goodsId", String.valueOf(goodsId));
            mSignData.put("userId", MemberUtil.isLogined(context) ? MemberUtil.getMemberInfo(context).getUserId() : "");
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("goodsId", String.valueOf(goodsId));
            mRequestParams.put("userId", MemberUtil.isLogined(context) ? MemberUtil.getMemberInfo(context).getUserId() : "");
            mRequestParams.put("sign", SignatureUtil.getSign(mSignData));

            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/goods/view.jhtml", mRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body ends the callback quietly; the dialog has already been
                        // dismissed.
                        if (content.isEmpty() || content.equals("")) {
                            return;
                        }

                        BaseModel mBaseModel = gson.fromJson(content, BaseModel.class);

                        if (mBaseModel.getStatus() == 0) {
                            // Cleared before parsing, so a status 0 reply without a value leaves
                            // no detail, and the null checks in the click paths take over.
                            mGoodsDetailInfo = null;

                            if (mBaseModel.getValue() == null || mBaseModel.getValue().equals("")) {
                                return;
                            }

                            mGoodsDetailInfo = GsonUtil.ObjToClass(GoodsDetailInfo.class, mBaseModel.getValue());
                            handler.obtainMessage(QUEST_SUCCESS).sendToTarget();

                        } else if (mBaseModel.getStatus() == 1) {
                            LogUtil.showTost(mBaseModel.getMessage());
                        } else if (mBaseModel.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
                        }

                    } catch (Exception e) {

                        // Any parse error ends here: the dialog is dismissed, a generic error
                        // toast shows, and QUEST_SUCCESS is not posted.
                        e.printStackTrace();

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
     * 加入购物车
     */
    private void addGoods2Cart() {

        // Sends productId and mCount for the logged-in member. onClick has already checked that
        // productId is not -1 and that the member is logged in, and getMemberInfo is used here
        // without a null check. On status 0 it shows a toast and posts ADD_CART_SUCCESS so the
        // badge is refreshed.
        if (HttpUtil.haveInternet(context)) {

            Map<String, Object> mSignData = new HashMap<String, Object>();
            mSignData.put("productId", String.valueOf(productId));
            mSignData.put("num", String.valueOf(mCount));
            mSignData.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("productId", String.valueOf(productId));
            mRequestParams.put("num", String.valueOf(mCount));
            mRequestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            mRequestParams.put("sign", SignatureUtil.getSign(mSignData));

            // The token header is set on the shared client object rather than passed with this
            // request alone.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/cart/addProduct2Cart.jhtml", mRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {

                        ProgressDialogUtil.dismissProgressDialog();
                        if (content.isEmpty()) {
                            return;
                        }

                        BaseModel mBaseModel = gson.fromJson(content, BaseModel.class);

                        if (mBaseModel.getStatus() == 0) {
                            LogUtil.showTost("添加购物车成功");
                            handler.obtainMessage(ADD_CART_SUCCESS).sendToTarget();
                        } else if (mBaseModel.getStatus() == 1) {
                            LogUtil.showTost(mBaseModel.getMessage());
                        } else if (mBaseModel.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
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
     * 直接购买商品
     */
    private void goBuy(String productInfo) {

        // Posts productInfo in the productId:count form with the user id and sign. On status 0 the
        // reply value is parsed into OrderDetailInfo and GO_BUY opens the order screen. A parse
        // error only dismisses the dialog.
        if (HttpUtil.haveInternet(context)) {

            Map<String, Object> mSignData = new HashMap<String, Object>();
            mSignData.put("productInfo", productInfo);
            mSignData.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("productInfo", productInfo);
            mRequestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            mRequestParams.put("sign", SignatureUtil.getSign(mSignData));

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/cart/buy.jhtml", mRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {

                        ProgressDialogUtil.dismissProgressDialog();
                        if (content.isEmpty()) {
                            return;
                        }

                        BaseModel mBaseModel = gson.fromJson(content, BaseModel.class);

                        if (mBaseModel.getStatus() == 0) {
                            // The round trip through JSON converts the reply's generic value into
                            // an OrderDetailInfo; the exchange and pick-up replies use the same
                            // step.
                            String orderObjStirng = gson.toJson(mBaseModel.getValue());
                            mOrderDetailInfo = gson.fromJson(orderObjStirng, OrderDetailInfo.class);
                            handler.obtainMessage(GO_BUY).sendToTarget();
                        } else if (mBaseModel.getStatus() == 1) {
                            LogUtil.showTost(mBaseModel.getMessage());
                        } else if (mBaseModel.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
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
     * Same request shape as goBuy against the exchange endpoint. On status 0 it stores the order
     * and posts GO_POINTS_EXCHANGE, which also forwards storeProductInfoString.
     */
    private void goJiFenExchange(String productInfo) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> mSignData = new HashMap<String, Object>();
            mSignData.put("productInfo", productInfo);
            mSignData.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("productInfo", productInfo);
            mRequestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            mRequestParams.put("sign", SignatureUtil.getSign(mSignData));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/cart/buyExchange.jhtml", mRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (content.isEmpty()) {
                            return;
                        }
                        BaseModel mBaseModel = gson.fromJson(content, BaseModel.class);

                        if (mBaseModel.getStatus() == 0) {
                            String orderObjStirng = gson.toJson(mBaseModel.getValue());
                            mOrderDetailInfo = gson.fromJson(orderObjStirng, OrderDetailInfo.class);
                            handler.obtainMessage(GO_POINTS_EXCHANGE).sendToTarget();
                        } else if (mBaseModel.getStatus() == 1) {
                            LogUtil.showTost(mBaseModel.getMessage());
                        } else if (mBaseModel.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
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
     * 门店自提
     *
     * @param productInfo
     */
    private void goStore(String productInfo) {
        // Same request shape as goBuy against the store pick-up endpoint. On status 0 it stores
        // the order and posts GO_STORE_BUY.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> mSignData = new HashMap<String, Object>();
            mSignData.put("productInfo", productInfo);
            mSignData.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("productInfo", productInfo);
            mRequestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            mRequestParams.put("sign", SignatureUtil.getSign(mSignData));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/cart/pickUpInStore.jhtml", mRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (content.isEmpty()) {
                            return;
                        }
                        BaseModel mBaseModel = gson.fromJson(content, BaseModel.class);

                        if (mBaseModel.getStatus() == 0) {
                            String orderObjStirng = gson.toJson(mBaseModel.getValue());
                            mOrderDetailInfo = gson.fromJson(orderObjStirng, OrderDetailInfo.class);
                            handler.obtainMessage(GO_STORE_BUY).sendToTarget();
                        } else if (mBaseModel.getStatus() == 1) {
                            LogUtil.showTost(mBaseModel.getMessage());
                        } else if (mBaseModel.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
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
     * 添加喜爱商品
     */
    private void addCollectted(String goodsId) {
        // Posts the detail's goods id, not productId, to the favourite add endpoint. On status 0
        // it sets isCollect to true and posts ADD_COLLECTTED.
        if (HttpUtil.haveInternet(context)) {

            Map<String, Object> mSignData = new HashMap<String, Object>();
            mSignData.put("goodsId", goodsId);
            mSignData.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("goodsId", goodsId);
            mRequestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            mRequestParams.put("sign", SignatureUtil.getSign(mSignData));

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/favorite/add.jhtml", mRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {

                        ProgressDialogUtil.dismissProgressDialog();
                        if (content.isEmpty()) {
                            return;
                        }

                        BaseModel mBaseModel = gson.fromJson(content, BaseModel.class);

                        if (mBaseModel.getStatus() == 0) {
                            // Only a status 0 reply sets isCollect and redraws the heart from it.
                            isCollect = true;
                            handler.obtainMessage(ADD_COLLECTTED).sendToTarget();
                            LogUtil.showTost("收藏成功");
                        } else if (mBaseModel.getStatus() == 1) {
                            LogUtil.showTost(mBaseModel.getMessage());
                        } else if (mBaseModel.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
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
     * 取消喜爱商品
     *
     * @param goodsId
     */
    private void cancerCollectted(String goodsId) {
        // Counterpart of addCollectted on the delete endpoint; status 0 sets isCollect to false.
        if (HttpUtil.haveInternet(context)) {

            Map<String, Object> mSignData = new HashMap<String, Object>();
            mSignData.put("goodsId", goodsId);
            mSignData.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("goodsId", goodsId);
            mRequestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            mRequestParams.put("sign", SignatureUtil.getSign(mSignData));

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/favorite/delete.jhtml", mRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {

                        ProgressDialogUtil.dismissProgressDialog();
                        if (content.isEmpty()) {
                            return;
                        }

                        BaseModel mBaseModel = gson.fromJson(content, BaseModel.class);

                        if (mBaseModel.getStatus() == 0) {
                            isCollect = false;
                            handler.obtainMessage(ADD_COLLECTTED).sendToTarget();
                            LogUtil.showTost("已取消收藏");
                        } else if (mBaseModel.getStatus() == 1) {
                            LogUtil.showTost(mBaseModel.getMessage());
                        } else if (mBaseModel.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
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

    /*************************
     * 获取购物车商品数量
     *******************************/
    private void getCartNum() {
        // A GET with the user id and its sign; unlike the other member calls, this method adds no
        // token header itself. Status 0 parses the count into mCartNumInfo and posts CART_NUM.
        if (HttpUtil.haveInternet(context)) {

            Map<String, Object> mSignData = new HashMap<String, Object>();
            mSignData.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            mRequestParams.put("sign", SignatureUtil.getSign(mSignData));

            // The progress dialog appears on every resume while logged in, because onResume calls
            // this method.
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.shop.example/app/member/cart/quantity.jhtml", mRequestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    ProgressDialogUtil.dismissProgressDialog();

                    // An empty or malformed body is ignored and leaves the badge as it is.
                    BaseModel mBaseModel;
                    try {
                        mBaseModel = gson.fromJson(content, BaseModel.class);
                    } catch (Exception e) {
                        return;
                    }
                    if (mBaseModel == null) {
                        return;
                    }

                    if (mBaseModel.getStatus() == 0) {
                        String mCartNumString = gson.toJson(mBaseModel.getValue());
                        mCartNumInfo = gson.fromJson(mCartNumString, CartNumInfo.class);
                        handler.obtainMessage(CART_NUM).sendToTarget();

                    } else if (mBaseModel.getStatus() == 1) {
                        LogUtil.showTost(mBaseModel.getMessage());
                    } else if (mBaseModel.getStatus() == 2) {
                        LogUtil.showTost(R.string.http_token);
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
     * Copies the room id, password and nickname from Global.videoDetail into Global and turns on
     * the live play flag. It then starts FloatWindowService with the same values plus
     * Global.videoId. Global.videoDetail is read without a null check, so it must be set before
     * this runs.
     */
    public void startService(){

        Global.isLivePlay = true;

        Global.roomId = Global.videoDetail.getRoomId();
        Global.password = Global.videoDetail.getPassword();
        Global.nickaname = Global.videoDetail.getNickname();

        Intent intentShowFloat = new Intent(context, FloatWindowService.class);
        intentShowFloat.putExtra("roomId",Global.videoDetail.getRoomId());
        intentShowFloat.putExtra("password", Global.videoDetail.getPassword());
        intentShowFloat.putExtra("nickaname", Global.videoDetail.getNickname());
        intentShowFloat.putExtra("videoId", Global.videoId);
        startService(intentShowFloat);
    }
}
