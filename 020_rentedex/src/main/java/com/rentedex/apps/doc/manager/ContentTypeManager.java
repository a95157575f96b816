package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocTypePO;

import java.util.List;

/** The content types of documents (DocResourcePO.frType). */
public interface ContentTypeManager {

	/** The content type of this id, null where there is none. */
	DocTypePO getContentTypeById(Long id);

	/** The content types a search may be narrowed to: all of them, by id. */
	List<DocTypePO> getAllSearchContentType();
}
