/*
 * Plain data holder with four String fields and three Integer fields. Each field has a getter and
 * setter that store and return the value as given, with no checks or defaults, so an unset field
 * reads as null.
 */
package com.rentedex.apps.uc.model;

public class UcOrgLevel {
    private String I;
    private String N;
    private String Ai;
    /**
     * Li, Si and Gi are boxed Integers, so they can be null; unboxing an unset one into an int
     * throws.
     */
    private Integer Li;
    private Integer Si;
    private Integer Gi;
    private String V;

    public String getI() {
        return I;
    }

    public void setI(String i) {
        this.I = i;
    }

    public String getN() {
        return N;
    }

    public void setN(String n) {
        this.N = n;
    }

    public String getAi() {
        return Ai;
    }

    public void setAi(String ai) {
        this.Ai = ai;
    }

    public Integer getLi() {
        return Li;
    }

    public void setLi(Integer li) {
        this.Li = li;
    }

    public Integer getSi() {
        return Si;
    }

    public void setSi(Integer si) {
        this.Si = si;
    }

    public Integer getGi() {
        return Gi;
    }

    public void setGi(Integer gi) {
        this.Gi = gi;
    }

    public String getV() {
        return V;
    }

    public void setV(String v) {
        this.V = v;
    }
}
