/*
 * Static helpers for a collaboration ranking "cube" and a per-user "360" statistics view. It
 * builds lookup maps of period labels and of index-to-weight placeholder codes. It moves a date
 * back to the start of its period and copies a named index value onto CollCubeData or Coll360Data
 * fields. It builds HQL strings and fills in weight placeholders from stored configuration, after
 * findCollCubeSQL filters that configuration through getHasPlugin by installed plugins. It also
 * splits old and new user lists into retained and added ids: transCubeObject2BO runs
 * tranMemberList2Long and then transCubeEvent4OldData, and transCubeEvent4OldEvent turns that
 * result into ranking events. No state is kept between calls.
 */
package com.rentedex.apps.colCube;

import com.rentedex.apps.colCube.bo.CollCubeEvent4OldBO;
import com.rentedex.apps.colCube.bo.CollCubeEventBO;
import com.rentedex.apps.colCube.dao.CollCubeIndexDao;
import com.rentedex.apps.colCube.dao.CollCubeIndexSetDao;
import com.rentedex.apps.colCube.enums.DateTypeEnum;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.apps.colCube.po.Coll360Data;
import com.rentedex.apps.colCube.po.CollCubeData;
import com.rentedex.apps.colCube.po.CollCubeIndex;
import com.rentedex.apps.colCube.po.CollCubeIndexSet;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Holds no fields, so each method depends only on its arguments, the DAOs passed in and the static
 * AppContext and ResourceUtil lookups.
 */
public class CollCubeUtils {
	/**
	 * 得到4个时间段List
	 * 
	 * @return
	 */
	public static final Map<Integer, Object> getMapCollCube() {
		// Each call returns a new map, so callers may change it freely. Keys are DateTypeEnum keys
		// for month, quarter, year and accumulate, and values are display labels.
		Map<Integer, Object> map_coll_cube = new HashMap<Integer, Object>();
		map_coll_cube.put(DateTypeEnum.month.getKey(), "月");
		map_coll_cube.put(DateTypeEnum.quarter_year.getKey(), "季度");
		map_coll_cube.put(DateTypeEnum.year.getKey(), "年");
		map_coll_cube.put(DateTypeEnum.accumulate.getKey(), "累积");
		return map_coll_cube;
	}
	
	/**
	 * 得到5个时间段List
	 * 
	 * @return
	 */
	public static final Map<Integer, Object> getMapColl360() {
		// Day and week take the place of quarter here, which gives five period keys in a new map
		// on every call.
		Map<Integer, Object> map_coll_360 = new HashMap<Integer, Object>();
		map_coll_360.put(DateTypeEnum.day.getKey(), "日");
		map_coll_360.put(DateTypeEnum.week.getKey(), "周");
		map_coll_360.put(DateTypeEnum.month.getKey(), "月");
		map_coll_360.put(DateTypeEnum.year.getKey(), "年");
		map_coll_360.put(DateTypeEnum.accumulate.getKey(), "累积");
		return map_coll_360;
	}
	
	/**
	 * 用于转换指数关联项
	 * 
	 * @return
	 */
	public static final Map<String, String> getCube4Index() {
		// Keys are the colCube names from CollaborationCubeEnums. Values are the uppercase
		// placeholder tokens that findCollCubeSQL writes into its weighted-total expression before
		// swapping them for configured weights.
		Map<String, String> map = new HashMap<String, String>();
		map.put(CollaborationCubeEnums.col_done.getColCube(),
				"COLLABORATION");// 协同－处理数
		map.put(CollaborationCubeEnums.edoc_done.getColCube(),
				"OFFICE_DOC");// 待办公文－处理数
		map.put(CollaborationCubeEnums.plan_toLeader_done.getColCube(),
				"PLAN_CHIEF_SEND");// 待办计划-回复数(处理数)
		map.put(CollaborationCubeEnums.meeting_attend_done.getColCube(),
				"MEETING");// 待办会议－处理数
		map.put(CollaborationCubeEnums.task_principal_participant.getColCube(),
				"TASK_OWNER");// 待办任务－处理数
		
		// 得到对应相关的积分值
		map.put(CollaborationCubeEnums.knowledge_borrow.getColCube(),
				"DOC_SHARE");// 借阅
		map.put(CollaborationCubeEnums.knowledge_comment.getColCube(),
				"DOC_COMMENTS");// 评论
		map.put(CollaborationCubeEnums.cultureDev_survey_done.getColCube(),
				"PUB_INFORM_REPLY");// 调查数
		map.put(CollaborationCubeEnums.calEvent_delegate.getColCube(),
				"EVENT_ENTRUST");// 安排 委托
		map.put(CollaborationCubeEnums.calEvent_share.getColCube(),
				"EVENT_SHARE");// 安排 被人共同安排
		map.put(CollaborationCubeEnums.agent.getColCube(),
				"AGENT");// 安排 被人Agent
		map.put(CollaborationCubeEnums.project_principal_member.getColCube(),
				"PROJECT_OWNER");// 安排 被人项目参与成员
		return map;
	}
	
	/**
	 * 根据 dateType 选择日期值.
	 * 
	 * @return
	 */
	public static final Date parseDateWidthDateType(Short dateType,
			Date dateTime) {
		// If either argument is null the result is null. Otherwise the result is a new Date and
		// the argument is left unchanged.
		if (dateType != null && dateTime != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateTime);
			// The current year, month and day are read before any set call, so each branch
			// rebuilds the date from the original values.
			int NOW_YEAR = calendar.get(Calendar.YEAR);
			int NOW_MONTH = calendar.get(Calendar.MONTH);
			int NOW_DATE = calendar.get(Calendar.DATE);

			// Defaults for the truncated time: the first day of the period at 01:00:00. Month 0 is
			// used only by the year branch.
			int month = 0;
			int date = 1;
			int hourOfDay = 1;
			int minute = 0;
			int second = 0;
			if (dateType.shortValue() == DateTypeEnum.day.getKey()) {
				calendar.set(NOW_YEAR, NOW_MONTH, NOW_DATE, hourOfDay, minute,
						second);
			} else if (dateType.shortValue() == DateTypeEnum.week.getKey()) {
				// Monday becomes the first day of the week, then the day-of-week is moved to
				// Monday of that same week. This branch leaves the time of day unchanged.
				calendar.setFirstDayOfWeek(Calendar.MONDAY);
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			} else if (dateType.shortValue() == DateTypeEnum.month.getKey()) {
				calendar.set(NOW_YEAR, NOW_MONTH, date, hourOfDay, minute,
						second);
			} else if (dateType.shortValue() == DateTypeEnum.quarter_year
					.getKey()) {
				// Calendar.MONTH is zero-based, so one is added to get 1 to 12. For example, 8
				// falls in the third quarter and maps to realMonth 6, the zero-based first month
				// of that quarter.
				int currentMonth = calendar.get(Calendar.MONTH) + 1;
				int realMonth = 0;
				if (currentMonth >= 1 && currentMonth <= 3) {
					realMonth = 0;
				} else if (currentMonth >= 4 && currentMonth <= 6) {
					realMonth = 3;
				} else if (currentMonth >= 7 && currentMonth <= 9) {
					realMonth = 6;
				} else if (currentMonth >= 10 && currentMonth <= 12) {
					realMonth = 9;
				}
				calendar.set(NOW_YEAR, realMonth, date, hourOfDay, minute,
						second);
			} else if (dateType.shortValue() == DateTypeEnum.year.getKey()) {
				// Year goes back to the first day of month 0 at 01:00:00.
				calendar.set(NOW_YEAR, month, date, hourOfDay, minute, second);
			}
			// For accumulate, or any key no branch matches, the calendar still holds dateTime, so
			// the same instant is returned.
			return calendar.getTime();
		} else {
			return null;
		}
	}
	
	/**
	 * 给指定索引的指数项赋值.
	 * 
	 * @return
	 */
	public static final CollCubeData setCubeIndexValue(CollCubeData data,
			String indexName, String indexValue) {
		// Compares indexName with each colCube name and writes indexValue to the matching field of
		// the same data object, which is then returned. Some names share a field: both plan names
		// write planChiefSend, comment and grade write docComments, and delegate and arrange write
		// eventEntrust. An unknown or null name leaves data unchanged.
		if (CollaborationCubeEnums.col_done.getColCube().equals(indexName)) {
			data.setCollaboration(indexValue);
		} else if (CollaborationCubeEnums.edoc_done.getColCube().equals(
				indexName)) {
			data.setOfficeDoc(indexValue);
		} else if (CollaborationCubeEnums.plan_toLeader_done.getColCube()
				.equals(indexName)) {
			data.setPlanChiefSend(indexValue);
		} else if (CollaborationCubeEnums.plan_copyTo_done.getColCube().equals(
				indexName)) {
			data.setPlanChiefSend(indexValue);
		} else if (CollaborationCubeEnums.meeting_attend_done.getColCube()
				.equals(indexName)) {
			data.setMeeting(indexValue);
		} else if (CollaborationCubeEnums.task_principal_participant
				.getColCube().equals(indexName)) {
			data.setTaskOwner(indexValue);
		} else if (CollaborationCubeEnums.knowledge_comment.getColCube()
				.equals(indexName)) {
			data.setDocComments(indexValue);
		} else if (CollaborationCubeEnums.knowledge_grade.getColCube().equals(
				indexName)) {
			data.setDocComments(indexValue);
		} else if (CollaborationCubeEnums.cultureDev_survey_done.getColCube()
				.equals(indexName)) {
			data.setPubInformReply(indexValue);
		} else if (CollaborationCubeEnums.cultureDev_discuss_reply.getColCube()
				.equals(indexName)) {
			data.setPubInformSend(indexValue);
		} else if (CollaborationCubeEnums.calEvent_delegate.getColCube()
				.equals(indexName)) {
			data.setEventEntrust(indexValue);
		} else if (CollaborationCubeEnums.calEvent_arrange.getColCube()
				.equals(indexName)) {
			data.setEventEntrust(indexValue);
		} else if (CollaborationCubeEnums.calEvent_share.getColCube().equals(
				indexName)) {
			data.setEventShare(indexValue);
		} else if (CollaborationCubeEnums.agent.getColCube().equals(indexName)) {
			data.setAgent(indexValue);
		} else if (CollaborationCubeEnums.project_principal_member.getColCube()
				.equals(indexName)) {
			data.setProjectOwner(indexValue);
		}
		return data;
	}
	
	/**
	 * 协同云-360度指数，累加数.
	 * 
	 * @return
	 */
	public static final Coll360Data set360IndexValue(Coll360Data data,
			String indexName, String indexValue) {
		// Works like setCubeIndexValue but matches the col360 names. Both plan-handling names
		// write planDeal, and the discussion-reply count goes into ext1, which findColl360SQL adds
		// into the culture total.
		if (CollaborationCubeEnums.col_sent.getCol360().equals(indexName)) {
			data.setCollSend(indexValue);
		} else if (CollaborationCubeEnums.col_done.getCol360().equals(
				indexName)) {
			data.setCollDeal(indexValue);
		} else if (CollaborationCubeEnums.edoc_sent.getCol360().equals(
				indexName)) {
			data.setOfficeDocSend(indexValue);
		} else if (CollaborationCubeEnums.edoc_done.getCol360().equals(
				indexName)) {
			data.setOfficeDocDeal(indexValue);
		} else if (CollaborationCubeEnums.plan_sent.getCol360().equals(
				indexName)) {
			data.setPlanSend(indexValue);
		} else if (CollaborationCubeEnums.plan_toLeader_done.getCol360()
				.equals(indexName)) {
			data.setPlanDeal(indexValue);
		} else if (CollaborationCubeEnums.plan_copyTo_done.getCol360().equals(
				indexName)) {
			data.setPlanDeal(indexValue);
		} else if (CollaborationCubeEnums.meeting_sent.getCol360().equals(
				indexName)) {
			data.setMeetingSend(indexValue);
		} else if (CollaborationCubeEnums.meeting_attend_done.getCol360()
				.equals(indexName)) {
			data.setMeetingDeal(indexValue);
		} else if (CollaborationCubeEnums.task_achieve.getCol360().equals(
				indexName)) {
			data.setTaskDone(indexValue);
		} else if (CollaborationCubeEnums.knowledge_doc_upload.getCol360()
				.equals(indexName)) {
			data.setDocUpload(indexValue);
		} else if (CollaborationCubeEnums.cultureDev_new.getCol360().equals(
				indexName)) {
			data.setPubInformPublish(indexValue);
		} else if (CollaborationCubeEnums.cultureDev_survey_done.getCol360()
				.equals(indexName)) {
			data.setPubInformReply(indexValue);
		} else if (CollaborationCubeEnums.cultureDev_discuss_reply.getCol360()
				.equals(indexName)) {
			data.setExt1(indexValue);// 调查及讨论及其他参与，总数放入其中
		} else if (CollaborationCubeEnums.cultureDev_examine.getCol360()
				.equals(indexName)) {
			data.setPubInformApprove(indexValue);
		}
		return data;
	}
	
	/**
	 * 协同云-指数-sql.
	 * 
	 * @param collCubeIndexDao
	 *            从数据库获取公式配置
	 * @param collCubeIndexSetDao
	 *            此dao按是否加载插件得到指数加载配置.
	 * @return sql
	 */
	public static final String findCollCubeSQL(
			CollCubeIndexDao collCubeIndexDao,
			CollCubeIndexSetDao collCubeIndexSetDao) {
		// With no index DAO the result is null. The index-set DAO is used without a null check.
		if (collCubeIndexDao != null) {
			Map<String, Object> indexParams = new HashMap<String, Object>();
			// Only weight formulas stored for the cube data table are loaded.
			indexParams.put("tableCode", "COLL_CUBE_DATA");
			// 公式配置README:
			// 1.collaboration 协同 //2.officeDoc 待办公文 //3.planChiefSend 计划待办
			// //4.meeting 会议 //5.agent 委托代理 //6.projectOwner 项目 //7.taskOwner
			// 任务 //8.docComments 知识管理 //9.eventEntrust 日程安排 //10.pubInformReply 文化发展云
			List<CollCubeIndex> indexList = collCubeIndexDao
					.findCollCubeIndex(indexParams);
			// 协同云-指数-公式配置开关flag=1.
			List<CollCubeIndexSet> cubeIndexSetList = collCubeIndexSetDao
					.findCollCubeIndexSet("1");
			// Configured items whose plugin is not installed are dropped here, so the checks below
			// treat them as switched off.
			cubeIndexSetList = CollCubeUtils.getHasPlugin(cubeIndexSetList);// 根据加载插件过滤配置.
			List<String> cubeIndexSetItemList = new ArrayList<String>();
			for (CollCubeIndexSet cubeIndexSet : cubeIndexSetList) {
				cubeIndexSetItemList.add(cubeIndexSet.getItem());
			}
			// 遍历转换成map存储.
			Map<String, String> indexMap = new HashMap<String, String>();
			// Maps each placeholder code to its configured weight. If a code repeats, the last row
			// wins.
			for (CollCubeIndex collCubeIndex : indexList) {
				indexMap.put(collCubeIndex.getColCode(),
						collCubeIndex.getValue());
			}
			// 协同云-指数-公式配置-替换.
			if (!cubeIndexSetItemList.contains("collaboration")) {
				indexMap.put("COLLABORATION", "0");
			}
			if (!cubeIndexSetItemList.contains("officeDoc")) {
				indexMap.put("OFFICE_DOC", "0");
			}
			if (!cubeIndexSetItemList.contains("plan")) {
				indexMap.put("PLAN_CHIEF_SEND", "0");
			}
			if (!cubeIndexSetItemList.contains("meeting")) {
				indexMap.put("MEETING", "0");
			}
			if (!cubeIndexSetItemList.contains("agent")) {
				indexMap.put("AGENT", "0");
			}
			if (!cubeIndexSetItemList.contains("project")) {
				indexMap.put("PROJECT_OWNER", "0");
			}
			if (!cubeIndexSetItemList.contains("task")) {
				indexMap.put("TASK_OWNER", "0");
			}
			// The knowledge item controls two placeholders and the event item also controls two.
			if (!cubeIndexSetItemList.contains("knowledge")) {
				indexMap.put("DOC_SHARE", "0");
				indexMap.put("DOC_COMMENTS", "0");
			}
			if (!cubeIndexSetItemList.contains("event")) {
				indexMap.put("EVENT_ENTRUST", "0");
				indexMap.put("EVENT_SHARE", "0");
			}
			if (!cubeIndexSetItemList.contains("cultural")) {
				indexMap.put("PUB_INFORM_REPLY", "0");
			}
			// Weighted score: each stored count is cast to integer and multiplied by its
			// placeholder weight. taskPartner reuses the TASK_OWNER weight. The same expression is
			// used both as the last constructor argument and as the sort key.
			StringBuilder totals = new StringBuilder();
			// 公式配置README:
			// 1.collaboration 协同 //2.officeDoc 待办公文 //3.planChiefSend 计划待办
			// //4.meeting 会议 //5.agent 委托代理 //6.projectOwner 项目 //7.taskOwner
			// 任务 //8.docComments 知识管理 //9.eventEntrust 日程安排 //10.pubInformReply 文化发展云
			totals.append("(");
			totals.append("CAST(c.collaboration AS integer)*COLLABORATION+");
			totals.append("CAST(c.officeDoc AS integer)*OFFICE_DOC+");
			totals.append("CAST(c.planChiefSend AS integer)*PLAN_CHIEF_SEND+");
			totals.append("CAST(c.meeting AS integer)*MEETING+");
			totals.append("CAST(c.agent AS integer)*AGENT+");
			totals.append("CAST(c.projectOwner AS integer)*PROJECT_OWNER+");
			totals.append("CAST(c.taskOwner AS integer)*TASK_OWNER+");
			totals.append("CAST(c.docComments AS integer)*DOC_COMMENTS+");
			totals.append("CAST(c.taskPartner AS integer)*TASK_OWNER+");
			totals.append("(CAST(c.eventEntrust AS integer)*EVENT_ENTRUST+CAST(c.eventShare AS integer)*EVENT_SHARE )+");
			totals.append("CAST(c.pubInformReply AS integer)*PUB_INFORM_REPLY");
			totals.append(")");
			StringBuilder hql = new StringBuilder();
			// The constructor arguments are matched to CollCubeView by position, so any change in
			// order or count has to match that constructor.
			hql.append("SELECT NEW com.rentedex.apps.colCube.bo.CollCubeView(");
			hql.append("c.id,c.userId1,c.userId2,c.dateType,c.dateValue,");
			hql.append("c.collaboration,");// 协同－总计积分数
			hql.append("c.officeDoc,");// 待办公文－总计积分数
			hql.append("c.planChiefSend,");// 计划待办-总计积分数
			hql.append("c.meeting,");// 会议－总计积分数
			hql.append("c.agent,");// 安排
			hql.append("c.projectOwner,");// 项目
			hql.append("c.taskOwner,");// 任务
			hql.append("c.docComments,");// 知识管理
			// Entrusted and shared events are added together and returned as one string column.
			hql.append("CAST(( CAST(c.eventEntrust AS integer) + CAST(c.eventShare AS integer) ) AS string ),");// 安排，委托代理，及安排
			hql.append("c.pubInformReply,");// 文化发展云
			hql.append(totals.toString());
			hql.append(") ");
			hql.append("FROM CollCubeData c");
			// The member join keeps a row only when the partner on the other side is active: state
			// 1, not deleted, not disabled. The row may hold the given user as userId1 or as
			// userId2. The caller must bind dateType, dateValue, userId1 and userId2.
			hql.append(",com.rentedex.ctp.organization.po.OrgMember o ");
			hql.append("WHERE ");
			hql.append("c.dateType=:dateType "); // 日期类型
			hql.append("AND c.dateValue=:dateValue ");// 日期内容
			hql.append("AND ( (c.userId1=:userId1 AND o.id=c.userId2 AND o.state=1) OR (c.userId2=:userId2 AND o.id=c.userId1 AND o.state=1) ) ");
			hql.append("and o.deleted!=1 ");// 去除已删除用户
			hql.append("and o.enable!=0 ");// 去除停用用户
			hql.append("ORDER BY ");
			// 协同云-指数-总计倒序
			hql.append(totals.toString()).append(" DESC, ");
			hql.append("c.updateDate ASC,").append("c.id DESC"); // 按更新时间顺序/id降序
			
			// 协同云-替换指数sql.
			String hqlStr = hql.toString();
			// replaceAll reads each key as a regex and replaces every match in the whole query, in
			// both the select and the order-by. Matching is case-sensitive, so lowercase field
			// names such as c.meeting are not touched by MEETING. A placeholder with no entry in
			// indexMap stays in the text as it is.
			Set<Map.Entry<String, String>> entrySet = indexMap.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				hqlStr = hqlStr.replaceAll(entry.getKey(), entry.getValue());
			}
			return hqlStr;
		}
		return null;
	}
	
	
	/**
	 * 协同云-360-sql.
	 * 
	 * @return
	 */
	public static final String findColl360SQL() {
		// Returns one Coll360View per user and period. Send and deal counts of each module are
		// added as integers and cast back to strings. The caller must bind userId, dateType and
		// dateValue.
		StringBuilder hql = new StringBuilder();
		hql.append("SELECT NEW com.rentedex.apps.colCube.bo.Coll360View(");
		hql.append("c.userId,");
		hql.append("CAST(( CAST(c.collSend AS integer)+CAST(c.collDeal AS integer) ) AS string),");// 协同
		hql.append("CAST(( CAST(c.officeDocSend AS integer)+CAST(officeDocDeal AS integer) ) AS string),");// 公文
		hql.append("CAST(( CAST(c.planDeal AS integer)+CAST(c.planSend AS integer) ) AS string),");// 计划
		hql.append("CAST(( CAST(c.meetingSend AS integer)+CAST(meetingDeal AS integer) ) AS string),");// 会议
		hql.append("CAST(c.taskDone AS string),");// 任务
		hql.append("CAST(c.docUpload AS string),");// 知识发布
		hql.append("CAST(( CAST(c.pubInformPublish AS integer)+CAST(c.pubInformReply AS integer)+CAST(c.ext1 AS integer)+CAST(c.pubInformApprove AS integer) ) AS string)");// 文化云
		hql.append(") ");
		hql.append("FROM Coll360Data c ");
		hql.append("WHERE c.userId=:userId ");
		hql.append("AND c.dateType=:dateType ");
		hql.append("AND c.dateValue=:dateValue ");
		return hql.toString();
	}
	
	/**
	 * 协同云-360-平均.
	 * 
	 * @return
	 */
	public static final String findColl360AvgSQL() {
		// Department version of the 360 view: each module sum is divided by TOTALS. Nothing here
		// replaces TOTALS, so the returned text still contains that token for the caller to
		// substitute. The caller binds deptId, dateType and dateValue.
		StringBuilder hql = new StringBuilder();
		hql.append("SELECT NEW com.rentedex.apps.colCube.bo.Coll360View(");
		hql.append("CAST( SUM( CAST(c.collSend AS integer)+CAST(c.collDeal AS integer) )/TOTALS AS string),");// 协同
		hql.append("CAST( SUM( CAST(c.officeDocSend AS integer)+CAST(c.officeDocDeal AS integer) )/TOTALS AS string),");// 公文
		hql.append("CAST( SUM( CAST(c.planDeal AS integer)+CAST(c.planSend AS integer) )/TOTALS AS string),");// 计划
		hql.append("CAST( SUM( CAST(c.meetingSend AS integer)+CAST(c.meetingDeal AS integer) )/TOTALS AS string),");// 会议
		hql.append("CAST( SUM( CAST(c.taskDone AS integer) )/TOTALS AS string),");// 任务
		hql.append("CAST( SUM( CAST(c.docUpload AS integer) )/TOTALS AS string),");// 知识发布
		hql.append("CAST( SUM( CAST(c.pubInformPublish AS integer)+CAST(c.pubInformReply AS integer)+CAST(c.ext1 AS integer)+CAST(c.pubInformApprove AS integer) )/TOTALS AS string)");// 文化云
		hql.append(") ");
		hql.append("FROM Coll360Data c ");
		hql.append("WHERE c.deptId=:deptId ");
		hql.append("AND c.dateType=:dateType ");// 日期类型
		hql.append("AND c.dateValue=:dateValue ");// 日期内容
		// Grouping by deptId gives one aggregate row for the bound department.
		hql.append("GROUP BY c.deptId");
		return hql.toString();
	}
	
	/**
	 * 协同云-将bo5分类转换两个组合，封装为 CollCubeEvent4OldBO.
	 * 
	 * @param cubeObject
	 * @return
	 */
	public final static CollCubeEvent4OldBO transCubeObject2BO(Object cubeObject) {
		// Any object that is not a CollCubeEvent4OldBO, null included, gives null. The four lists
		// may hold members or ids, and each is turned into an id list before the difference is
		// computed.
		if (cubeObject != null && cubeObject instanceof CollCubeEvent4OldBO) {
			CollCubeEvent4OldBO eventBO = (CollCubeEvent4OldBO) cubeObject;
			// List<Member.id>
			List oldCurrentUser_ = eventBO.getOldCurrentUser();
			List newCurrentUser_ = eventBO.getNewCurrentUser();
			List oldRelatedUser_ = eventBO.getOldRelatedUser();
			List newRelatedUser_ = eventBO.getNewRelatedUser();
			
			List<Long> oldCurrentUser = tranMemberList2Long(oldCurrentUser_);
			List<Long> newCurrentUser = tranMemberList2Long(newCurrentUser_);
			List<Long> oldRelatedUser = tranMemberList2Long(oldRelatedUser_);
			List<Long> newRelatedUser = tranMemberList2Long(newRelatedUser_);
			return transCubeEvent4OldData(oldCurrentUser, newCurrentUser,
					oldRelatedUser, newRelatedUser);
		} else {
			
			return null;
		}
	}
	
	/**
	 * 用于通用集合转换
	 * 
	 * @return
	 */
	public final static List<Long> tranMemberList2Long(List userList) {
		// Returns null for a null or empty list. The element type is decided by the first element
		// only: members give their ids, Long values are copied, and any other type gives an empty
		// list. Every element must be the same type as the first, or the member cast fails.
		List<Long> longList = null;
		if (CollectionUtils.isNotEmpty(userList)) {
			longList = new ArrayList<Long>();
			Object object = userList.get(0);
			if (object instanceof V3xOrgMember) {
				V3xOrgMember member = null;
				for (Object object2 : userList) {
					member = (V3xOrgMember) object2;
					longList.add(member.getId());
				}
				return longList;
			} else if (object instanceof Long) {
				longList.addAll(userList);
			}
		}
		return longList;
	}
	
	/**
	 * 用于将参与者与待办事项参与者区分开 需要计算增量的 再计算出来
	 * 
	 * @return
	 */
	public final static CollCubeEvent4OldBO transCubeEvent4OldData(
			List<Long> oldCurrentUser, List<Long> newCurrentUser,
			List<Long> oldRelatedUser, List<Long> newRelatedUser) {
		// If both new lists are null or empty the result is null and no lists are changed.
		if (CollectionUtils.isNotEmpty(newCurrentUser)
				|| CollectionUtils.isNotEmpty(newRelatedUser)) {
			// 差异部分
			List<Long> newAddCurrentUser = new ArrayList<Long>();
			List<Long> newAddRelatedUser = new ArrayList<Long>();
			
			// 1.得到差异部分
			if (CollectionUtils.isEmpty(oldCurrentUser)) {
				if (CollectionUtils.isNotEmpty(newCurrentUser)) {
					newAddCurrentUser.addAll(newCurrentUser);
				}
			} else {
				// The map is used as a hash set of old ids so each lookup costs constant time.
				// Duplicate ids in the new list are added once for each occurrence.
				Map<Long, Object> oldCurrentUserMap = new HashMap<Long, Object>();
				if (CollectionUtils.isNotEmpty(oldCurrentUser)) {
					for (Long oldCUser : oldCurrentUser) {
						oldCurrentUserMap.put(oldCUser, null);
					}
				}
				if (CollectionUtils.isNotEmpty(newCurrentUser)) {
					for (Long newCUser : newCurrentUser) {
						if (!oldCurrentUserMap.containsKey(newCUser)) {
							newAddCurrentUser.add(newCUser);
						}
					}
				}
			}
			// Related users are split the same way as current users.
			if (CollectionUtils.isEmpty(oldRelatedUser)) {
				if (CollectionUtils.isNotEmpty(newRelatedUser)) {
					newAddRelatedUser.addAll(newRelatedUser);
				}
			} else {
				Map<Long, Object> oldRelatedUserMap = new HashMap<Long, Object>();
				if (CollectionUtils.isNotEmpty(oldRelatedUser)) {
					for (Long oldRUser : oldRelatedUser) {
						oldRelatedUserMap.put(oldRUser, null);
					}
				}
				if (CollectionUtils.isNotEmpty(newRelatedUser)) {
					for (Long newRUser : newRelatedUser) {
						if (!oldRelatedUserMap.containsKey(newRUser)) {
							newAddRelatedUser.add(newRUser);
						}
					}
				}
			}
			// 2.将all中去除差异部分
			if (CollectionUtils.isNotEmpty(newAddCurrentUser)) {
				newCurrentUser.removeAll(newAddCurrentUser);
			}
			if (CollectionUtils.isNotEmpty(newAddRelatedUser)) {
				newRelatedUser.removeAll(newAddRelatedUser);
			}
			// 3. 转换CollCubeEvent4OldBO
			return new CollCubeEvent4OldBO(newCurrentUser, newAddCurrentUser,
					newRelatedUser, newAddRelatedUser);
		} else {
			return null;
		}
	}
	
	/**
	 * 协同云-将CollCubeEvent4OldBO转换几个集合List<CollCubeEventBO> 用于排行榜.
	 * 
	 * @param eventBO
	 * @param cubeType
	 * @param cubeDateTime
	 * @return
	 */
	public static List<CollCubeEventBO> transCubeEvent4OldEvent(
			CollCubeEvent4OldBO eventBO, CollaborationCubeEnums cubeType,
			Date cubeDateTime) {
		// Lists are paired by getter name: new current with old related, old current with new
		// related, and new with new. The old-with-old pair is never emitted. An event is created
		// only when both of its lists are non-empty, so the result may be empty. eventBO must be
		// non-null.
		List<Long> newAddCurrentUser = eventBO.getNewCurrentUser();
		List<Long> newAddRelatedUser = eventBO.getNewRelatedUser();

		List<Long> oldAddCurrentUser = eventBO.getOldCurrentUser();
		List<Long> oldAddRelatedUser = eventBO.getOldRelatedUser();
		List<CollCubeEventBO> eventList = new ArrayList<CollCubeEventBO>();
		if (CollectionUtils.isNotEmpty(newAddCurrentUser)
				&& CollectionUtils.isNotEmpty(oldAddRelatedUser)) {
			CollCubeEventBO bo1 = new CollCubeEventBO(newAddCurrentUser,
					oldAddRelatedUser, cubeType);
			eventList.add(bo1);
		}
		if (CollectionUtils.isNotEmpty(oldAddCurrentUser)
				&& CollectionUtils.isNotEmpty(newAddRelatedUser)) {
			CollCubeEventBO bo2 = new CollCubeEventBO(oldAddCurrentUser,
					newAddRelatedUser, cubeType);
			eventList.add(bo2);
		}
		if (CollectionUtils.isNotEmpty(newAddCurrentUser)
				&& CollectionUtils.isNotEmpty(newAddRelatedUser)) {
			CollCubeEventBO bo3 = new CollCubeEventBO(newAddCurrentUser,
					newAddRelatedUser, cubeType);
			eventList.add(bo3);
		}
		return eventList;
	}
	
	/**
	 * 过滤协同云－索引是否对应集成了插件
	 * 
	 * @param indexCode
	 * @return
	 */
	public static boolean hasPlugin4ColCubeIndex(String indexCode) {
		// True only when indexCode matches one of the listed enum index codes and its plugin is
		// installed. Any other code gives false. For the survey code the arms are tried in order,
		// so any one of bbs, news, inquiry or bulletin is enough.
		boolean hasPlugin = false;
		if (CollaborationCubeEnums.col_done.getColIndexCode().equals(indexCode)
				&& AppContext.hasPlugin("collaboration")) {
			hasPlugin = true;
		} else if (CollaborationCubeEnums.edoc_done.getColIndexCode().equals(
				indexCode)
				&& AppContext.hasPlugin("edoc")) {
			hasPlugin = true;
		} else if (CollaborationCubeEnums.plan_toLeader_done.getColIndexCode()
				.equals(indexCode)
				&& AppContext
						.hasPlugin("plan")) {
			hasPlugin = true;
		} else if (CollaborationCubeEnums.meeting_attend_done.getColIndexCode()
				.equals(indexCode)
				&& AppContext.hasPlugin("meeting")) {
			hasPlugin = true;
		} else if (CollaborationCubeEnums.task_principal_participant
				.getColIndexCode().equals(indexCode)
				&& AppContext.hasPlugin("taskmanage")) {
			hasPlugin = true;
		} else if (CollaborationCubeEnums.knowledge_comment.getColIndexCode()
				.equals(indexCode)
				&& AppContext.hasPlugin("doc")) {
			hasPlugin = true;
		} else if (CollaborationCubeEnums.calEvent_arrange.getColIndexCode()
				.equals(indexCode)
				&& AppContext.hasPlugin("calendar")) {// 日程安排
			hasPlugin = true;
		} else if (CollaborationCubeEnums.calEvent_share.getColIndexCode()
				.equals(indexCode)
				&& AppContext.hasPlugin("calendar")) {// 日程安排
			hasPlugin = true;
		} else if (CollaborationCubeEnums.agent.getColIndexCode().equals(
				indexCode)
				&& AppContext.hasPlugin("agent")) {// 代理人
			hasPlugin = true;
		} else if (CollaborationCubeEnums.project_principal_member
				.getColIndexCode().equals(indexCode)
				&& AppContext
						.hasPlugin("project")) {// 项目
			hasPlugin = true;
		}
		
		else if (CollaborationCubeEnums.cultureDev_survey_done.getColIndexCode()
				.equals(indexCode)
				&& AppContext.hasPlugin("bbs")) {// 文化云调查
			hasPlugin = true;
		}

		else if (CollaborationCubeEnums.cultureDev_survey_done.getColIndexCode()
				.equals(indexCode)
				&& AppContext.hasPlugin("news")) {// 文化云发起
			hasPlugin = true;
		}

		else if (CollaborationCubeEnums.cultureDev_survey_done.getColIndexCode()
				.equals(indexCode)
				&& AppContext.hasPlugin("inquiry")) {// 文化云发起
			hasPlugin = true;
		}

		else if (CollaborationCubeEnums.cultureDev_survey_done.getColIndexCode()
				.equals(indexCode)
				&& AppContext.hasPlugin("bulletin")) {// 公告发起
			hasPlugin = true;
		}
		return hasPlugin;
	}
	
	/**
	 * 按加载插件过滤指数管理
	 * 
	 * @param cubeIndexSetList
	 * @return
	 */
	public static List<CollCubeIndexSet> getHasPlugin(
			List<CollCubeIndexSet> cubeIndexSetList) {
		// The map keys are the item names that findCollCubeSQL checks, and each value is a
		// localized label. An item appears only when its plugin is installed.
		List<CollCubeIndexSet> cubeIndexSet = new ArrayList<CollCubeIndexSet>();
		Map<String, String> map = new HashMap<String, String>();
		if (AppContext
				.hasPlugin("collaboration")) {
			map.put("collaboration",
					ResourceUtil
							.getString("colCube.common.list.collaboration"));
		}
		if (AppContext.hasPlugin("edoc")) {
			map.put("officeDoc",
					ResourceUtil
							.getString("colCube.common.list.officeDoc"));
		}
		if (AppContext.hasPlugin("plan")) {
			map.put("plan",
					ResourceUtil.getString("colCube.common.list.plan"));
		}
		if (AppContext.hasPlugin("meeting")) {
			map.put("meeting",
					ResourceUtil.getString("colCube.common.list.meeting"));
		}
		if (AppContext.hasPlugin("agent")) {
			map.put("agent",
					ResourceUtil.getString("colCube.common.list.agent"));
		}
		if (AppContext.hasPlugin("project")) {
			map.put("project",
					ResourceUtil.getString("colCube.common.list.project"));
		}
		if (AppContext.hasPlugin("taskmanage")) {
			map.put("task",
					ResourceUtil.getString("colCube.common.list.task"));
		}
		if (AppContext.hasPlugin("doc")) {
			// Product ids "3" and "4" use the g6 variant of the knowledge label. Any other id,
			// including a missing one, uses the default key.
			String productId = AppContext.getSystemProperty("system.ProductId");
			if("3".equals(productId) || "4".equals(productId)){
				map.put("knowledge",
						ResourceUtil.getString("colCube.common.list.knowledge.g6"));				
			}else{
				map.put("knowledge",
						ResourceUtil.getString("colCube.common.list.knowledge"));
			}
		}
		if (AppContext.hasPlugin("calendar")) {
			map.put("event",
					ResourceUtil.getString("colCube.common.list.event"));
		}
		// The cultural item is enabled when any one of its four plugins is installed.
		if (AppContext.hasPlugin("bbs")
				|| AppContext.hasPlugin("news")
				|| AppContext.hasPlugin("inquiry")
				|| AppContext.hasPlugin("bulletin")) {
			map.put("cultural",
					ResourceUtil.getString("colCube.common.list.cultural"));
		}
		// Keeps the input order. The description is overwritten on the same objects the caller
		// passed in, and items with no matching key are left out of the returned list.
		for (CollCubeIndexSet index : cubeIndexSetList) {
			if (map.containsKey(index.getItem())) {
				index.setDescription(map.get(index.getItem()));
				cubeIndexSet.add(index);
			}
		}
		return cubeIndexSet;
	}
}
