/*
 * Picks the packaged skin image zip a client should download for a company and returns its path
 * with the last-change date. It checks zips in a per-client-type temp folder in a fixed order: the
 * company zip, the system zip, the company default, then the system default. It repacks through
 * ChangeImgHelper.doZipFile when the company zip is flagged for repacking or when none of the four
 * exists. The chosen web path becomes a download URL carrying a digest. With no change date it
 * returns a fixed date and an empty path.
 */
package com.rentedex.apps.m1.skin;

import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.skin.manager.MSkinManager;
import com.rentedex.apps.m1.skin.utils.ChangeImgHelper;
import com.rentedex.apps.m1.skin.vo.MSkinDownloadInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.util.Strings;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MSkinManagerImpl implements MSkinManager {

    private static final Log   log = LogFactory.getLog(MSkinManagerImpl.class);

    private FileManager fileManager;

    @Override
    public MSkinDownloadInfo getCilentImgDownloadInfo(long companyID, int cilentType) throws BusinessException {
        MSkinDownloadInfo mSkinDownloadInfo = new MSkinDownloadInfo();
        String sep = "/";// 分割符
        // path1 is the folder on disk used for the exists checks. path is the context path put in
        // front of the web paths that are returned.
        String path1 = SystemEnvironment.getApplicationFolder();// 物理路径
        String path = SystemEnvironment.getContextPath();// 项目名称
        String from = ChangeImgHelper.getClientType(cilentType);
        String userfilepath = "/apps_res/m1/images/m1Manage/tempzip/" + from;
        String accontPath = userfilepath + sep + companyID + ".zip";// 单位zip存放地址
        String sysPath = userfilepath + sep + "sys.zip";// 系统zip存放地址
        String accontPathdef = userfilepath + sep + companyID + "default.zip";// 默认单位zip存放地址
        String sysPathdef = userfilepath + sep + "sysdefault.zip";// 默认系统zip存放地址
        // date[0] is the change time as "yyyy-MM-dd HH:mm:ss". When date[1] equals "false", the
        // existing company zip is served; any other value makes the company zip be repacked.
        String[] date = ChangeImgHelper.getClientFileDate(companyID, AppContext.currentUserId(), from, sep);// 获得修改日期和是否是单位的
        String downloadPath = "";
        // A blank change date skips every file check, and the download path stays empty.
        if (Strings.isNotBlank(date[0])) {
            String fileName = "temp";
            File file = new File(path1 + accontPath);
            if (file.exists()) {// 单位zip文件已打包
                if ("false".equals(date[1])) {// 单位zip文件下载
                    fileName = companyID + ".zip";
                    downloadPath = path + accontPath;
                } else {// 重新打包
                    downloadPath = ChangeImgHelper.doZipFile(companyID, from, sep, fileManager);
                    downloadPath = Strings.isNotBlank(downloadPath) ? path + downloadPath : "";
                    // fileName is the text after the last "/", so "/ctx/a/123.zip" gives
                    // "123.zip". If doZipFile returns blank, downloadPath is "" and lastIndexOf
                    // gives -1, so fileName is also "".
                    fileName = downloadPath.substring(downloadPath.lastIndexOf(sep) + 1, downloadPath.length());
                }
            } else {
                // With no company zip, the code falls back in order to the system zip, then the
                // company default zip, then the system default zip, and repacks only when none
                // exists.
                file = new File(path1 + sysPath);
                if (file.exists()) {// 系统zip文件下载
                    fileName = "sys.zip";
                    downloadPath = path + sysPath;
                } else {
                    file = new File(path1 + accontPathdef);
                    if (file.exists()) {// 默认单位zip文件下载
                        fileName = companyID + "default.zip";
                        downloadPath = path + accontPathdef;
                    } else {
                        file = new File(path1 + sysPathdef);
                        if (file.exists()) {// 默认系统zip文件下载
                            fileName = "sysdefault.zip";
                            downloadPath = path + sysPathdef;
                        } else {
                            downloadPath = ChangeImgHelper.doZipFile(companyID, from, sep, fileManager);// 重新打包
                            downloadPath = Strings.isNotBlank(downloadPath) ? path + downloadPath : "";
                            fileName = downloadPath.substring(downloadPath.lastIndexOf(sep) + 1,
                                    downloadPath.length());
                        }
                    }
                }
            }
            // The update date is set whenever a change date exists, even if no download path was
            // found.
            mSkinDownloadInfo.setUpdateDate(ChangeImgHelper.parseDate(date[0], "yyyy-MM-dd HH:mm:ss"));
            if (Strings.isNotBlank(downloadPath)) {
                // The digest is taken over the full web path, including the context path, before
                // that path is wrapped into the URL.
                String v = SecurityHelper.digest(downloadPath);

                // createDate takes the first ten characters of the change time, which is its day
                // part, and type is fixed at 3.
                downloadPath = MAppContextUtils.getM1FileDownloadURL() + "fileId=" + downloadPath + "&createDate="
                        + date[0].substring(0, 10) + "&type=3&filename=" + fileName + "&v=" + v;
            }
        } else {
            // Without a change date, a fixed fallback date is reported and the download path stays
            // "".
            mSkinDownloadInfo.setUpdateDate(ChangeImgHelper.parseDate("2010-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        }
        // downloadPath is either the full download URL or "", for example when repacking produced
        // nothing.
        mSkinDownloadInfo.setDownloadPath(downloadPath);
        return mSkinDownloadInfo;
    }

    /***************************************** getter/setter *****************************************/

    public FileManager getFileManager() {
        return fileManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

}
