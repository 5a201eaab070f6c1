/*
 * Lays adapter items out in one row, and AdapterView's scroll offset moves over them. Data changes
 * set mDataChanged, and the next onMeasure or onLayout rebuilds every child from the adapter.
 * onLayout then places the children left to right, works out mMaxScrollX and applies any pending
 * selection. A GestureDetector fed from dispatchTouchEvent turns drags into scrollTo calls, flings
 * into OverScroller runs that computeScroll plays back, and taps into item clicks; clamp keeps
 * every offset inside 0..mMaxScrollX.
 */
package com.ixvenor.parkson.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动列表：把适配器的每一项从左到右排开，可拖动、快速滑动，点击项回调OnItemClickListener。
 * 列表项不多（分类标签、商品横排），所以全部项都建成子View，不做回收。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set by setAdapter and the data observer, cleared by fillChildren; children are rebuilt only
	 * while it is true.
	 */
	private boolean mDataChanged;
	/** 等布局完成后要滚到最左边的项，-1为无 */
	private int mPendingSelection = -1;
	/**
	 * Largest scrollX, set in onLayout; 0 when all items fit.
	 */
	private int mMaxScrollX;
	private final OverScroller mScroller;
	private final GestureDetector mGesture;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Sideways drags are ours: the vertical scroll view around us must not take them.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is positive when the finger moves left, which moves the content left
				// by raising scrollX.
				scrollTo(clamp(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling (negative velocityX) must raise
				// scrollX; the scroller stops at 0 and at mMaxScrollX.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
				postInvalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children sit in content coordinates, so the scroll offset is added to the touch
				// x before hit-testing.
				float x = e.getX() + getScrollX();
				float y = e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						// The child index is the adapter position because fillChildren adds one
						// child per item, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Old rows are dropped so the new adapter's getView never receives them as convertView,
		// and the list restarts at its left end.
		removeAllViewsInLayout();
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the item at position is the first one on the left (as far as the list can
	 * scroll).
	 */
	@Override
	public void setSelection(int position) {
		mPendingSelection = position;
		requestLayout();
	}

	/**
	 * Rebuilds the children from the adapter, handing each old child back as convertView.
	 */
	private void fillChildren() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// The child that held position i before the rebuild is offered as convertView for
			// position i; extra old children are discarded.
			View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		mDataChanged = false;
	}

	/**
	 * Height spec for a child: a fixed size is exact; otherwise the parent's height is used, exact
	 * for MATCH_PARENT and a ceiling for WRAP_CONTENT, or there is no limit when the parent gives
	 * none.
	 */
	private int childSpec(int size, int parentSize, int parentMode) {
		if (size >= 0) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		if (parentMode == MeasureSpec.UNSPECIFIED) {
			return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		return MeasureSpec.makeMeasureSpec(parentSize, size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int totalWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// Items are as wide as they want to be; MATCH_PARENT means one screen of this list.
			int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: params.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(Math.max(widthSize, 0), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, childSpec(params.height, Math.max(heightSize, 0), heightMode));
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// The wanted width is the sum of all item widths, so in a bounded parent resolveSize caps
		// it and the rest is reached by scrolling.
		int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mDataChanged) {
			fillChildren();
			// The data changed after measuring, so the new children are measured at the size
			// already given before they are placed.
			measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
		}
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Example: left padding 10, items 600 wide, right padding 10 and a 300 px view give 620 -
		// 300 = 320.
		mMaxScrollX = Math.max(0, left + getPaddingRight() - (r - l));
		if (mPendingSelection >= 0 && mPendingSelection < getChildCount()) {
			// A selection past the end of the scroll range is clamped, so that item lands as far
			// left as the list can go.
			scrollTo(clamp(getChildAt(mPendingSelection).getLeft() - getPaddingLeft()), 0);
		} else {
			scrollTo(clamp(getScrollX()), 0);
		}
		mPendingSelection = -1;
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, mMaxScrollX));
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(clamp(mScroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event, so drags and taps work over clickable items too.
		boolean handled = mGesture.onTouchEvent(ev);
		// On ACTION_DOWN onDown returns true, so handled is true and this view keeps receiving the
		// rest of the gesture even when no child takes it.
		return super.dispatchTouchEvent(ev) || handled;
	}
}
