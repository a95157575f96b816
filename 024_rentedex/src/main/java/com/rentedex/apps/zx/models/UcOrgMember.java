/*
 * Mutable bean of String values, one Integer Si and a String array Dept, each behind a get/set
 * pair. It adds a clone that makes a fresh instance of the runtime class by reflection and fills
 * it with CglibCopier, turning any failure into CloneNotSupportedException.
 */
package com.rentedex.apps.zx.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.rentedex.ctp.common.cglib.CglibCopier;

public class UcOrgMember {
    private String Ji;
    private String Mi;
    private String N;
    private String Ai;
    private String Di;
    private String Li;
    private String Pi;
    private String An;
    private String Dn;
    private String Ln;
    private String Pn;
    private String Pt;
    private String P;
    private String M;
    private String G;
    private String Mb;
    private String Tp;
    private String E;
    private String Ii;
    /**
     * Si is the only Integer field and stays null until set, so reading it as an int without a
     * check throws NullPointerException.
     */
    private Integer Si;
    private String Ut;
    private String A;
    private String Sn;
    private String Abn;
    private String V;
    private String Gl;
    private String Ml;
    private String simpleAccountName;

    private String loginName;
    /**
     * The accessors store and return this array by reference, so changing an array that was passed
     * in or handed back also changes this member's Dept.
     */
    private String[] Dept;

    public String[] getDept() {
        return Dept;
    }

    public void setDept(String[] dept) {
        Dept = dept;
    }

    public String getJi() {
        return Ji;
    }

    public void setJi(String ji) {
        Ji = ji;
    }

    public String getMi() {
        return Mi;
    }

    public void setMi(String mi) {
        Mi = mi;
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

    public String getDi() {
        return Di;
    }

    public void setDi(String di) {
        Di = di;
    }

    public String getLi() {
        return Li;
    }

    public void setLi(String li) {
        Li = li;
    }

    public String getPi() {
        return Pi;
    }

    public void setPi(String pi) {
        Pi = pi;
    }

    public String getAn() {
        return An;
    }

    public void setAn(String an) {
        An = an;
    }

    public String getDn() {
        return Dn;
    }

    public void setDn(String dn) {
        Dn = dn;
    }

    public String getLn() {
        return Ln;
    }

    public void setLn(String ln) {
        Ln = ln;
    }

    public String getPn() {
        return Pn;
    }

    public void setPn(String pn) {
        Pn = pn;
    }

    public String getPt() {
        return Pt;
    }

    public void setPt(String pt) {
        Pt = pt;
    }

    public String getP() {
        return P;
    }

    public void setP(String p) {
        P = p;
    }

    public String getM() {
        return M;
    }

    public void setM(String m) {
        M = m;
    }

    public String getG() {
        return G;
    }

    public void setG(String g) {
        G = g;
    }

    public String getMb() {
        return Mb;
    }

    public void setMb(String mb) {
        Mb = mb;
    }

    public String getTp() {
        return Tp;
    }

    public void setTp(String tp) {
        Tp = tp;
    }

    public String getE() {
        return E;
    }

    public void setE(String e) {
        E = e;
    }

    public String getIi() {
        return Ii;
    }

    public void setIi(String ii) {
        Ii = ii;
    }

    public Integer getSi() {
        return Si;
    }

    public void setSi(Integer si) {
        Si = si;
    }

    public String getUt() {
        return Ut;
    }

    public void setUt(String ut) {
        Ut = ut;
    }

    public String getA() {
        return A;
    }

    public void setA(String a) {
        A = a;
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    public String getAbn() {
        return Abn;
    }

    public void setAbn(String abn) {
        Abn = abn;
    }

    public String getV() {
        return V;
    }

    public void setV(String v) {
        V = v;
    }

    public String getGl() {
        return Gl;
    }

    public void setGl(String gl) {
        Gl = gl;
    }

    public String getMl() {
        return Ml;
    }

    public void setMl(String ml) {
        Ml = ml;
    }


    /**
     * getClass() makes cloning a subclass yield that subclass. newInstance needs an accessible
     * no-argument constructor, which the implicit public one supplies here. Object.clone is not
     * used because the class does not implement Cloneable, so super.clone would throw.
     */
    @Override
    @JsonIgnore
    public UcOrgMember clone() throws CloneNotSupportedException {
        UcOrgMember m = null;
        try {
            m = (UcOrgMember) getClass().newInstance();
            // Fills the empty instance from this; without this step the copy would have every
            // field null.
            CglibCopier.copy(this, m);
        } catch (Exception e) {
            // Any failure, whether in creating the instance or in copying, becomes the checked
            // CloneNotSupportedException that the signature declares. Only the message text of the
            // cause is carried over.
            throw new CloneNotSupportedException(e.getLocalizedMessage());
        }
        return m;
    }

    public String getSimpleAccountName() {
        return simpleAccountName;
    }

    public void setSimpleAccountName(String simpleAccountName) {
        this.simpleAccountName = simpleAccountName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
