/*
 * Extends ListView with a header row and a footer row that stretch under the finger. At the top a
 * move grows the header container's height, at the end it grows the footer content's bottom
 * margin, each by the move divided by 1.8; when the gesture ends, thresholds decide whether
 * startRefresh or startLoadMore runs, and one Scroller stepped in computeScroll slides them back.
 * mPullRefreshing and mPullLoading hold off repeats until the caller answers with stopRefresh or
 * stopLoadMore. The list listens to its own scrolling and forwards events to any listener set by
 * callers.
 */
package com.ixvenor.parkson.view.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部（xlistview_header）在列表顶部下拉超过自身高度后松开即刷新；底部（xlistview_footer）在列表
 * 底部上拉超过一定距离后松开、或直接点击，即加载下一页；开启自动加载时滚到底部停下也会加载。
 * 结果通过IXListViewListener回调，调用方处理完后调用stopRefresh()/stopLoadMore()。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 手指移动距离与头部/底部伸长距离之比 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过这个距离（dp）松开才加载 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * States shared by header and footer: idle, pulled past the threshold so release will trigger,
	 * and a running refresh or load.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Tells computeScroll whether the single Scroller now drives the header height or the footer
	 * margin; starting one slide-back takes the Scroller from the other.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;

	/**
	 * -1 means no gesture is being tracked; onTouchEvent seeds it from the next event.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListener;

	private LinearLayout mHeaderContainer;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Declared pixel height of the header content; pulling the container past it arms a refresh,
	 * and during a refresh the container is held open at this height.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	private boolean mEnableAutoLoad = false;
	/**
	 * PULL_LOAD_MORE_DELTA in pixels, e.g. 100px at a density of 2; the footer's bottom margin
	 * must exceed it on release.
	 */
	private int mPullLoadDelta;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		// Goes to super because this class overrides setOnScrollListener to store the caller's
		// listener instead.
		super.setOnScrollListener(this);
		mPullLoadDelta = DensityUtil.dip2px(context, PULL_LOAD_MORE_DELTA);

		LayoutInflater inflater = LayoutInflater.from(context);
		View headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = (LinearLayout) headerView.findViewById(R.id.xlistview_header);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// The header is row 0 and not selectable, so getFirstVisiblePosition() == 0 means the
		// header row is on screen.
		addHeaderView(headerView, null, false);
		setHeaderDividersEnabled(false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, right before the first adapter, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
			setFooterDividersEnabled(false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Shows the footer ("查看更多", clickable) or hides it; while hidden nothing loads more.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Clears any load left running while the footer was off, which would otherwise block
			// both clicks and pulls.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mPullLoading) {
						startLoadMore();
					}
				}
			});
		} else {
			// Zeroed before hiding so the footer does not reappear stretched.
			setFooterBottomMargin(0);
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
			// setOnClickListener makes the view clickable even when given null, so clickable is
			// cleared here or the hidden row would still take taps.
			mFooterView.setClickable(false);
		}
	}

	/**
	 * Loads more by itself whenever scrolling stops at the end of the list.
	 */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Ends a refresh: the header slides away and shows this moment as the last update.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderTime.setText("上次更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
			mHeaderTime.setVisibility(View.VISIBLE);
			setHeaderState(STATE_NORMAL);
			// With mPullRefreshing now false, resetHeaderHeight slides the header fully closed
			// instead of to mHeaderHeight.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// This list listens to its own scrolling; the caller's listener is called from there.
		mScrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the header and footer rows, so this fires only when scrolling has
		// stopped with the footer row itself as the last visible one.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mEnableAutoLoad && mEnablePullLoad && !mPullLoading
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When no gesture is tracked, seeds mLastY from this event so the first move does not
		// measure from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		// getAction keeps the pointer index, so second-finger events are neither down nor move and
		// fall into default, which ends the pull like a release.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// An open header also follows upward moves, so pushing back up shrinks it again.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0) && mEnablePullRefresh
					&& !mPullRefreshing) {
				// At the top: pulling down opens the header.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1 && (getFooterBottomMargin() > 0 || deltaY < 0)
					&& mEnablePullLoad && !mPullLoading) {
				// At the end: pulling up stretches the footer.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Example with mHeaderHeight 180px: released at 200 starts a refresh and slides
				// back to 180; released at 150 just slides to 0.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && !mPullLoading && getFooterBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still gets every event, so normal scrolling, flinging and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Runs on each draw pass: every frame copies the Scroller's current value into the header
		// height or footer margin, and postInvalidate asks for another frame until the slide ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	private void startRefresh() {
		// The flag is set before the callback so a stopRefresh called from inside onRefresh finds
		// it set and closes the header.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Same order as startRefresh, so a stopLoadMore inside onLoadMore takes effect.
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
		params.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(params);
	}

	private void updateHeaderHeight(float delta) {
		// The cast truncates toward zero: a 1px move divided by 1.8 is 0.55 and adds nothing, so
		// very slow drags barely stretch the header.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its top while the header grows.
		setSelection(0);
	}

	/**
	 * Slides the header back: fully closed, or to its own height while a refresh runs.
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// While refreshing and not pulled past mHeaderHeight, the header already sits where it
		// must stay.
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		// From height to finalHeight, e.g. 250 to 180 gives dy -70 over 400 ms.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_NORMAL) {
			mHeaderHint.setText("下拉刷新");
		} else if (state == STATE_READY) {
			mHeaderHint.setText("松开刷新");
		} else {
			mHeaderHint.setText("正在刷新");
		}
	}

	private int getFooterBottomMargin() {
		// The cast needs the footer content's parent in the layout to be a LinearLayout.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		params.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(params);
	}

	private void updateFooterHeight(float delta) {
		setFooterBottomMargin(getFooterBottomMargin() + (int) delta);
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(getFooterBottomMargin() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
		}
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void setFooterState(int state) {
		mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_NORMAL) {
			mFooterHint.setText("查看更多");
		} else if (state == STATE_READY) {
			mFooterHint.setText("松开载入更多");
		} else {
			mFooterHint.setText("正在加载");
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {

		/**
		 * Until stopRefresh answers, no further refresh can start.
		 */
		void onRefresh();

		/**
		 * Until stopLoadMore answers, pulls, footer clicks and auto loading start nothing.
		 */
		void onLoadMore();
	}
}
