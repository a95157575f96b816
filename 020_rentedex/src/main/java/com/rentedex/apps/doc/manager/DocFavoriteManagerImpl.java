package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocFavoritePO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class DocFavoriteManagerImpl implements DocFavoriteManager {

    @Override
    public void setFavoriteDoc(long docResourceId, List<Long> orgIds, String orgType) throws BusinessException {
        for (Long orgId : orgIds) {
            if (isFavorite(docResourceId, orgType, orgId)) {
                continue;
            }
            DocFavoritePO favorite = new DocFavoritePO();
            favorite.setIdIfNew();
            favorite.setDocResourceId(docResourceId);
            favorite.setOrgType(orgType);
            favorite.setOrgId(orgId);
            favorite.setCreateUserId(AppContext.currentUserId());
            favorite.setCreateTime(new Date());
            DBAgent.save(favorite);
        }
    }

    @Override
    public boolean isFavorite(Long docResourceId) {
        return isFavorite(docResourceId, AppContext.currentUserId());
    }

    @Override
    public boolean isFavorite(Long docResourceId, Long userId) {
        return isFavorite(docResourceId, "Member", userId);
    }

    private boolean isFavorite(Long docResourceId, String orgType, Long orgId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("docResourceId", docResourceId);
        params.put("orgType", orgType);
        params.put("orgId", orgId);
        return DBAgent.exists("from DocFavoritePO where docResourceId = :docResourceId and orgType = :orgType and orgId = :orgId",
                params);
    }

    @Override
    public void deleteFavoriteDocByIds(String ids) {
        List<Long> list = new ArrayList<Long>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (id.trim().length() > 0) {
                list.add(Long.valueOf(id.trim()));
            }
        }
        if (!list.isEmpty()) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("ids", list);
            DBAgent.bulkUpdate("delete from DocFavoritePO where id in (:ids)", params);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocResourcePO> getDocResourceWithFavoritesByCount(String orgType, Long orgId, int count) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orgType", orgType);
        params.put("orgId", orgId);
        List<DocResourcePO> docs = DBAgent.find("select d from DocFavoritePO f, DocResourcePO d where f.docResourceId = d.id"
                + " and f.orgType = :orgType and f.orgId = :orgId order by f.createTime desc", params);
        return new ArrayList<DocResourcePO>(docs.subList(0, Math.min(Math.max(count, 0), docs.size())));
    }
}
