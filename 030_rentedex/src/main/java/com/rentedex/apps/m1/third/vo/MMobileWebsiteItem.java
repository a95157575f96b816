package com.rentedex.apps.m1.third.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * <P>
 * 移动端网站列表项（标题、链接地址）
 * </P>
 */
public class MMobileWebsiteItem extends MBaseVO {

    /** 标题 */
    private String title;

    /** 链接地址 */
    private String linkURL;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }
}
