/*
 * At startup, when the "dee" plugin is present, starts the DataSourceManager watcher and then the
 * DEEClearLogQuartz jobs; shutdown only writes a log line.
 */
package com.rentedex.apps.dee;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.dee.DataSourceManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 本类继承了AbstractSystemInitializer，系统启动时，DEE加载初始化接口
 */
public class DEEInitializer extends AbstractSystemInitializer {
    private static final Log log = LogFactory.getLog(DEEInitializer.class);
	/**
	 * 系统启动时，需要初始化的方法
	 */	
    
	public void initialize() {
		//判断DEE的插件是否存在
	   	if(AppContext.hasPlugin("dee")){
	   		// Without the plugin, this method starts neither the watcher nor the jobs.
	   		log.info("启动DEE热部署和定时器开始....");
	   		//初始化DEE热部署
	    	DataSourceManager.getInstance().initWatcher();
	    	//初始化定时器
	    	DEEClearLogQuartz.getInstance().initStart();
	    	log.info("启动DEE热部署和定时器完毕.");
	   	}
    }
	
	/**
	 * 系统关闭时，需要释放的资源
	 */	
	public void destroy() {
	    log.info("销毁Samples模块");
	}

}
