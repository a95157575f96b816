/*
 * Serializable value holder for a FAQ scene. It carries the intent's identity and names, creation
 * and update times, and the welcome text. It also holds the on/off, delete and display flags, the
 * template file, the uploaded knowledge-base files, a scene id with its key pair, click-tip styles
 * and a module id. It has no logic: every member is a plain getter or setter over one field. All
 * dates, sizes and statuses are kept as strings, so any format or value is accepted without a
 * check.
 */
package com.rentedex.apps.xiaoz.aiscene.vo;

import com.rentedex.ctp.common.po.filemanager.V3XFile;

import java.io.Serializable;
import java.util.List;

public class FaqVo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable across compatible changes; changing it
     * makes previously serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 5297375563062941934L;
    
    private String id;//ID
    private String faqIntentId;// 意图ID
    private String faqIntentName;// 意图名称
    private String faqIntentClarifyName;// 意图用来消歧的显示名称
    private String createDate;// 创建时间
    private String updateDate;// 修改时间
    private String fileSize;// 文件长度
    private String welcoming;// 欢迎语
    private String status;//场景开启状态
    private V3XFile faqTemplateFile;//模板文件
    private List<V3XFile> faqKbFiles;//上传文件
    private String deleteStatus;//删除状态
    private String displayStatus;//展示状态
    /**
     * A primitive, so it is false until set, unlike the string fields, which start as null.
     */
    private boolean preset;
    /**
     * Stored as given and null when unset; nothing here ties it to the key pair below or checks
     * its format.
     */
    private String unitSceneID;
    private String unitApiKey; // 意图(场景)调用百度apikey
    /**
     * Pairs with unitApiKey; it is not transient, so every serialized copy of this object carries
     * it.
     */
    private String unitSecretKey;
    private List<TipsSetVo> tipsSet;// 提示点击文本样式集合
    private String modelId;// 意图应用所在模块的id
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getFaqIntentId() {
        return faqIntentId;
    }
    public void setFaqIntentId(String faqIntentId) {
        this.faqIntentId = faqIntentId;
    }
    public String getFaqIntentName() {
        return faqIntentName;
    }
    public void setFaqIntentName(String faqIntentName) {
        this.faqIntentName = faqIntentName;
    }
    public String getFaqIntentClarifyName() {
        return faqIntentClarifyName;
    }
    public void setFaqIntentClarifyName(String faqIntentClarifyName) {
        this.faqIntentClarifyName = faqIntentClarifyName;
    }
    public String getCreateDate() {
        return createDate;
    }
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
    public String getUpdateDate() {
        return updateDate;
    }
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
    public String getFileSize() {
        return fileSize;
    }
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
    public String getWelcoming() {
        return welcoming;
    }
    public void setWelcoming(String welcoming) {
        this.welcoming = welcoming;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public V3XFile getFaqTemplateFile() {
        return faqTemplateFile;
    }
    public void setFaqTemplateFile(V3XFile faqTemplateFile) {
        this.faqTemplateFile = faqTemplateFile;
    }
    /**
     * The list is stored and returned as the same reference, so changes made through the returned
     * list show up in this object.
     */
    public List<V3XFile> getFaqKbFiles() {
        return faqKbFiles;
    }
    public void setFaqKbFiles(List<V3XFile> faqKbFiles) {
        this.faqKbFiles = faqKbFiles;
    }
    public String getDeleteStatus() {
        return deleteStatus;
    }
    public void setDeleteStatus(String deleteStatus) {
        this.deleteStatus = deleteStatus;
    }
    public String getDisplayStatus() {
        return displayStatus;
    }
    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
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
    public String getModelId() {
        return modelId;
    }
    public void setModelId(String modelId) {
        this.modelId = modelId;
    }
}
