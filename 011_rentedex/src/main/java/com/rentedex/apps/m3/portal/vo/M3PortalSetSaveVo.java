package com.rentedex.apps.m3.portal.vo;

import java.io.Serializable;
import com.rentedex.apps.m3.navbar.vo.M3NavBar2SaveVo;

/**
 * A mobile portal as an administrator saves it: its name, place, who may open it (auths as
 * "type|id,..."), whether members may change it, its first page and its navigation bar.
 */
public class M3PortalSetSaveVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long portalID;
	private String name;
	private int sortNum;
	private int userCanModify;
	private String auths;
	private Long defIndex;
	private M3NavBar2SaveVo navBar;

	public long getPortalID() {
		return portalID;
	}

	public void setPortalID(long portalID) {
		this.portalID = portalID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public int getUserCanModify() {
		return userCanModify;
	}

	public void setUserCanModify(int userCanModify) {
		this.userCanModify = userCanModify;
	}

	public String getAuths() {
		return auths;
	}

	public void setAuths(String auths) {
		this.auths = auths;
	}

	public Long getDefIndex() {
		return defIndex;
	}

	public void setDefIndex(Long defIndex) {
		this.defIndex = defIndex;
	}

	public M3NavBar2SaveVo getNavBar() {
		return navBar;
	}

	public void setNavBar(M3NavBar2SaveVo navBar) {
		this.navBar = navBar;
	}

}
