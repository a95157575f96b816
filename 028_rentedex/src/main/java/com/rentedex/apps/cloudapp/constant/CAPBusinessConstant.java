/*
 * Gathers shared string constants for the cloud-app code: the low-code version and folder names,
 * the path of a static config file, JSON response keys, and the result codes and messages used in
 * replies.
 */
package com.rentedex.apps.cloudapp.constant;

import java.io.File;

public class CAPBusinessConstant {
    //低代码的版本号
    public final static String CAP_VERSION = "4.2";
    public static final String CAP_FOLDER = "cap";

    public static final String IS_EG = "isEg";
    public static final String DIST = "dist";
    public static final String STATIC = "static";
    public static final String CONFIG_JSON = "config.json";
    /**
     * Built with the platform separator, so it reads dist/static/config.json on Unix-like systems
     * and uses backslashes on Windows.
     */
    public static final String DIST_STATIC_CONFIG_JSON = DIST + File.separator + STATIC + File.separator + CONFIG_JSON;
    public static final String ZIP_EXT = ".zip";
    public final static String DELIMITER = ",";

    public static final String KEY_MESSAGE = "message";
    public static final String KEY_DATA = "data";
    public static final String KEY_CODE = "code";
    public static final String ID = "id";
    public static final String C_SCHARSET_DEFAULT = "UTF-8";//编码格式

    public static final String SUCCESS_MESSAGE = "the operation is success!!!";//代码执行成功返回消息
    /**
     * ResultMap keeps its own private copies of "1000" and "5000", so changing SUCCESS_CODE or
     * FAILED_CODE here does not change what ResultMap emits.
     */
    public static final String SUCCESS_CODE = "1000";//成功的返回码


    /**
     * These codes sit between success 1000 and failure 5000. The 11xx codes ask the user to bind
     * or buy, and 1201 reports missing permission.
     */
    public static final String CODE_NEED_BIND = "1101";//需要绑定商城账号
    public static final String CODE_NEED_BUY = "1102";//需要购买商城应用


    public static final String MESSAGE_NEED_BIND = "need bind mall user";//需要绑定商城账号的返回消息

    public static final String CODE_NO_AUTH = "1201"; //商城没有权限购买应用
    public static final String MESSAGE_NO_AUTH = "this user is no auth"; //商城没有权限购买应用的返回消息


    public static final String FAILED_MESSAGE = "the operation is failed, please contacts programmer!!!";//代码执行失败返回消息
    public static final String FAILED_CODE = "5000";//代码执行失败的返回码
    public static final String FAILED_CODE_HTTP = "5001";//HTTP接口调用失败的返回码

    public static final String FIELD_INNER_CHANGE_MAP = "fieldInnerChangeMap";

}
