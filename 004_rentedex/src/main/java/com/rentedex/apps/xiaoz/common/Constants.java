/*
 * Collects string constants used across the plugin: configuration file paths, temporary
 * directories, application ids, page addresses and job names. The path constants are built at
 * class initialization from runtime locations given by AppContext and SystemEnvironment, so they
 * depend on those being available when first read. The other constants are plain literals.
 */
package com.rentedex.apps.xiaoz.common;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;

public class Constants {

    /**
     * 插件的配置文件路径
     */
    public static final class CONFIG_FILE_PATH{
        /**
         * The path is built once when the nested class is initialized and ends with a separator,
         * so file names can be appended directly. For example, a config home of /opt/cfg gives
         * /opt/cfg/plugin/xiaoz/config/yunlianConfig.json for YUNLIAN on Unix. These are not
         * compile-time constants, so the first read of any of them calls AppContext.getCfgHome().
         * A failure there surfaces as ExceptionInInitializerError.
         */
        private static String CFG_HOME = AppContext.getCfgHome().getAbsolutePath() + File.separator + "plugin" + File.separator +"xiaoz"+File.separator + "config" + File.separator;
        //云联配置文件（百度智能云UNIT服务甩手配置）
        public static final String YUNLIAN = CFG_HOME + "yunlianConfig.json";
        // 请假申请流程的字段映射关系
        public static final String LEAVE_APPLICATION_FIELD_MAPPING = CFG_HOME + "leaveFieldMapping.json";
        // AI场景信息推送自定义配置文件
        public static final String MESSAGE_API = CFG_HOME + "messageApi.json";
        /**
         * This entry and the next are resolved under the same CFG_HOME as the files around them.
         */
        public static final String EXTEND_MESSAGE_ADAPTER = CFG_HOME + "extendMessageDataAdapter.json";
        public static final String MESSAGE_REMIND_RULE = CFG_HOME + "messageRemindRule.json";
        //自定义百度云智UNIT2.0服务甩手配置
        public static final String BAIDU_UNIT20_API = CFG_HOME + "baiduUnit20Api.json";
        //AI业务场景自定义配置文件
        public static final String AI_SCENE_BUSINESS = CFG_HOME + "aiScenePresetBusinessDataConfig.json";
        //应用配置
        public static final String APP_CONFIG = CFG_HOME + "appConfig.json";
    }

    /**
     * 临时文件路径
     */
    public static final class TEMP_FILE_PATH{
        /**
         * This is read once at class initialization, in the same way as CFG_HOME. A later change
         * to the system temp folder is not picked up.
         */
        private static String TEMP_FOLDER = SystemEnvironment.getSystemTempFolder() + File.separator;
        /**
         * 从百度AI平台下载的数据临时文件
         */
        public static final String BAIDU_AI_DATA_TEMP = TEMP_FOLDER + "xiazaidatatemp";
        /**
         * The directory is nested under BAIDU_AI_DATA_TEMP, giving
         * <temp>/xiazaidatatemp/slotFiles.
         */
        public static final String BAIDU_AI_DATA_TEMP_SLOT = BAIDU_AI_DATA_TEMP + File.separator  + "slotFiles";
        /**
         * faq 打包文件存放目录
         */
        public static final String FAQ_ZIP_TEMP = TEMP_FOLDER + "xiazfaqziptemp";
        /**
         * faq 下载的文本文件存放目录
         */
        public static final String FAQ_TEXT_TEMP = TEMP_FOLDER + "xiazfaqtexttemp";
    }

    /**
     * 当前系统支持的其他应用平台信息推送的appId
     */
    public static final class APP_ID{
        //应用appid定义
        public static final  String COLLABORATION="1";
        /**
         * The ids are kept as strings, so they must be compared with equals, not ==.
         */
        public static final  String FORM="2";
        public static final  String DOC="3";
        public static final  String EDOC="4";
        public static final  String PLAN="5";
        public static final  String MEETING="6";
        public static final  String BULLETIN="7";
        public static final  String NEWS="8";
        public static final  String BBS="9";
        public static final  String INQUIRY="10";
        public static final  String TIMEARRANGELIST="11";
        public static final  String SYSMSG="12";
        public static final  String PROJECT="14";
        public static final  String HR="17";
        public static final  String BLOG="18";
        public static final  String OFFICE="26";
        public static final  String PROJECTTASK="30";
        public static final  String ATTENDANCE="36";
        public static final  String SHOW="40";
        public static final  String PERSONALBEHAVIORANALYSIS="42";
        public static final  String BIZ="43";
        public static final  String FORMQUERY="48";
        public static final  String CMP="49";
        public static final  String DEE="51";
        public static final  String WORKBENCH="52";
        public static final  String MESSAGE="55";
        public static final  String MY="56";
        public static final  String TODO="58";
        public static final  String INDEX="59";
        public static final  String MYCOLLECTION="60";
        public static final  String UC="61";
        public static final  String CONTACT="62";
        public static final  String SEEYONREPORT="63";
        public static final  String CAP4="66";
        public static final  String SEEYONREPORTCENTER="70";
        //应用的appid定义
        public static final String FORMTALK="2001";
        //协宸
        public static final String XIECHEN="2002";
        //滴滴侠客行
        public static final String DIDI="2003";
        //小智
        public static final String XIAOZHI="79";
    }
    /**
     * h5加载的页面地址
     */
    public static final class H5_PAGE{
        //OA内部跳转容器
        public static final String GOTO_HTML_URL = "http://xiaoz.v5.cmp/v/html/transit-page.html";
        //图表html
        public static final String LOAD_HTML_URL_CHART = "http://xiaoz.v5.cmp/v/html/chart-container.html";
    }

    /**
     * Four pairs of group and job names, with each group constant followed by its job constant.
     */
    public static final class JOB{
        public static final String GET_BAIDU_APP_KEY_JOB_GROUP_NAME = "GetBaiduAppKeyGroup";
        public static final String GET_BAIDU_APP_KEY_JOB_NAME = "GetBaiduAppKey";
        public static final String SYNCHRONIZE_ROSTER_GROUP_NAME = "SynchronizeGroup";
        public static final String SYNCHRONIZE_ROSTER_JOB_NAME = "SynchronizeJob";
        public static final String DAILY_SEND_CHAT_REQUEST_GROUP_NAME = "DailySendChatRequestGroup";
        public static final String DAILY_SEND_CHAT_REQUEST_JOB_NAME = "DailySendChatRequestJob";
        public static final String UPDATE_PRESET_FAQ_BUSINESS_DATA_GROUP_NAME = "UpdatePresetFaqBusinessDataGroup";
        public static final String UPDATE_PRESET_FAQ_BUSINESS_DATA_JOB_NAME = "UpdatePresetFaqBusinessData";
    }
}
