// Stand-in for the host platform's organisation helpers.
package com.rentedex.ctp.organization.dao;

import java.util.List;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.OrgManager;

import org.springframework.beans.BeanUtils;

public final class OrgHelper {

    private OrgHelper() {
    }

    /** The class of the entity. */
    public static Class<? extends V3xOrgEntity> getEntityType(V3xOrgEntity entity) {
        return entity.getClass();
    }

    /** Throws the first refusal of the message as a business exception. */
    public static void throwBusinessExceptionTools(com.rentedex.ctp.organization.bo.OrganizationMessage message) throws BusinessException {
        com.rentedex.ctp.organization.bo.OrganizationMessage.OrgMessage first = message.getErrorMsgs().get(0);
        BusinessException e = new BusinessException(first.getMsgInfo());
        e.setCode(first.getCode());
        throw e;
    }

    /** The entities as the select-people page writes them: <kind>|<id>, separated by commas (as OrgManager.getEntities reads). */
    public static String getSelectPeopleStr(java.util.List<V3xOrgEntity> entities) {
        StringBuilder value = new StringBuilder();
        for (V3xOrgEntity entity : entities) {
            value.append(value.length() == 0 ? "" : ",").append(entity.getEntityType()).append('|').append(entity.getId());
        }
        return value.toString();
    }

    /** The entity type of a class's simple name: V3xOrgMember gives Member, V3xOrgDepartment gives Department. */
    public static String getEntityTypeByClassSimpleName(String simpleName) {
        return simpleName.startsWith("V3xOrg") ? simpleName.substring("V3xOrg".length()) : simpleName;
    }

    /** The department above a department, else its account; the account above an account (none above the group). */
    public static V3xOrgUnit getParentUnit(V3xOrgUnit unit) throws BusinessException {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        if (unit instanceof V3xOrgAccount) {
            return orgManager.getAccountById(unit.getSuperior());
        }
        V3xOrgDepartment department = (V3xOrgDepartment) unit;
        V3xOrgDepartment above = orgManager.getDepartmentById(department.getSuperior());
        if (above != null) {
            return above;
        }
        return orgManager.getAccountById(department.getOrgAccountId());
    }

    /** The name of the post, null if there is none of that id. */
    public static String showOrgPostName(Long postId) {
        try {
            V3xOrgPost post = ((OrgManager) AppContext.getBean("orgManager")).getPostById(postId);
            return post == null ? null : post.getName();
        } catch (BusinessException e) {
            return null;
        }
    }

    /** A copy of the entity to change without changing the organisation's own (as cloneEntity). */
    public static V3xOrgEntity cloneEntityImmutableDecorator(V3xOrgEntity entity) {
        return cloneEntity(entity);
    }

    /** The name of the member's main post, "" where he has none. */
    public static String getExtMemberPriPost(com.rentedex.ctp.organization.bo.V3xOrgMember member) {
        String name = member.getOrgPostId() == null ? null : showOrgPostName(member.getOrgPostId());
        return name == null ? "" : name;
    }

    /** The name of the member's level, "" where he has none. */
    public static String getExtMemberLevel(com.rentedex.ctp.organization.bo.V3xOrgMember member) {
        try {
            com.rentedex.ctp.organization.bo.V3xOrgLevel level = member.getOrgLevelId() == null ? null
                    : ((OrgManager) AppContext.getBean("orgManager")).getLevelById(member.getOrgLevelId());
            return level == null ? "" : level.getName();
        } catch (BusinessException e) {
            return "";
        }
    }

    /** The member's name, "" where there is no such member. */
    public static String showMemberName(Long memberId) {
        try {
            com.rentedex.ctp.organization.bo.V3xOrgMember member = memberId == null ? null
                    : ((OrgManager) AppContext.getBean("orgManager")).getMemberById(memberId);
            return member == null ? "" : member.getName();
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether any account is below this one. */
    public static boolean isHasChildAccountsById(Long accountId) throws BusinessException {
        for (V3xOrgAccount account : ((OrgManager) AppContext.getBean("orgManager")).getAllAccounts()) {
            if (accountId.equals(account.getSuperior())) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the entity, with the same properties. */
    public static V3xOrgEntity cloneEntity(V3xOrgEntity entity) {
        V3xOrgEntity copy = BeanUtils.instantiateClass(entity.getClass());
        BeanUtils.copyProperties(entity, copy);
        if (entity instanceof V3xOrgAccount) {
            ((V3xOrgAccount) copy).setId(entity.getId());
        }
        return copy;
    }

    /** The names of the entities of this type with these ids (joined by ","), joined by the separator. */
    public static String showOrgEntities(String ids, String type, String separator) {
        StringBuilder typeAndIds = new StringBuilder();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                typeAndIds.append(typeAndIds.length() == 0 ? "" : ",").append(type).append("|").append(id.trim());
            }
        }
        return typeAndIds.length() == 0 ? "" : showOrgEntities(typeAndIds.toString(), separator);
    }

    /** The names of the entities written "Type|id,Type|id" (the type: OrgConstants.ORGENT_TYPE's name), joined by the
     *  separator; an entity that is not found is left out, and no entities give no names. */
    public static String showOrgEntities(String typeAndIds, String separator) {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        StringBuilder names = new StringBuilder();
        try {
            for (String typeAndId : typeAndIds.isEmpty() ? new String[0] : typeAndIds.split(",")) {
                String[] pair = typeAndId.split("\\|");
                Long id = Long.valueOf(pair[1]);
                V3xOrgEntity entity;
                switch (OrgConstants.ORGENT_TYPE.valueOf(pair[0])) {
                case Member:
                    entity = orgManager.getMemberById(id);
                    break;
                case Department:
                    entity = orgManager.getDepartmentById(id);
                    break;
                case Account:
                    entity = orgManager.getAccountById(id);
                    break;
                case Post:
                    entity = orgManager.getPostById(id);
                    break;
                case Level:
                    entity = orgManager.getLevelById(id);
                    break;
                default:
                    entity = null;
                }
                if (entity != null) {
                    names.append(names.length() == 0 ? "" : separator).append(entity.getName());
                }
            }
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
        return names.toString();
    }

    /** The member of this id, null where there is none. */
    public static com.rentedex.ctp.organization.bo.V3xOrgMember getMember(Long memberId) {
        try {
            return memberId == null ? null : ((OrgManager) AppContext.getBean("orgManager")).getMemberById(memberId);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The address of the member's picture. */
    public static String getAvatarImageUrl(Long memberId) {
        return com.rentedex.ctp.common.taglibs.functions.Functions.getAvatarImageUrl(memberId);
    }

    /** The member's name alone, "" where there is no such member. */
    public static String showMemberNameOnly(Long memberId) {
        return showMemberName(memberId);
    }

    /** The department's name, "" where there is no such department. */
    public static String showDepartmentName(Long departmentId) {
        try {
            V3xOrgDepartment department = departmentId == null ? null
                    : ((OrgManager) AppContext.getBean("orgManager")).getDepartmentById(departmentId);
            return department == null ? "" : department.getName();
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entities written "Type|id,Type|id", their kind and id read from the two properties named (such as "entityType"
     *  and "id"). */
    @SuppressWarnings("rawtypes")
    public static String parseElements(java.util.List entities, String idProperty, String typeProperty) {
        StringBuilder elements = new StringBuilder();
        for (Object entity : entities) {
            org.springframework.beans.BeanWrapper bean = new org.springframework.beans.BeanWrapperImpl(entity);
            elements.append(elements.length() == 0 ? "" : ",").append(bean.getPropertyValue(typeProperty)).append('|')
                    .append(bean.getPropertyValue(idProperty));
        }
        return elements.toString();
    }

    /** The names of the entities, joined by the separator (a comma where none is given). */
    @SuppressWarnings("rawtypes")
    public static String showOrgEntities(java.util.List entities, String idProperty, String typeProperty, String separator) {
        String elements = parseElements(entities, idProperty, typeProperty);
        return elements.isEmpty() ? "" : showOrgEntities(elements, separator == null ? "," : separator);
    }

    /** The account of the organisation that the joined platform's members may reach: the first of those the V-Join
     *  setting opens (config v_join/accountId), else the group. */
    public static Long getVJoinAllowAccount() {
        com.rentedex.ctp.common.config.manager.ConfigManager configManager =
                (com.rentedex.ctp.common.config.manager.ConfigManager) AppContext.getBean("configManager");
        com.rentedex.ctp.common.po.config.ConfigItem item = configManager.getConfigItem("v_join", "accountId");
        if (item == null || item.getConfigValue() == null || item.getConfigValue().trim().isEmpty()) {
            return OrgConstants.GROUPID;
        }
        return Long.valueOf(item.getConfigValue().split(",")[0].trim());
    }

    /** The role that the stored role holds. */
    public static com.rentedex.ctp.organization.bo.V3xOrgRole poTobo(com.rentedex.ctp.organization.po.OrgRole po) {
        com.rentedex.ctp.organization.bo.V3xOrgRole role = new com.rentedex.ctp.organization.bo.V3xOrgRole();
        BeanUtils.copyProperties(po, role, "type", "bond", "isBenchmark", "enabled");
        role.setId(po.getId());
        role.setType(po.getType() == null ? 0 : po.getType());
        role.setBond(po.getBond() == null ? 0 : po.getBond());
        role.setIsBenchmark(Boolean.TRUE.equals(po.getIsBenchmark()));
        role.setEnabled(po.getEnable());
        role.setSortId(po.getSortId() == null ? 0L : po.getSortId());
        role.setExternalType(po.getExternalType() == null ? 0 : po.getExternalType());
        return role;
    }

    /** The path that a new unit under this one (a department, else an account; none: the root) takes: the parent's path
     *  and the next free step under it. */
    public static String getPathByPid4Add(Class<? extends V3xOrgUnit> type, Long parentId) throws BusinessException {
        OrgManager orgManager = getOrgManager();
        V3xOrgUnit parent = parentId == null ? null : orgManager.getDepartmentById(parentId);
        if (parent == null && parentId != null) {
            parent = orgManager.getAccountById(parentId);
        }
        String parentPath = parent == null || parent.getPath() == null ? "0001" : parent.getPath();
        int children = 0;
        for (com.rentedex.ctp.organization.bo.V3xOrgDepartment department : orgManager.getAllDepartments(parent == null ? null : parent.getOrgAccountId())) {
            String path = department.getPath();
            if (path != null && path.length() == parentPath.length() + 4 && path.startsWith(parentPath)) {
                children++;
            }
        }
        return parentPath + String.format("%04d", children + 1);
    }

    public static OrgManager getOrgManager() {
        return (OrgManager) AppContext.getBean("orgManager");
    }

    /** The organisation's members of these stored rows (a row whose member the organisation does not hold is left out). */
    public static java.util.List<com.rentedex.ctp.organization.bo.V3xOrgMember> listPoTolistBo(
            java.util.List<com.rentedex.ctp.organization.po.OrgMember> rows) throws BusinessException {
        java.util.List<com.rentedex.ctp.organization.bo.V3xOrgMember> members = new java.util.ArrayList<com.rentedex.ctp.organization.bo.V3xOrgMember>();
        for (com.rentedex.ctp.organization.po.OrgMember row : rows) {
            com.rentedex.ctp.organization.bo.V3xOrgMember member = getOrgManager().getMemberById(row.getId());
            if (member != null) {
                members.add(member);
            }
        }
        return members;
    }

    /** The account's short name, "" where there is none. */
    public static String showOrgAccountName(Long accountId) {
        return com.rentedex.ctp.common.taglibs.functions.Functions.showOrgAccountName(accountId);
    }

    /** The short name of the member's account, "" where there is none. */
    public static String showOrgAccountShortNameByMemberid(Long memberId) {
        com.rentedex.ctp.organization.bo.V3xOrgMember member = null;
        try {
            member = getOrgManager().getMemberById(memberId);
        } catch (BusinessException e) {
            return "";
        }
        return member == null ? "" : showOrgAccountName(member.getOrgAccountId());
    }

    /** The members of these elements ("Member|1,Department|2,..."). */
    public static List<com.rentedex.ctp.organization.bo.V3xOrgMember> getMembersByElements(String elements) throws BusinessException {
        return new java.util.ArrayList<com.rentedex.ctp.organization.bo.V3xOrgMember>(
                ((OrgManager) AppContext.getBean("orgManager")).getMembersByTypeAndIds(elements));
    }

    /** The ids of the members of the entities written <kind>|<id>, separated by commas. */
    public static java.util.List<Long> getMemberIdsByTypeAndId(String typeAndIds, com.rentedex.ctp.organization.manager.OrgManager orgManager)
            throws BusinessException {
        java.util.List<Long> ids = new java.util.ArrayList<Long>();
        if (typeAndIds == null || typeAndIds.trim().isEmpty()) {
            return ids;
        }
        for (com.rentedex.ctp.organization.bo.V3xOrgMember member : orgManager.getMembersByTypeAndIds(typeAndIds)) {
            ids.add(member.getId());
        }
        return ids;
    }

    /** The account of this id, null where there is none. */
    public static com.rentedex.ctp.organization.bo.V3xOrgAccount getAccount(Long accountId) {
        try {
            return accountId == null ? null : ((OrgManager) AppContext.getBean("orgManager")).getAccountById(accountId);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A system switch ("enable" or "disable"), null where it is not set: the host's system settings. */
    public static String getSystemSwitch(String name) {
        return ((com.rentedex.ctp.common.config.SystemConfig) AppContext.getBean("systemConfig")).get(name);
    }

    /** The ids of the department and of those below it. */
    public static java.util.Set<Long> getChildD(Long departmentId) throws BusinessException {
        java.util.Set<Long> ids = new java.util.HashSet<Long>();
        ids.add(departmentId);
        for (V3xOrgDepartment d : ((OrgManager) AppContext.getBean("orgManager")).getChildDepartments(departmentId, false)) {
            ids.add(d.getId());
        }
        return ids;
    }

    /** Whether the one member may see the other in the address book of the other's account (the accounts given are
     *  the ones the two are looked at in; the members' own accounts decide here). */
    public static boolean checkLevelScope(Long viewerId, Long viewerAccountId, Long memberId, Long memberAccountId) {
        return checkLevelScope(viewerId, memberId);
    }

    /** Whether the one member may see the other in the address book of the other's account. */
    public static boolean checkLevelScope(Long viewerId, Long memberId) {
        try {
            OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
            com.rentedex.ctp.organization.bo.V3xOrgMember viewer = orgManager.getMemberById(viewerId);
            com.rentedex.ctp.organization.bo.V3xOrgMember member = orgManager.getMemberById(memberId);
            if (viewer == null || member == null) {
                return false;
            }
            com.rentedex.apps.addressbook.manager.AddressBookManager book =
                    (com.rentedex.apps.addressbook.manager.AddressBookManager) AppContext.getBean("addressBookManager");
            return book.checkLevelScope(viewer, member, member.getOrgAccountId(), book.getAddressbookSetByAccountId(member.getOrgAccountId()));
        } catch (BusinessException e) {
            return false;
        }
    }

    /** The rank of the user's level as it stands in the account (levels of one rank match across accounts), 0 where none. */
    public static int mappingLevelSortId(com.rentedex.ctp.organization.bo.V3xOrgMember member, Long accountId,
            com.rentedex.ctp.organization.bo.V3xOrgMember user, Long userAccountId) throws BusinessException {
        com.rentedex.ctp.organization.bo.V3xOrgLevel level = user.getOrgLevelId() == null ? null
                : ((OrgManager) AppContext.getBean("orgManager")).getLevelById(user.getOrgLevelId());
        return level == null || level.getLevelId() == null ? 0 : level.getLevelId();
    }

    /** Whether the organisation grades members and files by secret levels: the stand-in keeps none. */
    public static boolean isSecretLevelEnable() throws BusinessException {
        return false;
    }
}
