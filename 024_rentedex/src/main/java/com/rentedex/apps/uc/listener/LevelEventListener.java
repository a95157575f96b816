/*
 * Forwards level add, update and delete events to S2SManager.SynchronousLevel. Each async handler
 * passes the event's level and an operation code, 1 for add, 2 for update and 3 for delete, to
 * levelSynchronous. It converts the level with ToEntity.levelToEntity and sends it as a
 * one-element list, but only while getConn() is true.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.LevelEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.event.AddLevelEvent;
import com.rentedex.ctp.organization.event.DeleteLevelEvent;
import com.rentedex.ctp.organization.event.UpdateLevelEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LevelEventListener
{
  private static final Log log = LogFactory.getLog(LevelEventListener.class);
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
  
  @ListenEvent(event=AddLevelEvent.class, async=true)
  public void listenEventAddLevel(AddLevelEvent event)
  {
    levelSynchronous(event.getLevel(), 1);
  }
  
  @ListenEvent(event=UpdateLevelEvent.class, async=true)
  public void listenEventUpdateLevel(UpdateLevelEvent event)
  {
    levelSynchronous(event.getLevel(), 2);
  }
  
  @ListenEvent(event=DeleteLevelEvent.class, async=true)
  public void listenEventDeleteLevel(DeleteLevelEvent event)
  {
    levelSynchronous(event.getLevel(), 3);
  }
  
  /**
   * Exceptions thrown after the connection check are logged and dropped; the level is not retried.
   */
  public void levelSynchronous(V3xOrgLevel level, int type)
  {
    if (this.s2sUtil.getConn()) {
      try
      {
        // Passed through to the manager as isSaveLog; true exactly when getSynSwitch() is true.
        boolean isSaveLog = false;
        if (this.s2sUtil.getSynSwitch()) {
          isSaveLog = true;
        }
        this.s2sUtil.setStopSyn("0");
        
        List<LevelEntity> entityList = new ArrayList();
        // One-element list, since SynchronousLevel works on a list.
        entityList.add(ToEntity.levelToEntity(level));
        this.s2sManager.SynchronousLevel(entityList, type, isSaveLog);
      }
      catch (Exception e)
      {
        log.error("", e);
      }
    }
  }
}
