package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.DocQueryEntity;
import com.rentedex.apps.doc.vo.DocZoneHotVO;
import com.rentedex.apps.doc.vo.KnowledgeStatisticsVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import java.util.List;
import java.util.Map;

/** Actions on documents (reading, recommending, collecting ...) and the members they are for. */
public interface DocActionDao {

    Long saveAction(DocActionPO action);
    Long saveActionUser(DocActionUserPO actionUser);
    void saveAllActionUser(List<DocActionUserPO> actionUsers);
    void updateAction(DocActionPO action);
    void updateActionUser(DocActionUserPO actionUser);
    void updateAllActionUser(List<DocActionUserPO> actionUsers);
    void deleteAction(Long actionId,boolean isRemove);
    void deleteActionBySubject(Long subjectId,boolean isRemove);
    void deleteActionBySubject(Long subjectId, Integer actionType,boolean isRemove);
    void deleteActionBySubject(Long subjectId, Integer actionType,Long userId,boolean isRemove);
    DocActionPO find(Long id);
    DocActionPO findActionOnly(Long id);
    List<DocActionPO> findActionOnly(Map<String, Object> param);
    List<DocActionPO> find(Map<String, Object> param);
    FlipInfo find(FlipInfo fpi, Map<String, Object> param);
    FlipInfo findByFeedBackUser(FlipInfo fpi, List<Long> userIds,List<Integer> actionTypes);
    DocActionUserPO findActionUser(Long userid);
    List<DocActionUserPO> findActionUser(Map<String, Object> param);
    FlipInfo findActionUser(FlipInfo fpi, Map<String, Object> param);
    List<Long> findDocCountSort(Integer type,boolean isAsc);
    List<Long> findDocTimeSort(Integer type, boolean isAsc);
    List<DocResourcePO> findLatestDoc(FlipInfo fpi,Long userId, List<Integer> types);
    List<DocResourcePO> findLatestDocByUser(FlipInfo fpi,Long userId, List<Integer> types);
    List<Map<String,Object>> findLatestCollectDoc(FlipInfo fpi,Long userId);
    List<Map<String, Object>> findRecentlyReadDoc(FlipInfo fpi, Long userId);
    List<Map<String,Object>> findDynamicDoc(FlipInfo fpi,Long userId, List<Long> orgIds);
    List<Map<String, Object>> findDynamicDoc(FlipInfo fpi, Long userId, List<Long> orgIds, Map paramMap);
    List<DocZoneHotVO> findDocZoneHot(FlipInfo fpi,Long userId,DocQueryEntity docQueryEntity);
    List<KnowledgeStatisticsVO> findKnowledgeStatistics(FlipInfo flip, Long userId);
    List<DocActionPO> findLatestActionByListIds(List<Long> listIds) throws BusinessException;
    List<DocActionUserPO> findActionUserByUserIds(List<Long> listUserIds) throws BusinessException;
}
