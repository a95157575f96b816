/*
 * Shared constants for the car plugin: mode and model codes, names of enterprise configuration
 * keys, gateway endpoint paths and a default balance. Two fields read system properties once,
 * during class initialization, through AppContext.
 */
package com.rentedex.apps.didicar.util;

import com.rentedex.ctp.common.AppContext;

public class DidiConstants {
	//用车模式
	public static final String DIDICAR_MODE1 = "201";
	/**
	 * Mode codes 201 and 301 are the same values as the keys of RuleEmun. Model codes 500, 100,
	 * 400 and 200 appear as keys in RequireLevelEnum.
	 */
	public static final String DIDICAR_MODE2 = "301";
	//需求等级
	public static final String DIDICAR_MODELS1 = "500";
	public static final String DIDICAR_MODELS2 = "100";
	public static final String DIDICAR_MODELS3 = "400";
	public static final String DIDICAR_MODELS4 = "200";
	
    //企业配置项
    public static final String  DIDI_CONFIGURATION = "com.rentedex.apps.didicar";
    public static final String  DIDI_ENTERPRISEKEY = "didi_enterpriseKey";
    public static final String  DIDI_ENTERPRISESECRET = "didi_enterpriseSecret";
    public static final String  DIDI_SINGKEY = "didi_singkey";
    public static final String  DIDI_PHONE = "didi_phone";
    public static final String  DIDI_PRIMARY = "didi_primary";

  //滴滴网关地址
  	public static final String CLOUDURL="didicar.cloud.url";
  	/**
  	 * Read once when the class loads, so a property changed later is not seen until restart.
  	 */
  	public static final String cloudUrl = AppContext.getSystemProperty(CLOUDURL);
    //集团管控开关
    public static final boolean IS_GROUP_CONTROL = Boolean.parseBoolean(AppContext.getSystemProperty("didicar.isGroupControl.isNeed"));

    //网关取消订单接口
    public static final String CANCEL_ORDER = "/car/cancel";
    //订单详情接口
    public static final String ORDER_DETAIL = "/car/getOrderDetail";
    //行程详情接口
    public static final String USER_ORDER_DETAIL = "/car/userOrderDetail";
    //获取 Token 接口
    public static final String REQUEST_TOKEN = "/car/accesstoken";
    //可用金额接口
    public static final String AVAILABLE_MONEY = "/car/getAvailableMoney";
    //默认余额
    public static final String BALANCE = "0.00";

    /**
     * 订单来源
     */
    public static enum OrderFrom {
        /**
         * Has the same constant names as the top-level OrderFrom enum but carries no stored value
         * or resource key.
         */
        PC,
        M1
    }
}
