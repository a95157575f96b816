package com.rentedex.apps.m3.common.utils;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The files of the offline address book: written as text (one JSON entry a line) into the offline folder, each then
 * packed into a zip of the same name in the zip folder, from which the clients download it.
 */
public final class M3FileUtils {

	private static final Log LOG = LogFactory.getLog(M3FileUtils.class);

	private M3FileUtils() {
	}

	/** The folder of the offline address book's text files (m3/offline in the cluster's public folder). */
	public static String getOfflineDirectory() {
		return folder("m3/offline");
	}

	/** The folder of the zips the clients download (m3/offlineZip in the cluster's public folder). */
	public static String getOfflineZipDirectory() {
		return folder("m3/offlineZip");
	}

	private static String folder(String name) {
		try {
			return SystemEnvironment.getClusterPublicFolder(name).getPath();
		} catch (BusinessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The extension of the text files. */
	public static String getFileFormat() {
		return "txt";
	}

	/** A UTF-8 writer of the file name.format in the folder, added to or started anew. */
	public static BufferedWriter getWriterInstance(String path, String fileName, String format, boolean append) throws IOException {
		File file = new File(path, fileName + "." + format);
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8));
	}

	/** Packs the file into fileName.zip in the zip folder, replacing a zip of that name; false where it can't. */
	public static boolean fileToZip(String sourcePath, String zipDirectory, String fileName) {
		File source = new File(sourcePath);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(zipDirectory, fileName + ".zip")));
				InputStream in = new FileInputStream(source)) {
			zip.putNextEntry(new ZipEntry(source.getName()));
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				zip.write(buffer, 0, n);
			}
			zip.closeEntry();
			return true;
		} catch (IOException e) {
			LOG.error("the offline file " + sourcePath + " can't be packed", e);
			return false;
		}
	}

	/** Whether fileName.zip is in the folder. */
	public static boolean checkFileExit(String path, String fileName) {
		return new File(path, fileName + ".zip").isFile();
	}
}
