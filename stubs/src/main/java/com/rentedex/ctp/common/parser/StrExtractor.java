// Stand-in for the host platform's text extraction of documents: HTML markup stripped by hand, text files read as
// UTF-8, RTF through the JDK's RTF reader, office files through Apache POI.
package com.rentedex.ctp.common.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

public final class StrExtractor {

    private StrExtractor() {
    }

    /** The text of an HTML string: scripts, styles and tags dropped, entities read, blanks collapsed; null gives "". */
    public static String getHTMLContent(String html) {
        if (html == null) {
            return "";
        }
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ").replaceAll("(?s)<[^>]*>", " ");
        return StringEscapeUtils.unescapeHtml(text).replaceAll("\\s+", " ").trim();
    }

    /** The text of an HTML or plain-text file. */
    public static String getHtmlORTxtContent(File file) throws IOException {
        return getHTMLContent(getTXTContent(file));
    }

    public static String getTXTContent(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static String getRTFContent(File file) throws IOException, BadLocationException {
        DefaultStyledDocument document = new DefaultStyledDocument();
        try (InputStream in = new FileInputStream(file)) {
            new RTFEditorKit().read(in, document, 0);
        }
        return document.getText(0, document.getLength());
    }

    /** The text of a Word, Excel or PowerPoint file (the MIME types are not needed to tell them apart). */
    public static String getOfficeContent(File file, String[] mimeTypes) throws IOException {
        try (POITextExtractor extractor = ExtractorFactory.createExtractor(file)) {
            return extractor.getText();
        }
    }
}
