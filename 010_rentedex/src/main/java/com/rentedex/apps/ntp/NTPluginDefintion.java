/*
 * Decides whether this integration plugin may start. It loads the product-info class by name, then
 * asks its static hasPlugin method about each id in type, in order. The first id reported present
 * returns true. If none is present, or any call throws, the result is false and the error is
 * logged.
 */
package com.rentedex.apps.ntp;

import com.rentedex.apps.ncbusiness.manager.NCBusinessFactory;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

public class NTPluginDefintion implements PluginInitializer {

	// 支持的插件id，任一存在即允许启动
	String[] type = new String[]{
			// NC-供应链
			NCBusinessFactory.ModelTypeEnum.ncsupplychain.name(),
			NCBusinessFactory.ModelTypeEnum.ncfinance.name(),
			NCBusinessFactory.ModelTypeEnum.ncehr.name(),
			NCBusinessFactory.ModelTypeEnum.ncfdc.name(),
			"nc",
			"eas"};

	@Override
	public boolean isAllowStartup(PluginDefinition pluginDefinition, Logger logger) {
		Class productInfo = MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo");
		try {
			boolean isPluginExist = false;
			for (String pluginid : type) {
				// A null target makes this a static call. The returned Object is unboxed, so a
				// non-Boolean result throws and ends in the catch.
				isPluginExist = (boolean) MclclzUtil.invoke(productInfo, "hasPlugin", new Class[]{String.class},
						null, new Object[]{pluginid});
				if (isPluginExist) {
					return isPluginExist;
				}
			}
			return isPluginExist;
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}
		return false;
	}
}
