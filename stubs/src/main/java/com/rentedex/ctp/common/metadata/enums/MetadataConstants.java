// Stand-in for the host platform's constants of the custom properties (metadata) of its tables.
package com.rentedex.ctp.common.metadata.enums;

public final class MetadataConstants {

    private MetadataConstants() {
    }

    /** The tables that take custom properties; a stored table id is the ordinal (JOINACCOUNT: 5, the outside
     *  organisations of the joined platform). */
    public enum TABLE_ID {
        MEMBER,
        DEPARTMENT,
        ACCOUNT,
        POST,
        LEVEL,
        JOINACCOUNT
    }
}
