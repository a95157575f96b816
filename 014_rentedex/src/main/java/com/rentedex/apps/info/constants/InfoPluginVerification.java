/*
 * Two global Boolean flags for plugin presence, both false until some code sets them.
 */
package com.rentedex.apps.info.constants;

public class InfoPluginVerification {
    
    public static Boolean hasEdocPluginFlag = false;//是否有公文插件
    
    public static Boolean hasInfoPluginFlag = false;//是否有信息插件

}
