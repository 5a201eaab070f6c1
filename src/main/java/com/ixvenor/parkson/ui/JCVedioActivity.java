/*
 * Plays one fixed video in a JCVideoPlayer over a semi-transparent background. onCreate finds the
 * views first because initData configures the player they hold.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class JCVedioActivity extends BaseActivity {
    private RelativeLayout allLayout;
    private Context context;
    private JCVideoPlayer videoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popu_play_video);
        context = this;
        initview();
        initData();
    }

    private void initData() {
        // Arguments are the video URL, the thumbnail image URL and an empty title.
        videoController.setUp("http://2449.vod.myqcloud.com/2449_43b6f696980311e59ed467f22794e792.f20.mp4",
                "http://p.qpic.cn/videoyun/0/2449_43b6f696980311e59ed467f22794e792_1/640", "");
    }

    private void initview() {
        videoController = (JCVideoPlayer) findViewById(R.id.videocontroller1);
        allLayout = (RelativeLayout) findViewById(R.id.layout);
        // Drawable alpha runs from 0 to 255, so 100 leaves the background about 39% opaque.
        allLayout.getBackground().setAlpha(100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }



}
