// Stand-in for the host platform's constants of the file service.
package com.rentedex.ctp.common.filemanager;

public final class Constants {

    /** The day's folder under a partition, as PartitionManager lays it out. */
    public static final String DATE_TO_FOLDER_STYLE = "yyyy/MM/dd";

    /** The kinds of an attachment, by ordinal: 0 a file. */
    public enum ATTACHMENT_TYPE {
        FILE
    }

    private Constants() {
    }
}
