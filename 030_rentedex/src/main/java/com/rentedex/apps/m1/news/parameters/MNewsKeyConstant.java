/*
 * Holds the string keys for news request parameters: news id, paging start index and page size,
 * and the source the news was opened from.
 */
package com.rentedex.apps.m1.news.parameters;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MNewsKeyConstant extends MBaseVO {

    private static final long serialVersionUID = 1L;

    // 新闻相关键
    public static final String C_sNews_NewsID = "newsID";
    public static final String C_sNews_startIndex = "startIndex";
    public static final String C_sNews_size = "size";
    public static final String C_sNews_openFrom = "from";

}
