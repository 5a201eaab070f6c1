package com.ixvenor.parkson.adapter.vCardDetail;

import android.content.Context;
import android.os.Handler;

import com.ixvenor.parkson.adapter.goodsDetail.SkuAdapter;
import com.ixvenor.parkson.info.goodsDetail.SkuDetailInfo;

import java.util.List;

/**
 * 电子卡详情规格选择。VcardDetailActivity only declares a field of this type; its handler takes the
 * same CHECK_SKU message (what 6, arg1 row, arg2 value) that SkuAdapter sends, so the rows work as
 * the goods detail's SKU rows.
 */
public class VCardDetailSkuAdapter extends SkuAdapter {

	public VCardDetailSkuAdapter(Context context, List<SkuDetailInfo> skuList, Handler handler) {
		super(context, skuList, handler);
	}
}
