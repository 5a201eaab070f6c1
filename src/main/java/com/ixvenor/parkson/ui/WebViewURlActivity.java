/*
 * Shows a web page whose URL and title arrive as intent extras, with JavaScript and pinch zoom
 * enabled and the page scaled to the screen width. A progress dialog is shown when loading starts
 * and is dismissed when the WebView client reports that the page has finished. The on-screen back
 * control and the hardware back key follow the same rule: step back in the WebView's history if
 * possible, otherwise clear the history and close the activity.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;

public class WebViewURlActivity extends BaseActivity implements View.OnClickListener {

    private WebView mHtmlWebview;
    private RelativeLayout mBackRelativeLayout;
    private TextView mTitleTv;

    private String content = "";
    private String title = "";
    private String url = "";
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_html);
        context = WebViewURlActivity.this;

        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        mHtmlWebview = (WebView) findViewById(R.id.html_webview);
        mTitleTv = (TextView) findViewById(R.id.title_tv);

        mBackRelativeLayout.setOnClickListener(this);

        // The extras are read with the keys html_content_url and html_title; an empty url leaves
        // the WebView blank, with only the title set.
        url = getIntent().getExtras().getString("html_content_url");
        title = getIntent().getExtras().getString("html_title");
        mTitleTv.setText(title);
        if (!HelpUtil.isEmpty(url)) {
            initWebView(url);
        }
    }

    private void initWebView(String url) {
        WebSettings settings = mHtmlWebview.getSettings();
        settings.setJavaScriptEnabled(true);//是否可以执行js脚本
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setBuiltInZoomControls(true);//显示缩放按钮
        settings.setSupportZoom(true);//支持缩放
        // Built-in zoom stays active for pinch gestures while the on-screen zoom buttons are
        // hidden.
        settings.setDisplayZoomControls(false);//不显示缩放按钮
        // A wide viewport together with overview mode lays the page out at its own width and then
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);//缩放至屏幕大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//图片自适应屏幕
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mHtmlWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        ProgressDialogUtil.showProgressDialog(context);
        mHtmlWebview.loadUrl(url);
        mHtmlWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_rl:
                if (mHtmlWebview.canGoBack()) {
                    mHtmlWebview.goBack();
                } else {
                    mHtmlWebview.clearHistory();
                    WebViewURlActivity.this.finish();
                }
                break;
        }
    }

    /**
     * Back is consumed in both branches, so the system never handles it here; every other key goes
     * to the base activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mHtmlWebview.canGoBack()) {
            mHtmlWebview.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            mHtmlWebview.clearHistory();
            WebViewURlActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
