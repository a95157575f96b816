// Stand-in for the host platform's portal template of rotating pictures, each with its title and link below it.
package com.rentedex.ctp.portal.section.templete;

public class PictureRotationBottomTemplete extends MorePictureTemplete {

    private String speed;
    private String showHeader;

    public String getSpeed() { return speed; }
    public void setSpeed(String speed) { this.speed = speed; }
    public String getShowHeader() { return showHeader; }
    public void setShowHeader(String showHeader) { this.showHeader = showHeader; }
}
