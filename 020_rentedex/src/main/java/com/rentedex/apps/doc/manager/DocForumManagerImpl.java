package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocForumPO;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocForumManagerImpl implements DocForumManager {

	@Override
	public boolean isForumExist(Long forumId) {
		return forumId != null && DBAgent.get(DocForumPO.class, forumId) != null;
	}

	@Override
	public int getForumCountByDocId(Long docResourceId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("docId", docResourceId);
		return DBAgent.count("from DocForumPO where docResourceId = :docId", params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<DocForumPO> findDocForumsByDocId(Long docResourceId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("docId", docResourceId);
		return DBAgent.find("from DocForumPO where docResourceId = :docId order by createTime desc", params);
	}

	@Override
	public void deleteDocForumById(Long forumId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", forumId);
		DBAgent.bulkUpdate("delete from DocForumPO where id = :id or parentForumId = :id", params);
	}
}
