// Stand-in for the host platform's settings of a QR code image: its size, error correction and centred logo.
package com.rentedex.ctp.common.barCode.vo;

public class BarCodeParamVo {

    private int width = 200;
    private int height = 200;
    private int logoWidth;
    private int logoHeight;
    private String logoPath;
    private String errorLevel = "M";
    private String fileExt = "png";
    private com.rentedex.ctp.common.constants.ApplicationCategoryEnum categoryEnum = com.rentedex.ctp.common.constants.ApplicationCategoryEnum.global;

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getLogoWidth() { return logoWidth; }
    public void setLogoWidth(int logoWidth) { this.logoWidth = logoWidth; }
    public int getLogoHeight() { return logoHeight; }
    public void setLogoHeight(int logoHeight) { this.logoHeight = logoHeight; }
    public String getLogoPath() { return logoPath; }
    public void setLogoPath(String logoPath) { this.logoPath = logoPath; }
    public String getErrorLevel() { return errorLevel; }
    public void setErrorLevel(String errorLevel) { this.errorLevel = errorLevel; }
    public String getFileExt() { return fileExt; }
    public com.rentedex.ctp.common.constants.ApplicationCategoryEnum getCategoryEnum() { return categoryEnum; }
}
