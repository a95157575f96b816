package com.rentedex.apps.econtract.platform.bean;

/** One party of a sign task: the person, the company he signs for (if any) and the action (sign, seal). */
public class Signer {

    private SignAction signAction;
    private Signatory signatory;
    private Corp corp;

    public Signer() {
    }

    public SignAction getSignAction() {
        return signAction;
    }

    public void setSignAction(SignAction signAction) {
        this.signAction = signAction;
    }

    public Signatory getSignatory() {
        return signatory;
    }

    public void setSignatory(Signatory signatory) {
        this.signatory = signatory;
    }

    public Corp getCorp() {
        return corp;
    }

    public void setCorp(Corp corp) {
        this.corp = corp;
    }
}
