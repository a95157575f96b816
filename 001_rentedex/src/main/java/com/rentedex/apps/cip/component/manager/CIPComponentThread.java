/*
 * Background thread that loads the component packages bundled in the application's
 * WEB-INF/cfgHome/plugin/cip/component folder. For each file it first skips packages whose plugin
 * or mobile setting is not enabled. It then has the component manager check the package as
 * built-in with no expected type, and imports it as an update and built-in using the returned
 * type. A failure on one file is logged and the loop moves on to the next.
 */
package com.rentedex.apps.cip.component.manager;

import com.rentedex.apps.nc.api.NCMobileApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.io.File;
import java.util.Map;

import org.apache.commons.logging.Log;

public class CIPComponentThread extends Thread {
    private static Log LOGGER = CtpLogFactory.getLog(CIPComponentThread.class);
    private static final String COMP_PATH = SystemEnvironment.getApplicationFolder() + "/WEB-INF/cfgHome/plugin/cip/component";
    /**
     * Looked up when the thread object is constructed, which happens in the manager's initialize
     * before start.
     */
    private CIPComponentManager cipComponentManager = (CIPComponentManager) AppContext.getBean("cipComponentManager");
    /**
     * Filled only through setNcMobileApi; while it is null, every NC_Mobile package is skipped.
     */
    private NCMobileApi ncMobileApi;
    private static Log log = CtpLogFactory.getLog(CIPComponentThread.class);

    @Override
    public void run() {
        File compFile = new File(COMP_PATH);
        // Stops unless the path exists and is not a regular file.
        if (!(compFile.exists() && !compFile.isFile())) {
            return;
        }
        File[] compFiles = compFile.listFiles();
        // listFiles returns null when the path cannot be listed as a directory.
        if (compFiles == null || compFiles.length == 0) {
            return;
        }
        for (int i = 0; i < compFiles.length; i++) {
            File file = compFiles[i];
        	try {
        		//控制协同数据分析(BI) 插件未启用时不加载内置组件包
	        	if(file.getName().contains("biruntime") && !AppContext.hasPlugin("BI-Runtime")){ 
	        		LOGGER.warn("协同数据分析(BI)-运行平台 插件未启用不加载内置组件包");
	        		continue;
	        	}
	        	//控制魔学院 插件未启用时不加载内置组件包
	        	if(file.getName().contains("elearning") && !AppContext.hasPlugin("elearning")){ 
	        		LOGGER.warn("魔学院 插件未启用不加载内置组件包");
	        		continue;
	        	}
	        	if (file.getName().contains("NC_Mobile")) {// 控制NC移动应用 插件未启用时不加载内置组件
	        		if(ncMobileApi == null) {
	        			// Skipped without a log entry, unlike the other plugin checks.
	        			continue;
	        		}
	        		boolean enableMobile = ncMobileApi.isEnableMobile();
	        		if (!enableMobile) {
	        			LOGGER.warn("NC移动应用未启用不加载内置组件包");
	        			continue;
	        		}
	        	}
	        	//控制NC凭证集成 插件未启用时不加载内置组件包
	        	if(file.getName().contains("Interface_voucher.zip") && !AppContext.hasPlugin("ncvoucher")){
	        		
	        		LOGGER.warn("NC凭证集成 插件未启用不加载内置组件包");
	        		continue;
	        	}
                LOGGER.info("加载" + file.getName());
                // checkComponentFile throws when no component is found, so on success the map
                // holds the "type" key used for the import.
                Map<String,Object>  compTypeMap = cipComponentManager.checkComponentFile(file, null, true);
                Object type = compTypeMap.get("type");
				cipComponentManager.importCIPComponent(file, Integer.parseInt(type.toString()), true, true);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
        }
    }

	public void setNcMobileApi(NCMobileApi ncMobileApi) {
		this.ncMobileApi = ncMobileApi;
	}
    
}
