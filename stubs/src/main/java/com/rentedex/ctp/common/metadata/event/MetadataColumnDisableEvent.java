// Stand-in for the host platform's event that custom properties of a table were switched off.
package com.rentedex.ctp.common.metadata.event;

import com.rentedex.ctp.event.Event;

public class MetadataColumnDisableEvent extends Event {

    private static final long serialVersionUID = 1L;

    /** The table (MetadataConstants.TABLE_ID's ordinal). */
    private Integer tableId;
    /** The columns of the properties switched off. */
    private String[] disabledLabels;
    /** The account that made them. */
    private Long orgAccountId;

    public MetadataColumnDisableEvent(Object source) {
        super(source);
    }

    public Integer getTableId() {
        return tableId;
    }

    public void setTableId(Integer tableId) {
        this.tableId = tableId;
    }

    public String[] getDisabledLabels() {
        return disabledLabels;
    }

    public void setDisabledLabels(String[] disabledLabels) {
        this.disabledLabels = disabledLabels;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }
}
