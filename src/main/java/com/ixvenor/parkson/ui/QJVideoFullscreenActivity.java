/*
 * Shows one video full screen, either as a live room stream or as a recorded replay, depending on
 * the detail record fetched from the server. onCreate looks up the views, then getData sends a
 * signed request. A status-0 reply chooses the branch: live shows the surface container and
 * loading overlay, while recorded shows the JCVideoPlayer loaded with the video URL. Both branches
 * call attemptLogin, which tears down the application-wide player and room session and starts
 * LoginThread; after a successful non-host auth, playVideo runs only when isLive is set. The
 * player callbacks here drive the loading overlay, onResume registers this activity as the player
 * listener, and onPause sets isEnter so a recorded video is set up again on return.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.ixvenor.parkson.POJO.VideoDetailBean;
import com.ixvenor.parkson.POJO.VideoGoods;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.type.VideoDetailAdapter;
import com.ixvenor.parkson.fragment.VideoChatFragment;
import com.ixvenor.parkson.fragment.VideoDescFragment;
import com.ixvenor.parkson.fragment.VideoGoodsFragment;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.GLSurfaceViewContainer;
import com.ixvenor.parkson.view.HorizontalListView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Q+视频全屏
 */
public class QJVideoFullscreenActivity extends BaseActivity implements GLRoomPlayer.Listener{

    private RelativeLayout mBackRelativeLayout;
    private TextView mTitleTv;
    private VideoDetailAdapter mTypeTabAdapter;
    private VideoChatFragment fragmentChat;
    private VideoGoodsFragment fragmentGoods;
    private VideoDescFragment fragmentDesc;

    private ImageView mShoppingCartIv;
    private TextView mCartNumTv;
    private JCVideoPlayer videoController;
    private Context context;
    private Gson gson = new Gson();
    public VideoDetailBean videoDetailBean;
    public GLSurfaceViewContainer glSurfaceViewContainer;
    private RelativeLayout surfaceViewContainer;
    /**
     * Paging values sent with the detail request as strings; they stay 1 and 10 here.
     */
    public int pageNumber = 1;
    public int pageSize = 10;
    private String title = "";
    private String videoId = "";
    public View vTitle,loadingView;
    public List<VideoGoods> allList;
    private TextView loadingText;
    public ProgressBar progressBar;
    /**
     * The current login attempt; cleared to null when auth fails.
     */
    private LoginThread mLoginThread = null;
    /**
     * isEnter turns true at the first onPause, so onResume re-prepares the recorded player only
     * after the user returns; isLive is set by the detail reply and decides whether playVideo runs
     * after auth.
     */
    private boolean isEnter, isLive;
    private HorizontalListView mTypeHorizontallistview;
    public boolean isReload;

    /**
     * initView must run before initData, because getData's reply sets up the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fullscreen);
        initView();
        initData();
    }

    private void initData() {
        //初始化填充Fragment
        fragmentDesc = new VideoDescFragment();
        fragmentGoods = new VideoGoodsFragment();
        fragmentChat = new VideoChatFragment();

        // getExtras() must be non-null; if "video_id" is absent, videoId is null and "null" ends
        // up in the URL built in getData.
        videoId = getIntent().getExtras().getString("video_id");
        getData(videoId);
    }

    private void initView() {
        context=this;
        vTitle=findViewById(R.id.view_title);
        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        mTypeHorizontallistview = (HorizontalListView) findViewById(R.id.type_horizontallistview);
        mTitleTv= (TextView) findViewById(R.id.title_tv);
        videoController = (JCVideoPlayer) findViewById(R.id.videocontroller1);
        surfaceViewContainer = (RelativeLayout) findViewById(R.id.surfaceViewContainer);
        loadingView = findViewById(R.id.loadingView);
        progressBar= (ProgressBar) findViewById(R.id.loading);
        loadingText= (TextView) findViewById(R.id.loadingText);

        mBackRelativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back_rl:
                finish();
                break;
        }
    }


    private void getData(String videoId) {
        // With no connection, only a toast is shown and no request is made.
        if(HttpUtil.haveInternet(context)){
            //所有参数都做签名
            Map<String, Object> map = new HashMap<>();
            map.put("id",videoId);
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("pageNumber",String.valueOf(pageNumber));
            map.put("pageSize",String.valueOf(pageSize));

            RequestParams requestParams = new RequestParams();
            requestParams.put("id",videoId);
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("pageNumber",String.valueOf(pageNumber));
            requestParams.put("pageSize",String.valueOf(pageSize));
            requestParams.put("sign", SignatureUtil.getSign(map));
            // The token header is added on the shared client, so later requests through the same
            // client carry it too.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());

            // The dialog is dismissed on success, on a caught exception and on failure, so every
            // path closes it.
            ProgressDialogUtil.showProgressDialog(context);
            String url="https://www.store.example//app/live_video/liveVideoDetail/"+videoId+".jhtml";
            ParksonApplication.client.get(context, url, requestParams,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try{
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body only closes the dialog; nothing else changes.
                        if(!content.isEmpty()){
                            videoDetailBean = GsonUtil.changeGsonToBean(content,VideoDetailBean.class);
                            // Status 0 fills the views, 1 shows the server's message and 2 shows
                            // the token string resource; any other status shows nothing.
                            if(videoDetailBean.getStatus()==0){
                                mTitleTv.setText(videoDetailBean.getValue().getRoomName());
                                // A null video type throws here, and the catch below only closes
                                // the dialog, so the screen stays blank with no message.
                                if(videoDetailBean.getValue().getVideoType().equals("live")){//直播
                                    surfaceViewContainer.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.VISIBLE);
                                    videoController.setVisibility(View.GONE);
                                    isLive=true;
                                    // Live playback does not start here; it starts in the auth
                                    // callback, which checks isLive set just above.
                                    attemptLogin(videoDetailBean.getValue().getRoomId(),videoDetailBean.getValue().getPassword(),videoDetailBean.getValue().getNickname());

                                }else if(videoDetailBean.getValue().getVideoType().equals("recorded")){//回播

                                    surfaceViewContainer.setVisibility(View.GONE);
                                    loadingView.setVisibility(View.GONE);
                                    videoController.setVisibility(View.VISIBLE);
                                    isLive=false;
                                    // The room login also runs for recorded videos, but isLive is
                                    // false, so the auth callback skips playVideo and the JC
                                    // player plays the URL directly.
                                    attemptLogin(videoDetailBean.getValue().getRoomId(),videoDetailBean.getValue().getPassword(),videoDetailBean.getValue().getNickname());
                                    videoController.setUp(videoDetailBean.getValue().getVideoUrl(), "", "");
                                    videoController.setFullScreen(true);
                                    videoController.setBackClick();
                                }


                            }else if(videoDetailBean.getStatus()==1){
                                LogUtil.showTost(videoDetailBean.getMessage());
                            }
                            else if(videoDetailBean.getStatus()==2){
                                LogUtil.showTost(R.string.http_token);
                            }
                        }

                    }catch (Exception e){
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
        }else{
            LogUtil.showTost(R.string.http_no_net);
        }
    }
    /**
     * Logs out the IM client, stops the shared player and destroys the room session before a new
     * auth, so no earlier room stays attached; the overlay is shown while waiting.
     */
    private void attemptLogin(String roomId,String password,String nickaname) {
        if (ParksonApplication.im != null) {
            ParksonApplication.im.logout();
        }
        ParksonApplication.player.stop();
        ParksonApplication.roomSession.destroy();
        handleProgress(true);
        mLoginThread = new LoginThread(roomId, password, nickaname,RoomIdType.GOTYE);
        mLoginThread.start();
    }
    /**
     * The thread only posts a runnable to the UI thread, so every session call and its callback
     * run on the main thread.
     */
    private class LoginThread extends Thread {
        String roomId,password,nickaname;
        RoomIdType type;

        public LoginThread(String id,String pwd,String name,RoomIdType type){
            roomId=id;
            password=pwd;
            nickaname=name;
            this.type = type;
        }

        @Override
        public void run() {
            super.run();
            QJVideoFullscreenActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ParksonApplication.roomSession.setRoomId(roomId);
                    ParksonApplication.roomSession.setPwd(password);
                    ParksonApplication.roomSession.setNickName(nickaname);
                    ParksonApplication.roomSession.setRoomIdType(type);
                    ParksonApplication.roomSession.auth(new GLRoomSession.Callback<AuthToken>() {
                        @Override
                        public void onFinish(int code, AuthToken object) {
                            // Any code other than 200 counts as failure: the session is destroyed,
                            // the thread reference dropped and a toast shown.
                            if (code != 200) {
                                ParksonApplication.roomSession.destroy();
                                mLoginThread = null;
                                handleProgress(false);
                                Toast.makeText(QJVideoFullscreenActivity.this, "session验证失败", Toast.LENGTH_LONG).show();
                            } else {
                                // For the host role nothing is done, so the overlay keeps its
                                // current state and no playback starts.
                                if (Role.HOST != object.getRole()) {
                                    handleProgress(false);
                                    if(isLive){
                                        playVideo();
                                    }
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
    @Override
    public void onLiveStateChanged(GLRoomPlayer glRoomPlayer, GLRoomPlayer.LiveState liveState) {
        if(liveState==GLRoomPlayer.LiveState.STOPPED){
            loadingText.setText("直播结束");
            loadingView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }else{
            loadingText.setText("");
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPlayerDisconnected(GLPlayer glPlayer) {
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
        loadingView.setVisibility(View.GONE);
        loadingText.setText("");
    }

    @Override
    public void onPlayerStatusUpdate(GLPlayer glPlayer) {

    }

    @Override
    public void onPlayerError(GLPlayer glPlayer, int i) {
        loadingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        switch (i){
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

    /**
     * Passing true only shows the overlay; passing false hides the spinner and text but leaves the
     * overlay visible.
     */
    private void handleProgress(boolean show)
    {
        if(show)
        {
            loadingView.setVisibility(View.VISIBLE);
        }
        else
        {
            loadingView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
    }
    /**
     * Each call creates a new GL container, hands its surface view to the shared player and adds
     * it to surfaceViewContainer before play() starts; the quality callback ignores the list it
     * receives.
     */
    private void playVideo() {
        glSurfaceViewContainer = new GLSurfaceViewContainer(QJVideoFullscreenActivity.this);
        glSurfaceViewContainer.getSurfaceView().setDisplayMode(2);
        ParksonApplication.player.setSurfaceView(glSurfaceViewContainer.getSurfaceView());
        ParksonApplication.player.setVideoQualityCallback(new GLRoomPlayer.VideoQualityCallback() {
            @Override
            public void onGetVideoQualities(List<VideoQuality> list) {

            }
        });
        surfaceViewContainer.addView(glSurfaceViewContainer);

        ParksonApplication.player.play();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered on every resume because the player is shared
        // application-wide, so this activity must claim the callbacks again.
        ParksonApplication.player.setListener(QJVideoFullscreenActivity.this);
        ParksonApplication.player.onResume();
        loadingView.setVisibility(View.GONE);
        // The JC player is set up again only after a pause, because onPause released all of its
        // videos; a live stream is not re-prepared here.
        if(isEnter&&videoDetailBean!=null&& !HelpUtil.isEmpty(videoDetailBean.getValue().getVideoType())
                && videoDetailBean.getValue().getVideoType().equals("recorded")){
            surfaceViewContainer.setVisibility(View.GONE);
            videoController.setVisibility(View.VISIBLE);
            isLive=false;
            videoController.setUp(videoDetailBean.getValue().getVideoUrl(), "", "");
            videoController.setBackClick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isEnter=true;
        // Releases the replay player and stops the shared live player whenever the activity leaves
        // the foreground.
        JCVideoPlayer.releaseAllVideos();
        ParksonApplication.player.onStop();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
