/*
 * Carries two lists of CartTypeInfo, data and deleteDataList, each read and replaced whole through
 * its getter and setter; both stay null until set.
 */
package com.ixvenor.parkson.info.cart;

import java.util.List;

public class CartListInfo {
    private List<CartTypeInfo> data;
    private List<CartTypeInfo> deleteDataList;

    public List<CartTypeInfo> getData() {
        return data;
    }

    public void setData(List<CartTypeInfo> data) {
        this.data = data;
    }

    public List<CartTypeInfo> getDeleteDataList() {
        return deleteDataList;
    }

    public void setDeleteDataList(List<CartTypeInfo> deleteDataList) {
        this.deleteDataList = deleteDataList;
    }
}
