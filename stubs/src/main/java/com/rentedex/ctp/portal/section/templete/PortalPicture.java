// Stand-in for the host platform's picture of a portal section item: the image's id and address.
package com.rentedex.ctp.portal.section.templete;

public class PortalPicture {

    private String picId;
    private String picUrl;

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
