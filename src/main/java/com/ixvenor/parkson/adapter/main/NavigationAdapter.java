/*
 * Supplies grid cells for home navigation entries, each cell an image whose height is derived from
 * the screen width, and routes a tap by the entry's type to a goods list, a promotion screen, a
 * video list or, after a server room check, a video player. setDataList swaps the list reference
 * without notifying, and getCount and getItem treat a null list as empty while getView relies on
 * getCount being respected. checkRoom performs the same room check as the banner pager: a signed
 * GET with the room id, a progress dialog closed on success, exception and failure, and a status
 * code choosing between opening a player and a toast.
 */
package com.ixvenor.parkson.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.TypeGoodsListActivity;
import com.ixvenor.parkson.activity.main.FavourableActivity;
import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.info.fragmentMain.NavigationInfo;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear at the next
     * layout pass.
     */
    private List<NavigationInfo> navigationList;

    public NavigationAdapter(Context context, List<NavigationInfo> navigationList) {
        this.context = context;
        this.navigationList = navigationList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells and getView is never reached.
        return navigationList != null ? navigationList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return navigationList != null ? navigationList.get(position) : null;
    }

    /**
     * Replaces the reference only; the caller decides when to call notifyDataSetChanged.
     */
    public void setDataList(List<NavigationInfo> navigationList) {
        this.navigationList = navigationList;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NavigationInfo mNavigationInfo = navigationList.get(position);
        // convertView is not reused; every call inflates a fresh cell.
        View view = inflater.inflate(R.layout.item_img, parent, false);

        ImageView img = (ImageView) view.findViewById(R.id.img_iv);
        // Height follows a 354:180 aspect for a cell half the screen wide less 30 px; for example
        // a width of 1080 gives 180 * (540 - 30) / 354 = 259 with integer division.
        ViewHelpUtil.setViewLayoutParams(img, 0, 180 * (ParksonApplication.screenWidth / 2 - 30) / 354);
        ParksonApplication.imageLoader.displayImage(mNavigationInfo.getPath(), img, ParksonApplication.options);


        //设置点击事件
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getType is dereferenced directly, so each entry is expected to carry a type;
                // entries of type ad do nothing on tap.
                if (!mNavigationInfo.getType().equals("ad")) {
                    // Both goods types open the same list screen with the entry URL and name;
                    // types not named in any branch do nothing.
                    if (mNavigationInfo.getType().equals("goodsWithFilter")) {
                        Intent intent = new Intent(context, TypeGoodsListActivity.class);
                        intent.putExtra("list_url", mNavigationInfo.getUrl());
                        intent.putExtra("name", mNavigationInfo.getName());
                        context.startActivity(intent);
                    } else if (mNavigationInfo.getType().equals("goodsWithOutFilter")) {
                        Intent intent = new Intent(context, TypeGoodsListActivity.class);
                        intent.putExtra("list_url", mNavigationInfo.getUrl());
                        intent.putExtra("name", mNavigationInfo.getName());
                        context.startActivity(intent);
                    } else if (mNavigationInfo.getType().equals("liveVideo")) {
                        if (!HelpUtil.isEmpty(mNavigationInfo.getLiveVideoId())) {
                            // An empty live id skips the check; otherwise the id passes through
                            // HelpUtil.convert2dot and becomes the room id sent to the server.
                            checkRoom(HelpUtil.convert2dot(mNavigationInfo.getLiveVideoId()), mNavigationInfo.getVideoType());
                        }
                    } else if (mNavigationInfo.getType().equals("promotions")) {
                        Intent intent = new Intent(context, PromotionActiveActivity.class);
                        context.startActivity(intent);
                    } else if (mNavigationInfo.getType().equals("promotionsDetail")) {
                        if (!HelpUtil.isEmpty(mNavigationInfo.getUrl())) {
                            // The activity id is parsed from the URL's last path segment, so a URL
                            // ending in /42 yields 42; a non-numeric segment returns without
                            // starting anything.
                            String[] ids = mNavigationInfo.getUrl().split("/");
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
                    } else if (mNavigationInfo.getType().equals("videoList")) {
                        Intent intent = new Intent(context, ShiPinActivity.class);
                        context.startActivity(intent);
                    }
                }

            }
        });

        return view;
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
            Map<String, Object> params = new HashMap<>();
            params.put("id", vid);
            RequestParams requestParams = new RequestParams();
            requestParams.put("id", vid);
            // The sign is computed from a map holding the same id as the request, so both must
            // carry matching parameters.
            requestParams.put("sign", SignatureUtil.getSign(params));
            ProgressDialogUtil.showProgressDialog(context);
            String url = "https://www.shop.example//app/live_video/checkRoom.jhtml";
            ParksonApplication.client.get(context, url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        ProgressDialogUtil.dismissProgressDialog();
                        // An empty body only closes the dialog, with no toast and no screen
                        // opened.
                        if (!content.isEmpty()) {
                            CommonResource info = GsonUtil.changeGsonToBean(content, CommonResource.class);
                            // Status 0 opens a player, 1 shows the server's message, 2 shows the
                            // token message, and any other status shows nothing.
                            if (info.getStatus() == 0) {//请求数据成功
                                // videoType "live" opens the live player; null, empty or any other
                                // value opens the video detail screen, each with an empty title
                                // and the room id.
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
                        // An exception while parsing or navigating closes the dialog without a
                        // toast, unlike the failure callback below, which also shows a generic
                        // error.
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
}
