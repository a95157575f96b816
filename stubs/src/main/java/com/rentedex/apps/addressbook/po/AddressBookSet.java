// Stand-in for the address book app's settings of an account: which columns its address book shows.
package com.rentedex.apps.addressbook.po;

import com.rentedex.ctp.common.po.BasePO;

public class AddressBookSet extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long accountId;
    /** The columns shown, comma-separated. */
    private String displayColumn;
    /** Who is seen: null all; AddressbookConstants.ADDRESSBOOK_VIEWSCOPE_1 the members of viewScopeIds ("Member|id,...")
     *  by nobody, ADDRESSBOOK_VIEWSCOPE_2 others by their own departments only, the members of viewScopeIds see all. */
    private Integer viewScope;
    private String viewScopeIds;
    /** Whose key information is kept from others: null or 1 nobody's, 2 that of the members and units in keyInfoIds;
     *  keyInfo says what is kept: 1 the level, 2 the mobile phone, 3 both. */
    private Integer keyInfoType;
    private Integer keyInfo;
    private String keyInfoIds;
    /** When the settings were last saved. */
    private java.util.Date updateDate;

    public Integer getViewScope() {
        return viewScope;
    }

    public void setViewScope(Integer viewScope) {
        this.viewScope = viewScope;
    }

    public String getViewScopeIds() {
        return viewScopeIds;
    }

    public void setViewScopeIds(String viewScopeIds) {
        this.viewScopeIds = viewScopeIds;
    }

    /** The members' ids of viewScopeIds. */
    public java.util.Set<Long> getViewScopeMemberSet() {
        java.util.Set<Long> ids = new java.util.HashSet<Long>();
        if (viewScopeIds != null && !viewScopeIds.trim().isEmpty()) {
            for (String one : viewScopeIds.split(",")) {
                ids.add(Long.valueOf(one.substring(one.indexOf('|') + 1).trim()));
            }
        }
        return ids;
    }

    public Integer getKeyInfoType() {
        return keyInfoType;
    }

    public void setKeyInfoType(Integer keyInfoType) {
        this.keyInfoType = keyInfoType;
    }

    public Integer getKeyInfo() {
        return keyInfo;
    }

    public void setKeyInfo(Integer keyInfo) {
        this.keyInfo = keyInfo;
    }

    public java.util.Date getUpdateDate() {
        return updateDate;
    }

    public String getKeyInfoIds() {
        return keyInfoIds;
    }

    public void setKeyInfoIds(String keyInfoIds) {
        this.keyInfoIds = keyInfoIds;
    }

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
