/*
 * Builds the document-activity views shown to the current user: recently read and collected
 * documents, activity feeds filtered by an activity type, ranked document lists (by access count,
 * last update or average score), and checks of whether subjects are collected. Most methods take
 * raw row maps from the DAO and enrich each row with member names and validity, average scores,
 * localized labels and location strings. They then convert the rows into view objects with
 * ParamUtil.mapsToBeans. Ranked lists all start from getZoneHotDocs, which loads permitted
 * documents through findPermissionPersonalDoc; they are then sorted in memory and cut either by a
 * count or by a page through getPageDateByFpi. Collaborators arrive through setters and must all
 * be set before these methods run, and the acting user is read from AppContext on each call.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocActionDao;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocMimeTypePO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocActionUtils;
import com.rentedex.apps.doc.util.DocMVCUtils;
import com.rentedex.apps.doc.util.DocQueryEntity;
import com.rentedex.apps.doc.vo.DocCollectTopVO;
import com.rentedex.apps.doc.vo.DocDynamicVO;
import com.rentedex.apps.doc.vo.DocReadVO;
import com.rentedex.apps.doc.vo.DocZoneHotVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("unchecked")
public class DocActionUseManagerImpl implements DocActionUseManager {

    /**
     * Receives the exceptions swallowed inside the per-row loops, so one bad row is logged while
     * the rest of the page is still returned.
     */
    private static final Log log = LogFactory.getLog(DocActionUseManagerImpl.class);

    /**
     * Source of the raw activity rows as maps, of action-user records and of collect lookups;
     * every query method here starts from it.
     */
    private DocActionDao docActionDao;

    /**
     * Resolves member and organization ids into entities for names, validity flags and the user's
     * domain ids.
     */
    private OrgManager orgManager;

    private FileManager fileManager;

    private KnowledgeManager knowledgeManager;

    private DocMimeTypeManager docMimeTypeManager;

    private DocHierarchyManager docHierarchyManager;

    private DocLibManager docLibManager;

    private DocAclNewManager docAclNewManager;

    private KnowledgeFavoriteManager knowledgeFavoriteManager;

    @Override
    public List<DocReadVO> findRecentlyReadDoc(Long memberId, Integer size, boolean isAsc) {
        FlipInfo fpi = new FlipInfo();
        fpi.setSize(size);
        return findRecentlyReadDoc(fpi, isAsc).getData();
    }

    @Override
    public FlipInfo findRecentlyReadDoc(FlipInfo flipInfo, boolean isAsc) {
        Long userId = AppContext.currentUserId();
        
        flipInfo.setSortField("action_time");
        // Descending is set first so the newest reads come first unless isAsc overrides it.
        flipInfo.setSortOrder("desc");
        if (isAsc) flipInfo.setSortOrder("asc");
        
        List<Map<String, Object>> maps = docActionDao.findRecentlyReadDoc(flipInfo,userId);
        
        for (Map<String, Object> m : maps) {
            try {
	            // The id may arrive as any type, so it goes through String.valueOf before parsing;
	            // a missing id becomes the text "null", fails to parse and is caught below,
	            // leaving that row without name fields.
	            V3xOrgMember entity = orgManager.getMemberById(Long.valueOf(String.valueOf(m.get("createUserId"))));
	            if (entity != null) {
	            	m.put("createUserValid", entity.isValid());
	            	m.put("createUserName", Functions.showMemberName(entity));
	            }
	            // 获取评分信息
	            //处理null值问题
            	Number scoreCount = (Number)m.get("scoreCount");
            	// Missing counts become 0 here so the division below can test for zero instead of
            	// failing on null.
            	scoreCount = scoreCount==null?0:scoreCount;
            	Number totalScore = (Number)m.get("totalScore");
            	totalScore = totalScore==null?0:totalScore;
            	// Example: scoreCount 4 and totalScore 18 give avgScore 4.5; scoreCount 0 gives
            	// 0.0 without dividing.
            	m.put("avgScore", scoreCount.intValue() == 0 ? 0d : totalScore.doubleValue() / scoreCount.intValue());
                // The pig value is stored as the text "true" or "false" because the view object
                // takes it as a string.
                m.put("pig", String.valueOf(Constants.isPigeonhole(Long.valueOf(String.valueOf(m.get("frType"))))));
            } catch (Exception e) {
                log.error("", e);
            }
        }
        // Conversion happens after enrichment so that the added keys such as createUserName and
        // avgScore are mapped onto DocReadVO properties.
        List result = ParamUtil.mapsToBeans(maps, DocReadVO.class, false);
        flipInfo.setData(result);
        return flipInfo;
    }

    @Override
    public List<DocCollectTopVO> findLatestCollectDoc(Long memberId, Integer size, boolean isAsc) {
    	// The collector is always the current user from AppContext, and size limits the single
    	// page the DAO returns.
    	Long ru = AppContext.currentUserId();
    	FlipInfo fpi = new FlipInfo();
    	fpi.setSortField("action_time");
        fpi.setSortOrder("desc");
        fpi.setSize(size);
        if (isAsc) fpi.setSortOrder("asc");
        List<Map<String, Object>> maps = docActionDao.findLatestCollectDoc(fpi, ru);
        for (Map<String, Object> m : maps) {
            try {
            	V3xOrgMember entity = orgManager.getMemberById(Long.valueOf(String.valueOf(m.get("createUserId"))));
            	if (entity != null) {
            		m.put("createUserValid", entity.isValid());
            		m.put("createUserName", Functions.showMemberName(entity));
            	}
                // 获取评分信息
            	m.put("avgScore", ((Number) m.get("scoreCount")).intValue() == 0 ? 0d : 
            			((Number) m.get("totalScore")).doubleValue() / ((Number)  m.get("scoreCount")).intValue());
                m.put("pig", String.valueOf(Constants.isPigeonhole(Long.parseLong(String.valueOf(m.get("frType"))))));
            } catch (Exception e) {
                log.error("", e);
            }
        }
        return ParamUtil.mapsToBeans(maps, DocCollectTopVO.class, false);
    }

    @Override
    public FlipInfo findLatestDynamicDoc(FlipInfo flipInfo, Map paramMap) throws BusinessException {
        Long userId = AppContext.currentUserId();
        // paramMap must hold a Boolean under isAsc; a missing key throws a NullPointerException
        // when it is unboxed below, before any query runs.
        Boolean isAsc = (Boolean) paramMap.get("isAsc");
        
        flipInfo.setSortField("action_time");
        flipInfo.setSortOrder("desc");
        if (isAsc) flipInfo.setSortOrder("asc");
        // The domain ids scope the DAO query to activity within the organizations the user belongs
        // to.
        List<Long> orgIds = orgManager.getAllUserDomainIDs(userId);
        List<Map<String, Object>> maps = docActionDao.findDynamicDoc(flipInfo,userId, orgIds);
        // Paths are gathered in row order so the location list returned by getLocation can be
        // matched back to rows by position.
        List<String> pathList = new ArrayList<String>();
        for (Map<String, Object> m : maps) {
            try {
            	V3xOrgMember entity = orgManager.getMemberById(Long.valueOf(String.valueOf(m.get("createUserId"))));
            	if (entity != null) {
            		m.put("createUserValid", entity.isValid());
            		m.put("createUserName", Functions.showMemberName(entity));
            	}
            	entity = orgManager.getMemberById(Long.valueOf(String.valueOf(m.get("actionUserId"))));
            	if(entity != null) {
            		m.put("actionUserValid", entity.isValid());
            		m.put("actionUserName", Functions.showMemberName(entity));
            	}
                pathList.add(String.valueOf(m.get("logicalPath")));
                m.put("avgScore", ((Number) m.get("scoreCount")).intValue() == 0 ? 0d : 
        	        ((Number) m.get("totalScore")).doubleValue() / ((Number) m.get("scoreCount")).intValue());
            } catch (Exception e) {
                log.error("", e);
            }
        }
        // One batch call turns all logical paths into display strings instead of one lookup per
        // row.
        List<String> linkList = knowledgeManager.getLocation(pathList, true, true);
        for (int i = 0; i < maps.size(); i++) {
            Map<String, Object> m = maps.get(i);
            // Position i of linkList belongs to row i, relying on the order in which pathList was
            // filled.
            m.put("pathString", linkList.get(i));
        }
        List<DocDynamicVO> listVO = ParamUtil.mapsToBeans(maps, DocDynamicVO.class, false);
        flipInfo.setData(listVO);
        return flipInfo;
    }

    /*****************
     * 按动态类型查询文档动态
     * @param flipInfo
     * @param paramMap
     * @return
     * @throws BusinessException
     */
    @Override
    public FlipInfo findMyDynamicDocDatas(FlipInfo flipInfo, Map paramMap) throws BusinessException {
        // Forces the own-activity branch and marks the call as portal-originated; both keys are
        // written into the caller's map, so it is changed after the call.
        paramMap.put("dynamicType", 0);
        paramMap.put("fromPotal", "true");
        return findLatestDynamicDocByType(flipInfo, paramMap);
    }

    @Override
    public FlipInfo findLatestDynamicDocByType(FlipInfo flipInfo, Map paramMap) throws BusinessException {
        Long userId = AppContext.currentUserId();
        List<Map<String, Object>> maps = null;
        List<Map<String, Object>> removeMaps = new ArrayList();
        // A missing dynamicType selects 3, the all-activity branch; a non-numeric value throws
        // NumberFormatException to the caller, and values outside 0 to 4 match no case, leaving
        // maps null.
        byte dynamic = paramMap.get("dynamicType") == null ? 3 : Byte.parseByte(paramMap.get("dynamicType").toString());
        switch(dynamic) {
        case 0:
        case 1:// 我的动态
            // Passing null for the org ids limits the query to the user's own actions.
            maps = docActionDao.findDynamicDoc(flipInfo, userId, null, paramMap);
            if(!maps.isEmpty()){
            	List<String> pathList = new ArrayList<String>();
                for (Map<String, Object> m : maps) {
                    pathList.add(String.valueOf(m.get("logicalPath")));
                    // Here the row must already hold a Long, since it is cast directly rather than
                    // parsed from text as in the earlier methods.
                    V3xOrgMember entity = orgManager.getMemberById((Long)m.get("actionUserId"));
                    if (entity != null) {
                        m.put("actionUserValid", entity.isValid());
                        m.put("actionUserName", Functions.showMemberName(entity));
                    }
                    // A missing operation type defaults to 2 before it is turned into a resource
                    // key and then into localized text.
                    byte type = m.get("alertOprType") == null ? (byte) 2 : Byte.parseByte(m.get("alertOprType").toString());
                    String alertType =  ResourceUtil.getString(Constants.getAlertTypeKey(type));
                    Object _mimeTypeId = m.get("mimeTypeId");
                    if(_mimeTypeId!=null){ //mimeTypeId为空不需要显示文件类型
                    	long mimeTypeId = Long.parseLong(String.valueOf(_mimeTypeId));
                    	// The localized file-type text is appended to the operation text, so the
                    	// label reads as the operation followed by the kind of file.
                    	alertType += ResourceUtil.getString(Constants.getFileType(mimeTypeId));
                    }
                    
                    // The numeric operation type is overwritten with its display text, so later
                    // readers of this key see a string.
                    m.put("alertOprType", alertType);
                    m.put("isFromAcl", getIsFromAcl(m));
                    // The original resource id is kept under realDocResourceId before any later
                    // step can replace docResoureId.
                    m.put("realDocResourceId",m.get("docResoureId"));
                }
                List<String> paths = knowledgeManager.getLocation(pathList, true, false);
                for(int i = 0;i<maps.size();i++){
                	Map<String, Object> m = maps.get(i);
                	m.put("pathString", paths.get(i));
                }
                if(paramMap.get("fromPotal") == null){
                	maps.removeAll(removeMaps);
                }
                flipInfo.setTotal(flipInfo.getTotal() - removeMaps.size());
            }
            break;
        case 2:// 朋友动态
        	// The domain ids widen the query from the user's own actions to those of colleagues in
        	// the same organizations.
        	List<Long> orgIds = orgManager.getAllUserDomainIDs(userId);
        	// 如果当前用户没有相关的组织机构，新建个List，将当前用户id添加进入
        	if(orgIds.isEmpty()) {
        		orgIds = new ArrayList<Long>();
        		orgIds.add(userId);
        	}
            maps = docActionDao.findDynamicDoc(flipInfo, userId, orgIds,paramMap);
            if(!maps.isEmpty()){
            Integer recommend = DocActionEnum.recommend.key();
            Integer recommendDocAuthor = DocActionEnum.recommendDocAuthor.key();
            Integer recommendToOther = DocActionEnum.recommendToOther.key();
            for (Map<String, Object> m : maps){
            	// Only the three recommendation action types get recipient names attached; other
            	// rows skip this block.
            	if(recommend.equals(m.get("actionType"))||recommendToOther.equals(m.get("actionType"))||recommendDocAuthor.equals(m.get("actionType"))){
                    Map<String , String> retMap = null;
                    // For recommendation types other than recommend, the main action id is carried
                    // as text in isFromAcl, so the cast requires a String value there.
                    String mainActionId = (String)m.get("isFromAcl");
                    Map<String,Object> param = new HashMap<String,Object>();
                    if(recommend.equals(m.get("actionType"))){
                    	param.put("docActionId", m.get("actionId"));
                    }else{//从doc 取出来的 具体 相应的actionId
                    	// The main action id is parsed because findActionUser looks up recipients
                    	// under docActionId as a Long.
                    	param.put("docActionId", Long.valueOf(mainActionId));
                    }
                    List<DocActionUserPO> dups = docActionDao.findActionUser(param);
                	// Turns the recipient records into two display strings, read back below under
                	// the recommendeder and recommendederAll keys.
                	retMap = DocActionUtils.getStrNameFromOrg(dups, userId,orgManager,6);
                	m.put("recommendeder",retMap.get("recommendeder"));
                	m.put("recommendederAll",retMap.get("recommendederAll"));
                }
                V3xOrgMember entity = orgManager.getMemberById((Long) m.get("createUserId"));
                if (entity != null) {
                    m.put("createUserValid", entity.isValid());
                    m.put("createUserName", Functions.showMemberName(entity));
                }
                // The description is converted with Strings.toHTML before it is stored for
                // display.
                m.put("description", Strings.toHTML((String)m.get("description")));
                entity = orgManager.getMemberById((Long) m.get("actionUserId"));
                if(entity!=null){
                	m.put("actionUserValid", entity.isValid());
                	String actionUserName = Functions.showMemberName(entity);
                	m.put("actionUserName",actionUserName);
                }
                m.put("realDocResourceId",m.get("docResoureId"));
              }}
            
            break;
        case 3:// 全部动态
        	List<Long> orgIds1 = orgManager.getAllUserDomainIDs(userId);
        	// 如果当前用户没有相关的组织机构，新建个List，将当前用户id添加进入
        	if(orgIds1.isEmpty()) {
        		orgIds1 = new ArrayList<Long>();
        		orgIds1.add(userId);
        	}
            maps = docActionDao.findDynamicDoc(flipInfo, userId, orgIds1,paramMap);
            if(!maps.isEmpty()){
            // Alert rows get localized operation labels and locations, recommendation rows get
            // recipient names, and all other rows get only creator and organization names.
            Integer actonType = DocActionEnum.alert.key();
            Integer recommend = DocActionEnum.recommend.key();
            Integer recommendDocAuthor = DocActionEnum.recommendDocAuthor.key();
            Integer recommendToOther = DocActionEnum.recommendToOther.key();
            List<String> pathList = new ArrayList<String>();
            for (Map<String, Object> m : maps){
            	if(actonType.equals(m.get("actionType"))){
            		// Only alert rows add a path, so pathList can be shorter than maps and is read
            		// back with a separate counter below.
            		pathList.add(String.valueOf(m.get("logicalPath")));
            		byte type = m.get("alertOprType") == null ? (byte) 2 : Byte.parseByte(m.get("alertOprType").toString());
                    String alertType =  ResourceUtil.getString(Constants.getAlertTypeKey(type));
                    Object _mimeTypeId = m.get("mimeTypeId");
                    //mimeTypeId为空时不需要显示文件类型
                    if(_mimeTypeId!=null)
                    alertType += ResourceUtil.getString(Constants.getFileType(((Long)_mimeTypeId).longValue()));
                    m.put("alertOprType", alertType);
                    m.put("isFromAcl", getIsFromAcl(m));
            	}else if(recommend.equals(m.get("actionType"))||recommendToOther.equals(m.get("actionType"))||recommendDocAuthor.equals(m.get("actionType"))){
                	Map<String , String> retMap = null;
                    String mainActionId = (String)m.get("isFromAcl");
                    Map<String,Object> param = new HashMap<String,Object>();
                    if(recommend.equals(m.get("actionType"))){
                    	param.put("docActionId", m.get("actionId"));
                    }else{//从doc 取出来的 具体 相应的actionId
                    	param.put("docActionId", Long.valueOf(mainActionId));
                    }
                    List<DocActionUserPO> dups = docActionDao.findActionUser(param);
                	retMap = DocActionUtils.getStrNameFromOrg(dups, userId,orgManager,6);
                	V3xOrgMember entity = orgManager.getMemberById((Long) m.get("createUserId"));
                	m.put("recommendeder",retMap.get("recommendeder"));
                	m.put("recommendederAll",retMap.get("recommendederAll"));
                	// getOrgName needs a non-null userType, since toString on null throws here,
                	// and this branch has no try to catch it.
                	m.put("orgName", getOrgName(orgManager ,(Long)m.get("userId"), m.get("userType").toString()));
                    m.put("description", Strings.toHTML((String)m.get("description"))); 
                    if (entity != null) {
                        m.put("createUserValid", entity.isValid());
                        m.put("createUserName", Functions.showMemberName(entity));
                    }
                }else{
                	V3xOrgMember entity = orgManager.getMemberById((Long) m.get("createUserId"));
                	m.put("orgName", getOrgName(orgManager ,(Long)m.get("userId"), m.get("userType").toString()));
                	m.put("description", Strings.toHTML((String)m.get("description"))); 
                    if (entity != null) {
                        m.put("createUserValid", entity.isValid());
                        m.put("createUserName", Functions.showMemberName(entity));
                    }
                }
            	V3xOrgMember entity = orgManager.getMemberById((Long) m.get("actionUserId"));
                if(entity!=null){
                	m.put("actionUserValid", entity.isValid());
                	m.put("actionUserName", Functions.showMemberName(entity));
                }
                m.put("realDocResourceId",m.get("docResoureId"));
            }
            List<String> paths = knowledgeManager.getLocation(pathList,true,false);
            // Example: rows of type alert, recommend, alert add two paths; index 0 goes to the
            // first row and index 1 to the third, and the recommend row gets no pathString.
            int index = 0;
            for (Map<String, Object> m : maps){
            	if(actonType.equals(m.get("actionType"))){
            		m.put("pathString", paths.get(index++));
            	}
            }}
            break;
        case 4:// 收藏夹
            // Favorites use the own-actions query with null org ids, the same as branches 0 and 1.
            maps = docActionDao.findDynamicDoc(flipInfo, userId, null, paramMap);
            if(!maps.isEmpty()){
            	List<String> pathList = new ArrayList<String>();
                for (Map<String, Object> m : maps) {
                    pathList.add(String.valueOf(m.get("logicalPath")));
                    V3xOrgMember entity = orgManager.getMemberById((Long) m.get("actionUserId"));
                    if (entity != null) {
                        m.put("actionUserValid", entity.isValid());
                        m.put("actionUserName", Functions.showMemberName(entity));
                    }
                    entity = orgManager.getMemberById((Long) m.get("createUserId"));
                    if (entity != null) {
                    	m.put("createUserValid", entity.isValid());
                    	m.put("createUserName", Functions.showMemberName(entity));
                    }
                    
                    // The original id is saved before the favorite source may replace docResoureId
                    // below.
                    m.put("realDocResourceId",m.get("docResoureId"));
                    //sourceType为4且有收藏来源时，使用收藏来源的id
                    if(Integer.valueOf(4).equals(m.get("sourceType"))&&m.get("favoriteSource")!=null){
                    	m.put("docResoureId",m.get("favoriteSource"));
                    }
                }
                List<String> paths = knowledgeManager.getLocation(pathList,true,false);
                for(int i=0;i<maps.size();i++){
                	Map<String, Object> m = maps.get(i);
                	m.put("pathString", paths.get(i));
                }
            }
            break;

        }
        // From here on every branch shares the same steps: permissions, file type, the pig value
        // and collect flags for each view object.
        List<DocDynamicVO> listVO = ParamUtil.mapsToBeans(maps, DocDynamicVO.class, false);
        DocAcl docAcl = null;
        boolean isPersonalLibAdmin = false;
        long currentUserId = AppContext.currentUserId();
        List<Long> sourceIds = new ArrayList<Long>();
        Set<Long> docIds = new HashSet<Long>();
        // The user's personal library is used to mark rows stored in it; it must exist, since its
        // id is read for each row.
        DocLibPO personalLib = docLibManager.getPersonalLibOfUser(currentUserId);
        List<Long> ownerLibs = docLibManager.getLibsByOwner(userId);
        // The ids are gathered into a set and loaded in one batch, so duplicate rows for the same
        // document trigger a single lookup.
        for (DocDynamicVO ddv : listVO) {
            docIds.add(ddv.getDocResoureId());
        }
        List<DocResourcePO> docs = docHierarchyManager.getDocsByIds(docIds);
        Map<Long, DocResourcePO> docId2DocMap = new HashMap<Long, DocResourcePO>();
        for (DocResourcePO doc : docs) {
            docId2DocMap.put(doc.getId(), doc);
        }
        for (DocDynamicVO ddv : listVO) {
            // Rows with frType 21 or no favorite source use their own resource id for the collect
            // check; others use the favorite source.
            if(ddv.getFrType()==21L || ddv.getFavoriteSource() == null){
            	sourceIds.add(ddv.getDocResoureId());
            } else {
            	sourceIds.add(ddv.getFavoriteSource());
            }
            // A row counts as personal when its library is the current user's personal library,
            // and that flag then narrows the ACL below.
            isPersonalLibAdmin = personalLib.getId().equals(ddv.getDocLibId());
            // The ACL is computed against the batch-loaded resource through the default entrance,
            // using the personal and owned libraries.
            docAcl = docAclNewManager.getDocAclWithEntrance(docId2DocMap.get(ddv.getDocResoureId()), currentUserId, 
            		EntranceTypeEnum.defaultEntrance, personalLib, ownerLibs);
            docAcl.cutOutDocAcl(null, isPersonalLibAdmin);
            // The narrowed ACL is reduced to its mapped permission value, which the view object
            // carries as potent.
            ddv.setPotent(docAcl.getMappingPotent());
            ddv.setFileType(ResourceUtil.getString(Constants.getFileType(ddv.getMimeTypeId().longValue())));
            // Here the pig value comes from mimeTypeId, while the read and collect lists derive it
            // from frType.
            ddv.setPig(Constants.isPigeonhole(ddv.getMimeTypeId().longValue()));
            ddv.setPersonal(isPersonalLibAdmin);
        }
        
        // One favorites query covers all source ids, and handleCollect then marks which view
        // objects are already collected.
        List<Map<String, Long>> collectFlag = knowledgeFavoriteManager.getFavoriteSource(sourceIds, AppContext.currentUserId());
        DocMVCUtils.handleCollect(listVO, collectFlag);
        flipInfo.setData(listVO);
        return flipInfo;
    }
    /**
     * 根据组织类型获取名称，如 Account Department Team Post Level Member Role
     * @param orgManager
     * @param orgId
     * @param type
     * @return
     * @throws BusinessException 
     */
    public static String getOrgName(OrgManager orgManager,Long orgId, String type) throws BusinessException{
    	if("Account".equals(type)){
    		return orgManager.getAccountById(orgId).getName();
    	}else if ("Department".equals(type)){
    		return orgManager.getDepartmentById(orgId).getName();
    	}else if ("Team".equals(type)){
    		return orgManager.getTeamById(orgId).getName();
    	}else if ("Post".equals(type)){
    		return orgManager.getPostById(orgId).getName();
    	}else if ("Level".equals(type)){
    		return orgManager.getLevelById(orgId).getName();
    	}else if ("Member".equals(type)) {
    		return Functions.showMemberName(orgManager.getMemberById(orgId));
    	}else if ("Role".equals(type)){
    		return orgManager.getRoleById(orgId).getName();
    	}
    	return "";
    }

    @Override
    public List<DocZoneHotVO> findHottestReadDoc(Integer size, boolean isAsc) {
        List<DocZoneHotVO> hots = getZoneHotDocs(size);
        // Clamping keeps subList in range: asking for 10 with 6 rows gives indexes 0 to 6.
        if (hots.size() < size)
            size = hots.size();
        return hots.subList(0, size);
    }

    @Override
    public FlipInfo findHottestReadDoc(FlipInfo fpi, boolean isAsc) {
        // The whole sorted list is loaded first and then cut into the page described by fpi.
        this.getPageDateByFpi(fpi, findHottestReadDoc(isAsc));
        return fpi;
    }

    @Override
    public List<DocZoneHotVO> findHottestReadDoc(boolean isAsc) {
        // Passing -1 as size asks getZoneHotDocs for the full list; Collections.sort with this
        // comparator puts the lowest access count first.
        List<DocZoneHotVO> hots = getZoneHotDocs(-1);
        Collections.sort(hots, this.new HottestReadComparator());
        return hots;
    }

    @Override
    public List<DocZoneHotVO> findLatestNewDoc(Integer size, boolean isAsc) {
        // Takes the fully sorted list and returns at most size elements from its start.
        List<DocZoneHotVO> hots = findLatestNewDoc(isAsc);
        if (hots.size() < size)
            size = hots.size();
        return hots.subList(0, size);
    }

    @Override
    public FlipInfo findLatestNewDoc(FlipInfo fpi, boolean isAsc) {
        this.getPageDateByFpi(fpi, findLatestNewDoc(isAsc));
        return fpi;
    }

    @Override
    public List<DocZoneHotVO> findLatestNewDoc(boolean isAsc) {
        List<DocZoneHotVO> hots = getZoneHotDocs(-1);
        // The sort orders by lastUpdate, earliest first.
        Collections.sort(hots, this.new LatestNewComparator());
        return hots;
    }

    @Override
    public List<DocZoneHotVO> findHighestScoreDoc(Integer size, boolean isAsc) {
        // Takes the fully score-sorted list and returns at most size elements from its start.
        List<DocZoneHotVO> hots = findHighestScoreDoc(isAsc);
        if (hots.size() < size)
            size = hots.size();
        return hots.subList(0, size);
    }

    @Override
    public FlipInfo findHighestScoreDoc(FlipInfo fpi, boolean isAsc) {
        this.getPageDateByFpi(fpi, findHighestScoreDoc(isAsc));
        return fpi;
    }

    @Override
    public List<DocZoneHotVO> findHighestScoreDoc(boolean isAsc) {
        List<DocZoneHotVO> hots = getZoneHotDocs(-1);
        // The sort orders by average score, lowest first, with ties broken by lastUpdate.
        Collections.sort(hots, this.new HighestScoreComparator());
        return hots;
    }

    @Override
    public List<DocZoneHotVO> findPermissionPersonalDoc(FlipInfo fpi, Long accountId, DocQueryEntity docQueryEntity) {
       List<DocZoneHotVO> docZoneHots = docActionDao.findDocZoneHot(fpi, accountId, docQueryEntity);

       List<Long> docIds = new ArrayList<Long>();
       for(DocZoneHotVO dz : docZoneHots) {
           docIds.add(dz.getId());

           DocMimeTypePO mime = docMimeTypeManager.getDocMimeTypeById(dz.getMimeTypeId());
           // Format type 21 rows are backed by a stored file, so the stored file is fetched to
           // fill the download value.
           if(mime.getFormatType() == 21) {
               V3XFile vf = null;
            try {
                vf = fileManager.getV3XFile(dz.getSourceId());
            } catch (BusinessException e) {
                log.error("", e);
            }
               // A failed lookup was logged above and leaves vf null, so the row gets an empty
               // download value instead of failing the page.
               dz.setvForDocDownload(vf == null ? "" : vf.getV());
           }
       }
       initUserNameAndIsPig(docZoneHots);
       // The collect check uses the document ids here, not the source ids.
       List<Map<String, Long>> collectFlag = knowledgeFavoriteManager.getFavoriteSource(docIds, AppContext.currentUserId());
       DocMVCUtils.handleCollect(docZoneHots, collectFlag);
       return docZoneHots;
    }
    
    /**
     * Fills creator names, the pig text, creation dates and the property-iframe digest; only
     * BusinessException is caught, so one failing lookup stops processing of all remaining rows.
     */
    private void initUserNameAndIsPig(List<DocZoneHotVO> docZoneHots) {
        try {
        	
        	Map<Long, DocZoneHotVO> docZoneHotMaps = new HashMap<Long, DocZoneHotVO>();
            for (DocZoneHotVO docPotentVO : docZoneHots) {
            	V3xOrgMember entity = orgManager.getMemberById(docPotentVO.getCreateUserId());
            	if (entity != null) {
            		docPotentVO.setCreateUserValid(entity.isValid());
            		docPotentVO.setCreateUserName(Functions.showMemberName(entity));
            	}
                docPotentVO.setPig(String.valueOf(Constants.isPigeonhole(docPotentVO.getFrType())));

                long formatType = docMimeTypeManager.getDocMimeTypeById(docPotentVO.getMimeTypeId()).getFormatType();
                if(formatType==21) {
					// File-backed rows are keyed by sourceId for a batch date lookup; when two
					// rows share a sourceId, only the last one put receives the file date.
					docZoneHotMaps.put(docPotentVO.getSourceId(), docPotentVO);
				}else {
					// Other rows take the creation date of the document itself.
					docPotentVO.setFileCreateDate(DateUtil.format(docPotentVO.getCreateTime()));
				}
                
				// The digest is built from the document id, frType, library id and fixed flags and
				// stored for use by the property iframe.
				String vForDocPropertyIframe = SecurityHelper.digest(docPotentVO.getId(), docPotentVO.getId(),
						docPotentVO.getFrType(), docPotentVO.getDocLibId(), "1", true, false, false, false, true, true,
						false, "");
				docPotentVO.setvForDocPropertyIframe(vForDocPropertyIframe);
            }
            
            // One batch call loads all stored files, and each file's creation date is copied to
            // the row that holds its id.
            Long[] sourceIds = docZoneHotMaps.keySet().toArray(new Long[0]);
            List<V3XFile> files = DocMVCUtils.getCreateDateOfFile(sourceIds, fileManager);
            for(V3XFile v3xFile:files) {
            	Long v3xFileId = v3xFile.getId();
            	DocZoneHotVO docZoneHot = docZoneHotMaps.get(v3xFileId);
            	String fileCreateDate = DateUtil.format(v3xFile.getCreateDate());
            	docZoneHot.setFileCreateDate(fileCreateDate);
            }
        } catch (BusinessException e) {
            log.error("", e);
        }
    }

    private List<DocZoneHotVO> getZoneHotDocs(Integer size) {
        // A null size leaves the FlipInfo default page size in place.
        FlipInfo fpi = new FlipInfo();
        if (size != null) {
            fpi.setSize(size);
        }
        Long accountId = AppContext.currentAccountId();
        DocQueryEntity docQueryEntity = new DocQueryEntity();
        // The DAO sort puts the most accessed documents first.
        docQueryEntity.addSortFiled("accessCount desc");
        List<DocZoneHotVO> hots = findPermissionPersonalDoc(fpi, accountId, docQueryEntity);
        String icon = "";
        for (DocZoneHotVO hot : hots) {
            // Documents use the whole icon value; folder icons must contain a "|" and only the
            // text before it is used, and without one substring fails.
            if (!hot.getIsFolder()) {
                icon = docMimeTypeManager.getDocMimeTypeById(hot.getMimeTypeId()).getIcon();
            } else {
                String src = docMimeTypeManager.getDocMimeTypeById(hot.getMimeTypeId()).getIcon();
                icon = src.substring(0, src.indexOf("|"));
            }
            hot.setIcon(icon);
        }
        return hots;
    }

    @Override
    public boolean isCollectedSubject(Integer appId, Long subjectId, Long userId) {
        try {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("actionUserId", userId);
            param.put("actionType", DocActionEnum.collect.key());
            param.put("subjectId", subjectId);
            if (!Strings.isEmpty(docActionDao.findActionOnly(param)))
                return Boolean.TRUE;
        } 
        catch (Exception e) {
            log.error("", e);
        }
        return Boolean.FALSE;
    }

    @Override
    public Collection<Boolean> isCollectedSubject(Integer appId, List<Long> subjectIds, Long userId) {
        // Each id starts as false so that subjects with no collect action still appear in the
        // result.
        Map<Long, Boolean> result = new HashMap<Long, Boolean>();
        try {
            for (int i = 0; i < subjectIds.size(); i++) {
                result.put(subjectIds.get(i), Boolean.FALSE);
            }

            Map<String, Object> param = new HashMap<String, Object>();
            param.put("actionUserId", userId);
            param.put("actionType", DocActionEnum.collect.key());

            // The whole id list goes into one query, so a single DAO call answers all subjects.
            param.put("subjectId", subjectIds);
            List<DocActionPO> list =  docActionDao.findActionOnly(param);

            if (!list.isEmpty()) {
                for (DocActionPO act : list) {
                    result.put(act.getSubjectId(), Boolean.TRUE);
                }
            }
        } 
        catch (Exception e) {
            log.error("", e);
        }
        // The values follow HashMap iteration order rather than the order of subjectIds, and
        // duplicate ids yield a single entry.
        return result.values();
    }

    @Override
    public Collection<Boolean> isCollectedSubject(List<Long> subjectIds, Long userId) {
        // Delegates with a null appId, which the full overload does not read.
        return isCollectedSubject(null, subjectIds, userId);
    }

    @Override
    public boolean isCollectedSubject(Long subjectId, Long userId) {
        return isCollectedSubject(null, subjectId, userId);
    }
    
    @Override
    public List<DocActionUserPO> getLatestAction(List<Long> userIds) throws BusinessException {
        List<DocActionUserPO> list = docActionDao.findActionUserByUserIds(userIds);
        List<Long> listActionId = new ArrayList<Long>();
        for(DocActionUserPO dap : list){
            listActionId.add(dap.getDocActionId());
        }
        List<DocActionPO> l = docActionDao.findLatestActionByListIds(listActionId);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("docActionId", l.get(0).getId());
        return docActionDao.findActionUser(param);
    }

    /**
     * Setter injection point; this dependency must be set before any query method is called.
     */
    public void setDocActionDao(DocActionDao docActionDao) {
        this.docActionDao = docActionDao;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setKnowledgeManager(KnowledgeManager knowledgeManager) {
        this.knowledgeManager = knowledgeManager;
    }

    /**
     * Example: 25 items with size 10 and page 3 give fromIndex 20 and toIndex min(30, 25) = 25;
     * size -1 keeps the whole list and leaves total untouched, and a page past the end throws from
     * subList.
     */
    private void getPageDateByFpi(FlipInfo fpi, List list) {
        if (fpi.getSize() == -1) {
            fpi.setData(list);
        }
        else {
            fpi.setTotal(list.size());
            Integer fromIndex = (fpi.getPage() - 1) * fpi.getSize();
            Integer toIndex = (fromIndex + fpi.getSize()) > fpi.getTotal() ? fpi.getTotal()
                    : (fromIndex + fpi.getSize());
            fpi.setData(list.subList(fromIndex, toIndex));
        }
    }


	private Boolean getIsFromAcl(Map<String, Object> map) {
        // isFromAcl2 wins when present and is compared as text; otherwise the raw isFromAcl object
        // is compared, so only the String "1" matches, not an Integer 1.
        return "1".equals(map.get("isFromAcl2") == null ? map.get("isFromAcl") : map.get("isFromAcl2").toString());
    }

    /******************
     * 以下内部类用于文档排名排序
     */
    class HottestReadComparator implements Comparator<DocZoneHotVO> {
        /**
         * Orders by access count ascending, then by lastUpdate ascending; a null value in either
         * field throws during the sort.
         */
        @Override
        public int compare(DocZoneHotVO o1, DocZoneHotVO o2) {
            int i = o1.getAccessCount().compareTo(o2.getAccessCount());
            if (i == 0) {
                i = o1.getLastUpdate().compareTo(o2.getLastUpdate());
            }
            return i;
        }
    }

    /**
     * Orders only by lastUpdate, earliest first, and throws if either value is null.
     */
    class LatestNewComparator implements Comparator<DocZoneHotVO> {
        @Override
        public int compare(DocZoneHotVO o1, DocZoneHotVO o2) {
            return o1.getLastUpdate().compareTo(o2.getLastUpdate());
        }
    }

    /**
     * Orders by average score ascending, then by lastUpdate for equal scores; null values throw.
     */
    class HighestScoreComparator implements Comparator<DocZoneHotVO> {
        @Override
        public int compare(DocZoneHotVO o1, DocZoneHotVO o2) {
            int i = o1.getAvgScore().compareTo(o2.getAvgScore());
            if (i == 0) {
                i = o1.getLastUpdate().compareTo(o2.getLastUpdate());
            }
            return i;
        }
    }

    /**
     * Mime-type lookups supply format types and icons, so this must be set before the ranking and
     * permission methods are used.
     */
    public void setDocMimeTypeManager(DocMimeTypeManager docMimeTypeManager) {
        this.docMimeTypeManager = docMimeTypeManager;
    }

    public DocHierarchyManager getDocHierarchyManager() {
        return docHierarchyManager;
    }

	/**
	 * Supplies the batch resource lookup used when computing ACLs for feed rows.
	 */
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public DocLibManager getDocLibManager() {
		return docLibManager;
	}

	/**
	 * Supplies the personal and owned libraries that the ACL step requires.
	 */
	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	/**
	 * Supplies the stored-file lookups behind the download values and file creation dates.
	 */
	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
	
	/**
	 * Supplies the ACL computation for each feed row.
	 */
	public void setDocAclNewManager(DocAclNewManager docAclNewManager) {
        this.docAclNewManager = docAclNewManager;
    }
	
	/**
	 * Supplies the favorite-source lookup that handleCollect uses to mark collected items.
	 */
	public void setKnowledgeFavoriteManager(KnowledgeFavoriteManager knowledgeFavoriteManager){
		this.knowledgeFavoriteManager = knowledgeFavoriteManager;
	}
	
}
