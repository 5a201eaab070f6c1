/*
 * Shows banner entries as pages of a ViewPager, each with an image loaded at a 750:350
 * width-to-height ratio and a title. A tap on a page routes by the entry's type string to a goods
 * list, the promotion screens, the video list or a video player. initItem replaces the backing
 * list and tells the pager to refresh. instantiateItem adds each page view to the container, and
 * destroyItem removes it again. For "liveVideo" entries, checkRoom first sends a signed request to
 * check the room, and the player opens only on a zero status.
 */
package com.ixvenor.parkson.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.TypeGoodsListActivity;
import com.ixvenor.parkson.activity.main.FavourableActivity;
import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.info.fragmentMain.BannerInfo;
import com.ixvenor.parkson.ui.PromotionActiveActivity;
import com.ixvenor.parkson.ui.QJLiveVideoActivity;
import com.ixvenor.parkson.ui.QJVideoDetailActivity;
import com.ixvenor.parkson.ui.ShiPinActivity;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.ViewHelpUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * 显示Item
	 */
	private List<BannerInfo> imageObjList = new ArrayList<BannerInfo>();

	private LayoutInflater inflater;

	/**
	 * One listener is shared by every page, so the fade-in bookkeeping is per image URI, not per
	 * page.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ImagePagerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The list is still empty at this point, so the pager reports zero pages until initItem
		// supplies data.
		notifyDataSetChanged();
	}

	/**
	 * A null argument leaves the current pages unchanged, while an empty list clears them all.
	 */
	public void initItem(List<BannerInfo> items) {
		if (items != null) {
			imageObjList.clear();
			imageObjList.addAll(items);
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return imageObjList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so comparing by identity
		// matches a view to its page.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object here is the inflated layout that instantiateItem returned and added.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// Not attached during inflation because it is added to the container explicitly below.
		View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
				false);

		final BannerInfo item = imageObjList.get(position);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		TextView tv = (TextView) imageLayout.findViewById(R.id.title);
		tv.setText(item.getTitle());

		// Height is width * 350 / 750; for example, a 1080 px wide screen gives 1080 * 350 / 750 =
		// 504 px.
		ViewHelpUtil
				.setViewLayoutParams(imageView, ParksonApplication.screenWidth,
						ParksonApplication.screenWidth * 350 / 750);
		ParksonApplication.imageLoader.displayImage(item.getPath(), imageView,
				ParksonApplication.options, animateFirstListener);

		view.addView(imageLayout, 0);
		imageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "text" and "image" types act the same way: they open the goods list with the
				// entry's url and title, and do nothing when the url is empty.
				if (item.getType().equals("text")) {
					if(!HelpUtil.isEmpty(item.getUrl())){
						Intent intent = new Intent(context,
								TypeGoodsListActivity.class);
						intent.putExtra("list_url", item.getUrl());
						intent.putExtra("name", item.getTitle());
						context.startActivity(intent);
					}
				} else if (item.getType().equals("image")) {
					if(!HelpUtil.isEmpty(item.getUrl())){
						Intent intent = new Intent(context,
								TypeGoodsListActivity.class);
						intent.putExtra("list_url", item.getUrl());
						intent.putExtra("name", item.getTitle());
						context.startActivity(intent);
					}
				}else if(item.getType().equals("liveVideo")){
					// The id is passed through convert2dot before the room check, and an empty id
					// makes the tap do nothing.
					if(!HelpUtil.isEmpty(item.getLiveVideoId())){
						checkRoom(HelpUtil.convert2dot(item.getLiveVideoId()), item.getVideoType());
					}
				}else if(item.getType().equals("promotions")){
					Intent intent = new Intent(context, PromotionActiveActivity.class);
					context.startActivity(intent);
				} else if (item.getType().equals("promotionsDetail")) {
					if(!HelpUtil.isEmpty(item.getUrl())) {
						// The last path segment is taken as the activity id, so a url ending in
						// "/42" opens FavourableActivity with ActId 42. A non-numeric last segment
						// ends the tap without navigating.
						String[] ids = item.getUrl().split("/");
						Intent intent = new Intent(context, FavourableActivity.class);
						Bundle bundle = new Bundle();
						try {
							bundle.putInt("ActId", Integer.parseInt(ids[ids.length - 1]));
						} catch (NumberFormatException e) {
							return;
						}
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}else if (item.getType().equals("videoList")) {
					Intent intent = new Intent(context, ShiPinActivity.class);
					context.startActivity(intent);
				}
			}
		});
		return imageLayout;
	}

	/**
	 * Fades in an image only the first time its URI finishes loading. The list is static, so it is
	 * shared by all adapter instances for the life of the process.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI already in the list is shown without animation, for example when a page is
				// scrolled back into view.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Asks the server whether the room for videoId can be opened. The sign is computed from a map
	 * holding only the id, which matches the single business parameter that is sent alongside it.
	 */
	private void checkRoom(final String videoId, final String videoType) {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", videoId);
			RequestParams requestParams = new RequestParams();
			requestParams.put("id", videoId);
			requestParams.put("sign", SignatureUtil.getSign(map));

			// Every callback path below dismisses this dialog, including the parse-error and
			// failure paths.
			ProgressDialogUtil.showProgressDialog(context);
			ParksonApplication.client.get(context, "https://www.shop.example//app/live_video/checkRoom.jhtml",
					requestParams, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(final String content) {
							super.onSuccess(content);
							try {
								// Dismissed first so the dialog closes even if parsing or
								// launching throws below.
								ProgressDialogUtil.dismissProgressDialog();
								if (!content.isEmpty()) {
									final CommonResource resource = GsonUtil
											.changeGsonToBean(content,
													CommonResource.class);
									// Status 0 opens QJLiveVideoActivity for type "live" and
									// QJVideoDetailActivity for any other or empty type, each time
									// with an empty title. Status 1 shows the server message, and
									// status 2 shows the token string. Any other status, or an
									// empty body, closes the dialog silently.
									if (resource.getStatus() == 0) {
										if(!HelpUtil.isEmpty(videoType)){
											if(videoType.equals("live")){
												Intent liveIntent = new Intent(context,
														QJLiveVideoActivity.class);
												liveIntent.putExtra("video_title", "");
												liveIntent.putExtra("video_id", videoId);
												context.startActivity(liveIntent);
											}else{
												Intent liveIntent = new Intent(context,
														QJVideoDetailActivity.class);
												liveIntent.putExtra("video_title", "");
												liveIntent.putExtra("video_id", videoId);
												context.startActivity(liveIntent);
											}
										}else{
											Intent liveIntent = new Intent(context,
													QJVideoDetailActivity.class);
											liveIntent.putExtra("video_title", "");
											liveIntent.putExtra("video_id", videoId);
											context.startActivity(liveIntent);
										}
									}else if(resource.getStatus() == 1){
										LogUtil.showTost(resource.getMessage());
									}else if(resource.getStatus() == 2){
										LogUtil.showTost(R.string.http_token);
									}
								}
							} catch (Exception e) {
								// Any exception while parsing the body or starting an activity
								// ends in the generic error toast.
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
		} else {
			// Without a connection no request is sent and no dialog is shown.
			LogUtil.showTost(R.string.http_no_net);
		}
	}
}
