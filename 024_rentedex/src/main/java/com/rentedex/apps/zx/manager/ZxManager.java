/*
 * Declares the startup hook that installs the management menu entries when they are missing.
 */
package com.rentedex.apps.zx.manager;

public interface ZxManager {
    
    /**
     * 致信在线菜单初始化
     */
    public void zxStartInitForMenu();
    
}
