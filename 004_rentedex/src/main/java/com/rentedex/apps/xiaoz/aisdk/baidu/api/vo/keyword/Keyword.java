package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.keyword;

/**
 * A keyword dictionary of a robot.
 */
public class Keyword {
    private String keywordId;
    private String keywordName;
    private String keywordCategory;
    private String keywordDesc;

    public String getKeywordId() {
        return keywordId;
    }

    public void setKeywordId(String keywordId) {
        this.keywordId = keywordId;
    }

    public String getKeywordName() {
        return keywordName;
    }

    public void setKeywordName(String keywordName) {
        this.keywordName = keywordName;
    }

    public String getKeywordCategory() {
        return keywordCategory;
    }

    public void setKeywordCategory(String keywordCategory) {
        this.keywordCategory = keywordCategory;
    }

    public String getKeywordDesc() {
        return keywordDesc;
    }

    public void setKeywordDesc(String keywordDesc) {
        this.keywordDesc = keywordDesc;
    }
}
