package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.util.DocQueryEntity;
import com.rentedex.apps.doc.vo.DocCollectTopVO;
import com.rentedex.apps.doc.vo.DocReadVO;
import com.rentedex.apps.doc.vo.DocZoneHotVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/** What members did with documents, as the knowledge centre lists it: read, collected, the latest news, the hottest. */
@SuppressWarnings("rawtypes")
public interface DocActionUseManager {

	List<DocReadVO> findRecentlyReadDoc(Long memberId, Integer size, boolean isAsc);

	FlipInfo findRecentlyReadDoc(FlipInfo flipInfo, boolean isAsc);

	List<DocCollectTopVO> findLatestCollectDoc(Long memberId, Integer size, boolean isAsc);

	FlipInfo findLatestDynamicDoc(FlipInfo flipInfo, Map paramMap) throws BusinessException;

	FlipInfo findLatestDynamicDocByType(FlipInfo flipInfo, Map paramMap) throws BusinessException;

	List<DocZoneHotVO> findHottestReadDoc(Integer size, boolean isAsc);

	FlipInfo findHottestReadDoc(FlipInfo fpi, boolean isAsc);

	List<DocZoneHotVO> findHottestReadDoc(boolean isAsc);

	List<DocZoneHotVO> findLatestNewDoc(Integer size, boolean isAsc);

	FlipInfo findLatestNewDoc(FlipInfo fpi, boolean isAsc);

	List<DocZoneHotVO> findLatestNewDoc(boolean isAsc);

	List<DocZoneHotVO> findHighestScoreDoc(Integer size, boolean isAsc);

	FlipInfo findHighestScoreDoc(FlipInfo fpi, boolean isAsc);

	List<DocZoneHotVO> findHighestScoreDoc(boolean isAsc);

	List<DocZoneHotVO> findPermissionPersonalDoc(FlipInfo fpi, Long accountId, DocQueryEntity docQueryEntity);

	boolean isCollectedSubject(Integer appId, Long subjectId, Long userId);

	Collection<Boolean> isCollectedSubject(Integer appId, List<Long> subjectIds, Long userId);

	Collection<Boolean> isCollectedSubject(List<Long> subjectIds, Long userId);

	boolean isCollectedSubject(Long subjectId, Long userId);

	List<DocActionUserPO> getLatestAction(List<Long> userIds) throws BusinessException;

	/** The news of documents the signed-in member follows or that were shared with him, for his portal (DocDynamicVO rows). */
	FlipInfo findMyDynamicDocDatas(FlipInfo flipInfo, Map paramMap) throws BusinessException;
}
