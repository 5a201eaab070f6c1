/*
 * Describes one top-level category with its banners, brands and sub-navigation entries. The chosen
 * flag is the only field with a setter; it starts false, so the selection is kept on the item
 * itself.
 */
package com.ixvenor.parkson.info.fragmentType;

import com.ixvenor.parkson.info.fragmentMain.NavigationInfo;
import java.util.List;

/**
 * 分类
 */
public class TypeInfo {

	private List<TypeBannerInfo> bannerList; // 轮播广告
	private List<TypeBrandInfo> brandList; // 品牌
	private int id; // 分类编号
	private String name; // 名称
	private String selfPage; // 自定义页面地址
	private List<NavigationInfo> subNavigationList; // 子导航
	private boolean isChoose; // 是否选中

	/**
	 * Returns the stored lists as they are, so changes made through them affect this category.
	 */
	public List<TypeBannerInfo> getBannerList() {
		return bannerList;
	}

	public List<TypeBrandInfo> getBrandList() {
		return brandList;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSelfPage() {
		return selfPage;
	}

	public List<NavigationInfo> getSubNavigationList() {
		return subNavigationList;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setIsChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
}
