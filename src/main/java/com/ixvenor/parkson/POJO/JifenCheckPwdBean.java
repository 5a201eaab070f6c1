/*
 * Holds a JifenCheckPwd as the CommonResource value; getValue returns null until it is set.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class JifenCheckPwdBean  extends CommonResource {
	private JifenCheckPwd value;

	public JifenCheckPwd getValue() {
		return value;
	}

	public void setValue(JifenCheckPwd value) {
		this.value = value;
	}
	
}
