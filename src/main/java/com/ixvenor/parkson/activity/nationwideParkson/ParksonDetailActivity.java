/*
 * Shows one store's details: title, address, phone and an HTML description, all taken from an
 * ItemParksonInfo passed in the intent under the key "obj". onCreate must run initView before
 * initListener and setViews, because both use the views it looks up. Tapping the name row opens
 * ParksonMapActivity with the store's title and coordinates. Tapping the phone row asks for
 * confirmation in a dialog, then places the call if CALL_PHONE is already granted, or requests
 * that permission otherwise.
 */
package com.ixvenor.parkson.activity.nationwideParkson;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.info.nationwideParkson.ItemParksonInfo;
import com.ixvenor.parkson.ui.ParksonMapActivity;
import com.ixvenor.parkson.util.ProgressDialogUtil;

/**
 * 门店详情
 */
public class ParksonDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView mTitleTv, mAddressTv, mCellTv;
    private RelativeLayout mBackRl, mCellRl, mNameRl;

    private WebView mIntroductionWebview;
    /**
     * Set in setViews and read again by onClick, so clicks depend on setViews having run.
     */
    private ItemParksonInfo mItemParksonInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkson_detail);
        context = this;
        initView();
        initListener();
        setViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListener() {
        mBackRl.setOnClickListener(this);
        mCellRl.setOnClickListener(this);
        mNameRl.setOnClickListener(this);
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.title);
        mAddressTv = (TextView) findViewById(R.id.address_tv);
        mCellTv = (TextView) findViewById(R.id.cell_tv);
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mCellRl = (RelativeLayout) findViewById(R.id.cell_rl);
        mNameRl = (RelativeLayout) findViewById(R.id.name_layout);
        mIntroductionWebview = (WebView) findViewById(R.id.parkson_introduction_webview);
    }

    private void setViews() {
        mTitleTv.setTypeface(ParksonApplication.typeface);
        // Requires an extras bundle holding an ItemParksonInfo under "obj"; if the intent has no
        // extras, getExtras returns null and this line throws.
        mItemParksonInfo = (ItemParksonInfo) getIntent().getExtras().get("obj");
        mTitleTv.setText(mItemParksonInfo.getBranchDesc());
        mAddressTv.setText(mItemParksonInfo.getAddress());
        mCellTv.setText(mItemParksonInfo.getPhone());
        // The detail field is HTML content, loaded as page data.
        initWebView(mItemParksonInfo.getDetail());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_rl://返回键
                ParksonDetailActivity.this.finish();
                break;
            case R.id.name_layout://店名
                Intent intent = new Intent(ParksonDetailActivity.this, ParksonMapActivity.class);
                // The map screen receives the title plus the raw latitude and longitude values
                // under the "map_" keys.
                intent.putExtra("map_title", mItemParksonInfo.getBranchDesc());
                intent.putExtra("map_latitude", mItemParksonInfo.getLatitude());
                intent.putExtra("map_longitude", mItemParksonInfo.getLongitude());
                startActivity(intent);
                break;
            case R.id.cell_rl://电话
                try {
                    // The number is read back from the displayed text, so the dialog shows exactly
                    // what setViews put on screen.
                    String strMobile = mCellTv.getText().toString();
                    showDialog(strMobile);
                } catch (Exception e) {
                    // Any exception here is only printed to standard output, and the click does
                    // nothing else.
                    System.out.print(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same WebSettings as the promotion detail screen; the argument is HTML markup, and
     * the progress dialog stays up until onPageFinished.
     */
    private void initWebView(String url) {
        WebSettings webSettings = mIntroductionWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8"); //设置默认为utf-8
        webSettings.setBuiltInZoomControls(true);       //设置内置缩放控件
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);       //将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true);  //缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mIntroductionWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ProgressDialogUtil.showProgressDialog(context);
        mIntroductionWebview.loadDataWithBaseURL(null, url, "text/html","UTF-8",null);
        mIntroductionWebview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view,
                                       String url) {
                ProgressDialogUtil.dismissProgressDialog();
                //加载完毕.
            }
        });
    }

    private void showDialog(final String cell) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("拨打电话");
        builder.setMessage(cell);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number is trimmed so surrounding whitespace does not end up in the tel: URI.
                Uri data = Uri.parse("tel:" + cell.trim());
                intent.setData(data);
                // The call starts only if CALL_PHONE is already granted; otherwise confirming asks
                // for the permission.
                if (ActivityCompat.checkSelfPermission(ParksonDetailActivity.this.context,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    ParksonDetailActivity.this.context.startActivity(intent);
                } else {
                    // Request code 1 identifies this permission request.
                    ActivityCompat.requestPermissions(ParksonDetailActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        });
        // Cancelling only closes the dialog; no call or permission request happens.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
