package com.rentedex.apps.cip.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers of the integration platform.
 */
public class FileUtils {

  /**
   * Creates the folder and its missing parents.
   */
  public static void mkdir(String path) {
    new File(path).mkdirs();
  }

  /**
   * Writes the stream to the file; returns the number of bytes written, or -1 when it can't be written.
   */
  public static long saveFile(String path, InputStream in) {
    long size = 0;
    try (OutputStream out = new FileOutputStream(path)) {
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
        size += n;
      }
    } catch (IOException e) {
      return -1;
    }
    return size;
  }

  /**
   * The file's text (UTF-8), or null when it can't be read.
   */
  public static String readFile(File file) {
    try {
      return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    } catch (IOException e) {
      return null;
    }
  }
}
