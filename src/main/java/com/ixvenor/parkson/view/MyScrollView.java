/*
 * Scrolls like a ScrollView but lets a child keep any drag that has moved sideways past the touch
 * slop more than it has moved vertically.
 */
package com.ixvenor.parkson.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 只拦截竖向滑动的ScrollView：横向滑动留给里面的轮播图和横向列表
 */
public class MyScrollView extends ScrollView {

	private float downX;
	private float downY;
	private int touchSlop;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down event still reaches super so ScrollView records its own start point.
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// A drag that is more sideways than vertical belongs to the child.
			if (dx > touchSlop && dx > dy) {
				// super is skipped for this move, so the ScrollView does not start dragging on it.
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
