// Stand-in for the host platform's helpers of identifiers: strings of one-character flags, each flag at its own place.
package com.rentedex.ctp.util;

public final class IdentifierUtil {

    private IdentifierUtil() {
    }

    /** The identifier padded with the fill character to the size (longer ones stay as they are). */
    public static String newIdentifier(String identifier, int size, char fill) {
        StringBuilder text = new StringBuilder(identifier == null ? "" : identifier);
        while (text.length() < size) {
            text.append(fill);
        }
        return text.toString();
    }

    /** Whether the flag at the index is the value; false where the identifier is shorter. */
    public static boolean lookupInner(String identifier, int index, char value) {
        return identifier != null && index < identifier.length() && identifier.charAt(index) == value;
    }

    /** The identifier with the flag at the index set to the value. */
    public static String update(String identifier, int index, char value) {
        StringBuilder text = new StringBuilder(newIdentifier(identifier, index + 1, '0'));
        text.setCharAt(index, value);
        return text.toString();
    }
}
