/*
 * Claims each touch for the pager at ACTION_DOWN. During the drag it hands the touch back to the
 * parent once the finger has moved more vertically than sideways since the down point.
 */
package com.ixvenor.parkson.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在可滚动页面（ScrollView、下拉刷新）里的轮播ViewPager：手指横向拖动时不让外层抢走事件，
 * 竖向拖动时交还给外层
 */
public class MyViewPager extends ViewPager {

	private float downX;
	private float downY;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Mostly vertical movement scrolls the page around the banner.
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				// Once released, the claim stays off for the rest of this gesture, even if the
				// drag turns sideways again.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
