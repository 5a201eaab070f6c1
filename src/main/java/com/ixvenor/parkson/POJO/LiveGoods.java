/*
 * Groups a list of VideoGoods with a pushInterval integer; the list is stored by reference and may
 * be null.
 */
package com.ixvenor.parkson.POJO;

import java.util.List;

public class LiveGoods {
	
	private List<VideoGoods> goodsList;
	/**
	 * An int, so it reads 0 when never set; its unit is not fixed here.
	 */
	private int pushInterval;
	
	public List<VideoGoods> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(List<VideoGoods> goodsList) {
		this.goodsList = goodsList;
	}
	public int getPushInterval() {
		return pushInterval;
	}
	public void setPushInterval(int pushInterval) {
		this.pushInterval = pushInterval;
	}
	
	

}
