/*
 * Gives JCo one fixed set of connection properties, built in the constructor: host, system number,
 * client, user, password and Chinese logon language. They are returned for any destination name.
 */
package com.rentedex.apps.orgsync.datasource;

import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.Properties;

public class SapDestinationDataProvider  implements DestinationDataProvider {
  private Properties zhri_oa_properties;
  public SapDestinationDataProvider(String host,String sysnr, String client,String u,String p) {
    Properties pro=new Properties();
    //SAP主机地址
    pro.setProperty("jco.client.ashost",host);
    //SAP系统号
    pro.setProperty("jco.client.sysnr", sysnr);
    //SAP mandt
    pro.setProperty("jco.client.client", client);
    //sap登录用户名
    pro.setProperty("jco.client.user", u);
    //sap登录密码
    pro.setProperty("jco.client.passwd", p);
    //服务语言
    pro.setProperty("jco.client.lang","ZH");
    this.zhri_oa_properties=pro;
  }
 
  public Properties getDestinationProperties(String destinationName) { 
      return zhri_oa_properties; 
  } 
 
  /**
   * Returning false tells JCo that no change events are sent, so the listener setter below can do
   * nothing.
   */
  public boolean supportsEvents() { 
      return false; 
  } 
 
  public void setDestinationDataEventListener(DestinationDataEventListener destinationdataeventlistener)
    {
    } 
}
