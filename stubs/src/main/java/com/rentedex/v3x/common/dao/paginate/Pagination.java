// Stand-in for the host platform's older paging of the request being served: the newer one's (where the page begins,
// how many rows it holds, the count of all the rows).
package com.rentedex.v3x.common.dao.paginate;

public final class Pagination {

    private Pagination() {
    }

    public static int getFirstResult() {
        return com.rentedex.ctp.common.dao.paginate.Pagination.getFirstResult();
    }

    public static int getMaxResults() {
        return com.rentedex.ctp.common.dao.paginate.Pagination.getMaxResults();
    }

    public static void setFirstResult(int firstResult) {
        com.rentedex.ctp.common.dao.paginate.Pagination.setFirstResult(firstResult);
    }

    public static void setMaxResults(int maxResults) {
        com.rentedex.ctp.common.dao.paginate.Pagination.setMaxResults(maxResults);
    }

    public static void setNeedCount(boolean needCount) {
        com.rentedex.ctp.common.dao.paginate.Pagination.setNeedCount(needCount);
    }

    public static void setRowCount(int rowCount) {
        com.rentedex.ctp.common.dao.paginate.Pagination.setRowCount(rowCount);
    }

    public static int getRowCount() {
        return com.rentedex.ctp.common.dao.paginate.Pagination.getRowCount();
    }

    /** The count of all the rows; needCount false leaves the paging's own count as it is. */
    public static int getRowCount(boolean needCount) {
        return getRowCount();
    }
}
