/*
 * Declares operations for workflow-analysis authorization: reading and saving user grants, listing
 * system and user grants page by page, deleting grants by user id, and checking a user's
 * permission and scope.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.bo.WfAnalysisAuthBO;
import com.rentedex.apps.wfanalysis.enums.WfAnalysisAuthType;
import com.rentedex.apps.wfanalysis.vo.WfAnalysisAuthVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

public interface WfAnalysisAuthManager {
    public WfAnalysisAuthVO getWfAnalysisAuthVO(Long accountId, WfAnalysisAuthType authType, User user) throws BusinessException;

    public Map<String, Object> saveWfUserAuth(Map<String, Object> data, User user) throws BusinessException;

    @AjaxAccess
    public FlipInfo findWfSystemAuths(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    @AjaxAccess
    public FlipInfo findWfUserAuths(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    @AjaxAccess
    public Map<String, Object> deleteWfUserAuths(List<String> userIds) throws BusinessException;

    public WfAnalysisAuthBO getWfAnalysisAuthBO(User user) throws BusinessException;

    public void updateLastestWfAuth(User user, String authId) throws BusinessException;

    public List<Long> getAllMemberIdByAccount(Long accountId) throws BusinessException;

    public boolean hasPermission(User user) throws BusinessException;

    @AjaxAccess
    public Map<String, Object> checkTempsHasAuth(List<String> userIds) throws BusinessException;

    public boolean checkAuthScopeAll(User user) throws BusinessException;

    /**
     * Returns a Boolean and a List of Long ids together in one Pair, so a caller gets both from a
     * single call.
     */
    public Pair<Boolean, List<Long>> checkAuthScopeAllAndReturn(User user) throws BusinessException;
}
