/*
 * Reads the videoconference plugin settings from the system configuration and copies them into a
 * Properties object under shorter keys. It hands that object to VideoConferenceConfig.init, then
 * fetches the videoConferenceManager bean and calls its init. The multiple-master flag is passed
 * through for one driver class only and is forced to "false" for any other. A private helper drops
 * everything up to a "\>" marker in a string.
 */
package com.rentedex.apps.videoconference.util;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties.pluginDef;
import com.rentedex.apps.videoconference.manager.VideoConferenceManager;
import com.rentedex.ctp.common.AppContext;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class videoConfig {
	public static void init(){
        // Each setting is looked up under the videoconference plugin with a key prefixed
        // "videoconference.". The prefix is dropped when the value is stored, so
        // "videoconference.timeOut" becomes "timeOut".
        String url=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.url");
        
        String timeOut=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.timeOut");
        String multiple=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.multipleMasterServerEnable");
        String videoUserName=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoUserName");
        String videoPassword=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoPassword");
        String driverClassName=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.driverClassName");
        String userId=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoUserId");
        String siteUrl=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoSiteUrl");

        String videoClientPwd=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoClientPwd");
        String videoServerPwd=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoServerPwd");
        String videoServerName=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoServerName");
        String videoClientName=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoClientName");
        String authenticationName=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.authenticationName");
        String authenticationPassword=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.authenticationPassword");
        String videoUserPlan=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoUserPlan");
        String videoUserType=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoUserType");
        
        String videoAndroidDownloadUrl=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoAndroidDownloadUrl");
        String videoIsoDownloadUrl=CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoIosDownloadUrl");

        // Properties.setProperty rejects null values. If any lookup above returns null, init
        // throws a NullPointerException here or below, and neither VideoConferenceConfig.init nor
        // the manager init runs.
        Properties pro=new Properties();
        pro.setProperty("url", url);
        pro.setProperty("timeOut",timeOut);
        // Only the RedSS driver supports multiple master servers
        if("com.rentedex.apps.videoconference.Driver.RedSSDriver".equals(driverClassName)) {
        	pro.setProperty("multipleMasterServerEnable",multiple);
        }else{
        	pro.setProperty("multipleMasterServerEnable","false");
        }
        pro.setProperty("videoUserName",videoUserName);
        pro.setProperty("videoPassword",videoPassword);
        pro.setProperty("driverClassName",driverClassName);
        
        pro.setProperty("videoUserId", userId);
        pro.setProperty("videoSiteUrl",siteUrl);
        pro.setProperty("videoClientPwd", videoClientPwd);
        pro.setProperty("videoServerPwd",videoServerPwd);
        pro.setProperty("videoServerName",videoServerName);
        pro.setProperty("videoClientName",videoClientName);
        pro.setProperty("authenticationName", authenticationName);
        pro.setProperty("authenticationPassword",authenticationPassword);
        pro.setProperty("videoUserPlan",videoUserPlan);
        pro.setProperty("videoUserType",videoUserType);

        pro.setProperty("videoAndroidDownloadUrl",videoAndroidDownloadUrl);
        // The value read from videoconference.videoIosDownloadUrl is stored under the key
        // videoIsoDownloadUrl, so readers of these properties must use that spelling.
        pro.setProperty("videoIsoDownloadUrl",videoIsoDownloadUrl);

        // The properties are handed over before the manager bean is fetched and initialized.
        VideoConferenceConfig.init(pro);
        // The bean is looked up by name on each call of init and then cast, so a bean of another
        // type fails with ClassCastException.
        VideoConferenceManager video= (VideoConferenceManager) AppContext.getBean("videoConferenceManager");
        video.init();
	}
	  
	  // Returns the part after the first "\>" marker, or the input unchanged if there is none
	  private static String clearChar(String pwd){
		  // isBlank covers null, empty and whitespace-only input, and each of these is returned as
		  // given.
		  if(StringUtils.isBlank(pwd)){
			  return pwd;
		  }
		  int index=-1;
		  // "\\>" is the two characters backslash and >. For "abc\>xyz" the index is 3 and the
		  // substring starts at 5, giving "xyz". A string that is only "\>" yields "".
		  if((index=pwd.indexOf("\\>"))!=-1){
			  return pwd.substring(index+"\\>".length());
		  }
		  return pwd;
	  }
}
