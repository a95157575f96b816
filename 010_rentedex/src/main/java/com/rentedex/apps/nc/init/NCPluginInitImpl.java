/*
 * At system start, sets up the NC data source through the listener bean and then initializes the
 * NC space. destroy does nothing.
 */
package com.rentedex.apps.nc.init;

import com.rentedex.apps.nc.datasource.NCRentedexConfigDBSourceEventLisener;
import com.rentedex.apps.nc.space.NCThirdpartySpace;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemInitializer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 插件初始化类
 */
public class NCPluginInitImpl implements SystemInitializer {
	private static final Log log = LogFactory.getLog(NCPluginInitImpl.class);
    /**
	 * 初始化
	 */
	public void initialize() {
		//初始化数据源
		NCRentedexConfigDBSourceEventLisener lisener = (NCRentedexConfigDBSourceEventLisener)AppContext.getBean("rentedexDBSourceEventLisener");
		// Uses the no-argument variant, so none of the ERP, multi-version or portal refresh steps
		// of the event path run here.
		lisener.initDBSource();
		
		//初始化NC空间
		NCThirdpartySpace ncSpace = (NCThirdpartySpace)AppContext.getBean("ncIntegration");
		// A space failure is logged and swallowed so startup goes on, while an exception from the
		// data-source step above is not caught.
		try{ ncSpace.initAll(); }catch(Exception e){
			log.error("NC space initialization failed", e);
		}
	}

	public void destroy() {
	}
}
