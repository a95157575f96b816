/*
 * Decides at plugin startup whether the U8 business plugin may run and, if it may, schedules its
 * background setup. The plugin runs only when the plugin property `u8business.plugin.enabled` is
 * exactly "1" and `initResouce` completes without throwing. `initResouce` registers a
 * `controlTask` with `TimerHolder` for one minute from now, and `controlTask` obtains the
 * `U8BusinessFactory` instance. When the `dee/hotdeploy` folder exists, it has no `u8dee.drp`
 * file, and no flow type is named after the plugin, a `deeDrpTask` is registered for the same
 * time. That task copies the bundled `u8dee.drp` resource into the folder.
 */
package com.rentedex.apps.u8business;

import com.rentedex.apps.u8business.manager.U8BusinessFactory;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;
import com.rentedex.ctp.common.timer.TimerHolder;
import com.rentedex.v3x.dee.client.service.DEEConfigService;
import com.rentedex.v3x.dee.common.db.code.model.FlowTypeBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

/**
 * 
 * 主要涉及任务调度类的初始化.
 * 
 */

public class U8BusinessInit implements PluginInitializer {

	/**
	 * Shared by the outer class and both inner task classes.
	 */
	private static final Log logger = LogFactory.getLog(U8BusinessInit.class);
	
	
	/**
	 * Any value other than "1", including a missing property or "true", disables the plugin; an
	 * exception escaping `initResouce` also returns false after logging.
	 */
	public boolean isAllowStartup(PluginDefinition pd, Logger log) {
		boolean isAllow = "1".equals(pd.getPluginProperty("u8business.plugin.enabled"));
		if(isAllow){
		    try{
		    	new U8BussinessInitImpl().initResouce(pd.getName());
		    }catch(Exception e){
		    	isAllow = false;
                logger.error("U8Business插件加载失败:"+e);
		    }

		}
		return isAllow;
	}
	class U8BussinessInitImpl {
		void initResouce(String name){
	    	// Both timers get the same start time, one minute after this call, taken from this one
	    	// calendar.
	    	Calendar calendar = Calendar.getInstance();
	        calendar.setTime(new Date());
	        calendar.add(Calendar.MINUTE, 1);
	        TimerHolder.newTimer(new controlTask(),calendar.getTime());
	        
	        // Ends with a separator so file names can be appended directly, as with `u8dee.drp`
	        // below.
	        String dee = SystemEnvironment.getBaseFolder()+File.separator+"dee"+File.separator+"hotdeploy"+File.separator;
	        File deeDir = new File(dee);
	        // If the folder is missing, no DEE deploy task is scheduled and nothing is logged.
	        if(deeDir.exists()){
		        // If u8dee.drp is already present, the method returns early so resources are set up
		        // only once; deleting the file and restarting makes it run again.
		        File deeDest = new File(dee+"u8dee.drp");
		        //只复制一次DEE，如果有问题，先删除，然后重启，重新复制即可!
		        if(deeDest.exists()){
		        	logger.info(name+"DEE资源仅初始化一次");
		        	return;
		        }
		        try{
		        	// A registered flow type whose name equals the plugin name counts as already
		        	// deployed; a null list is treated as having none.
		        	List<FlowTypeBean> flowTypeList = DEEConfigService.getInstance().getFlowTypeList();
		        	logger.info("NC业务插件DEE资源部署时读取插件名称: "+name);
		        	if(flowTypeList != null){
			        	for (FlowTypeBean flowTypeBean : flowTypeList) {
			        		if(name.equals(flowTypeBean.getFLOW_TYPE_NAME())){
			        			logger.info(name+"DEE资源已经部署一次,"+flowTypeList.size());
			        			return;
			        		}
			        	}
		        	}
		        	logger.info(name+"DEE资源初始化开始");
		        	TimerHolder.newTimer(new deeDrpTask(),calendar.getTime());
		        }catch (Exception e) {
		        	// Errors from reading flow types or scheduling are logged here rather than
		        	// thrown, so they do not stop the plugin from starting.
		        	logger.error(name+"初始化DEE文件出错:",e);
				}
	        }
		}
	    class controlTask implements Runnable {
	        public void run() {
	            try{
	            // Called only for the side effect of creating the factory instance; failures are
	            // logged at info level with the message alone.
	            U8BusinessFactory.getInstance();
	            }catch (Exception e) {
	            	logger.info(e.getMessage());
				}
	        }
	    }
	    
	    class deeDrpTask implements Runnable {
	        public void run() {
	        	InputStream in =null;
	             try{
		             in = deeDrpTask.class.getResourceAsStream("/com/rentedex/apps/u8business/resourcePAK/u8dee.drp");
		        	 // The target path matches the `u8dee.drp` path that `initResouce` checks, so
		        	 // after a successful copy later startups skip deployment.
		        	 File deFile = new File(SystemEnvironment.getBaseFolder()+File.separator+"dee"+File.separator+"hotdeploy"+File.separator+"u8dee.drp");

		        	if(!deFile.exists()){
		        		deFile.createNewFile();
			        }
		        	logger.info("DEE目标文件部署:"+deFile.getPath()+" "+in.available());
		        	// Opening the stream truncates any existing file, so the copy always replaces
		        	// earlier content.
		        	FileOutputStream fo =new FileOutputStream(deFile);
		        	byte[] b = new byte[8192]; 
		        	int len;
		        	// Only `len` bytes are written each pass, because the last chunk is usually
		        	// short; for example, a 20000-byte resource is written as 8192, 8192 and 3616
		        	// bytes.
		        	while((len = in.read(b)) != -1){
		        		fo.write(b, 0, len);
		        	}
		        	fo.close();
	        	}catch (Exception e) {
					logger.info("U8业务插件初始化出错:",e);
				}finally{
		        	try{in.close();}catch(Exception e){}
	        	}
	         }
	    }
	}

}
