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
        potents.addAll(DBAgent.find("select distinct a.potent from DocAcl a where a.docResourceId in (:resources)"
                + " and a.userId in (:entities)", params));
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
        DBAgent.save(acl);
        return acl;
    }
}
