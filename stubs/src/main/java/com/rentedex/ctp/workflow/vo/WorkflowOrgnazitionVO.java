// Stand-in for the host platform's organisation entity that a workflow node matched: its id and kind.
package com.rentedex.ctp.workflow.vo;

import com.rentedex.ctp.organization.OrgConstants;

public class WorkflowOrgnazitionVO {

    private String id;
    private OrgConstants.ORGENT_TYPE type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OrgConstants.ORGENT_TYPE getType() {
        return type;
    }

    public void setType(OrgConstants.ORGENT_TYPE type) {
        this.type = type;
    }
}
