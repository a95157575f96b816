package com.rentedex.apps.cloudapp.util;

import com.rentedex.apps.cloudapp.controller.CloudAppsController;
import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.ctp.common.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 云应用中心的公共方法：表单提交、文件下载、令牌有效期判断
 */
public final class CloudAppUtil {

    private static final Log logger = LogFactory.getLog(CloudAppUtil.class);

    private CloudAppUtil() {
    }

    /**
     * 以表单（name=value&...）提交到url，返回应答的内容；调用失败时为空串
     */
    public static String sendPost(String url, String param) {
        try {
            String answer = HttpClientUtil.post(url, param, "application/x-www-form-urlencoded; charset=UTF-8");
            return answer == null ? "" : answer;
        } catch (IOException e) {
            logger.error("cloud app request failed: " + url, e);
            return "";
        }
    }

    public static boolean isInteger(String value) {
        return value != null && value.trim().matches("-?\\d+");
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** OA的加密狗号 */
    public static String getDogNum() {
        return CAPBusinessUtil.getDogNo();
    }

    /** 以共享密钥编码账号，供云应用中心校验 */
    public static String encode(String text) {
        return UCAuthcode.authcode(text, "ENCODE", UCAuthcode.UC_KEY);
    }

    /** access_token是否已过期：申请时间加有效期（秒）已过，或没有申请时间、有效期 */
    public static boolean isOverTokenTime(CloudAppDatas data) {
        if (data.getApplyTime() == null || data.getExpiresIn() == null) {
            return true;
        }
        return data.getApplyTime().getTime() + data.getExpiresIn() * 1000 < System.currentTimeMillis();
    }

    /** refresh_token是否已过期：刷新期限已过，或没有刷新期限 */
    public static boolean isOverReferenceTime(CloudAppDatas data) {
        return data.getRefreshTime() == null || data.getRefreshTime().getTime() < System.currentTimeMillis();
    }

    /**
     * 应用中心首页地址：已绑定的人员带授权码免登，未绑定的直接进入商城首页
     */
    public static String getCloudAppUrl(CloudAppDatas data) {
        String mall = AppContext.getSystemProperty("cloudapp.mall");
        if (data == null || data.getAccessToken() == null || data.getAccessToken().isEmpty()) {
            return mall;
        }
        try {
            return CloudAppsController.mallLocation.replace("/apiPortal.php", "/portal.php") + "?m=user&a=loginToken&access_token="
                    + data.getAccessToken() + "&back_url=" + URLEncoder.encode(mall, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 地址中的文件名：最后一个/之后、?之前 */
    public static String getFileNameFromUrl(String url) {
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** 下载到目录dir中，文件名取自地址；返回文件的完整路径，失败时为空串 */
    public static String downloadFromUrl(String url, String dir) {
        String path = new File(dir, getFileNameFromUrl(url)).getPath();
        return download(url, path) ? path : "";
    }

    /** 下载图片到savePath；返回savePath，失败时为空串 */
    public static String downloadImg(String url, String savePath) {
        return download(url, savePath) ? savePath : "";
    }

    static boolean download(String url, String path) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException e) {
            logger.error("download failed: " + url, e);
            return false;
        }
    }
}
