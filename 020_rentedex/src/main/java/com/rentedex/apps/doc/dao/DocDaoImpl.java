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
    @SuppressWarnings("unchecked")
    public <T> T getById(Class<T> type, Long id) {
        return id == null ? null : (T) DBAgent.get(type, id);
    }

    @Override
    public void save(Object entity) {
        DBAgent.save(entity);
    }

    @Override
    public void update(Object entity) {
        DBAgent.update(entity);
    }

    @Override
    public int deleteBy(Class<?> type, Map<String, Object> params) {
        Map<String, Object> values = new HashMap<String, Object>();
        return DBAgent.bulkUpdate("delete from " + type.getName() + " t" + where(params, values), values);
    }

    @Override
    public void deleteById(Class<?> type, Long id) {
        Object found = getById(type, id);
        if (found != null) {
            DBAgent.delete(found);
        }
    }

    @Override
    public Object getQueryMax(Class<?> type, String property, Map<String, Object> params) {
        return aggregate("max", type, property, params);
    }

    @Override
    public Object getQueryMin(Class<?> type, String property, Map<String, Object> params) {
        return aggregate("min", type, property, params);
    }

    private Object aggregate(String function, Class<?> type, String property, Map<String, Object> params) {
        if (!PROPERTY.matcher(property).matches()) {
            throw new IllegalArgumentException("not a property: " + property);
        }
        Map<String, Object> values = new HashMap<String, Object>();
        List<?> found = DBAgent.find("select " + function + "(t." + property + ") from " + type.getName() + " t"
                + where(params, values), values);
        return found.isEmpty() ? null : found.get(0);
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
