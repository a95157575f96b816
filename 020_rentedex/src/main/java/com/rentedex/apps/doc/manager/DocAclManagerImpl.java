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
    public Set<Integer> getDocResourceAclList(DocResourcePO doc, String orgIds) throws BusinessException {
        return getDocResourceAclList(doc.getId(), orgIds);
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
        params.put("sharetype", Byte.valueOf((byte) 1));
        params.put("now", new java.util.Date());
        return DBAgent.find("from DocAcl where docResourceId = :docId and sharetype = :sharetype and sdate <= :now and edate >= :now",
                params);
    }
}
