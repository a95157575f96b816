// Stand-in for the host platform's organisation service: accounts and members come from host/org.properties.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.po.OrgMember;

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
import org.springframework.beans.BeanWrapperImpl;

public class OrgManager {

    private final Map<Long, V3xOrgAccount> accounts = new HashMap<Long, V3xOrgAccount>();
    private final Map<Long, V3xOrgMember> members = new HashMap<Long, V3xOrgMember>();
    private final Map<Long, V3xOrgDepartment> departments = new HashMap<Long, V3xOrgDepartment>();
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
                if (v.length > 6) {
                    member.setOrgDepartmentId(Long.valueOf(v[5]));
                    member.setCode(v[6]);
                }
                members.put(id, member);
            } else if (key.startsWith("department.")) {
                V3xOrgDepartment department = new V3xOrgDepartment(id, v[0]);
                if (v.length > 1) {
                    department.setOrgAccountId(Long.valueOf(v[1]));
                    department.setSuperior(v.length > 2 ? Long.valueOf(v[2]) : department.getOrgAccountId());
                }
                departments.put(id, department);
            } else if (key.startsWith("role.")) {
                V3xOrgRole role = new V3xOrgRole();
                role.setId(id);
                role.setName(v[0]);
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
    }

    private SessionFactory sessionFactory;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /** Stores the members as rows of table OrgMember too, as the host's organisation is stored: the parts' queries join
     *  them by id for the name. */
    public void storeMembers() {
        Session session = sessionFactory.openSession();
        try {
            Transaction transaction = session.beginTransaction();
            for (V3xOrgMember member : members.values()) {
                OrgMember row = new OrgMember();
                row.setId(member.getId());
                row.setName(member.getName());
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

    /** The organisation file holds no posts, so none is found. */
    public V3xOrgPost getPostById(Long id) {
        return null;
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

    /** The members of the department: those in it (firstLayer), or also those in the departments below it. */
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
            if (ids.contains(member.getOrgDepartmentId())) {
                found.add(member);
            }
        }
        return found;
    }

    /** The members of the account and of the accounts below it (so all of them for the group). */
    public List<V3xOrgMember> getAllMembers(Long accountId) throws BusinessException {
        return getAllMembers(accountId, true);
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
        Object entity = members.get(id);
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

    public List<V3xOrgEntity> getEntityListNoRelation(String type, String property, Object value, Long accountId) throws BusinessException {
        List<V3xOrgEntity> found = new ArrayList<V3xOrgEntity>();
        String kind = type.substring(type.lastIndexOf('.') + 1);
        List<? extends V3xOrgEntity> all = "V3xOrgDepartment".equals(kind) ? getAllDepartments(accountId)
                : "V3xOrgMember".equals(kind) ? new ArrayList<V3xOrgMember>(members.values()) : Collections.<V3xOrgEntity>emptyList();
        for (V3xOrgEntity entity : all) {
            Object actual = new BeanWrapperImpl(entity).getPropertyValue(property);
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
        return "0001" + path;
    }

    /** The organisation file gives no member a role. */
    public boolean isRole(Long memberId, Long accountId, String role, OrgConstants.MemberPostType... postTypes) throws BusinessException {
        return false;
    }

    public V3xOrgMember getMemberByLoginName(String loginName) throws BusinessException {
        for (V3xOrgMember member : members.values()) {
            if (member.getLoginName().equals(loginName)) {
                return member;
            }
        }
        return null;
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
}
