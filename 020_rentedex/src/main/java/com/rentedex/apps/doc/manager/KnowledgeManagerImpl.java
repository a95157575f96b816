/*
 * Runs the knowledge side of the document module. It lists and searches folder contents, builds
 * breadcrumb location text for logical paths, and handles grading, recommending, deleting and
 * favouriting documents. It also keeps member integral points and builds ranking and statistics
 * data. Every scored action goes through saveIntegral, which stores a DocRankingUsePO row and then
 * checks the in-memory KNOWLEDGE_LEVEL table to send level-up messages. init must run before any
 * method that reads KNOWLEDGE_LEVEL: getKnowledgeLevel, isUpgrade, and the integral and grading
 * paths that reach saveIntegral. Collaborators are injected through the setters at the end, and
 * ranking sums are read with raw SQL through JDBCAgent.
 */
package com.rentedex.apps.doc.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.rentedex.apps.doc.dao.DocActionDao;
import com.rentedex.apps.doc.dao.DocBorrowDao;
import com.rentedex.apps.doc.dao.DocResourceDao;
import com.rentedex.apps.doc.dao.KnowledgeDao;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.enums.IntegralTypeEnums;
import com.rentedex.apps.doc.event.DocGradeEvent;
import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocRankingPO;
import com.rentedex.apps.doc.po.DocRankingUsePO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocMgrUtils;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.apps.doc.util.KnowledgeIntegralPropertiesUtil;
import com.rentedex.apps.doc.util.KnowledgeUtils;
import com.rentedex.apps.doc.vo.DocPersonBorrowVO;
import com.rentedex.apps.doc.vo.KnowledgeIntegralRankingVO;
import com.rentedex.apps.doc.vo.KnowledgeStatisticsVO;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectTypeBO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.operationlog.manager.OperationlogManager;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.joda.time.Interval;

/**
 * Service bean that combines DAOs, organization lookups, ACL managers and user messaging. Apart
 * from the KNOWLEDGE_LEVEL table, it keeps no per-request state in fields.
 */
public class KnowledgeManagerImpl implements KnowledgeManager {

	private static final Log log = LogFactory.getLog(KnowledgeManagerImpl.class);

	private KnowledgeDao knowledgeDao;
	private DocHierarchyManager docHierarchyManager;
	private DocLibManager docLibManager;
	private OrgManager orgManager;
	private DocAlertLatestManager docAlertLatestManager;
	private DocFavoriteManager docFavoriteManager;
	private DocLearningManager docLearningManager;
	private DocResourceDao docResourceDao;
	private DocActionManager docActionManager;
	private UserMessageManager userMessageManager;
	private DocBorrowDao docBorrowDao;
	private DocAclManager docAclManager;
	private DocActionDao docActionDao;
	private OperationlogManager operationlogManager;
	private DocAclNewManager docAclNewManager;
	private ProjectApi projectApi;
	private KnowledgeRise knowledgeRise;
	/**
	 * Level number to "lower,upper" score bounds, kept as text. It is null until init creates it,
	 * so getKnowledgeLevel, isUpgrade and saveIntegral depend on init having run first.
	 */
	public CacheMap<Integer, String> KNOWLEDGE_LEVEL;
	
	/**等级*/
	@Override
	public void init() {
    	// The cache map is created through CacheFactory under this name, then seeded with ten
    	// levels. Consecutive levels share a bound; level 2 ends at 500 and level 3 starts at 500.
    	// Each put overwrites any existing entry for that key.
    	KNOWLEDGE_LEVEL = CacheFactory.getInstance(KnowledgeManager.class).createMap("KNOWLEDGE_LEVEL");
    	KNOWLEDGE_LEVEL.put(1, "0,50");
    	KNOWLEDGE_LEVEL.put(2, "50,500");
    	KNOWLEDGE_LEVEL.put(3, "500,1000");
    	KNOWLEDGE_LEVEL.put(4, "1000,2500");
    	KNOWLEDGE_LEVEL.put(5, "2500,5000");
    	KNOWLEDGE_LEVEL.put(6, "5000,9000");
    	KNOWLEDGE_LEVEL.put(7, "9000,12000");
    	KNOWLEDGE_LEVEL.put(8, "12000,15000");
    	KNOWLEDGE_LEVEL.put(9, "15000,25000");
    	// The upper bound of level 10 is never read by isUpgrade, which skips key 10.
    	KNOWLEDGE_LEVEL.put(10, "25000,-10000");
    }
	
	@Override
	public String getKnowledgeLevel(Integer level) {
		// Returns the raw "lower,upper" string, or null for a level that is not in the map.
		return KNOWLEDGE_LEVEL.get(level);
	}
	
	/**
	 * 是否升级
	 */
	@Override
	public int isUpgrade(Double originalScore, Double finalScore) {
		int level = -1;
		Set<Integer> levelKeys = KNOWLEDGE_LEVEL.keySet();

		for (Integer leveKey : levelKeys) {
			String scoreScope = KNOWLEDGE_LEVEL.get(leveKey);
			// Index 1 is the upper bound. A value without a comma throws
			// ArrayIndexOutOfBoundsException here.
			String[] scoreBounds = scoreScope.split(",");
			Double maxScore = Double.valueOf(scoreBounds[1]);
			// 最后一个等级没有上限
			if (leveKey == 10)
				continue;
			// The start is inclusive and the end strict. Ending exactly on 500 does not cross
			// level 2, but starting at 500 and ending above it does.
			if (originalScore <= maxScore && finalScore > maxScore) {
				// Keeps the maximum, so the result does not depend on the iteration order of
				// keySet.
				level = leveKey > level ? leveKey : level;
			}
		}
		return level;
	}
	
	@Override
	public void updateKnowledgeLevel(DocRankingPO docRanking){
		int level = Integer.valueOf(docRanking.getIntegralLevel());
		double minScore = docRanking.getMinScore();
		double maxScore = docRanking.getMaxScore();
		String scoreStr = minScore + "," + maxScore;
		KNOWLEDGE_LEVEL.put(level, scoreStr);
	}

	@Override
	public List<DocResourcePO> findDocFolders(Long folderId) throws BusinessException {
		
		return knowledgeDao.getNextDocFolders(folderId);
	}

	@Override
	public int findCountOfMyDocLib(Long docLibId) throws BusinessException {
		return knowledgeDao.getCountOfMyDocLib(docLibId);
	}

	@Override
	public FlipInfo findAllDocsByAjax(FlipInfo flipInfo, Map params)
			throws BusinessException {
		int columns = (Integer) params.get("columns");
		String folderId = (String) params.get("folderId");
		String search = (String) params.get("search");
		String condition = (String) params.get("condition");
		// Page size is seven rows per column, and at least one column counts. For example, columns
		// 3 gives 21 and columns 0 gives 7.
		flipInfo.setSize((columns < 1 ? 1 : columns) * 7);

		DocResourcePO dr = docHierarchyManager.getDocResourceById(Long.valueOf(folderId));
		if (dr == null) {
			throw new BusinessException(ResourceUtil.getString("doc.forder.noexist"));
		}
		String logicalPath = dr.getLogicalPath();
		// Computed once for the folder's path, then passed to packageFlipInfo to mark every
		// document row when the whole path is open.
		boolean isShareAll = docAclNewManager.isOpenToSquareOfLogicPath(dr.getLogicalPath());
		// Either a null-like search flag or a blank condition means a plain listing of the folder
		// subtree.
		if (StringUtil.checkNull(search) || Strings.isBlank(condition)) {
			FlipInfo newFlipInfo = knowledgeDao.getAllDocsByAjaxPage(logicalPath,flipInfo);
			this.packageFlipInfo(newFlipInfo,isShareAll);
			return newFlipInfo;
		} else {
			if ("frName".equals(condition)) {
				String value = (String) params.get("value");
				FlipInfo newFlipInfo = knowledgeDao.docQueryByProperty(flipInfo, logicalPath, condition, value);
				this.packageFlipInfo(newFlipInfo,isShareAll);
				return newFlipInfo;
			} else if ("contentType".equals(condition)) {
				String value = (String) params.get("value");
				FlipInfo newFlipInfo = knowledgeDao.docQueryByProperty(flipInfo, logicalPath, condition, value);
				this.packageFlipInfo(newFlipInfo,isShareAll);
				return newFlipInfo;
			} else if ("keyWords".equals(condition)) {
				String value = (String) params.get("value");
				FlipInfo newFlipInfo = knowledgeDao.docQueryByProperty(flipInfo, logicalPath, condition, value);
				this.packageFlipInfo(newFlipInfo,isShareAll);
				return newFlipInfo;
			} else if ("createTime".equals(condition)) {
				// For a date range, "value" must be a list of at least two strings, begin then
				// end. A shorter list throws IndexOutOfBoundsException.
				@SuppressWarnings("unchecked")
				List<String> value = (List<String >) params.get("value");
				String createTimebeginTime = value.get(0);
				String createTimeendTime = value.get(1);
				FlipInfo newFlipInfo = knowledgeDao.docQueryByProperty(flipInfo, logicalPath, condition, createTimebeginTime, createTimeendTime);
				this.packageFlipInfo(newFlipInfo,isShareAll);
				return newFlipInfo;
			} else if ("createUser".equals(condition) || "sponsor".equals(condition)) {
					String value = (String) params.get("value");
					FlipInfo newFlipInfo = knowledgeDao.docQueryByProperty(flipInfo, logicalPath, condition, value);
					this.packageFlipInfo(newFlipInfo,isShareAll);
					return newFlipInfo;
			} else if ("startDate".equals(condition)) {
				// Same two-element [begin, end] list rule as the createTime branch.
				@SuppressWarnings("unchecked")
				List<String> value = (List<String>) params.get("value");
				String startDatebeginTime = value.get(0);
				String startDateendTime = value.get(1);
				FlipInfo newFlipInfo = knowledgeDao.docQueryByProperty(flipInfo, logicalPath, condition, startDatebeginTime, startDateendTime);
				this.packageFlipInfo(newFlipInfo,isShareAll);
				return newFlipInfo;
			}
			else{
				// An unrecognised condition runs no query. The caller gets back its own FlipInfo,
				// with only a params map holding the folder id for reloading.
				Map<String, String> m = new HashMap<String, String>();
				m.put("folderIdForReload", folderId.toString());
				flipInfo.setParams(m);
				return flipInfo;
			}
			
		}

	}

	@Override
	public String getLastFolderLocation(String logicalPath) {
		DocResourcePO doc = null;
		if(logicalPath != null) {
			// The dot is escaped because split takes a regular expression; an unescaped "." would
			// match every character.
			String[] strs = logicalPath.split("\\.");
			for(int i=strs.length-1;i>=0;i--) {
				doc=knowledgeDao.getDocResById(Long.parseLong(strs[i]));
				//这里根据源码可以看出只要跟目录和文件夹才是合法的路径地址
				if(doc.getIsFolder()) {
					break;
				}
			}
		}
		final String docLoc = ResourceUtil.getString(doc.getFrName());
		return KnowledgeUtils.convertToLink(docLoc, docLoc, doc.getId(), 31L, doc.getProjectTypeId());
	}
	
	/**
	 * 封装DocResource到map中
	 * @param flipInfo
	 * @throws BusinessException
	 */
	private void packageFlipInfo(FlipInfo flipInfo, boolean isShareAll) throws BusinessException {
		List<Map<String, Object>> valueList = new ArrayList<Map<String, Object>>();
		boolean openToZoneFlag = DocUtils.isOpenToZoneFlag();
		for (Object obj : flipInfo.getData()) {
			Map<String, Object> valueMap = new HashMap<String, Object>();
			DocResourcePO doc = (DocResourcePO) obj;
			V3xOrgMember entity = orgManager.getMemberById(doc.getCreateUserId());
			// A creator who cannot be found gets an empty name and createUserValid false, rather
			// than an exception.
			valueMap.put("name", entity == null ? "" : Functions.showMemberName(entity));
			valueMap.put("createUserValid", entity == null ? false : entity.isValid());
			valueMap.put("doc", doc);
			valueMap.put("createTime", DateUtil.format(doc.getCreateTime()));
			// openSquare is only set for document types 31 or 21 when the zone flag is on; other
			// rows have no such key at all.
			if(isDocument(doc.getFrType()) && openToZoneFlag){
				valueMap.put("openSquare", isShareAll);
			}
			if(doc.getSourceId() != null){
				String vForDocDownload = SecurityHelper.digest(doc.getSourceId());
				valueMap.put("vForDocDownload", vForDocDownload);
			}
			valueList.add(valueMap);
		}
		// When the folder path is not open as a whole, open state is checked per document. Only
		// documents that are individually open get openSquare true.
		if(!isShareAll){
			// This still reads the original DocResourcePO list, because setData runs only after
			// this block.
			Set<Long> openSquareIds = docAclNewManager.openToSquareOfDoc((List<DocResourcePO>) flipInfo.getData());
			for(Map<String, Object> map : valueList){
				DocResourcePO doc = (DocResourcePO) map.get("doc");
				if(openSquareIds.contains(doc.getId()) && isDocument(doc.getFrType()) && openToZoneFlag ){
					map.put("openSquare", true);
				}
			}
		}
		flipInfo.setData(valueList);
	}
	
	/**
	 * True only for types 31 and 21. frType must be non-null, because comparing with a long
	 * literal unboxes it.
	 */
	private boolean isDocument(Long frType){
		return frType == 31L || frType == 21L ? true : false;
	}

	@Override
	public List<DocResourcePO> getFirstLevelFolder(Long memberId)
			throws BusinessException {

		Long userId = AppContext.currentUserId();

		DocResourcePO doc = getMyDocRootFolder(userId);
		List<DocResourcePO> levelOnes = findDocFolders(doc.getId());
		return levelOnes;
	}

	@Override
	public DocResourcePO getMyDocRootFolder(Long userId)
			throws BusinessException {
		// The user must have a personal library; the lib is dereferenced without a null check.
		DocLibPO lib = docLibManager.getPersonalLibOfUser(userId);
		return knowledgeDao.getLibRootFolder(lib.getId());
	}

	@Override
	public List<DocResourcePO> getAllFoldersWithoutAcl(String logicalPath)
			throws BusinessException {
		return knowledgeDao.getAllDocFolders(logicalPath);
	}

	@Override
	public List<String> getLocation(List<String> logicalPaths, boolean isLink, boolean isCheckAcl) {
		List<String> pathLinks = new ArrayList<String>();
		//用户信息
		Long userId = AppContext.currentUserId();
		Long loginAccount = AppContext.getCurrentUser().getLoginAccount();
		
		Set<Long> docPathIds = new HashSet<Long>();
		String[][] paths = new String[logicalPaths.size()][];
		List<Long> projectRootIds = new ArrayList<Long>();
		for(int i = 0; i< paths.length; i++){
			String path = logicalPaths.get(i);
			if(!Strings.isBlank(path)){
				paths[i] = path.split("\\.");
				// For a path under the project library root, the second segment is the project's
				// root folder, so its id is kept to look up the project type later.
				if(paths[i].length > 1 && Constants.DOC_LIB_ROOT_ID_PROJECT.equals(Long.valueOf(paths[i][0]))){
					projectRootIds.add(Long.valueOf(paths[i][1]));
				}
				// Segments of every path go into one set, so a single ACL query and a single
				// document query serve all paths.
				docPathIds.addAll(CommonTools.parseStrArr2Ids(paths[i]));
			}
		}
		// Maps document id to the current user's share type. findAclType then takes the deepest
		// entry along each path.
		Map<Long, Byte> aclTypes = docAclManager.findShareTypeByDocId(docPathIds, userId);
		
		List<DocResourcePO> docList = docHierarchyManager.getDocsByIds(docPathIds);
		Map<Long, DocResourcePO> docMap = new HashMap<Long, DocResourcePO>();
		Set<Long> docLibIds = new HashSet<Long>();
		Set<Long> projectIds = new HashSet<Long>();
		for(DocResourcePO doc : docList) {
			docMap.put(doc.getId(), doc);
			docLibIds.add(doc.getDocLibId());
			// For project root folders, sourceId is used as the project id when looking up the
			// project type.
			if(projectRootIds.contains(doc.getId()) && doc.getSourceId() != null){
				projectIds.add(doc.getSourceId());
			}
		}
		
		Map<Long, ProjectTypeBO> projectId2ProjectType = new HashMap<Long, ProjectTypeBO>();
		try {
			// Project types are fetched only when the project plugin exists. A BusinessException
			// is logged and the empty map is kept, so the other paths still render.
			if(AppContext.hasPlugin("project")) {
				projectId2ProjectType = projectApi.findProjectTypesByProjectId(new ArrayList<Long>(projectIds));
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		
		List<DocLibPO> docLibs = docLibManager.getDocLibByIds(docLibIds);
		Map<Long, DocLibPO> docLibMap = new HashMap<Long, DocLibPO>();
		for(DocLibPO lib : docLibs){
			docLibMap.put(lib.getId(), lib);
		}
		
		for(String path : logicalPaths){
			if(Strings.isBlank(path)){
				pathLinks.add("");
				continue;
			}
			StringBuilder sb = new StringBuilder();
			String[] pathArr = path.split("\\.");
			// The last segment is the document the path points at. Its record decides ownership
			// checks and borrow or share details.
			Long docId = Long.valueOf(pathArr[pathArr.length - 1]);
			
			Byte aclType = findAclType(aclTypes, path);
			DocResourcePO doc = docMap.get(docId);
			// Share type 3 and 2 paths render as a borrow or share location only for a user who
			// does not own the library; owners fall through to the normal breadcrumb. Type 1
			// always renders as the department borrow location.
			if(3 == aclType) {
				if(!docLibManager.isOwnerOfLib(userId, doc.getDocLibId())){
					pathLinks.add(getPersBorrowLocation(userId,doc.getCreateUserId(),doc.getDocLibId(),isLink));
					continue;
				}
			}else if(1 == aclType){
				pathLinks.add(getDeptBorrowLocation(userId, isLink));
				continue;
			}else if(2 == aclType) {
				if(!docLibManager.isOwnerOfLib(userId, doc.getDocLibId())){
					pathLinks.add(getPersShareLocation(userId,doc.getCreateUserId(), doc.getParentFrId(), doc.getDocLibId(), isLink));
					continue;
				}
			}else if(aclType == -1){
				try {
					//以下情况下可以直接访问文档
//					1.学习过该文档
//					2.收藏过该文档
//					3.知识空间主人 
					if (!docLibManager.isOwnerOfLib(userId,doc.getDocLibId())) {
						if (docLearningManager.isLearnDoc(docId)
								|| docFavoriteManager.isFavorite(docId)) {
							pathLinks.add(ResourceUtil.getString("doc.send.learning"));								
							continue;
						}
						if(isCheckAcl){
							pathLinks.add(ResourceUtil.getString("doc.forder.noauth.open"));
							continue;
						}
					}
				} catch (BusinessException e) {
					pathLinks.add(ResourceUtil.getString("doc.forder.noauth.open"));
					continue;
				}
			}
			
			//拼装路径

			List<DocResourcePO> locList = new ArrayList<DocResourcePO>();
			DocResourcePO td = null;
			// Only segments that were loaded and are folders make up the breadcrumb, so the
			// document itself is left out when it is a file.
			for(int i=0;i<pathArr.length;i++) {
				td=docMap.get(Long.valueOf(pathArr[i]));
				if(td != null && td.getIsFolder()) {
					locList.add(td);
				}
			}
			
			int pathNum = Constants.DOC_PATH_SHOW_LEVEL;
			//及英文，一个大概是为13个汉字,也就是26个英文，之前那种大概是17个，太长了，
			//所以限定长度后显示不了三级文件夹
			int pathLength = 13 * pathNum;
			if(locList.size() > 0) {
				int pathNum2 = locList.size();
				if(locList.size()> pathNum)
					pathNum2 = pathNum;
				pathLength = pathLength/pathNum2;
			}
					
			int i = 0;
			// Only link output is shortened. It keeps the deepest DOC_PATH_SHOW_LEVEL folders, and
			// since i no longer starts at 0 the text begins ".. - ". Plain text output keeps every
			// folder.
			if(locList.size() > pathNum && isLink){
				i = locList.size() - pathNum;
				sb.append("..");
			}
			for (; i < locList.size(); i++) {
				DocResourcePO docResource = locList.get(i);
				DocLibPO docLib = docLibMap.get(docResource.getDocLibId());
				Long domainId = docLib.getDomainId();
				
				String name = Constants.getDocI18nValue(docResource.getFrName());
				//是否为跟目录
				if(i == 0 && (domainId != null) && !Long.valueOf(0L).equals(domainId) && !loginAccount.equals(domainId)){
					try {
						name += "(" + orgManager.getAccountById(domainId).getShortName() + ")";
					} catch (BusinessException e) {
						log.error("", e);
					}
				}
				if(isLink) {
					// The project library root renders as its own link, then " - ", then a link
					// for the project type. Without the project plugin it is skipped entirely,
					// including its separator.
					if(Constants.DOC_LIB_ROOT_ID_PROJECT.equals(docResource.getId())){
						if(!AppContext.hasPlugin("project")){
							continue;
						}
						Long projectDocId = Long.valueOf(pathArr[1]);
						DocResourcePO projectRootDoc = docMap.get(projectDocId);
						try {
						ProjectTypeBO pt = projectId2ProjectType.get(projectRootDoc.getSourceId());
						String projectTypeName = pt.getName();
						// The account name is appended unless the type's account id is 1 or equals
						// the current account.
						if(!Long.valueOf(1L).equals(pt.getAccountId()) && !pt.getAccountId().equals(AppContext.currentAccountId())){
							projectTypeName += "("+orgManager.getAccountById(pt.getAccountId()).getName()+")";
						}
						// Names longer than the per-level budget are cut and end with "...". The
						// full name is passed to convertToLink as well.
						String name2 = Strings.getLimitLengthString(projectTypeName, pathLength, "...");
						String docLoc = KnowledgeUtils.convertToLink(name2,projectTypeName, Long.valueOf(pathArr[0]), 101L, pt.getId());
						
						name2 = Strings.getLimitLengthString(name, pathLength, "...");
						name = KnowledgeUtils.convertToLink(name2,name, docResource.getId(), docResource.getFrType(), pt.getId())+" - "+docLoc;
						} catch (BusinessException e) {
							log.error("", e);
						}
						
					}else{
						String name2 = Strings.getLimitLengthString(name, pathLength, "...");
						name = KnowledgeUtils.convertToLink(name2,name, docResource.getId(), docResource.getFrType(), docResource.getProjectTypeId());
					}
				}
				// Separators go before every element except index 0, so a truncated list gets one
				// after the leading "..".
				if(i != 0){
					sb.append(" - ");
				}
				sb.append(name);
			}
			pathLinks.add(sb.toString());
		}
		return pathLinks;
	}
	
	@Override
	public String getLocation(String logicalPath, boolean isLink) {
		// Single-path form that always applies the access check.
		return getLocation(logicalPath, isLink, true);
	}
	
	@Override
	public String getLocation(String logicalPath, boolean isLink, boolean isCheckAcl) {
		List<String> paths = new ArrayList<String>();
		paths.add(logicalPath);
		// Wraps the path in a one-element list and returns the single result, so single and batch
		// callers share one rendering path.
		return getLocation(paths, isLink, isCheckAcl).get(0);
	}
	
	/**
	 * Scans from the deepest id toward the root and returns the first share type found, or -1 when
	 * none is found. For "1.5.9" with entries 5→2 and 1→3, the result is 2, because 5 is nearer to
	 * the document than 1.
	 */
	private Byte findAclType(Map<Long, Byte> docAclTypeMap, String logicalPath){
		String[] arr = logicalPath.split("\\.");
		for(int i=arr.length -1;i>=0;i--) {
			Byte aclType = docAclTypeMap.get(Long.valueOf(arr[i]));
			if(aclType != null){
				return aclType;
			}
		}
		return -1;
	}
	
	/**
	 * 个人知识借阅以及长期借阅路径
	 * @param isLink:是否拼装成超链接 
	 */
	private String getPersBorrowLocation(Long userId,Long createUserId,Long docLibId,boolean isLink) {
        StringBuilder sb = new StringBuilder("");

        //我的文档：根目录
        String docLoc = ResourceUtil.getString("doc.contenttype.mydoc");
        if(isLink){
        	DocResourcePO root = docHierarchyManager.getPersonalFolderOfUser(userId);
        	sb.append(KnowledgeUtils.convertToLink(docLoc,docLoc,root.getId(), 40L));
        }else{
        	sb.append(docLoc);
        }

        //我的文档-我的借阅
        docLoc = ResourceUtil.getString("doc.contenttype.myborrow");
        if(isLink){
        	// Looks up the current user's own type folder of type 35, so the middle link opens
        	// that user's borrowing list.
        	Long typeDocId = docResourceDao.findDocIdByType(userId,35L);
        	sb.append("-").append(KnowledgeUtils.convertToLink(docLoc,docLoc,typeDocId,35L));
        }else{
        	sb.append("-").append(docLoc);
        }
		try {
			//我的文档-我的借阅-个人用户
			V3xOrgMember user = orgManager.getMemberById(createUserId);			
			String userName=Functions.showMemberName(user); 
				
			if(isLink){
				sb.append("-").append(KnowledgeUtils.convertToLink(userName,userName,user.getId(),102L));
			
			}else{
				sb.append("-").append(userName);
			}
		} catch (BusinessException e) {
			log.error("", e);
			}
		return sb.toString();
	}
	
	
	/**
	 * 部门知识借阅路径
	 * @return
	 */
	private String getDeptBorrowLocation(Long userId,boolean isLink) {
		StringBuilder sb = new StringBuilder("");
		String docLoc;
		if(isLink){
			//我的文档：根目录
	        docLoc = ResourceUtil.getString("doc.contenttype.mydoc");
        	
        	DocResourcePO root = docHierarchyManager.getPersonalFolderOfUser(userId);
        	sb.append(KnowledgeUtils.convertToLink(docLoc,docLoc,root.getId(), 40L));
			
        	//我的文档-我的借阅
	        docLoc = ResourceUtil.getString("doc.contenttype.myborrow");
        	Long typeDocId = docResourceDao.findDocIdByType(userId,35L);
        	sb.append("-").append(KnowledgeUtils.convertToLink(docLoc,docLoc,typeDocId,35L));  

			docLoc = ResourceUtil.getString("doc.contenttype.publicBorrow");
			sb.append("-").append(KnowledgeUtils.convertToLink(docLoc,docLoc,0L,103L));
		}else{
			 sb.append(ResourceUtil.getString("doc.contenttype.mydoc")).append("-").append(ResourceUtil.getString("doc.contenttype.myborrow")).append("-").append(ResourceUtil.getString("doc.contenttype.publicBorrow")); 

		}
	    return sb.toString();
	}
	
	 /** 
     * @param isLink:是否拼装成超链接 
     */ 
	private String getPersShareLocation(Long userId , Long createUserId,Long parentDocId, Long docLibId, boolean isLink) {
        StringBuilder sb = new StringBuilder();

        //我的文档：根目录
        String docLoc = ResourceUtil.getString("doc.contenttype.mydoc");
        if(isLink){
        	DocResourcePO root = docHierarchyManager.getPersonalFolderOfUser(userId);
        	sb.append(KnowledgeUtils.convertToLink(docLoc,docLoc,root.getId(), 40L));
        }else{
        	sb.append(docLoc);
        }

        //我的文档-我的共享
        docLoc = ResourceUtil.getString("doc.contenttype.myshare");
        if(isLink){
        	// Type 34 picks the current user's sharing folder, the counterpart of type 35 used for
        	// borrowing.
        	Long typeDocId = docResourceDao.findDocIdByType(userId,34L);    	
        	sb.append("-").append(KnowledgeUtils.convertToLink(docLoc,docLoc,typeDocId,34L));
        }else{
        	sb.append("-").append(docLoc);
        }
		try {
			//我的文档-我的共享-个人用户
			V3xOrgMember user = orgManager.getMemberById(createUserId);
			String userName=Functions.showMemberName(user); 
			
			if(isLink){
				sb.append("-").append(KnowledgeUtils.convertToLink(userName,userName,user.getId(),101L));
			}else{
				sb.append("-").append(userName);
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		//我的文档-我的共享-个人用户-共享文件夹			
		DocResourcePO parentDoc = docHierarchyManager.getDocResourceById(parentDocId);			
		docLoc = ResourceUtil.getString(parentDoc.getFrName());
		if(isLink){
			sb.append("-").append(KnowledgeUtils.convertToLink(docLoc,docLoc,parentDoc.getId(), 31L));
		}else{
			sb.append("-").append(docLoc);
		}
		return sb.toString();
	}

	@Override
	public DocResourcePO getMyDocResourceById(Long sourceId,Long userId) throws BusinessException {
		DocLibPO lib = docLibManager.getPersonalLibOfUser(userId);
		return knowledgeDao.findDocByFavoriteSource(lib.getId(), sourceId);
	}

	
	@Override
	public boolean sendToCommonDoc(Map<String, String> params) {
		String sdocid=params.get("docId");
		String orgType="Member";
		List<Long> orgIds=new ArrayList<Long>();
		orgIds.add(AppContext.currentUserId());
		try{
			long docId=Long.valueOf(sdocid);
			if(docHierarchyManager.docResourceExist(docId)){
				docFavoriteManager.setFavoriteDoc(docId, orgIds, orgType);
			}
		}catch(Exception e){
			log.error("发送到常用文档[id="+sdocid+"]时出现异常：", e);
			return false;
		}
		return true;
	}

	@Override
	public int deleteDoc(Map<String, String> params) {
		Long userId=AppContext.currentUserId();
		long docId=Long.valueOf(params.get("docId"));
		try{
			DocResourcePO dr=docHierarchyManager.getDocResourceById(docId);
			if(dr == null){
				return 0;
			}
			//文档被锁定时不能删除
			String[] msg_status = docHierarchyManager.getLockMsgAndStatus(dr, userId);
			// Deletion is refused only when the message is not "NotLocked" and the status is not
			// None; either condition alone lets it proceed.
			if (!"NotLocked".equals(msg_status[0]) && !String.valueOf(Constants.LockStatus.None.key()).equals(msg_status[1])) {
				return 1;
			}else{
				docAlertLatestManager.addAlertLatest(dr, (byte) 3, userId, new Date(System.currentTimeMillis()), "doc.alert.delete.doc", null);
				docHierarchyManager.removeDocWithoutAcl(dr, userId, true);
			}
		}catch(Exception e){
			log.error("删除文档[id="+docId+"]时出现异常：", e);
			return 2;
		}
		return 0;
	}
	
	
	@Override
	public void addIntegralByIntegralType(Long userId, Long unitId,
			Long docResourcesId, IntegralTypeEnums integralType)
			throws BusinessException {
		//阅读自己的知识不加任何积分
		 DocResourcePO docPO = (DocResourcePO) docResourceDao.get(docResourcesId);  
		 if("read".equals(integralType.name()) && docPO.getCreateUserId().equals(userId)){
			 return;
		 }
		/**
		1.判断不同行为加不同的积分值  和共享设置 
    	2.插入数据
    	3.是否升级 
    	*/
		Properties integralProperties = KnowledgeIntegralPropertiesUtil.readProperties();
		double integral= 0;
		String isEnabled = "0";
		String isEnabledFlag = "0";
		//判断集成的行为是否被启用
		isEnabled = integralProperties.getProperty(integralType.name()+ "Enabled");
		
		//判断是否是文档被动操作行为（被阅读、被推荐、被评论、被评分、被下载）
		String integralAction = null;
		// Only read, recommend, comment, grade and download have a passive counterpart. For any
		// other type, integralAction stays null and the creator side stays disabled.
		if("read".equals(integralType.name())){
			isEnabledFlag = integralProperties.getProperty(IntegralTypeEnums.isReaded.name()+"Enabled");
				integralAction = IntegralTypeEnums.isReaded.name();
		}else if(IntegralTypeEnums.recommend.name().equals(integralType.name())){
			isEnabledFlag = integralProperties.getProperty(IntegralTypeEnums.isRecommended.name()+"Enabled");
				integralAction = IntegralTypeEnums.isRecommended.name();
		}else if(IntegralTypeEnums.comment.name().equals(integralType.name())){
			isEnabledFlag = integralProperties.getProperty(IntegralTypeEnums.isCommented.name()+"Enabled");
				integralAction = IntegralTypeEnums.isCommented.name();
		}else if(IntegralTypeEnums.grade.name().equals(integralType.name())){
			isEnabledFlag = integralProperties.getProperty(IntegralTypeEnums.isGraded.name()+"Enabled");
				integralAction = IntegralTypeEnums.isGraded.name();
		}else if(IntegralTypeEnums.download.name().equals(integralType.name())){
			isEnabledFlag = integralProperties.getProperty(IntegralTypeEnums.isDownload.name()+"Enabled");
				integralAction = IntegralTypeEnums.isDownload.name();
		}
		
		//如果获取积分的行为没有被定义，默认情况下不加积分
		if(Strings.isBlank(isEnabled)){
			log.warn("获取积分的行为（"+integralType.name()+"）未被定义");
			isEnabled= "0";
		}
		
		if(Strings.isBlank(isEnabledFlag)){
			log.warn("获取积分的行为（"+integralAction+"）未被定义");
			isEnabledFlag= "0";
		}
		
		// With both switches off, nothing is saved. Any value other than "0" or "1" still reaches
		// Integer.valueOf below, and a non-numeric value throws NumberFormatException.
		if("0".equals(isEnabled) && "0".equals(isEnabledFlag)){
			return;
		}
		
		String typeAndId = null;
		// With both switches on, both sides are credited. For example, with read=1 and isReaded=2,
		// the reader gets 1 point and the creator 2 points, the creator's under the creator's own
		// account.
		if(Integer.valueOf(isEnabled) == 1 && Integer.valueOf(isEnabledFlag) == 1){
			integral = Double.valueOf(integralProperties.getProperty(integralType.name()));
			// typeAndId is null on every call from this method, so saveIntegral never applies its
			// exclusion step here.
			saveIntegral(userId,unitId,integral,integralType.name(),typeAndId,docResourcesId);
			integral = Double.valueOf(integralProperties.getProperty(integralAction));
			
			DocResourcePO doc=(DocResourcePO)docResourceDao.get(docResourcesId);
			V3xOrgMember member = orgManager.getMemberById(doc.getCreateUserId());

			saveIntegral(doc.getCreateUserId(),member.getOrgAccountId(),integral,integralAction,typeAndId,docResourcesId);
		}else if(Integer.valueOf(isEnabled) == 1){
			integral = Double.valueOf(integralProperties.getProperty(integralType.name()));
			saveIntegral(userId,unitId,integral,integralType.name(),typeAndId,docResourcesId);
		}else if(Integer.valueOf(isEnabledFlag) == 1 ){
			integral = Double.valueOf(integralProperties.getProperty(integralAction));
			DocResourcePO doc = (DocResourcePO) docResourceDao.get(docResourcesId);
			V3xOrgMember member = orgManager.getMemberById(doc.getCreateUserId());
			saveIntegral(doc.getCreateUserId(),member.getOrgAccountId(),integral,integralAction,typeAndId,docResourcesId);
		}
				
	}
	/**
	 * 保存积分
	 * @param userId
	 * @param unitId
	 * @param integral
	 * @param integralType
	 * @param typeAndId
	 * @param docResourcesId
	 * @throws BusinessException
	 */
	private void saveIntegral(Long userId, Long unitId, double integral,
			String integralType, String typeAndId, Long docResourcesId) throws BusinessException {
		List<Long> userDomainIds = this.orgManager.getAllUserDomainIDs(userId);
		
        // A typeAndId made of just two double-quote characters is treated like null, so no
        // exclusion applies.
        if(typeAndId!=null&&(!"\"\"".equals(typeAndId))){
        	List<V3xOrgEntity> excludeEntity = this.orgManager.getEntities(typeAndId);
            List<Long> excludeIds = new ArrayList<Long>();
            for(V3xOrgEntity entity : excludeEntity){
            	 excludeIds.add(entity.getId());
            }
           List<Long> result = Strings.getCollectionActionResult(userDomainIds, excludeIds,Strings.CollectionActionType.intersection);
           if(result != null && result.size() != 0){
        	   return;
           }
        }
        
        DocRankingUsePO docRankingUse = new DocRankingUsePO();
        docRankingUse.setIdIfNew();
        docRankingUse.setUserId(userId);
        docRankingUse.setUnitId(unitId);
        docRankingUse.setCreateTime(new Date());
        docRankingUse.setDocResourcesId(docResourcesId);
        docRankingUse.setRankingType(integralType);
        docRankingUse.setRankingScore(integral);
        knowledgeDao.saveDocRankingUse(docRankingUse);
        
        //外部人员不做升级判断
        V3xOrgMember member = orgManager.getMemberById(userId);
        if (null != member && member.isVJoinExternal()) {
        	return;
        }
         //升级
		Double score = knowledgeDao.getKnowledgeScoreByUserId(unitId, userId);
		int level = isUpgrade(score - integral, score);
		if (level != -1) {
			
			// For a normal level-up, the message shows the new level (level+1), the current score
			// and the points still needed for the level after it. For example, 480 to 520 returns
			// 2, announces level 3 and shows 1000-520=480. Crossing level 9 sends the top-level
			// message instead.
			if (level != 9) {
				String scoreScope=KNOWLEDGE_LEVEL.get(level + 2);
				String[] scoreBounds = scoreScope.split(",");
				Double minScore = Double.valueOf(scoreBounds[0]);
				Integer currentScore = score.intValue();
				// Both numbers are truncated by intValue. For example, a score of 520.7 shows as
				// 520.
				Integer shortScore = minScore.intValue() - currentScore.intValue();
				MessageContent content = MessageContent.get(ResourceUtil
						.getString("doc.knowledge.upgrade.message", level + 1,
								currentScore, shortScore));
				MessageReceiver receivers = MessageReceiver.get(-1L, userId);
				// Messages go out only when the doc_integration system flag is true; the score
				// record is saved either way.
				if((Boolean) SysFlag.doc_integration.getFlag()){
				userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.doc, OrgConstants.SYSTEM_ADMIN_ID, receivers);
				}
			} else {
				
				MessageContent content = MessageContent
						.get(ResourceUtil
								.getString("doc.knowledge.upgrade.top.message"));
				MessageReceiver receivers = MessageReceiver.get(-1L, userId);
				if((Boolean) SysFlag.doc_integration.getFlag()){
				userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.doc, OrgConstants.SYSTEM_ADMIN_ID, receivers);
				}
			}
		}
	}

	@Override
	public Map<String, Object> saveDocGrade(Map<String, String> params) throws BusinessException {
		Long docId = Long.valueOf(params.get("docId"));
		Double score = Double.valueOf(params.get("docScore"));
		Long userId = AppContext.currentUserId();
		DocResourcePO doc = (DocResourcePO) docResourceDao.get(docId);
		Long docUserId=doc.getCreateUserId();
		int scoreCount = doc.getScoreCount() + 1;
		Double totalScore = doc.getTotalScore() + score;
		doc.setScoreCount(scoreCount);
		doc.setTotalScore(totalScore);
		docResourceDao.update(doc);
        //评分事件
		DocGradeEvent docGradeEvent = new DocGradeEvent(this);
		docGradeEvent.setMemberId(userId);
		docGradeEvent.setDocResourceBO(DocMgrUtils.docResourcePOToBO(doc));
		EventDispatcher.fireEvent(docGradeEvent);
		// Points and the action record both use the creator's account, not the grader's.
		Long unitId = orgManager.getMemberById(docUserId).getOrgAccountId();
		//判断评分是否加分
		Properties integralProperties = KnowledgeIntegralPropertiesUtil.readProperties();
		String isEnabled = integralProperties.getProperty(IntegralTypeEnums.gradeValue.name() + "Enabled");
		
		if(Integer.valueOf(isEnabled) == 1){
			double integral= Double.valueOf(integralProperties.getProperty(IntegralTypeEnums.gradeValue.name()));
			// Points scale with the given rating. For example, a gradeValue of 2 and a rating of 4
			// credit the creator 8.
			integral=integral*score;
	        String typeAndId = null;
	        saveIntegral(docUserId, unitId, integral,IntegralTypeEnums.gradeValue.name(), typeAndId,docId);
		}
		
        
        
        DocActionPO action=new DocActionPO();
        action.setNewId();
        action.setActionUserId(userId);
        action.setActionType(DocActionEnum.score.key());
        action.setActionTime(new Date());
        action.setSubjectId(docId);
        action.setUserAccountId(unitId);
        action.setStatus(0);
		
		docActionManager.insertDocAction(action);
		
		String avgScore = KnowledgeUtils.getAvgScore(totalScore,scoreCount);
		String avgScoreCss = KnowledgeUtils.getAvgScoreClass(totalScore,scoreCount);
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("avgScore", avgScore);
		map.put("avgScoreCss", avgScoreCss);
		
		return map;
	}

	@Override
	public void saveDocRecommend(Map<String, String> param,Long userId) throws BusinessException {
		
		Long docId = Long.valueOf(param.get("sourceId"));
		Long accountId = Long.valueOf(param.get("accountId"));
		DocResourcePO doc = docHierarchyManager.getDocResourceById(docId);
		if(doc==null){
			throw new BusinessException("doc.jsp.knowledge.sourceDoc.deleted");   	
		}
		List<Long> userIds = new ArrayList<Long>();
		List<String> userTypes = new ArrayList<String>();
		// Each entry must have a "|" followed by a numeric id, or the split or parse throws before
		// anything is written.
		for (String personStr : param.get("person").split(",")) {
			String[] person = personStr.split("\\|");
			userTypes.add(person[0]);
			userIds.add(Long.valueOf(person[1]));
		}
		Long mainActionId = docActionManager.insertDocAction(userId, accountId, new Date(), 
				Integer.valueOf(DocActionEnum.recommend.key()), docId, param.get("description"), userIds, userTypes);
        
		// This action is tied to the recommender, with columnText holding the main action id. That
		// id is the link between the derived records and the main action.
		DocActionPO dp=new DocActionPO();
	        dp.setIdIfNew();
	        dp.setActionUserId(userId);
	        dp.setUserAccountId(accountId);
	        dp.setActionTime(new Date());
	        dp.setActionType(DocActionEnum.recommendToOther.key());
	        dp.setSubjectId(docId);
	        dp.setDescription(param.get("description"));
	        List<DocActionUserPO> dups = new ArrayList<DocActionUserPO>();
	        DocActionUserPO dup = new DocActionUserPO();
	        dup.setIdIfNew();
	        dup.setDocActionId(dp.getId());
	        dup.setUserId(userId);
	        dup.setUserType("Member");
	        dups.add(dup);
	        dp.setUserSet(dups);
	        dp.setStatus(0);
	        dp.setColumnText(String.valueOf(mainActionId));
	        docActionManager.insertDocAction(dp);
		// 如果是推荐自己的知识，就不用记录此条，因为已经记录过了
		if(!userId.equals(doc.getCreateUserId())){
			DocActionPO dp2=new DocActionPO();
	        dp2.setIdIfNew();
	        dp2.setActionUserId(userId);
	        dp2.setUserAccountId(accountId);
	        dp2.setActionTime(new Date());
	        dp2.setActionType(DocActionEnum.recommendDocAuthor.key());
	        dp2.setSubjectId(docId);
	        dp2.setDescription(param.get("description"));
	        List<DocActionUserPO> dups2 = new ArrayList<DocActionUserPO>();
	        DocActionUserPO dup2 = new DocActionUserPO();
	        dup2.setIdIfNew();
	        dup2.setDocActionId(dp2.getId());
	        dup2.setUserId(doc.getCreateUserId());
	        dup2.setUserType("Member");
	        dups2.add(dup2);
	        dp2.setUserSet(dups2);
	        dp2.setStatus(0);
	        dp2.setColumnText(String.valueOf(mainActionId));
	        docActionManager.insertDocAction(dp2);
		}

        
        doc.setRecommendCount(doc.getRecommendCount() + 1);
        doc.setOpenSquareTime(new Timestamp(System.currentTimeMillis()));
        docResourceDao.update(doc);
		try {
			Set<Long> memberIds = new HashSet<Long>();
			MessageContent cont = MessageContent.get(ResourceUtil.getString("doc.borrow.to.label",doc.getFrName(),Functions.showMemberName(userId))
					+ ":" + param.get("description"));

        	Set<V3xOrgMember> membersSet = orgManager.getMembersByTypeAndIds(param.get("person"));			
        	int count = 0;
        	int countForRang = 0;
        	// The recommender is left out of the message receivers even when a selected group
        	// contains them.
        	for(V3xOrgMember om : membersSet) {
        		if(!userId.equals(om.getId())){
        			memberIds.add(om.getId());
        		}
        	}
        	
        	
        	//转发的范围显示
        	List<String> rangNames = new ArrayList<String>();
        	int index = 0;
        	for(Long orgId : userIds) {
        		V3xOrgEntity ve = orgManager.getEntity(userTypes.get(index), orgId);
	        		// Post-increment means the entries at counts 0 through 5 are added, so six
	        		// names at most. After the loop the counter equals the number of recipients,
	        		// and "..." is added only beyond six. For example, eight recipients give six
	        		// names then "...".
	        		if(countForRang++ <= 5){
	               		rangNames.add(ve.getName());  
	        		}
        		index++;
        	}
        	
       	
        	String rangName = Strings.join(rangNames,"、");
        	if(countForRang > 6){
        		rangName = rangName + "...";
        	}
		
			Collection<MessageReceiver> receivers = MessageReceiver.getReceivers(docId,memberIds, "message.link.doc.open.only", new Object[]{docId});
			userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.doc, userId, receivers);
			
			if(!userId.equals(doc.getCreateUserId())){
				cont = MessageContent.get(ResourceUtil.getString("doc.borrow.auth.label",Functions.showMemberName(userId),rangName,doc.getFrName()));
				MessageReceiver receiver = MessageReceiver.get(docId, doc.getCreateUserId(), "message.link.doc.open.only", new Object[]{docId});
				userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.doc, userId, receiver);
			}
			
			boolean AllAcl = false;
			boolean isPersonalLib = false;
			Byte docLibType = null;
			// A document in the recommender's own personal library always counts as full rights
			// and uses personal borrowing. Elsewhere, full rights need the ACL code 0 among the
			// user's rights.
			if(docLibManager.getPersonalLibOfUser(userId).getId().equals(doc.getDocLibId())){
				AllAcl = true;
				isPersonalLib = true;
				docLibType = Constants.PERSONAL_LIB_TYPE;				
			}else{
				Set<Integer>set = docAclManager.getDocResourceAclList(doc, Constants.getOrgIdsOfUser(userId));
				if(set.contains(0)){
					AllAcl = true;
				}
			}
			
			if(AllAcl){
				
				docLibType = docLibManager.getDocLibById(doc.getDocLibId()).getType();
				
				for(int i=0;i<userIds.size();i++){
					Long uid = userIds.get(i);
					// Recipients who can already open the document are skipped entirely, with no
					// alert and no loan.
					if(!docHierarchyManager.hasOpenPermission(doc, uid, null)){
						String utype = userTypes.get(i);
						if(!docAclManager.hasAclertBoorrow(doc.getId(), uid,isPersonalLib)){
							cont = MessageContent.get("doc.alert.to.label", doc.getFrName(),AppContext.currentUserName());
							Set<Long> docAlerts = new HashSet<Long>();	
				        	if("Member".equals(utype)){
				        		docAlerts.add(uid);
				        	}else{
				        		String idAndType = utype + "|" + uid;
					        	Set<V3xOrgMember> membersSet1 = orgManager.getMembersByTypeAndIds(idAndType);			
					        	for(V3xOrgMember om : membersSet1) {
					        		// For libraries of the EDOC type, members flagged as not
					        		// internal are left out; the current user is left out in every
					        		// case.
					        		if((docLibType != null && docLibType.byteValue()==Constants.EDOC_LIB_TYPE.byteValue() && !om.getIsInternal()) || om.getId().longValue()==AppContext.currentUserId()){
					        			continue;
					        		}
					        		docAlerts.add(om.getId());
					        	}
				        	}
				        	docAlerts.remove(userId);
				        	receivers = MessageReceiver.getReceivers(doc.getId(), docAlerts, "message.link.doc.openfromborrow", new Object[]{doc.getId().toString()});
				        	try {
								// A failed alert is only logged, so the loan below is still
								// granted.
								userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.doc,AppContext.currentUserId(), receivers);
							} catch (Exception e) {
								log.error("",e);
							}
						}
						
						// The loan runs from the first moment of today to the last moment of the
						// day DOC_DEFAULT_BORROW_DAY days later.
						Date stime = Datetimes.getTodayFirstTime();
						Date etime = Datetimes.getTodayLastTime(Datetimes.addDate(stime, Constants.DOC_DEFAULT_BORROW_DAY));
						if(isPersonalLib){
							docAclManager.setNewPersonalBorrowPotent(uid, utype, doc.getId(), userId, stime, etime, 1, "11");
						}else{
							docAclManager.setNewDeptBorrowPotent(uid,utype, doc.getId(), stime, etime, 1, "11");
						}	
						operationlogManager.insertOplog(doc.getId(), doc.getParentFrId(), ApplicationCategoryEnum.doc, "log.doc.lend", "log.doc.lend.desc", new Object[]{AppContext.currentUserName(),doc.getFrName()});
					}	
				}					
			}			
		} catch (Exception e) {
			log.error("", e);
			throw new BusinessException(e);
		}
	}
	
	@Override
	public List<DocPersonBorrowVO> queryPersonBorrowListByUserId(Long userId, int size)
			throws BusinessException {
		FlipInfo fpi = new FlipInfo();
		fpi.setSize(size);
		docBorrowDao.getBorrowList(fpi, userId);
		List<DocPersonBorrowVO> borrowList = fpi.getData();
		//把借阅人的姓名插入进去
		for(DocPersonBorrowVO docBorrow : borrowList){
			Long borrowUserId = Long.valueOf(docBorrow.getBorrowUserId());
			V3xOrgMember menber = orgManager.getMemberById(borrowUserId);
			String name = menber == null?"":Functions.showMemberName(menber);
			docBorrow.setBorrowUserName(name);
			boolean userValid = menber == null ? false : menber.isValid();
			docBorrow.setBorrowUserValid(userValid);
		}
		return fpi.getData();
	}
	
	@Override
	@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.SystemAdmin,OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
	public FlipInfo getAllDarenLevels(FlipInfo fi, Map params)
			throws BusinessException {
			fi = knowledgeDao.findAllDarenLevels(fi, params);		

		return fi;
	}

	@Override
	public void deleteIntegral() throws BusinessException {
		knowledgeDao.deleteIntegralOfAllPeople();		
	}

	@Override
	public void deleteIntegralLevels(List<String> levelIds) throws BusinessException {
		List<Long> ids = new ArrayList<Long>();
		for (String id : levelIds) {
			ids.add(Long.valueOf(id));
		}		
		knowledgeDao.deleteIntegralLevel(ids);		
	}

	@Override
	public void saveIntegralLevel(DocRankingPO docRanking)
			throws BusinessException {
		knowledgeDao.saveIntegralLevel(docRanking);
	}

	@Override
	public void updateIntegralLevel(DocRankingPO docRanking)
			throws BusinessException {
		knowledgeDao.updateIntegralLevel(docRanking);
	}

	@Override
	public DocRankingPO getDocRankingById(Long id) throws BusinessException {		
		return knowledgeDao.getDocRankingById(id);
	}

	@Override
	public String isIntegralCover(List<String> scoreList) {
		Double minScore = Double.valueOf(scoreList.get(0));
		Double maxScore = Double.valueOf(scoreList.get(1));
		Long daRenLevelId = Long.valueOf(scoreList.get(2));
		int count = knowledgeDao.isIntegralRangeCover(minScore,maxScore,daRenLevelId);
		String name = scoreList.get(3);
		return count +"" + knowledgeDao.isSameRankingByMedal(name,daRenLevelId);
	}

	@AjaxAccess
	public FlipInfo queryKnowledgeRankingByDateType(Map<String,Object> params)
			throws BusinessException {
		String dateType = (String) params.get("dateType");
		Long unitId =Long.parseLong((String) params.get("unitId")) ;
		Integer size = (Integer) params.get("rankSize");
        FlipInfo flipInfo = new FlipInfo();
        flipInfo.setNeedTotal(false);	
		flipInfo.setSize(size*3);
		List<Object> list = knowledgeDao.getKnowledgeRankingByDateType(flipInfo,unitId,dateType);
		List<KnowledgeIntegralRankingVO> listVO=new ArrayList<KnowledgeIntegralRankingVO>();
		for(int i=0;i<list.size();i++){			
			KnowledgeIntegralRankingVO integralRankingVO = new KnowledgeIntegralRankingVO();
			Object[] obj = (Object[]) list.get(i);
			V3xOrgMember user = orgManager.getMemberById((Long) obj[0]);
			if(user != null && user.isValid()){
				integralRankingVO.setUserName(Functions.showMemberName(user));
				integralRankingVO.setUserId((Long) obj[0]);
				integralRankingVO.setTotalScore((Double)obj[1]);
				integralRankingVO.setUserValid(user.isValid());
		         
				List<MemberPost> posts = orgManager.getMemberPosts(unitId, user.getId());
				//排除兼职人员
				if(Strings.isNotEmpty(posts) || user.getOrgAccountId().equals(unitId)){
					listVO.add(integralRankingVO);
				}
			}
		}
		if(listVO.size() > size){
			listVO = listVO.subList(0, size);
		}
		flipInfo.setData(listVO);
		return flipInfo;
	}

	@Override
	public FlipInfo findKnowledgeStatistics(Map<String, String> params)
			throws BusinessException {
		FlipInfo flip = new FlipInfo();
		flip.setNeedTotal(false);
		flip.setSize(15);
		Long accountId = AppContext.currentAccountId();
		List<KnowledgeStatisticsVO> knowledgeStatisticsVOs = docActionDao.findKnowledgeStatistics(flip,accountId);
		List<KnowledgeStatisticsVO> removeKnowledgeVos = new ArrayList<KnowledgeStatisticsVO>();		
		
		for(Iterator<KnowledgeStatisticsVO> iterator = knowledgeStatisticsVOs.iterator(); iterator.hasNext();){
			KnowledgeStatisticsVO knowledgeStatisticsVO = iterator.next();
			Long createUserId = knowledgeStatisticsVO.getCreateUserId();
			V3xOrgMember member = orgManager.getMemberById(createUserId);
			if(member != null){
				if(!member.getOrgAccountId().equals(accountId)){
					removeKnowledgeVos.add(knowledgeStatisticsVO);
				}
				knowledgeStatisticsVO.setCreateUserValid(member.isValid());
				knowledgeStatisticsVO.setCreateUserName(Functions.showMemberName(member));
			}
		}
		knowledgeStatisticsVOs.removeAll(removeKnowledgeVos);
		flip.setTotal(knowledgeStatisticsVOs.size());
		flip.setData(knowledgeStatisticsVOs);
		return flip;
	}

	@Override
	public Map<String, Object> queryKnowledgeRankingForRank(Map<String, Object> parames) throws BusinessException {
		Map<String, Object> map = new HashMap<String, Object>();

		List<Map<String, Object>> maps = knowledgeDao.queryKnowledgeRankingForRank(parames);
			
		int ranking = 0;
		for (int i = 0; i < maps.size(); i++) {
			Long userId = (Long) maps.get(i).get("userId");
			V3xOrgMember orgMember = orgManager.getMemberById(userId);
			if (orgMember != null) {
				boolean valid = orgMember.isValid();
				if (valid) {
					// 用于过滤无效人员；
					ranking++;
				}

				if (Long.valueOf(AppContext.currentUserId()).equals(userId) && valid) {
					map.put("score", maps.get(i).get("totalScore"));
					map.put("ranking", ranking+"");
					break;
				}
			}
		}

		Double score = (Double) map.get("score");
		if (null == score){
			map.put("scoreInfo", ResourceUtil.getString("doc.knowledge.no.score"));
		}
		else{
			// With excludePeople set, the text shows the score without the rank; with no score
			// found, a fixed message is used.
			if("excludePeople".equals(parames.get("excludePeople"))){
				map.put("scoreInfo", ResourceUtil.getString("doc.knowledge.now.score.noscore",score.intValue()+""));
			}else{
				map.put("scoreInfo", ResourceUtil.getString("doc.knowledge.now.score",score.intValue()+"",map.get("ranking")));
			}
		}
			
		return map;
	}

	
	@Override
	public Map<String, Object> getKnowledgeRanking(Map<String, Object> params)
			throws BusinessException {
		Map<String, Object> result = Maps.newHashMap();
		result.put(
				"headers",
				Lists.newArrayList(ResourceUtil.getString("doc.knowledgeRanking.label.index"),
						ResourceUtil.getString("doc.knowledgeRanking.label.member"),
						ResourceUtil.getString("doc.knowledgeRanking.label.dept"),
						ResourceUtil.getString("doc.knowledgeRanking.label.score"),
						ResourceUtil.getString("doc.knowledgeRanking.label.avgScore")));

		int time = MapUtils.getIntValue(params, "time");

		Date startDate = null, endDate = null;
		if (time == 0) { // 0:本周
			Date d = new Date();
			startDate = Datetimes.getFirstDayInWeek(d);
			endDate = Datetimes.addDate(startDate, 7);
		} else if (time == 1) { // 1:本月
			Date d = new Date();
			startDate = Datetimes.getFirstDayInMonth(d);
			endDate = Datetimes.addMonth(startDate, 1);
		} else if (time == 2) { // 2:历史以来
		} else if (time == 4) { // 4:当自定义
			startDate = quietParse(MapUtils.getString(params, "startDate")
					+ " 00:00:00", "yyyy-MM-dd HH:mm:ss");
			endDate = quietParse(MapUtils.getString(params, "endDate"),
					"yyyy-MM-dd");
			// 结束日期取次日零点
			DateTime dt = new DateTime(endDate.getTime());
			// The custom end moves to midnight starting the next day. For example, an end on the
			// 10th becomes the start of the 11th, so the whole end day counts.
			endDate = dt.plusDays(1).withTimeAtStartOfDay().toLocalDate().toDate();
		} else {
			throw new IllegalArgumentException("非法参数值.");
		}

		List<Map<String, Object>> data = Lists.newArrayList();

		// --计算平均分
		String avgScore = decimalFormat(getAvgScore(time, startDate, endDate));

		// --人员积分列表
		// step 1. 人员去重排序
		List<Map<String, Object>> scoreList = getScoredLists(time, startDate, endDate);

		// --加载人员信息
		Map<Long, V3xOrgMember> memberMap = getMembers(MapUtils.getString(params, "queryRangIds"));

		for (Map<String, Object> map : scoreList) {

			Long memberId = MapUtils.getLong(map, "memberId");

			// Removing each scored member leaves only the selected members without a score in
			// memberMap, ready for the zero rows below. Scored members outside the selection are
			// dropped.
			V3xOrgMember member = memberMap.remove(memberId);
			if (member == null) {
				continue;
			}

			map.put("memberName", showMemberName(member));
			map.put("deptId", member.getOrgDepartmentId()); // 用于排序
			map.put("deptName", showDeptName(member));

			map.put("avgScore", avgScore.toString());

			data.add(map);
		}

		// 附加选中但未存在人员积分列表的数据。
		if (MapUtils.isNotEmpty(memberMap)) {
			// Every zero-score row gets the same index, one past the last scored row.
			int index = scoreList.size() + 1;
			List<Map<String, Object>> tmpData = Lists.newArrayList();

			V3xOrgMember member = null;
			Map<String, Object> map = null;
			Long memberId = null;
			for (Map.Entry<Long, V3xOrgMember> entry : memberMap.entrySet()) {
				memberId = entry.getKey();
				member = entry.getValue();

				map = Maps.newHashMap();

				map.put("index", index);
				map.put("memberId", memberId);
				map.put("memberName", showMemberName(member));
				map.put("sortId", member.getSortId()); // 用于排序

				map.put("score", "0.0");

				map.put("deptId", member.getOrgDepartmentId()); // 用于排序
				map.put("deptName", showDeptName(member));

				map.put("avgScore", avgScore);

				tmpData.add(map);
			}

			// 排序（根据部门id, 排序号排序).
			Collections.sort(tmpData, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> o1,
						Map<String, Object> o2) {
					Long deptId = MapUtils.getLong(o1, "deptId");
					Long deptId2 = MapUtils.getLong(o2, "deptId");
					int comp = deptId.compareTo(deptId2);

					if (comp == 0) {
						Long sort = MapUtils.getLong(o1, "sortId");
						// If o2 has no sortId, o1's value is used as the default, so the pair
						// compares as equal.
						Long sort2 = MapUtils.getLong(o2, "sortId", sort);
						comp = sort.compareTo(sort2);
					}
					return comp;
				}
			});

			data.addAll(tmpData);
		}

		result.put("data", data);

		return result;
	}

	/**
	 * Sums ranking scores for the current account, leaving out configured excluded members and,
	 * unless time is 2, rows outside the date range. It divides by the account's member count
	 * minus the excluded count. For example, a sum of 300 with 50 members and 5 excluded gives
	 * 300/45 ≈ 6.67. No rows or a null sum gives 0.
	 */
	private double getAvgScore(int time, Date startDate, Date endDate)
			throws BusinessException {
		Map<String, Object> sqlParams = Maps.newHashMap();

		String sql = "";
		sql += "SELECT  SUM(a.ranking_score)     f0";
		sql += "   FROM DOC_RANKING_USE a, ORG_MEMBER b ";
		sql += "  WHERE a.user_id = b.id AND b.is_deleted = 0 AND b.is_enable = 1 AND b.state = 1 ";

		sql += " AND a.user_unit_id = :accountId ";
		sqlParams.put("accountId", AppContext.currentAccountId());

		Set<Long> excludes = KnowledgeIntegralPropertiesUtil
				.getMemberIdsByAccount(AppContext.currentAccountId());
		// A null exclusion set is replaced by an empty one, so the size subtraction at the end
		// works.
		if (excludes == null) {
			excludes = Sets.newHashSet();
		}

		if (CollectionUtils.isNotEmpty(excludes)) {
			sql += " AND a.user_id NOT IN (:excludes) ";

			sqlParams.put("excludes", excludes);
		}

		if (time != 2) {
			sql += " AND a.create_time >= :startDate AND a.create_time <= :endDate";

			sqlParams.put("startDate", startDate);
			sqlParams.put("endDate", endDate);
		}

		List<Map<String, Object>> list = resultList(sql, sqlParams);
		if (CollectionUtils.isEmpty(list)) {
			return 0D;
		}

		Double sum = MapUtils.getDouble(list.get(0), "f0");
		if (sum == null) {
			return 0D;
		}

		// --人员总数， 本单位总人数 - 排除人员的人数
		List<V3xOrgMember> members = orgManager.getAllMembersByAccountId(
				AppContext.currentAccountId(), null, true, true, null, null,
				null);
		int size = members.size() - excludes.size();

		return sum / size;
	}

	/**
	 * Groups scores per user, ordered by total descending then sort id. Each row carries a 1-based
	 * index, memberId, sortId and the score formatted to two decimals. Unlike getAvgScore, it
	 * drops the account filter when the current account is configured as all-account excluded.
	 */
	private List<Map<String, Object>> getScoredLists(int time, Date startDate,
			Date endDate) throws BusinessException {
		Map<String, Object> sqlParams = Maps.newHashMap();
		String sql = "";

		sql += "SELECT  a.user_id     f0, ";
		sql += "        b.sort_id     f1, ";
		sql += "        SUM(a.ranking_score) f2 ";
		sql += "   FROM DOC_RANKING_USE a, ORG_MEMBER b ";
		sql += "  WHERE a.user_id = b.id AND b.is_deleted = 0 AND b.is_enable = 1 AND b.state = 1 ";

		if (!KnowledgeIntegralPropertiesUtil
				.isAllAccountExclude(AppContext.currentAccountId())) {
			sql += " AND a.user_unit_id = :accountId ";
			sqlParams.put("accountId", AppContext.currentAccountId());
		}

		Set<Long> excludes = KnowledgeIntegralPropertiesUtil
				.getMemberIdsByAccount(AppContext.currentAccountId());
		if (CollectionUtils.isNotEmpty(excludes)) {
			sql += " AND a.user_id NOT IN (:excludes) ";

			sqlParams.put("excludes", excludes);
		}

		if (time != 2) {
			sql += " AND a.create_time >= :startDate AND a.create_time <= :endDate";

			sqlParams.put("startDate", startDate);
			sqlParams.put("endDate", endDate);
		}

		sql += " GROUP BY a.user_id, b.sort_id ";
		sql += " ORDER BY SUM(a.ranking_score) DESC, b.sort_id";

		List<Map<String, Object>> result = resultList(sql, sqlParams);
		List<Map<String, Object>> list = Lists.newArrayList();

		// --数据转换
		if (CollectionUtils.isNotEmpty(result)) {
			int len = result.size();

			Map<String, Object> map = null;
			Map<String, Object> entity = null;

			for (int i = 0; i < len; i++) {
				map = result.get(i);
				entity = Maps.newHashMap();

				entity.put("index", i + 1);
				entity.put("memberId", MapUtils.getLong(map, "f0"));
				entity.put("sortId", MapUtils.getLong(map, "f1"));

				entity.put("score", decimalFormat(MapUtils.getDouble(map, "f2")));

				list.add(entity);
			}
		}

		return list;
	}

	/**
	 * Always two decimals, for example 6.666 to "6.67" and 3 to "3.00".
	 */
	private String decimalFormat(Double d) {
		DecimalFormat dformat = new DecimalFormat("0.00");
		return dformat.format(d);
	}

	/**
	 * Uses the member's plain name, unlike the Functions.showMemberName calls used elsewhere in
	 * this class.
	 */
	private String showMemberName(V3xOrgMember member) throws BusinessException {
		return member.getName();
	}

	private String showDeptName(V3xOrgMember member) throws BusinessException {
		return orgManager.getDepartmentById(member.getOrgDepartmentId())
				.getName();
	}

	/**
	 * Parses "Type|id" pairs separated by commas, where Type is an ORGENT_TYPE constant name, and
	 * expands each into members keyed by id. Account, department, post, level and team entries
	 * expand to their members; any other type is looked up as a single member id. A later entry
	 * overwrites an earlier one with the same id. An unknown type name throws
	 * IllegalArgumentException.
	 */
	private Map<Long, V3xOrgMember> getMembers(String typeAndIds)
			throws BusinessException {
		if (StringUtils.isBlank(typeAndIds)) {
			// The empty map is read-only, but getKnowledgeRanking only calls remove on it, which
			// finds nothing and returns null.
			return Collections.emptyMap();
		}

		Map<Long, V3xOrgMember> map = Maps.newHashMap();
		for (String typeAndId : typeAndIds.split(",")) {
			String[] arr = typeAndId.split("\\|");

			OrgConstants.ORGENT_TYPE orgType = OrgConstants.ORGENT_TYPE
					.valueOf(arr[0]);
			Long entityId = Long.parseLong(arr[1]);

			switch (orgType) {
			case Account:
				map.putAll(uniqueIndex(orgManager.getAllMembers(entityId, true)));
				break;
			case Department:
				map.putAll(uniqueIndex(orgManager.getMembersByDepartment(
						entityId, false)));
				break;
			case Post:
				map.putAll(uniqueIndex(orgManager.getMembersByPost(entityId)));
				break;
			case Level:
				map.putAll(uniqueIndex(orgManager.getMembersByLevel(entityId)));
				break;
			case Team:
				map.putAll(uniqueIndex(orgManager.getMembersByTeam(entityId)));
				break;
			default:
				map.put(entityId, orgManager.getMemberById(entityId));
			}
		}

		return map;
	}

	/**
	 * Indexes members by id; for a duplicate id the last one wins. A null or empty list gives an
	 * empty read-only map.
	 */
	private Map<Long, V3xOrgMember> uniqueIndex(List<V3xOrgMember> members) {
		if (CollectionUtils.isEmpty(members)) {
			return Collections.emptyMap();
		}

		Map<Long, V3xOrgMember> map = Maps.newHashMap();
		for (V3xOrgMember member : members) {
			map.put(member.getId(), member);
		}

		return map;
	}

	/**
	 * Runs a named-parameter query and returns rows as maps keyed by column alias, such as f0 and
	 * f1. Any failure is wrapped in BusinessException, and the agent is closed in every case.
	 */
	private List<Map<String, Object>> resultList(String sql,
			Map<String, Object> sqlParams) throws BusinessException {
		JDBCAgent jdbcAgent = new JDBCAgent();
		try {
			jdbcAgent.executeNamedSql(sql, sqlParams);
			return jdbcAgent.resultSetToList();
		} catch (Exception e) {
			throw new BusinessException(e);
		} finally {
			jdbcAgent.close();
		}
	}

	/**
	 * Turns the checked ParseException into an unchecked one after logging, so date-range callers
	 * need no try block.
	 */
	private Date quietParse(String dateStr, String pattern) {
		try {
			return DateUtil.parse(dateStr, pattern);
		} catch (ParseException e) {
			log.error("日期转换出错:", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public Map<String, Object> getKnowlegeStatistics(Map<String, Object> params)
			throws BusinessException {
		final String pattern = "yyyy-MM";
		Date startDate = quietParse(MapUtils.getString(params, "startDate"),
				pattern), endDate = quietParse(
				MapUtils.getString(params, "endDate"), pattern);

		Interval interval = new Interval(startDate.getTime(), endDate.getTime());
		// 计算时间段间隔多少个月
		int months = interval.toPeriod().getYears() * 12
				+ interval.toPeriod().getMonths();

		Map<String, Object> map = Maps.newLinkedHashMap();

		for (int i = 0; i <= months; i++) {
			Date d = DateUtil.addMonth(startDate, i);
			Date d2 = DateUtil.addMonth(startDate, i + 1);

			Long count = knowledgeRise.getKnowledgeRiseCount(
					AppContext.currentAccountId(), d, d2);
			map.put(DateUtil.format(d, pattern), String.valueOf(count));
		}

		return map;
	}

	/**
	 * Collaborators are supplied through these setters, and the methods above use them without
	 * null checks, so each must be set before its first use.
	 */
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public void setKnowledgeDao(KnowledgeDao knowledgeDao) {
		this.knowledgeDao = knowledgeDao;
	}

	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}


	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setDocAlertLatestManager(
			DocAlertLatestManager docAlertLatestManager) {
		this.docAlertLatestManager = docAlertLatestManager;
	}

	public void setDocFavoriteManager(DocFavoriteManager docFavoriteManager) {
		this.docFavoriteManager = docFavoriteManager;
	}

	public void setDocResourceDao(DocResourceDao docResourceDao) {
		this.docResourceDao = docResourceDao;
	}

	public void setDocActionManager(DocActionManager docActionManager) {
		this.docActionManager = docActionManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setDocBorrowDao(DocBorrowDao docBorrowDao) {
		this.docBorrowDao = docBorrowDao;
	}

	public void setDocActionDao(DocActionDao docActionDao) {
		this.docActionDao = docActionDao;
	}

	public void setDocAclManager(DocAclManager docAclManager) {
		this.docAclManager = docAclManager;
	}

	public void setDocLearningManager(DocLearningManager docLearningManager) {
		this.docLearningManager = docLearningManager;
	}

	public void setOperationlogManager(OperationlogManager operationlogManager) {
		this.operationlogManager = operationlogManager;
	}

	public void setDocAclNewManager(DocAclNewManager docAclNewManager) {
		this.docAclNewManager = docAclNewManager;
	}

	public void setProjectApi(ProjectApi projectApi) {
		this.projectApi = projectApi;
	}

	public void setKnowledgeRise(KnowledgeRise knowledgeRise) {
		this.knowledgeRise = knowledgeRise;
	}

}
