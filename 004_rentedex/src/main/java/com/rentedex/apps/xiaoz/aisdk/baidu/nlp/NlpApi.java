/*
 * Abstract base for the lexical-analysis client: the constructor stores the key pair under
 * client_id and client_secret so subclasses can send them when requesting a token, and subclasses
 * supply lexerCustom.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.nlp;

import com.rentedex.apps.xiaoz.aisdk.baidu.nlp.vo.Vocabulary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百度NLP API
 */
public abstract class NlpApi {

    protected Map<String, Object> baiduAuthKey = new HashMap<String, Object>();

    public NlpApi(String apiKey, String secretKey) {
        baiduAuthKey.put("client_id", apiKey);
        baiduAuthKey.put("client_secret", secretKey);
    }

    /**
     * 词法分析
     * @return
     * @throws Exception
     */
    public abstract List<Vocabulary> lexerCustom(String text) throws Exception;
}
