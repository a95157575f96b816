package com.rentedex.apps.news.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A news board (type).
 */
public class NewsTypeBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private String typeName;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
