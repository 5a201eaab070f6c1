/*
 * Shows an HTML string in a WebView under a title bar, both taken from the starting Intent. The
 * bar's back button and the hardware back key share goBack, which first steps back through pages
 * opened from links in the content and closes the screen only when no history is left.
 */
package com.ixvenor.parkson.activity.goods;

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

/**
 * 富文本页面：在 WebView 中显示 "html_string" 的 HTML 内容，标题为 "html_title"
 * （品牌故事、购买须知、隐私条款、积分规则、关于我们、消息详情等）
 */
public class HtmlWebViewActivity extends BaseActivity {

	private WebView mHtmlWebview;
	private RelativeLayout mBackRelativeLayout;
	private TextView mTitleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_webview);

		mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
		mHtmlWebview = (WebView) findViewById(R.id.html_webview);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mBackRelativeLayout.setOnClickListener(this);

		mTitleTv.setText(getIntent().getStringExtra("html_title"));
		initWebView(getIntent().getStringExtra("html_string"));
	}

	private void initWebView(String html) {
		WebSettings settings = mHtmlWebview.getSettings();
		// JavaScript is enabled so scripts embedded in the HTML run.
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");// 设置默认为utf-8
		settings.setSupportZoom(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 图片自适应屏幕
		mHtmlWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 内容中的链接在本页打开
		mHtmlWebview.setWebViewClient(new WebViewClient());
		// With a null base URL, relative links and image paths in the HTML cannot resolve, while
		// absolute URLs load normally.
		mHtmlWebview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_rl:
			goBack();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the key, so the default back handling does not also finish
			// the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 打开过内容中的链接时先回到上一页，否则关闭页面
	private void goBack() {
		if (mHtmlWebview.canGoBack()) {
			mHtmlWebview.goBack();
		} else {
			finish();
		}
	}
}
