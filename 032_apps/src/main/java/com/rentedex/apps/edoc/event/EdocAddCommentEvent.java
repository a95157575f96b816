/*
 * Event payload carrying a comment id next to the inherited summary id. The field is public, so it
 * can be set directly as well as through the setter.
 */
package com.rentedex.apps.edoc.event;

/**
 * 公文车督办或者添加意见时获取comment该对象发消息
 *
 */
public class EdocAddCommentEvent extends AbstractEdocEvent {
    private static final long serialVersionUID = 6333262195596636113L;

    public EdocAddCommentEvent(Object source) {
        super(source);
    }

    public Long commentId;

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }
}
