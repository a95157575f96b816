/*
 * Builds and runs HQL queries over calendar events (CalEvent) and their share rows (CalEventTran)
 * through DBAgent, next to a few plain save, update and delete calls. Most query methods grow a
 * StringBuilder of clauses and a named-parameter map in step. The helpers getSampleParm and
 * setParm append optional filters, getOrder appends a default sort, and
 * setPeriodicalChildBeginDate supplies the :endToDate bound that limits periodic child events.
 * Each :name in the finished text needs a map entry before the DBAgent call, so several methods
 * add entries after the text is done, and some remove entries the text does not use. Paged results
 * go into the caller's FlipInfo, and the leader-schedule methods share handleQueryModel for
 * condition/queryValue searches.
 */
package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.enums.ShareTypeEnum;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.CalEventTran;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.po.OrgLevel;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.SQLWildcardUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * @see CalEventDao
 * 
 */
public class CalEventDaoImpl extends AbstractHibernateDao<CalEvent> implements
		CalEventDao {

	/**
	 * Shared by every method that catches a parse error; such errors are logged and the affected
	 * parameter is simply not set, so the query still runs.
	 */
	private static final Log logger = LogFactory
			.getLog(CalEventDaoImpl.class);
	@Override
	public void saveCalEvent(CalEvent calEvent) throws BusinessException {
		DBAgent.save(calEvent);
	}
	
	@Override
	public void deleteCalEvent(CalEvent calEvent) throws BusinessException {
		DBAgent.delete(calEvent);
	}
	@Override
	public void deleteCalEventById(Long id) throws BusinessException {
		// A null id does nothing; otherwise a single HQL delete runs with the id bound as :calId,
		// without loading the entity first.
		if(id != null){
			Map<String,Object> params = new HashMap<String,Object>();
			String hql = new StringBuilder("delete from ").append(CalEvent.class.getName()).append(" where id =:calId").toString();
			params.put("calId", id);
			DBAgent.bulkUpdate(hql, params);
		}
	}
	@Override
	public void updateCalEvent(CalEvent calEvent) throws BusinessException {
		DBAgent.update(calEvent);
	}

	@Override
	public CalEvent getCalEvent(Long id) throws BusinessException {
		return (CalEvent)DBAgent.get(CalEvent.class, id);
	}
	
	/**
	 * Returns the listed events with the latest beginDate first and ties broken by the latest
	 * createDate; periodic children are kept only when they begin on or before :endToDate.
	 */
	@Override
	public List<CalEvent> getCalEventByIds(List<Long> eventIds)
			throws BusinessException {
		StringBuilder sql = new StringBuilder("from ");
		sql.append(CalEvent.class.getName());
		sql.append(" calEvent where (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and  ");
		Map<String, Object> parameter = new HashMap<String, Object>();
		sql.append(" calEvent.id in (:eventIds) order by calEvent.beginDate desc,calEvent.createDate desc");
		parameter.put("eventIds", eventIds);
		// The where clause already names :endToDate, so this call must come before the query runs.
		setPeriodicalChildBeginDate(parameter);
		return DBAgent.find(sql.toString(), parameter);
	}

	/**
	 * Same query and ordering as getCalEventByIds, but DBAgent pages it into flipInfo, and the
	 * same flipInfo object is returned.
	 */
	@Override
	public FlipInfo getEventByIds(List<Long> eventIds, FlipInfo flipInfo)
			throws BusinessException {
		StringBuilder sql = new StringBuilder("from ");
		sql.append(CalEvent.class.getName());
		sql.append(" calEvent where (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and  ");
		Map<String, Object> parameter = new HashMap<String, Object>();
		sql.append(" calEvent.id in (:eventIds) order by calEvent.beginDate desc,calEvent.createDate desc");
		parameter.put("eventIds", eventIds);
		setPeriodicalChildBeginDate(parameter);
		DBAgent.find(sql.toString(), parameter, flipInfo);
		return flipInfo;
	}
	/**
	 * 检索条件拼装
	 * 
	 * @param calEvent
	 * @param sBuilder
	 * @param parameter
	 * @param excelParam
	 */
	private void setParm(CalEvent calEvent, StringBuilder sBuilder,
			Map<String, Object> parameter, Map<String, Object> excelParam) {
		// There are two input modes: with a CalEvent its getters supply the filter values; with
		// null, excelParam supplies them as objects turned into strings, and it must then hold
		// createUserID, which is parsed with Long.valueOf.
		Integer workType = null;//工作类型
		Integer calEventType = null;//日程事件
		if (calEvent != null) {
			// createUserId is always put here first, because the callers later read
			// parameter.get("createUserId") to build their "%id%" receiver pattern.
			parameter.put("createUserId", calEvent.getCreateUserId());
			workType = calEvent.getWorkType();
			calEventType = calEvent.getCalEventType();
		} else {
			parameter.put("createUserId", Long.valueOf(excelParam.get(
					"createUserID").toString()));
			if (excelParam.get("workType") != null) {
				try {
					String worktype = excelParam.get("workType").toString();
					// A workType that does not parse (for example "abc") is logged and left null,
					// so no workType clause is added and the query is not narrowed by type.
					workType = Integer.parseInt(worktype);
				} catch (Exception e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			}
			// 日程类型
			if (excelParam.get("calEventType") != null) {
				try {
					String calEventtype = excelParam.get("calEventType")
							.toString();
					// calEventType gets the same treatment: a bad value drops the filter instead
					// of failing the request.
					calEventType = Integer.parseInt(calEventtype);
				} catch (Exception e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			}

		}
		// isOwnEvent is true, so getSampleParm adds no creator-or-receiver clause of its own; each
		// caller of setParm has already limited the creator in its base where clause.
		getSampleParm(calEvent, sBuilder, parameter, true, excelParam);

		// These clauses come after the shared ones and are joined with "and", so they only narrow
		// the result further.
		if (workType != null) {
			// 工作类型
			sBuilder.append(" and calEvent.workType=:workType");
			parameter.put("workType", workType);
		}
		if (calEventType != null) {
			// 日程类型
			sBuilder.append(" and calEvent.calEventType=:calEventType");
			parameter.put("calEventType", calEventType);
		}

	}

	/**
	 * 公用检索条件标题,日程类型,时间,主持人等
	 * 
	 * @param calEvent
	 *            检索条件
	 * @param sql
	 *            语句句片段
	 * @param parameter
	 *            参数
	 * @param isOwnEvent
	 *            true:我方查询为true,他方查询传false
	 */
	private void getSampleParm(CalEvent calEvent, StringBuilder sql,
			Map<String, Object> parameter, boolean isOwnEvent,
			Map<String, Object> excelParam) {
		// The values come from the CalEvent when one is given, or from excelParam otherwise;
		// receiveMemberName and tranMemberIds are read only from a CalEvent, so the Excel path
		// never applies those two filters.
		String subject = null;//标题
		Long createUserId = null;//创建人ID
		Integer signifyType = null;//记录类型
		Date beginDate = null; // 开始时间
		Integer states = null;// 状态
		Date endDate = null; // 结束时间

		String receiveMemberName = null;// 主持人查询（我负责的查询框）
		String tranMemberIds = null;// 分享的查询（他人日程）

		if (calEvent == null) {
			// 标题
			if (excelParam.get("subject") != null) {
				subject = excelParam.get("subject").toString();
			}
			// 创建人员id
			if (excelParam.get("createUserID") != null) {
				// In Excel mode this creator id matters only when isOwnEvent is false, and
				// setParm, the only caller with an excelParam, passes true.
				createUserId = Long.valueOf(excelParam.get("createUserID")
						.toString());
			}
			// 记录类型
			if (excelParam.get("signifyType") != null) {
				try {
					String signifytype = excelParam.get("signifyType")
							.toString();
					// signifyType and states follow the same rule as workType: text that does not
					// parse is logged and that filter is skipped.
					signifyType = Integer.parseInt(signifytype);
				} catch (Exception e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			}
			// 日程状态
			if (excelParam.get("states") != null) {
				try {
					String state = excelParam.get("states").toString();
					states = Integer.parseInt(state);
				} catch (Exception e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			}
			// 开始时间
			if (excelParam.get("beginDate") != null) {
				// Date values in excelParam must already be java.util.Date objects; they are cast,
				// not parsed.
				beginDate = (Date) excelParam.get("beginDate");
			}
			// 结束时间
			if (excelParam.get("endDate") != null) {
				endDate = (Date) excelParam.get("endDate");
			}

		} else {
			subject = calEvent.getSubject();
			createUserId = calEvent.getCreateUserId();
			signifyType = calEvent.getSignifyType();
			beginDate = calEvent.getBeginDate();
			states = calEvent.getStates();
			endDate = calEvent.getEndDate();
			receiveMemberName = calEvent.getReceiveMemberName();
			tranMemberIds = calEvent.getTranMemberIds();
		}
		// 标题、
		if (subject != null) {
			// The subject is escaped with SQLWildcardUtil.escape and wrapped in %, which makes it
			// a contains-match on the title.
			sql.append(" and calEvent.subject like :subject");
			parameter.put("subject",
					new StringBuilder("%").append(
							SQLWildcardUtil.escape(subject)).append("%")
							.toString());
		}

		// 记录类型
		if (signifyType != null) {
			sql.append(" and calEvent.signifyType=:signifyType");
			parameter.put("signifyType", signifyType);
		}
		// 开始时间
		if (beginDate != null || endDate != null) {
			// Both bounds test the event's beginDate: the given endDate limits when an event
			// starts, not when it ends, so an event that starts inside the range but ends after it
			// still matches.
			if (beginDate != null) {
				sql.append(" and calEvent.beginDate >=:beginDateF ");
				parameter.put("beginDateF", beginDate);
			}
			if (endDate != null) {
				sql.append(" and calEvent.beginDate <= :beginDateE");
				parameter.put("beginDateE", endDate);
			}
		}
		// 计划
		if (states != null) {
			// Status code 5 widens to the list [1,2,3,4] and 0 widens to [1,2,3]; any other value
			// is matched exactly, which is the same mapping getStates uses.
			if (states == 5 || states == 0) {
				List<Integer> statesList = new ArrayList<Integer>();
				statesList.add(1);
				statesList.add(2);
				statesList.add(3);
				// 全部
				if (states == 5) {
					statesList.add(4);
				}
				sql.append(" and calEvent.states in (:states) ");
				parameter.put("states", statesList);
			} else {
				sql.append(" and calEvent.states = :states ");
				parameter.put("states", states);
			}
		}
		// 创建人
		if (createUserId != null && isOwnEvent == false&&createUserId.intValue()!=0) {
			// 日程管理员
			sql.append(" and ((calEvent.createUserId = :createUserId) ");
			// Used only for another person's events and only when the creator id is not 0: an
			// event matches if that person created it or if their id appears as text inside
			// receiveMemberId.
			parameter.put("createUserId", createUserId);
			sql.append(" or (calEvent.receiveMemberId like :receiveMemberId )) ");
			// For example, creator 100 gives the pattern "%100%".
			parameter.put("receiveMemberId", new StringBuilder("%").append(
					createUserId).append("%").toString());
		}
		// 主持人（自己负责查询）
		if (receiveMemberName != null) {
			// The name is tested two ways: against creators who are enabled, not virtual,
			// assigned, not deleted and not admin members, or against the event's own
			// receiveMemberName text; both tests use the one :receiveMemberName value.
			sql.append(" and (calEvent.createUserId in (");
			sql.append("select id from OrgMember where enable=true and virtual=false and ");
			sql.append(" assigned=true and deleted=false and admin=false and (name like :receiveMemberName)) ");
			sql.append(" or calEvent.receiveMemberName like :receiveMemberName) ");
			// The value is read from calEvent again; it is non-null here because receiveMemberName
			// is set only in the CalEvent branch.
			parameter
					.put(
							"receiveMemberName",
							new StringBuilder("%").append(
									SQLWildcardUtil.escape(calEvent
											.getReceiveMemberName()))
									.append("%").toString());
		}
		// 分享的日程（他人日程查询）
		if (tranMemberIds != null) {
			sql.append(" and calEvent.createUserId in (:tranMemberIds4Other) ");
			List<Long> tranMemberIdsList = new ArrayList<Long>();
			// tranMemberIds holds comma-separated entries of the form "x|id", and the part after
			// the pipe is parsed as a Long; for example "a|100,b|200" gives [100, 200]. An entry
			// with no pipe throws an index error.
			String[] tranMemberIdsArr=tranMemberIds.split(",");
			for(String tranMemberId:tranMemberIdsArr){
				tranMemberIdsList.add(Long.valueOf(tranMemberId.split("\\|")[1]));
			}
			parameter.put("tranMemberIds4Other", tranMemberIdsList);

		}
		return;
	}

	/**
	 * 
	 * 获取参数,查询周期事件子事件
	 * 
	 */
	private void setPeriodicalChildBeginDate(Map<String, Object> parameter)
			throws BusinessException {
		// Formatting and then parsing the current time with yyyy-MM-dd drops the time part, so
		// 15:30 becomes 00:00 on the same day; Datetimes.addDate(date, 1) of that midnight becomes
		// :endToDate.
		Calendar calendar = new GregorianCalendar();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		try {
			date = sDateFormat.parse(sDateFormat.format(calendar.getTime()));
			parameter.put("endToDate", Datetimes.addDate(date, 1));
		} catch (ParseException e) {
			// If parsing fails, :endToDate is never put into the map, even though every query that
			// calls this method names it.
			logger.error(e.getLocalizedMessage(), e);
		}

	}
	/**
	 * <pre>
	 * 获取我负责查询的
	 * </pre>
	 */
	@Override
	public FlipInfo getMyOwnList(CalEvent calEvent, FlipInfo fi)
			throws BusinessException {
		// Lists events the user created or is listed in through receiveMemberId, together with any
		// optional filters, paged into fi.
		StringBuilder sql = new StringBuilder(
				"select calEvent from ");
		sql.append(CalEvent.class.getName());
		sql.append(" calEvent where ");
		sql.append(" (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and ");
		sql.append(" (calEvent.createUserId=:createUserId ");
		// 关联人员
		sql.append(" or calEvent.receiveMemberId like :curreceiveMemberId)");

		Map<String, Object> parameter = new HashMap<String, Object>();
		// setParm gets a null excelParam here, so calEvent must not be null.
		this.setParm(calEvent, sql, parameter, null);
		// getOrder must run after every where clause is appended, because any condition added
		// after an ORDER BY would break the HQL.
		this.getOrder(fi, sql);

		setPeriodicalChildBeginDate(parameter);
		// Must run after setParm, which is what put createUserId; a creator 100 gives "%100%".
		parameter.put("curreceiveMemberId",
				new StringBuilder("%").append(parameter.get("createUserId"))
						.append("%").toString());
		// 数据
		DBAgent.find(sql.toString(), parameter, fi);
		return fi;
	}

	/**
	 * 排序
	 * 
	 * @param fi
	 * @param sql
	 */
	private void getOrder(FlipInfo fi, StringBuilder sql) {
		// A default order is written only when the FlipInfo has no sort field of its own; with a
		// sort field set, this method adds nothing.
		if (fi.getSortField() == null) {
			sql.append(" order by calEvent.beginDate desc,calEvent.createDate desc ");
		}
	}

	@Override
	public FlipInfo getAllDePartMentEvents(List<Long> domainId, FlipInfo fi,
			CalEvent calEvent) throws BusinessException {
		// Lists events with shareType 2 whose share rows target any of the given ids, using an
		// inner join of CalEvent and CalEventTran on eventId.
		StringBuilder sql = new StringBuilder();
		sql.append("select calEvent from CalEvent calEvent, CalEventTran tran ");
		sql.append("where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and  ");
		sql.append(" calEvent.shareType=2 and calEvent.id = tran.eventId and tran.entityId in (:entityId)");
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("entityId", domainId);
		// isOwnEvent is false, so a non-zero creator id on calEvent adds the creator-or-receiver
		// filter; excelParam is null, so calEvent must not be null.
		this.getSampleParm(calEvent, sql, parameter, false, null);
		this.getOrder(fi, sql);

		setPeriodicalChildBeginDate(parameter);
		DBAgent.find(sql.toString(), parameter, fi);
		return fi;
	}

	@Override
	public FlipInfo getAllProjectEvents(List<Long> projectIDs, FlipInfo fi,
			CalEvent calEvent) throws BusinessException {
		// Same shape as getAllDePartMentEvents, but for shareType 3, matched against the given
		// project ids.
		StringBuilder sql = new StringBuilder();
		sql.append(" select calEvent from CalEvent calEvent, CalEventTran tran ");
		sql
				.append(" where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate))");
		sql
				.append(" and  calEvent.shareType=3 and calEvent.id = tran.eventId and tran.entityId in (:entityId)");

		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("entityId", projectIDs);
		this.getSampleParm(calEvent, sql, parameter, false, null);
		this.getOrder(fi, sql);
		setPeriodicalChildBeginDate(parameter);
		DBAgent.find(sql.toString(), parameter, fi);
		return fi;

	}


	@SuppressWarnings("unchecked")
	@Override
	public void getAllShareEvent(FlipInfo fi, List<Long> id, CalEvent calEvent,
			List<List<Long>> relationPeoson) throws BusinessException {
		// Combines two kinds of sharing: types 2, 3, 4 and 8 shared to any id in the list, and
		// types 5, 6 and 7 shared directly to the current user by creators in the matching
		// relation list.
		StringBuilder sql = new StringBuilder();
		// 单人、单位、项目、单部门公开日程查询语句
		sql.append(" select calEvent from CalEvent calEvent,CalEventTran tran");
		sql.append(" where (calEvent.id = tran.eventId and(calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)))");
		sql.append(" and ((calEvent.shareType in (2,3,4,8) and tran.entityId in(:entityId))");
		// 查询领导之间共享日程
		sql.append("  or (calEvent.shareType = 5 and calEvent.createUserId in (:shareTypeLeader) and tran.entityId =:curentUserId)");
		// 查询助理和领导之间共享日程
		sql.append("  or (calEvent.shareType = 6 and calEvent.createUserId in (:shareTypejunior) and tran.entityId =:curentUserId)");
		// 查询助理和主管之间共享日程
		sql.append("  or (calEvent.shareType = 7 and calEvent.createUserId in (:shareTypeAsstant) and tran.entityId =:curentUserId))");

		Map<String, Object> parameter = new HashMap<String, Object>();
		// 查询条件
		parameter.put("curentUserId", AppContext.currentUserId()); // 当前用户Id
		// id is the list of share targets tested by tran.entityId.
		parameter.put("entityId", id); // 共享目标
		// Optional filters and ordering are appended before the relation lists are bound; the text
		// is finished at this point, and only the map still grows.
		this.getSampleParm(calEvent, sql, parameter, false, null);
		this.getOrder(fi, sql);
		setPeriodicalChildBeginDate(parameter);
		// 领导之间共享日程的人员
		parameter.put("shareTypeLeader", relationPeoson != null ? (relationPeoson
				.get(2).size() > 0 ? relationPeoson.get(2) : null)
				: null);
		// 下级和领导之间共享日程的人员
		parameter.put("shareTypejunior", relationPeoson != null ? (relationPeoson
				.get(0).size() > 0 ? relationPeoson.get(0) : null)
				: null);
		// 助理和上级之间共享日程的人员
		parameter.put("shareTypeAsstant", relationPeoson != null ? (relationPeoson
				.get(1).size() > 0 ? relationPeoson.get(1) : null)
				: null);
		// 数据
		DBAgent.find(sql.toString(), parameter, fi);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getAllOtherEvent(FlipInfo fi, CalEvent calEvent, Integer count,
			List<Date> curDates, Boolean isKuaRi, List<List<Long>> otherID)
			throws BusinessException {
		// Same pattern as getAllShareEvent but limited to types 4 and 8, with optional paging by
		// count and a one-period time window.
		StringBuilder sql = new StringBuilder();
		sql.append(" select  calEvent from CalEvent calEvent, CalEventTran tran  ");
		sql.append(" where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) ");
		sql.append(" and calEvent.id = tran.eventId and ((calEvent.shareType in (4,8) and tran.entityId in (:entityId)) ");
		// 查询领导之间共享日程
		sql.append(" or (calEvent.shareType = 5 and calEvent.createUserId in (:shareTypeLeader) and tran.entityId =:curentUserId) ");
		// 查询助理和领导之间共享日程
		sql.append(" or (calEvent.shareType = 6 and calEvent.createUserId in (:shareTypejunior) and tran.entityId =:curentUserId) ");
		// 查询助理和主管之间共享日程
		sql.append("  or (calEvent.shareType = 7 and calEvent.createUserId in (:shareTypeAsstant) and tran.entityId =:curentUserId))");

		Map<String, Object> parameter = new HashMap<String, Object>();

		// otherID is read by position: index 0 holds the share targets, and indexes 3, 1 and 2
		// below hold the type 5, 6 and 7 creator lists.
		parameter.put("entityId", otherID != null ? otherID.get(0) : null);
		parameter.put("curentUserId", AppContext.currentUserId());

		this.getSampleParm(calEvent, sql, parameter, false, null);

		// With a count, the page size is set and a window filter is added; isKuaRi must then be
		// non-null, because it is unboxed.
		if (count != null) {
			fi.setSize(count);
			// A cross-day event must start strictly before the window start, end strictly after
			// the window end, and fall on different calendar days; for a window from 00:00 to
			// 23:59, an event from 18:00 the day before to 08:00 the day after matches.
			if (isKuaRi) {
				// 跨天
				sql
						.append(" and (calEvent.beginDate<:curBeginDate and calEvent.endDate>:curEndDate) ");
				sql
						.append(" and (DAY(calEvent.beginDate)<> DAY(calEvent.endDate) or MONTH(calEvent.beginDate)<>MONTH(calEvent.endDate) or YEAR(calEvent.beginDate)<>YEAR(calEvent.endDate)) ");
			} else {
				// 不跨天查询
				sql
						.append(" and (calEvent.beginDate>:curBeginDate and calEvent.endDate<:curEndDate) ");
			}
			// curDates must hold the window start at index 0 and the window end at index 1.
			parameter.put("curBeginDate", curDates.get(0));
			parameter.put("curEndDate", curDates.get(1));
		}
		this.getOrder(fi, sql);
		setPeriodicalChildBeginDate(parameter);
		parameter.put("shareTypeLeader", otherID != null ? (otherID.get(3)
				.size() > 0 ? otherID.get(3) : null) : null);// 领导之间共享日程的人员
		parameter.put("shareTypejunior", otherID != null ? (otherID.get(1)
				.size() > 0 ? otherID.get(1) : null) : null);// 下级和领导之间共享日程的人员
		parameter.put("shareTypeAsstant", otherID != null ? (otherID.get(2)
				.size() > 0 ? otherID.get(2) : null) : null);// 助理和上级之间共享日程的人员
		DBAgent.find(sql.toString(), parameter, fi);

	}

	@Override
	public List<CalEvent> getMyOwnListForExcel(Map<String, Object> map)
			throws BusinessException {
		// Unpaged list for export, with the same base condition as getMyOwnList but with filter
		// values taken from the map through setParm's Excel mode and a fixed order.
		StringBuilder sql = new StringBuilder(
				"select  calEvent from CalEvent calEvent where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and  ");
		sql.append(" (calEvent.createUserId=:createUserId ");
		sql
				.append(" or calEvent.receiveMemberId like :curreceiveMemberId)");
		Map<String, Object> parameter = new HashMap<String, Object>();
		this.setParm(null, sql, parameter, map);
		sql.append(" order by calEvent.beginDate desc,calEvent.createDate desc ");
		setPeriodicalChildBeginDate(parameter);
		// Built after setParm has put createUserId from map's createUserID, giving for example
		// "%100%".
		parameter.put("curreceiveMemberId", new StringBuilder("%").append(
				parameter.get("createUserId")).append("%").toString());
		return DBAgent.find(sql.toString(), parameter);
	}

	@Override
	public Long geShareSize(List<Long> id, CalEvent calEvent,
			List<List<Long>> relationPeoson) throws BusinessException {
		// Counts the rows that getAllShareEvent would list; the join, the share-type clauses and
		// the relation-list positions are the same and must be changed together with it.
		StringBuilder sql = new StringBuilder();
		sql.append(" select count(calEvent.id) from CalEvent calEvent,CalEventTran tran");
		sql
				.append(" where (calEvent.id = tran.eventId and(calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)))");
		sql.append(" and ((calEvent.shareType in (2,3,4,8) and tran.entityId in(:entityId))");
		sql
				.append("  or (calEvent.shareType = 5 and calEvent.createUserId in (:shareTypeLeader) and tran.entityId =:curentUserId)");
		sql
				.append("  or (calEvent.shareType = 6 and calEvent.createUserId in (:shareTypejunior) and tran.entityId =:curentUserId)");
		sql
				.append("  or (calEvent.shareType = 7 and calEvent.createUserId in (:shareTypeAsstant) and tran.entityId =:curentUserId))");

		Map<String, Object> parameter = new HashMap<String, Object>();

		parameter.put("entityId", id);
		parameter.put("curentUserId", AppContext.currentUserId());

		this.getSampleParm(calEvent, sql, parameter, false, null);
		setPeriodicalChildBeginDate(parameter);
		parameter.put("shareTypeLeader", relationPeoson != null ? (relationPeoson
				.get(2).size() > 0 ? relationPeoson.get(2) : null)
				: null);
		parameter.put("shareTypejunior", relationPeoson != null ? (relationPeoson
				.get(0).size() > 0 ? relationPeoson.get(0) : null)
				: null);
		parameter.put("shareTypeAsstant", relationPeoson != null ? (relationPeoson
				.get(1).size() > 0 ? relationPeoson.get(1) : null)
				: null);

		// The count query returns one row, and its first value is taken as the Long total.
		return (Long) DBAgent.find(sql.toString(), parameter).get(0);
	}

	/**
	 * 日程工作量统计条件 日程性质
	 */
	@Override
	public List<Object[]> getStatistics(CalEvent calEvent)
			throws BusinessException {
		// Sums realEstimateTime and counts events per group; each row is [sum, count, group key].
		Map<String, Object> parameter = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder(
				"select sum(calEvent.realEstimateTime),count(calEvent) ");

		// receiveMemberName is used here as a switch: the literal "signifyType" groups by
		// signifyType, and anything else, including null, groups by calEventType.
		if (calEvent.getReceiveMemberName() != null
				&& "signifyType".equals(calEvent.getReceiveMemberName())) {
			sql.append(" ,calEvent.signifyType ");
		} else {
			sql.append(" ,calEvent.calEventType ");
		}

		parameter.put("beginDate", calEvent.getBeginDate());
		parameter.put("endDate", calEvent.getEndDate());
		// The status list comes from getStates, so code 5 covers states 1 to 4 and code 0 covers
		// states 1 to 3.
		parameter.put("states", this.getStates(calEvent));

		parameter.put("createUserId", calEvent.getCreateUserId());
		// Only events that lie fully inside the window count: they must start on or after
		// beginDate and end on or before endDate.
		sql
				.append(" from CalEvent calEvent where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and  calEvent.states in (:states) ");
		// 日程
		sql.append(" and (calEvent.createUserId=:createUserId ");
		// 关联人员
		sql
				.append(" or calEvent.receiveMemberId like :curreceiveMemberId)");
		// 传入时间拼装语句
		sql
				.append(" and (calEvent.beginDate >= :beginDate and calEvent.endDate <= :endDate) ");

		// This branch test must match the one used for the select column, because the selected key
		// column has to be the grouped one.
		if (calEvent.getReceiveMemberName() != null
				&& "signifyType".equals(calEvent.getReceiveMemberName())) {

			sql
					.append(" group by calEvent.signifyType order by calEvent.signifyType asc ");
		} else {
			sql
					.append(" group by calEvent.calEventType order by calEvent.calEventType asc ");
		}

		setPeriodicalChildBeginDate(parameter);
		parameter.put("curreceiveMemberId",
				new StringBuilder("%").append(parameter.get("createUserId"))
						.append("%").toString());

		return DBAgent.find(sql.toString(), parameter);
	}

	/**
	 * 日程工作量统计详细信息 日程性质
	 */
	@Override
	public FlipInfo getStatisticsCalEventInfoBO(FlipInfo fi, CalEvent calEvent)
			throws BusinessException {
		// Lists the events behind one statistics group, with the same status, owner and window
		// conditions as getStatistics, paged into fi.
		Map<String, Object> parameter = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder(
				"from CalEvent calEvent where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and  calEvent.states in (:states) and ");

		sql.append(" (calEvent.createUserId=:createUserId ");

		sql
				.append(" or calEvent.receiveMemberId like :curreceiveMemberId)");
		sql
				.append(" and (calEvent.beginDate >= :beginDate and calEvent.endDate <= :endDate)");

		parameter.put("states", this.getStates(calEvent));

		parameter.put("createUserId", calEvent.getCreateUserId());
		parameter.put("beginDate", calEvent.getBeginDate());
		parameter.put("endDate", calEvent.getEndDate());

		// The same receiveMemberName switch picks which column is compared with :curDate.
		if (calEvent.getReceiveMemberName() != null
				&& "signifyType".equals(calEvent.getReceiveMemberName())) {
			// 记录类型

			sql
					.append(" and calEvent.signifyType = :curDate ");
		} else {
			// 日程事件
			sql
					.append(" and calEvent.calEventType = :curDate ");
		}
		// :curDate is always taken from calEventType, so when grouping by signifyType the caller
		// puts the signifyType key into calEventType.
		parameter.put("curDate", calEvent.getCalEventType());

		sql.append(" order by calEvent.beginDate desc,calEvent.createDate desc ");

		// 子事件开始时间
		setPeriodicalChildBeginDate(parameter);
		parameter.put("curreceiveMemberId",
				new StringBuilder("%").append(parameter.get("createUserId"))
						.append("%").toString());

		// 数据
		DBAgent.find(sql.toString(), parameter, fi);

		return fi;
	}

	/**
	 * 获取状态
	 * 
	 * @param calEvent
	 * @return
	 */
	private List<Integer> getStates(CalEvent calEvent) {
		// Loops over states 1 to 4: code 5 gives [1,2,3,4], code 0 gives [1,2,3], a code from 1 to
		// 4 gives just that code, and any other code gives an empty list. getStates() must not be
		// null, because it is unboxed.
		List<Integer> states = new ArrayList<Integer>();
		// 状态
		for (int i = 1; i < 5; i++) {
			// 全部
			if (calEvent.getStates() == 5) {
				states.add(i);
			}
			// 计划
			else if (calEvent.getStates() == 0) {
				if (i < 4) {
					states.add(i);
				}
			} else if (i == calEvent.getStates()) {
				states.add(i);
			}
		}
		return states;
	}
	
				
	@Override
	public List<CalEvent> getAllProjectEventsByProjectCon(
			Map<String, Object> map) throws BusinessException {
		// Lists project-shared events, with the share type taken from
		// ShareTypeEnum.projectOfEvent, filtered by the optional keys in map.
		Map<String, Object> parameter = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder("select  calEvent from CalEvent calEvent where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and  calEvent.shareType=:shareType ");
		parameter.put("shareType", ShareTypeEnum.projectOfEvent.getKey());
		// 阶段
		if (map.get("fromId") != null
				&& !"1".equals(map.get("fromId").toString())) {
			// 关联子事件
			sql
					.append("and calEvent.id in (select ph.eventId from ProjectPhaseEvent as ph where ph.eventType=");
			sql.append(ApplicationCategoryEnum.calendar.key());
			// 查询已关联的子事件
			sql.append(" and ph.phaseId=:phaseId ");
			parameter.put("phaseId", map.get("fromId"));
			sql.append(")");
		}
		// 标题
		if (map.get("subject") != null) {
			sql.append(" and calEvent.subject like :subject");
			parameter.put("subject", new StringBuilder("%").append(
					SQLWildcardUtil.escape(map.get("subject").toString()))
					.append("%").toString());
		}
		// 主持人
		if (map.get("tranMemberName") != null) {
			// Matches creators whose member name contains the text, using the same enabled,
			// non-virtual, assigned, non-deleted, non-admin member rules as the other name
			// filters.
			sql.append(" and calEvent.createUserId in (");
			sql.append("select id from OrgMember where enable=true and virtual=false and ");
			sql
					.append(" assigned=true and deleted=false and admin=false and (name like :tranMemberName)) ");
			parameter.put("tranMemberName", new StringBuilder("%").append(
					SQLWildcardUtil.escape(map.get("tranMemberName")
							.toString())).append("%").toString());
		}
		// 创建时间
		if (map.get("createDate") != null) {
			// The creation-date range includes its start and excludes its end.
			sql.append(" and calEvent.createDate >= :createDate ");
			parameter.put("createDate", map.get("createDate"));
		}
		if (map.get("endCreateDate") != null) {
			sql.append(" and calEvent.createDate<:endCreateDate");
			parameter.put("endCreateDate", map.get("endCreateDate"));
		}
		// 参与人员
		if (map.get("tranMemberIds") != null) {
			// tranMemberIds is compared as text, and the conversion function depends on the cached
			// DATABASE_NAME: one engine name gets to_char and every other engine gets CAST(... AS
			// string).
			if ("DM DBMS".equals(AppContext.getCache("DATABASE_NAME"))) {
				sql.append(" and to_char(calEvent.tranMemberIds) = :tranMemberIds ");
			} else {
				sql.append(" and CAST(calEvent.tranMemberIds AS string) = :tranMemberIds ");
			}
			parameter.put("tranMemberIds", map.get("tranMemberIds")
					.toString());
		}

		sql
				.append(" order by calEvent.beginDate desc,calEvent.createDate desc ");
		setPeriodicalChildBeginDate(parameter);
		// A size of -1 is passed when the map has no size; it goes to the inherited find as the
		// size argument, with -1 as the other bound.
		int size = -1;
		if (map.get("size") != null) {
			size = Integer.valueOf(map.get("size").toString());
		}
		return find(sql.toString(), -1, size,
				parameter, new Object[] {});
	}

	@Override
	public List<CalEvent> getViewDateByCon(Map<String, Object> parameter)
			throws BusinessException {
		// 重复查询
		StringBuilder sql = new StringBuilder("select  calEvent from CalEvent calEvent "
				);
		//开始结束时间
		sql.append(" where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) ");
		sql.append(" and (calEvent.beginDate >= :beginDate and calEvent.endDate <= :endDate) ");
		// 高级查询
		sql.append(" and ((calEvent.receiveMemberId like :createUserID and calEvent.createUserId = :curLoginID) or ");
		sql.append(" (calEvent.receiveMemberId like :curLoginIDStr and calEvent.createUserId = :curreceiveMemberIdLong)"
						+ " or ");
		sql.append(" (calEvent.id in (select eventId from CalEventTran where (sourceRecordId = :sourceId and entityId = :entityId) or (sourceRecordId = :entityId and entityId = :sourceId)))) ");
		
		parameter.put("curLoginID", AppContext.currentUserId());
		parameter.put("curLoginIDStr", new StringBuilder("%").append(
				String.valueOf(AppContext.currentUserId())).append("%")
				.toString());
		// The Long conversions of createUserID must run before it is overwritten with a LIKE
		// pattern below.
		parameter.put("curreceiveMemberIdLong", Long.valueOf(parameter.get(
				"createUserID").toString()));
		parameter.put("sourceId", Long.valueOf(parameter.get("createUserID")
				.toString()));
		parameter.put("entityId", AppContext.currentUserId());
		// For example, with current user 100 and createUserID 200 the map ends up with curLoginID
		// 100, curLoginIDStr "%100%", curreceiveMemberIdLong 200, sourceId 200, entityId 100 and
		// createUserID "%200%".
		parameter.put("createUserID", new StringBuilder("%").append(
				parameter.get("createUserID")).append("%").toString());
		setPeriodicalChildBeginDate(parameter);
		return DBAgent.find(sql.toString(), parameter);
	}

	@Override
	public List<CalEvent> getAllCaleventView(Map<String, Object> parameter)
			throws BusinessException {
		// Overlap test: an event matches if it starts inside the window, ends inside it, or spans
		// the whole window while starting and ending on different days.
		StringBuilder sql = new StringBuilder(
				"select calEvent from CalEvent calEvent where ");

		sql.append(" ((calEvent.beginDate >=:beginDate AND calEvent.beginDate <=:endDate) ");
		sql.append(" or (calEvent.endDate >=:beginDate AND calEvent.endDate <=:endDate) ");
		sql.append(" OR ((calEvent.endDate>=:endDate and calEvent.beginDate<= :beginDate)");
		sql.append(" and (DAY(calEvent.beginDate)<> DAY(calEvent.endDate) " +
				"or MONTH(calEvent.beginDate)<>MONTH(calEvent.endDate) " +
				"or YEAR(calEvent.beginDate)<>YEAR(calEvent.endDate))))");
		sql.append(" and ");

		// columnsource "0" means events the user created, "1" means events the user is a receiver
		// of, and any other value means either, or the related-member search when curTab is
		// "relateMember".
		String columnsource = parameter.get("columnsource").toString();// 处理数据源
		if ("0".equals(columnsource)) {
			sql.append(" calEvent.createUserId=:currentUserID ");
			
		} else if ("1".equals(columnsource)) {
			sql.append(" calEvent.receiveMemberId like :curreceiveMemberId ");
		} else {
			//	(我参与的最近日程)高级查询
			if (parameter.get("curTab") != null
					&& "relateMember".equals(parameter.get("curTab"))) {
				// In the related-member search, currentUserID holds the other person's id, and it
				// is turned into the Long and LIKE forms used in these clauses.
				sql.append(" ((calEvent.receiveMemberId like :curreceiveMemberId and calEvent.createUserId = :curLoginID) or ");
				sql.append(" (calEvent.receiveMemberId like :curLoginIDStr and calEvent.createUserId = :curreceiveMemberIdLong)"
								+ " or ");
				sql.append(" (calEvent.id in (select eventId from CalEventTran where (sourceRecordId = :sourceId and entityId = :entityId) or (sourceRecordId = :entityId and entityId = :sourceId)))) ");
				
				parameter.put("curLoginID", AppContext.currentUserId());
				parameter.put("curLoginIDStr", new StringBuilder("%").append(
						String.valueOf(AppContext.currentUserId())).append("%")
						.toString());
				parameter.put("curreceiveMemberIdLong", Long.valueOf(parameter.get(
						"currentUserID").toString()));
				parameter.put("sourceId", Long.valueOf(parameter.get("currentUserID")
						.toString()));
				parameter.put("entityId", AppContext.currentUserId());
				
			} else {
				sql.append("( calEvent.createUserId=:currentUserID or ");
				sql.append(" calEvent.receiveMemberId like :curreceiveMemberId )");
			}
		}

		
		// The view-only keys are removed so that the map holds only names that the query text
		// uses.
		parameter.remove("curTab");
		parameter.remove("isTimeLine");
		parameter.remove("columnsource");
		// curreceiveMemberId is built from currentUserID only when the text uses it, and this must
		// happen before currentUserID may be removed below.
		if (sql.toString().indexOf("curreceiveMemberId") >= 0) {
			parameter.put("curreceiveMemberId", new StringBuilder("%").append(
					parameter.get("currentUserID")).append("%").toString());
		}
		
		// 去掉语句中未用到的参数
		if (sql.toString().indexOf("currentUserID") < 0) {
			parameter.remove("currentUserID");
		}

		return DBAgent.find(sql.toString(), parameter);
	}

	@Override
	public List<CalEvent> getCalEventViewSetion(int count, String columnsource,
			List<Date> daList, Boolean isKuaRi) throws BusinessException {
		// Lists the current user's events that are not in state 4, with at most count rows, within
		// a one-period window of daList.
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("currentUserID", AppContext.getCurrentUser().getId());
		FlipInfo flipInfo = new FlipInfo();
		flipInfo.setSize(count);
		StringBuilder sql = new StringBuilder(
				"select  calEvent from CalEvent calEvent where  (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) and calEvent.states != 4 and ");

		// The column-source codes match getAllCaleventView: "0" means created by the user, "1"
		// means the user is a receiver, and anything else means either.
		if ("0".equals(columnsource)) {
			// 我负责
			sql.append("calEvent.createUserId=:currentUserID ");
		} else if ("1".equals(columnsource)) {
			// 我参与
			sql.append(" calEvent.receiveMemberId like :curreceiveMemberId ");
		} else {
			sql.append(" (calEvent.createUserId=:currentUserID ");

			// 关联人员
			sql
					.append(" or calEvent.receiveMemberId like :curreceiveMemberId)");
			parameter.put("curreceiveMemberId", new StringBuilder("%").append(
					parameter.get("currentUserID")).append("%").toString());
		}

		// isKuaRi must be non-null. Here the cross-day bounds are inclusive, unlike
		// getAllOtherEvent: the event starts at or before the window start and ends at or after
		// the window end.
		if (isKuaRi) {
			// 跨天
			sql
					.append(" and (calEvent.beginDate<=:curBeginDate and calEvent.endDate>=:curEndDate) ");
			sql
					.append(" and (DAY(calEvent.beginDate)<> DAY(calEvent.endDate) or MONTH(calEvent.beginDate)<>MONTH(calEvent.endDate) or YEAR(calEvent.beginDate)<>YEAR(calEvent.endDate))");
		} else {
			// 不跨天查询
			sql
					.append(" and (calEvent.beginDate>=:curBeginDate and calEvent.endDate<:curEndDate) ");
		}
		
		parameter.put("curBeginDate", daList.get(0));
		parameter.put("curEndDate", daList.get(1));

		sql.append(" order by calEvent.beginDate desc,calEvent.createDate desc ");
		setPeriodicalChildBeginDate(parameter);
		// Only fills curreceiveMemberId when the text uses it, so for column source "0" the key is
		// never added.
		if (sql.toString().indexOf("curreceiveMemberId") >= 0) {
			parameter.put("curreceiveMemberId", new StringBuilder("%").append(
					parameter.get("currentUserID")).append("%").toString());
		}
		
		// 去掉语句中未用到的参数
		if (sql.toString().indexOf("currentUserID") < 0) {
			parameter.remove("currentUserID");
		}

		return DBAgent.find(sql.toString(), parameter, flipInfo);
	}

	

	@Override
	public void saveAllCalEvent(List<CalEvent> calEvents)
			throws BusinessException {
		DBAgent.saveAll(calEvents);

	}

	@Override
	public List<CalEvent> getAllCalEvent(CalEvent calEvent, Boolean isAllDate)
			throws BusinessException {
		// Returns a whole periodic series, meaning the parent event plus every child whose
		// periodicalChildId points at it; a child passed in is first mapped to its parent id.
		Map<String, Object> parameter = new HashMap<String, Object>();

		StringBuilder sql = new StringBuilder("from CalEvent calEvent where ");
		sql
				.append(" (calEvent.periodicalChildId = :periodicalChildId or calEvent.id = :calEventId) ");
		// isAllDate must be non-null. When it is false, only instances starting on or after
		// midnight of calEvent's begin day are kept, so an event at 14:00 gives a bound of 00:00
		// that day and keeps earlier instances on the same day.
		if (!isAllDate) {
			sql.append(" and calEvent.beginDate >= :curBeginDate ");
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				parameter.put("curBeginDate", sDateFormat.parse(sDateFormat
						.format(calEvent.getBeginDate())));
			} catch (ParseException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
		}
		// A null periodicalChildId means calEvent is the parent itself, so its own id fills both
		// parameters.
		if (calEvent.getPeriodicalChildId() == null) {
			parameter.put("calEventId", calEvent.getId());
			parameter.put("periodicalChildId", calEvent.getId());
		} else {
			parameter.put("calEventId", calEvent.getPeriodicalChildId());
			parameter.put("periodicalChildId", calEvent.getPeriodicalChildId());
		}

		return DBAgent.find(sql.toString(), parameter);
	}

	@Override
	public void deleteCalEvent(List<CalEvent> oldEventIDs)
			throws BusinessException {
		DBAgent.deleteAll(oldEventIDs);
	}

	@Override
	public FlipInfo getStatisticCalEventInfoBOF8(FlipInfo fi,
			Map<String, Object> parameter) throws BusinessException {
		// Uses the same window-overlap test as getAllCaleventView for events the user created or
		// is a receiver of. The caller's map must hold beginDate, endDate and createUserId, and it
		// gains curreceiveMemberId.
		StringBuilder sql = new StringBuilder(
				"select calEvent from CalEvent calEvent where ");

		// There is no :endToDate clause here, so periodic children are not limited by the next-day
		// bound.
		sql.append(" ((calEvent.beginDate >=:beginDate AND calEvent.beginDate <=:endDate) ");
		sql.append(" or (calEvent.endDate >=:beginDate AND calEvent.endDate <=:endDate) ");
		sql.append(" OR ((calEvent.endDate>=:endDate and calEvent.beginDate<= :beginDate)" +
				" and (DAY(calEvent.beginDate)<> DAY(calEvent.endDate) or MONTH(calEvent.beginDate)<>MONTH(calEvent.endDate) " +
				"or YEAR(calEvent.beginDate)<>YEAR(calEvent.endDate)))) and ");

		sql.append(" (calEvent.createUserId=:createUserId ");

		sql
				.append(" or calEvent.receiveMemberId like :curreceiveMemberId)");
		this.getOrder(fi, sql);
		parameter.put("curreceiveMemberId", new StringBuilder("%").append(
				parameter.get("createUserId")).append("%").toString());

		DBAgent.find(sql.toString(), parameter, fi);
		return fi;
	}

	/**
	 * 获得时间段内日程的数量
	 */
	@Override
	public Integer findIndexResumeCount(Date beginDate, Date endDate)
			throws BusinessException {
		// Counts events of every user whose beginDate lies in the window that includes beginDate
		// and excludes endDate.
		StringBuilder sql = new StringBuilder("from CalEvent calEvent where ");
		sql.append(" calEvent.beginDate<:endDate and calEvent.beginDate>=:beginDate");
		Map<String, Date> parameter = new HashMap<String, Date>();
		parameter.put("beginDate", beginDate);
		parameter.put("endDate", endDate);
		return DBAgent.count(sql.toString(), parameter);
	}

	/**
	 * 获得时间段内日程的id集合
	 */
	@Override
	public List<Long> findIndexResumeIDList(Date beginDate, Date endDate,
			FlipInfo flipInfo) throws BusinessException {
		// Returns just the ids for the same window as findIndexResumeCount, paged by flipInfo.
		StringBuilder sql = new StringBuilder(
				"select calEvent.id from CalEvent calEvent where ");
		sql.append(" calEvent.beginDate<:endDate and calEvent.beginDate>=:beginDate");
		Map<String, Date> parameter = new HashMap<String, Date>();
		parameter.put("beginDate", beginDate);
		parameter.put("endDate", endDate);
		
		return DBAgent.find(sql.toString(), parameter,flipInfo);
	}

	@Override
	public List<CalEvent> getISearch(Long fromUserId, Date beginDate, Date endDate, String title, List<Long> projectSummaryIDs) throws BusinessException {
        // Searches events visible to the current user by optional date range and title.
        StringBuilder sql = new StringBuilder("from CalEvent calEvent where ");
        List<Long> calEventShareTarget = new ArrayList<Long>();
        Long userId = AppContext.currentUserId();
		// 分享目标：自己、所在部门和所在单位的id，用于查分享的日程
		calEventShareTarget.add(userId);
		// The share targets are the user's own id, department id and account id, tested against
		// CalEventTran.entityId.
		calEventShareTarget.add(AppContext.getCurrentUser().getDepartmentId());
		calEventShareTarget.add(AppContext.getCurrentUser().getAccountId());
		
		Map<String, Object> map = new HashMap<String, Object>();

		// 只查询我负责的
		if (fromUserId != null && fromUserId.equals(userId)) {
			sql.append(" calEvent.createUserId = :userId ");
			map.put("userId", userId);
		} else {
			// 1.分享给分享目标的事件
			sql.append(" (calEvent.id in (select calEvent2.id from CalEvent calEvent2, ");
			sql.append(" CalEventTran calEventTran  where  ");
			sql.append("  calEventTran.entityId in (:calEventShareTarget) ");
			// 添加项目总结的id
			if(fromUserId == null){
				if(CollectionUtils.isNotEmpty(projectSummaryIDs)){
					calEventShareTarget.addAll(projectSummaryIDs);
				}
			}
			// shareType 1 events are left out of the shared set even when a share row targets the
			// user.
			sql.append(" and calEvent2.id = calEventTran.eventId and calEvent2.shareType != 1) ");
			map.put("calEventShareTarget", calEventShareTarget);
			// 2.我参与的事件
			sql.append(" or calEvent.id in (select calEvent3.id from CalEvent calEvent3 where ");  
			sql.append(" (calEvent3.receiveMemberId like :receiveMemberId))) ");
			map.put("receiveMemberId", new StringBuilder("%").append(userId).append("%").toString());
		}
		if (beginDate != null) {
			sql.append(" and calEvent.beginDate >= :begin ");
		}
		if (endDate != null) {
			sql.append(" and calEvent.endDate <= :end ");
		}
		if (Strings.isNotBlank(title)) {
			sql.append(" and calEvent.subject like :title");
			map.put("title", new StringBuilder("%").append(SQLWildcardUtil.escape(title)).append("%").toString());
		}
		sql.append(" order by calEvent.beginDate desc,calEvent.createDate desc");
		// The date parameters are bound after the text is finished, each under the same condition
		// as its clause.
		if (beginDate != null) {
			map.put("begin", beginDate);
		}
		if (endDate != null) {
			map.put("end", endDate);
		}
		return DBAgent.find(sql.toString(), map);
	}
	@Override
	public FlipInfo getCalEventByRecordIds(FlipInfo flipInfo, Long eventIds)
			throws BusinessException {
		// Pages events whose fromRecordId equals the given id; the single Long is bound to the IN
		// list under the name eventIds.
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
	public List<CalEvent> getCalEventByPlanId(Long planId)throws BusinessException{
		// Lists events whose fromId equals planId, with the latest first.
		StringBuilder sql = new StringBuilder("from ");
		sql.append(CalEvent.class.getName());
		sql.append(" calEvent where ");
		Map<String, Object> parameter = new HashMap<String, Object>();
		sql.append(" calEvent.fromId =:eventIds order by calEvent.beginDate desc,calEvent.createDate desc");
		parameter.put("eventIds", planId);
		List<CalEvent> result = null;
		result = DBAgent.find(sql.toString(),parameter);
		return result;
	}
	@Override
	public void updateCalProName(Long projectId, String newProName)
			throws BusinessException {
		// Sets shareTarget to the new name on every event whose tranMemberIds text equals the
		// project id written as a string.
		Map<String, Object> map = new HashMap<String, Object>();
		String sql = new StringBuilder("update ").append(CalEvent.class.getCanonicalName()).toString();
		// The text conversion depends on the cached DATABASE_NAME, in the same way as in
		// getAllProjectEventsByProjectCon.
		if ("DM DBMS".equals(AppContext.getCache("DATABASE_NAME"))) {
			//达梦数据库
			sql += " calEvent set calEvent.shareTarget =:newProName where to_char(calEvent.tranMemberIds) =:projectId";
		}else {
			sql += " calEvent set calEvent.shareTarget =:newProName where CAST(calEvent.tranMemberIds AS string) =:projectId";
		}
		map.put("projectId", projectId.toString());
		map.put("newProName", newProName);
		DBAgent.bulkUpdate(sql, map);
	}

	

	@Override
	public List<CalEvent> selectLeaderSchedule(FlipInfo fi,Map<String, Object> params) throws BusinessException {
		// The outer query picks events whose id is in a subquery over the event-to-share join; the
		// leader and date filters go inside the subquery, and the periodic bound and search
		// filters go outside it.
		List<CalEvent> resultList = new ArrayList<CalEvent>();
		
		Map<String, Object> sqlParams = new HashMap<String, Object>();

		StringBuilder hqlStr = new StringBuilder();
		
		hqlStr.append(new StringBuilder(" select  calEvent from ").append(CalEvent.class.getCanonicalName()).append(" calEvent where calEvent.id in(").toString());
		hqlStr.append(new StringBuilder(" select  calEvent from ").append(CalEvent.class.getCanonicalName()).append(" calEvent, ").append(CalEventTran.class.getCanonicalName()).append(" tran ").toString());
		hqlStr.append(" where calEvent.id = tran.eventId ");

		// 条件查询判断
		if (params != null && params.size() != 0) {
			
			// 领导人信息
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("userId")))) {
				// userId is comma-separated text that CommonTools.parseStr2Ids turns into ids, and
				// events of type 8 shared to any of those ids match.
				hqlStr.append(" and (calEvent.shareType = 8 and tran.entityId in (:memberId)) ");
				sqlParams.put("memberId", CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("userId"))));
			}
			// 查询日期   跨天或不跨天
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("curBeginDate"))) && !StringUtil.checkNull(StringUtil.filterNullObject(params.get("curEndDate")))){
				// The bounds use the same cross-day and same-day rules as getCalEventViewSetion;
				// isKuaRi counts only when its text parses as true.
				if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("isKuaRi"))) && Boolean.parseBoolean(StringUtil.filterNullObject(params.get("isKuaRi")))) {
					// 跨天
					hqlStr.append(" and (calEvent.beginDate<=:curBeginDate and calEvent.endDate>=:curEndDate) ");
					hqlStr.append(" and (DAY(calEvent.beginDate)<> DAY(calEvent.endDate) or MONTH(calEvent.beginDate)<>MONTH(calEvent.endDate) or YEAR(calEvent.beginDate)<>YEAR(calEvent.endDate))");
				} else {
				    // 不跨天查询
					hqlStr.append(" and (calEvent.beginDate>=:curBeginDate and calEvent.endDate<:curEndDate) ");
				}
				 
				DateFormat df;
				try {
					// Dates arrive as text in the pattern of Date.toString() in the US locale;
					// text that fails to parse is logged and its parameter is left unbound.
					df = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
					sqlParams.put("curBeginDate", df.parse(StringUtil.filterNullObject(params.get("curBeginDate"))));
					sqlParams.put("curEndDate", df.parse(StringUtil.filterNullObject(params.get("curEndDate"))));
				} catch (ParseException e) {
					// 日期转换出错
					logger.error(e.getLocalizedMessage(), e);
				}
			} else if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("curBeginDate")))){
				// 没有截止日期则为查询进入查询到期日当天及以后的所有日程
				hqlStr.append(" and (calEvent.beginDate>=:curBeginDate) ");
				DateFormat df;
				try {
					df = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
					sqlParams.put("curBeginDate", df.parse(StringUtil.filterNullObject(params.get("curBeginDate"))));
				} catch (ParseException e) {
					// 日期转换出错
					logger.error(e.getLocalizedMessage(), e);
				}
			}
		}  
		
		// 重复查询
		hqlStr.append(") and (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) ");
		setPeriodicalChildBeginDate(sqlParams);
		
		// 简单检索与高级检索处理
		this.handleQueryModel(params, sqlParams, hqlStr);
		
		// 增加排序 <升序：asc, 降序：desc，默认升序>
		hqlStr.append(" order by calEvent.beginDate desc ");
		// 获取全部查询记录
		if (fi != null){
			DBAgent.find(hqlStr.toString(), sqlParams, fi);
			if(fi.getData() != null && fi.getData().size() > 0){
				for(Object obj : fi.getData()){
					if(obj == null || !(obj instanceof CalEvent)){
						continue;
					}
					resultList.add((CalEvent)obj);
				}
				
				return resultList;
			}
		} else {
			resultList = DBAgent.find(hqlStr.toString(), sqlParams);
		}
		
		return resultList;
	}

	/**
	 * The condition key chooses which single filter is added from queryValue and, for date ranges,
	 * queryValue1; a missing or blank condition adds nothing. It always returns true.
	 */
	private boolean handleQueryModel (Map<String, Object> queryParams, Map<String, Object> sqlParams, StringBuilder hqlStr) {
		if (queryParams != null) {
			if (!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("condition")))) {
				if ("subject".equals(StringUtil.filterNullObject(queryParams.get("condition"))) && !StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue")))) {
					// 日程标题
					hqlStr.append(" and calEvent.subject like :title");
					// The value is trimmed, escaped and wrapped in %, giving a contains-match on
					// the subject.
					sqlParams.put("title", new StringBuilder("%").append(SQLWildcardUtil.escape(StringUtil.filterNullObject(queryParams.get("queryValue")).trim())).append("%").toString());
				}
				if ("memberName".equals(StringUtil.filterNullObject(queryParams.get("condition"))) && !StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue")))) {
					// 所属人员
					hqlStr.append(" and calEvent.createUserId in (");
					hqlStr.append("select id from OrgMember where enable=true and virtual=false and ");
					hqlStr.append(" assigned=true and deleted=false and admin=false and (name like :memberName)) ");
					sqlParams.put("memberName", new StringBuilder("%").append(SQLWildcardUtil.escape(StringUtil.filterNullObject(queryParams.get("queryValue")).trim())).append("%").toString());
				}
				if ("departMentName".equals(StringUtil.filterNullObject(queryParams.get("condition"))) && !StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue")))) {
					// 部门信息
					String depTempId = StringUtil.filterNullObject(queryParams.get("queryValue"));
					Long depId = -1l;
					// Department and level values are expected as "x|id"; everything after the
					// first pipe is parsed, so "d|300" gives 300. Text without a pipe keeps -1.
					if (depTempId.indexOf("|") > -1) {
						String tempId = depTempId.substring(depTempId.indexOf("|") + 1, depTempId.length());
						depId = Long.parseLong(tempId);
					}
					
					hqlStr.append(" and calEvent.createUserId in (");
					hqlStr.append("select id from OrgMember where enable=true and virtual=false and ");
					hqlStr.append(" assigned=true and deleted=false and admin=false and (orgDepartmentId in (:departMentId))) ");
					sqlParams.put("departMentId", depId);
				}
				if ("levelName".equals(StringUtil.filterNullObject(queryParams.get("condition"))) && !StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue")))) {
					// 职务层级
					String levelTempId = StringUtil.filterNullObject(queryParams.get("queryValue"));
					Long levelId = -1l;
					if (levelTempId.indexOf("|") > -1) {
						String tempId = levelTempId.substring(levelTempId.indexOf("|") + 1,levelTempId.length());
						levelId = Long.parseLong(tempId);
					}
					
					hqlStr.append(" and calEvent.createUserId in (");
					hqlStr.append("select id from OrgMember where enable=true and virtual=false and ");
					hqlStr.append(" assigned=true and deleted=false and admin=false and (orgLevelId in (:levelId))) ");
					sqlParams.put("levelId", levelId);
				}
				// The range covers whole days: the start day gets " 00:00" and the end day gets "
				// 23:59" appended before DateUtil.parse. Text that fails to parse is bound as
				// null.
				if ("beginDate".equals(StringUtil.filterNullObject(queryParams.get("condition")))) {
					// 日程时间（开始时间）
					if (!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue")))) {
						// 起始区间
						hqlStr.append(" and calEvent.beginDate >=:beginDateTime");
						Date beginDateT = null;
                        try {
                            beginDateT = DateUtil.parse(StringUtil.filterNullObject(queryParams.get("queryValue")) +" 00:00");
                        } catch (ParseException e) {
                            logger.error(e.getLocalizedMessage(), e);
                        }
						sqlParams.put("beginDateTime", beginDateT);
					}
					if (!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue1")))) {
						// 截止区间
						hqlStr.append(" and calEvent.beginDate <=:endDateTime");
						Date endDateT = null;
						try {
							endDateT = DateUtil.parse(StringUtil.filterNullObject(queryParams.get("queryValue1")) +" 23:59");
                        } catch (ParseException e) {
                            logger.error(e.getLocalizedMessage(), e);
                        }
						sqlParams.put("endDateTime", endDateT);
					}
				}
				// Same day-range rule as above, but applied to the event's endDate.
				if ("endDate".equals(StringUtil.filterNullObject(queryParams.get("condition")))) {
					// 日程时间（结束时间）
					if (!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue")))) {
						hqlStr.append(" and calEvent.endDate >=:beginDateTime");
						Date beginDateT = null;
                        try {
                            beginDateT = DateUtil.parse(StringUtil.filterNullObject(queryParams.get("queryValue")) +" 00:00");
                        } catch (ParseException e) {
                            logger.error(e.getLocalizedMessage(), e);
                        }
						sqlParams.put("beginDateTime", beginDateT);
					}
					if (!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("queryValue1")))) {
						hqlStr.append(" and calEvent.endDate <=:endDateTime");
						Date endDateT = null;
                        try {
                            endDateT = DateUtil.parse(StringUtil.filterNullObject(queryParams.get("queryValue1")) +" 23:59");
                        } catch (ParseException e) {
                            logger.error(e.getLocalizedMessage(), e);
                        }
						sqlParams.put("endDateTime", endDateT);
					}
				}
			}
		}
		
		return true;
	}
	
	@Override
	public int selectLeaderSchedulegetcount(Map<String, Object> params) throws BusinessException {
		// Counts the events that selectLeaderSchedule would list, built from the same clauses,
		// which must be changed together with it.
		int resultCount = 0;
		
		Map<String, Object> sqlParams = new HashMap<String, Object>();

		StringBuilder hqlStr = new StringBuilder();
		
		hqlStr.append(new StringBuilder(" select  calEvent from ").append(CalEvent.class.getCanonicalName()).append(" calEvent where calEvent.id in(").toString());
		hqlStr.append(new StringBuilder(" select  calEvent from ").append(CalEvent.class.getCanonicalName()).append(" calEvent, ").append(CalEventTran.class.getCanonicalName()).append(" tran ").toString());
		hqlStr.append(" where calEvent.id = tran.eventId ");

		// 条件查询判断
		if (params != null && params.size() != 0) {
			
			// 领导人信息
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("userId")))) {
				hqlStr.append(" and (calEvent.shareType = 8 and tran.entityId in (:memberId)) ");
				sqlParams.put("memberId", CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("userId"))));
			}
			// 查询日期   跨天或不跨天
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("curBeginDate"))) && !StringUtil.checkNull(StringUtil.filterNullObject(params.get("curEndDate")))){
				if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("isKuaRi"))) && Boolean.parseBoolean(StringUtil.filterNullObject(params.get("isKuaRi")))) {
					// 跨天
					hqlStr.append(" and (calEvent.beginDate<=:curBeginDate and calEvent.endDate>=:curEndDate) ");
					hqlStr.append(" and (DAY(calEvent.beginDate)<> DAY(calEvent.endDate) or MONTH(calEvent.beginDate)<>MONTH(calEvent.endDate) or YEAR(calEvent.beginDate)<>YEAR(calEvent.endDate))");
				} else {
				    // 不跨天查询
					hqlStr.append(" and (calEvent.beginDate>=:curBeginDate and calEvent.endDate<:curEndDate) ");
				}
				 
				DateFormat df;
				try {
					df = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
					sqlParams.put("curBeginDate", df.parse(StringUtil.filterNullObject(params.get("curBeginDate"))));
					sqlParams.put("curEndDate", df.parse(StringUtil.filterNullObject(params.get("curEndDate"))));
				} catch (ParseException e) {
					// 日期转换出错
					logger.error(e.getLocalizedMessage(), e);
				}
			} else if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("curBeginDate")))){
				// 没有截止日期则为查询进入查询到期日当天及以后的所有日程
				hqlStr.append(" and (calEvent.beginDate>=:curBeginDate) ");
				DateFormat df;
				try {
					df = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
					sqlParams.put("curBeginDate", df.parse(StringUtil.filterNullObject(params.get("curBeginDate"))));
				} catch (ParseException e) {
					// 日期转换出错
					logger.error(e.getLocalizedMessage(), e);
				}
			}
		}  
		
		// 重复查询
		hqlStr.append(") and (calEvent.periodicalChildId is null or (calEvent.periodicalChildId is not null and calEvent.beginDate<=:endToDate)) ");
		setPeriodicalChildBeginDate(sqlParams);
		
		// 简单检索与高级检索处理
		this.handleQueryModel(params, sqlParams, hqlStr);
		
		// 增加排序 <升序：asc, 降序：desc，默认升序>
		hqlStr.append(" order by calEvent.beginDate desc ");
		resultCount = DBAgent.count(hqlStr.toString(), sqlParams);
		return resultCount;
	}
	@Override
	public List<OrgMember> selectLeaderScheduleUser(Map<String, Object> params) throws BusinessException {
		// Lists the members who created type 8 events shared to the given ids, joined to OrgLevel
		// and ordered by levelId ascending, then sortId ascending, then updateTime descending.
		List<OrgMember> resultList = new ArrayList<OrgMember>();
		
		Map<String, Object> sqlParams = new HashMap<String, Object>();

		StringBuilder hqlStr = new StringBuilder();
		
		hqlStr.append(new StringBuilder("select member1 from ").append(OrgMember.class.getCanonicalName()).append(" member1, ").append(OrgLevel.class.getCanonicalName()).append(" postLevel ").toString());
		hqlStr.append(" where member1.orgLevelId = postLevel.id and member1.id in (");
		hqlStr.append(new StringBuilder(" select calEvent.createUserId from ").append(CalEvent.class.getCanonicalName()).append(" calEvent, ").append(CalEventTran.class.getCanonicalName()).append(" tran ").toString());
		hqlStr.append(" where calEvent.id = tran.eventId ");

		// 条件查询判断
		if (params != null && params.size() != 0) {
			// 领导人信息
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("userId")))) {
				// Without userId the subquery keeps any creator of an event that has a share row.
				hqlStr.append(" and (calEvent.shareType = 8 and tran.entityId in (:memberId))");
				sqlParams.put("memberId", CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("userId"))));
			}
		}  
		
		hqlStr.append(")");
		
		// 增加排序 <升序：asc, 降序：desc，默认升序>
		hqlStr.append(" order by postLevel.levelId asc, member1.sortId asc, member1.updateTime desc");
		resultList = DBAgent.find(hqlStr.toString(), sqlParams);
		
		return resultList;
	}
	@Override
	public List<CalEvent> selectLeaderScheduleForEvent(
			Map<String, Object> params) throws BusinessException {
		// Lists type 8 events created by the listed leaders and shared to the current user, that
		// user's account or that user's department.
		List<CalEvent> resultList = new ArrayList<CalEvent>();
		
		Map<String, Object> sqlParams = new HashMap<String, Object>();

		StringBuilder hqlStr = new StringBuilder();
		
		hqlStr.append(new StringBuilder(" select  calEvent from ").append(CalEvent.class.getCanonicalName()).append(" calEvent where calEvent.id in(").toString());
		hqlStr.append(new StringBuilder(" select  calEvent from ").append(CalEvent.class.getCanonicalName()).append(" calEvent, ").append(CalEventTran.class.getCanonicalName()).append(" tran ").toString());
		hqlStr.append(" where calEvent.id = tran.eventId ");

		// 条件查询判断
		if (params != null && params.size() != 0) {
			// 领导人信息
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("userId")))) {
				hqlStr.append(" and (calEvent.shareType = 8 and tran.entityId in (:memberId) and calEvent.createUserId in (:memberId2) )");
				String tempCurrentUser = "";
				if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("currentUserID")))) {
					// The share targets are built as "memberId,accountId,departmentId" from the
					// member looked up by currentUserID, and then parsed back into ids.
					V3xOrgMember member = Functions.getMember(Long.parseLong(StringUtil.filterNullObject(params.get("currentUserID"))));
					tempCurrentUser = member.getId() + "," + member.getOrgAccountId() + "," + member.getOrgDepartmentId();
				}
				sqlParams.put("memberId", CommonTools.parseStr2Ids(tempCurrentUser));
				sqlParams.put("memberId2", CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("userId"))));
			}
		}  
		
		hqlStr.append(") ");
		
		// 简单检索与高级检索处理
		this.handleQueryModel(params, sqlParams, hqlStr);
		
		hqlStr.append(" order by calEvent.beginDate desc ");
		return DBAgent.find(hqlStr.toString(), sqlParams);
	}
}
