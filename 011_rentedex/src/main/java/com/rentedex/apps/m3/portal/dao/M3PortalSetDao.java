/*
 * Persistence contract for portal setting records. It offers lookups by account id, by a list of
 * domain ids or by a single portal id, plus a paged account query that takes and returns a
 * FlipInfo. It also covers saving one record and batch deletion by portal ids, which returns an
 * int. Every method can throw BusinessException.
 */
package com.rentedex.apps.m3.portal.dao;

import com.rentedex.apps.m3.portal.po.M3PortalSetPo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

public abstract interface M3PortalSetDao
{
  public abstract List<M3PortalSetPo> getPortalSetByAccountId(Long accountId)
    throws BusinessException;
  
  public abstract FlipInfo getPortalSetByAccountIdToFlip(FlipInfo paramFlipInfo, Long accountId)
    throws BusinessException;
  
  public abstract List<M3PortalSetPo> getPortalSetByDomainIds(List<Long> domainIds)
    throws BusinessException;
  
  public abstract M3PortalSetPo getPortalSetByID(Long portalID)
    throws BusinessException;
  
  public abstract boolean save(M3PortalSetPo m3PortalSetPo)
    throws BusinessException;
  
  public abstract int deleteByPortalIDS(List<Long> portalIDList)
    throws BusinessException;
}
