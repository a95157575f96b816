// Stand-in for the host platform's paging of the request being served: the most rows a page may hold.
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
}
