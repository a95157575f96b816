// Stand-in for the host platform's data that the affairs of a document are made from.
package com.rentedex.ctp.common.content.affair;

public class AffairData {

    /** The id of the document (a collaboration summary ...) the affairs are of. */
    private Long moduleId;

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }
}
