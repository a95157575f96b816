package com.rentedex.apps.news.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A news item, as the news API and its events hand it to other apps.
 */
public class NewsDataBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
