package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocForumPO;
import com.rentedex.ctp.util.DBAgent;

public class DocForumManagerImpl implements DocForumManager {

	@Override
	public boolean isForumExist(Long forumId) {
		return forumId != null && DBAgent.get(DocForumPO.class, forumId) != null;
	}
}
