/*
 * Finds or creates fallback organization entities: a group-wide default account, and a default
 * level, post and department for each account. Each getter first tries the IDs recorded in
 * GuidMapper under a fixed category, then looks up by name, then by code. It returns the first
 * match that is enabled and not deleted. Only when every lookup fails does it create the entity
 * through OrganizationServices and record the new ID in GuidMapper, so the next call finds it on
 * the first step. GuidMapper, OrgManager and OrganizationServices must be set through the setters
 * before any getter is called.
 */
package com.rentedex.apps.cip.organization.manager.syn;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.services.OrganizationServices;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class CipSynManager {
    private GuidMapper guidMapper;
    private OrgManager orgManager;
    private OrganizationServices organizationServices;

    /**
     * 查找可用的【集团直属】单位，没有便创建一个【集团直属】并记录映射
     */
    public V3xOrgAccount getDefGroupOwner(Long parentAccountId) throws BusinessException {
        // The mapping key is the fixed name rather than an account ID, so all callers share one
        // default whatever parentAccountId they pass. parentAccountId matters only when a new
        // account is created.
        List<Long> localIds = this.guidMapper.getLocalIds("集团直属", "SYN_GROUP_DEF_OWNER");
        if (CollectionUtils.isNotEmpty(localIds)) {
            for (Long localId : localIds) {
                // Mapped accounts that are missing, disabled or deleted are skipped, not unmapped,
                // so a newly created account is mapped alongside them.
                V3xOrgAccount account = this.orgManager.getAccountById(localId);
                if ((account != null) && (account.getEnabled()) && (!account.getIsDeleted())) {
                    return account;
                }
            }
        }
        V3xOrgAccount defAccount = null;
        defAccount = this.orgManager.getAccountByName("集团直属");
        if ((defAccount != null) && (defAccount.getEnabled()) && (!defAccount.getIsDeleted())) {
            return defAccount;

        }
        // If no match is found by name, this looks up by code, scoped to VIRTUAL_ACCOUNT_ID rather
        // than to a real account.
        List<V3xOrgEntity> accountList = this.orgManager.getEntityList(V3xOrgAccount.class.getSimpleName(),
                "code", "集团直属", V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false, true);
        if (CollectionUtils.isNotEmpty(accountList)) {
            for (V3xOrgEntity entity : accountList) {
                if ((entity.getEnabled()) && (!entity.getIsDeleted())) {
                    return (V3xOrgAccount) entity;
                }
            }
        }
        String accountName = "集团直属";
        defAccount = new V3xOrgAccount();
        defAccount.setName(accountName);
        defAccount.setShortName(accountName);
        defAccount.setCode("集团直属");
        // The new account is set as its own owning account and is placed under parentAccountId.
        defAccount.setOrgAccountId(defAccount.getId());
        defAccount.setSuperior(parentAccountId);
        this.organizationServices.addAccount(defAccount);
        // The mapping is recorded only after addAccount returns, so if the add fails no mapping is
        // left and the next call tries to create it again.
        this.guidMapper.map(defAccount.getId(), "集团直属", "SYN_GROUP_DEF_OWNER");
        return defAccount;
    }

    /**
     * 查找默认的职务级别
     *
     * @param accountId    组织单位ID
     * @param defLevelName 查找的默认职务级别的名称
     */
    public V3xOrgLevel getDefLevelByAccountId(Long accountId, String defLevelName) throws BusinessException {
        // Mappings are keyed by the account ID as a string, so each account has its own default.
        // defLevelName is not part of the key, so the first usable mapped level is returned
        // whatever name is passed.
        List<Long> localIds = this.guidMapper.getLocalIds(accountId.toString(), "SYN_DEF_LEVEL_OWNER");
        if (CollectionUtils.isNotEmpty(localIds)) {
            for (Long localId : localIds) {
                V3xOrgLevel level = this.orgManager.getLevelById(localId);
                if ((level != null) && (level.getEnabled()) && (!level.getIsDeleted())) {
                    return level;
                }
            }
        }
        List<V3xOrgEntity> defLevels = null;
        // The first lookup matches defLevelName against level names inside the given account.
        defLevels = this.orgManager.getEntityList(V3xOrgLevel.class.getSimpleName(), "name",
                defLevelName, accountId, false, true);
        if (CollectionUtils.isNotEmpty(defLevels)) {
            for (V3xOrgEntity entity : defLevels) {
                if ((entity.getEnabled()) && (!entity.getIsDeleted())) {
                    return (V3xOrgLevel) entity;
                }
            }
        }

        // The second lookup matches the same text against level codes, which finds levels whose
        // name differs from their code.
        defLevels = this.orgManager.getEntityList(V3xOrgLevel.class.getSimpleName(), "code", defLevelName,
                accountId, false, true);
        if (CollectionUtils.isNotEmpty(defLevels)) {
            for (V3xOrgEntity entity : defLevels) {
                if ((entity.getEnabled()) && (!entity.getIsDeleted())) {
                    return (V3xOrgLevel) entity;
                }
            }
        }
        // setIdIfNew gives the level its ID before addLevel, so the ID can be mapped afterwards.
        // Name and code both take defLevelName, and both timestamps are set to the current time.
        V3xOrgLevel defLevel = new V3xOrgLevel();
        defLevel.setIdIfNew();
        defLevel.setName(defLevelName);
        defLevel.setCode(defLevelName);
        defLevel.setOrgAccountId(accountId);
        defLevel.setUpdateTime(new Date());
        defLevel.setDescription("");
        defLevel.setEnabled(true);
        defLevel.setCreateTime(new Date());
        this.organizationServices.addLevel(defLevel);
        this.guidMapper.map(defLevel.getId(), accountId.toString(), "SYN_DEF_LEVEL_OWNER");
        return defLevel;
    }

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setOrganizationServices(OrganizationServices organizationServices) {
        this.organizationServices = organizationServices;
    }

    /**
     * 查找默认的岗位
     *
     * @param accountId   单位ID
     * @param defPostName 默认岗位的名称
     */
    public V3xOrgPost getDefPostByAccountId(Long accountId, String defPostName) throws BusinessException {
        // The mapped IDs for this account are tried first, and each must resolve to a post that is
        // enabled and not deleted.
        List<Long> localIds = this.guidMapper.getLocalIds(accountId.toString(), "SYN_DEF_LEVEL_OWNER");
        if (CollectionUtils.isNotEmpty(localIds)) {
            for (Long localId : localIds) {
                V3xOrgPost post = this.orgManager.getPostById(localId);
                if ((post != null) && (post.getEnabled()) && (!post.getIsDeleted())) {
                    return post;
                }
            }
        }
        List<V3xOrgEntity> defPosts = null;
        // Lookup is by name first, then by code, both within the given account, in the same order
        // as for levels.
        defPosts = this.orgManager.getEntityList(V3xOrgPost.class.getSimpleName(), "name",
                defPostName, accountId, false, true);
        if (CollectionUtils.isNotEmpty(defPosts)) {
            for (V3xOrgEntity entity : defPosts) {
                if ((entity.getEnabled()) && (!entity.getIsDeleted())) {
                    return (V3xOrgPost) entity;
                }
            }
        }

        defPosts = this.orgManager.getEntityList(V3xOrgPost.class.getSimpleName(), "code", defPostName,
                accountId, false, true);
        if (CollectionUtils.isNotEmpty(defPosts)) {
            for (V3xOrgEntity entity : defPosts) {
                if ((entity.getEnabled()) && (!entity.getIsDeleted())) {
                    return (V3xOrgPost) entity;
                }
            }
        }

        // The new post takes defPostName as both name and code, a fixed type ID of 1, and gets its
        // ID from setIdIfNew before addPost so the ID can be mapped.
        V3xOrgPost defPost = new V3xOrgPost();
        defPost.setIdIfNew();
        defPost.setName(defPostName);
        defPost.setCode(defPostName);
        defPost.setOrgAccountId(accountId);
        defPost.setEnabled(true);
        defPost.setTypeId(Long.valueOf(1L));
        defPost.setCreateTime(new Date());
        this.organizationServices.addPost(defPost);
        this.guidMapper.map(defPost.getId(), accountId.toString(), "SYN_DEF_LEVEL_OWNER");
        return defPost;
    }

    /**
     * 查找单位下可用的【公司直属】部门，没有便创建一个【公司直属】并记录映射
     */
    public V3xOrgDepartment getDefDepartByAccountId(Long orgAccountId) throws BusinessException {
        // The mapping key is this account's ID, so default departments of different accounts never
        // share a key.
        List<Long> localIds = this.guidMapper.getLocalIds(orgAccountId.toString(), "SYN_ACCOUNT_DEF_OWNER");
        if (CollectionUtils.isNotEmpty(localIds)) {
            for (Long localId : localIds) {
                V3xOrgDepartment depart = this.orgManager.getDepartmentById(localId);
                if ((depart != null) && (depart.getEnabled()) && (!depart.getIsDeleted())) {
                    return depart;
                }
            }
        }
        V3xOrgDepartment defDepart = null;
        // The name match runs in memory over the departments returned by getChildDeptsByAccountId,
        // and the first enabled, non-deleted department named 公司直属 wins.
        List<V3xOrgDepartment> deptList = this.orgManager.getChildDeptsByAccountId(orgAccountId, true);
        if (CollectionUtils.isNotEmpty(deptList)) {
            for (V3xOrgDepartment d : deptList) {
                if ((d.getName().equals("公司直属")) && (d.getEnabled()) && (!d.getIsDeleted())) {
                    return d;
                }
            }
        }
        // If no department matches by name, the same text is matched against department codes
        // within the account.
        List<V3xOrgEntity> entityList = this.orgManager.getEntityList(V3xOrgDepartment.class.getSimpleName(),
                "code", "公司直属", orgAccountId, false, true);
        if (CollectionUtils.isNotEmpty(entityList)) {
            for (V3xOrgEntity entity : entityList) {
                if ((entity.getEnabled()) && (!entity.getIsDeleted())) {
                    return (V3xOrgDepartment) entity;
                }
            }
        }
        // The new department sits directly under the account, which is set as its superior. It is
        // added for that account, and its ID is mapped afterwards.
        defDepart = new V3xOrgDepartment();
        defDepart.setName("公司直属");
        defDepart.setShortName("公司直属");
        defDepart.setCode("公司直属");
        defDepart.setOrgAccountId(orgAccountId);
        defDepart.setSuperior(orgAccountId);
        this.organizationServices.addDepartment(defDepart, orgAccountId);
        this.guidMapper.map(defDepart.getId(), orgAccountId.toString(), "SYN_ACCOUNT_DEF_OWNER");
        return defDepart;
    }
}
