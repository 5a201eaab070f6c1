/*
 * Holds a LiveGoods as the CommonResource value, which is null until setValue is called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class LiveGoodsBean  extends CommonResource {
	
	private LiveGoods value;

	public LiveGoods getValue() {
		return value;
	}

	public void setValue(LiveGoods value) {
		this.value = value;
	}
}
