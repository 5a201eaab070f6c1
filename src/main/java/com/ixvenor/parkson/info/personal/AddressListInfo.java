/*
 * Wraps a list of AddressItemInfo entries under data; the list is kept by reference, null until
 * set.
 */
package com.ixvenor.parkson.info.personal;

import java.util.List;

public class AddressListInfo {

    private List<AddressItemInfo> data;

    public List<AddressItemInfo> getData() {
        return data;
    }

    public void setData(List<AddressItemInfo> data) {
        this.data = data;
    }
}
