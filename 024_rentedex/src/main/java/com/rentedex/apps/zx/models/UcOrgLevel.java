/*
 * Mutable bean of four String and three Integer values, each behind a get/set pair, with no logic
 * of its own.
 */
package com.rentedex.apps.zx.models;

public class UcOrgLevel {
    private String I;
    private String N;
    private String Ai;
    /**
     * Li, Si and Gi are Integer wrappers left null until set, so unboxing one that was never set
     * throws NullPointerException.
     */
    private Integer Li;
    private Integer Si;
    private Integer Gi;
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

    public Integer getLi() {
        return Li;
    }

    public void setLi(Integer li) {
        Li = li;
    }

    public Integer getSi() {
        return Si;
    }

    public void setSi(Integer si) {
        Si = si;
    }

    public Integer getGi() {
        return Gi;
    }

    public void setGi(Integer gi) {
        Gi = gi;
    }

    public String getV() {
        return V;
    }

    public void setV(String v) {
        V = v;
    }
}
