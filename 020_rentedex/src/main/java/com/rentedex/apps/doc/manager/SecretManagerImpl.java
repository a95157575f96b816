/*
 * Filters document lists by secret level so that only documents the user's level permits are kept.
 * Each of the three methods collects document ids from its input, fetches the file secret level of
 * every id in one batch call to AppSecretLevelManager, and keeps items whose document has no level
 * or a level not above the user's. Input is returned unchanged when it is empty, when the user
 * level is null, or when OrgHelper reports secret levels as disabled. Output keeps the input
 * order.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocLearningPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.secret.bo.FileSecretLevel;
import com.rentedex.ctp.secret.manager.AppSecretLevelManager;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.annotation.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class  SecretManagerImpl implements SecretManager{
    // LOG
    private static final Log log = CtpLogFactory.getLog(SecretManagerImpl.class);
    @Inject
    private AppSecretLevelManager appSecretLevelManager;



    @Override
    public List<Map<String, Object>> getAccessDoc(List<Map<String, Object>> data, String id, Long secretLevel) {
        // Returns the same list object rather than a copy, so null or empty input comes back as it
        // was passed in.
        if (CollectionUtils.isEmpty(data) || secretLevel == null) {
            return data;
        }
        //不满足启用条件直接返回
        try {
            if (!OrgHelper.isSecretLevelEnable()) {
                return data;
            }
        } catch (BusinessException e) {
            log.error(""+e);
        }
        // id names the map entry that holds the document id. Its value is read through toString
        // and parsed, so it may be a number or a numeric string.
        List<Long> docIds = new ArrayList<>();
        for (Map<String, Object> map : data) {
            docIds.add(Long.parseLong(map.get(id).toString()));
        }
        List<Long> accessDoc = new ArrayList<>();
        //查询文档密级 不区分状态
        try {
            Map<Long, FileSecretLevel> fileSecretLevelMap = appSecretLevelManager.getFileSecretLevelByIdsWithoutCompareUserLevel(docIds);
            for (Long docId : docIds) {
                FileSecretLevel fileSecretLevel = fileSecretLevelMap.get(docId);
                // A document with no recorded level is kept. With user level 2 and documents at
                // levels 1 and 3 plus one with no level, the first and the last are kept.
                if (fileSecretLevel == null || fileSecretLevel.getValue() <= secretLevel) {
                    accessDoc.add(docId);
                }
            }
        } catch (BusinessException e) {
            // If the batch lookup throws, accessDoc stays empty, so an empty list is returned
            // rather than the unfiltered input.
            log.error("获取密级出错");
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> map : data) {
            long docId = Long.parseLong(map.get(id).toString());
            // Maps that share a document id are all kept or all dropped together.
            if (accessDoc.contains(docId)) {
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Follows the same rules as the map version, with ids taken from DocResourcePO.getId.
     */
    @Override
    public List<DocResourcePO> getAccessDoc(List<DocResourcePO> data, Long secretLevel) {
        if (CollectionUtils.isEmpty(data) || secretLevel == null) {
            return data;
        }
        //不满足启用条件直接返回
        try {
            if (!OrgHelper.isSecretLevelEnable()) {
                return data;
            }
        } catch (BusinessException e) {
            log.error(""+e);
        }
        List<Long> docIds = new ArrayList<>();
        for (DocResourcePO po : data) {
            docIds.add(po.getId());
        }
        List<Long> accessDoc = new ArrayList<>();
        //查询文档密级 不区分状态
        try {
            Map<Long, FileSecretLevel> fileSecretLevelMap = appSecretLevelManager.getFileSecretLevelByIdsWithoutCompareUserLevel(docIds);
            for (Long docId : docIds) {
                FileSecretLevel fileSecretLevel = fileSecretLevelMap.get(docId);
                if (fileSecretLevel == null || fileSecretLevel.getValue() <= secretLevel) {
                    accessDoc.add(docId);
                }
            }
        } catch (BusinessException e) {
            log.error("获取密级出错");
        }
        List<DocResourcePO> result = new ArrayList<>();
        for (DocResourcePO po : data) {
            long docId = po.getId();
            if (accessDoc.contains(docId)) {
                result.add(po);
            }
        }
        return result;
    }

    @Override
    public List<DocLearningPO> getAccessLearningPo(List<DocLearningPO> data, Long secretLevel) {
        if (CollectionUtils.isEmpty(data) || secretLevel == null) {
            return data;
        }
        //不满足启用条件直接返回
        try {
            if (!OrgHelper.isSecretLevelEnable()) {
                return data;
            }
        } catch (BusinessException e) {
            log.error(""+e);
        }
        // UniqueList drops repeated resource ids, so a document referenced by several learning
        // records is queried only once.
        UniqueList<Long> docIds = new UniqueList<>();
        for (DocLearningPO docLearningPO : data) {
            docIds.add(docLearningPO.getDocResourceId());
        }
        UniqueList<Long> accessDoc = new UniqueList<>();
        //查询文档密级 不区分状态
        try {
            Map<Long, FileSecretLevel> fileSecretLevelMap = appSecretLevelManager.getFileSecretLevelByIdsWithoutCompareUserLevel(docIds);
            for (Long docId : docIds) {
                FileSecretLevel fileSecretLevel = fileSecretLevelMap.get(docId);
                if (fileSecretLevel == null || fileSecretLevel.getValue() <= secretLevel) {
                    accessDoc.add(docId);
                }
            }
        } catch (BusinessException e) {
            log.error("获取密级出错");
        }
        List<DocLearningPO> result = new ArrayList<>();
        // Every learning record whose document is allowed is kept, including repeats for the same
        // document.
        for (DocLearningPO po : data) {
            long docId = po.getDocResourceId();
            if (accessDoc.contains(docId)) {
                result.add(po);
            }
        }
        return result;

    }
}
