package com.rentedex.apps.news.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A news item, as the news API and its events hand it to other apps.
 */
public class NewsDataBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    /** The kind of source it came from ("form" where a form made it). */
    private String ext4;

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }
}
