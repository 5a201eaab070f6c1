/*
 * Holds one LogisticsBean as the value of a CommonResource subclass; the value is null until set.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class LogisticsAllBean extends CommonResource {
    
	private LogisticsBean value;

	public LogisticsBean getValue() {
		return value;
	}

	public void setValue(LogisticsBean value) {
		this.value = value;
	}
}
