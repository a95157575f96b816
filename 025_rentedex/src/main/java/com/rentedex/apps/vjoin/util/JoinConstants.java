/*
 * String constants for V-Join: the category and item keys of its configuration row, form-related
 * identifiers, and the marker for flow-less forms.
 */
package com.rentedex.apps.vjoin.util;

/**
 * V-Join常量
 */
public class JoinConstants {

    // V-Join服务master配置行的category
    public static final String V_JOIN_CONFIG_CATEGORY = "v_join";
    // V-Join配置项：accountId
    public static final String V_JOIN_CONFIG_ITEM_ACCOUNTID = "accountId";
    // V-Join配置项：url
    public static final String V_JOIN_CONFIG_ITEM_URL = "url";

    
    // 表单相关
    public static final String V_JOIN_FORMQUERY = "formQuery";//表单查询
    public static final String V_JOIN_FORMSTATISTICSGRID = "formStatisticsGrid";//表单统计表格展示
    public static final String V_JOIN_FORMSTATISTICSCHART = "formStatisticsChart";//表单统计图表展示
    public static final String V_JOIN_FORMBASEINFO = "formBaseInfo";//表单基本信息
    public static final String V_JOIN_FORMMANAGEINFO = "formManageInfo";//表单管理信息
    
    public static final String UNFLOW="unflow";//无流程表单
}
