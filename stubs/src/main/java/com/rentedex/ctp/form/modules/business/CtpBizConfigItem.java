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
}
