/*
 * Plain data holder for one member record: twenty-seven String fields, one Integer and a String
 * array, each with a getter and setter that store and return the value unchanged. Any field that
 * is never set reads as null. clone builds a fresh instance of the runtime class and fills it from
 * this one through CglibCopier. Any failure in that step becomes a CloneNotSupportedException.
 */
package com.rentedex.apps.uc.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.rentedex.ctp.common.cglib.CglibCopier;

public class UcOrgMember  {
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
	 * Si is the only boxed Integer field here; it stays null until set, so unboxing it into an int
	 * throws.
	 */
	private Integer Si;
	private String Ut;
	private String A;
	private String Sn;
	private String Abn;
	private String V;
	private String Gl;
	private String Ml;
	private String loginName; 
	/**
	 * The array is stored and returned by reference: setDept keeps the caller's array and getDept
	 * hands out that same array, so element changes made on either side show through.
	 */
	private String[] Dept;

	public String[] getDept() {
		return Dept;
	}

	public void setDept(String[] dept) {
		this.Dept = dept;
	}

	public String getJi() {
		return Ji;
	}
	public void setJi(String ji) {
		this.Ji = ji;
	}
	public String getMi() {
		return Mi;
	}
	public void setMi(String mi) {
		this.Mi = mi;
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
	public String getDi() {
		return Di;
	}
	public void setDi(String di) {
		this.Di = di;
	}
	public String getLi() {
		return Li;
	}
	public void setLi(String li) {
		this.Li = li;
	}
	public String getPi() {
		return Pi;
	}
	public void setPi(String pi) {
		this.Pi = pi;
	}
	public String getAn() {
		return An;
	}
	public void setAn(String an) {
		this.An = an;
	}
	public String getDn() {
		return Dn;
	}
	public void setDn(String dn) {
		this.Dn = dn;
	}
	public String getLn() {
		return Ln;
	}
	public void setLn(String ln) {
		this.Ln = ln;
	}
	public String getPn() {
		return Pn;
	}
	public void setPn(String pn) {
		this.Pn = pn;
	}
	public String getPt() {
		return Pt;
	}
	public void setPt(String pt) {
		this.Pt = pt;
	}
	public String getP() {
		return P;
	}
	public void setP(String p) {
		this.P = p;
	}
	public String getM() {
		return M;
	}
	public void setM(String m) {
		this.M = m;
	}
	public String getG() {
		return G;
	}
	public void setG(String g) {
		this.G = g;
	}
	public String getMb() {
		return Mb;
	}
	public void setMb(String mb) {
		this.Mb = mb;
	}
	public String getTp() {
		return Tp;
	}
	public void setTp(String tp) {
		this.Tp = tp;
	}
	public String getE() {
		return E;
	}
	public void setE(String e) {
		this.E = e;
	}
	public String getIi() {
		return Ii;
	}
	public void setIi(String ii) {
		this.Ii = ii;
	}
	public Integer getSi() {
		return Si;
	}
	public void setSi(Integer si) {
		this.Si = si;
	}
	public String getUt() {
		return Ut;
	}
	public void setUt(String ut) {
		this.Ut = ut;
	}
	public String getA() {
		return A;
	}
	public void setA(String a) {
		this.A = a;
	}
	public String getSn() {
		return Sn;
	}
	public void setSn(String sn) {
		this.Sn = sn;
	}
	public String getAbn() {
		return Abn;
	}
	public void setAbn(String abn) {
		this.Abn = abn;
	}
	public String getV() {
		return V;
	}
	public void setV(String v) {
		this.V = v;
	}
	public String getGl() {
		return Gl;
	}
	public void setGl(String gl) {
		this.Gl = gl;
	}
	public String getMl() {
		return Ml;
	}
	public void setMl(String ml) {
		this.Ml = ml;
	}
	
	/**
	 * It never calls super.clone, so the class needs no Cloneable marker for this method to work.
	 */
	@JsonIgnore
	@Override
	public UcOrgMember clone() throws CloneNotSupportedException {
		UcOrgMember m = null;
		try {
			// getClass() yields the runtime class, so a subclass instance clones to its own type;
			// creating it needs an accessible no-argument constructor.
			m = (UcOrgMember)getClass().newInstance();
			CglibCopier.copy(this, m);
		} catch (Exception e) {
			// Only the message text is passed on, so the caught exception is not attached as the
			// cause of the CloneNotSupportedException.
			throw new CloneNotSupportedException(e.getLocalizedMessage());
		}
		
		return m;
	}
    public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}



}
