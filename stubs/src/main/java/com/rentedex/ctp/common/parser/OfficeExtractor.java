// Stand-in for the host platform's office-text helpers.
package com.rentedex.ctp.common.parser;

public final class OfficeExtractor {

    private OfficeExtractor() {
    }

    /** The text with control characters (other than tab and line breaks) blanked and runs of blanks collapsed. */
    public static String docTextFilter(String text) {
        return text == null ? "" : text.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\x7F]", " ").replaceAll("[ \\t]+", " ").trim();
    }
}
