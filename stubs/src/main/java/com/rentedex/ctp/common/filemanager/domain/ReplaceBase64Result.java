// Stand-in for the host platform's result of moving a body's inline base64 images into stored files.
package com.rentedex.ctp.common.filemanager.domain;

public class ReplaceBase64Result {

    private final String html;
    private final boolean convertBase64Img;

    public ReplaceBase64Result(String html, boolean convertBase64Img) {
        this.html = html;
        this.convertBase64Img = convertBase64Img;
    }

    /** The body with each image in a file of its own. */
    public String getHtml() {
        return html;
    }

    /** Whether the body held base64 images (and html differs from it). */
    public boolean isConvertBase64Img() {
        return convertBase64Img;
    }
}
