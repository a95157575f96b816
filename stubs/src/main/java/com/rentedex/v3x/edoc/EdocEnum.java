// Stand-in for the host platform's official document enumerations.
package com.rentedex.v3x.edoc;

public final class EdocEnum {

    /** The kinds of official documents. */
    public enum edocType {
        sendEdoc, recEdoc, signReport
    }

    private EdocEnum() {
    }
}
