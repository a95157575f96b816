/*
 * Serializable value holder for one intent (scene), with platform ids, name, type, disambiguation
 * name, welcome text, a scene id with its key pair, and click-tip styles. Apart from plain
 * accessors, it has a no-argument constructor and one that copies an IntentPo, turning its stored
 * tip text into a list of TipsSetVo.
 */
package com.rentedex.apps.xiaoz.aiscene.vo;

import com.rentedex.apps.xiaoz.aiscene.bo.TransitBo;
import com.rentedex.apps.xiaoz.aiscene.po.IntentPo;

import java.io.Serializable;
import java.util.List;

public class IntentVo implements Serializable {
    private static final long serialVersionUID = -5745199650401780977L;
    
    private String intentId;//自己平台的场景id
    private String intentName;//场景名
    private String intentType;//场景类型
    private String answerId;//自己平台的回答id
    private String intentClarifyName;//场景消歧名
    private String welcoming;//欢迎语
    private boolean preset;
    private String unitSceneID;
    private String unitApiKey; // 意图(场景)调用百度apikey
    /**
     * Not transient, so it travels with every serialized copy of the object.
     */
    private String unitSecretKey;
    private List<TipsSetVo> tipsSet;// 提示点击文本样式集合
    
    public IntentVo() {
    }
    
    /**
     * Copies six fields from the persistence object; preset and the three unit fields are not
     * copied, so they stay false and null until set. A null intentPo throws NullPointerException
     * at the first getter.
     */
    public IntentVo(IntentPo intentPo) {
        this.intentId = intentPo.getIntentId();
        this.intentName = intentPo.getIntentName();
        this.intentType = intentPo.getIntentType();
        this.intentClarifyName = intentPo.getIntentClarifyName();
        this.answerId = intentPo.getAnswerId();
        this.welcoming = intentPo.getWelcoming();
        String qTextTips = intentPo.getqTextTips();
        // Without stored tip text, tipsSet stays null rather than becoming an empty list; the
        // parsing itself is left to TransitBo.
        if(null != qTextTips) {
            this.tipsSet = TransitBo.transitTipsText2TipsSet(qTextTips);
        }
    }
    
    public String getIntentId() {
        return intentId;
    }
    
    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }
    
    public String getIntentName() {
        return intentName;
    }
    
    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }
    
    public String getIntentType() {
        return intentType;
    }
    
    public void setIntentType(String intentType) {
        this.intentType = intentType;
    }
    
    public String getAnswerId() {
        return answerId;
    }
    
    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }
    
    public String getIntentClarifyName() {
        return intentClarifyName;
    }
    
    public void setIntentClarifyName(String intentClarifyName) {
        this.intentClarifyName = intentClarifyName;
    }

    public String getWelcoming() {
        return welcoming;
    }

    public void setWelcoming(String welcoming) {
        this.welcoming = welcoming;
    }

    public boolean isPreset() {
        return preset;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    public String getUnitSceneID() {
        return unitSceneID;
    }

    public void setUnitSceneID(String unitSceneID) {
        this.unitSceneID = unitSceneID;
    }

    public String getUnitApiKey() {
        return unitApiKey;
    }

    public void setUnitApiKey(String unitApiKey) {
        this.unitApiKey = unitApiKey;
    }

    public String getUnitSecretKey() {
        return unitSecretKey;
    }

    public void setUnitSecretKey(String unitSecretKey) {
        this.unitSecretKey = unitSecretKey;
    }

    public List<TipsSetVo> getTipsSet() {
        return tipsSet;
    }

    public void setTipsSet(List<TipsSetVo> tipsSet) {
        this.tipsSet = tipsSet;
    }
}
