/*
 * Singleton gateway to a CAS server's REST ticket endpoints. Settings come from the cas_switch
 * config category, and getCasServerUrl returns a URL only while isCASEnable is true; that URL
 * prefixes both requests. auth posts credentials, takes the ticket-granting ticket from a 201
 * reply and registers it with SSOTicketManager, and getTicket trades a TGT plus service URL for a
 * service ticket. getMemberByCasUser maps CAS names through the first CasUserTransformation bean,
 * which is looked up once.
 */
package com.rentedex.apps.cip.login.cas.manager;

import com.rentedex.apps.cip.api.cas.CasUserTransformation;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.util.HttpClientUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public final class CasServiceManager {

  private static final Logger LOGGER = Logger.getLogger(CasServiceManager.class);
  private static ConfigManager configManager;

  private CasServiceManager() {
  }

  private static CasServiceManager instance = new CasServiceManager();

  private volatile CasUserTransformation casUserTran = null;

  private volatile boolean isInit = false;

  public static CasServiceManager getInstance() {
    return instance;
  }

  public boolean isCASEnable() {
    ConfigItem item = getConfigManager().getConfigItem("cas_switch", "cas_enable");
    if (null != item) {
      return Boolean.valueOf(item.getConfigValue());
    }
    return false;
  }

  public String getCasServerUrl() {
    if (isCASEnable()) {
      ConfigItem item = getConfigManager().getConfigItem("cas_switch", "cas_server_url");
      if (null != item) {
        // The trailing slash is dropped so that appending "/v1/tickets" gives no double slash; a
        // stored value ending in "/cas/" becomes one ending in "/cas".
        return StringUtils.removeEnd(item.getConfigValue(), "/");
      }
    }
    return "";
  }

  /**
   * 获取ticket
   * @param TGT
   * @param serviceURL
   * @return
   */
  public String getTicket(String TGT, String serviceURL) {
    HttpClientUtil client = new HttpClientUtil(30000);
    client.openPost(getCasServerUrl() + "/v1/tickets/" + TGT);
    client.addParameter("service", serviceURL);
    try {
      LOGGER.info("service " + serviceURL);
      int status = client.send();
      String ticket = client.getResponseBodyAsString("UTF-8");
      // Only status 200 returns the body; any other status or any exception yields an empty
      // string, so callers treat empty as no ticket.
      switch (status) {
        case 200:
          LOGGER.info("CAS ST issued for service " + serviceURL);
          return ticket;
        default:
          LOGGER.warn("CAS无效状态 码(" + status + ")，返回：" + ticket);
          break;
      }
    } catch (Throwable e) {
      LOGGER.error(e.getMessage(), e);
      return "";
    } finally {
      client.close();
    }
    return "";
  }

  /**
   * 用户名密码方式登录CAS认证
   * @param userName
   * @param passWord
   * @return
   */
  public boolean auth(String userName, String passWord) {
    HttpClientUtil client = new HttpClientUtil(8000);
    client.openPost(getCasServerUrl() + "/v1/tickets");
    client.addParameter("username", userName);
    client.addParameter("password", passWord);
    try {
      int status = client.send();
      String result = client.getResponseBodyAsString("UTF-8");
      switch (status) {
        case 201:
          // The TGT is the last path segment inside the action attribute of the 201 body: for
          // action="…/v1/tickets/TGT-1-abc" group 1 is TGT-1-abc. No match means authentication
          // fails.
          Matcher matcher = Pattern.compile(".*action=\".*/(.*?)\".*").matcher(result);
          if (matcher.matches()) {
            String TGT = matcher.group(1);
            LOGGER.info("CAS认证通过：" + userName);
            // Stores the TGT under the user name with source "CAS" in SSOTicketManager, the same
            // store that CASLoginServlet queries by user name.
            SSOTicketManager.getInstance().newTicketInfo(TGT, userName, "CAS");
            return true;
          } else {
            LOGGER.info("CAS认证未通过: " + result);
          }
          break;
        default:
          LOGGER.warn("CAS状态码 (" + status + "),返回结果:" + result);
          break;
      }
    } catch (Throwable e) {
      LOGGER.error(e.getMessage(), e);
      return false;
    } finally {
      client.close();
    }
    return false;
  }

  /**
   * 通过接口转换CAS用户名到OA登录名
   * @param casUser
   * @return
   */
  public String getMemberByCasUser(String casUser) {

    // Double-checked lookup. The outer test skips locking once a bean is cached or the lookup has
    // run. The inner isInit test stops two racing threads from both querying AppContext. Both
    // fields are volatile, so other threads see the writes.
    if (null == casUserTran && !isInit) {
      synchronized (this) {
        if (!isInit) {
          //获取一个CasUserTransformation接口的实现对象
          Map<String, CasUserTransformation> transMap = AppContext.getBeansOfType(CasUserTransformation.class);
          if (MapUtils.isNotEmpty(transMap)) {
            // When several implementations exist, the one the map iterator yields first is used.
            casUserTran = transMap.values().iterator().next();
          }
          isInit = true;
        }
      }
    }

    if (casUserTran != null) {
      return casUserTran.getMemberByCasUser(casUser);
    }
    //默认,CAS账号使用应该和OA账号一致
    return casUser;
  }

  public static ConfigManager getConfigManager() {
    if (null == configManager) {
      configManager = (ConfigManager) AppContext.getBean("configManager");
    }
    return configManager;
  }

}
