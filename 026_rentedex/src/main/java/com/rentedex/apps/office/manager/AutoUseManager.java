/*
 * Declares the car-use workflow: paged and per-member lists of applications awaiting approval or
 * return, approval and deletion of approval records, state checks on an application, role checks
 * for an administrator type, workflow arguments, the set of members who manage cars, and the enum
 * items for applying departments. Approval-related calls take and return loose parameter maps
 * instead of typed requests. The two list methods that also take a member id or paging info can
 * throw BusinessException.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoAuditPO;
import com.rentedex.apps.office.vo.AutoUseInfoVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface AutoUseManager {
    FlipInfo findAutoAudit(FlipInfo fi, Map<String, Object> params);

    List<AutoApplyPO> findAutoAuditListByMemberId(Long memberId);

    AutoUseInfoVO getAutoAudit(Map<String, Object> params);

    Integer autoAudit(Map<String, Object> params);

    List<AutoAuditPO> findAutoAuditBy(Map<String, Object> params);

    void autoAuditDel(Map<String, Object> params);

    Map<String, Object> autoUseManage(Map<String, Object> params);

    Boolean isApplyHasState(Map<String, Object> params);

    FlipInfo findAutoUseList(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    List<AutoApplyPO> findAutoUseRemandListByMemberId(Long memberId) throws BusinessException;

    boolean isAdminByType(Long memberId, Long accountId, OrgConstants.Role_NAME roleName);

    Map<String, Object> findAutoWorkFlowArgs(Map<String, Object> params);

    Set<Long> findHasCarManager();

    List<CtpEnumItem> getApplyDepartType();
}
