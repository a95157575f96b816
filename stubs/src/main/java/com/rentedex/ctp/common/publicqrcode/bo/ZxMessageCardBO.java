// Stand-in for the host platform's message card of a shared item: its app, text, link and the values it shows.
package com.rentedex.ctp.common.publicqrcode.bo;

import java.util.List;

public class ZxMessageCardBO {

    private int messageCategory;
    private String messageContent;
    private String linkType;
    private String[] linkParam;
    private List<ZxKeyValueBO> dynamicData;
    private String mobileUrlParam;

    public static ZxMessageCardBO newInstance() {
        return new ZxMessageCardBO();
    }

    public int getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(int messageCategory) {
        this.messageCategory = messageCategory;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String[] getLinkParam() {
        return linkParam;
    }

    public void setLinkParam(String[] linkParam) {
        this.linkParam = linkParam;
    }

    public List<ZxKeyValueBO> getDynamicData() {
        return dynamicData;
    }

    public void setDynamicData(List<ZxKeyValueBO> dynamicData) {
        this.dynamicData = dynamicData;
    }

    public String getMobileUrlParam() {
        return mobileUrlParam;
    }

    public void setMobileUrlParam(String mobileUrlParam) {
        this.mobileUrlParam = mobileUrlParam;
    }
}
