/*
 * Shared constants for the integration plugin: configuration category and item keys, bean names,
 * request paths, registration codes, state strings, prefixes and file paths. Most members are
 * compile-time strings. The two file paths are built once, when the class initialises, from the
 * application folder joined with File.separator, so they follow the host's separator. The
 * SECTION_NAME_ and SUFFIX_ methods instead build localised text through ResourceUtil on each
 * call. Two nested enums map JDBC driver class names to Hibernate dialect names and name two
 * variants of done and pending handling.
 */
package com.rentedex.apps.cip.constants;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.io.File;

/**
 * Final so it cannot be subclassed; every member is static and is used without an instance.
 */
public final class CIPConstants {
    public static final String    CONFIGCATEGORY                     = "cip_category";
    // 第三方应用绑定系统配置
    public static final String    RELATIONAPP                        = "relationApp";
    // 绑定类型
    public static final String    CONFIGBINDINGITEMKEY               = "cip_binding_auto_mapper";
    public static final String    CIP_USER_MAPPER_EXT                = "cip_user_mapper_ext";
    // 配置待办定时拉取时间
    public static final String CONFIG_PENDING_PULL_ITEMKEY = "cip_pending_auto_pull_interval";
    // 待办默认延时拉取时间1分钟
    public static final int CONFIG_PENDING_PULL_DEFAULTTIME = 1;

    public static final String    REGISTERCODE                       = "appCode";
    public static final String    CIP_CONFIG_TYPE_PRODUCT_PARAM      = "cip_product_param";
    /**
     * Held as a string rather than a number, so comparisons against it must use string equality.
     */
    public static final String    CIP_PRODUCT_DATA_NC                = "4078237535190663595";                                      //NC
    public static final String    CIP_CONFIG_TYPE_INTERFACE_TYPE     = "cip_interface_type";
    public static final String    INTERFACE_SET_PARAM_TYPE           = "interface_set_param_type";
    public static final String    INTERFACE_TEST_SET_PARAM_TYPE      = "interface_test_set_param_type";

    // 默认实现类名称
    public static final String    DEFAULT_PULL_TDUSER_BEANNAME       = "defaultPullThirdpartyUserImpl";
    public static final String    DEFAULT_PULL_TDPENDING_BEANNAME    = "defaultPullThirdpartyPendingImpl";
    public static final String    DEFAULT_PULL_TDMESSAGE_BEANNAME    = "defaultPullThirdpartyMessageImpl";
    // 实现类名称
    public static final String    PULL_TDPENDING_BEANNAME            = "interfacePullThirdpartyPendingImpl";
    public static final String    PULL_TDMESSAGE_BEANNAME            = "interfacePullThirdpartyMessageImpl";
    public static final String    JOBBEANID                          = "thirdpartyMessageAndPendingPullQuartzJob";

    // 集成方案配置的历史记录地址
    public static final String    LOG_ORG_HISTORY_RECORD  = "/cip/org/synOrgController.do?method=record";
    // 数据交换日志记录的地址
    public static final String    LOG_SYSTEM_LOG                     = "/cip/org/syLog.do?date=";

    //集成方案 --注册编码
    //钉钉 formtalk 示例
    public static final String FORMTALK_KEY = "2001";
    //携程
    public static final String CTRIP_KEY = "2002";
    //滴滴
    public static final String DIDI_KEY = "2003";
    //大汉三通
    public static final String DHHY_KEY = "2004";
    //V5
    public static final String V5_KEY = "2005";
    //升级健康检查
    public static final String UPGRADE_KEY = "2006";
    //BI 运行时
    public static final String BI_RUNTIME = "2007";
    //E-Learning数据对接
    public static final String E_LEARNING = "2008";
    //用友NC
    public static final String NC_KEY = "2010";

    //日志记录周期
    public static final String LOG_PERIOD = "log_period";

    //日志记录级别
    public static final String MESSAGE_LEVEL = "message_level";

    //消息记录周期
    public static final String MESSAGE_PERIOD = "meaasge_period";

    //监控始终配置
    public static final String CIP_MONITOR = "cip_monitor";

    // 字典配置
    public static final String    CIP_CONFIG_TYPE_BUSINESS_TYPE      = "cip_business_type";
                                                                                                                                    
    // 配置文件路径
	public static final String 	RENTEDEX_CONFIG_FILE_PATH = SystemEnvironment.getApplicationFolder() + File.separator
															+ "WEB-INF" + File.separator + "cfgHome" + File.separator
															+ "plugin" + File.separator + "cip" + File.separator
															+ "config" + File.separator + "cipRentedexConfig.xml";
    /**
     * Ends in an underscore, so a name can be appended directly to form a full category key.
     */
    public static final String    RENTEDEX_CONFIG_CAT                  = "plugin_";
    // 工作流模板配置
    public static final String    CIP_WORK_FLOW_ID                   = "CIP201819";                                                  // 模板ID
    public static final String    CIP_WORK_FLOW_BACK                 = "EVENT_DATA";                                                 // 数据

    // 超级节点流程执行状态
    public static final String    SUPERNODE_STATE_SUCCESS            = "success";
    // 超级节点流程执行失败（回调失败、worker调用失败、代码异常等）
    public static final String    SUPERNODE_STATE_FAIL               = "fail";
    // 连接超时时间设置
    public static final int       TIME_OUT                           = 30000;

    // 表单映射表全局参数前缀
    public static final String    GLOBAL_PARAM_PK_PREFIX = "GLOBAL_PARAM_PK_";
    /**
     * Display text in Chinese, paired with the key prefix GLOBAL_PARAM_PK_PREFIX just above.
     */
    public static final String    GLOBAL_PARAM_NAME_PREFIX           = "接口服务地址参数:";
    
    /**
     * Conventional user name for an anonymous FTP login.
     */
    public static final String FTP_ANONYMOUS = "anonymous";
    
    /** 供应商名称 */
    public static final String    xiXin                    = "示例供应商";

    // 配置文件路径
	public static final String 	CIP_LOG_FILE_PATH = SystemEnvironment.getApplicationFolder() + File.separator
														+ "WEB-INF" + File.separator + "cfgHome" + File.separator
														+ "plugin" + File.separator + "cip" + File.separator + "log"
														+ File.separator + "cip_log.properties";




    /**
     * Both section prefixes end with an underscore so an identifier can follow, and the done
     * prefix differs from the pending one only by the added Has.
     */
    public static final String SECTION_SUFFIX_PENDING = "thirdPendingSection_";

    public static final String SECTION_SUFFIX_DONE = "thirdHasPendingSection_";

    /**
     * Evaluated on every call rather than fixed at class initialisation, joining the two resource
     * strings with nothing between them.
     */
    public static final String SECTION_NAME_DONE() {
        return ResourceUtil.getString("cip.plugin.menu.sysregister") +
                ResourceUtil.getString("common.toolbar.state.done.label");
    }

    /**
     * Same pattern as SECTION_NAME_DONE, with the pending label as the second part.
     */
    public static final String SECTION_NAME_PENDING() {
        return ResourceUtil.getString("cip.plugin.menu.sysregister") +
                ResourceUtil.getString("common.toolbar.state.pending.label");
    }

    public static final String NC_VERSION = "ntp.aancversion";

    /**
     * Wraps the pending label in round brackets, so a label X becomes (X); like the section names,
     * it is built per call.
     */
    public static final String SUFFIX_PENDING(){
	    return "(" + ResourceUtil.getString("common.toolbar.state.pending.label")+ ")";
    }

    /**
     * Same bracket wrapping as SUFFIX_PENDING, applied to the done label.
     */
    public static final String SUFFIX_DONE(){

	    return  "(" + ResourceUtil.getString("common.toolbar.state.done.label")+ ")";
    }

    /**
     * This category and the two item keys below form one configuration group for the CAS switch.
     */
    public static final String CAS_CONFIG_CATEGORY = "cas_switch";

    public static final String CAS_CONFIG_ITEM_ENABLE = "cas_enable";

    public static final String CAS_CONFIG_ITEM_SERVER_URL = "cas_server_url";

    /**
     * Ends with an equals sign, so a ticket value can be appended to form a query parameter.
     */
    public static final String CAS_LOGIN_TICKET = "casTicket=";


    /**
     * Pairs each JDBC driver class name with a Hibernate dialect class name; only the Oracle
     * driver and the jTDS SQL Server driver are listed.
     */
    public static enum DriverDialectEnum{
        Oracle("oracle.jdbc.driver.OracleDriver","org.hibernate.dialect.OracleDialect"),
        SQLServer("net.sourceforge.jtds.jdbc.Driver", "org.hibernate.dialect.SQLServerDialect");

        private String driver;

        private String hDialect;

        private DriverDialectEnum(String driver,String hDialect){
            this.driver = driver;
            this.hDialect = hDialect;
        }

        /**
         * Linear scan over values() comparing driver names with equals, so matching is exact and
         * case-sensitive. It returns null for an unknown or null driver. For example,
         * net.sourceforge.jtds.jdbc.Driver yields org.hibernate.dialect.SQLServerDialect.
         */
        public static String getHibernateDialect(String driver){
            DriverDialectEnum[] values = DriverDialectEnum.values();
            for (DriverDialectEnum driverDialectEnum:values){
                if (driverDialectEnum.getDriver().equals(driver)){
                    return driverDialectEnum.gethDialect();
                }
            }
            return null;
        }

        public String getDriver(){
            return this.driver;
        }

        public String gethDialect(){
            return this.hDialect;
        }
    }

    /**
     * Two named variants with no fields; only their constant names tell them apart.
     */
    public static enum CipDonePendingEnum{
        Classic,
        Strong
    }
}
