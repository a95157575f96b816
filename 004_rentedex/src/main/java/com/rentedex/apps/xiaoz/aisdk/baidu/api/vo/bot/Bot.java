/*
 * Holds one UNIT bot's descriptive fields, a key pair, and an API client that can reach it, as
 * plain get/set state with no validation. Unit20ApiList.addBot returns this type, and a caller can
 * attach a Unit20ApiList so that later calls for this bot can go through that client.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.bot;

import com.rentedex.apps.xiaoz.aisdk.baidu.api.Unit20ApiList;

public class Bot {

    /**
     * 机器人Id
     */
    private String botId;
    /**
     * 机器人名称
     */
    private String botName;
    /**
     * 机器人描述
     */
    private String botDesc;
    /**
     * 机器人类型
     */
    private String botCategory;
    /**
     * 机器人状态
     */
    private String botStatus;
    /**
     * 拥有该机器人接口权限的UNIT API KEY
     */
    private String unitAPIKey;
    /**
     * 拥有该机器人接口权限的UNIT SECRET KEY
     */
    private String unitSecretKey;
    /**
     * 机器人对自接口工具类
     */
    private Unit20ApiList apiList;



    public String getBotId() {
        return botId;
    }

    public void setBotId(String botId) {
        this.botId = botId;
    }

    public String getBotName() {
        return botName;
    }

    public void setBotName(String botName) {
        this.botName = botName;
    }

    public String getBotDesc() {
        return botDesc;
    }

    public void setBotDesc(String botDesc) {
        this.botDesc = botDesc;
    }

    public String getBotCategory() {
        return botCategory;
    }

    public void setBotCategory(String botCategory) {
        this.botCategory = botCategory;
    }

    public String getBotStatus() {
        return botStatus;
    }

    public void setBotStatus(String botStatus) {
        this.botStatus = botStatus;
    }

    /**
     * The keys here are stored apart from apiList. Unit20ApiList copies its own pair into its
     * baiduAuthKey map when it is constructed, so setting these fields does not change an already
     * built client's map.
     */
    public String getUnitAPIKey() {
        return unitAPIKey;
    }

    public void setUnitAPIKey(String unitAPIKey) {
        this.unitAPIKey = unitAPIKey;
    }

    public String getUnitSecretKey() {
        return unitSecretKey;
    }

    public void setUnitSecretKey(String unitSecretKey) {
        this.unitSecretKey = unitSecretKey;
    }

    public Unit20ApiList getApiList() {
        return apiList;
    }

    /**
     * The reference is stored as given, and null is accepted, which leaves the bot without a
     * client.
     */
    public void setApiList(Unit20ApiList apiList) {
        this.apiList = apiList;
    }
}
