/*
 * Declares persistence for mobile-office authorization records: list all, find by unit IDs, delete
 * all, save a batch.
 */
package com.rentedex.apps.m3.mobileOffice.authorization.dao;

import com.rentedex.apps.m3.mobileOffice.authorization.po.M3OfficeAuthUserKey;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface M3OfficeAuthUserKeyDao {
    List<M3OfficeAuthUserKey> getKeyToAllInfo() throws BusinessException;//获取所有授权数据

    List<M3OfficeAuthUserKey> getAuthListByUnitIDs(List<Long> unitIds) throws BusinessException; //根据部门、人员ID查询

    boolean delete() throws BusinessException;

    boolean createAuthList(List<M3OfficeAuthUserKey> authUserKeys) throws BusinessException;
}
