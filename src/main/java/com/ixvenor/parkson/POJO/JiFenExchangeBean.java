/*
 * Holds one JiFenExchange as the typed value of a CommonResource subclass, null until set.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class JiFenExchangeBean extends CommonResource {
private JiFenExchange value;

public JiFenExchange getValue() {
	return value;
}

public void setValue(JiFenExchange value) {
	this.value = value;
}

}
