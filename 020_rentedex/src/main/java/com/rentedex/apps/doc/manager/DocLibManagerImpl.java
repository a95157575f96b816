package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocLibOwnerPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocLibManagerImpl implements DocLibManager {

    private DocHierarchyManager docHierarchyManager;

    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }

    @Override
    public DocLibPO getDocLibById(long docLibId) {
        return DBAgent.get(DocLibPO.class, docLibId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocLibPO> getDocLibByIds(java.util.Collection<Long> docLibIds) {
        if (docLibIds == null || docLibIds.isEmpty()) {
            return new ArrayList<DocLibPO>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", docLibIds);
        return DBAgent.find("from DocLibPO where id in (:ids) order by orderNum", params);
    }

    @Override
    public boolean isOwnerOfLib(Long userId, long docLibId) {
        return userId != null && getOwnersByDocLibId(docLibId).contains(userId);
    }

    @Override
    public DocLibPO getProjectDocLib() {
        return getOrCreate(Constants.PROJECT_LIB_TYPE, null, "doc.lib.project", Constants.FOLDER_PROJECT_ROOT);
    }

    @Override
    public DocLibPO getPersonalLibOfUser(long userId) {
        return getOrCreate(Constants.PERSONAL_LIB_TYPE, userId, "doc.lib.personal", Constants.FOLDER_MINE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocLibPO> getDocLibs(boolean onlyEnabled, Long accountId) {
        getProjectDocLib();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId == null ? 0L : accountId);
        params.put("projectType", Constants.PROJECT_LIB_TYPE);
        params.put("personalType", Constants.PERSONAL_LIB_TYPE);
        String hql = "from DocLibPO where (domainId = :accountId or type = :projectType) and type <> :personalType"
                + (onlyEnabled ? " and status = 1" : "") + " order by orderNum";
        return DBAgent.find(hql, params);
    }

    @SuppressWarnings("unchecked")
    private synchronized DocLibPO getOrCreate(byte type, Long owner, String name, long rootType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        String hql = "from DocLibPO where type = :type";
        if (owner != null) {
            hql += " and createUserId = :owner";
            params.put("owner", owner);
        }
        List<DocLibPO> libs = DBAgent.find(hql, params);
        if (!libs.isEmpty()) {
            return libs.get(0);
        }
        DocLibPO lib = new DocLibPO();
        lib.setIdIfNew();
        lib.setName(name);
        lib.setType(type);
        lib.setCreateUserId(owner);
        lib.setCreateTime(new Date());
        lib.setLastUpdate(lib.getCreateTime());
        lib.setIsDefault(true);
        DBAgent.save(lib);
        try {
            docHierarchyManager.createFolderByTypeWithoutAcl(name, rootType, lib.getId(), null, owner);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
        return lib;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Long> getLibsByOwner(Long userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        List<Long> ids = DBAgent.find("select id from DocLibPO where createUserId = :userId"
                + " and id not in (select o.docLibId from DocLibOwnerPO o)", params);
        ids.addAll(DBAgent.find("select docLibId from DocLibOwnerPO where ownerId = :userId", params));
        return ids;
    }

    @Override
    public List<DocLibPO> getPagenatedDocLibs(boolean onlyEnabled, Long userId, Long accountId, boolean paged) {
        List<DocLibPO> libs = new ArrayList<DocLibPO>();
        libs.add(getPersonalLibOfUser(userId));
        libs.addAll(getDocLibs(onlyEnabled, accountId));
        if (!paged) {
            return libs;
        }
        com.rentedex.ctp.common.dao.paginate.Pagination.setRowCount(libs.size());
        int first = Math.min(com.rentedex.ctp.common.dao.paginate.Pagination.getFirstResult(), libs.size());
        return new ArrayList<DocLibPO>(libs.subList(first,
                Math.min(libs.size(), first + com.rentedex.ctp.common.dao.paginate.Pagination.getMaxResults())));
    }

    @Override
    public Map<Long, List<Long>> getDocLibOwnersByIds(List<Long> docLibIds) {
        Map<Long, List<Long>> owners = new HashMap<Long, List<Long>>();
        for (Long id : docLibIds) {
            owners.put(id, getOwnersByDocLibId(id));
        }
        return owners;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocLibPO> getLibsOfAccount(Long accountId, byte type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId == null ? 0L : accountId);
        params.put("type", type);
        return DBAgent.find("from DocLibPO where domainId = :accountId and type = :type order by orderNum", params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Long> getOwnersByDocLibId(Long docLibId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lib", docLibId);
        List<Long> owners = docLibId == null ? new ArrayList<Long>()
                : DBAgent.find("select ownerId from DocLibOwnerPO where docLibId = :lib order by id", params);
        if (!owners.isEmpty()) {
            return owners;
        }
        DocLibPO lib = docLibId == null ? null : getDocLibById(docLibId);
        if (lib != null && lib.getCreateUserId() != null) {
            owners.add(lib.getCreateUserId());
        }
        return owners;
    }

    @Override
    public void deleteDocLibOwners(Long docLibId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lib", docLibId);
        DBAgent.bulkUpdate("delete from DocLibOwnerPO where docLibId = :lib", params);
        DocLibPO lib = getDocLibById(docLibId);
        if (lib != null && lib.getCreateUserId() != null) {
            lib.setCreateUserId(null);
            DBAgent.update(lib);
        }
    }

    @Override
    public void addDocLibOwners(Long docLibId, List<Long> ownerIds) {
        for (Long ownerId : ownerIds) {
            DocLibOwnerPO owner = new DocLibOwnerPO();
            owner.setIdIfNew();
            owner.setDocLibId(docLibId);
            owner.setOwnerId(ownerId);
            DBAgent.save(owner);
        }
    }

    @Override
    public void modifyDocLib(DocLibPO docLib, String oldName) {
        docLib.setLastUpdate(new Date());
        DBAgent.update(docLib);
    }

    @Override
    public DocLibPO getOwnerDocLibByUserId(Long userId) {
        return getPersonalLibOfUser(userId);
    }

    @Override
    public List<DocLibPO> getDocLibsByUserIdNav(Long userId, Long accountId) {
        return getPagenatedDocLibs(true, userId, accountId, false);
    }
}
