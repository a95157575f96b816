package com.rentedex.apps.doc.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A folder of the document library's tree.
 */
public class DocTreeBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long docResourceId;
    private String showName;
    private String openIcon;
    private String closeIcon;

    public Long getDocResourceId() { return docResourceId; }
    public void setDocResourceId(Long docResourceId) { this.docResourceId = docResourceId; }
    public String getShowName() { return showName; }
    public void setShowName(String showName) { this.showName = showName; }
    public String getOpenIcon() { return openIcon; }
    public void setOpenIcon(String openIcon) { this.openIcon = openIcon; }
    public String getCloseIcon() { return closeIcon; }
    public void setCloseIcon(String closeIcon) { this.closeIcon = closeIcon; }
}
