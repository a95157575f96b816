package com.rentedex.apps.m1.collaboration.manager;

import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MGetCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MHandleCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.vo.MEachAffairCount;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MPraiseInfo;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * Collaboration operations for mobile clients. Every method reports failure through
 * BusinessException. Paging differs by method. loadMoreColList takes a page number and page size.
 * Other load and search methods take a last id or index, and the refresh methods take a timestamp
 * or last time. Several methods take a free-form Map instead of a parameter object, so the keys
 * they read are fixed only by convention. MColParamKeyConstant names keys for forwarding and
 * related calls.
 */
public interface MCollaborationManager {
	/**
	 * 新建流程前端
	 * @param templateID 模板id
	 * @param projectID
	 * @param preArchiveID
	 * @return MCollaborationTemplate
	 * @throws BusinessException
	 */
	public MCollaborationTemplate preCreateCollaboration(long templateID,long projectID,long preArchiveID) throws BusinessException;
	
	/**
	 * 新建流程
	 * @param style
	 * @return MCollaborationTemplate
	 * @throws BusinessException
	 */
	public MCollaborationTemplate preCreateCollWithStyle(Map<String, Object> style) throws BusinessException;
	
	
	/**
	 * 加载协同列表 
	 * @param subStatus 子状态 
	 * @param profile
	 * @param spage
	 * @param pageSize
	 * @return
	 * @throws BusinessException
	 */
	public MPageData<MCollaborationListItem> loadMoreColList(int subStatus,long profile,int spage,int pageSize)throws BusinessException;
	/**
	 * 获取协同
	 * @param parameter
	 * @return
	 * @throws BusinessException
	 */
	public MCollaboration getCollaborationFromOther(MGetCollaborationParameter parameter) throws BusinessException;
	
	/**
	 * 刷新首页协同
	 * @param styleIndex
	 * @param lastSize
	 * @param timestamp
	 * @return
	 * @throws BusinessException
	 */
	public MPageData<MCollaborationListItem> refreshCollaborationList(int styleIndex,int lastSize,long timestamp)throws BusinessException;
	
	/**
	 * 搜索协同列表
	 * @param size
	 * @param spage
	 * @param searchStr
	 * @param state
	 * @param view
	 * @return
	 * @throws BusinessException
	 */
	public MPageData<MCollaborationListItem> searchCollaborationList(int size, int spage,String searchStr,int state,int view)throws BusinessException;
	/**
	 * 获取意见列表
	 * @param summaryID 
	 * @param affairID
	 * @param style
	 * @param lastIndex
	 * @return
	 * @throws BusinessException
	 */
	public MPageData<MOpinion> getCollaborationOpinions(long summaryID,long affairID,int style,int lastIndex)throws BusinessException;
	/**
	 * 获取指定用户的意见列表
	 * @param summaryID
	 * @param userID
	 * @param token
	 * @param affairID
	 * @return
	 * @throws BusinessException
	 */
	public MList<MOpinion> getOpinionsByUserId(long summaryID,long userID,String token,long affairID) throws BusinessException;
	
	/**
	 * 获取协同权限列表
	 * @param templetId
	 * @return
	 * @throws BusinessException
	 */
	public MList<MNodePermission> getNodePermissions(Long templetId) throws BusinessException;
	
	/**
	 *  新建协同
	 * @param parameter
	 * @return
	 * @throws BusinessException
	 */
	public MBoolean transCreateCollaboration(MCollaborationParameter parameter) throws BusinessException;
	
	/**
	 * 协同处理
	 * @param parameter
	 * @return
	 * @throws BusinessException
	 */
	public MResultMessage transHandleCollaboration(MHandleCollaborationParameter parameter) throws BusinessException;
	
	
	
	/**
	 * 根据模板查询更多协同列表
	 * @param templateID 模板id 
	 * @param lastID
	 * @param subStatus 子状态
	 * @param style
	 * @param butsize
	 * @return
	 * @throws BusinessException
	 */
	public MPageData<MCollaborationListItem> loadMoreColListByTemplate(long templateID,int lastID, long subStatus, int style, int butsize) throws BusinessException;
	
	
	/**
	 * 刷新协同 首页刷新接口
	 * @param templateID 模板id
	 * @param style
	 * @param butsize
	 * @param lastTime
	 * @return
	 * @throws BusinessException
	 */
	public MPageData<MCollaborationListItem> refreshCollaborationListByTemplate(long templateID,int style, int butsize, long lastTime) throws BusinessException;
	
	
	/**
	 * 搜索协同列表
	 * @param templateID
	 * @param style
	 * @param butsize
	 * @param key
	 * @param lastIndex
	 * @param indexType
	 * @return
	 * @throws BusinessException
	 */
	public MPageData<MCollaborationListItem> searchCollaborationListByTemplate(long templateID,int style, int butsize, String key,int lastIndex,int indexType) throws BusinessException;
	
	
	/**
	 * 分页加载相关协同列表
	 * @param summaryId
	 * @param style
	 * @param lastItemId
	 * @param size
	 * @return
	 * @throws BusinessException
	 */
	public MPageData<MCollaborationListItem> loadMoreRelationCollaboration(long summaryId, int style, int lastItemId, int size) throws BusinessException;
	
	/**
	 * 刷新相关协同列表
	 * @param summaryId
	 * @param style
	 * @param lastTime
	 * @return
	 * @throws BusinessException
	 */
	public MPageData<MCollaborationListItem> refreshRelationCollaboration(long summaryId, int style, long lastTime) throws BusinessException;
	
	
	/**
	 * 搜索相关协同列表
	 * @param summaryId
	 * @param style
	 * @param size
	 * @param key
	 * @param index
	 * @param indexType
	 * @return
	 * @throws BusinessException
	 */
	public MPageData<MCollaborationListItem> searchRelationCollaboration(long summaryId, int style, int size, String key, int index, int indexType) throws BusinessException;
	/**
	 * 协同汇总统计
	 * @return
	 * @throws BusinessException
	 */
	public MEachAffairCount getMCollaborationCount() throws BusinessException;
	
	/**
	 * 转发
	 * @param otherParam
	 * @return
	 * @throws BusinessException
	 */
	public MBoolean transForwardMCollaboration(Map<String, Object> otherParam)throws BusinessException;
	
	
	/**
	 * 获取主文获取正文
	 * @param otherParam
	 * @return
	 * @throws BusinessException
	 */
	public MContent getMutiContentByIndex(Map<String, Object> otherParam)throws BusinessException;
	
	
	/**
	 * 获取红点列表
	 * @param otherParam
	 * @return
	 * @throws BusinessException
	 */
	public MPraiseInfo getPraiseInfoByCommentID(Map<String, Object> otherParam)throws  BusinessException;
	
	
	/**
	 * 红点操作
	 * @param otherParam
	 * @return
	 * @throws BusinessException
	 */
	public MResultMessage handlePraiseHandleByStatus(Map<String, Object> otherParam)throws  BusinessException;
	
}
