/*
 * Holds shared constants for the U8 integration: user-mapping type values, property and DEE
 * flow-name keys, relative service paths, a timeout, opinion message keys and action codes. Two
 * directory paths are built from `SystemEnvironment` when the class is first initialized and then
 * remain as computed.
 */
package com.rentedex.apps.u8business.constants;

import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;

public  final class U8BusinessConstants  {
    public static final String U8BUSINESS_PASSWORD = "<U8BUSINESS_PASSWORD>";
    public static final String DEFAULT_U8_URL="";
    public static final String U8BUSINESS_MAPPING_TYPE="U8Business";// U8用户映射证书对应值
    public static final String U8_USER_MAPPING_TYPE="U8"; //U8用户和A8的映射表的类型
    
    public static final String U8_DOCUMET ="u8billtype";//表示u8单据编号
    public static final String A8_FORM="oatempletname";// 表示A8表单编号
    
    public static final String DEE_FLOW_NAME_TOA8="flowname_toA8";
    public static final String DEE_FLOW_NAME_TOU8="flowname_toU8";
    public static final String DEE_FLOW_NAME_TOA8TOU8="flowname_toA8toU8";
    public static final String DEE_FLOW_TYPE = "flowtype";
    /**
     * This and the next two service paths are relative and start with "/".
     */
    public static final String A8Form2U8 = "/service/OABus";
	public static final String SEND_FLOW_STATE_INTERFACE = "/service/A8Approve";
	public static final String SEND_FORM_DATA_INTERFACE = "/service/A8FormCheck";

    /**
     * 60 * 1000 = 60000, which is one minute if read as milliseconds.
     */
    public static final int TIME_OUT  = 60*1000;
    
    public static final String TICKET_FLAG	 = "::";
    public static final String COL_NOTE_FLAG = "U8审核"; 
    public static final String ACTION_LEAVEDAY = "REGISTERED_LEAVEDAY";//请假批准动作
    public static final String ACTION_PERFORMANCE="PERFORMAU8E"; //业绩登记表单
    public static final String ACTION_REIMBURSE ="BX"; // 报销
	public static final String ACTION_PAY = "DTZSQ"; //预算执行登记表
	public static final String COMPUTEHOLIDAY="COMPUTEHOLIDAY";//报销是否关联请假，是的话，计算休假天数
	
	public static final String A8FLOWIDKEY="a8bpmFlowId"; //流程实例ID

    /**
     * `toString` returns the code ("1" for U8, "0" for A8), not the description or the constant
     * name, so string concatenation yields the code.
     */
    public enum  FrmDataSource {
        U8("1","U8填写发起到A8的表单"),A8("0","A8填写的表单");
        FrmDataSource(String name, String desc){
            this.name = name;
            this.desc = desc;
        }

        private String name ;
        private String desc ;

        @Override
        public String toString() {
            return  this.name;
        }
    }
    /**
     * Not final, so any code can reassign it; the value is the base folder followed by `conf` and
     * a trailing separator.
     */
    public static String U8BUSINESS_CONTROL_RUN=SystemEnvironment
			.getBaseFolder()
			+ File.separator + "conf" + File.separator;
    /**
     * Resolves to `<application folder>/WEB-INF/classes/com/rentedex/apps/u8business/resourcepak/`
     * with a trailing separator; like the field above, it is not final.
     */
    public static String U8BUSINESS_CONTROL_INSTALL=SystemEnvironment
			.getApplicationFolder()
			+ File.separator
			+ "WEB-INF"
			+ File.separator
			+ "classes"
			+ File.separator
			+ "com"
			+ File.separator
			+ "rentedex"
			+ File.separator
			+ "apps"
			+ File.separator
			+ "u8business"
			+ File.separator
			+ "resourcepak"
			+ File.separator;
    // 意见类别 ---begin---
    public static final String DEALATTITUDE_DISAGREE	 = "collaboration.dealAttitude.disagree";
    public static final String DEALATTITUDE_AGREE	 = "collaboration.dealAttitude.agree";
    public static final String DEALATTITUDE_ROLLBACK	 = "collaboration.dealAttitude.rollback";
    // 意见类别 ---end---
	public static final String KEY = "u8business.key";
    public static final String ACTION_DEPLOYAPP = "DEPLOY_APP";//部门设置动作
    public static final String ACTION_LEAVEAPP = "LEAVE_APP";//转岗
    public static final String ACTION_AP04 = "ap04";  // 物料档案
    public static final String ACTION_01 = "01";  // 物料档案
    public static final String ACTION_88 = "88";    // 客户档案
    
    public static final String ACTION_applyPays = "applyPays";//外购入库单
    public static final String ACTION_recordOut = "recordOut";//材料出库单
    public static final String ACTION_otherOut = "otherOut";//其他出库单
    
    public static final String ACTION_receivable="receivable";// 收款单
    public static final String ACTION_payment="payment";// 付款单
    
    public static final String ACTION_materialApp = "materialApp";  // 材料申请单
    
    public static final String ACTION_salesOrder = "salesOrder";  // 销货单
    
    public static final String ACTION_requisition="requisition";  // 调拨申请 单

}
