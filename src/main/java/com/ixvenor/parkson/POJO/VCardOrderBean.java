/*
 * Holds a list of VCardOrder under data; it does not extend CommonResource, and the list is null
 * until setData is called.
 */
package com.ixvenor.parkson.POJO;

import java.util.List;

public class VCardOrderBean  {

	
	private List<VCardOrder> data;

	public List<VCardOrder> getData() {
		return data;
	}

	public void setData(List<VCardOrder> data) {
		this.data = data;
	}


	
	
}
