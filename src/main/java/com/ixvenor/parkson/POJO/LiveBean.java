/*
 * Holds a LiveInfo as the typed value of a CommonResource subclass; the value is null until
 * setValue is called.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.constant.CommonResource;

public class LiveBean extends CommonResource {

    private LiveInfo value;

    public LiveInfo getValue() {
        return value;
    }

    public void setValue(LiveInfo value) {
        this.value = value;
    }
}
