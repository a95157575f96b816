/*
 * Plain data holder with eleven String fields. Each has a getter and setter that store and return
 * the value as given, and nothing is defaulted or checked, so an unset field reads as null.
 */
package com.rentedex.apps.uc.model;

public class UcSystemMessage{
    /**
     * Every field, Si included, is a String, so callers must parse any number or flag themselves;
     * this class never converts values.
     */
    private  String     Si;
    private  String     Sn;
    private  String     Ui;
    private  String     Un;
    private  String     C;
    private  String     Ml;
    private  String     Mc;
    private  String     Mt;
    private  String     Mi;
    private  String     T;
    private  String     Ir;

    public String getSi() {
        return Si;
    }

    public void setSi(String si) {
        this.Si = si;
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String sn) {
        this.Sn = sn;
    }

    public String getC() {
        return C;
    }

    public void setC(String c) {
        this.C = c;
    }

    public String getMl() {
        return Ml;
    }

    public void setMl(String ml) {
        this.Ml = ml;
    }

    public String getMt() {
        return Mt;
    }

    public void setMt(String mt) {
        this.Mt = mt;
    }

    public String getMi() {
        return Mi;
    }

    public void setMi(String mi) {
        this.Mi = mi;
    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        this.T = t;
    }

    public String getIr() {
        return Ir;
    }

    public void setIr(String ir) {
        this.Ir = ir;
    }

    /**
     * The accessors for Ui, Un and Mc come after the others but work the same way: plain storage
     * with no defaults.
     */
    public String getUi() {
        return Ui;
    }

    public void setUi(String ui) {
        this.Ui = ui;
    }

    public String getUn() {
        return Un;
    }

    public void setUn(String un) {
        this.Un = un;
    }

    public String getMc() {
        return Mc;
    }

    public void setMc(String mc) {
        this.Mc = mc;
    }
}
