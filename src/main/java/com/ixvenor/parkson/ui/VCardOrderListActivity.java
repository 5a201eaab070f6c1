/*
 * Displays the signed-in member's card orders as a paged list and lets the member act on each row:
 * pay, cancel, delete, confirm receipt, evaluate, view details, or start and follow a return.
 * getOrderList fetches one page at a time and appends it to allList. It then builds a new
 * CommonAdapter over that list and scrolls back to the last position. onLoadMore moves the page
 * counter forward, and getOrderList moves it back on any path where the page does not arrive. Row
 * buttons call CancerOrder, DeleteOrder or ShippedOrder, which post to the server and then change
 * allList in place by adapter position before notifying the adapter. A FRESH_VIEW broadcast,
 * registered in initView and unregistered in onDestroy, clears the list and reloads it from page
 * one.
 */
package com.ixvenor.parkson.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.order.ApplyReturnActivity;
import com.ixvenor.parkson.activity.order.EvaluateActivity;
import com.ixvenor.parkson.activity.order.LookReturnListActivity;
import com.ixvenor.parkson.activity.order.WriteReturnNoActivity;
import com.ixvenor.parkson.adapter.orderList.OrderListAdapter;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.orderList.OrderItemInfo;
import com.ixvenor.parkson.info.orderList.OrderListInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.pulltorefreshview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IXListViewListener so that the list's load-more and refresh events reach onLoadMore
 * and onRefresh. The activity is also passed as a click listener in initView, and onClick below
 * handles those clicks.
 */
public class VCardOrderListActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * mOrderNoneRelativeLayout is the empty-state panel. Wherever getOrderList sets visibility, it
     * shows either this panel or the list view and hides the other.
     */
    private RelativeLayout mBackRelativeLayout, mOrderNoneRelativeLayout;
    //listView
    private XListView mOrderListView;
    //gson
    private Gson gson=new Gson();
    /**
     * Holds only the most recently parsed page, not the accumulated rows. The Handler cases index
     * into its data, while the row buttons and the post callbacks work on allList.
     */
    private OrderListInfo mOrderListInfo;
    /**
     * page is one-based and is the page number sent with the next list request; pageSize goes out
     * unchanged with every request. mLastItem is the last visible row, recorded when scrolling
     * stops, and is used to restore the scroll position after the adapter is replaced.
     */
    private int page=1,pageSize=20,statusPt=0,mLastItem;
    /**
     * status is the value sent as the status filter. onCreate, onLoadMore and the broadcast
     * receiver all pass this same field to getOrderList.
     */
    private String status="",orderBy;
    /**
     * Every order row loaded so far, page after page, in the order the server returned them. It is
     * the adapter's backing list, so the positions handed to the row buttons are indexes into it.
     * Null means nothing is loaded yet, and the FRESH_VIEW broadcast sets it back to null to start
     * over.
     */
    private List<OrderItemInfo> allList;
    /**
     * Set to this in initView. Network checks, progress dialogs, intents and resource lookups all
     * go through it, so initView must run before any request is made.
     */
    private Context context;
    private OrderListAdapter mOrderListAdapter;
    /**
     * Action name that triggers a full reload. Any component that sends a broadcast with this
     * action while the activity is alive gets the list fetched again from page one.
     */
    public static final String FRESH_VIEW="fresh_view";
    private int scrolledY,scrolledX;
    //广播
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        // Resets paging state before fetching. Setting page to 1 and allList to null makes
        // getOrderList build a fresh list instead of appending page one to the old rows. mLastItem
        // is kept, so the list scrolls back to its former position if that many rows load again.
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // The action is compared even though the filter holds only FRESH_VIEW. Any other
            // action would be ignored.
            if(intent.getAction().equals(FRESH_VIEW)){
                page=1;
                allList=null;
                getOrderList(status);
            }
        }
    };

    //成功
    public static final int REQUEST_SUCCESS = 0;
    //取消按钮
    public static final int CANCER_ORDER = 1;
    /**
     * Message code sent once a cancel has succeeded. arg1 carries the row position whose status
     * becomes canceled.
     */
    public static final int CANCER_ORDER_SUCCESS = 2;
    //删除按钮
    public static final int DELETE_ORDER = 3;
    /**
     * Message code sent once a delete has succeeded. arg1 carries the row position that is
     * removed.
     */
    public static final int DELETE_ORDER_SUCCESS = 4;
    //确认按钮
    public static final int SHIPPED_ORDER = 5;
    /**
     * Message code sent once confirming receipt has succeeded. arg1 carries the row position that
     * is marked received.
     */
    public static final int SHIPPED_ORDER_SUCCESS = 6;
    //评价按钮
    public static final int GO_EVALUATE = 7;
    //点击事件处理
    Handler handler = new Handler() {
        // Dispatches on msg.what. For every code, arg1 is the row position in
        // mOrderListInfo.getData(), which holds the latest page only. Positions are used as given,
        // without a range check, so an out-of-range arg1 throws IndexOutOfBoundsException.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //取消按钮
                case CANCER_ORDER:{
                    // The order number is read from the row and pos is passed along. CancerOrder's
                    // callback later marks allList.get(pos) as canceled.
                    int pos=msg.arg1;
                    CancerOrder(mOrderListInfo.getData().get(pos).getOrderNo(),pos);
                }
                break;
                case CANCER_ORDER_SUCCESS:{
                    int pos=msg.arg1;
                    // Only the local copy changes. Notifying the adapter makes convert redraw the
                    // row with the canceled layout.
                    mOrderListInfo.getData().get(pos).setStatus("canceled");
                    mOrderListAdapter.notifyDataSetChanged();

                }
                break;
                //删除按钮
                case DELETE_ORDER:{
                    int pos=msg.arg1;
                    // DeleteOrder sends the server call; its own callback removes allList.get(pos)
                    // on success.
                    DeleteOrder(mOrderListInfo.getData().get(pos).getOrderNo(),pos);
                }
                break;
                case DELETE_ORDER_SUCCESS:{
                    //删除
                    int pos=msg.arg1;
                    // Removing a row shifts every later row up by one. For example, removing
                    // position 2 from five rows moves the former row 3 to position 2.
                    mOrderListInfo.getData().remove(pos);
                    mOrderListAdapter.notifyDataSetChanged();
                }
                break;
                //确认收货按钮
                case SHIPPED_ORDER:{
                    int pos=msg.arg1;
                    // ShippedOrder posts the receipt confirmation; its callback marks
                    // allList.get(pos) as received.
                    ShippedOrder(mOrderListInfo.getData().get(pos).getOrderNo(),pos);
                }
                break;
                case SHIPPED_ORDER_SUCCESS:{
                    //确认收货成功
                    int pos=msg.arg1;
                    // Changes the local status only; the next bind shows the received layout with
                    // the evaluate button text.
                    mOrderListInfo.getData().get(pos).setStatus("received");
                    mOrderListAdapter.notifyDataSetChanged();
                }
                break;
                //评价按钮
                case GO_EVALUATE:{
                    int pos=msg.arg1;
                    // Hands the whole row to the evaluate screen. The cast compiles against
                    // Serializable, so OrderItemInfo must implement it, or putExtra fails with
                    // ClassCastException at run time.
                    Intent i=new Intent(context,EvaluateActivity.class);
                    i.putExtra("order_goods_list",(Serializable) mOrderListInfo.getData().get(pos));
                    startActivity(i);
                }
                break;
            }
        }
    };
    /**
     * Replaced by a new CommonAdapter on every page that brings rows. The post callbacks of
     * CancerOrder, DeleteOrder and ShippedOrder notify whichever instance is current, and that
     * instance is always backed by allList.
     */
    private CommonAdapter<OrderItemInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_card_order_list);
        // Must come before the first request, because it sets context and finds the views that the
        // response callback touches.
        initView();
        // Requests page 1 with the default status field as the filter.
        getOrderList(status);
    }
    /**
     * 实例化控件
     */
    private void initView() {
        // Every later call that needs a Context, including the inner classes, reads this field.
        context=this;
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(FRESH_VIEW);
        // Balanced by unregisterReceiver in onDestroy. Registering and unregistering must stay
        // paired, or Android reports a leaked receiver or throws on an unknown one.
        context.registerReceiver(receiver,intentFilter);
        mBackRelativeLayout=(RelativeLayout) findViewById(R.id.back_rl);
        mOrderNoneRelativeLayout=(RelativeLayout)findViewById(R.id.myorder_none_rl);
        mOrderListView =(XListView)findViewById(R.id.lv_order);
        // Pull-down refresh is switched off and load-more is switched on. As a result, onLoadMore
        // is the path that fetches further pages, and onRefresh is left empty.
        mOrderListView.setPullRefreshEnable(false);
        mOrderListView.setPullLoadEnable(true);
        mOrderListView.setAutoLoadEnable(false);
        // Routes the list's refresh and load-more events to this activity's onRefresh and
        // onLoadMore.
        mOrderListView.setXListViewListener(this);
        // The activity itself is the listener, and onClick below finishes the activity for
        // back_rl.
        mBackRelativeLayout.setOnClickListener(this);
        mOrderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Records the position only once scrolling has settled. getOrderList later
                // restores it with setSelection, because setAdapter otherwise shows the list from
                // the top.
                if (scrollState == SCROLL_STATE_IDLE) {
                    mLastItem = mOrderListView.getLastVisiblePosition();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });

    }

    /**
     * 点击事件处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        // back_rl closes the screen; every other id is handed to BaseActivity's own onClick.
        switch (v.getId()){
            case R.id.back_rl:{
                finish();
            }
            break;
            default:{
                super.onClick(v);
            }
        }
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded on resume. Returning from a detail or return screen shows the same
        // rows unless a FRESH_VIEW broadcast has arrived.
        super.onResume();
    }



    /**
     *订单列表
     */
    private void getOrderList(final String status){
        // When offline, a toast is shown and no request is sent.
        if(HttpUtil.haveInternet(context)){
            // The map holds exactly the request parameters except sign, because
            // SignatureUtil.getSign computes the signature from these values. A parameter added to
            // params but not to the map would not be part of what getSign receives.
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            // Page numbers are converted to strings so that the map and params carry identical
            // text.
            map.put("page", String.valueOf(page));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("orderBy", "");
            map.put("status", status);
            map.put("sn", "");
            map.put("startDate","");
            map.put("endDate","");

            // Same keys and values as the map, plus the sign computed from it.
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("orderBy", "");
            params.put("status", status);
            params.put("sn", "");
            params.put("startDate","");
            params.put("endDate","");
            params.put("sign", SignatureUtil.getSign(map));
            // addHeader sets the header on the shared client, so the token also travels with later
            // requests made through that same client.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            // Shown before the request; every onSuccess and onFailure path dismisses it.
            ProgressDialogUtil.showProgressDialog(context);
            // GET request for one page. AsyncHttpResponseHandler delivers its callbacks on the
            // thread that created it, here the UI thread, so the callbacks touch views directly.
            ParksonApplication.client.get(context, "https://www.mall.example//app/member/myVCard/orderList.jhtml", params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String content) {
                    // Becomes true only when this response added rows. The rollback after the
                    // if-blocks uses it to decide whether the page counter stays advanced.
                    boolean pageLoaded=false;
                    try{
                        super.onSuccess(content);
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body skips parsing but still reaches the page rollback and
                        // onLoad below. A null body would throw here and be handled by the catch
                        // block.
                        if(!content.isEmpty()){
                            // Status 0 loads rows, 1 shows the server's message, and 2 shows the
                            // http_token string. Any other status shows nothing and falls through
                            // to the rollback.
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                // The value from the first parse is converted back to JSON and
                                // parsed a second time, this time as OrderListInfo, to get typed
                                // order rows.
                                String vaule = gson.toJson(baseModel.getValue());
                                mOrderListInfo = gson.fromJson(vaule, OrderListInfo.class);
                                // Null or empty data counts as "no rows". The else branch below
                                // then chooses between the list and the empty panel based on what
                                // allList already holds.
                                if(mOrderListInfo.getData()!=null&&mOrderListInfo.getData().size()>0){
                                    mOrderNoneRelativeLayout.setVisibility(View.GONE);
                                    mOrderListView.setVisibility(View.VISIBLE);
                                    List<OrderItemInfo> lists=mOrderListInfo.getData();
                                    // Created for the first page that has rows, and again after
                                    // each broadcast reset. Later pages append to the same list,
                                    // so earlier rows are kept.
                                    if (allList == null) {
                                        allList = new ArrayList<OrderItemInfo>();
                                    }
                                    // Appending in server order keeps the positions of rows
                                    // already shown. For example, after two pages of 20, the first
                                    // row of page 3 lands at index 40.
                                    for (int i = 0; i < lists.size(); i++) {
                                        allList.add(lists.get(i));
                                    }
                                    // Set after the rows are appended, so an exception further
                                    // down still leaves page advanced for these rows.
                                    pageLoaded=true;

                                    // A whole new adapter is built over allList for each loaded
                                    // page. The item layout is item_v_card_order.
                                    adapter = new CommonAdapter<OrderItemInfo>(context,allList,R.layout.item_v_card_order) {
                                        // Binds one row from its item and position. It reruns
                                        // whenever the adapter is notified, so status changes made
                                        // by the post callbacks appear without a refetch. Because
                                        // row views are reused, each status branch sets the
                                        // visibility of the buttons it uses.
                                        @Override
                                        public void convert(ViewHolder helper, final OrderItemInfo item, final int position) {
                                            //订单号
                                            helper.setText(R.id.tv_order_number, item.getOrderNo());
                                            //订单日期
                                            helper.setText(R.id.tv_create_date, item.getCreateDate());
                                            //运费
                                            if (item.getFee() != null && !item.getFee().equals("")){
                                                // The fee line appears only when the fee string is
                                                // non-null and non-empty. Visibility is set in both
                                                // branches so a reused row does not keep the
                                                // previous row's fee.
                                                helper.getView(R.id.tv_pay).setVisibility(View.VISIBLE);
                                                helper.setText(R.id.tv_pay, context.getResources().getString(R.string.v_card_order_free, HelpUtil.convert2dot(item.getFee())));
                                            }else {
                                                helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                                            }
                                            //实际支付金额包含运费
                                            double tempPrice;
                                            // The displayed total is the fee parsed as a double
                                            // plus the order amount. With a fee of "12.5" and an
                                            // amount of 100.0, the text is built from 112.5 via
                                            // HelpUtil.convert2dot. Without a fee, the amount is
                                            // used on its own.
                                            if (item.getFee() != null && !item.getFee().equals("")){
                                                tempPrice = Double.parseDouble(item.getFee()) + item.getOrderAmount();
                                            }else {
                                                tempPrice = item.getOrderAmount();
                                            }
                                            helper.setText(R.id.tv_order_price,context.getResources().getString(R.string.v_card_order_total_price,HelpUtil.convert2dot(tempPrice)));
                                            //order status
                                            final TextView mOrderStatusTv = helper.getView(R.id.tv_order_status);
                                            //查看详情
                                            final TextView mLogisticsTv = helper.getView(R.id.tv_view_detail);
                                            //支付/确认收货/评价
                                            final TextView mGoBuyTv = helper.getView(R.id.tv_pay_order);
                                            //取消订单按钮
                                            final TextView mDelOrderTv = helper.getView(R.id.tv_cancel_order);

                                            //订单状态
                                            //等待支付
                                            if (item.getStatus().equals("pendingPayment")) {
                                                // Awaiting payment: all three buttons are shown. The
                                                // first opens the detail screen for paying, and the
                                                // third calls CancerOrder through the click handlers
                                                // below.
                                                mOrderStatusTv.setText(context.getResources().getString(R.string.order_pendingPayment));
                                                mGoBuyTv.setText("支付订单");
                                                mLogisticsTv.setText("查看详情");
                                                mDelOrderTv.setText("取消订单");
                                                mGoBuyTv.setVisibility(View.VISIBLE);
                                                mLogisticsTv.setVisibility(View.VISIBLE);
                                                mDelOrderTv.setVisibility(View.VISIBLE);
                                            }
                                            //待发货
                                            else if (item.getStatus().equals("pendingShipment")) {
                                                // Awaiting shipment: only the details button stays
                                                // visible; both action buttons are hidden.
                                                mOrderStatusTv.setText(context.getResources().getString(R.string.order_list_pendingShipment));
                                                mLogisticsTv.setText("查看详情");
                                                mGoBuyTv.setVisibility(View.GONE);
                                                mLogisticsTv.setVisibility(View.VISIBLE);
                                                mDelOrderTv.setVisibility(View.GONE);
                                            }
                                            //已发货
                                            else if (item.getStatus().equals("shipped")) {
                                                //退货相关
                                                if (item.getReturnsRequestStatus() != null && !item.getReturnsRequestStatus().isEmpty()) {
                                                    //applying
                                                    if (item.getReturnsRequestStatus().equals("applying")) {
                                                        // The return sub-status is appended in parentheses
                                                        // to the shipped label. The third button's label
                                                        // depends on the sub-status, and its click is routed
                                                        // separately below by the same sub-status.
                                                        mOrderStatusTv.setText(context.getResources().getString(R.string.order_shipped) + "(退货申请中)");
                                                        // The "view application" label; its click opens
                                                        // ApplyReturnActivity if isShowReturns is set, and
                                                        // LookReturnListActivity otherwise.
                                                        mDelOrderTv.setText("查看申请");
                                                        mDelOrderTv.setVisibility(View.VISIBLE);
                                                        mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_v_card);
                                                        mDelOrderTv.setTextColor(getResources().getColor(R.color.theme_b6995b));
                                                    }
                                                    //applied
                                                    else if (item.getReturnsRequestStatus().equals("applied")) {
                                                        mOrderStatusTv.setText(context.getResources().getString(R.string.order_shipped) + "(审核通过)");
                                                        // Approved: the third button reads "fill in return
                                                        // form", and its click opens WriteReturnNoActivity.
                                                        mDelOrderTv.setText("填写退货单");
                                                        mDelOrderTv.setVisibility(View.VISIBLE);
                                                        mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_v_card);
                                                        mDelOrderTv.setTextColor(getResources().getColor(R.color.theme_b6995b));
                                                    }
                                                    //returning
                                                    else if (item.getReturnsRequestStatus().equals("returning")) {
                                                        mOrderStatusTv.setText(context.getResources().getString(R.string.order_shipped) + "(退货中)");
                                                        mDelOrderTv.setText("查看退货");
                                                        // While goods are being returned, the third button
                                                        // is labelled but hidden.
                                                        mDelOrderTv.setVisibility(View.GONE);
                                                    }// success
                                                    else if (item.getReturnsRequestStatus().equals("success")) {
                                                        //存在_部分退货
                                                        if (item.isShowReturns()) {
                                                            // isShowReturns selects the partial-return wording
                                                            // and offers the apply-return button again. Without
                                                            // it, the button is hidden.
                                                            mOrderStatusTv.setText(context.getResources().getString(R.string.order_shipped) + "(部分退货成功)");
                                                            mDelOrderTv.setText("申请退货");
                                                            mDelOrderTv.setVisibility(View.VISIBLE);
                                                            mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_v_card);
                                                            mDelOrderTv.setTextColor(getResources().getColor(R.color.theme_b6995b));
                                                        } else {
                                                            mOrderStatusTv.setText(context.getResources().getString(R.string.order_shipped) + "(退货成功)");
                                                            mDelOrderTv.setText("查看退货");
                                                            mDelOrderTv.setVisibility(View.GONE);
                                                        }
                                                    }
                                                    // fail
                                                    else if (item.getReturnsRequestStatus().equals("fail")) {
                                                        //存在_部分退货
                                                        if (item.isShowReturns()) {
                                                            // Both fail branches show the same status text; they
                                                            // differ only in whether the apply-return button is
                                                            // offered.
                                                            mOrderStatusTv.setText(context.getResources().getString(R.string.order_shipped) + "(退货失败)");
                                                            mDelOrderTv.setText("申请退货");
                                                            mDelOrderTv.setVisibility(View.VISIBLE);
                                                            mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_v_card);
                                                            mDelOrderTv.setTextColor(getResources().getColor(R.color.theme_b6995b));
                                                        } else {
                                                            mOrderStatusTv.setText(context.getResources().getString(R.string.order_shipped) + "(退货失败)");
                                                            mDelOrderTv.setText("查看退货");
                                                            mDelOrderTv.setVisibility(View.GONE);
                                                        }
                                                    }
                                                    // complete
                                                    else if (item.getReturnsRequestStatus().equals("complete")) {
                                                        //存在_部分退货
                                                        if (item.isShowReturns()) {
                                                            // Complete, with isShowReturns: the apply-return
                                                            // button is offered again.
                                                            mOrderStatusTv.setText(context.getResources().getString(R.string.order_shipped) + "(部分退货完成)");
                                                            mDelOrderTv.setText("申请退货");
                                                            mDelOrderTv.setVisibility(View.VISIBLE);
                                                        } else {
                                                            mOrderStatusTv.setText(context.getResources().getString(R.string.order_shipped) + "(退货完成)");
                                                            mDelOrderTv.setText("查看退货");
                                                            mDelOrderTv.setVisibility(View.GONE);
                                                        }
                                                    }
                                                    //其他
                                                    else {
                                                        // Any other non-empty sub-status shows the plain
                                                        // shipped label and hides the third button.
                                                        mOrderStatusTv.setText(context.getResources().getString(R.string.order_shipped));
                                                        mDelOrderTv.setVisibility(View.GONE);
                                                    }
                                                }
                                                //没有退货申请
                                                else {
                                                    // No return request yet: the third button starts
                                                    // hidden. isShowReturns reveals it as apply-return,
                                                    // and isFillTracking, checked second, changes the
                                                    // label to the return form when both are true.
                                                    mOrderStatusTv.setText(context.getResources().getString(R.string.order_shipped));
                                                    mDelOrderTv.setVisibility(View.GONE);
                                                    if (item.isShowReturns()) {
                                                        mDelOrderTv.setText("申请退货");
                                                        mDelOrderTv.setVisibility(View.VISIBLE);
                                                    }
                                                    if (item.isFillTracking()) {
                                                        mDelOrderTv.setText("填写退货单");
                                                        mDelOrderTv.setVisibility(View.VISIBLE);
                                                    }
                                                    // Sets the third button's look for this no-request
                                                    // case.
                                                    mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_v_card);
                                                    mDelOrderTv.setTextColor(getResources().getColor(R.color.theme_b6995b));
                                                }
                                                //确认收货
                                                mGoBuyTv.setText("确认收货");
                                                // Every shipped row gets the confirm-receipt button,
                                                // whose click calls ShippedOrder with this row's
                                                // position.
                                                mLogisticsTv.setText("查看详情");
                                                mGoBuyTv.setVisibility(View.VISIBLE);
                                                mLogisticsTv.setVisibility(View.VISIBLE);
                                                // The button style is applied again after all
                                                // sub-branches, so every shipped row ends up with
                                                // the same third-button look whichever path was
                                                // taken.
                                                mDelOrderTv.setBackgroundResource(R.drawable.shape_bg_v_card);
                                                mDelOrderTv.setTextColor(getResources().getColor(R.color.theme_b6995b));
                                            }
                                            //已收货 存在部分退货
                                            else if (item.getStatus().equals("received")) {
                                                //退货相关
                                                if (item.getReturnsRequestStatus() != null && !item.getReturnsRequestStatus().isEmpty()) {
                                                    //applying
                                                    if (item.getReturnsRequestStatus().equals("applying")) {
                                                        // Received orders use the same sub-status table as
                                                        // shipped ones, with the received label as the
                                                        // prefix.
                                                        mOrderStatusTv.setText(context.getResources().getString(R.string.order_received) + "(退货申请中)");
                                                        mDelOrderTv.setText("查看申请");
                                                        mDelOrderTv.setVisibility(View.VISIBLE);
                                                    }
                                                    //applied
                                                    else if (item.getReturnsRequestStatus().equals("applied")) {
                                                        mOrderStatusTv.setText(context.getResources().getString(R.string.order_received) + "(审核通过)");
                                                        // Approved: the click opens WriteReturnNoActivity,
                                                        // matching this label.
                                                        mDelOrderTv.setText("填写退货单");
                                                        mDelOrderTv.setVisibility(View.VISIBLE);
                                                    }
                                                    //returning
                                                    else if (item.getReturnsRequestStatus().equals("returning")) {
                                                        mOrderStatusTv.setText(context.getResources().getString(R.string.order_received) + "(退货中)");
                                                        mDelOrderTv.setText("查看退货");
                                                        // Returning: the third button is hidden, as in the
                                                        // shipped case.
                                                        mDelOrderTv.setVisibility(View.GONE);
                                                    }// success
                                                    else if (item.getReturnsRequestStatus().equals("success")) {
                                                        //存在_部分退货
                                                        if (item.isShowReturns()) {
                                                            // isShowReturns again decides between offering a new
                                                            // return and hiding the button.
                                                            mOrderStatusTv.setText(context.getResources().getString(R.string.order_received) + "(部分退货成功)");
                                                            mDelOrderTv.setText("申请退货");
                                                            mDelOrderTv.setVisibility(View.VISIBLE);
                                                        } else {
                                                            mOrderStatusTv.setText(context.getResources().getString(R.string.order_received) + "(退货成功)");
                                                            mDelOrderTv.setText("查看退货");
                                                            mDelOrderTv.setVisibility(View.GONE);
                                                        }
                                                    }
                                                    // fail
                                                    else if (item.getReturnsRequestStatus().equals("fail")) {
                                                        //存在_部分退货
                                                        if (item.isShowReturns()) {
                                                            // The fail text is the same in both branches; only
                                                            // the button differs.
                                                            mOrderStatusTv.setText(context.getResources().getString(R.string.order_received) + "(退货失败)");
                                                            mDelOrderTv.setText("申请退货");
                                                            mDelOrderTv.setVisibility(View.VISIBLE);
                                                        } else {
                                                            mOrderStatusTv.setText(context.getResources().getString(R.string.order_received) + "(退货失败)");
                                                            mDelOrderTv.setText("查看退货");
                                                            mDelOrderTv.setVisibility(View.GONE);
                                                        }
                                                    }
                                                    // complete
                                                    else if (item.getReturnsRequestStatus().equals("complete")) {
                                                        //存在_部分退货
                                                        if (item.isShowReturns()) {
                                                            // Complete with partial-return wording when
                                                            // isShowReturns is set.
                                                            mOrderStatusTv.setText(context.getResources().getString(R.string.order_received) + "(部分退货完成)");
                                                            mDelOrderTv.setText("申请退货");
                                                            mDelOrderTv.setVisibility(View.VISIBLE);
                                                        } else {
                                                            mOrderStatusTv.setText(context.getResources().getString(R.string.order_received) + "(退货完成)");
                                                            mDelOrderTv.setText("查看退货");
                                                            mDelOrderTv.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        // Unknown non-empty sub-status: plain received
                                                        // label, third button hidden.
                                                        mOrderStatusTv.setText(context.getResources().getString(R.string.order_received));
                                                        mDelOrderTv.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    // Same precedence as for shipped orders:
                                                    // isFillTracking, checked last, decides the label
                                                    // when both flags are set.
                                                    mOrderStatusTv.setText(context.getResources().getString(R.string.order_received));
                                                    mDelOrderTv.setVisibility(View.GONE);
                                                    if (item.isShowReturns()) {
                                                        mDelOrderTv.setText("申请退货");
                                                        mDelOrderTv.setVisibility(View.VISIBLE);
                                                    }
                                                    if (item.isFillTracking()) {
                                                        mDelOrderTv.setText("填写退货单");
                                                        mDelOrderTv.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                //评价按钮
                                                mGoBuyTv.setText("评价");
                                                mLogisticsTv.setText("查看详情");
                                                if (item.isCommentted()) {
                                                    mGoBuyTv.setVisibility(View.GONE);
                                                } else {
                                                    mGoBuyTv.setVisibility(View.VISIBLE);
                                                }
                                                mLogisticsTv.setVisibility(View.VISIBLE);
                                                mGoBuyTv.setVisibility(View.GONE);

                                            }
                                            //已完成
                                            else if (item.getStatus().equals("completed")) {
                                                // Completed: details only. The third button gets the
                                                // delete label but stays hidden.
                                                mOrderStatusTv.setText(context.getResources().getString(R.string.order_completed));
                                                mLogisticsTv.setText("查看详情");
                                                mDelOrderTv.setText("删除订单");
                                                mGoBuyTv.setVisibility(View.GONE);
                                                mLogisticsTv.setVisibility(View.VISIBLE);
                                                mDelOrderTv.setVisibility(View.GONE);
                                            }
                                            //已取消
                                            else if (item.getStatus().equals("canceled")) {
                                                // Canceled: same layout as completed. This is also
                                                // the state a row switches to after a successful
                                                // CancerOrder.
                                                mOrderStatusTv.setText(context.getResources().getString(R.string.order_canceled));
                                                mLogisticsTv.setText("查看详情");
                                                mDelOrderTv.setText("删除订单");
                                                mGoBuyTv.setVisibility(View.GONE);
                                                mLogisticsTv.setVisibility(View.VISIBLE);
                                                mDelOrderTv.setVisibility(View.GONE);
                                            } else if (item.getStatus().equals("expired")) {
                                                // Expired: details only, with the third button
                                                // hidden.
                                                mOrderStatusTv.setText(context.getResources().getString(R.string.order_expired));
                                                mLogisticsTv.setText("查看详情");
                                                mDelOrderTv.setText("删除订单");
                                                mGoBuyTv.setVisibility(View.GONE);
                                                mLogisticsTv.setVisibility(View.VISIBLE);
                                                mDelOrderTv.setVisibility(View.GONE);
                                            } else if (item.getStatus().equals("partShipped")) {
                                                // Partly shipped: details only. This branch sets no
                                                // text on the third button.
                                                mOrderStatusTv.setText(context.getResources().getString(R.string.order_partShipped));
                                                mLogisticsTv.setText("查看详情");
                                                mGoBuyTv.setVisibility(View.GONE);
                                                mLogisticsTv.setVisibility(View.VISIBLE);
                                                mDelOrderTv.setVisibility(View.GONE);
                                            }
                                            //支付/确认收货/评价
                                            mGoBuyTv.setOnClickListener(new View.OnClickListener() {
                                                // The status is tested again at click time from the
                                                // item captured for this bind. A row rebound after a
                                                // status change therefore gets a listener that
                                                // matches its new status.
                                                @Override
                                                public void onClick(View v) {
                                                    // Awaiting payment opens the detail screen with only
                                                    // the order number.
                                                    if (item.getStatus().equals("pendingPayment")) {
                                                        Intent i = new Intent(context, VCardOrderDetailActivity.class);
                                                        i.putExtra("order_sn", item.getOrderNo());
                                                        context.startActivity(i);
                                                    } else if (item.getStatus().equals("shipped")) {
                                                        // Passes the adapter position, which indexes
                                                        // allList, so ShippedOrder's callback marks that row
                                                        // as received.
                                                        ShippedOrder(item.getOrderNo(),position);
                                                    } else if (item.getStatus().equals("received")) {
                                                        // The evaluate screen receives the whole row as a
                                                        // Serializable extra.
                                                        Intent i = new Intent(context, EvaluateActivity.class);
                                                        i.putExtra("order_goods_list", (Serializable) item);
                                                        startActivity(i);
                                                    }
                                                }
                                            });
                                            //查看详情
                                            mLogisticsTv.setOnClickListener(new View.OnClickListener() {
                                                // The details button opens the same detail screen
                                                // for every status.
                                                @Override
                                                public void onClick(View v) {
                                                    // Sends both the order number and the row itself, so
                                                    // the detail screen has the order number and the
                                                    // full row.
                                                    Intent i = new Intent(context, VCardOrderDetailActivity.class);
                                                    i.putExtra("order_sn", item.getOrderNo());
                                                    i.putExtra("order_goods_list", (Serializable) item);
                                                    context.startActivity(i);
                                                }
                                            });

                                            //取消订单
                                            mDelOrderTv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Awaiting payment: the third button cancels the
                                                    // order.
                                                    if (item.getStatus().equals("pendingPayment")) {
                                                        CancerOrder(item.getOrderNo(),position);
                                                    } else if (item.getStatus().equals("canceled") || item.getStatus().equals("completed") || item.getStatus().equals("expired")) {
                                                        // Canceled, completed and expired orders are deleted
                                                        // by position.
                                                        DeleteOrder(item.getOrderNo(),position);
                                                    }  else if (item.getStatus().equals("shipped") || item.getStatus().equals("received")) {
                                                        //没有退货申请时按空状态处理
                                                        String returnsStatus = item.getReturnsRequestStatus() == null ? "" : item.getReturnsRequestStatus();
                                                        //非(申请中/退货中/退货失败/退货完成)
                                                        if (!(returnsStatus.equals("applying") || returnsStatus.equals("returning") || returnsStatus.equals("fail") || returnsStatus.equals("complete"))) {
                                                            //填写退货单
                                                            if (returnsStatus.equals("applied") || (returnsStatus.isEmpty() && item.isFillTracking())) {
                                                                // Reached for "applied", or when there is no return
                                                                // request and isFillTracking is set. For example, an
                                                                // empty sub-status with isFillTracking true opens
                                                                // WriteReturnNoActivity.
                                                                Intent i = new Intent(context, WriteReturnNoActivity.class);
                                                                i.putExtra("order_sn", item.getOrderNo());
                                                                context.startActivity(i);
                                                            } else {  //申请退货
                                                                // Every other status outside the excluded four lands
                                                                // here: success, any unknown sub-status, and an
                                                                // empty sub-status without isFillTracking.
                                                                Intent i = new Intent(context, ApplyReturnActivity.class);
                                                                i.putExtra("order_sn", item.getOrderNo());
                                                                context.startActivity(i);
                                                            }
                                                        }else {
                                                            // For applying, returning, fail and complete,
                                                            // isShowReturns decides between a new application
                                                            // and the list of existing returns.
                                                            if (item.isShowReturns()) {
                                                                Intent i = new Intent(context, ApplyReturnActivity.class);
                                                                i.putExtra("order_sn", item.getOrderNo());
                                                                context.startActivity(i);
                                                            } else {
                                                                //查看退货
                                                                Intent i = new Intent(context, LookReturnListActivity.class);
                                                                // Only the order number is passed; the return list
                                                                // screen receives nothing else from this row.
                                                                i.putExtra("order_sn", item.getOrderNo());
                                                                context.startActivity(i);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    };

                                    // Replaces the list's adapter. This shows the list from the
                                    // top, hence the setSelection call right after.
                                    mOrderListView.setAdapter(adapter);
                                    // Restores the row recorded by the scroll listener when it is
                                    // within the loaded rows. For example, mLastItem 19 with 40
                                    // rows loaded selects position 19.
                                    if (mLastItem <= allList.size()) {
                                        mOrderListView.setSelection(mLastItem);
                                    }

                                    // 判断超过默认的数目就显示可以分页
                                    if (mOrderListInfo.getTotalCount() > allList.size()) {
                                        mOrderListView.setPullLoadEnable(true);
                                    }
                                    // 已全部加载，则停止
                                    else if (mOrderListInfo.getTotalCount() <= allList.size()) {
                                        mOrderListView.setPullLoadEnable(false);
                                    }
                                }else{
                                    // An empty page after earlier pages keeps showing the rows
                                    // already loaded. The empty panel appears only when allList is
                                    // null or empty.
                                    if (allList != null && allList.size() > 0) {
                                        //有数据显示
                                        mOrderListView.setVisibility(View.VISIBLE);
                                        mOrderNoneRelativeLayout.setVisibility(View.GONE);
                                    } else {
                                        //没有订单
                                        mOrderListView.setVisibility(View.GONE);
                                        mOrderNoneRelativeLayout.setVisibility(View.VISIBLE);
                                    }

                                }
                            } else if (baseModel.getStatus() == 1) {
                                // Shows the message text the server sent with status 1.
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                // Status 2 shows the http_token string resource instead of a
                                // server message.
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                        // When a later page brings no rows, page is stepped back so the next
                        // onLoadMore asks for the same page again. For example, if page 3 returns
                        // nothing, page drops to 2 and the next pull requests 3 again. Page 1 is
                        // never decremented.
                        if(!pageLoaded&&page>1){
                            page--;
                        }
                        // Runs on every path so the list leaves its loading state whatever the
                        // outcome.
                        onLoad();
                    }catch (Exception e){
                        // Any exception from parsing or from building the adapter lands here. The
                        // dialog is dismissed, visibility is chosen from allList, and the same
                        // rollback and onLoad run. If the exception came after rows were appended,
                        // pageLoaded is already true and page stays advanced.
                        ProgressDialogUtil.dismissProgressDialog();

                        if (allList != null && allList.size() > 0) {
                            //有数据显示
                            mOrderListView.setVisibility(View.VISIBLE);
                            mOrderNoneRelativeLayout.setVisibility(View.GONE);
                        } else {
                            //没有订单
                            mOrderListView.setVisibility(View.GONE);
                            mOrderNoneRelativeLayout.setVisibility(View.VISIBLE);
                        }

                        if(!pageLoaded&&page>1){
                            page--;
                        }
                        onLoad();
                    }
                }
                @Override
                public void onFailure(Throwable error) {
                    // Transport failure: no rows can have arrived, so page is stepped back
                    // whenever it is above 1, without checking pageLoaded.
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                    if(page>1){
                        page--;
                    }

                    onLoad();
                }
            });

        }else{
            // Offline: the same rollback keeps a later onLoadMore from skipping a page. onLoad
            // still resets the list's loading state.
            LogUtil.showTost(R.string.http_no_net);
            if(page>1){
                page--;
            }
            onLoad();
        }
    }


    /**
     * 取消订单（未支付）
     */
    private void CancerOrder(final String sn,final int pos){
        // Posts a cancel for order sn; pos is the allList index to update. The signature map holds
        // only userId and sn, the same values sent as parameters.
        if(HttpUtil.haveInternet(context)){
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sn", sn);
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            // POST request. Like the list request, it carries the token header that was just set
            // on the shared client.
            ParksonApplication.client.post(context, "https://www.mall.example/app/member/order/cancel.jhtml", params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String content) {
                    try{
                        super.onSuccess(content);
                        ProgressDialogUtil.dismissProgressDialog();
                        if(!content.isEmpty()){
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            // On status 0, the row's status becomes canceled locally and the
                            // adapter rebinds it. The buttons switch to the canceled layout
                            // without a refetch.
                            if (baseModel.getStatus() == 0) {
                                LogUtil.showTost("取消订单成功");
                                allList.get(pos).setStatus("canceled");
                                adapter.notifyDataSetChanged();
                            } else if (baseModel.getStatus() == 1) {

                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {

                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    }catch (Exception e){
                        // A parse error is swallowed after the dialog is dismissed, and the row
                        // keeps its old status.
                        ProgressDialogUtil.dismissProgressDialog();

                    }
                }
                @Override
                public void onFailure(Throwable error) {
                    // Transport failure shows the generic http_error toast, and the row is left
                    // unchanged.
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        }else{
            // Offline: no request is sent and the row is left unchanged.
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * 删除订单（已取消/已完成/已过期）
     */
    private void DeleteOrder(final String sn,final int pos){
        // Posts a delete for order sn; on success, the row at pos is removed from allList. The
        // signature covers userId and sn.
        if(HttpUtil.haveInternet(context)){
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sn", sn);
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall.example/app/member/order/delete.jhtml", params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String content) {
                    try{
                        super.onSuccess(content);
                        ProgressDialogUtil.dismissProgressDialog();
                        if(!content.isEmpty()){
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                LogUtil.showTost("删除订单成功");
                                // Removing by index shifts later rows. After notifying the
                                // adapter, convert rebinds their listeners with the new positions,
                                // so deleting index 3 makes the former index 4 answer as 3.
                                allList.remove(pos);
                                adapter.notifyDataSetChanged();
                            } else if (baseModel.getStatus() == 1) {

                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {

                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    }catch (Exception e){
                        // A parse error is swallowed after the dialog is dismissed, and the row
                        // stays in the list.
                        ProgressDialogUtil.dismissProgressDialog();

                    }
                }
                @Override
                public void onFailure(Throwable error) {
                    // Transport failure: toast only, and the list is not changed.
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        }else{
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * 收货（确认所有商品）
     */
    private void ShippedOrder(final String sn,final int pos){
        // Posts the receipt confirmation for order sn; on success, the row at pos is marked
        // received. The signature covers userId and sn.
        if(HttpUtil.haveInternet(context)){
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("sn", sn);
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            params.put("sn", sn);
            params.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context, "https://www.mall.example/app/member/order/receive.jhtml", params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String content) {
                    try{
                        super.onSuccess(content);
                        ProgressDialogUtil.dismissProgressDialog();
                        if(!content.isEmpty()){
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                LogUtil.showTost("确认收货成功");
                                // After this change, the row rebinds with the received layout, and
                                // its first button then reads "evaluate".
                                allList.get(pos).setStatus("received");
                                adapter.notifyDataSetChanged();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    }catch (Exception e){
                        // A parse error is swallowed after the dialog is dismissed, and the row
                        // keeps the shipped status.
                        ProgressDialogUtil.dismissProgressDialog();

                    }
                }
                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    // Transport failure: toast only, and the status is unchanged.
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                }
            });
        }else{
            LogUtil.showTost(R.string.http_no_net);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initView. Without it, the receiver would keep a
        // reference to the destroyed activity.
        context.unregisterReceiver(receiver);
    }


    /**
     * Left empty: initView switches pull-down refresh off, and a full reload comes from the
     * FRESH_VIEW broadcast instead.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request. getOrderList steps it back on any path where the
        // page does not arrive.
        page++;
        getOrderList(status);
    }

    /**
     * Stops both the refresh and the load-more indicators of the list. getOrderList calls it at
     * the end of each of its paths.
     */
    private void onLoad(){
        mOrderListView.stopRefresh();
        mOrderListView.stopLoadMore();
    }
}
