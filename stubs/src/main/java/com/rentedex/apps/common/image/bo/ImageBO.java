// Stand-in for the host platform's image file that an app's image handler hands to its image service.
package com.rentedex.apps.common.image.bo;

import com.rentedex.apps.common.image.ImageConstants;

import java.io.File;

public class ImageBO {

    private File file;
    private ImageConstants.ImageMimeType type;
    private String formatName;
    private String targetPath;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public ImageConstants.ImageMimeType getType() {
        return type;
    }

    public void setType(ImageConstants.ImageMimeType type) {
        this.type = type;
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }
}
