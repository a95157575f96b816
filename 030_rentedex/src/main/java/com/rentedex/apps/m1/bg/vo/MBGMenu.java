package com.rentedex.apps.m1.bg.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The root menu of a BG configuration (its business menu) with the menu nodes under it.
 */
public class MBGMenu extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private long 				menuID ;
	//名称
	private String				name;

	private List<MBGChildMenu>  childMenuList = new ArrayList<MBGChildMenu>(0);

	public long getMenuID() {
		return menuID;
	}

	public void setMenuID(long menuID) {
		this.menuID = menuID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MBGChildMenu> getChildMenuList() {
		return childMenuList;
	}

	public void setChildMenuList(List<MBGChildMenu> childMenuList) {
		this.childMenuList = childMenuList;
	}

}
