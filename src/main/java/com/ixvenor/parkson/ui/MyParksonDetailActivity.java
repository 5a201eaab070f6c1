/*
 * Shows the details of the signed-in member's store. onCreate finds the views, wires the back,
 * name and phone rows to onClick, and calls getData. getData sends a signed GET with the user id
 * and token. On status 0 with a value, it fills the title, address and phone text and loads the
 * store's HTML detail into the WebView. The parsed bean in mItemParksonInfo is the only state
 * shared between the response callback and the clicks. The name row opens a map screen with that
 * bean's branch name and coordinates, and does nothing until a response has set it; the phone row
 * reads the number back from its TextView and confirms through a dialog before dialing.
 */
package com.ixvenor.parkson.ui;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.MyParksonBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的百盛
 */
public class MyParksonDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackRl;
    /**
     * Filled only by getData's success path, status 0 with a non-null value. It stays null after a
     * failure, an empty body or any other status, and the name-row click relies on that.
     */
    private MyParksonBean mItemParksonInfo;
    private TextView mAddressTv;
    private TextView mCellTv;
    private TextView mTitleTv;
    private LinearLayout noResult;
    private Context context;
    private RelativeLayout mCellRl,mNameRl;
    private WebView mIntroductionWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkson_detail);

        // Kept as a field so the HTTP callback and the dialog listener can reach this Activity for
        // progress dialogs, permission checks and starting the call.
        context = this;
        mTitleTv = (TextView) findViewById(R.id.title);
        mAddressTv = (TextView) findViewById(R.id.address_tv);
        mCellTv = (TextView) findViewById(R.id.cell_tv);
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mCellRl = (RelativeLayout) findViewById(R.id.cell_rl);
        noResult = (LinearLayout) findViewById(R.id.no_result);
        mNameRl = (RelativeLayout) findViewById(R.id.name_layout);
        mIntroductionWebview = (WebView) findViewById(R.id.parkson_introduction_webview);

        mBackRl.setOnClickListener(this);
        mCellRl.setOnClickListener(this);
        mNameRl.setOnClickListener(this);
        mTitleTv.setTypeface(ParksonApplication.typeface);
        // Called last, after every view field is set, because the response callback writes into
        // those views.
        getData();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.name_layout:
                // Before the store data has arrived the tap is ignored, so getResult() is never
                // called on a null bean here.
                if (mItemParksonInfo == null) {
                    break;
                }
                Intent mIntent = new Intent(MyParksonDetailActivity.this,ParksonMapActivity.class);
                // The map screen receives the branch name and coordinates under these keys, so
                // renaming a key means changing the reading side too.
                mIntent.putExtra("map_title",mItemParksonInfo.getResult().getBranchDesc());
                mIntent.putExtra("map_latitude",mItemParksonInfo.getResult().getLatitude());
                mIntent.putExtra("map_longitude",mItemParksonInfo.getResult().getLongitude());

                startActivity(mIntent);
                break;
            case R.id.cell_rl:
                try {
                    // The number comes from the TextView that getData filled, so before a response
                    // it is whatever text the layout holds.
                    String strMobile = mCellTv.getText().toString();
                    showDialog(strMobile);
                } catch (Exception error) {
                    // Failures are only printed to standard output; nothing is shown to the user.
                    System.out.print(error);
                }
                break;
        }
    }

    /**
     * 初始化视图
     */
    private void initWebView(String introductionStr) {
        //初始网页
        WebSettings settings = mIntroductionWebview.getSettings();
        // JavaScript is on for the loaded HTML. Wide viewport with overview mode scales the page
        // to the view's width. Zoom works by gesture because the on-screen zoom buttons are hidden
        // a few lines down.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mIntroductionWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Shown before loading and dismissed by the WebViewClient's onPageFinished, which is
        // attached right after the load call.
        ProgressDialogUtil.showProgressDialog(context);
        // A null base URL and a null history URL make the introduction string load directly as an
        // HTML page in UTF-8.
        mIntroductionWebview.loadDataWithBaseURL(null, introductionStr, "text/html", "UTF-8", null);
        mIntroductionWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private void showDialog(final String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("拨打电话");
        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Trimmed so spaces around the displayed number don't end up in the tel: URI; for
                // example " 123 " becomes tel:123.
                Uri data = Uri.parse("tel:" + content.trim());
                intent.setData(data);
                // The call starts only if CALL_PHONE is already granted. Otherwise "确定" asks
                // for the permission.
                if (ActivityCompat.checkSelfPermission(MyParksonDetailActivity.this.context, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(intent);
                } else {
                    // Request code 1 identifies this permission request; this listener does not
                    // start the call itself after asking.
                    ActivityCompat.requestPermissions(MyParksonDetailActivity.this, new String[]{"android.permission.CALL_PHONE"}, 1);
                }
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 获取百盛门店信息
     */
    private void getData() {
        if (HttpUtil.haveInternet(context)) {
            // The sign is computed over this map, which mirrors the request parameters except the
            // sign itself. A parameter added to mParams must also go into map, or the signature
            // will not cover it.
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams mParams = new RequestParams();
            mParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            mParams.put("sign", SignatureUtil.getSign(map));
            // addHeader stores the token on the shared application client, so the header also goes
            // out with later requests made through that client.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://shop.example/app/store/userStore.jhtml", mParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body only closes the progress dialog; the no-result view is
                        // left as it was.
                        if (!content.isEmpty()) {
                            BaseModel mBaseModel = GsonUtil.stringToClass(BaseModel.class, content);
                            // Status 0 with a value fills the views, and status 0 without one
                            // shows the no-result view. Status 1 shows the server message and the
                            // no-result view. Status 2 shows the token string resource, and any
                            // other status changes nothing.
                            if (mBaseModel.getStatus() == 0) {
                                if (mBaseModel.getValue() != null) {
                                    noResult.setVisibility(View.GONE);
                                    // The envelope's value is converted a second time, into
                                    // MyParksonBean. It is assigned before the views are filled,
                                    // so the name row works as soon as this line succeeds.
                                    mItemParksonInfo = GsonUtil.ObjToClass(MyParksonBean.class, mBaseModel.getValue());
                                    mTitleTv.setText(mItemParksonInfo.getResult().getBranchDesc());
                                    mAddressTv.setText(mItemParksonInfo.getResult().getAddress());
                                    mCellTv.setText(mItemParksonInfo.getResult().getPhone());
                                    // The store detail is HTML and is loaded into the WebView with
                                    // its own progress dialog.
                                    initWebView(mItemParksonInfo.getResult().getDetail());
                                } else {
                                    noResult.setVisibility(View.VISIBLE);
                                }
                            } else if (mBaseModel.getStatus() == 1) {
                                LogUtil.showTost(mBaseModel.getMessage());
                                noResult.setVisibility(View.VISIBLE);
                            } else if (mBaseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or filling views closes the dialog and falls
                        // back to the error toast and the no-result view.
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtil.showTost(R.string.http_error);
                        noResult.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    // On a transport failure the no-result view is not shown, unlike on the
                    // parse-error path.
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            // Without a connection no request is made, and the views keep their layout state.
            LogUtil.showTost(R.string.http_no_net);
        }
    }
}
