/*
 * Shows the member's notice messages in a paged list, where they can be opened, marked read and
 * deleted. initData requests page pageNumber of pageSize items, merges them into allList while
 * skipping ids already held, rebuilds the adapter over allList and enables load-more only while
 * the server's total exceeds what is loaded. onLoadMore derives the next page from allList's size
 * and calls initData again. Tapping a row calls checkRead and opens its content in
 * HtmlWebViewActivity; in edit mode, toggled by the edit label, each row shows a delete button
 * that calls deleteItem. Both calls change allList in place and send a "fresh_view_count"
 * broadcast on success.
 */
package com.ixvenor.parkson.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.Message;
import com.ixvenor.parkson.POJO.MessageAllBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.goods.HtmlWebViewActivity;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.pulltorefreshview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends BaseActivity implements XListView.IXListViewListener {
    private RelativeLayout mBackRl;
    private TextView mTitleTv;
    private TextView mEditTv;
    private XListView messageListView;
    private CommonAdapter<Message> messageAdapter;
    private Context context;
    /**
     * True while rows show their delete button; set from the edit label and copied onto each newly
     * loaded item, so later pages match.
     */
    private boolean isEdit;
    private Gson gson = new Gson();
    /**
     * Last parsed page response; only its status, message and value are read.
     */
    private MessageAllBean baseModel;
    private LinearLayout layout;
    /**
     * Every message loaded so far, in load order. It is null until a page with messages arrives
     * and is the adapter's backing list, so changes to it show after notifyDataSetChanged.
     */
    private List<Message> allList;
    /**
     * Last visible position at the moment scrolling last stopped, used to restore the scroll spot
     * after the adapter is replaced.
     */
    private int mLastItem;

    /**
     * Server pages are counted from 1.
     */
    private int pageNumber = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list
        );
        initView();
        initData();
    }

    private void initView() {
        context = this;
        mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
        mBackRl.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mEditTv = (TextView) findViewById(R.id.edit_tv);
        mEditTv.setOnClickListener(this);
        messageListView = (XListView) findViewById(R.id.message_listview);
        // Pull-to-refresh is off, which matches the empty onRefresh; loading more pages stays on.
        messageListView.setPullRefreshEnable(false);
        messageListView.setPullLoadEnable(true);
        messageListView.setAutoLoadEnable(false);
        messageListView.setXListViewListener(this);

        layout= (LinearLayout)findViewById(R.id.layout);


        // A new adapter is set on every page load, which would put the list back at the top;
        // recording the position here lets initData scroll back to it.
        messageListView.setOnScrollListener(

                new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时，记录最后一个可见位置
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                      mLastItem = messageListView.getLastVisiblePosition();

                }

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initData() {
        if (HttpUtil.haveInternet(this)) {
            // The signature is worked out from map, so map and params must carry the same three
            // fields besides sign.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(this).getUserId());
            map.put("pageNumber", String.valueOf(pageNumber));
            map.put("pageSize", String.valueOf(pageSize));
            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(this).getUserId());
            params.put("pageNumber", String.valueOf(pageNumber));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("sign", SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(this);
            ParksonApplication.client.get(this, "https://www.mall.example/app/member/message/notice.jhtml", params,new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                super.onSuccess(result);
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!result.isEmpty()) {
                                    baseModel = GsonUtil.changeGsonToBean(result, MessageAllBean.class);
                                    if (baseModel.getStatus() == 0) {
                                        // A page with messages shows the list and the edit label
                                        // and hides the empty-page layout.
                                        if (baseModel.getValue().getMessage()!= null&& baseModel.getValue().getMessage().size() > 0) {
                                            messageListView.setVisibility(View.VISIBLE);
                                            layout.setVisibility(View.GONE);
                                            mEditTv.setVisibility(View.VISIBLE);
                                            List<Message> lists =   baseModel.getValue().getMessage();

                                            // Created on the first page with messages; after that
                                            // it is only grown or shrunk, never replaced.
                                            if(allList==null)
                                                allList = new ArrayList<>();
                                            for (int i = 0; i < lists.size(); i++) {
                                                // New items take on the current edit mode, so a page
                                                // loaded during editing also shows delete buttons.
                                                if (isEdit == true)
                                                    lists.get(i).setIsEdit(true);
                                                // A page asked for again after a delete repeats
                                                // items that are already loaded, so those are skipped.
                                                if (!isLoaded(lists.get(i)))
                                                    allList.add(lists.get(i));
                                            }
                                            // The adapter is rebuilt over the same allList on each
                                            // page instead of being notified of the change.
                                            messageAdapter = new CommonAdapter<Message>(
                                                    MyMessageActivity.this, allList, R.layout.item_my_message) {
                                                @Override
                                                public void convert(ViewHolder helper, final Message item, final int position) {
                                                    helper.setText(R.id.tv_title, item.getTitle());
                                                    helper.setText(R.id.tv_create_date, item.getDate());
                                                    helper.setText(R.id.tv_content, item.getAppText());
                                                    // An unread message shows the red_shape marker.
                                                    if(item.isRead())
                                                        helper.getView(R.id.red_shape).setVisibility(View.GONE);
                                                    else
                                                        helper.getView(R.id.red_shape).setVisibility(View.VISIBLE);
                                                    if (item.isEdit() == true) {
                                                        helper.getView(R.id.btn_delete).setVisibility(View.VISIBLE);
                                                    } else {
                                                        helper.getView(R.id.btn_delete).setVisibility(View.GONE);
                                                    }
                                                    // The whole row opens the message; the delete button
                                                    // has its own listener below.
                                                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            // checkRead is asynchronous, so the web page opens
                                                            // before the server answers, and the row turns read
                                                            // only once it does.
                                                            checkRead(item,position);
                                                            Intent intent = new Intent(context,HtmlWebViewActivity.class);
                                                            intent.putExtra("html_string", item.getContent());
                                                            intent.putExtra("html_title",item.getTitle());
                                                            startActivity(intent);
                                                        }
                                                    });
                                                    helper.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Removal matches by id, so position is not used for
                                                            // deleting.
                                                            deleteItem(item, position);
                                                        }
                                                    });
                                                }
                                            };
                                            messageListView.setAdapter(messageAdapter);
                                            // Restores the scroll spot: with 20 loaded and the
                                            // user stopped at position 19, loading a second page
                                            // rebuilds the adapter and the list returns to 19
                                            // instead of the top.
                                            if(mLastItem <= allList.size()){
                                                messageListView.setSelection(mLastItem);
                                            }


                                            // Example: a total of 45 with 40 loaded keeps
                                            // load-more on; once all 45 are loaded it is switched
                                            // off. The two branches cover every case.
                                            if (baseModel.getValue().getTotal() > allList.size()) {
                                                messageListView.setPullLoadEnable(true);
                                            } else if (baseModel.getValue().getTotal() <= allList.size()) {
                                                messageListView.setPullLoadEnable(false);
                                            }

                                        } else {
                                            // 本页没有消息时，按已加载的列表决定显示列表还是空页面
                                            if (allList != null && allList.size() > 0) {
                                                messageListView.setVisibility(View.VISIBLE);
                                                layout.setVisibility(View.GONE);
                                                mEditTv.setVisibility(View.VISIBLE);
                                            } else {
                                                messageListView.setVisibility(View.GONE);
                                                layout.setVisibility(View.VISIBLE);
                                                mEditTv.setVisibility(View.GONE);
                                            }
                                        }
                                    } else if (baseModel.getStatus() == 1) {
                                        LogUtil.showTost(baseModel.getMessage());
                                    } else if (baseModel.getStatus() == 2) {
                                        LogUtil.showTost(R.string.http_token);
                                    }
                                }
                                // Every path, including errors and no network, calls onLoad so
                                // that the list leaves its loading state.
                                onLoad();
                            } catch (Exception ex) {
                                // Any exception from parsing or binding lands here; it closes the
                                // dialog and shows the generic network error.
                                ProgressDialogUtil.dismissProgressDialog();
                                LogUtil.showTost(R.string.http_error);
                                onLoad();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            ProgressDialogUtil.dismissProgressDialog();
                            LogUtil.showTost(R.string.http_error);
                            onLoad();
                        }
                    });
        } else {
            LogUtil.showTost(R.string.http_no_net);
            // Without a network the edit label is hidden, though a list already loaded stays
            // visible.
            mEditTv.setVisibility(View.GONE);
            onLoad();
        }
    }

    /**
     * Marks one message read on the server and, on status 0, flags allList at position as read.
     * position comes from the adapter, which is backed by allList, so it is an index into that
     * list.
     */
    private void checkRead(final Message item, final int position) {
        if(HttpUtil.haveInternet(context)){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId",  MemberUtil.getMemberInfo(this).getUserId());
            map.put("id",item.getId());

            RequestParams params = new RequestParams();
            params.put("userId",  MemberUtil.getMemberInfo(this).getUserId());
            params.put("id",item.getId());
            params.put("sign",SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(this);
            ParksonApplication.client.post(context,"https://www.mall.example/app/member/message/setMessageRead.jhtml",params,
                    new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(String result) {
                            try {
                                super.onSuccess(result);
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!result.isEmpty()) {
                                    CommonResource baseModel = GsonUtil.changeGsonToBean(result, CommonResource.class);
                                    if (baseModel.getStatus() == 0) {
                                        allList.get(position).setIsRead(true);
                                        messageAdapter.notifyDataSetChanged();
                                        Intent intent = new Intent();
                                        // Announces the change in read state with the
                                        // "fresh_view_count" action; the receivers are outside
                                        // this class.
                                        intent.setAction("fresh_view_count");
                                        sendBroadcast(intent);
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
                            // Unlike initData, a failure here shows no toast.
                            ProgressDialogUtil.dismissProgressDialog();
                            super.onFailure(error);
                        }
                    });
        }else{
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * Deletes one message on the server and, on success, removes it from allList and redraws the
     * rows.
     */
    private void deleteItem(final Message item, final int position) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", MemberUtil.getMemberInfo(this).getUserId());
            map.put("id",item.getId());

            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(this).getUserId());
            params.put("id",item.getId());
            params.put("sign",SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(this);
            ParksonApplication.client.post(context,"https://www.mall.example/app/member/message/delete.jhtml",params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                super.onSuccess(result);
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!result.isEmpty()) {
                                    CommonResource baseModel = GsonUtil.changeGsonToBean(result,CommonResource.class);
                                    if (baseModel.getStatus() == 0) {
                                        // Removal goes through the iterator, so the list can
                                        // shrink during the loop without a
                                        // ConcurrentModificationException; every entry with the
                                        // item's id is removed.
                                        Iterator<Message> iter = allList.iterator();
                                        while (iter.hasNext()) {
                                            Message newitem = iter.next();
                                            if (newitem.getId().equals(item.getId())) {
                                                iter.remove();
                                            }
                                        }
                                        // The list is now shorter, which makes onLoadMore ask for
                                        // an earlier page again; isLoaded drops the repeats.
                                        messageAdapter.notifyDataSetChanged();
                                        Intent intent = new Intent();
                                        intent.setAction("fresh_view_count");
                                        sendBroadcast(intent);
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
                            ProgressDialogUtil.dismissProgressDialog();
                            super.onFailure(error);
                        }
                    });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }
    }

    /**
     * The edit label toggles isEdit and copies it onto every loaded message, then redraws so that
     * the delete buttons appear or vanish.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.edit_tv:
                if (isEdit == true) {
                    if (allList != null && allList.size() > 0) {
                        for (int i = 0; i < allList.size(); i++)
                            allList.get(i).setIsEdit(false);
                    }
                    if (messageAdapter != null)
                        messageAdapter.notifyDataSetChanged();
                    isEdit = false;
                    // The label names the action that the next tap takes.
                    mEditTv.setText("编辑");
                } else {
                    if (allList != null && allList.size() > 0) {
                        for (int i = 0; i < allList.size(); i++)
                            allList.get(i).setIsEdit(true);
                    }
                    if (messageAdapter != null)
                        messageAdapter.notifyDataSetChanged();
                    mEditTv.setText("完成");
                    isEdit = true;
                }
                break;
            // Other ids, such as the back bar's, go to the base class.
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Left empty, since pull-to-refresh is switched off in initView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page number is worked out from the items loaded, so each call asks for the page that
        // holds the next item not yet loaded.
        pageNumber = (allList == null ? 0 : allList.size()) / pageSize + 1;
        initData();
    }

    /**
     * Linear scan of allList by id, so merging a page costs about allList's size times the page
     * size in comparisons; ids must not be null. It is called only once allList exists.
     */
    private boolean isLoaded(Message message) {
        for (Message loaded : allList) {
            if (loaded.getId().equals(message.getId()))
                return true;
        }
        return false;
    }

    /**
     * Ends both the refresh and the load-more states of the list, so the footer can be used again.
     */
    private void onLoad() {
        messageListView.stopRefresh();
        messageListView.stopLoadMore();
    }
}
