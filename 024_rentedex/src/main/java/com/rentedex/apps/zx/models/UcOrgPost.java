package com.rentedex.apps.zx.models;

/**
 * A post as the UC client's organisation view takes it: id (I), name (N), account id (Ai), sort order
 * (Si) and whether it is in use (V, "1" or "0").
 */
public class UcOrgPost {
    private String I;
    private String N;
    private String Ai;
    private Integer Si;
    private String V;

    public String getI() {
        return I;
    }

    public void setI(String i) {
        I = i;
    }

    public String getN() {
        return N;
    }

    public void setN(String n) {
        N = n;
    }

    public String getAi() {
        return Ai;
    }

    public void setAi(String ai) {
        Ai = ai;
    }

    public Integer getSi() {
        return Si;
    }

    public void setSi(Integer si) {
        Si = si;
    }

    public String getV() {
        return V;
    }

    public void setV(String v) {
        V = v;
    }
}
