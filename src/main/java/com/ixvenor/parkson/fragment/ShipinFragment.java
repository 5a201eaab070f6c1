/*
 * Shows a video tab inside a ShiPinActivity: it fetches video categories, shows them as a
 * horizontal tab strip, and loads a paged list of videos for the chosen category into a list held
 * by a pull-to-load scroll view. Control starts in onCreateView, which calls initData and then
 * getTopTypeData. A successful category response posts TYPE_NAVIAGTION to the handler, which
 * builds the tab adapter, selects the first category and calls getData. Tab clicks and onLoadMore
 * also call getData, and they share pageNumber, directoryId and allList. Each getData call appends
 * one page to allList, and a failed call steps pageNumber back so the same page is asked for
 * again.
 */
package com.ixvenor.parkson.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.VideoList;
import com.ixvenor.parkson.POJO.VideoListBean;
import com.ixvenor.parkson.POJO.VideoType;
import com.ixvenor.parkson.POJO.VideoTypeBean;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.cart.CartActivity;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.adapter.type.VideoTypeAdapter;
import com.ixvenor.parkson.adapter.type.VideoTypePagerAdapter;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.ui.ShiPinActivity;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.ViewHelpUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.CircalImageView;
import com.ixvenor.parkson.view.HorizontalListView;
import com.ixvenor.parkson.view.ListViewForScrollView;
import com.ixvenor.parkson.view.pulltorefreshview.XScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 视频
 */
public class ShipinFragment extends Fragment implements View.OnClickListener, XScrollView.IXScrollViewListener {

    /**
     * Host activity cast in onAttach; used as the Context for requests and dialogs and to open a
     * video through popuWindow, so attaching this fragment to any other activity throws
     * ClassCastException.
     */
    private ShiPinActivity context;
    private HorizontalListView mTypeHorizontallistview;
    private XScrollView mScrollView;
    private ListViewForScrollView mVideoListview;

    private int imageCount = 0;
    private VideoTypePagerAdapter imagePagerAdapter;
    private VideoTypeAdapter mTypeTabAdapter;

    private ImageView[] imageViews; /*图标*/
    private int pageIndex = 0;
    private VideoTypeBean bean;
    private VideoListBean videoListBean;

    private final static int GET_DATA_SUCCESS = 0;
    private final static int TYPE_NAVIAGTION = 1;
    private final static int VIEWPAGER_TIME = 3;
    private boolean isClick;
    private boolean isCollect;

    /**
     * Static, so it is shared by every instance and kept after the fragment is gone; it is
     * replaced by each successful category response, and each entry's isChoose flag marks the tab
     * drawn as selected.
     */
    private static List<VideoType> typeInfoList = new ArrayList<VideoType>();

    private int mLastItem;
    private Gson gson = new Gson();

    private CommonAdapter<VideoList> videoListAdapter;
    /**
     * Videos gathered across all pages of the current category; null means nothing is loaded yet,
     * and getData creates a fresh list in that case instead of appending.
     */
    private List<VideoList> allList;

    private RelativeLayout noDataRl;
    private View line;

    /**
     * 1-based page number sent with the next video request; onLoadMore raises it before loading
     * and failure paths lower it again, but never below 1.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * Category id of the selected tab, kept so onLoadMore can ask for the next page of the same
     * category.
     */
    private String directoryId;

    public static final int SCROLL_TOP = 6;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cast here once so later code can call activity methods without casting again.
        this.context = (ShiPinActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shipin, container, false);

        // 这一组是固定的
        mTypeHorizontallistview = (HorizontalListView) view.findViewById(R.id.type_horizontallistview);
        noDataRl = (RelativeLayout) view.findViewById(R.id.video_none_rl);
        line = view.findViewById(R.id.line);
        mTypeHorizontallistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the clicked entry as chosen, e.g. a click on position 2 of 4 gives
                // false, false, true, false; the adapter then redraws the strip from these flags.
                if (typeInfoList != null && typeInfoList.size() > 0) {
                    for (int i = 0; i < typeInfoList.size(); i++) {
                        if (i == position) {
                            typeInfoList.get(i).setIsChoose(true);
                        } else {
                            typeInfoList.get(i).setIsChoose(false);
                        }
                    }
                    mTypeTabAdapter.notifyDataSetChanged();
                    // Dropping the old list makes getData start a new one, so the new category's
                    // first page does not get appended after the previous category's videos.
                    if (allList != null && allList.size() > 0) {
                        allList = null;
                    }
                    pageNumber = 1;
                    directoryId = typeInfoList.get(position).getId();
                    getData(directoryId);
                }
            }
        });

        // 这是下拉上拉框
        mScrollView = (XScrollView) view.findViewById(R.id.scroll_view);
        // Configured for pull-up load-more only, with no pull-down refresh and no automatic
        // loading; a pull-up reaches onLoadMore through the listener set below.
        mScrollView.setIsPullRefresh(false);
        mScrollView.setPullRefreshEnable(false);
        mScrollView.setPullLoadEnable(true);
        mScrollView.setAutoLoadEnable(false);
        mScrollView.setIXScrollViewListener(this);

        // 这是需要自己定义的
        View includeLayout = LayoutInflater.from(context).inflate(R.layout.include_fragment_shipin, null);
        if (includeLayout != null) {
            mVideoListview = (ListViewForScrollView) includeLayout.findViewById(R.id.video_listview);
            mVideoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }

        mScrollView.setView(includeLayout);
        // Starts the chain: categories load first, and videos load only after the handler has
        // picked a category.
        initData();
        return view;
    }

    private void initData() {
        pageNumber = 1;

        getTopTypeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        isClick = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.shopping_cart_iv:// 点击购物图标，跳转到购物车
                // Logged-in users set MainActivity.isShowType and go to the cart; others go to
                // login with an empty "To" extra and "TypeFragment" as "From".
                if (MemberUtil.isLogined(context)) {
                    MainActivity.isShowType = true;
                    Intent cartIntent = new Intent(context, CartActivity.class);
                    startActivity(cartIntent);
                } else {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    loginIntent.putExtra("To", "");
                    loginIntent.putExtra("From", "TypeFragment");
                    startActivity(loginIntent);
                }
                break;
        }
    }


    private void getData(final String directoryId) {
        // With no network, this shows a toast, stops the indicators and steps back a load-more
        // page, then returns before the progress dialog is shown.
        if (!HttpUtil.haveInternet(context)) {
            LogUtil.showTost(R.string.http_no_net);
            if (pageNumber > 1) {
                pageNumber--;
            }
            onLoad();
            return;
        }
        // Holds the same three values as the request parameters so that the signature added as
        // "sign" covers exactly what is sent.
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("directoryId", directoryId);
        conditions.put("pageNumber", String.valueOf(pageNumber));
        conditions.put("pageSize", String.valueOf(pageSize));

        RequestParams params = new RequestParams();
        params.put("directoryId", directoryId);
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("sign", SignatureUtil.getSign(conditions));

        ProgressDialogUtil.showProgressDialog(context);
        // The category id goes both into the path and into the query parameters.
        String url = "https://www.shop.example//app/video/videoList/" + directoryId + ".jhtml";
        ParksonApplication.client.get(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // Dismissed first thing inside try, and again in catch, so the dialog closes
                    // even when parsing or binding throws.
                    ProgressDialogUtil.dismissProgressDialog();
                    // An empty body skips parsing but still reaches onLoad below, which stops the
                    // indicators.
                    if (!content.isEmpty()) {
                        videoListBean = GsonUtil.changeGsonToBean(content, VideoListBean.class);
                        // Status 0 carries data, 1 shows the server's message, 2 shows the token
                        // string resource; any other status only stops the indicators.
                        if (videoListBean.getStatus() == 0) {
                            if (videoListBean.getValue().getData() != null && videoListBean.getValue().getData().size() > 0) {
                                mVideoListview.setVisibility(View.VISIBLE);
                                noDataRl.setVisibility(View.GONE);
                                // Pages accumulate: with pageSize 10, page 1 leaves 10 rows and
                                // page 2 leaves 20.
                                if (allList == null) {
                                    allList = new ArrayList<VideoList>();
                                }
                                List<VideoList> data = videoListBean.getValue().getData();
                                for (int i = 0; i < data.size(); i++) {
                                    allList.add(data.get(i));
                                }
                                // The adapter is rebuilt over the whole allList after every page,
                                // so setAdapter redraws every row, not just the new ones.
                                videoListAdapter = new CommonAdapter<VideoList>(context, allList, R.layout.item_shipin_list) {
                                    @Override
                                    public void convert(ViewHolder helper, final VideoList item, int position) {
                                        helper.setText(R.id.video_title, item.getName());
                                        // A non-empty head image is loaded into the round avatar
                                        // view; otherwise the avatar is hidden and the plain
                                        // personal view is shown.
                                        if (!HelpUtil.isEmpty(item.getHeadImage())) {
                                            helper.getView(R.id.personal_avatar_iv).setVisibility(View.VISIBLE);
                                            helper.getView(R.id.personal).setVisibility(View.GONE);
                                            ParksonApplication.imageLoader.displayImage(item.getHeadImage(), (CircalImageView) helper.getView(R.id.personal_avatar_iv), ParksonApplication.options);
                                        } else {
                                            helper.getView(R.id.personal_avatar_iv).setVisibility(View.GONE);
                                            helper.getView(R.id.personal).setVisibility(View.VISIBLE);
                                        }
                                        // Same rule for the cover: the image_layout with the
                                        // loaded picture, or the image_icon2 placeholder when
                                        // there is no image.
                                        if (!HelpUtil.isEmpty(item.getImage())) {
                                            helper.getView(R.id.image_layout).setVisibility(View.VISIBLE);
                                            helper.getView(R.id.image_icon2).setVisibility(View.GONE);
                                            ParksonApplication.imageLoader.displayImage(item.getImage(), (ImageView) helper.getView(R.id.image_icon), ParksonApplication.options);
                                        } else {
                                            helper.getView(R.id.image_layout).setVisibility(View.GONE);
                                            helper.getView(R.id.image_icon2).setVisibility(View.VISIBLE);
                                        }
                                        // Both cover views get a height of 9/16 of the screen
                                        // width; with integer math, a 1080 width gives 9720 / 16 =
                                        // 607.
                                        ViewHelpUtil.setViewLayoutParams(helper.getView(R.id.image_icon), 0, ParksonApplication.screenWidth * 9 / 16);
                                        ViewHelpUtil.setViewLayoutParams(helper.getView(R.id.image_icon2), 0, ParksonApplication.screenWidth * 9 / 16);

                                        // Both cover views open the item's url through the host
                                        // activity; an item with an empty url does nothing when
                                        // tapped.
                                        helper.getView(R.id.image_layout).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!HelpUtil.isEmpty(item.getUrl())) {
                                                    ShipinFragment.this.context.popuWindow(item.getUrl());
                                                }
                                            }
                                        });

                                        helper.getView(R.id.image_icon2).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!HelpUtil.isEmpty(item.getUrl())) {
                                                    ShipinFragment.this.context.popuWindow(item.getUrl());
                                                }
                                            }
                                        });

                                        // On page 1, each bound row posts SCROLL_TOP, so after a
                                        // category switch or first load the scroll view goes back
                                        // to the top; later pages leave the position alone.
                                        if (pageNumber == 1) {
                                            handler.obtainMessage(SCROLL_TOP).sendToTarget();
                                        }

                                    }
                                };
                                mVideoListview.setAdapter(videoListAdapter);

                                // Load-more stays on while the server's total exceeds what is
                                // held; e.g. total 25 with pageSize 10 turns it off once page 3
                                // brings allList to 25.
                                if (videoListBean.getValue().getTotalCount() > allList.size()) {
                                    mScrollView.setPullLoadEnable(true);
                                } else if (videoListBean.getValue().getTotalCount() <= allList.size()) {
                                    mScrollView.setPullLoadEnable(false);
                                }
                            } else {
                                // An empty page keeps rows already shown, such as a page past the
                                // end; the no-data view appears only when nothing has loaded.
                                // Either way load-more is turned off.
                                if (allList != null && allList.size() > 0) {
                                    mVideoListview.setVisibility(View.VISIBLE);
                                    noDataRl.setVisibility(View.GONE);
                                } else {
                                    mVideoListview.setVisibility(View.GONE);
                                    noDataRl.setVisibility(View.VISIBLE);
                                }
                                mScrollView.setPullLoadEnable(false);
                            }
                        } else if (videoListBean.getStatus() == 1) {
                            LogUtil.showTost(videoListBean.getMessage());
                        } else if (videoListBean.getStatus() == 2) {
                            LogUtil.showTost(R.string.http_token);
                        }
                    }
                    onLoad();
                } catch (Exception e) {
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_error);
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    onLoad();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtil.showTost(R.string.http_error);
                // Rolling back keeps pageNumber matching the pages actually in allList; e.g. a
                // failed pull from 2 to 3 leaves it at 2.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                onLoad();
            }

        });
    }

    /**
     * Unlike getData, there are no paging indicators here to stop, so a missing network only shows
     * the toast.
     */
    private void getTopTypeData() {
        if (!HttpUtil.haveInternet(context)) {
            LogUtil.showTost(R.string.http_no_net);
            return;
        }
        Map<String, Object> conditions = new HashMap<String, Object>();
        RequestParams params = new RequestParams();
        // The category request carries no parameters other than the signature of an empty map.
        params.put("sign", SignatureUtil.getSign(conditions));

        ProgressDialogUtil.showProgressDialog(context);
        ParksonApplication.client.get(context, "https://www.shop.example//app/video/directoryList.jhtml", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    ProgressDialogUtil.dismissProgressDialog();
                    if (!content.isEmpty()) {
                        bean = GsonUtil.changeGsonToBean(content, VideoTypeBean.class);
                        if (bean.getStatus() == 0) {
                            if (bean.getValue().getData() != null && bean.getValue().getData().size() > 0) {// 成功
                                // The new list replaces the static field, and the tab strip is
                                // built in the handler from that field rather than directly here.
                                typeInfoList = bean.getValue().getData();
                                handler.obtainMessage(TYPE_NAVIAGTION).sendToTarget();
                            } else {
                                // With no categories, the tabs, divider line and video scroll view
                                // are hidden and only the no-data view remains.
                                mTypeHorizontallistview.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                                mScrollView.setVisibility(View.GONE);
                                noDataRl.setVisibility(View.VISIBLE);
                            }
                        } else if (bean.getStatus() == 1) {// 失败
                            LogUtil.showTost(bean.getMessage());
                        } else if (bean.getStatus() == 2) {// token错误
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
    }


    //　Handler
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_NAVIAGTION:

                    try {
                        if (typeInfoList != null && typeInfoList.size() > 0) {
                            mTypeHorizontallistview.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            mScrollView.setVisibility(View.VISIBLE);
                            noDataRl.setVisibility(View.GONE);

                            // 默认选中第一个分类
                            for (int i = 0; i < typeInfoList.size(); i++) {
                                typeInfoList.get(i).setIsChoose(false);
                            }
                            typeInfoList.get(0).setIsChoose(true);

                            // A new adapter is built for each category response, so the strip
                            // always shows the current contents of typeInfoList.
                            mTypeTabAdapter = new VideoTypeAdapter(context, typeInfoList);
                            mTypeHorizontallistview.setAdapter(mTypeTabAdapter);

                            // Same reset as a tab click: old videos dropped, page 1, and
                            // directoryId saved for later load-more calls.
                            if (allList != null && allList.size() > 0) {
                                allList = null;
                            }
                            pageNumber = 1;
                            directoryId = typeInfoList.get(0).getId();
                            getData(typeInfoList.get(0).getId());
                        } else {
                            mTypeHorizontallistview.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                            mScrollView.setVisibility(View.GONE);
                            noDataRl.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }

                    break;
                case SCROLL_TOP:
                    // Scrolls the whole content, tabs included, back to the top-left.
                    mScrollView.smoothScrollTo(0, 0);
                    break;
            }
        }
    };


    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so getData asks for the next page; getData lowers it again on
        // any failure.
        pageNumber++;
        getData(directoryId);
    }

    /**
     * Called at the end of every getData path, success, error or no network, so neither the
     * refresh header nor the load-more footer stays in its loading state.
     */
    private void onLoad() {
        mScrollView.stopRefresh();
        mScrollView.stopLoadMore();
    }
}
