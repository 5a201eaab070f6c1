/*
 * Renders the cart as one row per CartTypeInfo category, each row nesting a ListViewForScrollView
 * whose CartGoodsAdapter receives that category's goods, the row position and the shared Handler.
 * User actions here change no data; they post Handler messages carrying the row position as arg1,
 * what 1 for the group check box and what 5 for the edit toggle. The handler's owner must update
 * the list and refresh, since the label and check state are read back from isEdit and isCheck on
 * each bind.
 */
package com.ixvenor.parkson.adapter.cart;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.cart.CartTypeInfo;
import com.ixvenor.parkson.view.ListViewForScrollView;

import java.util.List;

public class CartAdapter extends BaseAdapter {
	
	private Context context;
	
	private LayoutInflater inflater;
	
	private List<CartTypeInfo> mCartTypeInfoList;
	
	/**
	 * The same Handler is passed to every nested CartGoodsAdapter and is the only way this adapter
	 * reports actions back.
	 */
	private Handler handler;
	
	public CartAdapter(Context context, List<CartTypeInfo> mCartTypeInfoList, Handler handler) {
		this.context = context;
		this.mCartTypeInfoList = mCartTypeInfoList;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return (mCartTypeInfoList != null) ? mCartTypeInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mCartTypeInfoList != null) ?  mCartTypeInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {
		
		// Position and category are final so the listeners below can capture them.
		final CartTypeInfo mCartTypeInfo = mCartTypeInfoList.get(position);

		View view = null;
		
		view = inflater.inflate(R.layout.item_cart, parent, false);
		ListViewForScrollView cart_item_listview = (ListViewForScrollView)view.findViewById(R.id.cart_item_listview);
		TextView mTypeNameTv = (TextView)view.findViewById(R.id.type_name);
		final TextView mEditCartTv = (TextView)view.findViewById(R.id.edit_cart_tv);
		CheckBox mAllSelectCheckBox = (CheckBox)view.findViewById(R.id.all_select);

		mTypeNameTv.setText(mCartTypeInfo.getCategoryName());
		if(mCartTypeInfo.isEdit()){
			mEditCartTv.setText("完成");
		}
		else{
			mEditCartTv.setText("编辑");
		}
		
		// The check state is set before the listener is attached, so binding a row posts no
		// message 1.
		if(mCartTypeInfo.isCheck()){
			mAllSelectCheckBox.setChecked(true);
		}
		else{
			mAllSelectCheckBox.setChecked(false);
		}
		
		// Passing the row position lets the nested adapter tag its own messages with the group
		// they belong to.
		CartGoodsAdapter mCartGoodsAdapter = new CartGoodsAdapter(context, mCartTypeInfo.getData(), position, handler);
		cart_item_listview.setAdapter(mCartGoodsAdapter);
		
		// message 1: select (arg2 0) or deselect (arg2 1) the whole group at position
		mAllSelectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					handler.obtainMessage(1, position, 0).sendToTarget();
				} else {
					handler.obtainMessage(1, position, 1).sendToTarget();
				}
			}
		});
		
		/**
		 * 更新每一项的编辑和完成
		 */
		mEditCartTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle is chosen from the label text rather than from isEdit, and the label
				// flips at once; arg2 0 means entering edit mode and 1 leaving it, while any other
				// text sends nothing.
				if(mEditCartTv.getText().toString().equals("编辑")){
					handler.obtainMessage(5, position, 0).sendToTarget();
					mEditCartTv.setText("完成");
				}
				else if(mEditCartTv.getText().toString().equals("完成")){
					handler.obtainMessage(5, position, 1).sendToTarget();
					mEditCartTv.setText("编辑");
				}
			}
		});
		
		return view;
	}

}
