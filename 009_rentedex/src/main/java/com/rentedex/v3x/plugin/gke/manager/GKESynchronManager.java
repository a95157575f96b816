package com.rentedex.v3x.plugin.gke.manager;

import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.plugin.gke.domain.GKESynedDateValueBean;

import java.util.List;
import java.util.Map;

/**
 * GKE与A8组织机构同步
 */
public interface GKESynchronManager {

    void notifyAllGuest(String mes) throws Exception;

    String addAllEntity(String entityClassName, List<V3xOrgEntity> entList) throws Exception;

    void addEntity(V3xOrgEntity ent, GuidMapper guidMapper) throws Exception;

    List<V3xOrgEntity> getAllEntity(String entityClassName, boolean isPaginate) throws Exception;

    List<V3xOrgDepartment> getChildDepartments(Long deptId, boolean firtLayer) throws Exception;

    List<V3xOrgDepartment> getDepartmentsByAccount(Long accountId) throws Exception;

    String getEntityByID(V3xOrgEntity ent, GuidMapper guidMapper) throws Exception;

    V3xOrgMember getMemberByLoginName(String loginName) throws Exception;

    List<V3xOrgMember> getMembersByAccount(Long accountId, boolean isPaginate) throws Exception;

    List<V3xOrgMember> getMembersByDepartment(Long deptId, boolean firtLayer) throws Exception;

    V3xOrgAccount getRootAccount() throws Exception;

    void updateEntity(V3xOrgEntity ent, String isGid, GuidMapper guidMapper) throws Exception;

    String delAllEntity(GuidMapper guidMapper) throws Exception;

    void synchronEntity(V3xOrgEntity ent, boolean isCover, GuidMapper guidMapper) throws Exception;

    void delAccounts(GuidMapper guidMapper, List<V3xOrgAccount> accountList) throws Exception;

    void delMembers(GuidMapper guidMapper, String deptId, List<V3xOrgMember> memberList) throws Exception;

    String delAccount(String accountId) throws Exception;

    String delDept(String deptId) throws Exception;

    void delDepts(GuidMapper guidMapper, Long accountId, List<V3xOrgEntity> deptList) throws Exception;

    String delMember(GuidMapper guidMapper, String loginName) throws Exception;

    String checkPassport(String GID, String passPort) throws Exception;

    void delAutoDeptsAndMember(GuidMapper guidMapper, String ugCode) throws Exception;

    String synchronStart(List<V3xOrgAccount> accountList, boolean isOverOrgDate, GuidMapper guidMapper) throws BusinessException;

    String updateUserDept(V3xOrgMember member) throws Exception;

    List<GKESynedDateValueBean> getAllSynedEntity() throws Exception;

    Map<String, String> getSeletedSynMap(GuidMapper guidMapper) throws Exception;

    Map<String, GKESynedDateValueBean> getAllSynedAccountOrDept(String entity, String accoutId) throws Exception;

    String deleteUserFromDept(V3xOrgMember member, String deptOld) throws Exception;

    String getOldDeptId(V3xOrgMember member) throws Exception;

    String getallugs() throws Exception;

    boolean isSynMember(Object member) throws Exception;

    boolean isSynDept(V3xOrgDepartment department) throws Exception;

    boolean isSynAccount(Long accountId) throws Exception;

    List<V3xOrgMember> isSynPost(Object newPost) throws Exception;

    void delAutoDelAccount(GuidMapper guidMapper, Long accountId) throws Exception;

    void saveSynList(Long accountId) throws MapperException;

    void putSynListEntityMap(String entityId) throws Exception;

    void removeSynListEntityMap(String entityId) throws Exception;

    boolean isEntityExist(String entityId) throws Exception;
}
