// Stand-in for the address book app's settings of an account: which columns its address book shows.
package com.rentedex.apps.addressbook.po;

import com.rentedex.ctp.common.po.BasePO;

public class AddressBookSet extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long accountId;
    /** The columns shown, comma-separated. */
    private String displayColumn;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getDisplayColumn() {
        return displayColumn;
    }

    public void setDisplayColumn(String displayColumn) {
        this.displayColumn = displayColumn;
    }
}
