/*
 * Mutable bean of String and Integer values behind get/set pairs, with a starting value only on T.
 */
package com.rentedex.apps.zx.models;

public class UcOrgUnit {
    private String I;
    private String N;
    /**
     * T starts as "Department", so a unit made with the implicit constructor reports that value
     * until setT replaces it; setT(null) leaves it null.
     */
    private String T = "Department";
    private String P;
    /**
     * Ii, Si, Mc, Ls, Se and St are Integer wrappers that stay null until set, so unboxing one
     * that was never set throws NullPointerException.
     */
    private Integer Ii;
    private Integer Si;
    private Integer Mc;
    private Integer Ls;
    private String Pp;
    private Integer Se;
    private Integer St;
    private String V;
    private String L;
    /**
     * isOwnDepartment is also an Integer rather than a boolean, so it reads null when never set
     * and otherwise holds whatever number a caller stored.
     */
    private Integer isOwnDepartment;

    public String getL() {
        return L;
    }

    public void setL(String l) {
        L = l;
    }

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

    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    public String getP() {
        return P;
    }

    public void setP(String p) {
        P = p;
    }

    public Integer getIi() {
        return Ii;
    }

    public void setIi(Integer ii) {
        Ii = ii;
    }

    public Integer getSi() {
        return Si;
    }

    public void setSi(Integer si) {
        Si = si;
    }

    public Integer getMc() {
        return Mc;
    }

    public void setMc(Integer mc) {
        Mc = mc;
    }

    public Integer getLs() {
        return Ls;
    }

    public void setLs(Integer ls) {
        Ls = ls;
    }

    public String getPp() {
        return Pp;
    }

    public void setPp(String pp) {
        Pp = pp;
    }

    public Integer getSe() {
        return Se;
    }

    public void setSe(Integer se) {
        Se = se;
    }

    public Integer getSt() {
        return St;
    }

    public void setSt(Integer st) {
        St = st;
    }

    public String getV() {
        return V;
    }

    public void setV(String v) {
        V = v;
    }

    public Integer getIsOwnDepartment() {
        return isOwnDepartment;
    }

    public void setIsOwnDepartment(Integer isOwnDepartment) {
        this.isOwnDepartment = isOwnDepartment;
    }

}
