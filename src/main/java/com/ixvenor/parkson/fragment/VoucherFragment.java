/*
 * Lists the member's vouchers page by page. onCreateView fetches page one, and each load-more
 * gesture increments pageNumber and fetches again through initData, which sends a signed GET with
 * the user id, page number and page size. A successful page is appended to allList, the adapter is
 * rebuilt over the whole list, the last scroll position is restored, and load-more is switched on
 * or off by comparing the server's total count with the list size. Every failure path steps
 * pageNumber back, and the empty-state layout is shown only when no voucher has been loaded.
 */
package com.ixvenor.parkson.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

public class VoucherFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener {
    /**
     * A plain cast; the fragment needs MyCouponActivity as its host for requests, toasts and the
     * adapter context.
     */
    private MyCouponActivity mPartentActivity;

    private CommonAdapter<MyVoucher> voncherAdapter;
    private XListView mVoucherListview;

    /**
     * Holds every page received so far; it is created on the first non-empty page and never
     * cleared in this class.
     */
    private List<MyVoucher> allList;
    private Gson gson = new Gson();
    /**
     * One-based page index, advanced before a fetch and decremented on each failure path, never
     * below 1.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    private MyVoucherBean voucherBean;
    /**
     * Last visible row, recorded whenever scrolling comes to rest; used to reposition the list
     * after the adapter is replaced.
     */
    private int mLastItem;
    //为空时
    private LinearLayout layout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPartentActivity = (MyCouponActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contenView = inflater.inflate(R.layout.fragment_voucher,container,false);
        initView(contenView);
        initData();
        return contenView;
    }

    private void initView(View contenView) {
        mVoucherListview = (XListView)contenView.findViewById(R.id.voucher_listview);
        // Pull-to-refresh is off and onRefresh does nothing; new pages come only from the
        // load-more footer, and not automatically.
        mVoucherListview.setPullRefreshEnable(false);
        mVoucherListview.setPullLoadEnable(true);
        mVoucherListview.setAutoLoadEnable(false);
        mVoucherListview.setXListViewListener(this);

        layout = (LinearLayout) contenView.findViewById(R.id.layout);
        mVoucherListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mLastItem = mVoucherListview.getLastVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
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
        // The page is advanced before the request; initData decrements it again if the request
        // fails.
        pageNumber = pageNumber +1;
        initData();

    }

    /**
     * Stops both refresh and load-more indicators; every exit of initData and of its callbacks
     * calls this.
     */
    private void onLoad() {
        mVoucherListview.stopRefresh();
        mVoucherListview.stopLoadMore();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 初始化数据
     */
    private void initData() {
        if(HttpUtil.haveInternet(mPartentActivity)){
            // The map mirrors the three request parameters so the signature is computed over the
            // same values that are sent; any parameter added to the request must also be added
            // here or the sign will not cover it.
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("userId",MemberUtil.getMemberInfo(mPartentActivity).getUserId());
            map.put("pageNumber",String.valueOf(pageNumber));
            map.put("pageSize",String.valueOf(pageSize));

            RequestParams requestParams = new RequestParams();
            requestParams.put("userId",MemberUtil.getMemberInfo(mPartentActivity).getUserId());
            requestParams.put("pageNumber",String.valueOf(pageNumber));
            requestParams.put("pageSize",String.valueOf(pageSize));

            requestParams.put("sign",SignatureUtil.getSign(map));

            ProgressDialogUtil.showProgressDialog(mPartentActivity);
            // Asynchronous GET on the client shared by the application; both callbacks dismiss the
            // progress dialog shown just before.
            ParksonApplication.client.get(mPartentActivity, "https://www.retailer.example//app/member/couponCode/list.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try{
                        super.onSuccess(content);

                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body skips parsing but still stops the list indicators.
                        if(!content.isEmpty()){
                            BaseModel baseModel = gson.fromJson(content,BaseModel.class);
                            // Status 0 is processed as data, status 1 shows the server's message,
                            // status 2 shows the token string resource, and any other status only
                            // stops the indicators.
                            if(baseModel.getStatus() == 0){
                                if(baseModel.getValue() != null){
                                    voucherBean = GsonUtil.ObjToClass(MyVoucherBean.class,baseModel.getValue());

                                    if (voucherBean.getData() != null && voucherBean.getData().size() > 0) {
                                        mVoucherListview.setVisibility(View.VISIBLE);
                                        layout.setVisibility(View.GONE);
                                        List<MyVoucher> lists = voucherBean.getData();

                                        if (allList == null) {
                                            allList = new ArrayList<MyVoucher>();
                                        }
                                        // The page is appended as received; fetching the same page
                                        // twice would add its vouchers twice.
                                        for (int i = 0; i < lists.size(); i++) {
                                            allList.add(lists.get(i));
                                        }

                                        // A new adapter over the whole of allList is built for
                                        // each page, which resets the list position; setSelection
                                        // below restores it.
                                        voncherAdapter = new CommonAdapter<MyVoucher>(mPartentActivity,allList,R.layout.item_coupon_voucher_detail) {
                                            @Override
                                            public void convert(ViewHolder helper, MyVoucher item, int position) {

                                                helper.setText(R.id.price_value,HelpUtil.convert2dot(item.getPar()));
                                                helper.setText(R.id.tv_date,item.getBeginDate() + "至" + item.getEndDate());
                                                if(item.getMinimumPrice()!= null && !item.getMinimumPrice().equals("")){
                                                    // The threshold text appears only when the minimum
                                                    // price parses above zero; a null, empty or zero
                                                    // value hides it, and a value that does not parse as
                                                    // a number throws NumberFormatException.
                                                    if(Double.parseDouble(item.getMinimumPrice()) > 0.00){
                                                        helper.getView(R.id.tv_desc).setVisibility(View.VISIBLE);
                                                        helper.setText(R.id.tv_desc,"每笔订单满" + HelpUtil.convert2dot(item.getMinimumPrice())+ "即可使用");
                                                    }else{
                                                        helper.getView(R.id.tv_desc).setVisibility(View.GONE);
                                                    }
                                                }else{
                                                    helper.getView(R.id.tv_desc).setVisibility(View.GONE);

                                                }
                                                // Used takes priority over expired, so a voucher
                                                // that is both gets the used background.
                                                if (item.isUsed()) {
                                                    helper.getView(R.id.layout).setBackgroundResource(R.mipmap.my_coupon_used);
                                                }else if(item.isExpire()){
                                                    helper.getView(R.id.layout).setBackgroundResource(R.mipmap.my_coupon_expire);
                                                } else {
                                                    helper.getView(R.id.layout).setBackgroundResource(R.mipmap.my_coupon_unused);
                                                }

                                            }
                                        };

                                        mVoucherListview.setAdapter(voncherAdapter);
                                        // E.g. with the last visible row at 18 and 40 vouchers
                                        // loaded, row 18 is selected again after the new adapter
                                        // is set.
                                        if (mLastItem <= allList.size()) {
                                            mVoucherListview.setSelection(mLastItem);
                                        }
                                        // The count is the server's total; e.g. count 45 with 40
                                        // loaded keeps load-more on, while count 40 turns it off.
                                        if (voucherBean.getCount() > allList.size()) {
                                            mVoucherListview.setPullLoadEnable(true);
                                        } else if (voucherBean.getCount() <= allList.size()) {
                                            mVoucherListview.setPullLoadEnable(false);
                                        }

                                    } else {
                                        // An empty later page keeps the list visible when earlier
                                        // pages exist; the empty layout appears only when nothing
                                        // has been loaded.
                                        if (allList != null && allList.size() > 0) {
                                            mVoucherListview.setVisibility(View.VISIBLE);
                                            layout.setVisibility(View.GONE);
                                        } else {
                                            mVoucherListview.setVisibility(View.GONE);
                                            layout.setVisibility(View.VISIBLE);
                                        }
                                    }



                                }else {
                                    if(allList != null && allList.size() > 0){
                                        mVoucherListview.setVisibility(View.VISIBLE);
                                        layout.setVisibility(View.GONE);
                                    }else {
                                        mVoucherListview.setVisibility(View.GONE);
                                        layout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else if (baseModel.getStatus() == 1){
                                LogUtil.showTost(baseModel.getMessage());
                            }else if (baseModel.getStatus() == 2){
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                       onLoad();
                    }catch (Exception e){
                        // Any exception while parsing or binding is swallowed: the dialog is
                        // closed, the page step is undone and the indicators stop.
                        ProgressDialogUtil.dismissProgressDialog();
                        if (pageNumber > 1) pageNumber--;
                        onLoad();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                    // A failed request undoes the page increment so the next load-more asks for
                    // the same page again.
                    if (pageNumber > 1) pageNumber--;
                    onLoad();
                }
            });
        }else {
            // Without a network the request is not sent, and the page increment from onLoadMore is
            // undone.
            LogUtil.showTost(R.string.http_no_net);
            if (pageNumber > 1) pageNumber--;
            onLoad();
        }
    }
}
