// Stand-in for the host platform's converter of office documents for preview (bean officeTransManager): no conversion
// service runs here, so OfficeTransHelper allows none and no bean of it is started.
package com.rentedex.ctp.common.office.trans.manager;

import java.util.Date;

public interface OfficeTransManager {

    /** Drops the converted copies of the file made on this day (yyyyMMdd). */
    void clean(Long fileId, String day);

    /** Converts the file. */
    void generate(Long fileId, Date createDate, boolean force);
}
