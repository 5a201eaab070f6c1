/*
 * Holds a Service as the CommonResource value, which is null until setValue is called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class ServiceBean  extends CommonResource {

	private Service value;
	
	

	public Service getValue() {
		return value;
	}

	public void setValue(Service value) {
		this.value = value;
	}



	}
