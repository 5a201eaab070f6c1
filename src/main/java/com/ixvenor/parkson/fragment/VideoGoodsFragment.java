/*
 * Shows a live video's details and its product list inside a scroll view that loads more items
 * when pulled, lets the user favorite the video and share it to WeChat. All data comes from the
 * host activity: the first page of goods is read from its videoDetailBean, and later pages are
 * added to the activity's shared allList, with its pageNumber tracking the page in progress.
 * onLoadMore raises the page number and calls getData, which appends the results and refreshes the
 * adapter, or lowers the page number again on failure. Sharing runs from the popup to ShareWeixin,
 * then sendReq fetches the image on a worker thread, and the handler builds and sends the WeChat
 * request on the handler's thread. onAttach must run before onCreateView, because initView reads
 * the activity's fields.
 */
package com.ixvenor.parkson.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.POJO.VideoDetail;
import com.ixvenor.parkson.POJO.VideoDetailBean;
import com.ixvenor.parkson.POJO.VideoGoods;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.VcardDetailActivity;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.commomadapter.CommonAdapter;
import com.ixvenor.parkson.commomadapter.ViewHolder;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.ui.QJVideoDetailActivity;
import com.ixvenor.parkson.util.BitmapUtil;
import com.ixvenor.parkson.util.HelpUtil;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.ProgressDialogUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.WXShareUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;
import com.ixvenor.parkson.view.CircalImageView;
import com.ixvenor.parkson.view.ListViewForScrollView;
import com.ixvenor.parkson.view.PopupWindowBuilder;
import com.ixvenor.parkson.view.pulltorefreshview.XScrollView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoGoodsFragment extends BaseFragment implements View.OnClickListener, XScrollView.IXScrollViewListener {
	private PopupWindow window;
	/**
	 * Static so the handler can reach the client that ShareWeixin created; a new client is made on
	 * each share.
	 */
	private static IWXAPI api;
	/**
	 * Set by the popup buttons just before ShareWeixin runs. The handler reads it to choose the
	 * timeline scene with the room name as title (true) or the chat scene with a fixed title
	 * (false).
	 */
	private static boolean isWeiXinFriend = false;
	private FrameLayout topFragmentLy;
	private ListViewForScrollView mVideoListview;
	private TextView videoTitle, videoAddress, videoDate, videoContent, lookAll;
	private CircalImageView headPic;
	private ImageView headPicTemp;
	private ImageView mGoodsLikeIv;
	private ImageView mGoodsShareIv;
	private VideoDetail videoDetail;
	/**
	 * what code posted by the adapter while the first page is bound.
	 */
	public static final int SCROLL_TOP = 6;
	/**
	 * what code sendReq uses to pass the fetched bitmap back to the handler.
	 */
	public static final int SHARE_WEIXIN = 8;
	private Gson gson = new Gson();
	private CommonAdapter<VideoGoods> videoGoodsAdapter;
	private int pageNumber = 1;
	private int pageSize = 10;
	private View rootView;
	/**
	 * True while the full description is expanded; flipped by the look-all link.
	 */
	private boolean isShow;
	/**
	 * Starts from the bean's favorite flag and changes only when the server accepts an add or
	 * delete.
	 */
	private boolean isCollect;
	private XScrollView mScrollView;
	/**
	 * Last visible row, recorded each time the list stops scrolling; getData scrolls back to it
	 * after new rows are added.
	 */
	private int mLastItem;
	private Thread thread;
	private RelativeLayout noDataRl;
	/**
	 * A no-argument Handler is bound to the Looper of the thread that builds the fragment, so the
	 * bitmap fetched on sendReq's worker thread is used on that thread instead.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHARE_WEIXIN:
				// bmp stays null when the message has no data or the fetch gave no image, and the
				// share then goes out without a thumbnail.
				Bitmap bmp = null;
				Bundle data=new Bundle();
				if (msg.getData()!=null) {
					data = msg.getData();
					bmp = data.getParcelable("bitmap");
				}

				// The shared link points to the web page of the current video, built from its id.
				String url = "https://www.retail.example/mobile/live_video/liveVideoDetail/"+context.videoDetailBean.getValue().getId() +".jhtml";
				WXWebpageObject webpage = new WXWebpageObject();
				if(!HelpUtil.isEmpty(url)){
				webpage.webpageUrl = url;}
				WXMediaMessage msg2 = new WXMediaMessage(webpage);
				// Timeline posts use the room name as title; chat shares use a fixed title and
				// keep the room name as the description.
				if(isWeiXinFriend){
					msg2.title = context.videoDetailBean.getValue().getRoomName();
				}else {
					msg2.title = "示例商城";
				}
				msg2.description = context.videoDetailBean.getValue().getRoomName();
				if(bmp!=null){
					int THUMB_SIZE = 120;
					// Scales to a 120x120 thumbnail for the share card. The full bitmap is
					// recycled right after, because only the thumbnail is used from here on;
					// a 120x120 bitmap is the thumbnail itself and is kept.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					if (thumbBmp != bmp) {
						bmp.recycle();
					}
					msg2.thumbData = WXShareUtil.bmpToByteArray(thumbBmp, true);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the request's transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg2;
				// isWeiXinFriend true posts to the timeline, false sends to a chat.
				if (isWeiXinFriend) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				else
				{
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}
				api.sendReq(req);
				break;
			}
		}
	};
	/**
	 * Host activity, cast in onAttach; a host of any other type throws ClassCastException there.
	 */
	private QJVideoDetailActivity context;

	@Override
	protected void lazyLoad() {

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = (QJVideoDetailActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated view is cached, so initView runs once per fragment instance even when the
		// view is created again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_video_goods, null);
			initView(rootView);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Fills the header and the first page of goods from context.videoDetailBean, then puts the
	 * content view into the scroll view.
	 */
	private void initView(View view) {
		noDataRl = (RelativeLayout) view.findViewById(R.id.video_none_rl);
		mScrollView = (XScrollView) view.findViewById(R.id.scroll_view);
		// Pull-to-refresh is turned off. Loading more is turned on but not automatic; the goods
		// count below can turn it off again.
		mScrollView.setIsPullRefresh(false);
		mScrollView.setPullRefreshEnable(false);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(false);
		mScrollView.setIXScrollViewListener(this);
		View contentView = LayoutInflater.from(context).inflate(R.layout.include_video_goods, null);
		if (null != contentView) {
			topFragmentLy = (FrameLayout) contentView.findViewById(R.id.top_fragment);
			videoTitle = (TextView) contentView.findViewById(R.id.video_title);
			videoDate = (TextView) contentView.findViewById(R.id.start_date);
			videoAddress = (TextView) contentView.findViewById(R.id.address);
			videoContent = (TextView) contentView.findViewById(R.id.tv_content);
			lookAll = (TextView) contentView.findViewById(R.id.look_all);
			headPic = (CircalImageView) contentView.findViewById(R.id.personal_avatar_iv);
			headPicTemp = (ImageView) contentView.findViewById(R.id.personal);
			mGoodsLikeIv = (ImageView) contentView.findViewById(R.id.goods_like_iv);
			mGoodsShareIv = (ImageView) contentView.findViewById(R.id.goods_share_iv);
			videoTitle.setText(context.videoDetailBean.getValue().getRoomName());
			String content = context.videoDetailBean.getValue().getContentDesc();
			if (!HelpUtil.isEmpty(content)) {
				videoContent.setVisibility(View.VISIBLE);
				// Example: a 150-character description shows its first 100 characters plus "..."
				// and the look-all link, while an 80-character one is shown in full with no link.
				if (content.trim().length() > 100) {
					lookAll.setVisibility(View.VISIBLE);
					videoContent.setText(content.substring(0, 100) + "...");
				} else {
					lookAll.setVisibility(View.GONE);
					videoContent.setText(content);
				}
			} else {
				videoContent.setVisibility(View.GONE);
				lookAll.setVisibility(View.GONE);
			}
			isCollect = context.videoDetailBean.getValue().isFavorite();//是否收藏
			if (isCollect) {
				mGoodsLikeIv.setImageResource(R.mipmap.goods_detail_heart);
			} else {
				mGoodsLikeIv.setImageResource(R.mipmap.goods_detail_like);
			}
			lookAll.setOnClickListener(this);
			mGoodsLikeIv.setOnClickListener(this);
			mGoodsShareIv.setOnClickListener(this);
			if (!HelpUtil.isEmpty(context.videoDetailBean.getValue().getStartPlayTime())) {
				videoDate.setVisibility(View.VISIBLE);
				videoDate.setText(context.videoDetailBean.getValue().getStartPlayTime());
			} else {
				videoDate.setVisibility(View.GONE);
			}
			if (!HelpUtil.isEmpty(context.videoDetailBean.getValue().getStoreName())) {
				videoAddress.setVisibility(View.VISIBLE);
				videoAddress.setText(context.videoDetailBean.getValue().getStoreName());
			} else {
				videoAddress.setVisibility(View.GONE);
			}
			if (!HelpUtil.isEmpty(context.videoDetailBean.getValue().getHeadPic())) {
				ParksonApplication.imageLoader.displayImage(
						context.videoDetailBean.getValue().getHeadPic(),
						headPic, ParksonApplication.options);
			}

			mVideoListview = (ListViewForScrollView) contentView.findViewById(R.id.video_listview);

			// Only the idle state matters: that is when mLastItem is refreshed for use after the
			// next page loads.
			mVideoListview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == SCROLL_STATE_IDLE) {
						mLastItem = mVideoListview.getLastVisiblePosition();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {

				}
			});
			// Any exception while building the goods list is caught and ignored, so the header
			// stays in place.
			try {
				//商品列表
				if (context.videoDetailBean.getValue().getGoodsList() != null && context.videoDetailBean.getValue().getGoodsList().size() > 0) {

					// A new list replaces any earlier one, so this view starts again from the
					// bean's first page.
					context.allList = new ArrayList<VideoGoods>();

					List<VideoGoods> lists = context.videoDetailBean.getValue().getGoodsList();
					for (int i = 0; i < lists.size(); i++) {
						context.allList.add(lists.get(i));
					}

					// The adapter keeps a reference to context.allList, so rows that getData
					// appends to that same list appear after notifyDataSetChanged.
					videoGoodsAdapter = new CommonAdapter<VideoGoods>(context, context.allList, R.layout.item_video_goods) {
						@Override
						public void convert(ViewHolder helper, final VideoGoods item, int position) {
							helper.setText(R.id.goods_name_tv, item.getName());
							// The promotion price is shown when present and the regular price
							// otherwise, both with a yen sign.
							if (!HelpUtil.isEmpty(item.getPromotionPrice())) {
								helper.setText(R.id.goods_price_tv, "\u00a5" + HelpUtil.convert2dot(item.getPromotionPrice()));
							} else {
								helper.setText(R.id.goods_price_tv, "\u00a5" + HelpUtil.convert2dot(item.getPrice()));
							}
							if (!HelpUtil.isEmpty(item.getPath())) {
								helper.getView(R.id.order_goods_iv).setVisibility(View.VISIBLE);
								helper.getView(R.id.order_goods_iv2).setVisibility(View.GONE);
								ParksonApplication.imageLoader.displayImage(item.getPath(),
										(ImageView) helper.getView(R.id.order_goods_iv),
										ParksonApplication.options);
							} else {
								helper.getView(R.id.order_goods_iv).setVisibility(View.GONE);
								helper.getView(R.id.order_goods_iv2).setVisibility(View.VISIBLE);
							}
							View view = helper.getView(R.id.look_detail);
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, GoodsDetailActivity.class);
									// Integer.parseInt throws NumberFormatException if the item id
									// is not numeric.
									intent.putExtra("Id", Integer.parseInt(item.getId()));
									context.startActivity(intent);
								}
							});
							helper.getConvertView().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent;
									// Membership-card goods open the card detail screen, and other
									// goods open the normal goods detail screen.
									if (item.isVipCard()) {// 会员卡商品
										intent = new Intent(context, VcardDetailActivity.class);
										intent.putExtra("Id", Integer.parseInt(item.getId()));
									} else { // 普通商品
										intent = new Intent(context, GoodsDetailActivity.class);
										intent.putExtra("Id", Integer.parseInt(item.getId()));
									}
									context.startActivity(intent);
								}
							});
							// While the activity is on page 1, every row bind posts SCROLL_TOP;
							// the handler's switch acts only on SHARE_WEIXIN.
							if (context.pageNumber == 1) {
								handler.obtainMessage(SCROLL_TOP).sendToTarget();
							}
						}
					};
					mVideoListview.setAdapter(videoGoodsAdapter);

					// Example: with totalCount 25 and 10 items loaded, loading more stays on; with
					// totalCount 10 it is turned off.
					if (context.videoDetailBean.getValue().getTotalCount() > context.allList.size()) {
						mScrollView.setPullLoadEnable(true);
					} else if (context.videoDetailBean.getValue().getTotalCount() <= context.allList.size()) {
						mScrollView.setPullLoadEnable(false);
					}
				} else {
					// If the bean has no goods, the list stays visible only if allList still holds
					// items from earlier.
					if (context.allList != null && context.allList.size() > 0) {
						mVideoListview.setVisibility(View.VISIBLE);
					} else {
						mVideoListview.setVisibility(View.GONE);
					}
					mScrollView.setPullLoadEnable(false);
				}
			} catch (Exception e) {

			}
		}
		// Runs even when the goods setup fails, so the header is still shown.
		mScrollView.setView(contentView);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goods_share_iv:
				// vTitle is shown first because the popup is placed below it.
				context.vTitle.setVisibility(View.VISIBLE);
				showpopupwindow();
				break;
			case R.id.goods_like_iv:
				// A user who is not logged in is sent to the login screen, tagged with this
				// fragment as the source.
				if (MemberUtil.isLogined(context)) {
					// The flag and the icon change only on a status 0 reply.
					String id = context.videoDetailBean.getValue().getId();
					if (!isCollect) {
						addCollectted(id);
					} else {
						cancerCollectted(id);
					}
				} else {
					Intent intent = new Intent(context,LoginActivity.class);
					intent.putExtra("To", "");
					intent.putExtra("From", "VideoGoodsFragment");
					startActivity(intent);
				}
				break;

			case R.id.look_all:
				String content = context.videoDetailBean.getValue().getContentDesc();
				// Collapsing cuts the text to 100 characters again; the link is visible only when
				// the trimmed text is longer than 100.
				isShow = !isShow;
				if (isShow) {
					lookAll.setText("收起");
					videoContent.setText(content);
				} else {
					lookAll.setText("展开全部");
					videoContent.setText(content.substring(0, 100) + "...");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A new popup is built on each click. The empty area and cancel both close it and hide vTitle,
	 * the two WeChat buttons set the scene flag and then share, and the Sina button's listener
	 * does nothing.
	 */
	private void showpopupwindow() {
		window = new PopupWindowBuilder(context).setContentView(R.layout.popupwindow_fenxiang).setLayoutNone(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				context.vTitle.setVisibility(View.GONE);
			}
		}).setWexinpengyou(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isWeiXinFriend = true;
				ShareWeixin();
			}
		}).setSina(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}).setHaoyou(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isWeiXinFriend = false;
				ShareWeixin();
			}
		}).setButtonCancel(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				context.vTitle.setVisibility(View.GONE);
			}
		}).create();
		window.showAsDropDown(context.vTitle);
	}

	/**
	 * Creates and registers a WeChat client, then passes the video's head picture URL, or an empty
	 * string, to sendReq; it shows a toast if WeChat is not installed or registration fails.
	 */
	private void ShareWeixin() {
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
		if (api.isWXAppInstalled()) {
			if (api.registerApp("YOUR_WX_APP_ID")) {
				String imageUrl = "";
				VideoDetail VideoDetail = context.videoDetailBean.getValue();
				if (!HelpUtil.isEmpty(VideoDetail.getHeadPic())) {
					imageUrl = VideoDetail.getHeadPic();
				}
				sendReq(SHARE_WEIXIN,imageUrl);
			} else {
				LogUtil.showTost("注册失败！");
			}
		} else {
			LogUtil.showTost("请先安装微信客户端！");
		}
	}

	/**
	 * Fetches the bitmap through BitmapUtil on a new thread, because Android does not allow
	 * network access on the main thread. It then posts the result, which may be null, to the
	 * handler with the given what code.
	 */
	public void sendReq(final int code, final String str) {
		 thread=new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				if (!HelpUtil.isEmpty(str)) {
					bmp = BitmapUtil.returnBitMap(str);
				}
				Bundle data = new Bundle();
				Message msg = new Message();
				data.putParcelable("bitmap", bmp);
				msg.what = code;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		 thread.start();
	}


	/**
	 * Requests page context.pageNumber of the goods list. On status 0 it appends the items; on
	 * every outcome it stops the load indicators, and on failure it rolls back the page number
	 * that onLoadMore raised.
	 */
	private void getData(final String id) {
		if (HttpUtil.haveInternet(context)) {
			// The sign is computed over this map, so it must carry the same keys and values as the
			// request params below.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("id", id);
			paramMap.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			paramMap.put("pageNumber", String.valueOf(context.pageNumber));
			paramMap.put("pageSize", String.valueOf(context.pageSize));
			RequestParams params = new RequestParams();
			params.put("id", id);
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("pageNumber", String.valueOf(context.pageNumber));
			params.put("pageSize", String.valueOf(context.pageSize));
			params.put("sign", SignatureUtil.getSign(paramMap));
			// The token is added to the shared client's headers, so it is also sent on later
			// requests made with that client.
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(getActivity());
			final String url = "https://www.retail.example//app/live_video/liveVideoDetail/" + id + ".jhtml";
			ParksonApplication.client.get(context, url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						ProgressDialogUtil.dismissProgressDialog();
						// An empty body changes nothing except stopping the indicators through
						// onLoad.
						if (!content.isEmpty()) {
							VideoDetailBean videoDetailBean = GsonUtil.changeGsonToBean(content, VideoDetailBean.class);
							if (videoDetailBean.getStatus() == 0) {
								if (videoDetailBean.getValue().getGoodsList() != null && videoDetailBean.getValue().getGoodsList().size() > 0) {

									if (context.allList == null) {
										context.allList = new ArrayList<VideoGoods>();
									}

									List<VideoGoods> lists = videoDetailBean.getValue().getGoodsList();
									for (int i = 0; i < lists.size(); i++) {
										context.allList.add(lists.get(i));
									}
									videoGoodsAdapter.notifyDataSetChanged();

									// Scrolls back to the row the user stopped at, so appending
									// does not jump the list to the top.
									if (mLastItem <= context.allList.size()) {
										mVideoListview.setSelection(mLastItem);// 定位到最后一行
									}

									// Same rule as in initView: loading more stays on only while
									// the server total is above the number of items loaded.
									if (videoDetailBean.getValue().getTotalCount() > context.allList.size()) {
										mScrollView.setPullLoadEnable(true);
									} else if (videoDetailBean.getValue().getTotalCount() <= context.allList.size()) {
										mScrollView.setPullLoadEnable(false);
									}
								} else {
									// An empty page turns loading more off; the list stays visible
									// only if it already has items.
									if (context.allList != null && context.allList.size() > 0) {
										mVideoListview.setVisibility(View.VISIBLE);
									} else {
										mVideoListview.setVisibility(View.GONE);
									}
									mScrollView.setPullLoadEnable(false);
								}
							} else if (videoDetailBean.getStatus() == 1) {
								LogUtil.showTost(videoDetailBean.getMessage());
							} else if (videoDetailBean.getStatus() == 2) {
								LogUtil.showTost(R.string.http_token);
							}
						}
						onLoad();
					} catch (Exception e) {
						ProgressDialogUtil.dismissProgressDialog();
						context.pageNumber--;
						onLoad();
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					ProgressDialogUtil.dismissProgressDialog();
					LogUtil.showTost(R.string.http_error);
					// Example: on page 2, onLoadMore makes it 3; if the request fails it goes back
					// to 2.
					context.pageNumber--;
					onLoad();
				}

			});
		} else {
			LogUtil.showTost(R.string.http_no_net);
			// With no network the page increase is undone at once and the indicators are stopped.
			context.pageNumber--;
			onLoad();
		}
	}

	/**
	 * 收藏视频
	 *
	 * @param videoId
	 */
	private void addCollectted(final String videoId) {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			paramMap.put("videoId", videoId);
			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("videoId", videoId);
			params.put("sign", SignatureUtil.getSign(paramMap));
			ParksonApplication.client.addHeader("token", MemberUtil.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(getActivity());
			ParksonApplication.client.post(context,
					"https://www.retail.example//app/member/favorite/addVideo.jhtml", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (!content.isEmpty()) {
									// A body that is not valid JSON throws, and the catch only
									// closes the progress dialog, leaving the favorite state
									// unchanged.
									BaseModel baseModel = gson.fromJson(
											content, BaseModel.class);
									if (baseModel.getStatus() == 0) {
										isCollect = true;
										mGoodsLikeIv.setImageResource(R.mipmap.goods_detail_heart);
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
	 *
	 * @param videoId
	 */
	private void cancerCollectted(final String videoId) {
		if (HttpUtil.haveInternet(context)) {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userId", MemberUtil.getMemberInfo(context)
					.getUserId());
			paramMap.put("videoId", videoId);
			RequestParams params = new RequestParams();
			params.put("userId", MemberUtil.getMemberInfo(context).getUserId());
			params.put("videoId", videoId);
			params.put("sign", SignatureUtil.getSign(paramMap));
			ParksonApplication.client.addHeader("token", MemberUtil
					.getMemberInfo(context).getToken());
			ProgressDialogUtil.showProgressDialog(getActivity());
			ParksonApplication.client.post(context,
					"https://www.retail.example//app/member/favorite/deleteVideo.jhtml", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								ProgressDialogUtil.dismissProgressDialog();
								if (!content.isEmpty()) {
									BaseModel baseModel = gson.fromJson(
											content, BaseModel.class);
									if (baseModel.getStatus() == 0) {
										isCollect = false;
										mGoodsLikeIv.setImageResource(R.mipmap.goods_detail_like);
										LogUtil.showTost("取消收藏");
									} else if (baseModel.getStatus() == 1) {
										LogUtil.showTost(baseModel
												.getMessage());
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
	 * Does nothing; initView turns pull-to-refresh off.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The page number goes up before the request and is rolled back if the request fails
		// or there is no network.
		context.pageNumber++;
		getData(context.videoDetailBean.getValue().getId());
	}

	/**
	 * Stops both the refresh and the load-more indicators; getData calls this on each of its
	 * outcomes.
	 */
	private void onLoad() {
		mScrollView.stopRefresh();
		mScrollView.stopLoadMore();
	}
}
