package com.rentedex.v3x.imo.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.imo.domain.IMOSynedDateValueBean;

import java.util.List;

/**
 * IMO与A8组织机构同步
 */
public interface IMOSynchronManager {

    String getImoIdByRelevance(String a8Id, String a8Type) throws Exception;

    void putSynListEntityMap(String entityId) throws Exception;

    void removeSynListEntityMap(String entityId) throws Exception;

    boolean isEntityExist(String entityId) throws Exception;

    List<IMOSynedDateValueBean> getAllSynedEntity() throws Exception;

    void synchronEntity(V3xOrgEntity ent, boolean isCover, GuidMapper guidMapper) throws Exception;

    void notifyAllGuest(String mes) throws Exception;

    boolean isSynMember(Object member) throws Exception;

    boolean isSynDept(V3xOrgDepartment department) throws Exception;

    boolean isSynAccount(Long accountId) throws Exception;

    List<V3xOrgMember> isSynPost(Object newPost) throws Exception;

    void moveDept(V3xOrgDepartment department, Long parentId) throws BusinessException;

    String getIMOEntityByA8Id(Long a8Id) throws Exception;

    void delMemberByUid(String uid, String did) throws Exception;

    void delDept(String did) throws Exception;

    void delAutoDelAccount(GuidMapper guidMapper, Long accountId) throws Exception;

    boolean changePassword(V3xOrgMember member) throws Exception;
}
