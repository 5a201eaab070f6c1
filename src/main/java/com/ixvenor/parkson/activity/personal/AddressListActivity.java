/*
 * Loads the signed-in member's delivery addresses from the server and shows them in a list, where
 * the user can pick one, open one for editing, delete one or make one the default. onResume
 * reloads the list each time the screen comes back, and each HTTP callback parses the reply and
 * sends a message to the handler, which updates mAddressListInfo and the views. The "address_from"
 * extra picks the mode: for the two order screens a tapped row is handed back to the caller and
 * the manage toggle is hidden, otherwise a tapped row opens AddAddressActivity for editing. The
 * handler is also passed to AddressListAdapter, and its ADDRESS_DELETE and ADDRESS_DEFAULT_SET
 * cases take a row position in arg1 and start the matching request.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.adapter.personal.AddressListAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.personal.AddressItemInfo;
import com.ixvenor.parkson.info.personal.AddressListInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced by a newly parsed object on each successful list load; the delete and default
     * success cases change its data list in place and then call notifyDataSetChanged.
     */
    private AddressListInfo mAddressListInfo;
    private AddressListAdapter mAddressListAdapter;
    private Gson gson = new Gson();
    private ListView mAddressListview;
    private RelativeLayout mBackRelativeLayout, mHaveAddressRl;
    private LinearLayout mNoAddressLy, mAddNewLinearLayout;
    private Context context;
    /**
     * The what codes the handler switches on; the three *_SUCCESS-style codes (REQUEST_SUCCESS,
     * ADDRESS_DELETE_SUCCESS, ADDRESS_DEFAULT_SUCCESS) are sent from the HTTP callbacks below.
     */
    public static final int REQUEST_SUCCESS = 0, ADDRESS_DELETE = 1, ADDRESS_DELETE_SUCCESS = 2, ADDRESS_DEFAULT_SET = 3, ADDRESS_DEFAULT_SUCCESS = 4;
    private TextView mEditTv, mTitleTv, mAddNewTv;
    /**
     * Manage mode flag; REQUEST_SUCCESS copies it onto every newly loaded item, so a reload on
     * resume keeps rows in the mode the toggle shows.
     */
    private boolean isEdit;
    /**
     * Row position of the pending set-default request, kept here because setDefaultAddress does
     * not pass the position on to its callback.
     */
    private int isDefaultPt = 0;
    /**
     * The caller's tag from "address_from"; the default "" matches neither order screen, so rows
     * then open the edit screen.
     */
    private String from = "";
    private Button mBottomAddNewButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        mAddressListview = (ListView) findViewById(R.id.address_listview);
        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        mHaveAddressRl = (RelativeLayout) findViewById(R.id.have_address_rl);
        mNoAddressLy = (LinearLayout) findViewById(R.id.no_address_ly);
        mAddNewLinearLayout = (LinearLayout) findViewById(R.id.add_new_ly);
        mEditTv = (TextView) findViewById(R.id.edit_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mAddNewTv = (TextView) findViewById(R.id.add_new_tv);
        mBottomAddNewButton = (Button) findViewById(R.id.bottom_add);
        context = this;
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mAddNewTv.setTypeface(ParksonApplication.typeface);
        mBottomAddNewButton.setTypeface(ParksonApplication.typeface);
        mBackRelativeLayout.setOnClickListener(this);
        mAddNewLinearLayout.setOnClickListener(this);
        mEditTv.setOnClickListener(this);
        mBottomAddNewButton.setOnClickListener(this);
        // The starting intent must carry extras, since getExtras() returns null for an intent
        // without any; only a missing "address_from" key falls back to "".
        from = getIntent().getExtras().getString("address_from", "");
        // Both order screens hide the manage toggle, so rows there are only for choosing an
        // address.
        if (from.equals("OrderDetailActivity")) {
            mEditTv.setVisibility(View.GONE);
        } else if (from.equals("ItemOrderDetailActivity")) {
            mEditTv.setVisibility(View.GONE);
        } else {
            mEditTv.setVisibility(View.VISIBLE);
        }
        mAddressListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until a non-empty list has been loaded.
                if (mAddressListInfo != null && mAddressListInfo.getData().size() > 0) {
                    if (from.equals("OrderDetailActivity")) {
                        Intent intent = new Intent();
                        // The cast needs the list item to be Serializable, or it throws
                        // ClassCastException; the caller gets the item under "address_obj".
                        intent.putExtra("address_obj", (Serializable) mAddressListInfo.getData().get(position));
                        // Each order screen gets its own result code, 8 here and 5 below, so the
                        // caller can tell which flow sent the result.
                        setResult(8, intent);
                        finish();
                    } else if (from.equals("ItemOrderDetailActivity")) {
                        Intent intent = new Intent();
                        intent.putExtra("address_obj", (Serializable) mAddressListInfo.getData().get(position));
                        setResult(5, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(AddressListActivity.this, AddAddressActivity.class);
                        intent.putExtra("address_edit_obj", (Serializable) mAddressListInfo.getData().get(position));
                        // An empty "address_add_new" goes with an item to edit, while both add
                        // buttons send "AddressListActivity" and no item.
                        intent.putExtra("address_add_new", "");
                        startActivity(intent);
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.edit_tv:
                // Before the first list load there is nothing to toggle, so the button does
                // nothing.
                if (mAddressListInfo == null || mAddressListAdapter == null) {
                    break;
                }
                // Each branch sets the flag on every item, redraws through the adapter and
                // switches the label, so the item flags, isEdit and the label stay in step.
                if (isEdit) {
                    for (int i = 0; i < mAddressListInfo.getData().size(); i++) {
                        mAddressListInfo.getData().get(i).setIsEdit(false);
                    }
                    mAddressListAdapter.notifyDataSetChanged();
                    isEdit = false;
                    mEditTv.setText("管理");
                } else {
                    for (int i = 0; i < mAddressListInfo.getData().size(); i++) {
                        mAddressListInfo.getData().get(i).setIsEdit(true);
                    }
                    mAddressListAdapter.notifyDataSetChanged();
                    mEditTv.setText("完成");
                    isEdit = true;
                }
                break;
            // bottom_add and add_new_ly open the add screen with the same extra; the result shows
            // up through the reload in onResume.
            case R.id.bottom_add:
                Intent intent = new Intent(AddressListActivity.this, AddAddressActivity.class);
                intent.putExtra("address_add_new", "AddressListActivity");
                startActivity(intent);
                break;
            case R.id.add_new_ly:
                Intent i = new Intent(AddressListActivity.this, AddAddressActivity.class);
                i.putExtra("address_add_new", "AddressListActivity");
                startActivity(i);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again on each return, for example from
        // AddAddressActivity, so added or edited addresses appear without other refresh code.
        getAddressList();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * these cases run on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    // A null data list or an empty one both lead to the empty layout below.
                    if (mAddressListInfo != null && mAddressListInfo.getData() != null && mAddressListInfo.getData().size() > 0) {
                        mNoAddressLy.setVisibility(View.GONE);
                        mHaveAddressRl.setVisibility(View.VISIBLE);
                        for (int i = 0; i < mAddressListInfo.getData().size(); i++) {
                            mAddressListInfo.getData().get(i).setIsEdit(isEdit);
                        }
                        // A new adapter is built on each load because mAddressListInfo is a new
                        // object with a new data list each time.
                        mAddressListAdapter = new AddressListAdapter(context, mAddressListInfo.getData(), handler);
                        mAddressListview.setAdapter(mAddressListAdapter);
                        // The empty branch below hides the toggle, so a load with rows has to set
                        // its visibility again from the caller's mode.
                        if (from.equals("OrderDetailActivity")) {
                            mEditTv.setVisibility(View.GONE);
                        } else if (from.equals("ItemOrderDetailActivity")) {
                            mEditTv.setVisibility(View.GONE);
                        } else {
                            mEditTv.setVisibility(View.VISIBLE);
                        }

                    } else {
                        mNoAddressLy.setVisibility(View.VISIBLE);
                        mHaveAddressRl.setVisibility(View.GONE);
                        mEditTv.setVisibility(View.GONE);
                    }
                    break;
                case ADDRESS_DELETE:
                    int positionDelete = msg.arg1;
                    // The row stays on screen until the server confirms; its position goes to
                    // deleteAddressItem and comes back in arg1 of ADDRESS_DELETE_SUCCESS.
                    deleteAddressItem(String.valueOf(mAddressListInfo.getData().get(positionDelete).getReceiverId()), positionDelete);
                    break;
                case ADDRESS_DEFAULT_SET:
                    // The row position comes in arg1, as for ADDRESS_DELETE. isDefaultPt keeps it
                    // for ADDRESS_DEFAULT_SUCCESS, so both steps act on the same row only while it
                    // is unchanged in between.
                    isDefaultPt = msg.arg1;
                    setDefaultAddress(String.valueOf(mAddressListInfo.getData().get(isDefaultPt).getReceiverId()));
                    break;
                case ADDRESS_DELETE_SUCCESS:
                    int positionItem = msg.arg1;
                    // remove(int) drops by position; for example deleting row 2 of three sends
                    // arg1 = 2 and leaves rows 0 and 1.
                    mAddressListInfo.getData().remove(positionItem);
                    mAddressListAdapter.notifyDataSetChanged();
                    // After removing the last address the size is 0, so the screen switches to the
                    // empty layout and hides the toggle.
                    if (mAddressListInfo.getData() != null && mAddressListInfo.getData().size() > 0) {
                        mNoAddressLy.setVisibility(View.GONE);
                        mEditTv.setVisibility(View.VISIBLE);
                        mHaveAddressRl.setVisibility(View.VISIBLE);
                    } else {
                        mNoAddressLy.setVisibility(View.VISIBLE);
                        mHaveAddressRl.setVisibility(View.GONE);
                        mEditTv.setVisibility(View.GONE);
                    }
                    break;
                case ADDRESS_DEFAULT_SUCCESS:
                    // Clearing every flag and then setting only isDefaultPt leaves one default in
                    // the local list without reloading; with the default on row 0 and row 2
                    // chosen, rows 0 and 1 become false and row 2 true.
                    for (int i = 0; i < mAddressListInfo.getData().size(); i++) {
                        mAddressListInfo.getData().get(i).setIsDefault(false);
                    }
                    mAddressListInfo.getData().get(isDefaultPt).setIsDefault(true);
                    mAddressListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    //获取地址列表
    private void getAddressList() {
        // Without a network connection only a toast is shown and mAddressListInfo keeps its
        // previous value.
        if (HttpUtil.haveInternet(context)) {
            // The map holds the same fields as params except sign, and the signature is computed
            // over it, so the two must list the same values.
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sign", SignatureUtil.getSign(map));
            // addHeader on the shared client sets the token for later requests made through that
            // client as well, not just this one.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            // The dialog shown here is dismissed on every callback path, including the catch block
            // and onFailure.
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.mall-api.example/app/member/receiver/findReceiverList.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body is ignored after the dialog is closed, so the user gets no
                        // message.
                        if (!content.isEmpty()) {
                            BaseModel bm = gson.fromJson(content, BaseModel.class);
                            // Status 0 is success, 1 shows the server's message and 2 shows the
                            // http_token string; any other status is ignored.
                            if (bm.getStatus() == 0) {
                                // The envelope's value is written back to JSON and read again as
                                // AddressListInfo to get the typed list.
                                String mJsonValue = gson.toJson(bm.getValue());
                                mAddressListInfo = gson.fromJson(mJsonValue, AddressListInfo.class);
                                // mAddressListInfo is set before the message is sent, so
                                // REQUEST_SUCCESS reads the new data.
                                handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();
                            } else if (bm.getStatus() == 1) {
                                LogUtil.showTost(bm.getMessage());
                            } else if (bm.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    // Network or HTTP errors close the dialog and show the generic http_error
                    // text.
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    //删除地址
    private void deleteAddressItem(String receiverId, final int positionDelete) {
        if (HttpUtil.haveInternet(context)) {
            // The signature covers both userId and receiverId, matching the two fields sent.
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("receiverId", receiverId);
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("receiverId", receiverId);
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall-api.example/app/member/receiver/deleteReceiver.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel bm = gson.fromJson(content, BaseModel.class);
                            if (bm.getStatus() == 0) {
                                // arg1 carries the row position; arg2 is unused and set to 0.
                                handler.obtainMessage(ADDRESS_DELETE_SUCCESS, positionDelete, 0).sendToTarget();
                            } else if (bm.getStatus() == 1) {
                                LogUtil.showTost(bm.getMessage());
                            } else if (bm.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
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

    //设置默认地址
    private void setDefaultAddress(String receiverId) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("receiverId", receiverId);
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("receiverId", receiverId);
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall-api.example/app/member/receiver/setDefaultReceiver.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel bm = gson.fromJson(content, BaseModel.class);
                            if (bm.getStatus() == 0) {
                                // The message carries no position; the local flag update in the
                                // handler relies on isDefaultPt set in ADDRESS_DEFAULT_SET.
                                handler.obtainMessage(ADDRESS_DEFAULT_SUCCESS).sendToTarget();
                            } else if (bm.getStatus() == 1) {
                                LogUtil.showTost(bm.getMessage());
                            } else if (bm.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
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
