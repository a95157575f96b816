/*
 * Authenticates single sign-on tokens for a client: handshake decrypts a DES token of the form
 * loginName,password,timestamp, rejects timestamps that are stale or already seen, and verifies
 * the password through checkPassWord. When the identification plugin is present and
 * isEnableIdentificationDog is set, dogCheck must run first for the same login. It validates the
 * hardware dog session and stores in dogSessionMap the name handshake should return. handshake
 * then reads that entry instead of returning the verified name directly. userVistRecord is the
 * state shared across handshake calls for replay detection.
 */
package com.rentedex.apps.uc.sso;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.IdentificationDog;
import com.rentedex.ctp.common.authenticate.domain.IdentificationDogManager;
import com.rentedex.ctp.common.constants.LoginResult;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.LoginAuthenticationException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.NoSuchPrincipalException;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.portal.sso.SSOLoginContext;
import com.rentedex.ctp.portal.sso.SSOLoginHandshakeInterface;
import com.rentedex.ctp.util.Base64;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UcPCA8SSOLoginImp implements SSOLoginHandshakeInterface {
  private static final Log log = LogFactory.getLog(UcPCA8SSOLoginImp.class);
  
  /**
   * Maps a login name that passed dogCheck to the name handshake should hand back for it; written
   * by dogCheck and read by handshake.
   */
  private Map<String, String> dogSessionMap = new ConcurrentHashMap();
  
  /**
   * Evaluated once at class load, so adding the plugin later has no effect until the class is
   * reloaded.
   */
  private static boolean isIdentificationDog = SystemEnvironment.hasPlugin("identification");
  private static boolean isEnableIdentificationDog = false;
  /**
   * Per raw login name from the token, the timestamps accepted in the last two hours; guarded by
   * synchronizing on this map because the inner ArrayLists are not thread-safe.
   */
  private Map<String, List<Long>> userVistRecord = new ConcurrentHashMap();
  
  /**
   * Returns the verified login name, an empty string when the credentials fail, an English message
   * for a blank, undecryptable, short, stale or replayed token, and null when dog checking is on
   * but no dog entry exists. Any exception, such as a non-numeric timestamp, is logged and the
   * userName reached so far is returned, which is then still empty.
   */
  public String handshake(String token)
  {
    String userName = "";
    String dectoken = "";
    try
    {
      if (Strings.isBlank(token)) {
        return "Data is null! ";
      }
      dectoken = decrypt(token);
      if (dectoken == null) {
        return "Check data Error! ";
      }
      String[] r = dectoken.split(",");
      if (r == null) {
        return "Data is invalid! ";
      }
      // Extra fields beyond the third are ignored; a token without the timestamp field gets the
      // upgrade message.
      if (r.length < 3) {
        return "Data error! Please upgrade your client program! ";
      }
      // The timestamp is epoch milliseconds and 7200000 ms is two hours in either direction, so a
      // token stamped 10:00 is accepted from 08:00 to 12:00 server time.
      long userVistTime = Long.valueOf(r[2].trim()).longValue();
      long nowTime = System.currentTimeMillis();
      if (Math.abs(nowTime - userVistTime) > 7200000L) {
        return "Request is invalid! Please check server time! ";
      }
      // 同一用户相同时间戳的请求视为重复请求，同时清理过期的访问记录
      synchronized (this.userVistRecord)
      {
      // The timestamp is recorded before the password is checked, so a failed attempt also burns
      // its timestamp.
      List<Long> userVistTimeList = (List)this.userVistRecord.get(r[0]);
      if (userVistTimeList != null)
      {
        userVistTimeList = (List)this.userVistRecord.get(r[0]);
        // Looping over an array copy lets expired entries be removed from the list without a
        // ConcurrentModificationException.
        Long[] userVistTimeArray = (Long[])userVistTimeList.toArray(new Long[0]);
        for (int i = 0; i < userVistTimeArray.length; i++)
        {
          if (userVistTime == userVistTimeArray[i].longValue()) {
            return "Request is invalid! Same request is forbiddened!";
          }
          // Pruning at the same two-hour limit is enough, since an older timestamp would already
          // fail the freshness check above.
          if (nowTime - userVistTimeArray[i].longValue() > 7200000L) {
            userVistTimeList.remove(userVistTimeArray[i]);
          }
        }
        userVistTimeList.add(new Long(userVistTime));
      }
      else
      {
        List<Long> tempList = new ArrayList();
        tempList.add(new Long(userVistTime));
        this.userVistRecord.put(r[0], tempList);
      }
      }
      userName = checkPassWord(r[0], r[1]);
      // Without the plugin, without the enable flag, or after a failed password check, the result
      // goes back unchanged.
      if ((!isIdentificationDog) || (isBlank(userName)) || (!isEnableIdentificationDog)) {
        return userName;
      }
      Object object = this.dogSessionMap.get(userName);
      if (object != null)
      {
        userName = (String)object;
        this.dogSessionMap.remove(userName);
        return userName;
      }
      log.error("identificationDog error " + userName);
      

      // null, unlike the empty string for bad credentials, marks a missing dog verification.
      return null;
    }
    catch (Throwable e)
    {
      log.error("", e);
    }
    return userName;
  }

	/**
	 * Looks the member up by login name and, failing that, treats the name as a numeric member id,
	 * so "1001" can match member 1001; a non-numeric name falls back to id -1. The password must
	 * equal the stored one exactly, and the member's own login name is returned, so an id input
	 * yields the login name; every failure yields "".
	 */
	private String checkPassWord(String loginName, String passWord) {
		String returnLoginName = "";
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		PrincipalManager principalManager = (PrincipalManager) AppContext
				.getBean("principalManager");
		if (Strings.isBlank(passWord) || Strings.isBlank(loginName)) {
			return "";
		}

		V3xOrgMember loginMember = null;
		try {
			loginMember = orgManager.getMemberByLoginName(loginName);
		} catch (BusinessException e1) {
			log.error("获取登录用户异常", e1);
		}
		if (loginMember == null) {
			Long memberId = -1L;
			try {
				memberId = Long.valueOf(loginName);
			} catch (Exception e) {
				log.error("转换member异常", e);
			}

			try {
				loginMember = orgManager.getMemberById(memberId);
			} catch (BusinessException e) {
				log.error("获取登录用户异常", e);
			}
		}
		if (loginMember == null) {
			return "";
		}
		// If no principal exists, pwdC stays empty and cannot equal the non-blank password checked
		// above.
		String pwdC = "";
		try {
			pwdC = principalManager.getPassword(loginMember.getId());
		} catch (NoSuchPrincipalException e) {
		}

		if (!passWord.equals(pwdC)) {
			return "";
		}

		returnLoginName = loginMember.getLoginName();
		return returnLoginName;
	}

  /**
   * Logout needs no action for this handshake.
   */
  public void logoutNotify(String loginName) {}
  
  private boolean isBlank(String s)
  {
    return (s == null) || (s.length() == 0);
  }
  
/**
 * The MIME decoder tolerates line breaks in the Base64 text. With NoPadding the ciphertext must be
 * a multiple of 8 bytes, and trim() strips trailing spaces or NUL bytes the sender used to fill
 * the last block.
 */
public static String decrypt(String data)
    throws IOException, Exception
  {
    if (data == null) {
      return null;
    }
    String key = "changeme";
    byte[] bt = decrypt(java.util.Base64.getMimeDecoder().decode(data), key.getBytes("UTF-8"));
    return new String(bt, "UTF-8").trim();
  }
  
  /**
   * DESKeySpec uses the first 8 key bytes and throws if fewer are given; ECB mode needs no IV.
   */
  private static byte[] decrypt(byte[] data, byte[] key)
    throws Exception
  {
    SecureRandom sr = new SecureRandom();
    DESKeySpec dks = new DESKeySpec(key);
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
    SecretKey securekey = keyFactory.generateSecret(dks);
    Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
    // 2 is Cipher.DECRYPT_MODE.
    cipher.init(2, securekey, sr);
    return cipher.doFinal(data);
  }
  
  /**
   * Returns null to allow the login, and also when dog checking is off; otherwise it returns a
   * LoginResult error. Its token is Base64 of exactly loginName,password, without a timestamp.
   */
  public LoginResult dogCheck(String token, String dogSessionId, HttpServletRequest request)
    throws LoginAuthenticationException
  {
    if ((!isIdentificationDog) || (!isEnableIdentificationDog))
    {
      log.error(" 不需要身份验证狗验证 " + Strings.getRemoteAddr(request));
      return null;
    }
    if (Strings.isBlank(token)) {
      return LoginResult.ERROR_UNKNOWN_USER;
    }
    try
    {
      new Base64();
      // If decoding throws, the raw token is split as it stands.
      token = Base64.decode2String(token);
    }
    catch (UnsupportedEncodingException e)
    {
      log.error(e.getLocalizedMessage(), e);
    }
    String[] r = token.split(",");
    if ((r == null) || (r.length != 2)) {
      return LoginResult.ERROR_UNKNOWN_USER;
    }
    OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
    String loginName = checkPassWord(r[0], r[1]);
    log.error("loginName= " + loginName + " 身份验证狗验证");
    if (isBlank(loginName)) {
      return LoginResult.ERROR_UNKNOWN_USER;
    }
    IdentificationDogManager dogManager = IdentificationDogManager.getInstance();
    // The system-wide requirement depends on the caller's IP, with excepted address ranges exempt.
    boolean isMustUseDog = dogManager.isSystemMustUseDogLogin(Strings.getRemoteAddr(request));
    if ((isMustUseDog) && (isBlank(dogSessionId)))
    {
      log.error(loginName + " 系统强制使用狗登录，而登陆者IP不处于例外的范围内，但却没有插狗" + Strings.getRemoteAddr(request));
      return LoginResult.ERROR_IdentificationDog;
    }
    if ((!isBlank(loginName)) && (dogManager.isMustUseDogLogin(loginName)) && (isBlank(dogSessionId)))
    {
      log.error(loginName + " 用户必须使用狗登录，而没有狗号");
      return LoginResult.ERROR_IdentificationDog;
    }
    if (!isBlank(dogSessionId))
    {
      IdentificationDogManager.SessionInfo info = dogManager.getDogIdBySessionId(dogSessionId);
      if (info == null)
      {
        log.error(loginName + " dogSessionId无效 " + dogSessionId);
        return LoginResult.ERROR_IdentificationDog;
      }
      IdentificationDog dog = dogManager.getDogByEncodeId(info.getDogId());
      // Rejects a missing dog, or an enabled generic dog presented by a user who must use a
      // dedicated one.
      if ((dog == null) || ((!isBlank(loginName)) && (dogManager.isMustUseDogLogin(loginName)) && (dog.isEnabled()) && (dog.isGenericDog())))
      {
        log.error(" dog为空 或者 该用户必须使用专用狗而插入的是通狗");
        return LoginResult.ERROR_IdentificationDog;
      }
      if (dog.isNeedCheckUsername())
      {
        log.error(" 该狗必须同时需要检测用户名和密码");
        return LoginResult.ERROR_UNKNOWN_USER;
      }
      if (!dog.isEnabled())
      {
        log.error("该狗不可用");
        return LoginResult.ERROR_IdentificationDog;
      }
      // For a user bound to a dedicated dog, the name held in the dog session is recorded, so
      // handshake returns that name rather than the one typed.
      if ((dogManager.isMustUseDogLogin(loginName)) && (!dog.isGenericDog()))
      {
        String username = info.getUsername();
        this.dogSessionMap.put(loginName, username);
      }
      else
      {
        this.dogSessionMap.put(loginName, loginName);
      }
      return null;
    }
    // Reaching here means no dog session was given and, after the earlier return, no system-wide
    // requirement applies, so the verified name is recorded for handshake.
    if (!isMustUseDog) {
      this.dogSessionMap.put(loginName, loginName);
    }
    return null;
  }
	/**
	 * No redirect URL is supplied, so null is returned.
	 */
	public String getToUrl(HttpServletRequest req, SSOLoginContext ssoLoginContext, String ticket) {
		return null;
	}

	
	
	
}
