/*
 * Validates the NC plugin startup properties and, when they are usable, builds the dependent
 * checks for the configured NC server. The constructor loads the properties and sets isCheck,
 * errorDes and correctDes. produce must run after it, because it reads the static props, ncIp and
 * account that the constructor fills. With missing or incomplete properties produce returns an
 * empty list, so no dependent check runs.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.constants.CheckToolConstants;
import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.manager.CheckItemInterface;
import com.rentedex.apps.cip.deployment.util.DeploymentUtils;
import com.rentedex.apps.cip.deployment.vo.PluginParamObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class BasePluginInfoItem extends CheckItemAbstract{
	
	private static String pluginProPath = CheckToolConstants.D_SOURCE_FILE_PATH + File.separator + "plugin.properties";
	
	private static final String ISENABLE = "1、启用NC插件。运行V5home/Apachejetspeed/conf/seeyonconfig.cmd（.sh）,设置插件参数nc.enable=1";
	private static final String PISENABLE = "2、根据手册规范，进入CIP集成平台->ERP插件->NC插件->启动参数，设置NC插件的启动参数";
	private static final String IPSETNOT = "3、进入CIP集成平台->ERP插件->NC插件->启动参数，设置服务地址(nc.server.url.prefix)为集成的NC服务地址。与2重复";
	private static final String ACCOUNDCODENOT = "4、进入CIP集成平台->ERP插件->NC插件->启动参数，设置账套编码(nc.accountcode)为集成的NC账套。与2重复";
	
	private String correctDes = "";
    private String errorDes = null;
    private boolean isCheck = true;
    /**
     * These are static, so constructing another instance replaces the values that every instance's
     * produce will read.
     */
    private static String ncIp;
    private static String account;
    private static Properties props; 
    
	public BasePluginInfoItem(){
		props = DeploymentUtils.getProperties();
		// errorDes gets the general hint here, so the failure shows through getResult,
		// getErrorDescription and correctDes.
		if(props == null){
			correctDes = PISENABLE;
			errorDes = PISENABLE;
			isCheck = false;
			return;
		}
		
		ncIp = props.getProperty("nc.server.url.prefix");
	    account = props.getProperty("nc.accountcode");
	    String enabled = props.getProperty("nc.enabled");
	    if(!checkParm(ncIp,account,enabled)){
	    	correctDes = PISENABLE;
	    	return;
	    }	
 	}
	/**
	 * Every failing test overwrites errorDes, so the last one wins: with nc.enabled "0" and a
	 * blank account code, ACCOUNDCODENOT is reported. Only the exact string "0" counts as
	 * disabled; a missing nc.enabled passes.
	 */
	private boolean checkParm(String ncIp,String account,String enabled){
		if("0".equals(enabled)){
			errorDes = ISENABLE;	
		}
		if(StringUtils.isBlank(ncIp)){
			errorDes = IPSETNOT;	
		}
		if(StringUtils.isBlank(account)){
			errorDes = ACCOUNDCODENOT;	
		}
		// isCheck is already true from its initialiser, so this is the only place a set error
		// turns it false.
		if(errorDes != null){
			isCheck = false;
		}
		return isCheck;
	}
	
	@Override
    public List<CheckItemInterface> produce(){
    	List<CheckItemInterface> list = new ArrayList<CheckItemInterface>();
    	//插件参数设置不对，下面的检测不做了！
    	if(!isCheck){
    		return list;
    	}
    	
    	PluginParamObject param = new PluginParamObject();
    	// Properties that are absent become null fields on param.
    	param.setNcVersion(props.getProperty("ntp.aancversion"));
    	param.setNcIP(ncIp);
    	param.setAccoundCode(account);
    	//EHR集成数据库连接参数
    	param.setDbUrl(props.getProperty("nc.db.url"));
    	param.setDbPwd(props.getProperty("nc.db.password"));
    	param.setDbUsername(props.getProperty("nc.db.username"));
    	param.setDbDriver(props.getProperty("nc.db.driverClassName"));
    	//CIP->V5消息服务接口服务
    	MessageServiceItem mesage = new MessageServiceItem(param);
        list.add(mesage);   
        //System->V5 免登陆Token服务
        SpaceSSOCheckItem space = new SpaceSSOCheckItem(param);
        list.add(space);
        NCEHRDBCheckItem db = new NCEHRDBCheckItem(param);
        list.add(db);
		// AppletWithNCIDCheckItem sends its HTTP requests in its constructor, so building the list
		// already runs that check.
		AppletWithNCIDCheckItem appletCheck = new AppletWithNCIDCheckItem(param);
		list.add(appletCheck);
		// NC的大版本
		NCVersionCheckItem version = new NCVersionCheckItem();
		list.add(version);
        return list;
    }
	
    public boolean getResult() {
    	return isCheck;
    }

    public String getErrorDescription() {
        // The pass text is only filled in lazily when no error was recorded; after that errorDes
        // is never null.
        if(errorDes == null){
        	errorDes = "检测通过";
        }
        return errorDes;
    }
    
    public String getCorrect() {
        return correctDes;
    }
}
