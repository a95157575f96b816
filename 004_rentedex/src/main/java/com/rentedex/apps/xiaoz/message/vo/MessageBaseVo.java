package com.rentedex.apps.xiaoz.message.vo;

/**
 * What every message shown by the assistant has: its type (MessageEnum.TypeEnum name), title, subtitle,
 * date and the text read aloud (remarks).
 */
public class MessageBaseVo {
    private String type;
    private String title;
    private String subTitle;
    private String createDate;
    private String remarks;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
