/*
 * Decides whether the SAP voucher plugin may start, refusing it when the system flag marks the
 * running OA as the A6 edition.
 */
package com.rentedex.apps.sapvoucher;

import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

/**
 * 用来判断当前OA版本是否是A6自由版本
 */
public class SAPVoucherPluginInitializer implements PluginInitializer {

    /**
     * 当前插件是否允许加载
     */
    @Override
    public boolean isAllowStartup(PluginDefinition definition, Logger plugin4j) {
        if((Boolean) SysFlag.sys_isA6Ver.getFlag()){
            // A6自由版本不加载当前插件
            return false;
        }
        // Any edition other than A6 lets the plugin load.
        return true;
    }
}
