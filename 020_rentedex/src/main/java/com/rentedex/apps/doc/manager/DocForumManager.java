package com.rentedex.apps.doc.manager;

/** The comments on documents (DocForumPO). */
public interface DocForumManager {

	/** Whether the comment of this id is still there. */
	boolean isForumExist(Long forumId);
}
