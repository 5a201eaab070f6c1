/*
 * Draws adapter items as a vertical wheel around currentItem, shifted by scrollingOffset pixels.
 * Drags and flings feed doScroll, which adds pixels to the offset; each whole item height crossed
 * moves currentItem through setCurrentItem, which notifies the listeners. Flings and snaps run on
 * the Scroller, whose position computeScroll turns into doScroll deltas, and when it ends justify
 * snaps to the nearest item. In cyclic mode indices wrap; otherwise the wheel stops at the first
 * and last items.
 */
package com.ixvenor.parkson.view.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列适配器的各项，中间一项为当前项；拖动、快速滑动后自动对齐到整项，
 * 当前项变化时通知OnWheelChangedListener
 */
public class WheelView extends View {

	/** 可见项数，当前项在正中 */
	private static final int VISIBLE_ITEMS = 5;
	/** 对齐动画时长（毫秒） */
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private int textSize;
	/** 当前项相对正中的偏移（像素），正数为内容向下移 */
	private int scrollingOffset;
	/**
	 * Read only by onDown, which stops a running fling or snap while it is set.
	 */
	private boolean isScrolling;
	/**
	 * The last scroller y passed to doScroll; every scroller run starts at 0, so it is reset
	 * before each run.
	 */
	private int lastScrollY;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (isScrolling) {
					scroller.forceFinished(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is positive when the finger moves up, so it is negated to move the
				// content up.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// The range is effectively unbounded because doScroll, not the scroller, enforces
				// the wheel's ends.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/** 是否循环滚动（最后一项之后接第一项） */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 画在当前项右边的单位，如"年" */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/** 文字大小（像素），每项高度为它的两倍 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects the item at index (kept inside the adapter's range) and tells the changed
	 * listeners when it differs from the current one.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Example: index -1 with 12 items gives ((-1 % 12) + 12) % 12 = 11, the last item.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		return textSize * 2;
	}

	private void startScrolling() {
		isScrolling = true;
	}

	private void finishScrolling() {
		isScrolling = false;
	}

	/**
	 * Moves the content by delta pixels (positive = down, towards earlier items); every whole
	 * item height passed changes the current item.
	 */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// Example: item height 40, currentItem 5, offset 10 and delta 75 give offset 85, passed 2
		// and position 3, leaving 5 px of offset; division truncates toward zero, so -85 gives
		// passed -2.
		int passed = scrollingOffset / itemHeight;
		int pos = currentItem - passed;
		if (!cyclic) {
			// The first and last items cannot be scrolled past.
			if (pos < 0) {
				// Only the items down to the first one count as passed; any leftover offset beyond
				// that item is dropped below.
				passed = currentItem;
				pos = 0;
			} else if (pos >= count) {
				passed = currentItem - count + 1;
				pos = count - 1;
			}
		}
		// Saved because a listener called by setCurrentItem could call setAdapter on this wheel,
		// which resets scrollingOffset to 0.
		int offset = scrollingOffset;
		setCurrentItem(pos);
		scrollingOffset = offset - passed * itemHeight;
		if (!cyclic && ((currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	/**
	 * After a drag or fling, scrolls to the nearest whole item.
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		int target = 0;
		// Example with item height 40: offset 25 snaps forward to 40, crossing one item in
		// doScroll and ending at 0; offset 15 or -15 snaps back to 0.
		if (scrollingOffset > itemHeight / 2) {
			target = itemHeight;
		} else if (scrollingOffset < -itemHeight / 2) {
			target = -itemHeight;
		}
		if (scrollingOffset != target) {
			lastScrollY = 0;
			// A scroller run starts at y 0 and moves by the distance still needed; computeScroll
			// applies it through doScroll.
			scroller.startScroll(0, 0, 0, target - scrollingOffset, JUSTIFY_DURATION);
			invalidate();
		} else {
			finishScrolling();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				justify();
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		// A drag that ends without a fling settles on the nearest item.
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private int getMaxTextWidth() {
		paint.setTextSize(textSize);
		int maxLength = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 2);
		StringBuilder sample = new StringBuilder();
		for (int i = 0; i < maxLength; i++) {
			sample.append('0');
		}
		return (int) Math.ceil(paint.measureText(sample.toString()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		int labelWidth = label == null ? 0 : (int) Math.ceil(paint.measureText(label)) + textSize / 2;
		int width = getMaxTextWidth() + labelWidth + textSize + getPaddingLeft() + getPaddingRight();
		// Example: text size 57 gives items 114 px high and a wheel 570 px high before padding.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		float baseline = -(paint.descent() + paint.ascent()) / 2f;

		// The band that marks the current item.
		paint.setColor(Color.parseColor("#DDDDDD"));
		paint.setStrokeWidth(2);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

		// half is 3, so items -3 to 3 are drawn: one more than are visible on each side, so items
		// entering during a scroll are already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// Items fade with their distance from the centre.
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
			paint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
			// setColor also resets alpha, so the fade is applied after it; at rest, an item two
			// rows off centre gets distance 2/3.5 = 0.57 and alpha 255 * 0.6 = 153.
			paint.setAlpha((int) (255 * (1f - distance * 0.7f)));
			canvas.drawText(text, centerX, y + baseline, paint);
		}
		if (label != null) {
			paint.setAlpha(255);
			paint.setColor(Color.parseColor("#333333"));
			paint.setTextAlign(Paint.Align.LEFT);
			// The label sits right of the widest item text on the centre row and does not move
			// with the scroll offset.
			canvas.drawText(label, centerX + getMaxTextWidth() / 2f + textSize / 4f, centerY + baseline, paint);
		}
	}
}
