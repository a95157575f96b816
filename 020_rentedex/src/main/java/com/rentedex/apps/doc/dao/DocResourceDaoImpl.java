package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DocResourceDaoImpl extends BaseHibernateDao<DocResourcePO> implements DocResourceDao {

    private static final Pattern PROPERTY = Pattern.compile("[A-Za-z][A-Za-z0-9]*");

    @Override
    public DocResourcePO get(Long id) {
        return id == null ? null : super.get(id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocResourcePO> findVarargs(String hql, Object... values) {
        return super.findVarargs(hql, values);
    }

    @Override
    public Long saveAndGetId(DocResourcePO dr) {
        dr.setIdIfNew();
        if (dr.getLogicalPath() == null) {
            DocResourcePO parent = get(dr.getParentFrId());
            dr.setLogicalPath(parent == null ? String.valueOf(dr.getId()) : parent.getLogicalPath() + "." + dr.getId());
        }
        save(dr);
        return dr.getId();
    }

    @Override
    public void updateSourceType(Long sourceId, Long parentFrId, int sourceType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sourceType", sourceType);
        params.put("sourceId", sourceId);
        params.put("parentFrId", parentFrId);
        DBAgent.bulkUpdate("update DocResourcePO set sourceType = :sourceType where sourceId = :sourceId and parentFrId = :parentFrId",
                params);
    }

    @Override
    public void bulkUpdateByParam(List<Long> ids, Map<String, Object> params) {
        if (ids == null || ids.isEmpty() || params == null || params.isEmpty()) {
            return;
        }
        StringBuilder hql = new StringBuilder("update DocResourcePO set ");
        Map<String, Object> values = new HashMap<String, Object>();
        int i = 0;
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (!PROPERTY.matcher(e.getKey()).matches()) {
                throw new IllegalArgumentException("not a property: " + e.getKey());
            }
            hql.append(i == 0 ? "" : ", ").append(e.getKey()).append(" = :p").append(i);
            values.put("p" + i, e.getValue());
            i++;
        }
        hql.append(" where id in (:ids)");
        values.put("ids", ids);
        DBAgent.bulkUpdate(hql.toString(), values);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Long findDocIdByType(Long userId, long frType) {
        Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("userId", userId);
        params.put("frType", frType);
        List<Long> ids = DBAgent.find("select id from DocResourcePO where createUserId = :userId and frType = :frType", params);
        return ids.isEmpty() ? null : ids.get(0);
    }

    @Override
    public void updateOpenSquareTimeByParentForder(DocResourcePO folder, java.sql.Timestamp openSquareTime) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("time", openSquareTime);
        values.put("id", folder.getId());
        values.put("path", folder.getLogicalPath() + ".%");
        DBAgent.bulkUpdate("update DocResourcePO set openSquareTime = :time where id = :id or logicalPath like :path", values);
    }
}
