/*
 * Syncs a member's user posts when a concurrent post relationship is added or deleted. Both async
 * handlers pass the event's relationship to conCurrentPostSynchronous, with code 1 for add and 3
 * for delete. That method loads the member named by the relationship's source id through
 * OrgManager, asks S2SManager for that member's user-post entities and sends the whole list.
 * Unlike the other listeners it also needs orgManager injected.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.UserPostEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.event.AddConCurrentPostEvent;
import com.rentedex.ctp.organization.event.DeleteConCurrentPostEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConCurrentPostEventListener
{
  private static final Log log = LogFactory.getLog(ConCurrentPostEventListener.class);
  private S2SManager s2sManager;
  private OrgManager orgManager;
  private S2SUtil s2sUtil;
  
  public void setS2sManager(S2SManager s2sManager)
  {
    this.s2sManager = s2sManager;
  }
  
  public void setOrgManager(OrgManager orgManager)
  {
    this.orgManager = orgManager;
  }
  
  public void setS2sUtil(S2SUtil s2sUtil)
  {
    this.s2sUtil = s2sUtil;
  }
  
  @ListenEvent(event=AddConCurrentPostEvent.class, async=true)
  public void listenEventAddConCurrentPost(AddConCurrentPostEvent event)
  {
    conCurrentPostSynchronous(event.getRel(), 1);
  }
  
  @ListenEvent(event=DeleteConCurrentPostEvent.class, async=true)
  public void listenEventDeleteConCurrentPost(DeleteConCurrentPostEvent event)
  {
    conCurrentPostSynchronous(event.getRel(), 3);
  }
  
  public void conCurrentPostSynchronous(V3xOrgRelationship ship, int type)
  {
    // Both a live connection and a non-null relationship are required; otherwise the method
    // returns without sending or logging.
    if ((this.s2sUtil.getConn()) && (ship != null)) {
      try
      {
        boolean isSaveLog = false;
        if (this.s2sUtil.getSynSwitch()) {
          isSaveLog = true;
        }
        this.s2sUtil.setStopSyn("0");
        V3xOrgMember member = this.orgManager.getMemberById(ship.getSourceId());
        // The member's full user-post set as fetched at this moment is sent, not just the single
        // changed relationship; for a delete this list goes out with code 3.
        List<UserPostEntity> entityList = this.s2sManager.getSynchronousUserPost(member);
        if (CollectionUtils.isNotEmpty(entityList)) {
          // An empty or null list sends nothing, so a member with no user posts produces no call
          // to the manager.
          this.s2sManager.SynchronousUserPost(entityList, type, isSaveLog);
        }
      }
      catch (BusinessException e)
      {
        // Only BusinessException is caught here; any other exception propagates out of this
        // method.
        log.error("", e);
      }
    }
  }
}
