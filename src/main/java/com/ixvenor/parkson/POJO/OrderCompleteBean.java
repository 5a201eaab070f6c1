/*
 * Holds an OrderComplete as the CommonResource value; getValue returns null until setValue runs.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class OrderCompleteBean extends CommonResource{
	private OrderComplete value;

	public OrderComplete getValue() {
		return value;
	}

	public void setValue(OrderComplete value) {
		this.value = value;
	}
	
}
