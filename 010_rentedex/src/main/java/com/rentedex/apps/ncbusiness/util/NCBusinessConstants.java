/*
 * Shared constants for the A8 and NC integration: the text encoding, mapping-type keys, NC service
 * paths, a network timeout, note markers, action type codes and two configuration folder paths.
 * Every member is static and most are final strings. The two folder paths are not final; they are
 * built once, when the class is initialized, from the folders SystemEnvironment reports.
 */
package com.rentedex.apps.ncbusiness.util;

import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;

/**
 * 公用常量
 */
public final class NCBusinessConstants {

	public static final String ENCODING = "UTF-8";

	// A8对接NC业务 设置映射表达中的类型
	public static final String NCBUSINESS_MAPPING_TYPE = "NCBusiness";

	/**
	 * NCUserUtil uses this as the base user-mapping type. For any provider whose id is not "0001"
	 * it appends "_" and the id, so provider "0002" gives "NC_0002".
	 */
	public static final String NC_USER_MAPPING_TYPE = "NC";

	public static final String NC_DOCUMET = "ncbilltype";
	public static final String A8_FORM = "oatempletname";
	public static final String DEE_FLOW_NAME_TOA8 = "flowname_toA8";
	public static final String DEE_FLOW_NAME_TONC = "flowname_toNC";
	public static final String DEE_FLOW_NAME_TOA8TONC = "flowname_toA8toNC";
	public static final String DEE_FLOW_TYPE = "flowtype";

	// NC各个接口地址
	// 从A8市场接收表单信息数据接口
	public static final String A8Form2NC = "/service/OABus";

	// NC向A8发送流程状态接口
	public static final String SEND_FLOW_STATE_INTERFACE = "/service/A8Approve";

	// NC从A8市场获取FORM具体数据
	public static final String SEND_FORM_DATA_INTERFACE = "/service/A8FormCheck";

	// NC从A8市场获取打开OA页面接口
	public static final String OPEN_OA_SERVICE = "/service/openOAService";

	// 网络断开判断时间，默认为2分钟
	public static final int TIME_OUT = 120000;

	public static final String TICKET_FLAG = "::";

	// 此注释是修改NC状态时候的注释
	public static final String COL_NOTE_FLAG = "NC审核";
	/**
	 * Sits alongside COL_NOTE_FLAG as a second fixed note text.
	 */
	public static final String COL_NOTE_RENCSTATE = "NC回写";

	// 以下几个参数：是映射表达中的类型
	// 假期模块
	public static final String ACTION_LEAVEDAY = "REGISTERED_LEAVEDAY";

	// 员工绩效考核
	public static final String ACTION_PERFORMANCE = "PERFORMANCE";

	// 报销模块
	public static final String ACTION_REIMBURSE = "BX";

	// 待摊支出模块
	public static final String ACTION_PAY = "DTZSQ";

	// 计算实休假
	public static final String COMPUTEHOLIDAY = "COMPUTEHOLIDAY";

	// A8流程Id
	public static final String A8FLOWIDKEY = "a8bpmFlowId";

    /**
     * Evaluated once at class load and ends with a separator, so a file name can be appended
     * directly. A base folder of "/opt/app" gives "/opt/app/conf/" on Unix.
     */
    public static String NCBUSINESS_CONTROL_RUN = SystemEnvironment.getBaseFolder() + File.separator + "conf" + File.separator;

    /**
     * Ends with a separator like the run path. Because the field is not final, reassigning it
     * anywhere changes the value every caller sees.
     */
    public static String NCBUSINESS_CONTROL_INSTALL = SystemEnvironment.getApplicationFolder() +
            File.separator + "WEB-INF" + File.separator + "classes" +
            File.separator + "com" + File.separator + "rentedex" +
            File.separator + "apps" + File.separator + "ncbusiness" + File.separator + "resourcepak" + File.separator;

    /**
     * The three attitude constants hold dotted keys under collaboration.dealAttitude, not readable
     * text.
     */
    public static final String DEALATTITUDE_DISAGREE = "collaboration.dealAttitude.disagree";

    public static final String DEALATTITUDE_AGREE = "collaboration.dealAttitude.agree";

    public static final String DEALATTITUDE_ROLLBACK = "collaboration.dealAttitude.rollback";

    public static final String KEY = "ncbusiness.key";
    
    public static final String ACTION_DEPLOYAPP = "DEPLOY_APP";

    public static final String ACTION_LEAVEAPP = "LEAVE_APP";

    public static final String ACTION_CUBASDOC = "CUBASDOC";
    
    public static final String ACTION_PSNDOCSPETECH = "PSNDOCSPETECH";
    
    public static final String ACTION_QUALITYCHECK = "QUALITYCHECK";
    
    public static final String ACTION_OVERTIME = "REGISTERED_OVERTIME";
    
    /**
     * The value carries a TONC suffix that the constant name lacks, so match on the value.
     */
    public static final String ACTION_XSDD = "XSDDTONC";
}
