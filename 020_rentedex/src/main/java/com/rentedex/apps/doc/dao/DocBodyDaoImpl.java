package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.Map;

public class DocBodyDaoImpl implements DocBodyDao {

    @Override
    public DocBodyPO get(Long docResourceId) {
        return docResourceId == null ? null : DBAgent.get(DocBodyPO.class, docResourceId);
    }

    @Override
    public void saveOrUpdate(DocBodyPO body) {
        DBAgent.saveOrUpdate(body);
    }

    @Override
    public void delete(Long docResourceId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", docResourceId);
        DBAgent.bulkUpdate("delete from DocBodyPO where id = :id", params);
    }
}
