/*
 * A Serializable snapshot of a user's points: an int count and two double amounts, read and
 * written through plain accessors.
 */
package com.ixvenor.parkson.info.orderDetail;

import java.io.Serializable;

/**
 * 用户当前积分信息
 */

public class CurrentPointInfo implements Serializable{
    private int availablePoints; // 用户可用积分
    /**
     * Defaults to 0.0. As binary floating point, a sum such as 0.1 + 0.2 yields
     * 0.30000000000000004, so values should be rounded before display.
     */
    private double worth; // 用户积分约合多少钱
    private double worthAmt; // 结算时具价的百分比

    public double getWorthAmt() {
        return worthAmt;
    }

    public void setWorthAmt(double worthAmt) {
        this.worthAmt = worthAmt;
    }

    public double getWorth() {
        return worth;
    }

    public void setWorth(double worth) {
        this.worth = worth;
    }

    public int getAvailablePoints() {
        return availablePoints;
    }

    public void setAvailablePoints(int availablePoints) {
        this.availablePoints = availablePoints;
    }
}
