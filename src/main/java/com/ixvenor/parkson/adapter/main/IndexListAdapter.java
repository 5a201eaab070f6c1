/*
 * Adapter for the home-page category list, where each IndexList entry becomes one row. A row can
 * show an ad banner pager with dot indicators, a goods carousel with three goods per page, a
 * "more" link to the category's goods list, and prev/next arrows that step the goods pager.
 * getView reuses row views through a tag holder but builds new adapters and listeners on every
 * bind, so each recycled row shows the current entry. showBanner fills the banner pager and its
 * dots, and viewPagerItem builds one three-column grid page from a slice of the goods list.
 */
package com.ixvenor.parkson.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.GoodsListActivity;
import com.ixvenor.parkson.adapter.HomeGoodsGVAdapter;
import com.ixvenor.parkson.adapter.HomeGoodsVPAdapter;
import com.ixvenor.parkson.info.fragmentMain.BannerInfo;
import com.ixvenor.parkson.info.fragmentMain.GoodsInfo;
import com.ixvenor.parkson.info.fragmentMain.IndexList;
import com.ixvenor.parkson.util.ViewHelpUtil;
import com.ixvenor.parkson.view.HorizontalListView;
import com.ixvenor.parkson.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 首页分类列表适配器（含Banner广告与商品分页）
 */
public class IndexListAdapter extends BaseAdapter {
	private Context context;
	private List<BannerInfo> listBanner = new ArrayList<BannerInfo>();
	/**
	 * These banner fields are overwritten by each showBanner call, so they only hold the state of
	 * the row that was bound most recently.
	 */
	private MainAdPagerAdapter imagePagerAdapter;
	private int imageCount = 0;
	private int pageIndex = 0;
	private final int GET_DATA_SUCCESS = 0;
	private LayoutInflater inflater;

	private List<IndexList> mIndexList;
	/**
	 * Passed to every HomeGoodsGVAdapter created for a goods page.
	 */
	private int width ;

	public IndexListAdapter(Context context, List<IndexList> mIndexList, int width) {
		this.context = context;
		this.mIndexList = mIndexList;
		this.width = width;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mIndexList != null ? mIndexList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mIndexList != null ? mIndexList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取顶层action顶层菜单栏目数据对象
		final IndexList mIndexInfo = mIndexList.get(position);
		ViewHodler hodler;
		// A new row inflates its views and caches them in the holder, while a recycled row reads
		// them back from the tag. Everything below therefore has to reset visibility and adapters
		// for the new position.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_listview,
					parent, false);

			hodler.mViewPager = (ViewPager) convertView.findViewById(R.id.ad_viewpager);
			hodler.mAdFrameLayout = (FrameLayout) convertView.findViewById(R.id.ad_frame);
			hodler.mAdIndicatorLy = (LinearLayout) convertView.findViewById(R.id.ad_indicator);
			hodler.mGridView = (MyGridView) convertView.findViewById(R.id.main_product_gv);
			hodler.mGoodsListview = (HorizontalListView) convertView.findViewById(R.id.goods_horizontallistview);
			hodler.mGoodsViewPager = (ViewPager) convertView.findViewById(R.id.goods_viewpager);
			hodler.mHomeGoodsRl = (RelativeLayout) convertView.findViewById(R.id.home_goods_rl);
			hodler.mMoreRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.more_rl);
			hodler.mGoodsPrevIv = (ImageView) convertView.findViewById(R.id.googs_prev_btn);
			hodler.mGoodsNextIv = (ImageView) convertView.findViewById(R.id.googs_next_btn);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		// The ad frame height is width * 423 / 750; for example, a 1080 px wide screen gives 609
		// px.
		ViewHelpUtil.setViewLayoutParams(hodler.mAdFrameLayout,ParksonApplication.screenWidth,ParksonApplication.screenWidth*423/750);

		if (mIndexInfo.getAdList() != null && mIndexInfo.getAdList().size() > 0) {
			hodler.mAdFrameLayout.setVisibility(View.VISIBLE);
			showBanner(hodler.mAdIndicatorLy, hodler.mViewPager, mIndexInfo);
		} else {
			hodler.mAdFrameLayout.setVisibility(View.GONE);
		}

		if (mIndexInfo.getGoodsList() != null && mIndexInfo.getGoodsList().size() > 0) {
			hodler.mGoodsListview.setVisibility(View.GONE);
		} else {
			hodler.mGoodsListview.setVisibility(View.GONE);
		}

		HomeGoodsMainAdapter mGoodsMainAdapter = new HomeGoodsMainAdapter(context,mIndexInfo.getGoodsList());
		hodler.mGoodsListview.setAdapter(mGoodsMainAdapter);

		hodler.mGoodsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Guards the click against a row with no goods.
				if(mIndexInfo.getGoodsList() != null && mIndexInfo.getGoodsList().size() > 0) {
					GoodsInfo mGoodsInfo = mIndexInfo.getGoodsList().get(position);
					Intent intent = new Intent(IndexListAdapter.this.context,GoodsDetailActivity.class);
					intent.putExtra("Id", mGoodsInfo.getId());
					IndexListAdapter.this.context.startActivity(intent);
				}
			}
		});


		int totalPage = 0;
		if (mIndexInfo.getGoodsList() != null && mIndexInfo.getGoodsList().size() > 0) {
			if (mIndexInfo.getGoodsList().size()/3 < 0) {
				totalPage = 1;
			} else {
				// Rounds the page count up so that a partial last page is kept: 6 goods give 2
				// pages, and 7 goods give 7 / 3 + 1 = 3 pages.
				if(mIndexInfo.getGoodsList().size() % 3 == 0){
					totalPage = (int) Math.floor(mIndexInfo.getGoodsList().size()/3);
				} else {
					totalPage = (int) Math.floor(mIndexInfo.getGoodsList().size()/3) + 1;
				}
			}
			hodler.mHomeGoodsRl.setVisibility(View.VISIBLE);
			List<View> views = new ArrayList<View>();
			// Builds one grid page for each group of three goods.
			for (int i = 0; i < totalPage; i++) {
				views.add(viewPagerItem(i,mIndexInfo.getGoodsList()));
			}
			HomeGoodsVPAdapter mVpAdapter = new HomeGoodsVPAdapter(views);
			hodler.mGoodsViewPager.setAdapter(mVpAdapter);
		} else {
			hodler.mHomeGoodsRl.setVisibility(View.GONE);
		}

		// The more link is shown when the row has either ads or goods.
		if((mIndexInfo.getAdList() != null && mIndexInfo.getAdList().size() > 0) || (mIndexInfo.getGoodsList() != null && mIndexInfo.getGoodsList().size() > 0)) {
			hodler.mMoreRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			hodler.mMoreRelativeLayout.setVisibility(View.GONE);
		}

		hodler.mMoreRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsListActivity.class);
				intent.putExtra("goodsCategoryId",mIndexInfo.getCategoryId());
				intent.putExtra("brandId",0);
				intent.putExtra("name",mIndexInfo.getCategoryName());
				context.startActivity(intent);
			}
		});

		// Final copies let the arrow listeners read this bind's page count and holder.
		final int finalTotalPage = totalPage;
		final  ViewHodler hodler1 = hodler;
		hodler.mGoodsPrevIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ViewPager clamps the target index to its page range, so pressing prev on the
				// first page or next on the last page leaves the page unchanged.
				if(finalTotalPage > 0) {
					hodler1.mGoodsViewPager.setCurrentItem(hodler1.mGoodsViewPager.getCurrentItem() - 1);
				}
			}
		});

		hodler.mGoodsNextIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(finalTotalPage > 0) {
					hodler1.mGoodsViewPager.setCurrentItem(hodler1.mGoodsViewPager.getCurrentItem() + 1);
				}
			}
		});

		return convertView;
	}

	/**
	 * 加载主页面的Banner
	 */
	private void showBanner(LinearLayout mAdIndicatorLy,ViewPager viewPager,IndexList mIndexInfo) {
		// A new banner adapter is created on each call, and imageCount is taken from it after the
		// ads are loaded.
		imagePagerAdapter = new MainAdPagerAdapter(context);
		imagePagerAdapter.initItem(mIndexInfo.getAdList());
		imageCount = imagePagerAdapter.getCount();

		final ImageView[] imageViews = new ImageView[imageCount];
		// Old dots from a recycled row are cleared before new ones are added.
		mAdIndicatorLy.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);
		// Dots are only drawn when there is more than one ad, and the first dot starts as focused.
		if (imageCount > 1) {
			// 初始化广告图片的引导点
			for (int i = 0; i < imageCount; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setPadding(5, 0, 5, 10);
				imageView.setLayoutParams(params);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i]
							.setBackgroundResource(R.mipmap.circle_focus);
				} else {
					imageViews[i]
							.setBackgroundResource(R.mipmap.circle_normal);
				}
				mAdIndicatorLy.addView(imageViews[i]);
			}
		}

		viewPager.setAdapter(imagePagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Each dot is first set to focus and then reset to normal unless it is the
				// selected index, so only the current page's dot stays highlighted.
				pageIndex = index;
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[i]
							.setBackgroundResource(R.mipmap.circle_focus);
					if (pageIndex != i) {
						imageViews[i]
								.setBackgroundResource(R.mipmap.circle_normal);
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
	 * Builds page number position from goods in the range [position*3, min((position+1)*3, size)).
	 * For example, with 7 goods, page 2 holds only the goods at index 6.
	 */
	private View viewPagerItem(int position,List<GoodsInfo> goodsList){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.home_goods_gridview, null);
		GridView gridview = (GridView)view.findViewById(R.id.goods_gv);

		List<GoodsInfo> tempGoodsList = new ArrayList<GoodsInfo>();
		// The slice is copied into a new list before it is handed to the grid adapter.
		tempGoodsList.addAll(goodsList.subList(position*3, (position+1)*3 > goodsList.size() ? goodsList.size() : (position+1)*3));
		HomeGoodsGVAdapter mGvAdapter = new HomeGoodsGVAdapter(tempGoodsList,context,width);
		gridview.setAdapter(mGvAdapter);
		gridview.setNumColumns(3);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Each cell is treated as a LinearLayout whose first child is a TextView holding
				// the goods id. That id is parsed to an int for the detail screen.
				LinearLayout goodsLinearLayout = (LinearLayout)view;
				TextView goodsIdTextView = (TextView) goodsLinearLayout.getChildAt(0);
				String goodsId = goodsIdTextView.getText().toString();

				Intent intent = new Intent(context,GoodsDetailActivity.class);
				intent.putExtra("Id", Integer.parseInt(goodsId));
				context.startActivity(intent);
			}
		});
		return gridview;
	}

	/**
	 * Caches a row's child views, so recycled rows skip the findViewById lookups.
	 */
	class ViewHodler {
		ViewPager mViewPager;
		FrameLayout mAdFrameLayout;
		LinearLayout mAdIndicatorLy;
		MyGridView mGridView;
		HorizontalListView mGoodsListview;
		RelativeLayout mHomeGoodsRl,mMoreRelativeLayout;
		ViewPager mGoodsViewPager;
		ImageView  mGoodsPrevIv,mGoodsNextIv;
	}
}
