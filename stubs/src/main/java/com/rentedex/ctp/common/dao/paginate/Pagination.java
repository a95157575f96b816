// Stand-in for the host platform's paging of the request being served: the most rows a page may hold, where the page
// begins and the count of all the rows.
package com.rentedex.ctp.common.dao.paginate;

public final class Pagination {

    private static final ThreadLocal<Integer> MAX_RESULTS = new ThreadLocal<Integer>();

    private Pagination() {
    }

    /** The most rows a page holds: the value set for this thread, else 20. */
    public static int getMaxResults() {
        Integer max = MAX_RESULTS.get();
        return max == null ? 20 : max;
    }

    public static void setMaxResults(int maxResults) {
        MAX_RESULTS.set(maxResults);
    }

    private static final ThreadLocal<Integer> FIRST_RESULT = new ThreadLocal<Integer>();
    private static final ThreadLocal<Integer> ROW_COUNT = new ThreadLocal<Integer>();

    /** The first row of the page (from 0): the value set for this thread, else 0. */
    public static int getFirstResult() {
        Integer first = FIRST_RESULT.get();
        return first == null ? 0 : first;
    }

    public static void setFirstResult(int firstResult) {
        FIRST_RESULT.set(firstResult);
    }

    private static final ThreadLocal<Boolean> NEED_COUNT = new ThreadLocal<Boolean>();

    /** Whether the next query counts all its rows. */
    public static void setNeedCount(boolean needCount) {
        NEED_COUNT.set(needCount);
    }

    public static int getRowCount() {
        Integer count = ROW_COUNT.get();
        return count == null ? 0 : count;
    }

    public static void setRowCount(int rowCount) {
        ROW_COUNT.set(rowCount);
    }

    /** Ends the paging of the request served: the next one starts from the defaults. */
    public static void clear() {
        MAX_RESULTS.remove();
        FIRST_RESULT.remove();
        NEED_COUNT.remove();
        ROW_COUNT.remove();
    }
}
