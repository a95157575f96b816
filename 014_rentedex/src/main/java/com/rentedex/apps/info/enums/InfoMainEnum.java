/*
 * Holds InfoV5ListTypeEnum, a fixed table that maps each list-type key to the routing data for one
 * info-module page: state and sub-state filters, controller path and method, a query fragment,
 * left and right page paths, and two resource codes. Callers find a row by its key string through
 * getEnumByKey, and each static get...Name helper runs that lookup and returns one column. Several
 * columns are built at class initialisation from keys of the category, element, form, affair-state
 * and InfoEnums enums, so they are fixed once this class loads.
 */
package com.rentedex.apps.info.enums;

import com.rentedex.apps.category.enums.CategoryEnums;
import com.rentedex.apps.element.enums.ElementEnums;
import com.rentedex.apps.form.enums.FormEnums;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;

/**
 * Only a namespace for the nested enum; it holds no state of its own.
 */
public class InfoMainEnum {

	/**
	 * 信息左侧及右侧模板枚举类 String key, String state, String substate, String controller, String
	 * method, String params,Boolean hasLeftName, String indexRightName , String
	 * leftUrl, String rightUrl,
	 */
	public enum InfoV5ListTypeEnum {
		/**
		 * Arguments run key, type, state, substate, controller, method, params, hasLeft,
		 * indexRightUrl, leftUrl, rightUrl, isInGov, resCode_2, resCode_3, and the argument count
		 * picks the constructor. The database-settings rows from here through listTaohong leave
		 * state, substate and rightUrl empty and point indexRightUrl at infomain.do's
		 * dataBaseIndex with their own listType.
		 */
		listTemplate("listTemplate", 1, "", "", "/collTemplate/collTemplate.do", "templateSysMgr", "&listType=listTemplate&categoryType="
				+ ElementEnums.ElementAppTypeEnum.appType_info.getKey() + "&categoryId=" + ElementEnums.ElementAppTypeEnum.appType_info.getKey(),
				Boolean.TRUE, "infomain.do?method=dataBaseIndex&listType=listTemplate", "info/common/left", "", Boolean.FALSE, "F18_infoDatabase",
				"F18_infoDatabase"),
		listForm("listForm", 1, "", "", "/govform/govform.do", "list", "&listType=listForm&appType=" + FormEnums.FormAppTypeEnum.appType_info.getKey(),
				Boolean.TRUE, "infomain.do?method=dataBaseIndex&listType=listForm", "info/common/left", "", Boolean.TRUE, "F18_infoDatabase",
				"F18_infoDatabase"),
		/**
		 * The category parameter takes InfoAppTypeEnum's name column, not its numeric key as the
		 * appType rows around it do.
		 */
		listPermission("listPermission", 1, "", "", "/permission/permission.do", "list", "&listType=listPermission&category="
				+ InfoEnums.InfoAppTypeEnum.appType_info.getName(), Boolean.TRUE, "infomain.do?method=dataBaseIndex&listType=listPermission",
				"info/common/left", "", Boolean.FALSE, "F18_infoDatabase", "F18_infoDatabase"),
		listCategory("listCategory", 1, "", "", "/category/category.do", "list", "&listType=listCategory&appType="
				+ CategoryEnums.CategoryAppTypeEnum.appType_info.getKey(), Boolean.TRUE, "infomain.do?method=dataBaseIndex&listType=listCategory",
				"info/common/left", "", Boolean.TRUE, "F18_infoDatabase", "F18_infoDatabase"),
		listElement("listElement", 1, "", "", "/element/element.do", "list", "&listType=listElement&appType="
				+ ElementEnums.ElementAppTypeEnum.appType_info.getKey(), Boolean.TRUE, "infomain.do?method=dataBaseIndex&listType=listElement",
				"info/common/left", "", Boolean.TRUE, "F18_infoDatabase", "F18_infoDatabase"),
		listScore("listScore", 1, "", "", "/info/score.do", "list", "&listType=listScore&appType=" + InfoEnums.InfoAppTypeEnum.appType_info.getKey(),
				Boolean.TRUE, "infomain.do?method=dataBaseIndex&listType=listScore", "info/common/left", "", Boolean.TRUE, "F18_infoDatabase",
				"F18_infoDatabase"),
		switchSettings("switchSettings", 1, "", "", "/info/switchSet.do", "switchSettings", "&listType=switchSettings", Boolean.TRUE,
				"infomain.do?method=dataBaseIndex&listType=switchSettings", "info/common/left", "", Boolean.TRUE, "F18_switchSettings",
				"F18_switchSettings"),
		// 预留信息红头
		listTaohong("listTaohong", 1, "", "", "/info/taohong.do", "list", "&listType=listTaohong&appType=" + InfoEnums.InfoAppTypeEnum.appType_info.getKey(),
				Boolean.TRUE, "infomain.do?method=dataBaseIndex&listType=listTaohong", "info/common/left", "", Boolean.TRUE, "F18_infoDatabase",
				"F18_infoDatabase"),

		listCreateInfo("listCreateInfo", 1, "", "", "/info/infocreate.do", "createInfo", "&listType=listCreateInfo", Boolean.TRUE, "", "info/common/left",
				"info/report/info_create", Boolean.TRUE, "F18_infoReport", "F18_infoReport"),
		/**
		 * The draft and reported rows filter on one affair state and pass "-1" as substate, while
		 * the pending and done rows below pass explicit sub-state lists.
		 */
		listInfoDraft("listInfoDraft", 1, String.valueOf(StateEnum.col_waitSend.key()), "-1", "/info/infoList.do", "listInfoDraft", "&listType=listInfoDraft", Boolean.TRUE, "", "info/common/left",
				"info/report/info_list_draft", Boolean.TRUE, "F18_infoReport", "F18_infoReport"),
		listInfoReported("listInfoReported", 1, String.valueOf(StateEnum.col_sent.getKey()), "-1", "/info/infoList.do", "listInfoSend", "&listType=listInfoReported", Boolean.TRUE, "", "info/common/left",
				"info/report/info_list_send", Boolean.TRUE, "F18_infoReport", "F18_infoReport"),

		/**
		 * The sub-state list is comma-joined keys ending in a comma: nine keys here, or col_normal
		 * and col_done_stepStop plus "," for listInfoDone. String.split(",") drops the trailing
		 * empty element, so it yields only the keys.
		 */
		listInfoPending("listInfoPending", 1, String.valueOf(StateEnum.col_pending.key()),
				new StringBuilder(String.valueOf(SubStateEnum.col_normal.getKey())).append(",").
						append(SubStateEnum.col_waitSend_stepBack.getKey()).append(",")
						.append(SubStateEnum.col_pending_unRead.getKey()).append(",")
						.append(SubStateEnum.col_pending_read.getKey()).append(",")
						.append(SubStateEnum.col_pending_assign.getKey()).append(",")
						.append(SubStateEnum.col_pending_specialBack.getKey()).append(",")
						.append(SubStateEnum.col_pending_specialBacked.getKey()).append(",")
						.append(SubStateEnum.col_pending_specialBackCenter.getKey()).append(",")
						.append(SubStateEnum.col_pending_ZCDB.getKey()).append(",").toString(),
				"/info/infoList.do", "listInfoPending", "&listType=listInfoPending", Boolean.TRUE, "",
				"info/common/left", "info/report/info_list_pending", Boolean.TRUE, "F18_infoAudit", "F18_infoAudit"),
		listInfoDone("listInfoDone", 1, String.valueOf(StateEnum.col_done.key()),
				new StringBuilder(String.valueOf(SubStateEnum.col_normal.getKey())).append(",")
						.append(SubStateEnum.col_done_stepStop.getKey()).append(",").toString(),
				"/info/infoList.do", "listInfoDone", "&listType=listInfoDone", Boolean.TRUE, "",
				"info/common/left", "info/report/info_list_done", Boolean.TRUE, "F18_infoAudit", "F18_infoAudit"),
		/**
		 * This row has no controller, method, left or right page and hasLeft is FALSE, so it
		 * carries only its state filter and listType fragment.
		 */
		listOverAndPending("listOverAndPending", 1, String.valueOf(StateEnum.col_pending.key()), "", "", "", "&listType=listOverAndPending", Boolean.FALSE, "", ""
				, "", Boolean.TRUE, "", ""),
		listMagazineManager("listMagazineManager", 1, "-1", "-1", "/info/magazinelist.do", "listMagazineManager", "&listType=listMagazineManager", Boolean.TRUE,
				"", "info/common/left", "info/magazine/magazine_manager_list", Boolean.TRUE, "F18_magazine", "F18_magazineManager"),
		/**
		 * Same list as listInfoPending without col_pending_ZCDB: eight keys and a trailing comma.
		 */
		listMagazineAudit("listMagazineAudit", 1, String.valueOf(StateEnum.col_pending.key()),
				new StringBuilder(String.valueOf(SubStateEnum.col_normal.getKey())).append(",")
						.append(SubStateEnum.col_waitSend_stepBack.getKey()).append(",")
						.append(SubStateEnum.col_pending_unRead.getKey()).append(",")
						.append(SubStateEnum.col_pending_read.getKey()).append(",")
						.append(SubStateEnum.col_pending_assign.getKey()).append(",")
						.append(SubStateEnum.col_pending_specialBack.getKey()).append(",")
						.append(SubStateEnum.col_pending_specialBacked.getKey()).append(",")
						.append(SubStateEnum.col_pending_specialBackCenter.getKey()).append(",").toString(),
				"/info/magazinelist.do", "listMagazineAudit", "&listType=listMagazineAudit", Boolean.TRUE, "",
				"info/common/left", "info/magazine/magazine_publish_list_pending", Boolean.TRUE, "F18_magazine", "F18_magazineAudit"),
		/**
		 * The audit pending and done rows narrow the sub-state to col_normal alone, a single key
		 * followed by a comma.
		 */
		listMagazineAuditPending("listMagazineAuditPending", 1, String.valueOf(StateEnum.col_pending.key())
				, new StringBuilder(String.valueOf(SubStateEnum.col_normal.getKey())).append(",").toString()
				, "/info/magazinelist.do", "listMagazineAuditPending", "&listType=listMagazineAuditPending", Boolean.TRUE, ""
				, "info/common/left", "info/magazine/magazine_audit_list_pending", Boolean.TRUE, "F18_magazine", "F18_magazineAudit"),
		listMagazineAuditDone("listMagazineAuditDone", 1, String.valueOf(StateEnum.col_done.key())
				, new StringBuilder(String.valueOf(SubStateEnum.col_normal.getKey())).append(",").toString()
				, "/info/magazinelist.do", "listMagazineAuditDone", "&listType=listMagazineAuditDone", Boolean.TRUE, ""
				, "info/common/left", "info/magazine/magazine_audit_list_done", Boolean.TRUE, "F18_magazine", "F18_magazineAudit"),
		/**
		 * The publish rows set no state or substate filter; listMagazinePublish and
		 * listMagazinePublishPending differ only in key, method and listType, not in rightUrl.
		 */
		listMagazinePublish("listMagazinePublish", 1, "", "", "/info/magazinelist.do", "listMagazinePublish", "&listType=listMagazinePublish",
				Boolean.TRUE, "", "info/common/left", "info/magazine/magazine_publish_list_pending", Boolean.TRUE, "F18_magazinePublish", "F18_magazinePublish"),
		listMagazinePublishPending("listMagazinePublishPending", 1, "", "", "/info/magazinelist.do", "listMagazinePublishPending",
				"&listType=listMagazinePublishPending", Boolean.TRUE, "", "info/common/left", "info/magazine/magazine_publish_list_pending", Boolean.TRUE,
				"F18_magazinePublish", "F18_magazinePublish"),
		listMagazinePublishDone("listMagazinePublishDone", 1, "", "", "/info/magazinelist.do", "listMagazinePublishDone",
				"&listType=listMagazinePublishDone", Boolean.TRUE, "", "info/common/left", "info/magazine/magazine_publish_list_done", Boolean.TRUE,
				"F18_magazinePublish", "F18_magazinePublish"),
		/**
		 * The only row with a fifteenth argument, so it is the only row whose combUrl is non-null.
		 */
		listInfoPublishScoreDetail("listInfoPublishScoreDetail", 1, "", "", "/info/publishscore.do", "listInfoPublishScoreDetail", "&listType=listInfoPublishScoreDetail"
				, Boolean.TRUE, "", "info/common/left", "info/score/info_publish_score_detail_list", Boolean.TRUE, "F18_magazineCheck", "F18_magazineCheck",
				"info/common/info_publish_score_com_query"),
		/**
		 * This substate holds InfoPublishScoreTypeEnum ordinals, not affair sub-state keys: report
		 * (0) and autoMatic (1) give "0,1", with no trailing comma.
		 */
		listInfoPublishScoreRecord("listInfoPublishScoreRecord", 1, "", new StringBuilder(String.valueOf(InfoEnums.InfoPublishScoreTypeEnum.report.ordinal())).append(",").append(InfoEnums.InfoPublishScoreTypeEnum.autoMatic.ordinal())
				.toString(),
				"/info/publishscore.do", "listInfoPublishScoreRecord", "&listType=listInfoPublishScoreRecord", Boolean.TRUE, "",
				"info/common/left", "info/score/info_publish_score_record_list", Boolean.TRUE, "F18_magazineCheck", "F18_magazineCheck"),

		/**
		 * Shares method listInfoPublishScoreRecord with the row above; only the substate "2"
		 * (manual's ordinal), the listType fragment and rightUrl tell the two apart.
		 */
		listInfoPublishScoreManualRecord("listInfoPublishScoreManualRecord", 1, "", String.valueOf(InfoEnums.InfoPublishScoreTypeEnum.manual.ordinal()), "/info/publishscore.do", "listInfoPublishScoreRecord", "&listType=listInfoPublishScoreManualRecord",
				Boolean.TRUE, "", "info/common/left", "info/score/info_publish_score_record_manual_list", Boolean.TRUE, "F18_magazineCheck",
				"F18_magazineCheck"),
		listInfoStatPublishScoreRecord("listInfoStatPublishScoreRecord", 1, "", new StringBuilder(String.valueOf(InfoEnums.InfoPublishScoreTypeEnum.report.ordinal())).append(",").append(InfoEnums.InfoPublishScoreTypeEnum.autoMatic.ordinal())
				.toString(),
				"/info/publishscore.do", "listInfoStatPublishScoreRecord", "&listType=listInfoStatPublishScoreRecord", Boolean.TRUE, "",
				"info/common/left", "info/score/info_stat_publish_score_record_list", Boolean.TRUE, "F18_magazineCheck", "F18_magazineCheck"),

		/**
		 * Pairs with listInfoStatPublishScoreRecord the same way: same method, substate "2"
		 * against "0,1".
		 */
		listInfoStatPublishScoreManualRecord("listInfoStatPublishScoreManualRecord", 1, "", String.valueOf(InfoEnums.InfoPublishScoreTypeEnum.manual.ordinal()), "/info/publishscore.do", "listInfoStatPublishScoreRecord", "&listType=listInfoStatPublishScoreManualRecord",
				Boolean.TRUE, "", "info/common/left", "info/score/info_stat_publish_score_record_manual_list", Boolean.TRUE, "F18_magazineCheck",
				"F18_magazineCheck"),
		listMagazineCheck("listMagazineCheck", 1, "", "", "/info/magazinelist.do", "listMagazineCheck", "&listType=listMagazineCheck",
				Boolean.TRUE, "", "info/common/left", "info/magazine/magazine_check_list_pending", Boolean.TRUE, "F18_magazineCheck", "F18_magazineCheck"),
		/**
		 * Reuses method listMagazineCheck; the listType fragment and rightUrl mark the done view.
		 */
		listMagazineCheckDone("listMagazineCheckDone", 1, "", "", "/info/magazinelist.do", "listMagazineCheck"
				, "&listType=listMagazineCheckDone", Boolean.TRUE, "", "info/common/left", "info/magazine/magazine_audit_list_done", Boolean.TRUE,
				"F18_magazineCheck", "F18_magazineCheck"),
		infoQueryAndStat("infoQueryAndStat", 1, "", "", "/info/magazinelist.do", "listInfoQuery", "&listType=infoQueryAndStat", Boolean.TRUE, "",
				"info/common/left", "info/stat/info_query", Boolean.TRUE, "F18_infoQueryAndStat", "F18_infoQuery"),
		/**
		 * Unlike its neighbours, infoQuery has an empty rightUrl and a substate of "-1".
		 */
		infoQuery("infoQuery", 1, "", "-1", "/info/infoSearch.do", "infoQuery", "&listType=infoQuery", Boolean.TRUE, "", "info/common/left", "",
				Boolean.TRUE, "F18_infoQueryAndStat", "F18_infoQuery"),
		infoStat("infoStat", 1, "", "", "/info/infoStat.do", "listInfoStat", "&listType=infoStat", Boolean.TRUE, "", "info/common/left",
				"info/stat/info_stat", Boolean.TRUE, "F18_infoQueryAndStat", "F18_infoStat"),
		/**
		 * magazineView and magazineInfoList have hasLeft FALSE and an empty leftUrl, and
		 * magazineInfoList also has empty resource codes.
		 */
		magazineView("magazineView", 1, "", "", "/info/magazinelist.do", "magazineView", "&listType=magazineView", Boolean.FALSE, "",
				"", "info/view/magazine_view", Boolean.TRUE, "F18_magazineView", "F18_magazineView"),
		magazineInfoList("magazineInfoList", 1, "", "", "/info/magazinelist.do", "magazineInfoList", "&listType=magazineInfoList",
				Boolean.FALSE, "", "", "info/view/magazine_info_list", Boolean.TRUE, "", ""),

		infoDataBase("infoDataBase", 1, "", "", "/info/infolist.do", "list", "&listType=infoDataBase", Boolean.TRUE, "",
				"info/common/left", "", Boolean.TRUE, "F18_magazineView", "F18_magazineView"),

		/**
		 * The lone semicolon ends the constant list; the comma after the last constant is legal in
		 * Java.
		 */
		;

		/**
		 * Lookup key for getEnumByKey; in every row it equals the constant's own name.
		 */
		String key;
		/**
		 * Every constant passes 1.
		 */
		int type;
		/**
		 * State key as text via String.valueOf; rows without one pass "", and listMagazineManager
		 * passes "-1".
		 */
		String state;
		String substate;
		String controller;
		String method;
		/**
		 * Starts with "&listType=" and the row's key in every row, sometimes followed by an
		 * appType, category or categoryId pair.
		 */
		String params;
		Boolean hasLeft;
		/**
		 * Returned by getIndexRightName and getIndexRightUrlName; it is non-empty only in the
		 * database-settings rows through listTaohong.
		 */
		String indexRightUrl;
		String leftUrl;
		String rightUrl;
		/**
		 * FALSE only for listTemplate and listPermission; TRUE in every other row.
		 */
		Boolean isInGov;
		String resCode_2;
		String resCode_3;
		// 左侧URL为空时，访问target为main的url地址
		String combUrl;


		/**
		 * Fourteen-argument form, used by every constant except listInfoPublishScoreDetail;
		 * combUrl is left null.
		 */
		InfoV5ListTypeEnum(String key, int value, String state, String substate, String controller, String method, String params, Boolean hasLeft,
						   String indexRightUrl, String leftUrl, String rightUrl, Boolean isInGov, String resCode_2, String resCode_3) {
			this.key = key;
			this.type = value;
			this.state = state;
			this.substate = substate;
			this.controller = controller;
			this.method = method;
			this.params = params;
			this.hasLeft = hasLeft;
			this.indexRightUrl = indexRightUrl;
			this.leftUrl = leftUrl;
			this.rightUrl = rightUrl;
			this.isInGov = isInGov;
			this.resCode_2 = resCode_2;
			this.resCode_3 = resCode_3;
		}


		/**
		 * Twelve-argument form without state and substate; those two fields and combUrl stay null,
		 * so their getters return null, not the empty strings other rows hold.
		 */
		InfoV5ListTypeEnum(String key, int value, String controller, String method, String params, Boolean hasLeft,
						   String indexRightUrl, String leftUrl, String rightUrl, Boolean isInGov, String resCode_2, String resCode_3) {
			this.key = key;
			this.type = value;
			this.controller = controller;
			this.method = method;
			this.params = params;
			this.hasLeft = hasLeft;
			this.indexRightUrl = indexRightUrl;
			this.leftUrl = leftUrl;
			this.rightUrl = rightUrl;
			this.isInGov = isInGov;
			this.resCode_2 = resCode_2;
			this.resCode_3 = resCode_3;
		}

		/**
		 * Fifteen-argument form that also stores combUrl.
		 */
		InfoV5ListTypeEnum(String key, int value, String state, String substate, String controller, String method, String params, Boolean hasLeft,
						   String indexRightUrl, String leftUrl, String rightUrl, Boolean isInGov, String resCode_2, String resCode_3, String combUrl) {
			this.key = key;
			this.type = value;
			this.state = state;
			this.substate = substate;
			this.controller = controller;
			this.method = method;
			this.params = params;
			this.hasLeft = hasLeft;
			this.indexRightUrl = indexRightUrl;
			this.leftUrl = leftUrl;
			this.rightUrl = rightUrl;
			this.isInGov = isInGov;
			this.resCode_2 = resCode_2;
			this.resCode_3 = resCode_3;
			this.combUrl = combUrl;
		}

		public String getKey() {
			return key;
		}

		public int getType() {
			return type;
		}


		public String getState() {
			return state;
		}

		public String getSubstate() {
			return substate;
		}

		public String getController() {
			return controller;
		}

		public String getMethod() {
			return method;
		}

		public String getParams() {
			return params;
		}

		public Boolean getHasLeft() {
			return hasLeft;
		}

		public String getIndexRightName() {
			return indexRightUrl;
		}

		public String getLeftUrl() {
			return leftUrl;
		}

		public String getRightUrl() {
			return rightUrl;
		}

		public Boolean getIsInGov() {
			return isInGov;
		}

		public String getResCode_2() {
			return resCode_2;
		}

		public String getResCode_3() {
			return resCode_3;
		}

		public String getCombUrl() {
			return combUrl;
		}

		/**
		 * Each static helper finds the row through getEnumByKey and reads one field, so an unknown
		 * or null key throws IllegalArgumentException and never returns null.
		 */
		public static int getTypeName(String key) {
			return getEnumByKey(key).getType();
		}

		public static String getStateName(String key) {
			return getEnumByKey(key).getState();
		}

		public static String getSubStateName(String key) {
			return getEnumByKey(key).getSubstate();
		}

		public static String getControllerName(String key) {
			return getEnumByKey(key).getController();
		}

		public static String getMethodName(String key) {
			return getEnumByKey(key).getMethod();
		}

		public static String getParamsName(String key) {
			return getEnumByKey(key).getParams();
		}

		public static Boolean getHasLeftName(String key) {
			return getEnumByKey(key).getHasLeft();
		}

		public static String getLeftUrlName(String key) {
			return getEnumByKey(key).getLeftUrl();
		}

		public static String getRightUrlName(String key) {
			return getEnumByKey(key).getRightUrl();
		}

		public static String getIndexRightUrlName(String key) {
			return getEnumByKey(key).getIndexRightName();
		}

		public static Boolean getIsInGov(String key) {
			return getEnumByKey(key).getIsInGov();
		}

		public static String getResCode_2(String key) {
			return getEnumByKey(key).getResCode_2();
		}

		public static String getResCode_3(String key) {
			return getEnumByKey(key).getResCode_3();
		}

		public static String getCombUrlName(String key) {
			return getEnumByKey(key).getCombUrl();
		}

		/**
		 * Scans values() in order and calls equals on each stored key, so a null argument simply
		 * never matches. For example, "listForm" returns listForm, while "listform" throws because
		 * the match is case-sensitive.
		 */
		public static InfoV5ListTypeEnum getEnumByKey(String key) {
            for (InfoV5ListTypeEnum e : values()) {
                if (e.getKey().equals(key))
                    return e;
            }
            throw new IllegalArgumentException("未定义的枚举类型!key=" + key);
        }
    }


}
