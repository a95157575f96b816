package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.dao.DocMetadataDao;
import com.rentedex.apps.doc.dao.DocResourceDao;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.DocSearchModel;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.util.DBAgent;

import java.beans.PropertyDescriptor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

/** The queries of the document searches by one property (DocSearchModel). */
public final class DocSearchHqlUtils {

    private DocSearchHqlUtils() {
    }

    /**
     * The folders and documents anywhere under the folder that match the search: on the document's property, else on
     * its metadata's (docMetadataDao). paged: only the page that Pagination asks (its row count set to all); limit: at
     * most this many (0: all).
     */
    public static List<DocResourcePO> searchByProperties(DocResourcePO folder, DocSearchModel search,
            DocResourceDao docResourceDao, DocMetadataDao docMetadataDao, boolean paged, int limit) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("path", folder.getLogicalPath() + ".%");
        return search("d.logicalPath like :path and ", params, search, docMetadataDao, paged, limit);
    }

    /** As searchByProperties, in all the libraries. */
    public static List<DocResourcePO> searchByProperties4XZ(DocSearchModel search, DocResourceDao docResourceDao,
            DocMetadataDao docMetadataDao, boolean paged, int limit) {
        return search("", new HashMap<String, Object>(), search, docMetadataDao, paged, limit);
    }

    @SuppressWarnings("unchecked")
    private static List<DocResourcePO> search(String where, Map<String, Object> params, DocSearchModel search,
            DocMetadataDao docMetadataDao, boolean paged, int limit) {
        StringBuilder hql = new StringBuilder("from DocResourcePO d where ").append(where);
        if (propertyType(DocResourcePO.class, search.getPropertyName()) != null) {
            hql.append(condition(DocResourcePO.class, "d", search, params));
        } else {
            List<Long> ids = docMetadataDao.findDocIds(search);
            if (ids.isEmpty()) {
                return new ArrayList<DocResourcePO>();
            }
            hql.append("d.id in (:ids)");
            params.put("ids", ids);
        }
        List<DocResourcePO> found = DBAgent.find(hql.append(" order by d.isFolder desc, d.lastUpdate desc").toString(), params);
        if (limit > 0 && found.size() > limit) {
            found = new ArrayList<DocResourcePO>(found.subList(0, limit));
        }
        if (!paged) {
            return found;
        }
        Pagination.setRowCount(found.size());
        int first = Math.min(Pagination.getFirstResult(), found.size());
        return new ArrayList<DocResourcePO>(found.subList(first, Math.min(found.size(), first + Pagination.getMaxResults())));
    }

    /**
     * The HQL condition of the search on the property of alias (an entity of this type), its values put into params:
     * a time range from the first day's start to the end of the second day, a text property containing the value,
     * else the value converted to the property's type.
     */
    public static String condition(Class<?> type, String alias, DocSearchModel search, Map<String, Object> params) {
        String property = alias + "." + search.getPropertyName();
        if (search.isTimeRange()) {
            try {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                params.put("v1", day.parse(search.getValue1()));
                params.put("v2", new Date(day.parse(search.getValue2()).getTime() + 24L * 3600 * 1000));
            } catch (ParseException e) {
                throw new IllegalArgumentException("not a day: " + search.getValue1() + ", " + search.getValue2(), e);
            }
            return property + " >= :v1 and " + property + " < :v2";
        }
        Class<?> propertyType = propertyType(type, search.getPropertyName());
        if (propertyType == null) {
            throw new IllegalArgumentException("no property " + search.getPropertyName());
        }
        if (propertyType == String.class) {
            params.put("v1", "%" + search.getValue1() + "%");
            return property + " like :v1";
        }
        params.put("v1", ConvertUtils.convert(search.getValue1(), wrapper(propertyType)));
        return property + " = :v1";
    }

    private static Class<?> propertyType(Class<?> type, String name) {
        for (PropertyDescriptor d : PropertyUtils.getPropertyDescriptors(type)) {
            if (d.getName().equals(name) && d.getReadMethod() != null) {
                return d.getPropertyType();
            }
        }
        return null;
    }

    private static Class<?> wrapper(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        return type == short.class ? Short.class : Double.class;
    }
}
