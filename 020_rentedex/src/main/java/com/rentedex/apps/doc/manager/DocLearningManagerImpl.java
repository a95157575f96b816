package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocLearningPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocLearningManagerImpl implements DocLearningManager {

    @SuppressWarnings("unchecked")
    @Override
    public List<DocLearningPO> getDocLearningsByCount(String orgType, Long orgId, int count, String from) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orgType", orgType);
        params.put("orgId", orgId);
        List<DocLearningPO> all = DBAgent.find("from DocLearningPO where orgType = :orgType and orgId = :orgId"
                + " order by createTime desc", params);
        return new ArrayList<DocLearningPO>(all.subList(0, Math.min(Math.max(count, 0), all.size())));
    }

    @Override
    public List<DocResourcePO> getDocResourceByCount(String orgType, Long orgId, int count) {
        Map<Long, DocResourcePO> docs = new LinkedHashMap<Long, DocResourcePO>();
        for (DocLearningPO learning : getDocLearningsByCount(orgType, orgId, Integer.MAX_VALUE, null)) {
            if (learning.getDocResource() != null && docs.size() < count) {
                docs.put(learning.getDocResourceId(), learning.getDocResource());
            }
        }
        return new ArrayList<DocResourcePO>(docs.values());
    }

    @Override
    public boolean isLearnDoc(Long docResourceId) {
        return isLearnDoc(docResourceId, AppContext.currentUserId());
    }

    @Override
    public boolean isLearnDoc(Long docResourceId, Long userId) {
        List<Long> orgIds = new ArrayList<Long>();
        try {
            for (String id : Constants.getOrgIdsOfUser(userId).split(",")) {
                orgIds.add(Long.valueOf(id));
            }
        } catch (BusinessException e) {
            orgIds.add(userId);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("docResourceId", docResourceId);
        params.put("orgIds", orgIds);
        return DBAgent.exists("from DocLearningPO where docResource.id = :docResourceId and orgId in (:orgIds)", params);
    }
}
