/*
 * Declares one lookup that returns AppMenu items selected by a String flag.
 */
package com.rentedex.apps.m3.app.dao;

import com.rentedex.apps.m3.app.vo.AppMenu;

import java.util.List;

public interface M3AppMenuDao {

	/**
	 * 查询三大应用菜单
	 */
	public List<AppMenu> queryAppMenu(String m3AppEnabled);
	
	
}
