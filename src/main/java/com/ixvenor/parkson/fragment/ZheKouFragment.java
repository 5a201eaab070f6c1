/*
 * Shows the current member's vouchers in a paged list, one signed GET request for each load-more
 * pull. Each reply is a BaseModel envelope whose status picks the branch: 0 carries a
 * MyVoucherBean page, 1 a server message to toast, and 2 a token notice. Pages with vouchers are
 * appended to allList, which one CommonAdapter reads. The footer stays enabled while the server's
 * count is larger than the number of items held.
 */
package com.ixvenor.parkson.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.MyVoucher;
import com.ixvenor.parkson.POJO.MyVoucherBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.personal.MyCouponActivity;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.pulltorefreshview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list starts hidden and nothing loads on create, resume or lazyLoad. Data arrives only
 * through onLoadMore, which asks for the first page not yet loaded.
 */
public class ZheKouFragment extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener {
    private XListView mVoucherListview;
    private LinearLayout layout;
    /**
     * Set by a cast in onAttach, so attaching to a context that is not a MyCouponActivity throws
     * ClassCastException.
     */
    private MyCouponActivity mPartentActivity;
    private MyVoucherBean voucherBean;
    /**
     * Null until the first page with vouchers arrives; it is then built over allList itself, so
     * appending to allList and notifying is enough to show later pages.
     */
    private CommonAdapter<MyVoucher> voncherAdapter;
    /**
     * Null until the first non-empty page, and only appended to, so it grows by one page for each
     * successful load.
     */
    private List<MyVoucher> allList;
    private Gson gson = new Gson();
    private int pageNumber = 1;
    /**
     * Sent and signed with every request; after two full pages allList holds 40 items and
     * pageNumber is 3.
     */
    private int pageSize = 20;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPartentActivity = (MyCouponActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contenView = inflater.inflate(R.layout.fragment_voucher,
                container, false);
        initView(contenView);
        return contenView;
    }

    private void initView(View contenView) {
        mVoucherListview = (XListView) contenView.findViewById(R.id.voucher_listview);
        mVoucherListview.setPullRefreshEnable(false);
        mVoucherListview.setPullLoadEnable(true);// 底部刷新
        mVoucherListview.setAutoLoadEnable(false);//自动加载
        mVoucherListview.setXListViewListener(this);
        // The empty-state layout shows first; the list replaces it only when a page with vouchers
        // arrives.
        mVoucherListview.setVisibility(View.GONE);
        layout = (LinearLayout) contenView.findViewById(R.id.layout);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The page advances only after a page with data arrives, so a failed request or no
        // network retries the same page.
        initData();
    }

    /**
     * Ends both the refresh and the load-more indicators; the success, failure and no-network
     * paths call it so the footer can be pulled again.
     */
    private void onLoad() {
        mVoucherListview.stopRefresh();
        mVoucherListview.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
    }

    private void initData() {
        // Without a connection no request is made: a toast shows, the indicators stop and
        // pageNumber stays the same.
        if (HttpUtil.haveInternet(mPartentActivity)) {
            // The map feeds SignatureUtil.getSign while the RequestParams carry the same three
            // values, so a key or value changed in one must be changed in the other for the sign
            // to describe what is sent.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(mPartentActivity).getUserId());
            map.put("pageNumber", String.valueOf(pageNumber));
            map.put("pageSize", String.valueOf(pageSize));
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(mPartentActivity).getUserId());
            requestParams.put("pageNumber", String.valueOf(pageNumber));
            requestParams.put("pageSize", String.valueOf(pageSize));
            requestParams.put("sign", SignatureUtil.getSign(map));
            // Shown before the call; onSuccess, its catch block and onFailure each dismiss it.
            ProgressDialogUtil.showProgressDialog(mPartentActivity);
            ParksonApplication.client.get(mPartentActivity, "https://www.shop.example//app/member/couponCode/list.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    try {
                        // The dialog and indicators are cleared before parsing, so they end even
                        // when the body is empty or the JSON is bad.
                        super.onSuccess(s);
                        ProgressDialogUtil.dismissProgressDialog();
                        onLoad();
                        // An empty body ends here with no toast and no change to the page.
                        if (s.isEmpty()) {
                            return;
                        }
                        // The envelope is decoded first; only under status 0 is its value
                        // converted to MyVoucherBean through GsonUtil.ObjToClass.
                        BaseModel baseModel = gson.fromJson(s, BaseModel.class);
                        if (baseModel.getStatus() == 0) {
                            voucherBean = GsonUtil.ObjToClass(MyVoucherBean.class, baseModel.getValue());
                            if (voucherBean.getData() != null && voucherBean.getData().size() > 0) {
                                mVoucherListview.setVisibility(View.VISIBLE);
                                layout.setVisibility(View.GONE);
                                List<MyVoucher> lists = voucherBean.getData();
                                if (allList == null) {
                                    allList = new ArrayList<>();
                                }
                                for (int i = 0; i < lists.size(); i++) {
                                    allList.add(lists.get(i));
                                }
                                pageNumber++;
                                // The adapter is built once over the whole list; later pages refresh it.
                                if (voncherAdapter == null) {
                                voncherAdapter = new CommonAdapter<MyVoucher>(mPartentActivity, allList, R.layout.item_coupon_voucher_detail) {
                                    // Binds par, endDate and name through HelpUtil.convert2dot and
                                    // picks the row background from isUsed.
                                    @Override
                                    public void convert(ViewHolder helper, MyVoucher item, int position) {
                                        helper.setText(R.id.price_value, HelpUtil.convert2dot(item.getPar()));
                                        helper.setText(R.id.tv_date, HelpUtil.convert2dot(item.getEndDate()));
                                        helper.setText(R.id.tv_desc, HelpUtil.convert2dot(item.getName()));
                                        if (item.isUsed()) {
                                            helper.getView(R.id.layout).setBackgroundResource(R.mipmap.my_coupon_used);
                                        } else {
                                            helper.getView(R.id.layout).setBackgroundResource(R.mipmap.my_coupon_unused);
                                        }
                                    }

                                };
                                mVoucherListview.setAdapter(voncherAdapter);
                                } else {
                                    voncherAdapter.notifyDataSetChanged();
                                }
                                // Example: with a count of 45, two pages give allList 40 items, so
                                // the footer stays on; a third page of 5 brings it to 45 and turns
                                // the footer off.
                                if (voucherBean.getCount() > allList.size()) {
                                    mVoucherListview.setPullLoadEnable(true);
                                } else if (voucherBean.getCount() <= allList.size()) {
                                    mVoucherListview.setPullLoadEnable(false);
                                }
                            } else {
                                // A page with no vouchers leaves pageNumber and the footer as they
                                // are; the empty-state layout shows only if nothing has been
                                // loaded yet.
                                if (allList != null && allList.size() > 0) {
                                    layout.setVisibility(View.GONE);
                                } else {
                                    layout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (baseModel.getStatus() == 1) {
                            // Status 1 toasts the server's message and status 2 a token string;
                            // any other status shows nothing, and none of them advance the page.
                            LogUtil.showTost(baseModel.getMessage());
                        } else if (baseModel.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
                        }
                    } catch (Exception ex) {
                        // An exception from parsing or binding only closes the dialog; if it comes
                        // before the increment, the same page is requested next time.
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    // A transport failure clears the dialog and indicators and toasts a generic
                    // error, leaving pageNumber as it was.
                    ProgressDialogUtil.dismissProgressDialog();
                    onLoad();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        } else {
            LogUtil.showTost(R.string.http_no_net);
            onLoad();
        }
    }
}
