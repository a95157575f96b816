/*
 * Decides whether the ALL-IN-ONE plugin may start. It calls hasPlugin with "u8" on the
 * product-info class through MclclzUtil. If that returns true, it also requires the plugin
 * property allinone.enabled to be exactly "1".
 */
package com.rentedex.apps.allinone;

import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

public class AioPluginInitializer implements PluginInitializer {

	@Override
	public boolean isAllowStartup(PluginDefinition plugin, Logger logger) {
		// 仅在产品包含U8插件时才允许启动
		boolean isu8 = (Boolean) MclclzUtil.invoke(MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo"), "hasPlugin",
				new Class[]{String.class}, null, new Object[]{"u8"});
		if (isu8) {
			// A missing property gives false, because the literal is the receiver of equals.
			return "1".equals(plugin.getPluginProperty("allinone.enabled"));
		}
		return false;
	}
	

}
