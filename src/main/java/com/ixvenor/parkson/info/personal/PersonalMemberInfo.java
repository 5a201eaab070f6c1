/*
 * Holds four text values about a member: isVip, level, codePath and vipCardNo. isVip is a String,
 * not a boolean, so callers compare its text rather than test it directly, and null means unset.
 */
package com.ixvenor.parkson.info.personal;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the fields.
 */
public class PersonalMemberInfo implements Serializable{
    private String isVip;
    private String level;
    private String codePath;
    private String vipCardNo;

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getVipCardNo() {
        return vipCardNo;
    }

    public void setVipCardNo(String vipCardNo) {
        this.vipCardNo = vipCardNo;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCodePath() {
        return codePath;
    }

    public void setCodePath(String codePath) {
        this.codePath = codePath;
    }
}
