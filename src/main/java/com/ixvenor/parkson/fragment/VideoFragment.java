/*
 * Shows video rooms grouped by category, with an ad banner above the list and paged loading at the
 * bottom. Loading starts in onCreateView through initData, which requests the categories; the
 * handler then selects the first category and calls getData, whose response rebuilds the banner
 * and appends rows to allList. Category taps and onLoadMore call getData again, sharing pageNumber
 * and directoryId as paging state, which a category change resets to page 1 with allList cleared.
 * A row tap goes through checkRoom before opening a recorded or live player, and the heart icon
 * adds or removes a favorite through two POST requests.
 */
package com.ixvenor.parkson.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.ui.QJLiveVideoActivity;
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
import com.ixvenor.parkson.view.HorizontalListView;
import com.ixvenor.parkson.view.ListViewForScrollView;
import com.ixvenor.parkson.view.MyViewPager;
import com.ixvenor.parkson.view.pulltorefreshview.XScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播视频fragment页
 */
public class VideoFragment extends Fragment implements View.OnClickListener, XScrollView.IXScrollViewListener{

    private static final int GET_DATA_SUCCESS = 0; // 获取数据成功
    private static final int TYPE_NAVIAGTION = 1;// 分类导航数据
    /**
     * Serves both as a message code and as the banner period. The timer multiplies it by 1000, so
     * 3 gives a 3000 ms first delay and a 3000 ms interval.
     */
    private static final int VIEWPAGER_TIME = 3;// 图片自动轮播
    /**
     * Public, so it is visible outside this class. Here it is posted while page-1 rows bind, which
     * brings the scroll view back to its top.
     */
    public static final int SCROLL_TOP = 6;// 滚动到顶部

    /**
     * Holds the whole scrollable content (banner and video list) passed in through setView, and
     * reports load-more through this fragment's IXScrollViewListener callbacks.
     */
    private XScrollView mScrollView;

    private MyViewPager mItemTypeViewpager;// 轮播图viewpager
    private FrameLayout topFragmentLy;//广告条
    /**
     * One indicator dot per banner page. showBanner builds it and onPageSelected restyles it, so
     * its length must match the adapter's count.
     */
    private ImageView[] imageViews;// 轮播图指示器
    private VideoTypePagerAdapter imagePagerAdapter;// 轮播图适配器
    /**
     * Created only when there are at least two ads. It is cancelled and set to null before each
     * banner rebuild and in onDestroyView, so a new response never leaves a second ScrollTask
     * ticking.
     */
    private Timer autoScrollTimer;// 轮播图自动轮播的timer
    private LinearLayout mIndicatorLinearLayout;// 轮播图指示器显示页

    private VideoTypeAdapter mTypeTabAdapter;//分类
    private CommonAdapter<VideoList> videoListAdapter;
    /**
     * Accumulates rows across the pages of the current category. A category change sets it to null
     * so the next getData starts a fresh list. checkRoom and the favorite callbacks index it by
     * the row position the adapter was bound with.
     */
    private List<VideoList> allList;
    private HorizontalListView mTypeHorizontallistview;//分类横向滚动
    /**
     * Shows allList through videoListAdapter. It sits inside the scroll view content rather than
     * scrolling on its own.
     */
    private ListViewForScrollView mVideoListview;//非滚动中的listview
    private View line;
    /**
     * Empty state shown when there are no categories, when a category has no rows at all, or when
     * handling the category response throws.
     */
    private RelativeLayout noDataRl;

    /**
     * Category of the rows in allList. It is kept so onLoadMore can request the next page of the
     * same category without knowing which tab is chosen.
     */
    private String directoryId;//根据ID查询视频列表

    private Context context;
    /**
     * Page count from the last showBanner call; it sizes imageViews.
     */
    private int imageCount = 0;
    /**
     * Banner page on screen. onPageSelected writes it on every page change, the timer tick
     * advances it, and it is reset to 0 whenever a new timer starts.
     */
    private int pageIndex = 0;//当前页
    /**
     * Written while a row binds and again in the heart click. The add or remove decision reads
     * item.isFavorite() directly, so this field only holds the last value computed.
     */
    private boolean isCollect;
    private Gson gson = new Gson();
    /**
     * Page numbers start at 1. onLoadMore increments it, and getData decrements it again when a
     * page above 1 fails, so the next pull asks for the same page again.
     */
    private int pageNumber = 1;//分页的页码
    private int pageSize = 10;//分页的每页条数
    /**
     * Guards against opening a player twice. onResume sets it true, starting a player clears it,
     * and checkRoom status 1 or 2 sets it true again.
     */
    private boolean isClick;

    //存放视频分类
    private static List<VideoType> typeInfoList = new ArrayList<>();

    /**
     * Last list response. showBanner reads its ad list, so it must be assigned before showBanner
     * runs.
     */
    private VideoListBean videoListBean;//视频列表Bean
    private VideoTypeBean bean;//返回Bean

    private int mLastItem;

    /**
     * All view changes that follow the category request or the banner timer go through this
     * handler. ScrollTask runs on the Timer's own thread, so it only posts a tick here; the page
     * index is advanced here and the Timer never touches the ViewPager itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs after the category response has stored typeInfoList. With entries, it shows
                // the list UI, highlights the first tab, resets paging and loads that category.
                // With none, it hides the tabs and list and shows the empty view.
                case TYPE_NAVIAGTION://头部数据

                    try {
                        if (typeInfoList != null && typeInfoList.size() > 0) {
                            mTypeHorizontallistview.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            mScrollView.setVisibility(View.VISIBLE);
                            noDataRl.setVisibility(View.GONE);
                            for (int i = 0; i < typeInfoList.size(); i++) {
                                typeInfoList.get(i).setIsChoose(false);
                            }
                            // All flags were cleared by the loop above, so exactly one tab, index
                            // 0, ends up chosen.
                            typeInfoList.get(0).setIsChoose(true);
                            mTypeTabAdapter = new VideoTypeAdapter(context, typeInfoList);
                            mTypeHorizontallistview.setAdapter(mTypeTabAdapter);
                            // Dropping the old rows makes getData create a new list instead of
                            // appending to rows from the previous category.
                            if (allList != null && allList.size() > 0) {
                                allList = null;
                            }
                            pageNumber = 1;
                            directoryId = typeInfoList.get(0).getId();
                            getData(typeInfoList.get(0).getId());
                            //获取对应的列表
                        } else {//没有数据
                            mTypeHorizontallistview.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                            mScrollView.setVisibility(View.GONE);
                            noDataRl.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {

                    }

                    break;
                case VIEWPAGER_TIME://自动切换viewpager
                    // Advances pageIndex on the main thread and wraps at the end; false jumps to
                    // the page without the slide animation.
                    if (pageIndex == imagePagerAdapter.getCount() - 1) {
                        pageIndex = 0;
                    } else {
                        pageIndex = pageIndex + 1;
                    }
                    mItemTypeViewpager.setCurrentItem(pageIndex, false);
                    break;
                case SCROLL_TOP:
                    // Animated scroll to the top. Row binding on page 1 posts this, so the scroll
                    // runs after the current layout pass rather than inside it.
                    mScrollView.smoothScrollTo(0, 0);
                    break;
            }
        }
    };

    /**
     * 获取上下文
     */
    @Override
    public void onAttach(Context context) {
        // Keeps the host context for inflation, requests, dialogs and intents; every network
        // method below passes it to the client.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化控件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        mTypeHorizontallistview = (HorizontalListView) view.findViewById(R.id.type_horizontallistview);
        //数据为空的时候
        noDataRl = (RelativeLayout) view.findViewById(R.id.video_none_rl);
        line = view.findViewById(R.id.line);
        // A tab tap marks only that tab chosen, redraws the tab strip, clears the collected rows
        // and reloads the tapped category from page 1. An empty category list ignores the tap.
        mTypeHorizontallistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (typeInfoList != null && typeInfoList.size() > 0) {
                    for (int i = 0; i < typeInfoList.size(); i++) {
                        if (i == position) {
                            typeInfoList.get(i).setIsChoose(true);
                        } else {
                            typeInfoList.get(i).setIsChoose(false);
                        }
                    }
                    mTypeTabAdapter.notifyDataSetChanged();
                    if (allList != null && allList.size() > 0) {
                        allList = null;
                    }
                    pageNumber = 1;
                    directoryId = typeInfoList.get(position).getId();
                    getData(directoryId);
                }

            }
        });

        mScrollView = (XScrollView) view.findViewById(R.id.scroll_view);
        // 下拉刷新配置
        mScrollView.setIsPullRefresh(false);
        // Pull refresh is turned off here, which is why onRefresh stays empty. Load more stays on
        // and is handled by onLoadMore.
        mScrollView.setPullRefreshEnable(false);
        // 上拉加载更多
        mScrollView.setPullLoadEnable(true);
        mScrollView.setAutoLoadEnable(false);
        // Routes the scroll view's refresh and load-more events to this fragment.
        mScrollView.setIXScrollViewListener(this);

        // Banner and list live in a separate layout, inflated without a parent and handed to the
        // scroll view through setView. Their views must therefore be found in content, not in
        // view.
        View content = LayoutInflater.from(context).inflate(R.layout.include_fragment_video, null);
        if (content != null) {
            topFragmentLy = (FrameLayout) content.findViewById(R.id.top_fragment);
            mItemTypeViewpager = (MyViewPager) content.findViewById(R.id.item_type_viewpager);
            mIndicatorLinearLayout = (LinearLayout) content.findViewById(R.id.ll_type_indicator);

            mVideoListview = (ListViewForScrollView) content.findViewById(R.id.video_listview);
            // Row taps go through checkRoom with the list position. convert also sets a click
            // listener on each row's own view that makes the same call.
            mVideoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 checkRoom(position);//检查直播间
                }
            });
        }

        mScrollView.setView(content);


        /**
         * 初始化数据
         */
        initData();

            return view;
        }

    //初始化方法
    private void initData() {
        // Starts on page 1 and requests categories. The first list request follows from the
        // handler once the categories arrive.
        pageNumber = 1;
        getTopTypeData();

    }

    //防止点击事件点击两次方法
    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the click guard each time the fragment resumes, for example on return from a
        // player that checkRoom opened.
        isClick = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer and drops queued ticks, so no banner message reaches a ViewPager whose
        // view has been destroyed.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
        handler.removeMessages(VIEWPAGER_TIME);
    }

    /**
     * 头部广告轮播
     */
    private void showBanner() {
        // Builds a fresh adapter from the last response's ad list. Precondition: videoListBean
        // holds a non-empty ad list, which the caller checks before calling.
        imagePagerAdapter = new VideoTypePagerAdapter(getActivity());
        imagePagerAdapter.initItem(videoListBean.getValue().getAdList());
        imageCount = imagePagerAdapter.getCount();

        // 轮播图指示器
        imageViews = new ImageView[imageCount];
        // Clears the dots of a previous response before new ones are added.
        mIndicatorLinearLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 5, 0);

        // With 1 ad the loop is skipped, so the indicator row stays empty and imageViews holds one
        // null slot.
        if (imageCount > 1) {
            for (int j = 0; j < imageCount; j++) {
                ImageView img = new ImageView(getActivity());
                img.setPadding(5, 0, 5, 10);
                img.setLayoutParams(params);
                imageViews[j] = img;
                // The first dot starts focused to match page 0.
                if (j == 0) {
                    imageViews[j].setBackgroundResource(R.mipmap.circle_focus);
                } else {
                    imageViews[j].setBackgroundResource(R.mipmap.circle_normal);
                }
                mIndicatorLinearLayout.addView(imageViews[j]);
            }
        }

        mItemTypeViewpager.setAdapter(imagePagerAdapter);
        // Keeps pageIndex and the dots in step with the page on screen, whether a swipe or the
        // timer moved it. A timer tick then continues from the page the user left.
        mItemTypeViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // 更新选中状态
                pageIndex = arg0;
                // Each dot is first set to focused, then reset to normal unless it is the selected
                // one. With 3 dots and page 1 selected, only dot 1 ends focused.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[i].setBackgroundResource(R.mipmap.circle_focus);
                    if (pageIndex != i) {
                        imageViews[i].setBackgroundResource(R.mipmap.circle_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 按钮点击响应方法
     */
    @Override
    public void onClick(View v) {
        // Cart icon: a logged-in user goes to the cart with MainActivity.isShowType set. Otherwise
        // login opens with an empty To extra and a From extra of TypeFragment.
        switch (v.getId()) {
            case R.id.shopping_cart_iv:
                if (MemberUtil.isLogined(context)) {
                    MainActivity.isShowType = true;
                    Intent intent = new Intent(context,
                            CartActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context,
                            LoginActivity.class);
                    intent.putExtra("To", "");
                    intent.putExtra("From", "TypeFragment");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 轮播任务类
     */
    private class ScrollTask extends TimerTask {
        /**
         * Runs on the Timer thread every VIEWPAGER_TIME seconds and asks the handler for the next
         * page, which wraps at the end. With 4 ads, index 3 goes back to 0; otherwise it adds 1.
         */
        @Override
        public void run() {
            // No tick is sent before a banner adapter exists.
            if (imagePagerAdapter != null) {
                handler.obtainMessage(VIEWPAGER_TIME).sendToTarget();
            }
        }
    }

    /**
     * 该方法根据Id查询视频列表
     */
    private void getData(String directoryId) {

        // Requests one page of rooms for a category using pageNumber and pageSize. A success
        // replaces the banner and appends rows; every outcome ends in onLoad.
        if (HttpUtil.haveInternet(context)) {
            // The map only feeds the signature. It carries the same five values as the request
            // parameters, so both must change together or the sign stops matching what is sent.
            Map<String, Object> map = new HashMap<>();
            map.put("directoryId", directoryId);//视频分类id
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());//用户id
            map.put("orderType", "");//排序方式：
            map.put("pageNumber", String.valueOf(pageNumber));//请求查询第几页的数据
            map.put("pageSize", String.valueOf(pageSize));//分页每页的数据量

            RequestParams params = new RequestParams();
            params.put("directoryId", directoryId);//视频分类id
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());//用户id
            params.put("orderType", "");//排序方式：
            params.put("pageNumber", String.valueOf(pageNumber));//请求查询第几页的数据
            params.put("pageSize", String.valueOf(pageSize));//分页每页的数据量
            params.put("sign", SignatureUtil.getSign(map));//签名

            // The token header is set on the shared client, so it also goes out with later
            // requests made through that client.
            ParksonApplication.client
                    .addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);
            // The category id is sent both as a path segment and as a parameter.
            String url = "https://www.mall.example/app/live_video/liveVideoList/" + directoryId + ".jhtml";

            ParksonApplication.client.get(context, url, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String res) {
                            super.onSuccess(res);

                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                // An empty body skips parsing but still reaches onLoad below.
                                if (!res.isEmpty()) {
                                    videoListBean = GsonUtil.changeGsonToBean(res, VideoListBean.class);
                                    // Status 0 is success, 1 shows the server's message, and 2
                                    // shows the token string resource. Any other status shows
                                    // nothing.
                                    if (videoListBean.getStatus() == 0) {
                                        // The old timer and any queued ticks are cleared before
                                        // the banner is rebuilt, so a new ad set starts at page 0
                                        // with at most one timer.
                                        if (autoScrollTimer != null) {
                                            autoScrollTimer.cancel();
                                            autoScrollTimer = null;
                                        }
                                        handler.removeMessages(VIEWPAGER_TIME);
                                        //Banner  广告位
                                        if (videoListBean.getValue().getAdList() != null && videoListBean.getValue().getAdList().size() > 0) {
                                            topFragmentLy.setVisibility(View.VISIBLE);
                                            showBanner();
                                            //Timer
                                            if (videoListBean.getValue().getAdList() != null && videoListBean.getValue().getAdList().size() > 1) {
                                                pageIndex = 0;
                                                if (autoScrollTimer != null) {
                                                    autoScrollTimer.cancel();
                                                    autoScrollTimer = null;
                                                }
                                                // First tick after VIEWPAGER_TIME * 1000 = 3000 ms,
                                                // then one every 3000 ms.
                                                autoScrollTimer = new Timer();
                                                autoScrollTimer.schedule(
                                                        new ScrollTask(),
                                                        VIEWPAGER_TIME * 1000,
                                                        VIEWPAGER_TIME * 1000);
                                            }
                                        } else {
                                            topFragmentLy.setVisibility(View.GONE);
                                        }

                                        //视频列表显示
                                        if (videoListBean.getValue().getData() != null && videoListBean.getValue().getData().size() > 0) {
                                            mVideoListview.setVisibility(View.VISIBLE);
                                            noDataRl.setVisibility(View.GONE);
                                            // Created on the first page after a reset and reused
                                            // afterwards, so later pages append. Pages 1 and 2 of
                                            // 10 rows each give 20 rows.
                                            if (allList == null) {
                                                allList = new ArrayList<VideoList>();
                                            }


                                            List<VideoList> list = videoListBean.getValue().getData();


                                            for (int i = 0; i < list.size(); i++) {
                                                allList.add(list.get(i));
                                            }

                                            // A new adapter over the whole of allList is set on
                                            // every page. Rows keep their positions, so position
                                            // still indexes allList in checkRoom and the favorite
                                            // calls.
                                            videoListAdapter = new CommonAdapter<VideoList>(context, allList, R.layout.item_video_list) {
                                                @Override
                                                public void convert(ViewHolder helper, final VideoList item, final int position) {
                                                    //标题
                                                    helper.setText(R.id.video_title, item.getRoomName());
                                                    //开始时间
                                                    if (!HelpUtil.isEmpty(item.getStartPlayTime())) {
                                                        // Optional fields hide their view when empty instead
                                                        // of showing blank text. Row views are reused, so
                                                        // each branch sets visibility both ways.
                                                        helper.getView(R.id.start_date).setVisibility(View.VISIBLE);
                                                        helper.setText(R.id.start_date, item.getStartPlayTime());
                                                    } else {
                                                        helper.getView(R.id.start_date).setVisibility(View.GONE);
                                                    }
                                                    //门店名称
                                                    if (!HelpUtil.isEmpty(item.getStoreName())) {
                                                        helper.getView(R.id.address).setVisibility(View.VISIBLE);
                                                        helper.setText(R.id.address, item.getStoreName());
                                                    } else {
                                                        helper.getView(R.id.address).setVisibility(View.GONE);
                                                    }
                                                    //个人头像
                                                    if (!HelpUtil.isEmpty(item.getHeadPic())) {
                                                        // With an avatar URL the round image shows and the
                                                        // placeholder view hides; otherwise it is the
                                                        // reverse.
                                                        helper.getView(R.id.personal_avatar_iv).setVisibility(View.VISIBLE);
                                                        helper.getView(R.id.personal).setVisibility(View.GONE);
                                                        ParksonApplication.imageLoader
                                                                .displayImage(item.getHeadPic(),
                                                                        ((CircalImageView) helper.getView(R.id.personal_avatar_iv))
                                                                        , ParksonApplication.options);

                                                    } else {
                                                        helper.getView(R.id.personal_avatar_iv).setVisibility(View.GONE);
                                                        helper.getView(R.id.personal).setVisibility(View.VISIBLE);
                                                    }

                                                    //视频图片
                                                    if (!HelpUtil.isEmpty(item.getImage())) {
                                                        // Same swap for the cover: the loaded image or the
                                                        // placeholder view.
                                                        helper.getView(R.id.image_icon).setVisibility(View.VISIBLE);
                                                        helper.getView(R.id.image_icon2).setVisibility(View.GONE);
                                                        ParksonApplication.imageLoader
                                                                .displayImage(item.getImage(),
                                                                        ((ImageView) helper.getView(R.id.image_icon))
                                                                        , ParksonApplication.options);
                                                    } else {
                                                        helper.getView(R.id.image_icon).setVisibility(View.GONE);
                                                        helper.getView(R.id.image_icon2).setVisibility(View.VISIBLE);
                                                    }
                                                    // Both cover views get a 16:9 height from the screen
                                                    // width. A 1080 px screen gives 1080 * 9 / 16 = 607
                                                    // by integer division.
                                                    ViewHelpUtil.setViewLayoutParams(helper.getView(R.id.image_icon), 0,
                                                            ParksonApplication.screenWidth * 9 / 16);
                                                    ViewHelpUtil.setViewLayoutParams(helper.getView(R.id.image_icon2), 0,
                                                            ParksonApplication.screenWidth * 9 / 16);


                                                    isCollect = item.isFavorite();
                                                    // The heart shows the row's own favorite flag.
                                                    // addCollectted and cancerCollectted change that
                                                    // flag and then redraw the list.
                                                    if (item.isFavorite()) {
                                                        ((ImageView) helper.getView(R.id.goods_like_iv))
                                                                .setImageResource(R.mipmap.goods_detail_heart);
                                                    } else {
                                                        ((ImageView) helper.getView(R.id.goods_like_iv))
                                                                .setImageResource(R.mipmap.goods_detail_like);
                                                    }

                                                    /**
                                                     * 该方法推荐视频的收藏
                                                     */
                                                    helper.getView(R.id.goods_like_iv).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Logged in: a row that is not a favorite is added,
                                                            // and one that is gets removed. Logged out: login
                                                            // opens with From set to VideoFragment.
                                                            if (MemberUtil.isLogined(context)) {
                                                                isCollect = !item.isFavorite();
                                                                if (isCollect) {
                                                                    addCollectted(item.getId(), position);
                                                                } else {
                                                                    cancerCollectted(item.getId(), position);
                                                                }
                                                            } else {
                                                                Intent intent = new Intent(context,
                                                                        LoginActivity.class);
                                                                intent.putExtra("To", "");
                                                                intent.putExtra("From", "VideoFragment");
                                                                startActivity(intent);
                                                            }

                                                        }
                                                    });


                                                    // A whole-row click also goes to checkRoom with the
                                                    // same position.
                                                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            checkRoom(position);//检查直播间
                                                        }
                                                    });
                                                    // On page 1, each bound row posts SCROLL_TOP, so a
                                                    // first load or a category change returns the scroll
                                                    // view to its top.
                                                    if (pageNumber == 1) {
                                                        handler.obtainMessage(SCROLL_TOP).sendToTarget();
                                                    }
                                                }
                                            };


                                            mVideoListview.setAdapter(videoListAdapter);
                                            // Load more stays on while the server reports more
                                            // rows than allList holds. With a total of 25 and a
                                            // page size of 10, after page 2 it is 25 > 20 (on),
                                            // and after page 3 it is 25 <= 25 (off).
                                            if (videoListBean.getValue().getTotalCount() > allList.size()) {
                                                mScrollView.setPullLoadEnable(true);
                                            } else if (videoListBean.getValue().getTotalCount() <= allList.size()) {
                                                mScrollView.setPullLoadEnable(false);
                                            }
                                        }else{
                                            // An empty page after earlier pages keeps the rows
                                            // already loaded visible; only with no rows at all
                                            // does the empty view show. Load more is turned off
                                            // either way.
                                            if (allList != null&& allList.size()>0) {
                                                mVideoListview.setVisibility(View.VISIBLE);
                                                noDataRl.setVisibility(View.GONE);
                                            }else {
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
                                // Stops the refresh and load-more indicators whatever the status
                                // was.
                                onLoad();
                            } catch (Exception e) {
                                // An exception while parsing or binding closes the dialog, steps
                                // back a load-more page and ends the loading state.
                                ProgressDialogUtil.dismissProgressDialog();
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
                            // A failed load-more page is undone so the next pull requests it
                            // again; page 1 stays at 1.
                            if (pageNumber > 1) {
                                pageNumber--;
                            }
                            onLoad();
                        }
                    });
        } else {
            LogUtil.showTost(R.string.http_no_net);
            // Offline, the same rollback applies, so pageNumber always points at the last page
            // that loaded.
            if (pageNumber > 1) {
                pageNumber--;
            }
            onLoad();
        }

    }

    /**
     * 该方法获取视频列表所有的分类
     * 获取整个列表
     */
    private void getTopTypeData() {
        // Requests the category list with only a signature over an empty map. A success hands off
        // to the handler rather than filling the tab strip here.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();

            RequestParams params = new RequestParams();
            params.put("sign", SignatureUtil.getSign(map));//签名

            ParksonApplication.client
                    .addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);

            ParksonApplication.client.get(context, "https://www.mall.example/app/live_video/directoryList.jhtml", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String res) {
                            super.onSuccess(res);

                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!res.isEmpty()) {
                                    bean = GsonUtil.changeGsonToBean(res, VideoTypeBean.class);
                                    if (bean.getStatus() == 0) {
                                        if (bean.getValue().getData() != null && bean.getValue().getData().size() > 0) {
                                            // Replaces the static list; the handler then rebuilds
                                            // the tab adapter from it.
                                            typeInfoList = bean.getValue().getData();
                                            handler.obtainMessage(TYPE_NAVIAGTION).sendToTarget();
                                        } else {//没有数据
                                            // Same empty state as the handler's empty branch:
                                            // tabs, line and scroll view hidden.
                                            mTypeHorizontallistview.setVisibility(View.GONE);
                                            line.setVisibility(View.GONE);
                                            mScrollView.setVisibility(View.GONE);
                                            noDataRl.setVisibility(View.VISIBLE);
                                        }
                                    } else if (bean.getStatus() == 1) {
                                        LogUtil.showTost(bean.getMessage());
                                    } else if (bean.getStatus() == 2) {
                                        LogUtil.showTost(R.string.http_token);
                                    }
                                }
                            } catch (Exception e) {
                                ProgressDialogUtil.dismissProgressDialog();
                                LogUtil.showTost(R.string.http_error);
                                // An exception while handling the response shows the empty view
                                // and leaves the other views as they were.
                                noDataRl.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            ProgressDialogUtil.dismissProgressDialog();
                            // A network failure only shows a message; the views keep their current
                            // state.
                            LogUtil.showTost(R.string.http_error);
                        }
                    });
        } else {
            LogUtil.showTost(R.string.http_no_net);
        }

    }

    /**
     * 该方法检查直播间，通过后进入录播或直播页面
     */
    private void checkRoom(final int position) {
        // Asks the server whether the room at this allList position may be entered. The position
        // must still be valid in allList when the response arrives, because the callback reads the
        // same index again.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", allList.get(position).getId());//直播间标识

            RequestParams params = new RequestParams();
            params.put("id", allList.get(position).getId());//直播间标识
            params.put("sign", SignatureUtil.getSign(map));

            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.mall.example//app/live_video/checkRoom.jhtml", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String res) {
                            super.onSuccess(res);
                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!res.isEmpty()) {
                                    CommonResource resource = GsonUtil.changeGsonToBean(res,
                                            CommonResource.class);
                                    if (resource.getStatus() == 0) {
                                        // Skips opening when a player was already started since
                                        // the last onResume.
                                        if (isClick) {
                                            if (!HelpUtil.isEmpty(allList.get(position).getVideoType())) {
                                                // videoType picks the screen: "recorded" and "live"
                                                // each open their own activity with title and id
                                                // extras. Any other or empty value opens nothing and
                                                // leaves the guard set.
                                                if (allList.get(position).getVideoType().equals("recorded")){ // 录播
                                                    isClick = false;
                                                    Intent intent = new Intent(context,
                                                            QJVideoDetailActivity.class);
                                                    intent.putExtra("video_title", allList.get(position).getRoomName());
                                                    intent.putExtra("video_id", allList.get(position).getId());
                                                    startActivity(intent);
                                                }else if (allList.get(position).getVideoType().equals("live")){ // 直播
                                                    isClick = false;
                                                    Intent intent = new Intent(context,
                                                            QJLiveVideoActivity.class);
                                                    intent.putExtra("video_title", allList.get(position).getRoomName());
                                                    intent.putExtra("video_id", allList.get(position).getId());
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    } else if (resource.getStatus() == 1) {
                                        LogUtil.showTost(resource.getMessage());
                                        // Status 1 or 2 re-arms the guard so the user can tap
                                        // again.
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
     * 添加收藏
     */
    private void addCollectted(final String id, final int position) {
        // Posts the favorite with a signed userId and videoId. On status 0 it sets the row's flag
        // and redraws the list, so the heart switches.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());//用户id
            map.put("videoId", id);//视频ID

            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());//用户id
            params.put("videoId", id);//视频ID

            params.put("sign", SignatureUtil.getSign(map));//签名

            ParksonApplication.client
                    .addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);

            ParksonApplication.client.post(context, "https://www.mall.example//app/member/favorite/addVideo.jhtml",
                    params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String res) {
                            super.onSuccess(res);

                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!res.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(res, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        // position indexes allList as the row was bound; the
                                        // redraw reads the new flag.
                                        allList.get(position).setIsFavorite(true);
                                        videoListAdapter.notifyDataSetChanged();
                                        LogUtil.showTost("收藏成功");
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
     * 取消收藏
     */
    private void cancerCollectted(final String id, final int position) {
        // Same flow as addCollectted, against the delete endpoint. Status 0 clears the row's flag.
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", MemberUtil.getMemberInfo(context).getUserId());//用户id
            map.put("videoId", id);//视频ID

            RequestParams params = new RequestParams();
            params.put("userId", MemberUtil.getMemberInfo(context).getUserId());//用户id
            params.put("videoId", id);//视频ID

            params.put("sign", SignatureUtil.getSign(map));//签名

            ParksonApplication.client
                    .addHeader("token", MemberUtil.getMemberInfo(context).getToken());
            ProgressDialogUtil.showProgressDialog(context);

            ParksonApplication.client.post(context,
                    "https://www.mall.example//app/member/favorite/deleteVideo.jhtml", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String res) {
                            super.onSuccess(res);

                            try {
                                ProgressDialogUtil.dismissProgressDialog();
                                if (!res.isEmpty()) {
                                    BaseModel baseModel = gson.fromJson(res, BaseModel.class);
                                    if (baseModel.getStatus() == 0) {
                                        // The redraw then shows the plain heart for this row.
                                        allList.get(position).setIsFavorite(false);

                                        videoListAdapter.notifyDataSetChanged();
                                        LogUtil.showTost("取消收藏");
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
     * 下拉刷新
     */
    @Override
    public void onRefresh() {

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Advances the page, then requests it for the current category. getData rolls the
        // increment back on failure, when offline, or when handling throws.
        pageNumber++;
        getData(directoryId);
    }


    /**
     * 该方法停止刷新和加载更多
     */
    private void onLoad() {
        // Called on every getData outcome, so the scroll view always leaves its loading state.
        mScrollView.stopRefresh();
        mScrollView.stopLoadMore();
    }

}
