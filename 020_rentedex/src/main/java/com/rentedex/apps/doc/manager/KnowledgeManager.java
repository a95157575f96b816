package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.enums.IntegralTypeEnums;
import com.rentedex.apps.doc.po.DocRankingPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.DocPersonBorrowVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import java.util.List;
import java.util.Map;

/** The knowledge community: folders and documents, knowledge points, levels and rankings, lending, statistics. */
public interface KnowledgeManager {

    void init();
    String getKnowledgeLevel(Integer level);
    int isUpgrade(Double originalScore, Double finalScore);
    void updateKnowledgeLevel(DocRankingPO docRanking);
    List<DocResourcePO> findDocFolders(Long folderId) throws BusinessException;
    int findCountOfMyDocLib(Long docLibId) throws BusinessException;
    FlipInfo findAllDocsByAjax(FlipInfo flipInfo, Map params) throws BusinessException;
    String getLastFolderLocation(String logicalPath);
    List<DocResourcePO> getFirstLevelFolder(Long memberId) throws BusinessException;
    DocResourcePO getMyDocRootFolder(Long userId) throws BusinessException;
    List<DocResourcePO> getAllFoldersWithoutAcl(String logicalPath) throws BusinessException;
    List<String> getLocation(List<String> logicalPaths, boolean isLink, boolean isCheckAcl);
    String getLocation(String logicalPath, boolean isLink);
    String getLocation(String logicalPath, boolean isLink, boolean isCheckAcl);
    DocResourcePO getMyDocResourceById(Long sourceId,Long userId) throws BusinessException;
    boolean sendToCommonDoc(Map<String, String> params);
    int deleteDoc(Map<String, String> params);
    void addIntegralByIntegralType(Long userId, Long unitId, Long docResourcesId, IntegralTypeEnums integralType) throws BusinessException;
    Map<String, Object> saveDocGrade(Map<String, String> params) throws BusinessException;
    void saveDocRecommend(Map<String, String> param,Long userId) throws BusinessException;
    List<DocPersonBorrowVO> queryPersonBorrowListByUserId(Long userId, int size) throws BusinessException;
    FlipInfo getAllDarenLevels(FlipInfo fi, Map params) throws BusinessException;
    void deleteIntegral() throws BusinessException;
    void deleteIntegralLevels(List<String> levelIds) throws BusinessException;
    void saveIntegralLevel(DocRankingPO docRanking) throws BusinessException;
    void updateIntegralLevel(DocRankingPO docRanking) throws BusinessException;
    DocRankingPO getDocRankingById(Long id) throws BusinessException;
    String isIntegralCover(List<String> scoreList);
    FlipInfo queryKnowledgeRankingByDateType(Map<String,Object> params) throws BusinessException;
    FlipInfo findKnowledgeStatistics(Map<String, String> params) throws BusinessException;
    Map<String, Object> queryKnowledgeRankingForRank(Map<String, Object> parames) throws BusinessException;
    Map<String, Object> getKnowledgeRanking(Map<String, Object> params) throws BusinessException;
    Map<String, Object> getKnowlegeStatistics(Map<String, Object> params) throws BusinessException;
}
