// Stand-in for the host platform's file helpers.
package com.rentedex.ctp.util;

public final class FileUtil {

    private FileUtil() {
    }

    /** The path as the FTP server takes it: the host would re-encode it; names here are taken as they are. */
    public static String detectEncoding(String path) {
        return path;
    }

    /** Copies the file, replacing the target. */
    public static void copyFile(java.io.File source, java.io.File target) throws java.io.IOException {
        java.nio.file.Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** The encoding of the text read from the stream: UTF-8 where its bytes are valid UTF-8, else GBK; closes it. */
    public static String detectEncoding(java.io.InputStream in) throws java.io.IOException {
        try {
            byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(in);
            java.nio.charset.StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(bytes));
            return "UTF-8";
        } catch (java.nio.charset.CharacterCodingException e) {
            return "GBK";
        } finally {
            in.close();
        }
    }

    /** The file name as the download's header carries it: URL-encoded in UTF-8. */
    public static String getDownloadFileName(javax.servlet.http.HttpServletRequest request, String fileName) {
        try {
            return java.net.URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the file lies in the directory or below it (paths made canonical). */
    public static boolean inDirectory(java.io.File file, java.io.File directory) {
        try {
            return file.getCanonicalPath().startsWith(directory.getCanonicalPath() + java.io.File.separator);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** The content type of a file by its name, application/octet-stream where it is not known. */
    public static String getMimeType(String fileName) {
        String type = java.net.URLConnection.guessContentTypeFromName(fileName);
        return type == null ? "application/octet-stream" : type;
    }
}
