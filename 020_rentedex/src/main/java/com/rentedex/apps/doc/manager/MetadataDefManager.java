package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocMetadataDefinitionPO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface MetadataDefManager {

	/** The definition of this id, null if there is none. */
	DocMetadataDefinitionPO getMetadataDefById(Long id);

	/** Applies to this node the definitions that another node added, changed ("add", "update") or deleted ("delete"). */
	void initPart(String oper, List<DocMetadataDefinitionPO> defs) throws BusinessException;
}
