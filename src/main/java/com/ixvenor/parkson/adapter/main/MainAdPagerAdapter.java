/*
 * Builds the pages of a banner pager from a list of ad records. Each page shows the ad image at
 * full screen width, the ad title, and a play icon for ads of type video. initItem replaces the
 * backing list but does not notify the pager, so a refresh depends on the caller. A tap routes by
 * the ad's type string: video ads are broadcast for playback elsewhere, live video ads go through
 * a signed server room check in checkRoom before a player opens, and other types open promotion,
 * video list or goods list screens. A static listener shared by all pages fades each image URI in
 * only the first time it loads.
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
import com.ixvenor.parkson.info.fragmentMain.AdInfo;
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

public class MainAdPagerAdapter extends PagerAdapter {
    /**
     * Owned by the adapter: initItem copies entries into it instead of keeping the caller's list,
     * so later changes to the caller's list do not reach the pager until initItem runs again.
     */
    private List<AdInfo> imageObjList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * One listener instance serves every page; its record of shown URIs is static, so it also
     * spans every adapter instance.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public MainAdPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 初始化广告数据
     *
     * @param dataList
     */
    public void initItem(List<AdInfo> dataList) {
        // A null list is ignored and the current ads stay; an empty list clears them and leaves
        // the pager with zero pages.
        if (dataList != null) {
            this.imageObjList.clear();
            this.imageObjList.addAll(dataList);
        }
    }

    @Override
    public int getCount() {
        return imageObjList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as the key object, so an identity
        // comparison is enough to match a view to its page.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view returned by instantiateItem, which is why the cast to
        // View holds.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        View imageLayout = inflater.inflate(R.layout.item_main_listview_banner, view, false);
        final AdInfo item = imageObjList.get(position);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        TextView tv = (TextView) imageLayout.findViewById(R.id.title);
        ImageView imagePlay = (ImageView) imageLayout.findViewById(R.id.start);

        // The play icon shows only for type exactly "video"; null, empty or any other type,
        // including liveVideo, hides it.
        if (!HelpUtil.isEmpty(item.getType())) {
            if (item.getType().equals("video")) {
                imagePlay.setVisibility(View.VISIBLE);
            } else {
                imagePlay.setVisibility(View.GONE);
            }
        } else {
            imagePlay.setVisibility(View.GONE);
        }
        // Height keeps a 750:423 aspect against the full screen width; for example a width of 1080
        // gives 1080 * 423 / 750 = 609 after integer division.
        ViewHelpUtil.setViewLayoutParams(imageView, ParksonApplication.screenWidth, ParksonApplication.screenWidth * 423 / 750);
        tv.setText(item.getTitle());
        ParksonApplication.imageLoader.displayImage(item.getPath(), imageView, ParksonApplication.options, animateFirstListener);
        view.addView(imageLayout, 0);

        // The listener captures this page's item, so each page routes by the ad it was built for,
        // even after initItem replaces the list.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing with the constant first lets a null type skip every named branch
                // without throwing and land in the final goods list branch.
                if ("video".equals(item.getType())) {
                    Intent intent = new Intent();
                    // Nothing is played here; the broadcast with action play_video carries the
                    // image URL, video URL and title to whatever receiver is registered for it.
                    intent.setAction("play_video");
                    intent.putExtra("imageUrl", item.getPath());
                    intent.putExtra("videoUrl", item.getVideoUrl());
                    intent.putExtra("title", item.getTitle());
                    context.sendBroadcast(intent);
                } else if ("liveVideo".equals(item.getType())) {
                    if (!HelpUtil.isEmpty(item.getLiveVideoId())) {
                        // A live ad with an empty live id does nothing on tap; otherwise the id
                        // passes through HelpUtil.convert2dot and is used as the room id in the
                        // check request.
                        checkRoom(HelpUtil.convert2dot(item.getLiveVideoId()), item.getVideoType());
                    }
                } else if ("promotions".equals(item.getType())) {
                    Intent intent = new Intent(context, PromotionActiveActivity.class);
                    context.startActivity(intent);
                } else if ("promotionsDetail".equals(item.getType())) {//热门活动详情
                    if (!HelpUtil.isEmpty(item.getUrl())) {
                        // The activity id is the last path segment of the URL; for example a URL
                        // ending in /act/42 yields 42, and a trailing slash still yields 42
                        // because split drops trailing empty strings.
                        String[] ids = item.getUrl().split("/");
                        Intent intent = new Intent(context, FavourableActivity.class);
                        Bundle bundle = new Bundle();
                        try {
                            bundle.putInt("ActId", Integer.parseInt(ids[ids.length - 1]));
                        } catch (NumberFormatException e) {
                            // A non-numeric last segment abandons the tap without opening any
                            // screen.
                            return;
                        }
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                } else if ("videoList".equals(item.getType())) {
                    Intent intent = new Intent(context, ShiPinActivity.class);
                    context.startActivity(intent);
                } else {
                    // Any other type, including null, opens a goods list for the ad URL titled
                    // with the ad title; an ad without a URL does nothing on tap.
                    if (!HelpUtil.isEmpty(item.getUrl())) {
                        Intent intent = new Intent(context, TypeGoodsListActivity.class);
                        intent.putExtra("list_url", item.getUrl());
                        intent.putExtra("name", item.getTitle());
                        context.startActivity(intent);
                    }
                }
            }
        });
        return imageLayout;
    }

    /**
     * 权限检查
     *
     * @param vid
     * @param videoType
     */
    private void checkRoom(final String vid, final String videoType) {
        // Without a network connection only a no-network toast is shown and no request is made.
        if (HttpUtil.haveInternet(context)) {
            // The map holds the same id as the request so the signature is computed over exactly
            // the parameters that are sent.
            Map<String, Object> params = new HashMap<>();
            params.put("id", vid);
            RequestParams requestParams = new RequestParams();
            requestParams.put("id", vid);
            requestParams.put("sign", SignatureUtil.getSign(params));
            // The dialog shown here is dismissed on success, on any exception while handling the
            // body, and in the failure callback.
            ProgressDialogUtil.showProgressDialog(context);
            String url = "https://www.shop.example//app/live_video/checkRoom.jhtml";
            ParksonApplication.client.get(context, url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        // Dismissed before the body is inspected so the dialog also closes when
                        // the body is empty.
                        ProgressDialogUtil.dismissProgressDialog();
                        if (!content.isEmpty()) {
                            CommonResource info = GsonUtil.changeGsonToBean(content, CommonResource.class);
                            // Status 0 opens a player, 1 shows the server's message, 2 shows the
                            // token message, and any other status closes the dialog with nothing
                            // else visible.
                            if (info.getStatus() == 0) {//请求数据成功
                                // videoType "live" opens the live player; null, empty or any other
                                // value opens the video detail screen, both with an empty title
                                // and the checked room id.
                                if (!HelpUtil.isEmpty(videoType)) {
                                    if (videoType.equals("live")) {
                                        Intent intent = new Intent(context, QJLiveVideoActivity.class);
                                        intent.putExtra("video_title", "");
                                        intent.putExtra("video_id", vid);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, QJVideoDetailActivity.class);
                                        intent.putExtra("video_title", "");
                                        intent.putExtra("video_id", vid);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(context, QJVideoDetailActivity.class);
                                    intent.putExtra("video_title", "");
                                    intent.putExtra("video_id", vid);
                                    context.startActivity(intent);
                                }

                            } else if (info.getStatus() == 1) {//请求错误
                                LogUtil.showTost(info.getMessage());
                            } else if (info.getStatus() == 2) {//token失效
                                LogUtil.showTost(R.string.http_token);
                            }

                        }
                    } catch (Exception e) {
                        // Any exception thrown while parsing the body or starting a screen ends
                        // with the dialog closed and a generic error toast.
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
            LogUtil.showTost(R.string.http_no_net);
        }

    }

    /**
     * Fades an image in only on its first successful load per URI for the life of the process;
     * later loads of the same URI appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A synchronized list shared by all instances; it only grows, gaining one entry per
         * distinct URI that loads successfully.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load with a null bitmap is not recorded, so the fade still runs when that
            // URI later loads.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fade lasts 500 ms and the URI is recorded after it starts, so the next
                    // display of the same URI skips it.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
