/*
 * Holds the filters for a mall order-list query on top of the OAuth credentials inherited from
 * CloudOAuthParamBO. Every filter is a String that stays null until its setter is called, so
 * callers choose which filters to send.
 */
package com.rentedex.apps.cloudapp.bo;

/**
 * @Description: 商城查询订单list接口参数bo
 */
public class CloudOrderParamBO extends CloudOAuthParamBO {
    //订单ID
    private  String orderId;
    //订单查询，区间查询开始
    private String createTimeStart;
    //订单查询，区间查询结束
    private String createTimeEnd;
    //订单采购商的id
    private String buyerId;
    //模糊查询字段
    private String searchText;
    //订单采购商的公司id
    private String corpId;

    /**
     * 构造函数
     */
    public CloudOrderParamBO(String code, int appID, String accessToken) {
        // Passes the three credentials straight to the parent; no filter is set here.
        super(code, appID, accessToken);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The range bounds are kept as raw strings. Nothing here parses them or checks that start
     * comes before end, so format and order are up to the caller.
     */
    public String getCreateTimeStart() {
        return createTimeStart;
    }

    public void setCreateTimeStart(String createTimeStart) {
        this.createTimeStart = createTimeStart;
    }

    public String getCreateTimeEnd() {
        return createTimeEnd;
    }

    public void setCreateTimeEnd(String createTimeEnd) {
        this.createTimeEnd = createTimeEnd;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    @Override
    public String toString() {
        // Builds brace-wrapped, JSON-like text with each value in single quotes. An unset filter
        // appears as 'null' because string concatenation renders null that way, and the inherited
        // credentials are left out.
        return "{" + "orderId:'" + orderId + '\'' +
                ", createTimeStart:'" + createTimeStart + '\'' +
                ", createTimeEnd:'" + createTimeEnd + '\'' +
                ", buyerId:'" + buyerId + '\'' +
                ", searchText:'" + searchText + '\'' +
                ", corpId:'" + corpId + '\'' + '}';
    }
}
