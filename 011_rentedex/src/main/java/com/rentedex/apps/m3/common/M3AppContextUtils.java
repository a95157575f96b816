/*
 * Static helpers that read the M3 runtime environment: the thread-bound request and response,
 * product edition flags, system properties and the current user's admin status. A process-wide map
 * keyed by user ID holds menu resource codes. buildCurrentUserMenuResouces must run for a user
 * before getCurrentUserMenuCode or hasResourcePriv can see that user's codes; until then they
 * return null and false. getServerIdentifier reads or creates a persisted identifier through the
 * m3ConfigManager bean, and PushServerConfig reads the cloud push settings.
 */
package com.rentedex.apps.m3.common;

import com.rentedex.apps.m3.common.utils.M3PropertyUtils;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.TextEncoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * M3运行环境相关上下文
 */
public class M3AppContextUtils {
    private static final Log log = LogFactory.getLog(M3AppContextUtils.class);
    /**
     * Entries are keyed as MENU_RESOURCE_CODE_KEY + "_" + userId and are never removed here. A
     * concurrent map lets requests for different users write at the same time.
     */
    private static Map<String, String> m3AppContextUtilsCache = new ConcurrentHashMap<String, String>();
    private final static String MENU_RESOURCE_CODE_KEY = "menu_resource_code_key";


    /**
     * 获取M3Request
     *
     * @return
     */
    @Deprecated
    public static M3HttpServletRequest getHttpServletRequest() {
        // The request is taken from the current thread's context, and each call wraps it in a new
        // M3HttpServletRequest.
        HttpServletRequest request = (HttpServletRequest) AppContext.getThreadContext("THREAD_CONTEXT_REQUEST_KEY");
        M3HttpServletRequest mRequest = new M3HttpServletRequest(request);
        return mRequest;
    }

    @Deprecated
    public static M3HttpServletResponse getHttpServletRespnose() {
        HttpServletResponse request = (HttpServletResponse) AppContext.getThreadContext("THREAD_CONTEXT_RESPONSE_KEY");
        M3HttpServletResponse mRespnose = new M3HttpServletResponse(request);
        return mRespnose;
    }

    /**
     * 获取M3服务器访问地址
     *
     * @return
     */
    public static String getM3ServerAccessURL() {
        return "";
    }

    public static String getServerIdentifier() {
        String serverIdentifier = null;

        String serverIdGroup = "M3_SYS_SERVER_ID_GROUP";
        String serverIdItem = "M3_SYS_SERVER_ID_ITEM";
        // If the bean cannot be found, the method returns null before any identifier is read or
        // created.
        M3ConfigManager m3ConfigManager = (M3ConfigManager) AppContext.getBean("m3ConfigManager");
        if (m3ConfigManager == null) {
            return null;
        }
        // Once an item exists it is returned as stored, so after the first call the identifier
        // stays stable across restarts.
        M3ConfigItem m3ConfigItem = m3ConfigManager.getConfigItem(serverIdGroup, serverIdItem);
        if (m3ConfigItem == null) {
            serverIdentifier = M3PropertyUtils.getInstance().getProperty("m3.server.identifier");
            if (Strings.isBlank(serverIdentifier)) {
                // The fallback is the low 64 bits of a random UUID, negated and written as a
                // decimal string; for example bits of -42 give "42".
                serverIdentifier = String.valueOf(UUID.randomUUID().getLeastSignificantBits() * -1);
            }
            // The identifier is persisted so that later calls take the else branch and reuse it.
            m3ConfigManager.addConfig(serverIdGroup, serverIdItem, serverIdentifier);
        } else {
            serverIdentifier = m3ConfigItem.getConfigValue();
        }
        return serverIdentifier;
    }

    /**
     * 构建自定义异常
     *
     * @param code
     * @param message
     * @return
     */
    public static BusinessException getException(String code, String message) {
        BusinessException bexception = new BusinessException(message);
        // The code is set after construction because the constructor used here only takes the
        // message.
        bexception.setCode(code);
        return bexception;
    }

    /**
     * 是否为集团管理员
     */
    public static boolean isGroupAdmin() {
        User user = AppContext.getCurrentUser();
        Object flagObj = SysFlag.sys_isGroupVer.getFlag();
        // 集团版、或A6/A8的集团管理员
        if (flagObj != null && (boolean) flagObj) {
            // With the group-edition flag on, group admin status decides; otherwise administrator
            // status decides.
            return user.isGroupAdmin();
        } else // 企业版单位管理员
        if (com.rentedex.ctp.common.constants.ProductEditionEnum.getCurrentProductEditionEnum() == com.rentedex.ctp.common.constants.ProductEditionEnum.enterprise) {
            return user.isAdministrator();
        }
        // A8或A6的单位管理员
        return user.isAdministrator();
    }

    public static void buildCurrentUserMenuResouces(List<MenuBO> list) {
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            buildAllMenuResouce(list, sb);
            // A null list leaves any earlier entry for this user in place. A non-empty list
            // replaces the entry, even when the result is an empty string.
            m3AppContextUtilsCache.put(MENU_RESOURCE_CODE_KEY + "_" + AppContext.currentUserId(), sb.toString());
        }
    }

    private static void buildAllMenuResouce(List<MenuBO> menuBOS, StringBuilder sb) {
        if (menuBOS != null) {
            for (MenuBO menuBO : menuBOS) {
                // A node without a resource code is descended into, while a node with a code is
                // appended and its children are not visited. For example [group(null, [A, B]), C]
                // gives "A,B,C,".
                if (menuBO.getResourceCode() == null) {
                    buildAllMenuResouce(menuBO.getItems(), sb);
                } else {
                    sb.append(menuBO.getResourceCode());
                    sb.append(",");
                }
            }
        }
    }

    /**
     * 是否为G6
     */
    public static boolean isG6() {
        String isG6 = SystemProperties.getInstance().getProperty("edoc.isG6");
        // Only the exact lowercase string "true" counts; "TRUE" or " true" give false.
        if (isG6 != null && "true".equals(isG6)) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前人的资源码
     *
     * @return
     */
    public static String getCurrentUserMenuCode() {
        return m3AppContextUtilsCache.get(MENU_RESOURCE_CODE_KEY + "_" + AppContext.currentUserId());
    }

    public static Boolean hasResourcePriv(String resourceCode) {
        // The check is a substring search of the comma-joined string; for example with the cache
        // holding "a1,b2," the code "b2" gives true.
        if (getCurrentUserMenuCode() != null && getCurrentUserMenuCode().contains(resourceCode)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 获取系统实例的手机版本后缀
     *
     * @return String
     */
    public static String getEditionSuffix() {
        String editionSuffix = (String) SysFlag.mobileEditionSuffix.getFlag();

        return editionSuffix;
    }

    /**
     * 获取当前产品版本
     *
     * @return
     */
    public static Map<String, Object> getCurrentProductEdition() {
        ProductEditionEnum productEditionEnum = ProductEditionEnum.getCurrentProductEditionEnum();
        String mobileEditionSuffix = (String) SysFlag.mobileEditionSuffix.getFlag();
        // The map always gets exactly three keys: value, suffix and productLine.
        Map<String, Object> productEdition = new HashMap<>(0);
        productEdition.put("value", productEditionEnum.getValue());
        productEdition.put("suffix", mobileEditionSuffix);
        productEdition.put("productLine", getCurrentProductLine());
        return productEdition;
    }

    /**
     * 获取当前产品线
     *
     * @return
     */
    public static String getCurrentProductLine() {
        ProductEditionEnum productEditionEnum = ProductEditionEnum.getCurrentProductEditionEnum();
        if (productEditionEnum != null) {
            // The product line is the first two characters of the edition value. When no edition
            // is found, the method falls back to "A8".
            return productEditionEnum.getValue().substring(0, 2);
        }
        return "A8";
    }

    public static String getLoginBgImg() {
        // The file name is built from the mobile edition suffix; for example a suffix of "_x"
        // gives "login_bg_x.jpg".
        return "login_bg" + getEditionSuffix() + ".jpg";
    }

    public static String getDogNo() {
        String dogNo = SystemEnvironment.getDogNo();
        // The environment value is passed through TextEncoder.decode before it is returned.
        return TextEncoder.decode(dogNo);
    }

    public static class PushServerConfig {

        public static boolean openCloudPushService() {
            String value = AppContext.getSystemProperty("m3.cloudServer.pushServer.openCloudPushService");
            // The value is trimmed and lowercased before the comparison, so " TRUE " turns the
            // service on, and a blank or missing value turns it off.
            if (Strings.isNotBlank(value) && "true".equals(value.trim().toLowerCase())) {
                return true;
            }
            return false;
        }

        public static String getCloudPushServiceUrl() {
            return AppContext.getSystemProperty("m3.cloudServer.pushServer.pushServiceUrl");
        }

        public static String getGovCustomerId() {
            return AppContext.getSystemProperty("m3.cloudServer.customerId.gov");
        }

        public static String getV5CustomerId() {
            return AppContext.getSystemProperty("m3.cloudServer.customerId.v5");
        }

    }


}
