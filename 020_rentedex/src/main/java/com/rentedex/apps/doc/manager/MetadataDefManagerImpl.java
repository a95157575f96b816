package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocMetadataDefinitionPO;
import com.rentedex.apps.doc.util.NotificationDocMetadataDefinition;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetadataDefManagerImpl implements MetadataDefManager {

	private final Map<Long, DocMetadataDefinitionPO> metadataDefs = new ConcurrentHashMap<Long, DocMetadataDefinitionPO>();

	@Override
	public DocMetadataDefinitionPO getMetadataDefById(Long id) {
		return id == null ? null : metadataDefs.get(id);
	}

	@Override
	public void initPart(String oper, List<DocMetadataDefinitionPO> defs) throws BusinessException {
		if (defs == null) {
			return;
		}
		for (DocMetadataDefinitionPO def : defs) {
			if (NotificationDocMetadataDefinition.OPER_DELETE.equals(oper)) {
				metadataDefs.remove(def.getId());
			} else if (NotificationDocMetadataDefinition.OPER_ADD.equals(oper)
					|| NotificationDocMetadataDefinition.OPER_UPDATE.equals(oper)) {
				metadataDefs.put(def.getId(), def);
			} else {
				throw new BusinessException("unknown metadata operation: " + oper);
			}
		}
	}
}
