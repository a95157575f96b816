/*
 * Reads the plugin properties file on construction and checks its enable flag, server URL prefix
 * and account code, keeping the outcome in fields that the getters return. If the check passes,
 * produce packs these and the database settings into one PluginParamObject and gives that same
 * object to three follow-up check items. Otherwise produce returns an empty list.
 */
package com.rentedex.apps.nc.check.tool.service.item.impl;

import com.rentedex.apps.nc.check.tool.constants.CheckToolConstants;
import com.rentedex.apps.nc.check.tool.service.item.CheckItemAbstract;
import com.rentedex.apps.nc.check.tool.service.item.CheckItemInterface;
import com.rentedex.apps.nc.check.tool.service.item.impl.vo.PluginParamObject;
import com.rentedex.apps.nc.check.tool.util.NCCheckTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class BasePluginInfoItem extends CheckItemAbstract {
	private static String pluginProPath = CheckToolConstants.D_SOURCE_FILE_PATH + File.separator + "plugin.properties";
	private static final String ISENABLE = "未启用NC插件";
	private static final String PISENABLE = "请到应用配置器配置NC插件参数";
	private static final String IPSETNOT = "未配置NC插件的IP地址";
	private static final String ACCOUNDCODENOT = "未配置NC插件的帐套编码";
	private String correctDes = "";
	private String errorDes = null;
	/**
	 * Starts true and is cleared by a missing properties file or by checkParm; both getResult and
	 * produce read it.
	 */
	private boolean isCheck = true;//是否继续校验
	/**
	 * These three are static, so every instance sees the values stored by the most recent
	 * construction.
	 */
	private static String ncIp;
	private static String account;
	private static Properties p;
	
	public BasePluginInfoItem(){
		p = NCCheckTool.getProperties(pluginProPath);
		if(p == null){
			correctDes = "请检查V5环境中是否配置插件信息";
			errorDes = correctDes;
			isCheck = false;
			return;
		}
		ncIp = p.getProperty("nc.server.url.prefix");
		account = p.getProperty("nc.accountcode");
		String enabled = p.getProperty("nc.enabled");
		// The correction text is set only when checkParm fails; a passing check leaves correctDes
		// empty.
		if(!checkParm(ncIp,account,enabled)){
			correctDes = PISENABLE;
			return;
		}
	}
	
	/**
	 * The checks never stop early, so a later failure overwrites an earlier message: with enabled
	 * "0" and a blank account, the account message is reported. A missing enable flag does not
	 * fail, because only the exact string "0" does.
	 */
	private boolean checkParm(String ncIp,String account, String enabled){ 
		if("0".equals(enabled)){
			errorDes = ISENABLE;
		}
		if (StringUtils.isBlank(ncIp)) {
			errorDes = IPSETNOT;
		}
		if(StringUtils.isBlank(account)){
			errorDes = ACCOUNDCODENOT;
		}
		if(errorDes != null){
			isCheck = false;
		}
		return isCheck;
	}
	@Override
	public List<CheckItemInterface> produce() {
		List<CheckItemInterface> list = new ArrayList<CheckItemInterface>();
		if(!isCheck || p == null){
			return list;
		}
		PluginParamObject param = new PluginParamObject();
		param.setNcVersion(p.getProperty("ntp.aancversion"));
		param.setNcIP(ncIp);
		param.setAccoundCode(account);
		param.setDbUrl(p.getProperty("nc.db.url"));
		param.setDbPwd(p.getProperty("nc.db.password"));
		param.setDbUsername(p.getProperty("nc.db.username"));
		param.setDbDriver(p.getProperty("nc.db.driverClassName"));
		param.setDbDialect(p.getProperty("nc.db.hibernateDialect"));
		MessageServiceItem mesage = new MessageServiceItem(param);
		list.add(mesage);
		SpaceSSOCheckItem space = new SpaceSSOCheckItem(param);
	    list.add(space);
		NCEHRDBCheckItem db = new NCEHRDBCheckItem(param);
	    list.add(db);
	    return list;
	}
	@Override
	public boolean getResult() {
		return isCheck;
	}

	@Override
	public String getErrorDescription() {
		// A null errorDes means no check failed, so the pass text is stored here and returned on
		// every later call.
		if(errorDes == null){
			errorDes = "检测通过";
		}
		return errorDes;
	}

	@Override
	public String getCorrect() {
		return correctDes;
	}

}
