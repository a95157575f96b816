/*
 * Forwards post add, update and delete events to S2SManager.SynchronousPost. The async handlers
 * call postSynchronous with the event's post and a code of 1, 2 or 3 for add, update or delete. It
 * converts the post with ToEntity.postToEntity and sends it as a single-item list, skipping
 * everything while getConn() is false.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.PostEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.event.AddPostEvent;
import com.rentedex.ctp.organization.event.DeletePostEvent;
import com.rentedex.ctp.organization.event.UpdatePostEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PostEventListener
{
  private static final Log log = LogFactory.getLog(PostEventListener.class);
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
  
  @ListenEvent(event=AddPostEvent.class, async=true)
  public void listenEventAddPost(AddPostEvent event)
  {
    postSynchronous(event.getPost(), 1);
  }
  
  @ListenEvent(event=UpdatePostEvent.class, async=true)
  public void listenEventUpdatePost(UpdatePostEvent event)
  {
    postSynchronous(event.getPost(), 2);
  }
  
  @ListenEvent(event=DeletePostEvent.class, async=true)
  public void listenEventDeletePost(DeletePostEvent event)
  {
    postSynchronous(event.getPost(), 3);
  }
  
  /**
   * Any exception during conversion or sending is caught, logged with an empty message and not
   * rethrown.
   */
  public void postSynchronous(V3xOrgPost post, int type)
  {
    if (this.s2sUtil.getConn()) {
      try
      {
        boolean isSaveLog = false;
        if (this.s2sUtil.getSynSwitch()) {
          isSaveLog = true;
        }
        // Written before the entity is built, so it is set even if conversion then fails.
        this.s2sUtil.setStopSyn("0");
        
        List<PostEntity> entityList = new ArrayList();
        entityList.add(ToEntity.postToEntity(post));
        this.s2sManager.SynchronousPost(entityList, type, isSaveLog);
      }
      catch (Exception e)
      {
        log.error("", e);
      }
    }
  }
}
