package com.ixvenor.parkson.info.goodsList;

import com.ixvenor.parkson.info.fragmentMain.GoodsListInfo;

/**
 * 分类商品列表（字段同 GoodsListInfo）
 */
public class TypeGoodsListInfo extends GoodsListInfo {
}
