/*
 * Holds a MessageBean as the CommonResource value, which is null until setValue is called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class MessageAllBean extends CommonResource {

	private MessageBean value;

	public MessageBean getValue() {
		return value;
	}

	public void setValue(MessageBean value) {
		this.value = value;
	}
}
