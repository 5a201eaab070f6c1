/*
 * Carries one evaluation submission: the posting user, the order serial, a list of EvaluateReview
 * entries and three optional scores. It only stores and returns values, and nothing here checks
 * score ranges or that the reviews belong to the order.
 */
package com.ixvenor.parkson.info.orderList;

import java.util.List;

public class EvaluatePostInfo {

    private boolean isAnonymous;
    private int userId;
    private String orderSn;
    private List<EvaluateReview> reviews;
    /**
     * The three scores are Integer, so an unset score reads as null, unlike userId, which reads as
     * 0.
     */
    private Integer descScore;
    private Integer shippingScore;
    private Integer serviceScore;


    /**
     * Under JavaBeans naming this getter maps to property anonymous while setIsAnonymous maps to
     * isAnonymous, so renaming either changes what reflection tools pair up.
     */
    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public List<EvaluateReview> getReviews() {
        return reviews;
    }

    public void setReviews(List<EvaluateReview> reviews) {
        this.reviews = reviews;
    }

    public Integer getDescScore() {
        return descScore;
    }

    public void setDescScore(Integer descScore) {
        this.descScore = descScore;
    }

    public Integer getShippingScore() {
        return shippingScore;
    }

    public void setShippingScore(Integer shippingScore) {
        this.shippingScore = shippingScore;
    }

    public Integer getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(Integer serviceScore) {
        this.serviceScore = serviceScore;
    }
}
