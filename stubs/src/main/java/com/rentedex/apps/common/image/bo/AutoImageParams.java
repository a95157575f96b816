// Stand-in for the host platform's size and quality that its image service serves an image in.
package com.rentedex.apps.common.image.bo;

public class AutoImageParams {

    private int width;
    private int height;
    private double quality = 1;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getQuality() {
        return quality;
    }

    public void setQuality(double quality) {
        this.quality = quality;
    }
}
