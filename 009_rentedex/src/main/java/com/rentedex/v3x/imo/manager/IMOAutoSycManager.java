package com.rentedex.v3x.imo.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.Date;

/**
 * IMO实时同步：组织机构变化时同步到IMO
 */
public interface IMOAutoSycManager {

    void synchronMemberEntity(Date updateTimePoint) throws BusinessException;

    void synchronMemberEntity(Object member) throws BusinessException;

    void synchronDeptEntity(Object dept) throws BusinessException;

    void synchronMoveDeptEntity(Object dept) throws BusinessException;

    void synchronAccountEntity(Object account) throws BusinessException;

    void synPost2Member(Object newPost) throws BusinessException;

    void deletMember(Object memeber) throws BusinessException;

    void deleteDepartment(Object dept) throws BusinessException;

    void deleteAccount(Object account) throws BusinessException;

    boolean isExistInSynList(Object dept) throws BusinessException;

    void changePassword(V3xOrgMember member) throws BusinessException;
}
