/*
 * Serializable and cloneable bean of thirteen String values and a map of extra values, each behind
 * a get/set pair, with no logic besides clone.
 */
package com.rentedex.apps.zx.models;

import java.io.Serializable;
import java.util.Map;

public class UcSystemMessage implements Serializable, Cloneable {
    private String Si;
    private String Sn;
    private String Ui;
    private String Un;
    private String C;
    private String Ml;
    private String MMl;
    private String Mc;
    private String Mt;
    private String Mi;
    private String T;
    private String Ir;
    private String At;
    /**
     * The map is stored and returned by reference. Java serialization of a message fails with
     * NotSerializableException if the map or any value in it is not serializable.
     */
    private Map<String, Object> extra;

    public String getSi() {
        return Si;
    }

    public void setSi(String si) {
        Si = si;
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    public String getC() {
        return C;
    }

    public void setC(String c) {
        C = c;
    }

    public String getMl() {
        return Ml;
    }

    public void setMl(String ml) {
        Ml = ml;
    }

    public String getMt() {
        return Mt;
    }

    public void setMt(String mt) {
        Mt = mt;
    }

    public String getMi() {
        return Mi;
    }

    public void setMi(String mi) {
        Mi = mi;
    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    public String getIr() {
        return Ir;
    }

    public void setIr(String ir) {
        Ir = ir;
    }

    public String getUi() {
        return Ui;
    }

    public void setUi(String ui) {
        Ui = ui;
    }

    public String getUn() {
        return Un;
    }

    public void setUn(String un) {
        Un = un;
    }

    public String getMc() {
        return Mc;
    }

    public void setMc(String mc) {
        Mc = mc;
    }

    public String getMMl() {
        return MMl;
    }

    public void setMMl(String mMl) {
        MMl = mMl;
    }

    public String getAt() {
        return At;
    }

    public void setAt(String at) {
        At = at;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, which is allowed because the class implements
        // Cloneable. The Strings are immutable, but the clone shares the same extra map, so a put
        // on one message's map shows up in the other's.
        return super.clone();
    }
}
