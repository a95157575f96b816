// Stand-in for the host platform's newer (cap4) form engine: a business package being exported or
// imported: its folders.
package com.rentedex.cap4.form.modules.importandexport;

import java.io.File;

public class BusinessDataBean {

    private String zipFolder;
    private File attachmentFolder;
    private File viewFolder;

    public String getZipFolder() {
        return zipFolder;
    }

    public void setZipFolder(String zipFolder) {
        this.zipFolder = zipFolder;
    }

    public File getAttachmentFolder() {
        return attachmentFolder;
    }

    public void setAttachmentFolder(File attachmentFolder) {
        this.attachmentFolder = attachmentFolder;
    }

    public File getViewFolder() {
        return viewFolder;
    }

    public void setViewFolder(File viewFolder) {
        this.viewFolder = viewFolder;
    }
}
