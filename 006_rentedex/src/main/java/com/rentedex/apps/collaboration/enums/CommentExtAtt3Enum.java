/*
 * Reasons a workflow node was skipped automatically or while pending, each tied to a
 * message-resource key under collaboration.dealAttitude. Both accessors return that same key
 * string, not translated text.
 */
package com.rentedex.apps.collaboration.enums;

/**
 * 节点跳过事件
 */
public enum CommentExtAtt3Enum {
    repeat_auto_skip("collaboration.dealAttitude.repeat.auto.skip"),  //重复自动跳过
    over_auto_skip("collaboration.dealAttitude.over.auto.skip"),  //超期自动跳过
    delete_pending_skip("collaboration.dealAttitude.delete.pending.skip"),  //删除待办跳过
    pighole_pending_skip("collaboration.dealAttitude.pighole.pending.skip");  //归档待办跳过


    private String i18nLabel;
    CommentExtAtt3Enum(String i18nLabel) {
        this.i18nLabel = i18nLabel;
    }

    public String i18nLabel() {
        return this.i18nLabel;
    }

    public String getI18nLabel() {
        return i18nLabel;
    }

}
