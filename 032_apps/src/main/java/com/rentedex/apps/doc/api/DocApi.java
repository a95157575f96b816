package com.rentedex.apps.doc.api;

import com.rentedex.apps.doc.bo.DocLibBO;
import com.rentedex.apps.doc.bo.DocResourceBO;
import com.rentedex.apps.doc.bo.DocTreeBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.V3XFile;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 知识文档API接口
 */
public interface DocApi {

    /**
	 * 根据类型查询收藏夹内容
     * @param userId
     * @param accountId
     * @return
     * @throws BusinessException
     */
	List<Long> findFavoriteByType(Long userId, Long accountId) throws BusinessException;
    
	/**
	 * 根据类型查询收藏夹内容
     * @param userId
     * @param accountId
     * @return
     * @throws BusinessException
     */
	Map<Long, Date> findFavoritesByType(Long userId, Long accountId) throws BusinessException;
	
	/**
	 * 获取用户个人知识库
     * @param userId
     * @return
     * @throws BusinessException
     */
	DocLibBO getPersonalLibOfUser(Long userId) throws BusinessException;
	
	/**
	 * 获取单位文件夹
     * @param accountId
     * @return
     * @throws BusinessException
     */
	DocResourceBO getAccountFolder(Long accountId) throws BusinessException;

	/**
	 * 获取用户拥有的知识库
     * @param userId
     * @return
     * @throws BusinessException
     */
	List<Long> findDocLibsByOwner(Long userId) throws BusinessException;
	
	/**
	 * Returns full DocLibBO objects, whereas findDocLibsByOwner returns only ids. range is a boxed
	 * Long.
	 */
	List<DocLibBO> findDocLibs(Long userId, Long range) throws BusinessException;
	
	/**
     * @param id
     * @return
     * @throws BusinessException
     */
	DocResourceBO getDocResource(Long id) throws BusinessException;
	
    
    /**
     * @param id
     * @return
     * @throws BusinessException
     */
	String getDocResourceName(Long id) throws BusinessException;
	
	/**
     * @param id
     * @return
     * @throws BusinessException
     */
	boolean isDocResourceExisted(Long id) throws BusinessException;
	
	/**
     * @param userId
     * @param ids
     * @throws BusinessException
     */
	void deleteDocResources(Long userId, List<Long> ids) throws BusinessException;
	
	/**
     * @param ids
     * @return
     * @throws BusinessException
     */
	List<DocResourceBO> findDocResources(List<Long> ids) throws BusinessException;
	
	/**
     * @param sourceId
     * @return
     * @throws BusinessException
     */
	List<DocResourceBO> findDocResourcesBySourceId(Long sourceId) throws BusinessException;
	
	/**
	 * 根据类型查询个人知识库文件
     * @return
     * @throws BusinessException
     */
	List<DocResourceBO> findDocResourcesByType(Long type, List<String> folders) throws BusinessException;
	
	/**
	 * 分享知识库
     * @param userId
     * @param accountId
     * @return
     * @throws BusinessException
     */
	List<DocTreeBO> findShareDocs(Long userId, Long accountId) throws BusinessException;
	
	/**
	 * 判断来源是否存在关联文档
     * @param sourceId
     * @return
     */
	boolean hasDocsBySource(Long sourceId) throws BusinessException;
    
    /**
     * @param memberId
     * @param resourceId
     */
	boolean hasOpenPermission(Long memberId, Long resourceId);

    String getPhysicalPath(String path, String datePattern, boolean createIfAbsent, int libType) throws BusinessException;

	/**
	 * sourceType is the same int code that pigeonhole receives as sourceType.
	 */
	boolean canPigeonhole(int sourceType) throws BusinessException;

	/**
	 * This overload takes a list of folders, and the next one takes a single folderId.
	 * defaultAccountId is an int here although account ids elsewhere are Long, so the value must
	 * fit in an int.
	 */
	boolean hasSamePigeonhole(Long srcId, List<Long> folderIds, int defaultAccountId) throws BusinessException;
	
	boolean hasSamePigeonhole(Long srcId, Long folderId, int defaultAccountId) throws BusinessException;
	
	/**
	 * sourceType is a primitive int, but typeId, userId and sId are boxed and may arrive as null.
	 * folderIds and isFolder are passed as two separate lists.
	 */
	List<Long> pigeonhole(Long resourceId, int sourceType, List<Long> folderIds, List<Boolean> isFolder, Long typeId, Long userId, Integer sId) throws BusinessException;

	Long getPigeonholeFolder(Long memberId, String resourceName, boolean isFolder) throws BusinessException;

    /**
     * Uses boxed Integer for sourceModelId and defaultAccountId where the other pigeonhole methods
     * use int, so null can reach the implementation from here.
     */
    Long pigeonholeWithoutAcl(Long memberId, Integer sourceModelId, Long formOperId, boolean isFolder, Long targetId, Integer defaultAccountId, String title)throws BusinessException;

    /**
     * Files a V3XFile attachment rather than a module record. sId is a boxed Integer here, while
     * updatePigehole takes it as int.
     */
    Long attachmentPigeonhole(V3XFile v3xFile, Long userId, Long memberId, Long targetId, boolean isVersion, String title,
			Integer sId) throws BusinessException;
	
	/**
	 * updatePigehole below and updatePigeHoleFile further down are separate methods with different
	 * parameters. An implementation must match each spelling exactly, or it will not override.
	 */
	void moveWithoutAcl(Long docResourceId, Long srcFolderId, Long userId) throws BusinessException;
	
	void updatePigehole(Long fileId, Long createUser, int sId) throws BusinessException;

	/**
	 * @param userId
	 * @param sourceIds
	 * @return
	 */
	List<Map<String, Long>> findFavorites(Long userId, List<Long> sourceIds) throws BusinessException;

	/**
	 * @param resourceId
	 * @param userId
	 * @param actionTime
	 * @param actionType
	 * @param sourceModelId
	 * @param ip
	 * @return
	 */
	Long insertDocAction(Long resourceId, Long userId, Date actionTime, Integer actionType, Long sourceModelId, String ip)
			throws BusinessException;
	
	/**
	 * 获取当前单位的知识提交排行
	 * 
	 * @param month
	 * @param start
	 * @param end
	 * @return
	 * @throws BusinessException
	 */
	Long getKnowledgeRiseCount(Long month, Date start, Date end) throws BusinessException;
	
	boolean isAllAccountExclude(Long accountId) throws BusinessException;
	
	/**
	 * Returns a Set, so each member id appears at most once.
	 */
	Set<Long> getMemberIdsByAccount(Long currentAccountId) throws BusinessException;

	/**
	 * 加入收藏夹
	 * @param id
	 * @param sourceModuleId
	 * @param userId
	 * @param type
	 * @param module_type
	 * @param propagate_child
	 */
	Long favorite(Long id, Long sourceModuleId, Long userId, Integer type, Integer module_type, Boolean propagate_child) throws BusinessException;

	/**
	 * 取消收藏
	 * @param id
	 * @param sourceModuleId
	 */
	Boolean cancelFavorite(Long id, Long sourceModuleId) throws BusinessException;

	/**
	 * 获取项目文件夹
	 * @param projectId
	 * @return
	 */
	DocResourceBO getProjectFolderByProjectId(Long projectId) throws BusinessException;

	/**
	 * 根据协同id修改文档资源名称
	 * @param name
	 * @param summaryId
	 */
	void updateDocResourceFRNameByColSummaryId(String name, Long summaryId);
	
	/**
	 * 根据协同id修改文档元数据avarchar1字段
	 * @param value
	 * @param summaryId
	 */
	void updateDocMetadataAvarchar1ByColSummaryId(String value,Long summaryId);
	
	/**
	 * 获取该文件夹下文件的最大编号
	 * @param parentId
	 * @return
	 * @throws BusinessException
	 */
	int getNextDocNum(Long parentId) throws BusinessException;
	
	/**
	 * @param sourceModelId
	 * @param userId
	 * @param docIds
	 * @param currentDocId
	 */
	void updatePigeHoleFile(int sourceModelId, Long userId, List<Long> docIds, Long currentDocId) throws BusinessException;
	
	
}
