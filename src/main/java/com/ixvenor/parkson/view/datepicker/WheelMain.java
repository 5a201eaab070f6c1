package com.ixvenor.parkson.view.datepicker;

import android.view.View;

import com.ixvenor.parkson.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日三个滚轮组成的日期选择（布局activity_timepicker）。
 * 换年或换月时日滚轮按该月天数更新；getTime()返回 yyyy-MM-dd。
 */
public class WheelMain {

	/** 只给出布局时，年份从1900年到今年 */
	private static final int DEFAULT_START_YEAR = 1900;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private int startYear;
	private int endYear;
	/** 屏幕高度（像素），滚轮字号按它计算 */
	public int screenheight;

	public WheelMain(View view) {
		this(view, DEFAULT_START_YEAR, Calendar.getInstance().get(Calendar.YEAR));
	}

	/**
	 * The year wheel offers startYear to endYear, both included.
	 */
	public WheelMain(View view, int startYear, int endYear) {
		this.view = view;
		this.startYear = startYear;
		this.endYear = endYear;
	}

	/**
	 * Shows the wheels on the given date; month is zero-based as in Calendar.MONTH. A year
	 * outside the range lands on the nearest end.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		// 3% of the screen height, for example 57 px on a 1920 px screen.
		int textSize = (screenheight / 100) * 3;

		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
		wv_year.setCyclic(false);
		wv_year.setLabel("年");
		wv_year.setTextSize(textSize);
		wv_year.setCurrentItem(year - startYear);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setTextSize(textSize);
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		wv_day.setTextSize(textSize);
		updateDays();
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);
	}

	/**
	 * Gives the day wheel as many days as the chosen month has (leap years included); a day past
	 * the new month's end moves to its last day.
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(wv_year.getCurrentItem() + startYear, wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericWheelAdapter(1, days));
		wv_day.setCurrentItem(Math.min(wv_day.getCurrentItem(), days - 1));
	}

	/**
	 * 选中的日期，如 2016-03-05
	 */
	public String getTime() {
		return String.format(Locale.CHINA, "%d-%02d-%02d", wv_year.getCurrentItem() + startYear,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}

	/**
	 * 从min到max（含）的整数项
	 */
	private static class NumericWheelAdapter implements WheelAdapter {

		private int min;
		private int max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index < 0 || index >= getItemsCount()) {
				return null;
			}
			return String.format(Locale.CHINA, "%02d", min + index);
		}

		@Override
		public int getMaximumLength() {
			return Math.max(String.valueOf(max).length(), 2);
		}
	}
}
