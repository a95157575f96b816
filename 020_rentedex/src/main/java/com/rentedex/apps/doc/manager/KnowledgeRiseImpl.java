package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.util.Constants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KnowledgeRiseImpl implements KnowledgeRise {

    @Override
    public Long getKnowledgeRiseCount(Long accountId, Date start, Date end) throws BusinessException {
        String hql = "select count(dr.id) from DocResourcePO dr, DocLibPO lib where dr.docLibId = lib.id"
                + " and dr.isFolder = false and lib.domainId = :accountId and lib.type <> :personal";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId);
        params.put("personal", Constants.PERSONAL_LIB_TYPE);
        if (start != null) {
            hql += " and dr.createTime >= :start";
            params.put("start", start);
        }
        if (end != null) {
            hql += " and dr.createTime < :end";
            params.put("end", end);
        }
        return Long.valueOf(DBAgent.count(hql, params));
    }
}
