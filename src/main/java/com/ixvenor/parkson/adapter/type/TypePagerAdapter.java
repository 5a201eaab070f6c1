/*
 * Feeds a ViewPager with banner pages built from a list of banner entries that initItem replaces
 * as a whole. Each page shows the banner image at a height of 340/750 of the screen width. A tap
 * chooses a target from the entry's type: a "play_video" broadcast, a live-video room check, the
 * promotions screen, a promotion detail, the video list, or a goods list for the entry's URL. For
 * live video, checkRoom sends the id with a signature and shows a progress dialog while waiting.
 * It opens a player only when the reply's status is 0.
 */
package com.ixvenor.parkson.adapter.type;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.TypeGoodsListActivity;
import com.ixvenor.parkson.activity.main.FavourableActivity;
import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.info.fragmentType.TypeBannerInfo;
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

/**
 * 分类内部广告
 */
public class TypePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    /**
     * The adapter's own list: initItem copies the given items into it, so later changes to the
     * caller's list do not reach the pager until initItem is called again.
     */
    private List<TypeBannerInfo> imageObjList = new ArrayList<>();
    private Context context;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * The banner list is still empty here, so the pager starts with zero pages until initItem is
     * called.
     */
    public TypePagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    public void initItem(List<TypeBannerInfo> items) {
        // A null argument leaves the current banners untouched, while an empty list clears them
        // all.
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
    public int getItemPosition(Object object) {
        // Pages are rebuilt after initItem so that new images and click targets are shown.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as its key object, so checking identity
        // is enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem added, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
        final TypeBannerInfo item = imageObjList.get(position);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        // Width argument 0; height is screenWidth*340/750 in integer arithmetic. On a 1080-pixel
        // screen that gives 367200/750 = 489 pixels.
        ViewHelpUtil.setViewLayoutParams(imageView, 0, ParksonApplication.screenWidth * 340 / 750);
        ParksonApplication.imageLoader.displayImage(item.getPath(), imageView, ParksonApplication.options, animateFirstListener);
        view.addView(imageLayout, 0);
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the type is empty by HelpUtil.isEmpty, the tap goes to the goods list
                // below, the same as a type that matches no case.
                if (!HelpUtil.isEmpty(item.getType())) {
                    if (item.getType().equals("video")) {
                        // Video banners start no activity: they broadcast "play_video" with the
                        // image URL, the video URL and the title for whatever receiver handles
                        // that action.
                        Intent intent = new Intent();
                        intent.setAction("play_video");
                        intent.putExtra("imageUrl", item.getPath());
                        intent.putExtra("videoUrl", item.getVideoUrl());
                        intent.putExtra("title", item.getTitle());
                        context.sendBroadcast(intent);
                    } else if (item.getType().equals("liveVideo")) {
                        // The id goes through HelpUtil.convert2dot before the room check; an empty
                        // id makes the tap do nothing.
                        if (!HelpUtil.isEmpty(item.getLiveVideoId())) {
                            checkRoom(HelpUtil.convert2dot(item.getLiveVideoId()), item.getVideoType());
                        }
                    } else if (item.getType().equals("promotions")) {
                        Intent intent = new Intent(context, PromotionActiveActivity.class);
                        context.startActivity(intent);
                    } else if (item.getType().equals("promotionsDetail")) {
                        if (!HelpUtil.isEmpty(item.getUrl())) {
                            // The last path segment becomes the promotion id: "act/detail/42"
                            // gives 42. Java's split drops trailing empty pieces, so
                            // "act/detail/42/" also gives 42.
                            String ids[] = item.getUrl().split("/");
                            Intent intent = new Intent(context, FavourableActivity.class);
                            Bundle bundle = new Bundle();
                            try {
                                bundle.putInt("ActId", Integer.parseInt(ids[ids.length - 1]));
                            } catch (NumberFormatException e) {
                                // A last segment that is not an integer abandons the tap, and no
                                // promotion screen opens.
                                return;
                            }
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    } else if (item.getType().equals("videoList")) {
                        Intent intent = new Intent(context, ShiPinActivity.class);
                        context.startActivity(intent);
                    } else {
                        // A type that matches no case and has an empty URL makes the tap do
                        // nothing.
                        if (!HelpUtil.isEmpty(item.getUrl())) {
                            Intent intent = new Intent(context, TypeGoodsListActivity.class);
                            intent.putExtra("list_url", item.getUrl());
                            intent.putExtra("name", item.getTitle());
                            context.startActivity(intent);
                        }
                    }
                } else {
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
     * Fades each URI in only on its first completed load. This static list belongs to this nested
     * class alone, so a URI already faded by another adapter's listener still fades in here once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Shared by all pager instances for the life of the process and never cleared; it is
         * synchronized because load callbacks may come from more than one thread.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Without network it only shows a toast. Otherwise it signs the single "id" value and sends it
     * with the signature. The map passed to SignatureUtil and the request params must hold the
     * same key and value, or the signature will not cover what is sent. Each callback path
     * dismisses the progress dialog opened here.
     */
    private void checkRoom(final String videoId, final String videoType) {
        if (HttpUtil.haveInternet(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", videoId);
            RequestParams params = new RequestParams();
            params.put("id", videoId);
            params.put("sign", SignatureUtil.getSign(map));
            ProgressDialogUtil.showProgressDialog(context);
            ParksonApplication.client.get(context, "https://www.mall.example//app/live_video/checkRoom.jhtml", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body is dropped with no message. Otherwise status 0 opens a
                        // player, status 1 shows the server's message, status 2 shows the
                        // http_token string, and any other status does nothing.
                        if (!content.isEmpty()) {
                            CommonResource mCommonResource = GsonUtil.changeGsonToBean(content, CommonResource.class);
                            if (mCommonResource.getStatus() == 0) {
                                // A videoType of "live" opens the live player. Any other value, or
                                // an empty one, opens the video detail screen. Both receive the id
                                // and an empty title.
                                if (!HelpUtil.isEmpty(videoType)) {
                                    if (videoType.equals("live")) {
                                        Intent intent = new Intent(context, QJLiveVideoActivity.class);
                                        intent.putExtra("video_title", "");
                                        intent.putExtra("video_id", videoId);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, QJVideoDetailActivity.class);
                                        intent.putExtra("video_title", "");
                                        intent.putExtra("video_id", videoId);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(context, QJVideoDetailActivity.class);
                                    intent.putExtra("video_title", "");
                                    intent.putExtra("video_id", videoId);
                                    context.startActivity(intent);
                                }
                            } else if (mCommonResource.getStatus() == 1) {
                                LogUtil.showTost(mCommonResource.getMessage());
                            } else if (mCommonResource.getStatus() == 2) {
                                LogUtil.showTost(R.string.http_token);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure or any exception thrown while starting an activity ends
                        // here: the dialog is dismissed and no message is shown.
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ProgressDialogUtil.dismissProgressDialog();
                    // Network or server failures show the generic http_error message after the
                    // dialog is closed.
                    LogUtil.showTost(R.string.http_error);
                }
            });

        } else {
            // No request is made and no dialog is shown when there is no connection.
            LogUtil.showTost(R.string.http_no_net);
        }
    }
}
