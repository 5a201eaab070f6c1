/*
 * Shows the delivery options the server offers for a set of products, marks one of them, and
 * returns the chosen option to the screen that opened this one. onCreate reads the launch extras.
 * Each onResume calls getExpressList, which sends a signed GET request. A successful response is
 * parsed into mExpressInfo and a REUQEST_SUCCESS message is posted to the handler, which picks the
 * marked row and binds the list. CLICK_SUCCESS messages move the mark, and the confirm button
 * hands the row at defaultPt back to the caller. The handler and onClick share defaultPt and
 * mExpressInfo.
 */
package com.ixvenor.parkson.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.orderDetail.ExpressAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.orderDetail.ExpressInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ExpressActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackRl;
    private ListView mExpressListview;
    private TextView mExpressSureTv;
    private Context context;
    private ExpressAdapter mExpressAdapter;
    /**
     * Message codes for the handler. REUQEST_SUCCESS follows a parsed list, and CLICK_SUCCESS
     * carries the chosen row index in arg1.
     */
    public final static int REUQEST_SUCCESS = 0;
    public final static int CLICK_SUCCESS = 1;
    /**
     * Index into mExpressInfo.getData() of the single marked row, read by the confirm button. It
     * starts at 0 and survives reloads, so the load path may reset it when it falls past the end.
     */
    private int defaultPt = 0;
    /**
     * When non-empty, the preselected row is found by matching this delivery name instead of by
     * the server's default flag.
     */
    private String expressName = "";
    /**
     * Used only by being handed on to ExpressAdapter.
     */
    private String freeShippingLimit;
    /**
     * Sent unchanged as the productIds and quantities request fields.
     */
    private String productIds = "";
    private String productQuantities = "";

    private Gson gson = new Gson();
    /**
     * Null until the first successful response. It is written in the network callback and read by
     * the handler and by onClick.
     */
    private ExpressInfo mExpressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express);
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mExpressListview = (ListView) findViewById(R.id.express_listview);
        mExpressSureTv = (TextView) findViewById(R.id.express_sure_tv);
        context = this;
        mBackRl.setOnClickListener(this);
        mExpressSureTv.setOnClickListener(this);
        // The launching intent must carry an extras bundle, and each key falls back to an empty
        // string when it is absent.
        expressName = getIntent().getExtras().getString("express_name", "");
        freeShippingLimit = getIntent().getExtras().getString("express_limit", "");
        productIds = getIntent().getExtras().getString("express_productIds", "");
        productQuantities = getIntent().getExtras().getString("express_quantities", "");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.express_sure_tv:
                // Confirm does nothing until a non-empty list has loaded, which guarantees that
                // get(defaultPt) below has a row to return.
                if (mExpressInfo == null || mExpressInfo.getData() == null || mExpressInfo.getData().size() == 0) {
                    break;
                }
                Intent intent = new Intent();
                // The marked row goes back under "express_obj" with result code 4, so the caller
                // must check that code to read it.
                intent.putExtra("express_obj", (Serializable) mExpressInfo.getData().get(defaultPt));
                setResult(4, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so coming back to this screen reloads the list and reruns the
        // preselection.
        getExpressList();
    }

    /**
     * Field-initialised during construction, so its messages are handled on the main thread. The
     * network callback only posts here, and the view work happens in this method.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REUQEST_SUCCESS:
                    // The first match wins. When expressName is set, a matching name picks the
                    // row; otherwise the first row the server flags as default does. If nothing
                    // matches, defaultPt keeps its previous value, or 0 when that is past the end.
                    for (int i = 0; i < mExpressInfo.getData().size(); i++) {
                        if (expressName != null && !expressName.isEmpty()) {
                            if (mExpressInfo.getData().get(i).getDeliveryCorpName().equals(expressName)) {
                                defaultPt = i;
                                break;
                            }
                        } else {
                            if (mExpressInfo.getData().get(i).isDefault()) {
                                defaultPt = i;
                                break;
                            }

                        }
                    }
                    // Clears every flag so that afterwards at most one row, the one at
                    // defaultPt, is marked.
                    for (int i = 0; i < mExpressInfo.getData().size(); i++) {
                        mExpressInfo.getData().get(i).setIsDefault(false);
                    }
                    // For example, if defaultPt was 3 and a reload returns 2 rows with no match,
                    // the index is reset to 0 and row 0 is marked.
                    if (defaultPt >= mExpressInfo.getData().size()) {
                        defaultPt = 0;
                    }
                    // With an empty list no row is marked and the adapter shows nothing.
                    if (mExpressInfo.getData().size() > 0) {
                        mExpressInfo.getData().get(defaultPt).setIsDefault(true);
                    }
                    // The adapter receives this handler, which is how CLICK_SUCCESS messages can
                    // reach this code.
                    mExpressAdapter = new ExpressAdapter(context, mExpressInfo.getData(), freeShippingLimit, handler);
                    mExpressListview.setAdapter(mExpressAdapter);
                    break;
                case CLICK_SUCCESS:
                    // arg1 must be a valid index into the current list, because get(selectPt) is
                    // not range-checked.
                    int selectPt = msg.arg1;
                    for (int i = 0; i < mExpressInfo.getData().size(); i++) {
                        mExpressInfo.getData().get(i).setIsDefault(false);
                    }
                    mExpressInfo.getData().get(selectPt).setIsDefault(true);
                    mExpressAdapter.notifyDataSetChanged();
                    // Updating defaultPt makes the confirm button return the row the user just
                    // picked.
                    defaultPt = selectPt;
                    break;
            }
        }
    };

    // 获取运送方式

    private void getExpressList() {
        // Without a connection only a toast is shown and no request is made.
        if (HttpUtil.haveInternet(context)) {
            // The map mirrors the three request fields. The signature is computed over it and sent
            // as the extra "sign" parameter.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("productIds", productIds);
            map.put("quantities", productQuantities);
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("productIds", productIds);
            params.put("quantities", productQuantities);
            params.put("sign", SignatureUtil.getSign(map));
            // Sets the user's token as a header on the shared client before each request.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            // Every callback path below dismisses this dialog.
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.mall.example/app/delivery/findDeliveryCorpList.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body only closes the dialog.
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            // Status 0 is success, 1 shows the server's message, and 2 shows the
                            // token message. Any other status is ignored.
                            if (baseModel.getStatus() == 0) {
                                // Turns the value field back into JSON text and parses that text
                                // as ExpressInfo, which binds it to the typed model.
                                String json = gson.toJson(baseModel.getValue());
                                mExpressInfo = gson.fromJson(json, ExpressInfo.class);
                                // View updates are left to the handler, and the callback only
                                // stores the result.
                                handler.obtainMessage(REUQEST_SUCCESS).sendToTarget();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors close the dialog without showing any message.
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

}
