package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocAlertLatestPO;
import com.rentedex.apps.doc.po.DocRankingPO;
import com.rentedex.apps.doc.po.DocRankingUsePO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The knowledge community's queries: folders and documents of a library, favourites, knowledge points and levels. */
public interface KnowledgeDao {

    DocResourcePO getLibRootFolder(Long libId) throws BusinessException;
    List<DocResourcePO> getNextDocFolders(Long folderId) throws BusinessException;
    List<DocResourcePO> getAllDocFolders(String logicalPath) throws BusinessException;
    int getCountOfMyDocLib(Long docLibOrFolderId) throws BusinessException;
    FlipInfo docQueryByProperty(FlipInfo flipInfo, String logicalPath, String property, String... param) throws BusinessException;
    FlipInfo getAllDocsByAjaxPage(String logicalPath, FlipInfo flipInfo) throws BusinessException;
    DocResourcePO findDocResource(Long libId, Long sourceId) throws BusinessException;
    DocResourcePO findDocByFavoriteSource(Long libId, Long favoriteSourceId);
    List<DocResourcePO> findDocsByFavoriteSourceIds(Long libId, List<Long> favoriteSourceIds);
    List<Map<String, Long>> findDocByFavoriteSource(Long libId, List<Long> sourceIds);
    List getByHqlNamedQuery(String hql, Map map, FlipInfo fi);
    List<DocAlertLatestPO> getOtherOrgPushedDocAlertPOs(Long pushUserId, Long curAcceptUserId,Long docResourceId) throws BusinessException;
    void saveDocRankingUse(DocRankingUsePO docRankingUse) throws BusinessException;
    void deleteIntegralOfAllPeople() throws BusinessException;
    void deleteIntegralLevel(List<Long> levelIds) throws BusinessException;
    void saveIntegralLevel(DocRankingPO docRanking)throws BusinessException;
    DocRankingPO getDocRankingById(Long id)throws BusinessException;
    Integer isSameRankingByMedal(String medalName, Long daRenLevelId);
    FlipInfo findAllDarenLevels(FlipInfo fi, Map params) throws BusinessException;
    List<DocRankingPO> findAllDocRankings() throws BusinessException;
    void updateIntegralLevel(DocRankingPO docRanking) throws BusinessException;
    int isIntegralRangeCover(Double minScore, Double maxScore, Long daRenLevelId);
    List<Object> getKnowledgeRankingByDateType(FlipInfo flipInfo, Long unitId, String dateType) throws BusinessException;
    Double getKnowledgeScoreByUserId(Long unitId, Long userId) throws BusinessException;
    DocRankingPO getKnowledgeLevelByLevelId(Integer integralLevel) throws BusinessException;
    DocResourcePO getDocResById(Long id);
    List<Map<String, Object>> queryKnowledgeRankingForRank(Map<String, Object> parames) throws BusinessException;
    List<Long> findFavoriteByType(Long libId, Long frType);
    Map<Long, Date> findFavoritesByType(Long libId, Long frType);
}
