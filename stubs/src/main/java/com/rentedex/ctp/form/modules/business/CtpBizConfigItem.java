// Stand-in for the host platform's item of a business configuration: a link to an app's item (source type and id).
package com.rentedex.ctp.form.modules.business;

public class CtpBizConfigItem {

    private Long sourceId;

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    /** The kind of the linked item (form.util.Enums.SourceType's key). */
    private Integer sourceType;

    /** For a flow template: 1 the menu that starts a new flow, 2 the menu that lists them. */
    private Integer flowMenuType;

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Integer getFlowMenuType() {
        return flowMenuType;
    }

    public void setFlowMenuType(Integer flowMenuType) {
        this.flowMenuType = flowMenuType;
    }
}
