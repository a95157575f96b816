package com.rentedex.apps.xiaoz.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes the assistant's configuration and temporary text files, in UTF-8.
 */
public class FileUtils {

    /**
     * The whole file as text; a missing or unreadable file throws IOException.
     */
    public static String readFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Writes the text as the file of this name in the folder (made if missing), replacing it.
     */
    public static void writeFile(String dirPath, String fileName, String content) throws IOException {
        mkDir(dirPath);
        Files.write(new File(dirPath, fileName).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Makes the folder and the folders above it where they are missing.
     */
    public static void mkDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }
}
