/*
 * Holds one points record as four strings: date, type, score and shop. Score and date are text,
 * not numbers or dates, so any sum or sort must parse them first and cope with null or malformed
 * values.
 */
package com.ixvenor.parkson.info.personal;

public class PointDetailInfo {
    private String recDate;
    private String recType;
    private String score;
    private String recShop;

    public String getRecDate() {
        return recDate;
    }

    public void setRecDate(String recDate) {
        this.recDate = recDate;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRecShop() {
        return recShop;
    }

    public void setRecShop(String recShop) {
        this.recShop = recShop;
    }
}
