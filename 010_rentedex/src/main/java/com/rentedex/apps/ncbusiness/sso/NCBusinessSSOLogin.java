/*
 * Single sign-on handshake for links opened from an NC system. It decodes the ticket and asks the
 * NC provider named in it to confirm the embedded NC ticket. On confirmation it maps the member id
 * to a local login name, and every failure path returns null.
 */
package com.rentedex.apps.ncbusiness.sso;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.nc.sso.DecodePassWordUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.principal.NoSuchPrincipalException;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.portal.sso.SSOLoginHandshakeAbstract;
import com.rentedex.ctp.util.HttpClientUtil;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCBusinessSSOLogin extends SSOLoginHandshakeAbstract {
  private static final Log LOGGER = LogFactory.getLog(NCBusinessSSOLogin.class);
  private PrincipalManager principalManager;
  
  public NCBusinessSSOLogin() {
    principalManager = (PrincipalManager)AppContext.getBean("principalManager");
  }

  public String handshake(String ticket) {
    String usernameAndAffairid = DecodePassWordUtil.decode(ticket);
    // The decoded value must split on "::" into exactly four parts: [0] member id, [2] NC ticket
    // sent for verification, [3] provider key; [1] is not read here, and any other count returns
    // null.
    String[] parts = usernameAndAffairid.split("::");
    if (parts.length == 4) {
      try {
        NCMultiManager.Provider provider = NCMultiManager.getInstance().getProvider(parts[3]);
        if (provider != null) {
          LOGGER.info("来源于NC的表单穿透：" + parts[3] + " " + provider.getUrl());
          HttpClientUtil httpClient = new HttpClientUtil(180000);
          httpClient.open(provider.getUrl() + "/service/openOAService", "post");
          httpClient.addParameter("ncTicket", parts[2]);
          httpClient.send();
          String result = httpClient.getResponseBodyAsString(null);
          // Only a response body exactly equal to "ok" counts as confirmation; anything else is
          // logged with the provider URL and yields null.
          if ("ok".equals(result)) {
        	  // Looks the bean up again if the setter left it null.
        	  if (principalManager == null) {
        		  principalManager = (PrincipalManager)AppContext.getBean("principalManager");
        	  }
        	  try {
        		  // NumberUtils.toLong gives 0 for a non-numeric id; an unknown member is logged
        		  // and falls through to the rejection log and null.
        		  return principalManager.getLoginNameByMemberId(NumberUtils.toLong(parts[0]));
              } catch (NoSuchPrincipalException e) {
            	  LOGGER.error("NC业务集成穿透: " + e.getMessage(), e);
              }
          }
          LOGGER.error("NC方验证不通过：" + provider.getUrl() + " " + result);
        }
        return null;
      } catch (Exception e) {
        LOGGER.error("NC业务集成穿透失败: ", e);
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * No notification is sent back on logout.
   */
  public void logoutNotify(String usernameAndAffairid) {
  }
  
  public void setPrincipalManager(PrincipalManager principalManager) {
    this.principalManager = principalManager;
  }

}
