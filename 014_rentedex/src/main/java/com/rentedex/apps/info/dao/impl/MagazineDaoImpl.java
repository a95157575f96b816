/*
 * Stores and queries magazine records and their linked summary, view, publish-detail and
 * publish-record rows through DBAgent. Most lookups are HQL built from a string map of filter
 * values. Each list query follows one pattern: a builder appends clauses to a StringBuffer while
 * putting the matching named parameters into a map, then DBAgent.find runs it with the FlipInfo.
 * Projection queries return Object[] rows whose column order is fixed by the select-list
 * constants. make, makePublish and makeMagazineTOdetail read those rows back by position, so a
 * select list and its mapper must change together. Several queries read the current user or
 * account from AppContext, so they need a request context.
 */
package com.rentedex.apps.info.dao.impl;

import com.rentedex.apps.info.bo.InfoMagazineBO;
import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.apps.info.dao.MagazineDao;
import com.rentedex.apps.info.enums.InfoQueryEumCondition;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.po.InfoMagazinePublishRecord;
import com.rentedex.apps.info.po.InfoMagazineSummary;
import com.rentedex.apps.info.po.InfoMagazineView;
import com.rentedex.apps.info.util.InfoQueryCondition;
import com.rentedex.apps.info.util.InfoUtil;
import com.rentedex.apps.info.vo.InfoMagazineVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagazineDaoImpl implements MagazineDao{
	/**
	 * Thirteen magazine columns, in the exact order that makePublish and the first part of make
	 * and makeMagazineTOdetail read them by index. Adding, removing or reordering a column here
	 * shifts every later cast in those mappers.
	 */
	private static final String selectPublishMagazine = "magazine.id,magazine.subject,magazine.createUserId,magazine.createTime,"
			+ "magazine.updateTime,magazine.state,magazine.auditStatus,magazine.auditTime,magazine.auditMemberIds,magazine.accountId,"
			+ "magazine.magazineDesc,magazine.magazineNo,magazine.isOld";

	private static final String selectMagazine = "magazine.id,magazine.subject,magazine.createUserId,magazine.createTime,"
			+ "magazine.updateTime,magazine.state,magazine.auditStatus,magazine.auditTime,magazine.auditMemberIds,magazine.accountId,"
			+ "magazine.magazineDesc,magazine.magazineNo,magazine.isOld,";
	/**
	 * 待办
	 */
	private static final String selectAffair = "magazine.id,magazine.subject,magazine.createUserId,magazine.createTime,"
			+ "magazine.updateTime,magazine.state,magazine.auditStatus,magazine.auditTime,magazine.auditMemberIds,magazine.accountId,"
			+ "magazine.magazineDesc,magazine.magazineNo,magazine.isOld,"
			+ "affair.id,affair.state,affair.subState,affair.track,affair.hastenTimes,affair.coverTime,affair.remindDate,affair.deadlineDate,"
			+ "affair.receiveTime,affair.completeTime,affair.createDate,affair.memberId,affair.transactorId,affair.nodePolicy,affair.identifier,affair.subObjectId,"
			+"affair.activityId,affair.archiveId,affair.updateDate,affair.expectedProcessTime ";

	/**
	 * 已办
	 */
	private static final String selectMagazineDetail = "magazine.id,magazine.subject,magazine.createUserId,magazine.createTime,"
			+ "magazine.updateTime,magazine.state,magazine.auditStatus,magazine.auditTime,magazine.auditMemberIds,magazine.accountId,"
			+ "magazine.magazineDesc,magazine.magazineNo,magazine.isOld,detail.id,detail.infoId,detail.magazineId,detail.publishCount,"
			+ "detail.publishState,detail.publishRange,detail.publishLastUserId,detail.publishLastTime,detail.publishLastType,"
			+ "detail.publishToViewRangeNames,detail.publishToPublicRangeNames";
	/**
	 * Lists the caller's own non-deleted magazines, newest first. The userId entry must hold a
	 * numeric string because it is parsed unconditionally; a missing or blank value makes
	 * Long.parseLong throw. The title and date filters apply only when the condition entry is
	 * non-blank, while the state filter applies regardless of it.
	 */
	@Override
	public List<InfoMagazine> findMagazineManagerList(FlipInfo flipInfo,
			Map<String, String> conditionMap) throws BusinessException {
		Long userId=Long.parseLong(conditionMap.get("userId"));
		StringBuffer buffer=new StringBuffer();
		buffer.append("select magazine from InfoMagazine as magazine");
		//按“期刊信息”查询
		if(Strings.isNotBlank(conditionMap.get(InfoQueryCondition.condition.name())) && Strings.isNotBlank(conditionMap.get("publishTime"))){
				// The publish-detail join is added only when both the condition flag and
				// publishTime are set. The publishTime filter below is the only clause here that
				// refers to the detail alias, and it is reached under the same two conditions.
				buffer.append(",InfoMagazinePublishDetail detail where magazine.id=detail.magazineId");
		}else{
			// The always-true predicate lets every later clause start with " and", whichever
			// branch built the from clause.
			buffer.append(" where 1=1");
		}
		Map<String,Object> paramMap=new HashMap<String,Object>();//查询参数Map
		buffer.append(" and magazine.createUserId=:userId");
		paramMap.put("userId", userId);
		//删除标志 
		buffer.append(" and magazine.isDeleted = :isDelete");
		// Rows flagged by deleteMagazineManager are excluded here.
		paramMap.put("isDelete", false);
		//发布状态
		if(Strings.isNotBlank(conditionMap.get("state")) && !"-1".equals(conditionMap.get("state"))){
			// A blank state or "-1" means no state filter; any other value is turned into an
			// integer list for the in clause.
			buffer.append(" and magazine.state in (:stateList)");
			List<Integer> stateList=InfoUtil.convertStringToInteger(conditionMap.get("state"));
			paramMap.put("stateList", stateList);
		}
		
		//查询条件
		if(Strings.isNotBlank(conditionMap.get(InfoQueryCondition.condition.name()))){
			//期刊标题
			if(Strings.isNotBlank(conditionMap.get(InfoQueryEumCondition.subject.name()))){
				// SQL wildcards in the search text are escaped before it is wrapped in percent
				// signs, so a typed % or _ matches literally and the result is a contains match.
				buffer.append(" and magazine.subject like :subject");
				paramMap.put("subject", new StringBuilder("%").append(SQLWildcardUtil.escape( conditionMap.get(InfoQueryEumCondition.subject.name()))).append("%").toString());
			}
			//创建时间
			if(Strings.isNotBlank(conditionMap.get("createTime"))){
				// Date ranges arrive as "start#end". "A#" splits to one element, so only the lower
				// bound is set. "#B" splits to an empty first element, so only the upper bound is
				// set. "#" alone splits to an empty array, which the length check skips.
				String createTime = conditionMap.get("createTime");
				String[] date = createTime.split("#");
				Date stamp = null;
				if(date!=null && date.length > 0){
				if(Strings.isNotBlank(date[0])){
					// The lower bound is moved to the first moment of its day and the upper bound
					// to the last moment of its day, so both end days are included.
					stamp=Datetimes.getTodayFirstTime(date[0]);
					buffer.append(" and magazine.createTime >= :createTime1");
					paramMap.put("createTime1", stamp);
				}
				if(date.length > 1 && Strings.isNotBlank(date[1])){
					stamp= Datetimes.getTodayLastTime(date[1]);
					buffer.append(" and magazine.createTime <= :createTime2");
					paramMap.put("createTime2", stamp);
				}
		      }
			}
			//审核时间
			if(Strings.isNotBlank(conditionMap.get("auditTime"))){
				// Same start#end handling as createTime, applied to the audit time.
				String auditTime = conditionMap.get("auditTime");
				String[] date = auditTime.split("#");
				Date stamp = null;
				if(date!=null && date.length > 0){
				if(Strings.isNotBlank(date[0])){
					stamp=Datetimes.getTodayFirstTime(date[0]);
					buffer.append(" and magazine.auditTime >= :auditTime1");
					paramMap.put("auditTime1", stamp);
				}
				if(date.length > 1 && Strings.isNotBlank(date[1])){
					stamp= Datetimes.getTodayLastTime(date[1]);
					buffer.append(" and magazine.auditTime <= :auditTime2");
					paramMap.put("auditTime2", stamp);
				}
			      }
			}
			// Publish-time range against detail.publishLastTime; this is reached only when the
			// condition flag is set, which is the case in which the detail join was added above.
			if(Strings.isNotBlank(conditionMap.get("publishTime"))){
				String publishTime = conditionMap.get("publishTime");
				String[] date = publishTime.split("#");
				Date stamp = null;
				if(date!=null && date.length > 0){
				if(Strings.isNotBlank(date[0])){
					stamp=Datetimes.getTodayFirstTime(date[0]);
					buffer.append(" and detail.publishLastTime >= :publishLastTime1");
					paramMap.put("publishLastTime1", stamp);
				}
				if(date.length > 1 && Strings.isNotBlank(date[1])){
					stamp= Datetimes.getTodayLastTime(date[1]);
					buffer.append(" and detail.publishLastTime <= :publishLastTime2");
					paramMap.put("publishLastTime2", stamp);
				}
			  }
			}
		}
		buffer.append(" order by magazine.createTime desc");
		return DBAgent.find(buffer.toString(), paramMap, flipInfo);
	}
	/**
	 * Soft delete: one bulk update flags the given magazines as deleted instead of removing rows.
	 * findMagazineManagerList then stops returning them, and linked rows stay in place.
	 */
	@Override
	public void deleteMagazineManager(List<Long> magazineIdList)
			throws BusinessException {
		StringBuffer buffer=new StringBuffer();
		buffer.append("update InfoMagazine set isDeleted=:isDelete where id in (:magazineIdList)");
		Map<String,Object> paramMap=new HashMap<String,Object>();
		paramMap.put("isDelete", true);
		paramMap.put("magazineIdList", magazineIdList);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}
	/**
	 * Sets state to 0 on every listed magazine in a single bulk update.
	 */
	@Override
	public void updateMagazineManagerToCancel(List<Long> magazineIdList)
			throws BusinessException {
		StringBuffer buffer=new StringBuffer();
		buffer.append("update InfoMagazine set state=:isCancel where id in (:magazineIdList)");
		Map<String,Object> paramMap=new HashMap<String,Object>();
		paramMap.put("isCancel", 0);
		paramMap.put("magazineIdList", magazineIdList);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
		
	}
	/**
	 * Returns every magazine of the account, with no deletion or state filter.
	 */
	@Override
	public List<InfoMagazine> getAllMagazineByAccountId(Long accountId) throws BusinessException {
		String hql = "from InfoMagazine as obj where obj.accountId=:accountId";
		Map<String, Object> paramMaps = new HashMap<String, Object>();
		paramMaps.put("accountId", accountId);
		return DBAgent.find(hql, paramMaps);
	}

	/**
	 * Loads by primary key; behaves the same as getById.
	 */
	@Override
	public InfoMagazine getMagazineById(Long id) throws BusinessException {
		return (InfoMagazine) DBAgent.get(InfoMagazine.class, id);
	}

	@Override
	public List<InfoMagazineSummary> getMagazineSummaryByMagazineId(Long magazineId) throws BusinessException {
		String hql = "from InfoMagazineSummary as obj where obj.magazineId=:magazineId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("magazineId", magazineId);
		return DBAgent.find(hql, params);
	}

	/**
	 * Reverse lookup that collects the magazineId of each link row for the summary. Both return
	 * paths hand back the list created here, so callers get an empty list, not null, when nothing
	 * matches. Duplicate ids are kept.
	 */
	@Override
	public List<Long> getMagazineSummaryBySummaryId(Long summaryId) throws BusinessException {
		String hql = "from InfoMagazineSummary as obj where obj.summaryId=:summaryId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("summaryId", summaryId);
		List<InfoMagazineSummary> list = DBAgent.find(hql, params);
		List<Long> magazineIdList = new ArrayList<Long>();
		if(Strings.isNotEmpty(list)){
			for(InfoMagazineSummary summary : list){
				magazineIdList.add(summary.getMagazineId());
			}
			return magazineIdList;
		}
		return magazineIdList;
	}

	/**
	 * Returns true when at least one magazine linked to the summary has a state outside the
	 * excluded set 0, 2, 5, 6, 8. count(*) yields a single row holding a Long, so list.get(0) is
	 * that count.
	 */
	@Override
	public Boolean checkInfoHasPublish(Long summaryId) throws BusinessException {
		String hql = "select count(*) from InfoMagazine magazine, InfoMagazineSummary ims where ims.magazineId=magazine.id and magazine.state not in (0,2,5,6,8) and ims.summaryId=:summaryId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("summaryId", summaryId);
		List list = DBAgent.find(hql, params);
		if ((Long)list.get(0)>0L) {
			return true;
		}
		return false;
	}

	@Override
	public void InfoMagazineSaveOrUpdate(InfoMagazine infoMagazine) throws BusinessException {
		DBAgent.saveOrUpdate(infoMagazine);
	}

	@Override
	public void saveAllMagazineSummary(List<InfoMagazineSummary> infoMagazineSummaries) throws BusinessException {
		DBAgent.saveAll(infoMagazineSummaries);
	}

	/**
	 * Bulk-deletes every summary link row of the magazine in one statement, without loading the
	 * entities.
	 */
	@Override
	public void deleteMagazineSummaryByMagazineId(Long magazineId) throws BusinessException {
		String hql = "delete from InfoMagazineSummary as obj where obj.magazineId=:magazineId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("magazineId", magazineId);
		DBAgent.bulkUpdate(hql, params);
	}

	@Override
	public InfoMagazine getById(Long magazineId) throws BusinessException {
		return (InfoMagazine) DBAgent.get(InfoMagazine.class, magazineId);
	}

	/**
	 * Bulk-deletes every view row of the magazine.
	 */
	@Override
	public void deleteMagazineView(Long magazineId) throws BusinessException {
		String sql = "delete from InfoMagazineView as obj where obj.magazineId=:magazineId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("magazineId", magazineId);
		DBAgent.bulkUpdate(sql, params);
	}

	/**
	 * Skips the save entirely for a null or empty list, so callers may pass either.
	 */
	@Override
	public void saveMagazineView(List<InfoMagazineView> views) throws BusinessException {
		if(views !=null && views.size()>0){
			DBAgent.saveAll(views);
		}
	}

	@Override
	public void updateMagazine(InfoMagazine magazine) throws BusinessException {
		DBAgent.update(magazine);
	}

	/**
	 * Runs the affair-joined list query from getInfoMagazineSQL, which also fills parameterMap,
	 * and turns each Object[] row into an InfoMagazineBO through make. On both paths the method
	 * returns the list created here, which is empty when nothing matches.
	 */
	@Override
	public List<InfoMagazineBO> findInfoMagazineList(FlipInfo flipInfo, Map<String, String> params)
			throws BusinessException {
		Map<String,Object> parameterMap=new HashMap<String,Object>();
		String hql=getInfoMagazineSQL(params,parameterMap);
		List list = DBAgent.find(hql, parameterMap, flipInfo);
		List<InfoMagazineBO> magazineList=new ArrayList<InfoMagazineBO>();
		if(Strings.isNotEmpty(list)){
			for(int i=0;i<list.size();i++){
				Object[] object=(Object[]) list.get(i);
				magazineList.add(make(object));
			}
			return magazineList;
		}
		return magazineList;
	}
	/**
	 * 生成期刊列表的HQL
	 * 
	 * @param params
	 * @param parameterMap
	 * @return
	 * @throws BusinessException 
	 */
	private String getInfoMagazineSQL(Map<String, String> params, Map<String, Object> parameterMap) throws BusinessException {
		// appType and the currentUser entry are required and parsed unconditionally; a missing
		// value throws on parse. track defaults to -1, which means no track filter. memberId
		// defaults to the current user, so without memberId the list shows the caller's own
		// affairs.
		Integer appType=Integer.parseInt(params.get("appType"));//应用类型
		String listType=params.get("listType");//待办+已办列表标识
		String subApp=params.get("subApp");//个人空间+工作桌面+单位管理员标识
		Integer track=Strings.isBlank(params.get("track"))?-1 :Integer.parseInt(params.get("track"));//是否跟踪
		Long userId = Long.parseLong(params.get(InfoQueryEumCondition.currentUser.name()));
		Long memberId = Strings.isBlank(params.get("memberId"))?userId:Long.parseLong(params.get("memberId"));
		List<Integer> stateList=InfoUtil.convertStringToInteger(params.get(InfoQueryEumCondition.state.name()));
		List<Integer> substateList=InfoUtil.convertStringToInteger(params.get(InfoQueryEumCondition.substate.name()));
		
		StringBuffer buffer=new StringBuffer();
		// Selects thirteen magazine columns, twenty affair columns and then extProps, giving 34
		// values per row. make reads them in this order, so extProps must stay last.
		buffer.append("select "+selectAffair+",affair.extProps");
		// Only affairs whose objectId is a magazine id are kept. The result has one row per
		// matching affair, so a magazine with several affairs for the same member appears once for
		// each.
		buffer.append(" from InfoMagazine magazine, CtpAffair affair where affair.objectId=magazine.id");
		
		buffer.append(" and affair.app = :appType");
		parameterMap.put("appType", appType);
		// Affairs flagged as deleted are excluded.
		buffer.append(" and affair.delete = :affair_delete");
		parameterMap.put("affair_delete", false);
		
		buffer.append(" and affair.memberId = :memberId");
		parameterMap.put("memberId", memberId);
		//待办+已办 STATE
		if(Strings.isNotEmpty(stateList)){
			// An empty state or substate list adds no clause.
			buffer.append(" and affair.state in (:a_state)");
			parameterMap.put("a_state", stateList);
		}
		//待办+已办SUBSTATE
		if(Strings.isNotEmpty(substateList)){
			buffer.append(" and affair.subState in (:a_substate)");
			parameterMap.put("a_substate", substateList);
		}
		//是否跟踪
		if(track!=-1){
			buffer.append(" and affair.track=:track ");
			parameterMap.put("track", track);
		}
		//我的待办+我的已办+我的工作桌面+单位管理员待办+单位管理员已办
		if(Strings.isNotBlank(subApp)){
			buffer.append(" and affair.subApp=:subApp ");
			// subApp must be a numeric string when present; a blank value skips the clause.
			parameterMap.put("subApp",Integer.parseInt(subApp));
		}
		//查询条件
		if(Strings.isNotBlank(params.get(InfoQueryCondition.condition.name()))){
			//期刊标题
			if(Strings.isNotBlank(params.get(InfoQueryEumCondition.subject.name()))){
				buffer.append(" and magazine.subject like :subject");
				parameterMap.put("subject", new StringBuilder("%").append(SQLWildcardUtil.escape( params.get(InfoQueryEumCondition.subject.name()))).append("%").toString());
			}
			//审核状态
			if(Strings.isNotBlank(params.get(InfoQueryEumCondition.auditState.name()))){
				// The escaped value is only compared with "3". "3" keeps affairs whose extProps is
				// null or lacks the info_magazineAuditState marker; any other non-blank value
				// keeps affairs whose extProps contains it. Null is tested separately because "not
				// like" on a null column does not match.
				String state = SQLWildcardUtil.escape( params.get(InfoQueryEumCondition.auditState.name()));
				if("3".equals(state)){
					buffer.append(" and (affair.extProps is null or affair.extProps not like :info_magazineAuditState)");
					parameterMap.put("info_magazineAuditState", "%info_magazineAuditState%");
				}else{
					buffer.append(" and affair.extProps like :info_magazineAuditState");
					parameterMap.put("info_magazineAuditState", "%info_magazineAuditState%");
				}
			}
		}
		// listInfoPending sorts by receive time, listInfoDone by completion time, and any other or
		// missing value by creation date, newest first in each case.
		if("listInfoPending".equals(listType)){
			buffer.append(" order by affair.receiveTime desc");
		}else if("listInfoDone".equals(listType)){
			buffer.append(" order by affair.completeTime desc");
		}else{
			buffer.append(" order by affair.createDate desc");
		}
		return buffer.toString();
	}
	
	/**
	 * Rebuilds a magazine and its affair from one row of the getInfoMagazineSQL projection. The
	 * index n advances one column per setter, so the setter order must mirror the select list
	 * exactly. After the 13 magazine values come 20 affair values, with extProps last at index 33.
	 * Each cast assumes the column's mapped Java type, and a mismatch throws ClassCastException.
	 */
	public InfoMagazineBO make(Object[] object){
		InfoMagazineBO magazineBO=new InfoMagazineBO();
		InfoMagazine magazie =new InfoMagazine();
		int n=0;
		magazie.setId((Long) object[n++]);
		magazie.setSubject((String) object[n++]);
		magazie.setCreateUserId((Long) object[n++]);
		magazie.setCreateTime((Timestamp) object[n++]);
		magazie.setUpdateTime((Timestamp) object[n++]);
		magazie.setState((Integer) object[n++]);
		magazie.setAuditStatus((Integer) object[n++]);
		magazie.setAuditTime((Timestamp) object[n++]);
		magazie.setAuditMemberIds((String) object[n++]);
		magazie.setAccountId((Long) object[n++]);
		magazie.setMagazineDesc((String) object[n++]);
		magazie.setMagazineNo((String) object[n++]);
		magazie.setIsOld((Boolean) object[n++]);
		
		CtpAffair affair=new CtpAffair();
		affair.setId((Long) object[n++]);
		affair.setState((Integer) object[n++]);
		affair.setSubState((Integer) object[n++]);
		affair.setTrack((Integer) object[n++]);
		affair.setHastenTimes((Integer) object[n++]);
		affair.setCoverTime((Boolean) object[n++]);
		affair.setRemindDate((Long) object[n++]);
		affair.setDeadlineDate((Long) object[n++]);
		affair.setReceiveTime((Date) object[n++]);
		affair.setCompleteTime((Date) object[n++]);
		affair.setCreateDate((Date) object[n++]);
		affair.setMemberId((Long) object[n++]);
		affair.setTransactorId((Long) object[n++]);
		affair.setNodePolicy((String) object[n++]);
		affair.setIdentifier((String) object[n++]);
		affair.setSubObjectId((Long) object[n++]);
		affair.setActivityId((Long) object[n++]);
		affair.setArchiveId((Long) object[n++]);
		affair.setUpdateDate((Date) object[n++]);
		affair.setExpectedProcessTime((Date) object[n++]);
		affair.setExtProps((String) object[n++]);
		
		magazineBO.setCtpAffair(affair);
		magazineBO.setInfomagazine(magazie);
		return magazineBO;
	}

	@Override
	public void savePublishDetail(List<InfoMagazinePublishDetail> detail) throws BusinessException {
		DBAgent.saveAll(detail);
	}

	/**
	 * Returns the first detail row for the magazine, or null when none exists. With several rows
	 * and no order by, which row comes first is not fixed.
	 */
	@Override
	public InfoMagazinePublishDetail getPublishDetailByMagazineId(Long magazineId) throws BusinessException {
		String hql = "from InfoMagazinePublishDetail as obj where obj.magazineId=:magazineId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("magazineId", magazineId);
		List<InfoMagazinePublishDetail> l = DBAgent.find(hql, params);
		if(l!=null && l.size()>0){
			return l.get(0);
		}
		return null;
	}

	/**
	 * Bulk-deletes all publish-detail rows of the magazine.
	 */
	@Override
	public void deletePublishDetailByMagazineId(Long magazineId) throws BusinessException {
		String hql = "delete from InfoMagazinePublishDetail as obj where obj.magazineId=:magazineId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("magazineId", magazineId);
		DBAgent.bulkUpdate(hql, params);
	}

	@Override
	public void updatePublishDetail(InfoMagazinePublishDetail publishDetail) throws BusinessException {
		DBAgent.update(publishDetail);
	}

	@Override
	public void savePublishRecord(List<InfoMagazinePublishRecord> records) throws BusinessException {
		DBAgent.saveAll(records);
	}

	/**
	 * Bulk-deletes all publish-record rows of the magazine.
	 */
	@Override
	public void deletePublishRecordByMagazineId(Long magazineId) throws BusinessException {
		String hql = "delete from InfoMagazinePublishRecord as obj where obj.magazineId=:magazineId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("magazineId", magazineId);
		DBAgent.bulkUpdate(hql, params);
	}

	/**
	 * Pending list. For any listType other than listMagazinePublishDone, getInfoMagazinePublishSQL
	 * builds the thirteen-column query, which is exactly what makePublish reads.
	 */
	@Override
	public List<InfoMagazine> getAllPublishPendingList(FlipInfo flipInfo, Map<String, String> params)
			throws BusinessException {
		Map<String,Object> parameterMap=new HashMap<String,Object>();
		String hql=getInfoMagazinePublishSQL(params,parameterMap);
		List list = DBAgent.find(hql, parameterMap, flipInfo);
		List<InfoMagazine> magazineList=new ArrayList<InfoMagazine>();
		if(Strings.isNotEmpty(list)){
			for(int i=0;i<list.size();i++){
				Object[] object=(Object[]) list.get(i);
				magazineList.add(makePublish(object));
			}
			return magazineList;
		}
		return magazineList;
	}

	/**
	 * Done list. It expects listType to be listMagazinePublishDone, so that the query returns the
	 * 24 magazine and detail columns makeMagazineTOdetail reads. With another listType each row
	 * would hold only 13 values, and the detail reads would run past the array.
	 */
	@Override
	public List<InfoMagazineVO> getAllPublishDoneList(FlipInfo flipInfo, Map<String, String> params)
			throws BusinessException {
		Map<String,Object> parameterMap=new HashMap<String,Object>();
		String hql=getInfoMagazinePublishSQL(params,parameterMap);
		List list = DBAgent.find(hql, parameterMap, flipInfo);
		List<InfoMagazineVO> magazineVo=new ArrayList<InfoMagazineVO>();
		if(Strings.isNotEmpty(list)){
			for(int i=0;i<list.size();i++){
				Object[] object=(Object[]) list.get(i);
				magazineVo.add(makeMagazineTOdetail(object));
			}
			return magazineVo;
		}
		return magazineVo;
	}
	/**
	 * Builds the pending or done publish HQL for the current user's publish affairs and fills
	 * parameterMap. The done variant adds the detail table and its join, binds the published state
	 * and sorts by last publish time. The pending variant binds the wait-publish state and sorts
	 * by creation time.
	 */
	private String getInfoMagazinePublishSQL(Map<String, String> params, Map<String, Object> parameterMap) throws BusinessException{
		String listType=params.get("listType");//待办+已办列表标识
		String sql = "select " +selectPublishMagazine+" from InfoMagazine  magazine,CtpAffair affair";
		boolean flagDone=false;
		if(Strings.isNotBlank(listType) && "listMagazinePublishDone".equals(listType)){
			sql = "select "+ selectMagazineDetail+" from InfoMagazine  magazine,InfoMagazinePublishDetail detail,CtpAffair affair ";
			flagDone=true;
		}
		 // Requires a current user in AppContext; that user's id becomes the memberId parameter.
		 User user = AppContext.getCurrentUser();
		StringBuffer buffer=new StringBuffer();
		buffer.append(sql+" where magazine.state=:state");
		buffer.append(" and magazine.id=affair.objectId and affair.app=:app and affair.subApp=:subApp and affair.memberId=:memberId");
		parameterMap.put("app", ApplicationCategoryEnum.info.key());
		parameterMap.put("subApp", ApplicationSubCategoryEnum.info_magazine_publish.key());
		// affairState filters only when the key is present, and its value must then parse as an
		// integer.
		if(params.containsKey("affairState")){
			buffer.append(" and affair.state=:affairState");
			parameterMap.put("affairState", Integer.parseInt(params.get("affairState")));
		}
		parameterMap.put("memberId", user.getId());
		// 已发布为3，待发布为1
		if(flagDone){
			parameterMap.put("state",InfoConstant.INFO_MAGAZINE_PUBLISH);
			buffer.append(" and magazine.id=detail.magazineId ");
		}else{
			parameterMap.put("state",InfoConstant.INFO_MAGAZINE_WAIT_PUBLISH);
		}
		
		//查询条件
		if(Strings.isNotBlank(params.get(InfoQueryCondition.condition.name()))){
			//期刊标题
			if(Strings.isNotBlank(params.get(InfoQueryEumCondition.subject.name()))){
				buffer.append(" and magazine.subject like :subject");
				// The enum constant names subject and magazineNo double as parameter names,
				// matching the :subject and :magazineNo placeholders in the appended clauses.
				parameterMap.put(InfoQueryEumCondition.subject.name(), new StringBuilder("%").append(SQLWildcardUtil.escape( params.get(InfoQueryEumCondition.subject.name()))).append("%").toString());
			}
			
			//期刊编号
			if(Strings.isNotBlank(params.get(InfoQueryEumCondition.magazineNo.name()))){
				buffer.append(" and  magazine.magazineNo like :magazineNo");
				parameterMap.put(InfoQueryEumCondition.magazineNo.name(), new StringBuilder("%").append(SQLWildcardUtil.escape( params.get(InfoQueryEumCondition.magazineNo.name()))).append("%").toString());
			}
			
			//期刊创建时间
			if(Strings.isNotBlank(params.get(InfoQueryEumCondition.createTime.name()))){
				// Same start#end range handling as elsewhere, bound as timestamp1 and timestamp2
				// against the magazine creation time.
				String createDate = params.get(InfoQueryEumCondition.createTime.name());
				Date stamp = null;
				String[] date = createDate.split("#");
				if(date!=null && date.length > 0){
					if(Strings.isNotBlank(date[0])){
						stamp = Datetimes.getTodayFirstTime(date[0]);
						buffer.append(" and magazine.createTime >= :timestamp1");
						parameterMap.put("timestamp1", stamp);
					}
					if(date.length > 1 && Strings.isNotBlank(date[1])){
						stamp= Datetimes.getTodayLastTime(date[1]);
						buffer.append(" and magazine.createTime <= :timestamp2");
						parameterMap.put("timestamp2", stamp);
					}
				}
			}
			
			//审核日期
			if(Strings.isNotBlank(params.get(InfoQueryEumCondition.auditTime.name()))){
				String createDate = params.get(InfoQueryEumCondition.auditTime.name());
				Date stamp = null;
				String[] date = createDate.split("#");
				if(date!=null && date.length > 0){
					if(Strings.isNotBlank(date[0])){
						stamp = Datetimes.getTodayFirstTime(date[0]);
						buffer.append(" and magazine.auditTime >= :auditTime1");
						parameterMap.put("auditTime1", stamp);
					}
					if(date.length > 1 && Strings.isNotBlank(date[1])){
						stamp= Datetimes.getTodayLastTime(date[1]);
						buffer.append(" and magazine.auditTime <= :auditTime2");
						parameterMap.put("auditTime2", stamp);
					}
				}
			}
			if(Strings.isNotBlank(params.get(InfoQueryEumCondition.publishLastTime.name()))){//publishLastTime
				String createDate = params.get(InfoQueryEumCondition.publishLastTime.name());
				Date stamp = null;
				String[] date = createDate.split("#");
				if(date!=null && date.length > 0){
					if(Strings.isNotBlank(date[0])){
						stamp = Datetimes.getTodayFirstTime(date[0]);
						buffer.append(" and detail.publishLastTime >= :publishLastTime1");
						parameterMap.put("publishLastTime1", stamp);
					}
					if(date.length > 1 && Strings.isNotBlank(date[1])){
						stamp= Datetimes.getTodayLastTime(date[1]);
						buffer.append(" and detail.publishLastTime <= :publishLastTime2");
						parameterMap.put("publishLastTime2", stamp);
					}
				}
			}
			
			//发布范围
			if(Strings.isNotBlank(params.get(InfoQueryEumCondition.publishRange.name()))){
				// The same publishRange text is escaped and bound twice, so a magazine matches
				// when either its view-range names or its public-range names contain the text.
				buffer.append(" and (detail.publishToViewRangeNames like :publishToViewRangeNames or detail.publishToPublicRangeNames like :publishToPublicRangeNames)");
				parameterMap.put("publishToViewRangeNames", new StringBuilder("%").append(SQLWildcardUtil.escape( params.get(InfoQueryEumCondition.publishRange.name()))).append("%").toString());
				parameterMap.put("publishToPublicRangeNames", new StringBuilder("%").append(SQLWildcardUtil.escape( params.get(InfoQueryEumCondition.publishRange.name()))).append("%").toString());
			}
			
		}
		if(flagDone){
			buffer.append(" order by detail.publishLastTime desc");
		}else{
			buffer.append(" order by magazine.createTime desc");
		}
		return buffer.toString();
		
	}
	@Override
	public List<InfoMagazine> getMagazineByIssue(String issue)
			throws BusinessException {
		// Issue numbers are matched exactly and only within the current account, so the same
		// number may exist in other accounts. A list is returned because the query does not assume
		// the number is unique.
		String hql = "from InfoMagazine as obj where obj.magazineNo=:issue and obj.accountId=:accountId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", AppContext.currentAccountId());
		params.put("issue", issue);
		return DBAgent.find(hql,params);
	}

	/**
	 * Reads a 13-column selectPublishMagazine row into a new InfoMagazine that carries only those
	 * columns.
	 */
	public InfoMagazine makePublish(Object[] object){
		InfoMagazine magazie =new InfoMagazine();
		int n=0;
		magazie.setId((Long) object[n++]);
		magazie.setSubject((String) object[n++]);
		magazie.setCreateUserId((Long) object[n++]);
		magazie.setCreateTime((Timestamp) object[n++]);
		magazie.setUpdateTime((Timestamp) object[n++]);
		magazie.setState((Integer) object[n++]);
		magazie.setAuditStatus((Integer) object[n++]);
		magazie.setAuditTime((Timestamp) object[n++]);
		magazie.setAuditMemberIds((String) object[n++]);
		magazie.setAccountId((Long) object[n++]);
		magazie.setMagazineDesc((String) object[n++]);
		magazie.setMagazineNo((String) object[n++]);
		magazie.setIsOld((Boolean) object[n++]);
		return magazie;
	}

	/**
	 * Reads a selectMagazineDetail row, 24 values in all. The first 13 fill the magazine and the
	 * next 11 fill the publish detail, so the select list and this mapper must keep the same
	 * order.
	 */
	public InfoMagazineVO makeMagazineTOdetail(Object[] object){
		InfoMagazineVO magazineVO=new InfoMagazineVO();
		InfoMagazine magazie =new InfoMagazine();
		InfoMagazinePublishDetail detail=new InfoMagazinePublishDetail();
		int n=0;
		magazie.setId((Long) object[n++]);
		magazie.setSubject((String) object[n++]);
		magazie.setCreateUserId((Long) object[n++]);
		magazie.setCreateTime((Timestamp) object[n++]);
		magazie.setUpdateTime((Timestamp) object[n++]);
		magazie.setState((Integer) object[n++]);
		magazie.setAuditStatus((Integer) object[n++]);
		magazie.setAuditTime((Timestamp) object[n++]);
		magazie.setAuditMemberIds((String) object[n++]);
		magazie.setAccountId((Long) object[n++]);
		magazie.setMagazineDesc((String) object[n++]);
		magazie.setMagazineNo((String) object[n++]);
		magazie.setIsOld((Boolean) object[n++]);
		magazineVO.setInfoMagazine(magazie);
		
		detail.setId((Long) object[n++]);
		detail.setInfoId((Long) object[n++]);
		detail.setMagazineId((Long) object[n++]);
		detail.setPublishCount((Integer) object[n++]);
		detail.setPublishState((Integer) object[n++]);
		detail.setPublishRange((String) object[n++]);
		detail.setPublishLastUserId((Long) object[n++]);
		detail.setPublishLastTime((Timestamp) object[n++]);
		detail.setPublishLastType((Integer) object[n++]);
		detail.setPublishToViewRangeNames((String) object[n++]);
		detail.setPublishToPublicRangeNames((String) object[n++]);
		magazineVO.setInfoMagazinePublishDetail(detail);
		return magazineVO;
	}

	/**
	 * Lists published magazines with their publish detail, newest publish first. Only the exact
	 * string "false" for isGroup limits the list to the current user's account; a missing or other
	 * value lists every account. A current user is read from AppContext on every call, even when
	 * it is not used for filtering.
	 */
	@Override
	public List<InfoMagazineVO> getAllPublishList(FlipInfo flipInfo, Map<String, String> params)
			throws BusinessException {
		Map<String,Object> parameterMap=new HashMap<String,Object>();
		User user = AppContext.getCurrentUser();
		StringBuffer hql=new StringBuffer();
		hql.append("select "+ selectMagazineDetail);
		hql.append(" from InfoMagazine  magazine,InfoMagazinePublishDetail  detail ");
		hql.append(" where magazine.state=:state");
		parameterMap.put("state", InfoConstant.INFO_MAGAZINE_PUBLISH);
		if("false".equals(params.get("isGroup"))){
			hql.append(" and  magazine.accountId=:accountId ");
			parameterMap.put("accountId",user.getAccountId());
		}
		hql.append(" and magazine.id=detail.magazineId ");
		hql.append(" order by detail.publishLastTime desc");
		List list = DBAgent.find(hql.toString(), parameterMap, flipInfo);
		List<InfoMagazineVO> magazineVo=new ArrayList<InfoMagazineVO>();
		if(Strings.isNotEmpty(list)){
			for(int i=0;i<list.size();i++){
				Object[] object=(Object[]) list.get(i);
				magazineVo.add(makeMagazineTOdetail(object));
			}
			return magazineVo;
		}
		return magazineVo;
	}

}
