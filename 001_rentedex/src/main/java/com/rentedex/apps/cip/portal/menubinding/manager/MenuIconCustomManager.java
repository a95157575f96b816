/*
 * Declares one lookup that returns where custom menu icons are located.
 */
package com.rentedex.apps.cip.portal.menubinding.manager;

public interface MenuIconCustomManager {

    /**
     * 获取自定义的菜单图标地址
     * @return 自定义的菜单图标地址
     */
    String getMenuIconCustomPath();
}
