/*
 * Holds an AI application's intentId, intentClarifyName and intentType, and builds a JSON
 * parameter string from the id and type.
 */
package com.rentedex.apps.xiaoz.bo;

import com.rentedex.ctp.common.bo.BaseBO;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 小致AI应用
 *
 */
public class XiaozAiAppBO extends BaseBO {

    private static final long serialVersionUID = 752680453722835645L;

    private String intentId;

    private String intentClarifyName;

    private String intentType;

    private String gotoParams;

    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public String getIntentClarifyName() {
        return intentClarifyName;
    }

    public void setIntentClarifyName(String intentClarifyName) {
        this.intentClarifyName = intentClarifyName;
    }

    public String getIntentType() {
        return intentType;
    }

    public void setIntentType(String intentType) {
        this.intentType = intentType;
    }

    /**
     * Rebuilds the value on every call from intentId and intentType, serializes the two-key map
     * with JSONUtil, and caches the result in gotoParams, which has no setter. For example, id
     * "a1" and type "t" give a JSON object with those two keys, in an order HashMap does not fix.
     */
    public String getGotoParams() {

        Map<String, String> gotoParamsMap = new HashMap<>();
        gotoParamsMap.put("intentId", this.getIntentId());
        gotoParamsMap.put("intentType", this.getIntentType());
        this.gotoParams = JSONUtil.toJSONString(gotoParamsMap);

        return gotoParams;
    }

}
