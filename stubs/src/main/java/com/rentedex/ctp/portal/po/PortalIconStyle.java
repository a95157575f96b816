// Stand-in for the host platform's customised icon style of the portal.
package com.rentedex.ctp.portal.po;

import com.rentedex.ctp.common.po.BasePO;

public class PortalIconStyle extends BasePO {

    private static final long serialVersionUID = 1L;

    /** The stored file of the customised icon CSS. */
    private Long modifiedCssId;

    public Long getModifiedCssId() {
        return modifiedCssId;
    }

    public void setModifiedCssId(Long modifiedCssId) {
        this.modifiedCssId = modifiedCssId;
    }
}
