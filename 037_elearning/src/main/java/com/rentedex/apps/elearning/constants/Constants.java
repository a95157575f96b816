/*
 * Holds the integration's settings as static fields, most of them read from system properties when
 * the class is first loaded, so a changed property takes effect only after the class is loaded
 * again. Every endpoint URL is MAIN_URL followed by its own property, so those properties should
 * hold only the part after the shared prefix; the two SSO URL parameters are read without the
 * prefix. URL_APP_TOKEN and URL_ACCESS_TOKEN are built from the same property and so always hold
 * the same value. APP_NUM, SCOPE, GROUP and UNIT are fixed in code rather than configured.
 */
package com.rentedex.apps.elearning.constants;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.flag.SysFlag;

/**
 * 常量配置类
 *
 */
public class Constants {
    // 应用编号
    public static final String APP_NUM = "2008";
    // 企业id
    public static final String CORP_ID = AppContext.getSystemProperty("elearning.corpid");
    // 魔学院接口地址前缀
    public static final String MAIN_URL = AppContext.getSystemProperty("elearning.mainUrl");
    // elearning提供的通讯录密钥
    public static final String CORP_SECRET = AppContext.getSystemProperty("elearning.corpsecret");
    // elearning提供的token
    public static final String TOKEN = AppContext.getSystemProperty("elearning.token");
    // elearning提供的encodingaeskey
    public static final String AES_KEY = AppContext.getSystemProperty("elearning.encoding_aes_key");

    // 访问魔学院资源的权限范围
    public static final String SCOPE = "base";
    // 魔学院集团组织机构
    public static final Long GROUP = -1730833917365171641l;
    // 魔学院单位组织机构
    public static final Long UNIT = 670869647114347l;
    // 魔学院用户同步URL(新建人员)
    public static final String URL_PERSON_CREATE = MAIN_URL + AppContext.getSystemProperty("elearning.person.create");
    // 魔学院用户同步URL(更新人员)
    public static final String URL_PERSON_UPDATE = MAIN_URL + AppContext.getSystemProperty("elearning.person.update");
    // 魔学院用户同步URL(删除人员)
    public static final String URL_PERSON_DELETE = MAIN_URL + AppContext.getSystemProperty("elearning.person.delete");
    // 魔学院部门同步URL(创建部门)
    public static final String URL_DEPT_CREATE = MAIN_URL + AppContext.getSystemProperty("elearning.dept.create");
    // 魔学院部门同步URL(更新部门)
    public static final String URL_DEPT_UPDATE = MAIN_URL + AppContext.getSystemProperty("elearning.dept.update");
    // 魔学院部门同步URL(删除部门)
    public static final String URL_DEPT_DELETE = MAIN_URL + AppContext.getSystemProperty("elearning.dept.delete");
    // 魔学院岗位同步URL(创建岗位)
    public static final String URL_POST_CREATE = MAIN_URL + AppContext.getSystemProperty("elearning.post.create");
    // 魔学院岗位同步URL(更新岗位)
    public static final String URL_POST_UPDATE = MAIN_URL + AppContext.getSystemProperty("elearning.post.update");
    // 魔学院岗位同步URL(删除岗位)
    public static final String URL_POST_DELETE = MAIN_URL + AppContext.getSystemProperty("elearning.post.delete");
    // 魔学院职等同步URL(创建职等)
    public static final String URL_LEVEL_CREATE = MAIN_URL + AppContext.getSystemProperty("elearning.level.create");
    // 魔学院职等同步URL(更新职等)
    public static final String URL_LEVEL_UPDATE = MAIN_URL + AppContext.getSystemProperty("elearning.level.update");
    // 魔学院职等同步URL(删除职等)
    public static final String URL_LEVEL_DELETE = MAIN_URL + AppContext.getSystemProperty("elearning.level.delete");
    // 魔学院获取APP访问token接口
    public static final String URL_APP_TOKEN = MAIN_URL + AppContext.getSystemProperty("elearning.access_token");
    // 魔学院获取访问token接口地址
    public static final String URL_ACCESS_TOKEN = MAIN_URL + AppContext.getSystemProperty("elearning.access_token");
    // 魔学院免登接口地址
    public static final String URL_SSO_LOGIN = MAIN_URL + AppContext.getSystemProperty("elearning.sso_login");

    // 魔学院订阅应用接口
    public static final String URL_SUBSCRIBE = MAIN_URL + AppContext.getSystemProperty("elearning.subscribe");

    // 魔学院取消订阅接口
    public static final String URL_UNBSCRIBE = MAIN_URL + AppContext.getSystemProperty("elearning.unbscribe");

    // 魔学院免登url的main参数
    public static final String URL_SSO_MAIN = AppContext.getSystemProperty("elearning.login_main");
    // 魔学院免登url的mobile参数
    public static final String URL_SSO_MOBILE = AppContext.getSystemProperty("elearning.login_mobile");

    /**
     * Taken once from the group-version system flag and unboxed from Boolean at class load; it is
     * the one field here that is not final, so other code can overwrite it after startup.
     */
    public static boolean isGroup = (Boolean) SysFlag.sys_isGroupVer.getFlag();
}
