// Stand-in for the host platform's organisation service: accounts and members, with their main posts' relationships,
// come from host/org.properties; the entities that the joined platform's service (JoinOrgManagerDirect) makes or changes
// are kept while the start runs.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.MemberRole;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.po.OrgLevel;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.organization.po.OrgPost;
import com.rentedex.ctp.organization.po.OrgPrincipal;
import com.rentedex.ctp.organization.po.OrgRole;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.FlipInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import java.util.LinkedHashMap;

public class OrgManager {

    private final Map<Long, V3xOrgAccount> accounts = new HashMap<Long, V3xOrgAccount>();
    private final Map<Long, V3xOrgMember> members = new HashMap<Long, V3xOrgMember>();
    private final Map<Long, V3xOrgDepartment> departments = new HashMap<Long, V3xOrgDepartment>();
    private final Map<Long, V3xOrgPost> posts = new HashMap<Long, V3xOrgPost>();
    private final Map<Long, V3xOrgLevel> levels = new HashMap<Long, V3xOrgLevel>();
    private final Map<Long, V3xOrgRole> roles = new HashMap<Long, V3xOrgRole>();
    private final Map<Long, Long> roleAccounts = new HashMap<Long, Long>();
    private final Map<Long, List<Long>> roleMembers = new HashMap<Long, List<Long>>();

    public OrgManager() throws IOException {
        Properties org = new Properties();
        try (InputStream in = OrgManager.class.getResourceAsStream("/host/org.properties")) {
            org.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (String key : org.stringPropertyNames()) {
            String[] v = org.getProperty(key).split(",");
            Long id = Long.valueOf(key.substring(key.indexOf('.') + 1));
            if (key.startsWith("account.")) {
                accounts.put(id, new V3xOrgAccount(id, v[0], v[1]));
            } else if (key.startsWith("member.")) {
                V3xOrgMember member = new V3xOrgMember(id, v[0], v[1], v[2], Long.valueOf(v[3]), Boolean.parseBoolean(v[4]));
                member.setEnabled(member.isValid());
                member.setIsAssigned(v.length > 6);
                if (v.length > 6) {
                    member.setOrgDepartmentId(Long.valueOf(v[5]));
                    member.setCode(v[6]);
                }
                if (v.length > 8) {
                    member.setOrgPostId(Long.valueOf(v[7]));
                    member.setOrgLevelId(Long.valueOf(v[8]));
                }
                members.put(id, member);
            } else if (key.startsWith("department.")) {
                V3xOrgDepartment department = new V3xOrgDepartment(id, v[0]);
                if (v.length > 1) {
                    department.setOrgAccountId(Long.valueOf(v[1]));
                    department.setSuperior(v.length > 2 ? Long.valueOf(v[2]) : department.getOrgAccountId());
                }
                departments.put(id, department);
            } else if (key.startsWith("post.")) {
                V3xOrgPost post = new V3xOrgPost();
                post.setId(id);
                post.setName(v[0]);
                post.setOrgAccountId(Long.valueOf(v[1]));
                posts.put(id, post);
            } else if (key.startsWith("level.")) {
                V3xOrgLevel level = new V3xOrgLevel();
                level.setId(id);
                level.setName(v[0]);
                level.setOrgAccountId(Long.valueOf(v[1]));
                if (v.length > 2) {
                    level.setLevelId(Integer.valueOf(v[2]));
                }
                levels.put(id, level);
            } else if (key.startsWith("role.")) {
                V3xOrgRole role = new V3xOrgRole();
                role.setId(id);
                role.setName(v[0]);
                role.setCode(v[0]);
                roles.put(id, role);
                roleAccounts.put(id, Long.valueOf(v[1]));
                List<Long> holders = new ArrayList<Long>();
                for (int i = 2; i < v.length; i++) {
                    holders.add(Long.valueOf(v[i]));
                }
                roleMembers.put(id, holders);
            }
        }
        for (V3xOrgDepartment department : departments.values()) {
            department.setPath(path(department));
        }
        for (V3xOrgRole role : roles.values()) {
            if (departments.containsKey(roleAccounts.get(role.getId()))) {
                role.setBond(OrgConstants.ROLE_BOND.DEPARTMENT.ordinal());
            }
        }
        for (String key : org.stringPropertyNames()) {
            if (key.startsWith("email.") && members.containsKey(Long.valueOf(key.substring(6)))) {
                members.get(Long.valueOf(key.substring(6))).setEmailAddress(org.getProperty(key));
            }
            if (key.startsWith("gender.") && members.containsKey(Long.valueOf(key.substring(7)))) {
                members.get(Long.valueOf(key.substring(7))).setGender(Integer.valueOf(org.getProperty(key).trim()));
            }
            if ((key.startsWith("birthday.") || key.startsWith("joined.")) && members.containsKey(Long.valueOf(key.substring(key.indexOf('.') + 1)))) {
                V3xOrgMember member = members.get(Long.valueOf(key.substring(key.indexOf('.') + 1)));
                Date date = java.sql.Date.valueOf(org.getProperty(key).trim());
                if (key.startsWith("birthday.")) {
                    member.setBirthday(date);
                } else {
                    member.setCreateTime(date);
                }
            }
        }
        changed = new Date(OrgManager.class.getResource("/host/org.properties").openConnection().getLastModified());
        // the file does not say when its units, posts and levels were made: when it was last changed
        for (V3xOrgAccount account : accounts.values()) {
            account.setCreateTime(changed);
        }
        for (V3xOrgDepartment department : departments.values()) {
            department.setCreateTime(changed);
        }
        for (V3xOrgPost post : posts.values()) {
            post.setCreateTime(changed);
        }
        for (V3xOrgLevel level : levels.values()) {
            level.setCreateTime(changed);
            level.setUpdateTime(changed);
        }
        for (Map<Long, ? extends V3xOrgEntity> all : java.util.Arrays.asList(accounts, members, departments, posts, levels)) {
            for (V3xOrgEntity entity : all.values()) {
                stored.put(entity.getId(), OrgHelper.cloneEntity(entity));
            }
        }
    }

    /** Each entity and team as it was last stored (a copy), by id: the old one of the event of its next change. */
    private final Map<Long, V3xOrgEntity> stored = new java.util.concurrent.ConcurrentHashMap<Long, V3xOrgEntity>();

    /** The entity as it was last stored (itself where no copy is kept; null for null). */
    V3xOrgEntity stored(V3xOrgEntity held) {
        return held == null ? null : stored.getOrDefault(held.getId(), held);
    }

    private SessionFactory sessionFactory;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /** Stores the members as rows of table org_member too, as the host's organisation is stored (in the file's order by
     *  id; none an administrator, whom the host keeps apart): the parts' queries join them by id for the name; so too the units (accounts and departments), posts, levels and roles (OrgUnit, OrgPost, OrgLevel, OrgRole),
     *  each member's login name (OrgPrincipal) and his main post's relationship (department, post, level), which are
     *  written anew. */
    public void storeMembers() {
        Session session = sessionFactory.openSession();
        try {
            Transaction transaction = session.beginTransaction();
            for (V3xOrgMember member : members.values()) {
                OrgMember row = new OrgMember();
                row.setId(member.getId());
                row.setName(member.getName());
                row.setOrgAccountId(member.getOrgAccountId());
                row.setOrgDepartmentId(member.getOrgDepartmentId());
                row.setStatus(member.getState());
                row.setState(member.getState());
                row.setDeleted(member.getIsDeleted());
                row.setEnable(member.getEnabled());
                row.setAdmin(false);
                row.setInternal(member.getIsInternal());
                row.setSortId(member.getId());
                row.setCode(member.getCode());
                row.setAssigned(member.getIsAssigned());
                row.setVirtual(member.getIsVirtual());
                row.setOrgPostId(member.getOrgPostId());
                row.setOrgLevelId(member.getOrgLevelId());
                row.setType(member.getType());
                row.setUpdateTime(member.getUpdateTime());
                row.setOfficeNum(member.getOfficeNum());
                session.merge(row);
                session.merge(new OrgPrincipal(member.getId(), member.getLoginName()));
            }
            session.createQuery("delete from OrgRelationship").executeUpdate();
            for (com.rentedex.ctp.organization.bo.V3xOrgRelationship relationship : mainPosts()) {
                session.save(relationship.toPO());
            }
            List<V3xOrgEntity> others = new ArrayList<V3xOrgEntity>(accounts.values());
            others.addAll(departments.values());
            others.addAll(posts.values());
            others.addAll(levels.values());
            for (V3xOrgEntity entity : others) {
                session.merge(entity instanceof V3xOrgPost ? new OrgPost((V3xOrgPost) entity)
                        : entity instanceof V3xOrgLevel ? new OrgLevel((V3xOrgLevel) entity) : new OrgUnit((V3xOrgUnit) entity));
            }
            for (V3xOrgRole role : roles.values()) {
                OrgRole row = new OrgRole();
                row.setId(role.getId());
                row.setName(role.getName());
                Long unit = roleAccounts.get(role.getId());
                row.setOrgAccountId(accounts.containsKey(unit) ? unit : departments.get(unit).getOrgAccountId());
                session.merge(row);
            }
            transaction.commit();
        } finally {
            session.close();
        }
    }

    public V3xOrgAccount getAccountById(Long id) throws BusinessException {
        return accounts.get(id);
    }

    public V3xOrgMember getMemberById(Long id) throws BusinessException {
        return members.get(id);
    }

    /** Whether the member may see the other member's card: the other member exists. */
    public boolean canShowPeopleCard(long memberId, Long otherMemberId) throws BusinessException {
        return otherMemberId != null && members.get(otherMemberId) != null;
    }

    public V3xOrgPost getPostById(Long id) throws BusinessException {
        return posts.get(id);
    }

    public V3xOrgLevel getLevelById(Long id) throws BusinessException {
        return levels.get(id);
    }

    /** The posts of the account, by id: copies, so that a caller's change (such as a name) stays its own. */
    public List<V3xOrgPost> getAllPosts(Long accountId) throws BusinessException {
        return ofAccount(posts, accountId);
    }

    /** The levels of the account, by id: copies. */
    public List<V3xOrgLevel> getAllLevels(Long accountId) throws BusinessException {
        return ofAccount(levels, accountId);
    }

    @SuppressWarnings("unchecked")
    private <T extends V3xOrgEntity> List<T> ofAccount(Map<Long, T> all, Long accountId) {
        List<T> found = new ArrayList<T>();
        for (T entity : all.values()) {
            if (accountId != null && accountId.equals(new BeanWrapperImpl(entity).getPropertyValue("orgAccountId"))) {
                T copy = (T) BeanUtils.instantiateClass(entity.getClass());
                BeanUtils.copyProperties(entity, copy);
                found.add(copy);
            }
        }
        Collections.sort(found, new Comparator<T>() {
            public int compare(T a, T b) {
                return a.getId().compareTo(b.getId());
            }
        });
        return found;
    }

    /** The members whose own account is this one (none of those that hold a second post in it), by id. */
    public List<V3xOrgMember> getAllMembersWithOutConcurrent(Long accountId) throws BusinessException {
        return getAllMembers(accountId, false);
    }

    /** The members of the level. */
    public List<V3xOrgMember> getMembersByLevel(Long levelId) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : members.values()) {
            if (levelId != null && levelId.equals(member.getOrgLevelId())) {
                found.add(member);
            }
        }
        return found;
    }

    /** The departments of the account: those right below it (firstLayer), or all, by path. */
    public List<V3xOrgDepartment> getChildDeptsByAccountId(Long accountId, boolean firstLayer) throws BusinessException {
        List<V3xOrgDepartment> found = new ArrayList<V3xOrgDepartment>();
        for (V3xOrgDepartment department : getAllDepartments(accountId)) {
            if (!firstLayer || accountId.equals(department.getSuperior())) {
                found.add(department);
            }
        }
        return found;
    }

    /** The enabled members of the department (not one who left): those in it (firstLayer), or also those in the departments
     *  below it. */
    public List<V3xOrgMember> getMembersByDepartment(Long departmentId, boolean firstLayer) throws BusinessException {
        List<Long> ids = new ArrayList<Long>();
        ids.add(departmentId);
        if (!firstLayer) {
            for (V3xOrgDepartment below : getChildDepartments(departmentId, false)) {
                ids.add(below.getId());
            }
        }
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : members.values()) {
            if (ids.contains(member.getOrgDepartmentId()) && !Boolean.FALSE.equals(member.getEnabled())) {
                found.add(member);
            }
        }
        return found;
    }

    /** The members of the account and of the accounts below it (so all of them for the group). */
    public List<V3xOrgMember> getAllMembers(Long accountId) throws BusinessException {
        return getAllMembers(accountId, true);
    }

    /** Whether the password is the member's present one (the principal manager's check). */
    public boolean isOldPasswordCorrect(String loginName, String password) {
        return ((com.rentedex.ctp.organization.principal.PrincipalManager) com.rentedex.ctp.common.AppContext.getBean("principalManager"))
                .authenticate(loginName, password);
    }

    /** The members, inner and outer, whose telephone is this mobile number: of all accounts (V3xOrgEntity.VIRTUAL_ACCOUNT_ID) or of one. */
    public List<V3xOrgMember> getMemberListWithOuterByMobile(String mobile, Long accountId) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : members.values()) {
            if (mobile != null && mobile.equals(member.getTelNumber())
                    && (V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId) || member.getOrgAccountId().equals(accountId))) {
                found.add(member);
            }
        }
        Collections.sort(found, new Comparator<V3xOrgMember>() {
            public int compare(V3xOrgMember a, V3xOrgMember b) {
                return a.getId().compareTo(b.getId());
            }
        });
        return found;
    }

    /** The member whose telephone is this mobile number (the first by id), else null. */
    public V3xOrgMember getMembersByMobile(String mobile, Long accountId) throws BusinessException {
        List<V3xOrgMember> found = getMemberListWithOuterByMobile(mobile, accountId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The members of the account, and (withChildAccounts) of the accounts below it, by id. */
    public List<V3xOrgMember> getAllMembers(Long accountId, boolean withChildAccounts) throws BusinessException {
        List<Long> accountIds = new ArrayList<Long>();
        for (V3xOrgAccount account : withChildAccounts ? getChildAccount(accountId, false) : Collections.singletonList(accounts.get(accountId))) {
            if (account != null) {
                accountIds.add(account.getId());
            }
        }
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : members.values()) {
            if (accountIds.contains(member.getOrgAccountId())) {
                found.add(member);
            }
        }
        Collections.sort(found, new Comparator<V3xOrgMember>() {
            public int compare(V3xOrgMember a, V3xOrgMember b) {
                return a.getId().compareTo(b.getId());
            }
        });
        return found;
    }

    /** The account itself and the accounts below it: right below (firstLayer), or all, by id. */
    public List<V3xOrgAccount> getChildAccount(Long accountId, boolean firstLayer) throws BusinessException {
        List<V3xOrgAccount> found = new ArrayList<V3xOrgAccount>();
        for (V3xOrgAccount account : getAllAccounts()) {
            Long above = account.getId();
            for (int depth = 0; above != null && !above.equals(accountId) && depth < 32; depth++) {
                above = accounts.containsKey(above) && (!firstLayer || depth == 0) ? accounts.get(above).getSuperior() : null;
            }
            if (accountId.equals(above)) {
                found.add(account);
            }
        }
        return found;
    }

    public V3xOrgDepartment getDepartmentById(Long id) throws BusinessException {
        return departments.get(id);
    }

    /** The member with this id where type is V3xOrgMember (the only kind kept here as an entity), else null. */
    public <T extends V3xOrgEntity> T getEntityById(Class<T> type, Long id) throws BusinessException {
        // a member, account, department, post or level of the organisation file
        Object entity = members.containsKey(id) ? members.get(id) : accounts.containsKey(id) ? accounts.get(id)
                : departments.containsKey(id) ? departments.get(id) : posts.containsKey(id) ? posts.get(id) : levels.get(id);
        return type.isInstance(entity) ? type.cast(entity) : null;
    }

    /** The role of this name in the account (role.<id>=<name>,<account id>,<member id>... in the organisation file), else null. */
    public V3xOrgRole getRoleByName(String roleName, Long accountId) throws BusinessException {
        for (V3xOrgRole role : roles.values()) {
            if (role.getName().equals(roleName) && roleAccounts.get(role.getId()).equals(accountId)) {
                return role;
            }
        }
        return null;
    }

    /** The members that hold the role in the account, by id. */
    public List<V3xOrgMember> getMembersByRole(Long accountId, Long roleId) throws BusinessException {
        List<V3xOrgMember> holders = new ArrayList<V3xOrgMember>();
        if (accountId != null && accountId.equals(roleAccounts.get(roleId))) {
            for (Long memberId : roleMembers.get(roleId)) {
                holders.add(members.get(memberId));
            }
        }
        return holders;
    }

    /** The members that hold the role of this name in the unit (an account, or a department for a department's role), by id. */
    public List<V3xOrgMember> getMembersByRole(Long unitId, String roleName) throws BusinessException {
        List<V3xOrgMember> holders = new ArrayList<V3xOrgMember>();
        for (V3xOrgRole role : roles.values()) {
            if (role.getName().equals(roleName)) {
                holders.addAll(getMembersByRole(unitId, role.getId()));
            }
        }
        Collections.sort(holders, new Comparator<V3xOrgMember>() {
            public int compare(V3xOrgMember a, V3xOrgMember b) {
                return a.getId().compareTo(b.getId());
            }
        });
        return holders;
    }

    /** The account or department with this id, else null. */
    public V3xOrgUnit getUnitById(Long id) throws BusinessException {
        return accounts.containsKey(id) ? accounts.get(id) : departments.get(id);
    }

    /** The unit right above: the department or account above a department, the account above an account. */
    public V3xOrgUnit getParentUnit(V3xOrgUnit unit) throws BusinessException {
        return getUnitById(unit.getSuperior());
    }

    /** The departments above this one, from the one right below the account down to the one right above it. */
    public List<V3xOrgDepartment> getAllParentDepartments(Long departmentId) throws BusinessException {
        List<V3xOrgDepartment> above = new ArrayList<V3xOrgDepartment>();
        for (V3xOrgDepartment d = getParentDepartment(departmentId); d != null && above.size() < 32; d = getParentDepartment(d.getId())) {
            above.add(0, d);
        }
        return above;
    }

    /** The group's account (OrgConstants.GROUPID), the root of the organisation. */
    public V3xOrgAccount getRootAccount() throws BusinessException {
        return accounts.get(OrgConstants.GROUPID);
    }

    /** Every account, by id. */
    public List<V3xOrgAccount> getAllAccounts() throws BusinessException {
        List<V3xOrgAccount> all = new ArrayList<V3xOrgAccount>(accounts.values());
        Collections.sort(all, new Comparator<V3xOrgAccount>() {
            public int compare(V3xOrgAccount a, V3xOrgAccount b) {
                return a.getId().compareTo(b.getId());
            }
        });
        return all;
    }

    /** The account of this name, null if none. */
    public V3xOrgAccount getAccountByName(String name) throws BusinessException {
        for (V3xOrgAccount account : accounts.values()) {
            if (account.getName().equals(name)) {
                return account;
            }
        }
        return null;
    }

    /** The departments of the account, by path. */
    public List<V3xOrgDepartment> getAllDepartments(Long accountId) throws BusinessException {
        List<V3xOrgDepartment> found = new ArrayList<V3xOrgDepartment>();
        for (V3xOrgDepartment department : departments.values()) {
            if (accountId != null && accountId.equals(department.getOrgAccountId())) {
                department.setPath(path(department));
                found.add(department);
            }
        }
        Collections.sort(found, new Comparator<V3xOrgDepartment>() {
            public int compare(V3xOrgDepartment a, V3xOrgDepartment b) {
                return a.getPath().compareTo(b.getPath());
            }
        });
        return found;
    }

    /** As getChildDepartments(Long, boolean), of one kind: true the internal units, false the external ones (none here). */
    public List<V3xOrgDepartment> getChildDepartments(Long departmentId, boolean firstLayer, Boolean internal) throws BusinessException {
        return Boolean.FALSE.equals(internal) ? new ArrayList<V3xOrgDepartment>() : getChildDepartments(departmentId, firstLayer);
    }

    /** The account and the accounts above it, nearest first, up to the group. */
    public List<V3xOrgAccount> getAllParentAccount(Long accountId) throws BusinessException {
        List<V3xOrgAccount> chain = new ArrayList<V3xOrgAccount>();
        for (Long id = accountId; id != null && accounts.containsKey(id) && chain.size() < 32; id = accounts.get(id).getSuperior()) {
            chain.add(accounts.get(id));
        }
        return chain;
    }

    /** The unit above the unit of this id, null where there is none. */
    public V3xOrgUnit getParentUnitById(Long id) throws BusinessException {
        V3xOrgUnit unit = getUnitById(id);
        return unit == null ? null : getParentUnit(unit);
    }

    /** The departments under this one (or this account): its children, or (firstLayer false) all below it. */
    public List<V3xOrgDepartment> getChildDepartments(Long departmentId, boolean firstLayer) throws BusinessException {
        if (accounts.containsKey(departmentId)) {
            return getChildDeptsByAccountId(departmentId, firstLayer);
        }
        V3xOrgDepartment parent = departments.get(departmentId);
        List<V3xOrgDepartment> found = new ArrayList<V3xOrgDepartment>();
        if (parent != null) {
            String parentPath = path(parent);
            for (V3xOrgDepartment department : getAllDepartments(parent.getOrgAccountId())) {
                String p = department.getPath();
                if (p.startsWith(parentPath) && p.length() > parentPath.length() && (!firstLayer || p.length() == parentPath.length() + 4)) {
                    found.add(department);
                }
            }
        }
        return found;
    }

    /** The department above this one, null where the account is above. */
    public V3xOrgDepartment getParentDepartment(Long departmentId) throws BusinessException {
        V3xOrgDepartment department = departments.get(departmentId);
        return department == null ? null : departments.get(department.getSuperior());
    }

    /** The entities of a kind (V3xOrgMember or V3xOrgDepartment, by simple or full class name) of the account whose property has the value. */
    public List<V3xOrgEntity> getEntityList(String type, String property, Object value, Long accountId, boolean paginate) throws BusinessException {
        return getEntityListNoRelation(type, property, value, accountId);
    }

    /** The entities of a kind (V3xOrgDepartment, V3xOrgMember, V3xOrgPost, V3xOrgLevel, V3xOrgAccount) of the account
     *  (any account for null) whose property has the value. */
    public List<V3xOrgEntity> getEntityList(String type, String property, Object value, Long accountId) throws BusinessException {
        String kind = type.substring(type.lastIndexOf('.') + 1);
        List<V3xOrgEntity> all = new ArrayList<V3xOrgEntity>();
        if ("V3xOrgDepartment".equals(kind)) {
            all.addAll(departments.values());
        } else if ("V3xOrgMember".equals(kind)) {
            all.addAll(members.values());
        } else if ("V3xOrgPost".equals(kind)) {
            all.addAll(posts.values());
        } else if ("V3xOrgLevel".equals(kind)) {
            all.addAll(levels.values());
        } else if ("V3xOrgAccount".equals(kind)) {
            all.addAll(accounts.values());
        }
        List<V3xOrgEntity> found = new ArrayList<V3xOrgEntity>();
        for (V3xOrgEntity entity : all) {
            Object actual = new BeanWrapperImpl(entity).getPropertyValue(property);
            if ((accountId == null || accountId.equals(entity.getOrgAccountId())) && actual != null && value != null
                    && actual.toString().equals(value.toString())) {
                found.add(entity);
            }
        }
        return found;
    }

    /** The relationships between entities made while the start runs. */
    private final List<com.rentedex.ctp.organization.bo.V3xOrgRelationship> relationships =
            new ArrayList<com.rentedex.ctp.organization.bo.V3xOrgRelationship>();

    public synchronized void addRelationship(com.rentedex.ctp.organization.bo.V3xOrgRelationship relationship) {
        relationships.add(relationship);
    }

    public synchronized void removeRelationship(Long id) {
        for (java.util.Iterator<com.rentedex.ctp.organization.bo.V3xOrgRelationship> it = relationships.iterator(); it.hasNext();) {
            if (it.next().getId().equals(id)) {
                it.remove();
            }
        }
    }

    /** The ids of the members' main posts' relationships, each given when it is first asked. */
    private final Map<Long, Long> mainPostIds = new HashMap<Long, Long>();

    /** The Member_Post relationship of each member's main post (department, post and level), as the members are now; the
     *  file does not say when it was made: when the file was last changed. */
    private List<com.rentedex.ctp.organization.bo.V3xOrgRelationship> mainPosts() {
        List<com.rentedex.ctp.organization.bo.V3xOrgRelationship> found = new ArrayList<com.rentedex.ctp.organization.bo.V3xOrgRelationship>();
        for (V3xOrgMember member : members.values()) {
            if (member.getOrgDepartmentId() != null && member.getOrgPostId() != null && !Boolean.TRUE.equals(member.getIsDeleted())) {
                if (!mainPostIds.containsKey(member.getId())) {
                    mainPostIds.put(member.getId(), com.rentedex.ctp.util.UUIDLong.longUUID());
                }
                com.rentedex.ctp.organization.bo.V3xOrgRelationship relationship = new com.rentedex.ctp.organization.bo.V3xOrgRelationship();
                relationship.setId(mainPostIds.get(member.getId()));
                relationship.setKey(OrgConstants.RelationshipType.Member_Post.name());
                relationship.setSourceId(member.getId());
                relationship.setObjective0Id(member.getOrgDepartmentId());
                relationship.setObjective1Id(member.getOrgPostId());
                relationship.setObjective2Id(member.getOrgLevelId());
                relationship.setObjective5Id(OrgConstants.MemberPostType.Main.name());
                relationship.setOrgAccountId(member.getOrgAccountId());
                relationship.setSortId(member.getSortId());
                relationship.setCreateTime(changed);
                relationship.setUpdateTime(changed);
                found.add(relationship);
            }
        }
        return found;
    }

    /** The relationships of the kind from the source (any for null) in the account (any for null) whose objectives have
     *  the values given (none for null): those made while the start runs, and the members' main posts. */
    public synchronized List<com.rentedex.ctp.organization.bo.V3xOrgRelationship> getV3xOrgRelationship(OrgConstants.RelationshipType type,
            Long sourceId, Long accountId, java.util.EnumMap<OrgConstants.RelationshipObjectiveName, Object> objectives) throws BusinessException {
        List<com.rentedex.ctp.organization.bo.V3xOrgRelationship> found = new ArrayList<com.rentedex.ctp.organization.bo.V3xOrgRelationship>();
        List<com.rentedex.ctp.organization.bo.V3xOrgRelationship> all = new ArrayList<com.rentedex.ctp.organization.bo.V3xOrgRelationship>(relationships);
        if (type == OrgConstants.RelationshipType.Member_Post) {
            all.addAll(mainPosts());
        }
        for (com.rentedex.ctp.organization.bo.V3xOrgRelationship relationship : all) {
            boolean match = type.name().equals(relationship.getKey()) && (sourceId == null || sourceId.equals(relationship.getSourceId()))
                    && (accountId == null || accountId.equals(relationship.getOrgAccountId()));
            if (match && objectives != null) {
                BeanWrapperImpl wrapper = new BeanWrapperImpl(relationship);
                for (Map.Entry<OrgConstants.RelationshipObjectiveName, Object> objective : objectives.entrySet()) {
                    Object actual = wrapper.getPropertyValue(objective.getKey().name());
                    match &= actual != null && objective.getValue() != null && actual.toString().equals(objective.getValue().toString());
                }
            }
            if (match) {
                found.add(relationship);
            }
        }
        return found;
    }

    public List<V3xOrgEntity> getEntityListNoRelation(String type, String property, Object value, Long accountId) throws BusinessException {
        List<V3xOrgEntity> found = new ArrayList<V3xOrgEntity>();
        String kind = type.substring(type.lastIndexOf('.') + 1);
        List<? extends V3xOrgEntity> all = "V3xOrgDepartment".equals(kind) ? getAllDepartments(accountId)
                : "V3xOrgMember".equals(kind) ? new ArrayList<V3xOrgMember>(members.values()) : Collections.<V3xOrgEntity>emptyList();
        for (V3xOrgEntity entity : all) {
            // the host keeps a member's e-mail address as his extended attribute 2
            Object actual = new BeanWrapperImpl(entity).getPropertyValue("extAttr2".equals(property) ? "emailAddress" : property);
            if (actual != null && value != null && actual.toString().equals(value.toString())) {
                found.add(entity);
            }
        }
        return found;
    }

    /** The entities of a kind changed since the time: the organisation file does not change while the start runs, so none. */
    public List<V3xOrgEntity> findModifyEntity(String type, Date since) throws BusinessException {
        return new ArrayList<V3xOrgEntity>();
    }

    private String path(V3xOrgDepartment department) {
        String path = String.format("%04d", department.getId() % 10000);
        V3xOrgDepartment above = departments.get(department.getSuperior());
        for (int depth = 0; above != null && depth < 32; depth++) {
            path = String.format("%04d", above.getId() % 10000) + path;
            above = departments.get(above.getSuperior());
        }
        V3xOrgAccount account = accounts.get(department.getOrgAccountId());
        return (account == null ? "0001" : account.getPath()) + path;
    }

    /** Whether the member holds the role of this name in the unit: an account (there or in one of its departments, for a
     *  department's role), or a department. */
    public boolean isRole(Long memberId, Long accountId, String role, OrgConstants.MemberPostType... postTypes) throws BusinessException {
        if (getMembersByRole(accountId, role).contains(members.get(memberId))) {
            return true;
        }
        for (V3xOrgDepartment department : accounts.containsKey(accountId) ? getAllDepartments(accountId) : new ArrayList<V3xOrgDepartment>()) {
            if (getMembersByRole(department.getId(), role).contains(members.get(memberId))) {
                return true;
            }
        }
        return false;
    }

    /** The members that hold the role of this name in the department. */
    public List<V3xOrgMember> getMembersByDepartmentRoleOfAll(Long departmentId, String roleName) throws BusinessException {
        return getMembersByRole(departmentId, roleName);
    }

    /** The members that hold the role of this name in the member's department; none for an unknown member. */
    public List<V3xOrgMember> getMembersByMemberDepartmentRoleOfAll(Long memberId, String roleName) throws BusinessException {
        V3xOrgMember member = members.get(memberId);
        return member == null ? new ArrayList<V3xOrgMember>() : getMembersByDepartmentRoleOfAll(member.getOrgDepartmentId(), roleName);
    }

    /** The members that hold the role in the department: the role given by its id (as text) or by its name. */
    public List<V3xOrgMember> getMembersByDepartmentRole(Long departmentId, String role) throws BusinessException {
        return role != null && role.matches("\\d+") ? getMembersByRole(departmentId, Long.valueOf(role)) : getMembersByRole(departmentId, role);
    }

    /** The members that hold the role of this name in the department above this one. */
    public List<V3xOrgMember> getMembersByDepartmentRoleOfUp(Long departmentId, String roleName) throws BusinessException {
        V3xOrgDepartment department = departments.get(departmentId);
        return department == null ? new ArrayList<V3xOrgMember>() : getMembersByRole(department.getSuperior(), roleName);
    }

    /** The members that hold the role of this name in the account above this one. */
    public List<V3xOrgMember> getMembersByAccountRoleOfUp(Long accountId, String roleName) throws BusinessException {
        V3xOrgAccount account = accounts.get(accountId);
        return account == null ? new ArrayList<V3xOrgMember>() : getMembersByRole(account.getSuperior(), roleName);
    }

    /** The id (as text) of the role of this name in the unit, null where the unit has none. */
    public String getRoleByOtherBenchmarkRole(String roleName, Long unitId) throws BusinessException {
        for (V3xOrgRole role : roles.values()) {
            if (role.getName().equals(roleName) && roleAccounts.get(role.getId()).equals(unitId)) {
                return String.valueOf(role.getId());
            }
        }
        return null;
    }

    public V3xOrgRole getRoleById(Long id) throws BusinessException {
        return roles.get(id);
    }

    /** The member's posts (the main one, then its second and concurrent ones), those in the account where it is given. */
    public List<MemberPost> getMemberPosts(Long accountId, Long memberId) throws BusinessException {
        List<MemberPost> found = new ArrayList<MemberPost>();
        V3xOrgMember member = members.get(memberId);
        if (member != null) {
            MemberPost main = new MemberPost();
            main.setMemberId(memberId);
            main.setDepId(member.getOrgDepartmentId());
            main.setPostId(member.getOrgPostId());
            List<MemberPost> all = new ArrayList<MemberPost>(Collections.singletonList(main));
            all.addAll(member.getSecond_post());
            all.addAll(member.getConcurrent_post());
            for (MemberPost post : all) {
                V3xOrgDepartment department = departments.get(post.getDepId());
                if (accountId == null || department != null && accountId.equals(department.getOrgAccountId())) {
                    found.add(post);
                }
            }
        }
        return found;
    }

    /** The signed-in member's department in the account signed in to (of its first post there), null where it has none. */
    public V3xOrgDepartment getCurrentDepartment() throws BusinessException {
        com.rentedex.ctp.common.authenticate.domain.User user = com.rentedex.ctp.common.AppContext.getCurrentUser();
        List<MemberPost> posts = user == null ? new ArrayList<MemberPost>() : getMemberPosts(user.getLoginAccount(), user.getId());
        return posts.isEmpty() ? null : departments.get(posts.get(0).getDepId());
    }

    /** The highest sort number of the account's members (0 for none). */
    public int getMaxMemberSortByAccountId(Long accountId) throws BusinessException {
        int max = 0;
        for (V3xOrgMember member : getAllMembers(accountId, false)) {
            if (member.getSortId() != null && member.getSortId() > max) {
                max = member.getSortId().intValue();
            }
        }
        return max;
    }

    /** The member's second posts (in his own account). */
    public List<MemberPost> getMemberSecondPosts(Long memberId) throws BusinessException {
        V3xOrgMember member = members.get(memberId);
        return member == null || member.getSecond_post() == null ? new ArrayList<MemberPost>() : new ArrayList<MemberPost>(member.getSecond_post());
    }

    /** The units and members that an outside member may work with: the organisation file gives outside members none. */
    public List<V3xOrgEntity> getExternalMemberWorkScope(Long memberId, boolean withChildren) throws BusinessException {
        return new ArrayList<V3xOrgEntity>();
    }

    /** The member's concurrent posts (in other accounts). */
    public List<MemberPost> getMemberConcurrentPosts(Long memberId) throws BusinessException {
        V3xOrgMember member = members.get(memberId);
        return member == null ? new ArrayList<MemberPost>() : new ArrayList<MemberPost>(member.getConcurrent_post());
    }

    /** For each of these role names that the member holds: the units (accounts or departments) where he holds it. */
    public Map<String, List<V3xOrgUnit>> getRoleUnitByMemberId(Long memberId, String[] roleNames) throws BusinessException {
        Map<String, List<V3xOrgUnit>> found = new HashMap<String, List<V3xOrgUnit>>();
        List<String> names = java.util.Arrays.asList(roleNames);
        for (V3xOrgRole role : roles.values()) {
            Long unitId = roleAccounts.get(role.getId());
            if (names.contains(role.getName()) && roleMembers.get(role.getId()).contains(memberId)) {
                V3xOrgUnit unit = departments.containsKey(unitId) ? departments.get(unitId) : accounts.get(unitId);
                if (unit != null) {
                    if (!found.containsKey(role.getName())) {
                        found.put(role.getName(), new ArrayList<V3xOrgUnit>());
                    }
                    found.get(role.getName()).add(unit);
                }
            }
        }
        return found;
    }

    /** The concurrent posts that members hold in the departments of the account. */
    public List<MemberPost> getAllConcurrentPostByAccount(Long accountId) throws BusinessException {
        List<MemberPost> found = new ArrayList<MemberPost>();
        for (V3xOrgMember member : members.values()) {
            for (MemberPost post : member.getConcurrent_post()) {
                V3xOrgDepartment department = departments.get(post.getDepId());
                if (department != null && department.getOrgAccountId().equals(accountId)) {
                    found.add(post);
                }
            }
        }
        return found;
    }

    /** The outside members in the member's work scope: those of the member's account (the flag changes nothing here). */
    public List<V3xOrgMember> getMemberWorkScopeForExternal(Long memberId, boolean flag) throws BusinessException {
        V3xOrgMember member = getMemberById(memberId);
        return member == null ? new ArrayList<V3xOrgMember>() : getAllExtMembers(member.getOrgAccountId());
    }

    /** The external members (not internal) of the account. */
    public List<V3xOrgMember> getAllExtMembers(Long accountId) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : getAllMembers(accountId, false)) {
            if (Boolean.FALSE.equals(member.getIsInternal())) {
                found.add(member);
            }
        }
        return found;
    }

    /** The holders of the role in the account, as entities. */
    public List<V3xOrgEntity> getEntitysByRole(Long accountId, Long roleId) throws BusinessException {
        return new ArrayList<V3xOrgEntity>(getMembersByRole(accountId, roleId));
    }

    /** The members of the post that the account can see (its own). */
    public List<V3xOrgMember> getMembersByPost4Access(Long postId, Long accountId) throws BusinessException {
        return getMembersByPost(postId, accountId);
    }

    /** The concurrent posts that members hold in the department. */
    public List<MemberPost> getAllConcurrentPostBydepartment(Long departmentId) throws BusinessException {
        List<MemberPost> found = new ArrayList<MemberPost>();
        for (V3xOrgMember member : members.values()) {
            for (MemberPost post : member.getConcurrent_post()) {
                if (departmentId != null && departmentId.equals(post.getDepId())) {
                    found.add(post);
                }
            }
        }
        return found;
    }

    /** The members with this name. */
    public List<V3xOrgMember> getMemberByName(String name) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : members.values()) {
            if (member.getName() != null && member.getName().equals(name)) {
                found.add(member);
            }
        }
        return found;
    }

    /** The members (the one kind kept by name here) whose name holds the text, of the account (null: all). */
    @SuppressWarnings("unchecked")
    public <T extends V3xOrgEntity> List<T> getEntitiesByName(Class<T> type, String name, Long accountId) throws BusinessException {
        List<T> found = new ArrayList<T>();
        if (type.isAssignableFrom(V3xOrgMember.class)) {
            for (V3xOrgMember member : members.values()) {
                if (member.getName() != null && member.getName().toLowerCase().contains(name.toLowerCase())
                        && (accountId == null || accountId.equals(member.getOrgAccountId()))) {
                    found.add((T) member);
                }
            }
        }
        return found;
    }

    /** The members of this account with this name. */
    public List<V3xOrgMember> getMemberByName(String name, Long accountId) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : getMemberByName(name)) {
            if (accountId == null || accountId.equals(member.getOrgAccountId())) {
                found.add(member);
            }
        }
        return found;
    }

    /** The members of an entity of the kind (Account, Department with those below it, Post, Member) with this id. */
    public List<V3xOrgMember> getMembersByType(String type, String id) throws BusinessException {
        Long entityId = Long.valueOf(id);
        if (OrgConstants.ORGENT_TYPE.Account.name().equals(type)) {
            return getAllMembers(entityId, false);
        } else if (OrgConstants.ORGENT_TYPE.Department.name().equals(type)) {
            return getMembersByDepartment(entityId, false);
        } else if (OrgConstants.ORGENT_TYPE.Post.name().equals(type)) {
            return getMembersByPost(entityId);
        }
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        if (OrgConstants.ORGENT_TYPE.Member.name().equals(type) && members.containsKey(entityId)) {
            found.add(members.get(entityId));
        }
        return found;
    }

    /** The members of the entities written <kind>|<id>, separated by commas (Member|1001,Department|101), each once. */
    public java.util.Set<V3xOrgMember> getMembersByTypeAndIds(String typeAndIds) throws BusinessException {
        java.util.Set<V3xOrgMember> found = new java.util.LinkedHashSet<V3xOrgMember>();
        for (String entity : typeAndIds.split(",")) {
            String[] typeAndId = entity.trim().split("\\|");
            if (typeAndId.length == 2) {
                for (V3xOrgMember member : getMembersByType(typeAndId[0], typeAndId[1])) {
                    if (!found.contains(member)) {
                        found.add(member);
                    }
                }
            }
        }
        return found;
    }

    public V3xOrgMember getMemberByLoginName(String loginName) throws BusinessException {
        for (V3xOrgMember member : members.values()) {
            if (loginName != null && loginName.equals(member.getLoginName())) {
                return member;
            }
        }
        return null;
    }

    /** The members of the post in the account. */
    public List<V3xOrgMember> getMembersByPost(Long postId, Long accountId) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : getMembersByPost(postId)) {
            if (member.getOrgAccountId().equals(accountId)) {
                found.add(member);
            }
        }
        return found;
    }

    /** The members of the department that hold the post. */
    public List<V3xOrgMember> getMembersByDepartmentPost(Long departmentId, Long postId) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : getMembersByPost(postId)) {
            if (departmentId.equals(member.getOrgDepartmentId())) {
                found.add(member);
            }
        }
        return found;
    }

    /** The members of the post. */
    public List<V3xOrgMember> getMembersByPost(Long postId) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : members.values()) {
            if (postId != null && postId.equals(member.getOrgPostId())) {
                found.add(member);
            }
        }
        return found;
    }

    /** The members whose own account is this one, those inside the organisation (isInternal) and valid (isEnable) where
     *  these are given; the kind and the condition are not looked at. */
    public List<V3xOrgMember> getAllMembersByAccountId(Long accountId, Integer type, Boolean isInternal, Boolean isEnable,
            String condition, Object value, FlipInfo flipInfo) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : getAllMembers(accountId, false)) {
            if ((isInternal == null || isInternal.equals(member.getIsInternal())) && (isEnable == null || isEnable == member.isValid())) {
                found.add(member);
            }
        }
        return found;
    }

    /** The team's members in any role, each once. */
    public List<V3xOrgMember> getMembersByTeam(Long teamId) throws BusinessException {
        return new ArrayList<V3xOrgMember>(new java.util.LinkedHashSet<V3xOrgMember>(getMembersByTeam(teamId, null, OrgConstants.TeamMemberType.values())));
    }

    /** The team's members in these roles (a member once a role he holds); the second value is not used here. */
    public List<V3xOrgMember> getMembersByTeam(Long teamId, Long accountId, OrgConstants.TeamMemberType[] types) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        com.rentedex.ctp.organization.bo.V3xOrgTeam team = getTeamById(teamId);
        if (team == null) {
            return found;
        }
        for (OrgConstants.TeamMemberType type : types) {
            List<Long> ids = type == OrgConstants.TeamMemberType.Leader ? team.getLeaders() : type == OrgConstants.TeamMemberType.Member
                    ? team.getMembers() : type == OrgConstants.TeamMemberType.SuperVisor ? team.getSupervisors() : team.getRelatives();
            for (Long id : ids == null ? new ArrayList<Long>() : ids) {
                V3xOrgMember member = getMemberById(id);
                if (member != null) {
                    found.add(member);
                }
            }
        }
        return found;
    }

    /** The members of the team. */
    public List<V3xOrgMember> getTeamMember(Long teamId) throws BusinessException {
        return getMembersByTeam(teamId);
    }

    /** The members of the department in their main post: every member has only that one here. */
    public List<V3xOrgMember> getMembersByDepartment(Long departmentId, boolean firstLayer, OrgConstants.MemberPostType postType)
            throws BusinessException {
        return getMembersByDepartment(departmentId, firstLayer);
    }

    /** The departments of the account that the member leads (holds their DepLeader role). */
    public List<V3xOrgDepartment> getDeptsByDeptLeader(Long memberId, Long accountId) throws BusinessException {
        List<V3xOrgDepartment> led = new ArrayList<V3xOrgDepartment>();
        for (V3xOrgDepartment department : getAllDepartments(accountId)) {
            for (V3xOrgMember leader : getMembersByRole(department.getId(), OrgConstants.Role_NAME.DepLeader.name())) {
                if (leader.getId().equals(memberId)) {
                    led.add(department);
                }
            }
        }
        return led;
    }

    /** When the organisation last changed: when host/org.properties was last written. */
    private Date changed;

    /** The names of the members of the account by id; the virtual account (V3xOrgEntity.VIRTUAL_ACCOUNT_ID) stands for
     *  all accounts. */
    public Map<Long, String> getAllMemberNames(Long accountId) throws BusinessException {
        Map<Long, String> names = new java.util.LinkedHashMap<Long, String>();
        for (V3xOrgMember member : V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId) ? new ArrayList<V3xOrgMember>(members.values())
                : getAllMembers(accountId, false)) {
            names.put(member.getId(), member.getName());
        }
        return names;
    }

    /** The entities of a kind (V3xOrgMember) of the account (the virtual account: all) that changed after since (null:
     *  ever), under "list", and when the organisation last changed, under "lastDate". */
    public Map<String, Object> getUpdateEntityAndLastTime(String type, Date since, Long accountId) throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        List<Object> changedEntities = new ArrayList<Object>();
        if (V3xOrgMember.class.getSimpleName().equals(type) && (since == null || changed.after(since))) {
            changedEntities.addAll(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId) ? members.values() : getAllMembers(accountId, false));
        }
        result.put("list", changedEntities);
        result.put("lastDate", changed);
        return result;
    }

    /** The teams of the account (those added while the start runs). */
    public List<com.rentedex.ctp.organization.bo.V3xOrgTeam> getAllTeams(Long accountId) throws BusinessException {
        List<com.rentedex.ctp.organization.bo.V3xOrgTeam> found = new ArrayList<com.rentedex.ctp.organization.bo.V3xOrgTeam>();
        for (com.rentedex.ctp.organization.bo.V3xOrgTeam team : teams.values()) {
            if (accountId.equals(team.getOrgAccountId())) {
                found.add(team);
            }
        }
        return found;
    }

    /** The team's members of one kind (members, leaders, supervisors or relatives). */
    public List<V3xOrgEntity> getTeamMember(Long teamId, OrgConstants.TeamMemberType type) throws BusinessException {
        return new ArrayList<V3xOrgEntity>(getMembersByTeam(teamId, null, new OrgConstants.TeamMemberType[] {type}));
    }

    /** The members of the account, inner and outer. */
    public List<V3xOrgMember> getAllMembersWithOuter(long accountId) throws BusinessException {
        return getAllMembers(accountId, false);
    }

    /** The teams added while the start runs (the organisation file holds none). */
    private final Map<Long, com.rentedex.ctp.organization.bo.V3xOrgTeam> teams = new HashMap<Long, com.rentedex.ctp.organization.bo.V3xOrgTeam>();

    /** The team of this id, null if there is none. */
    public com.rentedex.ctp.organization.bo.V3xOrgTeam getTeamById(Long id) throws BusinessException {
        return teams.get(id);
    }

    /** Keeps (or forgets, team null) the team of this id: OrgManagerDirect's changes. */
    void putTeam(Long id, com.rentedex.ctp.organization.bo.V3xOrgTeam team) {
        if (team == null) {
            teams.remove(id);
        } else {
            teams.put(id, team);
            stored.put(id, OrgHelper.cloneEntity(team));
        }
    }

    java.util.Collection<com.rentedex.ctp.organization.bo.V3xOrgTeam> teams() {
        return teams.values();
    }

    /** Whether no account may pick the team in the selector. */
    public boolean isEmptyTeamScope(com.rentedex.ctp.organization.bo.V3xOrgTeam team) throws BusinessException {
        return team.getScope().isEmpty();
    }

    /** The relationship of this id: the organisation file holds none. */
    public com.rentedex.ctp.organization.bo.V3xOrgRelationship getV3xOrgRelationshipById(Long id) throws BusinessException {
        return null;
    }

    /** The departments of the account that the member manages (holds their DepManager role). */
    public List<V3xOrgDepartment> getDeptsByManager(Long memberId, Long accountId) throws BusinessException {
        List<V3xOrgDepartment> managed = new ArrayList<V3xOrgDepartment>();
        for (V3xOrgDepartment department : getAllDepartments(accountId)) {
            for (V3xOrgMember manager : getMembersByRole(department.getId(), OrgConstants.Role_NAME.DepManager.name())) {
                if (manager.getId().equals(memberId)) {
                    managed.add(department);
                }
            }
        }
        return managed;
    }

    /** Whether the department departmentId lies in the tree of department parentId: is it or stands below it. */
    public boolean isInDepartmentPathOf(Long parentId, Long departmentId) throws BusinessException {
        V3xOrgDepartment parent = getDepartmentById(parentId);
        V3xOrgDepartment department = getDepartmentById(departmentId);
        return parent != null && department != null && department.getPath().startsWith(parent.getPath());
    }

    /** The entity of this kind (an ORGENT_TYPE name; Unit: an account or a department) and id, null where there is none. */
    public V3xOrgEntity getEntity(String type, Long id) throws BusinessException {
        if (OrgConstants.ORGENT_TYPE.Member.name().equals(type)) {
            return getMemberById(id);
        }
        if (OrgConstants.ORGENT_TYPE.Department.name().equals(type)) {
            return getDepartmentById(id);
        }
        if (OrgConstants.ORGENT_TYPE.Account.name().equals(type)) {
            return getAccountById(id);
        }
        if (OrgConstants.ORGENT_TYPE.Post.name().equals(type)) {
            return getPostById(id);
        }
        if (OrgConstants.ORGENT_TYPE.Level.name().equals(type)) {
            return getLevelById(id);
        }
        return OrgConstants.ORGENT_TYPE.Unit.name().equals(type) ? getUnitById(id) : null;
    }

    /** The ids of everything the member belongs to: himself, his account, his departments (those of all his posts) and
     *  the departments above them, his posts, his level and his roles. */
    public List<Long> getAllUserDomainIDs(Long memberId) throws BusinessException {
        List<Long> ids = new ArrayList<Long>();
        V3xOrgMember member = members.get(memberId);
        if (member == null) {
            return ids;
        }
        ids.add(memberId);
        ids.add(member.getOrgAccountId());
        for (MemberPost post : getMemberPosts(null, memberId)) {
            if (post.getDepId() != null && !ids.contains(post.getDepId())) {
                ids.add(post.getDepId());
                for (V3xOrgDepartment above : getAllParentDepartments(post.getDepId())) {
                    if (!ids.contains(above.getId())) {
                        ids.add(above.getId());
                    }
                }
            }
            if (post.getPostId() != null && !ids.contains(post.getPostId())) {
                ids.add(post.getPostId());
            }
        }
        if (member.getOrgLevelId() != null) {
            ids.add(member.getOrgLevelId());
        }
        for (Map.Entry<Long, List<Long>> role : roleMembers.entrySet()) {
            if (role.getValue().contains(memberId)) {
                ids.add(role.getKey());
            }
        }
        return ids;
    }

    public List<V3xOrgMember> getMembersByType(String type, Long id) throws BusinessException {
        return getMembersByType(type, String.valueOf(id));
    }

    /** getUserDomainIDs(memberId, accountId, types) as one text, the ids separated by commas. */
    public String getUserIDDomain(Long memberId, Long accountId, String... types) throws BusinessException {
        StringBuilder ids = new StringBuilder();
        for (Long id : getUserDomainIDs(memberId, accountId, types)) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        return ids.toString();
    }

    /** The ids of what the member belongs to in the account, of these kinds (OrgConstants.ORGENT_TYPE's names; none: all). */
    public List<Long> getUserDomainIDs(Long memberId, Long accountId, String... types) throws BusinessException {
        List<Long> ids = new ArrayList<Long>();
        List<String> kinds = java.util.Arrays.asList(types);
        for (Long id : getAllUserDomainIDs(memberId)) {
            String kind = id.equals(memberId) ? OrgConstants.ORGENT_TYPE.Member.name()
                    : accounts.containsKey(id) ? OrgConstants.ORGENT_TYPE.Account.name()
                    : departments.containsKey(id) ? OrgConstants.ORGENT_TYPE.Department.name() : null;
            if (kinds.isEmpty() || kind == null || kinds.contains(kind)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The administrator of the account: the host keeps administrators apart from the organisation file, so the first
     *  holder of the account's AccountAdministrator role, else null. */
    public V3xOrgMember getAdministrator(Long accountId) throws BusinessException {
        List<V3xOrgMember> holders = getMembersByRole(accountId, OrgConstants.Role_NAME.AccountAdministrator.name());
        return holders.isEmpty() ? null : holders.get(0);
    }

    /** The group's administrator: the first holder of the group's GroupAdmin role, else null. */
    public V3xOrgMember getGroupAdmin() {
        try {
            List<V3xOrgMember> holders = getMembersByRole(OrgConstants.GROUPID, OrgConstants.Role_NAME.GroupAdmin.name());
            return holders.isEmpty() ? null : holders.get(0);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the signed-in member is an HR administrator of his account (role HrAdmin). */
    public boolean isHRAdmin() throws BusinessException {
        return isRole(AppContext.currentUserId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.HrAdmin.name());
    }

    /** Whether the signed-in member manages a department (role DepManager of one of them). */
    public boolean isDepartmentAdmin() throws BusinessException {
        return !getDeptsByManager(AppContext.currentUserId(), AppContext.currentAccountId()).isEmpty();
    }

    /** The accounts the member may reach: his own and those below it. */
    public List<V3xOrgAccount> accessableAccounts(Long memberId) throws BusinessException {
        List<V3xOrgAccount> found = new ArrayList<V3xOrgAccount>();
        V3xOrgMember member = members.get(memberId);
        if (member != null && accounts.containsKey(member.getOrgAccountId())) {
            found.add(accounts.get(member.getOrgAccountId()));
            for (V3xOrgAccount child : getChildAccount(member.getOrgAccountId(), false)) {
                if (!child.getId().equals(member.getOrgAccountId())) {
                    found.add(child);
                }
            }
        }
        return found;
    }

    /** The names of the roles that the member holds in the account. */
    public java.util.Set<String> getMemberRolesForSet(Long memberId, Long accountId) throws BusinessException {
        java.util.Set<String> held = new java.util.TreeSet<String>();
        for (V3xOrgRole role : roles.values()) {
            if (roleAccounts.get(role.getId()).equals(accountId) && roleMembers.get(role.getId()).contains(memberId)) {
                held.add(role.getName());
            }
        }
        return held;
    }

    /** The system administrator: the first holder of the group's SystemAdmin role, else null. */
    public V3xOrgMember getSystemAdmin() {
        try {
            List<V3xOrgMember> holders = getMembersByRole(OrgConstants.GROUPID, OrgConstants.Role_NAME.SystemAdmin.name());
            return holders.isEmpty() ? null : holders.get(0);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The departments of the account that the member administers (holds their DepAdmin role). */
    public List<V3xOrgDepartment> getDeptsByAdmin(Long memberId, Long accountId) throws BusinessException {
        List<V3xOrgDepartment> administered = new ArrayList<V3xOrgDepartment>();
        for (V3xOrgDepartment department : getAllDepartments(accountId)) {
            if (getMembersByRole(department.getId(), OrgConstants.Role_NAME.DepAdmin.name()).contains(members.get(memberId))) {
                administered.add(department);
            }
        }
        return administered;
    }

    /** The roles that the member holds, each with its department where it is a department's role; those of the account
     *  (its own or of its departments) where it is given. */
    public List<MemberRole> getMemberRoles(Long memberId, Long accountId) throws BusinessException {
        List<MemberRole> held = new ArrayList<MemberRole>();
        for (V3xOrgRole role : roles.values()) {
            Long unit = roleAccounts.get(role.getId());
            V3xOrgDepartment department = departments.get(unit);
            Long account = department == null ? unit : department.getOrgAccountId();
            if (roleMembers.get(role.getId()).contains(memberId) && (accountId == null || accountId.equals(account))) {
                MemberRole memberRole = new MemberRole();
                memberRole.setRole(role);
                memberRole.setDepartment(department);
                held.add(memberRole);
            }
        }
        return held;
    }

    /** The members of the department (and, with its departments below it where includeChildren), those inside the
     *  organisation (isInternal) and valid (isEnable) where these are given; the kind and the condition are not looked at. */
    public List<V3xOrgMember> getAllMembersByDepartmentId(Long departmentId, boolean includeChildren, Integer type, Boolean isInternal,
            Boolean isEnable, String condition, Object value, FlipInfo flipInfo) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : getMembersByDepartment(departmentId, !includeChildren)) {
            if ((isInternal == null || isInternal.equals(member.getIsInternal())) && (isEnable == null || isEnable == member.isValid())) {
                found.add(member);
            }
        }
        return found;
    }

    /** The holders of a role in each unit it was given in while the start runs ("roleId|unitId"). */
    private final Map<String, List<Long>> unitRoleMembers = new HashMap<String, List<Long>>();

    /** Puts an entity made or changed while the start runs into the organisation (kept until the start ends). */
    public synchronized void putEntity(V3xOrgEntity entity) {
        if (entity instanceof V3xOrgAccount) {
            accounts.put(entity.getId(), (V3xOrgAccount) entity);
        } else if (entity instanceof V3xOrgDepartment) {
            departments.put(entity.getId(), (V3xOrgDepartment) entity);
            ((V3xOrgDepartment) entity).setPath(path((V3xOrgDepartment) entity));
        } else if (entity instanceof V3xOrgMember) {
            members.put(entity.getId(), (V3xOrgMember) entity);
        } else if (entity instanceof V3xOrgPost) {
            posts.put(entity.getId(), (V3xOrgPost) entity);
        } else if (entity instanceof V3xOrgLevel) {
            levels.put(entity.getId(), (V3xOrgLevel) entity);
        } else if (entity instanceof V3xOrgRole) {
            roles.put(entity.getId(), (V3xOrgRole) entity);
            roleAccounts.put(entity.getId(), entity.getOrgAccountId());
            if (!roleMembers.containsKey(entity.getId())) {
                roleMembers.put(entity.getId(), new ArrayList<Long>());
            }
        }
        stored.put(entity.getId(), OrgHelper.cloneEntity(entity));
        changed = new Date();
    }

    /** Takes an entity out of the organisation. */
    public synchronized void removeEntity(V3xOrgEntity entity) {
        accounts.remove(entity.getId());
        departments.remove(entity.getId());
        members.remove(entity.getId());
        posts.remove(entity.getId());
        levels.remove(entity.getId());
        roles.remove(entity.getId());
        changed = new Date();
    }

    /** Gives the role in the unit to these members (replacing those who held it there). */
    public synchronized void setRoleHolders(Long roleId, Long unitId, List<Long> memberIds) {
        unitRoleMembers.put(roleId + "|" + unitId, new ArrayList<Long>(memberIds));
        changed = new Date();
    }

    /** The members who hold the role in the unit: as the organisation file gives it, or as it was given while the start
     *  runs. */
    public List<V3xOrgMember> getMembersByRoleInUnit(Long unitId, Long roleId) throws BusinessException {
        List<Long> ids = unitRoleMembers.get(roleId + "|" + unitId);
        if (ids == null) {
            return getMembersByRole(unitId, roleId);
        }
        List<V3xOrgMember> holders = new ArrayList<V3xOrgMember>();
        for (Long id : ids) {
            if (members.containsKey(id)) {
                holders.add(members.get(id));
            }
        }
        return holders;
    }

    /** The roles of the account. */
    public List<V3xOrgRole> getAllRoles(Long accountId) {
        List<V3xOrgRole> found = new ArrayList<V3xOrgRole>();
        for (V3xOrgRole role : roles.values()) {
            if (accountId != null && accountId.equals(roleAccounts.get(role.getId()))) {
                found.add(role);
            }
        }
        Collections.sort(found, new Comparator<V3xOrgRole>() {
            public int compare(V3xOrgRole a, V3xOrgRole b) {
                return a.getSortId().equals(b.getSortId()) ? a.getId().compareTo(b.getId()) : a.getSortId().compareTo(b.getSortId());
            }
        });
        return found;
    }

    /** The entities of a kind (V3xOrgDepartment, V3xOrgMember, V3xOrgPost, V3xOrgAccount) of the account whose property has
     *  the value, those deleted left out. */
    public List<V3xOrgEntity> getEntityNoRelation(String type, String property, Object value, Long accountId, boolean paginate,
            boolean b1, Boolean b2) throws BusinessException {
        String kind = type.substring(type.lastIndexOf('.') + 1);
        List<V3xOrgEntity> all = new ArrayList<V3xOrgEntity>();
        if ("V3xOrgDepartment".equals(kind)) {
            all.addAll(getAllDepartments(accountId));
        } else if ("V3xOrgMember".equals(kind)) {
            all.addAll(getAllMembers(accountId, false));
        } else if ("V3xOrgPost".equals(kind)) {
            all.addAll(posts.values());
        } else if ("V3xOrgAccount".equals(kind)) {
            all.addAll(accounts.values());
        }
        List<V3xOrgEntity> found = new ArrayList<V3xOrgEntity>();
        for (V3xOrgEntity entity : all) {
            Object actual = new BeanWrapperImpl(entity).getPropertyValue(property);
            if (!Boolean.TRUE.equals(entity.getIsDeleted()) && (accountId == null || accountId.equals(entity.getOrgAccountId()))
                    && actual != null && value != null && actual.toString().equals(value.toString())) {
                found.add(entity);
            }
        }
        return found;
    }

    /** When the organisation of the account last changed. */
    public Date getModifiedTimeStamp(Long accountId) throws BusinessException {
        return changed;
    }

    /** How deep the department lies below its account: 1 right below it. */
    public int getDeptLevel(Long departmentId) throws BusinessException {
        V3xOrgDepartment department = departments.get(departmentId);
        return department == null ? 0 : path(department).length() / 4 - 1;
    }

    /** As concurrentAccount. */
    public List<V3xOrgAccount> getConcurrentAccounts(Long memberId) throws BusinessException {
        return concurrentAccount(memberId);
    }

    /** The accounts other than its own where the member holds a concurrent post. */
    public List<V3xOrgAccount> concurrentAccount(Long memberId) throws BusinessException {
        List<V3xOrgAccount> found = new ArrayList<V3xOrgAccount>();
        V3xOrgMember member = members.get(memberId);
        if (member != null) {
            for (MemberPost post : member.getConcurrent_post()) {
                V3xOrgDepartment department = departments.get(post.getDepId());
                V3xOrgAccount account = department == null ? null : accounts.get(department.getOrgAccountId());
                if (account != null && !found.contains(account)) {
                    found.add(account);
                }
            }
        }
        return found;
    }

    /** The member's concurrent posts in the account, by the department that holds them (each with its account). */
    /** The number of members of the account, only the internal ones where isInternal, only the enabled ones where
     *  isValid (the member type and the condition are not looked at). */
    public Integer getAllMembersNumsByAccountId(Long accountId, Integer type, Boolean isInternal, Boolean isValid, String condition,
            Object value) throws BusinessException {
        int count = 0;
        for (V3xOrgMember member : getAllMembers(accountId)) {
            if ((!Boolean.TRUE.equals(isInternal) || Boolean.TRUE.equals(member.getIsInternal()))
                    && (!Boolean.TRUE.equals(isValid) || member.isValid())) {
                count++;
            }
        }
        return count;
    }

    /** The outside workers (members not internal) of the department (and those below it unless firstLayer). */
    public List<V3xOrgMember> getExtMembersByDepartment(Long departmentId, boolean firstLayer) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : getMembersByDepartment(departmentId, firstLayer)) {
            if (!Boolean.TRUE.equals(member.getIsInternal())) {
                found.add(member);
            }
        }
        return found;
    }

    /** The concurrent posts of all members in the account, by department. */
    public Map<Long, List<MemberPost>> getConcurentPosts(Long accountId) throws BusinessException {
        Map<Long, List<MemberPost>> found = new LinkedHashMap<Long, List<MemberPost>>();
        for (Long memberId : new ArrayList<Long>(members.keySet())) {
            for (Map.Entry<Long, List<MemberPost>> entry : getConcurentPostsByMemberId(accountId, memberId).entrySet()) {
                for (MemberPost post : entry.getValue()) {
                    com.rentedex.ctp.util.Strings.addToMap(found, entry.getKey(), post);
                }
            }
        }
        return found;
    }

    /** The account's lowest level: the one with the greatest sort number; null for an account without levels. */
    public V3xOrgLevel getLowestLevel(Long accountId) throws BusinessException {
        V3xOrgLevel lowest = null;
        for (V3xOrgLevel level : getAllLevels(accountId)) {
            if (lowest == null || (level.getSortId() != null && (lowest.getSortId() == null || level.getSortId() > lowest.getSortId()))) {
                lowest = level;
            }
        }
        return lowest;
    }

    /** The members of the department itself whom the viewer may see within the level scope of their account. */
    public List<V3xOrgMember> getMembersByDeptIdWithCheckLevelScope(Long viewerId, Long departmentId) throws BusinessException {
        List<V3xOrgMember> seen = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : getMembersByDepartment(departmentId, true)) {
            if (OrgHelper.checkLevelScope(viewerId, member.getId())) {
                seen.add(member);
            }
        }
        return seen;
    }

    public Map<Long, List<MemberPost>> getConcurentPostsByMemberId(Long accountId, Long memberId) throws BusinessException {
        Map<Long, List<MemberPost>> found = new LinkedHashMap<Long, List<MemberPost>>();
        V3xOrgMember member = members.get(memberId);
        if (member != null) {
            for (MemberPost post : member.getConcurrent_post()) {
                V3xOrgDepartment department = departments.get(post.getDepId());
                if (department != null && (accountId == null || accountId.equals(department.getOrgAccountId()))) {
                    post.setOrgAccountId(department.getOrgAccountId());
                    com.rentedex.ctp.util.Strings.addToMap(found, post.getDepId(), post);
                }
            }
        }
        return found;
    }

    /** The departments of the member's posts (the main one, then its second and concurrent ones). */
    public List<V3xOrgDepartment> getDepartmentsByUser(Long memberId) throws BusinessException {
        List<V3xOrgDepartment> found = new ArrayList<V3xOrgDepartment>();
        for (MemberPost post : getMemberPosts(null, memberId)) {
            V3xOrgDepartment department = departments.get(post.getDepId());
            if (department != null && !found.contains(department)) {
                found.add(department);
            }
        }
        return found;
    }

    /** The valid members whose name holds this text. */
    public List<V3xOrgMember> getMemberByIndistinctName(String name) throws BusinessException {
        List<V3xOrgMember> found = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : members.values()) {
            if (member.isValid() && name != null && member.getName() != null && member.getName().contains(name)) {
                found.add(member);
            }
        }
        return found;
    }

    /** The password that a new member's account starts with (setting org.initPWD). */
    public String getInitPWD() {
        return com.rentedex.ctp.common.constants.SystemProperties.getInstance().getProperty("org.initPWD");
    }

    /** Gives the member the role of this name in the account (a role the account lacks is made); kept until the start ends. */
    public synchronized void addRoleMember(String roleName, Long accountId, Long memberId) throws BusinessException {
        V3xOrgRole role = getRoleByName(roleName, accountId);
        if (role == null) {
            role = new V3xOrgRole();
            role.setId(com.rentedex.ctp.util.UUIDLong.longUUID());
            role.setName(roleName);
            role.setCode(roleName);
            role.setOrgAccountId(accountId);
            putEntity(role);
        }
        if (!roleMembers.get(role.getId()).contains(memberId)) {
            roleMembers.get(role.getId()).add(memberId);
        }
        changed = new Date();
    }

    /** Takes the role of this name in the account from the member. */
    public synchronized void removeRoleMember(String roleName, Long accountId, Long memberId) throws BusinessException {
        V3xOrgRole role = getRoleByName(roleName, accountId);
        if (role != null) {
            roleMembers.get(role.getId()).remove(memberId);
            changed = new Date();
        }
    }

    /** The entity of any kind (member, department, account or post) with this id, null where there is none. */
    public V3xOrgEntity getEntityOnlyById(Long id) throws BusinessException {
        for (OrgConstants.ORGENT_TYPE type : new OrgConstants.ORGENT_TYPE[] { OrgConstants.ORGENT_TYPE.Member,
                OrgConstants.ORGENT_TYPE.Department, OrgConstants.ORGENT_TYPE.Account, OrgConstants.ORGENT_TYPE.Post }) {
            V3xOrgEntity entity = getEntity(type.name(), id);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    /** The entity written "type|id" (such as "Member|1001"), null where there is none. */
    public V3xOrgEntity getEntity(String typeAndId) throws BusinessException {
        String[] parts = typeAndId.split("\\|");
        return parts.length == 2 ? getEntity(parts[0], Long.valueOf(parts[1])) : null;
    }

    /** The ids of what the member belongs to in its own account, of these kinds (see getUserDomainIDs(memberId, accountId, types)). */
    public List<Long> getUserDomainIDs(Long memberId, String... types) throws BusinessException {
        V3xOrgMember member = getMemberById(memberId);
        return getUserDomainIDs(memberId, member == null ? null : member.getOrgAccountId(), types);
    }

    /** Whether the member of this login name administers the group (role GroupAdmin of the group). */
    public boolean isGroupAdmin(String loginName, V3xOrgAccount account) throws BusinessException {
        V3xOrgMember member = getMemberByLoginName(loginName);
        return member != null && isRole(member.getId(), OrgConstants.GROUPID, OrgConstants.Role_NAME.GroupAdmin.name());
    }

    /** Whether the member of this login name administers the account (role AccountAdministrator there). */
    public boolean isAdministrator(String loginName, V3xOrgAccount account) throws BusinessException {
        V3xOrgMember member = getMemberByLoginName(loginName);
        return member != null && account != null && isRole(member.getId(), account.getId(), OrgConstants.Role_NAME.AccountAdministrator.name());
    }

    /** Whether the member administers the account (role AccountAdministrator there). */
    public boolean isAdministratorById(Long memberId, Long accountId) throws BusinessException {
        return isRole(memberId, accountId, OrgConstants.Role_NAME.AccountAdministrator.name());
    }

    /** Whether the member signed in administers the account he is signed in to. */
    public boolean isAdministrator() throws BusinessException {
        return isRole(AppContext.currentUserId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.AccountAdministrator.name());
    }

    /** Whether the member of this login name is the system administrator (role SystemAdmin of the group). */
    public boolean isSystemAdmin(String loginName) throws BusinessException {
        V3xOrgMember member = getMemberByLoginName(loginName);
        return member != null && isRole(member.getId(), OrgConstants.GROUPID, OrgConstants.Role_NAME.SystemAdmin.name());
    }

    /** The entities written <kind>|<id>, separated by commas; unknown ones are left out. */
    public List<V3xOrgEntity> getEntities(String typeAndIds) throws BusinessException {
        List<V3xOrgEntity> found = new ArrayList<V3xOrgEntity>();
        if (typeAndIds == null) {
            return found;
        }
        for (String typeAndId : typeAndIds.split(",")) {
            V3xOrgEntity entity = typeAndId.trim().isEmpty() ? null : getEntity(typeAndId.trim());
            if (entity != null) {
                found.add(entity);
            }
        }
        return found;
    }

    /** The teams the member belongs to (accountId: the account asked about). */
    public List<com.rentedex.ctp.organization.bo.V3xOrgTeam> getTeamsByMember(Long memberId, Long accountId) throws BusinessException {
        List<com.rentedex.ctp.organization.bo.V3xOrgTeam> found = new ArrayList<com.rentedex.ctp.organization.bo.V3xOrgTeam>();
        for (com.rentedex.ctp.organization.bo.V3xOrgTeam team : teams()) {
            for (V3xOrgMember member : getMembersByTeam(team.getId())) {
                if (member.getId().equals(memberId)) {
                    found.add(team);
                    break;
                }
            }
        }
        return found;
    }

    /** The entities of a kind of the account whose property has the value (see getEntityList). */
    public List<V3xOrgEntity> getEntityList(String type, String property, Object value, Long accountId, boolean paginate, boolean b1)
            throws BusinessException {
        return getEntityList(type, property, value, accountId);
    }


    /** The short name of each account, by account id. */
    public Map<Long, String> getAllAccountShortNames() throws BusinessException {
        Map<Long, String> names = new java.util.LinkedHashMap<Long, String>();
        for (V3xOrgAccount account : accounts.values()) {
            names.put(account.getId(), account.getShortName());
        }
        return names;
    }

    /** The posts put in the department (relationships Department_Post). */
    public synchronized List<V3xOrgPost> getDepartmentPost(Long departmentId) throws BusinessException {
        List<V3xOrgPost> found = new ArrayList<V3xOrgPost>();
        for (com.rentedex.ctp.organization.bo.V3xOrgRelationship relationship : relationships) {
            if (OrgConstants.RelationshipType.Department_Post.name().equals(relationship.getKey()) && departmentId.equals(relationship.getSourceId())
                    && posts.get(relationship.getObjective0Id()) != null) {
                found.add(posts.get(relationship.getObjective0Id()));
            }
        }
        return found;
    }

    /** The members of the department and of the departments below it. */
    public List<V3xOrgMember> getAllMembersByDepartmentBO(Long departmentId) throws BusinessException {
        return getMembersByDepartment(departmentId, false);
    }

    /** The visitor of this id: this host has no visitors. */
    public com.rentedex.ctp.organization.bo.V3xOrgVisitor getVisitorById(Long id) throws BusinessException {
        return null;
    }

    /** Whether visitors may use the app in the account: this host has no visitors. */
    public boolean accessedByVisitor(String app, Long accountId) throws BusinessException {
        return false;
    }

    /** Whether the member has a post of these kinds (Main, Second, Concurrent) in one of the departments (or, unless
     * onlyThisLayer, below one of them). */
    public boolean isInDepartment(Long memberId, List<String> postTypes, List<Long> departmentIds, boolean onlyThisLayer)
            throws BusinessException {
        V3xOrgMember member = members.get(memberId);
        if (member == null) {
            return false;
        }
        List<MemberPost> posts = new ArrayList<MemberPost>();
        if (postTypes.contains(OrgConstants.MemberPostType.Main.name())) {
            MemberPost main = new MemberPost();
            main.setDepId(member.getOrgDepartmentId());
            posts.add(main);
        }
        if (postTypes.contains(OrgConstants.MemberPostType.Second.name())) {
            posts.addAll(member.getSecond_post());
        }
        if (postTypes.contains(OrgConstants.MemberPostType.Concurrent.name())) {
            posts.addAll(member.getConcurrent_post());
        }
        for (MemberPost post : posts) {
            for (Long departmentId : departmentIds) {
                if (departmentId.equals(post.getDepId())
                        || !onlyThisLayer && post.getDepId() != null && isInDepartmentPathOf(departmentId, post.getDepId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
