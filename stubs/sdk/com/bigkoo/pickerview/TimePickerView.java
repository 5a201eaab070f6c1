// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), which no registry
// serves. A small working replacement: a dialog with year, month, day, hour and minute
// NumberPickers (Type.ALL) and 取消/确定 buttons; the day column follows the chosen month's
// length. 确定 closes the dialog and reports the chosen time to the listener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * setTime, first run with the current date, sets every column, and a change of year or month makes
 * updateDays cap the day column at that month's length (29 for a leap February). 确定 builds a
 * cleared Calendar from the columns with the month less one, so seconds are zero.
 */
public class TimePickerView {

	public enum Type {
		// 年月日时分
		ALL
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final Dialog dialog;
	private final NumberPicker year;
	private final NumberPicker month;
	private final NumberPicker day;
	private final NumberPicker hour;
	private final NumberPicker minute;
	private OnTimeSelectListener listener;

	/**
	 * The type argument is ignored and all five columns always show, unlike Android-PickerView,
	 * where the type picks the columns.
	 */
	public TimePickerView(Context context, Type type) {
		dialog = new Dialog(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		year = addColumn(row, 1900, 2100);
		month = addColumn(row, 1, 12);
		day = addColumn(row, 1, 31);
		hour = addColumn(row, 0, 23);
		minute = addColumn(row, 0, 59);
		root.addView(row);
		NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		year.setOnValueChangedListener(monthLength);
		month.setOnValueChangedListener(monthLength);
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button submit = new Button(context);
		submit.setText("确定");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.clear();
					calendar.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(),
							minute.getValue());
					listener.onTimeSelect(calendar.getTime());
				}
			}
		});
		buttons.addView(cancel);
		buttons.addView(submit);
		root.addView(buttons);
		dialog.setContentView(root);
		setTime(new Date());
	}

	private NumberPicker addColumn(LinearLayout row, int min, int max) {
		NumberPicker column = new NumberPicker(row.getContext());
		column.setMinValue(min);
		column.setMaxValue(max);
		row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return column;
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		year.setValue(calendar.get(Calendar.YEAR));
		month.setValue(calendar.get(Calendar.MONTH) + 1);
		updateDays();
		day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		minute.setValue(calendar.get(Calendar.MINUTE));
	}

	public void setCyclic(boolean cyclic) {
		year.setWrapSelectorWheel(cyclic);
		month.setWrapSelectorWheel(cyclic);
		day.setWrapSelectorWheel(cyclic);
		hour.setWrapSelectorWheel(cyclic);
		minute.setWrapSelectorWheel(cyclic);
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
