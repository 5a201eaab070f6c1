/*
 * Lists the SKU attributes of a goods, one row per attribute, each holding the attribute name and
 * a horizontal list of values drawn by GoodsDetailColorTypeAdapter. A tap on a value is reported
 * to the handler as message 6, with the attribute index in arg1 and the value index in arg2. This
 * happens only if the value can be checked and, for rows after the first, the row above already
 * has a checked value; otherwise a toast explains why. Rows must therefore be chosen from top to
 * bottom.
 */
package com.ixvenor.parkson.adapter.goodsDetail;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.goodsDetail.SkuDetailInfo;
import com.ixvenor.parkson.info.goodsDetail.SkuValuelInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.view.HorizontalListView;

import java.util.List;

public class SkuAdapter extends BaseAdapter {
	private Context context;
	private List<SkuDetailInfo> skuList;
	private LayoutInflater inflater;
	private Handler handler;
	
	public SkuAdapter(Context context,List<SkuDetailInfo> skuList,Handler handler) {
		this.context = context;
		this.skuList = skuList;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return skuList != null ? skuList.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return skuList != null ? skuList.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int superclassPosition, View convertView,
			ViewGroup parent) {
		final SkuDetailInfo mSkuDetailInfo = skuList.get(superclassPosition);
		View view = inflater.inflate(R.layout.item_sku, parent, false);
		TextView mSkuNameTv = (TextView)view.findViewById(R.id.sku_name_tv);
		HorizontalListView mColorHlv = (HorizontalListView)view.findViewById(R.id.color_check_hlv);		
		mSkuNameTv.setText(mSkuDetailInfo.getSkuName());
		
		// Each row gets a new value adapter over the row's own value list, so a redraw picks up
		// check flags changed elsewhere.
		GoodsDetailColorTypeAdapter mGoodsDetailColorTypeAdapter = new GoodsDetailColorTypeAdapter(context, mSkuDetailInfo.getValue(),handler);
		mColorHlv.setAdapter(mGoodsDetailColorTypeAdapter);
		mColorHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int childrenPosition, long id) {
				boolean superIsCheck = false;
				// For the first row, or when there is only one row, the check on the row above is
				// skipped. For example, with colour at index 0 and size at index 1, tapping a size
				// before any colour is checked shows the toast asking for the colour to be picked
				// first.
				if(skuList.size()>1 && superclassPosition>0){//判断前面是否全有选中
					for (int i = 0; i < skuList.get(superclassPosition-1).getValue().size(); i++) {
						if(skuList.get(superclassPosition-1).getValue().get(i).isCheck()){
							superIsCheck = true;
							break;//有一个选中
						}
					}
					if(superIsCheck){
						if(mSkuDetailInfo.getValue().get(childrenPosition).isCanCheck()){				    
						    handler.obtainMessage(6,superclassPosition,childrenPosition).sendToTarget();
						}else{
							LogUtil.showTost("暂无该规格商品!");
						}						
					}else{
						LogUtil.showTost("请先选择"+skuList.get(superclassPosition-1).getSkuName());
					}					
				}else{
					if(mSkuDetailInfo.getValue().get(childrenPosition).isCanCheck()){				    
					    handler.obtainMessage(6,superclassPosition,childrenPosition).sendToTarget();
					}else{
						LogUtil.showTost("暂无该规格商品!");
					}
				}
			}
		});
		
		return view;
	}

	

}
