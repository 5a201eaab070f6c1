/*
 * Renders each order as one row whose status label and three action buttons depend on the order's
 * status string. For shipped or received orders they also depend on the return-request status and
 * the isShowReturns and isFillTracking flags. getView inflates a row, sets the status text and the
 * buttons' labels and visibility, nests an OrderListGoodsAdapter for the order's products, and
 * wires click listeners. Some clicks open a detail, return-application, return-list or
 * tracking-entry screen with the order number as the "order_sn" extra. Others post a Message to
 * the owner's Handler with a numeric code in what and the row position in arg1, so the owner
 * carries out the action.
 */
package com.ixvenor.parkson.adapter.orderList;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.order.ApplyReturnActivity;
import com.ixvenor.parkson.activity.order.ItemOrderDetailActivity;
import com.ixvenor.parkson.activity.order.LookReturnListActivity;
import com.ixvenor.parkson.activity.order.WriteReturnNoActivity;
import com.ixvenor.parkson.info.orderList.OrderItemInfo;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.view.ListViewForScrollView;

import java.util.List;

/**
 * The constructor stores the caller's list reference as given, so the positions sent through the
 * handler index into that same list.
 */
public class OrderListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Receives codes 1, 3, 5 and 7 from the row buttons. Only the code that handles them gives
     * these what values meaning, and arg1 always carries the row position.
     */
    private Handler handler;
    private LayoutInflater inflater;
    private List<OrderItemInfo> mOrderItemInfoList;

    public OrderListAdapter(Context context, List<OrderItemInfo> mOrderItemInfoList, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
        this.mOrderItemInfoList = mOrderItemInfoList;
        // The inflater is created once from the context and reused for every row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not called for any row in that case.
        return mOrderItemInfoList != null ? mOrderItemInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null; a position outside the list still throws from
        // List.get.
        return mOrderItemInfoList != null ? mOrderItemInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The order and position are final so the anonymous listeners below capture them; each
        // listener acts on the order this row was built for. The status must be non-null because
        // every branch calls equals on it.
        final OrderItemInfo mOrderItemInfo = mOrderItemInfoList.get(position);

        // A fresh row is inflated on every call and convertView is ignored, so no text or
        // visibility from an earlier row carries over.
        View view = inflater.inflate(R.layout.item_order, parent, false);

        ListViewForScrollView mCartItemListview = (ListViewForScrollView) view.findViewById(R.id.cart_item_listview);
        TextView mSnTv = (TextView) view.findViewById(R.id.sn_tv);
        TextView mOrderStatusTv = (TextView) view.findViewById(R.id.order_status_tv);
        TextView mOrderNumTv = (TextView) view.findViewById(R.id.order_num_tv);
        TextView mOrderPriceTv = (TextView) view.findViewById(R.id.order_price_tv);
        TextView mGoBuyTv = (TextView) view.findViewById(R.id.go_buy_status_tv);
        TextView mLogisticsTv = (TextView) view.findViewById(R.id.logistics_tv);
        TextView mDelOrderTv = (TextView) view.findViewById(R.id.del_order_tv);

        mSnTv.setText(mOrderItemInfo.getOrderNo());

        // Only eight statuses have a branch. Any other value matches none, and the status text and
        // the three buttons keep whatever the layout declares.
        if (mOrderItemInfo.getStatus().equals("pendingPayment")) {// 待付款
            mOrderStatusTv.setText(context.getResources().getString(
                    R.string.order_pendingPayment));

            mGoBuyTv.setText("去支付");
            mLogisticsTv.setText("查看订单");
            mDelOrderTv.setText("取消订单");

            // Pending payment is the only status that shows all three buttons unconditionally.
            mGoBuyTv.setVisibility(View.VISIBLE);
            mLogisticsTv.setVisibility(View.VISIBLE);
            mDelOrderTv.setVisibility(View.VISIBLE);
        } else if (mOrderItemInfo.getStatus().equals("pendingShipment")) {// 待发货
            mOrderStatusTv.setText(context.getResources().getString(
                    R.string.order_list_pendingShipment));

            mLogisticsTv.setText("查看订单");

            // Only the view-order button is offered while awaiting shipment; the other two labels
            // are not set because both buttons are hidden.
            mGoBuyTv.setVisibility(View.GONE);
            mLogisticsTv.setVisibility(View.VISIBLE);
            mDelOrderTv.setVisibility(View.GONE);
        } else if (mOrderItemInfo.getStatus().equals("shipped")) {// 运输中
            // A non-empty return status picks the label from the return flow. A null or empty one
            // goes to the else branch, where the two flags decide the third button.
            if (mOrderItemInfo.getReturnsRequestStatus() != null
                    && !mOrderItemInfo.getReturnsRequestStatus().isEmpty()) {
                if (mOrderItemInfo.getReturnsRequestStatus().equals(
                        "applying")) {// 申请中
                    mOrderStatusTv.setText(context.getResources().getString(
                            R.string.order_shipped)
                            + "(退货申请中)");
                    mDelOrderTv.setText("查看申请");

                    mDelOrderTv.setVisibility(View.VISIBLE);
                } else if (mOrderItemInfo.getReturnsRequestStatus().equals(
                        "applied")) {// 审核通过
                    mOrderStatusTv.setText(context.getResources().getString(
                            R.string.order_shipped)
                            + "(审核通过)");
                    mDelOrderTv.setText("填写退货单");

                    mDelOrderTv.setVisibility(View.VISIBLE);
                } else if (mOrderItemInfo.getReturnsRequestStatus().equals(
                        "returning")
                        || mOrderItemInfo.getReturnsRequestStatus().equals(
                                "erpApprove")
                        || mOrderItemInfo.getReturnsRequestStatus().equals(
                                "refundsApprove")) {// 退货中
                    // For these three in-progress states the label is set but the button is
                    // hidden, so the row offers no return action.
                    mOrderStatusTv.setText(context.getResources().getString(
                            R.string.order_shipped)
                            + "(退货中)");
                    mDelOrderTv.setText("查看退货");

                    mDelOrderTv.setVisibility(View.GONE);
                } else if (mOrderItemInfo.getReturnsRequestStatus().equals(
                        "success")) {// 退货成功
                    // With isShowReturns set, the status reads as a partial success and the third
                    // button offers a new return application. Without it, the button is hidden.
                    if (mOrderItemInfo.isShowReturns()) {
                        mOrderStatusTv.setText(context.getResources()
                                .getString(R.string.order_shipped)
                                + "(部分退货成功)");
                        mDelOrderTv.setText("申请退货");

                        mDelOrderTv.setVisibility(View.VISIBLE);
                    } else {
                        mOrderStatusTv.setText(context.getResources()
                                .getString(R.string.order_shipped)
                                + "(退货成功)");
                        mDelOrderTv.setText("查看退货");

                        mDelOrderTv.setVisibility(View.GONE);
                    }
                } else if (mOrderItemInfo.getReturnsRequestStatus().equals(
                        "fail")) {// 退货失败
                    // Both sub-branches show the same status text; only the third button's label
                    // and visibility differ.
                    if (mOrderItemInfo.isShowReturns()) {
                        mOrderStatusTv.setText(context.getResources()
                                .getString(R.string.order_shipped)
                                + "(退货失败)");
                        mDelOrderTv.setText("申请退货");

                        mDelOrderTv.setVisibility(View.VISIBLE);
                    } else {
                        mOrderStatusTv.setText(context.getResources()
                                .getString(R.string.order_shipped)
                                + "(退货失败)");
                        mDelOrderTv.setText("查看退货");

                        mDelOrderTv.setVisibility(View.GONE);
                    }
                } else if (mOrderItemInfo.getReturnsRequestStatus().equals(
                        "complete")) {// 退货完成
                    if (mOrderItemInfo.isShowReturns()) {
                        mOrderStatusTv.setText(context.getResources()
                                .getString(R.string.order_shipped)
                                + "(部分退货完成)");
                        mDelOrderTv.setText("申请退货");

                        mDelOrderTv.setVisibility(View.VISIBLE);
                    } else {
                        mOrderStatusTv.setText(context.getResources()
                                .getString(R.string.order_shipped)
                                + "(退货完成)");
                        mDelOrderTv.setText("查看退货");

                        mDelOrderTv.setVisibility(View.GONE);
                    }
                } else {
                    // A non-empty return status that matches none of the names above gets the
                    // plain shipped label, and the third button is hidden.
                    mOrderStatusTv.setText(context.getResources().getString(
                            R.string.order_shipped));

                    mDelOrderTv.setVisibility(View.GONE);
                }
            } else {
                mOrderStatusTv.setText(context.getResources().getString(
                        R.string.order_shipped));

                // The button is hidden first and then re-shown by the flags. The order matters
                // because isFillTracking is checked last and overrides the label. Example: with
                // both flags true, the button is visible with the tracking-entry label, and its
                // click listener also routes to WriteReturnNoActivity.
                mDelOrderTv.setVisibility(View.GONE);
                if (mOrderItemInfo.isShowReturns()) {
                    mDelOrderTv.setText("申请退货");
                    mDelOrderTv.setVisibility(View.VISIBLE);
                }
				if (mOrderItemInfo.isFillTracking()) {
					mDelOrderTv.setText("填写退货单");
					mDelOrderTv.setVisibility(View.VISIBLE);
				}
            }

            // Whatever the return state, the first button of a shipped order becomes
            // confirm-receipt, whose click posts code 5.
            mGoBuyTv.setText("确认收货");
            mLogisticsTv.setText("查看订单");

            mGoBuyTv.setVisibility(View.VISIBLE);
            mLogisticsTv.setVisibility(View.VISIBLE);
        } else if (mOrderItemInfo.getStatus().equals("received")) {// 已签收
            // Same return-status mapping as the shipped branch, with the received label as the
            // prefix.
            if (mOrderItemInfo.getReturnsRequestStatus() != null
                    && !mOrderItemInfo.getReturnsRequestStatus().isEmpty()) {
                if (mOrderItemInfo.getReturnsRequestStatus().equals(
                        "applying")) {// 申请中
                    mOrderStatusTv.setText(context.getResources().getString(
                            R.string.order_received)
                            + "(退货申请中)");
                    mDelOrderTv.setText("查看申请");

                    mDelOrderTv.setVisibility(View.VISIBLE);
                } else if (mOrderItemInfo.getReturnsRequestStatus().equals(
                        "applied")) {// 审核通过
                    mOrderStatusTv.setText(context.getResources().getString(
                            R.string.order_received)
                            + "(审核通过)");
                    mDelOrderTv.setText("填写退货单");

                    mDelOrderTv.setVisibility(View.VISIBLE);
                } else if (mOrderItemInfo.getReturnsRequestStatus().equals(
                        "returning")
                        || mOrderItemInfo.getReturnsRequestStatus().equals(
                                "erpApprove")
                        || mOrderItemInfo.getReturnsRequestStatus().equals(
                                "refundsApprove")) {// 退货中
                    mOrderStatusTv.setText(context.getResources().getString(
                            R.string.order_received)
                            + "(退货中)");
                    mDelOrderTv.setText("查看退货");

                    mDelOrderTv.setVisibility(View.GONE);
                } else if (mOrderItemInfo.getReturnsRequestStatus().equals(
                        "success")) {// 退货成功
                    if (mOrderItemInfo.isShowReturns()) {
                        mOrderStatusTv.setText(context.getResources()
                                .getString(R.string.order_received)
                                + "(部分退货成功)");
                        mDelOrderTv.setText("申请退货");

                        mDelOrderTv.setVisibility(View.VISIBLE);
                    } else {
                        mOrderStatusTv.setText(context.getResources()
                                .getString(R.string.order_received)
                                + "(退货成功)");
                        mDelOrderTv.setText("查看退货");

                        mDelOrderTv.setVisibility(View.GONE);
                    }
                } else if (mOrderItemInfo.getReturnsRequestStatus().equals(
                        "fail")) {// 退货失败
                    if (mOrderItemInfo.isShowReturns()) {
                        mOrderStatusTv.setText(context.getResources()
                                .getString(R.string.order_received)
                                + "(退货失败)");
                        mDelOrderTv.setText("申请退货");

                        mDelOrderTv.setVisibility(View.VISIBLE);
                    } else {
                        mOrderStatusTv.setText(context.getResources()
                                .getString(R.string.order_received)
                                + "(退货失败)");
                        mDelOrderTv.setText("查看退货");

                        mDelOrderTv.setVisibility(View.GONE);
                    }
                } else if (mOrderItemInfo.getReturnsRequestStatus().equals(
                        "complete")) {// 退货完成
                    if (mOrderItemInfo.isShowReturns()) {
                        mOrderStatusTv.setText(context.getResources()
                                .getString(R.string.order_received)
                                + "(部分退货完成)");
                        mDelOrderTv.setText("申请退货");

                        mDelOrderTv.setVisibility(View.VISIBLE);
                    } else {
                        mOrderStatusTv.setText(context.getResources()
                                .getString(R.string.order_received)
                                + "(退货完成)");
                        mDelOrderTv.setText("查看退货");

                        mDelOrderTv.setVisibility(View.GONE);
                    }
                } else {
                    mOrderStatusTv.setText(context.getResources().getString(
                            R.string.order_received));

                    mDelOrderTv.setVisibility(View.GONE);
                }
            } else {
                mOrderStatusTv.setText(context.getResources().getString(
                        R.string.order_received));

                mDelOrderTv.setVisibility(View.GONE);
                if (mOrderItemInfo.isShowReturns()) {
                    mDelOrderTv.setText("申请退货");
                    mDelOrderTv.setVisibility(View.VISIBLE);
                }
				if (mOrderItemInfo.isFillTracking()) {
					mDelOrderTv.setText("填写退货单");
					mDelOrderTv.setVisibility(View.VISIBLE);
				}
            }

            // The first button becomes the review action and is hidden once isCommentted is true;
            // its click posts code 7.
            mGoBuyTv.setText("评价");
            mLogisticsTv.setText("查看订单");

            if (mOrderItemInfo.isCommentted()) {
                mGoBuyTv.setVisibility(View.GONE);
            } else {
                mGoBuyTv.setVisibility(View.VISIBLE);
            }

            mLogisticsTv.setVisibility(View.VISIBLE);
        } else if (mOrderItemInfo.getStatus().equals("completed")) {// 已完成
            mOrderStatusTv.setText(context.getResources().getString(
                    R.string.order_completed));

            mLogisticsTv.setText("查看订单");
            // The delete label is set, but the button stays hidden in this state.
            mDelOrderTv.setText("删除订单");

            mGoBuyTv.setVisibility(View.GONE);
            mLogisticsTv.setVisibility(View.VISIBLE);
            mDelOrderTv.setVisibility(View.GONE);
        } else if (mOrderItemInfo.getStatus().equals("canceled")) {// 已取消
            mOrderStatusTv.setText(context.getResources().getString(
                    R.string.order_canceled));

            mLogisticsTv.setText("查看订单");
            mDelOrderTv.setText("删除订单");

            mGoBuyTv.setVisibility(View.GONE);
            mLogisticsTv.setVisibility(View.VISIBLE);
            mDelOrderTv.setVisibility(View.GONE);
        } else if (mOrderItemInfo.getStatus().equals("expired")) {// 已过期
            mOrderStatusTv.setText(context.getResources().getString(
                    R.string.order_expired));

            mLogisticsTv.setText("查看订单");
            mDelOrderTv.setText("删除订单");

            mGoBuyTv.setVisibility(View.GONE);
            mLogisticsTv.setVisibility(View.VISIBLE);
            mDelOrderTv.setVisibility(View.GONE);
        } else if (mOrderItemInfo.getStatus().equals("partShipped")) {// 部分发货
            // A partly shipped order offers only the view-order button.
            mOrderStatusTv.setText(context.getResources().getString(
                    R.string.order_partShipped));

            mLogisticsTv.setText("查看订单");

            mGoBuyTv.setVisibility(View.GONE);
            mLogisticsTv.setVisibility(View.VISIBLE);
            mDelOrderTv.setVisibility(View.GONE);
        }

        // The price text is the price_tag resource followed by HelpUtil.convert2dot applied to the
        // order amount.
        mOrderPriceTv.setText(context.getResources().getString(R.string.price_tag)
                + HelpUtil.convert2dot(mOrderItemInfo.getOrderAmount()));// 设置价钱
        // The count comes from getProductNum, not from the size of the product list.
        mOrderNumTv.setText("共" + mOrderItemInfo.getProductNum() + "件商品");// 设置商品数量

        // Each row gets its own goods adapter. The order type is passed through so exchange orders
        // show points instead of prices.
        OrderListGoodsAdapter mOrderGoodsAdapter = new OrderListGoodsAdapter(context, mOrderItemInfo.getProductList(), mOrderItemInfo.getType());
        mCartItemListview.setAdapter(mOrderGoodsAdapter);

        // The status is checked again at click time. A status other than these three does nothing
        // on click.
        mGoBuyTv.setOnClickListener(new View.OnClickListener() {//点击按钮

            @Override
            public void onClick(View arg0) {
                if (mOrderItemInfo.getStatus().equals("pendingPayment")) {// 去支付
                    // Pending payment opens the detail screen with only the order number, unlike
                    // the view-order button, which also passes the order object.
                    Intent intent = new Intent(context, ItemOrderDetailActivity.class);
                    intent.putExtra("order_sn", mOrderItemInfo.getOrderNo());
                    context.startActivity(intent);
                } else if (mOrderItemInfo.getStatus().equals("shipped")) {// 确认收货
                    // obtainMessage(what, arg1, arg2) takes a Message from the pool, and
                    // sendToTarget posts it to the handler. Code 5 asks the owner to confirm
                    // receipt for the order at this position.
                    handler.obtainMessage(5, position, 0).sendToTarget();
                } else if (mOrderItemInfo.getStatus().equals("received")) {// 去评论
                    // Code 7 asks the owner to start a review for the order at this position.
                    handler.obtainMessage(7, position, 0).sendToTarget();
                }
            }
        });

        mLogisticsTv.setOnClickListener(new View.OnClickListener() {//点击查看订单按钮

            @Override
            public void onClick(View arg0) {
                // Passes both the order number and the whole OrderItemInfo as extras. This
                // putExtra overload requires OrderItemInfo to be Serializable or Parcelable.
                Intent intent = new Intent(context, ItemOrderDetailActivity.class);
                intent.putExtra("order_sn", mOrderItemInfo.getOrderNo());
                intent.putExtra("order_goods_list", mOrderItemInfo);
                context.startActivity(intent);
            }
        });

        // The third button's action depends on the status and, for shipped or received orders, on
        // the return state, mirroring the labels chosen above.
        mDelOrderTv.setOnClickListener(new View.OnClickListener() {//点击取消订单按钮

            @Override
            public void onClick(View arg0) {
                if (mOrderItemInfo.getStatus().equals("pendingPayment")) {// 待付款
                    // Code 1 asks the owner to cancel this unpaid order.
                    handler.obtainMessage(1, position, 0).sendToTarget();
                } else if (mOrderItemInfo.getStatus().equals("canceled")
                        || mOrderItemInfo.getStatus().equals("completed")
                        || mOrderItemInfo.getStatus().equals("expired")) {// 已取消 或者 已完成 或者已过期
                    // Code 3 asks the owner to delete an order in one of these three end states.
                    handler.obtainMessage(3, position, 0).sendToTarget();
                } else if (mOrderItemInfo.getStatus().equals("shipped")
                        || mOrderItemInfo.getStatus().equals("received")) {// 运输中或者已签收
                    // The literal-first equals calls accept a null return status. "success",
                    // "applied", null and empty are not in this list; except for "applied" and a
                    // null or empty status with isFillTracking set, they fall through to
                    // ApplyReturnActivity below.
                    if ("applying".equals(
                            mOrderItemInfo.getReturnsRequestStatus())
                            || "returning".equals(
                                    mOrderItemInfo.getReturnsRequestStatus())
                            || "erpApprove".equals(
                                    mOrderItemInfo.getReturnsRequestStatus())
                            || "refundsApprove".equals(
                                    mOrderItemInfo.getReturnsRequestStatus())
                            || "fail".equals(
                                    mOrderItemInfo.getReturnsRequestStatus())
                            || "complete".equals(
                                    mOrderItemInfo.getReturnsRequestStatus())) {
                        // For the listed return states, isShowReturns chooses between a new
                        // application and the list of existing returns. Example: "applying" with
                        // isShowReturns false opens LookReturnListActivity.
                        if (mOrderItemInfo.isShowReturns()) {
                            Intent intent = new Intent(context,
                                    ApplyReturnActivity.class);// 申请退货
                            intent.putExtra("order_sn", mOrderItemInfo.getOrderNo());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context,
                                    LookReturnListActivity.class);// 查看退货
                            intent.putExtra("order_sn", mOrderItemInfo.getOrderNo());
                            context.startActivity(intent);
                        }
                    } else if ("applied".equals(
                            mOrderItemInfo.getReturnsRequestStatus())
                            || (mOrderItemInfo.isFillTracking()
                            && (mOrderItemInfo.getReturnsRequestStatus() == null
                            || mOrderItemInfo.getReturnsRequestStatus().isEmpty()))) {// 申请通过
                        // Opens the tracking-entry form for an approved return, or when
                        // isFillTracking is set with no return status, matching the label shown in
                        // those cases.
                        Intent intent = new Intent(context,
                                WriteReturnNoActivity.class);// 填写退货单
                        intent.putExtra("order_sn", mOrderItemInfo.getOrderNo());
                        context.startActivity(intent);
                    } else {
                        // A non-empty return status that matches none of the names checked above
                        // also lands here.
                        Intent intent = new Intent(context,
                                ApplyReturnActivity.class);// 申请退货
                        intent.putExtra("order_sn", mOrderItemInfo.getOrderNo());
                        context.startActivity(intent);
                    }
                }
            }
        });

        // The row is returned with its listeners attached; nothing is cached for later calls.
        return view;
    }

}
