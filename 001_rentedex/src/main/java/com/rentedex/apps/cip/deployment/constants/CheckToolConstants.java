/*
 * Holds shared string constants for the deployment check tool: classpath resource paths for its
 * property files and logging configuration, file paths under the base folder, a property key,
 * service path suffixes, a list of view names and remote addresses. The class is final and has
 * only static fields.
 */
package com.rentedex.apps.cip.deployment.constants;

import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;

/**
 * 部署检测工具常量
 *
 */
public final class CheckToolConstants {
    /** 默认--检查项输出路径 */
    public final static String CHECK_ITME_PAG_DEFAULT = "com.rentedex.apps.cip.deployment.manager.impl";
    /** 检查项配置文件路径 */
    public static final String CHECK_ITEM_PATH = "com/rentedex/apps/cip/deployment/conf/checkitem.properties";
    /**
     * Like CHECK_ITEM_PATH, this is a classpath-relative resource path, not a file-system path.
     */
    public final static String TABBED_PANE = "com/rentedex/apps/cip/deployment/conf/tabbed.properties";

    /**
     * Resolved once when the class is initialized, so a base folder that changes later is not
     * reflected in these paths.
     */
    public static final String D_SOURCE_FILE_PATH = SystemEnvironment.getBaseFolder() + File.separator + "conf";
    public static final String ncbusinessKey = SystemEnvironment.getBaseFolder() + File.separator + "conf" + File.separator + "ncbusiness.key";
    public static final String providerFile = SystemEnvironment.getBaseFolder() + "/conf/ncProvider.properties";

    /** log4j配置文件路径 */
    public static final String LOG_4J = "com/rentedex/apps/cip/deployment/conf/log4j.properties";

    public static final String SYSTEM_PROPERTIES = "systemCtp.properties";

    /**
     * This is a key to look up, not a URL itself.
     */
    public static final String INTERNET_URL_KEY = "internet.site.url";

    //口令转换
    public static final String A8Form2NC = "/service/OABus";
    //NC校验
    public static final String NCCheckURL = "/service/NCCheck";
    //流程状态改变时调
    public static final String SEND_FLOW_STATE_INTERFACE = "/service/A8Approve";

    //EAS视图（基础信息中间表）
    public static final String[] EAS_view_str = new String[]{"BD_DEFDOC", "BD_DEFDOCLIST", "HI_PSNDOC_DEPTCHG", "OM_DUTY", "BD_CORP", "BD_DEPTDOC", "OM_JOB", "BD_PSNDOC"
            , "BD_PSNBASDOC", "SM_USER", "SM_USERANDCLERK"};
    public static final String CtripUrl = "http://www.corporatetravel.ctrip.com/corpservice/CorpCustService.asmx";
    /** sap 取同步数据的名字 */
    public static final String SynDateResourceName = "OrgSyncSAPDataSource";
    public static final String MethodName = "ZHRI_OA_105";
    public static final String TeleAddress = "{dependencies.collaboration}/html/multicallPerson_next.html";
}
