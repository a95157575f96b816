// Stand-in for the host platform's report engine helpers: orderings of the rows of statistics.
package com.rentedex.ctp.report.engine.util;

import com.rentedex.ctp.report.engine.bean.AbstractStatsDesignBean;
import com.rentedex.ctp.report.engine.bean.OrderField;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class OrderUtil {

    private OrderUtil() {
    }

    /** Rows ordered by the design's order fields (their keys), each ascending unless its order is "desc". */
    public static Comparator<Map<String, Object>> getHeadersOrdering(final List<OrderField> orders, AbstractStatsDesignBean bean) {
        return new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                for (OrderField order : orders) {
                    String key = order.getField() == null ? order.key() : order.getField().key();
                    int c = compareValues(a.get(key), b.get(key));
                    if (c != 0) {
                        return "desc".equalsIgnoreCase(order.getOrderBy()) ? -c : c;
                    }
                }
                return 0;
            }
        };
    }

    /** Rows ordered by the chosen figures. */
    public static Comparator<Map<String, Object>> getStatsItemOrdering(List<OrderField> orders, AbstractStatsDesignBean bean) {
        return getHeadersOrdering(orders, bean);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Comparable && a.getClass() == b.getClass() ? ((Comparable) a).compareTo(b) : a.toString().compareTo(b.toString());
    }
}
