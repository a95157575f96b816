/*
 * Shared constants for this module: mapping type names, XML tag and attribute names, service
 * paths, action codes, message keys and a timeout in milliseconds (120000, two minutes). All are
 * final compile-time values except the two folder paths. Those paths are built once, when the
 * class is first loaded, from the SystemEnvironment base and application folders. Both end with
 * File.separator, so a file name can be appended directly. NC_USER_MAPPING_TYPE is the base of the
 * mapping type that NCUserUtil builds, adding a provider suffix when needed.
 */
package com.rentedex.apps.ncbusiness.util;

import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;

/**
 * 常量类
 *
 */
public final class NCBusinessConstants {

    /**
     * UTF-8
     */
    public static final String ENCODING = "UTF-8";
    /**
     * NC业务配置
     */
    public static final String NCBUSINESS_MAPPING_TYPE = "NCBusiness";
    /**
     * 用户映射的类型
     */
    public static final String NC_USER_MAPPING_TYPE = "NC";
    /**
     * NC单据xml中，单据类型的标签名
     */
    public static final String NC_DOCUMET = "ncbilltype";
    /**
     * A8表单名称
     */
    public static final String A8_FORM = "oatempletname";
    /**
     * OA传到NC的流程名称
     */
    public static final String DEE_FLOW_NAME_TOA8 = "flowname_toA8";
    /**
     * NC传到OA的流程名称
     */
    public static final String DEE_FLOW_NAME_TONC = "flowname_toNC";
    /**
     * OA发起回写NC的流程名称
     */
    public static final String DEE_FLOW_NAME_TOA8TONC = "flowname_toA8toNC";
    /**
     * 工作流程类型（流程传入NC）
     */
    public static final String DEE_FLOW_TYPE = "flowtype";
    /**
     * OA通知NC接口
     */
    public static final String A8Form2NC = "/service/OABus";
    /**
     * OA处理类型到NC接口
     */
    public static final String SEND_FLOW_STATE_INTERFACE = "/service/A8Approve";
    /**
     * OA表单数据 
     */
    public static final String SEND_FORM_DATA_INTERFACE = "/service/A8FormCheck";
    /**
     * 连接时间 2分钟
     */
    public static final int TIME_OUT = 120000;
    
    /**
     * APP与校验码之间的标记，用户加解密
     */
    public static final String TICKET_FLAG = "::";
    
    public static final String COL_NOTE_FLAG = "NC审核";
    
    /**
     * The ACTION_ constants and COMPUTEHOLIDAY are distinct literals, so comparing an incoming
     * action with equals selects exactly one of them.
     */
    public static final String ACTION_LEAVEDAY = "REGISTERED_LEAVEDAY";
    
    public static final String ACTION_PERFORMANCE = "PERFORMANCE";
    
    /**
     * BX and DTZSQ are short codes kept exactly as given; matching is case sensitive.
     */
    public static final String ACTION_REIMBURSE = "BX";
    public static final String ACTION_PAY = "DTZSQ";
    
    
    /**
     * action属性
     */
    public static final String COMPUTEHOLIDAY = "COMPUTEHOLIDAY";
    
    /**
     * 流程ID
     */
    public static final String A8FLOWIDKEY = "a8bpmFlowId";
    
    /**
     * NCBUSINESS_CONTROL重要文件
     */
    public static String NCBUSINESS_CONTROL_RUN = SystemEnvironment.getBaseFolder() + File.separator + "conf" + File.separator;
    
    /**
     * NCBUSINESS_CONTROL 插件文件
     */
    public static String NCBUSINESS_CONTROL_INSTALL = SystemEnvironment.getApplicationFolder() + File.separator + "WEB-INF"
    		+ File.separator + "classes" + File.separator + "com" + File.separator + "rentedex" + File.separator + "apps" + File.separator+ "ncbusiness" + File.separator + "resourcepak" + File.separator;
    
    /**
     * 不同意
     */
    public static final String DEALATTITUDE_DISAGREE = "collaboration.dealAttitude.disagree";
    /***
     * 同意
     */
    public static final String DEALATTITUDE_AGREE = "collaboration.dealAttitude.agree";
    /**
     * 回退
     */
    public static final String DEALATTITUDE_ROLLBACK = "collaboration.dealAttitude.rollback";

    /**
     * ncbusenss 密钥
     */
    public static final String KEY = "ncbusiness.key";
    
    
    /**
     * action属性2
     */
    public static final String ACTION_DEPLOYAPP = "DEPLOY_APP";
    /**
     * Values are compared as exact strings, so case and underscores matter; REGISTERED_OVERTIME
     * and REGISTERED_LEAVEDAY differ only in their suffix.
     */
    public static final String ACTION_LEAVEAPP = "LEAVE_APP";
    public static final String ACTION_CUBASDOC = "CUBASDOC";
    public static final String ACTION_PSNDOCSPETECH = "PSNDOCSPETECH";
    public static final String ACTION_QUALITYCHECK = "QUALITYCHECK";
    public static final String ACTION_OVERTIME = "REGISTERED_OVERTIME";
    public static final String ACTION_XSDD = "XSDDTONC";
}
