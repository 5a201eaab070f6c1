/*
 * Lets the user choose a delivery company for an exchange order and hands the choice back to the
 * calling screen. Each onResume requests the list from the server; the response is parsed into
 * mExpressInfo, and a REUQEST_SUCCESS message makes the handler pick the preselected entry, leave
 * it as the only one flagged default and bind a new ExpressAdapter. A CLICK_SUCCESS message
 * carrying a row index in arg1 moves the flag and defaultPt to that row. The confirm button
 * returns the entry at defaultPt with result code 4, so defaultPt is the state that the handler
 * and onClick share.
 */
package com.ixvenor.parkson.ui;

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

public class JiFenExpressActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mBackRl;
    private ListView mExpressListview;
    private ExpressAdapter mExpressAdapter;
    private Context context;
    /**
     * Index of the chosen entry in mExpressInfo.getData(); written only by the handler and read by
     * the confirm button. It is not reset between reloads, so a later list keeps the old index
     * when no other rule picks one.
     */
    private int defaultPt = 0;
    private TextView mExpressSureTv;
    /**
     * Null until the first successful response, and replaced by each reload started from onResume.
     */
    private ExpressInfo mExpressInfo;
    /**
     * Delivery company name passed in by the caller; when it matches an entry, it decides the
     * preselection on every reload.
     */
    private String expressName = "";
    /**
     * Passed to the adapter unchanged.
     */
    private String freeShippingLimit;



    private String productIds= "";
    private String productQuantities = "";
    private Gson gson = new Gson();
    /**
     * Message codes for the handler: the list has arrived, or a row was chosen.
     */
    public static final int REUQEST_SUCCESS =0;
    public static final int CLICK_SUCCESS =1;


    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so list
     * and adapter changes posted from the network callback run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REUQEST_SUCCESS:
                    // A name passed in by the caller wins over the server's default flag. If no
                    // entry matches, defaultPt keeps whatever value it already held, or 0 when
                    // that is past the end.
                    if(expressName!=null&&!expressName.isEmpty()) {
                        for (int i = 0; i < mExpressInfo.getData().size(); i++) {
                            if (mExpressInfo.getData().get(i).getDeliveryCorpName().equals(expressName)) {
                                defaultPt = i;
                                break;
                            }
                        }
                    }else {
                        for (int i = 0; i < mExpressInfo.getData().size(); i++) {
                            if (mExpressInfo.getData().get(i).isDefault()==true) {
                                defaultPt = i;
                                break;
                            }
                        }
                    }
                    // Clear every flag so that at most one entry, the one at defaultPt, is marked
                    // as the default.
                    for(int i=0;i<mExpressInfo.getData().size();i++){
                        mExpressInfo.getData().get(i).setIsDefault(false);
                    }
                    // Guards against an index left over from a longer list: with defaultPt at 5
                    // and a new list of 3 entries, the selection falls back to entry 0.
                    if (defaultPt >= mExpressInfo.getData().size()) {
                        defaultPt = 0;
                    }
                    // An empty list gets an adapter with no rows and no flag, because get(0) would
                    // throw here.
                    if (mExpressInfo.getData().size() > 0) {
                        mExpressInfo.getData().get(defaultPt).setIsDefault(true);
                    }
                    // The adapter is given the handler, so it can post messages such as
                    // CLICK_SUCCESS back to this switch.
                    mExpressAdapter = new ExpressAdapter(context,mExpressInfo.getData(),freeShippingLimit,handler);
                    mExpressListview.setAdapter(mExpressAdapter);
                    break;
                case CLICK_SUCCESS:
                    // arg1 is used as an index into the list with no range check, so the sender
                    // must pass a valid row.
                    int selectPt = msg.arg1;
                    for(int i=0;i<mExpressInfo.getData().size();i++){
                        mExpressInfo.getData().get(i).setIsDefault(false);
                    }
                    mExpressInfo.getData().get(selectPt).setIsDefault(true);
                    mExpressAdapter.notifyDataSetChanged();
                    // Remembered so that the confirm button returns this row. A reload through
                    // onResume can still move the selection back to the entry named by
                    // expressName.
                    defaultPt = selectPt;
                    break;
            }
        }
    };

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
        // getExtras() must not be null, so callers have to start this screen with extras; a
        // missing key reads as an empty string.
        expressName = getIntent().getExtras().getString("express_name","");
        freeShippingLimit = getIntent().getExtras().getString("express_limit","");

        productIds = getIntent().getExtras().getString("express_productIds","");
        productQuantities = getIntent().getExtras().getString("express_quantities","");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_rl:
                finish();
                break;
            case R.id.express_sure_tv:
                // Confirming before a list has loaded, or while the list is empty, does nothing
                // and keeps the screen open.
                if (mExpressInfo == null || mExpressInfo.getData() == null || mExpressInfo.getData().size() == 0) {
                    break;
                }
                Intent intent = new Intent();
                // The entry is cast to Serializable to travel in the Intent, so the entry type
                // must implement it or this line throws ClassCastException.
                intent.putExtra("express_obj", (Serializable) mExpressInfo.getData().get(defaultPt));
                // Result code 4 is the value the caller has to check in onActivityResult.
                setResult(4,intent);
                finish();

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // to the front.
        getExpressList();
    }

    //请求配送方式列表
    private void getExpressList(){
        if(HttpUtil.haveInternet(context)){
            // The signature is computed over map, so map must hold the same fields as params,
            // apart from sign itself; a new request field has to go into both.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams params = new RequestParams();
            params.put("userId",MemberUtil.getMemberInfo(context).getUserId());
            params.put("sign", SignatureUtil.getSign(map));
            // The token header is added to the shared application client, so it also goes with
            // later requests made through that client.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.mall.example/app/delivery/findExchangeDeliveryCorpList.jhtml",params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                // An empty body only closes the dialog. Status 0 is success, 1
                                // shows the server's message, 2 shows the token-error text, and
                                // any other status is ignored.
                                if (!result.isEmpty()) {
                                    BaseModel baseSubjectModel = gson.fromJson(result,BaseModel.class);
                                    if (baseSubjectModel.getStatus() == 0) {
                                        // value comes back from Gson as a generic object, so it is
                                        // written back to JSON and parsed again to get an
                                        // ExpressInfo.
                                        String jsonValue = gson.toJson(baseSubjectModel.getValue());
                                        mExpressInfo = gson.fromJson(jsonValue,ExpressInfo.class);
                                        handler.obtainMessage(REUQEST_SUCCESS).sendToTarget();
                                    } else if (baseSubjectModel.getStatus() == 1) {
                                        LogUtil.showTost(baseSubjectModel.getMessage());
                                    } else if (baseSubjectModel.getStatus() == 2) {
                                        LogUtil.showTost(R.string.http_token);
                                    }


                                }
                            } catch (Exception e) {
                                // A parse error or any other exception only closes the dialog; no
                                // message is shown and the old list stays.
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
}
