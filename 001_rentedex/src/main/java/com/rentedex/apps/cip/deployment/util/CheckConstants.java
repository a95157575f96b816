/*
 * Holds fixed settings for the check tool: the report and correction-report locations, the tool's
 * version and title, a settings file path and the integration-version property key.
 */
package com.rentedex.apps.cip.deployment.util;

/**
 * 检测工具常量
 *
 */
public final class CheckConstants {
    // ----------------------配置----------------------
    //检测报告位置
    public static final String REPORTDIR = "./report";
    public static final String CORRECTDIR = "./纠错报告";
    /**
     * The "/." segment names the same directory, so this resolves to a file called report inside
     * ./report.
     */
    public static final String REPORTFILE = REPORTDIR + "/." + "/report";
    public static final String CORRECTFILE = CORRECTDIR + "/." + "/NC集成纠错报告";
    public static final String TOOLVERSION = "V5.6";    //当前工具的版本
    public static final String TOOLTITLE = "NC集成实施工具";
    public static final String TOOLEDITSETPATH = "./sytem.properties";
    /**
     * 集成版本属性
     */
    public static final String VERSION = "ntp.aancversion";
    public static final String VERSION_TIP = "请先检查NC插件启动参数配置和NC版本是否相符";

}
