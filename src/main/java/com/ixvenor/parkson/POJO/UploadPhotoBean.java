/*
 * Holds an UploadPhoto as the typed value of a CommonResource subclass, null until setValue is
 * called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class UploadPhotoBean  extends CommonResource {
	private UploadPhoto value;

	public UploadPhoto getValue() {
		return value;
	}

	public void setValue(UploadPhoto value) {
		this.value = value;
	}
	
}
