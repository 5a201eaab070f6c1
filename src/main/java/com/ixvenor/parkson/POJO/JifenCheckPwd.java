/*
 * Holds a single lock flag, which stays false until setIsLocked(true) is called.
 */
package com.ixvenor.parkson.POJO;

public class JifenCheckPwd {
	
	private boolean isLocked;

	public boolean isLocked() {
		return isLocked;
	}

	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

}
