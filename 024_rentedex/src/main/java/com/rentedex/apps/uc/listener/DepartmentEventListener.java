/*
 * Forwards department add, update and delete events to S2SManager as account-or-department
 * records. The async handlers call departmentSynchronous with 1 for add, 2 for update or 3 for
 * delete. It converts the department with ToEntity.departmentToEntity and sends it as a
 * one-element list through SynchronousAccountOrDepartment, the same manager call the account
 * listener uses.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.AccountOrDepartmentEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DepartmentEventListener
{
  private static final Log log = LogFactory.getLog(DepartmentEventListener.class);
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
  
  @ListenEvent(event=AddDepartmentEvent.class, async=true)
  public void listenEventAddDepartment(AddDepartmentEvent event)
  {
    departmentSynchronous(event.getDept(), 1);
  }
  
  @ListenEvent(event=UpdateDepartmentEvent.class, async=true)
  public void listenEventUpdateDepartment(UpdateDepartmentEvent event)
  {
    departmentSynchronous(event.getDept(), 2);
  }
  
  @ListenEvent(event=DeleteDepartmentEvent.class, async=true)
  public void listenEventDeleteDepartment(DeleteDepartmentEvent event)
  {
    departmentSynchronous(event.getDept(), 3);
  }
  
  /**
   * Silent no-op when getConn() is false; exceptions inside the try block are logged and
   * swallowed, so the event raiser never sees a failed sync.
   */
  public void departmentSynchronous(V3xOrgDepartment department, int type)
  {
    if (this.s2sUtil.getConn()) {
      try
      {
        boolean isSaveLog = false;
        if (this.s2sUtil.getSynSwitch()) {
          isSaveLog = true;
        }
        // Reset to "0" on every department event before the send.
        this.s2sUtil.setStopSyn("0");
        
        List<AccountOrDepartmentEntity> entityList = new ArrayList();
        // A single department is wrapped in a list because the manager call takes a batch.
        entityList.add(ToEntity.departmentToEntity(department));
        this.s2sManager.SynchronousAccountOrDepartment(entityList, type, isSaveLog);
      }
      catch (Exception e)
      {
        log.error("", e);
      }
    }
  }
}
