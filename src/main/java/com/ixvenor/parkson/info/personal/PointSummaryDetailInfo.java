/*
 * Holds a points summary for one date as strings: leftScore, useScore and normScore. Because the
 * scores are text, nothing here keeps them consistent with each other; callers parse them before
 * arithmetic and handle null or non-numeric values.
 */
package com.ixvenor.parkson.info.personal;

public class PointSummaryDetailInfo {
    private String recDate;
    private String leftScore;
    private String useScore;
    private String normScore;

    public String getRecDate() {
        return recDate;
    }

    public void setRecDate(String recDate) {
        this.recDate = recDate;
    }

    public String getLeftScore() {
        return leftScore;
    }

    public void setLeftScore(String leftScore) {
        this.leftScore = leftScore;
    }

    public String getUseScore() {
        return useScore;
    }

    public void setUseScore(String useScore) {
        this.useScore = useScore;
    }

    public String getNormScore() {
        return normScore;
    }

    public void setNormScore(String normScore) {
        this.normScore = normScore;
    }
}
