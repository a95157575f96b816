// Stand-in for the host platform's direct organisation service: a member's language is the one of the start unless set;
// relationships added are kept in memory; its members are the organisation's (orgManager). Each member, department,
// post, level, account or team added, changed or deleted through it (or OrganizationServices, JoinOrgManagerDirect)
// fires the host's organisation event of that change.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.event.AddMemberEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class OrgManagerDirect {

    /** The languages set for members while the start runs. */
    private final java.util.Map<Long, Locale> locales = new java.util.concurrent.ConcurrentHashMap<Long, Locale>();

    public Locale getMemberLocaleById(Long memberId) throws BusinessException {
        Locale locale = memberId == null ? null : locales.get(memberId);
        return locale == null ? Locale.getDefault() : locale;
    }

    /** Sets the member's language (kept while the start runs). */
    public void setMemberLocale(V3xOrgMember member, Locale locale) throws BusinessException {
        if (locale != null) {
            locales.put(member.getId(), locale);
        }
    }

    /** The accounts above the account (not itself), the topmost first. */
    public List<V3xOrgAccount> getSuperiorAccountsByAccountId(Long accountId) throws BusinessException {
        List<V3xOrgAccount> chain = orgManager.getAllParentAccount(accountId);
        List<V3xOrgAccount> superiors = new ArrayList<V3xOrgAccount>();
        for (int i = chain.size() - 1; i >= 1; i--) {
            superiors.add(chain.get(i));
        }
        return superiors;
    }

    /** Adds a team: it is kept while the start runs. */
    public void addTeam(com.rentedex.ctp.organization.bo.V3xOrgTeam team) throws BusinessException {
        orgManager.putTeam(team.getId(), team);
        fire(this, null, team);
    }

    public void updateTeam(com.rentedex.ctp.organization.bo.V3xOrgTeam team) throws BusinessException {
        V3xOrgEntity old = orgManager.stored(team);
        orgManager.putTeam(team.getId(), team);
        fire(this, old, team);
    }

    public void deleteTeam(com.rentedex.ctp.organization.bo.V3xOrgTeam team) throws BusinessException {
        orgManager.putTeam(team.getId(), null);
        fire(this, team, null);
    }

    /** Sets the accounts whose members may pick the team in the selector. */
    public void addTeamScope(List<V3xOrgAccount> scope, com.rentedex.ctp.organization.bo.V3xOrgTeam team) throws BusinessException {
        team.setScope(new ArrayList<V3xOrgAccount>(scope));
    }

    /** Whether a team of the account has this value of the property (name or type); only teams are kept here. */
    public boolean isPropertyDuplicated(String entityType, String property, Object value, Long accountId) throws BusinessException {
        for (com.rentedex.ctp.organization.bo.V3xOrgTeam team : orgManager.teams()) {
            Object own = "name".equals(property) ? team.getName() : "type".equals(property) ? (Object) team.getType() : null;
            if (accountId != null && accountId.equals(team.getOrgAccountId()) && own != null && own.equals(value)) {
                return true;
            }
        }
        return false;
    }

    private final List<V3xOrgRelationship> relationships = new ArrayList<V3xOrgRelationship>();

    /** Adds relationships between entities: they are kept while the start runs. */
    public void addOrgRelationships(List<V3xOrgRelationship> added) throws BusinessException {
        relationships.addAll(added);
        for (V3xOrgRelationship relationship : added) {
            if (orgManager != null) {
                orgManager.addRelationship(relationship);
            }
        }
    }

    /** The concurrent posts (Member_Post relationships of kind Concurrent) kept for the account. */
    public List<V3xOrgRelationship> getAllOutConcurrentPostByAccount(Long accountId) throws BusinessException {
        List<V3xOrgRelationship> found = new ArrayList<V3xOrgRelationship>();
        for (V3xOrgRelationship relationship : relationships) {
            if ("Member_Post".equals(relationship.getKey()) && "Concurrent".equals(relationship.getObjective5Id())
                    && accountId != null && accountId.equals(relationship.getOrgAccountId())) {
                found.add(relationship);
            }
        }
        return found;
    }

    public void deleteOrgRelationship(V3xOrgRelationship relationship) throws BusinessException {
        deleteRelationById(relationship.getId());
    }

    public void deleteRelationById(Long id) throws BusinessException {
        for (java.util.Iterator<V3xOrgRelationship> it = relationships.iterator(); it.hasNext();) {
            if (it.next().getId().equals(id)) {
                it.remove();
            }
        }
        orgManager.removeRelationship(id);
    }

    /** Gives the roles of the (concurrent) account to the member. */
    public void addConcurrentRoles2Entity(List<Long> roleIds, Long accountId, V3xOrgMember member) throws BusinessException {
        for (Long roleId : roleIds) {
            addRole2Entity(roleId, accountId, member);
        }
    }

    /** Gives the role in the unit to the member (beside those who hold it there). */
    public void addRole2Entity(Long roleId, Long unitId, V3xOrgMember member) throws BusinessException {
        List<Long> holders = new ArrayList<Long>();
        for (V3xOrgMember holder : orgManager.getMembersByRoleInUnit(unitId, roleId)) {
            holders.add(holder.getId());
        }
        if (!holders.contains(member.getId())) {
            holders.add(member.getId());
        }
        orgManager.setRoleHolders(roleId, unitId, holders);
        V3xOrgRelationship relationship = new V3xOrgRelationship();
        relationship.setId(com.rentedex.ctp.util.UUIDLong.longUUID());
        relationship.setKey(com.rentedex.ctp.organization.OrgConstants.RelationshipType.Member_Role.name());
        relationship.setSourceId(member.getId());
        relationship.setObjective0Id(unitId);
        relationship.setObjective1Id(roleId);
        relationship.setOrgAccountId(member.getOrgAccountId());
        addOrgRelationships(java.util.Collections.singletonList(relationship));
    }

    /** Gives the role (of the account) to the entity: to the member, or to each member of a department, post, ... */
    public void addRole2Entity(Long roleId, Long accountId, V3xOrgEntity entity) throws BusinessException {
        V3xOrgRole role = orgManager.getRoleById(roleId);
        List<V3xOrgMember> members = entity instanceof V3xOrgMember ? java.util.Collections.singletonList((V3xOrgMember) entity)
                : getmembersByEntity(entity.getEntityType() + "|" + entity.getId());
        for (V3xOrgMember member : members) {
            orgManager.addRoleMember(role.getName(), accountId, member.getId());
        }
    }

    /** Adds the role (made for an account) to the organisation. */
    public void addRole(V3xOrgRole role) throws BusinessException {
        orgManager.putEntity(role);
    }

    /** Puts the posts in the department. */
    public void addDepartmentPost(List<com.rentedex.ctp.organization.bo.V3xOrgPost> posts, Long departmentId) throws BusinessException {
        List<V3xOrgRelationship> added = new ArrayList<V3xOrgRelationship>();
        for (com.rentedex.ctp.organization.bo.V3xOrgPost post : posts) {
            V3xOrgRelationship relationship = new V3xOrgRelationship();
            relationship.setId(com.rentedex.ctp.util.UUIDLong.longUUID());
            relationship.setKey(com.rentedex.ctp.organization.OrgConstants.RelationshipType.Department_Post.name());
            relationship.setSourceId(departmentId);
            relationship.setObjective0Id(post.getId());
            relationship.setOrgAccountId(post.getOrgAccountId());
            added.add(relationship);
        }
        addOrgRelationships(added);
    }

    public void updatePost(com.rentedex.ctp.organization.bo.V3xOrgPost post) throws BusinessException {
        put(orgManager, this, post);
    }

    /** The entities of a kind of the account (any for null) whose property has the value, whatever their relationships. */
    public List<V3xOrgEntity> getEntityNoRelationDirect(String type, String property, Object value, Long accountId, Boolean paginate)
            throws BusinessException {
        return orgManager.getEntityList(type, property, value, accountId);
    }

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** The members of an account (all accounts' for null) that are in a department, as the host's direct service lists them
     *  (every member of the host is in one; the organisation file also holds members in none). */
    public List<V3xOrgMember> getAllMembers(Long accountId, boolean withChildAccounts) throws BusinessException {
        List<V3xOrgMember> all = new ArrayList<V3xOrgMember>();
        if (accountId != null) {
            all.addAll(orgManager.getAllMembers(accountId, withChildAccounts));
        } else {
            for (V3xOrgAccount account : orgManager.getAllAccounts()) {
                all.addAll(orgManager.getAllMembers(account.getId(), false));
            }
        }
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : all) {
            if (member.getOrgDepartmentId() != null) {
                members.add(member);
            }
        }
        return members;
    }

    /** The members that "Type|id,Type|id" names (members, and the members of departments, posts ...). */
    public List<V3xOrgMember> getmembersByEntity(String typeAndIds) throws BusinessException {
        return new java.util.ArrayList<V3xOrgMember>(orgManager.getMembersByTypeAndIds(typeAndIds));
    }

    /** Takes the role in the unit from its holders (the members named are those the caller gives it to next). */
    public void deleteRole2Entity(Long roleId, Long unitId, List<V3xOrgMember> members) throws BusinessException {
        orgManager.setRoleHolders(roleId, unitId, new ArrayList<Long>());
    }

    /** Gives the role of the account in the unit to the members among the entities. */
    public void addRole2Entities(Long roleId, Long accountId, List<V3xOrgEntity> entities, Long unitId) throws BusinessException {
        List<Long> holders = new ArrayList<Long>();
        for (V3xOrgEntity entity : entities) {
            if (entity instanceof V3xOrgMember) {
                holders.add(entity.getId());
            }
        }
        orgManager.setRoleHolders(roleId, unitId, holders);
    }

    /** Deletes the role. */
    public OrganizationMessage deleteRole(V3xOrgRole role) throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        orgManager.removeEntity(role);
        message.addSuccessMsg(role);
        return message;
    }

    /** Adds one relationship between entities. */
    public void addOrgRelationship(V3xOrgRelationship relationship) throws BusinessException {
        if (relationship.getId() == null) {
            relationship.setId(com.rentedex.ctp.util.UUIDLong.longUUID());
        }
        addOrgRelationships(java.util.Collections.singletonList(relationship));
    }

    /** Puts the changed (or new) account, department, level or member into the organisation. */
    public void updateAccount(V3xOrgAccount account) throws BusinessException {
        put(orgManager, this, account);
    }

    public void updateDepartment(com.rentedex.ctp.organization.bo.V3xOrgDepartment department) throws BusinessException {
        put(orgManager, this, department);
    }

    public void updateLevel(com.rentedex.ctp.organization.bo.V3xOrgLevel level) throws BusinessException {
        put(orgManager, this, level);
    }

    public void updateMember(V3xOrgMember member) throws BusinessException {
        put(orgManager, this, member);
    }

    public void addMember(V3xOrgMember member) throws BusinessException {
        member.setIdIfNew();
        put(orgManager, this, member);
    }

    /** Puts the member, department, post, level or account into the organisation and fires the host's event of it:
     *  Add...Event where the organisation did not hold it, else Update...Event with the one it held as last stored. */
    public static void put(OrgManager orgManager, Object source, V3xOrgEntity entity) throws BusinessException {
        V3xOrgEntity old = orgManager.stored(orgManager.getEntityById(V3xOrgEntity.class, entity.getId()));
        orgManager.putEntity(entity);
        fire(source, old, entity);
    }

    /** Takes the member, department, post, level or account out of the organisation and fires its Delete...Event. */
    public static void remove(OrgManager orgManager, Object source, V3xOrgEntity entity) throws BusinessException {
        orgManager.removeEntity(entity);
        fire(source, entity, null);
    }

    /** Fires the organisation event of a change (AddMemberEvent, UpdateDepartmentEvent, DeleteTeamEvent, ...): an add where
     *  old is null, a delete where entity is null, else an update, with the old entity where the event carries one; the
     *  entity is a copy, so a listener that changes it (a post's name) changes not the organisation. */
    private static void fire(Object source, V3xOrgEntity old, V3xOrgEntity entity) {
        V3xOrgEntity one = entity == null ? old : entity;
        String[] names = one instanceof V3xOrgMember ? new String[] {"Member", "member"} : one instanceof V3xOrgDepartment
                ? new String[] {"Department", "dept"} : one instanceof V3xOrgPost ? new String[] {"Post", "post"} : one instanceof V3xOrgLevel
                ? new String[] {"Level", "level"} : one instanceof V3xOrgAccount ? new String[] {"Account", "account"}
                : new String[] {"Team", "team"};
        try {
            Event event = (Event) Class.forName(AddMemberEvent.class.getPackage().getName() + "." + (old == null ? "Add" : entity == null ? "Delete"
                    : "Update") + names[0] + "Event").getConstructor(Object.class).newInstance(source);
            BeanWrapper properties = new BeanWrapperImpl(event);
            properties.setPropertyValue(names[1], OrgHelper.cloneEntity(one));
            String oldName = "old" + Character.toUpperCase(names[1].charAt(0)) + names[1].substring(1);
            if (old != null && entity != null && properties.isWritableProperty(oldName)) {
                properties.setPropertyValue(oldName, old);
            }
            EventDispatcher.fireEvent(event);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The highest sort number among the account's entities of this kind (V3xOrgDepartment, V3xOrgPost, V3xOrgLevel,
     *  V3xOrgMember, V3xOrgAccount: all accounts); 0 where it has none. */
    public int getMaxSortNum(String entityType, long accountId) throws BusinessException {
        List<? extends V3xOrgEntity> entities;
        if ("V3xOrgDepartment".equals(entityType)) {
            entities = orgManager.getAllDepartments(accountId);
        } else if ("V3xOrgPost".equals(entityType)) {
            entities = orgManager.getAllPosts(accountId);
        } else if ("V3xOrgLevel".equals(entityType)) {
            entities = orgManager.getAllLevels(accountId);
        } else if ("V3xOrgMember".equals(entityType)) {
            entities = orgManager.getAllMembers(accountId);
        } else {
            entities = orgManager.getAllAccounts();
        }
        long max = 0;
        for (V3xOrgEntity entity : entities) {
            max = Math.max(max, entity.getSortId() == null ? 0 : entity.getSortId());
        }
        return (int) max;
    }

    /** Puts those of the posts in the department that are not in it yet. */
    public void incrementDepartmentPost(List<com.rentedex.ctp.organization.bo.V3xOrgPost> posts, Long departmentId) throws BusinessException {
        List<com.rentedex.ctp.organization.bo.V3xOrgPost> missing = new ArrayList<com.rentedex.ctp.organization.bo.V3xOrgPost>();
        List<com.rentedex.ctp.organization.bo.V3xOrgPost> present = orgManager.getDepartmentPost(departmentId);
        for (com.rentedex.ctp.organization.bo.V3xOrgPost post : posts) {
            boolean found = false;
            for (com.rentedex.ctp.organization.bo.V3xOrgPost p : present) {
                found |= p.getId().equals(post.getId());
            }
            if (!found) {
                missing.add(post);
            }
        }
        addDepartmentPost(missing, departmentId);
    }
}
