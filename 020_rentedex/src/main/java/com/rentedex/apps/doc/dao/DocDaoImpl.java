package com.rentedex.apps.doc.dao;

import com.rentedex.ctp.util.DBAgent;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DocDaoImpl implements DocDao {

    private static final Pattern PROPERTY = Pattern.compile("[A-Za-z][A-Za-z0-9]*");

    @SuppressWarnings("unchecked")
    @Override
    public <T> List<T> findBy(Class<T> type, Map<String, Object> params) {
        Map<String, Object> values = new HashMap<String, Object>();
        String hql = "from " + type.getName() + " t" + where(params, values);
        return DBAgent.find(hql, values);
    }

    @Override
    public boolean exist(Class<?> type, Map<String, Object> params) {
        Map<String, Object> values = new HashMap<String, Object>();
        return DBAgent.exists("from " + type.getName() + " t" + where(params, values), values);
    }

    @Override
    public Object getById(Class<?> type, Long id) {
        return id == null ? null : DBAgent.get(type, id);
    }

    private static String where(Map<String, Object> params, Map<String, Object> values) {
        StringBuilder where = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (!PROPERTY.matcher(e.getKey()).matches()) {
                throw new IllegalArgumentException("not a property: " + e.getKey());
            }
            where.append(where.length() == 0 ? " where " : " and ").append("t.").append(e.getKey());
            if (e.getValue() == null) {
                where.append(" is null");
                continue;
            }
            where.append(e.getValue() instanceof Collection ? " in (:" : " = :").append(e.getKey())
                    .append(e.getValue() instanceof Collection ? ")" : "");
            values.put(e.getKey(), e.getValue());
        }
        return where.toString();
    }
}
