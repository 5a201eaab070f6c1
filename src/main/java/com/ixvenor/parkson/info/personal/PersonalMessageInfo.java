/*
 * Wraps one ItemPersonalMessageInfo object under data, stored by reference and null until set.
 */
package com.ixvenor.parkson.info.personal;

public class PersonalMessageInfo {
    private ItemPersonalMessageInfo data;

    public ItemPersonalMessageInfo getData() {
        return data;
    }

    public void setData(ItemPersonalMessageInfo data) {
        this.data = data;
    }
}
