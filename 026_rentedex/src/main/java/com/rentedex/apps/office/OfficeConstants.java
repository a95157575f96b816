/*
 * Holds the fixed text that three approval workflows are built from: a subject title and an XML
 * definition for each flow, then form-field keys with their display labels, input-type names, and
 * the codes and key names used for process callback information. The class has no methods or
 * state, so callers only read these fields. Each XML string is a complete processes document with
 * one process, whose node, actor, policy and link elements carry every attribute spelled out,
 * empty ones included. The nodes and links inside each XML string are tied together only by id.
 * The vehicle flow's link conditions name a form field by the same text as one of the label
 * constants.
 */
package com.rentedex.apps.office;

/**
 * Every member is a compile-time constant, a static final String or int set from a literal, so the
 * Java compiler copies each value into the classes that use it; after an edit here, a using class
 * sees the new value only once it is recompiled too.
 */
public class OfficeConstants {

	// 车辆申请自动化流程XML
	public static final String OFFICE_AUTO_PROCESS_SUBJECT = "车辆使用申请";
	/**
	 * Vehicle flow shape: start leads to the split node, and each link out of the split carries a
	 * form condition on the 用车性质 field. The branch titled 市内 passes one 用车部门部门主管 node. The branch
	 * titled 市外 passes a 用车部门部门主管 node and then a 上节点上级部门部门主管 node. Both branches meet at the join
	 * node before end. Links name their ends by node id in from and to, so a node id cannot change
	 * unless every link that points at it changes with it. Each formCondition writes its quotes as
	 * &apos; because the expression already sits inside a double-quoted XML attribute, which is
	 * itself inside a Java string with escaped double quotes.
	 */
	public static final String OFFICE_AUTO_PROCESS_XML = "<processes><process isShowShortName=\"false\" uns=\"undefined\" index=\"0\" sortIndex=\"0\" flowType=\"workflow\" pt=\"\" cf=\"\" cn=\"\" y=\"0\" x=\"0\" type=\"Node\" desc=\"\" name=\"\" id=\"\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"130\" x=\"210\" type=\"6\" desc=\"\" name=\"用车部门部门主管\" id=\"139289373643410\"><actor accountShortName=\"\" accountId=\"7046395798917630391\" condition=\"1\" partyIdName=\"用车部门部门主管\" partyTypeName=\"\" partyId=\"UseDeptDepManager\" partyType=\"office\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node parallelismNodeId=\"\" start=\"false\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"430\" type=\"2\" desc=\"\" name=\"join\" id=\"13928937364345\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node parallelismNodeId=\"\" start=\"true\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"130\" type=\"2\" desc=\"\" name=\"split\" id=\"13928937364344\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"50\" type=\"8\" desc=\"\" name=\"发起者\" id=\"start\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"510\" type=\"4\" desc=\"\" name=\"end\" id=\"end\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"210\" type=\"6\" desc=\"\" name=\"用车部门部门主管\" id=\"13928937289591\"><actor accountShortName=\"\" accountId=\"7046395798917630391\" condition=\"1\" partyIdName=\"用车部门部门主管\" partyTypeName=\"\" partyId=\"UseDeptDepManager\" partyType=\"office\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"130\" x=\"320\" type=\"6\" desc=\"\" name=\"上节点上级部门部门主管\" id=\"139289374350013\"><actor accountShortName=\"\" accountId=\"7046395798917630391\" condition=\"1\" partyIdName=\"上节点上级部门部门主管\" partyTypeName=\"\" partyId=\"NodeUserSuperDeptDepManager\" partyType=\"Node\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13928937364345\" from=\"139289374350013\" type=\"11\" desc=\"\" name=\"\" id=\"139289373643512\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"139289374350013\" from=\"139289373643410\" type=\"11\" desc=\"\" name=\"\" id=\"139289374350014\" /><link conditionBase=\"currentNode\" isForce=\"null\" conditionTitle=\"用车性质 == 市外\" formCondition=\"compareField(&apos;==&apos;,用车性质, &apos;260202&apos;)\" conditionId=\"13928937783000\" conditionType=\"1\" sortIndex=\"0\" to=\"139289373643410\" from=\"13928937364344\" type=\"11\" desc=\"\" name=\"\" id=\"139289373643411\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13928937364345\" from=\"13928937289591\" type=\"11\" desc=\"\" name=\"\" id=\"13928937364349\" /><link conditionBase=\"currentNode\" isForce=\"null\" conditionTitle=\"用车性质 == 市内\" formCondition=\"compareField(&apos;==&apos;,用车性质, &apos;260201&apos;)\" conditionId=\"13928937657900\" conditionType=\"1\" sortIndex=\"0\" to=\"13928937289591\" from=\"13928937364344\" type=\"11\" desc=\"\" name=\"\" id=\"13928937364348\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"end\" from=\"13928937364345\" type=\"11\" desc=\"\" name=\"\" id=\"13928937091180\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13928937364344\" from=\"start\" type=\"11\" desc=\"\" name=\"\" id=\"13928937289592\" /></process></processes>";
	
	// 物品申请自动化流程XML
	public static final String OFFICE_STOCK_PROCESS_SUBJECT = "办公用品领用申请";
	/**
	 * Stock flow shape: start leads to a single 发起者部门主管 approval node, id 13940859317361, which
	 * leads to end. There is no split, join or form condition, and both links have conditionType 3
	 * and an empty formCondition. The node-to-end link is written first, but each link still names
	 * its ends by node id in from and to. Every policy element here has name 用品审批 and id
	 * stockaudit, which differ from the vehicle flow's 车辆审批 and autoaudit. The approver's actor
	 * uses partyType Node with partyId SenderDepManager, while the vehicle flow's first approvers
	 * use partyType office.
	 */
	public static final String OFFICE_STOCK_PROCESS_XML = "<processes><process isShowShortName=\"false\" uns=\"undefined\" index=\"0\" sortIndex=\"0\" flowType=\"workflow\" pt=\"\" cf=\"\" cn=\"\" y=\"0\" x=\"0\" type=\"Node\" desc=\"\" name=\"\" id=\"\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"50\" type=\"8\" desc=\"\" name=\"发起者\" id=\"start\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"250\" type=\"4\" desc=\"\" name=\"end\" id=\"end\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"160\" type=\"6\" desc=\"\" name=\"发起者部门主管\" id=\"13940859317361\"><actor accountShortName=\"\" accountId=\"-8693649854045337385\" condition=\"1\" partyIdName=\"发起者部门主管\" partyTypeName=\"\" partyId=\"SenderDepManager\" partyType=\"Node\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /></node><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"end\" from=\"13940859317361\" type=\"11\" desc=\"\" name=\"\" id=\"13940859216550\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13940859317361\" from=\"start\" type=\"11\" desc=\"\" name=\"\" id=\"13940859317362\" /></process></processes>";
	
	// 资产申请自动化流程XML
	public static final String OFFICE_ASSET_PROCESS_SUBJECT = "办公设备使用申请";
	/**
	 * Asset flow shape, the same as the stock flow: start, one 发起者部门主管 node with id
	 * 13965265285341, then end, joined by two unconditional links with conditionType 3. Its policy
	 * elements are named 设备审批 with id assetaudit, and each carries three attributes, na, pup and
	 * rup, all -1, that neither of the other two flow strings contains. A node copied into this
	 * string from another flow would lack those three attributes unless they are added by hand.
	 * The node ids and link ids here do not repeat any id used in the stock flow.
	 */
	public static final String OFFICE_ASSET_PROCESS_XML = "<processes><process isShowShortName=\"false\" uns=\"undefined\" index=\"0\" sortIndex=\"0\" flowType=\"workflow\" pt=\"\" cf=\"\" cn=\"\" y=\"0\" x=\"0\" type=\"Node\" desc=\"\" name=\"\" id=\"\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"50\" type=\"8\" desc=\"\" name=\"发起者\" id=\"start\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"250\" type=\"4\" desc=\"\" name=\"end\" id=\"end\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"160\" type=\"6\" desc=\"\" name=\"发起者部门主管\" id=\"13965265285341\"><actor accountShortName=\"\" accountId=\"2466351028118375413\" condition=\"1\" partyIdName=\"发起者部门主管\" partyTypeName=\"\" partyId=\"SenderDepManager\" partyType=\"Node\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /></node><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"end\" from=\"13965265285341\" type=\"11\" desc=\"\" name=\"\" id=\"13965265187800\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13965265285341\" from=\"start\" type=\"11\" desc=\"\" name=\"\" id=\"13965265285342\" /></process></processes>";
	
	// 车辆申请-表单模板
	public static final String OFFICE_TEMPLATE_KEY_USEMEMBER="UseMember";
	/**
	 * Each KEY constant has a LABEL constant with the same suffix in the group below, for example
	 * KEY_USELEVEL "UseLevel" with LABEL_USELEVEL 用车人职务. Nothing in the class links the two except
	 * that naming, so a field that is added or removed needs both constants changed.
	 */
	public static final String OFFICE_TEMPLATE_KEY_USELEVEL="UseLevel";
	/**
	 * The vehicle flow's approver actors use partyId UseDeptDepManager and node name 用车部门部门主管,
	 * which begin with this key's text and with LABEL_USEDEPT's text. Inside the XML these are
	 * separate literals, so editing either constant leaves the XML as it is.
	 */
	public static final String OFFICE_TEMPLATE_KEY_USEDEPT="UseDept";
	public static final String OFFICE_TEMPLATE_KEY_USETYPE="UseType";
	public static final String OFFICE_TEMPLATE_KEY_USEREASON="UseReason";
	public static final String OFFICE_TEMPLATE_KEY_USEAUTONUM="UseAutoNum";
	/**
	 * Listed under the vehicle-form heading, yet neither this key nor its label 办公用品库 appears
	 * anywhere in the three XML strings.
	 */
	public static final String OFFICE_TEMPLATE_KEY_STOCKHOUSE="StockHouse";
	
	/**
	 * Labels are the display text that pairs with each KEY constant. Because they are inlined
	 * constants like every field here, a changed label reaches a using class only after that class
	 * is recompiled.
	 */
	public static final String OFFICE_TEMPLATE_LABEL_USEMEMBER="用车人";
	public static final String OFFICE_TEMPLATE_LABEL_USELEVEL="用车人职务";
	public static final String OFFICE_TEMPLATE_LABEL_USEDEPT="用车部门";
	/**
	 * The vehicle flow's two split links both compare the field 用车性质, and their conditionTitle
	 * attributes use the same text. The XML writes this text out literally and never refers to
	 * this constant. If the label is renamed, the conditions still name the old text and the two
	 * must be edited in step.
	 */
	public static final String OFFICE_TEMPLATE_LABEL_USETYPE="用车性质";
	public static final String OFFICE_TEMPLATE_LABEL_USEREASON="用车事由";
	/**
	 * Label for the UseAutoNum key. The text 车辆 is also the first part of the vehicle flow's
	 * policy name 车辆审批, but there it is a separate literal.
	 */
	public static final String OFFICE_TEMPLATE_LABEL_USEAUTONUM="车辆";
	public static final String OFFICE_TEMPLATE_LABEL_STOCKHOUSE="办公用品库";
	
	/**
	 * The five input-type names are plain lower-case strings. The class does not pair any KEY with
	 * one of them, so which field takes which input type is decided wherever these constants are
	 * used.
	 */
	public static final String OFFICE_TEMPLATE_INPUTTYPE_MEMBER="member";
	public static final String OFFICE_TEMPLATE_INPUTTYPE_LEVEL="level";
	public static final String OFFICE_TEMPLATE_INPUTTYPE_DEPARTMENT="department";
	/**
	 * The only input-type name that is not also the word for a kind of organisation entity
	 * (member, level, department) or for free text.
	 */
	public static final String OFFICE_TEMPLATE_INPUTTYPE_SELECT="select";
	public static final String OFFICE_TEMPLATE_INPUTTYPE_TEXT="text";
	
	// 协同表单数据
	public static final String OPERATION_TYPE = "operationType";

	// 回调函数信息
	public static final int PROCESS_START = 1;
	/**
	 * Callback status codes are plain ints rather than an enum, so any int can be passed where one
	 * is expected. The five values 1, 2, 3, 31 and 32 are all different, which any switch or
	 * equality test over them depends on.
	 */
	public static final int PROCESS_DONE = 2;
	public static final int PROCESS_CANCEL = 3;
	/**
	 * The two cancel variants use 31 and 32, not 3, so a test against PROCESS_CANCEL alone does
	 * not match them. Code that handles every cancel the same way has to check all three values.
	 */
	public static final int PROCESS_CANCEL_NOPASS = 31;
	/**
	 * Any new code added to this group has to avoid 1, 2, 3, 31 and 32 so that it cannot be
	 * mistaken for an existing status.
	 */
	public static final int PROCESS_CANCEL_NOSEND = 32;
	/**
	 * Each string in this group is exactly its own camel-case key text, for example PROCESS_SUBAPP
	 * is "subApp". Renaming a constant leaves that text as it is. Editing a value changes the text
	 * that every user of the constant writes or looks up, once those users are recompiled.
	 */
	public static final String PROCESS_SUBAPP = "subApp";
	public static final String PROCESS_OBJECTID = "objectId";
	/**
	 * "senderId" and "startUserId" are two different keys with different spellings, so a lookup by
	 * one never returns a value stored under the other.
	 */
	public static final String PROCESS_SENDERID = "senderId";
	/**
	 * The value keeps the source's capitalisation "applyInfoId". Because matching on a string is
	 * case-sensitive, any code that spells the key itself has to use the same case.
	 */
	public static final String PROCESS_APPLYINFOID = "applyInfoId";
	public static final String PROCESS_COMMENT = "comment";
	/**
	 * Along with objectId and applyInfoId, this is one of three keys in the group whose text ends
	 * in "Id".
	 */
	public static final String PROCESS_WORKITEMID = "workItemId";
	/**
	 * Last constant in the class. A new callback key added after it should follow the same
	 * pattern, where the value equals its own camel-case key text.
	 */
	public static final String PROCESS_STARTUSERID = "startUserId";

	
}
