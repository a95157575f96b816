/*
 * Holds the display attributes of the new navigation bar: an index id, title colors for the normal
 * and selected states, title font size, and a background color or image, all kept as strings.
 * NewNavbarViewVo holds one of these inside a Serializable object, which can only be serialized if
 * this class is Serializable too.
 */
package com.rentedex.apps.m3.navbar.vo;

import java.io.Serializable;

public class NewNavbarAttrViewVo implements Serializable {
    /**
     * A fixed value keeps serialized forms readable across compatible changes to the class.
     */
    private static final long serialVersionUID = 9179252079184390126L;
    /**
     * Defaults to the string "0", while every other field starts as null.
     */
    private String indexID = "0";
    private String titleColor;
    private String titleSelectedColor;
    /**
     * Kept as a string, so any unit or format passes through unchecked.
     */
    private String titleFontSize;

    private String bgColor;
    private String bgImg;

    public String getIndexID() {
        return indexID;
    }

    public void setIndexID(String indexID) {
        this.indexID = indexID;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleSelectedColor() {
        return titleSelectedColor;
    }

    public void setTitleSelectedColor(String titleSelectedColor) {
        this.titleSelectedColor = titleSelectedColor;
    }

    public String getTitleFontSize() {
        return titleFontSize;
    }

    public void setTitleFontSize(String titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }
}
