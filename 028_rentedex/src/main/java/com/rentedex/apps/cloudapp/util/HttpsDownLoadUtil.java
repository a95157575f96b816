package com.rentedex.apps.cloudapp.util;

import java.io.File;
import java.io.IOException;

/**
 * 从商城下载业务包（http或https）
 */
public class HttpsDownLoadUtil {

    /**
     * 下载到目录downPath中，文件名取自地址
     * @return 文件的完整路径
     */
    public String downloadBBiz(String url, String downPath) throws IOException {
        String path = new File(downPath, CloudAppUtil.getFileNameFromUrl(url)).getPath();
        if (!CloudAppUtil.download(url, path)) {
            throw new IOException("the business package can't be downloaded from " + url);
        }
        return path;
    }
}
