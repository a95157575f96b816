/*
 * Lists nine mappable message fields, each with a field key, a label resource key and a
 * WhetherEnum flag. Four carry WhetherEnum.is: the message id, content, receivers and creation
 * time. The other five carry WhetherEnum.not. There is no lookup by key; values() and valueOf are
 * the built-in ways to reach a constant.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.apps.cip.thirdpartyinterface.util.WhetherEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * <p>Title       : 协同集成平台</p>
 * <p>Description : 消息映射属性枚举</p>
 */

public enum MessageMapperEnum{
    /**thirdpartyMessageId--消息ID**/
    thirdpartyMessageId("thirdpartyMessageId","cip.messageandpending.mapper.msg.primary", WhetherEnum.is),
    /**messageContent--消息内容**/
    messageContent("messageContent","cip.messageandpending.mapper.msg.content",WhetherEnum.is),
    /**thirdpartySenderId--发送人id**/
    thirdpartySenderId("thirdpartySenderId","cip.messageandpending.mapper.msg.senderid",WhetherEnum.not),
    /**thirdpartyReceiverId--接收人集**/
    thirdpartyReceiverId("thirdpartyReceiverId","cip.messageandpending.mapper.msg.recevier",WhetherEnum.is),
    /**creation_date--消息发送时间**/
    creation_date("creation_date","cip.messageandpending.mapper.msg.createtime",WhetherEnum.is),

    /**downloadUrl--附件下载url**/
    downloadUrl("downloadUrl","cip.messageandpending.mapper.download",WhetherEnum.not),
    /**messageH5URL--消息H5地址**/
    messageH5URL("messageH5URL","cip.messageandpending.mapper.h5url",WhetherEnum.not),
    /**messageURL--消息pc地址**/
    messageURL("messageURL","cip.messageandpending.mapper.pcurl",WhetherEnum.not),
    /**appParam--消息参数**/
    appParam("appParam","cip.messageandpending.mapper.appparam",WhetherEnum.not);

    /**
     * Each key is spelled the same as its constant name, e.g. creation_date, so name() and
     * getKey() agree unless setKey changes it.
     */
    private String key;
    private String text;
    private WhetherEnum isRequired;

    private MessageMapperEnum(String key, String text, WhetherEnum isRequired) {
        this.key = key;
        this.text = text;
        this.isRequired = isRequired;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    /**
     * Replaces the resource key that getText resolves, not the resolved label, and does so on the
     * shared constant for every caller.
     */
    public void setText(String text) {
        this.text = text;
    }

    public WhetherEnum getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(WhetherEnum isRequired) {
        this.isRequired = isRequired;
    }
}
