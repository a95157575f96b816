/*
 * Calls a remote lexical-analysis endpoint through Unit20ApiInvokeEngine and turns the items it
 * returns into Vocabulary objects. lexerCustom first calls setAccessTokenParam, which gets a token
 * from getToken, then adds the text and invokes nlp_lexerCustom. getToken keeps the token and its
 * expiry on the instance. It requests a new token with the key pair held by NlpApi when none is
 * held or the stored expiry has passed. Every remote call builds a new engine.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.nlp.impl;

import com.rentedex.apps.xiaoz.aisdk.ApiInvokeEngine;
import com.rentedex.apps.xiaoz.aisdk.baidu.Unit20ApiInvokeEngine;
import com.rentedex.apps.xiaoz.aisdk.baidu.nlp.NlpApi;
import com.rentedex.apps.xiaoz.aisdk.baidu.nlp.vo.Vocabulary;
import com.rentedex.apps.xiaoz.common.ResponseResult;
import com.rentedex.apps.xiaoz.common.utils.PrototypeUtils;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NlpApiImpl extends NlpApi {

    /**
     * Held per instance, so each key pair uses its own token; it is fetched again while this is
     * still null or once the lifetime reported with it has passed.
     */
    private String accessToken = null;
    /**
     * Long.MAX_VALUE stands for "no known expiry". A token stored with this value is never
     * refreshed by time, and the null check alone triggers the first fetch.
     */
    private long accessTokenExpiresAt = Long.MAX_VALUE;
    /**
     * The same key is used to read the token from the token response and to send it as a URL
     * parameter.
     */
    public static final String KEY_ACCESS_TOKEN = "access_token";

    public NlpApiImpl(String apiKey, String secretKey) {
        super(apiKey, secretKey);
    }

    /**
     * 词法分析
     * @param text
     * @return
     * @throws Exception
     */
    @Override
    public List<Vocabulary> lexerCustom(String text) throws Exception {
        List<Vocabulary> result = new ArrayList<Vocabulary>();
        Map<String, Object> params = new HashMap<String, Object>();
        // 设置token验证参数
        this.setAccessTokenParam(params);
        params.put("text", text);
        // This is a new engine for each call, and getResponse is read from this same instance
        // after invokeApi.
        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("nlp_lexerCustom", params);
        ResponseResult responseResult = invokeEngine.getResponse();
        // The payload sits under the data key of the built result map and is assumed to be a Map.
        Map<String, Object> data = (Map<String, Object>) responseResult.build().get("data");
        Object itemsObj = data.get("items");
        // If items is missing or not a JSON array, the loop is skipped and an empty list is
        // returned.
        if (PrototypeUtils.isJSONArray(itemsObj)) {
            String itemsTemp = JSONUtil.toJSONString(itemsObj);
            // Serializing and parsing again turns whatever JSON array type the engine returned
            // into a plain List of Maps.
            List<Map<String, Object>> itemList = (List<Map<String, Object>>) JSONUtil.parseJSONString(itemsTemp, List.class);
            for (Map<String, Object> itemMap : itemList) {
                Vocabulary vocabulary = new Vocabulary();
                vocabulary.setItem(ParamUtil.getString(itemMap, "item"));
                // The pos and ne strings are stored as received. They are not checked against the
                // NlpEnum tags.
                vocabulary.setNameEntryType(ParamUtil.getString(itemMap, "pos"));
                vocabulary.setProperEntryType(ParamUtil.getString(itemMap, "ne"));
                result.add(vocabulary);
            }
        }
        return result;
    }

    /**
     * 获取token
     * @return
     * @throws Exception
     */
    private String getToken() throws Exception {
        // The token is fetched when none is held yet or when now has reached the stored expiry
        // time.
        if (null == accessToken || System.currentTimeMillis() >= accessTokenExpiresAt) {
            Map<String, Object> params = new HashMap<String, Object>();
            Map<String, Object> urlParams = new HashMap<String, Object>();
            urlParams.put("client_id", baiduAuthKey.get("client_id"));
            urlParams.put("client_secret", baiduAuthKey.get("client_secret"));
            params.put("urlParams", urlParams);
            ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
            invokeEngine.invokeApi("token", params);
            ResponseResult responseResult = invokeEngine.getResponse();
            Map<String, Object> data = (Map<String, Object>) responseResult.build().get("data");
            accessToken = ParamUtil.getString(data, KEY_ACCESS_TOKEN);
            String expiresIn = ParamUtil.getString(data, "expires_in");
            // expires_in is in seconds. For example, "3600" gives now + 3,600,000 ms. A missing
            // value means the token never expires by time, and a non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            accessTokenExpiresAt = (null == expiresIn) ? Long.MAX_VALUE
                    : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        }
        return accessToken;
    }

    /**
     * 设置到params里面
     * @param params
     * @throws Exception
     */
    private void setAccessTokenParam(Map<String, Object> params) throws Exception {
        String token = this.getToken();
        Map<String, Object> urlParams = new HashMap<String, Object>();
        // This puts a fresh urlParams map, so any urlParams already in params are replaced.
        // Callers must add their other URL parameters after this call.
        params.put("urlParams", urlParams);
        urlParams.put(KEY_ACCESS_TOKEN, token);
    }
}
