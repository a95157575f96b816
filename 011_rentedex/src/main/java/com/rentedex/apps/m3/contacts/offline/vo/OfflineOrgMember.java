/*
 * Member record that adds contact and profile strings to OfflineBaseEntity. Four fields (te, em,
 * off, ws) start null; the other ten strings start empty. The setters for te, em, off, ws, py,
 * pyh, ePost and eLevel map null to an empty string. The setters for workadds, wx, wb, homeadds,
 * port and adds store their argument unchanged.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

public class OfflineOrgMember extends OfflineBaseEntity{

	private static final long serialVersionUID = -1762818976287611388L;

	/**
	 * te, em, off and ws have no initializer, so their getters return null until the setters run.
	 */
	private String te;

	private String em;

	private String off;

	private String ws;

	/**
	 * ins starts at 1, not the int default 0, and setIns accepts any value.
	 */
	private int ins = 1;

	private String py = "";

	private String pyh = "";

	private String ePost = "";

	private String eLevel = "";
	
	/**
	 * From this field on, the setters do no null check. Passing null, for example setWx(null),
	 * replaces the initial empty string, and getWx then returns null.
	 */
	private String workadds = "";
	
	private String wx = "";
	
	private String wb = "";
	
	private String homeadds = "";
	
	private String port = "";

	private String adds = "";

	
	
	public String getTe() {
		return te;
	}

	public void setTe(String te) {
		if(te == null){
			this.te = "";
		}else{
			this.te = te;
		}
	}

	public String getEm() {
		return em;
	}

	public void setEm(String em) {
		if(em == null){
			this.em = "";
		}else{
			this.em = em;
		}
		
	}

	public String getOff() {
		return off;
	}

	public void setOff(String off) {
		if(off == null){
			this.off = "";
		}else{
			this.off = off;
		}
		
	}

	public String getWs() {
		return ws;
	}

	public void setWs(String ws) {
		if(ws == null){
			this.ws = "";
		}else{
			this.ws = ws;
		}
		
	}

	public int getIns() {
		return ins;
	}

	public void setIns(int ins) {
		this.ins = ins;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		if(py == null){
			this.py = "";
		}else{
			this.py = py;
		}
		
	}

	public String getePost() {
		return ePost;
	}

	public void setePost(String ePost) {
		if(ePost == null){
			this.ePost = "";
		}else{
			this.ePost = ePost;
		}
		
	}

	public String geteLevel() {
		return eLevel;
	}

	public void seteLevel(String eLevel) {
		if(eLevel == null){
			this.eLevel = "";
		}else{
			this.eLevel = eLevel;
		}
		
	}

	public String getPyh() {
		return pyh;
	}

	/**
	 * Same null-to-empty rule as setPy, so py and pyh are never null whether or not they were set.
	 */
	public void setPyh(String pyh) {
		if(pyh == null){
			this.pyh = "";
		}
		else{
			this.pyh = pyh;
		}
		
	}

	public String getWorkadds() {
		return workadds;
	}

	public void setWorkadds(String workadds) {
		this.workadds = workadds;
	}

	public String getWx() {
		return wx;
	}

	public void setWx(String wx) {
		this.wx = wx;
	}

	public String getWb() {
		return wb;
	}

	public void setWb(String wb) {
		this.wb = wb;
	}

	public String getHomeadds() {
		return homeadds;
	}

	public void setHomeadds(String homeadds) {
		this.homeadds = homeadds;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getAdds() {
		return adds;
	}

	public void setAdds(String adds) {
		this.adds = adds;
	}
	
}
