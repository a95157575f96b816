/*
 * Defines storage for per-user signature key records: a paged query driven by a filter map,
 * lookups by record id or by user id, bulk delete by ids, and create. The manager implementation
 * calls create both for new records and for updated existing ones.
 */
package com.rentedex.apps.m1.signature.dao;

import com.rentedex.apps.m1.signature.po.MIsignatureUserKey;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface MIsignatureUserKeyDao  {
  
    List<MIsignatureUserKey> getPageInfo(Map<String, Object> params, FlipInfo info) throws BusinessException;

    MIsignatureUserKey getKeyByID(Long id) throws BusinessException;

    MIsignatureUserKey getKeyByUserID(long userID) throws BusinessException;

    boolean delete(List<Long> ids) throws BusinessException;

    boolean create(MIsignatureUserKey po) throws BusinessException;

}
