/*
 * Shared constants for the info module. Two fixed IDs are set directly. The app category and form
 * type are read from enums when the class loads. The rest are int codes for magazine status,
 * column status, audit state, pinning, publish area and visibility, plus role resource-code
 * strings.
 */
package com.rentedex.apps.info.constants;

import com.rentedex.apps.form.enums.FormEnums;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

public class InfoConstant {
	
	/**group中groupId==-1的domainid*/
	public static final Long groupDomainId = -1730833917365171641l;
	
	/**系统信息期刊缺省模板ID*/
	public static final Long SystemMagazineTemplate = -2265191261740134573l;
	
	/**应用分类ID*/
	public static final Integer InfoAppType = ApplicationCategoryEnum.info.getKey();
	
	/**表单的取值范围类型*/
	public static final Integer InfoFormType = FormEnums.FormPermissionEnum.permissionType_sendInfo.getFormType();
	
	/**=========信息不存在DM中指定*/
	public static int INFO_ATTITUDE_NULL = -1;
	/**
	 * 信息期刊期刊状态
	 * 0：草稿
	 * 1：待发布
	 * 2：待修订
	 * 3：已发布
	 * 4：已归档
	 * 5：已取消
	 * 6：审核未通过
	 * 7：审核通过后未发布
	 * 8：已删除
	 * 9：已送审
	 */
	public static final int INFO_MAGAINZE_DRAFT = 0;
	/**
	 * Each code from 0 to 9 matches one entry in the list above, so adding or renumbering a status
	 * means updating both.
	 */
	public static final int INFO_MAGAZINE_WAIT_PUBLISH = 1;
	public static final int INFO_MAGAZINE_WAIT_EDIT = 2;
	public static final int INFO_MAGAZINE_PUBLISH = 3;
	public static final int INFO_MAGAZINE_FILE = 4;
	public static final int INFO_MAGAZINE_CANCEL = 5;
	public static final int INFO_MAGAZINE_NOT_PASS = 6;
	public static final int INFO_MAGAZINE_PASS_NOT_PUBLISH = 7;
	public static final int INFO_MAGAZINE_DELETED = 8;
	public static final int INFO_MAGAZINE_SEND = 9;
	
	/**
	 * 栏目状态
	 * 0、停用
	 * 1、启用
	 */
	public static final int INFO_MAGAZINE_STOP = 0;
	/**
	 * These reuse 0 and 1, the same values as INFO_MAGAINZE_DRAFT and INFO_MAGAZINE_WAIT_PUBLISH,
	 * so a bare int cannot tell a column state from a magazine status.
	 */
	public static final int INFO_MAGAZINE_START = 1;
	
	/**
	 * 信息期刊审核状态
	 * 0、不需要审核（草稿和待修）
	 * 1、需要审核，未审核（新建待发布，要进去审核）
	 * 2、审核未通过
	 * 3、审核通过
	 * 4、审核通过，未发布
	 */
	public static final int INFO_MAGAINZE_AUDIT_STATE_NEED_NOT = 0;
	/**
	 * Audit states are numbered apart from magazine status: "not passed" is 6 as a status but 2 as
	 * an audit state.
	 */
	public static final int INFO_MAGAINZE_AUDIT_STATE_NEED_YES = 1;
	public static final int INFO_MAGAINZE_AUDIT_STATE_PASS_NOT = 2;
	public static final int INFO_MAGAINZE_AUDIT_STATE_PASS = 3;
	public static final int INFO_MAGAINZE_AUDIT_STATE_PASS_NOT_PUBLISH = 4;
	
	
	//是否置顶
	/**0、置顶*/
	public static final int INFO_TOP = 0;
	/**1、不置顶*/
	public static final int INFO_UNTOP = 1;
    
	//发布区域
	public static final int publishToView = 0;
	/**
	 * Publish areas run 0 to 4 with no gaps; publishToView is 0.
	 */
	public static final int publishToOrgBul = 1;
	public static final int publishToOrgNew = 2;
	public static final int publishToUnitBul = 3;
	public static final int publishToUnitNew= 4;
	
	//期刊可见范围
	public static final int magazine_view_type_account = 1;
	/**
	 * Visibility scope is 1 for account and 2 for department; there is no 0 value.
	 */
	public static final int magazine_view_type_department = 2;
	
	/**2)信息建立与审核*/
	public static final String InfoRole_2_DataBase  = "F18_infoDatabase";// 信息中心
	/**
	 * The value strings are what resource checks compare; InfoCreateController gates its entry
	 * points on InfoRole_2_InfoReport through AppContext.hasResourceCode.
	 */
	public static final String InfoRole_2_InfoReport = "F18_infoReport"; // 信息报送员
	public static final String InfoRole_2_InfoAudit = "F18_infoAudit";// 信息审核员
	public static final String InfoRole_2_MagazineAudit = "F18_magazineAudit"; //期刊审核员
	
	/**3)信息发布与维护*/
	public static final String InfoRole_3_InfoCreate = "F18_infoCreate";//信息建立者
	public static final String InfoRole_3_MagazineCreate = "F18_magazineCreate";//信息期刊建立者
	public static final String InfoRole_3_InfoQuery = "F18_infoQuery";//信息查询人
	public static final String InfoRole_3_InfoStat = "F18_infoStat";//信息统计员
	public static final String InfoRole_3_MagazinePublish = "F18_magazinePublish";//信息期刊发布人
	/**
	 * The value here is "F18_magazineCheck" even though the constant is named InfoCheck; checks
	 * match the string, not the name.
	 */
	public static final String InfoRole_3_InfoCheck = "F18_magazineCheck";//信息期刊审核人
	
	/**二级信息员角色*/
	public static final String InfoRole_3_InfoScore = "F18_infoStatToScore";
	
}
