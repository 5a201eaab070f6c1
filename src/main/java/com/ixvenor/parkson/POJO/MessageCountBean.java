/*
 * Holds a MessageCount as the typed value of a CommonResource subclass; the value is null until
 * set.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class MessageCountBean  extends CommonResource {
	
	private MessageCount value;

	public MessageCount getValue() {
		return value;
	}

	public void setValue(MessageCount value) {
		this.value = value;
	}
}
