package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** An owner (manager) of a document library (table doc_lib_owner). A library with no row is owned by its maker. */
public class DocLibOwnerPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long docLibId;
    private Long ownerId;

    public Long getDocLibId() { return docLibId; }
    public void setDocLibId(Long docLibId) { this.docLibId = docLibId; }
    public Long getOwnerId() { return ownerId; }
    public void setOwnerId(Long ownerId) { this.ownerId = ownerId; }
}
