/*
 * Allows startup when the product reports any of four NC module plugins as installed. It asks
 * through reflective calls on a product info class that is looked up by name.
 */
package com.rentedex.apps.ncbusiness;

import com.rentedex.apps.ncbusiness.manager.NCBusinessFactory;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

public class NCBusinessPluginInit implements PluginInitializer {
	/**
	 * The array sets the order of the checks; the first module reported present ends the loop with
	 * true.
	 */
	String[] type = new String[]{NCBusinessFactory.ModelTypeEnum.ncsupplychain.name(),NCBusinessFactory.ModelTypeEnum.ncfinance.name(),NCBusinessFactory.ModelTypeEnum.ncehr.name(),NCBusinessFactory.ModelTypeEnum.ncfdc.name()};

	@Override
	public boolean isAllowStartup(PluginDefinition pluginDefinition,Logger logger) {
		Class<?> productInfo = MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo");
		try {
			boolean isPluginExist = false;
			for(String pluginid : type){
				//插件是否存在
				isPluginExist = (Boolean) MclclzUtil.invoke(productInfo, "hasPlugin",new Class[] {String.class},null, new Object[] {pluginid});
				if(isPluginExist){
					return isPluginExist;
				}
			}
			return isPluginExist;
		} catch (Throwable e) {
			logger.error(e.getMessage(),e);
		}
		
		
		return false;
	}


}
