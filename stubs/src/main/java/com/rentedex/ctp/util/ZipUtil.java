// Stand-in for the host platform's zip helper.
package com.rentedex.ctp.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {

    private ZipUtil() {
    }

    /** Zips what the folder holds (and, withFolder, the folder itself as the top entry) into the zip file. */
    public static void zip(File folder, File zipFile, boolean withFolder) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            add(zip, folder, withFolder ? folder.getName() + "/" : "");
        }
    }

    /** Zips these files, each as a top entry, into the zip file. */
    public static void zip(java.util.Collection<File> files, File zipFile) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    private static void add(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                zip.closeEntry();
                add(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    /** Zips the file (or what the folder holds, and withFolder the folder itself) with entry names in this charset and this comment. */
    public static void zip(File source, File zipFile, boolean withFolder, String charset, String comment) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile), java.nio.charset.Charset.forName(charset))) {
            zip.setComment(comment);
            if (source.isDirectory()) {
                add(zip, source, withFolder ? source.getName() + "/" : "");
            } else {
                zip.putNextEntry(new ZipEntry(source.getName()));
                Files.copy(source.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    /** Unzips the zip file into the folder (entry names in UTF-8); the files it wrote. */
    public static List<File> unzip(File zipFile, File folder) throws IOException {
        return new java.util.ArrayList<File>(unzipBycode(zipFile, folder, "UTF-8"));
    }

    /** Unzips the zip file into the folder, its entry names read in this charset; the files it wrote. */
    public static List<com.rentedex.ctp.common.file.model.CtpLocalFile> unzipBycode(File zipFile, File folder, String charset)
            throws IOException {
        List<com.rentedex.ctp.common.file.model.CtpLocalFile> files = new java.util.ArrayList<com.rentedex.ctp.common.file.model.CtpLocalFile>();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zipFile),
                java.nio.charset.Charset.forName(charset))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                com.rentedex.ctp.common.file.model.CtpLocalFile file = new com.rentedex.ctp.common.file.model.CtpLocalFile(
                        new File(folder, entry.getName()).getPath());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                files.add(file);
            }
        }
        return files;
    }
}
