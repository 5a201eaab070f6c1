/*
 * Plays a live room's video stream, runs its chat, and layers shopping and gifting on top. It
 * shows the room's pushed goods as a rotating card and a list, sells gifts through two payment
 * paths, shares the room to WeChat, follows the anchor, and hands playback to a floating window
 * service. On create, initView binds views and registers the broadcast receiver. initData reads
 * the extras and calls getData. A "live" reply leads to attemptLogin, then LoginThread, then
 * roomSession.auth, then playVideo, which attaches the surface, plays, logs into chat and starts
 * the audience poll. Player, room session, chat session and surface live as statics in
 * ParksonApplication, with handoff flags in Global. The main-thread handler serializes the UI
 * updates that network callbacks, timers, the share thread and payment results post.
 */
package com.ixvenor.parkson.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gotye.live.chat.Ack;
import com.gotye.live.chat.ChatObserver;
import com.gotye.live.chat.GLChatSession;
import com.gotye.live.chat.LoginAck;
import com.gotye.live.core.GLRoomSession;
import com.gotye.live.core.model.AuthToken;
import com.gotye.live.core.model.LiveContext;
import com.gotye.live.core.model.Role;
import com.gotye.live.core.model.RoomIdType;
import com.gotye.live.player.GLPlayer;
import com.gotye.live.player.GLRoomPlayer;
import com.gotye.live.player.VideoQuality;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.Gifts;
import com.ixvenor.parkson.POJO.GiftsBean;
import com.ixvenor.parkson.POJO.LiveBean;
import com.ixvenor.parkson.POJO.LiveGoodsBean;
import com.ixvenor.parkson.POJO.QJPushMessage;
import com.ixvenor.parkson.POJO.VideoDetail;
import com.ixvenor.parkson.POJO.VideoDetailBean;
import com.ixvenor.parkson.POJO.VideoGoods;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.cart.CartActivity;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.VcardDetailActivity;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.adapter.GiftsGVAdapter;
import com.ixvenor.parkson.adapter.GiftsVPAdapter;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.orderDetail.PayStatusInfo;
import com.ixvenor.parkson.info.orderDetail.WxPayInfo;
import com.ixvenor.parkson.service.FloatWindowService;
import com.ixvenor.parkson.util.BitmapUtil;
import com.ixvenor.parkson.util.DensityUtil;
import com.ixvenor.parkson.util.Global;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.PermissionCheckUntil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.ViewHelpUtil;
import com.ixvenor.parkson.util.WXShareUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.util.pay.PayMethod;
import com.ixvenor.parkson.util.pay.WeiXinPay;
import com.ixvenor.parkson.view.CircalImageView;
import com.ixvenor.parkson.view.GLSurfaceViewContainer;
import com.ixvenor.parkson.view.GifView;
import com.ixvenor.parkson.view.LiveViewPager;
import com.ixvenor.parkson.view.PopupWindowBuilder;
import com.ixvenor.parkson.view.dialog.CheckPermissionDialog;
import com.ixvenor.parkson.view.dialog.PermissionPromotDialog;
import com.ixvenor.parkson.view.gotyelive.LiveChatRoom;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements GLRoomPlayer.Listener so player state drives the loading overlay, and ChatObserver so
 * chat-session events become toasts and chat lines. onResume registers it with the shared player,
 * and loginChatRoom adds it to the chat session.
 */
public class QJLiveVideoActivity extends BaseActivity implements GLRoomPlayer.Listener,
        ChatObserver {
    /**
     * Broadcast action that reveals the goods list panel. onReceive matches only PLAY_GOODS,
     * HIDE_CHAT_EDIT and WECHAT_PAY among the actions the filter registers.
     */
    public static final String PLAY_GOODS = "play_goods";
    public static final String WINDOW_PLAY_FULLSCREEN = "window_play_fullscreen";
    public static final String HIDE_CHAT_EDIT = "hide_chat_edit";
    /**
     * Action of the WeChat pay result broadcast. The receiver acts on it only while
     * Global.fromPagePay is "livePay".
     */
    public static final String WECHAT_PAY = "com.ixvenor.OrderDetailActivity";// 微信支付结果
    /**
     * The "what" codes for the handler below. Each value is distinct, so the switch in
     * handleMessage picks at most one case per message.
     */
    public static final int SHARE_WEIXIN = 8;
    public static final int REQUEST_PAY_ZHIFUBAO = 1;
    public static final int REQUEST_PAY_STATUS = 2;
    public static final int PARAMS_PAY_WX = 3;
    public static final int API_PAY_WX = 4;// 调用微信接口
    public static final int REQUEST_PAY_WX = 5;
    public static final int UPDATE_GOODS_NUMBER = 10;
    public static final int UPDATE_CONTENY_LAYOUT = 11;
    public static final int ATTENTION_MESSAGE = 12;
    public static final int UPDATE_PAGE = 13;
    public static final int START_TIME = 15;
    public static final int GET_DATA_AGAIN = 16;
    public static final int WINDOW_SERVICE_PLAY = 17;
    /**
     * Created anew by ShareWeixin on every share and read by the SHARE_WEIXIN case. Being static,
     * it outlives the activity instance that made it.
     */
    private static IWXAPI api;
    /**
     * True selects the timeline scene and the room-name title, false selects a chat session and
     * the fixed shop title. The two popup buttons set it just before calling ShareWeixin.
     */
    private static boolean isWeiXinFriend = false;
    public View vTitle;
    public List<VideoGoods> allList;
    /**
     * Goods pushed for this room. Each successful getPlayGoods with a non-empty list replaces the
     * whole list. The carousel cursor position walks it, and ScrollTask refetches once the cursor
     * passes the end.
     */
    public List<VideoGoods> liveGoodsList;
    /**
     * Sent and signed with every detail request. Nothing in this class changes these two values,
     * so getData always asks for page 1 with 10 per page.
     */
    public int pageNumber = 1;
    public int pageSize = 10;
    /**
     * Parsed detail reply, null until getData succeeds. Sharing, startService and the
     * audience-count task all read its value.
     */
    public VideoDetailBean videoDetailBean;
    public LinearLayout loadingView;
    public ProgressBar progressBar;
    private CommonAdapter<VideoGoods> videoGoodsAdapter;
    private Gson gson = new Gson();
    private Context context;
    private RelativeLayout mainLayout;
    private ListView mVideoListview;
    private ImageView clostListBtn;
    private RelativeLayout goodsListLayout;
    private WxPayInfo mWxPayInfo;
    private RelativeLayout surfaceViewContainer;
    private TextView loadingText;
    private String title = "";
    private String videoId = "";
    private RelativeLayout mPlayLayout;
    private LinearLayout mBottomLayout;
    private LinearLayout mLikeBtn;
    private FrameLayout shareLayout;
    private RelativeLayout userInfoLayout;
    private CircalImageView headPic;
    private ImageView headPicTemp;
    private TextView mUserNameTv;
    private LinearLayout storeLayout;
    private LinearLayout fansLayout;
    private TextView mStoreNameTv;
    private FrameLayout goodsLayout;
    private ImageView goodPic;
    private TextView mGoodNameTv;
    private TextView mGoodPriceTv;
    private ImageView closeGoodsListBtn;// 商品弹窗的关闭按钮
    /**
     * Holds the current login thread. The auth callback resets it to null when session
     * verification fails.
     */
    private LoginThread mLoginThread = null;
    /**
     * Set only when the detail reports videoType "live". The auth callback checks it before
     * starting playback.
     */
    private boolean isLive;
    private ImageView videoCloseBtn;
    private DrawerLayout drawerLayout;
    private LinearLayout rightlayout;
    private ImageView mShoppingCartIv;
    private LiveChatRoom chatRoom;
    private RelativeLayout bottomMenuLayout;
    private ImageView messageBtn;
    private ImageView xingdianBtn;
    private TextView mXingdianNumber;
    private ImageView giftsBtn;
    private ImageView scalingBtn;
    private ImageView mShareBtn;
    private Button shareBtn;
    private CircalImageView headGiftPic;
    private TextView giveGiftUser;
    private TextView giveGiftName;
    private GifView giveGiftGif;
    private GifView giveGiftGif2;
    private GifView giveGiftGif3;
    private ImageView bangbang;
    private ImageView flower;
    private TextView giftsSureBtn;
    private RelativeLayout giftsLayout;
    private RelativeLayout giftsBottomLayout;
    private Button giftsButton;
    private LinearLayout mChooseGiftsLayout;
    private RelativeLayout giveGiftLayout;
    private LinearLayout giveGiftLinearlayout;
    private LinearLayout liveTanLayout;
    private CircalImageView tanmuGiftPic;
    private TextView tanmuGiftContent;
    /**
     * Last gift-list reply. getGifts derives staticGiftsList and the page count from it.
     */
    private GiftsBean giftsBean;
    private TextView mFansNumberTv;
    private TextView mStoreCityTv;
    private TextView mOnlineNumberTv;
    /**
     * True while the player fills the whole play area and the share, user-info and goods overlays
     * show. setFullScreen and the fullscreen button flip it. UPDATE_GOODS_NUMBER and the
     * set_goods_number broadcast act only while it is true.
     */
    private boolean isPlay = true;
    /**
     * Last parsed chat push. Its type selects gift banner, barrage or follow line in
     * onReceiveMessage.
     */
    private QJPushMessage qjPushMessage;
    /**
     * Carousel cursor, the index of the goods item UPDATE_PAGE shows next. It advances by one
     * after each show and returns to 0 on a new list and in GET_DATA_AGAIN.
     */
    private int position = 0;
    /**
     * True when the launching intent says the screen reopens from the floating window. The player
     * and surface then already exist, so initData reattaches them with playVideo2 and attemptLogin
     * leaves the player running.
     */
    private boolean isWindowService = false;
    /**
     * Order string returned by the zhifubao request endpoint. REQUEST_PAY_ZHIFUBAO passes it to
     * PayMethod.pay.
     */
    private String params = "";
    /**
     * The "package" field read straight from the raw WeChat pay reply. It is passed as the last
     * argument to WeiXinPay.pay.
     */
    private String mWXpackageValue = "";
    /**
     * Receives the chosen gift's id parsed as an int, the same value handed to the grid adapter's
     * setSelectedPos.
     */
    private int selectedPos = -1;
    /**
     * Id of the gift chosen in the grid. Empty means nothing is chosen, which stops both the
     * confirm and the pay button. It goes out as giftIds to both payment endpoints.
     */
    private String chooseGiftId = "";
    private LinearLayout mGiveGiftsContainer;
    private LinearLayout mPayGiftsLayout;
    private TextView orderMoneyTv;
    private LiveViewPager mGiftsViewPager;// 礼物视图的viewpager
    private GiftsVPAdapter mVpAdapter;
    private LinearLayout mGiftsDotsLayout;// 礼物视图的点
    private LinearLayout bottomPayRl;
    private CheckBox zhifubaoCb;
    private CheckBox weixinCb;
    private TextView toPayTv;
    /**
     * Index of the gift page the pager last selected, written by PageChange.
     */
    private int viewpagerId = -1;
    /**
     * One view per gift page, in page order. initViewPager appends to it, and a gift click clears
     * it and rebuilds every page.
     */
    private List<View> views = new ArrayList<View>();// 需要的视图的集合
    // 礼物列表相关
    private List<Gifts> giftsList;// 礼物展示到viewpager里的集合
    /**
     * columns times rows gives 8 gifts per page. The page counts in getGifts and in the gift click
     * use a literal 8, so both must change together with these.
     */
    private int columns = 4;// 两行四列
    private int rows = 2;
    /**
     * Full gift list from the server. Each gift's isSelect flag is kept on these items, and every
     * page is sliced from this list.
     */
    private List<Gifts> staticGiftsList;// 礼物列表
    /**
     * Holds the number of gift pages, not a current page: 10 gifts give 2, 16 give 2, 17 give 3.
     */
    private int giftPage = 0;// 礼物viewpager的页码
    /**
     * Result code copied from the WECHAT_PAY broadcast extras. The REQUEST_PAY_WX case reads it.
     */
    private String errCode = "";

    private Button fullscreenBtn;
    /**
     * Drives ScrollTask. It is cancelled by GET_DATA_AGAIN, by an empty goods reply and in
     * onDestroy.
     */
    private Timer autoScrollTimer;
    /**
     * True once UPDATE_GOODS_NUMBER has scheduled a scroll timer, so later goods updates do not
     * schedule a second one. GET_DATA_AGAIN sets it back to false.
     */
    private boolean isStart;
    /**
     * Last goods reply. Both timer-scheduling cases read its pushInterval.
     */
    private LiveGoodsBean liveGoodsBean;
    private RelativeLayout goodsListAllRl;
    /**
     * Runs MyTask every second from playVideo or playVideo2. It is cancelled in onDestroy.
     */
    private Timer updateUserCountTimer;
    /**
     * 接收播放商品、隐藏聊天输入框和微信支付结果的广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // The filter registered in initView delivers only its four actions, so getAction() is
            // never null here.
            if (intent.getAction().equals(PLAY_GOODS)) {
                goodsListLayout.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals(HIDE_CHAT_EDIT)) {
                // HIDE_CHAT_EDIT brings back the bottom menu that the message button hid, then
                // collapses the chat input row.
                if (bottomMenuLayout.getVisibility() == View.GONE) {
                    bottomMenuLayout.setVisibility(View.VISIBLE);
                }
                if (bottomMenuLayout.getVisibility() == View.GONE) {
                    bottomMenuLayout.setVisibility(View.VISIBLE);
                }
                chatRoom.setBottomLayout(false);
            } else if (intent.getAction().equals(WECHAT_PAY)) {// 微信支付成功、失败、取消了支付
                // API_PAY_WX sets this flag right before starting a payment. A pay result that
                // arrives while the flag holds anything else is ignored here.
                if (Global.fromPagePay.equals("livePay")) {
                    // The extras must carry "errCode" as a string. 0, -2 and -1 are matched under
                    // REQUEST_PAY_WX, and any other value shows nothing.
                    errCode = intent.getExtras().getString("errCode");
                    // The toast and the gift-panel update for the result happen in the
                    // REQUEST_PAY_WX case on the main thread.
                    handler.obtainMessage(REQUEST_PAY_WX).sendToTarget();
                }
            }
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper.
     * Network callbacks, timer tasks, the share thread and the payment helper all post here to
     * touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_PAY_ZHIFUBAO:
                    // PayMethod is handed this same handler. params must already hold the order
                    // string stored by getAliPayParams.
                    PayMethod mPayMethod = new PayMethod(QJLiveVideoActivity.this, handler);
                    mPayMethod.pay(params);
                    break;
                case REQUEST_PAY_STATUS:
                    // msg.obj must be a PayStatusInfo, or this cast throws.
                    PayStatusInfo payResult = (PayStatusInfo) msg.obj;
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        // 支付成功
                        if (giftsLayout.getVisibility() == View.VISIBLE) {
                            // A confirmed success only closes the gift panel. The 8000 and failure
                            // branches toast and leave the panel open.
                            giftsLayout.setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(QJLiveVideoActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户取消支付，或者系统返回的错误
                        Toast.makeText(QJLiveVideoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case API_PAY_WX:
                    // Setting fromPagePay before pay() lets the WECHAT_PAY receiver accept this
                    // payment's result broadcast. onDestroy clears it again.
                    Global.fromPagePay = "livePay";
                    WeiXinPay weiXinPay = new WeiXinPay();
                    // Every argument except the last comes from mWxPayInfo.getParams(). The
                    // package value is read separately in getWxPayParams, so both must be set
                    // before this message is posted.
                    weiXinPay.pay(mWxPayInfo.getParams().getAppid(), mWxPayInfo.getParams().getPartnerid(), mWxPayInfo.getParams().getPrepayid(), mWxPayInfo.getParams().getNoncestr(), mWxPayInfo.getParams().getTimestamp(), mWxPayInfo.getParams().getSign(), mWXpackageValue);
                    break;
                case REQUEST_PAY_WX:
                    if (errCode.equals("0")) {// 支付成功
                        Toast.makeText(QJLiveVideoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the gift panel closes. The cancel and error outcomes only
                        // toast and leave it open.
                        if (giftsLayout.getVisibility() == View.VISIBLE) {
                            giftsLayout.setVisibility(View.GONE);
                        }
                    } else if (errCode.equals("-2")) {// 支付取消
                        Toast.makeText(QJLiveVideoActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    } else if (errCode.equals("-1")) {// 支付错误
                        Toast.makeText(QJLiveVideoActivity.this, "支付错误", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SHARE_WEIXIN:
                    // When sendReq had no image URL the bundle has no "bitmap" entry. bitmap then
                    // stays null and the message goes out without a thumbnail.
                    Bitmap bitmap = null;
                    Bundle bundle = new Bundle();
                    if (msg.getData() != null) {
                        bundle = msg.getData();
                        bitmap = bundle.getParcelable("bitmap");
                    }
                    // The share link is built from the loaded detail's id, so videoDetailBean must
                    // be non-null when a share runs.
                    String url = "https://www.shop.example/mobile/live_video/liveVideoDetail/" + videoDetailBean.getValue().getId() + ".jhtml";
                    WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                    if (!HelpUtil.isEmpty(url)) {
                        localWXWebpageObject.webpageUrl = url;
                    }
                    WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                    // A timeline share uses the room name as title, a chat share uses the fixed
                    // shop title, and both use the room name as description.
                    if (isWeiXinFriend) {// 分享到朋友圈
                        localWXMediaMessage.title = videoDetailBean.getValue().getRoomName();
                    } else {// 分享给朋友
                        localWXMediaMessage.title = "优品商城";
                    }
                    localWXMediaMessage.description = videoDetailBean.getValue().getRoomName();
                    if (bitmap != null) {
                        // The thumbnail is forced to 120 by 120 pixels with filtering, whatever
                        // the source's aspect ratio.
                        int WX_THUMB_SIZE = 120;
                        Bitmap thumbBmp = Bitmap
                                .createScaledBitmap(bitmap, WX_THUMB_SIZE,
                                        WX_THUMB_SIZE, true);
                        // The source bitmap is recycled right after scaling, so it must not be
                        // touched again. Only the thumbnail reaches the message. A 120 by 120
                        // source is its own thumbnail and is kept.
                        if (thumbBmp != bitmap) {
                            bitmap.recycle();
                        }
                        localWXMediaMessage.thumbData = WXShareUtil
                                .bmpToByteArray(thumbBmp, true);
                    }
                    SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                    // The request is tagged with the current time in milliseconds, as text.
                    localReq.transaction = "" + System.currentTimeMillis();
                    localReq.message = localWXMediaMessage;
                    if (isWeiXinFriend) {// 分享到朋友圈
                        localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else {// 分享给朋友
                        localReq.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    // In this class SHARE_WEIXIN is posted only through ShareWeixin, after api has
                    // been created and registered.
                    api.sendReq(localReq);
                    break;
                case UPDATE_GOODS_NUMBER:
                    // In the shortened player mode (isPlay false) the goods card keeps the
                    // visibility setFullScreen gave it.
                    if (isPlay) {
                        if (liveGoodsList != null && liveGoodsList.size() > 0) {
                            goodsLayout.setVisibility(View.VISIBLE);
                        } else {
                            goodsLayout.setVisibility(View.GONE);
                        }
                    }
                    // The scroll timer is scheduled only while none runs, guarded by isStart.
                    // pushInterval is in seconds: 5 gives the first tick after 5000 ms and then
                    // one every 5000 ms.
                    if (!isStart) {
                        autoScrollTimer = new Timer();
                        autoScrollTimer.schedule(
                                new ScrollTask(),
                                liveGoodsBean.getValue().getPushInterval() * 1000,
                                liveGoodsBean.getValue().getPushInterval() * 1000);
                        isStart = true;
                    }
                    // set_goods_number is broadcast only in full-screen play. It pairs with
                    // set_goods_hide, sent when the player shrinks.
                    if (isPlay) {
                        Intent intent = new Intent();
                        intent.setAction("set_goods_number");
                        sendBroadcast(intent);
                    }
                    break;
                case UPDATE_CONTENY_LAYOUT:
                    contentBgLayout.setVisibility(View.VISIBLE);
                    // Chains into UPDATE_GOODS_NUMBER, so a return to full screen also reapplies
                    // the goods-card visibility and the scroll-timer check.
                    handler.obtainMessage(UPDATE_GOODS_NUMBER).sendToTarget();
                    break;
                case UPDATE_PAGE:
                    // Shows liveGoodsList at position on the goods card, then advances position.
                    // The cursor must be in range. ScrollTask checks that, and getPlayGoods sets
                    // it to 0 only on a non-empty list.
                    if (!HelpUtil.isEmpty(liveGoodsList.get(position).getPath())) {
                        ParksonApplication.imageLoader.displayImage(liveGoodsList.get(position).getPath(), goodPic, ParksonApplication.options);
                    }
                    mGoodNameTv.setText(liveGoodsList.get(position).getName());
                    // The id is kept in a TextView so that a click on goods_layout can find the
                    // shown item again by matching this text.
                    mGoodsIdTv.setText(liveGoodsList.get(position).getId());
                    if (!HelpUtil.isEmpty(liveGoodsList.get(position).getPromotionPrice())) {
                        mGoodPriceTv.setText("\u00a5" + HelpUtil.convert2dot(liveGoodsList.get(position).getPromotionPrice()));
                    } else {
                        mGoodPriceTv.setText("\u00a5" + HelpUtil.convert2dot(liveGoodsList.get(position).getPrice()));
                    }
                    position++;
                    break;
                case START_TIME:
                    autoScrollTimer = new Timer();
                    autoScrollTimer.schedule(
                            new ScrollTask(),
                            liveGoodsBean.getValue().getPushInterval()
                                    * 1000,
                            liveGoodsBean.getValue().getPushInterval()
                                    * 1000);
                    break;
                case GET_DATA_AGAIN:
                    // Restarts the carousel from the beginning. It resets the cursor, lets
                    // UPDATE_GOODS_NUMBER schedule a new timer, stops the old timer and refetches
                    // the goods list.
                    position = 0;
                    isStart = false;
                    if (autoScrollTimer != null) {
                        autoScrollTimer.cancel();
                    }
                    getPlayGoods();
                    break;
                case WINDOW_SERVICE_PLAY:
                    // Forcing isPlay to false makes setFullScreen take its expand branch, so the
                    // player ends full height with isPlay true.
                    isPlay = false;
                    setFullScreen();
                    break;
            }
        }

        ;
    };
    private Thread thread;
    /**
     * Kept in a field so that the popup's own button listeners can dismiss it.
     */
    private PopupWindow window;
    private FrameLayout contentBgLayout;
    /**
     * Holds the id of the goods item on the card. The goods_layout click matches against it.
     */
    private TextView mGoodsIdTv;
    private boolean isEnter;
    /**
     * Last follow-state reply, written by getLiveInfo. The type "3" chat push reads the anchor
     * name from it, so it is null until the first reply arrives.
     */
    private LiveBean mBaseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qj_live_video);
        initView();
        initData();
        getPlayGoods();
        getGifts();
    }

    /**
     * Requires the launching intent to carry extras. video_title and video_id are read as strings,
     * and video_window_service defaults to false when absent.
     */
    private void initData() {
        title = getIntent().getExtras().getString("video_title");
        videoId = getIntent().getExtras().getString("video_id");
        isWindowService = getIntent().getExtras().getBoolean("video_window_service", false);
        if (isWindowService) {// 小Window播放还原成大播放
            // The surface is moved back to this screen at once, before the detail request returns.
            playVideo2();
        }
        // getData ends in attemptLogin. In window mode that keeps the player running and only logs
        // the chat in again.
        getData(videoId);
    }

    private void initView() {
        // context is this activity. Every helper below that needs a Context receives it.
        context = this;
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(PLAY_GOODS);
        filter.addAction(WINDOW_PLAY_FULLSCREEN);
        filter.addAction(HIDE_CHAT_EDIT);
        filter.addAction(WECHAT_PAY);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(receiver, filter);

        vTitle = findViewById(R.id.view_title);

        // dispatchTouchEvent feeds this detector. A leftward fling longer than 120 px toggles the
        // right drawer.
        mGestureDetector = new GestureDetector(context, new GestureListener());// 侧滑
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mShoppingCartIv = (ImageView) findViewById(R.id.shopping_cart_iv);// 购物车
        surfaceViewContainer = (RelativeLayout) findViewById(R.id.surfaceViewContainer);
        loadingView = (LinearLayout) findViewById(R.id.loadingView);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        loadingText = (TextView) findViewById(R.id.loadingText);
        mPlayLayout = (RelativeLayout) findViewById(R.id.play_layout);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mLikeBtn = (LinearLayout) findViewById(R.id.like_btn);
        shareLayout = (FrameLayout) findViewById(R.id.share_layout);
        userInfoLayout = (RelativeLayout) findViewById(R.id.user_info_layout);
        // setAlpha(100) of 255 leaves these backgrounds about 39% opaque. The value 200 used on
        // the gift panels gives about 78%.
        userInfoLayout.getBackground().setAlpha(100);
        headPic = (CircalImageView) findViewById(R.id.personal_avatar_iv);
        headPicTemp = (ImageView) findViewById(R.id.personal);
        mUserNameTv = (TextView) findViewById(R.id.name);
        storeLayout = (LinearLayout) findViewById(R.id.store_layout);
        fansLayout = (LinearLayout) findViewById(R.id.fans_layout);
        storeLayout.getBackground().setAlpha(100);
        fansLayout.getBackground().setAlpha(100);
        mStoreNameTv = (TextView) findViewById(R.id.store_name);
        goodsLayout = (FrameLayout) findViewById(R.id.goods_layout);
        goodsLayout.setVisibility(View.GONE);
        // Goods card width is two thirds of the screen, with the division done first. A width of
        // 1080 gives 360 * 2 = 720, and 1000 gives 333 * 2 = 666.
        ViewHelpUtil.setViewLayoutParams(goodsLayout, width / 3 * 2, 0);
        goodPic = (ImageView) findViewById(R.id.goods_iv);
        mGoodNameTv = (TextView) findViewById(R.id.goods_name_tv);
        mGoodPriceTv = (TextView) findViewById(R.id.goods_price_tv);
        mGoodsIdTv = (TextView) findViewById(R.id.goods_id);
        goodsListAllRl = (RelativeLayout) findViewById(R.id.goods_list_all_layout);
        goodsListLayout = (RelativeLayout) findViewById(R.id.goods_list_layout);
        // The goods list panel spans the full width and two thirds of the height, for example 1280
        // of 1920.
        ViewHelpUtil.setViewLayoutParams(goodsListLayout, width, height / 3 * 2);
        mVideoListview = (ListView) findViewById(R.id.goods_listview);
        clostListBtn = (ImageView) findViewById(R.id.close_list_btn);
        closeGoodsListBtn = (ImageView) findViewById(R.id.close_goods_btn);
        mOnlineNumberTv = (TextView) findViewById(R.id.online_number);
        mStoreCityTv = (TextView) findViewById(R.id.store_city);
        mFansNumberTv = (TextView) findViewById(R.id.fans_number);
        mXingdianNumber = (TextView) findViewById(R.id.xingdian_number);
        videoCloseBtn = (ImageView) findViewById(R.id.video_close_btn);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the video undimmed behind an open drawer.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        rightlayout = (LinearLayout) findViewById(R.id.right_layout);
        // The drawer is closed at this point, so this toggle opens it.
        openRightLayout();
        chatRoom = (LiveChatRoom) findViewById(R.id.chat_room);
        // Chat area height is a quarter of the screen plus 30 dp in pixels. On a 1920 screen that
        // is 480 plus the converted 30 dp.
        ViewHelpUtil.setViewLayoutParams(chatRoom, 0, height / 4 + DensityUtil.dip2px(context, 30));
        // The chat input row starts hidden. The message button shows it and HIDE_CHAT_EDIT hides
        // it again.
        chatRoom.setBottomLayout(false);
        bottomMenuLayout = (RelativeLayout) findViewById(R.id.bottom_menu_layout);
        messageBtn = (ImageView) findViewById(R.id.message);
        xingdianBtn = (ImageView) findViewById(R.id.xingdian);
        giftsBtn = (ImageView) findViewById(R.id.gifts);
        scalingBtn = (ImageView) findViewById(R.id.scaling);
        mShareBtn = (ImageView) findViewById(R.id.share);
        headGiftPic = (CircalImageView) findViewById(R.id.personal_gift_iv);
        giveGiftUser = (TextView) findViewById(R.id.give_gift_user);
        giveGiftName = (TextView) findViewById(R.id.give_gift_name);
        giveGiftGif = (GifView) findViewById(R.id.gif);
        giveGiftGif2 = (GifView) findViewById(R.id.gif2);
        giveGiftGif3 = (GifView) findViewById(R.id.gif3);
        bangbang = (ImageView) findViewById(R.id.bangbang);
        flower = (ImageView) findViewById(R.id.flower);
        giftsSureBtn = (TextView) findViewById(R.id.sure_btn);
        orderMoneyTv = (TextView) findViewById(R.id.order_money_tv);
        giftsLayout = (RelativeLayout) findViewById(R.id.gifts_layout);
        giftsBottomLayout = (RelativeLayout) findViewById(R.id.gifts_bottom_layout);
        giftsButton = (Button) findViewById(R.id.gifts_btn);
        mChooseGiftsLayout = (LinearLayout) findViewById(R.id.choose_gifts_layout);
        // Both gift steps, choosing and paying, get about 78% opaque backgrounds.
        mChooseGiftsLayout.getBackground().setAlpha(200);
        mPayGiftsLayout = (LinearLayout) findViewById(R.id.pay_layout);
        mPayGiftsLayout.getBackground().setAlpha(200);
        mGiveGiftsContainer = (LinearLayout) findViewById(R.id.gifts_container);
        mGiftsViewPager = (LiveViewPager) findViewById(R.id.gifts_viewpager);
        mGiftsViewPager.setNestedpParent((ViewGroup) mGiftsViewPager.getParent());
        // Pager height is half the screen width, which holds the two rows of four gifts.
        ViewHelpUtil.setViewLayoutParams(mGiftsViewPager, width, width / 2);
        mGiftsViewPager.setOnPageChangeListener(new PageChange());
        mGiftsDotsLayout = (LinearLayout) findViewById(R.id.gifts_dots_container);
        bottomPayRl = (LinearLayout) findViewById(R.id.bottom_pay_rl);
        zhifubaoCb = (CheckBox) findViewById(R.id.zhifubao_cb);
        weixinCb = (CheckBox) findViewById(R.id.weixin_cb);
        toPayTv = (TextView) findViewById(R.id.pay_btn);
        // The two pay checkboxes behave like radio buttons: checking one unchecks the other. Both
        // may still be unchecked, and pay_btn then reports that no method is chosen.
        zhifubaoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (weixinCb.isChecked()) {
                        weixinCb.setChecked(false);
                    }
                }
            }
        });
        weixinCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (zhifubaoCb.isChecked()) {
                        zhifubaoCb.setChecked(false);
                    }
                }
            }
        });
        giveGiftLayout = (RelativeLayout) findViewById(R.id.give_gift_layout);
        giveGiftLinearlayout = (LinearLayout) findViewById(R.id.give_gift_linearlayout);
        giveGiftLinearlayout.getBackground().setAlpha(100);
        liveTanLayout = (LinearLayout) findViewById(R.id.live_tanmu);
        liveTanLayout.getBackground().setAlpha(100);
        tanmuGiftPic = (CircalImageView) findViewById(R.id.personal_gift_iv1);
        tanmuGiftContent = (TextView) findViewById(R.id.give_gift_desc);
        toPayTv.setOnClickListener(this);
        giftsSureBtn.setOnClickListener(this);
        giftsLayout.setOnClickListener(this);
        goodsListAllRl.setOnClickListener(this);
        videoCloseBtn.setOnClickListener(this);
        messageBtn.setOnClickListener(this);
        xingdianBtn.setOnClickListener(this);
        giftsBtn.setOnClickListener(this);
        scalingBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mShoppingCartIv.setOnClickListener(this);
        mLikeBtn.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
        clostListBtn.setOnClickListener(this);
        closeGoodsListBtn.setOnClickListener(this);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            // Closing the drawer restores full-height play with display mode 1, the same pair used
            // by the other restore paths.
            @Override
            public void onDrawerClosed(View drawerView) {
                ViewHelpUtil.setViewLayoutParams(mPlayLayout, 0, height);
                if (ParksonApplication.glSurfaceViewContainer != null) {
                    ParksonApplication.glSurfaceViewContainer.getSurfaceView().setDisplayMode(1);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches each bound click by view id. Cart, follow and pay require login, and a guest
        // is sent to LoginActivity with To empty and From set to QJVideoDetailActivity.
        switch (v.getId()) {
            case R.id.back_rl:// 返回按钮
                finish();
                break;
            case R.id.shopping_cart_iv:
                if (MemberUtil.isLogined(context)) {
                    Intent intent = new Intent(this, CartActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("To", "");
                    intent.putExtra("From", "QJVideoDetailActivity");
                    startActivity(intent);
                }

                break;

            // The same toggle as setFullScreen. It either expands to full height, showing overlays
            // and refreshing the goods layout, or shrinks to a third of the height and hides them.
            case R.id.fullscreenBtn:
                if (!isPlay) {
                    ViewHelpUtil.setViewLayoutParams(mPlayLayout, 0, height);
                    if (ParksonApplication.glSurfaceViewContainer != null) {
                        ParksonApplication.glSurfaceViewContainer.getSurfaceView().setDisplayMode(1);
                    }
                    if (ParksonApplication.player != null && ParksonApplication.glSurfaceViewContainer != null) {
                        ParksonApplication.player.setSurfaceView(ParksonApplication.glSurfaceViewContainer.getSurfaceView());
                    }
                    // The ternary simply negates isPlay.
                    isPlay = isPlay ? false : true;
                    shareLayout.setVisibility(View.VISIBLE);
                    userInfoLayout.setVisibility(View.VISIBLE);
                    goodsLayout.setVisibility(View.VISIBLE);
                    handler.obtainMessage(UPDATE_CONTENY_LAYOUT).sendToTarget();
                } else {
                    // Shrinking pairs a one-third height with display mode 3. A 1920 screen leaves
                    // a 640 px player.
                    ViewHelpUtil.setViewLayoutParams(mPlayLayout, 0, height / 3);
                    if (ParksonApplication.glSurfaceViewContainer != null) {
                        ParksonApplication.glSurfaceViewContainer.getSurfaceView().setDisplayMode(3);
                    }
                    isPlay = isPlay ? false : true;
                    shareLayout.setVisibility(View.GONE);
                    userInfoLayout.setVisibility(View.GONE);
                    goodsLayout.setVisibility(View.GONE);
                    if (goodsListLayout.getVisibility() == View.VISIBLE) {//多列表页显示隐藏
                        goodsListLayout.setVisibility(View.GONE);
                    }
                    Intent intent = new Intent();
                    // set_goods_hide announces the shrink. The expand branch leads to
                    // set_goods_number through UPDATE_CONTENY_LAYOUT.
                    intent.setAction("set_goods_hide");
                    sendBroadcast(intent);
                }
                break;
            case R.id.share:// 分享
                // vTitle serves as the popup anchor and must be visible first. The popup's cancel
                // and outside actions hide it again.
                vTitle.setVisibility(View.VISIBLE);
                showpopupwindow();
                break;
            case R.id.like_btn:// 关注
                if (MemberUtil.isLogined(context)) {
                    goToAttention();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("To", "");
                    intent.putExtra("From", "QJVideoDetailActivity");
                    startActivity(intent);
                }
                break;
            case R.id.goods_layout:
                // Searches the goods list for the id in mGoodsIdTv, which is the item on the card,
                // and opens that item's detail page.
                if (liveGoodsList != null && liveGoodsList.size() > 0) {
                    for (int i = 0; i < liveGoodsList.size(); i++) {
                        if (mGoodsIdTv.getText().toString().equals(liveGoodsList.get(i).getId())) {
                            Intent intent = new Intent(context, GoodsDetailActivity.class);
                            // Goods ids must be decimal integer strings, because parseInt throws
                            // on anything else.
                            intent.putExtra("Id", Integer.parseInt(liveGoodsList.get(i).getId()));
                            intent.putExtra("VCARD_WINDOW", true);
                            context.startActivity(intent);
                            // With overlay permission, Global records that live playback
                            // continues, and this screen finishes. isLivePlay also keeps onStop
                            // from stopping the shared player. Without permission the detail page
                            // opens on top and this screen stays.
                            if (PermissionCheckUntil.checkSystemAlterWindow(context)) {
                                Global.isLivePlay = true;
                                Global.videoId = videoId;
                                Global.isFullWindowService = true;
                                finish();
                            }
                        }
                    }
                }
                break;
            case R.id.close_goods_btn:
                if (goodsLayout.getVisibility() == View.VISIBLE) {
                    goodsLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.close_list_btn:
                if (goodsListLayout.getVisibility() == View.VISIBLE) {
                    goodsListLayout.setVisibility(View.GONE);
                }
                // Closing the list also puts the player back at full height with display mode 1.
                ViewHelpUtil.setViewLayoutParams(mPlayLayout, 0, height);
                if (ParksonApplication.glSurfaceViewContainer != null) {
                    ParksonApplication.glSurfaceViewContainer.getSurfaceView().setDisplayMode(1);
                }
                break;
            case R.id.video_close_btn:
                finish();
                break;
            case R.id.message:
                // Opening the chat input hides the bottom menu. HIDE_CHAT_EDIT brings the menu
                // back.
                chatRoom.setBottomLayout(true);
                if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
                    bottomMenuLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.xingdian:
                // xingdian opens the goods list panel and hides the store and fans badges.
                if (goodsListAllRl.getVisibility() == View.GONE) {
                    goodsListAllRl.setVisibility(View.VISIBLE);
                    storeLayout.setVisibility(View.GONE);
                    fansLayout.setVisibility(View.GONE);
                }
                // Play height becomes the height minus two thirds of it: 1920 - 1280 = 640.
                ViewHelpUtil.setViewLayoutParams(mPlayLayout, 0, height - height / 3 * 2);
                if (ParksonApplication.glSurfaceViewContainer != null) {
                    ParksonApplication.glSurfaceViewContainer.getSurfaceView().setDisplayMode(3);
                }
                break;
            case R.id.gifts:
                // Opening the gift panel always starts at the choose step, with the pay step
                // hidden. A second tap closes the panel.
                if (giftsLayout.getVisibility() == View.GONE) {
                    giftsLayout.setVisibility(View.VISIBLE);
                    if (mChooseGiftsLayout.getVisibility() == View.GONE) {
                        mChooseGiftsLayout.setVisibility(View.VISIBLE);
                    }
                    if (mPayGiftsLayout.getVisibility() == View.VISIBLE) {
                        mPayGiftsLayout.setVisibility(View.GONE);
                    }
                } else {
                    giftsLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.scaling:
                // The floating window starts only when overlay permission already exists.
                // Otherwise checkWindowPermission shows a dialog and returns false.
                if (checkWindowPermission()) {
                    startService();
                }
                break;
            case R.id.goods_list_all_layout:
                if (goodsListAllRl.getVisibility() == View.VISIBLE) {
                    goodsListAllRl.setVisibility(View.GONE);
                    storeLayout.setVisibility(View.VISIBLE);
                    fansLayout.setVisibility(View.VISIBLE);
                }
                ViewHelpUtil.setViewLayoutParams(mPlayLayout, 0, height);
                if (ParksonApplication.glSurfaceViewContainer != null) {
                    ParksonApplication.glSurfaceViewContainer.getSurfaceView().setDisplayMode(1);
                }
                break;
            case R.id.gifts_layout:
                if (giftsLayout.getVisibility() == View.VISIBLE) {
                    giftsLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.sure_btn:
                // sure_btn moves from the choose step to the pay step, and only once a gift has
                // been chosen.
                if (HelpUtil.isEmpty(chooseGiftId)) {
                    LogUtil.showToast("请选择礼物");
                    return;
                }
                if (mChooseGiftsLayout.getVisibility() == View.VISIBLE) {
                    mChooseGiftsLayout.setVisibility(View.GONE);
                }
                if (mPayGiftsLayout.getVisibility() == View.GONE) {
                    mPayGiftsLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.pay_btn:
                // Login is checked before the gift choice, so a guest goes to login even with a
                // gift selected.
                if (MemberUtil.isLogined(context)) {
                    if (HelpUtil.isEmpty(chooseGiftId)) {
                        LogUtil.showToast("请选择礼物");
                        return;
                    }
                    // zhifubao is tested first, and the checkbox listeners keep the two options
                    // exclusive.
                    if (zhifubaoCb.isChecked()) {
                        // 支付宝支付
                        getAliPayParams();
                    } else if (weixinCb.isChecked()) {
                        // 微信支付
                        getWxPayParams();
                    } else {
                        LogUtil.showToast("请选择支付方式");
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("To", "");
                    intent.putExtra("From", "QJVideoDetailActivity");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 获取基础数据
     *
     * @param videoId
     */
    private void getData(String videoId) {
        // Without network nothing is requested and only a toast shows.
        if (HttpUtil.haveInternet(context)) {
            // The same four fields go into map, which SignatureUtil signs, and into the request. A
            // field added to one must be added to the other, or the sign no longer matches.
            Map<String, Object> map = new HashMap<>();
            map.put("id", videoId);
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("pageNumber", String.valueOf(pageNumber));
            map.put("pageSize", String.valueOf(pageSize));
            RequestParams requestParams = new RequestParams();
            requestParams.put("id", videoId);
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("pageNumber", String.valueOf(pageNumber));
            requestParams.put("pageSize", String.valueOf(pageSize));
            requestParams.put("sign", SignatureUtil.getSign(map));
            // The token header is added to the shared client, so it also goes out on later
            // requests made through ParksonApplication.client.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            String url = "https://www.shop.example//app/live_video/liveVideoDetail/" + videoId + ".jhtml";
            ParksonApplication.client.get(context, url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        // Status 0 is success, 1 toasts the server message and 2 toasts the token
                        // string. Other statuses, and any exception thrown while handling the
                        // reply, are swallowed by the empty catch.
                        if (!content.isEmpty()) {
                            videoDetailBean = GsonUtil.changeGsonToBean(content, VideoDetailBean.class);
                            if (videoDetailBean.getStatus() == 0) {
                                // Publishes the detail and the id in Global for use outside this
                                // activity.
                                Global.videoDetail = videoDetailBean.getValue();
                                Global.videoId = videoId;
                                // Only a "live" videoType shows the surface and starts the room
                                // login. Other types leave the player area untouched.
                                if (videoDetailBean.getValue().getVideoType().equals("live")) {
                                    surfaceViewContainer.setVisibility(View.VISIBLE);
                                    isLive = true;
                                    // Both branches log in. Only the loading overlay differs,
                                    // because in window mode playVideo2 has already attached a
                                    // playing surface.
                                    if (!isWindowService) {// 开始播放视频
                                        loadingView.setVisibility(View.VISIBLE);
                                        attemptLogin(videoDetailBean.getValue().getRoomId(), videoDetailBean.getValue().getPassword(), videoDetailBean.getValue().getNickname());
                                    } else {// 开始播放视频
                                        loadingView.setVisibility(View.GONE);
                                        attemptLogin(videoDetailBean.getValue().getRoomId(), videoDetailBean.getValue().getPassword(), videoDetailBean.getValue().getNickname());
                                    }
                                    // The loading text is preset to ended or not started. Player
                                    // callbacks later overwrite it.
                                    if (videoDetailBean.getValue().getIsEnd()) {
                                        loadingText.setText("直播已结束");
                                    } else {
                                        loadingText.setText("直播未开始");
                                    }
                                }
                            } else if (videoDetailBean.getStatus() == 1) {
                                LogUtil.showTost(videoDetailBean.getMessage());
                            } else if (videoDetailBean.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * Tears down any previous chat and room session before authenticating again. Outside window
     * mode it also stops the shared player. In window mode the running player is kept, so the
     * stream continues without a gap.
     */
    private void attemptLogin(final String roomId, String password, String nickname) {
        if (!isWindowService) {
            if (ParksonApplication.im != null) {
                ParksonApplication.im.logout();
            }
            ParksonApplication.player.stop();
            ParksonApplication.roomSession.destroy();
        } else {
            if (ParksonApplication.im != null) {
                ParksonApplication.im.logout();
            }
            ParksonApplication.roomSession.destroy();
        }

        // handleProgress(true) shows the loading overlay while auth runs.
        if (!isWindowService) {
            handleProgress(true);
        }
        // The credentials come from the detail reply. The thread hands the actual session calls
        // back to the UI thread.
        mLoginThread = new LoginThread(roomId, password, nickname, RoomIdType.GOTYE);
        mLoginThread.start();
    }

    @Override
    public void onLiveStateChanged(GLRoomPlayer glRoomPlayer, GLRoomPlayer.LiveState liveState) {
        // STOPPED hides the overlay and the spinner. Any other state shows the overlay with blank
        // text until onPlayerConnected hides it.
        if (liveState == GLRoomPlayer.LiveState.STOPPED) {
            loadingText.setText("直播结束");
            loadingView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            loadingText.setText("");
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayerDisconnected(GLPlayer glPlayer) {
        // A disconnect keeps the overlay up without a spinner and shows a network error.
        // onPlayerReconnecting and onPlayerConnected update it later.
        loadingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setText("网络异常");
    }

    @Override
    public void onPlayerReconnecting(GLPlayer glPlayer) {
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText("正在连接...");
    }

    @Override
    public void onPlayerConnected(GLPlayer glPlayer) {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        loadingText.setText("");
    }

    @Override
    public void onPlayerError(GLPlayer glPlayer, int i) {
        // Every error code gets the same spinner-less overlay.
        loadingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        switch (i) {
        }
    }

    @Override
    public void onPlayerStatusUpdate(GLPlayer glPlayer) {
    }

    @Override
    public void onDisconnected(GLChatSession glChatSession) {
        // These chat-session callbacks only toast. Chat login itself is driven by loginChatRoom.
        LogUtil.showToast("聊天服务器断开");
    }

    @Override
    public void onReloginSuccess(GLChatSession glChatSession) {
        LogUtil.showToast("聊天服务器重新登录成功");
    }

    @Override
    public void onRelogining(GLChatSession glChatSession) {
        LogUtil.showToast("正在重新登录聊天服务器...");
    }

    @Override
    public void onReloginFailed(GLChatSession glChatSession) {
        LogUtil.showToast("聊天服务器重新登录失败");
    }

    @Override
    public void onForceLogout(GLChatSession glChatSession) {
        LogUtil.showToast("账号在别的地方登录");
    }

    @Override
    public void onReceiveMessage(GLChatSession glChatSession, com.gotye.live.chat.Message message) {
        // text stays empty unless a branch sets it. Gift and barrage pushes return early and add
        // no chat line. A push that fails to parse, or has an unknown type, still adds a line with
        // empty text.
        String text = "";
        // Type 3 messages are either an entry notice or a JSON QJPushMessage. Every other type is
        // shown as plain chat text.
        if (message.getMessageType() == 3) {//聊天室推送
            // Entry notices are recognized by their text and normalized to "来了", the same notify
            // loginChatRoom sends after login.
            if (message.getText().contains("进入聊天室") || message.getText().equals("enter") || message.getText().contains("来了")) {
                text = "来了";
            } else {
                try {
                    qjPushMessage = GsonUtil.changeGsonToBean(message.getText(), QJPushMessage.class);
                    // Push type "2" is a gift. The banner shows until giveGiftTimer finishes after
                    // 10 s and hides it.
                    if (qjPushMessage.getType().equals("2")) {//gift
                        giveGiftTimer.start();
                        giveGiftLayout.setVisibility(View.VISIBLE);
                        if (!HelpUtil.isEmpty(qjPushMessage.getMemberPic())) {
                            ParksonApplication.imageLoader.displayImage(qjPushMessage.getMemberPic(), headGiftPic, ParksonApplication.options);
                        }
                        giveGiftUser.setText(qjPushMessage.getMember());
                        giveGiftName.setText(qjPushMessage.getGiftName());
                        // A gift without a code still shows the sender and gift name but changes
                        // no animation views, so whatever the previous gift showed stays.
                        if (HelpUtil.isEmpty(qjPushMessage.getGiftCode())) {
                            return;
                        }
                        try {
                            // Codes 001 and 004 to 008 play three GIFs: the same looping star and
                            // start-in frames around a middle animation that depends on the code.
                            // 002 and 003 each show one still image. Any other code hides every
                            // animation view.
                            if (qjPushMessage.getGiftCode().equals("001")) {
                                giveGiftGif.setVisibility(View.VISIBLE);
                                giveGiftGif2.setVisibility(View.VISIBLE);
                                giveGiftGif3.setVisibility(View.VISIBLE);
                                giveGiftGif.setMovieResource(R.mipmap.looping_star);
                                giveGiftGif2.setMovieResource(R.mipmap.ring);
                                giveGiftGif3.setMovieResource(R.mipmap.start_in);
                                bangbang.setVisibility(View.GONE);
                                flower.setVisibility(View.GONE);
                            } else if (qjPushMessage.getGiftCode().equals("002")) {
                                bangbang.setVisibility(View.VISIBLE);
                                giveGiftGif.setVisibility(View.GONE);
                                giveGiftGif2.setVisibility(View.GONE);
                                giveGiftGif3.setVisibility(View.GONE);
                                flower.setVisibility(View.GONE);
                            } else if (qjPushMessage.getGiftCode().equals("003")) {
                                flower.setVisibility(View.VISIBLE);
                                giveGiftGif.setVisibility(View.GONE);
                                giveGiftGif2.setVisibility(View.GONE);
                                giveGiftGif3.setVisibility(View.GONE);
                                bangbang.setVisibility(View.GONE);
                            } else if (qjPushMessage.getGiftCode().equals("004")) {
                                giveGiftGif.setVisibility(View.VISIBLE);
                                giveGiftGif2.setVisibility(View.VISIBLE);
                                giveGiftGif3.setVisibility(View.VISIBLE);
                                giveGiftGif.setMovieResource(R.mipmap.looping_star);
                                giveGiftGif2.setMovieResource(R.mipmap.plane);
                                giveGiftGif3.setMovieResource(R.mipmap.start_in);
                                bangbang.setVisibility(View.GONE);
                                flower.setVisibility(View.GONE);
                            } else if (qjPushMessage.getGiftCode().equals("005")) {
                                giveGiftGif.setVisibility(View.VISIBLE);
                                giveGiftGif2.setVisibility(View.VISIBLE);
                                giveGiftGif3.setVisibility(View.VISIBLE);
                                giveGiftGif.setMovieResource(R.mipmap.looping_star);
                                giveGiftGif2.setMovieResource(R.mipmap.youting);
                                giveGiftGif3.setMovieResource(R.mipmap.start_in);
                                bangbang.setVisibility(View.GONE);
                                flower.setVisibility(View.GONE);
                            } else if (qjPushMessage.getGiftCode().equals("006")) {
                                giveGiftGif.setVisibility(View.VISIBLE);
                                giveGiftGif2.setVisibility(View.VISIBLE);
                                giveGiftGif3.setVisibility(View.VISIBLE);
                                giveGiftGif.setMovieResource(R.mipmap.looping_star);
                                giveGiftGif2.setMovieResource(R.mipmap.kiss);
                                giveGiftGif3.setMovieResource(R.mipmap.start_in);
                                bangbang.setVisibility(View.GONE);
                                flower.setVisibility(View.GONE);
                            } else if (qjPushMessage.getGiftCode().equals("007")) {
                                giveGiftGif.setVisibility(View.VISIBLE);
                                giveGiftGif2.setVisibility(View.VISIBLE);
                                giveGiftGif3.setVisibility(View.VISIBLE);
                                giveGiftGif.setMovieResource(R.mipmap.looping_star);
                                giveGiftGif2.setMovieResource(R.mipmap.lipstick);
                                giveGiftGif3.setMovieResource(R.mipmap.start_in);
                                bangbang.setVisibility(View.GONE);
                                flower.setVisibility(View.GONE);
                            } else if (qjPushMessage.getGiftCode().equals("008")) {
                                giveGiftGif.setVisibility(View.VISIBLE);
                                giveGiftGif2.setVisibility(View.VISIBLE);
                                giveGiftGif3.setVisibility(View.VISIBLE);
                                giveGiftGif.setMovieResource(R.mipmap.looping_star);
                                giveGiftGif2.setMovieResource(R.mipmap.astringent);
                                giveGiftGif3.setMovieResource(R.mipmap.start_in);
                                bangbang.setVisibility(View.GONE);
                                flower.setVisibility(View.GONE);
                            } else {
                                giveGiftGif.setVisibility(View.GONE);
                                giveGiftGif2.setVisibility(View.GONE);
                                giveGiftGif3.setVisibility(View.GONE);
                                bangbang.setVisibility(View.GONE);
                                flower.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                        return;
                    } else if (qjPushMessage.getType().equals("1")) { //tanmu
                        // Push type "1" is a barrage. The content slides from right to left once,
                        // and the listener hides the layout when the animation ends.
                        liveTanLayout.setVisibility(View.VISIBLE);
                        tanmuGiftContent.setText(qjPushMessage.getContent());
                        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.live_right_to_left);
                        liveTanLayout.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                liveTanLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                liveTanLayout.setVisibility(View.GONE);
                            }
                        });
                        return;
                    } else if (qjPushMessage.getType().equals("3")) {
                        // Type "3" reports a follow. getLiveInfo refreshes asynchronously, so the
                        // chat line uses the anchor name from the previous reply. If no reply has
                        // arrived yet, mBaseModel is null, the catch swallows the exception, and
                        // an empty line is added.
                        getLiveInfo();
                        text = "关注了" + mBaseModel.getValue().getAnchorName();
                        chatRoom.setInfoTextColor("red");
                    }
                } catch (Exception e) {
                }
            }
        } else {
            text = message.getText();
        }
        // The sender's nickname is preferred. The receiver's nickname is used when the sender's is
        // empty.
        chatRoom.addChat(!HelpUtil.isEmpty(message.getSenderNickname()) ? message.getSenderNickname() : message.getRecvNickname(), text);
        chatRoom.scrollBottom();
    }

    private void handleProgress(boolean isPlay) {
        // The parameter shadows the isPlay field. The field is not touched here.
        if (isPlay) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
    }

    private void playVideo() {
        // Creates the shared surface container, binds its surface to the player with display mode
        // 1, adds it to this screen and starts playback. It then logs into chat and starts the
        // audience poll one second later, repeating every second.
        ParksonApplication.glSurfaceViewContainer = new GLSurfaceViewContainer(context);
        ParksonApplication.glSurfaceViewContainer.getSurfaceView().setDisplayMode(1);
        ParksonApplication.player.setSurfaceView(ParksonApplication.glSurfaceViewContainer.getSurfaceView());
        ParksonApplication.player.setVideoQualityCallback(new GLRoomPlayer.VideoQualityCallback() {
            @Override
            public void onGetVideoQualities(List<VideoQuality> videoQualities) {

            }
        });
        // The container is stored in ParksonApplication so that playVideo2 can later move this
        // same view instead of creating another.
        surfaceViewContainer.addView(ParksonApplication.glSurfaceViewContainer);
        if (ParksonApplication.player != null) {
            ParksonApplication.player.play();
        }
        loginChatRoom();
        updateUserCountTimer = new Timer();
        // MyTask asks the room session for the live context once per second and updates the
        // audience label.
        updateUserCountTimer.schedule(new MyTask(), 1000, 1000);
    }

    private void playVideo2() {
        if (ParksonApplication.glSurfaceViewContainer != null) {
            // A View can have only one parent, and addView throws if it already has one. The
            // container is therefore detached from its current parent before being added here.
            if (ParksonApplication.glSurfaceViewContainer.getParent() != null) {
                ViewGroup parent = (ViewGroup) ParksonApplication.glSurfaceViewContainer.getParent();// 查看是不是有父控件如果有就删除
                parent.removeView(ParksonApplication.glSurfaceViewContainer);
            }
            // The player keeps the surface it already had, so play() is all that is needed. Chat
            // login follows later through getData and attemptLogin.
            surfaceViewContainer.addView(ParksonApplication.glSurfaceViewContainer);
            if (ParksonApplication.player != null) {
                ParksonApplication.player.play();
            }
            updateUserCountTimer = new Timer();
            updateUserCountTimer.schedule(new MyTask(), 1000, 1000);
        }
    }

    private void loginChatRoom() {
        // The chat session wraps the current room session, so it must be built after
        // roomSession.auth succeeds. This activity is its observer.
        ParksonApplication.im = new GLChatSession(ParksonApplication.roomSession);
        ParksonApplication.im.addObserver(this);
        ParksonApplication.im.login(new Ack<LoginAck>() {
            @Override
            public void ack(LoginAck ack) {
                // Code 200 means the chat login succeeded. The "来了" notify then shows up in
                // onReceiveMessage as an entry line.
                if (ack.getCode() == 200) {
                    ParksonApplication.im.sendNotify("来了", null);
                } else {
                    LogUtil.showToast("登录聊天服务器失败");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops FloatWindowService whenever this screen comes to the front, so the floating player
        // and this one do not both show.
        Intent intentShowFloat = new Intent(context, FloatWindowService.class);
        stopService(intentShowFloat);
        if (ParksonApplication.player != null) {
            // From every resume on, the shared player reports its state to this activity, and its
            // own onResume runs.
            ParksonApplication.player.setListener(this);
            ParksonApplication.player.onResume();
        }
        if (loadingView != null) {
            // The overlay is hidden on resume. Player callbacks show it again if the stream is not
            // connected.
            loadingView.setVisibility(View.GONE);
        }
        // Follow state and anchor info are fetched again on each resume, for example after
        // returning from LoginActivity.
        getLiveInfo();
    }



    private void getLiveInfo() {
        // Loads the anchor card and follow state. Status codes are handled as in getData.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            // userId is empty for guests, so the card also loads without login. map and
            // requestParams must carry the same fields for the sign.
            map.put("userId", MemberUtil.isLogined(context) ? MemberUtil.getMemberInfo(context).getUserId() : "");
            map.put("liveVideoId", videoId);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.isLogined(context) ? MemberUtil.getMemberInfo(context).getUserId() : "");
            requestParams.put("liveVideoId", videoId);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.get(context, "https://www.shop.example//app/live_video/checkAttention.jhtml",
                    requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                mBaseModel = GsonUtil.changeGsonToBean(content, LiveBean.class);
                                if (mBaseModel.getStatus() == 0) {
                                    // getAttention() true shows mLikeBtn and false hides it.
                                    // goToAttention also hides it after a successful follow.
                                    if (mBaseModel.getValue().getAttention()) {
                                        mLikeBtn.setVisibility(View.VISIBLE);
                                    } else {
                                        mLikeBtn.setVisibility(View.GONE);
                                    }
                                    mUserNameTv.setText(mBaseModel.getValue().getAnchorName());
                                    mStoreCityTv.setText(mBaseModel.getValue().getCity());
                                    fansLayout.setVisibility(View.VISIBLE);
                                    // A missing count shows 粉丝热度0 rather than an empty label.
                                    if (!HelpUtil.isEmpty(mBaseModel.getValue().getAttentionNum())) {
                                        mFansNumberTv.setText("粉丝热度" + mBaseModel.getValue().getAttentionNum());
                                    } else {
                                        mFansNumberTv.setText("粉丝热度0");
                                    }
                                    // The store badge appears only when a store name is present.
                                    if (!HelpUtil.isEmpty(mBaseModel.getValue().getStoreName())) {
                                        mStoreNameTv.setText(mBaseModel.getValue().getStoreName());
                                        storeLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        storeLayout.setVisibility(View.GONE);
                                    }
                                    if (!HelpUtil.isEmpty(mBaseModel.getValue().getAnchorHeadPic())) {
                                        ParksonApplication.imageLoader.displayImage(mBaseModel.getValue().getAnchorHeadPic(), headPic, ParksonApplication.options);
                                    }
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
                            LogUtil.showTost(R.string.http_error);
                        }
                    });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * 关注
     */
    private void goToAttention() {
        // POSTs the follow request. The progress dialog opens before the call and is dismissed in
        // both the success and the failure callback.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.isLogined(context) ? MemberUtil.getMemberInfo(context).getUserId() : "");
            map.put("liveVideoId", videoId);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.isLogined(context) ? MemberUtil.getMemberInfo(context).getUserId() : "");
            requestParams.put("liveVideoId", videoId);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example//app/live_video/concern.jhtml",
                    requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            ProgressDialogUtil.dismissProgressDialog();
                            try {
                                // This local mBaseModel shadows the field. The field keeps the
                                // last getLiveInfo reply.
                                CommonResource mBaseModel = GsonUtil.changeGsonToBean(content, CommonResource.class);
                                if (mBaseModel.getStatus() == 0) {
                                    LogUtil.showTost("关注成功");
                                    if (mLikeBtn.getVisibility() == View.VISIBLE) {
                                        mLikeBtn.setVisibility(View.GONE);
                                    }
                                    handler.obtainMessage(ATTENTION_MESSAGE).sendToTarget();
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
     * 获取播放播放商品
     */
    private void getPlayGoods() {
        // Fetches the goods pushed to this room, rebuilds the list adapter, and starts or
        // continues the carousel through the handler.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("liveVideoId", videoId);
            RequestParams requestParams = new RequestParams();
            requestParams.put("liveVideoId", videoId);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.get(context, "https://www.shop.example//app/live_video/getPusGoods.jhtml",
                    requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                // liveGoodsBean is replaced even when the status reports failure.
                                // The scroll-timer cases read pushInterval from it.
                                liveGoodsBean = GsonUtil.changeGsonToBean(content, LiveGoodsBean.class);
                                if (liveGoodsBean.getStatus() == 0) {
                                    if (liveGoodsBean.getValue().getGoodsList() != null && liveGoodsBean.getValue().getGoodsList().size() > 0) {
                                        // The old list is emptied before the reference moves to
                                        // the new one. The adapter is then rebuilt around the new
                                        // list.
                                        if (liveGoodsList != null && liveGoodsList.size() > 0) {
                                            liveGoodsList.clear();
                                        }
                                        liveGoodsList = liveGoodsBean.getValue().getGoodsList();
                                        // Resetting the cursor makes the UPDATE_PAGE posted below
                                        // show index 0.
                                        position = 0;
                                        mXingdianNumber.setVisibility(View.VISIBLE);
                                        // The badge shows the item count, for example "3" for
                                        // three goods.
                                        mXingdianNumber.setText("" + liveGoodsList.size());
                                        videoGoodsAdapter = new CommonAdapter<VideoGoods>(context, liveGoodsList,
                                                R.layout.item_video_goods) {
                                            @Override
                                            public void convert(ViewHolder helper, final VideoGoods item, int position) {
                                                // Each row shows the name, the promotion price if
                                                // present or else the list price, and the image or a
                                                // placeholder. The detail link and the whole row
                                                // open the same page.
                                                helper.setText(R.id.goods_name_tv, item.getName());
                                                if (!HelpUtil.isEmpty(item.getPromotionPrice())) {
                                                    helper.setText(R.id.goods_price_tv, "\u00a5" + HelpUtil.convert2dot(item.getPromotionPrice()));
                                                } else {
                                                    helper.setText(R.id.goods_price_tv, "\u00a5" + HelpUtil.convert2dot(item.getPrice()));
                                                }
                                                if (!HelpUtil.isEmpty(item.getPath())) {
                                                    helper.getView(R.id.order_goods_iv).setVisibility(View.VISIBLE);
                                                    helper.getView(R.id.order_goods_iv2).setVisibility(View.GONE);
                                                    ParksonApplication.imageLoader.displayImage(item.getPath(),
                                                            (ImageView) helper.getView(R.id.order_goods_iv), ParksonApplication.options);
                                                } else {
                                                    helper.getView(R.id.order_goods_iv).setVisibility(View.GONE);
                                                    helper.getView(R.id.order_goods_iv2).setVisibility(View.VISIBLE);
                                                }
                                                helper.getView(R.id.look_detail).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent;
                                                        // VIP card items open VcardDetailActivity and all
                                                        // others GoodsDetailActivity. Both get the id as an
                                                        // int and VCARD_WINDOW set to true.
                                                        if (item.isVipCard()) {// 储值卡
                                                            intent = new Intent(context, VcardDetailActivity.class);
                                                            intent.putExtra("Id", Integer.parseInt(item.getId()));
                                                            intent.putExtra("VCARD_WINDOW", true);
                                                        } else {
                                                            intent = new Intent(context, GoodsDetailActivity.class);
                                                            intent.putExtra("Id", Integer.parseInt(item.getId()));
                                                            intent.putExtra("VCARD_WINDOW", true);
                                                        }
                                                        context.startActivity(intent);
                                                        // As with the goods card, overlay permission makes
                                                        // this screen finish and leaves Global set so
                                                        // playback continues.
                                                        if (PermissionCheckUntil.checkSystemAlterWindow(context)) {
                                                            Global.videoId = videoId;
                                                            Global.isLivePlay = true;
                                                            Global.isFullWindowService = true;
                                                            finish();
                                                        }
                                                    }
                                                });
                                                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent;
                                                        if (item.isVipCard()) {// 储值卡
                                                            intent = new Intent(context, VcardDetailActivity.class);
                                                            intent.putExtra("Id", Integer.parseInt(item.getId()));
                                                            intent.putExtra("VCARD_WINDOW", true);
                                                        } else {
                                                            intent = new Intent(context, GoodsDetailActivity.class);
                                                            intent.putExtra("Id", Integer.parseInt(item.getId()));
                                                            intent.putExtra("VCARD_WINDOW", true);
                                                        }
                                                        context.startActivity(intent);
                                                        if (PermissionCheckUntil.checkSystemAlterWindow(context)) {
                                                            Global.videoId = videoId;
                                                            Global.isLivePlay = true;
                                                            Global.isFullWindowService = true;
                                                            finish();
                                                        }
                                                    }
                                                });
                                            }
                                        };
                                        mVideoListview.setAdapter(videoGoodsAdapter);
                                        // UPDATE_PAGE is queued before UPDATE_GOODS_NUMBER. The
                                        // card is therefore filled (position becomes 1) before it
                                        // becomes visible and the timer is scheduled.
                                        handler.obtainMessage(UPDATE_PAGE).sendToTarget();
                                        handler.obtainMessage(UPDATE_GOODS_NUMBER).sendToTarget();
                                    } else if (autoScrollTimer != null) {
                                        autoScrollTimer.cancel();
                                    }
                                } else if (liveGoodsBean.getStatus() == 1) {
                                    LogUtil.showTost(liveGoodsBean.getMessage());
                                } else if (liveGoodsBean.getStatus() == 2) {
                                    LogUtil.showTost(R.string.http_token);
                                }
                            } catch (Exception e) {
                                // Here an exception while handling the reply shows the network
                                // error toast, while getData stays silent in the same case.
                                LogUtil.showTost(R.string.http_error);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            LogUtil.showTost(R.string.http_error);
                        }
                    });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }


    /**
     * 获取礼品列表
     */
    private void getGifts() {
        // Fetches the gift catalogue once and builds the paged gift grid from it.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            RequestParams requestParams = new RequestParams();
            // The sign is computed over an empty map, because the request carries no other fields.
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.get(context, "https://www.shop.example//app/live_video/getGifts.jhtml",
                    requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                giftsBean = GsonUtil.changeGsonToBean(content, GiftsBean.class);
                                if (giftsBean.getStatus() == 0) {
                                    if (giftsBean.getValue().getGiftList() != null && giftsBean.getValue().getGiftList().size() > 0) {
                                        staticGiftsList = giftsBean.getValue().getGiftList();
                                        // The page count is the ceiling of count / 8. With 10
                                        // gifts, 10 % 8 = 2, so 10 / 8 = 1 plus 1 gives 2 pages.
                                        // 16 gifts divide evenly into 2.
                                        if (giftsBean.getValue().getGiftList().size() / 8 < 0) {
                                            giftPage = 1;
                                        } else {//礼物列表页码
                                            if (giftsBean.getValue().getGiftList().size() % 8 == 0) {
                                                giftPage = (int) Math.floor(giftsBean.getValue().getGiftList().size() / 8);
                                            } else {
                                                giftPage = (int) Math.floor(giftsBean.getValue().getGiftList().size() / 8) + 1;
                                            }
                                        }
                                        // initViewPager appends pages and dots on every call.
                                        // getGifts is called only from onCreate, so this runs once
                                        // per activity.
                                        initViewPager(giftPage);
                                    }
                                } else if (giftsBean.getStatus() == 1) {
                                    LogUtil.showTost(giftsBean.getMessage());
                                } else if (giftsBean.getStatus() == 2) {
                                    LogUtil.showTost(R.string.http_token);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            LogUtil.showTost(R.string.http_error);
                        }
                    });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    private void showpopupwindow() {
        // Builds the share popup. Both WeChat buttons set isWeiXinFriend before calling
        // ShareWeixin. The cancel, close and outside actions dismiss the popup, and the setSina
        // handler is empty.
        window = new PopupWindowBuilder(context).setContentView(R.layout.live_popupwindow_fenxiang)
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

                    }
                }).setHaoyou(new View.OnClickListener() {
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

                }).setCloseBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }

        }).setLayoutNone(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        })
                .create();
        // Anchors the popup under vTitle, which the share click has just made visible.
        window.showAsDropDown(vTitle);
    }

    private void ShareWeixin() {
        // A new API object is created for every share and registered with the app id before
        // anything is sent.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        if (api.isWXAppInstalled()) {
            // 将应用的appId注册到微信
            if (api.registerApp("YOUR_WECHAT_APP_ID")) {
                String imgUrl = "";
                // videoDetailBean must be loaded by now. An empty head picture leaves imgUrl
                // empty, and the share goes out without a thumbnail.
                VideoDetail videoDetail = videoDetailBean.getValue();
                if (!HelpUtil.isEmpty(videoDetail.getHeadPic())) {
                    imgUrl = videoDetail.getHeadPic();
                }
                sendReq(SHARE_WEIXIN, imgUrl);
            } else {
                LogUtil.showTost("注册失败！");
            }
        } else {
            LogUtil.showTost("请先安装微信客户端！");
        }
    }

    /**
     * 分享微信
     *
     * @param num
     * @param imageUrl
     */
    public void sendReq(final int num, final String imageUrl) {
        // The image download runs off the main thread. The bitmap travels back in a Bundle under
        // "bitmap", and the SHARE_WEIXIN case builds the request on the main thread.
        thread = new Thread(new Runnable() {
            public void run() {
                // Without a URL an empty bundle is still posted, so sharing continues without a
                // thumbnail.
                if (!HelpUtil.isEmpty(imageUrl)) {
                    Bitmap bmp = BitmapUtil.returnBitMap(imageUrl);
                    Bundle bundle = new Bundle();
                    Message message = new Message();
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While Global.isLivePlay is set, the shared player keeps running after this screen stops.
        // Otherwise its onStop is called.
        if (!Global.isLivePlay && ParksonApplication.player != null) {

            ParksonApplication.player.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView.
        unregisterReceiver(receiver);
        if (ParksonApplication.im != null) {
            // Only the observer is removed. The chat session and player stay in
            // ParksonApplication.
            ParksonApplication.im.removeObserver(this);
        }
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
        if (giveGiftTimer != null) {
            giveGiftTimer.cancel();
        }
        if (updateUserCountTimer != null) {
            updateUserCountTimer.cancel();
        }
        // Clearing the flag means a WeChat pay result that arrives after this screen is gone is no
        // longer marked as a live payment.
        Global.fromPagePay = "";
    }

    /**
     * Returns true only when overlay permission is already granted. Otherwise it shows a dialog
     * and returns false at once, so the caller never waits for the user's choice.
     */
    public boolean checkWindowPermission() {
        boolean isCheckPermission = false;
        //检测手机是否有这种权限
        if (!PermissionCheckUntil.checkSystemAlterWindow(context)) {
            // API 19 and up get a dialog whose confirm opens system settings. Older releases get a
            // text dialog that names the release and only closes.
            if (Build.VERSION.SDK_INT >= 19) {
                // 4.4及以上
                final CheckPermissionDialog confirmDialog = new CheckPermissionDialog(context, "");
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                confirmDialog.setClicklistener(new CheckPermissionDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void doConfirm() {
                        confirmDialog.dismiss();
                        Intent intent = new Intent();
                        // Opens the general settings screen, and the user has to find the overlay
                        // permission there.
                        intent.setAction("android.settings.SETTINGS");
                        startActivity(intent);
                    }
                });
            } else {
                String content = context.getResources().getString(R.string.tx_permission_promot, "" + Build.VERSION.RELEASE);
                final PermissionPromotDialog confirmDialog = new PermissionPromotDialog(context, content);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                confirmDialog.setClicklistener(new PermissionPromotDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void doConfirm() {
                        confirmDialog.dismiss();
                    }
                });
            }
        } else {
            //有
            isCheckPermission = true;
        }
        return isCheckPermission;
    }

    /**
     * Hands the room credentials to FloatWindowService both through Global and as intent extras,
     * then finishes. The isLivePlay flag keeps onStop from stopping the shared player.
     */
    public void startService() {
        Global.isLivePlay = true;
        Global.isFullWindowService = true;
        if (videoDetailBean.getValue() != null) {
            Global.roomId = videoDetailBean.getValue().getRoomId();
            Global.password = videoDetailBean.getValue().getPassword();
            Global.nickaname = videoDetailBean.getValue().getNickname();
            Global.videoId = videoId;
            Intent intentShowFloat = new Intent(context, FloatWindowService.class);
            intentShowFloat.putExtra("roomId", videoDetailBean.getValue().getRoomId());
            intentShowFloat.putExtra("password", videoDetailBean.getValue().getPassword());
            intentShowFloat.putExtra("nickaname", videoDetailBean.getValue().getNickname());
            intentShowFloat.putExtra("videoId", videoId);
            startService(intentShowFloat);
            finish();
        }
    }

    /**
     * A 10 s countdown with 1 s ticks. Only onFinish acts, hiding the gift banner that a gift push
     * showed.
     */
    CountDownTimer giveGiftTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            giveGiftLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Toggles between full-height play with overlays (display mode 1) and a one-third-height
     * player with overlays hidden (mode 3). It matches onClick's fullscreenBtn case step for step.
     */
    private void setFullScreen() {
        if (!isPlay) {
            ViewHelpUtil.setViewLayoutParams(mPlayLayout, 0, height);
            if (ParksonApplication.glSurfaceViewContainer != null) {
                ParksonApplication.glSurfaceViewContainer.getSurfaceView().setDisplayMode(1);
            }
            if (ParksonApplication.player != null && ParksonApplication.glSurfaceViewContainer != null) {
                ParksonApplication.player.setSurfaceView(ParksonApplication.glSurfaceViewContainer.getSurfaceView());
            }
            isPlay = isPlay ? false : true;
            shareLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.VISIBLE);
            goodsLayout.setVisibility(View.VISIBLE);
            handler.obtainMessage(UPDATE_CONTENY_LAYOUT).sendToTarget();
        } else {
            ViewHelpUtil.setViewLayoutParams(mPlayLayout, 0, height / 3);
            if (ParksonApplication.glSurfaceViewContainer != null) {
                ParksonApplication.glSurfaceViewContainer.getSurfaceView().setDisplayMode(3);
            }
            isPlay = isPlay ? false : true;
            shareLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.GONE);
            goodsLayout.setVisibility(View.GONE);
            if (goodsListLayout.getVisibility() == View.VISIBLE) {//多列表页显示隐藏
                goodsListLayout.setVisibility(View.GONE);
            }
            Intent intent = new Intent();
            intent.setAction("set_goods_hide");
            sendBroadcast(intent);
        }
    }

    /**
     * Toggles the right drawer. initView and the fling handler call it.
     */
    public void openRightLayout() {
        if (drawerLayout.isDrawerOpen(rightlayout)) {
            drawerLayout.closeDrawer(rightlayout); // 关闭右边
        } else {
            drawerLayout.openDrawer(rightlayout); // 打开右边
        }
    }

    /**
     * 执行界面切换
     *
     * @param fromFragmentClass
     * @param toFragmentClass
     * @param args
     */
    public void turnToFragment(Class<? extends Fragment> fromFragmentClass, Class<? extends Fragment> toFragmentClass, Bundle args) {
        // Hides the fragment tagged with the source class's simple name and shows or adds the
        // target in R.id.content, tagged with its own simple name. A newly made target gets args
        // as its arguments, and an existing one merges args into its current arguments.
        FragmentManager fm = getSupportFragmentManager();
        String fromTag = fromFragmentClass.getSimpleName();
        String toTag = toFragmentClass.getSimpleName();
        Fragment fromFragment = fm.findFragmentByTag(fromTag);
        Fragment toFragment = fm.findFragmentByTag(toTag);
        if (toFragment == null) {
            try {
                toFragment = toFragmentClass.newInstance();
                toFragment.setArguments(args);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        if (args != null && !args.isEmpty()) {
            toFragment.getArguments().putAll(args);
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (!toFragment.isAdded()) {
            ft.hide(fromFragment).add(R.id.content, toFragment, toTag);
        } else {
            ft.hide(fromFragment).show(toFragment);
        }
        // commitAllowingStateLoss lets the switch happen even after state has been saved, at the
        // cost of this change being lost if the state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * viewPager的滑动监听类
     *
     */
    class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int currentPage) {
            // Clears every dot, then selects the one at currentPage. Dots are added in page order,
            // so child index equals page index.
            viewpagerId = currentPage;
            for (int i = 0; i < mGiftsDotsLayout.getChildCount(); i++) {
                mGiftsDotsLayout.getChildAt(i).setSelected(false);
            }
            mGiftsDotsLayout.getChildAt(currentPage).setSelected(true);
        }

    }

    /**
     * viewpager礼物类别数据列表初始化
     *
     * @param giftPage
     */
    private void initViewPager(int giftPage) {
        // Builds one grid page and one dot per page, each dot with a 20 px left margin, then
        // selects the first dot. giftPage must be at least 1, because child 0 must exist. getGifts
        // calls this only for a non-empty list.
        for (int i = 0; i < giftPage; i++) {
            views.add(viewPagerItem(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 20;
            mGiftsDotsLayout.addView(dotsItem(i), params);
        }
        mVpAdapter = new GiftsVPAdapter(views);
        mGiftsViewPager.setAdapter(mVpAdapter);
        mGiftsDotsLayout.getChildAt(0).setSelected(true);
    }

    /**
     * viewpager里的礼物列表样式
     *
     * @param position
     * @return
     */
    private View viewPagerItem(int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 载入gridview布局和数据源
        View view = inflater.inflate(R.layout.live_gifts_gridview, null);
        GridView gridview = (GridView) view
                .findViewById(R.id.live_gifts_gv);
        // Page p holds staticGiftsList from 8p up to min(8p + 8, size). With 10 gifts, page 0
        // holds 0 to 7 and page 1 holds 8 and 9.
        giftsList = new ArrayList<Gifts>();
        giftsList.addAll(staticGiftsList.subList(position * (columns * rows),
                (columns * rows * (position + 1) > staticGiftsList.size()) ? staticGiftsList
                        .size() : columns * rows * (position + 1)));
        final GiftsGVAdapter mGvAdapter = new GiftsGVAdapter(giftsList, context, width);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int choosePage = 0;
                // The gift id is read from the first child TextView of the tapped item, so the
                // grid item layout must keep the id there.
                String giftId = ((TextView) ((LinearLayout) view).getChildAt(0)).getText().toString();
                for (int i = 0; i < staticGiftsList.size(); i++) {
                    if (giftId.equals(staticGiftsList.get(i).getId())) {
                        staticGiftsList.get(i).setIsSelect(true);
                        chooseGiftId = staticGiftsList.get(i).getId();
                        orderMoneyTv.setText(HelpUtil.convert2dot(staticGiftsList.get(i).getPrice()));
                        // choosePage is the 1-based page of gift index i. Index 8 gives 9 / 8 = 1
                        // with remainder 1, so page 2. Index 7 gives 8 / 8 = 1 exactly, so page 1.
                        if ((i + 1) / 8 < 0) {//礼物列表页码
                            choosePage = 1;
                        } else {
                            if ((i + 1) % 8 == 0) {
                                choosePage = (int) Math.floor((i + 1) / 8);
                            } else {
                                choosePage = (int) Math.floor((i + 1) / 8) + 1;
                            }
                        }
                    } else {
                        staticGiftsList.get(i).setIsSelect(false);
                    }
                }
                // Gift ids must be integer strings. The parsed id, not a grid position, becomes
                // selectedPos and the adapter's selection.
                selectedPos = Integer.parseInt(chooseGiftId);
                mGvAdapter.setSelectedPos(Integer.parseInt(chooseGiftId));
                mGvAdapter.notifyDataSetChanged();
                if (bottomPayRl.getVisibility() == View.GONE) {
                    bottomPayRl.setVisibility(View.VISIBLE);
                }
                // Every page is rebuilt from staticGiftsList so that each one reflects the new
                // isSelect flags.
                if (views != null && views.size() > 0) {
                    views.clear();
                }
                for (int i = 0; i < giftPage; i++) {
                    views.add(viewPagerItem(i));
                }
                mVpAdapter = new GiftsVPAdapter(views);
                mGiftsViewPager.setAdapter(mVpAdapter);
                // The pager is 0-based, so the chosen gift's page is choosePage - 1. A gift at
                // index 9 returns the pager to page 1.
                mGiftsViewPager.setCurrentItem(choosePage - 1);
            }
        });

        return gridview;
    }

    /**
     * 滑动时设置相应的小灰点
     *
     * @param position
     * @return
     */
    private ImageView dotsItem(int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.live_dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        // The dot's view id is set to its page index.
        iv.setId(position);
        return iv;
    }

    /**
     * 请求支付宝支付参数
     */
    private void getAliPayParams() {
        // POSTs user, video and chosen gift. On status 0 the order string at value.params is
        // stored in params, and REQUEST_PAY_ZHIFUBAO passes it to PayMethod on the main thread.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("liveVideoId", videoId);
            map.put("giftIds", chooseGiftId);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("liveVideoId", videoId);
            requestParams.put("giftIds", chooseGiftId);
            requestParams.put("sign", SignatureUtil.getSign(map));
            // The token header goes onto the shared client, as in getData.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/payment/alipay/giftRequest.jhtml",
                    requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                // The dialog is dismissed before parsing, and again in the catch,
                                // so a malformed reply also closes it.
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        JSONObject obj = new JSONObject(content);
                                        // Only value.params is needed here. The rest of the reply
                                        // is not read.
                                        params = obj.getJSONObject("value").getString("params");
                                        handler.obtainMessage(REQUEST_PAY_ZHIFUBAO).sendToTarget();
                                    } else if (baseModel.getStatus() == 1) {
                                        LogUtil.showTost(baseModel.getMessage());
                                    } else if (baseModel.getStatus() == 2) {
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
     * 请求微信支付参数
     */
    private void getWxPayParams() {
        // Same request as getAliPayParams against the WeChat endpoint. On success it stores both
        // parts that API_PAY_WX needs and posts that case.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("liveVideoId", videoId);
            map.put("giftIds", chooseGiftId);
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("liveVideoId", videoId);
            requestParams.put("giftIds", chooseGiftId);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/payment/wxpay/giftRequest.jhtml",
                    requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!content.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        // value is converted to WxPayInfo for the sign fields. The
                                        // package field is then read from value.params in the raw
                                        // JSON.
                                        mWxPayInfo = GsonUtil.ObjToClass(WxPayInfo.class, baseModel.getValue());
                                        JSONObject obj = new JSONObject(content);
                                        mWXpackageValue = obj.getJSONObject("value").getJSONObject("params").getString("package");
                                        handler.obtainMessage(API_PAY_WX).sendToTarget();
                                    } else if (baseModel.getStatus() == 1) {
                                        LogUtil.showTost(baseModel.getMessage());
                                    } else if (baseModel.getStatus() == 2) {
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            // Every touch-down hides the soft keyboard first.
            case MotionEvent.ACTION_DOWN:
                //隐藏输入键盘
                hideSoftInputView();
                break;
            default:
                break;
        }
        boolean flag = false;
        // Every event goes to the gesture detector before normal dispatch. It reports a handled
        // gesture only for a qualifying left fling. That fling toggles the drawer in onFling, and
        // openDrawer then leaves it open.
        if (mGestureDetector.onTouchEvent(ev)) {
            // 手势已处理时打开右侧抽屉
            drawerLayout.openDrawer(Gravity.RIGHT);
            flag = super.dispatchTouchEvent(ev);
        } else {
            flag = super.dispatchTouchEvent(ev);
        }
        return flag;
    }

    //隐藏软键盘
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // context is set in initView. The keyboard is hidden using the decor view's window token.
        if (context != null) {
            // 得到焦点所在的View
            View v = getWindow().peekDecorView();
            if (v != null) {
                // 将焦点从View中移除,同时也能隐藏input软键盘
                manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    private GestureDetector mGestureDetector;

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
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Only a fling that ends more than 120 px left of where it started counts. From x 500
            // to 350 is 150 px and toggles the drawer. Other gestures fall through.
            if (e1.getX() - e2.getX() > 120) {
                // 向左滑动时打开或关闭右侧抽屉
                openRightLayout();
                return true;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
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

    class MyTask extends TimerTask {

        @Override
        public void run() {

            // Reads the live context of the shared room session once per tick.
            GLRoomSession session = ParksonApplication.roomSession;
            session.getLiveContext(new GLRoomSession.Callback<LiveContext>() {
                @Override
                public void onFinish(int code, LiveContext ctx) {
                    // Back from the floating window the poll starts before the room's detail
                    // has arrived; until then there is nothing to count from.
                    if (videoDetailBean == null || videoDetailBean.getValue() == null) {
                        return;
                    }
                    // Shown count = initAudience + playUserCount * audienceMultiple. With 50
                    // initial viewers, 30 players and a multiple of 3, it shows 140.
                    int num = ctx.getPlayUserCount();
                    // 初始用户数
                    BigDecimal audienceMultiple = videoDetailBean.getValue().getAudienceMultiple();
                    BigDecimal initAudience = videoDetailBean.getValue().getInitAudience();
                    BigDecimal totalNumber = initAudience.add(new BigDecimal(num)
                            .multiply(audienceMultiple));
                    // Totals below 10000 are shown as they are.
                    if (totalNumber.compareTo(new BigDecimal("10000")) == -1) {
                        mOnlineNumberTv.setText("当前" + totalNumber + "人");
                    } else {
                        // At 10000 or more the count is shown in 万 (ten thousand). 20000 divides
                        // evenly and shows 2.
                        if (totalNumber.divideAndRemainder(new BigDecimal("10000"))[1].compareTo(new BigDecimal("0")) == 0) {
                            mOnlineNumberTv.setText("当前" + totalNumber.divide(new BigDecimal("10000")) + "万人");
                        } else {
                            // Other totals keep one decimal, rounded half up: 12345 becomes
                            // 1.2345, shown as 1.2.
                            BigDecimal tempNum = totalNumber.divide(new BigDecimal("10000")).setScale(1, BigDecimal.ROUND_HALF_UP);
                            mOnlineNumberTv.setText("当前" + tempNum + "万人");
                        }
                    }
                }
            });
        }

    }

    /**
     * Carries the room credentials. run() posts all session work straight to the UI thread, so the
     * thread itself does no blocking work.
     */
    private class LoginThread extends Thread {
        String roomId;
        String password;
        String nickaname;
        RoomIdType type;

        public LoginThread(String roomId, String password, String nickname,
                           RoomIdType type) {
            super();
            this.roomId = roomId;
            this.password = password;
            this.nickaname = nickname;
            this.type = type;
        }

        @Override
        public void run() {
            super.run();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The credentials are set on the shared room session before auth. playVideo
                    // and loginChatRoom both depend on that session.
                    ParksonApplication.roomSession.setRoomId(roomId);
                    ParksonApplication.roomSession.setPwd(password);
                    ParksonApplication.roomSession.setNickName(nickaname);
                    ParksonApplication.roomSession.setRoomIdType(type);

                    ParksonApplication.roomSession.auth(new GLRoomSession.Callback<AuthToken>() {
                        @Override
                        public void onFinish(int code, AuthToken token) {
                            // A non-200 result destroys the session, clears mLoginThread and
                            // toasts. On success, only a role other than HOST goes on to playback
                            // or chat.
                            if (code != 200) {
                                ParksonApplication.roomSession.destroy();
                                mLoginThread = null;
                                handleProgress(false);
                                Toast.makeText(QJLiveVideoActivity.this, "session验证失败", Toast.LENGTH_LONG).show();
                            } else if (Role.HOST != token.getRole()) {
                                // Outside window mode, playback starts only for live videos. In
                                // window mode the player is already running, so only chat logs in
                                // again.
                                if (!isWindowService) {
                                    handleProgress(false);
                                    if (isLive) {
                                        playVideo();
                                    }
                                } else {
                                    loginChatRoom();
                                }

                            }
                        }
                    });
                }
            });
        }

        public void cancel() {
            if (ParksonApplication.im != null) {
                ParksonApplication.im.logout();
            }
            ParksonApplication.roomSession.destroy();
        }

    }

    /**
     * Scheduled at pushInterval seconds by UPDATE_GOODS_NUMBER, and stopped through
     * autoScrollTimer.
     */
    private class ScrollTask extends TimerTask {
        @Override
        public void run() {
            // This is the carousel cursor check. While position still points inside liveGoodsList,
            // the next item is shown. Once UPDATE_PAGE has moved it past the last index, the list
            // is fetched again. With 3 goods, index 0 is shown on load, the next two ticks show 1
            // and 2, and the third tick sees position 3 and posts GET_DATA_AGAIN. The check runs
            // on the main thread, where the list and position change.
            handler.post(new Runnable() {
                public void run() {
                    if (liveGoodsList == null) {
                        return;
                    }
                    if (position <= liveGoodsList.size() - 1) {
                        handler.obtainMessage(UPDATE_PAGE).sendToTarget();
                    } else {
                        handler.obtainMessage(GET_DATA_AGAIN).sendToTarget();
                    }
                }
            });
        }
    }

}
