/*
 * Collects the courier, tracking number and return address for the return request identified by
 * the "order_sn" extra and submits them to the server. Each onResume fetches the return's goods
 * and approval memo (getReturnList) and the courier list (initData). The courier names fill the
 * picker, and the picked index kept in choosePosition later selects the courier id that
 * postContent sends. All three requests sign their parameters through SignatureUtil and read a
 * status field: 0 means success, 1 shows the server message and 2 shows the token error. A
 * successful submit sends a "fresh_view" broadcast and closes the screen.
 */
package com.ixvenor.parkson.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.LogisticsAllBean;
import com.ixvenor.parkson.POJO.LogisticsInfo;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.orderList.LookReturnGoodsAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.orderList.ItemLookReturnInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.MyEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteReturnNoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackRl;
    private ListView mGoodsListLv;
    private TextView mPostWriteTv;
    private TextView mReturnLogisticsEt;
    private MyEditText mReturnNoEt;
    private MyEditText mReturnAddressEt;
    private ItemLookReturnInfo mItemLookReturnInfo;
    private LookReturnGoodsAdapter mLookReturnGoodsAdapter;
    private Context context;
    /**
     * Last parsed courier-list response, set in initData.
     */
    private LogisticsAllBean bean;
    private OptionsPickerView pvOptions;
    /**
     * Courier entries from initData, kept in the same order as mLogisticsNameList, so one index
     * addresses both lists.
     */
    private List<LogisticsInfo> mLogisticsList;
    private ArrayList<String> mLogisticsNameList;
    /**
     * Index of the picked courier in both lists. It stays 0 until the user confirms a pick, so a
     * submit made before that sends the first courier's id.
     */
    private int choosePosition = 0;
    private LinearLayout returnNoteLy;
    private TextView mReturnNote;
    /**
     * sn comes from the intent; deliveryCorp, trackingNo and address hold the trimmed form values
     * read at submit time.
     */
    private String sn = "";
    private String deliveryCorp = "";
    private String trackingNo = "";
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_no);
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mGoodsListLv = (ListView) findViewById(R.id.goods_list_lv);
        mPostWriteTv = (TextView) findViewById(R.id.post_write_tv);
        mReturnLogisticsEt = (TextView) findViewById(R.id.return_logistics_tv);
        mReturnNoEt = (MyEditText) findViewById(R.id.return_no_tv);
        mReturnAddressEt = (MyEditText) findViewById(R.id.return_address_tv);
        returnNoteLy = (LinearLayout) findViewById(R.id.return_note_ly);
        mReturnNote = (TextView) findViewById(R.id.return_note);
        context = this;
        mBackRl.setOnClickListener(this);
        mPostWriteTv.setOnClickListener(this);
        mReturnLogisticsEt.setOnClickListener(this);
        // The launching intent must carry extras; without "order_sn", sn stays empty and is still
        // sent as is in both requests.
        sn = getIntent().getExtras().getString("order_sn", "");
        pvOptions = new OptionsPickerView<String>(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.post_write_tv:   //提交运单
                // Fields are checked in this order, and only the first empty one is reported.
                // postContent runs only when all three are non-empty.
                deliveryCorp = mReturnLogisticsEt.getText().toString().trim();
                trackingNo = mReturnNoEt.getText().toString().trim();
                address = mReturnAddressEt.getText().toString().trim();
                if (deliveryCorp.isEmpty()) {
                    LogUtil.showTost("请填写物流公司");
                    break;
                }
                if (trackingNo.isEmpty()) {
                    LogUtil.showTost("请填写运单号");
                    break;
                }
                if (address.isEmpty()) {
                    LogUtil.showTost("请填写退货地址");
                    break;
                }
                postContent();
                break;
            case R.id.return_logistics_tv:  //选择物流
                HelpUtil.hideInput(context, mReturnNoEt);  //隐藏软键盘
                HelpUtil.hideInput(context, mReturnAddressEt);
                // The picker is rebuilt from the current name list on every tap, so it shows the
                // latest initData result; setSelectOptions(1, 1, 1) starts the first wheel at
                // index 1.
                pvOptions.setPicker(mLogisticsNameList, null, null, true);
                pvOptions.setTitle("物流公司");
                pvOptions.setCyclic(false, true, true);
                pvOptions.setSelectOptions(1, 1, 1);
                //监听确定选择按钮
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // The guard skips the pick when the courier names have not loaded or are
                        // empty. Otherwise the shown name and choosePosition come from the same
                        // index, which keeps the text and the id sent later in step.
                        if (mLogisticsNameList != null && mLogisticsNameList.size() > 0) {
                            //返回的分别是三个级别的选中位置
                            String tx = mLogisticsNameList.get(options1);
                            mReturnLogisticsEt.setText(tx);
                            choosePosition = options1;
                        }
                    }
                });
                pvOptions.show();  //弹出
                break;
        }
    }

    @Override
    protected void onResume() {
        // Both requests run on every resume, not only on creation, so returning to this screen
        // reloads the goods and the courier list.
        super.onResume();
        getReturnList();
        initData();
    }

    private void getReturnList() {
        if (HttpUtil.haveInternet(context)) {
            // The sign is computed from a map holding the same fields as the request, without sign
            // itself. A parameter added to one but not the other makes the two differ.
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            final RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("sign", SignatureUtil.getSign(map));
            // The member token goes on the shared client as a header, not among the parameters.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.shop.example/app/member/returnsRequest/fillTrackingIndex.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = GsonUtil.stringToClass(BaseModel.class, content);
                            // Only status 0 carries the return info in value. Statuses 1 and 2
                            // only show a toast and leave the goods list as it was, and any other
                            // status is ignored.
                            if (baseModel.getStatus() == 0) {
                                mItemLookReturnInfo = GsonUtil.ObjToClass(ItemLookReturnInfo.class, baseModel.getValue());
                                // The approval memo row is shown only when the memo is non-empty;
                                // otherwise it is hidden, so a memo from an earlier load does not
                                // remain.
                                if (!HelpUtil.isEmpty(mItemLookReturnInfo.getApplyApproveMemo())) {
                                    returnNoteLy.setVisibility(View.VISIBLE);
                                    mReturnNote.setText(mItemLookReturnInfo.getApplyApproveMemo());
                                } else {
                                    returnNoteLy.setVisibility(View.GONE);
                                }
                                mLookReturnGoodsAdapter = new LookReturnGoodsAdapter(context, mItemLookReturnInfo.getList());
                                mGoodsListLv.setAdapter(mLookReturnGoodsAdapter);
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or binding the response dismisses the dialog
                        // and shows the generic error toast.
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtil.showTost(R.string.http_error);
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

    private void postContent() {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            // The courier id is looked up by choosePosition, so mLogisticsList must already hold
            // data from initData when the user submits.
            map.put("deliveryCorpId", String.valueOf(mLogisticsList.get(choosePosition).getId()));
            map.put("trackingNo", trackingNo);
            map.put("address", address);
            final RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sn", sn);
            requestParams.put("deliveryCorpId", String.valueOf(mLogisticsList.get(choosePosition).getId()));
            requestParams.put("trackingNo", trackingNo);
            requestParams.put("address", address);
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.shop.example/app/member/returnsRequest/fillTrackingNo.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = GsonUtil.stringToClass(BaseModel.class, content);
                            // On status 0, the screen confirms by toast, sends a broadcast with
                            // action "fresh_view" and then closes; on other statuses it stays open
                            // so the user can retry.
                            if (baseModel.getStatus() == 0) {
                                LogUtil.showTost("运单提交成功");
                                Intent intent = new Intent();
                                intent.setAction("fresh_view");
                                sendBroadcast(intent);
                                finish();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtil.showTost(R.string.http_error);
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

    private void initData() {
        if (HttpUtil.haveInternet(context)) {
            // An empty map means the courier-list request is signed over no fields and sends only
            // sign. This method adds no token header itself.
            Map<String, Object> map = new HashMap<>();
            final RequestParams requestParams = new RequestParams();
            requestParams.put("sign", SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.shop.example//app/delivery/findDeliveryCorps.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            bean = GsonUtil.changeGsonToBean(content, LogisticsAllBean.class);
                            if (bean.getStatus() == 0) {
                                // Both lists are replaced only when the response holds at least
                                // one courier; a null or empty list keeps whatever an earlier load
                                // stored.
                                if (bean.getValue().getData() != null && bean.getValue().getData().size() > 0) {
                                    mLogisticsList = bean.getValue().getData(); //获取的物流信息数据
                                    mLogisticsNameList = new ArrayList<>();
                                    // k caches the size once. The names are copied in list order,
                                    // so picker index i names mLogisticsList entry i.
                                    for (int i = 0, k = bean.getValue().getData().size(); i < k; i++) {
                                        mLogisticsNameList.add(bean.getValue().getData().get(i).getName());
                                    }
                                }
                            } else if (bean.getStatus() == 1) {
                                LogUtil.showTost(bean.getMessage());
                            } else if (bean.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // Unlike the other two requests, a failure while parsing here only
                        // dismisses the dialog and shows no toast.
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
