package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

public class ContentTypeManagerImpl implements ContentTypeManager {

	@Override
	public DocTypePO getContentTypeById(Long id) {
		return id == null ? null : DBAgent.get(DocTypePO.class, id);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<DocTypePO> getAllSearchContentType() {
		return DBAgent.find("from DocTypePO order by id");
	}
}
