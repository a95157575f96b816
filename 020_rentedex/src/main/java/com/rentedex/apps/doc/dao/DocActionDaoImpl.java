/*
 * Stores and queries document actions (DocActionPO) and their recipient rows (DocActionUserPO)
 * through DBAgent HQL. Writes save an action before its user rows, and deletes either remove user
 * rows and then action rows, or only set the action's status to 1. Read queries keep status=0 rows
 * and usually attach each action's user rows with one extra query per action. Feed queries pick
 * their joins and conditions from a numeric dynamic type. The zone-hot and statistics queries
 * limit documents to the user's DocAcl personal shares (sharetype 2, matched by logical-path
 * prefix) and currently active borrows (sharetype 3, matched by id), with all bind values gathered
 * in one shared map.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.DocActionUtils;
import com.rentedex.apps.doc.util.DocQueryEntity;
import com.rentedex.apps.doc.util.KnowledgeUtils;
import com.rentedex.apps.doc.vo.DocZoneHotVO;
import com.rentedex.apps.doc.vo.KnowledgeStatisticsVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no instance state besides the static logger; every method builds its own parameter map and
 * query string.
 */
public class DocActionDaoImpl implements DocActionDao {

    private static Log log = LogFactory.getLog(DocActionDaoImpl.class);
    
    @Override
    public Long saveAction(DocActionPO action) {
        // The id must exist before the loop below, because each new user row copies it into
        // docActionId.
        action.setIdIfNew();
        DBAgent.save(action);
        
        List<DocActionUserPO> users = new ArrayList<DocActionUserPO>();
        // getUserSet() is iterated directly, so it must not be null. Rows that already carry a
        // docActionId keep their id and link; only unlinked rows are tied to this action and given
        // a new id. All rows are then saved in one batch.
        for (DocActionUserPO user : action.getUserSet()) {
            if(user.getDocActionId()==null){
                user.setDocActionId(action.getId());
                user.setNewId();
            }
            users.add(user);
        }
        saveAllActionUser(users);
        
        return action.getId();
    }

    @Override
    public Long saveActionUser(DocActionUserPO actionUser) {
        // A row not yet linked to an action is not saved and null is returned. Otherwise any id it
        // already has is replaced by a new one before saving.
        if(actionUser.getDocActionId()==null){
            return null;
        }
        actionUser.setNewId();
        DBAgent.save(actionUser);
        return actionUser.getId();
    }
    
    @Override
    public void saveAllActionUser(List<DocActionUserPO> actionUsers) {
        // A null list is skipped; an empty list is still passed to saveAll.
        if(actionUsers!=null){
            DBAgent.saveAll(actionUsers);
        }
    }

    @Override
    public void updateAction(DocActionPO action) {
        DBAgent.update(action);
    }

    @Override
    public void updateActionUser(DocActionUserPO actionUser) {
        DBAgent.update(actionUser);
    }
    
    @Override
    public void updateAllActionUser(List<DocActionUserPO> actionUsers) {
        if(actionUsers!=null){
            DBAgent.updateAll(actionUsers);
        }
    }
    
    @Override
    public void deleteAction(Long actionId,boolean isRemove) {
        Map param = new HashMap();
        param.put("actionId", actionId);
        // Hard removal deletes the recipient rows first and then the action row. Soft removal only
        // sets status=1, which hides the action from the status=0 reads below and leaves its user
        // rows in place.
        if(isRemove){
            DBAgent.bulkUpdate("delete from DocActionUserPO a where a.docActionId = :actionId",param);
            DBAgent.bulkUpdate("delete from DocActionPO a where a.id = :actionId",param);
        }else{
            DBAgent.bulkUpdate("update DocActionPO a set a.status=1 where a.id = :actionId",param);
        }
    }

    @Override
    public void deleteActionBySubject(Long subjectId,boolean isRemove) {
        Map param = new HashMap();
        param.put("subjectId", subjectId);
        if(isRemove){
            // The subquery finds this subject's action ids, so it has to run before the action
            // rows are deleted on the next line; in the other order it would match nothing and the
            // user rows would stay.
            DBAgent.bulkUpdate("delete from DocActionUserPO a where a.docActionId in (select b.id from DocActionPO b where b.subjectId = :subjectId)",param);
            DBAgent.bulkUpdate("delete from DocActionPO a where a.subjectId = :subjectId",param);
        }else{
            DBAgent.bulkUpdate("update DocActionPO a set a.status=1 where a.subjectId = :subjectId",param);
        }
    }

    @Override
    public void deleteActionBySubject(Long subjectId, Integer actionType,boolean isRemove) {
         // A null userId means no actor filter, so every action of this type on the subject is
         // affected.
         deleteActionBySubject(subjectId, actionType, null, isRemove);
    }

    @Override
    public void deleteActionBySubject(Long subjectId, Integer actionType,Long userId,boolean isRemove) {
        Map param = new HashMap();
        param.put("subjectId", subjectId);
        param.put("actionType", actionType);
        // The same fragment, using alias a, serves as the subquery filter for the user-row delete
        // and as the outer filter for the action delete or update. This keeps the two statements
        // on the same set of actions.
        String sql="where a.subjectId = :subjectId and a.actionType = :actionType";
        // userId narrows by the actor of the action (actionUserId), not by recipient rows.
        if(userId!=null){
            sql += " and a.actionUserId=:actionUserId";
            param.put("actionUserId", userId);
        }
        if(isRemove){
            DBAgent.bulkUpdate("delete from DocActionUserPO b where b.docActionId in (select a.id from DocActionPO a "+sql+")",param);
            DBAgent.bulkUpdate("delete from DocActionPO a "+sql,param);
        }else{
            DBAgent.bulkUpdate("update DocActionPO a set a.status=1 "+sql,param);
        }
    }

    @Override
    public DocActionPO find(Long id) {
        // Fetched by primary key with no status check, so a soft-deleted action is still returned
        // here, with all of its user rows.
        DocActionPO action = (DocActionPO)DBAgent.get(DocActionPO.class, id);
        Map map = new HashMap();
        map.put("docActionId", action.getId());
        String hql = "select t from DocActionUserPO t where t.docActionId=:docActionId";
        action.setUserSet((List<DocActionUserPO>)DBAgent.find(hql, map));
        return action;
    }

    @Override
    public DocActionPO findActionOnly(Long id) {
       // Returns the bare action; its user set is not loaded.
       return (DocActionPO)DBAgent.get(DocActionPO.class, id);
    }

    @Override
    public List<DocActionPO> findActionOnly(Map<String, Object> param) {
        // The status=0 filter is fixed. getSqlByParam appends any further conditions, and the same
        // map is bound as their parameters, so its keys must match the names used in that
        // fragment.
        StringBuilder hql = new StringBuilder("select t from DocActionPO t where status=0 ");
        hql.append(DocActionUtils.getSqlByParam(param));
        return DBAgent.find(hql.toString(), param);
    }
    
    @Override
    public List<DocActionPO> find(Map<String, Object> param) {
        // Issues one extra query per returned action to fill its user set.
        List<DocActionPO> actions = findActionOnly(param);
        
        for(DocActionPO action:actions){
            Map map = new HashMap();
            map.put("docActionId", action.getId());
            String hql = "select t from DocActionUserPO t where t.docActionId=:docActionId";
            action.setUserSet((List<DocActionUserPO>)DBAgent.find(hql.toString(), map));
        }
        return actions;
    }
    
    @Override
    public FlipInfo find(FlipInfo fpi, Map<String, Object> param) {
        StringBuilder hql = new StringBuilder("select t from DocActionPO t where status=0 ");
		hql.append(DocActionUtils.getSqlByParam(param));
		// DBAgent fills the page into fpi and also returns the rows. The user sets are attached to
		// those rows, and fpi itself is what the caller receives.
		List<DocActionPO> actions = DBAgent.find(hql.toString(), param, fpi);
        for(DocActionPO action:actions){
            Map map = new HashMap();
            map.put("docActionId", action.getId());
            hql = new StringBuilder("select t from DocActionUserPO t where t.docActionId=:docActionId");
    		action.setUserSet((List<DocActionUserPO>)DBAgent.find(hql.toString(), map));   
        }
        return fpi;
    }

    @Override
    public FlipInfo findByFeedBackUser(FlipInfo fpi, List<Long> userIds,List<Integer> actionTypes) {
        Map param = new HashMap();
        StringBuilder hql = new StringBuilder("select da from DocActionPO da,DocActionUserPO dau ")
			.append("where  status=0 and da.id=dau.docActionId"); 
        // A null or empty actionTypes adds no type filter, so every action type is included.
        if(actionTypes!=null && !actionTypes.isEmpty()){
            hql.append(" and da.actionType in (:actionTypes) ");
            param.put("actionTypes", actionTypes);
        }
        hql.append(" and dau.userId in (:userIds) order by da.actionTime desc");
        param.put("userIds", userIds);
		List<DocActionPO> actions = DBAgent.find(hql.toString(), param, fpi);
        for(DocActionPO action:actions){
            Map map = new HashMap();
            map.put("docActionId", action.getId());
            hql = new StringBuilder("select t from DocActionUserPO t where t.docActionId=:docActionId");
    		action.setUserSet((List<DocActionUserPO>)DBAgent.find(hql.toString(), map));   
        }
        return fpi;
    }

    
    @Override
    public DocActionUserPO findActionUser(Long userid) {
        // Looks up a DocActionUserPO by its own primary key.
        return (DocActionUserPO)DBAgent.get(DocActionUserPO.class, userid);
    }

    @Override
    public List<DocActionUserPO> findActionUser(Map<String, Object> param) {
        StringBuilder hql = new StringBuilder("select t from DocActionUserPO t ");
		// "where 1=1" is added only when there are parameters, so the appended fragment can start
		// with "and". With a null or empty map, no where clause of its own is added.
		if (param != null && !param.isEmpty()) {
			hql.append(" where 1=1 ");
		}
		hql.append(DocActionUtils.getSqlByParam(param));
		return DBAgent.find(hql.toString(), param);
    }

    @Override
    public FlipInfo findActionUser(FlipInfo fpi, Map<String, Object> param) {
        StringBuilder hql = new StringBuilder("select t from DocActionUserPO t ");
		if (param != null && !param.isEmpty()) {
			hql.append(" where 1=1 ");
		}
		hql.append(DocActionUtils.getSqlByParam(param));
		// The returned list is not kept; results come back only through fpi.
		DBAgent.find(hql.toString(), param, fpi);
        return fpi;
    }

    @Override
    public List<Long> findDocCountSort(Integer type,boolean isAsc) {
        StringBuilder hql = new StringBuilder("select t.subjectId from DocActionPO t ");
        // Returns one subject id per distinct subject with actions of this type, ordered by how
        // many such actions each subject has. For example, with isAsc false, a subject with 5
        // actions comes before one with 2.
        hql.append(" where t.actionType =:type GROUP BY t.subjectId ORDER BY count(t.id)");
        if(isAsc)
            hql.append(" ASC");
        else
            hql.append(" Desc");
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("type", type);
        return DBAgent.find(hql.toString(), param);
    }

    @Override
    public List<Long> findDocTimeSort(Integer type, boolean isAsc) {
        StringBuilder hql = new StringBuilder("select t.subjectId from DocActionPO t ");
        // Groups by subject like findDocCountSort, but sorts by t.actionTime in the chosen
        // direction instead of by count.
        hql.append(" where t.actionType =:type GROUP BY t.subjectId ORDER BY t.actionTime");
        if(isAsc)
            hql.append(" ASC");
        else
            hql.append(" Desc");
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("type", type);
        return DBAgent.find(hql.toString(), param);
    }

    @Override
    public List<DocResourcePO> findLatestDoc(FlipInfo fpi,Long userId, List<Integer> types) {
        // Documents the user acted on with any of the given types. There is no ordering or
        // distinct, so a document with several matching actions appears several times.
        StringBuilder hql = new StringBuilder("select d from DocActionPO t,DocResourcePO d where t.subjectId = d.id ")
                    .append(" and t.status=0 and t.actionUserId=:userId and t.actionType in (:types)");
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("userId", userId);
        param.put("types", types);
        return DBAgent.find(hql.toString(), param,fpi);
    }
    
    @Override
    public List<DocResourcePO> findLatestDocByUser(FlipInfo fpi,Long userId, List<Integer> types) {
        // Unlike findLatestDoc, this matches the recipient row (u.userId) rather than the actor,
        // so it returns documents whose actions were addressed to userId.
        StringBuilder hql = new StringBuilder("select d from DocActionPO t,DocResourcePO d,DocActionUserPO u ")
                    .append(" where t.subjectId = d.id and t.id = u.docActionId and t.status=:status ")
                    .append(" and u.userId=:userId and t.actionType in (:types)");
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("userId", userId);
        param.put("types", types);
        param.put("status", 0);
        return DBAgent.find(hql.toString(), param,fpi);
    }
    
    @Override
    public List<Map<String,Object>> findLatestCollectDoc(FlipInfo fpi,Long userId){

        // Returns maps keyed by the aliases, including the key spelled docResoureId. createTime
        // here is the time of the collect action, not the document's creation time.
        StringBuilder hql = new StringBuilder("select new map(d.id as docResoureId,d.mimeTypeId as mimeTypeId,")
                .append("d.frName as frName,d.totalScore as totalScore,d.scoreCount as scoreCount,d.createUserId as createUserId,d.frType as frType,d.hasAttachments as hasAttachments,")
                .append("d.sourceType as sourceType,d.sourceId as sourceId,d.favoriteSource as favoriteSource,d.frType as frType,t.actionTime as createTime)")
                .append("from DocActionPO t,DocResourcePO d where t.subjectId = d.id and t.status=0 ")
                .append(" and t.actionUserId=:userId and t.actionType =:type");
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("userId", userId);
        param.put("type", DocActionEnum.collect.key());
        return DBAgent.find(hql.toString(), param,fpi);
    }

    @Override
    public List<Map<String, Object>> findRecentlyReadDoc(FlipInfo fpi, Long userId) {
        // Here createTime comes from the document itself. Folders are excluded through the bound
        // isFolder=false.
        StringBuilder hql = new StringBuilder("select new map(d.id as docResoureId,d.mimeTypeId as mimeTypeId,")
                .append("d.frName as frName,d.totalScore as totalScore,d.scoreCount as scoreCount,d.createUserId as createUserId,")
                .append("d.commentCount as commentCount,d.collectCount as collectCount,d.frType as frType,")
                .append("d.recommendCount as recommendCount,d.downloadCount as downloadCount,d.sourceType as sourceType,")
                .append("d.sourceId as sourceId,d.favoriteSource as favoriteSource,d.createTime as createTime,d.hasAttachments as hasAttachments)")
                .append("from DocActionPO t,DocResourcePO d where t.subjectId = d.id and t.status=0 and d.isFolder=:isFolder ")
                .append(" and t.actionUserId=:userId and t.actionType =:type");
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("userId", userId);
        param.put("isFolder", false);
        param.put("type", DocActionEnum.read.key());
        return DBAgent.find(hql.toString(), param,fpi);
    }
    
    @Override
    public List<Map<String,Object>> findDynamicDoc(FlipInfo fpi,Long userId, List<Long> orgIds){

		// Matches two kinds of rows: recommend actions by someone other than userId, addressed to
		// a recipient in orgIds; and alert actions addressed to userId itself. userId is bound
		// under two names, one for each branch.
		StringBuilder hql = new StringBuilder("select new map(d.id as docResoureId,d.parentFrId as parentFrId,d.mimeTypeId as mimeTypeId,")
                .append("d.frName as frName,d.totalScore as totalScore,d.scoreCount as scoreCount,d.createUserId as createUserId,")
                .append("t.actionTime as actionTime,t.description as description,t.actionUserId as actionUserId,d.logicalPath as logicalPath,")
				.append("t.actionType as actionType,t.columnText as isFromAcl,t.columnText2 as alertOprType,d.sourceType as sourceType,")
				.append("d.sourceId as sourceId,d.favoriteSource as favoriteSource,d.recommendCount as recommendCount,d.hasAttachments as hasAttachments)")
                .append(" from DocActionPO t,DocResourcePO d,DocActionUserPO u where u.docActionId=t.id and d.isFolder=false and t.subjectId = d.id and t.status=0")
                .append(" and ((t.actionUserId != :userId and u.userId in (:orgIds) and t.actionType = :type1)")
                .append(" or (u.userId = :alertUserId and t.actionType = :type2))");
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("orgIds", orgIds);
        param.put("userId", userId);
		param.put("alertUserId", userId);
		param.put("type2", DocActionEnum.alert.key());
		param.put("type1", DocActionEnum.recommend.key());
        return DBAgent.find(hql.toString(), param,fpi);
    }

    
    @Override
	public List<Map<String, Object>> findDynamicDoc(FlipInfo fpi, Long userId, List<Long> orgIds, Map paramMap) {
		StringBuilder hql = new StringBuilder(850)
				.append("select new map(d.id as docResoureId,d.parentFrId as parentFrId,d.mimeTypeId as mimeTypeId")
				.append(",d.coverImageId as coverImageId,d.frName as frName,d.favoriteSource as favoriteSource,d.sourceType as sourceType")
				.append(",d.totalScore as totalScore,d.scoreCount as scoreCount,d.createUserId as createUserId")
				.append(",d.frType as frType,d.docLibId as docLibId,d.sourceId as sourceId")
				.append(",t.actionTime as actionTime,t.actionUserId as actionUserId,d.recommendCount as recommendCount,d.recommendEnable as recommendEnable")
				.append(",d.collectCount as collectCount,d.downloadCount as downloadCount,d.commentCount as commentCount,d.hasAttachments as hasAttachments");
		
		// Set to true only when the text before the first "_" of condition is "OM" and value is a
		// non-empty string. In that case OrgMember is joined under that alias. Example: condition
		// "OM_x" with value "abc" gives tName "OM" and a person join; condition "XY_x" gives none.
		boolean isQueryPerson = false;
		String condition = (String)paramMap.get("condition");
		String value = "";
		// A value that is not a String leaves value empty, which turns the person join off.
		Object oValue = paramMap.get("value");
		if(oValue instanceof String){
			value = (String)oValue;
		}
		// The default of one empty string keeps conditions[0] valid when condition is null.
		String[] conditions = {""};
		if (condition != null) {
			conditions = condition.split("_");
		}
		String tName = conditions[0];
		if("OM".equals(tName) && !value.isEmpty()){
			isQueryPerson = true;
		}
		Map<String,Object> param = new HashMap<String,Object>();

		// With no dynamicType, 3 is used, which selects the widest case. Otherwise the value's
		// text is parsed as a byte.
		byte dynamic = paramMap.get("dynamicType") == null ? 3 : Byte.parseByte(paramMap.get("dynamicType") .toString());
		
		switch (dynamic) {
		// Subscription alerts addressed to userId. A recipient's own feedBackType is used when
		// present; when it is null, the action's columnText decides instead.
		case 0:
			// 订阅
			hql.append(",t.actionType as actionType,d.logicalPath as logicalPath,t.columnText as isFromAcl");
			hql.append(",t.columnText2 as alertOprType,u.feedBackType as isFromAcl2").append(") from DocActionPO t,DocResourcePO d,DocActionUserPO u");
			if(isQueryPerson){
				// isQueryPerson is true only when tName is "OM", so the alias text added here is
				// always "OM".
				hql.append(", OrgMember " + tName);
			}
			hql.append(" where u.docActionId=t.id");
			if(isQueryPerson){
				hql.append(" and " + tName + ".id=t.actionUserId");
			}
			hql.append(" and d.isFolder=false and t.subjectId = d.id and t.status=0");
			hql.append(" and u.userId = :alertUserId and t.actionType = :type2 and ");
			hql.append(" (u.feedBackType in(:dynamicType) or (u.feedBackType is null and t.columnText in(:dynamicType)))");
			param.put("alertUserId", userId);
			param.put("type2", DocActionEnum.alert.key());
			//判断是否查询门户上的动态信息
			param.put("dynamicType", CommonTools.newArrayList(new Integer[]{0}));
			// Only the exact string "true" under the key fromPotal widens the accepted types to 0
			// and 1; otherwise only 0 is accepted.
			if("true".equals(paramMap.get("fromPotal"))){
				param.put("dynamicType", CommonTools.newArrayList(new Integer[]{0,1}));
			}
			// Receives the query after its where clause is complete and before the shared order by
			// is appended, along with both maps so it can add conditions and their values.
			KnowledgeUtils.getSeniorSQL(hql, paramMap, param);
			
			break;
		// Same as case 0, but compared with a single value 1 instead of a list.
		case 1:
			// 共享
			hql.append(",t.actionType as actionType,d.logicalPath as logicalPath,t.columnText as isFromAcl");
			hql.append(",t.columnText2 as alertOprType,u.feedBackType as isFromAcl2").append(") from DocActionPO t,DocResourcePO d,DocActionUserPO u");
			if(isQueryPerson){
				hql.append(", OrgMember " + tName);
			}
			hql.append(" where u.docActionId=t.id");
			if(isQueryPerson){
				hql.append(" and " + tName + ".id=t.actionUserId");
			}
			hql.append(" and d.isFolder=false and t.subjectId = d.id and t.status=0");
			hql.append(" and u.userId = :alertUserId and t.actionType = :type2 and ");
			hql.append(" (u.feedBackType =:dynamicType or (u.feedBackType is null and t.columnText=:dynamicType))");
			param.put("alertUserId", userId);
			param.put("type2", DocActionEnum.alert.key());
			param.put("dynamicType", 1);
			KnowledgeUtils.getSeniorSQL(hql, paramMap, param);
			
			break;
		// Recommendations: those made by others to recipients in orgIds, plus recommendToOther and
		// recommendDocAuthor actions addressed to userId. This case also selects the description
		// and action id.
		case 2:
			// 推荐
			hql.append(",t.actionType as actionType,d.logicalPath as logicalPath,t.columnText as isFromAcl,t.columnText2 as alertOprType");
			hql.append(",t.description as description,t.id as actionId,u.feedBackType as isFromAcl2").append(") from DocActionPO t,DocResourcePO d,DocActionUserPO u");
			if(isQueryPerson){
				hql.append(", OrgMember " + tName);
			}
			hql.append(" where u.docActionId=t.id");
			if(isQueryPerson){
				hql.append(" and " + tName + ".id=t.actionUserId");
			}
			hql.append(" and d.isFolder=false and t.subjectId = d.id and t.status=0");
			hql.append(" and ((t.actionUserId != :userId and u.userId in (:orgIds) and t.actionType = :type1) ");
			hql.append(" or (t.actionType  = :type3 and u.userId = :userId ) or (t.actionType = :type4 and u.userId = :userId) )");
			param.put("userId", userId);
			param.put("orgIds", orgIds);
			param.put("type1", DocActionEnum.recommend.key());
			
			// Only the presence of isFromPortal matters, not its value. When present, both types
			// are bound to -100, so those two branches match only rows whose actionType is -100
			// instead of the two enum keys.
			if(paramMap.get("isFromPortal")!=null){
				param.put("type3", -100);
				param.put("type4", -100);
			}else{
				param.put("type3", DocActionEnum.recommendToOther.key());
				param.put("type4", DocActionEnum.recommendDocAuthor.key());
			}
			KnowledgeUtils.getSeniorSQL(hql, paramMap, param);
			
			break;
		// Combines the recommend branch, alerts addressed to userId, and both recommend-to-user
		// types. Alerts here are filtered only on columnText, with no feedBackType fallback.
		// Recipient userId and userType are added to each row.
		case 3:
			// 全部
			hql.append(",t.actionType as actionType,d.logicalPath as logicalPath,t.columnText as isFromAcl,t.columnText2 as alertOprType,t.description as description,u.userId as userId");
			hql.append(",u.userType as userType,t.id as actionId,u.feedBackType as isFromAcl2").append(
					") from DocActionPO t,DocResourcePO d,DocActionUserPO u");
			if(isQueryPerson){
				hql.append(", OrgMember " + tName);
			}
			hql.append(" where u.docActionId=t.id");
			if(isQueryPerson){
				hql.append(" and " + tName + ".id=t.actionUserId");
			}
			hql.append(" and d.isFolder=false and t.subjectId = d.id and t.status=0");
			hql.append(" and ((t.actionUserId != :userId and u.userId in (:orgIds) and t.actionType = :type1) or (u.userId = :alertUserId and t.actionType = :type2 and t.columnText in(:dynamicType1))");
			hql.append(" or (t.actionType  = :type3 and u.userId = :userId ) or (t.actionType = :type4 and u.userId = :userId))");
			param.put("userId", userId);
			param.put("orgIds", orgIds);
			param.put("alertUserId", userId);
			param.put("type1", DocActionEnum.recommend.key());
			param.put("type2", DocActionEnum.alert.key());
			param.put("type3", DocActionEnum.recommendToOther.key());
			param.put("type4", DocActionEnum.recommendDocAuthor.key());
			// Bound as the strings "0" and "1", while case 0 binds Integer values for the same
			// column.
			List<String> dynamicType = new ArrayList<String>();
			dynamicType.add("0");
			dynamicType.add("1");
			param.put("dynamicType1", dynamicType);
			KnowledgeUtils.getSeniorSQL(hql, paramMap, param);
			
			break;
		// Collections made by userId. There is no recipient join, and the person join matches the
		// document creator rather than the actor.
		case 4:
			// 收藏
			hql.append(",d.logicalPath as logicalPath").append(") from DocActionPO t,DocResourcePO d");
			if(isQueryPerson){
				hql.append(", OrgMember " + tName);
			}
			hql.append(" where d.isFolder=false");
			hql.append(" and t.subjectId = d.id and t.status=0");
			if(isQueryPerson){
				hql.append(" and " + tName + ".id=d.createUserId");
			}
			
			hql.append(" and t.actionUserId=:userId and t.actionType =:type1");
			param.put("userId", userId);
			param.put("type1", DocActionEnum.collect.key());
			
			KnowledgeUtils.getSeniorSQL(hql, paramMap, param);
			
			break;
		}

		// Applied to every case: newest action first, then actionType ascending to break ties.
		hql.append(" order by t.actionTime desc , t.actionType ");
		List<Map<String,Object>> list = DBAgent.find(hql.toString(), param, fpi);
		return list;
	}
	
    @Override
    public List<DocZoneHotVO> findDocZoneHot(FlipInfo fpi,Long userId,DocQueryEntity docQueryEntity) {

        StringBuilder hql=new StringBuilder();


        //查询用户所有有权限的文档
        List<Map<String, Object>> docPotentAll = findAllPublicPotent(userId);

        //获取用户的个人共享
        List<Map<String,Object>> docPersonShares=findByField(docPotentAll, "sharetype", (byte) 2,false);


        hql.append("select new com.rentedex.apps.doc.vo.DocZoneHotVO(");
        hql.append("doc.id as id,doc.frName as frName,doc.parentFrId as pid,doc.isFolder as isFolder,doc.totalScore as totalScore,doc.scoreCount as scoreCount,")
                .append("doc.versionEnabled as versionEnabled,doc.commentEnabled as commentEnabled,doc.frType as frType,doc.docLibId as docLibId,")
                .append("doc.frName as name,doc.logicalPath as logicalPath,doc.sourceId as sourceId,")
                .append("doc.createUserId as createUserId, doc.accessCount as accessCount,")
                .append("doc.lastUpdate as lastUpdate, doc.collectCount as collectCount, doc.commentCount as commentCount,")
                .append("doc.mimeTypeId as mimeTypeId,doc.recommendEnable as recommendEnable,doc.recommendCount as recommendCount,")
                .append("doc.hasAttachments as hasAttachments,")
                .append("doc.createTime as createTime,")
                .append("doc.coverImageId as coverImageId");

        hql.append(") ");

        hql.append("from DocResourcePO doc ");
        // The creator join puts OrgMember in scope under alias o. The fixed where clause starts
        // here either way, so the access conditions can all begin with "and".
        if(docQueryEntity.isQueryCreater()){
            hql.append(", OrgMember o where doc.createUserId = o.id and doc.isFolder = :isFolder");
        }else{
            hql.append("where doc.isFolder = :isFolder");
        }

        Map<String, Object> params=new HashMap<String, Object>();
        // Both builders write into params with different key prefixes (logicalPathPrefixN and
        // docId1N), so their bindings do not collide.
        String hql2=builtLogicPathCondition(docPersonShares,params);
        String hql1 =buildParam(params,userId);
        // If the user has neither personal shares nor active borrows, no query runs and an empty
        // list is returned.
        if(Strings.isBlank(hql2)&&Strings.isBlank(hql1)){
            return new ArrayList<DocZoneHotVO>();
        }
        // Example: hql1 "( doc.id in(:docId10) )" and hql2 "(doc.logicalPath like
        // :logicalPathPrefix0)" give " and (( doc.id in(:docId10) ) or (doc.logicalPath like
        // :logicalPathPrefix0))". If only one is set, it appears alone inside the brackets.
        hql.append(" and (").append(hql1);
        if(Strings.isNotBlank(hql2)&&Strings.isNotBlank(hql1)){
            hql.append(" or ");
        }
        hql.append(hql2).append(")");

        hql.append(" and doc.mimeTypeId not in(:mimeTypeIds) ");
        hql.append(docQueryEntity.getHqlCondition());
		// The entity's parameters are merged after the access bindings and can replace them.
		// mimeTypeIds and isFolder are put afterwards, so those two keys always keep the values
		// set here.
		params.putAll(docQueryEntity.getQueryParam());

        params.put("mimeTypeIds", CommonTools.newArrayList(new Long[]{1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 51L}));
        params.put("isFolder",false);
        List<DocZoneHotVO> docPotents = DBAgent.find(hql.toString(), params, fpi);
        // Personal-share rights are applied first and borrow rights after them. Where a borrow
        // path also prefixes a document, the borrow potent replaces the share potent.
        buildPotent(docPotents,docPersonShares);

		//获取用户的共享借阅
		List<Map<String,Object>> docPersonBorrows=findByField(docPotentAll,"sharetype",(byte) 3,false);
		buildPotent(docPotents,docPersonBorrows);
        return docPotents;
    }

	@Override
	public List<KnowledgeStatisticsVO> findKnowledgeStatistics(FlipInfo flip, Long userId) {
		StringBuilder hql = new StringBuilder();
		//查询用户所有有权限的文档
		List<Map<String, Object>> docPotentAll = findAllPublicPotent(userId);

		//获取用户的个人共享
		List<Map<String,Object>> docPersonShares=findByField(docPotentAll, "sharetype", (byte) 2,false);

		// Applies the same access filter as findDocZoneHot, without its creator join or extra
		// entity conditions, and counts documents per creator, largest count first.
		hql.append("select new com.rentedex.apps.doc.vo.KnowledgeStatisticsVO(doc.createUserId as createUserId,count(*) as docCount) ");
		hql.append("from DocResourcePO doc ");
		hql.append("where doc.isFolder = :isFolder ");

		Map<String, Object> params=new HashMap<String, Object>();
		String hql2=builtLogicPathCondition(docPersonShares,params);
		String hql1 =buildParam(params,userId);
		if(Strings.isBlank(hql2)&&Strings.isBlank(hql1)){
			return new ArrayList<KnowledgeStatisticsVO>();
		}
		hql.append(" and (").append(hql1);
		if(Strings.isNotBlank(hql2)&&Strings.isNotBlank(hql1)){
			hql.append(" or ");
		}
		hql.append(hql2).append(")");

		hql.append(" and doc.mimeTypeId not in(:mimeTypeIds) ");
		hql.append("group by doc.createUserId ");
		hql.append("order by count(*) desc ");

		params.put("isFolder",false);
		params.put("mimeTypeIds", CommonTools.newArrayList(new Long[]{1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 51L}));


		List<KnowledgeStatisticsVO> list = DBAgent.find(hql.toString(),params, flip);
		return list;
	}

	private String buildParam(Map<String,Object> params,Long userId){
        StringBuilder hql=new StringBuilder();

        StringBuilder hql2=new StringBuilder();
        // Ids of non-folder documents borrowed by this user whose borrow window covers the current
        // moment. Both bounds are bound to the same Date, so sdate <= now <= edate.
        hql2.append("select doc1.id as id ");
        hql2.append("from DocResourcePO doc1, DocAcl docAcl1 ");
        hql2.append("where doc1.id = docAcl1.docResourceId ");
        hql2.append("and docAcl1.sharetype = :personBorrow ");
        hql2.append("and docAcl1.userId = :userId and docAcl1.sdate <= :sdate and docAcl1.edate >= :edate ");
        hql2.append("and doc1.isFolder = false ");

        Map<String, Object> sqlParam= new HashMap<String, Object>();
        Date cdate=new Date();
        sqlParam.put("personBorrow",(byte) 3);
        sqlParam.put("userId",userId);
        sqlParam.put("sdate",cdate);
        sqlParam.put("edate",cdate);

        List<Long> docIds = DBAgent.find(hql2.toString(),sqlParam);
        if(Strings.isNotEmpty(docIds)){
            hql.append("( ");
            //分批拼接in条件，避免单个in的参数过多
            int pageSize=1500;
            int length=docIds.size();
            // This is ceiling division. Example: 3200 ids give (3200+1499)/1500 = 3 batches,
            // covering 0–1500, 1500–3000 and 3000–3200, bound as docId10, docId11 and docId12.
            // Each key is "docId1" followed by the batch index, so every key is distinct.
            int count=(length+pageSize-1)/pageSize;
            boolean flag=false;
            int index=0;
            for(int i=0;i<count;i++){
                // The end index is capped at length, so the last batch can be shorter than
                // pageSize.
                int end=index+pageSize<length?index+pageSize:length;
                String key="docId1"+i;
                // flag stays false only for the first batch, so " or " goes between batches and
                // never before the first.
                if(flag){
                    hql.append(" or ");
                }
                flag=true;
                hql.append(" doc.id in(");
                hql.append(":").append(key).append(") ");
                params.put(key,docIds.subList(index,end));
                index+=pageSize;
            }
            hql.append(")");
        }
        // With no active borrows, this returns an empty string, which the callers test with
        // isBlank.
        return hql.toString();
    }

    //查询用户所有的有权限的文档.
    private List<Map<String, Object>> findAllPublicPotent(Long userId) {
        // One timestamp serves as both bounds, so a borrow row counts only while now falls inside
        // its window. Personal shares (sharetype 2) have no date check.
        Date cdate=new Date();
        StringBuilder hql=new StringBuilder();
        hql.append("select new map(doc.id as id,doc.logicalPath as logicalPath,docAcl.potent as potent,docAcl.sharetype as sharetype) ");
        hql.append("from DocResourcePO doc, DocAcl docAcl ");
        hql.append("where doc.id = docAcl.docResourceId ");
        hql.append("and (docAcl.sharetype= :personShare or (docAcl.sharetype=:personBorrow and docAcl.sdate <= :sdate and docAcl.edate >= :edate)) ");
        hql.append("and docAcl.userId=:userId ");
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("personShare",(byte) 2);
        params.put("personBorrow",(byte) 3);
        params.put("userId",userId);
        params.put("sdate",cdate);
        params.put("edate",cdate);
        List<Map<String, Object>> docPotentAll = DBAgent.find(hql.toString(),params);
        return docPotentAll;
    }

    //为知识分享赋权限
    private void buildPotent(List<DocZoneHotVO> docPotents,List<Map<String,Object>> potents) {
        // For each ACL row, a Potent is built from its potent string and assigned to every
        // document whose logicalPath starts with that row's path. Rows later in the list replace
        // what earlier rows assigned when their paths overlap.
        int size=potents.size();
        for(int i=0;i<size;i++){
            Map topPotent = potents.get(i);
            String logicPath = (String) topPotent.get("logicalPath");
            Potent potent=new Potent((String) topPotent.get("potent"));
            for(int j=0,allSize=docPotents.size();j<allSize;j++){
                DocZoneHotVO allPotent = docPotents.get(j);
                if(allPotent.getLogicalPath().startsWith(logicPath)){
                    allPotent.setPotent(potent);
                }
            }
        }
    }

    //筛选满足条件的acl
    private List<Map<String, Object>> findByField(List<Map<String, Object>> src,String fieldName,Object fieldVal,boolean isLike){
        // With isLike, this keeps entries whose value's text starts with fieldVal's text, skipping
        // nulls. Otherwise it calls fieldVal.equals(val), so fieldVal must not be null. A (byte)
        // argument autoboxes to Byte and matches only values stored as an equal Byte.
        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        for(Map<String, Object> t:src){
            Object val = t.get(fieldName);
            if(isLike) {
                if(val!=null&&val.toString().startsWith(fieldVal.toString())){
                    list.add(t);
                }
            }else{
                if(fieldVal.equals(val)){
                    list.add(t);
                }
            }
        }
        return list;
    }

    private String builtLogicPathCondition(List<Map<String, Object>> topDocs,Map<String, Object> params) {
        // Duplicate paths collapse in the HashSet, so each prefix gets one LIKE condition.
        // Iteration order is unspecified, but it only affects the numbering of the keys.
        Set<String> topLogicPath=new HashSet<String>();
        for(Map<String, Object> docPotent:topDocs){
            String logicalPath = docPotent.get("logicalPath").toString();
            topLogicPath.add(logicalPath);
        }

        StringBuilder condition = new StringBuilder();
        if(Strings.isNotEmpty(topLogicPath)){
            condition.append("(");
            int index=0;
            // Example: paths "p1" and "p2" give "(doc.logicalPath like :logicalPathPrefix0 or
            // doc.logicalPath like :logicalPathPrefix1)", bound to "p1%" and "p2%". An empty input
            // returns an empty string.
            for(String logicalPathPrefix:topLogicPath){
                if(index!=0){
                    condition.append(" or ");
                }
                String logicalPath="logicalPathPrefix" + index;
                condition.append("doc.logicalPath like :").append(logicalPath);
                params.put(logicalPath,logicalPathPrefix+ "%");
                index++;
            }
            condition.append(")");
        }

        return condition.toString();
    }


    /**
	 * description:通过id获取学习动态状态
	 * @param listIds
	 * @return List<DocActionPO>
	 * @throws BusinessException
	 */
	@Override
	public List<DocActionPO> findLatestActionByListIds(List<Long> listIds) throws BusinessException {
		// Keeps only sendStudy actions among the given ids, newest first. Status is not filtered,
		// so soft-deleted actions are included.
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder("from DocActionPO where id in (:listIds) and actionType =:actionType order by actionTime desc");
		param.put("listIds", listIds);
		param.put("actionType", DocActionEnum.sendStudy.key());
		return DBAgent.find(sql.toString(), param);
	}

	/**
	 * description:根据用户id查询动作用户
	 * @param listUserIds
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<DocActionUserPO> findActionUserByUserIds(List<Long> listUserIds) throws BusinessException {
		// Returns every recipient row for these users, whatever the status or type of its action.
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder("from DocActionUserPO d where d.userId in (:listIds) ");
		param.put("listIds", listUserIds);
		return  DBAgent.find(sql.toString(), param);
	}

}
