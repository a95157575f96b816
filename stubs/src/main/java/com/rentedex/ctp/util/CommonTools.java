// Stand-in for the host platform's list helpers: the screens' paging is not here, so a page is the whole list.
package com.rentedex.ctp.util;

import java.util.List;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Map;
import java.util.HashMap;
import com.rentedex.ctp.common.po.BasePO;

public final class CommonTools {

    private CommonTools() {
    }

    public static <T> List<T> pagenate(List<T> list) {
        return list;
    }

    /** The values of one property of each bean of the list, in its order. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> collectProperty(List<?> beans, String property) {
        List<T> values = new java.util.ArrayList<T>();
        for (Object bean : beans == null ? new java.util.ArrayList<Object>() : beans) {
            try {
                values.add((T) org.apache.commons.beanutils.PropertyUtils.getProperty(bean, property));
            } catch (Exception e) {
                throw new IllegalArgumentException(property, e);
            }
        }
        return values;
    }

    /** The ids of an entity list written type|id ("Member|1,Department|2" gives 1 and 2). */
    public static List<Long> parseTypeAndIdStr2Ids(String typeAndIds) {
        List<Long> parsed = new java.util.ArrayList<Long>();
        for (String item : typeAndIds == null ? new String[0] : typeAndIds.split(",")) {
            if (!item.trim().isEmpty()) {
                parsed.add(Long.valueOf(item.substring(item.indexOf('|') + 1).trim()));
            }
        }
        return parsed;
    }

    /** The ids in the comma-separated text, blanks left out. */
    public static List<Long> parseStr2Ids(String ids) {
        List<Long> parsed = new java.util.ArrayList<Long>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                parsed.add(Long.valueOf(id.trim()));
            }
        }
        return parsed;
    }

    /** The ids written in the texts. */
    public static List<Long> parseStrArr2Ids(String[] ids) {
        List<Long> found = new java.util.ArrayList<Long>();
        for (String id : ids) {
            found.add(Long.valueOf(id.trim()));
        }
        return found;
    }

    /** The ids of the objects, in order. */
    public static List<Long> getIds(List<? extends BasePO> list) {
        List<Long> ids = new ArrayList<Long>();
        if (list != null) {
            for (BasePO po : list) {
                ids.add(po.getId());
            }
        }
        return ids;
    }

    /** A new list that can be changed, holding these values. */
    @SafeVarargs
    public static <T> List<T> newArrayList(T... values) {
        return new ArrayList<T>(Arrays.asList(values));
    }

    /** A new map holding one entry. */
    public static <V> Map<String, V> newHashMap(String key, V value) {
        Map<String, V> map = new HashMap<String, V>();
        map.put(key, value);
        return map;
    }

    /** The ids in the text, split by the separator (a regular expression, as "\\." for a logical path), blanks left out. */
    public static List<Long> parseStr2Ids(String ids, String separator) {
        List<Long> parsed = new java.util.ArrayList<Long>();
        for (String id : ids == null ? new String[0] : ids.split(separator)) {
            if (!id.trim().isEmpty()) {
                parsed.add(Long.valueOf(id.trim()));
            }
        }
        return parsed;
    }

    /** A piece of work run by execSyncWorker. */
    public interface Worker {
        void doWork() throws com.rentedex.ctp.common.exceptions.BusinessException;
    }

    private static final java.util.concurrent.ConcurrentMap<String, Object> WORKER_LOCKS = new java.util.concurrent.ConcurrentHashMap<String, Object>();

    /** Runs the work now, in this thread, while no other work of the same key runs. */
    public static void execSyncWorker(String key, Worker worker) throws com.rentedex.ctp.common.exceptions.BusinessException {
        WORKER_LOCKS.putIfAbsent(key, new Object());
        synchronized (WORKER_LOCKS.get(key)) {
            worker.doWork();
        }
    }
}
