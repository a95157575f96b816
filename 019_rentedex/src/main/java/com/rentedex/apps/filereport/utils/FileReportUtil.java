/*
 * Sorts file extensions into office-convertible, image and plain-text groups, and builds URLs for
 * PDF preview, download and image display. The extension arrays are copied into sets once at class
 * load; every check lowercases the input and returns false for null. The three URL templates take
 * the context path when the class initializes and are filled with MessageFormat: the file id as
 * plain text, the date as yyyy-MM-dd and the filename URL-encoded in UTF-8. A URL builder returns
 * an empty string if encoding fails.
 */
package com.rentedex.apps.filereport.utils;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.office.trans.util.OfficeTransHelper;
import com.rentedex.ctp.util.Datetimes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileReportUtil {

    private static final Log logger = LogFactory.getLog(FileReportUtil.class);

    /**
     * Holds only the operation codes used for file-report log entries.
     */
    public static class FileReportAppLog {
        public static final int FILE_NEW = 6616;
        public static final int FILE_RENAME = 6617;
        public static final int FILE_DELETE = 6618;
        public static final int FILE_UPDATE_AUTH = 6619;
        public static final int FILE_TRANFER = 6620;
        public static final int FILE_MOVE = 6621;
    }


    /**
     * Every entry is lowercase because the lookups lowercase their input before matching.
     */
    private static final String[] supportArray = new String[] { "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "eio" };

    private static Set<String> supports = new HashSet<String>();

    private static final String[] supportImage = new String[] { "png", "bmp", "jpg", "gif", "jpeg" };

    private static Set<String> images = new HashSet<String>();

    private static final String[] textTypeArray = new String[] { "txt" };
    private static Set<String> texts = new HashSet<String>();

    static {
        // Runs once when the class loads, so the sets are full before any check is called.
        for (int i = 0; i < supportArray.length; i++) {
            supports.add(supportArray[i]);
        }

        for (int i = 0; i < supportImage.length; i++) {
            images.add(supportImage[i]);
        }

        for (int i = 0; i < textTypeArray.length; i++) {
            texts.add(textTypeArray[i]);
        }
    }

    /**
     * Placeholders, in order: {0} file id, {1} date, {2} filename, {3} version. The context path
     * is read once and never refreshed.
     */
    private static String pdfUrlTpl = SystemEnvironment.getContextPath() + "/fileDownload.do?method=doDownload4Office&type=Pdf&isOpenFile=true&fileId={0}&createDate={1}&filename={2}&v={3}";

    /**
     * The order differs from the PDF template: {1} is the version, {2} the date and {3} the
     * filename.
     */
    private static String downloadUrlTpl = SystemEnvironment.getContextPath() + "/fileDownload.do?method=download&fileId={0}&v={1}&createDate={2}&filename={3}";

    /**
     * Has only three placeholders: file id, date and filename.
     */
    private static String imgUrlTpl = SystemEnvironment.getContextPath() + "/fileUpload.do?method=showRTE&type=image&fileId={0}&createDate={1}&filename={2}";

    public static boolean isOfficeTrans(String extension) {
        if (extension != null) {
            // Matching ignores case, so "DOCX" becomes "docx" and is accepted.
            return supports.contains(extension.toLowerCase());
        }
        return false;
    }

    public static boolean isTextFile(String extension) {
        if (extension != null) {
            return texts.contains(extension.toLowerCase());
        }
        return false;

    }

    public static boolean isPdf(String extension) {
        // equalsIgnoreCase returns false for null, so no null check is needed.
        return "pdf".equalsIgnoreCase(extension);
    }

    public static boolean isImg(String extension) {
        if (extension != null) {
            return images.contains(extension.toLowerCase());
        }
        return false;
    }

    public static boolean allowTextShow(Long size) {
        // The limit is 1024 × 1024 = 1,048,576 bytes: a size of exactly 1,048,576 may be shown,
        // but 1,048,577 may not.
        return size > 1024 * 1024 ? false : true;
    }

    public static String formatSize(Long size) {
        return OfficeTransHelper.formatSize(size);
    }

    public static String buildPdfUrl(Date createdate, Long fileUrl, String filename, String v) {

        try {
            // String.valueOf keeps MessageFormat from grouping the id, so 1234567 stays "1234567"
            // rather than "1,234,567". URLEncoder turns the filename "a b.pdf" into "a+b.pdf".
            return MessageFormat.format(
                pdfUrlTpl,
                String.valueOf(fileUrl),
                Datetimes.formatNoTimeZone(createdate, "yyyy-MM-dd"),
                URLEncoder.encode(filename, "UTF-8"),
                v);
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not reached in practice; if it were,
            // the caller would get "".
            logger.error("", e);
        }
        return "";
    }

    public static String buildDownloadUrl(Date createdate, Long fileUrl, String filename, String v) {

        try {
            // The arguments are ordered id, version, date, filename to match this template's own
            // placeholder order.
            return MessageFormat.format(
                downloadUrlTpl,
                String.valueOf(fileUrl),
                v,
                Datetimes.formatNoTimeZone(createdate, "yyyy-MM-dd"),
                URLEncoder.encode(filename, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            logger.error("", e);
        }
        return "";
    }

    public static String buildImgUrl(Date createdate, Long fileUrl, String filename, String v) {
        try {
            // The template has three placeholders, so only id, date and filename are supplied.
            return MessageFormat.format(
                imgUrlTpl,
                String.valueOf(fileUrl),
                Datetimes.formatNoTimeZone(createdate, "yyyy-MM-dd"),
                URLEncoder.encode(filename, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            logger.error("", e);
        }
        return "";
    }
}
