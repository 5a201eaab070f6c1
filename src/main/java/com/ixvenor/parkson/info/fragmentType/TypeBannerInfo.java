package com.ixvenor.parkson.info.fragmentType;

import com.ixvenor.parkson.info.fragmentMain.AdInfo;

/**
 * 分类页轮播广告（字段同首页广告）
 */
public class TypeBannerInfo extends AdInfo {
}
