/*
 * Holds one agreement text string, returned unchanged by its getter and null until set.
 */
package com.ixvenor.parkson.info.personal;

public class RegisterAgreementInfo {
    private String registerAgreement;

    public String getRegisterAgreement() {
        return registerAgreement;
    }

    public void setRegisterAgreement(String registerAgreement) {
        this.registerAgreement = registerAgreement;
    }
}
