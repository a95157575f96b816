package com.rentedex.apps.xiaoz.message.vo;

/**
 * A company-culture message (a birthday greeting): its text and picture.
 */
public class CultureMessageVo extends MessageBaseVo {
    private String content;
    private String imgUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
