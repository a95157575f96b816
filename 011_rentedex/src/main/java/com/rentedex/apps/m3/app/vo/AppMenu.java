package com.rentedex.apps.m3.app.vo;

import java.io.Serializable;

/**
 * A menu of an app, as the M3 app package lists it.
 */
public class AppMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private String menuCode;
	private String menuName;

	public String getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

}
