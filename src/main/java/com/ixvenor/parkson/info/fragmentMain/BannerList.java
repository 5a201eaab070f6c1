/*
 * Groups a response's navigation entries and ad entries under navigationList and adList; each is
 * null until set, and the getters hand back the stored lists themselves.
 */
package com.ixvenor.parkson.info.fragmentMain;

import java.util.List;

/**
 * 广告列表
 */
public class BannerList {
    private List<NavigationInfo> navigationList;
    private List<BannerInfo> adList;

    public List<NavigationInfo> getNavigationList() {
        return navigationList;
    }

    public void setNavigationList(List<NavigationInfo> navigationList) {
        this.navigationList = navigationList;
    }

    public List<BannerInfo> getAdList() {
        return adList;
    }

    public void setAdList(List<BannerInfo> adList) {
        this.adList = adList;
    }
}
