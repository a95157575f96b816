/*
 * Supplies JCo with fixed logon properties for one SAP application server, built once in the
 * constructor from host, system number, client, user and password. The logon language is always
 * Chinese, and the same properties are returned whatever destination name is asked for.
 */
package com.rentedex.apps.sapvoucher;

import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.Properties;

public class SapDestinationDataProvider implements DestinationDataProvider{

    /**
     * The single property set shared by every destination lookup, set once by the constructor.
     */
    private Properties ABAP_AS_properties;

    public SapDestinationDataProvider(String host, String sysnr, String client, String user, String password) {
        Properties pro = new Properties();
        pro.setProperty(DestinationDataProvider.JCO_ASHOST,host); //应用服务器
        pro.setProperty(DestinationDataProvider.JCO_SYSNR,sysnr);    //系统实例号
        pro.setProperty(DestinationDataProvider.JCO_CLIENT,client);    //SAP服务器客户端
        pro.setProperty(DestinationDataProvider.JCO_USER,user);    //用户
        pro.setProperty(DestinationDataProvider.JCO_PASSWD,password);    //密码
        pro.setProperty(DestinationDataProvider.JCO_LANG,"ZH");    //语言

        ABAP_AS_properties = pro;
    }

    @Override
    public Properties getDestinationProperties(String s) {
        return ABAP_AS_properties;
    }

    /**
     * Empty: no listener is kept, and supportsEvents reports false so no change events are
     * offered.
     */
    @Override
    public void setDestinationDataEventListener(DestinationDataEventListener destinationDataEventListener) {

    }

    @Override
    public boolean supportsEvents() {
        return false;
    }
}
