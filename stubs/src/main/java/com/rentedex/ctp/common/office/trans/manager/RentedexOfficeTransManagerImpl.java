// Stand-in for the host platform's own converter of office documents for preview: no conversion service runs here, and
// no bean of it is started.
package com.rentedex.ctp.common.office.trans.manager;

public class RentedexOfficeTransManagerImpl {
}
