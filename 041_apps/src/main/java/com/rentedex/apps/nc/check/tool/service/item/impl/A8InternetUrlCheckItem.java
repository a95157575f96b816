/*
 * Runs its check once in the constructor and keeps the outcome in fields that the getters return.
 * It reads systemCtp.properties from the source directory and requires internet.site.url to
 * contain this machine's local host address as a substring.
 */
package com.rentedex.apps.nc.check.tool.service.item.impl;

import com.rentedex.apps.nc.check.tool.constants.CheckToolConstants;
import com.rentedex.apps.nc.check.tool.service.item.CheckItemAbstract;
import com.rentedex.apps.nc.check.tool.util.NCCheckTool;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class A8InternetUrlCheckItem extends CheckItemAbstract {

	private static Logger logger = Logger.getLogger(A8InternetUrlCheckItem.class);
	/**功能:[检测项]检测结果*/
	private boolean isCheck = true;
	
	/**功能:[检测项]检测结果描述*/
	private String resultDes = "";
	
	/**修正*/
	private String correctDes = "";
	
	public A8InternetUrlCheckItem(){
		String internet = CheckToolConstants.D_SOURCE_FILE_PATH + File.separator + "systemCtp.properties" ;
		
		File checkFile = new File(internet);
		// A missing file fails the check but leaves the description and correction empty.
		if(!checkFile.exists()){
			isCheck = false;
			return;
		}
		Properties properties = NCCheckTool.getProperties(internet);
		// If the properties cannot be loaded, the item keeps its passing default with empty texts.
		if(properties != null){
			String  internetUrl = properties.getProperty("internet.site.url");
			if(StringUtils.isBlank(internetUrl)){
				resultDes = "系统没有配置 ‘internet.site.url’";
				correctDes = "请到应用配置器中配置'internet.site.url'";
				isCheck = false;
				return;
			}
			try {
				InetAddress  localAddress = InetAddress.getLocalHost();
				
				if(internetUrl.indexOf(localAddress.getHostAddress()) == -1){
					resultDes = "internet.site.url与A8服务地址不同(" + localAddress.getHostAddress() + ")，异常！";
					correctDes = "请核对地址修改internet.site.url";
					isCheck = false;
				}else{
					resultDes = "internet.site.url与A8服务地址相同，正常！";
				}
				logger.info("获取本地ip" + localAddress.getHostAddress() + " 配置ip:" + internetUrl);
			} catch (UnknownHostException e) {
				// A lookup failure fails the check.
				logger.error(e.getMessage(),e);
				// The correction text stays empty on this path.
				resultDes = "无法获取A8服务地址，internet.site.url检查异常！";
				isCheck = false;
			}
		}
		
		
	}
	
	@Override
	public boolean getResult() {
		return isCheck;
	}

	
	

	@Override
	public String getErrorDescription() {
		return resultDes;
	}

	@Override
	public String getCorrect() {
		return correctDes;
	}
}
