// Stand-in for the host platform's service of the joined outside organisations (V-Join): it keeps their accounts,
// outside units and organisations (departments), members, posts and roles in the organisation that orgManager holds,
// for as long as the start runs, after the checks the host makes (names and login names not taken, units above known,
// passwords matched), an outside organisation's custom property values with it (JoinAccountCustomerFieldInfoManager), each
// change firing the host's organisation event of it (OrgManagerDirect.put, remove); the
// access rights between outside members and the organisation, and the menus granted to the staff, are kept in memory.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.metadata.bo.MetadataColumnBO;
import com.rentedex.ctp.common.metadata.enums.MetadataConstants;
import com.rentedex.ctp.common.metadata.manager.MetadataColumnManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;

public class JoinOrgManagerDirect {

    private OrgManager orgManager;
    /** The access rights of a member or an outside organisation: by its id, the kind (OrgConstants.ExternalAccessType)
     *  and the entities ("Type|id,...") it may reach. */
    private final Map<Long, Map<String, String>> access = new HashMap<Long, Map<String, String>>();
    /** The menus (ids) granted to the staff of each joined account. */
    private final Map<Long, List<Long>> roleMenus = new HashMap<Long, List<Long>>();

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    private JoinAccountCustomerFieldInfoManager joinAccountCustomerFieldInfoManager;

    public void setJoinAccountCustomerFieldInfoManager(JoinAccountCustomerFieldInfoManager joinAccountCustomerFieldInfoManager) {
        this.joinAccountCustomerFieldInfoManager = joinAccountCustomerFieldInfoManager;
    }

    /** The accounts of the joined platform. */
    public List<V3xOrgAccount> getAllAccounts() throws BusinessException {
        List<V3xOrgAccount> found = new ArrayList<V3xOrgAccount>();
        for (V3xOrgAccount account : orgManager.getAllAccounts()) {
            if (Integer.valueOf(OrgConstants.ExternalType.Interconnect3.ordinal()).equals(account.getExternalType())) {
                found.add(account);
            }
        }
        return found;
    }

    /** The id of the joined platform's account (the first one), null while there is none. */
    public Long getDefaultVjoinAccount(Long accountId) throws BusinessException {
        List<V3xOrgAccount> accounts = getAllAccounts();
        return accounts.isEmpty() ? null : accounts.get(0).getId();
    }

    /** Adds the joined platform's account with its administrator. */
    public OrganizationMessage addAccount(V3xOrgAccount account, V3xOrgMember admin) throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        if (orgManager.getAccountById(account.getId()) != null || orgManager.getAccountByName(account.getName()) != null) {
            message.addErrorMsg(account, "单位已存在: " + account.getName());
        } else if (!checkPrincipal(admin, message)) {
            return message;
        } else {
            OrgManagerDirect.put(orgManager, this, account);
            save(admin);
            message.addSuccessMsg(account);
        }
        return message;
    }

    public OrganizationMessage updateAccount(V3xOrgAccount account) throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        OrgManagerDirect.put(orgManager, this, account);
        message.addSuccessMsg(account);
        return message;
    }

    public OrganizationMessage addDepartment(V3xOrgDepartment department) throws BusinessException {
        return addDepartment(department, null);
    }

    /** Adds an outside unit or organisation below its unit, with the unit's administrator where one is given. */
    public OrganizationMessage addDepartment(V3xOrgDepartment department, V3xOrgMember admin) throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        if (checkDepartment(department, message) && (admin == null || checkPrincipal(admin, message))) {
            OrgManagerDirect.put(orgManager, this, department);
            if (admin != null) {
                save(admin);
            }
            if (Integer.valueOf(OrgConstants.ExternalType.Interconnect2.ordinal()).equals(department.getExternalType())) {
                joinAccountCustomerFieldInfoManager.save(department, getCustomerAccountProperties(department.getOrgAccountId()));
            }
            message.addSuccessMsg(department);
        }
        return message;
    }

    public OrganizationMessage updateDepartment(V3xOrgDepartment department) throws BusinessException {
        return updateDepartment(department, null);
    }

    /** Saves the changed unit, and its administrator where one is given. */
    public OrganizationMessage updateDepartment(V3xOrgDepartment department, V3xOrgMember admin) throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        if (checkDepartment(department, message) && (admin == null || checkPrincipal(admin, message))) {
            OrgManagerDirect.put(orgManager, this, department);
            if (admin != null) {
                save(admin);
            }
            if (Integer.valueOf(OrgConstants.ExternalType.Interconnect2.ordinal()).equals(department.getExternalType())) {
                joinAccountCustomerFieldInfoManager.save(department, getCustomerAccountProperties(department.getOrgAccountId()));
            }
            message.addSuccessMsg(department);
        }
        return message;
    }

    /** Deletes the units that hold no member and no unit below them. */
    public OrganizationMessage deleteDepartments(List<V3xOrgDepartment> departments) throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        for (V3xOrgDepartment department : departments) {
            boolean hasMembers = false;
            for (V3xOrgMember member : orgManager.getMembersByDepartment(department.getId(), true)) {
                hasMembers |= !Boolean.TRUE.equals(member.getIsAdmin());
            }
            if (hasMembers) {
                message.addErrorMsg(department, department.getName() + " 下有人员，不能删除");
            } else if (!orgManager.getChildDepartments(department.getId(), true).isEmpty()) {
                message.addErrorMsg(department, department.getName() + " 下有下级机构，不能删除");
            } else {
                OrgManagerDirect.remove(orgManager, this, department);
                V3xOrgMember admin = getSubAdmin(department.getId());
                if (admin != null) {
                    OrgManagerDirect.remove(orgManager, this, admin);
                }
                message.addSuccessMsg(department);
            }
        }
        return message;
    }

    /** Adds an outside member: his login name must be free, his unit and post known. */
    public OrganizationMessage addMember(V3xOrgMember member) throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        if (checkMember(member, message) && checkPrincipal(member, message)) {
            save(member);
            message.addSuccessMsg(member);
        }
        return message;
    }

    public OrganizationMessage updateMember(V3xOrgMember member) throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        if (checkMember(member, message) && checkPrincipal(member, message)) {
            save(member);
            message.addSuccessMsg(member);
        }
        return message;
    }

    public OrganizationMessage deleteMembers(List<V3xOrgMember> members) throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        for (V3xOrgMember member : members) {
            if (member == null) {
                message.addErrorMsg(null, "人员不存在");
                continue;
            }
            OrgManagerDirect.remove(orgManager, this, member);
            access.remove(member.getId());
            message.addSuccessMsg(member);
        }
        return message;
    }

    /** Adds a post: its name must be free in the account. */
    public OrganizationMessage addPost(V3xOrgPost post) throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        if (checkPost(post, message)) {
            OrgManagerDirect.put(orgManager, this, post);
            message.addSuccessMsg(post);
        }
        return message;
    }

    public OrganizationMessage updatePost(V3xOrgPost post) throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        if (checkPost(post, message)) {
            OrgManagerDirect.put(orgManager, this, post);
            message.addSuccessMsg(post);
        }
        return message;
    }

    /** Deletes the posts that no member holds. */
    public OrganizationMessage deletePosts(List<V3xOrgPost> posts) throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        for (V3xOrgPost post : posts) {
            if (post == null) {
                message.addErrorMsg(null, "岗位不存在");
            } else if (!orgManager.getMembersByPost(post.getId()).isEmpty()) {
                message.addErrorMsg(post, post.getName() + " 已被人员使用，不能删除");
            } else {
                OrgManagerDirect.remove(orgManager, this, post);
                message.addSuccessMsg(post);
            }
        }
        return message;
    }

    /** The member's new password, where the old one is his. */
    public OrganizationMessage modifyPwd(Long memberId, String newPassword, String oldPassword) throws BusinessException {
        return changePassword(orgManager.getMemberById(memberId), null, newPassword, oldPassword);
    }

    /** The new login name and password of the account's administrator, where the old password is his. */
    public OrganizationMessage modifyPwd4Admin(Long accountId, String loginName, String newPassword, String oldPassword)
            throws BusinessException {
        V3xOrgMember admin = null;
        for (V3xOrgMember member : orgManager.getAllMembers(accountId, false)) {
            if (Boolean.TRUE.equals(member.getIsAdmin()) && (member.getOrgDepartmentId() == null || member.getOrgDepartmentId() < 0)) {
                admin = member;
            }
        }
        return changePassword(admin, loginName, newPassword, oldPassword);
    }

    private OrganizationMessage changePassword(V3xOrgMember member, String loginName, String newPassword, String oldPassword)
            throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        if (member == null) {
            message.addErrorMsg(null, "人员不存在");
        } else if (!Strings.equals(member.getPassword(), oldPassword)) {
            message.addErrorMsg(member, "原密码错误");
        } else {
            member.setV3xOrgPrincipal(new V3xOrgPrincipal(member.getId(), loginName == null ? member.getLoginName() : loginName, newPassword));
            if (checkPrincipal(member, message)) {
                save(member);
                message.addSuccessMsg(member);
            }
        }
        return message;
    }

    /** The departments of the account (enabled ones only where enabled is given) whose property (condition) holds the
     *  value. */
    public List<V3xOrgDepartment> getAllDepartments(Long accountId, Boolean enabled, String condition, Object value) throws BusinessException {
        return filter(orgManager.getAllDepartments(accountId), enabled, condition, value);
    }

    public List<V3xOrgMember> getAllMembers(Long accountId, Boolean enabled, String condition, Object value) throws BusinessException {
        return filter(orgManager.getAllMembers(accountId, false), enabled, condition, value);
    }

    public List<V3xOrgPost> getAllPosts(Long accountId, Boolean enabled, String condition, Object value) throws BusinessException {
        return filter(orgManager.getAllPosts(accountId), enabled, condition, value);
    }

    public List<V3xOrgRole> getAllRoles(Long accountId, String condition, Object value) throws BusinessException {
        return filter(orgManager.getAllRoles(accountId), null, condition, value);
    }

    private <T extends V3xOrgEntity> List<T> filter(List<T> all, Boolean enabled, String condition, Object value) {
        List<T> found = new ArrayList<T>();
        for (T entity : all) {
            Object actual = Strings.isBlank(condition) || value == null || "".equals(value) ? null
                    : new BeanWrapperImpl(entity).getPropertyValue(condition);
            if ((enabled == null || enabled.equals(entity.getEnabled()))
                    && (actual == null ? Strings.isBlank(condition) || value == null || "".equals(value) : actual.toString().contains(value.toString()))) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<V3xOrgDepartment> getAllParentDepartments(Long departmentId) throws BusinessException {
        return orgManager.getAllParentDepartments(departmentId);
    }

    /** The units right below (firstLayer) or all below this one, of this outside kind (null: any). */
    public List<V3xOrgDepartment> getChildDepartments(Long unitId, boolean firstLayer, Integer externalType) throws BusinessException {
        List<V3xOrgDepartment> found = new ArrayList<V3xOrgDepartment>();
        for (V3xOrgDepartment department : orgManager.getChildDepartments(unitId, firstLayer)) {
            if (externalType == null || externalType.equals(department.getExternalType())) {
                found.add(department);
            }
        }
        return found;
    }

    /** The administrator of the outside unit. */
    public V3xOrgMember getSubAdmin(Long departmentId) throws BusinessException {
        for (V3xOrgMember member : orgManager.getMembersByDepartment(departmentId, true)) {
            if (Boolean.TRUE.equals(member.getIsAdmin())) {
                return member;
            }
        }
        return null;
    }

    /** The roles of the account that are given in its outside units of this kind. */
    public List<V3xOrgRole> getDepartmentRolesByAccount(Long accountId, Integer externalType) throws BusinessException {
        List<V3xOrgRole> found = new ArrayList<V3xOrgRole>();
        for (V3xOrgRole role : orgManager.getAllRoles(accountId)) {
            if (role.getBond() == OrgConstants.ROLE_BOND.DEPARTMENT.ordinal() && (externalType == null || externalType.equals(role.getExternalType()))) {
                found.add(role);
            }
        }
        return found;
    }

    public V3xOrgRole getRoleByCode(String code, Long accountId) throws BusinessException {
        for (V3xOrgRole role : orgManager.getAllRoles(accountId)) {
            if (code.equals(role.getCode())) {
                return role;
            }
        }
        return null;
    }

    /** The members that hold the role (of this name, or of this id) in any unit. */
    public List<V3xOrgMember> getMembersByRoleNameOrId(String roleName, String roleId) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        List<V3xOrgEntity> units = new ArrayList<V3xOrgEntity>(orgManager.getAllAccounts());
        for (V3xOrgAccount account : orgManager.getAllAccounts()) {
            units.addAll(orgManager.getAllDepartments(account.getId()));
        }
        for (V3xOrgAccount account : orgManager.getAllAccounts()) {
            for (V3xOrgRole role : orgManager.getAllRoles(account.getId())) {
                if (role.getId().toString().equals(roleId) || role.getName().equals(roleName)) {
                    for (V3xOrgEntity unit : units) {
                        for (V3xOrgMember member : orgManager.getMembersByRoleInUnit(unit.getId(), role.getId())) {
                            if (!found.contains(member)) {
                                found.add(member);
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    /** The greatest order number among the account's entities of a kind (V3xOrgRole ...) and outside kind; 0 for none. */
    public Long getMaxSortNum(String type, Long accountId, Integer externalType) throws BusinessException {
        List<? extends V3xOrgEntity> all = "V3xOrgRole".equals(type) ? orgManager.getAllRoles(accountId)
                : "V3xOrgPost".equals(type) ? orgManager.getAllPosts(accountId)
                : "V3xOrgMember".equals(type) ? orgManager.getAllMembers(accountId, false) : orgManager.getAllDepartments(accountId);
        long max = 0;
        for (V3xOrgEntity entity : all) {
            if ((externalType == null || externalType.equals(entity.getExternalType())) && entity.getSortId() != null) {
                max = Math.max(max, entity.getSortId());
            }
        }
        return max;
    }

    /** Sets the access rights of a member or (isDepartment) an outside organisation: kind to "Type|id,...". */
    public void dealExternalAccess(Long entityId, Map<String, String> rights, boolean isDepartment) throws BusinessException {
        Map<String, String> held = access.get(entityId);
        if (held == null) {
            held = new HashMap<String, String>();
            access.put(entityId, held);
        }
        held.putAll(rights);
    }

    /** The entities that the member or organisation may reach in this kind of access: "value" ("Type|id,...") and
     *  "text" (their names). */
    public Map<String, String> getAccessMember(V3xOrgEntity entity, String type) throws BusinessException {
        String value = access.containsKey(entity.getId()) ? access.get(entity.getId()).get(type) : null;
        Map<String, String> result = new HashMap<String, String>();
        result.put("value", value == null ? "" : value);
        result.put("text", Strings.isBlank(value) ? "" : OrgHelper.showOrgEntities(value, "、"));
        return result;
    }

    /** Drops the access to the accounts that are no longer open to the joined platform. */
    public void deleteAllAccessRelation(List<Long> oldAccountIds, List<Long> newAccountIds) throws BusinessException {
        for (Map<String, String> held : access.values()) {
            for (Map.Entry<String, String> right : held.entrySet()) {
                List<String> kept = new ArrayList<String>();
                for (String typeAndId : right.getValue().split(",")) {
                    String[] pair = typeAndId.split("\\|");
                    boolean dropped = pair.length == 2 && OrgConstants.ORGENT_TYPE.Account.name().equals(pair[0])
                            && oldAccountIds.contains(Long.valueOf(pair[1])) && !newAccountIds.contains(Long.valueOf(pair[1]));
                    if (!dropped && !typeAndId.isEmpty()) {
                        kept.add(typeAndId);
                    }
                }
                right.setValue(Strings.join(kept, ","));
            }
        }
    }

    /** Grants the menus of the list (idKey "menu_<id>") to the staff of the joined account. */
    @SuppressWarnings("rawtypes")
    public void updateRoleResource(List<Map> menus, Long accountId) throws BusinessException {
        List<Long> ids = new ArrayList<Long>();
        for (Map menu : menus) {
            String idKey = String.valueOf(menu.get("idKey"));
            if (idKey.startsWith("menu_")) {
                ids.add(Long.valueOf(idKey.substring(5)));
            }
        }
        roleMenus.put(accountId, ids);
    }

    /** The menus granted to the staff of the joined account. */
    public List<Long> getRoleResource(Long accountId) {
        return roleMenus.containsKey(accountId) ? roleMenus.get(accountId) : new ArrayList<Long>();
    }

    /** The custom properties (of the outside organisations) that the account made and uses. */
    public List<MetadataColumnBO> getCustomerAccountProperties(Long accountId) throws BusinessException {
        FlipInfo fi = new FlipInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tableId", String.valueOf(MetadataConstants.TABLE_ID.JOINACCOUNT.ordinal()));
        params.put("orgAccountId", accountId);
        ((MetadataColumnManager) AppContext.getBean("metadataColumnManager")).findCtpMetadataColumnList(fi, params);
        List<MetadataColumnBO> found = new ArrayList<MetadataColumnBO>();
        for (Object column : fi.getData()) {
            if (Integer.valueOf(1).equals(((MetadataColumnBO) column).getIsEnable())) {
                found.add((MetadataColumnBO) column);
            }
        }
        return found;
    }

    private boolean checkDepartment(V3xOrgDepartment department, OrganizationMessage message) throws BusinessException {
        if (orgManager.getUnitById(department.getSuperior()) == null) {
            message.addErrorMsg(department, "上级机构不存在: " + department.getSuperior());
            return false;
        }
        if (department.getOrgAccountId() == null) {
            department.setOrgAccountId(orgManager.getUnitById(department.getSuperior()).getOrgAccountId());
        }
        for (V3xOrgDepartment sibling : orgManager.getChildDepartments(department.getSuperior(), true)) {
            if (!sibling.getId().equals(department.getId()) && sibling.getName().equals(department.getName())) {
                message.addErrorMsg(department, "同级下已存在同名机构: " + department.getName());
                return false;
            }
        }
        return true;
    }

    private boolean checkMember(V3xOrgMember member, OrganizationMessage message) throws BusinessException {
        if (orgManager.getDepartmentById(member.getOrgDepartmentId()) == null) {
            message.addErrorMsg(member, "所属外部单位不存在: " + member.getOrgDepartmentId());
            return false;
        }
        return true;
    }

    private boolean checkPost(V3xOrgPost post, OrganizationMessage message) throws BusinessException {
        for (V3xOrgPost other : orgManager.getAllPosts(post.getOrgAccountId())) {
            if (!other.getId().equals(post.getId()) && other.getName().equals(post.getName())) {
                message.addErrorMsg(post, "岗位名称已存在: " + post.getName());
                return false;
            }
        }
        return true;
    }

    /** The login name of the principal to be saved must be no other member's. */
    private boolean checkPrincipal(V3xOrgMember member, OrganizationMessage message) throws BusinessException {
        V3xOrgPrincipal principal = member.getV3xOrgPrincipal();
        String loginName = principal == null ? member.getLoginName() : principal.getLoginName();
        if (Strings.isBlank(loginName)) {
            message.addErrorMsg(member, "登录名不能为空");
            return false;
        }
        V3xOrgMember holder = orgManager.getMemberByLoginName(loginName);
        if (holder != null && !holder.getId().equals(member.getId())) {
            message.addErrorMsg(member, "登录名已存在: " + loginName);
            return false;
        }
        return true;
    }

    /** Saves the member with his principal's login name and password (no principal: he keeps his own); he holds the
     *  saved principal afterwards. */
    private void save(V3xOrgMember member) throws BusinessException {
        V3xOrgPrincipal principal = member.getV3xOrgPrincipal();
        if (principal != null) {
            member.setLoginName(principal.getLoginName());
            if (principal.getPassword() != null) {
                member.setPassword(principal.getPassword());
            }
        }
        member.setV3xOrgPrincipal(new V3xOrgPrincipal(member.getId(), member.getLoginName(), member.getPassword()));
        member.setValid(Boolean.TRUE.equals(member.getEnabled()));
        OrgManagerDirect.put(orgManager, this, member);
    }
}
