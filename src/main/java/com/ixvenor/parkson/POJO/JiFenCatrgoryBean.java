/*
 * Holds one JiFenCatrgory as the CommonResource value; getValue returns null until setValue runs.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class JiFenCatrgoryBean extends CommonResource {
	
	private JiFenCatrgory value;

	public JiFenCatrgory getValue() {
		return value;
	}

	public void setValue(JiFenCatrgory value) {
		this.value = value;
	}
	
	

}
