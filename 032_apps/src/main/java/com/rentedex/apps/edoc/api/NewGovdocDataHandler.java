package com.rentedex.apps.edoc.api;

import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.util.List;
import java.util.Map;

/**
 * 新公文数据处理器
 */
public abstract class NewGovdocDataHandler {
    /**
     * 处理器名称
     */
    public abstract String getHandlerName();

    /**
     * 获取当前模板或事项所需的参数
     *
     * @param tempId  模板id
     * @param collId  事项id
     */
    public abstract Map<String, Object> getParams(String tempId, String collId);

    /**
     * 获取标题，有默认值
     *
     * @param params getParams方法的返回值
     */
    public String getSubject(Map<String, Object> params) {
        // Default is an empty string, not null; override it when the source supplies a subject.
        return "";
    }

    /**
     * 获取内容类型，有默认值
     *
     * @param params  getParams方法的返回值
     */
    public int getContentType(Map<String, Object> params) {
        // Key and name come from the same MainbodyType. Override this and getBodyType together, or
        // the content type and body type will disagree.
        return MainbodyType.OfficeWord.getKey();
    }

    /**
     * 获取正文类型，有默认值
     *
     * @param params getParams方法的返回值
     */
    public String getBodyType(Map<String, Object> params) {
        return MainbodyType.OfficeWord.name();
    }

    /**
     * 获取正文内容
     *
     * @param params getParams方法的返回值
     */
    public String getBodyContent(Map<String, Object> params) {
        return "";
    }

    /**
     * 获取附件
     *
     * @param params getParams方法的返回值
     */
    public List<Attachment> getAttachments(Map<String, Object> params) {
        // Default is null, not an empty list, so callers must null-check before iterating.
        return null;
    }
}
