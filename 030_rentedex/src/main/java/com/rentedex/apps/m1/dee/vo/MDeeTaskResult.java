/*
 * Carries what is written back to a pending task after a form is sent: whether a next event
 * exists, whether concurrent tasks are skipped, and the current event ID. When sending is blocked,
 * it also carries a message type, a reason and a writeback JSON string.
 */
package com.rentedex.apps.m1.dee.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 表单发送回写待办VO
 * */
public class MDeeTaskResult extends MBaseVO {
    /** 序列号 */
    private static final long serialVersionUID = 1L;

    /** 是否有下一步事件 */
    private String hasNaxtEvent;

    /** 是否跳过并发事件 */
    private String skipConcurrent;

    /** 当前事件ID */
    private String currentEventId;

    /** 阻塞信息内容类型 */
    private String blockInfoMsgType;

    /** 阻塞信息原因 */
    private String blockInfoReason;

    /** 阻塞信息json */
    private String blockFormWriteBackJson;

    /**
     * The flag is text, not a boolean, so compare it with equals; it stays null until set.
     */
    public String getHasNaxtEvent() {
        return hasNaxtEvent;
    }

    public void setHasNaxtEvent(String hasNaxtEvent) {
        this.hasNaxtEvent = hasNaxtEvent;
    }

    public String getSkipConcurrent() {
        return skipConcurrent;
    }

    public void setSkipConcurrent(String skipConcurrent) {
        this.skipConcurrent = skipConcurrent;
    }

    public String getCurrentEventId() {
        return currentEventId;
    }

    public void setCurrentEventId(String currentEventId) {
        this.currentEventId = currentEventId;
    }

    /**
     * MDeeParamKeyConstants defines "error" and "info" as block message types; this field itself
     * accepts any string.
     */
    public String getBlockInfoMsgType() {
        return blockInfoMsgType;
    }

    public void setBlockInfoMsgType(String blockInfoMsgType) {
        this.blockInfoMsgType = blockInfoMsgType;
    }

    public String getBlockInfoReason() {
        return blockInfoReason;
    }

    public void setBlockInfoReason(String blockInfoReason) {
        this.blockInfoReason = blockInfoReason;
    }

    public String getBlockFormWriteBackJson() {
        return blockFormWriteBackJson;
    }

    public void setBlockFormWriteBackJson(String blockFormWriteBackJson) {
        this.blockFormWriteBackJson = blockFormWriteBackJson;
    }

}
