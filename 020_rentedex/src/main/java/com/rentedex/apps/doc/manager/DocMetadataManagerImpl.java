package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocMetadataPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocMetadataManagerImpl implements DocMetadataManager {

    private static final Log log = LogFactory.getLog(DocMetadataManagerImpl.class);

    @Override
    public void addMetadata(Long docResourceId, Map<String, ?> metadatas) throws BusinessException {
        DocMetadataPO po = new DocMetadataPO();
        po.setId(docResourceId);
        fill(po, metadatas);
        DBAgent.save(po);
    }

    @Override
    public void updateMetadata(Long docResourceId, Map<String, Object> metadatas) throws BusinessException {
        DocMetadataPO po = getMetadata(docResourceId);
        if (po == null) {
            addMetadata(docResourceId, metadatas);
            return;
        }
        fill(po, metadatas);
        DBAgent.update(po);
    }

    @Override
    public void bulkUpdateMetadata(List<Long> docResourceIds, Map<String, Object> metadatas) throws BusinessException {
        for (Long id : docResourceIds) {
            updateMetadata(id, metadatas);
        }
    }

    @Override
    public DocMetadataPO getMetadata(Long docResourceId) {
        return docResourceId == null ? null : DBAgent.get(DocMetadataPO.class, docResourceId);
    }

    /** Sets each value on the column of its name; a column that the table lacks is logged and left out. */
    private static void fill(DocMetadataPO po, Map<String, ?> metadatas) {
        if (metadatas == null) {
            return;
        }
        for (Map.Entry<String, ?> e : metadatas.entrySet()) {
            try {
                PropertyUtils.setProperty(po, e.getKey(), e.getValue());
            } catch (Exception ex) {
                log.warn("document metadata column " + e.getKey() + " not kept: " + ex);
            }
        }
    }
}
