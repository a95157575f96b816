/*
 * Carries the id of an added comment alongside the inherited summary id; summary and template
 * lookups come from the base class.
 */
package com.rentedex.apps.collaboration.event;

/**
 * 协同对外发布事件
 */
public class CollaborationAddCommentEvent extends AbstractCollaborationEvent {

	private static final long serialVersionUID = 6333262195596636113L;

	public CollaborationAddCommentEvent(Object source) {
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
