/*
 * Pushes organization changes for members, departments, accounts and posts to IMO through
 * imoSynchronManager. Handlers that take an Object cast it to the matching org type and ask
 * imoSynchronManager whether it lies in a synchronized scope (isSynMember, isSynDept,
 * isSynAccount, isSynPost). They then call synchronEntity with the shared guidMapper, or one of
 * its delete or move methods. orgManager finds changed members and parent departments, and all
 * three collaborators come in through setters, so they must be set before any handler runs. Most
 * failures are wrapped in BusinessException; the batch member sync, the account scope check and
 * the password sync only log them.
 */
package com.rentedex.v3x.imo.manager;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.imo.util.AppTempCache;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

public class IMOAutoSynManagerImp implements IMOAutoSycManager {
    private final static Log log = LogFactory.getLog(IMOAutoSynManagerImp.class);
    private IMOSynchronManager imoSynchronManager;
    private OrgManager orgManager;
    private GuidMapper guidMapper;
    /**
     * Read once, when the instance is created. Only the exact string "true" for
     * imo.modify.password turns on password sync, so a missing property, "TRUE" or "yes" leaves it
     * off.
     */
    private boolean isChangePassword = "true".equals(SystemProperties.getInstance().getProperty("imo.modify.password"));

    @Override
    public void synchronMemberEntity(Date updateTimePoint) throws BusinessException {
        if (Strings.isBlank(updateTimePoint.getTime() + "")) return;
        // Fetches every member modified after updateTimePoint. The class simple name, such as
        // V3xOrgMember, selects the entity kind.
        List<V3xOrgEntity> memberList = orgManager.findModifyEntity(V3xOrgMember.class.getSimpleName(), updateTimePoint);
        if (memberList == null) {
            log.info("imo null orgManagerDirect.getModifyEntity()");
        }
        log.info(updateTimePoint + " 同步此日期之后的变化人员信息 " + memberList.size());
        for (V3xOrgEntity entity : memberList) {
            V3xOrgMember member = (V3xOrgMember) entity;
            // A member is synced only if AppTempCache holds an entry under its department id in
            // the "imo" region. Members of departments with no entry are silently skipped.
            Object object = AppTempCache.get(member.getOrgDepartmentId().toString(), "imo");
            if (object != null) {
                try {
                    // An exception for one member is logged and the loop moves on, so one bad
                    // member does not stop the batch and the caller never sees the error.
                    imoSynchronManager.synchronEntity(entity, true, guidMapper);
                } catch (Exception e) {
                    log.error("自动同步添加人员，修改，删除人员出现异常", e);
                }
            }
        }
    }

    @Override
    public void synchronMemberEntity(Object member) throws BusinessException {
        if (member == null) return;
        boolean isSyn = false;
        try {
            // A failure here is rethrown at once, so no sync happens when the scope check itself
            // fails.
            isSyn = imoSynchronManager.isSynMember(member);
        } catch (Exception e1) {
            log.error("同步人员所在部门和所在单位出错", e1);
            throw new BusinessException("同步人员所在部门和所在单位出错", e1);
        }
        V3xOrgMember orgMember = (V3xOrgMember) member;
        // Both branches send the member through synchronEntity. When the member is outside the
        // synchronized scope, the extra notifyAllGuest call follows, carrying a fixed message.
        if (isSyn) {
            try {
                imoSynchronManager.synchronEntity(orgMember, true, guidMapper);
                log.debug("实时同步人员信息：" + orgMember.getName() + " 完成");
            } catch (Exception e) {
                log.error("实时同步添加人员，修改，删除人员出现异常", e);
                throw new BusinessException("实时同步添加人员，修改，删除人员出现异常", e);
            }
        } else {
            try {
                imoSynchronManager.synchronEntity(orgMember, true, guidMapper);
                imoSynchronManager.notifyAllGuest("实时删除人员实体");
            } catch (Exception e) {
                log.error("实时同步添加人员，修改，删除人员出现异常222", e);
                throw new BusinessException(e);
            }
        }
    }

    public void setImoSynchronManager(IMOSynchronManager imoSynchronManager) {
        this.imoSynchronManager = imoSynchronManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public GuidMapper getGuidMapper() {
        return guidMapper;
    }

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    @Override
    public void synchronDeptEntity(Object dept) throws BusinessException {
        if (dept == null) return;
        boolean isSyn = false;
        V3xOrgDepartment department = (V3xOrgDepartment) dept;
        try {
            // The department is pushed only when isSynDept is true. Any exception, from the check
            // or from the push, is wrapped in BusinessException.
            isSyn = imoSynchronManager.isSynDept(department);
            if (isSyn) {
                imoSynchronManager.synchronEntity(department, true, guidMapper);
            }
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    @Override
    public void synchronMoveDeptEntity(Object dept) throws BusinessException {
        if (dept == null) return;
        V3xOrgDepartment department = (V3xOrgDepartment) dept;
        // The new parent is looked up through orgManager after the move, and its id is passed so
        // IMO can reattach the department.
        imoSynchronManager.moveDept(department, orgManager.getParentDepartment(department.getId()).getId());
    }

    private void moveDepts(boolean isSyn, V3xOrgDepartment department) throws BusinessException {
        try {
            // The passed isSyn value is replaced by this result. When true, the department is
            // pushed first and then every member whose orgDepartmentId matches it within the
            // department's account.
            isSyn = imoSynchronManager.isSynDept(department);
            if (isSyn) {
                imoSynchronManager.synchronEntity(department, true, guidMapper);
                List<V3xOrgEntity> members = orgManager.getEntityList(V3xOrgMember.class.getName(), "orgDepartmentId",
                        department.getId(), department.getOrgAccountId(), false);
                for (V3xOrgEntity v3xOrgMember : members) {
                    imoSynchronManager.synchronEntity(v3xOrgMember, true, guidMapper);
                }
            }
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    @Override
    public void synchronAccountEntity(Object account) throws BusinessException {
        V3xOrgAccount orgAccount = (V3xOrgAccount) account;
        boolean isSyn = false;
        try {
            // The check uses the account's superior, not the account itself. If it throws, the
            // error is only logged and isSyn stays false, so the account is quietly not pushed.
            isSyn = imoSynchronManager.isSynAccount(orgAccount.getSuperior());
        } catch (Exception e) {
            log.error("", e);
        }
        if (isSyn) {
            try {
                imoSynchronManager.synchronEntity(orgAccount, true, guidMapper);
            } catch (Exception e) {
                throw new BusinessException(e);
            }
        }
    }

    @Override
    public void synPost2Member(Object newPost) throws BusinessException {
        List<V3xOrgMember> meberLists = null;
        try {
            // isSynPost returns the members affected by the post. Each is filtered again by
            // isSynMember, and the first exception stops the loop and is wrapped.
            meberLists = imoSynchronManager.isSynPost(newPost);
        } catch (Exception e1) {
            throw new BusinessException(e1);
        }
        if (meberLists != null && meberLists.size() > 0) {
            try {
                for (V3xOrgMember orgMember : meberLists) {
                    boolean isSyn = false;
                    isSyn = imoSynchronManager.isSynMember(orgMember);
                    if (isSyn) {
                        imoSynchronManager.synchronEntity(orgMember, true, guidMapper);
                    }
                }
            } catch (Exception e) {
                throw new BusinessException(e);
            }
        }
    }

    @Override
    public void deletMember(Object memeber) throws BusinessException {
        if (memeber == null) return;
        V3xOrgMember orgMember = (V3xOrgMember) memeber;
        try {
            // The department's IMO record comes back as JSON, and its "did" field identifies the
            // department on the IMO side. The member's IMO id is resolved from its own id with
            // relevance type "2". A missing "did" makes JSONObject throw, and that is wrapped like
            // any other failure.
            String deptJson = imoSynchronManager.getIMOEntityByA8Id(orgMember.getOrgDepartmentId());
            String imoid = imoSynchronManager.getImoIdByRelevance(orgMember.getId() + "", "2");
            imoSynchronManager.delMemberByUid(imoid, new JSONObject(deptJson).getString("did"));
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    @Override
    public void deleteDepartment(Object dept) throws BusinessException {
        if (dept == null) return;
        V3xOrgDepartment department = (V3xOrgDepartment) dept;
        try {
            String deptJson = imoSynchronManager.getIMOEntityByA8Id(department.getId());
            imoSynchronManager.delDept(new JSONObject(deptJson).getString("did"));
        } catch (Exception e) {
            throw new BusinessException("实时同步删除部门出错", e);
        }
    }

    @Override
    public void deleteAccount(Object account) throws BusinessException {
        V3xOrgAccount orgAccount = (V3xOrgAccount) account;
        try {
            imoSynchronManager.delAutoDelAccount(guidMapper, orgAccount.getId());
        } catch (Exception e) {
            throw new BusinessException("实时同步删除单位出错", e);
        }
    }

    @Override
    public boolean isExistInSynList(Object dept) throws BusinessException {
        V3xOrgDepartment department = (V3xOrgDepartment) dept;
        try {
            // Reports whether imoSynchronManager already knows the department by its id string;
            // lookup errors become BusinessException.
            if (!imoSynchronManager.isEntityExist(department.getId().toString())) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            throw new BusinessException("从同步列表中取出缓存失败", e);
        }
    }

    @Override
    public void changePassword(V3xOrgMember member) throws BusinessException {
        log.debug("修改密码成功同步到IMOstrat " + member.getLoginName() + "isChangePassword" + isChangePassword);
        if (isChangePassword){
            log.debug(!StringUtils.isEmpty(member.getPassword())
                    && !member.getPassword().equals("~`@%^*#?"));
            if (!StringUtils.isEmpty(member.getPassword()) && !member.getPassword().equals("~`@%^*#?")) {
                try {
                    if (imoSynchronManager.changePassword(member)) {
                        log.debug("修改密码成功同步到IMO: " + member.getLoginName());
                    }else{
                        log.error("修改密码同步到IMO出错");
                    }
                } catch (Exception e) {
                    log.error("修改密码同步到IMO出错",e);
                }
            }
        }
    }
}
