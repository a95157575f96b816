// Stand-in for the host platform's official-document app's list manager (bean edocListManager); the mobile client's
// document service holds it; the m1 menu counts its pending list. The host's documents are not here: the list is empty.
package com.rentedex.v3x.edoc.manager;

public class EdocListManager {

    public java.util.List<Object> findEdocPendingList(int type, java.util.Map<String, Object> params) {
        com.rentedex.ctp.common.dao.paginate.Pagination.setRowCount(0);
        return new java.util.ArrayList<Object>();
    }
}
