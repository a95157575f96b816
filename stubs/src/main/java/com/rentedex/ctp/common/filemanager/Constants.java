// Stand-in for the host platform's constants of the file service.
package com.rentedex.ctp.common.filemanager;

public final class Constants {

    /** The day's folder under a partition, as PartitionManager lays it out. */
    public static final String DATE_TO_FOLDER_STYLE = "yyyy/MM/dd";

    /** The kinds of an attachment, by ordinal: 0 a file, 1 a document of the application (a related document). */
    public enum ATTACHMENT_TYPE {
        FILE, DOCUMENT, IMAGE
    }

    /** Whether the kinds that AttachmentManager.create gave hold a file uploaded from the member's computer. */
    public static boolean isUploadLocaleFile(String kinds) {
        return kinds != null && kinds.contains(ATTACHMENT_TYPE.FILE.name());
    }

    private Constants() {
    }
}
