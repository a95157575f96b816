/*
 * Supplies SAP JCo with one fixed set of logon properties: host, system number, client, user,
 * password and language. The set is built once in the constructor and returned for any destination
 * name. Event support is reported as absent and any listener passed in is ignored.
 */
package com.rentedex.apps.cip.thirdpartyinterface.processor;

import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.Properties;

/**
 * JCO连接数据
 * */
public class JcoDestinationDataProvider implements DestinationDataProvider {
	private Properties ABAP_AS_properties;
 
	public JcoDestinationDataProvider(String host, String sysnr, String client, String user, String passwd, String lang) {
		// Properties rejects null values, so a null argument makes the constructor throw.
		Properties pro = new Properties();
		pro.setProperty(DestinationDataProvider.JCO_ASHOST, host);//应用服务器，这里是IP地址
		pro.setProperty(DestinationDataProvider.JCO_SYSNR, sysnr);//系统编号  
		pro.setProperty(DestinationDataProvider.JCO_CLIENT, client);//客户端
		pro.setProperty(DestinationDataProvider.JCO_USER, user);//登录用户名
		pro.setProperty(DestinationDataProvider.JCO_PASSWD, passwd);//登录密码
		pro.setProperty(DestinationDataProvider.JCO_LANG, lang);//登录语言
		ABAP_AS_properties = pro;
	}
 
	/**
	 * The destination name is ignored: every name, including the empty one SapJcoProcessor asks
	 * for, gets the same Properties object.
	 */
	@Override
	public Properties getDestinationProperties(String destinationName) {
		return ABAP_AS_properties;
	}
	
	@Override
	public void setDestinationDataEventListener(
			DestinationDataEventListener eventListener) {
	}
 
	/**
	 * Returning false tells JCo that this provider sends no change events.
	 */
	@Override
	public boolean supportsEvents() {
		return false;
	}
}
