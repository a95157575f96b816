package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocMetadataPO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/** The metadata values of documents, by column (avarchar1, reference1, adate1, ainteger1 ...). */
public interface DocMetadataManager {

    void addMetadata(Long docResourceId, Map<String, ?> metadatas) throws BusinessException;

    void updateMetadata(Long docResourceId, Map<String, Object> metadatas) throws BusinessException;

    void bulkUpdateMetadata(List<Long> docResourceIds, Map<String, Object> metadatas) throws BusinessException;

    DocMetadataPO getMetadata(Long docResourceId);
}
