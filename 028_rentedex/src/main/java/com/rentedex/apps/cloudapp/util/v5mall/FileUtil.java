/*
 * Uploads files to a file storage service and looks up download addresses there over HTTP. Each
 * public method first gets a fresh token from getToken and then sends it as the white_sword query
 * parameter on the storage request. getToken posts to the user-center mall endpoint with the
 * appID/code/params envelope that MallUtil builds. Nothing is cached, so every upload or download
 * costs two HTTP round trips.
 */
package com.rentedex.apps.cloudapp.util.v5mall;

import com.rentedex.apps.cloudapp.util.HttpClientUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * 文件工具类
 *
 * @Description 1. 文件上传功能
 * 2. 获取文件下载地址
 */
public class FileUtil {

    private static final Log logger = LogFactory.getLog(FileUtil.class);

    /**
     * 获取文件服务的地址 所有的文件操作都用这个链接
     */
    private static final String filestorageurl = AppContext.getSystemProperty("cloudapp.filestorageurl");

    /**
     * 文件服务的token 每次请求都要验证这个token
     */
    private static String getToken() {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", "");

        Map<String, Object> map = new HashMap<>();
        //appId必传参数，标识应用id
        map.put("appID", MallUtil.APP_ID);

        // A null action and an empty map mean the code carries only the timestamp; the params map
        // put in below is not part of it.
        Map<String, Object> mallCommonParams = MallUtil.getMallCommonParams(null, new HashMap<>());

        map.put("code", mallCommonParams.get("code"));
        //业务参数
        map.put("params", params);

        //接口访问地址
        String tokenUrl = MallUtil.CLOUD_APP_URL + "/rest/mall/index?action=/api/v5mall/getObsToken";

        //请求接口
        String token = null;
        Map<String, Object> tokenResMap = HttpClientUtil.doPost(tokenUrl, map);
        // Any other response, including a null map or a code other than "1000", leaves the token
        // null.
        if (tokenResMap != null && "1000".equals(CAPParamUtil.getString(tokenResMap, "code"))) {
            token = CAPParamUtil.getString(tokenResMap, "data");
        }
        return token;
    }

    /**
     * 构建文件下载地址
     */
    public static String getDownloadUrl(String fileId) {
        String result = null;
        String token = getToken();
        RestTemplate restTemplate = new RestTemplate();
        // A blank fileId returns null without calling the storage service.
        if (Strings.isNotBlank(fileId)) {
            // The response body is returned as raw text, not parsed.
            result = restTemplate.getForObject(filestorageurl + "/api/file/download_file?fileId=" + fileId + "&white_sword=" + token, String.class);
        }
        return result;
    }

    /**
     * 上传文件
     */
    public static String uploadFile(File file, String folderName, String fileName) {
        RestTemplate restTemplate = new RestTemplate();
        String result = null;
        if (file != null) {
            FileSystemResource resource = new FileSystemResource(file);
            HttpHeaders headers = new HttpHeaders();
            MediaType type = MediaType.parseMediaType("multipart/form-data");
            headers.setContentType(type);
            MultiValueMap<String, Object> param = new LinkedMultiValueMap<>();
            param.add("file", resource);
            if (Strings.isNotEmpty(folderName)) {
                param.add("folderName", folderName);
            }
            if (Strings.isNotEmpty(fileName)) {
                // The caller's fileName travels under the form field fileId.
                param.add("fileId", fileName);
            }

            // Requested only after the form is built, so a null file makes no token call.
            String token = getToken();
            HttpEntity entity = new HttpEntity<>(param, headers);
            ResponseEntity<String> responseEntity = restTemplate.exchange(filestorageurl + "/api/file/file_upload" + "?white_sword=" + token, HttpMethod.POST, entity, String.class);
            result = responseEntity.getBody();
        }
        return result;
    }
}
