/*
 * Pushes a batch of newly added members to the remote side. For each member in the event it calls
 * removeToken with the member id and converts the member into a PrincipalEntity and a MemberEntity
 * with ToEntity. In the same pass it gathers that member's user-post entries from S2SManager.
 * After the loop it sends all principals, then all members, then all user posts, each with
 * operation code 1. Nothing runs when getConn() is false or the batch is null or empty.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.MemberEntity;
import com.rentedex.apps.uc.entity.PrincipalEntity;
import com.rentedex.apps.uc.entity.UserPostEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.event.AddBatchMemberEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BatchMemberEventListener
{
  private static final Log log = LogFactory.getLog(BatchMemberEventListener.class);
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
  
  @ListenEvent(event=AddBatchMemberEvent.class, async=true)
  public void listenEventAddBatchMember(AddBatchMemberEvent event)
    throws Exception
  {
    if (this.s2sUtil.getConn()) {
      try
      {
        boolean isSaveLog = false;
        if (this.s2sUtil.getSynSwitch()) {
          isSaveLog = true;
        }
        // Reset once per batch, not once per member.
        this.s2sUtil.setStopSyn("0");
        
        List<V3xOrgMember> members = event.getBatchMembers();
        if (CollectionUtils.isNotEmpty(members))
        {
          List<PrincipalEntity> listPrincipalEntity = new ArrayList();
          List<MemberEntity> listMemberEntity = new ArrayList();
          List<UserPostEntity> listUserPostEntity = new ArrayList();
          for (V3xOrgMember orgMember : members)
          {
            // Token removal happens inside the loop before any data is sent, so it has already
            // taken effect for earlier members even if a later conversion or a send throws.
            this.s2sManager.removeToken(orgMember.getId());
            
            listPrincipalEntity.add(ToEntity.principalToEntity(orgMember));
            listMemberEntity.add(ToEntity.memberToEntity(orgMember));
            
            List<UserPostEntity> userPostEntity = this.s2sManager.getSynchronousUserPost(orgMember);
            // A member with no user posts adds nothing here but is still included in the principal
            // and member lists.
            if (CollectionUtils.isNotEmpty(userPostEntity)) {
              listUserPostEntity.addAll(userPostEntity);
            }
          }
          // The three sends run in this order; if one throws, the remaining sends are skipped and
          // the exception is only logged.
          this.s2sManager.SynchronousPrincipal(listPrincipalEntity, 1, isSaveLog);
          this.s2sManager.SynchronousMember(listMemberEntity, 1, isSaveLog);
          this.s2sManager.SynchronousUserPost(listUserPostEntity, 1, isSaveLog);
        }
      }
      catch (Exception e)
      {
        log.error("", e);
      }
    }
  }
}
