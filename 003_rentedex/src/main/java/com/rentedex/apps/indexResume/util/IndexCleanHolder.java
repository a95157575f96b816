/*
 * Deletes stale files from a folder tree so temporary and old-index directories do not grow
 * without bound. The run method is the periodic entry point for the system temp folder, and
 * clearOldIndex is a static entry point for any given path. Both check that the root is an
 * existing directory and then hand it to the recursive clearTemporaryFile with an age threshold in
 * milliseconds. Only files are deleted; the directories themselves stay in place.
 */
package com.rentedex.apps.indexResume.util;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.io.File;

import org.apache.commons.logging.Log;

public class IndexCleanHolder implements Runnable {
	
    /**
     * Age threshold in milliseconds: 10 × 60 × 1000 = 600000. Because the check in
     * clearTemporaryFile uses a strict greater-than, a file exactly ten minutes old is kept.
     */
    public static int cleantime = 10 * 60 * 1000; // 清理大于10分钟的临时文件
    
    private static Log log = CtpLogFactory.getLog(IndexCleanHolder.class);
    private final String INDEX_PATH = "/Volumes/BOOTCAMP/company/seeyon/dev/v5/oldindex"; // 索引全路径
    public static void clearTemporary(){
    	
    }
    public static void clearOldIndex(String INDEX_PATH){
    	
    	File oldIndexFolder = new File(INDEX_PATH);
        if (!oldIndexFolder.exists() || !oldIndexFolder.isDirectory()) {
            return;
        }
        // A threshold of 0 means every file whose last-modified time is earlier than the current
        // millisecond gets deleted.
        clearTemporaryFile(oldIndexFolder, 0);
    }

    @Override
    public void run() {
        File tempFolder = new File(SystemEnvironment.getSystemTempFolder());
        if (!tempFolder.exists() || !tempFolder.isDirectory()) {
            return;
        }
        clearTemporaryFile(tempFolder, cleantime);
    }

    /**
     * The cleantime parameter shadows the static field, so the caller's value is the one that
     * applies. Subfolders are walked recursively, and each folder level logs its own count. For
     * example, with 600000, a file modified 11 minutes ago has an age of 660000 ms, which is
     * greater than 600000, so it is deleted.
     */
    public static void clearTemporaryFile(File folder, int cleantime) {
        File[] files = folder.listFiles();
        // listFiles returns null when the path can't be listed; that case and an empty folder both
        // end the call here.
        if (files == null || files.length == 0) {
            return;
        }
        int count = 0;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile()) {
                if ((System.currentTimeMillis() - file.lastModified()) > cleantime) {
                    file.delete();
                    count ++;
                }
            } else if (file.isDirectory()) {
                clearTemporaryFile(file,cleantime);
            }
        }
        if (count > 0) {
            log.info("清理临时文件夹完成，共清理文件数：" + count);
        }
    }
}
