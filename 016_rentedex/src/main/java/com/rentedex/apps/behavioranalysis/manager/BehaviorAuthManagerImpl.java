/*
 * Works out which part of the organisation a user may see in behaviour analysis and reports it as
 * an account, a set of departments or a set of members. getDefaultBehavioranalysisAuthBO grants
 * the login account to performance or HR administrators and adds the departments a user manages or
 * leads. getBehavioranalysisAuthBO merges that with the per-user result into a fresh
 * BehavioranalysisAuth. On the first query after a change, the inner class's synchronized execute
 * builds trees indexed by path level. It collapses fully covered branches upward, possibly until a
 * whole account replaces them. The query methods share a volatile reload flag that execute clears.
 */
package com.rentedex.apps.behavioranalysis.manager;

import com.rentedex.apps.behavioranalysis.bo.BehaviorAuthBO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

public class BehaviorAuthManagerImpl implements BehaviorAuthManager {

    /**
     * Injected through setOrgManager. Every role, department and member lookup here, including
     * those in the inner class, goes through it, so it must be set before any call.
     */
    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * 获取行为分析权限
     *
     * @param user
     * @return
     * @throws BusinessException
     */
    @Override
    public BehaviorAuthBO getBehavioranalysisAuthBO(User user) throws BusinessException {
        // Default rights come first, then per-user rights. The casts hold because both methods
        // here return only BehavioranalysisAuth instances or null.
        return mergeBehaviorAuth(user, (BehavioranalysisAuth) getDefaultBehavioranalysisAuthBO(user), (BehavioranalysisAuth) getUserBehavioranalysisAuthBO(user));
    }

    @Override
    public BehaviorAuthBO getDefaultBehavioranalysisAuthBO(User user) throws BusinessException {
        // Starts with no account and no departments. The constructor already puts the user's own
        // id in the member set, so a user with none of the roles below still gets their own record
        // in scope.
        BehavioranalysisAuth baAuth = newBehaviorAuthInstance(user);
        // 查看本单位权限
        if (orgManager.isRole(user.getId(), user.getLoginAccount(), OrgConstants.Role_NAME.PerformanceAdmin.name())
                || orgManager.isRole(user.getId(), user.getLoginAccount(), OrgConstants.Role_NAME.HrAdmin.name())) {
            // 如果是绩效管理员或人事管理员，查看本单位的全部人员的行为分析
            baAuth.setAccountId(user.getLoginAccount());
        }
        // 查看主管与分管部门权限
        if (orgManager.isRole(user.getId(), user.getLoginAccount(), OrgConstants.Role_NAME.DepManager.name())) {
            //如果是部门主管，查看主管所在部门的行为分析
            baAuth.addAccessDepartments(orgManager.getDeptsByManager(user.getId(), user.getLoginAccount()));
        }
        // Not else-if: a user who is both manager and leader gets both department sets, and
        // duplicates collapse by department id in the map.
        if (orgManager.isRole(user.getId(), user.getLoginAccount(), OrgConstants.Role_NAME.DepLeader.name())) {
            // 如果是分管领导，查看分管部门的行为分析
            baAuth.addAccessDepartments(orgManager.getDeptsByDeptLeader(user.getId(), user.getLoginAccount()));
        }
        // If an admin also holds a manager or leader role, the added departments set reload again,
        // but execute still returns early because accountId is set.
        return baAuth;
    }

    @Override
    public BehaviorAuthBO getUserBehavioranalysisAuthBO(User user) throws BusinessException {
        // Returns null; mergeBehaviorAuth skips nulls, so the merged result holds only the default
        // rights.
        return null;
    }

    private BehavioranalysisAuth newBehaviorAuthInstance(User user) {
        BehavioranalysisAuth instance = new BehavioranalysisAuth(user);
        return instance;
    }

    /**
     * Builds a new instance instead of changing the inputs, so the merged result starts with its
     * own empty trees and with reload set.
     */
    private BehavioranalysisAuth mergeBehaviorAuth(User user, BehavioranalysisAuth... baAuths) {
        BehavioranalysisAuth instance = newBehaviorAuthInstance(user);
        for (BehavioranalysisAuth baAuth : baAuths) {
            if (baAuth != null) {
                // Takes accountId from the first non-null auth in argument order, which here is
                // the default auth.
                instance.accountId = (instance.accountId == null) ? baAuth.accountId : null;
                // Called even for an empty department collection, which still sets reload, so the
                // merged result always rebuilds on its first query.
                instance.addAccessDepartments(baAuth.departmentMap.values());
            }
        }
        return instance;
    }

    /**
     * Non-static inner class so it can use the enclosing manager's orgManager; it holds the
     * granted scope together with the trees computed from it.
     */
    private class BehavioranalysisAuth extends BehaviorAuthBO {
        User user;
        /**
         * When non-null, the whole account is the scope, and every query reports it instead of the
         * trees.
         */
        Long accountId;
        Map<Long, V3xOrgDepartment> departmentMap = new ConcurrentHashMap<Long, V3xOrgDepartment>();
        Set<Long> memberIdSet = new CopyOnWriteArraySet<Long>();
        /**
         * Computed result mapping path level to superior department id to the departments at that
         * level under it.
         */
        Map<Integer, Map<Long, List<V3xOrgDepartment>>> deptTree = new HashMap<>();
        /**
         * Computed result mapping path level to department id to the ids of granted members in
         * that department.
         */
        Map<Integer, Map<Long, List<Long>>> memberTree = new HashMap<>();

        /**
         * True until execute has built the trees for the current grants. It is volatile so the
         * query methods see a needReload made by another thread.
         */
        private volatile boolean reload = true;

        BehavioranalysisAuth(User user) {
            this.user = user;
            // The user always belongs to their own scope; this is the only place a member id is
            // added.
            this.memberIdSet.add(user.getId());
        }

        void setAccountId(Long accountId) {
            this.accountId = accountId;
            // An account grant makes the trees irrelevant, so no rebuild is requested.
            cancelReload();
        }

        void addAccessDepartments(Collection<V3xOrgDepartment> list) {
            for (V3xOrgDepartment d : list) {
                departmentMap.put(d.getId(), d);
            }
            needReload();
        }

        void needReload() {
            reload = true;
        }

        void cancelReload() {
            reload = false;
        }

        /**
         * Synchronized so only one thread rebuilds at a time. It computes into local maps and
         * assigns deptTree and memberTree only at the end.
         */
        synchronized void execute() throws BusinessException {
            if (accountId != null) {
                cancelReload();
                return;
            }
            if (!reload) {
                return;
            }
            Map<Integer, Map<Long, List<V3xOrgDepartment>>> levelDeptMap = new ConcurrentHashMap<>();
            List<Long> departmentIds = new ArrayList<Long>();
            for (Map.Entry<Long, V3xOrgDepartment> entry : departmentMap.entrySet()) {
                // Skips a department that isChild reports as under one already added. The result
                // follows map iteration order, since a parent met after its child does not remove
                // the child.
                if (!isChild(entry.getKey(), departmentIds)) {
                    V3xOrgDepartment d = entry.getValue();
                    addDepartmentNode(levelDeptMap, d);
                    departmentIds.add(d.getId());
                }
            }

            Map<Integer, Map<Long, List<Long>>> levelMemberMap = new ConcurrentHashMap<>();
            // The set holds only the user's own id, so this loop runs once.
            for (Long memberId : memberIdSet) {
                V3xOrgMember member = orgManager.getMemberById(memberId);
                // A member inside an included department is already visible through that
                // department.
                if (isChild(member.getOrgDepartmentId(), departmentIds)) {
                    continue;
                }
                V3xOrgEntity d = getLoginDepartmentById(member.getOrgDepartmentId());
                if (d == null) {
                    continue;
                }
                // A non-department entity from the lookup is taken as the account scope, and the
                // scan ends.
                if (!(d instanceof V3xOrgDepartment)) {
                    accountId = d.getId();
                    break;
                }
                // Members are grouped under their department at that department's path level.
                int level = getPathLevel((V3xOrgDepartment) d);
                if (!levelMemberMap.containsKey(level)) {
                    levelMemberMap.put(level, new HashMap<Long, List<Long>>());
                }
                Map<Long, List<Long>> map = levelMemberMap.get(level);
                if (!map.containsKey(d.getId())) {
                    map.put(d.getId(), new ArrayList<Long>());
                }
                map.get(d.getId()).add(memberId);
            }
            // If an account was reached above, the trees keep their earlier content.
            if (accountId != null) {
                cancelReload();
                return;
            }

            // Deepest level present in either map. It stays 1 when both maps are empty, which
            // skips the merge loop.
            Collection<Integer> union = CollectionUtils.union(levelDeptMap.keySet(), levelMemberMap.keySet());
            Integer maxLevel = 1;
            if (CollectionUtils.isNotEmpty(union)) {
                maxLevel = Collections.max(union);
            }
            // 从最深层级向上合并，节点下的内容全部可见时以上级节点代替
            levels:
            for (int level = maxLevel; level > 1; level--) {
                // Levels run from the deepest down to 2; level 1 is never merged. At each level
                // members are handled before departments, so a department promoted from its
                // members is reconsidered by the department pass at the same level.
                if (levelMemberMap.containsKey(level)) {
                    Map<Long, List<Long>> branch = levelMemberMap.get(level);
                    Iterator<Map.Entry<Long, List<Long>>> it = branch.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Long, List<Long>> entry = it.next();
                        Long departmentId = entry.getKey();

                        List<V3xOrgMember> childMemberlist = orgManager.getMembersByDepartment(departmentId, true);
                        // Every member orgManager reports for the department is granted, e.g. 3
                        // reported and 3 listed. Otherwise the entry stays as a list of members.
                        if (childMemberlist.size() == entry.getValue().size()) {
                            List<V3xOrgDepartment> childDepartmentList = orgManager.getChildDepartments(departmentId, true);
                            // A department with child departments may replace its members only if
                            // all of them are in the tree one level down under it.
                            if (CollectionUtils.isNotEmpty(childDepartmentList)) {
                                if (levelDeptMap.containsKey(level + 1)) {
                                    Map<Long, List<V3xOrgDepartment>> deptBranch = levelDeptMap.get(level + 1);
                                    // 如果节点下的子节点都已经存在，则清除所有子节点，把自己加入。
                                    List<V3xOrgDepartment> existDepartments = deptBranch.get(departmentId);
                                    if (CollectionUtils.isNotEmpty(existDepartments) && existDepartments.size() == childDepartmentList.size()) {
                                        // The children are removed because the department itself
                                        // is about to cover them.
                                        deptBranch.remove(departmentId); // 清除子节点
                                    } else {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                            }
                            // 添加本节点到部门树
                            it.remove();
                            V3xOrgEntity d = getLoginDepartmentById(departmentId);
                            if (d == null) {
                                continue;
                            }
                            if (d instanceof V3xOrgDepartment) {
                                // Added at this same level and keyed by its superior, so the
                                // department pass below can promote it further.
                                addDepartmentNode(levelDeptMap, (V3xOrgDepartment) d);
                            } else {
                                accountId = d.getId();
                                break levels;//成员所在部门应该不会直接出现在单位下
                            }
                        }
                    }
                }
                // A superior whose child departments are all present, and which has no members of
                // its own per orgManager, is replaced by a node for itself one level up.
                if (levelDeptMap.containsKey(level)) {
                    Map<Long, List<V3xOrgDepartment>> deptBranch = levelDeptMap.get(level);
                    Iterator<Map.Entry<Long, List<V3xOrgDepartment>>> it = deptBranch.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Long, List<V3xOrgDepartment>> entry = it.next();
                        Long superId = entry.getKey();
                        List<V3xOrgDepartment> departments = entry.getValue();
                        List<V3xOrgDepartment> children = orgManager.getChildDepartments(superId, true);
                        // Only sizes are compared: e.g. 2 listed under superior 40 and 2 children
                        // reported lead to promotion if superior 40 has no members.
                        if (departments.size() == children.size()) {
                            List<V3xOrgMember> members = orgManager.getMembersByDepartment(superId, true);
                            if (CollectionUtils.isEmpty(members)) {
                                it.remove();
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                        V3xOrgEntity entity = getLoginDepartmentById(superId);
                        // When no entity is found for the superior, its id is taken as the account
                        // and the whole loop stops.
                        if (entity == null) {
                            accountId = superId;
                            break levels;
                        }
                        if (entity instanceof V3xOrgDepartment) {
                            addDepartmentNode(levelDeptMap, (V3xOrgDepartment) entity);
                        } else {
                            accountId = superId;
                            break levels;
                        }
                    }
                }
            }

            // Trees are replaced only when no account was reached; otherwise queries report the
            // account.
            if (accountId == null) {
                deptTree = levelDeptMap;
                memberTree = levelMemberMap;
            }

            cancelReload();
        }

        /**
         * Adds a department at its own path level, grouped by its superior's id, so siblings share
         * one list that can be compared with orgManager's child count.
         */
        void addDepartmentNode(Map<Integer, Map<Long, List<V3xOrgDepartment>>> levelDeptMap, V3xOrgDepartment department) {
            int level = getPathLevel(department);
            if (!levelDeptMap.containsKey(level)) {
                levelDeptMap.put(level, new HashMap<Long, List<V3xOrgDepartment>>());
            }
            Map<Long, List<V3xOrgDepartment>> map = levelDeptMap.get(level);
            Long superior = department.getSuperior();
            if (!map.containsKey(superior)) {
                map.put(superior, new ArrayList<V3xOrgDepartment>());
            }
            map.get(superior).add(department);
        }

        int getPathLevel(V3xOrgDepartment department) {
            // Four path characters per level, e.g. a 12-character path gives level 3; integer
            // division drops any remainder.
            return department.getPath().length() / 4;
        }

        /**
         * When the user works in their own account, the department is looked up directly.
         * Otherwise the id is looked up as a unit: a non-department unit is returned as is. For a
         * department, the result is the department of the first of the user's concurrent posts
         * whose account equals AppContext.currentAccountId(), not the department asked for. It is
         * null when none matches.
         */
        V3xOrgEntity getLoginDepartmentById(Long departmentId) throws BusinessException {
            if (user.getAccountId().equals(user.getLoginAccount())) {
                return orgManager.getDepartmentById(departmentId);
            }

            V3xOrgEntity orgEntity = orgManager.getEntity(OrgConstants.ORGENT_TYPE.Unit.name(), departmentId);
            if (orgEntity != null) {
                if (!(orgEntity instanceof V3xOrgDepartment)) {
                    return orgEntity;
                }
                List<MemberPost> concurrent_post = orgManager.getMemberById(user.getId()).getConcurrent_post();
                for (MemberPost memberPost : concurrent_post) {
                    V3xOrgDepartment departmentById = orgManager.getDepartmentById(memberPost.getDepId());
                    if (departmentById.getOrgAccountId().equals(AppContext.currentAccountId())) {
                        return departmentById;
                    }
                }
            }
            return null;
        }

        /**
         * True as soon as orgManager.isInDepartmentPathOf(id, departmentId) holds for any listed
         * id. It is false for an empty collection, so the first department is never skipped.
         */
        boolean isChild(Long departmentId, Collection<Long> ids) throws BusinessException {
            boolean isChild = false;
            for (Long id : ids) {
                if (orgManager.isInDepartmentPathOf(id, departmentId)) {
                    isChild = true;
                    break;
                }
            }
            return isChild;
        }

        /**
         * 返回权限范围内的部门id
         */
        public List<Long> getDepartmentIds() throws BusinessException {
            // Rebuilds if needed. reload can still be set afterwards only if another thread
            // requested a reload in between, and that case ends in a
            // ConcurrentModificationException.
            if (reload) {
                execute();
            }
            if (!reload) {
                // An account grant gives an empty list; callers see the account through
                // getAccessNodes or getTopOrgEntity.
                if (accountId == null) {
                    List<Long> departmentIds = new ArrayList<Long>();
                    // Flattens every level and superior group into one list, in map iteration
                    // order.
                    for (Object coll : deptTree.entrySet()) {
                        Map.Entry<Integer, Map<Long, List<V3xOrgDepartment>>> entry = (Map.Entry<Integer, Map<Long, List<V3xOrgDepartment>>>) coll;
                        for (Object coll2 : entry.getValue().values()) {
                            for (V3xOrgDepartment d : (Collection<V3xOrgDepartment>) coll2) {
                                departmentIds.add(d.getId());
                            }
                        }
                    }
                    return departmentIds;
                }
                return Collections.emptyList();
            }
            throw new ConcurrentModificationException();
        }

        /**
         * 返回权限范围内的人员id
         */
        public List<Long> getMemberIds() throws BusinessException {
            if (reload) {
                execute();
            }
            if (!reload) {
                if (accountId == null) {
                    List<Long> memberIds = new ArrayList<Long>();
                    for (Object coll : memberTree.entrySet()) {
                        Map.Entry<Integer, Map<Long, List<Long>>> entry = (Map.Entry<Integer, Map<Long, List<Long>>>) coll;
                        for (Object coll2 : entry.getValue().values()) {
                            memberIds.addAll((Collection<Long>) coll2);
                        }
                    }
                    return memberIds;
                }
                return Collections.emptyList();
            }
            throw new ConcurrentModificationException();
        }

        /**
         * 返回权限范围内的节点
         */
        @Override
        public String getAccessNodes() throws BusinessException {
            if (reload) {
                execute();
            }
            if (!reload) {
                // Entries are "Type|id" joined by commas, e.g. account 7 gives "Account|7", and
                // departments 11 and 12 give "Department|11,Department|12".
                StringBuilder sb = new StringBuilder();
                if (accountId != null) {
                    sb.append(OrgConstants.ORGENT_TYPE.Account.name() + "|" + accountId).append(",");
                } else {
                    // Department ids are listed only when departments were granted, and member ids
                    // only when the member tree is non-empty.
                    if (MapUtils.isNotEmpty(departmentMap)) {
                        for (Long deptId : getDepartmentIds()) {
                            sb.append(OrgConstants.ORGENT_TYPE.Department.name() + "|" + deptId).append(",");
                        }
                    }
                    if (MapUtils.isNotEmpty(memberTree)) {
                        for (Long memberId : getMemberIds()) {
                            sb.append(OrgConstants.ORGENT_TYPE.Member.name() + "|" + memberId).append(",");
                        }
                    }
                }
                // Drops the trailing comma; an empty scope gives an empty string.
                return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
            }
            throw new ConcurrentModificationException();
        }

        /**
         * 返回权限范围内顶级成员
         */
        @Override
        public V3xOrgEntity getTopOrgEntity() throws BusinessException {
            // An account already set skips any rebuild.
            if (accountId != null) {
                return orgManager.getAccountById(accountId);
            }
            if (reload) {
                execute();
            }
            if (!reload) {
                if (accountId != null) {
                    return orgManager.getAccountById(accountId);
                }
                if (MapUtils.isNotEmpty(deptTree)) {
                    // The smallest level is the highest node. The loop returns the first
                    // department of the first group it meets, so map order decides which one.
                    int mindeptLevel = Collections.min(deptTree.keySet());
                    for (Iterator coll = deptTree.get(mindeptLevel).entrySet().iterator(); coll.hasNext(); ) {
                        Map.Entry<Long, List<V3xOrgDepartment>> entry = (Map.Entry<Long, List<V3xOrgDepartment>>) coll.next();
                        return entry.getValue().get(0);
                    }
                }
                if (MapUtils.isNotEmpty(memberTree)) {
                    int minMemLevel = Collections.min(memberTree.keySet());
                    for (Iterator coll = memberTree.get(minMemLevel).entrySet().iterator(); coll.hasNext(); ) {
                        Map.Entry<Long, List<Long>> entry = (Map.Entry<Long, List<Long>>) coll.next();
                        return orgManager.getMemberById(entry.getValue().get(0));
                    }
                }
                // Falls back to the user's own member record when both trees are empty.
                return orgManager.getMemberById(user.getId());
            }
            throw new ConcurrentModificationException();
        }
    }
}
