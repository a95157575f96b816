/*
 * Base event carrying a collaboration summary ID together with template, body type, sender and
 * acting-member IDs that the publisher sets. Listeners ask for derived facts (the template number,
 * whether the flow is finished or terminated) through a FunctionCache. That cache holds a summary
 * loader built on CollaborationApi, plus registered beans. The loader reads the summary ID when it
 * runs, so setSummaryId should be called before any of those checks.
 */
package com.rentedex.apps.collaboration.event;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.event.Event;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractCollaborationEvent extends Event {

    private static final long serialVersionUID = -9009449975423422403L;

    /*
     * 存放会被用到的数据, 获得一次之后就会存放到cache中,方便下次再用
     */
    private FunctionCache cache = new FunctionCache().add(new Function("summary") {
        @Override
        public Object get() throws BusinessException {
            // Evaluated when the cache invokes it, not at construction, so it sees a summary ID
            // set after the event was built.
            return getCollaborationApi().getColSummary(getSummaryId());
        }
    }).addBean("collaborationApi").addBean("templateManager");
    /*
     * 公共的log日志
     */
    private final Log logger = LogFactory.getLog(AbstractCollaborationEvent.class);
    /**
     * 当前协同概要ID
     */
    private Long summaryId;

    public AbstractCollaborationEvent(Object source) {
        super(source);
    }

    public Long getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }

    /**
     * The flow's template (null for a free flow), its body type, its sender and the member whose action
     * this is.
     */
    private Long templateId;
    private String bodyType;
    private Long senderId;
    private Long userId;

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Returns the bean registered under collaborationApi in the field initializer.
     */
    protected CollaborationApi getCollaborationApi() throws BusinessException {
        return cache.get("collaborationApi", CollaborationApi.class);
    }

    /**
     * 返回模板编号
     *
     */
    public String getTemplateCode() throws BusinessException {
        String templateCode = null;
        // Any exception is logged and swallowed, including the NullPointerException raised when
        // the summary or its template comes back null, so callers get null instead of an error.
        try {
            ColSummary s = getSummary();
            templateCode = getCollaborationApi().getCtpTemplate(s.getTempleteId()).getTempleteNumber();
        } catch (Exception e) {
            logger.error("", e);
        }
        return templateCode;
    }

    /**
     * 判断流程是否结束
     */
    public boolean isFinished() throws BusinessException {
        ColSummary summary = getSummary();
        // A summary that cannot be found counts as not finished rather than throwing.
        if (summary == null) {
            return false;
        }
        // Finished means the state equals the ordinal of flowState.finish, so reordering that enum
        // changes this result.
        return summary.getState().equals(CollaborationEnum.flowState.finish.ordinal());
    }

    /**
     * 判断流程是否是终止状态
     *
     */
    public boolean isTerminated() throws BusinessException {
        ColSummary summary = getSummary();
        if (summary == null) {
            return false;
        }
        // Same test against the terminate ordinal; a missing summary gives false.
        return summary.getState().equals(CollaborationEnum.flowState.terminate.ordinal());
    }

    private ColSummary getSummary() throws BusinessException {
        return cache.get("summary", ColSummary.class);
    }

    /**
     * A null code never matches; because getTemplateCode yields null on any failure, a failed
     * lookup also gives false.
     */
    public boolean isTemplate(String templateCode) throws BusinessException {
        if (templateCode == null) {
            return false;
        }
        return templateCode.equals(getTemplateCode());
    }

}
