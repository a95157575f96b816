/*
 * Deletes offline contacts files and offline zip packages whose last-modified day differs from the
 * day the job runs. execute records today as yyyy-MM-dd in currentDate, then runs the same
 * deletion over both directories. checkFileDate compares each file's formatted modification day
 * against that field, so execute must set it before any check runs.
 */
package com.rentedex.apps.m3.contacts.offline.job;

import com.rentedex.apps.m3.common.utils.M3FileUtils;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 离线通讯录离线包清除和过期文件清除定时任务
 */
public class M3OfflineContactsFileHandleJob implements QuartzJob {

	/** 当前系统日期 */
	private String currentDate;

	@Override
	public void execute(Map<String, String> params) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		currentDate = sdf.format(new Date());

		/**
		 * 离线通讯录文件清除
		 */
		String offlineFilePath = M3FileUtils.getOfflineDirectory();

		runDelete(offlineFilePath);

		/**
		 * 离线通讯录离线包清除
		 */
		String offlineZipFilePath = M3FileUtils.getOfflineZipDirectory();

		runDelete(offlineZipFilePath);
	}

	/**
	 * 删除离线通讯录文件和离线包
	 * 
	 * @param filePath
	 */
	private void runDelete(String filePath) {
		File offlineFile = new File(filePath);

		// Only the directory's direct entries are examined; subdirectories fail deleteFile's
		// isFile test, so files nested inside them are never removed.
		if (offlineFile.exists() && offlineFile.isDirectory()) {
			deleteFiles(offlineFile.listFiles());
		}
	}

	/**
	 * 处理文件夹下的所有文件
	 * 
	 * @param files
	 */
	private void deleteFiles(File files[]) {
		if (files == null || files.length <= 0) {
			return;
		}

		for (File file : files) {
			deleteFile(file);
		}
	}

	/**
	 * 删除指定文件
	 * 
	 * @param file
	 */
	private void deleteFile(File file) {
		if ((file != null && file.isFile()) && checkFileDate(file)) {

			// The boolean result of delete is ignored, so a file that cannot be removed stays
			// until the next run.
			file.delete();// 删除离线通讯录或者离线包文件
		}
	}

	/**
	 * 判断文件最后修改时间是否为非当天时间
	 * 
	 * @param file
	 * @return
	 */
	private boolean checkFileDate(File file) {
		if (file == null) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		/**
		 * 判断文件最后修改时间是否为当天
		 */
		String lastModifiedTimeStr = sdf.format(new Date(file.lastModified()));
		
		// A file touched earlier today formats to the same string and is kept; a file from any
		// other day, including a later one, is deleted, as is every file when currentDate is null.
		if ((currentDate != null && currentDate.equals(lastModifiedTimeStr.trim()))) {
			return false;
		}
		return true;
	}
}
