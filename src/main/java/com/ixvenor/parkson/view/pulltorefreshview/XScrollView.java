/*
 * Makes one vertical LinearLayout (header, a FrameLayout for the content passed to setView,
 * footer) the single child of a ScrollView. onInterceptTouchEvent claims drags past the touch slop
 * at the top or bottom when a refresh or load may start, unless setIntercept(true) leaves every
 * touch to the content. onTouchEvent then grows the header height or footer bottom margin by the
 * finger move divided by 1.8 and, on up or cancel, compares them with thresholds. One Scroller
 * stepped in computeScroll slides them back, and mPullRefreshing and mPullLoading hold off repeats
 * until stopRefresh or stopLoadMore.
 */
package com.ixvenor.parkson.view.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ScrollView，页面内容由setView(View)放入。
 * 内部竖排：刷新头部（xlistview_header）、内容、加载底部（xlistview_footer）。
 * 在顶部下拉超过头部高度后松开即刷新（需setPullRefreshEnable(true)且setIsPullRefresh(true)）；
 * 在底部上拉超过一定距离后松开、或直接点击底部，即加载下一页；开启自动加载时滚到底部也会加载。
 * 结果通过IXScrollViewListener回调，调用方处理完后调用stopRefresh()/stopLoadMore()。
 */
public class XScrollView extends ScrollView {

	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过这个距离（dp）松开才加载 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;

	/**
	 * Stays -1 while no gesture is tracked; it follows every event for the per-move deltas, while
	 * mDownY keeps the down point for the slop test.
	 */
	private float mLastY = -1;
	private float mDownY;
	/**
	 * System distance in pixels a finger must travel before a move counts as a drag.
	 */
	private int mTouchSlop;
	private Scroller mScroller;
	private int mScrollBack;
	private IXScrollViewListener mListener;

	private LinearLayout mLayout;
	private FrameLayout mContentLayout;

	private LinearLayout mHeaderContainer;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	/** 刷新进行中或调用方暂时不允许刷新时为false */
	private boolean mIsPullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mEnableAutoLoad = false;
	private int mPullLoadDelta;

	/** true时不拦截触摸，交给内容（如网页里的横向滑动） */
	private boolean mIntercept = false;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullLoadDelta = DensityUtil.dip2px(context, PULL_LOAD_MORE_DELTA);

		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		View headerView = inflater.inflate(R.layout.xlistview_header, mLayout, false);
		mHeaderContainer = (LinearLayout) headerView.findViewById(R.id.xlistview_header);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// Declared pixel height of the header content: the pull threshold and the height held open
		// during a refresh.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;

		mContentLayout = new FrameLayout(context);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, mLayout, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);

		mLayout.addView(headerView);
		// The content wraps its height, so mLayout's height is header plus content plus footer,
		// which isBottom relies on.
		mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mLayout.addView(mFooterView);
		// A ScrollView takes a single child, so mLayout is it and setView only swaps what sits in
		// mContentLayout.
		addView(mLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Puts the page content between the header and the footer, replacing any earlier content.
	 */
	public void setView(View content) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Allows or blocks pull-to-refresh for now (the screens block it while their data loads);
	 * setPullRefreshEnable must also be on.
	 */
	public void setIsPullRefresh(boolean isPullRefresh) {
		// canPullRefresh needs this and mEnablePullRefresh both true, plus no refresh running.
		mIsPullRefresh = isPullRefresh;
	}

	/**
	 * Shows the footer ("查看更多", clickable) or hides it; while hidden nothing loads more.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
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
			setFooterBottomMargin(0);
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
			mFooterView.setClickable(false);
		}
	}

	/**
	 * Loads more by itself whenever the content is scrolled to its end.
	 */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	/**
	 * 头部显示的上次更新时间
	 */
	public void setRefreshTime(String time) {
		// The text is shown as given after the prefix; stopRefresh passes the current time in
		// MM-dd HH:mm form.
		mHeaderTime.setText("上次更新：" + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	/**
	 * true leaves every touch to the content (the scroll view stops taking drags); false gives
	 * vertical drags back to the scroll view.
	 */
	public void setIntercept(boolean intercept) {
		mIntercept = intercept;
	}

	/** 显示整个底部 */
	public void displayFooter() {
		mFooterView.setVisibility(View.VISIBLE);
	}

	/** 隐藏整个底部（如已经到底了） */
	public void hiddenFooter() {
		// GONE makes canPullLoad false, so pulls, footer clicks and auto loading all stop until
		// displayFooter.
		mFooterView.setVisibility(View.GONE);
	}

	/**
	 * Ends a refresh: the header slides away and shows this moment as the last update.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
			setHeaderState(STATE_NORMAL);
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
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mIntercept) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			mLastY = mDownY;
			break;
		case MotionEvent.ACTION_MOVE:
			// ScrollView leaves short content to its children; a pull at either end is still ours.
			float dy = ev.getRawY() - mDownY;
			// Example with a 16px slop: a 20px drag down at the top with refresh allowed is
			// intercepted, 10px is not, and a downward drag away from the top is left to
			// ScrollView.
			if (Math.abs(dy) > mTouchSlop && ((dy > 0 && isTop() && canPullRefresh()) || (dy < 0 && isBottom() && canPullLoad()))) {
				// mLastY restarts here so the header grows from this point on, not by the slop
				// distance already travelled.
				mLastY = ev.getRawY();
				return true;
			}
			break;
		default:
			break;
		}
		// Otherwise ScrollView's own test decides, which takes ordinary vertical drags when the
		// content can scroll.
		return super.onInterceptTouchEvent(ev);
	}

	private boolean canPullRefresh() {
		return mEnablePullRefresh && mIsPullRefresh && !mPullRefreshing;
	}

	private boolean canPullLoad() {
		// A footer hidden by hiddenFooter blocks loading even with pull load enabled.
		return mEnablePullLoad && !mPullLoading && mFooterView.getVisibility() == View.VISIBLE;
	}

	private boolean isTop() {
		return getScrollY() <= 0;
	}

	private boolean isBottom() {
		// Example: scrollY 600 plus height 800 reaches a 1400px layout. Content shorter than the
		// view makes isTop and isBottom both true; the header branch is tested first, so a
		// downward pull opens the header and an upward one stretches the footer.
		return getScrollY() + getHeight() >= mLayout.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		// getActionMasked strips the pointer index, so only up and cancel end a pull and
		// second-finger events are ignored.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// An open header also follows upward moves, so pushing back up shrinks it again.
			if (isTop() && (getHeaderVisibleHeight() > 0 || deltaY > 0) && canPullRefresh()) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (isBottom() && (getFooterBottomMargin() > 0 || deltaY < 0) && canPullLoad()) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (isTop()) {
				// Example with mHeaderHeight 180px: released at 200 starts a refresh and slides
				// back to 180; released at 150 just slides to 0.
				if (canPullRefresh() && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (isBottom()) {
				// The margin must exceed mPullLoadDelta, e.g. 100px at a density of 2, for a
				// release to load.
				if (canPullLoad() && getFooterBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		default:
			break;
		}
		// ScrollView still gets every event, so scrolling and flinging keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only a downward scroll (t > oldt) that reaches the end loads, and canPullLoad stops a
		// repeat while the load runs.
		if (mEnableAutoLoad && canPullLoad() && t > oldt && isBottom()) {
			startLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		// Each draw pass copies the Scroller's current value into the header height or footer
		// margin; postInvalidate asks for the next frame until the slide ends.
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
		// Set before the callback so a stopRefresh from inside onRefresh sees it and closes the
		// header.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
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
		// The cast truncates: a 1px move divided by 1.8 is 0.55 and adds nothing.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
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
		// The content grew at its end: stay at the bottom so the footer follows the finger.
		post(new Runnable() {
			@Override
			public void run() {
				// Posted so it runs after the larger margin is laid out; the target is layout
				// height minus view height, e.g. 1400 - 800 = 600.
				scrollTo(0, mLayout.getHeight() - getHeight());
			}
		});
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
	public interface IXScrollViewListener {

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
