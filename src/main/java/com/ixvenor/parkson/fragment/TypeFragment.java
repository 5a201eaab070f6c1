/*
 * Shows a product-category screen: a horizontal tab strip of top-level categories, where each
 * category shows either its own web page in a bridge web view or a native panel with an
 * auto-scrolling banner, a sub-category grid and a brand grid. The three request methods run off
 * the main thread, store their parsed results in fields, and post a message code to handler, which
 * updates the views on the main thread. Category data lives in the static typeInfoList, and
 * MainActivity's static flags and position decide whether the fragment shows the navigation list
 * or the chosen category. A navigation response always chains into a category request
 * (TYPE_NAVIAGTION calls getData). A Timer posts banner ticks until onDestroyView cancels it.
 */
package com.ixvenor.parkson.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.JsBridgeUrl;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.cart.CartActivity;
import com.ixvenor.parkson.activity.goods.BrandGoodsListActivity;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.TypeGoodsListActivity;
import com.ixvenor.parkson.activity.goods.VcardDetailActivity;
import com.ixvenor.parkson.activity.main.FavourableActivity;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.adapter.type.ImgCheckTypeAdapter;
import com.ixvenor.parkson.adapter.type.ItemSignAdapter;
import com.ixvenor.parkson.adapter.type.ItemTypeAdapter;
import com.ixvenor.parkson.adapter.type.TypePagerAdapter;
import com.ixvenor.parkson.adapter.type.TypeTabAdapter;
import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.cart.CartNumInfo;
import com.ixvenor.parkson.info.fragmentType.TypeInfo;
import com.ixvenor.parkson.info.fragmentType.TypeInfoList;
import com.ixvenor.parkson.info.fragmentType.TypeNavigationInfo;
import com.ixvenor.parkson.info.fragmentType.TypeNavigationList;
import com.ixvenor.parkson.jsbridge.BridgeHandler;
import com.ixvenor.parkson.jsbridge.BridgeWebView;
import com.ixvenor.parkson.jsbridge.CallBackFunction;
import com.ixvenor.parkson.ui.GlobalSearchActivity;
import com.ixvenor.parkson.ui.PromotionActiveActivity;
import com.ixvenor.parkson.ui.QJLiveVideoActivity;
import com.ixvenor.parkson.ui.QJVideoDetailActivity;
import com.ixvenor.parkson.ui.ShiPinActivity;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.HorizontalListView;
import com.ixvenor.parkson.view.MyGridView;
import com.ixvenor.parkson.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 分类fragment
 *
 */
public class TypeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Tab strip filled from typeInfoList; the chosen tab is the one whose isChoose flag is true,
	 * and each selection path clears all flags before setting one.
	 */
	private HorizontalListView mTypeHorizontallistview;	// 顶部分类tab
	private Context context;
	private TypeTabAdapter mTypeTabAdapter;	// 分类tab adapter
	private MyViewPager mItemTypeViewpager;	// 分类viewPager
	private TypePagerAdapter imagePagerAdapter;	// 分类viewPager 适配器
	/**
	 * Doubles as the handler's message code for a banner tick (3, apart from codes 0 to 2) and as
	 * the tick interval in seconds.
	 */
	private final static int VIEWPAGER_TIME = 3;	// viewPager自动滚动时间
	/**
	 * One dot per banner, rebuilt by showBanner; entries are filled only when there is more than
	 * one banner.
	 */
	private ImageView[] imageViews; // 图片指示标
	private int imageCount = 0; // 广告条数量
	/**
	 * Current banner page, written by both the timer tick in handler and onPageSelected, so a
	 * swipe and the auto-scroll advance from the same value.
	 */
	private int pageIndex = 0; // 页卡id
	private LinearLayout mIndicatorLinearLayout;	// viewPager 下面指示所在层
	private LinearLayout mTypeLinearLayout;	// 商品分类
	private LinearLayout mCheckLinearLayout;	// 栏目布局
	private LinearLayout mContentLinearLayout;	// 内容布局
	/**
	 * Static, so the list outlives this fragment instance; getData clears and refills it in place,
	 * and getTypeInfo reads from it by index.
	 */
	private static List<TypeInfo> typeInfoList = new ArrayList<TypeInfo>();	// 分类信息list
	/**
	 * Message codes handled by handler; each posting side first stores its data in a field.
	 */
	private static final int GET_DATA_SUCCESS = 0;	// 获取分类成功
	private static final int TYPE_NAVIAGTION = 1;	// 栏目导航
	private static final int CART_NUM = 2;	// 购物车数量
	private MyGridView mTypeGridView;	// 商品分类gridview
	private TypeInfo typeInfo;
	private MyGridView mSignGridView;	// 品牌gridview
	private Gson gson = new Gson();
	private ListView mTagListview;
	private ImgCheckTypeAdapter mImgCheckTypeAdapter;
	/**
	 * Set by the getTopTypeData response and read by the TYPE_NAVIAGTION case and the tag list
	 * click listener.
	 */
	private TypeNavigationList mTypeNavigationList;
	private ImageView mShoppingCartIv;	// 购物车图片按钮
	private TextView mCartNumTv;	// 购物车数量textview
	/**
	 * Set by the getCartNum response just before CART_NUM is posted; the handler leaves the badge
	 * unchanged while this is null.
	 */
	private CartNumInfo mCartNumInfo;
	private ImageView mSearchIv;	// 搜索图片按钮
	private ScrollView mainScrollView;
	/**
	 * Created in showBanner only when the category has more than one banner; replaced timers are
	 * cancelled first, and onDestroyView cancels the last one.
	 */
	private Timer autoScrollTimer;	// 自动滚动定时器
	private GestureDetector mGestureDetector;
	private BridgeWebView mHtmlWebview;
	
	/**
	 * Main-thread dispatcher: the network callbacks and the Timer thread never touch views
	 * directly, they post one of the message codes here.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Category data has arrived; unless MainActivity.isShowImg() is true, this restores
			// the tab at MainActivity.getPosition() and shows its content. Any exception, such as
			// a stored position beyond the list, is swallowed and the views stay as they were.
			case GET_DATA_SUCCESS:
				try {
					if(!MainActivity.isShowImg()){
						final int position = MainActivity.getPosition();
						typeInfoList.get(position).setIsChoose(true);
						mTypeTabAdapter = new TypeTabAdapter(context, typeInfoList);
						mTypeHorizontallistview.setAdapter(mTypeTabAdapter);
						
						// Posted 350 ms later, after the new adapter has been set, and scrolls so
						// that the tab before the chosen one stays visible: position 3 selects 2,
						// while position 0 stays at 0.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mTypeHorizontallistview.setSelection(position == 0 ? 0 : position - 1);
							}
						}, 350);
						typeInfo = getTypeInfo(position);
						// A non-empty selfPage means the category is a web page, so the native
						// scroll panel is hidden and the page loads in the bridge web view;
						// otherwise the native grids and banner are shown.
						if(typeInfo.getSelfPage() != null && !typeInfo.getSelfPage().equals("")){
							mainScrollView.setVisibility(View.GONE);
							mHtmlWebview.setVisibility(View.VISIBLE);
							initWebView(typeInfo.getSelfPage());
						}else{
							mainScrollView.setVisibility(View.VISIBLE);
							mHtmlWebview.setVisibility(View.GONE);
							
							ItemTypeAdapter mGoodsAdapter = new ItemTypeAdapter(getActivity(), typeInfo.getSubNavigationList());
							ItemSignAdapter mItemSignAdapter = new ItemSignAdapter(getActivity(), typeInfo.getBrandList(), String.valueOf(typeInfo.getId()));
							mTypeGridView.setAdapter(mGoodsAdapter);
							mSignGridView.setAdapter(mItemSignAdapter);
							
							// showBanner reads typeInfo, so it must run after typeInfo is assigned
							// above.
							showBanner();
							if(typeInfo.getSubNavigationList() != null && typeInfo.getSubNavigationList().size() > 0){
								mTypeLinearLayout.setVisibility(View.VISIBLE);
							}else{
								mTypeLinearLayout.setVisibility(View.GONE);
							}
						}
						mCheckLinearLayout.setVisibility(View.GONE);
						mContentLinearLayout.setVisibility(View.VISIBLE);
					}
					// Cleared on every GET_DATA_SUCCESS, whether or not the content was switched;
					// the cart click sets it to true.
					MainActivity.isShowType = false;
				} catch (Exception e) {
				}
				break;
			case TYPE_NAVIAGTION:
				try {
					// Navigation data has arrived: the tag list replaces the content panel, and
					// getData is then fetched so that the category tabs fill in behind it.
					mCheckLinearLayout.setVisibility(View.VISIBLE);
					mContentLinearLayout.setVisibility(View.GONE);
					mImgCheckTypeAdapter = new ImgCheckTypeAdapter(context, mTypeNavigationList.getNavigationList());
					mTagListview.setAdapter(mImgCheckTypeAdapter);
					getData();
				} catch (Exception e) {
				}
				break;
			// Banner tick from ScrollTask.
			case VIEWPAGER_TIME:
				// With 4 banners, successive ticks give 1, 2, 3, 0, 1...
				if (pageIndex == imagePagerAdapter.getCount() - 1) {
					pageIndex = 0;
				} else {
					pageIndex++;
				}
				// Passing false jumps to the page without the sliding animation.
				mItemTypeViewpager.setCurrentItem(pageIndex, false);
				break;
			case CART_NUM:
				try {
					// The badge shows the quantity only when it is above zero; a zero or negative
					// quantity hides it.
					if(mCartNumInfo != null){
						if (mCartNumInfo.getQuantity() > 0) {
							mCartNumTv.setVisibility(View.VISIBLE);
							mCartNumTv.setText(String.valueOf(mCartNumInfo.getQuantity()));
						} else {
							mCartNumTv.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binds every view once per view creation. The click listeners below read the shared
		// fields, so they work only after the data requests have filled them.
		View view = inflater.inflate(R.layout.fragment_type, container, false);
		
		mTypeHorizontallistview = (HorizontalListView) view.findViewById(R.id.type_horizontallistview);
		mItemTypeViewpager = (MyViewPager) view.findViewById(R.id.item_type_viewpager);
		mIndicatorLinearLayout = (LinearLayout) view.findViewById(R.id.ll_type_indicator);
		mTypeLinearLayout = (LinearLayout) view.findViewById(R.id.type_ly);
		mCheckLinearLayout = (LinearLayout) view.findViewById(R.id.check_ly);
		mContentLinearLayout = (LinearLayout) view.findViewById(R.id.content_ly);
		mTypeGridView = (MyGridView) view.findViewById(R.id.type_gv);
		mSignGridView = (MyGridView) view.findViewById(R.id.sign_gv);
		mTagListview = (ListView) view.findViewById(R.id.tag_listview);
		mShoppingCartIv = (ImageView) view.findViewById(R.id.shopping_cart_iv);
		mCartNumTv = (TextView) view.findViewById(R.id.cart_num_tv);
		mSearchIv = (ImageView) view.findViewById(R.id.search_iv);
		mainScrollView = (ScrollView) view.findViewById(R.id.main_scrollview);
		
		// Every callback of GestureListener returns false or does nothing, so this detector
		// reports no gesture as handled.
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mHtmlWebview = (BridgeWebView) view.findViewById(R.id.html_webview);
		mHtmlWebview.setGestureDetector(mGestureDetector);
		// context is the hosting activity and is used by every listener, request and Intent below.
		context = getActivity();
		
		mShoppingCartIv.setOnClickListener(this);
		mSearchIv.setOnClickListener(this);
		
		// Tab click: clears every isChoose flag, marks the clicked tab and records the index in
		// MainActivity.position so that the handler can restore it later, then switches between
		// the web page and the native panel the same way the handler does.
		mTypeHorizontallistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// An empty category list makes the click a no-op.
				if (typeInfoList != null && typeInfoList.size() > 0) {
					for (int i = 0; i < typeInfoList.size(); i++) {
						typeInfoList.get(i).setIsChoose(false);
					}
					typeInfoList.get(position).setIsChoose(true);
					mTypeTabAdapter.notifyDataSetChanged();
					MainActivity.position = position;
					
					typeInfo = getTypeInfo(position);
					if(typeInfo.getSelfPage() != null && !typeInfo.getSelfPage().equals("")){
						mainScrollView.setVisibility(View.GONE);
						mHtmlWebview.setVisibility(View.VISIBLE);
						initWebView(typeInfo.getSelfPage());
					}else{
						mainScrollView.setVisibility(View.VISIBLE);
						mHtmlWebview.setVisibility(View.GONE);
						
						ItemTypeAdapter mGoodsAdapter = new ItemTypeAdapter(getActivity(), typeInfo.getSubNavigationList());
						ItemSignAdapter mItemSignAdapter = new ItemSignAdapter(getActivity(), typeInfo.getBrandList(), String.valueOf(typeInfo.getId()));
						mTypeGridView.setAdapter(mGoodsAdapter);
						mSignGridView.setAdapter(mItemSignAdapter);
						
						showBanner();
						if(typeInfo.getSubNavigationList() != null && typeInfo.getSubNavigationList().size() > 0){
							mTypeLinearLayout.setVisibility(View.VISIBLE);
						}else{
							mTypeLinearLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		
		// Sub-category click dispatches on the item's type string. An "ad" item, a null typeInfo
		// or an unrecognised type does nothing.
		mTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				if(typeInfo != null && typeInfo.getSubNavigationList() != null && !typeInfo.getSubNavigationList().get(position).getType().equals("ad")){
					if(typeInfo.getSubNavigationList().get(position).getType().equals("goodsWithFilter")){
						// 跳到列表页
						Intent intent = new Intent(context, TypeGoodsListActivity.class);
						intent.putExtra("list_url", typeInfo.getSubNavigationList().get(position).getUrl());
						intent.putExtra("name", typeInfo.getSubNavigationList().get(position).getName());
						context.startActivity(intent);
					}else if(typeInfo.getSubNavigationList().get(position).getType().equals("goodsWithOutFilter")){
						// 跳转到列表页
						Intent intent = new Intent(context, TypeGoodsListActivity.class);
						intent.putExtra("list_url", typeInfo.getSubNavigationList().get(position).getUrl());
						intent.putExtra("name", typeInfo.getSubNavigationList().get(position).getName());
						context.startActivity(intent);
					}else if (typeInfo.getSubNavigationList().get(position).getType().equals("liveVideo")) {
						// 准备进入直播间
						if (!HelpUtil.isEmpty(typeInfo.getSubNavigationList().get(position).getLiveVideoId())) {
							checkRoom(HelpUtil.convert2dot(typeInfo.getSubNavigationList().get(position).getLiveVideoId()), typeInfo.getSubNavigationList().get(position).getVideoType());
						}
					}else if (typeInfo.getSubNavigationList().get(position).getType().equals("promotions")) {
						// 欢购活动
						Intent intent = new Intent(context, PromotionActiveActivity.class);
						context.startActivity(intent);
					}else if (typeInfo.getSubNavigationList().get(position).getType().equals("promotionsDetail")) {
						// 具体欢购详情
						if (!HelpUtil.isEmpty(typeInfo.getSubNavigationList().get(position).getUrl())) {
							// The promotion id is the text after the last "/" of the url: "a/b/12"
							// splits to ["a","b","12"] and gives ActId 12. A segment that is not
							// an integer returns without opening anything.
							String[] ids = typeInfo.getSubNavigationList().get(position).getUrl().split("/");
							Intent intent = new Intent(context, FavourableActivity.class);
							Bundle bnd = new Bundle();
							try {
								bnd.putInt("ActId", Integer.parseInt(ids[ids.length - 1]));
							} catch (NumberFormatException e) {
								return;
							}
							intent.putExtras(bnd);
			        		context.startActivity(intent);
						}
					}else if (typeInfo.getSubNavigationList().get(position).getType().equals("videoList")) {
						// jump to 精品视频
						Intent intent = new Intent(context, ShiPinActivity.class);
						context.startActivity(intent);
					}
				}
			}
		});
		
		// Brand cell clicks are handled by nothing here.
		mSignGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				
			}
		});
		
		// Tag list click: only an "ad" entry acts. It hides the tag list, shows the content panel
		// and selects the category at the same index in typeInfoList. The other type branches are
		// matched but take no action.
		mTagListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				if(mTypeNavigationList != null && mTypeNavigationList.getNavigationList().size() > 0){
					TypeNavigationInfo mTypeNavigationInfo = mTypeNavigationList.getNavigationList().get(position);
					if(mTypeNavigationInfo.getType().equals("ad")){
						mContentLinearLayout.setVisibility(View.VISIBLE);
						mCheckLinearLayout.setVisibility(View.GONE);
						
						// The clicked navigation index is reused as the category index, so the two
						// lists are read in parallel position by position.
						if (typeInfoList.size() > 0) {
							for (int i = 0; i < typeInfoList.size(); i++) {
								typeInfoList.get(i).setIsChoose(false);
							}
							typeInfoList.get(position).setIsChoose(true);
							mTypeTabAdapter = new TypeTabAdapter(context, typeInfoList);
							mTypeHorizontallistview.setAdapter(mTypeTabAdapter);
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mTypeHorizontallistview.setSelection(position == 0 ? 0 : position - 1);
								}
							}, 350);
							
							typeInfo = getTypeInfo(position);
							if(typeInfo.getSelfPage() != null && !typeInfo.getSelfPage().equals("")){
								mainScrollView.setVisibility(View.GONE);
								mHtmlWebview.setVisibility(View.VISIBLE);
								initWebView(typeInfo.getSelfPage());
							}else{
								mainScrollView.setVisibility(View.VISIBLE);
								mHtmlWebview.setVisibility(View.GONE);
								
								ItemTypeAdapter mGoodsAdapter = new ItemTypeAdapter(getActivity(), typeInfo.getSubNavigationList());
								ItemSignAdapter mItemSignAdapter = new ItemSignAdapter(getActivity(), typeInfo.getBrandList(), String.valueOf(typeInfo.getId()));
								mTypeGridView.setAdapter(mGoodsAdapter);
								mSignGridView.setAdapter(mItemSignAdapter);
								
								showBanner();
								if(typeInfo.getSubNavigationList() != null && typeInfo.getSubNavigationList().size() > 0){
									mTypeLinearLayout.setVisibility(View.VISIBLE);
								}else{
									mTypeLinearLayout.setVisibility(View.GONE);
								}
							}
						}
					}else if(mTypeNavigationInfo.getType().equals("goodsWithFilter")){
					}else if(mTypeNavigationInfo.getType().equals("goodsWithOutFilter")){
					}else if(mTypeNavigationInfo.getType().equals("video")){
					}else  if(mTypeNavigationInfo.getType().equals("promotions")){
					}else  if(mTypeNavigationInfo.getType().equals("promotionDetail")){
					}
				}
			}
		});
		
		// Categories load at once only when isShowImg() is false; otherwise onResume loads the
		// navigation list, which in turn triggers getData.
		if(!MainActivity.isShowImg()){
			getData();
		}
		return view;
	}

	@Override
	public void onResume() {
		// On each resume in navigation mode, the cart count is refreshed (only for a logged-in
		// member) and the navigation list is fetched again.
		super.onResume();
		
		if(MainActivity.isShowImg()){
			if (MemberUtil.isLogined(context)) {
				getCartNum();
			}
			
			getTopTypeData();
		}
	}
	
	@Override
	public void onDestroyView() {
		// Cancelling the timer and dropping any queued tick keeps a late page change from reaching
		// a ViewPager whose view is destroyed.
		super.onDestroyView();
		if(autoScrollTimer != null){
			autoScrollTimer.cancel();
			autoScrollTimer = null;
		}
		handler.removeMessages(VIEWPAGER_TIME);
	}
	
	// 分类轮播图
	private void showBanner() {
		
		// 商品广告界面
		imagePagerAdapter = new TypePagerAdapter(getActivity());
		// Rebuilds the banner for the current typeInfo: a fresh adapter, one indicator dot per
		// banner and a new page listener, then restarts auto-scroll when there is more than one
		// banner.
		imagePagerAdapter.initItem(typeInfo.getBannerList());
		// 界面轮播图
		imageCount = imagePagerAdapter.getCount();
		// Sized from the adapter's count, so the array and the pager agree on the number of pages.
		imageViews = new ImageView[imageCount];
		
		// 清空图片指示标
		mIndicatorLinearLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each dot gets 5 px of horizontal margin on both sides.
		params.setMargins(5, 0, 5, 0);
		// 添加图片指示标
		if (imageCount > 1) {
			// A single banner gets no dots at all; with several, dot 0 starts focused and the rest
			// start normal.
			for (int i = 0; i < imageCount; i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setPadding(5, 0, 5, 10);
				imageView.setLayoutParams(params);
				imageViews[i] = imageView;
				if (i == 0) {
					// 初始默认选中第一个
					imageViews[i].setBackgroundResource(R.mipmap.circle_focus);
				} else {
					imageViews[i].setBackgroundResource(R.mipmap.circle_normal);
				}
				mIndicatorLinearLayout.addView(imageViews[i]);
			}
		}
		
		// 广告界面
		mItemTypeViewpager.setAdapter(imagePagerAdapter);
		// 广告界面滑动事件
		mItemTypeViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Every dot is first set to focus and every dot but pageIndex is then reset,
					// so only the selected dot stays focused: selecting index 2 of 4 leaves dots
					// 0, 1 and 3 normal.
					@Override
					public void onPageSelected(int index) {
						pageIndex = index;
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
		
		// 广告轮播定时器
		if(typeInfo.getBannerList() != null && typeInfo.getBannerList().size() > 1){
			// Restarting resets the page to 0 and cancels any previous timer, so only one timer
			// ticks; the first tick and each later one come VIEWPAGER_TIME * 1000 = 3000 ms apart.
			pageIndex = 0;
			if(autoScrollTimer != null){
				autoScrollTimer.cancel();
				autoScrollTimer = null;
			}
			autoScrollTimer = new Timer();
			autoScrollTimer.schedule(new ScrollTask(), VIEWPAGER_TIME * 1000, VIEWPAGER_TIME * 1000);
		}
	}

	@Override
	public void onClick(View view) {
		// Cart and search buttons are the only views that register this listener.
		switch (view.getId()) {
		case R.id.shopping_cart_iv:	// 点击购物车
			// Opening the cart requires a logged-in member and sets MainActivity.isShowType first;
			// otherwise the login screen opens with an empty "To" and "From" set to
			// "TypeFragment".
			if (MemberUtil.isLogined(context)) {
				// 进入购物车之前 先判断是否登陆
				MainActivity.isShowType = true;
				Intent intent = new Intent(context, CartActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("To", "");
				intent.putExtra("From", "TypeFragment");
				startActivity(intent);
			}
			break;
		case R.id.search_iv:	// 点击搜索
			Intent intent = new Intent(context, GlobalSearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	// 获得商品分类信息
	private void getData() {
		// Requests the category list with only a sign parameter, built from a null map. On status
		// 0 the value is parsed into a TypeInfoList, the static list's contents are replaced and
		// GET_DATA_SUCCESS is posted; status 1 shows the server message and status 2 the token
		// string. Parse errors and request failures are silent.
		if (HttpUtil.haveInternet(context)) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("sign", SignatureUtil.getSign(null));

			ParksonApplication.client.get(
					context,
					"https://www.mall.example/app/product/findProductCategoryNavigationList.jhtml",
					requestParams, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								if (!content.isEmpty()) {
									BaseModel baseModel = gson.fromJson(
											content, BaseModel.class);
									if (baseModel.getStatus() == 0) {
										// The value is turned back into JSON and parsed again,
										// which converts whatever structure BaseModel holds into a
										// TypeInfoList.
										TypeInfoList mTypeInfoList = gson.fromJson(
												gson.toJson(baseModel.getValue()), TypeInfoList.class);
										if (typeInfoList != null && typeInfoList.size() > 0) {
											typeInfoList.clear();
										}
										typeInfoList.addAll(mTypeInfoList.getNavigationList());
										handler.obtainMessage(GET_DATA_SUCCESS).sendToTarget();
									}
									else if (baseModel.getStatus() == 1) {
										LogUtil.showTost(baseModel.getMessage());
									} else if (baseModel.getStatus() == 2) {
										LogUtil.showTost(R.string.http_token);
									}
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
						}
					});
		} else {
			// Without a connection nothing is requested and only a toast is shown.
			LogUtil.showTost(R.string.http_no_net);
		}
	}
	
	// 获得购物车数量
	private void getCartNum() {
		// Requests the member's cart quantity. The sign is computed from a map holding the same
		// userId that is sent as a parameter, so the two must stay in step.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId",
					MemberUtil.getMemberInfo(context).getUserId());

			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("sign", SignatureUtil.getSign(map));

			// The progress dialog is dismissed first in onSuccess, before any early return, and
			// again in onFailure.
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(
					context,
					"https://www.mall.example/app/member/cart/quantity.jhtml", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							ProgressDialogUtil.dismissProgressDialog();
							BaseModel mBaseModel;
							try {
								mBaseModel = gson.fromJson(content, BaseModel.class);
							} catch (Exception e) {
								return;
							}
							// An unparsable or null body ends the callback quietly, leaving the
							// badge unchanged.
							if (mBaseModel == null) {
								return;
							}
							if (mBaseModel.getStatus() == 0) {
								String valueString = gson.toJson(mBaseModel.getValue());
								mCartNumInfo = gson.fromJson(valueString, CartNumInfo.class);
								handler.obtainMessage(CART_NUM).sendToTarget();
							} else if (mBaseModel.getStatus() == 1) {
								LogUtil.showTost(mBaseModel.getMessage());
							} else if (mBaseModel.getStatus() == 2) {
								LogUtil.showTost(R.string.http_token);
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
							ProgressDialogUtil.dismissProgressDialog();
							LogUtil.showTost(R.string.http_error);
						}
					});
		} else {
			LogUtil.showTost(R.string.http_no_net);
		}
	}
	
	// 获得顶部栏目导航信息
	private void getTopTypeData() {
		// Requests the top navigation list, signed like getData. Status 0 stores
		// mTypeNavigationList and posts TYPE_NAVIAGTION, whose handling then calls getData; other
		// statuses toast as in the other requests.
		if (HttpUtil.haveInternet(context)) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("sign", SignatureUtil.getSign(null));
			
			ParksonApplication.client.get(
					context,
					"https://www.mall.example/app/product/findTopProductCategoryNavigationList.jhtml",
					requestParams, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								if (!content.isEmpty()) {
									BaseModel baseModel = GsonUtil.stringToClass(
											BaseModel.class, content);
									if (baseModel.getStatus() == 0) {
										mTypeNavigationList = GsonUtil.ObjToClass(
												TypeNavigationList.class, baseModel.getValue());
										handler.obtainMessage(TYPE_NAVIAGTION).sendToTarget();
									}else if (baseModel.getStatus() == 1) {
										LogUtil.showTost(baseModel.getMessage());
									} else if (baseModel.getStatus() == 2) {
										LogUtil.showTost(R.string.http_token);
									}
								}
							} catch (Exception e) {
							}
						}
						
						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
						}
					});
		} else {
			LogUtil.showTost(R.string.http_no_net);
		}
	}
	
	/**
	 * Static lookup into the shared list; List.get throws IndexOutOfBoundsException for an index
	 * outside 0 to size-1.
	 */
	public static TypeInfo getTypeInfo(int position) {
		return typeInfoList.get(position);
	}
	
	// 检查直播间状态
	private void checkRoom(final String id, final String videoType) {
		// Asks the server whether the room can be opened before leaving this screen. On status 0,
		// a videoType of "live" opens the live screen, and any other or empty videoType opens the
		// video detail screen; both get the id and an empty title.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			RequestParams requestParams = new RequestParams();
			requestParams.put("id", id);
			requestParams.put("sign", SignatureUtil.getSign(map));

			ProgressDialogUtil.showProgressDialog(context);
			// The dialog is dismissed on success, in the catch block and on failure, so no path
			// leaves it showing.
			ParksonApplication.client.get(
					context,
					"https://www.mall.example//app/live_video/checkRoom.jhtml",
					requestParams, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (!content.isEmpty()) {
									CommonResource resource = GsonUtil.changeGsonToBean(content, CommonResource.class);
									if (resource.getStatus() == 0) {
										// 根据 视频id 和 视频状态(live正在直播，没有live表示非直播状态),来区分视频与直播
										if (!HelpUtil.isEmpty(videoType)) {
											if (videoType.equals("live")) {
												Intent intent = new Intent(context, QJLiveVideoActivity.class);
												intent.putExtra("video_title", "");
												intent.putExtra("video_id", id);
												context.startActivity(intent);
											} else {
												Intent intent = new Intent(context, QJVideoDetailActivity.class);
												intent.putExtra("video_title", "");
												intent.putExtra("video_id", id);
												context.startActivity(intent);
											}
										} else {
											Intent intent = new Intent(context,
													QJVideoDetailActivity.class);
											intent.putExtra("video_title", "");
											intent.putExtra("video_id", id);
											context.startActivity(intent);
										}
									} else if (resource.getStatus() == 1) {
										LogUtil.showTost(resource.getMessage());
									} else if (resource.getStatus() == 2) {
										LogUtil.showTost(R.string.http_token);
									}
								}
							} catch (Exception e) {
								ProgressDialogUtil.dismissProgressDialog();
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
							ProgressDialogUtil.dismissProgressDialog();
							LogUtil.showTost(R.string.http_error);
						}
					});
		} else {
			LogUtil.showTost(R.string.http_no_net);
		}
	}
	
	private void initWebView(String url) {
		
		// Each call loads the url and registers both bridge handlers again, so a category switch
		// or a link followed inside the page re-registers them on the same web view.
		mHtmlWebview.loadUrl(url);
		checkJumpPage();  
        
	}
	
	/**
	 * 
	 *检测是否跳转页面
	 */
	private void checkJumpPage() {
		
		// 网页内链接跳转
		mHtmlWebview.registerHandler("submitFromWeb", new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
					// The page sends its link as JSON; the url inside it is mapped to a native
					// screen by its path, and a non-empty url that matches no route is loaded in
					// this web view.
					JsBridgeUrl JsBridgeUrl = GsonUtil.changeGsonToBean(data, JsBridgeUrl.class);
					
					String url = JsBridgeUrl.getUrl();
					if(!HelpUtil.isEmpty(url)){
						int pos1 = url.indexOf("/mobile");
						int pos2 = url.lastIndexOf("/");
						
						// The route is the path from "/mobile" up to the last "/": for
						// "/mobile/goods/view/123.jhtml" the route is "/mobile/goods/view" and the
						// id part "123.jhtml" becomes 123. A url without "/mobile" gets an empty
						// route and so falls through to loading it in the web view.
						String tempUrl = pos1 != -1 ? url.substring(pos1, pos2) : "";

						// Goods detail: the last segment, minus ".jhtml", must be an integer;
						// otherwise the handler returns and nothing opens.
						if(tempUrl.equals("/mobile/goods/view")){
							//商品详情
							int goodsId;
							try {
								goodsId = Integer.parseInt(url.substring(pos2+1, url.length()).replace(".jhtml", ""));
							} catch (NumberFormatException e) {
								return;
							}
							
							Intent intent = new Intent(context, GoodsDetailActivity.class);
							intent.putExtra("Id", goodsId);
							context.startActivity(intent);
							
						}else if(tempUrl.equals("/mobile/goods/view/vcard")){
							int goodsId;
							try {
								goodsId = Integer.parseInt(url.substring(pos2+1, url.length()).replace(".jhtml", ""));
							} catch (NumberFormatException e) {
								return;
							}
							
							Intent intent = new Intent(context, VcardDetailActivity.class);
							intent.putExtra("Id", goodsId);
							context.startActivity(intent);
						}else if(tempUrl.equals("/mobile/goods/template")){
							// pos1+8 skips the 8 characters of "/mobile/", so
							// "/mobile/goods/template/5.jhtml" yields the list url
							// "goods/template/5".
							if(url.lastIndexOf(".jhtml") != -1){
								int pos3 = url.lastIndexOf(".jhtml");
								String listUrl = url.substring(pos1+8, pos3);
								
								Intent intent = new Intent(context, TypeGoodsListActivity.class);
								intent.putExtra("list_url", listUrl);
								intent.putExtra("name", "商品列表");
								context.startActivity(intent);
							}
						}else if(tempUrl.indexOf("/mobile/goods/list") != -1){
							if(url.lastIndexOf(".jhtml") != -1){
								int pos3 = url.lastIndexOf(".jhtml");
								String listUrl = url.substring(pos1+8, pos3);
								
								Intent intent = new Intent(context, TypeGoodsListActivity.class);
								intent.putExtra("list_url", listUrl);
								intent.putExtra("name", "商品列表");
								context.startActivity(intent);
							}
							
						}else if(tempUrl.equals("/mobile/goods/brand")){
							// Brand pages need an integer id in the last segment and open the
							// brand list with a fixed title.
							int id;
							try {
								id = Integer.parseInt(url.substring(pos2+1, url.length()).replace(".jhtml", ""));
							} catch (NumberFormatException e) {
								return;
							}
							
							Intent intent = new Intent(context, BrandGoodsListActivity.class);
							intent.putExtra("brandId", id);
							intent.putExtra("name", "品牌列表");
							context.startActivity(intent);
						}else if(tempUrl.equals("/mobile/promotion")){
							//	欢购活动
							Intent intent = new Intent(context, PromotionActiveActivity.class);
							context.startActivity(intent);
						}else if(tempUrl.equals("/mobile/promotion/promotionDetail")){
							//	欢购活动详情
							if(url.lastIndexOf(".jhtml") != -1){
								int pos3 = url.lastIndexOf(".jhtml");
								// The text between the last "/" and ".jhtml" must be an integer, or nothing
								// opens: ".../promotionDetail/8.jhtml" gives ActId 8.
								int id;
								try {
									id = Integer.parseInt(url.substring(pos2+1, pos3));
								} catch (NumberFormatException e) {
									return;
								}
								
								Intent intent = new Intent(context, FavourableActivity.class);
								Bundle bundle = new Bundle();  
				                bundle.putInt("ActId", id);  
				                intent.putExtras(bundle);  
								context.startActivity(intent);
							}
						}else if(tempUrl.equals("/mobile/live_video")){
							//	直播
							Intent intent = new Intent("go_activity");
							context.sendBroadcast(intent);
							
							Intent mIntent = new Intent(context, MainActivity.class);
							startActivity(mIntent);
						}else if(tempUrl.equals("/mobile/live_video/liveVideoList")){
							//	直播
							Intent intent = new Intent("go_activity");
							context.sendBroadcast(intent);
							
							Intent mIntent = new Intent(context, MainActivity.class);
							startActivity(mIntent);
						}else if(tempUrl.equals("/mobile/live_video/liveVideoDetail")){
							//	直播具体
							if(url.lastIndexOf(".jhtml") != -1){
								int pos3 = url.lastIndexOf(".jhtml");
								String id = url.substring(pos2+1, pos3);
								checkRoom(id);
							}
						}else if(tempUrl.equals("/mobile/video")){
							//	精品视频
							Intent intent = new Intent(context, ShiPinActivity.class);
							context.startActivity(intent);
						}else if(tempUrl.equals("/mobile/video/videoList")){
							//视频列表
							Intent intent = new Intent(context, ShiPinActivity.class);
							context.startActivity(intent);
						}else if(pos1 != -1 && url.substring(pos1).equals("/mobile/index.jhtml")){
							//首页
							Intent intent = new Intent(context, MainActivity.class);
							context.startActivity(intent);
						}else{
						  //查看web页面 
							initWebView(url);
						}
					}
				}
		});
		
		// Registered with an empty handler, so touch events sent from the page are received and
		// ignored.
		mHtmlWebview.registerHandler("submitOnTouch", new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
			}
		});
	}
	
	// 检查直播间状态
	private void checkRoom(final String id) {
		// Room check for links from the web page: on status 0 it always opens the video detail
		// screen with a fixed title, without looking at whether the room is live.
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			RequestParams requestParams = new RequestParams();
			requestParams.put("id", id);
			requestParams.put("sign", SignatureUtil.getSign(map));

			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(
					context,
					"https://www.mall.example//app/live_video/checkRoom.jhtml",
					requestParams, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (!content.isEmpty()) {
									CommonResource resource = GsonUtil.changeGsonToBean(content, CommonResource.class);
									if (resource.getStatus() == 0) {
										Intent intent = new Intent(context, QJVideoDetailActivity.class);
										intent.putExtra("video_title", "直播详情");
										intent.putExtra("video_id", id);
										startActivity(intent);
									} else if (resource.getStatus() == 1) {
										LogUtil.showTost(resource.getMessage());
									} else if (resource.getStatus() == 2) {
										LogUtil.showTost(R.string.http_token);
									}
								}
							} catch (Exception e) {
								ProgressDialogUtil.dismissProgressDialog();
							}
						}
						
						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
						ProgressDialogUtil.dismissProgressDialog();
						LogUtil.showTost(R.string.http_error);
						}
					});
		} else {
			LogUtil.showTost(R.string.http_no_net);
		}
	}
	
	/**
	 * 自动滚动的viewpaper
	 *
	 */
	private class ScrollTask extends TimerTask {
		@Override
		public void run() {
			
			// Does nothing until a banner adapter exists. From the last page it wraps back to 0.
			// This runs on the Timer thread, so the page change is handed to handler and
			// worked out on the main thread, where a swipe also sets pageIndex.
			if(imagePagerAdapter != null){
				handler.obtainMessage(VIEWPAGER_TIME).sendToTarget();
			}
		}
	}
	
	/**
	 * Every override returns false or has an empty body, so this listener reports no gesture as
	 * handled.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		   
	      @Override
	      public boolean onSingleTapUp(MotionEvent e) {
	         return false;
	      }

	      @Override
	      public void onLongPress(MotionEvent e) {

	      }

	      @Override
	      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	            float distanceY) {
	         return false;
	      }

	      @Override
	      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	            float velocityY) {
	         return false;
	      }

	      @Override
	      public void onShowPress(MotionEvent e) {

	      }

	      @Override
	      public boolean onDown(MotionEvent e) {
	         return false;
	      }

	      @Override
	      public boolean onDoubleTap(MotionEvent e) {
	         return false;
	      }

	      @Override
	      public boolean onDoubleTapEvent(MotionEvent e) {
	         return false;
	      }

	      @Override
	      public boolean onSingleTapConfirmed(MotionEvent e) {
	         return false;
	      }

	   }
}
