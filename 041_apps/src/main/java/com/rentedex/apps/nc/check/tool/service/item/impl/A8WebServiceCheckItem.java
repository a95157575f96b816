/*
 * Runs a chain of checks in the constructor and stops at the first failure, so isPass becomes true
 * only when every step succeeds. It checks, in order: that plugin.properties does not disable the
 * web service; that trans/system.properties gives an http(s) ADDRESS_URL and a password; that the
 * password agrees with the plugin password settings; and that NCCheckTool.checkURL accepts
 * systemCtp's internet.site.url against ADDRESS_URL.
 */
package com.rentedex.apps.nc.check.tool.service.item.impl;

import com.rentedex.apps.nc.check.tool.constants.CheckToolConstants;
import com.rentedex.apps.nc.check.tool.service.item.CheckItemAbstract;
import com.rentedex.apps.nc.check.tool.util.NCCheckTool;

import java.io.File;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class A8WebServiceCheckItem extends CheckItemAbstract{
	
	private static Logger logger = Logger.getLogger(A8WebServiceCheckItem.class);

	/**修正*/
	private String correctDes = "";
	
	/**检测结果*/
	private String checkResult = "";
	
	/**检测结果*/
	private boolean isPass = false;
	
	public A8WebServiceCheckItem(){
		
		String pluginProPath = CheckToolConstants.D_SOURCE_FILE_PATH + File.separator + "plugin.properties" ;
		Properties pluginProperties = NCCheckTool.getProperties(pluginProPath);
		// When plugin.properties cannot be loaded, the enabled check is skipped and the later
		// plugin password values are read as null.
		if(pluginProperties != null ){
			String valis = pluginProperties.getProperty("webservice.enabled");
			// Only the exact value "0" counts as disabled; a missing key lets the check continue.
			if("0".equals(valis)){
				checkResult = "A8webservice服务未启动";
				correctDes = "请运行A8home/ApacheJetSpeed/conf/Seeyonconf.cmd(.sh)，”插件参数设置”中配置，webservice.enable=1;";
				return;
			}
		}
		
		try{
			
			// This path is relative, so it resolves against the process working directory.
			Properties trans = NCCheckTool.getProperties("./trans/system.properties");
			if(trans != null){
				logger.info("存在trans");
				String a8ip = trans.getProperty("ADDRESS_URL");
				
				//a8webservice密码
				String password = trans.getProperty("PASSWORD");
				
				//webservice.password
				String webServicePwd = pluginProperties != null ? pluginProperties.getProperty("webservice.password") : null;
				
				
				if(StringUtils.isBlank(a8ip) || StringUtils.isBlank(password) || (a8ip.indexOf("http://")==-1 && a8ip.indexOf("https://")==-1)){
					checkResult = "A8webservice服务已启动，连接异常，NC中A8webservice密码错误或ADDRESS_URL配置错误";
					correctDes = "请重新执行NC中的NCDeploy工具部署";
					return;
				}
				
				// When the plugin has no password set, only one fixed default password is
				// accepted.
				if(StringUtils.isBlank(webServicePwd)){
					if("123456".equals(password)){
					}else{
						checkResult = "A8webservice服务已启动，连接异常，NC中A8webservice密码错误！";
						correctDes = "请重新执行NC中的NCDeploy工具部署";
						return;
					}
				}
				
				
				//webservice.password.encode
				String webServicePwdEncode = pluginProperties != null ? pluginProperties.getProperty("webservice.password.encode") : null;
				
				// Any encoded plugin password fails the check, even when the plain passwords
				// agree.
				if(StringUtils.isNotBlank(webServicePwdEncode)){
					checkResult = "A8webservice服务已启动，连接异常";
					correctDes = "请修改A8webservice用户的密码为明文方式";
					return;
				}else{
					
					// When a plain plugin password exists, it must equal the trans PASSWORD
					// exactly, including case.
					if(StringUtils.isNotBlank(webServicePwd)){
						if(password.equals(webServicePwd)){
						}else{
							checkResult = "A8webservice服务已启动，连接异常";
							correctDes ="NC中A8webservice密码错误！";
							return;
						}
					}
				}
				String internet = CheckToolConstants.D_SOURCE_FILE_PATH + File.separator + "systemCtp.properties" ;
				Properties systemProperties = NCCheckTool.getProperties(internet);
				
				if(systemProperties!= null){
					String  internetUrl = systemProperties.getProperty("internet.site.url");
					if(StringUtils.isBlank(internetUrl) || (internetUrl.indexOf("http://") == -1 && internetUrl.indexOf("https://") == -1)){
						checkResult = "NC连接A8webservice服务异常，没有配置 ‘internet.site.url’或格式不正确";
						correctDes = "请到应用配置器中配置'internet.site.url'";
						return;
					}else{
						//校验互通
						if( NCCheckTool.checkURL(internetUrl, a8ip)){
							checkResult = "A8webservice服务已启动，连接正常";
							isPass = true;
						}else{
							checkResult = "internet.site.url和NC中配置的A8webservice连接地址不符";
							correctDes = "请到A8应用配置器中核对'internet.site.url'和NC中配置的地址是否一致";
						}
					}
				}else{
					checkResult = "NC连接A8webservice服务异常，没有配置 ‘internet.site.url’";
					correctDes = "请到应用配置器中配置'internet.site.url'";
					return;
				}
			}
			else{
				checkResult = "没有找到trans目录";
				correctDes = "拷贝NChome/modules/trans目录到检测工具目录下";
			}
		}catch(Exception e){
			// Any exception keeps isPass false and leaves checkResult as the last value set before
			// it.
			logger.error("trans异常:",e);
			correctDes = "拷贝NChome/modules/trans目录到检测工具目录下";
		}
	}
	
	
	@Override
	public boolean getResult() {
		return isPass;
	}

	
	
	@Override
	public String getErrorDescription() {
		return checkResult;
	}

	@Override
	public String getCorrect() {
		return correctDes;
	}
}
