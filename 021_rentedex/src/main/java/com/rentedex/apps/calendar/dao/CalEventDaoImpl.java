/*
 * Builds and runs HQL and native SQL queries over calendar events (CalEvent), joined where needed
 * with their share rows (CalEventTran) and receive rows (CalEventReceive), plus plain save, merge
 * and delete calls, all through DBAgent or JDBCAgent. Most list queries follow one pattern. A base
 * clause hides generated periodic occurrences whose beginDate is later than :endToDate. Optional
 * filters are then appended by getSampleParm, setParm or handleQueryModel. getOrder adds a default
 * ORDER BY when the page has no sort field, and setPeriodicalChildBeginDate binds :endToDate.
 * Every named parameter written into the text needs a matching map entry before find runs, so each
 * helper that appends a clause also puts its value.
 */
package com.rentedex.apps.calendar.dao;

import com.google.common.collect.Lists;
import com.rentedex.apps.calendar.enums.ShareTypeEnum;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.CalEventReceive;
import com.rentedex.apps.calendar.po.CalEventTran;
import com.rentedex.apps.timeview.enums.TimeViewStatus;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.po.OrgLevel;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * 个人日程DAO实现类
 */
public class CalEventDaoImpl extends BaseHibernateDao<CalEventDaoImpl> implements CalEventDao {
	
	/**
	 * Records parsing failures of optional filter values; the code logs them and carries on
	 * instead of throwing.
	 */
	private static final Log logger = CtpLogFactory.getLog(CalEventDaoImpl.class);

	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#saveCalEvent(com.rentedex.apps.calendar.po.CalEvent)
	 */
	@Override
	public void saveCalEvent(CalEvent calEvent) throws BusinessException {
		DBAgent.save(calEvent);
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#deleteCalEvent(com.rentedex.apps.calendar.po.CalEvent)
	 */
	@Override
	public void deleteCalEvent(CalEvent calEvent) throws BusinessException {
		DBAgent.delete(calEvent);
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#deleteCalEventById(java.lang.Long)
	 */
	@Override
	public void deleteCalEventById(Long id) throws BusinessException {
		// A null id makes this a no-op, so no bulk statement is sent.
		if (id == null) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// A bulk HQL delete runs without loading the entity, so no entity-level cascade applies;
		// only rows of the CalEvent table matching the id are removed by this statement.
		String hql = "delete from " +
				CalEvent.class.getName() + " where id =:calId";
		params.put("calId", id);
		DBAgent.bulkUpdate(hql, params);
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#updateCalEvent(com.rentedex.apps.calendar.po.CalEvent)
	 */
	@Override
	public void updateCalEvent(CalEvent calEvent) throws BusinessException {
		DBAgent.merge(calEvent);
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getCalEvent(java.lang.Long)
	 */
	@Override
	public CalEvent getCalEvent(Long id) throws BusinessException {
		return (CalEvent) DBAgent.get(CalEvent.class, id);
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getCalEventByIds(java.util.List)
	 */
	@Override
	public List<CalEvent> getCalEventByIds(List<Long> eventIds) throws BusinessException {
		StringBuilder sql = new StringBuilder("from ");
		sql.append(CalEvent.class.getName());
		// The periodic clause keeps every event that is not a generated occurrence, and keeps
		// generated occurrences only when their beginDate is not later than :endToDate.
		// setPeriodicalChildBeginDate binds that parameter just before find.
		sql.append(" calEvent where (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and  ");
		Map<String, Object> parameter = new HashMap<String, Object>();
		sql.append(" calEvent.id in (:eventIds) order by calEvent.beginDate desc,calEvent.createDate desc");
		parameter.put("eventIds", eventIds);
		// Must run before find, because the text above references :endToDate and an unbound named
		// parameter makes the query fail.
		setPeriodicalChildBeginDate(parameter);
		return DBAgent.find(sql.toString(), parameter);
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getEventByIds(java.util.List, com.rentedex.ctp.util.FlipInfo)
	 */
	@Override
	public FlipInfo getEventByIds(List<Long> eventIds, FlipInfo flipInfo) throws BusinessException {
		StringBuilder sql = new StringBuilder("from ");
		sql.append(CalEvent.class.getName());
		sql.append(" calEvent where (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and  ");
		Map<String, Object> parameter = new HashMap<String, Object>();
		sql.append(" calEvent.id in (:eventIds) order by calEvent.beginDate desc,calEvent.createDate desc");
		parameter.put("eventIds", eventIds);
		setPeriodicalChildBeginDate(parameter);
		// The page of results is written into the passed flipInfo, and the same object is returned
		// as the result holder.
		DBAgent.find(sql.toString(), parameter, flipInfo);
		return flipInfo;
	}
	
	/**
	 * 设置参数
	 * @param calEvent
	 * @param sBuilder
	 * @param parameter
	 * @param excelParam
	 */
	private void setParm(CalEvent calEvent, StringBuilder sBuilder, Map<String, Object> parameter,Map<String, Object> excelParam){
		// Resolves createUserId, workType and calEventType from the entity, or from excelParam
		// when calEvent is null. Map values may be any objects and are parsed from their string
		// form. The two type filters are appended after the common ones from getSampleParm.
		Integer workType  = null;
		Integer calEventType  = null;
		if(calEvent != null){
			// createUserId is only put into the map, never appended here, because the base query
			// of each caller (getMyOwnList, findCalEventListByUserId) already references
			// :createUserId.
			parameter.put("createUserId", calEvent.getCreateUserId());	
			workType = calEvent.getWorkType();
			calEventType = calEvent.getCalEventType();
		}else{
			// In the map branch the key is createUserID with a capital ID, and it is required: its
			// toString is parsed with Long.valueOf, so a missing key or non-numeric text throws.
			parameter.put("createUserId", Long.valueOf(excelParam.get("createUserID").toString()));
			if(excelParam.get("workType") != null){
				// A non-numeric workType is logged and left null, so that filter is simply not
				// appended; the query still runs with the other filters.
				try{
					String worktype = excelParam.get("workType").toString();
			    	workType = Integer.parseInt(worktype);
				}catch(Exception e){
					logger.error(e.getLocalizedMessage(), e);
				}
			}
			if(excelParam.get("calEventType") != null){
				try{
					String calEventtype = excelParam.get("calEventType").toString();
			    	calEventType = Integer.parseInt(calEventtype);
				}catch(Exception e){
					logger.error(e.getLocalizedMessage(), e);
				}
			}
		}
		// isOwnEvent is true here, so getSampleParm does not add its own creator-or-receiver
		// clause; the callers' base text already restricts to events the user created or received.
		getSampleParm(calEvent,sBuilder, parameter, true, excelParam);
		if(workType != null){
			sBuilder.append(" and calEvent.workType=:workType");
			parameter.put("workType",workType);
		}
		if(calEventType != null){
			sBuilder.append(" and calEvent.calEventType=:calEventType");
			parameter.put("calEventType", calEventType);
		}
	}
	
	/**
	 * 设置查询与条件
	 * @param calEvent
	 * @param sql
	 * @param parameter
	 * @param isOwnEvent
	 * @param excelParam
	 */
	private void getSampleParm(CalEvent calEvent, StringBuilder sql, Map<String, Object> parameter, boolean isOwnEvent, Map<String, Object> excelParam){
		// Collects optional filters either from the entity or from excelParam. On the map path
		// receiveMemberName and tranMemberIds stay null, so those two filters apply only when an
		// entity is passed. Each non-null value appends one AND clause and puts its parameter.
		String subject = null;
		Long createUserId = null;
		Integer signifyType = null;
		Date beginDate = null;
		Integer states = null;
		Date endDate = null;
		String receiveMemberName = null;
		String tranMemberIds = null;
		if(calEvent == null){
			if(excelParam.get("subject") != null){
				subject = excelParam.get("subject").toString();
			}
			if(excelParam.get("createUserID") != null){
				createUserId = Long.valueOf(excelParam.get("createUserID").toString());
			}
		    if(excelParam.get("signifyType") != null){
		    	try{
		    		String signifytype = excelParam.get("signifyType").toString();
		    		signifyType = Integer.parseInt(signifytype);
		    	}catch(Exception e){
		    		logger.error(e.getLocalizedMessage(), e);
		    	}
		    }
		    if(excelParam.get("states") != null){
		    	try{
		    		String state = excelParam.get("states").toString();
		    		states = Integer.parseInt(state);
		    	}catch(Exception e){
		    		logger.error(e.getLocalizedMessage(), e);
		    	}
		    }
			if(excelParam.get("beginDate") != null){
				// In the map, beginDate and endDate must already be Date objects; the cast throws
				// for strings or other types.
				beginDate = (Date) excelParam.get("beginDate");
			}
			if(excelParam.get("endDate") != null){
				endDate = (Date) excelParam.get("endDate");
			}
		}else{
			subject = calEvent.getSubject();
			createUserId = calEvent.getCreateUserId();
			signifyType = calEvent.getSignifyType();
			beginDate = calEvent.getBeginDate();
			states = calEvent.getStates();
			endDate = calEvent.getEndDate();
			receiveMemberName = calEvent.getReceiveMemberName();
			tranMemberIds = calEvent.getTranMemberIds();
		}
		if(subject != null) {
			sql.append(" and calEvent.subject like :subject");
			// Subject matches as a substring: SQL wildcards in the user text are escaped by
			// SQLWildcardUtil, then wrapped in %, so "plan" becomes %plan% and a literal % typed
			// by the user is not treated as a wildcard.
			parameter.put("subject", "%" + SQLWildcardUtil.escape(subject) + "%");
		}
		if(signifyType != null){
			sql.append(" and calEvent.signifyType=:signifyType");
			parameter.put("signifyType", signifyType);
		}
		// Both bounds test beginDate: the end value limits when an event starts, not when it ends.
		// With only beginDate set, every event starting on or after it passes; with only endDate,
		// every event starting on or before it.
		if (beginDate != null || endDate != null) {
			if (beginDate != null) {
				sql.append(" and calEvent.beginDate >=:beginDateF ");
				parameter.put("beginDateF", beginDate);
			}
			if (endDate != null) {
				sql.append(" and calEvent.beginDate <= :beginDateE");
				parameter.put("beginDateE", endDate);
			}
		}
		if(states != null) {
			// States 0 and 5 are expanded to sets instead of compared directly: 0 gives [1,2,3], 5
			// gives [1,2,3,4]. Any other value, for example 2, is compared with equality and binds
			// a single Integer under the same parameter name.
			if(states == 5 || states == 0){
				List<Integer> statesList = new ArrayList<Integer>();
				statesList.add(1);
				statesList.add(2);
				statesList.add(3);
				if(states == 5){
					statesList.add(4);
				}
				sql.append(" and calEvent.states in (:states) ");
				parameter.put("states", statesList);
			}else {
				sql.append(" and calEvent.states = :states ");
				parameter.put("states", states);
			}
		}
		// Only the shared-event queries pass isOwnEvent false. There a nonzero creator id keeps
		// events that user created or received, since the same id is bound to :createUserId and
		// :receiveMemberId. An id of 0 adds no clause at all.
		if(createUserId != null && !isOwnEvent && createUserId.intValue() != 0) {
			sql.append(" and ((calEvent.createUserId = :createUserId) ");
			parameter.put("createUserId", createUserId);
			
			sql.append(" or (calEvent.id in(select eventId from CalEventReceive re where re.receiveId = :receiveMemberId))) ");
			parameter.put("receiveMemberId", createUserId);
		}
		// One escaped pattern is bound once and used twice: against names of enabled, non-virtual,
		// assigned, non-deleted, non-admin members (matching the creator) and against the event's
		// own receiveMemberName text.
		if(receiveMemberName != null){
			sql.append(" and (calEvent.createUserId in (");
			sql.append("select id from OrgMember where enable=true and virtual=false and ");
			sql.append(" assigned=true and deleted=false and admin=false and (name like :receiveMemberName)) ");
			sql.append(" or calEvent.receiveMemberName like :receiveMemberName) ");
			parameter.put("receiveMemberName", "%" + SQLWildcardUtil.escape(calEvent.getReceiveMemberName()) + "%");
		}
		// tranMemberIds is a comma list of pairs joined by '|'; the part after the first '|' is
		// parsed as a creator id. For example "a|11,b|12" yields [11, 12]. An entry without '|'
		// throws ArrayIndexOutOfBoundsException and a non-numeric id throws NumberFormatException.
		if(tranMemberIds != null){
			sql.append(" and calEvent.createUserId in (:tranMemberIds4Other) ");
			List<Long> tranMemberIdsList = new ArrayList<Long>();
			String[] tranMemberIdsArr = tranMemberIds.split(",");
			for (String tranMemberId : tranMemberIdsArr) {
				tranMemberIdsList.add(Long.valueOf(tranMemberId.split("\\|")[1]));
			}
			parameter.put("tranMemberIds4Other", tranMemberIdsList);
		}
	}

	/**
	 * Binds :endToDate for every query here that carries the periodicalChildId clause; each caller
	 * invokes it after building its text and before find.
	 */
	private void setPeriodicalChildBeginDate(Map<String, Object> parameter)throws BusinessException{
		Calendar calendar = new GregorianCalendar();
		// The current time goes through Datetimes.formatDate and back through parseDate, and
		// addDate then adds one day; the result is the bound that generated periodic occurrences
		// must not start after.
		Date date = Datetimes.parseDate(Datetimes.formatDate(calendar.getTime()));
		parameter.put("endToDate", Datetimes.addDate(date, 1));		
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getMyOwnList(com.rentedex.apps.calendar.po.CalEvent, 
	 * com.rentedex.ctp.util.FlipInfo)
	 */
	@Override
	public FlipInfo getMyOwnList(CalEvent calEvent, FlipInfo fi) throws BusinessException {
		// Lists events the caller created or received. The same user id serves both roles: setParm
		// puts createUserId, and curreceiveMemberId is copied from it after the filters are built.
		StringBuilder sql = new StringBuilder("select calEvent from ");
		sql.append(CalEvent.class.getName());
		sql.append(" calEvent");
		sql.append(" where (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and ");
		sql.append(" (calEvent.createUserId=:createUserId ");
		sql.append(" or (calEvent.id in(select eventId from CalEventReceive re where re.receiveId = :curreceiveMemberId)))");
		Map<String, Object> parameter = new HashMap<String, Object>();
		// A null excelParam relies on calEvent being non-null, since setParm reads excelParam only
		// in its null-entity branch.
		setParm(calEvent,sql, parameter, null);
		// getOrder must come after every WHERE clause because it appends the ORDER BY; any filter
		// appended later would land after it.
		getOrder(fi, sql);
		setPeriodicalChildBeginDate(parameter);
		// Copied only after setParm has bound createUserId, so the receiver test uses the same
		// Long read through ParamUtil.getLong.
		parameter.put("curreceiveMemberId", ParamUtil.getLong(parameter, "createUserId"));
		DBAgent.find(sql.toString(), parameter, fi);
		return fi;
	}
	
	/**
	 * Appends the default order only when the FlipInfo carries no sort field; otherwise nothing is
	 * appended here.
	 */
	private void getOrder(FlipInfo fi,StringBuilder sql){
		if(fi.getSortField() == null) {
			// id desc breaks ties between events with equal begin and create dates, so rows keep a
			// fixed order across pages.
			sql.append(" order by calEvent.beginDate desc,calEvent.createDate desc, calEvent.id desc ");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getAllDePartMentEvents(java.util.List, 
	 * com.rentedex.ctp.util.FlipInfo, com.rentedex.apps.calendar.po.CalEvent)
	 */
	@Override
	public FlipInfo getAllDePartMentEvents(List<Long> domainId, FlipInfo fi, CalEvent calEvent)
			throws BusinessException {
		// Keeps shareType 2 events that have a share row targeting any entity in domainId, then
		// applies the common filters from getSampleParm.
		StringBuilder sql = new StringBuilder();
		sql.append("select calEvent from CalEvent calEvent, CalEventTran tran where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and  ");
		sql.append(" calEvent.shareType=2 and calEvent.id = tran.eventId and tran.entityId in (:entityId)");
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("entityId", domainId);
		// With isOwnEvent false and a null excelParam, calEvent must be non-null. Its nonzero
		// createUserId further limits the rows to events that user created or received.
		getSampleParm(calEvent, sql, parameter, false, null);
		getOrder(fi, sql);
		setPeriodicalChildBeginDate(parameter);
		DBAgent.find(sql.toString(), parameter, fi);
		return fi;
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getAllProjectEvents(java.lang.Long, 
	 * com.rentedex.ctp.util.FlipInfo, com.rentedex.apps.calendar.po.CalEvent)
	 */
	@Override
	public FlipInfo getAllProjectEvents(Long memberIds, FlipInfo fi, CalEvent calEvent)
			throws BusinessException {
		StringBuilder sql = new StringBuilder();
		sql.append(" select calEvent from CalEvent calEvent, CalEventTran tran ");
		sql.append(" where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate))");
		// A single Long is bound to the in-list; shareType 3 events whose share row targets that
		// entity id are kept.
		sql.append(" and  calEvent.shareType=3 and calEvent.id = tran.eventId and tran.entityId in (:entityId)");
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("entityId", memberIds);
		getSampleParm(calEvent, sql, parameter, false, null);
		getOrder(fi, sql);
		setPeriodicalChildBeginDate(parameter);
		DBAgent.find(sql.toString(), parameter, fi);
		return fi;
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getAllShareEvent(com.rentedex.ctp.util.FlipInfo, java.util.List, 
	 * com.rentedex.apps.calendar.po.CalEvent, java.util.List)
	 */
	@Override
	public void getAllShareEvent(FlipInfo fi, List<Long> id, CalEvent calEvent, List<List<Long>> relationPeoson)
			throws BusinessException {
		StringBuilder sql = new StringBuilder();
		sql.append(" select calEvent from CalEvent calEvent,CalEventTran tran");
		// Four OR branches: shareType 2, 3, 4 or 8 events shared to any id in the list, and
		// shareType 5, 6 or 7 events whose creator is in the matching relation list and whose
		// share row targets the current user.
		sql.append(" where (calEvent.id = tran.eventId and(calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)))");
		sql.append(" and ((calEvent.shareType in (2,3,4,8) and tran.entityId in(:entityId))");
		sql.append("  or (calEvent.shareType = 5 and calEvent.createUserId in (:shareTypeLeader) and tran.entityId =:curentUserId)");
		sql.append("  or (calEvent.shareType = 6 and calEvent.createUserId in (:shareTypejunior) and tran.entityId =:curentUserId)");
		sql.append("  or (calEvent.shareType = 7 and calEvent.createUserId in (:shareTypeAsstant) and tran.entityId =:curentUserId))");
		
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("curentUserId", AppContext.currentUserId());
		parameter.put("entityId", id);
		getSampleParm(calEvent, sql, parameter, false, null);
		getOrder(fi, sql);
		setPeriodicalChildBeginDate(parameter);
		// relationPeoson must hold at least three lists: index 2 feeds :shareTypeLeader, index 0
		// :shareTypejunior and index 1 :shareTypeAsstant. An empty list is replaced by null before
		// binding, and a null relationPeoson binds null to all three.
		parameter.put("shareTypeLeader",relationPeoson != null ? (relationPeoson.get(2).size()>0 ? relationPeoson.get(2) : null ) : null);
		parameter.put("shareTypejunior",relationPeoson != null ? (relationPeoson.get(0).size()>0 ? relationPeoson.get(0) : null ) : null);
		parameter.put("shareTypeAsstant",relationPeoson != null ? (relationPeoson.get(1).size()>0 ? relationPeoson.get(1) : null ) : null);
		DBAgent.find(sql.toString(), parameter,fi);
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getAllOtherEvent(com.rentedex.ctp.util.FlipInfo, 
	 * com.rentedex.apps.calendar.po.CalEvent, java.lang.Integer, java.util.List, java.lang.Boolean, java.util.List)
	 */
	@Override
	public void getAllOtherEvent(FlipInfo fi, CalEvent calEvent, Integer count,List<Date> curDates,Boolean isKuaRi, List<List<Long>> otherID)
			throws BusinessException {
		StringBuilder sql = new StringBuilder();
		sql.append(" select  calEvent from CalEvent calEvent, CalEventTran tran  ");
		sql.append(" where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) ");
		// Same shape as getAllShareEvent, but the direct branch only covers shareType 4 and 8.
		sql.append(" and calEvent.id = tran.eventId and ((calEvent.shareType in (4,8) and tran.entityId in (:entityId)) ");
		sql.append(" or (calEvent.shareType = 5 and calEvent.createUserId in (:shareTypeLeader) and tran.entityId =:curentUserId) ");
		sql.append(" or (calEvent.shareType = 6 and calEvent.createUserId in (:shareTypejunior) and tran.entityId =:curentUserId) ");
		sql.append("  or (calEvent.shareType = 7 and calEvent.createUserId in (:shareTypeAsstant) and tran.entityId =:curentUserId))");
		Map<String, Object> parameter = new HashMap<String, Object>();
		// otherID holds four lists: index 0 is the entity list, and indexes 3, 1 and 2 feed
		// :shareTypeLeader, :shareTypejunior and :shareTypeAsstant, one position later than
		// relationPeoson in getAllShareEvent.
		parameter.put("entityId", otherID != null ? otherID.get(0) :null);
		parameter.put("curentUserId", AppContext.currentUserId());
		getSampleParm(calEvent, sql, parameter, false, null);
		// A non-null count switches on day-window mode: the page size becomes count and curDates
		// must hold two dates, the window start at index 0 and the end at index 1.
		if (count != null) {
			fi.setSize(count);
			// The true branch keeps events starting strictly before the window, ending strictly
			// after it, and whose begin and end fall on different calendar days. The false branch
			// keeps events strictly inside. For a 09:00–18:00 window, an event from 08:00 to next
			// day 10:00 is in the first set and one from 10:00 to 11:00 in the second.
			if (isKuaRi) {//跨日
				sql.append(" and (calEvent.beginDate<:curBeginDate and calEvent.endDate>:curEndDate) ");
				sql.append(" and (DAY(calEvent.beginDate)<> DAY(calEvent.endDate) or MONTH(calEvent.beginDate)<>MONTH(calEvent.endDate) or YEAR(calEvent.beginDate)<>YEAR(calEvent.endDate)) ");
			}else {
				sql.append(" and (calEvent.beginDate>:curBeginDate and calEvent.endDate<:curEndDate) ");
			}
			parameter.put("curBeginDate", curDates.get(0));
			parameter.put("curEndDate", curDates.get(1));
		}
		getOrder(fi, sql);
		setPeriodicalChildBeginDate(parameter);
		parameter.put("shareTypeLeader",otherID != null ? (otherID.get(3).size()>0 ? otherID.get(3) : null ) : null);
		parameter.put("shareTypejunior",otherID != null ? (otherID.get(1).size()>0 ? otherID.get(1) : null ) : null);
		parameter.put("shareTypeAsstant",otherID != null ? (otherID.get(2).size()>0 ? otherID.get(2) : null ) : null);
		DBAgent.find(sql.toString(), parameter,fi);
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#findCalEventListByUserId(java.util.Map)
	 */
	@Override
	public List<CalEvent> findCalEventListByUserId(Map<String, Object> map) throws BusinessException {
		// Map-driven form of getMyOwnList with a fixed order and no paging. The map must carry
		// createUserID (capital ID), which setParm parses into :createUserId.
		StringBuilder sql = new StringBuilder("select calEvent from CalEvent calEvent where (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and  ");
		sql.append(" (calEvent.createUserId=:createUserId ");
		sql.append(" or (calEvent.id in(select eventId from CalEventReceive re where re.receiveId = :curreceiveMemberId)))");
		Map<String, Object> parameter = new HashMap<String, Object>();
		setParm(null,sql, parameter, map);
		sql.append(" order by calEvent.beginDate desc,calEvent.createDate desc ");
		setPeriodicalChildBeginDate(parameter);
		// Copied from the Long that setParm already bound, so creator and receiver tests use the
		// same id.
		parameter.put("curreceiveMemberId", parameter.get("createUserId"));
		return DBAgent.find(sql.toString(), parameter);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#geShareSize(java.util.List, 
	 * com.rentedex.apps.calendar.po.CalEvent, java.util.List)
	 */
	@Override
	public Long geShareSize(List<Long> id, CalEvent calEvent,List<List<Long>> relationPeoson) throws BusinessException {
		StringBuilder sql = new StringBuilder();

		// Counts with the same WHERE text and the same relation list indexes as getAllShareEvent.
		// No ORDER BY is added, and no paging applies.
		sql.append(" select count(calEvent.id) from CalEvent calEvent,CalEventTran tran");
		sql.append(" where (calEvent.id = tran.eventId and(calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)))");
		sql.append(" and ((calEvent.shareType in (2,3,4,8) and tran.entityId in(:entityId))");
		sql.append("  or (calEvent.shareType = 5 and calEvent.createUserId in (:shareTypeLeader) and tran.entityId =:curentUserId)");
		sql.append("  or (calEvent.shareType = 6 and calEvent.createUserId in (:shareTypejunior) and tran.entityId =:curentUserId)");
		sql.append("  or (calEvent.shareType = 7 and calEvent.createUserId in (:shareTypeAsstant) and tran.entityId =:curentUserId))");
		
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("entityId", id);
		parameter.put("curentUserId", AppContext.currentUserId());
		getSampleParm(calEvent, sql, parameter, false, null);
		setPeriodicalChildBeginDate(parameter);
		parameter.put("shareTypeLeader",relationPeoson != null ? (relationPeoson.get(2).size()>0 ? relationPeoson.get(2) : null ) : null);
		parameter.put("shareTypejunior",relationPeoson != null ? (relationPeoson.get(0).size()>0 ? relationPeoson.get(0) : null ) : null);
		parameter.put("shareTypeAsstant",relationPeoson != null ? (relationPeoson.get(1).size()>0 ? relationPeoson.get(1) : null ) : null);
		// The count query returns one row, whose single value is the Long count read at index 0.
		return (Long)DBAgent.find(sql.toString(), parameter).get(0);
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getStatistics(com.rentedex.apps.calendar.po.CalEvent)
	 */
	@Override
	public List<Object[]> getStatistics(CalEvent calEvent)
			throws BusinessException {
		// Groups the events the user created or received within the date range and selected
		// states, returning per group an array of [sum of real_estimate_Time, count, group key].
		Map<String, Object> parameter = new HashMap<String, Object>();

		StringBuilder sql = new StringBuilder("select " +
				" sum(s.real_estimate_Time) as real_estimate_time,count(s.id) as num ");
		
		// receiveMemberName works as a switch here: the exact text "signifyType" groups by
		// signify_type, and any other value, null included, groups by cal_event_type. The same
		// test is repeated for the GROUP BY below and must stay in step.
		if(calEvent.getReceiveMemberName() != null && "signifyType".equals(calEvent.getReceiveMemberName())){
			sql.append(" ,s.signify_type ");
		}else{
			sql.append(" ,s.cal_event_type ");
		}
		parameter.put("beginDate", calEvent.getBeginDate());
		parameter.put("endDate", calEvent.getEndDate());
		parameter.put("states", getStates(calEvent));
		parameter.put("createUserId",calEvent.getCreateUserId());

		// The inner select is native SQL on table columns. The LEFT JOIN to Cal_Event_Receive can
		// produce one row per receiver; DISTINCT collapses those, so an event with three receivers
		// is summed and counted once, not three times.
		sql.append(" from (select DISTINCT calEvent.real_estimate_Time,calEvent.id,calEvent.signify_type,calEvent.cal_event_type from Cal_Event calEvent " +
				"LEFT OUTER JOIN Cal_Event_Receive re on re.event_Id = calEvent.id where (calEvent.periodical_Child_Id is null or (calEvent.periodical_Child_Id is not null and calEvent.begin_Date<=:endToDate)) and  calEvent.states in (:states) ");
		sql.append(" and (calEvent.create_User_Id=:createUserId ");
		sql.append(" or re.receive_Id = :curreceiveMemberId)");
		// Both ends must lie inside [beginDate, endDate]; an event that only overlaps the range is
		// not counted.
		sql.append(" and calEvent.begin_Date "+">=" +" :beginDate and calEvent.end_Date "+"<=" +" :endDate ");
		sql.append(")s");
		if(calEvent.getReceiveMemberName() != null && "signifyType".equals(calEvent.getReceiveMemberName())){
			sql.append(" group by s.signify_Type order by s.signify_Type asc ");
		}else{
			sql.append(" group by s.cal_Event_Type order by s.cal_Event_Type asc ");
		}

		// :endToDate and :curreceiveMemberId are added last; the receiver id reuses the creator id
		// already in the map.
		setPeriodicalChildBeginDate(parameter);
		parameter.put("curreceiveMemberId", parameter.get("createUserId"));

		JDBCAgent agent = new JDBCAgent();
		try {
			// The result maps are read by column label: real_estimate_time and num come from the
			// aliases, and whether the signify_type key is present decides which group key fills
			// slot 2.
			agent.executeNamedSql(sql.toString(), parameter);
			List<Map<String, Object>> result = agent.resultSetToList();
			List<Object[]> data = new ArrayList<Object[]>();
			if (CollectionUtils.isNotEmpty(result)) {
				Iterator<Map<String, Object>> it = result.iterator();
				while (it.hasNext()) {
					Object d[] = new Object[3];
					Map<String, Object> map = it.next();
					d[0] = map.get("real_estimate_time");
					d[1] = map.get("num");
					if(map.containsKey("signify_type")){
						d[2] = map.get("signify_type");
					}else{
						d[2] = map.get("cal_event_type");
					}
					data.add(d);
				}
			}
			return data;
		} catch (Exception e) {
			// Any failure is wrapped in BusinessException, and the finally block closes the agent
			// on both the success and the failure path.
			throw new BusinessException(e);
		} finally {
			agent.close();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getStatisticsCalEventInfoBO(com.rentedex.ctp.util.FlipInfo, 
	 * com.rentedex.apps.calendar.po.CalEvent)
	 */
	@Override
	public FlipInfo getStatisticsCalEventInfoBO(FlipInfo fi,
			CalEvent calEvent) throws BusinessException {
		// Lists the events behind one statistics group: the same state, owner and range filters as
		// getStatistics, plus equality on the grouping column chosen by the same receiveMemberName
		// switch.
		Map<String, Object> parameter = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder("from CalEvent calEvent where (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and  calEvent.states in (:states) and ");
		sql.append(" (calEvent.createUserId=:createUserId ");
		sql.append(" or (calEvent.id in(select eventId from CalEventReceive re where re.receiveId = :curreceiveMemberId)))");
		sql.append(" and (calEvent.beginDate "+">=" +" :beginDate and calEvent.endDate "+"<=" +" :endDate)");
		parameter.put("states", getStates(calEvent));
		parameter.put("createUserId",calEvent.getCreateUserId());
		parameter.put("beginDate", calEvent.getBeginDate());
		parameter.put("endDate", calEvent.getEndDate());
		if(calEvent.getReceiveMemberName() != null && "signifyType".equals(calEvent.getReceiveMemberName())){
			sql.append(" and calEvent.signifyType = :curDate ");
		}else{
			sql.append(" and calEvent.calEventType = :curDate ");
		}
		// The group key always comes from calEventType, for both groupings, so the caller places
		// the selected key there. It is bound as :curDate, which holds that key, not a date.
		parameter.put("curDate", calEvent.getCalEventType());
		sql.append(" order by calEvent.beginDate desc,calEvent.createDate desc ");
		setPeriodicalChildBeginDate(parameter);
		parameter.put("curreceiveMemberId", parameter.get("createUserId"));
		DBAgent.find(sql.toString(), parameter, fi);
		return fi;
	}

	/**
	 * Maps the requested state to a list over 1..4: 5 gives [1,2,3,4], 0 gives [1,2,3], and a
	 * value v in 1..4 gives [v]. Any other value, such as 7, leaves the list empty.
	 */
	private List<Integer> getStates(CalEvent calEvent) {
		List<Integer> states = new ArrayList<Integer>();
		for(int i= 1;i < 5; i++){
			if(calEvent.getStates() == 5){
				states.add(i);
			}else if(calEvent.getStates() == 0) {
				if(i < 4) {
					states.add(i);
				}
			}else if(i == calEvent.getStates()){
				states.add(i);
			}
		}
		return states;
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getAllProjectEventsByProjectCon(java.util.Map)
	 */
	@Override
	public List<CalEvent> getAllProjectEventsByProjectCon(Map<String, Object> map)
			throws BusinessException {
		
		// Filters shareType projectOfEvent events by optional map keys; each present key appends
		// one clause and binds its value.
		Map<String, Object> parameter = new HashMap<String, Object>();

		StringBuilder sql = new StringBuilder("select  calEvent from CalEvent calEvent " +
				"where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and  calEvent.shareType=:shareType ");
		parameter.put("shareType", ShareTypeEnum.projectOfEvent.getKey());

		// A fromId of "1" or none means no phase filter. Otherwise hasProject true matches events
		// linked to that phase through ProjectPhaseEvent rows of the calendar category, and false
		// compares the event's own fromId.
		if(map.get("fromId") != null &&!"1".equals(map.get("fromId").toString())){
			if(map.containsKey("hasProject")&&(Boolean)map.get("hasProject")){
				sql.append("and calEvent.id in (select ph.eventId from ProjectPhaseEvent as ph where ph.eventType=");
				sql.append(ApplicationCategoryEnum.calendar.key());
				sql.append(" and ph.phaseId=:phaseId ");
				sql.append(")");
			}else{
				sql.append("and calEvent.fromId=:phaseId");
			}
			parameter.put("phaseId", map.get("fromId"));
		}
		if(map.get("subject") != null) {
			sql.append(" and calEvent.subject like :subject");
			parameter.put("subject", "%" + SQLWildcardUtil.escape(map.get("subject").toString()) + "%");
		}
		if(map.get("tranMemberName") != null){
			sql.append(" and calEvent.createUserId in (");
			sql.append("select id from OrgMember where enable=true and virtual=false and ");
			sql.append(" assigned=true and deleted=false and admin=false and (name like :tranMemberName)) ");
			parameter.put("tranMemberName","%" + SQLWildcardUtil.escape(map.get("tranMemberName").toString()) +"%");
		}
		if(map.get("createDate") != null){
			sql.append(" and calEvent.createDate >= :createDate ");
			parameter.put("createDate", map.get("createDate"));
		}
		if(map.get("endCreateDate") != null){
			sql.append(" and calEvent.createDate<:endCreateDate");
			parameter.put("endCreateDate", map.get("endCreateDate"));
		}
		// The tranMemberIds column is converted to text before the equality test: to_char when the
		// cached DATABASE_NAME equals the literal checked, CAST … AS string otherwise. The map
		// value is bound through toString, so a Long id compares as its digits.
		if(map.get("tranMemberIds") != null){
			if("DM DBMS".equals(AppContext.getCache("DATABASE_NAME"))){
				sql.append(" and to_char(calEvent.tranMemberIds) = :tranMemberIds ");
			}else{
				sql.append(" and CAST(calEvent.tranMemberIds AS string) = :tranMemberIds ");
			}
			parameter.put("tranMemberIds", map.get("tranMemberIds").toString());
		}
		sql.append(" order by calEvent.beginDate desc,calEvent.createDate desc ");
		setPeriodicalChildBeginDate(parameter);
		// Without a size key the FlipInfo gets size -1; the result list is read back from the
		// FlipInfo's data after find.
		int size = -1;
		if(map.get("size") != null)
			size =Integer.valueOf(map.get("size").toString());
		FlipInfo fi = new FlipInfo();
		fi.setSize(size);
		DBAgent.find(sql.toString(), parameter,fi);
		return fi.getData();
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getViewDateByCon(java.util.Map)
	 */
	@Override
	public List<CalEvent> getViewDateByCon(Map<String, Object> parameter)
			throws BusinessException {
		// Selects only six fields into maps and copies them into newly created CalEvent objects,
		// so the returned events carry no id and are not attached to the session.
		StringBuilder sql = new StringBuilder("select new Map(calEvent.subject as subject,calEvent.beginDate as beginDate,calEvent.endDate as endDate,calEvent.shareType as shareType,calEvent.tranMemberIds as tranMemberIds,calEvent.createUserId as createUserId) from CalEvent calEvent ");
		sql.append(" where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) ");
		sql.append(" and (calEvent.beginDate "+">=" +" :beginDate and calEvent.endDate "+"<=" +" :endDate) ");
		// Keeps events inside the window exchanged between the viewer and createUserID: one
		// created it and the other received it, in either direction, or a CalEventTran row links
		// the two ids either way.
		sql.append(" and ( EXISTS(select eventId from CalEventReceive re where calEvent.id = re.eventId and ((re.receiveId = :createUserID and calEvent.createUserId = :curLoginID) ");
		sql.append(" or (re.receiveId = :curLoginIDStr and calEvent.createUserId = :curreceiveMemberIdLong))) or ");
		sql.append(" (calEvent.id in (select eventId from CalEventTran where (sourceRecordId = :sourceId and entityId = :entityId) or (sourceRecordId = :entityId and entityId = :sourceId)))) ");
		// relateId, when present, replaces the current user as the viewer and is removed, so the
		// map passed to find holds only names used in the text.
		Long currentId = parameter.containsKey("relateId") ? (Long)parameter.remove("relateId") : AppContext.currentUserId();
		parameter.put("curLoginID", currentId);
		parameter.put("curLoginIDStr", currentId);
		// createUserID may be any object; its string form is parsed into Long copies for the
		// Long-typed parameters, while :createUserID itself keeps the original value.
		parameter.put("curreceiveMemberIdLong", Long.valueOf(parameter.get("createUserID").toString()));
		parameter.put("sourceId", Long.valueOf(parameter.get("createUserID").toString()));
		parameter.put("entityId", currentId);
		parameter.put("createUserID", parameter.get("createUserID"));
		setPeriodicalChildBeginDate(parameter);
		List<Map<String, Object>> result = DBAgent.find(sql.toString(), parameter);
		List<CalEvent> events = Lists.newArrayList();
		if(CollectionUtils.isNotEmpty(result)){
			for(Map<String, Object> map : result){
				CalEvent event = new CalEvent();
				event.setSubject(ParamUtil.getString(map, "subject"));
				event.setBeginDate(ParamUtil.getDate(map, "beginDate"));
				event.setEndDate(ParamUtil.getDate(map, "endDate"));
				event.setShareType(ParamUtil.getInt(map, "shareType"));
				event.setTranMemberIds(ParamUtil.getString(map, "tranMemberIds"));
				event.setCreateUserId(ParamUtil.getLong(map, "createUserId"));
				events.add(event);
			}
		}
		return events;
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getAllCaleventView(java.util.Map)
	 */
	@Override
	public List<CalEvent> getAllCaleventView(Map<String, Object> parameter) throws BusinessException {
		// The date test is an overlap check: events starting in the window, ending in it, or
		// spanning it across different calendar days. A same-day event from 07:00 to 19:00 around
		// a 09:00–18:00 window meets none of the three branches.
		StringBuilder sql = new StringBuilder("select calEvent from CalEvent calEvent where ");
		sql.append(" ((calEvent.beginDate >=:beginDate AND calEvent.beginDate <=:endDate) ");
		sql.append(" or (calEvent.endDate >=:beginDate AND calEvent.endDate <=:endDate) ");
		sql.append(" OR ((calEvent.endDate>=:endDate and calEvent.beginDate<= :beginDate)");
		sql.append(" and (DAY(calEvent.beginDate)<> DAY(calEvent.endDate) or MONTH(calEvent.beginDate)<>MONTH(calEvent.endDate) or YEAR(calEvent.beginDate)<>YEAR(calEvent.endDate))))");
		sql.append(" and ");
		// columnsource "0" selects events the user created and "1" events the user received. Any
		// other value or none selects both, or, with curTab "relateMember", events exchanged between the
		// current login and currentUserID.
		String columnsource = String.valueOf(parameter.get("columnsource"));
		if ("0".equals(columnsource)) {
			sql.append(" calEvent.createUserId=:currentUserID ");
		} else if("1".equals(columnsource)) {
			sql.append(" calEvent.id in(select eventId from CalEventReceive re where re.receiveId = :curreceiveMemberId) ");
		} else {
			if (parameter.get("curTab") != null && "relateMember".equals(parameter.get("curTab"))) {
				sql.append(" ((calEvent.id in(select eventId from CalEventReceive re where re.receiveId = :curreceiveMemberId) and calEvent.createUserId = :curLoginID) or ");
				sql.append(" (calEvent.id in(select eventId from CalEventReceive re where re.receiveId = :curLoginIDStr) and calEvent.createUserId = :curreceiveMemberIdLong) or ");
				sql.append(" (calEvent.id in (select eventId from CalEventTran where (sourceRecordId = :sourceId and entityId = :entityId) or (sourceRecordId = :entityId and entityId = :sourceId)))) ");
				parameter.put("curLoginID", AppContext.currentUserId());
				parameter.put("curLoginIDStr", AppContext.currentUserId());
				parameter.put("curreceiveMemberIdLong", Long.valueOf(parameter.get("currentUserID").toString()));
				parameter.put("sourceId", Long.valueOf(parameter.get("currentUserID").toString()));
				parameter.put("entityId", AppContext.currentUserId());
			} else {
				sql.append("( calEvent.createUserId=:currentUserID or ");
				sql.append(" calEvent.id in (select re.eventId from CalEventReceive re where re.receiveId = :curreceiveMemberId) )");
			}
		}
		// status holds TimeViewStatus values, each expanded to its event states; the combined list
		// is bound as :statuss and the original key is removed.
		if (parameter.containsKey("status")) {
			List<TimeViewStatus> status = (List<TimeViewStatus>) parameter.get("status");
			List<Integer> statuss = new ArrayList<Integer>();
			for (TimeViewStatus arrangeTimeStatus : status) {
				statuss.addAll(arrangeTimeStatus.getCalEventStatus());
			}
			sql.append(" AND calEvent.states in(:statuss) ");
			parameter.put("statuss", statuss);
			parameter.remove("status");
		}

		// Keys used only to choose the query shape are removed, and currentUserID is dropped when
		// the text does not mention it, so the map passed to find matches the named parameters.
		parameter.remove("curTab");
		parameter.remove("isTimeLine");
		parameter.remove("columnsource");
		// curreceiveMemberId is bound only when the built text references it, with the value of
		// currentUserID.
		if (sql.toString().indexOf("curreceiveMemberId") >= 0) {
			parameter.put("curreceiveMemberId", parameter.get("currentUserID"));
		}
		if (sql.toString().indexOf("currentUserID") < 0) {
			parameter.remove("currentUserID");
		}

		return DBAgent.find(sql.toString(), parameter);
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getCalEventViewSetion(int, java.lang.String, java.util.List, java.lang.Boolean)
	 */
	@Override
	public List<CalEvent> getCalEventViewSetion(int count,String columnsource,List<Date> daList,Boolean isKuaRi)throws BusinessException {
		// Returns up to count events (state 4 excluded) in one day window; columnsource "0" picks
		// created, "1" received, and any other value both.
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("currentUserID", AppContext.getCurrentUser().getId());
		FlipInfo flipInfo = new FlipInfo();
		flipInfo.setSize(count);
		StringBuilder sql = new StringBuilder("select calEvent from CalEvent calEvent where (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and calEvent.states != 4 and ");
		if ("0".equals(columnsource)) {
			sql.append("calEvent.createUserId=:currentUserID ");
		} else if("1".equals(columnsource)) {
			sql.append(" calEvent.id in(select eventId from CalEventReceive re where re.receiveId = :curreceiveMemberId) ");
		} else {
			
			sql.append(" (calEvent.createUserId=:currentUserID ");
			sql.append(" or (calEvent.id in(select eventId from CalEventReceive re where re.receiveId = :curreceiveMemberId)))");
			parameter.put("curreceiveMemberId", parameter.get("currentUserID"));
		}
		
		// Same window tests as getAllOtherEvent, but the spanning test uses inclusive bounds and
		// the inside test the half-open interval [curBeginDate, curEndDate).
		if (isKuaRi) {//跨日
			sql.append(" and (calEvent.beginDate<=:curBeginDate and calEvent.endDate>=:curEndDate) ");
			sql.append(" and (DAY(calEvent.beginDate)<> DAY(calEvent.endDate) or MONTH(calEvent.beginDate)<>MONTH(calEvent.endDate) or YEAR(calEvent.beginDate)<>YEAR(calEvent.endDate))");
		}else {
			sql.append(" and (calEvent.beginDate>=:curBeginDate and calEvent.endDate<:curEndDate) ");
		}
		parameter.put("curBeginDate", daList.get(0));
		parameter.put("curEndDate", daList.get(1));
		sql.append(" order by calEvent.beginDate desc,calEvent.createDate desc ");
		
		setPeriodicalChildBeginDate(parameter);
		// Same cleanup as getAllCaleventView: curreceiveMemberId is bound only when referenced,
		// and currentUserID is removed in the "1" branch, which names only curreceiveMemberId.
		if (sql.toString().indexOf("curreceiveMemberId") >= 0) {
			parameter.put("curreceiveMemberId", parameter.get("currentUserID"));
		}
		if (sql.toString().indexOf("currentUserID") < 0) {
			parameter.remove("currentUserID");
		}

		return DBAgent.find(sql.toString(), parameter, flipInfo);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#saveAllCalEvent(java.util.List)
	 */
	@Override
	public void saveAllCalEvent(List<CalEvent> calEvents)
			throws BusinessException {
		DBAgent.savePatchAll(calEvents);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getAllCalEvent(com.rentedex.apps.calendar.po.CalEvent, 
	 * java.lang.Boolean)
	 */
	@Override
	public List<CalEvent> getAllCalEvent(CalEvent calEvent, Boolean isAllDate)
			throws BusinessException {
		// Loads a periodic series: the parent event and every occurrence whose periodicalChildId
		// points to it.
		Map<String, Object> parameter = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder("from CalEvent calEvent where ");
		sql.append(" (calEvent.periodicalChildId = :periodicalChildId or calEvent.id = :calEventId) ");
		// With isAllDate false, only series members whose beginDate is on or after the given
		// event's beginDate, taken through the format and parse round trip, are returned.
		if(!isAllDate) {
			sql.append(" and calEvent.beginDate >= :curBeginDate ");
			parameter.put("curBeginDate", Datetimes.parseDate(Datetimes.formatDate(calEvent.getBeginDate())));
		}
		// Any member of the series can be passed: a child resolves to its periodicalChildId, so
		// both parameters always hold the parent id.
		if(calEvent.getPeriodicalChildId() == null) {
			parameter.put("calEventId",calEvent.getId());
			parameter.put("periodicalChildId",calEvent.getId());
		} else {
			parameter.put("calEventId",calEvent.getPeriodicalChildId());
			parameter.put("periodicalChildId",calEvent.getPeriodicalChildId());
		}
		return DBAgent.find(sql.toString(), parameter);
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#deleteCalEvent(java.util.List)
	 */
	@Override
	public void deleteCalEvent(List<CalEvent> ids) throws BusinessException {
		DBAgent.deleteAll(ids);
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getStatisticCalEventInfoBOF8(com.rentedex.ctp.util.FlipInfo, java.util.Map)
	 */
	@Override
	public FlipInfo getStatisticCalEventInfoBOF8(FlipInfo fi,
			Map<String, Object> parameter) throws BusinessException {
		// Same overlap test as getAllCaleventView, limited to events the createUserId user created
		// or received. The caller's map must hold beginDate, endDate and createUserId, and is
		// changed in place by adding curreceiveMemberId.
		StringBuilder sql = new StringBuilder("select calEvent from CalEvent calEvent where ");
		sql.append(" ((calEvent.beginDate >=:beginDate AND calEvent.beginDate <=:endDate) ");
		sql.append(" or (calEvent.endDate >=:beginDate AND calEvent.endDate <=:endDate) ");
		sql.append(" OR ((calEvent.endDate>=:endDate and calEvent.beginDate<= :beginDate) and (DAY(calEvent.beginDate)<> DAY(calEvent.endDate) or MONTH(calEvent.beginDate)<>MONTH(calEvent.endDate) or YEAR(calEvent.beginDate)<>YEAR(calEvent.endDate)))) and ");
		sql.append(" (calEvent.createUserId=:createUserId ");
		sql.append(" or (calEvent.id in(select eventId from CalEventReceive re where re.receiveId = :curreceiveMemberId)))");
		getOrder(fi, sql);
		parameter.put("curreceiveMemberId", parameter.get("createUserId"));
		DBAgent.find(sql.toString(), parameter, fi);
		return fi;
	}
    
    @Override
    public Integer findIndexResumeCount(Date beginDate,Date endDate) throws BusinessException{
    	// Count and id listing share a half-open start window, beginDate <= start < endDate, so
    	// consecutive windows never count the same event twice.
    	StringBuilder sql = new StringBuilder("from CalEvent calEvent where ");
        sql.append(" calEvent.beginDate<:endDate and calEvent.beginDate>=:beginDate");
        Map<String,Date> parameter = new HashMap<String,Date>();
        parameter.put("beginDate", beginDate);
        parameter.put("endDate", endDate);
        return DBAgent.count(sql.toString(), parameter);
    }
    
    @Override
	public List<Long> findIndexResumeIDList(Date beginDate,Date endDate,FlipInfo flipInfo) throws BusinessException{
    	// Returns ids only, one page at a time as sized by flipInfo.
    	StringBuilder sql = new StringBuilder("select calEvent.id from CalEvent calEvent where ");
        sql.append(" calEvent.beginDate<:endDate and calEvent.beginDate>=:beginDate");
        Map<String,Date> parameter = new HashMap<String,Date>();
        parameter.put("beginDate", beginDate);
        parameter.put("endDate", endDate);
        return DBAgent.find(sql.toString(), parameter,flipInfo);
    }

	/* (non-Javadoc)
	 * @see com.rentedex.apps.calendar.dao.CalEventDao#getISearch(java.lang.Long, java.util.Date,
	 *  java.util.Date, java.lang.String)
	 */
	@Override
	public List<CalEvent> getISearch(Long fromUserId, Date beginDate,
			Date endDate, String title) throws BusinessException{
		// Returns the user's own events when fromUserId is the current user. Otherwise it returns
		// events shared (shareType other than 1) to the user, the user's department or account, or
		// received by the user.
		StringBuilder sql = new StringBuilder("select calEvent from CalEvent calEvent where ");
        List<Long> calEventShareTarget = new ArrayList<Long>();
        Long userId = AppContext.currentUserId();
        calEventShareTarget.add(userId);
		calEventShareTarget.add(AppContext.getCurrentUser().getDepartmentId());
		calEventShareTarget.add(AppContext.getCurrentUser().getAccountId());
		Map<String,Object> map = new HashMap<String,Object>();
		// A null fromUserId takes the else branch, so it behaves like searching events from
		// others.
		if(fromUserId != null && fromUserId.equals(userId)){
			sql.append(" calEvent.createUserId = :userId " );
			map.put("userId", userId);
		}
		else{
			//共享给自己的事件
			sql.append(" (calEvent.id in (select calEvent2.id from CalEvent calEvent2, " 
					+" CalEventTran calEventTran " +" where  " );
			sql.append("  calEventTran.entityId in (:calEventShareTarget) ");
			sql.append(" and calEvent2.id = calEventTran.eventId and calEvent2.shareType != 1) ");
			map.put("calEventShareTarget", calEventShareTarget);
			//别人分给自己的事件
			sql.append(" or calEvent.id in (select calEvent3.id from CalEvent calEvent3 where ");
			sql.append(" calEvent3.id in(select eventId from CalEventReceive re where re.receiveId = :receiveMemberId))) ");
			map.put("receiveMemberId", userId);
		}
		// Clause text and parameter binding happen in separate blocks under the same null tests,
		// which keeps each appended :begin or :end paired with its value.
		if(beginDate != null)
			sql.append(" and calEvent.beginDate >= :begin ");
		if(endDate != null)
			sql.append(" and calEvent.endDate <= :end ");
		if(Strings.isNotBlank(title)){
			sql.append(" and calEvent.subject like :title");
			map.put("title", "%" + SQLWildcardUtil.escape(title) + "%");
		}
		sql.append(" order by calEvent.beginDate desc,calEvent.createDate desc");
		if(beginDate != null)
			map.put("begin", beginDate);
		if(endDate != null)
			map.put("end", endDate);
		return DBAgent.find(sql.toString(),map);
	}
	
	
	@Override
	public FlipInfo getCalEventByRecordIds(FlipInfo flipInfo,Long eventIds) throws BusinessException {
		StringBuilder sql = new StringBuilder("from ");
		sql.append(CalEvent.class.getName());
		sql.append(" calEvent where ");
		Map<String, Object> parameter = new HashMap<String, Object>();
		sql.append(" calEvent.fromRecordId in (:eventIds) order by calEvent.beginDate desc,calEvent.createDate desc");
		parameter.put("eventIds", eventIds);
		DBAgent.find(sql.toString(), parameter, flipInfo);
		return flipInfo;
	}
	
	@Override
	public List<CalEvent> getCalEventByFromId(Long fromId) throws BusinessException {
		StringBuilder sql = new StringBuilder("from ");
		sql.append(CalEvent.class.getName());
		sql.append(" calEvent where ");
		Map<String, Object> parameter = new HashMap<String, Object>();
		sql.append(" calEvent.fromId =:eventIds order by calEvent.beginDate desc,calEvent.createDate desc");
		parameter.put("eventIds", fromId);
		List<CalEvent> result = null;
		result = DBAgent.find(sql.toString(), parameter);
		return result;
	}
	
	@Override
	public void updateCalProName(Long projectId,String newProName) throws BusinessException{
		Map<String, Object> map = new HashMap<String, Object>();
		// Renames the share target on shareType 3 events whose tranMemberIds, compared as text,
		// equals the project id. projectId must be non-null because toString is called on it.
		String sql = "update "+CalEvent.class.getCanonicalName();
		if("DM DBMS".equals(AppContext.getCache("DATABASE_NAME"))){
			sql += " calEvent set calEvent.shareTarget =:newProName where calEvent.shareType=3 AND to_char(calEvent.tranMemberIds) =:projectId";
		}else{
			sql += " calEvent set calEvent.shareTarget =:newProName where calEvent.shareType=3 AND CAST(calEvent.tranMemberIds AS string) =:projectId";
		}
		
		map.put("projectId", projectId.toString());
		map.put("newProName", newProName);
		
		DBAgent.bulkUpdate(sql, map);
	}
	
    /**
     * 领导行程
     */
    @Override
	public List<CalEvent> selectLeaderSchedule(FlipInfo fi,
			Map<String, Object> params) throws BusinessException {
		List<CalEvent> resultList = new ArrayList<CalEvent>();
		Map<String,Object> sqlParams = new HashMap<String,Object>();
		StringBuilder hqlStr = new StringBuilder();
		// The outer select wraps an id subquery over the share join, so each event appears once
		// even when several share rows match. The periodic clause and free-text filters apply to
		// the outer alias.
		hqlStr.append(" select  calEvent from " + CalEvent.class.getCanonicalName() + " calEvent where calEvent.id in(");
		hqlStr.append(" select  calEvent from " + CalEvent.class.getCanonicalName() + " calEvent, " + 
		CalEventTran.class.getCanonicalName() + " tran ");
		hqlStr.append(" where calEvent.id = tran.eventId ");
		if(params != null && params.size() != 0) {
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("userId")))) {
				// userId is a string of ids parsed by CommonTools.parseStr2Ids; shareType 8 events
				// shared to any of them are kept.
				hqlStr.append(" and (calEvent.shareType = 8 and tran.entityId in (:memberId)) ");
				sqlParams.put("memberId", CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("userId"))));
			}
			// With both bounds, isKuaRi picks the spanning or the inside test as in
			// getCalEventViewSetion. With only curBeginDate, events starting at or after it are
			// kept.
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("curBeginDate")))
					&& !StringUtil.checkNull(StringUtil.filterNullObject(params.get("curEndDate")))) {//当前页有数据
				if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("isKuaRi")))&&Boolean.parseBoolean(StringUtil.filterNullObject(params.get("isKuaRi")))) {//跨日
					hqlStr.append(" and (calEvent.beginDate<=:curBeginDate and calEvent.endDate>=:curEndDate) ");
					hqlStr.append(" and (DAY(calEvent.beginDate)<> DAY(calEvent.endDate) or MONTH(calEvent.beginDate)<>MONTH(calEvent.endDate) or YEAR(calEvent.beginDate)<>YEAR(calEvent.endDate))");
				}else {
					hqlStr.append(" and (calEvent.beginDate>=:curBeginDate and calEvent.endDate<:curEndDate) ");
				}
				sqlParams.put("curBeginDate", Datetimes.parseDatetime(StringUtil.filterNullObject(params.get("curBeginDate"))));
				sqlParams.put("curEndDate", Datetimes.parseDatetime(StringUtil.filterNullObject(params.get("curEndDate"))));
			}else if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("curBeginDate")))) {//当前页无数据(分页时需要)
				hqlStr.append(" and (calEvent.beginDate>=:curBeginDate) ");
				sqlParams.put("curBeginDate", Datetimes.parseDatetime(StringUtil.filterNullObject(params.get("curBeginDate"))));
			}
		}
		hqlStr.append(") and (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) ");
		setPeriodicalChildBeginDate(sqlParams);
		//是否查询部分数据，查询部分数据时需要判断分页问题，加上模糊查询条件
		handleQueryModel(params,sqlParams,hqlStr);
		hqlStr.append(" order by calEvent.beginDate desc ");
		// With a FlipInfo, the page is fetched and its data copied into the list, keeping only
		// CalEvent instances. Without one, the full list is returned.
		if(fi != null) {
			DBAgent.find(hqlStr.toString(), sqlParams, fi);
			if(fi.getData() != null && fi.getData().size() > 0) {
				for(Object obj : fi.getData()) {
					if(obj != null && obj instanceof CalEvent) {
						resultList.add((CalEvent) obj);
					}
				}
			}
		}else {
			resultList = DBAgent.find(hqlStr.toString(), sqlParams);
		}
		return resultList;
	}
    
    /**
     * 处理分页拼接模糊查询条件
     * @param queryParams 查询参数
     * @param sqlParams hql参数
     * @param hqlStr hql查询语句
     * @return 
     */
    private boolean handleQueryModel(Map<String, Object> queryParams,
			Map<String, Object> sqlParams, StringBuilder hqlStr) {
    	// Appends at most one free-text filter, chosen by condition. Every path returns true, and
    	// the callers ignore the result.
    	if(queryParams == null || StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("condition")))) {//模糊查询为空
			return true;
		}
		if("subject".equals(StringUtil.filterNullObject(queryParams.get("condition"))) && !StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue")))) {
			hqlStr.append(" and calEvent.subject like :title");
			sqlParams.put("title", "%" + SQLWildcardUtil.escape(StringUtil.filterNullObject(queryParams.get("queryValue")).trim()) + "%");
		}
		if("memberName".equals(StringUtil.filterNullObject(queryParams.get("condition"))) && !StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue")))) {//作者
			hqlStr.append(" and calEvent.createUserId in ("); 
			hqlStr.append("select id from OrgMember where enable=true and virtual=false and ");
			hqlStr.append(" assigned=true and deleted=false and admin=false and (name like :memberName)) ");
			sqlParams.put("memberName", "%" + SQLWildcardUtil.escape(StringUtil.filterNullObject(queryParams.get("queryValue")).trim()) + "%");
		}
		if("departMentName".equals(StringUtil.filterNullObject(queryParams.get("condition"))) && !StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue")))) {//部门
			// Department and level values are read as "text|id", with the id after the first '|';
			// "x|42" gives 42. Without a '|' the id stays -1L.
			String depTempId = StringUtil.filterNullObject(queryParams.get("queryValue"));
			Long depId = -1L;
			if(depTempId.indexOf("|") > -1) {
				String tempId = depTempId.substring(depTempId.indexOf("|")+1, depTempId.length());
				depId = Long.parseLong(tempId);
			}
			hqlStr.append(" and calEvent.createUserId in ("); 
			hqlStr.append("select id from OrgMember where enable=true and virtual=false and ");
			hqlStr.append(" assigned=true and deleted=false and admin=false and (orgDepartmentId in (:departMentId))) ");
			sqlParams.put("departMentId", depId);
		}
		if("levelName".equals(StringUtil.filterNullObject(queryParams.get("condition"))) && !StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue")))) {//职务级别
			String levelTempId = StringUtil.filterNullObject(queryParams.get("queryValue"));
			Long levelId = -1L;
			if(levelTempId.indexOf("|") > -1) {
				String tempId = levelTempId.substring(levelTempId.indexOf("|")+1, levelTempId.length());
				levelId = Long.parseLong(tempId);
			}
			hqlStr.append(" and calEvent.createUserId in ("); 
			hqlStr.append("select id from OrgMember where enable=true and virtual=false and ");
			hqlStr.append(" assigned=true and deleted=false and admin=false and (orgLevelId in (:levelId))) ");
			sqlParams.put("levelId", levelId);
		}
		// Day-only values get " 00:00" or " 23:59" appended before DateUtil.parse, so the lower
		// bound starts its day and the upper bound ends its day at 23:59. A parse failure is
		// logged and null is bound.
		if("beginDate".equals(StringUtil.filterNullObject(queryParams.get("condition")))) {//开始时间
			if(!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue")))) {
				hqlStr.append(" and calEvent.beginDate >=:beginDateTime");
				Date beginDateT = null;
				try {
					beginDateT = DateUtil.parse(StringUtil.filterNullObject(queryParams.get("queryValue")) + " 00:00");
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
				sqlParams.put("beginDateTime",beginDateT);
			}
			if(!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue1")))) {
				hqlStr.append(" and calEvent.beginDate <=:endDateTime");
				Date endDateT = null;
				try {
					endDateT = DateUtil.parse(StringUtil.filterNullObject(queryParams.get("queryValue1")) + " 23:59");
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
				sqlParams.put("endDateTime",endDateT);
			}
		}
		// Reuses the parameter names beginDateTime and endDateTime; only one condition value
		// matches per call, so the names never clash.
		if("endDate".equals(StringUtil.filterNullObject(queryParams.get("condition")))) {//结束时间
			if(!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue")))) {
				hqlStr.append(" and calEvent.endDate >=:beginDateTime");
				Date beginDateT = null;
				try {
					beginDateT = DateUtil.parse(StringUtil.filterNullObject(queryParams.get("queryValue")) + " 00:00");
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
				sqlParams.put("beginDateTime",beginDateT);
			}
			if(!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue1")))) {
				hqlStr.append(" and calEvent.endDate <=:endDateTime");
				Date endDateT = null;
				try {
					endDateT = DateUtil.parse(StringUtil.filterNullObject(queryParams.get("queryValue1")) + " 23:59");
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
				sqlParams.put("endDateTime",endDateT);
			}
		}
		return true;
	}

	/**
     * 获取领导行程的总条数
     */
    @Override
	public int selectLeaderSchedulegetcount(Map<String, Object> params)
			throws BusinessException {
		// Builds the same text and parameters as selectLeaderSchedule and counts the result; the
		// two must stay in step, or the total count and the pages will disagree.
		int resultCount = 0;
		Map<String,Object> sqlParams = new HashMap<String,Object>();
		StringBuilder hqlStr = new StringBuilder();
		hqlStr.append(" select  calEvent from " + CalEvent.class.getCanonicalName() + " calEvent where calEvent.id in(");
		hqlStr.append(" select  calEvent from " + CalEvent.class.getCanonicalName() + " calEvent, " + 
		CalEventTran.class.getCanonicalName() + " tran ");
		hqlStr.append(" where calEvent.id = tran.eventId ");
		if(params != null && params.size() != 0) {
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("userId")))) {
				hqlStr.append(" and (calEvent.shareType = 8 and tran.entityId in (:memberId)) ");
				sqlParams.put("memberId", CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("userId"))));
			}
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("curBeginDate")))
					&& !StringUtil.checkNull(StringUtil.filterNullObject(params.get("curEndDate")))) {//当前页有数据
				if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("isKuaRi")))&&Boolean.parseBoolean(StringUtil.filterNullObject(params.get("isKuaRi")))) {//跨日
					hqlStr.append(" and (calEvent.beginDate<=:curBeginDate and calEvent.endDate>=:curEndDate) ");
					hqlStr.append(" and (DAY(calEvent.beginDate)<> DAY(calEvent.endDate) or MONTH(calEvent.beginDate)<>MONTH(calEvent.endDate) or YEAR(calEvent.beginDate)<>YEAR(calEvent.endDate))");
				}else {
					hqlStr.append(" and (calEvent.beginDate>=:curBeginDate and calEvent.endDate<:curEndDate) ");
				}
				sqlParams.put("curBeginDate", Datetimes.parseDatetime(StringUtil.filterNullObject(params.get("curBeginDate"))));
				sqlParams.put("curEndDate", Datetimes.parseDatetime(StringUtil.filterNullObject(params.get("curEndDate"))));
			}else if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("curBeginDate")))) {//当前页无数据(分页时需要)
				hqlStr.append(" and (calEvent.beginDate>=:curBeginDate) ");
				sqlParams.put("curBeginDate", Datetimes.parseDatetime(StringUtil.filterNullObject(params.get("curBeginDate"))));
			}
		}
		hqlStr.append(") and (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) ");
		setPeriodicalChildBeginDate(sqlParams);
		//是否查询部分数据，查询部分数据时需要判断分页问题，加上模糊查询条件
		handleQueryModel(params,sqlParams,hqlStr);
		hqlStr.append(" order by calEvent.beginDate desc ");
		resultCount = DBAgent.count(hqlStr.toString(), sqlParams);
		return resultCount;
	}

	/**
     * 领导行程人员
     */
    @Override
	public List<OrgMember> selectLeaderScheduleUser(Map<String, Object> params)
			throws BusinessException {
    	// Returns the creators of shareType 8 events shared to the given ids, joined to their
    	// level and ordered by levelId, then sortId, then newest updateTime. Without userId, the
    	// creators of any event with a share row are returned.
    	List<OrgMember> resultList = new ArrayList<OrgMember>();
		Map<String,Object> sqlParams = new HashMap<String,Object>();
		StringBuilder hqlStr = new StringBuilder();
		hqlStr.append("select member1 from " + OrgMember.class.getCanonicalName() + " member1, " 
				+ OrgLevel.class.getCanonicalName() + " postLevel ");
		hqlStr.append(" where member1.orgLevelId = postLevel.id and member1.id in (");
		hqlStr.append(" select calEvent.createUserId from " + CalEvent.class.getCanonicalName() 
				+ " calEvent, " + CalEventTran.class.getCanonicalName() + " tran ");
		hqlStr.append(" where calEvent.id = tran.eventId ");
		if(params != null && params.size() != 0) {
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("userId")))) {
				hqlStr.append(" and (calEvent.shareType = 8 and tran.entityId in (:memberId))");
				sqlParams.put("memberId", CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("userId"))));
			}
		}
		hqlStr.append(")");
		hqlStr.append(" order by postLevel.levelId asc, member1.sortId asc, member1.updateTime desc");
		resultList = DBAgent.find(hqlStr.toString(), sqlParams);
		return resultList;
	}

    @Override
	public List<CalEvent> selectLeaderScheduleForEvent(Map<String, Object> params)
			throws BusinessException {
		// Here userId lists the creators, while the share target is the currentUserID member
		// together with that member's account and department ids. This query has no periodic or
		// date window clause.
		List<CalEvent> resultList = new ArrayList<CalEvent>();
		Map<String,Object> sqlParams = new HashMap<String,Object>();
		StringBuilder hqlStr = new StringBuilder();
		hqlStr.append(" select  calEvent from " + CalEvent.class.getCanonicalName() + " calEvent where calEvent.id in(");
		hqlStr.append(" select  calEvent from " + CalEvent.class.getCanonicalName() + " calEvent, " + 
		CalEventTran.class.getCanonicalName() + " tran ");
		hqlStr.append(" where calEvent.id = tran.eventId ");
		if(params != null && params.size() != 0) {
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("userId")))) {
				hqlStr.append(" and (calEvent.shareType = 8 and tran.entityId in (:memberId) and calEvent.createUserId in (:memberId2) )");
				String tempCurrentUser = "";
				if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("currentUserID")))) {
					V3xOrgMember member = Functions.getMember(Long.parseLong(StringUtil.filterNullObject(params.get("currentUserID"))));
					// The ids are joined as "member,account,department" so that parseStr2Ids
					// yields the three share targets; without currentUserID the string stays
					// empty.
					tempCurrentUser = member.getId() + "," + member.getOrgAccountId() + "," 
							  + member.getOrgDepartmentId();
				}
				sqlParams.put("memberId", CommonTools.parseStr2Ids(tempCurrentUser));
				sqlParams.put("memberId2", CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("userId"))));
			}
		}
		hqlStr.append(") ");
		handleQueryModel(params,sqlParams,hqlStr);
		hqlStr.append(" order by calEvent.beginDate desc ");
		resultList = DBAgent.find(hqlStr.toString(), sqlParams);
		return resultList;
	}

	/**
     * @param projectId
     * @return List 
     * @throws BusinessException
     */
	@Override
	public List<CalEvent> queryProjectEvents(Long currentUserId, Long projectId,Long phaseId,String condition,String conditionValue, FlipInfo flipInfo)
			throws BusinessException {
		// Lists events of one project: the projectOfEvent share type and tranMemberIds compared as
		// text with the project id, then optional phase and condition filters, newest created
		// first.
		StringBuilder sqlStr = new StringBuilder();
		Map<String,Object> sqlParams = new HashMap<String,Object>();
		
		sqlStr.append("select cal from " + CalEvent.class.getName() + "  cal ");
		sqlStr.append(" where ( cal.periodicalChildId is null or (cal.periodicalChildId is not null and cal.beginDate<=:endToDate) ) and ");
		sqlStr.append(" cal.shareType=:shareType");
		sqlParams.put("shareType", ShareTypeEnum.projectOfEvent.getKey());
		if("DM DBMS".equals(AppContext.getCache("DATABASE_NAME"))){
			sqlStr.append(" and to_char(cal.tranMemberIds) = :projectId ");
		}else{
			sqlStr.append(" and CAST(cal.tranMemberIds AS string) = :projectId ");
		}
		// The id is bound as text to match the converted column; a null projectId becomes the text
		// "null".
		sqlParams.put("projectId",projectId + "");
		setPeriodicalChildBeginDate(sqlParams);
		buildProjectCalEventPhaseIdHQL( sqlStr, sqlParams,phaseId);
		
		buildProjectCalEventConditionHql(sqlStr,sqlParams,condition,conditionValue);
		
		sqlStr.append(" order by cal.createDate desc ");
		return DBAgent.find(sqlStr.toString(), sqlParams, flipInfo);
	}

	/**
     * 构造项目阶段的HQL语句
     */
	private void buildProjectCalEventPhaseIdHQL(StringBuilder hqlStr, Map<String,Object> sqlParams,Long phaseId){
		// Phase id 1 adds no filter, matching the "1" check in getAllProjectEventsByProjectCon.
		if(phaseId != null && phaseId != 1L){
			hqlStr.append("and cal.id in (select ph.eventId from ProjectPhaseEvent as ph where ph.eventType=");
			hqlStr.append(ApplicationCategoryEnum.calendar.key());
			hqlStr.append(" and ph.phaseId=:phaseId ");
			hqlStr.append(")");
			sqlParams.put("phaseId",phaseId);
		}
	}
	
	
	private void buildProjectCalEventConditionHql(StringBuilder hqlStr, Map<String,Object> sqlParams,
			String conditionType,String conditionValue) throws BusinessException {
		// A missing builder or map, or an empty condition type or value, adds nothing.
		if(null == hqlStr || null == sqlParams || Strings.isEmpty(conditionType) || Strings.isEmpty(conditionValue)) {
			return ;
		}
		if("title".equals(conditionType)) {//主题
			hqlStr.append(" and cal.subject like :title ");
			sqlParams.put("title","%" + SQLWildcardUtil.escape(conditionValue) + "%");
		}
		if("author".equals(conditionType)) {//作者
			hqlStr.append("and cal.createUserId in ( ");
			hqlStr.append("  select id from OrgMember where enable=true and virtual=false and ");
			hqlStr.append("   assigned=true and deleted=false and admin=false and (name like :creater)) ");
			sqlParams.put("creater", "%" + SQLWildcardUtil.escape(conditionValue) + "%");
		}
		if("date_time".equals(conditionType) ) {//发布时间
			// The date_time value is "from,to", and either side may be empty: "X," bounds only the
			// start and ",Y" only the end. Each side is widened with getTodayFirstTime or
			// getTodayLastTime.
			String[] values = conditionValue.split(",");
			if(values.length > 0) {
				if(Strings.isNotEmpty(values[0])) {
					hqlStr.append("and cal.createDate>=:begin ");
					sqlParams.put("begin",Datetimes.getTodayFirstTime(values[0]));
				}
				if(values.length > 1 && Strings.isNotEmpty(values[1])) {
					hqlStr.append("and cal.createDate<=:end ");
					sqlParams.put("end",Datetimes.getTodayLastTime(values[1]));
				}
				
			}		
		}
	}

	@Override
	public List<Map<String, Object>> findEvents(Map<String, Object> params) {
		// Overlap test: any event with beginDate <= endDate and endDate >= startDate touches the
		// window. The caller's map supplies startDate, endDate and status, and createUserId is
		// also returned under the key userId.
		StringBuilder hql = new StringBuilder(50);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		hql.append("select new Map(calEvent.id as id,calEvent.subject as subject,calEvent.beginDate as beginDate,calEvent.endDate as endDate,calEvent.createUserId as userId,calEvent.createUserId as createUserId,calEvent.receiveMemberId as receiveMemberId)")
				.append(" from ").append(CalEvent.class.getCanonicalName()).append(" calEvent ");
		hql.append(" where calEvent.beginDate <= :endDate and calEvent.endDate >= :startDate");
		hql.append(" AND calEvent.states in(:status) ");
		data.addAll(DBAgent.find(hql.toString(), params));
		return data;
	}

	@Override
	public List<Map<String, Object>> findArrangeEventByMembers(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder(50);
		hql.append("select new Map(calEvent.id as id,calEvent.subject as subject,calEvent.beginDate as beginDate,calEvent.endDate as endDate,calEvent.createUserId as userId)")
				.append(" from ").append(CalEvent.class.getCanonicalName()).append(" calEvent ");
		// Keeps events created by the listed members that have at least one CalEventReceive row,
		// within the same overlap test.
		hql.append(" where exists (select 1 from " + CalEventReceive.class.getCanonicalName() + " r where r.eventId = calEvent.id and calEvent.createUserId in(:memberIds))");
		hql.append(" and calEvent.beginDate <= :endDate and calEvent.endDate >= :startDate");
		hql.append(" AND calEvent.states in(:status) ");
		return DBAgent.find(hql.toString(), params);
	}

	@Override
	public List<Map<String, Object>> findOtherEventByMembers(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder(50);
		hql.append("SELECT new Map(calEvent.id as id,calEvent.subject as subject,calEvent.beginDate as beginDate,calEvent.endDate as endDate,calEvent.createUserId as userId) ")
				.append(" FROM CalEvent calEvent,CalEventTran tran ");
		// Here the periodic clause compares against the window's :endDate rather than :endToDate,
		// and the caller supplies every parameter; the share branches mirror getAllOtherEvent.
		hql.append(" where (calEvent.periodicalChildId IS NULL OR(calEvent.periodicalChildId IS NOT NULL AND calEvent.beginDate <=:endDate))");
		hql.append(" AND calEvent.id = tran.eventId ");
		hql.append(" AND ((calEvent.shareType IN(4, 8) AND tran.entityId IN(:entityId)) ");
		hql.append(" OR(calEvent.shareType = 5 AND calEvent.createUserId IN(:shareTypeLeader) AND tran.entityId =:curentUserId)");
		hql.append(" OR( calEvent.shareType = 6 AND calEvent.createUserId IN(:shareTypejunior) AND tran.entityId =:curentUserId)");
		hql.append(" OR( calEvent.shareType = 7 AND calEvent.createUserId IN(:shareTypeAsstant) AND tran.entityId =:curentUserId))");
		hql.append(" AND calEvent.createUserId IN(:memberIds)");
		hql.append(" AND (calEvent.beginDate <= :endDate AND calEvent.endDate >= :startDate)");
		hql.append(" and calEvent.states in(:status)");
		return DBAgent.find(hql.toString(), params);
	}

	@Override
	public List<CalEvent> getAllCalEventByDate(Date beginDate, Date endDate)
			throws BusinessException {
		// Excludes state 4 and uses a strict overlap: an event ending exactly at beginDate, or
		// starting exactly at endDate, is left out.
		StringBuilder sql = new StringBuilder("from CalEvent calEvent where");
		sql.append(" calEvent.states<>4 ");
		
		sql.append(" AND ( ");
		
		sql.append("calEvent.beginDate < :endDate AND calEvent.endDate > :beginDate");
		
		sql.append(" ) ");
		
		Map<String, Date> parameter = new HashMap<String, Date>();
		parameter.put("beginDate", beginDate);
		parameter.put("endDate", endDate);
		return DBAgent.find(sql.toString(), parameter);
	}

}
