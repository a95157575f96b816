// Stand-in for the host platform's stored user message.
package com.rentedex.ctp.common.po.usermessage;

import com.rentedex.ctp.common.po.BasePO;

public class Ent_UserMessage extends BasePO {

    private static final long serialVersionUID = 1L;

    private Integer messageCategory;
    private String linkParam8;

    public Integer getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(Integer messageCategory) {
        this.messageCategory = messageCategory;
    }

    public String getLinkParam8() {
        return linkParam8;
    }

    public void setLinkParam8(String linkParam8) {
        this.linkParam8 = linkParam8;
    }
}
