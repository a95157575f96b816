package com.rentedex.apps.doc.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A document of the document library, as the doc API and its events hand it to other apps.
 */
public class DocResourceBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long mimeTypeId;
    private Long parentFrId;

    public Long getMimeTypeId() { return mimeTypeId; }
    public void setMimeTypeId(Long mimeTypeId) { this.mimeTypeId = mimeTypeId; }

    public Long getParentFrId() { return parentFrId; }
    public void setParentFrId(Long parentFrId) { this.parentFrId = parentFrId; }
}
