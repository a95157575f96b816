/*
 * Persistence contract for portal authorization rows keyed by portal id: a batch save that returns
 * an int, lookup by one id, and deletion by one id or a list of ids. Each method can throw
 * BusinessException.
 */
package com.rentedex.apps.m3.portal.dao;

import com.rentedex.apps.m3.portal.po.M3PortalAuthPo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public abstract interface M3PortalAuthDao
{
  public abstract int saveList(List<M3PortalAuthPo> portalAuthPoList)
    throws BusinessException;
  
  public abstract List<M3PortalAuthPo> getByPortalID(Long portalID)
    throws BusinessException;
  
  public abstract boolean deleteByPortalID(Long portalID)
    throws BusinessException;
  
  public abstract boolean deleteByPortalIDS(List<Long> portalIDList)
    throws BusinessException;
}
