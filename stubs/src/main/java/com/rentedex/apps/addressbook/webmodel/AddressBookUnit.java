// Stand-in for the address book application's short web form of a unit (account or department) in its tree.
package com.rentedex.apps.addressbook.webmodel;

public class AddressBookUnit {

    /** t type, i id, aId account, n name, sn short name, pId unit above, nm number of members, in internal,
     *  l logo (of an account), ph path, pph path of the unit above. */
    private String t;
    private Long i;
    private Long aId;
    private String n;
    private String sn;
    private Long pId;
    private Integer nm;
    private Boolean in;
    private String l;
    private String ph;
    private String pph;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public Long getI() {
        return i;
    }

    public void setI(Long i) {
        this.i = i;
    }

    public Long getAId() {
        return aId;
    }

    public void setAId(Long aId) {
        this.aId = aId;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Long getPId() {
        return pId;
    }

    public void setPId(Long pId) {
        this.pId = pId;
    }

    public Integer getNm() {
        return nm;
    }

    public void setNm(Integer nm) {
        this.nm = nm;
    }

    public Boolean getIn() {
        return in;
    }

    public void setIn(Boolean in) {
        this.in = in;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public String getPph() {
        return pph;
    }

    public void setPph(String pph) {
        this.pph = pph;
    }
}
