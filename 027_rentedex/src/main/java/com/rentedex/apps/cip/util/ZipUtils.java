/*
 * Reads one named entry from a zip archive. With no output directory it returns the entry's text;
 * with one, it saves the entry there under a random name and returns that name. All public methods
 * are static and synchronized and share OUTPUT_PAHT: the readItem overloads clear it, writeItem
 * sets it, and each delegates to the four-argument readItem, which checks it. A ZipInputStream
 * finds the entry and a ZipFile on the same file supplies its bytes. If entry names fail to decode
 * as UTF-8, the read runs once more with GBK names.
 */
package com.rentedex.apps.cip.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 直接读取zip里的文件内容（读取zip中文本文件内容，如：small-data.csv）
 *
 */
public class ZipUtils {

  private static Log logger = LogFactory.getLog(ZipUtils.class);
  /**
   * Switches readItem between returning text and saving to this directory. Calling the
   * four-argument overload directly uses whatever value the previous call left here.
   */
  private static String OUTPUT_PAHT = null;

  /**
   * 读取项目包文件 Manifest
   */
  public static synchronized String readItem(String path, String item) {
    OUTPUT_PAHT = null;
    return readItem(new File(path), item, Charset.forName("utf-8"), true);
  }

  /**
   * 读取项目包文件 Manifest
   */
  public static synchronized String readItem(String path, String item, Charset charset) {
    OUTPUT_PAHT = null;
    return readItem(new File(path), item, charset, true);
  }

  /**
   * 读取项目包文件 Manifest
   */
  public static synchronized String readItem(File file, String item) {
    OUTPUT_PAHT = null;
    return readItem(file, item, Charset.forName("utf-8"), true);
  }

  /**
   * 读取项目包文件 Manifest
   */
  public static synchronized String readItem(File file, String item, Charset charset) {
    OUTPUT_PAHT = null;
    return readItem(file, item, charset, true);
  }

  /**
   * 将项目包中的文件解压到指定目录，返回新文件名
   */
  public static synchronized String writeItem(File file, String item, String path) {
    // A blank target directory returns null without opening the archive.
    if (path == null || "".equals(path.trim())) {
      return null;
    }
    OUTPUT_PAHT = path;
    return readItem(file, item, Charset.forName("utf-8"), true);
  }

  /**
   * 读取项目包文件 Manifest
   */
  public static synchronized String readItem(File file, String item, Charset charset, boolean isTry) {
    InputStream bis = null;
    ZipInputStream zip = null;
    FileInputStream fis = null;
    ZipFile zipFile = null;
    StringBuilder sb = new StringBuilder();
    String resultStr = "";

    // 检索参数合法
    if (item == null || "".equals(item.trim())) {
      return resultStr;
    }

    try {
      // Open the zip file
      fis = new FileInputStream(file);
      if (fis != null) {
        bis = new BufferedInputStream(fis);

        if (bis != null) {
          // Open the zip file
          zipFile = new java.util.zip.ZipFile(file, Charset.forName(isTry ? "utf-8" : "GBK"));
          zip = new ZipInputStream(bis, Charset.forName(isTry ? "utf-8" : "GBK"));
          if (zip != null) {
            ZipEntry entry = null;
            ZipEntry itemEntry = null;
            // 是否Mac压缩项目包
            boolean isMacOS = false;

            // Process each entry
            while ((entry = zip.getNextEntry()) != null) {
              if ("__MACOSX/".equals(entry.getName())) {
                isMacOS = true;
              }
              // Get the entry name
              if (!entry.isDirectory() && item.toUpperCase().equals(entry.getName().toUpperCase())) {
                itemEntry = entry;
              }
            }
            // ZipEntry.getSize returns -1 when the size is unknown. Forcing it to 1 for archives
            // with a "__MACOSX/" entry lets the match pass the size check below.
            if (isMacOS && itemEntry != null) {
              itemEntry.setSize(0x01);
            }

            // A match with size 0 or -1 outside that case is skipped, so the result stays "".
            if (itemEntry != null && itemEntry.getSize() > 0) {
              InputStream is = zipFile.getInputStream(itemEntry);
              if (ZipUtils.OUTPUT_PAHT != null && !"".equals(ZipUtils.OUTPUT_PAHT.trim())) {
                //创建解压路径
                FileUtils.mkdir(ZipUtils.OUTPUT_PAHT);

                // 取文件名
                String fileName = itemEntry.getName();
                // Keeps only the part after the last '/', so "a/b/icon.png" becomes "icon.png". A
                // name whose only '/' is at index 0 is left whole.
                if (fileName.indexOf("/") > 0) {
                  fileName = fileName.substring(fileName.lastIndexOf("/") + 0x01, fileName.length());
                }
                // Takes the text after the last '.', for example "png" from "icon.png". If the
                // name has no dot, lastIndexOf gives -1 and the whole name is used.
                String password = fileName.substring(fileName.lastIndexOf(".") + 0x01, fileName.length());
                // 修改文件名
                fileName = String.valueOf(UUID.randomUUID().getMostSignificantBits()) + "." + password;
                long result = FileUtils.saveFile(ZipUtils.OUTPUT_PAHT + "//" + fileName, is);

                // When saveFile reports 0 or less, control falls through and the method returns
                // "".
                if (result > 0) {
                  return fileName;
                }

              } else {
                InputStreamReader isr = new InputStreamReader(is, charset);
                BufferedReader br = new BufferedReader(isr);
                String line = null;

                // readLine drops line terminators, so the lines "a" and "b" are returned as "ab".
                while ((line = br.readLine()) != null) {
                  sb.append(line);
                }
                if (br != null) {
                  br.close();
                }
                if (isr != null) {
                  isr.close();
                }
                resultStr = sb.toString();
              }
              if (is != null) {
                is.close();
              }

            }

          }

        }
      }

    } catch (IOException e) {
      // resultStr is set only after a full read, so an I/O failure returns "".
      logger.error(e);
    } catch (IllegalArgumentException e) {
      logger.error("ERROR : Unzipped File ERROR, Try Use GBK Charset", e);
      // Passing isTry as false reads the entry names as GBK and stops a second retry; charset
      // still reads the entry's text.
      if ("MALFORMED".equals(e.getMessage()) && isTry) {
        resultStr = readItem(file, item, charset, false);
      }
    } finally {
      // Runs on every path, including the early return of a saved file name, and closes the
      // streams in the reverse order they were opened.
      try {
        if (zip != null) {
          zip.closeEntry();
          zip.close();
        }
        if(zipFile != null) {
          zipFile.close();
        }
        if (bis != null) {
          bis.close();
        }
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {
        logger.error(e);
      }
    }
    return resultStr;
  }

}
