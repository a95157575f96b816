package com.rentedex.apps.zx.models;

/**
 * 通讯录人员名片: a member's card of the address book, in the short keys the client reads
 */
public class UcAddressBookPeopleCard {

	private Long I;
	private String N;
	private String S;
	private String L;
	private Long LId;
	private String LN;
	private Long AId;
	private String ADN;
	private Long DId;
	private String DN;
	private Long PId;
	private String PN;
	private String EM;
	private String C;
	private String R;
	private String Img;
	private String Inner;
	private Integer Ext;
	private String CIf;
	private String ONm;
	private String TNm;
	private String VjAN;
	private String VjUN;

	public Long getI() {
		return I;
	}

	public void setI(Long I) {
		this.I = I;
	}

	public String getN() {
		return N;
	}

	public void setN(String N) {
		this.N = N;
	}

	public String getS() {
		return S;
	}

	public void setS(String S) {
		this.S = S;
	}

	public String getL() {
		return L;
	}

	public void setL(String L) {
		this.L = L;
	}

	public Long getLId() {
		return LId;
	}

	public void setLId(Long LId) {
		this.LId = LId;
	}

	public String getLN() {
		return LN;
	}

	public void setLN(String LN) {
		this.LN = LN;
	}

	public Long getAId() {
		return AId;
	}

	public void setAId(Long AId) {
		this.AId = AId;
	}

	public String getADN() {
		return ADN;
	}

	public void setADN(String ADN) {
		this.ADN = ADN;
	}

	public Long getDId() {
		return DId;
	}

	public void setDId(Long DId) {
		this.DId = DId;
	}

	public String getDN() {
		return DN;
	}

	public void setDN(String DN) {
		this.DN = DN;
	}

	public Long getPId() {
		return PId;
	}

	public void setPId(Long PId) {
		this.PId = PId;
	}

	public String getPN() {
		return PN;
	}

	public void setPN(String PN) {
		this.PN = PN;
	}

	public String getEM() {
		return EM;
	}

	public void setEM(String EM) {
		this.EM = EM;
	}

	public String getC() {
		return C;
	}

	public void setC(String C) {
		this.C = C;
	}

	public String getR() {
		return R;
	}

	public void setR(String R) {
		this.R = R;
	}

	public String getImg() {
		return Img;
	}

	public void setImg(String Img) {
		this.Img = Img;
	}

	public String getInner() {
		return Inner;
	}

	public void setInner(String Inner) {
		this.Inner = Inner;
	}

	public Integer getExt() {
		return Ext;
	}

	public void setExt(Integer Ext) {
		this.Ext = Ext;
	}

	public String getCIf() {
		return CIf;
	}

	public void setCIf(String CIf) {
		this.CIf = CIf;
	}

	public String getONm() {
		return ONm;
	}

	public void setONm(String ONm) {
		this.ONm = ONm;
	}

	public String getTNm() {
		return TNm;
	}

	public void setTNm(String TNm) {
		this.TNm = TNm;
	}

	public String getVjAN() {
		return VjAN;
	}

	public void setVjAN(String VjAN) {
		this.VjAN = VjAN;
	}

	public String getVjUN() {
		return VjUN;
	}

	public void setVjUN(String VjUN) {
		this.VjUN = VjUN;
	}
}
