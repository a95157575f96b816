/*
 * Forwards organisation account add, update and delete events to S2SManager. Each of the three
 * async handlers calls accountSynchronous with an operation code, 1 for add, 2 for update and 3
 * for delete. That method converts the account with ToEntity.accountToEntity and sends it as a
 * one-element list through SynchronousAccountOrDepartment. Nothing is sent while S2SUtil.getConn()
 * is false, and both setters must have injected their collaborators before the first event
 * arrives.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.AccountOrDepartmentEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.DeleteAccountEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AccountEventListener
{
  private static final Log log = LogFactory.getLog(AccountEventListener.class);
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
  
  @ListenEvent(event=AddAccountEvent.class, async=true)
  public void listenEventAddAccount(AddAccountEvent event)
  {
    // The event's account object is passed through unchanged; the code here does not check it for
    // null before conversion.
    accountSynchronous(event.getAccount(), 1);
  }
  
  @ListenEvent(event=UpdateAccountEvent.class, async=true)
  public void listenEventUpdateAccount(UpdateAccountEvent event)
  {
    accountSynchronous(event.getAccount(), 2);
  }
  
  @ListenEvent(event=DeleteAccountEvent.class, async=true)
  public void listenEventDeleteAccount(DeleteAccountEvent event)
  {
    accountSynchronous(event.getAccount(), 3);
  }
  
  /**
   * When getConn() is false the method returns without sending or logging; only exceptions thrown
   * inside the try block are caught and logged, so one thrown by getConn itself leaves the method.
   */
  public void accountSynchronous(V3xOrgAccount account, int type)
  {
    if (this.s2sUtil.getConn()) {
      try
      {
        boolean isSaveLog = false;
        // isSaveLog simply mirrors getSynSwitch() and is handed on to the manager unchanged.
        if (this.s2sUtil.getSynSwitch()) {
          isSaveLog = true;
        }
        // The stop flag is reset to "0" before each send, so each account event writes it again.
        this.s2sUtil.setStopSyn("0");
        
        List<AccountOrDepartmentEntity> entityList = new ArrayList();
        entityList.add(ToEntity.accountToEntity(account));
        this.s2sManager.SynchronousAccountOrDepartment(entityList, type, isSaveLog);
      }
      catch (Exception e)
      {
        log.error("", e);
      }
    }
  }
}
