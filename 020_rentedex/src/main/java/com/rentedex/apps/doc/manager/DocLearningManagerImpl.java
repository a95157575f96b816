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

    @Override
    public List<Object> getDocLearningsByPage(String orgType, Long orgId) {
        List<DocLearningPO> all = getDocLearningsByCount(orgType, orgId, Integer.MAX_VALUE, null);
        com.rentedex.ctp.common.dao.paginate.Pagination.setRowCount(all.size());
        int first = Math.min(com.rentedex.ctp.common.dao.paginate.Pagination.getFirstResult(), all.size());
        int last = Math.min(first + com.rentedex.ctp.common.dao.paginate.Pagination.getMaxResults(), all.size());
        List<DocLearningPO> page = new ArrayList<DocLearningPO>(all.subList(first, last));
        List<Long> ids = new ArrayList<Long>();
        for (DocLearningPO learning : page) {
            ids.add(learning.getId());
        }
        List<Object> result = new ArrayList<Object>();
        result.add(page);
        result.add(ids);
        return result;
    }

    @Override
    public List<com.rentedex.apps.doc.vo.DocLearningVO> getDocLearningVOs(List<Long> docLearningIds) {
        List<com.rentedex.apps.doc.vo.DocLearningVO> vos = new ArrayList<com.rentedex.apps.doc.vo.DocLearningVO>();
        for (Long id : docLearningIds) {
            DocLearningPO learning = DBAgent.get(DocLearningPO.class, id);
            if (learning != null && learning.getDocResource() != null) {
                com.rentedex.apps.doc.vo.DocLearningVO vo = new com.rentedex.apps.doc.vo.DocLearningVO(learning);
                vo.setCreaterUserName(com.rentedex.ctp.common.taglibs.functions.Functions.showMemberName(vo.getCreaterUserId()));
                vos.add(vo);
            }
        }
        return vos;
    }
}
