/*
 * Describes the people and place of a live session: anchor name and picture, user name and
 * nickname, a member picture, city, store name, an attention count, and whether attention is set.
 * Apart from the isAttention flag, every field is an independent string with a plain getter and
 * setter.
 */
package com.ixvenor.parkson.POJO;

public class LiveInfo {

    private String anchorHeadPic;

    private String anchorName;

    /**
     * The count is kept as a string, so it is shown as received and never computed here.
     */
    private String attentionNum;

    private String city;

    private String nickName;

    private String storeName;

    private String userName;

    private String memberHeadPic;

    /**
     * Defaults to false; it is read through getAttention and written through setIsAttention, so
     * the bean property names on the two sides differ.
     */
    private boolean isAttention;


    /**
     * Returns the isAttention flag; the get prefix with the is dropped makes the read property
     * name attention.
     */
    public boolean getAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMemberHeadPic() {
        return memberHeadPic;
    }

    public void setMemberHeadPic(String memberHeadPic) {
        this.memberHeadPic = memberHeadPic;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(String attentionNum) {
        this.attentionNum = attentionNum;
    }

    public String getAnchorHeadPic() {
        return anchorHeadPic;
    }

    public void setAnchorHeadPic(String anchorHeadPic) {
        this.anchorHeadPic = anchorHeadPic;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }
}
