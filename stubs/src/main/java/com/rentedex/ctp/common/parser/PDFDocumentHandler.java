// Stand-in for the host platform's reader of PDF files, handing on to Apache PDFBox.
package com.rentedex.ctp.common.parser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public class PDFDocumentHandler {

    /** The text of the PDF document read from the stream. */
    public String getDocument(InputStream in) throws IOException {
        try (PDDocument document = PDDocument.load(in)) {
            return new PDFTextStripper().getText(document);
        }
    }
}
