/*
 * Holds a send path that passes a rest user name and password to S2SManager.sendRestUserInfo, plus
 * static helpers that DES-encrypt a string and return it Base64-encoded. send catches every
 * exception and logs it with a fixed message. The public encrypt converts text to bytes and
 * delegates to the private byte overload, which builds a DES key from the given key bytes and runs
 * the cipher in ECB mode without padding.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.usersystem.event.ChangePasswordEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RestPasswordChangeListener
{
  private static final Log log = LogFactory.getLog(RestPasswordChangeListener.class);
  private ConfigManager configManager;
  private S2SManager s2sManager;
  private S2SUtil s2sUtil;
  
  public void setS2sManager(S2SManager s2sManager)
  {
    this.s2sManager = s2sManager;
  }
  
  public void setS2sUtil(S2SUtil s2sUtil)
  {
    this.s2sUtil = s2sUtil;
  }
  
  public void setConfigManager(ConfigManager configManager)
  {
    this.configManager = configManager;
  }
  
  @ListenEvent(event=ChangePasswordEvent.class)
  public void onPasswordReset(ChangePasswordEvent event) {}
  
  /**
   * Resets the stop flag before sending; unlike the event listeners it does not check getConn()
   * first.
   */
  public void send(String restUser, String restUserPassword)
  {
    try
    {
      boolean isSaveLog = false;
      if (this.s2sUtil.getSynSwitch()) {
        isSaveLog = true;
      }
      this.s2sUtil.setStopSyn("");
      
      this.s2sManager.sendRestUserInfo(restUser, restUserPassword);
    }
    catch (Exception e)
    {
      log.error("S2S同步rest用户信息异常：", e);
    }
  }
  
  private void saveOrUpdate(String restUser, String restUserPassword) {}
  
  /**
   * Uses the platform default charset for the text bytes; cipher exceptions propagate to the
   * caller.
   */
  public static String encrypt(String data)
    throws Exception
  {
    String key = "";
    
    byte[] bt = encrypt(data.getBytes(), "".getBytes());
    return Base64.getEncoder().encodeToString(bt);
  }
  
  /**
   * With NoPadding, doFinal accepts only input whose length is a multiple of the 8-byte DES block
   * and throws otherwise.
   */
  private static byte[] encrypt(byte[] data, byte[] key)
    throws Exception
  {
    SecureRandom sr = new SecureRandom();
    DESKeySpec dks = new DESKeySpec(key);
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
    SecretKey securekey = keyFactory.generateSecret(dks);
    
    Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
    // Mode 1 is Cipher.ENCRYPT_MODE; ECB uses no IV.
    cipher.init(1, securekey, sr);
    
    return cipher.doFinal(data);
  }
}
