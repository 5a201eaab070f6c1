/*
 * Holds a ParksonInfo from the nationwideParkson package as the CommonResource value; the value is
 * null until setValue is called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;
import com.ixvenor.parkson.info.nationwideParkson.ParksonInfo;

public class ParksonStoreBean extends CommonResource {

	private ParksonInfo value;

	public ParksonInfo getValue() {
		return value;
	}

	public void setValue(ParksonInfo value) {
		this.value = value;
	}
}
