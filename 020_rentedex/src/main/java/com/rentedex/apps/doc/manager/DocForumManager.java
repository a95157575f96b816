package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocForumPO;

/** The comments on documents (DocForumPO). */
public interface DocForumManager {

	/** Whether the comment of this id is still there. */
	boolean isForumExist(Long forumId);

	/** How many comments and replies the document has. */
	int getForumCountByDocId(Long docResourceId);

	/** The comments and replies on the document, the newest first. */
	java.util.List<DocForumPO> findDocForumsByDocId(Long docResourceId);

	/** Deletes the comment with the replies to it. */
	void deleteDocForumById(Long forumId);
}
