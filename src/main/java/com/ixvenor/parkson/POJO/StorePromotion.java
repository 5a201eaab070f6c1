/*
 * Carries a list of PromotionGift entries; the list reference is kept as given and may be null.
 */
package com.ixvenor.parkson.POJO;

import java.util.List;

public class StorePromotion {
	private List<PromotionGift> promotionList;

	public List<PromotionGift> getPromotionList() {
		return promotionList;
	}

	public void setPromotionList(List<PromotionGift> promotionList) {
		this.promotionList = promotionList;
	}
	
}
