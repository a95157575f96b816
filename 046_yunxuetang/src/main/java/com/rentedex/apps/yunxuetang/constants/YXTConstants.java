/*
 * Holds the settings keys, endpoint URLs, operation codes and response field names used to talk to
 * the remote learning service. Each endpoint is API_URL with a path appended. API_URL is read once
 * from the system property yunxuetang.url and falls back to a public default. The URLs are joined
 * during class initialisation, so changing that property later does not change them. The MAP_ keys
 * name the GuidMapper categories that record sync errors and which accounts, departments and
 * members were already sent.
 */
package com.rentedex.apps.yunxuetang.constants;

import com.rentedex.ctp.common.constants.SystemProperties;

public class YXTConstants {
    public static final String YXT_CONFIG_CATEGORY = "yunxuetang";
    public static final String YXT_CONFIG_ITEM_APIKEY = "apikey";
    public static final String YXT_CONFIG_ITEM_SIGNATURE = "signature";
    public static final String YXT_CONFIG_ITEM_DOMAIN = "domain";
    public static final String MAP_ACCOUNT_ERROR = "account.yunxuetang.error";
    public static final String MAP_ACCOUNT_BEFORE = "before.account.yunxuetang";
    public static final String MAP_DEPARTMENT_ERROR = "department.yunxuetang.error";
    public static final String MAP_DEPARTMENT_BEFORE = "before.department.yunxuetang";

    public static final String MAP_MEMBER_ERROR = "member.yunxuetang.error";

    /** 云学堂接口地址：设置 yunxuetang.url */
    private static final String API_URL = SystemProperties.getInstance().getProperty("yunxuetang.url", "http://api.yunxuetang.cn");

    public static String SYN_URL_REGISTER = API_URL + "/el/sync/syncregisterenterprise";
    public static String SYN_URL_SSO = API_URL + "/el/sso";
    public static String APIKEY = "YOUR_API_KEY";
    public static String SIGNATURE = "YOUR_SIGNATURE";

    /**
     * All the values lie within -128..127, which Integer.valueOf caches. Comparing these boxed
     * fields with == therefore still works, but equals is the dependable check.
     */
    public static Integer SYN_TYPE_ADD_DEPT = 1;
    public static Integer SYN_TYPE_DELETE_DEPT = 2;
    public static Integer SYN_TYPE_ADD_MEMBER = 3;
    public static Integer SYN_TYPE_DELETE_MEMBER = 4;
    public static Integer SYN_TYPE_ENABLE_MEMBER = 5;
    public static Integer SYN_TYPE_DISABLE_MEMBER = 6;
    public static Integer SYN_TYPE_CLEAR_ALL = 99;

    /** 同步接口 */
    public static String SYN_URL_ADD_DEPT = API_URL + "/el/sync/ous";
    public static String SYN_URL_DELETE_DEPT = API_URL + "/el/sync/deleteous";
    public static String SYN_URL_ADD_MEMBER = API_URL + "/el/sync/users";
    public static String SYN_URL_DELETE_MEMBER = API_URL + "/el/sync/deletedusers";
    public static String SYN_URL_ENABLE_MEMBER = API_URL + "/el/sync/enabledusers";
    public static String SYN_URL_DISABLE_MEMBER = API_URL + "/el/sync/disabledusers";
    public static String SYN_URL_CLEAR_ALL = API_URL + "/el/sync/cleardata";


    /** 接口返回code的键名 */
    public static String CODE = "code";
    /** 接口返回message的键名 */
    public static String MESSAGE = "message";
    /** 接口返回totalCount的键名 */
    public static String TOTALCOUNT = "totalCount";
    /** 接口返回data的键名 */
    public static String DATA = "data";
    /** 接口返回错误代码 0 */
    public static String SYN_CODE_0 = "0";
    /** 接口返回错误代码 -1 */
    public static String SYN_CODE_1 = "-1";
    /** 接口返回错误代码 40101 */
    public static String SYN_CODE_40101 = "40101";
    /** 接口返回错误代码 40102 */
    public static String SYN_CODE_40102 = "40102";
    /** 接口返回错误代码 50001 */
    public static String SYN_CODE_50001 = "50001";
    /** 接口返回错误代码 50002 */
    public static String SYN_CODE_50002 = "50002";
    /** 接口返回错误代码 60100 */
    public static String SYN_CODE_60100 = "60100";
    /** 接口返回错误代码 60101 */
    public static String SYN_CODE_60101 = "60101";

}
