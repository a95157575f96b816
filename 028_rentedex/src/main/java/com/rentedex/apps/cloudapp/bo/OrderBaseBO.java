/*
 * Holds one mall order as plain fields: its id, customization name, info and attachments, the
 * buyer's person, name, organization and corporate ids, a status code and a version string. Values
 * are set and read one at a time through accessors, and toString renders them all together.
 */
package com.rentedex.apps.cloudapp.bo;

import java.util.List;
import java.util.Map;

/**
 * @Description: 商城订单基础数据bo
 */
public class OrderBaseBO {

    //订单id,长整型
    private long orderId;
    //定制名称
    private String orderName;
    //定制信息
    private String customizeInfo;
    //定制流程名称
    private String requirementName;
    //定制附件
    private List<Map<String, Object>> requirementDoc;
    //是否为定制应用，默认true
    private boolean isCustomize = true;
    //应用采购商id
    private long buyerId;
    //应用采购商
    private String buyerName;
    //应用采购商单位id
    private long buyerOrgId;
    //订单状态
    private int orderStatus;
    //订单bms版本号
    private String collaborationVersion;
    //采购商企业id
    private String buyerCorpId;

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getCustomizeInfo() {
        return customizeInfo;
    }

    public void setCustomizeInfo(String customizeInfo) {
        this.customizeInfo = customizeInfo;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it also changes this
     * order's attachments. Each attachment is an untyped key-value map.
     */
    public List<Map<String, Object>> getRequirementDoc() {
        return requirementDoc;
    }

    public void setRequirementDoc(List<Map<String, Object>> requirementDoc) {
        this.requirementDoc = requirementDoc;
    }


    public long getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(long buyerId) {
        this.buyerId = buyerId;
    }

    public long getBuyerOrgId() {
        return buyerOrgId;
    }

    public void setBuyerOrgId(long buyerOrgId) {
        this.buyerOrgId = buyerOrgId;
    }

    /**
     * Because the field is named isCustomize, the JavaBeans property these accessors expose is
     * named customize. It reads true until setCustomize(false) is called.
     */
    public boolean isCustomize() {
        return isCustomize;
    }

    public void setCustomize(boolean customize) {
        isCustomize = customize;
    }

    /**
     * orderId, buyerId and buyerOrgId are primitive longs, so an order that was never given them
     * reads 0, not null.
     */
    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getRequirementName() {
        return requirementName;
    }

    public void setRequirementName(String requirementName) {
        this.requirementName = requirementName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCollaborationVersion() {
        return collaborationVersion;
    }

    public void setCollaborationVersion(String collaborationVersion) {
        this.collaborationVersion = collaborationVersion;
    }

    /**
     * buyerCorpId is a String while buyerOrgId is a long, so the two ids cannot be compared
     * without converting one of them.
     */
    public String getBuyerCorpId() {
        return buyerCorpId;
    }

    public void setBuyerCorpId(String buyerCorpId) {
        this.buyerCorpId = buyerCorpId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    @Override
    public String toString() {
        // Numbers and flags print bare, strings print in single quotes, and requirementDoc prints
        // through the list's own toString. A null string prints as 'null'.
        return "{" + "orderId:" + orderId +
                ", orderName:'" + orderName + '\'' +
                ", customizeInfo:'" + customizeInfo + '\'' +
                ", requirementName:'" + requirementName + '\'' +
                ", requirementDoc:" + requirementDoc +
                ", isCustomize:" + isCustomize +
                ", buyerId:" + buyerId +
                ", buyerName:'" + buyerName + '\'' +
                ", buyerOrgId:" + buyerOrgId +
                ", orderStatus:" + orderStatus +
                ", collaborationVersion:'" + collaborationVersion + '\'' +
                ", buyerCorpId:'" + buyerCorpId + '\'' +
                '}';
    }
}
