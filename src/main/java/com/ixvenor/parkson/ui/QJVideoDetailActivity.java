/*
 * Shows one video's detail screen. It fetches the video record, then either authenticates into a
 * live room and plays the stream into a GL surface, or passes a recorded video's URL to the inline
 * JCVideoPlayer. The live player, room session and IM client are shared objects on
 * ParksonApplication, so attemptLogin tears them down before a LoginThread authenticates again on
 * the UI thread and playVideo binds a fresh surface. A pushed-goods list is fetched at creation; a
 * Timer's ScrollTask posts to the main Handler, where UPDATE_PAGE shows liveGoodsList at the
 * shared position cursor and advances it until GET_DATA_AGAIN reloads the list. The play area
 * switches between a split layout with tabbed fragments and a full-height layout with chat, share,
 * follow and goods overlays, and each switch is announced to other components by broadcast. WeChat
 * sharing loads a thumbnail on a worker thread and finishes in the same Handler.
 */
package com.ixvenor.parkson.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gotye.live.core.GLRoomSession;
import com.gotye.live.core.model.AuthToken;
import com.gotye.live.core.model.Role;
import com.gotye.live.core.model.RoomIdType;
import com.gotye.live.player.GLPlayer;
import com.gotye.live.player.GLRoomPlayer;
import com.gotye.live.player.VideoQuality;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.LiveBean;
import com.ixvenor.parkson.POJO.LiveGoodsBean;
import com.ixvenor.parkson.POJO.VideoDetail;
import com.ixvenor.parkson.POJO.VideoDetailBean;
import com.ixvenor.parkson.POJO.VideoGoods;
import com.ixvenor.parkson.POJO.VideoType;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.cart.CartActivity;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.VcardDetailActivity;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.adapter.type.VideoDetailAdapter;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.fragment.VideoChatFragment;
import com.ixvenor.parkson.fragment.VideoDescFragment;
import com.ixvenor.parkson.fragment.VideoGoodsFragment;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.cart.CartNumInfo;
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
import com.ixvenor.parkson.view.CircalImageView;
import com.ixvenor.parkson.view.GLSurfaceViewContainer;
import com.ixvenor.parkson.view.HorizontalListView;
import com.ixvenor.parkson.view.PopupWindowBuilder;
import com.ixvenor.parkson.view.dialog.CheckPermissionDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the shared player's listener in onResume, so the GLRoomPlayer callbacks
 * below drive this screen's loading overlay, spinner and status text.
 */
public class QJVideoDetailActivity extends BaseActivity implements GLRoomPlayer.Listener{
    private Context context;
    public View vTitle;
    private RelativeLayout mBackRelativeLayout;
    private HorizontalListView mTypeHorizontallistview;
    private VideoDetailAdapter mTypeTabAdapter;
    private List<VideoType> typeInfoList;
    private ImageView mShoppingCartIv;
    private TextView mCartNumTv;
    private TextView mTitleTv;
    public GLSurfaceViewContainer glSurfaceViewContainer;
    private RelativeLayout surfaceViewContainer;
    public View loadingView;
    public ProgressBar progressBar;
    private TextView loadingText;
    private JCVideoPlayer videoController;
    private RelativeLayout mTopLayout;
    private View mTopLine;
    private RelativeLayout fullscreenLayout;
    private Button fullscreenBtn;
    private View listLine;
    private FrameLayout contentBgLayout;
    private RelativeLayout mPlayLayout;
    private LinearLayout mBottomLayout;
    private VideoDescFragment fragmentDesc;
    private VideoGoodsFragment fragmentGoods;
    private VideoChatFragment fragmentChat;
    private LinearLayout userInfoLayout;
    private CircalImageView headPic;
    private ImageView headPicTemp;
    private TextView mUserNameTv;
    private TextView mStoreNameTv;
    private Button shareBtn;
    private FrameLayout shareLayout;
    private TextView mLikeBtn;
    private FrameLayout goodsLayout;
    private RelativeLayout goodsListLayout;
    private ImageView goodPic;
    private TextView mGoodNameTv;
    private TextView mGoodPriceTv;
    private ListView mVideoListview;
    private ImageView clostListBtn;
    private ImageView clostGoodsBtn;
    private CommonAdapter<VideoGoods> videoGoodsAdapter;
    public List<VideoGoods> allList;
    public List<VideoGoods> liveGoodsList;
    private Gson gson = new Gson();
    public boolean isReload;
    /**
     * Paging values sent as strings, in both the signed map and the request params of getData;
     * with these defaults the request asks for page 1 with 10 entries.
     */
    public int pageNumber = 1;
    public int pageSize = 10;
    private String title = "";
    private String videoId = "";
    /**
     * Holds the thread started by attemptLogin; the auth failure path sets it back to null.
     */
    private LoginThread mLoginThread = null;
    /**
     * Set in onPause and not cleared anywhere in this class, so onResume can tell a return to the
     * screen from the first resume and rebuild the recorded player that onPause released.
     */
    private boolean isEnter;
    /**
     * Set from the video type in getData; after auth it decides whether playVideo runs, and
     * handleProgress shows the full-screen button for live videos alone.
     */
    private boolean isLive;
    /**
     * True while the full-height layout is showing. The full-screen button and setFullScreen flip
     * it, and UPDATE_GOODS_NUMBER reads it to decide on the goods card and the set_goods_number
     * broadcast.
     */
    private boolean isPlay;
    /**
     * Tracks the recorded player's own full-screen toggle, separate from isPlay, which tracks the
     * live layout.
     */
    private boolean isFullScreen;
    /**
     * Becomes true once UPDATE_GOODS_NUMBER schedules the auto-scroll timer; GET_DATA_AGAIN resets
     * it so the reloaded list gets a fresh timer.
     */
    private boolean isStart;
    /**
     * Null until getData's response parses; sharing, startService and onResume read its value
     * afterwards, so they depend on that response having arrived.
     */
    public VideoDetailBean videoDetailBean;
    private CartNumInfo mCartNumInfo;
    private LiveBean mBaseModel;
    /**
     * Index into liveGoodsList of the next pushed goods to show. UPDATE_PAGE displays that entry
     * and then increments it, so between ticks it points one past the entry on screen;
     * getPlayGoods and GET_DATA_AGAIN set it back to 0.
     */
    private int position = 0;
    /**
     * Static WeChat API handle, created and registered in ShareWeixin before the SHARE_WEIXIN
     * message that uses it is sent.
     */
    private static IWXAPI api;
    /**
     * What-codes for the Handler below: sharing, goods card refresh, content layout refresh,
     * follow broadcast, goods page step, timer start, list reload, and the switch to full layout
     * that playVideo queues when isWindowService is set.
     */
    public static final int SHARE_WEIXIN = 8;
    public static final int UPDATE_GOODS_NUMBER = 10; 
    public static final int UPDATE_CONTENY_LAYOUT = 11;
    public static final int ATTENTION_MESSAGE = 12;
    public static final int UPDATE_PAGE = 13; 
    public static final int START_TIME = 15;
    public static final int GET_DATA_AGAIN = 16;
    public static final int WINDOW_SERVICE_PLAY = 17;
    /**
     * Both actions are registered in initView; the receiver below reacts to PLAY_GOODS by showing
     * the goods list panel and does nothing for the other action.
     */
    public static final String PLAY_GOODS = "play_goods";
    public static final String WINDOW_PLAY_FULLSCREEN = "window_play_fullscreen";

    /**
     * Drives ScrollTask; created by UPDATE_GOODS_NUMBER or START_TIME, cancelled by GET_DATA_AGAIN
     * and in onDestroy.
     */
    private Timer autoScrollTimer;
    /**
     * Last pushed-goods response; its pushInterval, in seconds, sets both the first delay and the
     * period of the auto-scroll timer.
     */
    private LiveGoodsBean liveGoodsBean;

    /**
     * Static share target set by the popup buttons: true sends to the WeChat timeline with the
     * room name as title, false to a chat session with a fixed title.
     */
    private static boolean isWeiXinFriend = false;
    private PopupWindow window;
    private Thread thread;

    /**
     * Read from the "video_window_service" extra, false when absent; when true, playVideo queues
     * WINDOW_SERVICE_PLAY so the screen switches to the full-height layout as soon as the stream
     * is started.
     */
    private boolean isWindowService = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qj_video_detail);
        // initView must run first because it assigns context and the views that initData's adapter
        // and tab strip use; getPlayGoods comes last because it needs videoId, which initData
        // reads from the intent.
        initView();
        initData();
        getPlayGoods();
    }

    /**
     * Builds the three content fragments once so tab switches reuse the same instances, reads the
     * title, video id and window flag from the intent extras, sets up the tab strip and starts the
     * detail request. A null getExtras() here throws, so callers must start this screen with these
     * extras.
     */
    private void initData() {
        fragmentDesc = new VideoDescFragment();
        fragmentGoods = new VideoGoodsFragment();
        fragmentChat = new VideoChatFragment();
        title = getIntent().getExtras().getString("video_title");
        videoId = getIntent().getExtras().getString("video_id");
        isWindowService = getIntent().getExtras().getBoolean("video_window_service",false);
        typeInfoList = new ArrayList<VideoType>();
        // Tabs are introduction, related goods and interaction area, in that order; the click
        // handler picks the fragment by list position, not by the id set here, and the first tab
        // starts selected.
        VideoType info1 = new VideoType();
        info1.setId("1");
        info1.setDirectoryName("介绍");
        info1.setIsChoose(true);
        typeInfoList.add(info1);  
        VideoType info2 = new VideoType();
        info2.setId("2");
        info2.setDirectoryName("关联商品");
        info2.setIsChoose(false);
        typeInfoList.add(info2);  
        VideoType info3 = new VideoType();
        info3.setId("2");
        info3.setDirectoryName("互动区");
        info3.setIsChoose(false);
        typeInfoList.add(info3);  
        mTypeTabAdapter = new VideoDetailAdapter(context,typeInfoList);
        mTypeHorizontallistview.setAdapter(mTypeTabAdapter);
        // Marks the clicked tab alone as chosen, redraws the strip, then replaces the content area
        // with the matching fragment: position 0 the description, 1 the goods, 2 the chat.
        mTypeHorizontallistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(typeInfoList != null && typeInfoList.size() > 0){
                    for (int i = 0; i < typeInfoList.size(); i++) {
                        if(i == position){
                            typeInfoList.get(i).setIsChoose(true);
                        }else{
                            typeInfoList.get(i).setIsChoose(false);
                        }
                    }
                    mTypeTabAdapter.notifyDataSetChanged();

                    if (position == 0) {
                        // commitAllowingStateLoss lets the switch go through after the activity's
                        // state has been saved instead of throwing; such a switch is then lost if
                        // the activity is recreated from that state.
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.content, fragmentDesc);
                        ft.commitAllowingStateLoss();
                    } else if (position == 1) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.content, fragmentGoods);
                        ft.commitAllowingStateLoss();
                    } else if (position == 2) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.content, fragmentChat);
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        });
        // Runs after the extras are read, because the request URL and params need videoId.
        getData(videoId);
    }

    private void initView() {
        // Assigned before anything else, since the tab adapter, every request, the progress dialog
        // and the popups take this context.
        context = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PLAY_GOODS);
        intentFilter.addAction(WINDOW_PLAY_FULLSCREEN);
        // Registered here and unregistered in onDestroy; the pair must stay balanced, because
        // unregisterReceiver throws for a receiver that was never registered.
        registerReceiver(receiver,intentFilter);
        vTitle = findViewById(R.id.view_title);
        mBackRelativeLayout = (RelativeLayout)findViewById(R.id.back_rl);
        mTypeHorizontallistview = (HorizontalListView)findViewById(R.id.type_horizontallistview);
        mShoppingCartIv = (ImageView)findViewById(R.id.shopping_cart_iv);
        mCartNumTv = (TextView) findViewById(R.id.cart_num_tv);
        mTitleTv = (TextView)findViewById(R.id.title_tv);
        videoController = (JCVideoPlayer) findViewById(R.id.videocontroller1);
        surfaceViewContainer = (RelativeLayout) findViewById(R.id.surfaceViewContainer);
        loadingView = findViewById(R.id.loadingView);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        loadingText = (TextView) findViewById(R.id.loadingText);
        mTopLayout = (RelativeLayout)findViewById(R.id.top_layout);
        mTopLine = findViewById(R.id.line);
        fullscreenLayout = (RelativeLayout) findViewById(R.id.fullscreen_layout);
        fullscreenBtn = (Button) findViewById(R.id.fullscreenBtn);
        listLine = findViewById(R.id.list_line);
        contentBgLayout = (FrameLayout)findViewById(R.id.content);
        mPlayLayout = (RelativeLayout)findViewById(R.id.play_layout);
        mBottomLayout = (LinearLayout)findViewById(R.id.bottom_layout);
        // Bottom area height is two thirds of the inherited height minus 65dp, dividing first in
        // integers: for a height of 1920 and 65dp converting to 195px, (1920 - 195) / 3 * 2 = 575
        // * 2 = 1150.
        ViewHelpUtil.setViewLayoutParams(mBottomLayout, 0 , (height - DensityUtil.dip2px(context, 65)) / 3 * 2);
        shareBtn = (Button) findViewById(R.id.shareBtn);
        mLikeBtn = (TextView) findViewById(R.id.like_btn);
        shareLayout = (FrameLayout) findViewById(R.id.share_layout);
        userInfoLayout = (LinearLayout)findViewById(R.id.user_info_layout);
        headPic= (CircalImageView) findViewById(R.id.personal_avatar_iv);
        headPicTemp= (ImageView) findViewById(R.id.personal);
        mUserNameTv = (TextView)findViewById(R.id.name);
        mStoreNameTv = (TextView)findViewById(R.id.store_name);
        goodsLayout = (FrameLayout) findViewById(R.id.goods_layout);
        // The goods card starts hidden and is shown by the full-height layout; its width is two
        // thirds of the inherited width, e.g. 1080 / 3 * 2 = 720.
        goodsLayout.setVisibility(View.GONE);
        ViewHelpUtil.setViewLayoutParams(goodsLayout, width / 3 * 2, 0);
        goodPic = (ImageView) findViewById(R.id.goods_iv);
        mGoodNameTv = (TextView)findViewById(R.id.goods_name_tv);
        mGoodPriceTv = (TextView)findViewById(R.id.goods_price_tv);
        goodsListLayout = (RelativeLayout)findViewById(R.id.goods_list_layout);
        // The goods list panel spans the full inherited width and the same two-thirds height as
        // the bottom area, so it covers that area when PLAY_GOODS shows it.
        ViewHelpUtil.setViewLayoutParams(goodsListLayout, width, (height - DensityUtil.dip2px(context, 65)) / 3 * 2);
        mVideoListview = (ListView)findViewById(R.id.goods_listview);
        clostListBtn = (ImageView)findViewById(R.id.close_list_btn);
        clostGoodsBtn = (ImageView)findViewById(R.id.close_goods_btn);

        // These clicks all land in onClick below, which dispatches on the view id.
        mBackRelativeLayout.setOnClickListener(this);
        mShoppingCartIv.setOnClickListener(this);
        fullscreenBtn.setOnClickListener(this);
        mLikeBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
        clostListBtn.setOnClickListener(this);
        clostGoodsBtn.setOnClickListener(this);
        // Switches the recorded player between the inherited width by height and a 200dp-high
        // strip, hiding the top bar, its line and the bottom area while enlarged. isFullScreen is
        // flipped at the end, so each branch reads the state from before the click.
        videoController.setOnClickFullScreenLister(new JCVideoPlayer.OnClickFullScreenLister() {
            @Override
            public void onClickFullScreen() {
                if ( !isFullScreen) {
                    if ( mTopLayout.getVisibility() == View.VISIBLE ) {
                        mTopLayout.setVisibility(View.GONE);
                    }
                    if ( mTopLine.getVisibility() == View.VISIBLE ) {
                        mTopLine.setVisibility(View.GONE);
                    }
                    if ( mBottomLayout.getVisibility() == View.VISIBLE ) {
                        mBottomLayout.setVisibility(View.GONE);
                    }
                    ViewHelpUtil.setViewLayoutParams(videoController, width, height);
                } else {
                    if ( mTopLayout.getVisibility() == View.GONE ) {
                        mTopLayout.setVisibility(View.VISIBLE);
                    }
                    if ( mTopLine.getVisibility() == View.GONE ) {
                        mTopLine.setVisibility(View.VISIBLE);
                    }
                    if ( mBottomLayout.getVisibility() == View.GONE ) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                    ViewHelpUtil.setViewLayoutParams(videoController, width, DensityUtil.dip2px(context, 200));
                }
                isFullScreen = !isFullScreen ? true : false;
            }
        });
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        // The cart and like actions both need a logged-in member; otherwise they open
        // LoginActivity with an empty To extra and this class's name as From.
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.shopping_cart_iv:
                if(MemberUtil.isLogined(context)){
                    intent = new Intent(this, CartActivity.class);
                    startActivity(intent);
                }else{
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("To", "");
                    intent.putExtra("From", "QJVideoDetailActivity");
                    startActivity(intent);
                }
                break;
            // Same steps as setFullScreen. isPlay false means the split layout is showing, so this
            // branch enters the full-height layout: content and tabs hidden, play area at full
            // height, chat tab selected.
            case R.id.fullscreenBtn:
                if (!isPlay) {
                    contentBgLayout.setVisibility(View.GONE);
                    mTypeHorizontallistview.setVisibility(View.GONE);
                    listLine.setVisibility(View.GONE);
                    ViewHelpUtil.setViewLayoutParams(mPlayLayout, 0, height);
                    if (glSurfaceViewContainer != null) {
                        // Display mode 1 goes with the full-height layout and 3 with the split
                        // one; after the change the surface is handed to the player again.
                        glSurfaceViewContainer.getSurfaceView().setDisplayMode(1);
                    }
                    if (ParksonApplication.player != null && glSurfaceViewContainer != null) {
                        ParksonApplication.player.setSurfaceView(glSurfaceViewContainer.getSurfaceView());
                    }
                    contentBgLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    // Only the third tab, the chat, is marked chosen, so the strip matches the
                    // fragment put into the content area below.
                    for (int i = 0; i < typeInfoList.size(); i++) {
                        if(i == 2){
                            typeInfoList.get(i).setIsChoose(true);
                        }
                        else{
                            typeInfoList.get(i).setIsChoose(false);
                        }
                    }
                    mTypeTabAdapter.notifyDataSetChanged();
                    FragmentTransaction ft = getSupportFragmentManager()
                            .beginTransaction();
                    ft.replace(R.id.content, fragmentChat);
                    ft.commitAllowingStateLoss();
                    // isPlay flips before the queued message runs, so the UPDATE_GOODS_NUMBER it
                    // triggers sees the full layout, shows the goods card only when liveGoodsList
                    // has entries, and broadcasts set_goods_number.
                    isPlay = !isPlay;
                    shareLayout.setVisibility(View.VISIBLE);
                    userInfoLayout.setVisibility(View.VISIBLE);
                    goodsLayout.setVisibility(View.VISIBLE);
                    handler.obtainMessage(UPDATE_CONTENY_LAYOUT).sendToTarget();
                } else {
                    // Back to the split layout: the tab strip returns, the play area shrinks to a
                    // third of the height (1920 gives 640), overlays and the goods list are
                    // hidden, and set_goods_hide is broadcast.
                    mTypeHorizontallistview.setVisibility(View.VISIBLE);
                    listLine.setVisibility(View.VISIBLE);
                    ViewHelpUtil.setViewLayoutParams(mPlayLayout, 0, height / 3);
                    if (glSurfaceViewContainer != null) {
                        glSurfaceViewContainer.getSurfaceView().setDisplayMode(3);
                    }
                    contentBgLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_eeeeee));
                    isPlay = isPlay ? false :true;
                    shareLayout.setVisibility(View.GONE);
                    userInfoLayout.setVisibility(View.GONE);
                    goodsLayout.setVisibility(View.GONE);

                    if( goodsListLayout.getVisibility() == View.VISIBLE){
                        goodsListLayout.setVisibility(View.GONE);
                    }
                    Intent mIntent = new Intent();
                    mIntent.setAction("set_goods_hide"); 
                    sendBroadcast(mIntent);
                }
                break;
            case R.id.shareBtn:
                // vTitle is made visible as the popup's anchor; the popup's outside and cancel
                // handlers hide it again.
                vTitle.setVisibility(View.VISIBLE);
                showpopupwindow();
                break;
            case R.id.like_btn:
                if(MemberUtil.isLogined(context)){
                    goToAttention();
                }else{
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("To", "");
                    intent.putExtra("From", "QJVideoDetailActivity");
                    startActivity(intent);
                }
                break;
            case R.id.goods_layout:
                // position already points past the goods currently shown
                Intent intent2 = new Intent(context, GoodsDetailActivity.class);
                // For example, the first UPDATE_PAGE shows entry 0 and moves position to 1, so a
                // click here opens entry 0; Math.max keeps the index at 0 while position is still
                // 0.
                intent2.putExtra("Id", Integer.parseInt(liveGoodsList.get(Math.max(position - 1, 0)).getId()));
                context.startActivity(intent2);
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
                break;
            default:
                break;
        }
    }
    
    /**
     * Requests the video record. The sign is computed from a separate map holding the same four
     * key/value pairs that are sent as params, then added as a fifth param.
     */
    private void getData(String videoId) {
        if(HttpUtil.haveInternet(context)){
            Map<String, Object> signMap = new HashMap<String, Object>();
            signMap.put("id", videoId);
            signMap.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            signMap.put("pageNumber", String.valueOf(pageNumber));
            signMap.put("pageSize", String.valueOf(pageSize));
            RequestParams params = new RequestParams();
            params.put("id",videoId);
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("pageNumber", String.valueOf(pageNumber));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("sign", SignatureUtil.getSign(signMap));
            // The token header is added to the shared client rather than to this request alone, so
            // later requests made through ParksonApplication.client carry it too.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            // The video id goes into the URL path as well as into the id parameter.
            String mUrl = "https://www.shop.example//app/live_video/liveVideoDetail/"+videoId+".jhtml";
          
            ParksonApplication.client.get(context,mUrl, params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                    	// Dismissed first so the dialog closes on every branch, including an empty
                    	// body and any exception below.
                    	ProgressDialogUtil.dismissProgressDialog();
                    	if(!content.isEmpty()){
                    	    videoDetailBean = GsonUtil.changeGsonToBean(content, VideoDetailBean.class);
                    	    if (videoDetailBean.getStatus() == 0) {
                                // On status 0 a new VideoDescFragment, separate from fragmentDesc,
                                // is added to the content area; status 1 toasts the server's
                                // message and status 2 the http_token string.
                                FragmentTransaction t = getSupportFragmentManager().beginTransaction(); 
                                t.add(R.id.content, new VideoDescFragment());
                                t.commitAllowingStateLoss();
                                mTitleTv.setText(videoDetailBean.getValue().getRoomName());
                                // Live: the GL container and loading overlay are shown, the inline
                                // player is hidden, and the full-screen button stays hidden until
                                // handleProgress(false) runs after auth.
                                if(videoDetailBean.getValue().getVideoType().equals("live")) {
                                    surfaceViewContainer.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.VISIBLE);
                                    videoController.setVisibility(View.GONE);
                                    fullscreenLayout.setVisibility(View.GONE);
                                    isLive = true;
                                    
                                    attemptLogin(videoDetailBean.getValue().getRoomId(), videoDetailBean.getValue().getPassword(),videoDetailBean.getValue().getNickname());
                                } else if(videoDetailBean.getValue().getVideoType().equals("recorded")) {
                                    surfaceViewContainer.setVisibility(View.GONE);
                                    loadingView.setVisibility(View.GONE);
                                    videoController.setVisibility(View.VISIBLE);
                                    fullscreenLayout.setVisibility(View.GONE);
                                    isLive = false;
                                    attemptLogin(videoDetailBean.getValue().getRoomId(), videoDetailBean.getValue().getPassword(),videoDetailBean.getValue().getNickname());
                                    videoController.setUp(videoDetailBean.getValue().getVideoUrl(),"","");
                                    videoController.setFullScreen(true);
                                    videoController.setBackClick();
                                }
                            } else if (videoDetailBean.getStatus() == 1) {
                                LogUtil.showTost(videoDetailBean.getMessage());
                            } else if (videoDetailBean.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                    	}
                    } catch (Exception e) {
                    	// Any exception during parsing or view setup, such as a null value object
                    	// or an unknown video type string compared with equals, ends in the
                    	// generic error toast.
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
        }else{
            LogUtil.showTost(R.string.http_no_net);
        }
    }
    
    /**
     * Refreshes the cart badge. The generic value is turned into CartNumInfo by serializing it
     * back to JSON and parsing that text. A quantity above 0 shows the number, e.g. 3 shows "3"; 0
     * or less hides the badge. A body that fails to parse or parses to null is dropped silently,
     * after the dialog is dismissed.
     */
    private void getCartNum(){
        if(HttpUtil.haveInternet(context)){
            Map<String, Object> signMap = new HashMap<String, Object>();
            signMap.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sign", SignatureUtil.getSign(signMap));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.shop.example/app/member/cart/quantity.jhtml",params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    ProgressDialogUtil.dismissProgressDialog();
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
                        String valueString = gson.toJson(mBaseModel.getValue());
                        mCartNumInfo = gson.fromJson(valueString , CartNumInfo.class);
                        if(mCartNumInfo != null){
                            if(mCartNumInfo.getQuantity() > 0){
                                mCartNumTv.setVisibility(View.VISIBLE);
                                mCartNumTv.setText(String.valueOf(mCartNumInfo.getQuantity()));
                            }else{
                                mCartNumTv.setVisibility(View.GONE);
                            }
                        }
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
        }else{
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * The IM client, player and room session are shared through ParksonApplication, so any
     * previous session is logged out, stopped and destroyed before a new LoginThread
     * authenticates. player and roomSession are used without null checks and must already exist on
     * the application.
     */
    private void attemptLogin(final String roomId, final String password, final String nickaname) {
        if (ParksonApplication.im != null) {
            ParksonApplication.im.logout();
        }
        ParksonApplication.player.stop();
        ParksonApplication.roomSession.destroy();
        // Shows the loading overlay and hides the full-screen button until the auth callback calls
        // handleProgress(false).
        handleProgress(true);
        mLoginThread = new LoginThread(roomId, password, nickaname, RoomIdType.GOTYE);
        mLoginThread.start();
    }

    @Override
    public void onLiveStateChanged(GLRoomPlayer glRoomPlayer, GLRoomPlayer.LiveState liveState) {
        // STOPPED hides the overlay and its spinner; any other state shows the overlay with blank
        // text.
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
        // A disconnection shows the network error text with the spinner hidden; reconnecting shows
        // the connecting text and leaves the spinner as it was.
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
        // Once connected, the overlay is hidden and its text cleared.
        loadingView.setVisibility(View.GONE);
        loadingText.setText("");
    }

    @Override
    public void onPlayerError(GLPlayer glPlayer, int error) {
        // Two error codes get their own texts, live not started and network disconnected; for any
        // other code the overlay and text are made visible with whatever text they held before.
        loadingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        switch (error) {
            case -104:
                loadingText.setText("直播未开始");
                break;
            case -102:
                loadingText.setText("网络断开");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStatusUpdate(GLPlayer glPlayer) {

    }


    /**
     * true, while auth runs: overlay shown and full-screen button hidden. false, after auth
     * succeeds or fails: overlay left visible with spinner and text hidden, and the full-screen
     * button shown for live videos alone.
     */
    private void handleProgress(boolean b) {
        if (b) {
            loadingView.setVisibility(View.VISIBLE);
            fullscreenLayout.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            if (isLive) {
                fullscreenLayout.setVisibility(View.VISIBLE);
            } else {
                fullscreenLayout.setVisibility(View.GONE);
            }
            
        }
    }


    /**
     * run() does no session work on its own thread; it posts everything through runOnUiThread, so
     * the session setters and auth are called on the UI thread.
     */
    private class LoginThread extends Thread {
        String roomId;
        RoomIdType type;
        String password;
        String nickaname;

        public LoginThread(String roomId, String password, String nickaname, RoomIdType type) {
            this.roomId = roomId;
            this.password = password;
            this.nickaname = nickaname;
            this.type = type;

        }

        @Override
        public void run() {
            super.run();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   
                    // The room id, password, nickname and id type are set on the shared session
                    // before auth is called on it.
                    ParksonApplication.roomSession.setRoomId(roomId);
                    ParksonApplication.roomSession.setPwd(password);
                    ParksonApplication.roomSession.setNickName(nickaname);
                    ParksonApplication.roomSession.setRoomIdType(type);

                    ParksonApplication.roomSession.auth(new GLRoomSession.Callback<AuthToken>() {
                        @Override
                        public void onFinish(int errcode, AuthToken authToken) {
                            // Any code other than HTTP 200 counts as failure: the session is
                            // destroyed, the thread reference cleared, the overlay reset and a
                            // session-verification toast shown.
                            if (errcode != HttpURLConnection.HTTP_OK) {
                                ParksonApplication.roomSession.destroy();
                                mLoginThread = null;
                                handleProgress(false);
                                Toast.makeText(QJVideoDetailActivity.this, "session验证失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Playback continues only for a non-host role; with the HOST role
                            // neither branch runs, so the loading state set by attemptLogin stays
                            // as it is.
                            if (Role.HOST != authToken.getRole()) {
                                handleProgress(false);    
                                if (isLive) {
                                    playVideo(); 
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

    private void playVideo() {      
        // Creates a new GL container on each call, starting in display mode 3 to match the split
        // layout, binds it to the shared player, adds it under surfaceViewContainer and starts
        // playback.
        glSurfaceViewContainer = new GLSurfaceViewContainer(this);
        glSurfaceViewContainer.getSurfaceView().setDisplayMode(3);
        ParksonApplication.player.setSurfaceView(glSurfaceViewContainer.getSurfaceView());
        ParksonApplication.player.setVideoQualityCallback(new GLRoomPlayer.VideoQualityCallback() {

            @Override
            public void onGetVideoQualities(List<VideoQuality> videoQualities) {

            }
        });
        surfaceViewContainer.addView(glSurfaceViewContainer);
        ParksonApplication.player.play();
        // WINDOW_SERVICE_PLAY is queued after play(), so the layout switch runs once this call has
        // returned to the looper.
        if (isWindowService) {
            handler.obtainMessage(WINDOW_SERVICE_PLAY).sendToTarget();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setListener and onResume pair with player.onStop in onPause; the loading overlay is then
        // hidden on every resume until a player callback shows it.
        ParksonApplication.player.setListener(this);
        ParksonApplication.player.onResume();
        loadingView.setVisibility(View.GONE);
        // After a return to the screen a recorded video is set up again on the inline player,
        // since onPause released all JCVideoPlayer instances; the checks skip this until getData
        // has stored a detail with a type.
        if (isEnter && videoDetailBean != null && !HelpUtil.isEmpty(videoDetailBean.getValue().getVideoType()) && videoDetailBean.getValue().getVideoType().equals("recorded")) {
            surfaceViewContainer.setVisibility(View.GONE);
            videoController.setVisibility(View.VISIBLE);
            isLive = false;
            videoController.setUp(videoDetailBean.getValue().getVideoUrl(),"","");
            videoController.setBackClick();
        }
        // The cart count needs a logged-in member; the follow info is fetched either way, with an
        // empty userId for guests.
        if(MemberUtil.isLogined(context)){
            getCartNum();
        }
        getLiveInfo();
    }
    
    /**
     * Fetches the follow state and presenter info for this video, with a sign over the same two
     * pairs sent as params.
     */
    private void getLiveInfo() {
        if(HttpUtil.haveInternet(context)){
            Map<String, Object> signMap = new HashMap<String, Object>();
            signMap.put("userId", MemberUtil.isLogined(context) ? MemberUtil.getMemberInfo(context).getUserId() : "");
            signMap.put("liveVideoId", videoId);
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.isLogined(context) ? MemberUtil.getMemberInfo(context).getUserId() : "");
            params.put("liveVideoId", videoId);        
            params.put("sign", SignatureUtil.getSign(signMap));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context,"https://www.shop.example//app/live_video/checkAttention.jhtml", params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    ProgressDialogUtil.dismissProgressDialog();
                    try {
                        // The response is kept in mBaseModel because ATTENTION_MESSAGE later reads
                        // its nickname and store name. The like button is shown when
                        // getAttention() is true and hidden otherwise; the store name row hides
                        // when empty and the avatar loads only for a non-empty path. Exceptions
                        // here are swallowed without a toast.
                        mBaseModel = GsonUtil.changeGsonToBean(content, LiveBean.class);
                        if (mBaseModel.getStatus() == 0) {
                            if (mBaseModel.getValue().getAttention()) {
                                mLikeBtn.setVisibility(View.VISIBLE);
                            } else {
                                mLikeBtn.setVisibility(View.GONE);
                            }
                            mUserNameTv.setText(mBaseModel.getValue().getUserName());
                            if(!HelpUtil.isEmpty(mBaseModel.getValue().getStoreName())) {
                                mStoreNameTv.setText(mBaseModel.getValue().getStoreName());
                                mStoreNameTv.setVisibility(View.VISIBLE);
                            }else {
                                mStoreNameTv.setVisibility(View.GONE);
                            }
                            if (!HelpUtil.isEmpty(mBaseModel.getValue().getMemberHeadPic())) {
                                ParksonApplication.imageLoader.displayImage(mBaseModel.getValue().getMemberHeadPic(), headPic, ParksonApplication.options);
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
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        }else{
            LogUtil.showTost(R.string.http_no_net);
        }
    }
    
    /**
     * Posts the follow request for this video. Status 0 toasts success, hides the like button and
     * queues ATTENTION_MESSAGE, which reads mBaseModel and so depends on an earlier getLiveInfo
     * response; statuses 1 and 2 toast, parse errors are swallowed.
     */
    private void goToAttention() {
        if(HttpUtil.haveInternet(context)){
            Map<String, Object> signMap = new HashMap<String, Object>();
            signMap.put("userId", MemberUtil.isLogined(context) ? MemberUtil.getMemberInfo(context).getUserId() : "");
            signMap.put("liveVideoId", videoId);
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.isLogined(context) ? MemberUtil.getMemberInfo(context).getUserId() : "");
            params.put("liveVideoId", videoId);        
            params.put("sign", SignatureUtil.getSign(signMap));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context,"https://www.shop.example//app/live_video/concern.jhtml", params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    ProgressDialogUtil.dismissProgressDialog();
                    try {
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
        }else{
            LogUtil.showTost(R.string.http_no_net);
        }
    }
    
    /**
     * Fetches the goods pushed with this video. No progress dialog is opened here. A non-empty
     * list replaces liveGoodsList, gets a new adapter for the goods list panel and is shown from
     * entry 0.
     */
    private void getPlayGoods() {
        if(HttpUtil.haveInternet(context)){
            Map<String, Object> signMap = new HashMap<String, Object>();
            signMap.put("liveVideoId", videoId);
            RequestParams params = new RequestParams();
            params.put("liveVideoId", videoId);        
            params.put("sign", SignatureUtil.getSign(signMap));
            ParksonApplication.client.get(context,"https://www.shop.example//app/live_video/getPusGoods.jhtml", params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        liveGoodsBean = GsonUtil.changeGsonToBean(content, LiveGoodsBean.class);
                        if (liveGoodsBean.getStatus() == 0) {     
                            if (liveGoodsBean.getValue().getGoodsList() != null && liveGoodsBean.getValue().getGoodsList().size() > 0) {
                                // The previous list object is emptied before the field points at
                                // the new one, and position restarts at 0 with a fresh adapter
                                // built on the new list.
                                if(liveGoodsList != null && liveGoodsList.size() > 0){
                                    liveGoodsList.clear();
                                }
                                liveGoodsList = liveGoodsBean.getValue().getGoodsList();
                                position = 0;
                                videoGoodsAdapter = new CommonAdapter<VideoGoods>(context,liveGoodsList,R.layout.item_video_goods){
                                    @Override
                                    public void convert(ViewHolder helper,final VideoGoods item,int position) {
                                        // The price prefers the promotion price when it is
                                        // non-empty, formatted by convert2dot after a ¥ sign; the
                                        // goods image shows when a path exists, the placeholder
                                        // view otherwise.
                                        helper.setText(R.id.goods_name_tv, item.getName());
                                        if (!HelpUtil.isEmpty(item.getPromotionPrice())) {
                                            helper.setText(R.id.goods_price_tv, "¥"+HelpUtil.convert2dot(item.getPromotionPrice()));    
                                        } else {
                                            helper.setText(R.id.goods_price_tv, "¥"+HelpUtil.convert2dot(item.getPrice()));
                                        }
                                        
                                        if(!HelpUtil.isEmpty(item.getPath())) {
                                            helper.getView(R.id.order_goods_iv).setVisibility(View.VISIBLE);
                                            helper.getView(R.id.order_goods_iv2).setVisibility(View.GONE);
                                            ParksonApplication.imageLoader.displayImage(item.getPath(), (ImageView) helper.getView(R.id.order_goods_iv), ParksonApplication.options);
                                        }else {
                                            helper.getView(R.id.order_goods_iv).setVisibility(View.GONE);
                                            helper.getView(R.id.order_goods_iv2).setVisibility(View.VISIBLE);
                                        }

                                        // The look-detail button and the whole row open the same
                                        // screen: VcardDetailActivity for VIP cards,
                                        // GoodsDetailActivity otherwise, with the id parsed to int
                                        // as the Id extra.
                                        helper.getView(R.id.look_detail).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent;
                                                if(item.isVipCard()){
                                                    intent = new Intent(context, VcardDetailActivity.class);
                                                    intent.putExtra("Id",Integer.parseInt(item.getId()));
                                                }else{
                                                    intent = new Intent(context, GoodsDetailActivity.class);
                                                    intent.putExtra("Id",Integer.parseInt(item.getId()));
                                                }
                                                context.startActivity(intent);
                                            }
                                        });
                                        
                                        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent;
                                                if(item.isVipCard()){
                                                    intent = new Intent(context, VcardDetailActivity.class);
                                                    intent.putExtra("Id",Integer.parseInt(item.getId()));
                                                }else{
                                                    intent = new Intent(context, GoodsDetailActivity.class);
                                                    intent.putExtra("Id",Integer.parseInt(item.getId()));
                                                }
                                                context.startActivity(intent);
                                            }
                                        });
                                    }
                                };
                                mVideoListview.setAdapter(videoGoodsAdapter);
                                // Messages run in the order sent: UPDATE_PAGE shows entry 0 and
                                // moves position to 1, then UPDATE_GOODS_NUMBER refreshes the card
                                // and starts the timer if none runs.
                                handler.obtainMessage(UPDATE_PAGE).sendToTarget();
                                handler.obtainMessage(UPDATE_GOODS_NUMBER).sendToTarget();
                            } else {
                                if (timer != null) {
                                    timer.cancel();
                                }
                            }
                            
                        } else if (liveGoodsBean.getStatus() == 1) {
                            LogUtil.showTost(liveGoodsBean.getMessage());
                        } else if (liveGoodsBean.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
                        }
                    } catch (Exception e) {
                        LogUtil.showTost(R.string.http_error);
                    }

                }
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        }else{
            LogUtil.showTost(R.string.http_no_net);
        }
    }
    
    
    private CountDownTimer timer;

    // Shows the next pushed goods, or reloads the list once all were shown
    private class ScrollTask extends TimerTask {
        /**
         * Runs on the Timer's own thread, so it only posts to the handler; the list and views are
         * read on the main thread. With 3 goods after getPlayGoods (position 1): tick 1 shows
         * entry 1, tick 2 entry 2, tick 3 finds 3 > 2 and asks for a reload.
         */
        public void run() {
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


    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so all messages below run there; timers, worker threads and network callbacks route their UI
     * changes through it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SHARE_WEIXIN: {
                // The bitmap comes in the bundle built by sendReq and is null when there was no
                // image URL or the load returned null; the link and titles read videoDetailBean,
                // so getData must have succeeded.
                Bitmap bmp = null;
                Bundle bundle = new Bundle();
                if (msg.getData() != null) {
                    bundle = msg.getData();
                    bmp = (Bitmap)bundle.getParcelable("bitmap");
                }
                String url = "https://www.shop.example/mobile/live_video/liveVideoDetail/"+videoDetailBean.getValue().getId()+".jhtml";
                WXWebpageObject webpage = new WXWebpageObject();
                if(!HelpUtil.isEmpty(url)){
                    webpage.webpageUrl = url;
                }
                WXMediaMessage msg3 = new WXMediaMessage(webpage);
                if(isWeiXinFriend){
                    msg3.title = videoDetailBean.getValue().getRoomName();
                } else {
                    msg3.title = "优选商城";
                }
                msg3.description = videoDetailBean.getValue().getRoomName();
                if(bmp != null){
                    // The thumbnail is scaled to 120x120 px, whatever the source size. The source
                    // bitmap is recycled right after scaling, unless it is 120x120 and so is the
                    // thumbnail itself.
                    int WX_THUMB_SIZE = 120;
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
                    if (thumbBmp != bmp) {
                        bmp.recycle();
                    }
                    msg3.thumbData = WXShareUtil.bmpToByteArray(thumbBmp, true);
                }
                // The current time in milliseconds tags the request as its transaction, and
                // isWeiXinFriend picks timeline or chat session as the scene.
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg3;
                if(isWeiXinFriend){
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                api.sendReq(req);
                break;
            }
            case UPDATE_GOODS_NUMBER:
                // The goods card is adjusted only in the full-height layout; in the split layout
                // it stays hidden.
                if (isPlay == true) {
                    if (liveGoodsList != null && liveGoodsList.size() > 0) {
                        goodsLayout.setVisibility(View.VISIBLE);
                    } else {
                        goodsLayout.setVisibility(View.GONE);
                    }
                }
                // The auto-scroll timer is created only while none runs, guarded by isStart. Later
                // UPDATE_GOODS_NUMBER messages, from reloads or layout changes, must not stack
                // extra timers. pushInterval is in seconds: a value of 5 gives a 5000 ms first
                // delay and a 5000 ms period.
                if (!isStart && liveGoodsBean != null && liveGoodsBean.getValue() != null) {
                    // Both arguments are pushInterval seconds times 1000, so the first tick comes
                    // one full interval after the first goods was shown.
                    autoScrollTimer = new Timer();
                    autoScrollTimer.schedule(new ScrollTask(), (liveGoodsBean.getValue().getPushInterval()) * 1000, (liveGoodsBean.getValue().getPushInterval()) * 1000);
                    isStart = true;
                }
                // set_goods_number is broadcast only from the full-height layout.
                if (isPlay == true) {
                    Intent mIntent = new Intent();
                    mIntent.setAction("set_goods_number"); 
                    sendBroadcast(mIntent);
                }
                break;
            case UPDATE_CONTENY_LAYOUT:
                // Shows the content area that the full-layout switch hid, then runs the goods
                // refresh.
                contentBgLayout.setVisibility(View.VISIBLE);
                handler.obtainMessage(UPDATE_GOODS_NUMBER).sendToTarget();
                break;
            case ATTENTION_MESSAGE:
                // Broadcasts attention_message with the presenter's nickname and store name from
                // the getLiveInfo response.
                Intent intent = new Intent();
                intent.putExtra("name", mBaseModel.getValue().getNickName());
                intent.putExtra("storeName", mBaseModel.getValue().getStoreName());
                intent.setAction("attention_message"); 
                sendBroadcast(intent);
                break;
            case UPDATE_PAGE:
                // Shows the entry at position, then increments it. position must be below
                // liveGoodsList.size(); ScrollTask checks this, and getPlayGoods sends this
                // message just after resetting position to 0 for a non-empty list.
                if (!HelpUtil.isEmpty(liveGoodsList.get(position).getPath())) {
                    ParksonApplication.imageLoader.displayImage(liveGoodsList.get(position).getPath(), goodPic, ParksonApplication.options); 
                }
                mGoodNameTv.setText(liveGoodsList.get(position).getName());
                if(!HelpUtil.isEmpty(liveGoodsList.get(position).getPromotionPrice())){
                    mGoodPriceTv.setText("¥"+HelpUtil.convert2dot(liveGoodsList.get(position).getPromotionPrice()));
                } else {
                    mGoodPriceTv.setText("¥"+HelpUtil.convert2dot(liveGoodsList.get(position).getPrice()));
                }
                position++;
                break;
            case START_TIME:
                // Schedules a new ScrollTask timer from the current liveGoodsBean without looking
                // at or setting isStart.
                autoScrollTimer = new Timer();
                autoScrollTimer.schedule(new ScrollTask(), (liveGoodsBean.getValue().getPushInterval()) * 1000, (liveGoodsBean.getValue().getPushInterval()) * 1000);
                break;
            case GET_DATA_AGAIN:
                // Resetting the cursor and isStart and cancelling the running timer before
                // refetching lets the refetch's UPDATE_GOODS_NUMBER schedule one new timer for the
                // new list.
                position = 0;
                isStart = false;
                if (autoScrollTimer != null) {
                    autoScrollTimer.cancel();
                }
                getPlayGoods();
                break;
            case WINDOW_SERVICE_PLAY:
                // isPlay is forced to false so setFullScreen takes its full-height branch whatever
                // layout was showing.
                isPlay = false;
                setFullScreen();
                break;
            default:
                break;
            }
        }
    };

    private void showpopupwindow() {
        // Builds the share popup under vTitle. The outside area and cancel both dismiss it and
        // hide vTitle; the two WeChat buttons set isWeiXinFriend and start ShareWeixin, true for
        // the timeline, false for a chat session.
        window = new PopupWindowBuilder(context)
        .setContentView(R.layout.popupwindow_fenxiang)
        .setLayoutNone(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                vTitle.setVisibility(View.GONE);
            }
        }).setWexinpengyou(new View.OnClickListener() {
            public void onClick(View v) {
                isWeiXinFriend = true;
                ShareWeixin();
            }
        })
        .setSina(new View.OnClickListener() {
            public void onClick(View v) {
            }
        })
        .setHaoyou(new View.OnClickListener() {
            public void onClick(View v) {
                isWeiXinFriend = false;
                ShareWeixin();           
            }
        })
        .setButtonCancel(new View.OnClickListener() {
            public void onClick(View v) {
                window.dismiss();
                vTitle.setVisibility(View.GONE);
            }
        })
        .create();
        window.showAsDropDown(vTitle);
    }

    private void ShareWeixin() {
        String APP_ID = "YOUR_WECHAT_APP_ID";
        // A new API handle is created on each share. Without an installed WeChat client, or when
        // registration fails, a toast is shown and nothing is sent; otherwise the presenter's head
        // picture URL, or an empty string, goes to sendReq.
        api = WXAPIFactory.createWXAPI(context, APP_ID,false);
        boolean isInstall = api.isWXAppInstalled();
        if (isInstall) {
            if (api.registerApp(APP_ID)) {
                String headPic = "";
                VideoDetail atop = videoDetailBean.getValue();
                if(!HelpUtil.isEmpty(atop.getHeadPic())){
                    headPic = atop.getHeadPic();
                }
                sendReq(SHARE_WEIXIN, headPic);
            } else {
                LogUtil.showTost("注册失败！");
            }
        } else {
            LogUtil.showTost("请先安装微信客户端！");
        }
    }

    public void sendReq(final int SHARE_WEIXIN_NUM, final String imageUrl) {
        // Runs BitmapUtil.returnBitMap on a worker thread and hands the result to the handler in a
        // Bundle under "bitmap". An empty URL sends an empty bundle, so the handler's bitmap stays
        // null and the share goes out without a thumbnail.
        thread = new Thread(new Runnable() {
            public void run() {
                if(!HelpUtil.isEmpty(imageUrl)){
                    Bitmap bmp = BitmapUtil.returnBitMap(imageUrl);
                    Bundle bundle = new Bundle();
                    Message msg = new Message();
                    bundle.putParcelable("bitmap", bmp);
                    msg.what = SHARE_WEIXIN_NUM;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }else{
                    Bundle bundle = new Bundle();
                    Message msg = new Message();
                    msg.what = SHARE_WEIXIN_NUM;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // isEnter marks that the screen has been left at least once; every JCVideoPlayer is
        // released and the live player stopped, and onResume restores both.
        isEnter = true;
        JCVideoPlayer.releaseAllVideos();
        ParksonApplication.player.onStop();
    }
    
    @Override
    protected void onStop() {
        super.onStop();       
    }
    
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from initView and cancels the auto-scroll timer, whose thread
        // would otherwise keep posting goods updates after the activity is gone.
        unregisterReceiver(receiver);
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();   
        }
        if (playTimer != null) {
            playTimer.cancel();
        }
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Only PLAY_GOODS has an effect: the goods list panel is shown; other actions are
            // ignored.
            if (intent.getAction().equals(PLAY_GOODS)) {
                goodsListLayout.setVisibility(View.VISIBLE);
            } 
        }
    };

    public boolean checkWindowPermission() {
        // Returns true when the overlay permission is already granted. Otherwise it shows a
        // non-cancelable dialog and returns false at once without waiting; confirming opens the
        // system settings screen and cancelling just closes the dialog.
        boolean isOpenWindow = false;
        if(!PermissionCheckUntil.checkSystemAlterWindow(context)){
            final CheckPermissionDialog confirmDialog = new CheckPermissionDialog(context, "");
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setCancelable(false);
            confirmDialog.show();
            confirmDialog.setClicklistener(new CheckPermissionDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    confirmDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction("android.settings.SETTINGS");
                    startActivity(intent);
                }
                @Override
                public void doCancel() {
                    confirmDialog.dismiss();
                }
            });
        }else{
            isOpenWindow = true;
        }
        return isOpenWindow;
    }

    public void startService() {
        // Copies the room id, password and nickname into Global and into the intent extras, starts
        // FloatWindowService with them and the video id, then finishes this screen;
        // videoDetailBean must already be loaded.
        Global.roomId = videoDetailBean.getValue().getRoomId();
        Global.password = videoDetailBean.getValue().getPassword();
        Global.nickaname = videoDetailBean.getValue().getNickname();
        Intent intentShowFloat=new Intent(context,FloatWindowService.class);
        intentShowFloat.putExtra("roomId",videoDetailBean.getValue().getRoomId());
        intentShowFloat.putExtra("password",videoDetailBean.getValue().getPassword());
        intentShowFloat.putExtra("nickaname",videoDetailBean.getValue().getNickname());
        intentShowFloat.putExtra("videoId",videoId);
        startService(intentShowFloat);
        finish();
    }

    private void setFullScreen(){
        // Same steps as the full-screen button in onClick, reached through WINDOW_SERVICE_PLAY; a
        // change to one layout path should be made to the other too.
        if (!isPlay) {
            contentBgLayout.setVisibility(View.GONE);
            mTypeHorizontallistview.setVisibility(View.GONE);
            listLine.setVisibility(View.GONE);
            // The play area takes the full inherited height, and the surface moves to display mode
            // 1 before it is handed to the player again.
            ViewHelpUtil.setViewLayoutParams(mPlayLayout, 0, height);
            if (glSurfaceViewContainer != null) {
                glSurfaceViewContainer.getSurfaceView().setDisplayMode(1);
            }
            if (ParksonApplication.player != null && glSurfaceViewContainer != null) {
                ParksonApplication.player.setSurfaceView(glSurfaceViewContainer.getSurfaceView());
            }
            contentBgLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            for (int i = 0; i < typeInfoList.size(); i++) {
                if(i == 2){
                    typeInfoList.get(i).setIsChoose(true);
                }
                else{
                    typeInfoList.get(i).setIsChoose(false);
                }
            }
            mTypeTabAdapter.notifyDataSetChanged();
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.replace(R.id.content, fragmentChat);
            ft.commitAllowingStateLoss();
            isPlay = !isPlay;
            shareLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.VISIBLE);
            goodsLayout.setVisibility(View.VISIBLE);
            // isPlay has already flipped to true, so the queued UPDATE_CONTENY_LAYOUT brings the
            // content area back and lets UPDATE_GOODS_NUMBER show the goods card.
            handler.obtainMessage(UPDATE_CONTENY_LAYOUT).sendToTarget();
        } else {
            mTypeHorizontallistview.setVisibility(View.VISIBLE);
            listLine.setVisibility(View.VISIBLE);
            // The split layout gives the play area a third of the inherited height, e.g. 1920 / 3
            // = 640, and switches the surface back to display mode 3.
            ViewHelpUtil.setViewLayoutParams(mPlayLayout, 0, height / 3);
            if (glSurfaceViewContainer != null) {
                glSurfaceViewContainer.getSurfaceView().setDisplayMode(3);
            }
            contentBgLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_eeeeee));
            isPlay = isPlay ? false :true;
            shareLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.GONE);
            goodsLayout.setVisibility(View.GONE);

            if( goodsListLayout.getVisibility() == View.VISIBLE){
                goodsListLayout.setVisibility(View.GONE);
            }
            Intent mIntent = new Intent();
            mIntent.setAction("set_goods_hide"); 
            sendBroadcast(mIntent);
        }
    }

    CountDownTimer playTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
        }
    };

    public void turnToFragment(Class<? extends Fragment> from,
            Class<? extends Fragment> to, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String fromTag = from.getSimpleName();
        String toTag = to.getSimpleName();

        Fragment fromFragment = fragmentManager.findFragmentByTag(fromTag);
        Fragment toFragment = fragmentManager.findFragmentByTag(toTag);

        // A missing target is built through its public no-argument constructor with bundle as its
        // arguments.
        if (toFragment == null) {
            try {
                toFragment = to.newInstance();
                toFragment.setArguments(bundle);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // A non-empty bundle is merged into the target's arguments, which for a reused fragment
        // updates what it was given before.
        if (bundle != null && !bundle.isEmpty()) {
            toFragment.getArguments().putAll(bundle);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first time, the target is added under its tag; afterwards it is shown again, and
        // from is hidden in both cases, so both fragments keep their state instead of being
        // replaced.
        if (!toFragment.isAdded()) {
            transaction.hide(fromFragment)
            .add(R.id.content, toFragment, toTag);

        } else {
            transaction.hide(fromFragment).show(
                    toFragment);
        }
        transaction.commitAllowingStateLoss();
    }
    
    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;
    RelativeLayout mFloatLayout;

    private void createFloatView(){
        mFloatLayout =  (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.activity_qj_video_detail, null);
        surfaceViewContainer =  (RelativeLayout) mFloatLayout.findViewById(R.id.surfaceViewContainer);
        loadingView = mFloatLayout.findViewById(R.id.loadingView);
        progressBar = (ProgressBar) mFloatLayout.findViewById(R.id.loading);
        loadingText = (TextView) mFloatLayout.findViewById(R.id.loadingText);
        surfaceViewContainer.setVisibility(View.VISIBLE);
        playVideo();
        Button button = new Button(getApplicationContext());
        button.setText("悬浮窗");
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |    
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        wmParams.width = width/2;
        wmParams.height = height/2;

        // Drag the floating window with the finger
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            int lastX, lastY;

            int paramX, paramY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    paramX = wmParams.x;
                    paramY = wmParams.y;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    wmParams.x = paramX + dx;
                    wmParams.y = paramY + dy;

                    mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                    break;
                }
                return true;
            }
        });
        mWindowManager.addView(mFloatLayout, wmParams);
    }
    
}
