/*
 * Passes every touch to ViewPager after asking the ViewGroup set through setNestedpParent to stop
 * intercepting; with none set, it behaves as a plain ViewPager.
 */
package com.ixvenor.parkson.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 直播间礼物ViewPager：触摸期间不让外层（侧滑抽屉等）拦截，翻页手势只由自己处理
 */
public class LiveViewPager extends ViewPager {

	private ViewGroup nestedpParent;

	public LiveViewPager(Context context) {
		super(context);
	}

	public LiveViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The given parent (and, through it, every ancestor) stops intercepting while this pager is
	 * touched.
	 */
	public void setNestedpParent(ViewGroup nestedpParent) {
		this.nestedpParent = nestedpParent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (nestedpParent != null) {
			// Asked on every event, because a ViewGroup clears this flag when a new gesture
			// starts.
			nestedpParent.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
