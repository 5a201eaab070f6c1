/*
 * Wraps one AddressItemInfo object as receiverMap, stored by reference and null until set.
 */
package com.ixvenor.parkson.info.personal;

public class AddNewAddressInfo {
    private AddressItemInfo receiverMap;

    public AddressItemInfo getReceiverMap() {
        return receiverMap;
    }

    public void setReceiverMap(AddressItemInfo receiverMap) {
        this.receiverMap = receiverMap;
    }
}
