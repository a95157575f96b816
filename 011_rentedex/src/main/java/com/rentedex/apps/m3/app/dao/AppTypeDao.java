/*
 * Declares persistence for AppTypePO records: saving singly, in batches or as save-or-update,
 * listing all or per account, paged listing through FlipInfo, lookup by id, per-account
 * initialisation, deletes, and name and sort-number checks. Account ids here are Long.
 */
package com.rentedex.apps.m3.app.dao;

import com.rentedex.apps.m3.app.po.AppTypePO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

public interface AppTypeDao {

    void saveOrUpdateAppType(AppTypePO appType);

    void saveAppTypes(List<AppTypePO> appTypes);

    void saveAppType(AppTypePO appType);

    boolean updateAppType(AppTypePO appType);

    List<AppTypePO> queryAppTypeListByAll();

    List<AppTypePO> queryAppTypeAllListByAccountId(Long accountId);

    /**
     * Both paged overloads take a FlipInfo, return one, and may throw BusinessException.
     */
    FlipInfo queryAppTypeListByPage(FlipInfo flipInfo) throws BusinessException;

    FlipInfo queryAppTypeListByPage(FlipInfo flipInfo, Long accountId) throws BusinessException;

    AppTypePO queryAppTypeById(Long id, Long accountId);

    List<AppTypePO> initAppType(Long accountId);

    boolean deleteAppTypeById(Long id);

    boolean deleteAppTypeByTypeKeys(long key, List<Long> keys);

    boolean checkTypeName(String typeName, Long accountId);

    boolean checkSortNum(Long accountId, int sortNum);

    void deleteAll(Long accountId);

    List<AppTypePO> queryAppTypeViewAllListByAccountId(Long accountId);
}
