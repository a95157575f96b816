package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocResourceDao;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocAclManagerImpl implements DocAclManager {

    private DocResourceDao docResourceDao;
    private DocHierarchyManager docHierarchyManager;

    public void setDocResourceDao(DocResourceDao docResourceDao) {
        this.docResourceDao = docResourceDao;
    }

    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<Integer> getDocResourceAclList(long docResourceId, String orgIds) throws BusinessException {
        Set<Integer> potents = new HashSet<Integer>();
        List<Long> entities = new ArrayList<Long>();
        for (String id : (orgIds == null ? "" : orgIds).split(",")) {
            if (id.trim().length() > 0) {
                entities.add(Long.valueOf(id.trim()));
            }
        }
        if (entities.isEmpty()) {
            return potents;
        }
        // The rights on a folder hold for all under it: the resource and the folders of its logical path.
        List<Long> resources = new ArrayList<Long>();
        resources.add(docResourceId);
        DocResourcePO dr = docResourceDao.get(docResourceId);
        if (dr != null && dr.getLogicalPath() != null) {
            for (String id : dr.getLogicalPath().split("\\.")) {
                if (id.length() > 0) {
                    resources.add(Long.valueOf(id));
                }
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("resources", resources);
        params.put("entities", entities);
        params.put("now", new java.util.Date());
        potents.addAll(DBAgent.find("select distinct a.potent from DocAcl a where a.docResourceId in (:resources)"
                + " and a.userId in (:entities) and (a.edate is null or a.edate >= :now)", params));
        return potents;
    }

    @Override
    public boolean hasOpenAcl(Long docResourceId) throws BusinessException {
        return docHierarchyManager.hasOpenPermission(docResourceId, AppContext.currentUserId());
    }

    @Override
    public com.rentedex.apps.doc.po.Potent getAclVO(DocResourcePO dr) throws BusinessException {
        return docHierarchyManager.getPotent(dr, AppContext.currentUserId());
    }

    @Override
    public com.rentedex.apps.doc.po.Potent getAclVO(long docResourceId) throws BusinessException {
        return getAclVO(docResourceDao.get(docResourceId));
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocAcl> getAclList(Long docResourceId, byte sharetype) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", docResourceId);
        params.put("type", sharetype);
        return DBAgent.find("from DocAcl where docResourceId = :id and sharetype = :type", params);
    }

    @Override
    public List<DocResourcePO> getResourcesByConditionAndPotentPage(boolean paged, List<DocResourcePO> found,
            DocResourcePO folder, String aclIds, String entrance) throws BusinessException {
        List<DocResourcePO> seen = getResourcesByConditionAndPotentPage4XZ(AppContext.currentUserId(), found, aclIds, entrance);
        if (!paged) {
            return seen;
        }
        com.rentedex.ctp.common.dao.paginate.Pagination.setRowCount(seen.size());
        int first = Math.min(com.rentedex.ctp.common.dao.paginate.Pagination.getFirstResult(), seen.size());
        return new ArrayList<DocResourcePO>(seen.subList(first,
                Math.min(seen.size(), first + com.rentedex.ctp.common.dao.paginate.Pagination.getMaxResults())));
    }

    @Override
    public List<DocResourcePO> getResourcesByConditionAndPotentPage4XZ(Long userId, List<DocResourcePO> found, String aclIds,
            String entrance) throws BusinessException {
        List<DocResourcePO> seen = new ArrayList<DocResourcePO>();
        for (DocResourcePO dr : found) {
            if (userId.equals(dr.getCreateUserId()) || !getDocResourceAclList(dr.getId(), aclIds).isEmpty()) {
                seen.add(dr);
            }
        }
        return seen;
    }

    @Override
    public DocAcl setDocAcl(long docResourceId, long orgId, String orgType, int potent) throws BusinessException {
        DocAcl acl = new DocAcl();
        acl.setIdIfNew();
        acl.setDocResourceId(docResourceId);
        acl.setUserId(orgId);
        acl.setUserType(orgType);
        acl.setPotent(potent);
        acl.setSharetype((byte) 0);
        DBAgent.save(acl);
        return acl;
    }

    @Override
    public Set<Integer> getDocResourceAclList(DocResourcePO doc, String orgIds) {
        try {
            return getDocResourceAclList(doc.getId(), orgIds);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<Long, Byte> findShareTypeByDocId(java.util.Collection<Long> docResourceIds, Long userId) {
        Map<Long, Byte> types = new HashMap<Long, Byte>();
        if (docResourceIds == null || docResourceIds.isEmpty()) {
            return types;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", docResourceIds);
        params.put("userId", userId);
        params.put("now", new java.util.Date());
        for (DocAcl acl : (List<DocAcl>) DBAgent.find("from DocAcl where docResourceId in (:ids) and userId = :userId"
                + " and sharetype is not null and (edate is null or edate >= :now)", params)) {
            types.put(acl.getDocResourceId(), acl.getSharetype());
        }
        return types;
    }

    @Override
    public boolean hasAclertBoorrow(Long docResourceId, Long userId, boolean isPersonalLib) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", docResourceId);
        params.put("userId", userId);
        params.put("type", isPersonalLib ? PERSONAL_BORROW : DEPT_BORROW);
        params.put("now", new java.util.Date());
        return DBAgent.exists("from DocAcl where docResourceId = :id and userId = :userId and sharetype = :type"
                + " and edate >= :now", params);
    }

    @Override
    public void setNewPersonalBorrowPotent(Long userId, String userType, Long docResourceId, Long ownerId,
            java.util.Date sdate, java.util.Date edate, int lenPotent, String lenPotent2) {
        lend(userId, userType, docResourceId, ownerId, PERSONAL_BORROW, sdate, edate, lenPotent, lenPotent2);
    }

    @Override
    public void setNewDeptBorrowPotent(Long userId, String userType, Long docResourceId, java.util.Date sdate,
            java.util.Date edate, int lenPotent, String lenPotent2) {
        lend(userId, userType, docResourceId, null, DEPT_BORROW, sdate, edate, lenPotent, lenPotent2);
    }

    /** Kinds of DocAcl.sharetype: lent by the department (a public library), lent by a member. */
    private static final Byte DEPT_BORROW = 1;
    private static final Byte PERSONAL_BORROW = 3;

    /** A lending lets the entity browse the document (right 3) in its time. */
    private void lend(Long userId, String userType, Long docResourceId, Long ownerId, Byte sharetype, java.util.Date sdate,
            java.util.Date edate, int lenPotent, String lenPotent2) {
        DocAcl acl = new DocAcl();
        acl.setIdIfNew();
        acl.setDocResourceId(docResourceId);
        acl.setUserId(userId);
        acl.setUserType(userType);
        acl.setPotent(3);
        acl.setSharetype(sharetype);
        acl.setOwnerId(ownerId);
        acl.setSdate(sdate);
        acl.setEdate(edate);
        acl.setLenPotent(lenPotent);
        acl.setLenPotent2(lenPotent2);
        DBAgent.save(acl);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<com.rentedex.apps.doc.vo.PotentModel> getGrantVOs(Long docResourceId, boolean isGroupRes) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("docId", docResourceId);
        params.put("sharetype", Byte.valueOf((byte) 0));
        List<DocAcl> acls = DBAgent.find("from DocAcl where docResourceId = :docId and sharetype = :sharetype order by aclOrder",
                params);
        List<com.rentedex.apps.doc.vo.PotentModel> grants = new ArrayList<com.rentedex.apps.doc.vo.PotentModel>();
        for (DocAcl acl : acls) {
            grants.add(new com.rentedex.apps.doc.vo.PotentModel(acl.getUserId(), acl.getUserType(), acl.getMappingPotent().toString()));
        }
        return grants;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocAcl> getPersonalBorrowList(Long docResourceId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("docId", docResourceId);
        params.put("sharetype", PERSONAL_BORROW);
        params.put("now", new java.util.Date());
        return DBAgent.find("from DocAcl where docResourceId = :docId and sharetype = :sharetype and sdate <= :now and edate >= :now",
                params);
    }

    private static final Byte PERSONAL_SHARE = 2;

    private static List<Long> ids(String orgIds) {
        List<Long> ids = new java.util.ArrayList<Long>();
        if (orgIds != null) {
            for (String id : orgIds.split(",")) {
                if (id.trim().length() > 0) {
                    ids.add(Long.valueOf(id.trim()));
                }
            }
        }
        return ids;
    }

    /** The lendings (sharetypes) in force now, or the shares, to these entities, owned by ownerId where it is not null. */
    @SuppressWarnings("unchecked")
    private List<Object> held(String select, String orgIds, Byte sharetype, Long ownerId, int first, int max) {
        List<Long> ids = ids(orgIds);
        if (ids.isEmpty()) {
            return new java.util.ArrayList<Object>();
        }
        Map<String, Object> params = new java.util.HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(select).append(" where a.userId in (:ids) and a.sharetype = :sharetype");
        params.put("ids", ids);
        params.put("sharetype", sharetype);
        if (!PERSONAL_SHARE.equals(sharetype)) {
            hql.append(" and a.sdate <= :now and a.edate >= :now");
            params.put("now", new java.util.Date());
        }
        if (ownerId != null) {
            hql.append(" and a.ownerId = :ownerId");
            params.put("ownerId", ownerId);
        }
        List<Object> rows = DBAgent.find(hql.toString(), params);
        if (max < 0) {
            return rows;
        }
        return new java.util.ArrayList<Object>(rows.subList(Math.min(first, rows.size()), Math.min(first + max, rows.size())));
    }

    @SuppressWarnings("unchecked")
    private List<DocResourcePO> docs(String aclIds, Byte sharetype, Long ownerId, int first, int max) {
        Set<Long> docIds = new java.util.LinkedHashSet<Long>();
        for (Object id : held("select a.docResourceId from DocAcl a", aclIds, sharetype, ownerId, -1, -1)) {
            docIds.add((Long) id);
        }
        List<DocResourcePO> docs = docHierarchyManager.getDocsByIds(docIds);
        return new java.util.ArrayList<DocResourcePO>(docs.subList(Math.min(first, docs.size()), Math.min(first + max, docs.size())));
    }

    private Set<Long> owners(String orgIds, Byte sharetype) {
        Set<Long> owners = new java.util.LinkedHashSet<Long>();
        for (Object id : held("select distinct a.ownerId from DocAcl a", orgIds, sharetype, null, -1, -1)) {
            if (id != null) {
                owners.add((Long) id);
            }
        }
        return owners;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getEdocBorrowPotent(Long docResourceId) {
        List<String> potents = DBAgent.find("select a.lenPotent2 from DocAcl a where a.docResourceId = :docId"
                + " and a.sharetype in (:lent)", map("docId", docResourceId, "lent", java.util.Arrays.asList(DEPT_BORROW, PERSONAL_BORROW)));
        return potents.isEmpty() ? null : potents.get(0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getEdocBorrowPotent(Long docResourceId, Long memberId) {
        List<Long> entities;
        try {
            entities = ((com.rentedex.ctp.organization.manager.OrgManager) AppContext.getBean("orgManager")).getAllUserDomainIDs(memberId);
        } catch (BusinessException e) {
            return null;
        }
        if (entities.isEmpty()) {
            return null;
        }
        List<String> potents = DBAgent.find("select a.lenPotent2 from DocAcl a where a.docResourceId = :docId and a.sharetype in (:lent)"
                + " and a.userId in (:ids) and a.sdate <= :now and a.edate >= :now", map("docId", docResourceId, "lent",
                java.util.Arrays.asList(DEPT_BORROW, PERSONAL_BORROW), "ids", entities, "now", new java.util.Date()));
        return potents.isEmpty() ? null : potents.get(0);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new java.util.HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    @Override
    public Set<Long> getBorrowUserIds(String orgIds) {
        return owners(orgIds, PERSONAL_BORROW);
    }

    @Override
    public List<DocResourcePO> getBorrowDocsPage(String aclIds, Long ownerId, int first, int max) {
        return docs(aclIds, PERSONAL_BORROW, ownerId, first, max);
    }

    @Override
    public List<DocResourcePO> getDeptBorrowDocsPage(String aclIds, int first, int max) {
        return docs(aclIds, DEPT_BORROW, null, first, max);
    }

    @Override
    public Set<Long> getShareUserIds(String orgIds) {
        return owners(orgIds, PERSONAL_SHARE);
    }

    @Override
    public List<DocResourcePO> getShareRootDocsPage(String aclIds, Long ownerId, int first, int max) {
        return docs(aclIds, PERSONAL_SHARE, ownerId, first, max);
    }

    @Override
    public void deletePotentByUser(Long docResourceId, Long userId, String userType, byte docLibType, Long docLibId) {
        deleteGrants(docResourceId, userId, userType, "");
    }

    @Override
    public void deletePotentByMaUser(Long docResourceId, Long userId, String userType, byte docLibType, Long docLibId) {
        deleteGrants(docResourceId, userId, userType, " and potent = 0");
    }

    private void deleteGrants(Long docResourceId, Long userId, String userType, String condition) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", docResourceId);
        params.put("user", userId);
        params.put("type", userType);
        DBAgent.bulkUpdate("delete from DocAcl where docResourceId = :id and userId = :user and userType = :type and sharetype = 0"
                + condition, params);
    }

    @Override
    public int getMaxOrder() {
        Object max = DBAgent.find("select max(aclOrder) from DocAcl").get(0);
        return max == null ? 0 : ((Number) max).intValue();
    }

    @Override
    public void setDeptSharePotent(Long userId, String userType, Long docResourceId, int potent, boolean isAlert, Long alertId,
            int aclOrder) {
        DocAcl acl = new DocAcl();
        acl.setIdIfNew();
        acl.setDocResourceId(docResourceId);
        acl.setUserId(userId);
        acl.setUserType(userType);
        acl.setPotent(potent);
        acl.setSharetype((byte) 0);
        acl.setAclOrder(aclOrder);
        DBAgent.save(acl);
    }

    @Override
    public String getBorrowPotent(Long docResourceId) throws BusinessException {
        return getEdocBorrowPotent(docResourceId, com.rentedex.ctp.common.AppContext.currentUserId());
    }
}
