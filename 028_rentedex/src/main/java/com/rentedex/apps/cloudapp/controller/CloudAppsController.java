package com.rentedex.apps.cloudapp.controller;

import com.rentedex.ctp.common.AppContext;

/**
 * 云应用中心的地址与OAuth客户端参数，取自系统配置，读一次
 */
public class CloudAppsController {

    // 云应用中心接口地址
    public static String mallLocation = AppContext.getSystemProperty("cloudapp.cloudAppUrl") + "/apiPortal.php";

    // Token请求地址
    public static String tokenLocation = AppContext.getSystemProperty("cloudapp.cloudAppUrl") + "/OAuth/token.php";

    // 注册的应用对象ID
    public static String clientId = AppContext.getSystemProperty("cloudapp.clientId");

    // 注册的应用对象的安全码
    public static String clientSecret = AppContext.getSystemProperty("cloudapp.clientSecret");

    // 服务通知消息服务地址
    public static String serviceMsgUrl = AppContext.getSystemProperty("cloudapp.serviceMsgUrl");
}
