package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocMetadataPO;
import com.rentedex.apps.doc.util.DocSearchHqlUtils;
import com.rentedex.apps.doc.vo.DocSearchModel;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocMetadataDaoImpl implements DocMetadataDao {

    @SuppressWarnings("unchecked")
    @Override
    public List<Long> findDocIds(DocSearchModel search) {
        Map<String, Object> params = new HashMap<String, Object>();
        String condition = DocSearchHqlUtils.condition(DocMetadataPO.class, "m", search, params);
        return DBAgent.find("select m.id from DocMetadataPO m where " + condition, params);
    }
}
