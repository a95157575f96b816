/*
 * Grants or revokes one named role for organisation entities in the current user's login account,
 * and refreshes the menu caches of each entity it touches. The role is read from that account, or
 * created there as a copy of the system-level role, before any entity is added, because the
 * additions need its id. An addition is skipped when the member already holds the role on their
 * main post. All removals go through the role manager in a single comma-joined call.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.privilege.manager.PrivilegeMenuManager;
import com.rentedex.ctp.util.UUIDLong;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 统一处理流程统计用户权限操作
 */
public class RptOrgPrivAuthManagerImpl implements RptOrgPrivAuthManager {

    private OrgManager orgManager;
    private OrgManagerDirect orgManagerDirect;
    private RoleManager roleManager;
    //菜单权限类
    private PrivilegeMenuManager privilegeMenuManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
        this.orgManagerDirect = orgManagerDirect;
    }

    public void setRoleManager(RoleManager roleManager) {
        this.roleManager = roleManager;
    }

    public void setPrivilegeMenuManager(PrivilegeMenuManager privilegeMenuManager) {
        this.privilegeMenuManager = privilegeMenuManager;
    }

    @Override
    public void createOrDeletePrivAuth(List<String> createOrgEntity, List<String> deleteOrgEntity, OrgConstants.Role_NAME roleEnum, User curUser) throws BusinessException {
        // Delegates with the enum constant's name, so both overloads resolve the same role by
        // name.
        createOrDeletePrivAuth(createOrgEntity, deleteOrgEntity, roleEnum.name(), curUser);
    }

    @Override
    public void createOrDeletePrivAuth(List<String> createOrgEntity, List<String> deleteOrgEntity, String roleName, User curUser) throws BusinessException {
        // 增加角色，查询角色是否存在，如果存在添加人员，不存在创建
        Long accountId = curUser.getLoginAccount();
        V3xOrgRole role = orgManager.getRoleByName(roleName, accountId);
        if (role == null) {
            // 从系统级里面获取角色
            role = orgManager.getRoleByName(roleName, null);
            // The system-level role object serves as a template: it is moved to this account under
            // a new random id, and its code is set to that id as a string before it is stored as a
            // new role.
            role.setOrgAccountId(accountId);
            role.setId(UUIDLong.longUUID());
            role.setCode(String.valueOf(role.getId()));
            // 新建角色
            orgManagerDirect.addRole(role);
        }
        // 增加人员
        if (CollectionUtils.isNotEmpty(createOrgEntity)) {
            // Each entry is split on a literal '|' and its second part is parsed as a Long, so
            // "X|123" checks member 123; an entry without '|' throws
            // ArrayIndexOutOfBoundsException.
            for (String memberAdd : createOrgEntity) {
                // id|memberId
                if (!orgManager.isRole(Long.valueOf(memberAdd.split("[|]")[1]), accountId, roleName, OrgConstants.MemberPostType.Main)) {
                    // The whole entry string, not just the parsed id, is passed to getEntity.
                    V3xOrgEntity entity = orgManager.getEntity(memberAdd);
                    orgManagerDirect.addRole2Entity(role.getId(), accountId, entity);
                    //更新人员的菜单权限缓存
                    privilegeMenuManager.updateMemberMenuLastDate(entity.getId(), accountId);
                    privilegeMenuManager.updateInnerMemberMenuLastDate(entity.getId(), accountId);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(deleteOrgEntity)) {
            // Removes by role name, with the entries joined by commas, so ["A|1","B|2"] becomes
            // "A|1,B|2", under the account id from AppContext.currentAccountId().
            roleManager.delRole2Entity(role.getName(), AppContext.currentAccountId(), StringUtils.join(deleteOrgEntity, ","));
            for (String str : deleteOrgEntity) {
                // Each removed entry is resolved again only to get the id whose menu caches are
                // refreshed; unlike additions, this runs for every entry with no role check.
                V3xOrgEntity entity = orgManager.getEntity(str);
                //更新人员的菜单权限缓存
                privilegeMenuManager.updateMemberMenuLastDate(entity.getId(), accountId);
                privilegeMenuManager.updateInnerMemberMenuLastDate(entity.getId(), accountId);
            }
        }
    }
}
