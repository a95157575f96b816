/*
 * Calls remote AI APIs described in a JSON config file and turns their JSON replies into a
 * ResponseResult. A static map, filled once at class load, holds each API's url, method, url
 * parameters and parameter rules. invokeApi looks up the entry, builds the URL and sends the
 * request through the base-class helpers, and setResponse then parses the reply into the
 * responseResult field that getResponse returns. In concurrent mode the first page is fetched, the
 * remaining pages are fetched in parallel, and all rows are merged into one rebuilt reply before
 * parsing. A failed call or a non-zero error_code reaches the caller as an exception.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu;

import com.rentedex.apps.xiaoz.aisdk.ApiInvokeEngine;
import com.rentedex.apps.xiaoz.common.Constants;
import com.rentedex.apps.xiaoz.common.ResponseResult;
import com.rentedex.apps.xiaoz.common.ResultCode;
import com.rentedex.apps.xiaoz.common.utils.FileUtils;
import com.rentedex.apps.xiaoz.common.utils.PrototypeUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Unit20ApiInvokeEngine extends ApiInvokeEngine {

    private static Log log = LogFactory.getLog(Unit20ApiInvokeEngine.class);

    private static final String RESPONSE_KEY_RESULT = "result";
    private static final String RESPONSE_KEY_CODE = "error_code";
    private static final String RESPONSE_KEY_MSG = "error_msg";
    /**
     * These paging keys sit inside result; every other key in result is treated as the data set.
     */
    private static final String RESULT_KEY_TOTAL = "totalCount";
    private static final String RESULT_KEY_PAGENO = "currentPage";
    /**
     * The last parsed reply, kept per instance; it is null until the first setResponse, and each
     * later call replaces it, so getResponse must follow the invokeApi whose result is wanted.
     */
    private ResponseResult responseResult;
    /**
     * Shared by all instances; keys are the top-level names from the config file, and values are
     * either one API's settings or, for a module, a map of sub-API settings.
     */
    private static Map<String, Map<String, Object>> configCache;

    static {
        // Runs once when the class is initialised, before any instance can look up an API.
        setUnit20ApiConfigCache();
    }

    /**
     * 从配置文件中缓存封装url
     */
    private static void setUnit20ApiConfigCache() {
        // Created before the read so that a missing or unparsable file leaves an empty map rather
        // than null; every lookup in checkApiConfig then fails with a BusinessException.
        configCache = new HashMap<String, Map<String, Object>>();
        try {
            File f = new File(Constants.CONFIG_FILE_PATH.BAIDU_UNIT20_API);
            String configResult = FileUtils.readFile(f);
            Map<String, Map<String, Object>> jsonObj = JSONUtil.parseJSONString(configResult, Map.class);
            if (jsonObj != null && !jsonObj.isEmpty()) {
                // Top-level entries are copied as they are; module maps are not flattened here,
                // and checkApiConfig resolves them.
                for (Map.Entry<String, Map<String, Object>> entry : jsonObj.entrySet()) {
                    String key = entry.getKey();
                    Map<String, Object> value = entry.getValue();
                    configCache.put(key, value);
                }
            }
        } catch (Exception e) {
            log.error("解析api文件" + Constants.CONFIG_FILE_PATH.BAIDU_UNIT20_API + "失败", e);
        }
    }

    @Override
    public void invokeApi(String apiName, Map<String, Object> params, boolean... concurrent) throws Exception {
        // Throws before any request is sent when the name has no usable config entry.
        Map<String, Object> apiConfig = checkApiConfig(apiName);

        String responseText = null;
        // Only whether a flag was passed is tested, not its value, so invokeApi(name, params,
        // false) also takes the paged fan-out path.
        if (concurrent.length > 0) {
            responseText = getResponseTextByConcurrentInvokeApi(apiName, params, apiConfig);
        } else {
            responseText = getResponseTextByInvokeApi(apiName, params, apiConfig);
        }

        // Both paths hand a JSON string to setResponse; the concurrent path passes a rebuilt reply
        // rather than a raw one.
        setResponse(apiName, responseText);
    }

    /**
     * 获取解析后的api返回值
     */
    @Override
    public ResponseResult getResponse() throws Exception {
        return responseResult;
    }

    @Override
    public void setResponse(String apiName, String responseText) throws Exception {
        // Every result built here carries the success code; failures show up as the exception from
        // checkResponseData instead.
        int dataCode = ResultCode.SUCCESS.getCode();
        String dataMessage = "";
        // This empty default is kept when the text is blank or is not a single JSON object, for
        // example an HTML error page.
        ResponseResult responseResult = new ResponseResult();
        // Line breaks and carriage returns are removed so that the brace checks below see the real
        // first and last characters.
        responseText = responseText.replaceAll("\n|\t\r|\r", "");
        if (Strings.isNotBlank(responseText) && responseText.startsWith("{") && responseText.endsWith("}")) {
            Map<String, Object> responseData = JSONUtil.parseJSONString(responseText, Map.class);
            // A reply without error_code is taken whole as the data; with error_code, a non-zero
            // code throws and a zero code leads on to the result entry.
            if (responseData.containsKey(RESPONSE_KEY_CODE)) {
                if (this.checkResponseData(apiName, responseData)) {
                    List aiDataList = null;
                    Map<String, Object> aiData = null;
                    dataMessage = ParamUtil.getString(responseData, RESPONSE_KEY_MSG);
                    Object aiDataTemp = responseData.get(RESPONSE_KEY_RESULT);
                    if (null != aiDataTemp) {
                        // An array result becomes list data, and an object result goes through
                        // getResponseResultByAiData; a missing result becomes an empty map.
                        if (PrototypeUtils.isJSONArray(aiDataTemp)) {
                            String jsonStr = JSONUtil.toJSONString(aiDataTemp);
                            aiDataList = JSONUtil.parseJSONString(jsonStr, List.class);
                            responseResult = new ResponseResult(aiDataList, dataCode, dataMessage);
                        } else {
                            aiData = (Map) aiDataTemp;
                            responseResult = getResponseResultByAiData(aiData, dataCode, dataMessage);
                        }
                    } else {
                        responseResult = new ResponseResult(new HashMap(), dataCode, dataMessage);
                    }
                }
            } else {
                responseResult = new ResponseResult(responseData, dataCode, dataMessage);
            }
        }
        this.responseResult = responseResult;
    }

    /**
     * 并发调用
     */
    private String getResponseTextByConcurrentInvokeApi(final String apiName, final Map<String, Object> params, final Map<String, Object> apiConfig)
            throws Exception {
        // Holds one data-set value per page, first page first, each of which must serialise to a
        // JSON array for the merge below.
        List<Object> responseDataCache = new ArrayList<Object>();
        // The first call uses the caller's params unchanged, so it fetches whatever page those
        // params name.
        String responseText = getResponseTextByInvokeApi(apiName, params, apiConfig);
        responseText = responseText.replaceAll("\n|\t\r|\r", "");
        String thisDataSetKey = "";
        if (Strings.isNotBlank(responseText) && responseText.startsWith("{") && responseText.endsWith("}")) {
            Map<String, Object> responseData = JSONUtil.parseJSONString(responseText, Map.class);
            if (this.checkResponseData(apiName, responseData)) {
                Map<String, Object> aiDataTemp = (Map<String, Object>) responseData.get(RESPONSE_KEY_RESULT);
                int total = ParamUtil.getInt(aiDataTemp, RESULT_KEY_TOTAL);
                final int pageNo = ParamUtil.getInt(aiDataTemp, RESULT_KEY_PAGENO);
                // pageSize comes from the caller's params, not from the reply.
                int pageSize = ParamUtil.getInt(params, "pageSize");
                String thisDataSetKeyTemp = "";
                // If several non-paging keys are present, all their values are cached, but only
                // the last key seen is kept as the name of the merged list.
                for (String key : aiDataTemp.keySet()) {
                    if (!RESULT_KEY_PAGENO.equals(key) && !RESULT_KEY_TOTAL.equals(key)) {
                        responseDataCache.add(aiDataTemp.get(key));
                        thisDataSetKeyTemp = key;
                    }
                }
                thisDataSetKey = thisDataSetKeyTemp;
                // Worked example: totalCount 45, currentPage 1 and pageSize 10 give 10 < 45, so
                // invokeNum = ceil(4.5) - 1 = 4. When the first page already covers the total, no
                // threads are started.
                if (pageNo * pageSize < total) {
                    // 如果还小于，就调用
                    float countTotal = Float.parseFloat(total + "");
                    float countPageSize = Float.parseFloat(pageSize + "");
                    int invokeNum = (int) Math.ceil(countTotal / countPageSize) - 1;
                    // One core thread per remaining page with an unbounded queue; the pool is shut
                    // down in the finally block whatever happens.
                    ExecutorService executorService = new ThreadPoolExecutor(invokeNum, invokeNum + 10, 1L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                    try {
                        List<Callable<Object>> callables = new ArrayList<Callable<Object>>();
                        for (int i = 0; i < invokeNum; i++) {
                            // This works out to i + 2, so the pages fetched run from 2 to
                            // invokeNum + 1 (2 to 5 in the example), whatever currentPage the
                            // first reply reported.
                            Integer callPageNo = invokeNum - (invokeNum - (i + 2));
                            // Each task gets its own copies of params and config, because pageNo
                            // is written into the params and the tasks run at the same time.
                            final Map<String, Object> callParams = new HashMap<String, Object>();
                            final Map<String, Object> callApiConfig = new HashMap<String, Object>();
                            PrototypeUtils.cloneMap(params, callParams);
                            PrototypeUtils.cloneMap(apiConfig, callApiConfig);
                            callParams.put("pageNo", callPageNo);
                            callables.add(new Callable<Object>() {
                                @Override
                                public Object call() throws Exception {
                                    // Each page goes through the same URL building and sending as
                                    // a single call, and a non-zero error_code throws inside the
                                    // task.
                                    String responseText = getResponseTextByInvokeApi(apiName, callParams, callApiConfig);
                                    responseText = responseText.replaceAll("\n|\t\r", "");
                                    Map<String, Object> responseData = JSONUtil.parseJSONString(responseText, Map.class);
                                    Object aiData = null;
                                    if (Unit20ApiInvokeEngine.this.checkResponseData(apiName, responseData)) {
                                        Map<String, Object> aiDataResult = (Map<String, Object>) responseData.get(RESPONSE_KEY_RESULT);
                                        for (String key : aiDataResult.keySet()) {
                                            if (!RESULT_KEY_PAGENO.equals(key) && !RESULT_KEY_TOTAL.equals(key)) {
                                                // Keeps the last non-paging value, the page's data
                                                // set; it stays null if result held only paging
                                                // keys.
                                                aiData = aiDataResult.get(key);
                                            }
                                        }
                                    }
                                    return aiData;
                                }
                            });
                        }
                        // invokeAll waits for every task and returns futures in task order, so
                        // pages are appended in ascending order; future.get rethrows a task's
                        // failure as ExecutionException, which aborts the whole merge.
                        List<Future<Object>> futureList = executorService.invokeAll(callables);
                        for (Future<Object> future : futureList) {
                            if (future.isDone()) {
                                Object getValue = future.get();
                                if (null != getValue) {
                                    responseDataCache.add(future.get());
                                }
                            }
                        }
                    } finally {
                        executorService.shutdown();
                    }
                }
            }
        }
        // Builds a success reply of the form error_code "0", error_msg "ok", result {dataSetKey:
        // [all rows]}, with no paging keys, so setResponse returns it as an unpaged result. If the
        // first reply was not a JSON object, the key is the empty string and the list is empty.
        Map<String, Object> responseTemp = new HashMap<String, Object>();
        responseTemp.put(RESPONSE_KEY_CODE, "0");
        responseTemp.put(RESPONSE_KEY_MSG, "ok");
        List aiDataListTemp = new ArrayList();
        Map<String, Object> aiDataMapTemp = new HashMap<String, Object>();
        aiDataMapTemp.put(thisDataSetKey, aiDataListTemp);
        responseTemp.put(RESPONSE_KEY_RESULT, aiDataMapTemp);

        if (!responseDataCache.isEmpty()) {
            for (Object oneData : responseDataCache) {
                if (null != oneData) {
                    String jsonStr = JSONUtil.toJSONString(oneData);
                    // Each cached value is serialised and re-parsed as a List, and its elements
                    // are appended to the single list; in the example, five pages of up to ten
                    // rows become one list of 45.
                    aiDataListTemp.addAll(JSONUtil.parseJSONString(jsonStr, List.class));
                }
            }
        }
        return JSONUtil.toJSONString(responseTemp);
    }

    /**
     * 检测api配置单中是否有接口信息
     */
    private Map<String, Object> checkApiConfig(String apiName) throws Exception {
        // A plain name is looked up directly. A name with an underscore is split into module and
        // entry, so file_upload reads the upload entry inside the file module and the direct
        // lookup is discarded. Only the first two parts are used, so a_b_c resolves to module a,
        // entry b.
        Map<String, Object> apiConfig = configCache.get(apiName);

        if (apiName.indexOf("_") != -1) {
            String moduleName = apiName.split("_")[0];
            String moduleApiName = apiName.split("_")[1];
            Map<String, Object> moduleTemp = configCache.get(moduleName);
            apiConfig = moduleTemp == null ? null : (Map<String, Object>) moduleTemp.get(moduleApiName);
        }
        // An empty entry counts as missing.
        if (apiConfig == null || apiConfig.isEmpty()) {
            throw new BusinessException("AI api配置单中无" + ResultCode.AI_UNSUPPORTED_OPENAPI_METHOD.getName());
        }
        return apiConfig;
    }

    private String getResponseTextByInvokeApi(String apiName, Map<String, Object> params, Map<String, Object> apiConfig)
            throws Exception {
        String responseText = "{}";
        // Read before the try so that the error message still names the configured base URL if
        // building the full URL fails.
        String url = ParamUtil.getString(apiConfig, "url");
        try {
            String method = ParamUtil.getString(apiConfig, "method");
            Map<String, Object> urlParamsConfig = (Map<String, Object>) apiConfig.get("urlParams");
            Map<String, Object> paramsRule = (Map<String, Object>) apiConfig.get("paramsRule");
            // The rule map and the params go to cloneMapByRule, and the same params map comes back
            // and is used from here on.
            params = checkParamsByParamsRule(paramsRule, params);
            url = splicingUrlParams(url, params, urlParamsConfig);
            // The multipart upload is used only for the file_upload entry when a file is supplied;
            // every other call, including file_upload without a file, sends JSON with the
            // configured method.
            if ("file_upload".equals(apiName) && params.containsKey("file")) {
                responseText = super.sendFormDataRequest(url, (File) params.get("file"));
            } else {
                responseText = super.sendJsonRequest(url, method, params);
            }
            return responseText;
        } catch (Exception e) {
            log.error("", e);
            throw new BusinessException("小致连智能API:" + url + "链接不通，错误原因：" + e.getMessage());
        }
    }

    /**
     * 将百度智能云封装返回值
     */
    private ResponseResult getResponseResultByAiData(Map<String, Object> aiData, int code, String message) {
        ResponseResult responseResult = null;
        // Paging figures are attached only when both keys are present; otherwise the map alone is
        // wrapped.
        if (aiData.containsKey(RESULT_KEY_TOTAL) && aiData.containsKey(RESULT_KEY_PAGENO)) {
            int total = ParamUtil.getInt(aiData, RESULT_KEY_TOTAL);
            int pageNo = ParamUtil.getInt(aiData, RESULT_KEY_PAGENO);
            responseResult = new ResponseResult(aiData, code, message, total, pageNo);
        } else {
            responseResult = new ResponseResult(aiData, code, message);
        }
        return responseResult;
    }

    private String splicingUrlParams(String url, Map<String, Object> params, Map<String, Object> urlParamsConfig)
            throws Exception {
        // Callers must always pass a urlParams map inside params, even when the config lists no
        // url parameters; with no urlParams config, the URL is returned unchanged.
        if (!params.containsKey("urlParams")) {
            throw new Exception("百度api需要url参数");
        }
        Map<String, Object> urlParams = (Map<String, Object>) params.get("urlParams");
        urlParams = checkParamsByParamsRule(urlParamsConfig, urlParams);
        String errorMsg = "";
        if (null != urlParamsConfig) {
            // Appends each configured key in the config map's iteration order, using ? first and &
            // afterwards; for example, base /x with a=1 and b=2 becomes /x?a=1&b=2. Values are
            // inserted as given, and a missing key is collected rather than stopping the loop.
            for (Map.Entry<String, Object> entry : urlParamsConfig.entrySet()) {
                String key = entry.getKey();
                String value = ParamUtil.getString(urlParams, key, null);
                if (null == value) {
                    errorMsg += "url param" + key + "miss;";
                    continue;
                }
                String connector = url.indexOf("?") != -1 ? "&" : "?";
                url = url + connector + key + "=" + value;
            }

        }
        // All missing keys are reported together in one exception.
        if (!"".equals(errorMsg)) {
            throw new Exception(errorMsg);
        } else {
            return url;
        }
    }

    private Map<String, Object> checkParamsByParamsRule(Map<String, Object> paramsRule, Map<String, Object> params)
            throws Exception {
        // Without a non-empty rule the params are returned untouched; in both cases the caller's
        // own map instance is returned.
        if(null != paramsRule && !paramsRule.isEmpty()) {
            PrototypeUtils.cloneMapByRule(paramsRule, params);
            return params;
        }
        return params;
    }

    /**
     * 检查api调用返回数据的合法性
     */
    private boolean checkResponseData(String apiName, Map<String, Object> responseData) throws Exception {
        // Returns true or throws, never false, so callers' if checks only pass through on
        // error_code "0"; the failure is logged at info level and then thrown with the same text.
        String errorCode = ParamUtil.getString(responseData, RESPONSE_KEY_CODE);
        if (!"0".equals(errorCode)) {
            log.info("调用api失败，失败接口为：" + apiName + " 错误码：" + errorCode + " 失败原因为："
                    + ParamUtil.getString(responseData, RESPONSE_KEY_MSG));
            throw new Exception("调用api失败，失败接口为：" + apiName + " 错误码：" + errorCode + "失败原因为："
                        + ParamUtil.getString(responseData, RESPONSE_KEY_MSG));
        }
        return true;
    }
}
