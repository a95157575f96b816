/*
 * Declares the stock-use operations that the office module calls. Paged list queries take a
 * FlipInfo and a parameter map and return a FlipInfo. Application actions such as save, audit,
 * revoke and delete take a parameter map. Lookups cover stock types, trees, counts and a member's
 * audit records.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.vo.StockUseVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface StockUseManager {

    FlipInfo findStockAuditList(FlipInfo flipInfo, Map<String, Object> params);

    FlipInfo findStockUseList(FlipInfo flipInfo, Map<String, Object> params);

    FlipInfo findStockGrantLog(FlipInfo flipInfo, Map<String, Object> params);

    FlipInfo findSelectStockTabList(FlipInfo flipInfo, Map<String, Object> params);

    Boolean isApplyHasState(Map<String, Object> params);

    void stockAuditDel(Map<String, Object> params);

    List<Map<String, Object>> findSelectStockTree(Map<String, Object> params) throws BusinessException;

    List<Map<String, Object>> findStockTypeEnum(Long accountId) throws BusinessException;

    /**
     * The stock leave-clearance handler calls this with flag false and reads only the returned
     * object's infoList to build row titles.
     */
    StockUseVO getUseApplyVoById(Long id, boolean flag);

    boolean isStockAdmin(Long memberId, Long accountId);

    Map<String, Object> saveApply(Map<String, Object> params);

    Integer stockAudit(Map<String, Object> params);

    Map<String, Object> revokeApplyByIds(Map<String, Object> params);

    Map<String, Object> deleteApplyByIds(Map<String, Object> params);

    List<Map<String, Object>> findHasAclHouseName(User user);

    DataRecord expStockGrantLog(Map<String, Object> params);

    Map<String, String> getStockTypeEnum();

    String hasApplyHasState(String ids);

    String getStockCountByIds(Map<String, Object> params);

    /**
     * MemberLeaveClearItemStockHandImpl turns each record returned here into one leave-clearance
     * row.
     */
    List<StockApplyPO> findStockAuditListByMemberId(Long memberId);
}
