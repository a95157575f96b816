// Stand-in for the host platform's reader of WPS files: their word and spreadsheet files are of the OLE2 formats
// that Apache POI reads.
package com.rentedex.ctp.common.parser;

import java.io.File;
import java.io.IOException;

public final class WPSFileParser {

    private WPSFileParser() {
    }

    public static String getWPSWordContent(File file) throws IOException {
        return StrExtractor.getOfficeContent(file, new String[0]);
    }

    public static String getWPSExcelContent(File file) throws IOException {
        return StrExtractor.getOfficeContent(file, new String[0]);
    }
}
