// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), which no registry
// serves. A small working replacement: a dialog with a title, up to three NumberPicker columns
// and 取消/确定 buttons. Columns without options are hidden; with linkage the second column shows
// the options of the first column's choice and the third those of the first two. 确定 closes the
// dialog and reports the three chosen indexes to the listener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * setPicker fills the first column and starts a cascade: fillSecondColumn refills the second
 * column from the first column's value and then calls fillThirdColumn, which refills the third
 * from the first two. Turning the first or second column reruns that cascade from there. Without
 * linkage, both lower columns always show entry 0 of their lists, and a missing entry hides its
 * column.
 */
public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final Dialog dialog;
	private final TextView titleView;
	private final NumberPicker[] columns = new NumberPicker[3];
	private List<T> options1Items;
	private List<List<T>> options2Items;
	private List<List<List<T>>> options3Items;
	private boolean linkage;
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		dialog = new Dialog(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		root.addView(titleView);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new NumberPicker(context);
			row.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(row);
		columns[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillSecondColumn();
			}
		});
		columns[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillThirdColumn();
			}
		});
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
					listener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(), columns[2].getValue());
				}
			}
		});
		buttons.addView(cancel);
		buttons.addView(submit);
		root.addView(buttons);
		dialog.setContentView(root);
	}

	public void setPicker(List<T> options1Items, List<List<T>> options2Items,
			List<List<List<T>>> options3Items, boolean linkage) {
		this.options1Items = options1Items;
		this.options2Items = options2Items;
		this.options3Items = options3Items;
		this.linkage = linkage;
		fill(columns[0], options1Items);
		fillSecondColumn();
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		columns[0].setWrapSelectorWheel(cyclic1);
		columns[1].setWrapSelectorWheel(cyclic2);
		columns[2].setWrapSelectorWheel(cyclic3);
	}

	/** The NumberPicker brings an index past a column's end back into its range. */
	public void setSelectOptions(int option1, int option2, int option3) {
		columns[0].setValue(option1);
		fillSecondColumn();
		columns[1].setValue(option2);
		fillThirdColumn();
		columns[2].setValue(option3);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}

	private void fillSecondColumn() {
		fill(columns[1], itemAt(options2Items, linkage ? columns[0].getValue() : 0));
		fillThirdColumn();
	}

	private void fillThirdColumn() {
		List<List<T>> third = itemAt(options3Items, linkage ? columns[0].getValue() : 0);
		fill(columns[2], itemAt(third, linkage ? columns[1].getValue() : 0));
	}

	private static <E> E itemAt(List<E> list, int index) {
		return list != null && index < list.size() ? list.get(index) : null;
	}

	private static void fill(NumberPicker column, List<?> items) {
		int size = items == null ? 0 : items.size();
		column.setDisplayedValues(null);
		column.setMinValue(0);
		column.setMaxValue(Math.max(size - 1, 0));
		if (size > 0) {
			String[] names = new String[size];
			for (int i = 0; i < size; i++) {
				names[i] = String.valueOf(items.get(i));
			}
			column.setDisplayedValues(names);
		}
		column.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
	}
}
