package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocFromPotentPO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocFromPotentDaoImpl implements DocFromPotentDao {

    @Override
    public void insert(DocFromPotentPO po) {
        po.setIdIfNew();
        DBAgent.save(po);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocFromPotentPO> query(BasePO example) {
        StringBuilder hql = new StringBuilder("from DocFromPotentPO t where 1=1");
        Map<String, Object> params = new HashMap<String, Object>();
        if (example instanceof DocFromPotentPO) {
            DocFromPotentPO po = (DocFromPotentPO) example;
            add(hql, params, "formid", po.getFormid());
            add(hql, params, "operationid", po.getOperationid());
            add(hql, params, "docresid", po.getDocresid());
            add(hql, params, "affairid", po.getAffairid());
        }
        return DBAgent.find(hql.toString(), params);
    }

    private static void add(StringBuilder hql, Map<String, Object> params, String name, Long value) {
        if (value != null) {
            hql.append(" and t.").append(name).append(" = :").append(name);
            params.put(name, value);
        }
    }
}
