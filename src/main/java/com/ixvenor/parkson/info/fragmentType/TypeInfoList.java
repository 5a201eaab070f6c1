/*
 * Wraps one list of TypeInfo under the name navigationList; the getter returns the stored
 * reference, null until set.
 */
package com.ixvenor.parkson.info.fragmentType;

import java.util.List;

public class TypeInfoList {
    private List<TypeInfo> navigationList;

    public List<TypeInfo> getNavigationList() {
        return navigationList;
    }

    public void setNavigationList(List<TypeInfo> navigationList) {
        this.navigationList = navigationList;
    }
}
