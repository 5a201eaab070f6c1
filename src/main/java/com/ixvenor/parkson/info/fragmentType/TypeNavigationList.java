/*
 * Wraps a single navigationList of TypeNavigationInfo entries; the setter keeps the given list
 * itself and the getter returns it unchanged.
 */
package com.ixvenor.parkson.info.fragmentType;

import java.util.List;

public class TypeNavigationList {
    private List<TypeNavigationInfo> navigationList;

    public List<TypeNavigationInfo> getNavigationList() {
        return navigationList;
    }

    public void setNavigationList(List<TypeNavigationInfo> navigationList) {
        this.navigationList = navigationList;
    }
}
