// Stand-in for the host platform's stored event settings of a workflow process.
package com.rentedex.ctp.workflow.po;

import com.rentedex.ctp.common.po.BasePO;

public class WFProcessProperty extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long processId;
    private String processBindStr;
    private String nodeBindStr;
    private Integer type;
    private String value;
    private String eventExt;

    public Long getProcessId() {
        return processId;
    }

    public void setProcessId(Long processId) {
        this.processId = processId;
    }

    public String getProcessBindStr() {
        return processBindStr;
    }

    public void setProcessBindStr(String processBindStr) {
        this.processBindStr = processBindStr;
    }

    public String getNodeBindStr() {
        return nodeBindStr;
    }

    public void setNodeBindStr(String nodeBindStr) {
        this.nodeBindStr = nodeBindStr;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getEventExt() {
        return eventExt;
    }

    public void setEventExt(String eventExt) {
        this.eventExt = eventExt;
    }
}
