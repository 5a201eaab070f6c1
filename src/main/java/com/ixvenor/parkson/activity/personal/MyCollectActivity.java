/*
 * Shows the member's saved goods and saved videos on two tabs, loads each list from the server,
 * and lets the member remove entries. Tapping a tab sets checkFlg (1 for goods, 2 for videos),
 * which decides what the edit button, the add buttons and the visible view do; the goods tab is
 * selected once at start. Goods arrive in one request whose result goes to handler, which builds
 * the grid; a removal runs as DELETE, then the server call, then DELETE_SUCCESS, each keyed by the
 * row index in arg1. Videos are fetched page by page into allList, which is wrapped in a fresh
 * adapter after each page, and are removed by id. The isEdit flag is shared by both tabs and is
 * copied onto each item so rows know whether to show their delete icon.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.CollectVideoBean;
import com.ixvenor.parkson.POJO.VideoList;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.adapter.collectActivity.CollectGoodsAdapter;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.fragmentMain.GoodsInfo;
import com.ixvenor.parkson.info.goodsList.FiltrateGoodsInfo;
import com.ixvenor.parkson.info.personal.CollectInfo;
import com.ixvenor.parkson.ui.QJVideoDetailActivity;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.ViewHelpUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.CircalImageView;
import com.ixvenor.parkson.view.pulltorefreshview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the back, edit, add, tab and add-collect views, and as the
 * video list's load-more listener.
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {

    /**
     * Message codes for handler. REQUEST_SUCCESS is sent once goods have parsed. DELETE and
     * DELETE_SUCCESS are read with the goods row index in arg1.
     */
    private final static int REQUEST_SUCCESS = 0x00;
    public final static int DELETE = 0X01;
    public final static int DELETE_SUCCESS = 0X02;
    private GridView mMyGridView;
    private RelativeLayout mBackRelativeLayout,mEmptyRelativeLayout;
    private LinearLayout mAddNewLinearLayout;
    private TextView mEditTv;
    private TextView mTitleTv;
    private Button mGoAddCollectBtn;
    /**
     * Built again in handler on every goods load. The edit button on the goods tab redraws through
     * it.
     */
    private CollectGoodsAdapter goodsListAdapter;
    /**
     * Copy of mCollectInfo.getData() filled in the same order and holding the same objects, so one
     * index names the same item in both lists. DELETE_SUCCESS depends on that.
     */
    private List<FiltrateGoodsInfo> goodsList;
    private List<GoodsInfo> mGoodsInfoList = new ArrayList<>();
    private Context context;
    private XListView collectListView;
    private LinearLayout layout1, layout2;
    private ImageView imageView1, imageView2;
    private TextView tabTextview1, tabTextview2;
    /**
     * Last parsed video page. Its total count decides whether load-more stays on.
     */
    private CollectVideoBean videoListBean;
    /**
     * All videos loaded so far across pages, with no repeated ids. It is null until the first
     * non-empty page arrives and is set back to null whenever the video tab is selected.
     */
    private List<VideoList> allList;
    /**
     * Created again over allList after every page and then set on collectListView. It is null
     * until a non-empty page has arrived.
     */
    private CommonAdapter<VideoList> videoListAdapter;
    /**
     * Selected tab: 1 for goods, 2 for videos. It is 0 only until the performClick at the end of
     * onCreate.
     */
    private int checkFlg;
    /**
     * Guards checkRoom against opening the video detail more than once. It is cleared when a
     * detail screen is started, and set again in onResume or when checkRoom gets status 1 or 2.
     */
    private boolean isClick;
    /**
     * Edit mode, shared by both tabs. Items loaded while it is true are marked for edit before
     * they are shown, so their delete icon appears at once.
     */
    private boolean isEdit;
    /**
     * List position recorded when scrolling stopped. It is restored after each page replaces the
     * adapter, so the list comes back near where the user was instead of at the top.
     */
    private int mLastItem;
    /**
     * Video pages are numbered from 1. The count resets when the video tab is selected, and
     * onLoadMore asks for the page that holds the next video not yet loaded.
     */
    private int pageNumber = 1;
    /**
     * Videos per page. It is also the divisor that onLoadMore uses to pick the next page.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        mMyGridView = (GridView) findViewById(R.id.collect_gridview);
        mBackRelativeLayout = (RelativeLayout) findViewById(R.id.back_rl);
        mEmptyRelativeLayout = (RelativeLayout) findViewById(R.id.empty_rl);
        mAddNewLinearLayout = (LinearLayout) findViewById(R.id.add_new_ly);
        mEditTv = (TextView) findViewById(R.id.edit_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mGoAddCollectBtn = (Button) findViewById(R.id.go_add_collect_btn);
        context= this;
        mTitleTv.setTypeface(ParksonApplication.typeface);
        mGoAddCollectBtn.setTypeface(ParksonApplication.typeface);
        mBackRelativeLayout.setOnClickListener(this);
        mAddNewLinearLayout.setOnClickListener(this);
        mEditTv.setOnClickListener(this);
        mGoAddCollectBtn.setOnClickListener(this);

        collectListView = (XListView) findViewById(R.id.collect_listview);
        // Only load-more is turned on for the video list, so onRefresh has nothing to answer.
        collectListView.setPullRefreshEnable(false);
        collectListView.setPullLoadEnable(true);
        collectListView.setAutoLoadEnable(false);
        collectListView.setXListViewListener(this);
        collectListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:

                        // The last visible row is recorded only when scrolling settles.
                        // getVideoData reads it back after rebuilding the adapter.
                        mLastItem = collectListView.getLastVisiblePosition();

                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        imageView1 = (ImageView) findViewById(R.id.tab_imageview1);
        imageView2 = (ImageView) findViewById(R.id.tab_imageview2);
        tabTextview1 = (TextView) findViewById(R.id.tab_textview1);
        tabTextview2 = (TextView) findViewById(R.id.tab_textview2);

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        // Selects the goods tab at start. This also sends the first goods request through the
        // layout1 branch of onClick.
        layout1.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.edit_tv:
                // On the goods tab, the direction is chosen by the button's current label, which
                // this branch itself sets, so the label and isEdit change together. The grid shows
                // the same objects through goodsList, so a single notify redraws every flagged
                // item.
                if (checkFlg == 1) {
                    if ((mEditTv.getText().toString()).equals("管理")) {
                        for (int n = 0; mCollectInfo.getData() != null && n < mCollectInfo.getData().size(); n++) {
                            mCollectInfo.getData().get(n).setIsEdit(true);
                        }
                        mEditTv.setText("完成");
                        isEdit = true;
                    } else {
                        for (int n = 0; mCollectInfo.getData() != null && n < mCollectInfo.getData().size(); n++) {
                            mCollectInfo.getData().get(n).setIsEdit(false);
                        }
                        mEditTv.setText("管理");
                        isEdit=false;
                    }
                    goodsListAdapter.notifyDataSetChanged();
                }else if (checkFlg == 2) {
                    // On the video tab, the direction is chosen by isEdit rather than the label.
                    // The adapter is null until the first non-empty page has arrived, hence the
                    // null check.
                    if (isEdit) {
                        if (allList != null && allList.size() > 0) {
                            for (int m = 0; m < allList.size(); m++) {
                                allList.get(m).setIsEdit(false);
                            }
                        }
                        if(videoListAdapter!=null){
                            videoListAdapter.notifyDataSetChanged();
                        }
                        isEdit=false;
                        mEditTv.setText("管理");
                    }else {
                        if (allList != null && allList.size() > 0) {
                            for (int n = 0; n < allList.size(); n++) {
                                allList.get(n).setIsEdit(true);
                            }
                        }
                        if(videoListAdapter!=null){
                            videoListAdapter.notifyDataSetChanged();
                        }
                        mEditTv.setText("完成");
                        isEdit=true;
                    }
                }
                break;
            // Sends a broadcast whose action depends on the selected tab, then starts
            // MainActivity. The go_add_collect_btn branch below does the same.
            case R.id.add_new_ly:
                if (checkFlg == 1) {
                    Intent i = new Intent("go_main");
                    sendBroadcast(i);
                    Intent intent = new Intent(MyCollectActivity.this, MainActivity.class);
                    startActivity(intent);
                } else if (checkFlg == 2) {
                    Intent i = new Intent("go_activity");
                    sendBroadcast(i);
                    Intent intent = new Intent(MyCollectActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout1:
                // The goods tab shows the grid, hides the video list and reloads goods from the
                // server on every selection.
                checkFlg = 1;
                mMyGridView.setVisibility(View.VISIBLE);
                collectListView.setVisibility(View.GONE);

                imageView1.setBackgroundResource(R.mipmap.my_collect_product_checked);
                imageView2.setBackgroundResource(R.mipmap.my_collect_video_unchecked);
                tabTextview1.setTextColor(context.getResources().getColor(R.color.theme_b6995b));
                tabTextview2.setTextColor(context.getResources().getColor(R.color.theme_666666));
                getGoodsDetail();
                break;
            case R.id.layout2:
                checkFlg = 2;
                // Clearing allList and going back to page 1 makes each selection of the video tab
                // reload from the start, so the new first page is not merged into old rows.
                allList = null;
                mMyGridView.setVisibility(View.GONE);
                collectListView.setVisibility(View.VISIBLE);

                imageView1.setBackgroundResource(R.mipmap.my_collect_product_unchecked);
                imageView2.setBackgroundResource(R.mipmap.my_collect_video_checked);
                tabTextview1.setTextColor(context.getResources().getColor(R.color.theme_666666));
                tabTextview2.setTextColor(context.getResources().getColor(R.color.theme_b6995b));
                pageNumber = 1;
                getVideoData();
                break;

            case R.id.go_add_collect_btn:
                if (checkFlg == 1) {
                    Intent i = new Intent("go_main");
                    sendBroadcast(i);
                    Intent intent = new Intent(MyCollectActivity.this, MainActivity.class);
                    startActivity(intent);
                } else if (checkFlg == 2) {
                    Intent i = new Intent("go_activity");
                    sendBroadcast(i);
                    Intent intent = new Intent(MyCollectActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms checkRoom on return, for example from the detail screen it opened.
        isClick=true;
    }

    /**
     * Last parsed goods response. Its data list is the source for goodsList and for the goods id
     * sent on removal.
     */
    private CollectInfo mCollectInfo;

    /**
     * Fetches all saved goods in one call with no paging. On status 0 the result is stored and
     * handed to handler as REQUEST_SUCCESS, which builds the grid. Status 1 shows the server's
     * message, status 2 shows the token string, and any other status or an empty body shows
     * nothing.
     */
    private void getGoodsDetail() {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            // When the member is not logged in, an empty user id is sent and signed.
            map.put("userId", MemberUtil.isLogined(context)?MemberUtil.getMemberInfo(context).getUserId():"");
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.isLogined(context)?MemberUtil.getMemberInfo(context).getUserId():"");
            // The signature is built from map, so map must hold the same key-value pairs as
            // requestParams, apart from sign itself. Any parameter added to one must also be added
            // to the other.
            requestParams.put("sign", SignatureUtil.getSign(map));
            // The header is set on the shared client, so it also goes out with later requests made
            // through that client.
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            // Every exit from the callbacks below dismisses this dialog, including a parse
            // exception.
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context,"https://www.mall.example/app/member/favorite/list.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body is ignored with no message. Parse errors fall into the
                        // catch, which only dismisses the dialog.
                        if (!content.isEmpty()) {
                            BaseModel baseModel = GsonUtil.stringToClass(BaseModel.class,content);
                            if (baseModel.getStatus() == 0) {
                                mCollectInfo=GsonUtil.ObjToClass(CollectInfo.class,baseModel.getValue());
                                handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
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

    /**
     * Fetches the page of saved videos given by pageNumber and merges it into allList. Unlike the
     * goods request, every outcome here, including having no network, ends in onLoad so the list's
     * loading state is always stopped.
     */
    private void getVideoData() {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.isLogined(context)?MemberUtil.getMemberInfo(context).getUserId():"");
            // Page values are signed as strings, the same form that goes into requestParams.
            map.put("pageNumber", String.valueOf(pageNumber));
            map.put("pageSize", String.valueOf(pageSize));
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.isLogined(context)?MemberUtil.getMemberInfo(context).getUserId():"");
            requestParams.put("pageNumber", String.valueOf(pageNumber));
            requestParams.put("pageSize", String.valueOf(pageSize));
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context,"https://www.mall.example//app/member/favorite/listVideo.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            // The whole body is parsed straight into CollectVideoBean, not through
                            // BaseModel as the goods and removal calls do.
                            videoListBean = GsonUtil.changeGsonToBean(content, CollectVideoBean.class);
                            if (videoListBean.getStatus() == 0) {
                                if (videoListBean.getValue().getData() != null && videoListBean.getValue().getData().size() > 0) {
                                    // Created here because selecting the video tab sets allList to
                                    // null. isLoaded needs it non-null before the loop below.
                                    if (allList == null) {
                                        allList = new ArrayList<>();
                                    }
                                    List<VideoList> lists = videoListBean.getValue().getData();
                                    for (int i = 0; i < lists.size(); i++) {
                                        // While edit mode is on, new rows arrive with their delete
                                        // icon already showing.
                                        if (isEdit){
                                            lists.get(i).setIsEdit(true);
                                        }
                                        // A page asked for again after a delete repeats videos
                                        // that are already loaded, so those are skipped.
                                        if (!isLoaded(lists.get(i))) {
                                            allList.add(lists.get(i));
                                        }
                                    }
                                    // A new adapter over the same allList is made for each page.
                                    // Each row's delete icon removes that video by id, and a tap
                                    // on the row first asks the server about the room through
                                    // checkRoom.
                                    videoListAdapter = new CommonAdapter<VideoList>(context,allList, R.layout.item_video_collect_list) {
                                        @Override
                                        public void convert(ViewHolder helper, final VideoList item, final int position) {
                                            helper.setText(R.id.video_title, item.getRoomName());
                                            if (!HelpUtil.isEmpty(item.getStartPlayTime())) {
                                                helper.getView(R.id.start_date).setVisibility(View.VISIBLE);
                                                helper.setText(R.id.start_date, item.getStartPlayTime());
                                            } else {
                                                helper.getView(R.id.start_date).setVisibility(View.GONE);
                                            }

                                            if (!HelpUtil.isEmpty(item.getStoreName())) {
                                                helper.getView(R.id.address).setVisibility(View.VISIBLE);
                                                helper.setText(R.id.address, item.getStoreName());
                                            } else {
                                                helper.getView(R.id.address).setVisibility(View.GONE);
                                            }
                                            if (!HelpUtil.isEmpty(item.getHeadPic())) {
                                                helper.getView(R.id.personal_avatar_iv).setVisibility(View.VISIBLE);
                                                helper.getView(R.id.personal).setVisibility(View.GONE);
                                                ParksonApplication.imageLoader.displayImage(item.getHeadPic(), (CircalImageView) helper.getView(R.id.personal_avatar_iv), ParksonApplication.options);
                                            } else {
                                                helper.getView(R.id.personal_avatar_iv).setVisibility(View.GONE);
                                                helper.getView(R.id.personal).setVisibility(View.VISIBLE);
                                            }
                                            if (!HelpUtil.isEmpty(item.getImage())) {
                                                helper.getView(R.id.image_icon).setVisibility(View.VISIBLE);
                                                helper.getView(R.id.image_icon2).setVisibility(View.GONE);
                                                ImageView image = (ImageView) helper.getView(R.id.image_icon);
                                                ParksonApplication.imageLoader.displayImage(item.getImage(), image, ParksonApplication.options);
                                            } else {
                                                helper.getView(R.id.image_icon).setVisibility(View.GONE);
                                                helper.getView(R.id.image_icon2).setVisibility(View.VISIBLE);
                                            }
                                            // Both image views get a 16:9 height based on the
                                            // screen width. With a width of 1080 that is 1080 * 9
                                            // / 16 = 607 after integer division.
                                            ViewHelpUtil.setViewLayoutParams(helper.getView(R.id.image_icon), 0, ParksonApplication.screenWidth * 9 / 16);
                                            ViewHelpUtil.setViewLayoutParams(helper.getView(R.id.image_icon2), 0, ParksonApplication.screenWidth * 9 / 16);
                                            // Visibility is set in both branches because a row
                                            // view can be reused and may still carry the state of
                                            // the row it showed before.
                                            if (item.isEdit()){
                                                helper.getView(R.id.del_iv).setVisibility(View.VISIBLE);
                                            }else {
                                                helper.getView(R.id.del_iv).setVisibility(View.GONE);
                                            }
                                            // Listeners are set again on each bind so that a
                                            // reused row acts on the item it now shows.
                                            helper.getView(R.id.del_iv).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    cancerVideoCollectted(item, position);
                                                }
                                            });
                                            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    checkRoom(item);
                                                }
                                            });
                                        }
                                    };
                                    // Setting the adapter is what shows the merged rows. The
                                    // remembered position is then restored, but only when it falls
                                    // within the loaded rows.
                                    collectListView.setAdapter(videoListAdapter);
                                    mEmptyRelativeLayout.setVisibility(View.GONE);
                                    if (mLastItem<=allList.size()){
                                        collectListView.setSelection(mLastItem);
                                    }

                                    // Load-more stays on while the server reports more videos than
                                    // are loaded. For example, a total of 23 with 20 loaded keeps
                                    // it on, and a total of 20 turns it off.
                                    if (videoListBean.getValue().getTotalNum() > allList.size()) {
                                        collectListView.setPullLoadEnable(true);
                                    } else if (videoListBean.getValue().getTotalNum() <= allList.size()) {
                                        collectListView.setPullLoadEnable(false);
                                    }
                                    // The edit button is shown if either tab has items.
                                    if (allList != null && allList.size() > 0) {
                                        mEditTv.setVisibility(View.VISIBLE);
                                    }else if(goodsList!=null && goodsList.size()>0){
                                        mEditTv.setVisibility(View.VISIBLE);
                                    }else {
                                        mEditTv.setVisibility(View.GONE);
                                    }
                                } else {
                                    // An empty page keeps what is already on screen. Only when
                                    // nothing is loaded at all does the empty layout appear, and
                                    // the edit button then depends on goods alone.
                                    if (allList != null && allList.size() > 0) {
                                        collectListView.setVisibility(View.VISIBLE);
                                        mMyGridView.setVisibility(View.GONE);
                                        mEmptyRelativeLayout.setVisibility(View.GONE);
                                        mEditTv.setVisibility(View.VISIBLE);
                                    } else {
                                        collectListView.setVisibility(View.GONE);
                                        mMyGridView.setVisibility(View.GONE);
                                        mEmptyRelativeLayout.setVisibility(View.VISIBLE);
                                        if(goodsList!=null && goodsList.size()>0){
                                            mEditTv.setVisibility(View.VISIBLE);
                                        }else {
                                            mEditTv.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else if (videoListBean.getStatus() == 1) {
                                LogUtil.showTost(videoListBean.getMessage());
                            } else if (videoListBean.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                        // Stops the list's refresh and load-more state whatever the status was.
                        onLoad();
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // The catch also stops loading, so a page that fails to parse does not
                        // leave load-more waiting.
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
            onLoad();
        }
    }

    /**
     * Created on the activity's thread, so these cases run on its looper. REQUEST_SUCCESS builds
     * the grid, DELETE starts the server removal, and DELETE_SUCCESS drops the row locally.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    // When the adapter is empty, the grid shows the empty layout by itself.
                    mMyGridView.setEmptyView(mEmptyRelativeLayout);
                    // Items are copied in order and marked for edit first if edit mode is on, so
                    // the grid opens in the current mode.
                    goodsList = new ArrayList<FiltrateGoodsInfo>();
                    List<FiltrateGoodsInfo> lists=mCollectInfo.getData();
                    if(lists!=null && lists.size()>0) {
                        for (int i = 0; i < lists.size(); i++) {
                            if (isEdit){
                                lists.get(i).setIsEdit(true);
                            }
                            goodsList.add(lists.get(i));
                        }
                    }
                    // The adapter receives this handler, and the DELETE messages carrying a row
                    // index are handled below.
                    goodsListAdapter = new CollectGoodsAdapter(context, goodsList,handler);
                    mMyGridView.setAdapter(goodsListAdapter);
                    // The add and edit controls follow whether any goods came back. The edit
                    // button stays visible if videos are loaded.
                    if(mCollectInfo != null && mCollectInfo.getData() != null && mCollectInfo.getData().size()>0){
                        mAddNewLinearLayout.setVisibility(View.VISIBLE);
                        mEditTv.setVisibility(View.VISIBLE);
                    }else {
                        mAddNewLinearLayout.setVisibility(View.GONE);
                        if(allList!=null && allList.size()>0){
                            mEditTv.setVisibility(View.VISIBLE);
                        }else {
                            mEditTv.setVisibility(View.GONE);
                        }
                    }
                    break;
                case DELETE:
                    // arg1 is the row index. The goods id is read from mCollectInfo at that index,
                    // and the index is passed on so DELETE_SUCCESS removes the same row.
                    int delPt=msg.arg1;
                    cancerCollectted(String.valueOf(mCollectInfo.getData().get(delPt).getId()),delPt);
                    break;
                case DELETE_SUCCESS:
                    int delPtTrue=msg.arg1;
                    goodsList.remove(delPtTrue);
                    // keep the source list in step with the displayed copy
                    mCollectInfo.getData().remove(delPtTrue);
                    goodsListAdapter.notifyDataSetChanged();
                    // Once no goods remain, the add and edit controls are hidden, and the empty
                    // layout appears by way of setEmptyView.
                    if(mCollectInfo.getData()!=null && mCollectInfo.getData().size()>0  ){

                    }else {
                        mAddNewLinearLayout.setVisibility(View.GONE);
                        mEditTv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private Gson gson = new Gson();

    /**
     * Posts a goods removal. Only status 0 sends DELETE_SUCCESS with the same index, so the row is
     * taken out after the server accepts; other statuses leave the grid as it is. The user id here
     * is read without a login check.
     */
    private void cancerCollectted(final String goodsId, final int delPt) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("goodsId",goodsId);
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            RequestParams requestParams = new RequestParams();
            requestParams.put("goodsId", goodsId);
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context,"https://www.mall.example/app/member/favorite/delete.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                handler.obtainMessage(DELETE_SUCCESS, delPt, 0).sendToTarget();
                                LogUtil.showTost("取消收藏成功");
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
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

    /**
     * Posts a video removal by id. On status 0, every entry with that id is dropped from allList
     * and the list is redrawn; the visible views then follow whether any videos are left.
     */
    private void cancerVideoCollectted(final VideoList item, final int position) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            map.put("videoId", item.getId());
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", MemberUtil.getMemberInfo(context).getUserId());
            requestParams.put("videoId", item.getId());
            requestParams.put("sign", SignatureUtil.getSign(map));
            ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.post(context,"https://www.mall.example//app/member/favorite/deleteVideo.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            BaseModel baseModel = gson.fromJson(content, BaseModel.class);
                            if (baseModel.getStatus() == 0) {
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException while the list is being scanned.
                                Iterator<VideoList> iter = allList.iterator();
                                while (iter.hasNext()) {
                                    VideoList video = iter.next();
                                    if (video.getId().equals(item.getId())) {
                                        iter.remove();
                                    }
                                }
                                videoListAdapter.notifyDataSetChanged();
                                if (allList != null && allList.size()>0) {
                                    collectListView.setVisibility(View.VISIBLE);
                                    mMyGridView.setVisibility(View.GONE);
                                    mEmptyRelativeLayout.setVisibility(View.GONE);
                                    mEditTv.setVisibility(View.VISIBLE);
                                } else {
                                    collectListView.setVisibility(View.GONE);
                                    mMyGridView.setVisibility(View.GONE);
                                    mEmptyRelativeLayout.setVisibility(View.VISIBLE);
                                    if(goodsList!=null && goodsList.size()>0){
                                        mEditTv.setVisibility(View.VISIBLE);
                                    }else {
                                        mEditTv.setVisibility(View.GONE);
                                    }
                                }
                                LogUtil.showTost("取消收藏成功");
                            } else if (baseModel.getStatus() == 1) {
                                LogUtil.showTost(baseModel.getMessage());
                            } else if (baseModel.getStatus() == 2) {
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

    /**
     * Pull-to-refresh is turned off in onCreate, so nothing is done here.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page number is worked out from the videos loaded, so each call asks for the page
        // that holds the next video not yet loaded.
        pageNumber = (allList == null ? 0 : allList.size()) / pageSize + 1;
        getVideoData();
    }

    /**
     * Linear search by id over allList, which getVideoData makes sure is non-null before calling.
     * With ids a and b loaded, a page holding b and c adds only c.
     */
    private boolean isLoaded(VideoList video) {
        for (VideoList loaded : allList) {
            if (loaded.getId().equals(video.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * stop refresh or load
     */
    private void onLoad() {
        collectListView.stopRefresh();
        collectListView.stopLoadMore();

    }

    /**
     * Checks a video's room with the server before opening it. Only status 0 while isClick is set
     * starts QJVideoDetailActivity with the title and id. isClick is then cleared, so repeated
     * taps whose checks finish later do not open a second screen.
     */
    private void checkRoom(final VideoList item) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", item.getId());
            RequestParams requestParams = new RequestParams();
            requestParams.put("id", item.getId());
            requestParams.put("sign", SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context,"https://www.mall.example//app/live_video/checkRoom.jhtml", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            CommonResource resource = GsonUtil.changeGsonToBean(content, CommonResource.class);
                            if (resource.getStatus() == 0) {
                                if (isClick) {
                                    isClick = false;
                                    Intent intent = new Intent(context, QJVideoDetailActivity.class);
                                    intent.putExtra("video_title", item.getRoomName());
                                    intent.putExtra("video_id", item.getId());
                                    startActivity(intent);
                                }
                            } else if (resource.getStatus() == 1) {
                                LogUtil.showTost(resource.getMessage());
                                // An error status re-arms isClick so the user can tap again.
                                isClick = true;
                            } else if (resource.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                                isClick = true;
                            }
                        }
                    } catch (Exception e) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // A network failure leaves isClick as it was.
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
