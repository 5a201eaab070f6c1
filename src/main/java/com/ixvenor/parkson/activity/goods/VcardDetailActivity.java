/*
 * Shows one goods item fetched by its id, lets a logged-in user pick rows from the item's path
 * list with a count for each, and sends buy, favorite, cart-count and share requests. onCreate
 * binds the views and posts a signed detail request. Successful replies, auto-scroll timer ticks
 * and the share image thread all report through the single handler, which updates the views on the
 * main thread. The handler, the row listeners and the click handlers share mGoodsDetailInfo,
 * pathDetailList, mCount, mPostition and productId, so the buy, favorite and spec paths have data
 * to work on only after QUEST_SUCCESS has run. Results from the two social SDKs come back through
 * handleMessage(Message) and onResponse and end as toasts.
 */
package com.ixvenor.parkson.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.cart.CartActivity;
import com.ixvenor.parkson.activity.order.OrderDetailActivity;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.adapter.goodsDetail.GoodsDetailBannerAdapter;
import com.ixvenor.parkson.adapter.goodsDetail.SkuAdapter;
import com.ixvenor.parkson.adapter.vCardDetail.VCardDetailSkuAdapter;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.cart.CartNumInfo;
import com.ixvenor.parkson.info.fragmentMain.GoodsInfo;
import com.ixvenor.parkson.info.goodsDetail.GoodsDetailInfo;
import com.ixvenor.parkson.info.goodsDetail.PathDetailInfo;
import com.ixvenor.parkson.info.goodsDetail.PathValueInfo;
import com.ixvenor.parkson.info.goodsDetail.PicInfo;
import com.ixvenor.parkson.info.orderDetail.OrderDetailInfo;
import com.ixvenor.parkson.share.weibo.AccessTokenKeeper;
import com.ixvenor.parkson.util.BitmapUtil;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.WXShareUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.ListViewForScrollView;
import com.ixvenor.parkson.view.MyScrollView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description 商品详情页面
 */
public class VcardDetailActivity extends BaseActivity implements PlatformActionListener, Handler.Callback,IWeiboHandler.Response{

    /**
     * Set to this activity at the start of initView. The requests, adapters and toasts below all
     * use it, so initView must run before getGoodsDetail, and onCreate keeps that order.
     */
    private Context context;
    /**
     * Parses each reply body into BaseModel. For the buy and cart-count replies, the value part is
     * turned back into JSON and parsed again as the target class.
     */
    private Gson gson  = new Gson();

    private TextView mVCardNameTv,mVCardPriceTv,mGoodsDetaiNameTv;
    /**
     * mCheckHlv holds the selectable rows that QUEST_SUCCESS builds from the path list.
     */
    private ListViewForScrollView mSkuListview,mCheckHlv;
    /**
     * Price views filled by CHECK_SKU_PRICE. mGoodsNewPriceTv shows the regular price, and
     * mGoodsOldPriceTv shows the promotion price when there is one.
     */
    private TextView mGoodsOldPriceTv,mGoodsNewPriceTv,mTagOneTv,mTagTwoTv,mLevelTv;
    private ImageView mLevelIv,mShoppingCartIv,mGoodsShareIv,mGoodsLikeIv,mGoodsServiceIv;

    private RelativeLayout mBackRelativeLayout;

    /**
     * Banner pager. showBanner gives it a new adapter on each call, both on first load and when a
     * picked spec brings its own pictures.
     */
    private MyViewPager mVCardViewPager;
    private ViewPager mRecommendViewpager;
    private GoodsDetailBannerAdapter imagePagerAdapter;
    private List<GoodsInfo> mGoodsInfoList = new ArrayList<>();
    /**
     * Taken from the adapter after initItem rather than from the list. It is also the length of
     * imageViews.
     */
    private int imageCount = 0;  //Viewpage图片个数
    /**
     * Indicator dots, one slot per picture. The slots are filled only when there are two or more
     * pictures.
     */
    private ImageView[] imageViews;
    private LinearLayout mIndicatorLinearLayout;
    /**
     * Non-null only while auto-scroll runs. onPause cancels it and clears it, so onResume or
     * QUEST_SUCCESS can create a fresh Timer; a cancelled Timer cannot take new tasks.
     */
    private Timer autoScrollTimer;
    /**
     * True between onResume and onPause. QUEST_SUCCESS checks it, so a detail reply that lands
     * while the screen is paused does not start the timer.
     */
    private boolean mResumed;
    /**
     * Current banner page. The page listener writes it on swipes and VIEWPAGER_TIME writes it on
     * ticks, so auto-scroll continues from whatever page the user left showing.
     */
    private int pageIndex = 0;

    private CommonAdapter<PathDetailInfo> pathDetailAdapter;
    /**
     * The same list object as the sku path list inside mGoodsDetailInfo. Rows write hasCheck and
     * buyNum straight into its entries, and go_buy and checkPrice read them back from here.
     */
    private List<PathDetailInfo> pathDetailList;
    /**
     * Index of the row whose count mCount currently holds. It is 0 until a plus or minus tap sets
     * it.
     */
    private int mPostition;
    private TextView mGoBuyTv,mCartNumTv;

    // 请求成功
    public static final int QUEST_SUCCESS = 0;
    /**
     * Message what codes for the handler below. The share callbacks use their own arg1 constants,
     * declared next to onResponse.
     */
    public static final int ADD_COLLECTTED = 1;
    public static final int GO_BUY = 2;
    public static final int CHECK_TYPE = 3;
    /**
     * Has the same value, 3, as CHECK_TYPE. The handler switch has a case only for CART_NUM, so
     * any message whose what is 3 takes the cart-count branch.
     */
    public static final int CART_NUM = 3;
    public static final int VIEWPAGER_TIME = 4;
    public static final int ADD_CART_SUCCESS = 5;
    public static final int COUNT_MINUS = 1;
    public static final int COUNT_PLUS = 2;
    /**
     * Read from the Id extra in initView and sent as goodsId in the detail request.
     */
    private int goodsId;
    /**
     * Set only by a status 0 detail reply, just before QUEST_SUCCESS is posted. Several clicks
     * check it for null before using it.
     */
    private GoodsDetailInfo mGoodsDetailInfo;
    // 当前颜色的position
    private int mColorPosition = 0;
    /**
     * CHECK_SKU calls notifyDataSetChanged on it after changing the check flags.
     */
    private SkuAdapter mSkuAdapter;
    private VCardDetailSkuAdapter mVCardDetailSkuAdapter;

    // 加减按钮
    private ImageView mMinusIv, mPlusIv;

    // 加减数
    private int mCount = 1;
    private TextView mCountTv,mEvaluateNameTv,mEvaluateContentTv,mMoreEvaluateTv,mEvaluateSkuTv;
    /**
     * Filled by a status 0 cart-count reply. CART_NUM reads it and does nothing while it is still
     * null.
     */
    private CartNumInfo mCartNumInfo;
    /**
     * Collected state used to choose between the add and delete favorite calls. It is seeded by
     * QUEST_SUCCESS and flipped by the replies.
     */
    private boolean isCollect;
    /**
     * Filled by a status 0 buy reply and passed to the order screen by GO_BUY.
     */
    private OrderDetailInfo mOrderDetailInfo;
    private LinearLayout mPackagePriceLy,mEvaluateLinearLayout,mPromotionPriceLy,mViewpagerLy,mBottomLinearLayout;
    private TextView mPackagePriceValueTv,mPackagePriceTv;
    /**
     * Page that initWebView sets up; it renders an HTML string handed to it.
     */
    private WebView mIntroductionWebView;
    private FrameLayout mViewpagerFl;
    private RelativeLayout mVCardAboutRl,mVCardKnowRl,mVCardAddressRl,mVCardProblemRl;
    private LinearLayout mWebviewLinearLayout;
    private MyScrollView myScrollView;
    /**
     * Strip that the share popup anchors below. It is shown when the popup opens and hidden when
     * the popup closes.
     */
    private View vTitle;

    /**
     * -1 means no product is chosen. go_buy uses it as a flag and sets it to 1. CHECK_SKU sets a
     * real product id on an exact path match, or -1 while lower groups remain. addGoods2Cart sends
     * it.
     */
    private int productId = -1;

    /**
     * The share popup, kept in a field so that its own close buttons can dismiss it.
     */
    private PopupWindow window;

    /**
     * CHECK_SKU carries the clicked group index in arg1 and the value index inside that group in
     * arg2. CHECK_SKU_PRICE carries a path list index in arg1.
     */
    public static final int CHECK_SKU = 6;
    public static final int CHECK_SKU_PRICE = 7;
    /**
     * Code that sendReq posts once the thumbnail fetch has finished.
     */
    public static final int SHARE_WEIXIN = 8;

    /**
     * Static, so all instances share it. ShareWeixin creates a new one before each share, and the
     * SHARE_WEIXIN case sends through whichever was created last.
     */
    private static IWXAPI api;
    /**
     * Static flag that the popup buttons set just before ShareWeixin. True sends to the timeline
     * scene and false sends to a chat session.
     */
    private static boolean isWeiXinFriend = false;
    /**
     * Holds the most recent image-fetch thread started by sendReq.
     */
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_card_detail);
        // Views are bound first because initView sets context and goodsId, which getGoodsDetail
        // needs. The page content appears later, when QUEST_SUCCESS arrives.
        initView();
        getGoodsDetail();
    }

    /**
     * Binds the views and makes this activity the click listener for the back, info, buy, cart,
     * share, like and service views; onClick then dispatches on the view id.
     */
    private void initView() {
        context = this;
        myScrollView = (MyScrollView) findViewById(R.id.scrollView);
        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);

        mVCardAboutRl = (RelativeLayout) findViewById(R.id.v_card_about_rl);
        mVCardKnowRl = (RelativeLayout) findViewById(R.id.v_card_know_rl);
        mVCardAddressRl = (RelativeLayout) findViewById(R.id.v_card_address_rl);
        mVCardProblemRl = (RelativeLayout) findViewById(R.id.v_card_problem_rl);

        mVCardNameTv = (TextView) findViewById(R.id.v_card_name_tv);
        mVCardPriceTv = (TextView) findViewById(R.id.v_card_price_tv);
        mVCardViewPager = (MyViewPager) findViewById(R.id.vp_main);
        mCheckHlv = (ListViewForScrollView) findViewById(R.id.color_check_hlv);
        mIndicatorLinearLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        mViewpagerLy = (LinearLayout) findViewById(R.id.viewpager_ly);
        mGoBuyTv = (TextView) findViewById(R.id.go_buy_tv);
        mCartNumTv = (TextView) findViewById(R.id.cart_num_tv);
        mShoppingCartIv = (ImageView) findViewById(R.id.shopping_cart_iv);
        mGoodsShareIv = (ImageView) findViewById(R.id.goods_share_iv);
        mGoodsLikeIv = (ImageView) findViewById(R.id.goods_like_iv);
        mGoodsServiceIv = (ImageView) findViewById(R.id.goods_service_iv);

        vTitle = findViewById(R.id.view_title);
        mBackRelativeLayout.setOnClickListener(this);
        mVCardAboutRl.setOnClickListener(this);
        mVCardKnowRl.setOnClickListener(this);
        mVCardAddressRl.setOnClickListener(this);
        mVCardProblemRl.setOnClickListener(this);
        mGoBuyTv.setOnClickListener(this);
        mShoppingCartIv.setOnClickListener(this);
        mGoodsShareIv.setOnClickListener(this);
        mGoodsLikeIv.setOnClickListener(this);
        mGoodsServiceIv.setOnClickListener(this);
        // The screen must be started with extras. getInt returns 0 when the Id key is missing, and
        // that 0 would then be sent as the goodsId of the detail request.
        goodsId = getIntent().getExtras().getInt("Id");
    }

    // Viewpage设置
    private void showBanner(List<PicInfo> picList) {

        // A fresh adapter is built from the given list on each call. imageCount comes from the
        // adapter, so any filtering initItem does is reflected in the dot count.
        imagePagerAdapter = new GoodsDetailBannerAdapter(context);
        imagePagerAdapter.initItem(picList);
        imageCount = imagePagerAdapter.getCount();
        // 不能写在循环中
        imageViews = new ImageView[imageCount];
        // Old dots are removed first, so that repeat calls, such as when a spec swaps the
        // pictures, do not stack up rows of dots.
        mIndicatorLinearLayout.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Side margins of 5 pixels separate the dots. setMargins takes raw pixels, not
        // density-scaled units.
        params.setMargins(5, 0, 5, 0);
        // A single picture gets no dots. Example: 3 pictures give 3 dots, with dot 0 drawn with
        // the active image.
        if (imageCount > 1) {
            for (int i = 0; i < imageCount; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setPadding(5,0,5,10);
                imageView.setLayoutParams(params);
                imageViews[i] = imageView;
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.mipmap.goods_detail_dot_t);
                } else {
                    imageViews[i].setBackgroundResource(R.mipmap.goods_detail_dot_f);
                }
                mIndicatorLinearLayout.addView(imageViews[i]);
            }
        }
        mVCardViewPager.setAdapter(imagePagerAdapter);
        mVCardViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                pageIndex = index;
                // Each dot is first set active and then reset unless it is the selected one, which
                // leaves exactly one active dot. Example: selecting page 2 of 3 leaves dots 0 and
                // 1 inactive and dot 2 active.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[i]
                            .setBackgroundResource(R.mipmap.goods_detail_dot_t);
                    if (pageIndex != i) {
                        imageViews[i]
                                .setBackgroundResource(R.mipmap.goods_detail_dot_f);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int main) {

            }
        });
    }

    // WebView初始化
    private void initWebView(String url){
        // Enables JavaScript and pinch zoom without the on-screen zoom buttons, and fits wide
        // content to the screen width as a single column.
        WebSettings webSettings = mIntroductionWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mIntroductionWebView.setScrollBarStyle(WebView
                .SCROLLBARS_INSIDE_OVERLAY);

        // The progress dialog shown here is closed only by onPageFinished in the client set below.
        ProgressDialogUtil.showProgressDialog(context);
        // The argument is passed as the data of loadDataWithBaseURL, so it is rendered as HTML
        // markup rather than opened as an address. With a null base URL, relative links have
        // nothing to resolve against.
        mIntroductionWebView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        mIntroductionWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Each ShareSDK callback packs its result into a Message and hands it to handleMessage
        // through UIHandler. arg1 selects the toast, arg2 carries the action code, and obj holds
        // the platform.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        // arg1 3, MSG_CANCEL_NOTIFY, selects the cancel toast.
        msg.arg1 = MSG_CANCEL_NOTIFY;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        // arg1 1, MSG_TOAST, selects the success toast.
        msg.arg1 = MSG_TOAST;
        msg.arg2 = i;
        msg.obj = platform;

        UIHandler.sendMessage(msg, this);
        System.out.println("---" + msg.obj);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();

        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        // arg1 is 2 here, MSG_ACTION_CCALLBACK, which handleMessage shows as the failure toast.
        // obj holds the throwable rather than the platform.
        msg.arg1 = MSG_ACTION_CCALLBACK;
        msg.arg2 = i;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Branches on arg1, not on what. 1 from onComplete means success, 2 from onError means
        // failure and 3 from onCancel means cancelled. Any other value shows nothing.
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
        // Returning false reports the message as not consumed by this callback.
        return false;
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Maps the Weibo response code to a toast: 0 is success, 1 is cancelled and 2 is failure
        // with the SDK's error message appended. Other codes show nothing.
        switch (baseResp.errCode) {
            case 0: // 成功
                LogUtil.showTost(R.string.str_sina_share_success);
                break;
            case 1: // 取消
                LogUtil.showTost(R.string.str_sina_share_cancel);
                break;
            case 2: // 失败
                LogUtil.showTost(getString(R.string.str_sina_share_fail)
                        + "Error Message: " + baseResp.errMsg);
                break;
        }
    }

    /**
     * arg1 values put into the share callback messages and matched by the numeric cases in
     * handleMessage(Message). They are separate from the handler's what codes above.
     */
    private static final int MSG_TOAST = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;

    @Override
    public void onPause() {
        super.onPause();
        // Clearing mResumed first stops a detail reply that arrives while paused from starting a
        // new timer.
        mResumed = false;
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // Restarts auto-scroll after a pause once details with two or more pictures are loaded.
        // Before the details arrive, mGoodsDetailInfo is null, and QUEST_SUCCESS starts the timer
        // instead.
        if (autoScrollTimer == null && mGoodsDetailInfo != null && mGoodsDetailInfo.getPicList() != null && mGoodsDetailInfo.getPicList().size() > 1) {
            autoScrollTimer = new Timer();
            autoScrollTimer.schedule(new ScrollTask(), 6000, 6000);
        }
        // The cart badge is fetched again on every resume for a logged-in user, so it reflects
        // changes made on other screens.
        if (MemberUtil.isLogined(context)) {
            getCartNum();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.shopping_cart_iv:
                if (MemberUtil.isLogined(context)) {
                    Intent intent = new Intent(context, CartActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(context, LoginActivity.class);
                    // Login is started with an empty To extra and From set to GoodsDetailActivity.
                    // The buy and like paths pass the same pair.
                    intent.putExtra("To", "");
                    intent.putExtra("From","GoodsDetailActivity");
                    startActivity(intent);
                }

                break;
            case R.id.goods_share_iv:  // 分享
                // The title strip is shown before the popup because the popup is anchored below
                // it. Both close actions of the popup hide it again.
                vTitle.setVisibility(View.VISIBLE);
                showpopupwindow();

                break;
            case R.id.goods_service_iv:
                //Udesk
                toUdeskService();
                break;
            case R.id.go_buy_tv:
                if (MemberUtil.isLogined(context)){
                    // 拼接选中的 productId:数量
                    StringBuffer buffer = new StringBuffer();
                    // productId serves as a found flag on this path: it is reset to -1 and set to
                    // 1 on a checked row. Its value is not a real product id here.
                    productId = -1;
                    // A null list, as before the details load, counts as zero rows and ends in the
                    // toast asking to pick a spec.
                    int k = pathDetailList == null ? 0 : pathDetailList.size();
                    for (int i = 0; i < k; i++) {
                        PathDetailInfo pathDetailInfo = pathDetailList.get(i);
                        if (pathDetailInfo.isHasCheck()) {
                            productId = 1;
                            buffer.append(pathDetailInfo.getProduct().getProductId() + ":" + pathDetailInfo.getProduct().getBuyNum());
                            buffer.append(",");
                        }
                    }

                    if (productId == -1) {
                        LogUtil.showTost("请选择商品规格");
                    } else {
                        goBuy(buffer.toString());
                    }
                }else{
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("To", "");
                    intent.putExtra("From", "GoodsDetailActivity");
                    startActivity(intent);
                }


                break;
            case R.id.goods_like_iv:
                if (MemberUtil.isLogined(context)) {
                    // Without loaded details there is no goods id to send, so the tap is ignored.
                    if (mGoodsDetailInfo == null) {
                        break;
                    }
                    // The matching add or delete call is chosen from the current value, and
                    // isCollect is flipped only after a status 0 reply. The heart icon changes only
                    // when ADD_COLLECTTED comes back after a status 0 reply.
                    if (!isCollect) {
                        addCollectted(String.valueOf(mGoodsDetailInfo.getGoodsId()));
                    } else {
                        cancerCollectted(String.valueOf(mGoodsDetailInfo.getGoodsId()));
                    }
                }else{
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("To", "");
                    intent.putExtra("From","GoodsDetailActivity");
                    startActivity(intent);
                }

                break;
            case R.id.v_card_about_rl: {
                // 关于V卡
                if (mGoodsDetailInfo != null && mGoodsDetailInfo.getIntroduction() != null) {
                    if (!mGoodsDetailInfo.getIntroduction().isEmpty()) {
                        Intent intent = new Intent(this, HtmlWebViewActivity.class);
                        intent.putExtra("html_string", mGoodsDetailInfo.getIntroduction());
                        intent.putExtra("html_title", "关于V卡");
                        startActivity(intent);
                    } else {
                        LogUtil.showTost("暂无\"关于V卡\"详情");
                    }
                } else {
                    LogUtil.showTost("暂无\"关于V卡\"详情");
                }
            }
            break;
            case R.id.v_card_know_rl: {
                // 购买须知
                if (mGoodsDetailInfo != null && mGoodsDetailInfo.getNote() != null) {
                    if (!mGoodsDetailInfo.getNote().isEmpty()) {
                        Intent intent = new Intent(this, HtmlWebViewActivity.class);
                        intent.putExtra("html_string", mGoodsDetailInfo.getNote());
                        intent.putExtra("html_title", "购买须知");
                        startActivity(intent);
                    } else {
                        LogUtil.showTost("暂无\"购买须知\"详情");
                    }
                } else {
                    LogUtil.showTost("暂无\"购买须知\"详情");
                }
            }
            break;
            case R.id.v_card_address_rl: {
                // 配送说明
                if (mGoodsDetailInfo != null && mGoodsDetailInfo.getDistribution() != null) {
                    if (!mGoodsDetailInfo.getDistribution().isEmpty()) {
                        Intent intent = new Intent(this, HtmlWebViewActivity.class);
                        intent.putExtra("html_string", mGoodsDetailInfo.getDistribution());
                        intent.putExtra("html_title", "配送说明");
                        startActivity(intent);
                    } else {
                        LogUtil.showTost("暂无\"配送说明\"详情");
                    }
                } else {
                    LogUtil.showTost("暂无\"配送说明\"详情");
                }
            }
            break;
            case R.id.v_card_problem_rl: {
                // 常见问题
                if (mGoodsDetailInfo != null && mGoodsDetailInfo.getFrequestion() != null) {
                    if (!mGoodsDetailInfo.getFrequestion().isEmpty()) {
                        Intent intent = new Intent(this, HtmlWebViewActivity.class);
                        intent.putExtra("html_string", mGoodsDetailInfo.getFrequestion());
                        intent.putExtra("html_title", "常见问题");
                        startActivity(intent);
                    } else {
                        LogUtil.showTost("暂无\"常见问题\"详情");
                    }
                } else {
                    LogUtil.showTost("暂无\"常见问题\"详情");
                }
            }
            break;
        }

    }

    /**
     * Read by sendMessageToWeibo, which hands the launch intent to the Weibo SDK only when this is
     * non-null.
     */
    private Bundle bundle;

    private void ShareWeixin() {

        // A new API object replaces the static one on each share. Registration is attempted only
        // when the WeChat client is reported as installed.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        boolean isPaySupported = api.isWXAppInstalled();
        if (isPaySupported) {
            boolean b = api.registerApp("YOUR_WECHAT_APP_ID");
            if (b) {
                String imageUrl = "";
                // The first picture's small path is used as the thumbnail source. With no
                // pictures, the empty URL makes sendReq skip the download.
                if (mGoodsDetailInfo != null && mGoodsDetailInfo.getPicList() != null && mGoodsDetailInfo.getPicList().size() > 0) {
                    imageUrl = mGoodsDetailInfo.getPicList().get(0).getSmallPath();
                }
                sendReq(SHARE_WEIXIN, imageUrl);
            } else {
                LogUtil.showTost("注册失败！");
            }
        } else {
            LogUtil.showTost("请先安装微信客户端！");
        }
    }

    public void sendReq(final int num, final String imageUrl) {
        // returnBitMap is called on a new thread, and the result is posted to handler with what
        // set to num. The message Bundle holds the bitmap under the key bitmap, or is empty when
        // the URL is empty.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!HelpUtil.isEmpty(imageUrl)) {
                    Bitmap bmp = BitmapUtil.returnBitMap(imageUrl);
                    final Bundle data = new Bundle();
                    final Message msg = new Message();
                    data.putParcelable("bitmap", bmp);
                    msg.what = num;
                    msg.setData(data);
                    handler.sendMessage(msg);
                } else {
                    final Bundle data = new Bundle();
                    final Message msg = new Message();
                    msg.what = num;
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * Built on the main thread with the no-argument Handler constructor, so it is bound to the
     * main looper. Every case below runs there, whichever thread sent the message.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs after a status 0 detail reply and relies on mGoodsDetailInfo and its sku
                // being non-null.
                case QUEST_SUCCESS: {
                    // 判断产品详情部分
                    if (mGoodsDetailInfo.getPicList() != null && mGoodsDetailInfo.getPicList().size() > 0) {
                        // The banner area is shown only when pictures exist and is hidden
                        // otherwise.
                        mViewpagerLy.setVisibility(View.VISIBLE);
                        showBanner(mGoodsDetailInfo.getPicList());

                    } else {
                        mViewpagerLy.setVisibility(View.GONE);
                    }

                    // Auto-scroll starts only with two or more pictures and only while the screen
                    // is resumed, 6000 ms after loading and every 6000 ms after that.
                    if (mResumed && autoScrollTimer == null && mGoodsDetailInfo.getPicList() != null && mGoodsDetailInfo.getPicList().size() > 1) {
                        autoScrollTimer = new Timer();
                        autoScrollTimer.schedule(new ScrollTask(), 6000, 6000);
                    }

                    // 商品名称
                    mVCardNameTv.setText(mGoodsDetailInfo.getName());
                    // isCollect is seeded from the server value, so the first like tap picks add
                    // or delete correctly.
                    isCollect = mGoodsDetailInfo.isCollectted();
                    if (mGoodsDetailInfo.isCollectted()) {
                        mGoodsLikeIv.setImageResource(R.mipmap.goods_detail_heart);
                    } else {
                        mGoodsLikeIv.setImageResource(R.mipmap.goods_detail_like);
                    }

                    // The rows share these objects with mGoodsDetailInfo, so hasCheck and buyNum
                    // changes are visible through both.
                    pathDetailList = mGoodsDetailInfo.getSku().getPathList();

                    // One row per path entry. Each row shows its product's market price and has
                    // plus, minus and select controls.
                    pathDetailAdapter = new CommonAdapter<PathDetailInfo>(context,
                            pathDetailList, R.layout.item_vcard_mianzhi) {
                        @Override
                        public void convert(final ViewHolder helper,
                                            PathDetailInfo item, final int position) {
                            helper.setText(R.id.tv_vcard_mianzhi, HelpUtil.convert2dot(item.getProduct().getMarketPrice()));
                            // Every bind starts from the plain outline. Only a tap on the price
                            // switches the row to the golden outline.
                            helper.getView(R.id.tv_vcard_mianzhi).setBackgroundResource(R.drawable.vcard_goods_detail_bg_line);

                            // 减
                            helper.getView(R.id.minus_iv).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // mCount and mPostition are shared by every row. When
                                            // the tapped row is not the last one changed, the
                                            // count is reloaded from that row's buyNum, at least
                                            // 1, before the step. Example: row 0 is at
                                            // 3, then plus on row 1 gives row 1 a count of 2.
                                            if (mPostition != position) {
                                                mCount = Math.max(1, pathDetailList.get(position).getProduct().getBuyNum());
                                            }

                                            // The count never goes below 1. At 1 the tap only
                                            // shows the at-least-one toast, and 1 is still written
                                            // back to the row.
                                            if (mCount == 1) {
                                                LogUtil.showTost(R.string.goods_buy_least);
                                            } else {
                                                mCount--;
                                            }
                                            helper.setText(R.id.count_tv, String.valueOf(mCount));

                                            // The new count is written to the row's product and
                                            // the row is remembered as the last one changed. Then
                                            // the total is recomputed.
                                            pathDetailList.get(position).getProduct().setBuyNum(mCount);
                                            mPostition = position;
                                            checkPrice();
                                        }
                                    });
                            // 加
                            helper.getView(R.id.plus_iv).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mPostition != position) {
                                                mCount = Math.max(1, pathDetailList.get(position).getProduct().getBuyNum());
                                            }

                                            // There is no upper bound; each tap adds one.
                                            mCount++;
                                            helper.setText(R.id.count_tv, String.valueOf(mCount));
                                            pathDetailList.get(position).getProduct().setBuyNum(mCount);
                                            mPostition = position;
                                            checkPrice();
                                        }
                                    });

                            // Tapping the price toggles the row's hasCheck flag and its outline,
                            // then recomputes the total. Checked rows are the ones go_buy and
                            // checkPrice use.
                            helper.getView(R.id.tv_vcard_mianzhi).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PathDetailInfo item = pathDetailList.get(position);
                                    if (item.isHasCheck()) {
                                        helper.getView(R.id.tv_vcard_mianzhi).setBackgroundResource(R.drawable.vcard_goods_detail_bg_line);
                                        pathDetailList.get(position).setHasCheck(false);
                                    } else {
                                        helper.getView(R.id.tv_vcard_mianzhi).setBackgroundResource(R.drawable.vcard_bg_golden_line);
                                        pathDetailList.get(position).setHasCheck(true);
                                    }
                                    checkPrice();
                                }
                            });

                        }

                    };

                    mCheckHlv.setAdapter(pathDetailAdapter);

                    // Scrolls back to the top once the content is filled in.
                    myScrollView.smoothScrollTo(0, 0);
                }
                break;
                case VIEWPAGER_TIME:
                    // The next index is worked out here on the main thread. It wraps after the
                    // last page. Example: with 3 pictures, index 2 goes to 0.
                    if (pageIndex == imagePagerAdapter.getCount() - 1) {
                        pageIndex = 0;
                    } else {
                        pageIndex += 1;
                    }
                    // Passing false jumps to the page without the slide animation.
                    mVCardViewPager.setCurrentItem(pageIndex, false);
                    break;
                // 收藏
                case ADD_COLLECTTED:
                    // isCollect was already updated by the add or delete reply, so this case only
                    // redraws the heart to match. Both replies use the same code.
                    if (isCollect) {
                        mGoodsLikeIv.setImageResource(R.mipmap.goods_detail_heart);
                    } else {
                        mGoodsLikeIv.setImageResource(R.mipmap.goods_detail_like);
                    }
                    break;
                case GO_BUY:
                     Intent intent = new Intent(context,
                     OrderDetailActivity.class);
                     intent.putExtra("order_obj", mOrderDetailInfo);
                     // The order travels as an intent extra, while the goods details are passed
                     // through a static field on OrderDetailActivity that is set before the screen
                     // starts.
                     OrderDetailActivity.mGoodsDetailInfo = mGoodsDetailInfo;
                     startActivity(intent);
                    break;
                case CART_NUM:
                    // A quantity of 0 or less hides the badge instead of showing 0.
                    if (mCartNumInfo != null) {
                        if (mCartNumInfo.getQuantity() > 0) {
                            mCartNumTv.setVisibility(View.VISIBLE);
                            mCartNumTv.setText(String.valueOf(mCartNumInfo.getQuantity()));
                        } else {
                            mCartNumTv.setVisibility(View.GONE);
                        }
                    }

                    break;
                case ADD_CART_SUCCESS :
                    // After a successful add, the count is fetched again to update the badge.
                    getCartNum();
                    break;
                case CHECK_SKU :
                    // 点击的规格位置
                    int superclassPosition = msg.arg1;
                    int childrenPosition   = msg.arg2;
                    String path = "";
                    // isCheck is read before the clearing loop, which resets it, and the toggle
                    // below uses this saved value. Example: tapping a value that was already
                    // checked unchecks it.
                    boolean isCheck = mGoodsDetailInfo.getSku().getSkuList().get(superclassPosition).getValue().get(childrenPosition).isCheck();
                    // 1.选择规格，全部不选，属性遍历。只有最里层可选
                    for (int i = 0;i<mGoodsDetailInfo.getSku().getSkuList().size() - superclassPosition+1;i++){
                        for (int j = superclassPosition;j<mGoodsDetailInfo.getSku().getSkuList().size();j++){
                            for (int k = 0;k<mGoodsDetailInfo.getSku().getSkuList().get(j).getValue().size();k++){
                                // 全部不选
                                mGoodsDetailInfo.getSku().getSkuList().get(j).getValue().get(k).setIsCheck(false);
                                // 全部不选，可选属性只有最里层为true;
                                if (j != superclassPosition){
                                    mGoodsDetailInfo.getSku().getSkuList().get(j).getValue().get(k).setIsCanCheck(true);
                                }
                            }
                        }
                    }

                    // 2.单击，遍历最上层，设置选中或取消选中
                    if (isCheck){// 2.1选中的需改为取消
                        mGoodsDetailInfo.getSku().getSkuList().get(superclassPosition).getValue().get(childrenPosition).setIsCheck(false);
                        // 如果选择的规格与主图相关，则需更新主图
                        if (mGoodsDetailInfo.getSku().getSkuList().get(superclassPosition).getSkuName().equals(mGoodsDetailInfo.getImageSpecification())){
                            if (mGoodsDetailInfo.getPicList() != null && mGoodsDetailInfo.getPicList().size() > 0) {
                                mViewpagerFl.setVisibility(View.VISIBLE);
                                mViewpagerLy.setVisibility(View.VISIBLE);
                                showBanner(mGoodsDetailInfo.getPicList());
                            }else{
                                mViewpagerFl.setVisibility(View.GONE);
                                mViewpagerLy.setVisibility(View.GONE);
                            }
                        }
                    }else{// 2.2 取消选中的需改为选中
                        mGoodsDetailInfo.getSku().getSkuList().get(superclassPosition).getValue().get(childrenPosition).setIsCheck(true);
                        // 如果选择的规格与主图相关，则需更新主图
                        if (mGoodsDetailInfo.getSku().getSkuList().get(superclassPosition).getSkuName().equals(mGoodsDetailInfo.getImageSpecification())){
                            // The first spec picture entry whose spec value equals the picked
                            // value's text supplies the pictures. If no entry matches, the banner
                            // stays as it was.
                            for (int i = 0;i<mGoodsDetailInfo.getSpecPicList().size();i++){
                                if (mGoodsDetailInfo.getSpecPicList().get(i).getSpecValue().equals(mGoodsDetailInfo.getSku().getSkuList().get(superclassPosition).getValue().get(childrenPosition).getValue())){
                                    if (mGoodsDetailInfo.getSpecPicList().get(i).getPicList() != null && mGoodsDetailInfo.getSpecPicList().get(i).getPicList().size() > 0) {
                                        mViewpagerFl.setVisibility(View.VISIBLE);
                                        mViewpagerLy.setVisibility(View.VISIBLE);
                                        showBanner(mGoodsDetailInfo.getSpecPicList().get(i).getPicList());
                                    }else{
                                        mViewpagerFl.setVisibility(View.GONE);
                                        mViewpagerLy.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                            }
                        }
                    }


                    // 3.获取path
                    for (int i = 0;i<mGoodsDetailInfo.getSku().getSkuList().size();i++){
                        for (int j = 0;j<mGoodsDetailInfo.getSku().getSkuList().get(i).getValue().size();j++){
                            if (mGoodsDetailInfo.getSku().getSkuList().get(i).getValue().get(j).isCheck()){
                                path = path + "/" + mGoodsDetailInfo.getSku().getSkuList().get(i).getValue().get(j).getId();
                            }
                        }
                    }

                    // 4.选择单品，遍历path,获取是否有此单品
                    /**
                     *
                     * 计算最里层的规格名称，如果不是最里层的规格名称，则只遍历path，同时只修改相应最里层的isCanCheck；
                     * 如果是最里层的规格名称，在遍历最里层可选属性的同时，判断是否是最后一项规格属性。
                     *
                     */
                    if (mGoodsDetailInfo.getSku().getSkuList().size()-1 <= superclassPosition ){
                        for (int i = 0;i < mGoodsDetailInfo.getSku().getPathList().size();i++){
                            if (mGoodsDetailInfo.getSku().getPathList().get(i).getPath().equals(path)){
                                productId = mGoodsDetailInfo.getSku().getPathList().get(i).getProduct().getProductId();
                                handler.obtainMessage(CHECK_SKU_PRICE,i,0).sendToTarget();
                                break;
                            }
                        }
                    }else{
                        // Groups remain below the clicked one, so no product is chosen yet.
                        productId = -1;

                        // Each value of the next group is made checkable only if some path entry
                        // contains path plus that value's id. Example: path /3 with next value id
                        // 7 is checkable when an entry such as /3/7/9 exists. The inner loop sets
                        // false on each miss and stops at the first hit, so the final flag is true
                        // on any match.
                        for (int i = 0;i < mGoodsDetailInfo.getSku().getSkuList().get(superclassPosition+1).getValue().size();i++){
                            String str = path;
                            str += "/" + mGoodsDetailInfo.getSku().getSkuList().get(superclassPosition+1).getValue().get(i).getId();
                            for (int j = 0;j < mGoodsDetailInfo.getSku().getPathList().size();j++){
                                if (mGoodsDetailInfo.getSku().getPathList().get(j).getPath().contains(str) || mGoodsDetailInfo.getSku().getPathList().get(j).getPath().equals(str)){
                                    mGoodsDetailInfo.getSku().getSkuList().get(superclassPosition+1).getValue().get(i).setIsCanCheck(true);
                                    break;
                                }else{
                                    mGoodsDetailInfo.getSku().getSkuList().get(superclassPosition+1).getValue().get(i).setIsCanCheck(false);
                                }
                            }
                        }
                    }



                    mSkuAdapter.notifyDataSetChanged();
                    break;
                case CHECK_SKU_PRICE:
                    // arg1 is the path list index that CHECK_SKU found.
                    int position = msg.arg1;
                    PathValueInfo product = mGoodsDetailInfo.getSku().getPathList().get(position).getProduct();
                    // A package price above 0 fills the upper row with the package label.
                    // Otherwise that row shows the market price when it is above 0 and differs
                    // from the price, and is hidden in other cases. Example: market price 120 with
                    // price 100 shows 120 struck through.
                    if (product.getPackagePrice()>0){
                        mPackagePriceLy.setVisibility(View.VISIBLE);
                        mPackagePriceTv.setText(getResources().getString(R.string.goods_package_price));
                        mPackagePriceValueTv.setText(getResources().getString(R.string.price_tag)  + HelpUtil.convert2dot(product.getPackagePrice()));
                        mPackagePriceValueTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        // With a promotion, the regular price is struck through in
                        // mGoodsNewPriceTv and the promotion price goes into mGoodsOldPriceTv,
                        // whose row is then shown.
                        if (product.getPromotionPrice() > 0){
                            mGoodsNewPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getPrice()));
                            mGoodsOldPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getPromotionPrice()));
                            mGoodsNewPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            mPromotionPriceLy.setVisibility(View.VISIBLE);
                        }else{
                            mGoodsNewPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getPrice()));
                            // setFlags replaces all of the paint's flags, so passing 0 removes any
                            // strike-through left from an earlier product.
                            mGoodsNewPriceTv.getPaint().setFlags(0);
                            mPromotionPriceLy.setVisibility(View.GONE);
                        }
                    }else{

                        if (product.getMarketPrice() > 0 && product.getMarketPrice() != product.getPrice()) {
                            mPackagePriceLy.setVisibility(View.VISIBLE);
                            mPackagePriceTv.setText(getResources().getString(R.string.goods_market_price));
                            mPackagePriceValueTv.setText(getResources().getString(R.string.price_tag)  + HelpUtil.convert2dot(product.getMarketPrice()));
                            mPackagePriceValueTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }else{
                            mPackagePriceLy.setVisibility(View.GONE);
                        }
                        if (product.getPromotionPrice() > 0){
                            // 显示促销价
                            mGoodsNewPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getPrice()));
                            mGoodsOldPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getPromotionPrice()));
                            mGoodsNewPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            mPromotionPriceLy.setVisibility(View.VISIBLE);
                        }else{
                            mPromotionPriceLy.setVisibility(View.GONE);
                            mGoodsNewPriceTv.getPaint().setFlags(0);
                            mGoodsNewPriceTv.setText(getResources().getString(R.string.price_tag) + HelpUtil.convert2dot(product.getPrice()));
                        }
                    }

                    break;

                case SHARE_WEIXIN:
                    // The details are needed for the page link and the description, so nothing is
                    // sent without them.
                    if (mGoodsDetailInfo == null) {
                        break;
                    }
                    Bitmap bmp = null;
                    final Bundle data = new Bundle();
                    // sendReq always attaches a Bundle. Without a download it has no bitmap entry,
                    // so bmp stays null and the share goes out without a thumbnail.
                    if(msg.getData() != null) {
                        bmp = msg.getData().getParcelable("bitmap");
                    }
                    // Page link on the web shop, built from the goods id.
                    String webpageUrl = "https://www.shop.example/mobile/goods/view/" + mGoodsDetailInfo.getGoodsId() + ".jhtml";
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = webpageUrl;
                    WXMediaMessage msgApi = new WXMediaMessage(webpage);
                    msgApi.title = "好物商城";
                    msgApi.description = mGoodsDetailInfo.getName();
                    if (bmp != null) {
                        // The picture is scaled to 120 by 120 for the thumbnail. The full-size
                        // bitmap is recycled right after, since only the scaled copy is used;
                        // a 120 by 120 picture is its own thumbnail and is kept.
                        int WX_THUMB_SIZE = 120;
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
                                WX_THUMB_SIZE, WX_THUMB_SIZE, true);
                        if (thumbBmp != bmp) {
                            bmp.recycle();
                        }
                        msgApi.thumbData = WXShareUtil.bmpToByteArray(thumbBmp, true);
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction tag.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msgApi;
                    if (isWeiXinFriend) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    // api is the static instance created by the most recent ShareWeixin call.
                    api.sendReq(req);
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Created anew on each Weibo share; sendForWeb reuses the same instance.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;
    private void sendMessageToWeibo() {
        //创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        // The launch intent is handed to the SDK only when bundle is non-null.
        if(bundle!=null){
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        // 创建微博分享消息
        WeiboMessage weiboMessage = new WeiboMessage();

        weiboMessage.mediaObject = getTextObj();

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        // 已安装微博客户端则直接发送，否则走网页分享
        boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
        if (isInstalledWeibo) {
            mWeiboShareAPI.sendRequest(request);
        } else {
            sendForWeb();
        }
    }

    /**
     * Sends the same text object wrapped as a multi message, with its own time-based transaction
     * tag.
     */
    private void sendForWeb() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        weiboMessage.textObject = getTextObj();
        // 用transaction唯一标识一个请求
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 获取上一次保存的授权信息
        Oauth2AccessToken mAccessToken = AccessTokenKeeper
                .readAccessToken(getApplicationContext());
        if (mAccessToken != null) {
            mAccessToken.getToken();
        }
        mWeiboShareAPI.sendRequest(request);
    }
    /**
     * Both Weibo paths build their message around this text object.
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = "dddddddd";
        return textObject;
    }

    /**
     * Scheduled at a fixed 6000 ms period by onResume or QUEST_SUCCESS. Ticks that fire before a
     * banner adapter exists are dropped.
     */
    private class ScrollTask extends TimerTask {
        @Override
        public void run() {
            if (imagePagerAdapter != null) {
                // This runs on the Timer thread, so it only posts a tick and leaves the next
                // index and the page change to the handler.
                handler.obtainMessage(VIEWPAGER_TIME)
                        .sendToTarget();
            }

        }
    }

    /**
     * Builds the share popup. The two WeChat buttons set the scene flag and call ShareWeixin, the
     * Weibo button calls sendMessageToWeibo, and the outside area and cancel button dismiss the
     * popup and hide the title strip.
     */
    private void showpopupwindow() {

        PopupWindowBuilder builder = new PopupWindowBuilder(context);
        window = builder.setContentView(R.layout.popupwindow_fenxiang)
                .setLayoutNone(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        vTitle.setVisibility(View.GONE);
                    }
                }).setWexinpengyou(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Timeline scene.
                        isWeiXinFriend = true;
                        ShareWeixin();
                    }
                }).setSina(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sendMessageToWeibo();
                    }
                }).setHaoyou(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Chat session scene.
                        isWeiXinFriend = false;
                        ShareWeixin();
                    }
                }).setButtonCancel(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        vTitle.setVisibility(View.GONE);
                    }
                }).create();

        // Anchored below vTitle, which onClick made visible just before.
        window.showAsDropDown(vTitle);
    }

    // 获取商品详情
    private void getGoodsDetail() {
        // Without a connection, no request is sent and only the no-network toast appears.
        if (HttpUtil.haveInternet(context)) {

            // The same key-value pairs go into both the map and the params. The sign is computed
            // from the map alone, so the two must stay in step when a field is added.
            Map<String, Object> map = new HashMap<>();
            map.put("goodsId", String.valueOf(goodsId));
            // Guests send an empty userId.
            map.put("userId", (MemberUtil.isLogined(context)) ? MemberUtil.getMemberInfo(context).getUserId() : "");

            RequestParams params = new RequestParams();
            params.put("goodsId", String.valueOf(goodsId));
            params.put("userId", (MemberUtil.isLogined(context)) ? MemberUtil.getMemberInfo(context).getUserId() : "");
            params.put("sign", SignatureUtil.getSign(map));

            ProgressDialogUtil.showProgressDialog(context);

            // Posts to the goods view endpoint. Each reply path below closes the progress dialog.
            ParksonApplication.client.post(context, "https://www.shop.example/app/goods/view.jhtml",
                    params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                // An empty body is ignored once the dialog is closed.
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                                    // Status 0 stores the details and posts QUEST_SUCCESS, status
                                    // 1 shows the server message and status 2 shows the token
                                    // toast. Any other status does nothing.
                                    if (baseModel.getStatus() == 0) {
                                        mGoodsDetailInfo = null;
                                        mGoodsDetailInfo = GsonUtil.ObjToClass(GoodsDetailInfo.class, baseModel.getValue());
                                        handler.obtainMessage(QUEST_SUCCESS).sendToTarget();

                                    } else if (baseModel.getStatus() == 1) {
                                        // 内部错误
                                        LogUtil.showTost(baseModel.getMessage());
                                    } else if (baseModel.getStatus() == 2) {
                                        // TOKEN失效
                                        LogUtil.showTost(R.string.http_token);
                                    }
                                }

                            } catch (Exception error) {
                                // A parse or handling failure closes the dialog and shows the
                                // generic error toast.
                                error.printStackTrace();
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

    // 添加商品进入购物车
    private void addGoods2Cart() {
        // Reads the member id and token without checking login. The other member calls in this
        // class are reached only from logged-in branches of onClick.
        if (HttpUtil.haveInternet(context)) {

            Map<String, Object> map = new HashMap<>();
            // productId and mCount are the last values set by CHECK_SKU and by the row buttons.
            map.put("productId", String.valueOf(productId));
            map.put("num", String.valueOf(mCount));
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());

            RequestParams params = new RequestParams();
            params.put("productId", String.valueOf(productId));
            params.put("num", String.valueOf(mCount));
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sign", SignatureUtil.getSign(map));

            // addHeader sets the token on the shared client, so it also stays on later requests
            // made through that client.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);

            ParksonApplication.client.post(context,
                    "https://www.shop.example/app/member/cart/addProduct2Cart.jhtml",
                    params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        LogUtil.showTost("添加购物车成功");
                                        // Success posts ADD_CART_SUCCESS, which fetches the cart
                                        // count again.
                                        handler.obtainMessage(ADD_CART_SUCCESS).sendToTarget();

                                    } else if (baseModel.getStatus() == 1) {
                                        // 内部错误
                                        LogUtil.showTost(baseModel.getMessage());
                                    } else if (baseModel.getStatus() == 2) {
                                        // TOKEN失效
                                        LogUtil.showTost(R.string.http_token);
                                    }
                                }

                            } catch (Exception error) {
                                // A failure here only closes the dialog and shows no toast.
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

    // 点击购买
    private void goBuy(String productIdOne) {

        // productIdOne is the productId:count list built in onClick, and it goes out as
        // productInfo.
        if (HttpUtil.haveInternet(context)) {

            Map<String, Object> map = new HashMap<>();
            map.put("productInfo", productIdOne);
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());

            RequestParams params = new RequestParams();
            params.put("productInfo", productIdOne);
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sign", SignatureUtil.getSign(map));

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);

            ParksonApplication.client.post(context,
                    "https://www.shop.example/app/member/cart/buy.jhtml", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        // The value part is turned back into JSON and parsed as
                                        // OrderDetailInfo, then GO_BUY opens the order screen with
                                        // it.
                                        String str = gson.toJson(baseModel.getValue());
                                        mOrderDetailInfo = gson.fromJson(str, OrderDetailInfo.class);
                                        handler.obtainMessage(GO_BUY).sendToTarget();

                                    } else if (baseModel.getStatus() == 1) {
                                        // 内部错误
                                        LogUtil.showTost(baseModel.getMessage());
                                    } else if (baseModel.getStatus() == 2) {
                                        // TOKEN失效
                                        LogUtil.showTost(R.string.http_token);
                                    }
                                }

                            } catch (Exception error) {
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

    // 收藏
    private void addCollectted(String goodsId) {

        // Collects the item. On status 0, isCollect is set before ADD_COLLECTTED is posted, so the
        // handler draws the filled heart.
        if (HttpUtil.haveInternet(context)) {

            Map<String, Object> map = new HashMap<>();
            map.put("goodsId", goodsId);
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());

            RequestParams params = new RequestParams();
            params.put("goodsId", goodsId);
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sign", SignatureUtil.getSign(map));

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);

            ParksonApplication.client.post(context,
                    "https://www.shop.example/app/member/favorite/add.jhtml", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        isCollect = true;
                                        handler.obtainMessage(ADD_COLLECTTED).sendToTarget();
                                        LogUtil.showTost("收藏成功");
                                    } else if (baseModel.getStatus() == 1) {
                                        // 内部错误
                                        LogUtil.showTost(baseModel.getMessage());
                                    } else if (baseModel.getStatus() == 2) {
                                        // TOKEN失效
                                        LogUtil.showTost(R.string.http_token);
                                    }
                                }
                            } catch (Exception error) {
                                // A failure here only closes the dialog.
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
     * Mirror of addCollectted against the delete endpoint. Status 0 sets isCollect to false, and
     * the same ADD_COLLECTTED redraw shows the outline heart.
     */
    private void cancerCollectted(String goodsId) {
        if (HttpUtil.haveInternet(context)) {

            Map<String, Object> map = new HashMap<>();
            map.put("goodsId", goodsId);
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());

            RequestParams params = new RequestParams();
            params.put("goodsId", goodsId);
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sign", SignatureUtil.getSign(map));

            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);

            ParksonApplication.client.post(context,
                    "https://www.shop.example/app/member/favorite/delete.jhtml", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        isCollect = false;
                                        handler.obtainMessage(ADD_COLLECTTED).sendToTarget();
                                        LogUtil.showTost("已取消收藏");
                                    } else if (baseModel.getStatus() == 1) {
                                        // 内部错误
                                        LogUtil.showTost(baseModel.getMessage());
                                    } else if (baseModel.getStatus() == 2) {
                                        // TOKEN失效
                                        LogUtil.showTost(R.string.http_token);
                                    }
                                }
                            } catch (Exception error) {
                                // A failure here only closes the dialog.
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

    // 获取购物车数量
    private void getCartNum() {
        // Uses GET with only the user id and its sign. It shows the progress dialog on every call,
        // including each resume.
        if (HttpUtil.haveInternet(context)) {

            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());

            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sign", SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(context);

            ParksonApplication.client.get(context, "https://www.shop.example/app/member/cart/quantity.jhtml",
                    params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            ProgressDialogUtil.dismissProgressDialog();
                            // An empty or malformed body is ignored. Status 0 leads to the
                            // CART_NUM update.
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
                                String str = gson.toJson(mBaseModel.getValue());
                                mCartNumInfo = gson.fromJson(str, CartNumInfo.class);
                                handler.obtainMessage(CART_NUM).sendToTarget();

                            } else if (mBaseModel.getStatus() == 1) {
                                // 内部错误
                                LogUtil.showTost(mBaseModel.getMessage());
                            } else if (mBaseModel.getStatus() == 2) {
                                // TOKEN失效
                                LogUtil.showTost(R.string.http_token);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            // This handler overrides the two-argument failure callback, unlike the
                            // other requests in this class.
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
     * 检查价格
     */
    private void checkPrice() {
        // Totals the checked rows: promotion price times count when a promotion exists, otherwise
        // price times count. Example: a checked row with price 100 and count 2 plus one with
        // promotion 45 and count 1 gives 245.
        double tempTotalPrice = 0;
        int k = pathDetailList.size();
        for (int i = 0; i < k; i++) {
            PathDetailInfo mCartInfo = pathDetailList.get(i);
            if (mCartInfo.isHasCheck()) {
                if (mCartInfo.getProduct().getPromotionPrice() > 0) {
                    tempTotalPrice = tempTotalPrice + (mCartInfo.getProduct().getPromotionPrice() * mCartInfo.getProduct().getBuyNum());
                } else {
                    tempTotalPrice = tempTotalPrice + (mCartInfo.getProduct().getPrice() * mCartInfo.getProduct().getBuyNum());
                }
            }
            // The text is set inside the loop, so after the last row it shows the full total. An
            // empty list leaves the old text.
            mVCardPriceTv.setText(getResources().getString(R.string.price_tag)  + HelpUtil.convert2dot(tempTotalPrice));
        }
    }

}
