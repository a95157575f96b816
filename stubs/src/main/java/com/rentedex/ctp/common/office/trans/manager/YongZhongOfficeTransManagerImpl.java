// Stand-in for the host platform's converter of office documents through an outside office service: no conversion
// service runs here, and no bean of it is started.
package com.rentedex.ctp.common.office.trans.manager;

public class YongZhongOfficeTransManagerImpl {
}
