package com.rentedex.apps.econtract.client;

import com.rentedex.apps.econtract.fdd.enums.FddApiEnums;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * The client of the e-contract platform: each call posts its request as JSON to {@code <url>/<type>/<api>} with the
 * application's id and key, and reads the platform's answer ({"success":..,"code":..,"msg":..,"data":..}). A call
 * that cannot reach the platform answers unsuccessful, its message saying why.
 */
public class EcontractPlatform {

    private final String type;
    private final String url;

    public EcontractPlatform(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public BaseEcontractParamResponse invoke(FddApiEnums api, String appId, String appKey, Object param) throws BusinessException {
        return call(api.name(), appId, appKey, param, null);
    }

    /** The same with a file, sent in the request (Base64) as "fileContent". */
    public BaseEcontractParamResponse invoke(FddApiEnums api, String appId, String appKey, Object param, File file) {
        return call(api.name(), appId, appKey, param, file);
    }

    public BaseEcontractParamResponse sendContract(String appId, String appKey, Object task) {
        return call("SendContract", appId, appKey, task, null);
    }

    public BaseEcontractParamResponse getTaskDetail(String appId, String appKey, Object task) {
        return call("GetTaskDetail", appId, appKey, task, null);
    }

    public BaseEcontractParamResponse getSignUrl(String appId, String appKey, Object task) {
        return call("GetSignUrl", appId, appKey, task, null);
    }

    /** The signed contract, kept in a file of the temporary folder whose path the answer holds (downLoadPath). */
    public BaseEcontractParamResponse downloadContract(String appId, String appKey, Object task) {
        BaseEcontractParamResponse rsp = call("DownloadContract", appId, appKey, task, null);
        if (rsp.isSuccess() && rsp.getData() instanceof Map) {
            Map<?, ?> file = (Map<?, ?>) rsp.getData();
            try {
                File dir = Files.createTempDirectory("econtract").toFile();
                File local = new File(dir, String.valueOf(file.get("fileName")));
                Files.write(local.toPath(), Base64.getDecoder().decode(String.valueOf(file.get("fileContent"))));
                rsp.setDownLoadPath(local.getPath());
            } catch (Exception e) {
                return new BaseEcontractParamResponse(false, "-1", "e-contract platform " + url + ": " + e, null);
            }
        }
        return rsp;
    }

    public BaseEcontractParamResponse cancelTask(String appId, String appKey, Object task) {
        return call("CancelTask", appId, appKey, task, null);
    }

    public BaseEcontractParamResponse createReviseTask(String appId, String appKey, Object task) {
        return call("CreateReviseTask", appId, appKey, task, null);
    }

    public BaseEcontractParamResponse reviseTaskDetail(String appId, String appKey, Object task) {
        return call("ReviseTaskDetail", appId, appKey, task, null);
    }

    public BaseEcontractParamResponse createTaskByDraftId(String appId, String appKey, Object task) {
        return call("CreateTaskByDraftId", appId, appKey, task, null);
    }

    public BaseEcontractParamResponse getTempalteList(String appId, String appKey, Object query) {
        return call("GetTemplateList", appId, appKey, query, null);
    }

    public BaseEcontractParamResponse getTemplateDetail(String appId, String appKey, Object query) {
        return call("GetTemplateDetail", appId, appKey, query, null);
    }

    public BaseEcontractParamResponse getTemplatePreviewUrl(String appId, String appKey, Object query) {
        return call("GetTemplatePreviewUrl", appId, appKey, query, null);
    }

    public BaseEcontractParamResponse personCertification(String appId, String appKey, Object person) {
        return call("PersonCertification", appId, appKey, person, null);
    }

    /** Only the adapters let the signer choose the attachments to sign, and confirm the signers as the task is made. */
    public boolean hasChooseAttach() {
        return EcontractClient.getInstance().isNew();
    }

    public boolean isConfirmSignerOnCreating() {
        return EcontractClient.getInstance().isNew();
    }

    public boolean hasControlFormWorkflow() {
        return EcontractClient.getInstance().isNew();
    }

    public boolean hasSealLocation() {
        return EcontractClient.getInstance().hasSealLocation();
    }

    public boolean allowBatchSign() {
        return !EcontractClient.getInstance().isNew();
    }

    private BaseEcontractParamResponse call(String api, String appId, String appKey, Object param, File file) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("appId", appId);
        body.put("appKey", appKey);
        body.put("param", param);
        try {
            if (file != null) {
                body.put("fileName", file.getName());
                body.put("fileContent", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(url + "/" + type + "/" + api).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(30000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(JSONUtil.toJSONString(body).getBytes(StandardCharsets.UTF_8));
            }
            int status = con.getResponseCode();
            try (InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream()) {
                String text = in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
                if (status >= 400) {
                    return new BaseEcontractParamResponse(false, String.valueOf(status), text, null);
                }
                BaseEcontractParamResponse rsp = JSONUtil.parseJSONString(text, BaseEcontractParamResponse.class);
                if (rsp.getFddMsg() == null) {
                    rsp.setFddMsg(rsp.getMsg());
                }
                return rsp;
            }
        } catch (Exception e) {
            return new BaseEcontractParamResponse(false, "-1", "e-contract platform " + url + ": " + e, null);
        }
    }
}
