/*
 * One training sample returned by getQueryListByQuerySetId. It holds the sample's id, its text,
 * how it was labelled, and the intent it belongs to by both id and name.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.queryset;

public class Query {

    /**
     * 样本id
     */
    private String queryId;
    /**
     * 样本所属二级意图
     */
    private String intentId;
    /**
     *  样本标注方式，expression or nerml
     */
    private String queryCategory;
    /**
     * 样本本身的文本
     */
    private String queryString;
    /**
     * 意图名称
     */
    private String intentName;

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    /**
     * This id and intentName are set independently, so nothing keeps them naming the same intent.
     */
    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    /**
     * Holds the labelling mode as a raw string with no check against the expected values.
     */
    public String getQueryCategory() {
        return queryCategory;
    }

    public void setQueryCategory(String queryCategory) {
        this.queryCategory = queryCategory;
    }

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }
}
