/*
 * Describes four meeting-related database tables (meetings, organization members, meeting rooms
 * and room applications) to a report engine and answers its later questions about them. The engine
 * gets the table list from findTableList and passes each returned TableBean back to findFieldList
 * for its columns and to getTablePenetrate for drill-through support. A TablePenetrate built here
 * is later handed to getTablePenetrateInfo with a row id to get the page link for that row. Tables
 * are matched by their tableName strings and entities by the ENTITY_ID_* constants, so these names
 * and ids must agree across all methods. No state is kept between calls; every call builds new
 * beans.
 */
package com.rentedex.apps.meeting.report;

import com.google.common.collect.Lists;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.report.engine.api.ReportConstants;
import com.rentedex.ctp.report.engine.api.bean.FieldBean;
import com.rentedex.ctp.report.engine.api.bean.TableBean;
import com.rentedex.ctp.report.engine.api.bean.TablePenetrate;
import com.rentedex.ctp.report.engine.api.bo.PenetrateInfo;
import com.rentedex.ctp.report.engine.api.interfaces.AbstractTableDataSource;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless report data source; every method rebuilds its beans and looks up localized labels
 * through ResourceUtil on each call.
 */
public class MeetingTableDataSource extends AbstractTableDataSource {

    /**
     * Entity ids for the four tables; the same constants are set on the TableBeans and matched
     * again in getTablePenetrateInfo and getDataSourceEntityName, so they must stay distinct from
     * one another.
     */
    public static final Long ENTITY_ID_MEETING    = 6654143089088807790L;
    public static final Long ENTITY_ID_ORGMEMBER  = -1712886575165913215L;
    public static final Long ENTITY_ID_ROOM       = 6035223330652835620L;
    public static final Long ENTITY_ID_ROOMAPP    = 3509510489739512281L;

    /**
     * Category id stamped on every TableBean and, by copy, on every TablePenetrate built from one.
     */
    public static final String CATEGORY_ID = "8479153642063217624";
    
    /**
     * Primary-key column name used for all four tables; each field list below also declares an
     * "id" column to match it.
     */
    private static final String ID_FIELD = "id";

    /**
     * Groups this data source under the key of MeetingReportCategory.MEETING_SOURCETYPE.
     */
    @Override
    public String getCategory() {
        return MeetingReportCategory.MEETING_SOURCETYPE.getKey();
    }

    /**
     * Both parameters are ignored, so the same four tables come back for any category. Three are
     * master tables with no owner; only the room-application table hangs off another table.
     */
    @Override
    public List<TableBean> findTableList(String appCategory, String appCategoryId) throws BusinessException {
        // 会议发起
        TableBean meeting = new TableBean();
        // Category, category id, entity id and table name set here are read back by
        // getTablePenetrate, getTablePenetrateInfo and getMeetingField.
        meeting.setCategory(ApplicationCategoryEnum.meeting.name());
        meeting.setCategoryId(CATEGORY_ID);
        meeting.setEntityId(ENTITY_ID_MEETING);
        meeting.setEntityName(ResourceUtil.getString("meeting.report.table.name.meeting"));
        meeting.setForeignField(null);
        meeting.setOwnerTableName(null);
        meeting.setIdField(ID_FIELD);
        meeting.setMaster(true);
        meeting.setTableName("meeting");
        meeting.setDisplayName(ResourceUtil.getString("meeting.report.table.name.meeting"));

        // Extra SQL condition for the meeting table: rows whose state equals the save key of
        // MeetingStateEnum are excluded from reports.
        Map<String , Object> syProp = new HashMap<String, Object>();
        // The {0} token is left unformatted in this string and the leading " and " means it is
        // appended to an existing condition.
        syProp.put(ReportConstants.AddtionProp.DefaultWhereSql.key,
                " and ( {0}.state <> "+ MeetingConstant.MeetingStateEnum.save.key() +" ) ");

        // Only the meeting table gets extra properties; the other three have none set.
        meeting.setProperties(syProp);
        
        // 组织员工
        TableBean member = new TableBean();
        member.setCategory(ApplicationCategoryEnum.meeting.name());
        member.setCategoryId(CATEGORY_ID);
        member.setEntityId(ENTITY_ID_ORGMEMBER);
        member.setEntityName(ResourceUtil.getString("meeting.report.table.name.orgmember"));
        member.setForeignField(null);
        member.setOwnerTableName(null);
        member.setIdField(ID_FIELD);
        member.setMaster(true);
        member.setTableName("org_member");
        member.setDisplayName(ResourceUtil.getString("meeting.report.table.name.orgmember"));

        // 会议室
        TableBean meetingRoom = new TableBean();
        meetingRoom.setCategory(ApplicationCategoryEnum.meeting.name());
        meetingRoom.setCategoryId(CATEGORY_ID);
        meetingRoom.setEntityId(ENTITY_ID_ROOM);
        meetingRoom.setEntityName(ResourceUtil.getString("meeting.report.table.name.meetingroom"));
        meetingRoom.setForeignField(null);
        meetingRoom.setOwnerTableName(null);
        meetingRoom.setIdField(ID_FIELD);
        meetingRoom.setMaster(true);
        meetingRoom.setTableName("meeting_room");
        meetingRoom.setDisplayName(ResourceUtil.getString("meeting.report.table.name.meetingroom"));

        // 会议室申请
        TableBean meetingRoomApp = new TableBean();
        meetingRoomApp.setCategory(ApplicationCategoryEnum.meeting.name());
        meetingRoomApp.setCategoryId(CATEGORY_ID);
        meetingRoomApp.setEntityId(ENTITY_ID_ROOMAPP);
        meetingRoomApp.setEntityName(ResourceUtil.getString("meeting.report.table.name.meetingroomapp"));
        // Joins a room application to its room through the meetingroomId column, which
        // getMeetingField also declares for meeting_room_app.
        meetingRoomApp.setForeignField("meetingroomId");
        // The owner must match the tableName given to meetingRoom above, or the link points at no
        // table.
        meetingRoomApp.setOwnerTableName("meeting_room");
        meetingRoomApp.setIdField(ID_FIELD);
        // The only non-master table, because it depends on meeting_room through the foreign field.
        meetingRoomApp.setMaster(false);
        meetingRoomApp.setTableName("meeting_room_app");
        meetingRoomApp.setDisplayName(ResourceUtil.getString("meeting.report.table.name.meetingroomapp"));

        // List order is meeting, member, room, room application.
        return Lists.newArrayList(
        		meeting,
        		member,
        		meetingRoom,
        		meetingRoomApp);
    }

	/**
	 * Delegates straight to getMeetingField; a table name that matches none of the four yields an
	 * empty list, not null.
	 */
	@Override
	public List<FieldBean> findFieldList(TableBean table) throws BusinessException {
		List<FieldBean> fields = null;
		fields = getMeetingField(table);
		return fields;
	}

	/**
	 * 会议字段
	 */
	private List<FieldBean> getMeetingField(TableBean table) {
		// Chooses the column set by an exact, case-sensitive match on the table name set in
		// findTableList.
		if ("meeting".equals(table.getTableName())) {
			FieldBean id = new FieldBean();
			id.addLong("id", ResourceUtil.getString("meeting.report.table.meeting.id"));
			
			FieldBean title = new FieldBean();
			title.addString("TITLE", ResourceUtil.getString("meeting.report.table.meeting.title"));
			
			FieldBean accountId = new FieldBean();
			accountId.addLong("account_id", ResourceUtil.getString("meeting.report.table.meeting.accountid"));
			// Marks the column for the account component so the engine treats the stored long as
			// an account.
			accountId.setFieldComType(ReportConstants.FieldComType.ACCOUNT.getComName());
			
			FieldBean beginDate = new FieldBean();
			beginDate.addDatetime("begin_date", ResourceUtil.getString("meeting.report.table.meeting.begindate"));
			
			FieldBean endDate = new FieldBean();
			endDate.addDatetime("end_date", ResourceUtil.getString("meeting.report.table.meeting.enddate"));
			
			FieldBean room = new FieldBean();
			room.addLong("room", ResourceUtil.getString("meeting.report.table.meeting.room"));
			room.setFieldComType(ReportConstants.FieldComType.CUSTOMENUM.getComName());
			// Room is shown as a custom enum with empty enum entries hidden; the same is done for
			// state below.
			room.addProperties(ReportConstants.AddtionProp.HideEnumEmpty.key, true);
			
			FieldBean meetPlace = new FieldBean();
			meetPlace.addString("meet_place", ResourceUtil.getString("meeting.report.table.meeting.meetingplace"));
			
			FieldBean state = new FieldBean();
			state.addInteger("state", ResourceUtil.getString("meeting.report.table.meeting.state"));
			state.setFieldComType(ReportConstants.FieldComType.CUSTOMENUM.getComName());
			state.addProperties(ReportConstants.AddtionProp.HideEnumEmpty.key, true);
			
			FieldBean meetingCategory = new FieldBean();
			meetingCategory.addInteger("meeting_category", ResourceUtil.getString("meeting.report.table.meeting.meetingcategory"));
			meetingCategory.setFieldComType(ReportConstants.FieldComType.CUSTOMENUM.getComName());
			
			FieldBean meetingType = new FieldBean();
			meetingType.addString("meeting_type", ResourceUtil.getString("meeting.report.table.meeting.meetingtype"));
			meetingType.setFieldComType(ReportConstants.FieldComType.CUSTOMENUM.getComName());
			
			FieldBean roomState = new FieldBean();
			roomState.addInteger("room_state", ResourceUtil.getString("meeting.report.table.meeting.roomstate"));
			roomState.setFieldComType(ReportConstants.FieldComType.CUSTOMENUM.getComName());
			
			FieldBean createUser = new FieldBean();
			createUser.addLong("create_user", ResourceUtil.getString("meeting.report.table.meeting.createuser"));
			createUser.setFieldComType(ReportConstants.FieldComType.MEMBER.getComName());
			
			FieldBean emceeId = new FieldBean();
			emceeId.addLong("emcee_id", ResourceUtil.getString("meeting.report.table.meeting.emceeid"));
			emceeId.setFieldComType(ReportConstants.FieldComType.MEMBER.getComName());
			
			FieldBean recorderId = new FieldBean();
			recorderId.addLong("recorder_id", ResourceUtil.getString("meeting.report.table.meeting.recorderid"));
			recorderId.setFieldComType(ReportConstants.FieldComType.MEMBER.getComName());
			
			FieldBean allCount = new FieldBean();
			allCount.addDecimal("all_count", ResourceUtil.getString("meeting.report.table.meeting.allcount"));
			
			FieldBean joinCount = new FieldBean();
			joinCount.addDecimal("join_count", ResourceUtil.getString("meeting.report.table.meeting.joincount"));
			
			FieldBean unjoinCount = new FieldBean();
			unjoinCount.addDecimal("unjoin_count", ResourceUtil.getString("meeting.report.table.meeting.unjoincount"));

	        // The returned order differs from the build order (for example accountId comes before
	        // title), and callers receive this order.
	        return Lists.newArrayList(id, accountId, title, beginDate, endDate, emceeId, recorderId, meetPlace, room, state, meetingCategory, meetingType, roomState, createUser, allCount, joinCount, unjoinCount);
		}else if("org_member".equals(table.getTableName())){
			FieldBean id = new FieldBean();
			id.addLong("id", ResourceUtil.getString("meeting.report.table.orgmember.id"));
			id.setFieldComType(ReportConstants.FieldComType.MEMBER.getComName());
			
			FieldBean name = new FieldBean();
			name.addString("name", ResourceUtil.getString("meeting.report.table.orgmember.name"));
			
			FieldBean deptId = new FieldBean();
			// Column names keep the case used in the mapping, so ORG_DEPARTMENT_ID and
			// ORG_ACCOUNT_ID stay upper case here while id and name are lower case.
			deptId.addLong("ORG_DEPARTMENT_ID", ResourceUtil.getString("meeting.report.table.orgmember.deptid"));
			deptId.setFieldComType(ReportConstants.FieldComType.DEPARTMENT.getComName());
			
			FieldBean accountId = new FieldBean();
			accountId.addLong("ORG_ACCOUNT_ID", ResourceUtil.getString("meeting.report.table.orgmember.accountid"));
			accountId.setFieldComType(ReportConstants.FieldComType.ACCOUNT.getComName());
	        return Lists.newArrayList(id, name, deptId, accountId);
		}else if("meeting_room".equals(table.getTableName())){
			FieldBean id = new FieldBean();
			id.addLong("id", ResourceUtil.getString("meeting.report.table.meetingroom.id"));
			
			FieldBean accountId = new FieldBean();
			// This table's account column is named accountId, unlike account_id in the meeting and
			// room-application lists.
			accountId.addLong("accountId", ResourceUtil.getString("meeting.report.table.meetingroom.accountid"));
			accountId.setFieldComType(ReportConstants.FieldComType.ACCOUNT.getComName());
			
			FieldBean name = new FieldBean();
			name.addString("name", ResourceUtil.getString("meeting.report.table.meetingroom.name"));
			
			FieldBean place = new FieldBean();
			place.addString("place", ResourceUtil.getString("meeting.report.table.meetingroom.place"));
			
			FieldBean seatCount = new FieldBean();
			seatCount.addString("seatCount", ResourceUtil.getString("meeting.report.table.meetingroom.seatCount"));
			
			FieldBean needApp = new FieldBean();
			needApp.addInteger("needApp", ResourceUtil.getString("meeting.report.table.meetingroom.needapp"));
			needApp.setFieldComType(ReportConstants.FieldComType.CUSTOMENUM.getComName());
			
			FieldBean admin = new FieldBean();
			admin.addString("off_admin", ResourceUtil.getString("meeting.report.table.meetingroom.offadmin"));
			// Stored as a string column but shown with the multi-member component.
			admin.setFieldComType(ReportConstants.FieldComType.MULTIMEMBER.getComName());
			
			FieldBean status = new FieldBean();
			status.addInteger("status", ResourceUtil.getString("meeting.report.table.meetingroom.status"));
			status.setFieldComType(ReportConstants.FieldComType.CUSTOMENUM.getComName());
			
			FieldBean createDatetime = new FieldBean();
			createDatetime.addDatetime("createDatetime", ResourceUtil.getString("meeting.report.table.meetingroom.createdatetime"));
			
			FieldBean modifyDatetime = new FieldBean();
			modifyDatetime.addDatetime("modifyDatetime", ResourceUtil.getString("meeting.report.table.meetingroom.modifydatetime"));
	        return Lists.newArrayList(id, accountId, name, place, seatCount, needApp, admin, status, createDatetime, modifyDatetime);
		} else if ("meeting_room_app".equals(table.getTableName())) {
			
			FieldBean id = new FieldBean();
			id.addLong("id", ResourceUtil.getString("meeting.report.table.meetingroomapp.id"));
			
			FieldBean roomId = new FieldBean();
			// This is the foreign field named in findTableList; renaming either side breaks the
			// link to meeting_room.
			roomId.addLong("meetingroomId", ResourceUtil.getString("meeting.report.table.meetingroomapp.meetingroomId"));
			roomId.setFieldComType(ReportConstants.FieldComType.CUSTOMENUM.getComName());
			roomId.addProperties(ReportConstants.AddtionProp.HideEnumEmpty.key, true);
			
			FieldBean appDatetime = new FieldBean();
			appDatetime.addDatetime("appDatetime", ResourceUtil.getString("meeting.report.table.meetingroomapp.appdatetime"));
			
			FieldBean startDatetime = new FieldBean();
			startDatetime.addDatetime("startDatetime", ResourceUtil.getString("meeting.report.table.meetingroomapp.startdatetime"));
			
			FieldBean endDatetime = new FieldBean();
			endDatetime.addDatetime("endDatetime", ResourceUtil.getString("meeting.report.table.meetingroomapp.enddatetime"));
			
			FieldBean timeDiff = new FieldBean();
			// time_diff is the one decimal column in this table; the others are ids, dates or enum
			// integers.
			timeDiff.addDecimal("time_diff", ResourceUtil.getString("meeting.report.table.meetingroomapp.timediff"));
			
			FieldBean perId = new FieldBean();
			perId.addLong("perId", ResourceUtil.getString("meeting.report.table.meetingroomapp.perid"));
			perId.setFieldComType(ReportConstants.FieldComType.MEMBER.getComName());
			
			FieldBean deptId = new FieldBean();
			deptId.addLong("departmentId", ResourceUtil.getString("meeting.report.table.meetingroomapp.departmentId"));
			deptId.setFieldComType(ReportConstants.FieldComType.DEPARTMENT.getComName());
			
			FieldBean accountId = new FieldBean();
			accountId.addLong("account_id", ResourceUtil.getString("meeting.report.table.meetingroomapp.accountid"));
			accountId.setFieldComType(ReportConstants.FieldComType.ACCOUNT.getComName());
			
			FieldBean auditingId = new FieldBean();
			auditingId.addLong("auditing_id", ResourceUtil.getString("meeting.report.table.meetingroomapp.auditingid"));
			auditingId.setFieldComType(ReportConstants.FieldComType.MEMBER.getComName());
			
			FieldBean status = new FieldBean();
			status.addInteger("status", ResourceUtil.getString("meeting.report.table.meetingroomapp.status"));
			status.setFieldComType(ReportConstants.FieldComType.CUSTOMENUM.getComName());
			
			FieldBean usedStatus = new FieldBean();
			usedStatus.addInteger("used_status", ResourceUtil.getString("meeting.report.table.meetingroomapp.usedstatus"));
			usedStatus.setFieldComType(ReportConstants.FieldComType.CUSTOMENUM.getComName());
			
			FieldBean meetingId = new FieldBean();
			// meetingId gets no component type, so it is reported as a plain long.
			meetingId.addLong("meetingId", ResourceUtil.getString("meeting.report.table.meetingroomapp.meetingid"));
			
			return Lists.newArrayList(id, roomId, appDatetime, perId, deptId, accountId, auditingId, meetingId,startDatetime, 
					endDatetime, timeDiff, status, usedStatus);
		} else {
			// Fallback for any other table name, including org_member-like variants with different
			// case.
			return Lists.newArrayList();
		}
		
	}

	/**
	 * Adds nothing to the inherited behaviour; it returns the superclass result unchanged.
	 */
	@Override
	public List<String> findPenetrateFieldNames(TablePenetrate tablePenet) {
		List<String> result = super.findPenetrateFieldNames(tablePenet);
		return result;
	}

	/**
	 * Only meeting and meeting_room support drill-through; any other table, such as org_member or
	 * meeting_room_app, returns null.
	 */
	@Override
	public TablePenetrate getTablePenetrate(TableBean table) throws BusinessException {
		TablePenetrate tp = null;
		if ("meeting".equals(table.getTableName())) {
			tp = new TablePenetrate();
			tp.setCategory(table.getCategory());
			tp.setCategoryId(table.getCategoryId());
			tp.setEntityId(table.getEntityId());
			// Uses the display name, not the entity name, as the drill-through entity name.
			tp.setEntityName(table.getDisplayName());

			// The view list is set but always empty for both tables.
			List<TablePenetrate.ViewBean> views = Lists.newArrayList();
			tp.setViewList(views);
		} else if("meeting_room".equals(table.getTableName())) {
			tp = new TablePenetrate();
			tp.setCategory(table.getCategory());
			tp.setCategoryId(table.getCategoryId());
			tp.setEntityId(table.getEntityId());
			tp.setEntityName(table.getDisplayName());

			List<TablePenetrate.ViewBean> views = Lists.newArrayList();
			tp.setViewList(views);
		}
		// Null here is the signal that the table has no drill-through target.
		return tp;
	}

	@Override
	public List<PenetrateInfo> getTablePenetrateInfo(TablePenetrate tablePenetrate,  String dataId) throws BusinessException {
		List<PenetrateInfo> ret = new ArrayList<PenetrateInfo>();
		if (ENTITY_ID_MEETING.equals(tablePenetrate.getEntityId())) {
			PenetrateInfo info = new PenetrateInfo();
			// The link is only added when isLoginAgentFromPc() returns true; otherwise an empty
			// PenetrateInfo is still returned in the list.
			if (isLoginAgentFromPc()) {
				// Example: with context path "/ctx" and dataId "42" the URL becomes
				// "/ctx/mtMeeting.do?method=mydetail&id=42&proxyId=-1&listType=listDoneMeeting".
				String baseUrl = String.format("%s/mtMeeting.do?method=mydetail&id=%s&proxyId=-1&listType=listDoneMeeting", SystemEnvironment.getContextPath(), dataId);
				info.put("baseUrl", baseUrl );
			}
			// Added whether or not a baseUrl was put, so the list has exactly one entry for a
			// meeting.
			ret.add(info);
		} else 	if (ENTITY_ID_ROOM.equals(tablePenetrate.getEntityId())) {
			PenetrateInfo info = new PenetrateInfo();
			if (isLoginAgentFromPc()) {
				// With a blank row id the literal text {moduleId} is kept in the URL in place of
				// an id.
				if (Strings.isBlank(dataId)) {
					String baseUrl = String.format("%s/meetingroom.do?method=createAdd&id={moduleId}&readOnly=true", SystemEnvironment.getContextPath());
					info.put("baseUrl", baseUrl );
				} else {
					// Example: context path "/ctx" and dataId "7" give
					// "/ctx/meetingroom.do?method=createAdd&id=7&readOnly=true".
					String baseUrl = String.format("%s/meetingroom.do?method=createAdd&id=%s&readOnly=true", SystemEnvironment.getContextPath(), dataId);
					info.put("baseUrl", baseUrl );
				}
			}
			// As for meetings, one entry is added even when no URL was set.
			ret.add(info);
		}
		return ret;
	}

	@Override
	public String getDataSourceEntityName(String entityId) {
		String entityName = "";
		if (ENTITY_ID_MEETING.toString().equals(entityId)) {
			entityName = ResourceUtil.getString("meeting.report.table.name.meeting");
		} else if(ENTITY_ID_ORGMEMBER.toString().equals(entityId)) {
			entityName = ResourceUtil.getString("meeting.report.table.name.orgmember");
		} else if(ENTITY_ID_ROOM.toString().equals(entityId)) {
			entityName = ResourceUtil.getString("meeting.report.table.name.meetingroom");
		} else if(ENTITY_ID_ROOMAPP.toString().equals(entityId)) {
			entityName = ResourceUtil.getString("meeting.report.table.name.meetingroomapp");
		}
		// An id that matches none of the four constants, or a null id, returns an empty string.
		return entityName;
	}
}
