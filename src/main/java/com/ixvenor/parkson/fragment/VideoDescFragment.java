/*
 * Shows the current video's introduction as HTML in a WebView. onCreateView reads the introduction
 * from the host activity and, only when it is non-empty, configures the WebView and loads the
 * markup directly as data. A progress dialog is shown before loading and dismissed when the page
 * reports it has finished.
 */
package com.ixvenor.parkson.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.ui.QJVideoDetailActivity;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;

public class VideoDescFragment extends Fragment{

    private QJVideoDetailActivity mPartentActivity;
    private WebView mHtmlWebview;
    private String content = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A plain cast; the fragment only works inside QJVideoDetailActivity, whose
        // videoDetailBean must hold a value before onCreateView.
        mPartentActivity = (QJVideoDetailActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contenView = inflater.inflate(R.layout.fragment_video_desc,container,false);
        mHtmlWebview = (WebView)contenView.findViewById(R.id.html_webview);

        content  = mPartentActivity.videoDetailBean.getValue().getIntroduction();
        // Empty content skips WebView setup entirely, so no progress dialog is shown and the
        // WebView stays blank.
        if(!HelpUtil.isEmpty(content)){
            initWebView(content);
        }


        return contenView;
    }
    private void initWebView(String content) {
        WebSettings webSettings = mHtmlWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置文本的默认的采用的编码格式，UTF-8能防止中文乱码
        webSettings.setDefaultTextEncodingName("UTF-8");


        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);

        // Wide viewport plus overview mode zoom the page out to fit its width, and SINGLE_COLUMN
        // reflows the content into the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        mHtmlWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        ProgressDialogUtil.showProgressDialog(mPartentActivity);
        // No base URL and no history URL: the markup is loaded as UTF-8 text/html data.
        mHtmlWebview.loadDataWithBaseURL(null, content,  "text/html",  "UTF-8", null);
        // The client is attached right after the load call; its onPageFinished is the only place
        // the dialog shown above is dismissed.
        mHtmlWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }
}
