package com.rentedex.apps.cip.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.servlet.http.HttpServletResponse;

import com.rentedex.ctp.common.exceptions.BusinessException;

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

  /**
   * The file's MD5 as 32 lower-case hex digits, or null when it can't be read.
   */
  public static String generateMD5(File file) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (IOException | NoSuchAlgorithmException e) {
      return null;
    }
  }

  /**
   * Sends the file at path to the response as an attachment named name.
   */
  public static void download(HttpServletResponse response, String name, String path) throws BusinessException {
    File file = new File(path);
    if (!file.isFile()) {
      throw new BusinessException("File Not Found! [" + name + "]");
    }
    try {
      response.setContentType("application/octet-stream");
      response.setHeader("Content-Disposition", "attachment; filename=\"" + name + "\"");
      response.setContentLength((int) file.length());
      Files.copy(file.toPath(), response.getOutputStream());
      response.getOutputStream().flush();
    } catch (IOException e) {
      throw new BusinessException(e);
    }
  }
}
