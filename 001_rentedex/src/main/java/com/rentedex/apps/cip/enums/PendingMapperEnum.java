/*
 * Lists ten mappable pending-item fields, laid out like MessageMapperEnum with a field key, a
 * label key and a WhetherEnum flag. Six carry WhetherEnum.is: taskId, title, senderName,
 * thirdReceiverId, creationDate and url. The other four, classify, content, h5url and appParam,
 * carry WhetherEnum.not. Unlike messageURL in MessageMapperEnum, url here is flagged is.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.apps.cip.thirdpartyinterface.util.WhetherEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * <p>Title       : 协同集成平台</p>
 * <p>Description : 待办映射属性枚举</p>
 */

public enum PendingMapperEnum {
    /**taskId--事项ID**/
    taskId("taskId","cip.messageandpending.mapper.taskid",WhetherEnum.is),
    /**title--待办标题**/
    title("title","cip.messageandpending.mapper.title",WhetherEnum.is),
    /**senderName--发起人**/
    senderName("senderName","cip.messageandpending.mapper.pending.senderName",WhetherEnum.is),
    /**classify--待办类别**/
    classify("classify","待办类别",WhetherEnum.not),
    /**thirdReceiverId--接收人集**/
    thirdReceiverId("thirdReceiverId","cip.messageandpending.mapper.pending.recevier",WhetherEnum.is),
    /**creationDate--消息发送时间**/
    creationDate("creationDate","cip.messageandpending.mapper.pending.createtime",WhetherEnum.is),

    /**content--附件下载URL**/
    content("content","cip.messageandpending.mapper.download",WhetherEnum.not),
    /**url--消息pc地址**/
    url("url","cip.messageandpending.mapper.pcurl",WhetherEnum.is),
    /**h5url--消息H5地址**/
    h5url("h5url","cip.messageandpending.mapper.h5url",WhetherEnum.not),
    /**appParam--消息参数**/
    appParam("appParam","cip.messageandpending.mapper.appparam",WhetherEnum.not);

    private String key;
    /**
     * Most entries are dotted resource keys, several shared with MessageMapperEnum (download,
     * pcurl, h5url, appparam). classify holds a literal label instead, which getText passes to
     * ResourceUtil as it stands.
     */
    private String text;
    private WhetherEnum isRequired;

    private PendingMapperEnum(String key, String text, WhetherEnum isRequired) {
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

    public void setText(String text) {
        this.text = text;
    }

    public WhetherEnum getIsRequired() {
        return isRequired;
    }

    /**
     * Changes the flag on the shared constant, so every later getIsRequired call from any caller
     * sees it.
     */
    public void setIsRequired(WhetherEnum isRequired) {
        this.isRequired = isRequired;
    }
}
