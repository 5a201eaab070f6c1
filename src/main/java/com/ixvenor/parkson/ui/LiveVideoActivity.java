/*
 * Shows a VideoFragment inside the content container, below a back bar that closes the screen.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.fragment.VideoFragment;

public class LiveVideoActivity extends BaseActivity {
    private RelativeLayout mBackRelativeLayout;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        initView();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, new VideoFragment());
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the cost that it may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    private void initView() {
        context = this;
        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        // Registering the activity itself works because the base class is a click listener; its
        // onClick is overridden below.
        mBackRelativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
              finish();
                break;
        }
    }
}
