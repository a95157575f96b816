/*
 * Holds the fixed enum ids and the plugin settings, which are read from system properties once,
 * when the class is first loaded. Property changes made after that are not seen until a reload.
 * Seal3ManagerImpl.isStart treats a blank value in any of its required settings as "plugin
 * disabled".
 */
package com.rentedex.apps.qunje.constants;

import com.rentedex.ctp.common.AppContext;

public class Constants {
    //枚举类型ID，系统初始化自动创建
    public static final Long ENUMID=98765432102018L;
    public static final Long ENUMID_1=9876543210201801L;
    public static final Long ENUMID_2=9876543210201802L;
    //插件配置参数
    public static final String ISSTART=AppContext.getSystemProperty("qunje.isStart");
    public static final String SYS_URL=AppContext.getSystemProperty("qunje.sysUrl");
    public static final String RUNNING=AppContext.getSystemProperty("qunje.running");
    public static final String PERIOD=AppContext.getSystemProperty("qunje.period");

    //表单字段映射参数
    public static final String FORM_CODE=AppContext.getSystemProperty("qunje.formCode");
    public static final String FIELD_FLOWNUM=AppContext.getSystemProperty("qunje.mapField.flowNum");
    public static final String FIELD_USER=AppContext.getSystemProperty("qunje.mapField.user");
    public static final String FIELD_ENUM=AppContext.getSystemProperty("qunje.mapField.enum");
    public static final String FIELD_NUMBER=AppContext.getSystemProperty("qunje.mapField.number");
    public static final String FIELD_CODE=AppContext.getSystemProperty("qunje.mapField.code");
    public static final String FIELD_DETAIL=AppContext.getSystemProperty("qunje.mapField.detail");
    public static final String FIELD_TIME=AppContext.getSystemProperty("qunje.mapField.time");
    public static final String FIELD_COUNT=AppContext.getSystemProperty("qunje.mapField.count");
    //印章列表
    public static final String INTERFACE_LIST=AppContext.getSystemProperty("qunje.sysUrl")+AppContext.getSystemProperty("qunje.sealList");
    //用印授权接口
    public static final String INTERFACE_AUTH=AppContext.getSystemProperty("qunje.sysUrl")+AppContext.getSystemProperty("qunje.sealAuth");
    //用印详情接口
    public static final String INTERFACE_DETAIL=AppContext.getSystemProperty("qunje.sysUrl")+AppContext.getSystemProperty("qunje.urlDetail");

}
