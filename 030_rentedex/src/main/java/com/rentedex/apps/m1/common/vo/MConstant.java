/*
 * Defines a flat table of public static final int and String codes, grouped under banner comments,
 * that other classes compare against or pass along. The groups cover affair states, flow and node
 * types, module numbers, message link types, form control names, chart types, locales and
 * node-permission actions. There are no methods, instances or mutable state, and each member is
 * set from a literal, so the compiler copies each value into every class that reads it. Changing a
 * value here therefore takes effect in callers only after they are recompiled as well. Groups are
 * plain int or String ranges rather than enums, so a number means only what the constant it is
 * checked against says.
 */
package com.rentedex.apps.m1.common.vo;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance would
 * hold nothing; members are read statically as MConstant.NAME. Every field is public, static and
 * final with a literal initialiser, so none can be reassigned at run time. Reading one from
 * another class does not even load or initialise this class, because such compile-time constants
 * are inlined into the reader.
 */
public class MConstant {

    // -----------------------------x-------队列下标宏---------x-----------------------------
    // 不需要页码
    static public final int C_iPage_NotNeedPage                             = -1;
    // ------------------------------1-------会议类型---------1-------------------------------
    // 待开的会议
    static public final String C_iMeetingType_ListPendingMeeting            = "listPendingMeeting";
    // 开过的会议
    static public final String C_iMeetingType_ListDoneMeeting               = "listDoneMeeting";

    // -----------------------------2--------附件MIME类型--------2------------------------------
    // 协同
    static public final String C_sAssociateMimeType_Collaboration           = "collaboration";
    // 档案
    static public final String C_sAssociateMimeType_Archive                 = "km";
    // 公文
    static public final String C_sAssociateMimeType_Edoc                    = "edoc";
    // 会议
    static public final String C_sAssociateMimeType_Meeting                 = "meeting";

    // ------------------------------6-------模块类型---------6-------------------------------
    // 无效的模块号
    static public final int C_iModuleType_Unkunow                           = -1;
    // 全局
    static public final int C_iModuleType_global                            = 0;
    // 协同
    static public final int C_iModuleType_Collaboration                     = 1;
    /**
     * This field sits among the module numbers but is named as a content type. Its value 2 fills
     * the slot between C_iModuleType_Collaboration (1) and C_iModuleType_Archive (3), so any
     * module-number variable holding 2 also equals this constant. The value 2 is also
     * C_iAffairState_Sent, C_iAffairLevel_Important and C_iFlowSendType_SaveDraft, so only the
     * field being tested decides which meaning a 2 has.
     */
    static public final int C_iContentType_FORM                             = 2;
    // 档案
    static public final int C_iModuleType_Archive                           = 3;
    // 公文
    static public final int C_iModuleType_EDoc                              = 4;
    // 计划
    static public final int C_iModuleType_Plan                              = 5;
    // 会议
    static public final int C_iModuleType_Meeting                           = 6;
    // 公告
    static public final int C_iModuleType_Bulletin                          = 7;
    // 新闻
    static public final int C_iModuleType_News                              = 8;
    // 讨论
    static public final int C_iModuleType_BBS                               = 9;
    // 调查
    static public final int C_iModuleType_Inquiry                           = 10;
    // 日程
    static public final int C_iModuleType_Calendar                          = 11;
    // 邮件
    static public final int C_iModuleType_Mail                              = 12;
    // 组织架构
    static public final int C_iModuleType_Orgniaztion                       = 13;
    // 项目
    static public final int C_iModuleType_Project                           = 14;
    // 相关人员
    static public final int C_iModuleType_RelateMember                      = 15;
    // 外部数据交换.1.0
    static public final int C_iModuleType_Exchange                          = 16;
    // 人事
    static public final int C_iModuleType_HR                                = 17;
    // 空间管理
    static public final int C_iModuleType_Blog                              = 18;
    // 发文单
    static public final int C_iModuleType_EdocSend                          = 19;
    // 收文单
    static public final int C_iModuleType_EdocRec                           = 20;
    // 签报单
    static public final int C_iModuleType_EdocSign                          = 21;
    // 外部发文
    static public final int C_iModuleType_ExSend                            = 22;
    // 外部收文
    static public final int C_iModuleType_ExSign                            = 23;
    // 公文登记
    static public final int C_iModuleType_EdocRegister                      = 24;
    // 交流与沟通 [虚拟分组]
    static public final int C_iModuleType_Communication                     = 25;
    // 办公分组
    static public final int C_iModuleType_Office                            = 26;
    // 代理
    static public final int C_iModuleType_Agent                             = 27;
    // 修改密码
    static public final int C_iModuleType_ModifyPassword                    = 28;
    // 会议室
    static public final int C_iModuleType_MeetingRoom                       = 29;
    // 任务管理
    static public final int C_iModuleType_TaskManager                       = 30;
    // 留言板
    static public final int C_iModuleType_GuestBook                         = 31;
    // 信息报送
    static public final int C_iModuleType_Info                              = 32;
    //信息报送统计
    static public final int C_iModuleType_InfoStat                          = 33;
    // 公文分发
    static public final int C_iModuleType_EdocRecDistribute                 = 34;
    // 考勤
    static public final int C_iModuleType_Attendance                        = 36;
    // 公文登记
    static public final int C_iModuleType_EdocDengji                        = 40;
    // 附件管理
    static public final int C_iModuleType_AttachmentMgr                     = 2121212121;

    // ------------------------------8---------事项type状态---------8-----------------------------
    // 待发送
    static public final int C_iAffairState_WaitSend                         = 1;
    // 已发送
    static public final int C_iAffairState_Sent                             = 2;
    // 待办
    static public final int C_iAffairState_Pending                          = 3;
    // 已办
    static public final int C_iAffairState_Done                             = 4;
    // 暂存待办
    static public final int C_iAffairState_ZCDB                             = 5;

    // -------------------------子状态---------子状态---------子状态-------------------------------
    // 正常状态
    static public final int C_iAffairSubState_Normal                        = 0;
    // 草稿箱
    static public final int C_iAffairSubState_Draft                         = 1;
    // 待办[回退]
    static public final int C_iAffairSubState_Back                          = 2;
    // 待办[取回]
    static public final int C_iAffairSubState_Cancel                        = 3;
    // 待发送,被回退的
    static public final int C_iAffairSubState_SendBack                      = 4;
    // 待办[未读]
    static public final int C_iAffairSubState_UnRead                        = 11;
    // 待办[已读]
    static public final int C_iAffairSubState_Read                          = 12;
    // 待办[暂存待办]
    static public final int C_iAffairSubState_ZCDB                          = 13;
    // 待办[指定回退]
    static public final int C_iAffairSubState_Assign                        = 14;
    // 待办[终止]
    static public final int C_iAffairSubState_Stop                          = 15;

    // ------------------------事项级别----------事项级别----------事项级别----------------------------
    // 普通事项
    static public final int C_iAffairLevel_Normal                           = 1;
    // 重要事项
    static public final int C_iAffairLevel_Important                        = 2;
    // 紧急事项
    static public final int C_iAffairLevel_Urgent                           = 3;

    // -----------------------事项来源---------事项来源---------事项来源--------------------------
    // 普通发起
    static public final int C_iFrom_Send                                    = 0;
    // 待发送
    static public final int C_iFrom_WaitSend                                = 1;
    // 已发送
    static public final int C_iFrom_Sended                                  = 2;
    // 待办
    static public final int C_iFrom_ToDo                                    = 3;
    // 已办
    static public final int C_iFrom_Done                                    = 4;
    // 档案
    static public final int C_iFrom_Archive                                 = 5;
    // 档案-关联文档发起
    static public final int C_iFrom_AssociateDocument                       = 6;
    // 消息点击
    static public final int C_iFrom_Message                                 = 7;
    // 关联表单
    static public final int C_iFrom_AssociateForm                           = 8;
    // 表单从关联文档触发
    static public final int C_iFrom_FormControlAssociate                    = 9;
    // 表单webservice内容
    static public final int C_iFrom_FormHtmlContent                         = 10;
    // 系统触发
    static public final int C_iFrom_ForSystemTrigger                        = 11;
    // 表单统计
    static public final int C_iFrom_FormStatistical                         = 12;
    // 会议
    static public final int C_iFrom_Meeting                                 = 13;
    // 日程
    static public final int C_iFrom_Calendar                                = 14;
    // 公告 （暂不适用）
    static public final int C_iFrom_Bulletion                               = 15;
    // 新闻 （暂不适用）
    static public final int C_iFrom_News                                    = 16;

    // -----------------------流程状态----------流程状态-----------------流程状态---------------------------

    // 未启动
    static public final int C_iFlowState_Unstart                            = 1;
    // 流程发起中
    static public final int C_iFlowState_Running                            = 2;
    // 流程结束
    static public final int C_iFlowState_Terminate                          = 3;
    // 流程回退完毕，同流程结束
    static public final int C_iFlowState_Finish                             = 4;

    // ---------------------是否执行人-------是否执行人---------------是否执行人--------------------------

    // 0是可以修改的 移动协同 代办 C#(0,1,2)
    static public final int C_iFlowHandleState_UnDone                       = 0;
    // 1已办 C#(0,1,2)
    static public final int C_iFlowHandleState_Done                         = 1;
    // 2已办例外（加签，指定回退已办完毕） C#(0,1,2)
    static public final int C_iFlowHandleState_DoException                  = 2;
    // 3办理中(还未办理，但已流程流转下来) C#(3,4,5)
    static public final int C_iFlowHandleState_Doing                        = 3;
    // 4知会中 C#(3,4,5)
    static public final int C_iFlowHandleState_Saw                          = 4;
    // 5不可达 C#(3,4,5)
    static public final int C_iFlowHandleState_UnReach                      = 5;
    // 6跳过 C#(3,4,5)
    static public final int C_iFlowHandleState_AutoSkip                     = 6;
    // 7前进
    static public final int C_iFlowHandleState_BackForward                  = 7;
    // 8被前进完成的节点
    static public final int C_iFlowHandleState_BackOver                     = 8;
    // 9流程状态，如果流程已经进入下个节点则此节点状态却别于其它已办状态，例外情况，排除多节点情况下，某个人中途已办时间比较早
    static public final int C_iFlowHandleState_Running                      = 9;
    // --------------------机构定义----------机构定义----------机构定义----------------------
    // 部门
    static public final int C_iOrgLevel_Department                          = 1;
    // 单位
    static public final int C_iOrgLevel_Account                             = 2;
    // 集团
    static public final int C_iOrgLevel_Group                               = 3;
    // 组织架构 新增 团队
    static public final int C_iOrgLevel_Team                                = 4;

    // ---------------------空间类型-------空间类型---------------空间类型--------------------------
    // 自定义空间
    static public final int C_iSpaceType_custom                             = 5;

    // ---------------------节点多人处理方式-------多人处理方式---------------多人处理方式--------------------------
    // 单一人
    static public final int C_iNodeperformMode_Single                       = 0;
    // 选多人
    static public final int C_iNodeperformMode_Multile                      = 1;
    // 选多人都要处理
    static public final int C_iNodeperformMode_All                          = 2;
    // 只允许选一人
    static public final int C_iNodeperformMode_Strive                       = 3;

    // ---------------------节点转向类型-------转向类型---------------转向类型--------------------------
    // 空节点
    static public final int C_iFlowNodeType_Null                            = -1;
    // 拆分
    static public final int C_iFlowNodeType_Split                           = -2;
    // 合并
    static public final int C_iFlowNodeType_Join                            = -3;
    // 结束
    static public final int C_iFlowNodeType_End                             = -4;
    // 发起人节点
    static public final int C_iFlowNodeType_DeparturePerson                 = -5;
    // 个人
    static public final int C_iFlowNodeType_Person                          = 0;
    // 部门
    static public final int C_iFlowNodeType_Department                      = 1;
    // 组
    static public final int C_iFlowNodeType_SubGrouping                     = 2;
    // 岗位类型
    static public final int C_iFlowNodeType_Otype                           = 3;
    // 岗位
    static public final int C_iFlowNodeType_Occupation                      = 4;
    // 单位
    static public final int C_iFlowNodeType_Company                         = 5;
    // 相关人
    static public final int C_iFlowNodeType_RelativeRole                    = 6;
    // 表单字段[可以选择人员，部门等]--外框流程用
    static public final int C_iFlowNodeType_FormControls                    = 7;
    // 知会
    static public final int C_iFlowNodeType_Inform                          = 8;

    // --------------------父节点ID----------父节点ID----------父节点ID----------------------
    static public final String C_sParentID_Root                             = "Root";

    // --------------------条件类型----------条件类型----------条件类型----------------------

    // 1声明条件
    static public final int C_iConditionType_Manual                         = 1;
    // 2计算返回所有的条件值，由客户端判断
    static public final int C_iConditionType_AutomaticGeneral               = 2;

    // --------------------强制走传出的类型----------强制走类型----------强制走类型----------------------
    // 1满足条件
    static public final int C_iForceType_Condition                          = 1;
    // 2不满足条件
    static public final int C_iForceType_NnCondition                        = 2;

    // --------------------匹配区域----------匹配区域----------匹配区域----------------------
    // 1部门范围
    static public final int C_iMatchArea_Department                         = 1;
    // 2选人范围
    static public final int C_iMatchArea_Company                            = 2;
    // 3集团范围
    static public final int C_iMatchArea_Group                              = 3;
    // 4表单范围
    static public final int C_iMatchArea_FormData                           = 4;

    // --------------------登录----------登录--------------------
    // 登录bean名
    static public final String C_sLogin_ManagerName                         = "mLoginManager";
    // 接口[方法]名
    static public final String C_sLoginMethod_Login                         = "transLogin";
    // 接口[方法]名
    static public final String C_sLoginMethod_Logout                        = "transLogout";

    // --------------------组织架构----------组织架构----------组织架构----------------------
    static public final String C_sOrg_ManagerName                           = "mOrganizationManager";
    /**
     * This is one of the method-name strings in the organization group, beside C_sOrg_ManagerName.
     * It follows the login group, whose comments mark one string as a bean name and the others as
     * interface method names. Java String comparison with equals is case-sensitive, so
     * getMemberByLoginName only matches when the capital M, B, L and N are kept exactly as
     * written.
     */
    static public final String C_sOrgMethodName_GetMemberByLoginName        = "getMemberByLoginName";
    /**
     * The organization method names use the prefix C_sOrgMethodName_. The login, collaboration,
     * bulletin and profile groups use C_sLoginMethod_, C_sColMethod_, C_sBulletinMethod_ and
     * C_sProfileMethod_ instead. A search for every method-name constant has to cover all of these
     * prefix styles.
     */
    static public final String C_sOrgMethodName_GetGroup                    = "getGroup";
    /**
     * This is the last of the three organization method names. Its value, like the other two,
     * starts with a lower-case verb and matches the constant suffix with only the first letter
     * changed: GetPost becomes getPost.
     */
    static public final String C_sOrgMethodName_GetPost                     = "getPost";

    // --------------------协同----------协同----------协同----------------------
    static public final String C_sCol_ManagerName                           = "mCollaborationManager";
    /**
     * This is the only method name listed for the collaboration group, and it pairs with
     * C_sCol_ManagerName just above. Its value getColList keeps the shortened Col, as the constant
     * name does, rather than spelling the word out.
     */
    static public final String C_sColMethod_GetColList                      = "getColList";

    // --------------------公告----------公告----------公告----------------------
    // 公告bean名
    static public final String C_sBulletin_ManagerName                      = "mBulletinManager";
    // 查公告类别
    static public final String C_sBulletinMethod_GetTypeList                = "getBulletinTypeList";
    /**
     * This string differs from C_sBulletinMethod_GetTypeList only by the word Type:
     * getBulletinList against getBulletinTypeList. Mixing up the two constants still compiles,
     * since both are Strings of the same group, so the choice has to be checked by eye.
     */
    static public final String C_sBulletinMethod_GetBulletinList            = "getBulletinList";

    // --------------------个性化----------个性化----------个性化----------------------
    static public final String C_sProfile_ManagerName                       = "mProfileManager";
    /**
     * This is the single method name in the profile group and pairs with C_sProfile_ManagerName
     * (mProfileManager). It follows the same bean-name and method-name split as the login,
     * organization, collaboration and bulletin groups above.
     */
    static public final String C_sProfileMethod_GetProfile                  = "getProfile";

    // -----------------搜索---------搜索----------搜索-----------------
    // 搜索类型 key
    static public final String C_sSearch_Type                               = "searchMethod";
    // 搜索条件key
    static public final String C_sSearch_Condition                          = "condition";
    // --------------------------------搜索方式--------------------------------
    // 发起人
    static public final int C_sSearchMethod_SenderUser                      = 1;
    // 时间
    static public final int C_sSearchMethod_Time                            = 2;
    // 标题
    static public final int C_sSearchMethod_Subject                         = 3;
    // 级别
    static public final int C_sSearchMethod_Level                           = 4;
    // 项目类型
    static public final int C_sSearchMethod_ProjectType                     = 5;
    // 项目状态
    static public final int C_sSearchMethod_ProjectState                    = 6;

    // ---------------------------搜索范围-----------------------------
    // 全文
    static public final int C_sSearchLocation_All                           = 10;

    // --------------------------------态度code--------------------------------
    // null
    static public final int C_iDealAttitude_Null                            = -1;
    // 同意
    static public final int C_iDealAttitude_Agree                           = 0;
    // 不同意
    static public final int C_iDealAttitude_Disagree                        = 1;
    // 取消
    static public final int C_iDealAttitude_Cancel                          = 2;
    // 已阅
    static public final int C_iDealAttitude_HaveRead                        = 3;
    // 回退
    static public final int C_iDealAttitude_StepBack                        = 4;
    // 暂存待办
    static public final int C_iDealAttitude_ZCDB                            = 5;
    // 终止
    static public final int C_iDealAttitude_StepStop                        = 6;
    // 请求款展
    static public final int C_iDealAttitude_SkipExtended                    = 7;

    // --------------------------------事项处理方式code--------------------------------

    // 提交
    static public final int C_iFlowHandleWay_Submit                         = 0;
    // 暂存待办
    static public final int C_iFlowHandleWay_SaveToDraft                    = 1;
    // 回退
    static public final int C_iFlowHandleWay_StepBack                       = 2;
    // 终止
    static public final int C_iFlowHandleWay_StepStop                       = 3;
    // 归档
    static public final int C_iFlowHandleWay_Archive                        = 4;
    // 删除，并且监控中
    static public final int C_iFlowHandleWay_Delete                          = 5;
    // 审核通过
    static public final int C_iFlowHandleWay_AuditPass                      = 6;
    // 审核不通过
    static public final int C_iFlowHandleWay_AuditFail                      = 7;
    // 撤销
    static public final int C_iFlowHandleWay_ComeBack                       = 8;
    // 取消
    static public final int C_iFlowHandleWay_Cancel                         = 9;
    // 核定通过
    static public final int C_iFlowHandleWay_VouchPass                      = 10;
    // 核定不通过
    static public final int C_iFlowHandleWay_VouchFail                      = 11;
    // 暂存待办
    static public final int C_iFlowHandleWay_ZCDB                           = 12;

    // ----------------------------处理意见----------------------------------

    // GOV意见覆盖
    static public final int C_iOpinionWayOfHandle_Overwrite                 = 1;
    // 意见严格去重
    static public final int C_iOpinionWayOfHandle_NotOverwrite              = 2;

    // ----------------------------附件分类----------------------------------

    // 上传附件
    static public final int C_iAttachmentType_UploadFile                    = 0;
    // 其他附件
    static public final int C_iAttachmentType_Other                         = 1;
    // 关联文档附件
    static public final int C_iAttachmentType_AssociateDocument             = 2;
    // 表单附件
    static public final int C_iAttachmentType_FormFile                      = 3;

    // ----------------------------撤销节点分类----------------------------------

    // 撤销流程
    static public final String C_sCancelFlowType_CancelSentFlow             = "showDiagram";

    // ----------------------------表单触发类型----------------------------------

    // 触发数据不进入数据库
    static public final int C_iHiddenType_HiddenToNone                      = 0;
    // 触发数据在发起人视图中隐藏
    static public final int C_iHiddenType_HiddenToStartMember               = 1;
    // 触发数据在关联数据视图中隐藏
    static public final int C_iHiddenType_HiddenToOther                     = 2;

    // ----------------------------团队类型----------------------------------
    // 个人团队
    static public final int C_iTeamType_PersonalTeam                        = 1;
    // 系统团队
    static public final int C_iTeamType_SystemTeam                          = 2;
    // 私有团队
    static public final int C_iTeamType_PrivateTeam                         = 3;

    // ----------------------------增加减少节点操作----------------------------------

    // 剪切节点
    static public final int C_iOperateType_CutNode                          = -1;
    // 增加节点
    static public final int C_iOperateType_AddNode                          = 1;
    // 增加知会
    static public final int C_iOperateType_AddInform                        = 2;
    // 指定回退
    static public final int C_iOperateType_Assign                           = 3;
    // 多级指定回退
    static public final int C_iOperateType_MoreAssign                       = 4;

    // ----------------------------进入选人界面入口标志----------------------------------
    // 通讯录
    static public final int C_iselectMemfrom_AddressBook                    = 100;
    // 表单
    static public final int C_iselectMemfrom_Form                           = 103;
    // 协同转发
    static public final int C_iselectMemfrom_Coll                           = 104;
    // 公文
    static public final int C_iselectMemfrom_Edoc                           = 102;
    // 其他地方
    static public final int C_iselectMemfrom_Other                          = 101;

    // ----------------------------项目、档案权限----------------------------------
    // 不可读
    static public final int C_iPermission_UnRead                            = 1;
    // 可读
    static public final int C_iPermission_Read                              = 2;
    // 可读并可下载
    static public final int C_iPermission_ReadAndDown                       = 3;
    // 可编辑
    static public final int C_iPermission_Edit                              = 4;

    // ----------------------------档案:文件夹类型----------------------------------
    // 借阅类型
    static public final int C_iArchiveForlder_BorrowType                    = 1;
    // 共享类型
    static public final int C_iArchiveForlder_ShareType                     = 2;
    // 其他类型
    static public final int C_iArchiveForlder_OtherType                     = 3;

    // ----------------------------档案:文件类型----------------------------------
    // 0:未定义
    static public final int C_iArchiveType_NotFound                         = 0;
    // 1:文件夹
    static public final int C_iArchiveType_Folder                           = 1;
    // 2:文件
    static public final int C_iArchiveType_File                             = 2;
    // 3:流程
    static public final int C_iArchiveType_Flow                             = 3;
    // 4:文档
    static public final int C_iArchiveType_Document                         = 4;
    // 5:计划
    static public final int C_iArchiveType_Plan                             = 5;
    // 6:会议
    static public final int C_iArchiveType_Conference                       = 6;
    // 7:讨论
    static public final int C_iArchiveType_Discussion                       = 7;
    // 8:调查
    static public final int C_iArchiveType_Survey                           = 8;
    // 9:公告
    static public final int C_iArchiveType_Bulletin                         = 9;
    // 10:新闻
    static public final int C_iArchiveType_News                             = 10;
    // 11:链接
    static public final int C_iArchiveType_Link                             = 11;
    // 12:html
    static public final int C_iArchiveType_Html                             = 12;
    // 13:word
    static public final int C_iArchiveType_Word                             = 13;
    // 14:Excel
    static public final int C_iArchiveType_Excel                            = 14;
    // 15:wps
    static public final int C_iArchiveType_Wps                              = 15;
    // 16:et
    static public final int C_iArchiveType_Et                               = 16;
    // 17:系统模板
    static public final int C_iArchiveType_SystemTemplate                   = 17;
    // 18:表单
    static public final int C_iArchiveType_Form                             = 18;
    // 19:email
    static public final int C_iArchiveType_Email                            = 19;

    /** 档案:list -> mode: */
    // 20:档案文档
    static public final int C_iArchiveType_Document_Content                 = 20;
    // 401:公文文档
    static public final int C_iArchiveType_Document_Govdoc                  = 401;
    // 402:公文文件
    static public final int C_iArchiveType_Document_Govdoc_Content          = 402;

    // ---------------------文档密级-------文档密级---------------文档密级--------
    // 1.普通，2：秘密 3：机密 4：绝密
    // 普通
    static public final int C_iSecretLevel_Common                           = 1;
    // 秘密
    static public final int C_iSecretLevel_Secret                           = 2;
    // 机密
    static public final int C_iSecretLevel_MostSecret                       = 3;
    // 绝密
    static public final int C_iSecretLevel_TopSecret                        = 4;

    // ----------------不能查看的原因：--------------------
    // 1：已发文
    static public final int C_iCanNotViewType_JoinIssuedDoc                 = 1;
    // 经办结束
    static public final int C_iCanNotViewType_CompeteOver                   = 2;
    // 终止
    static public final int C_iCanNotViewType_StepStop                      = 3;
    // 取回(包括撤销)
    static public final int C_iCanNotViewType_TakeBack                      = 4;
    // 流程打回
    static public final int C_iCanNotViewType_StepBack                      = 5;
    // 已发撤销
    static public final int C_iCanNotViewType_Cancel                        = 6;
    // 草稿删除
    static public final int C_iCanNotViewType_Delete                        = 7;
    // 外部发文
    static public final int canNotViewType_ExSend                           = 8;
    // 外部收文
    static public final int canNotViewType_ExSign                           = 9;
    // 公文登记
    static public final int canNotViewType_EdocRegister                     = 10;
    // 公文分发
    static public final int canNotViewType_edocRecDistribute                = 11;

    // ----------------------------档案:搜索类型---------------------------------
    // 标题
    static public final int C_iArchiveSearchType_Title                      = 1;
    // 类别
    static public final int C_iArchiveSearchType_Type                       = 2;
    // 关键词
    static public final int C_iArchiveSearchType_KeyWord                    = 3;
    // 创建时间段
    static public final int C_iArchiveSearchType_CreateTime                 = 4;
    // 创建者
    static public final int C_iArchiveSearchType_Creater                    = 5;

    // ----------------------------接受消息类型---------------------------------
    // 系统消息
    static public final int C_iMessageType_System                           = 0;
    // 个人消息
    static public final int C_iMessageType_Person                           = 1;
    // 部门团队
    static public final int C_iMessageType_DepartTeam                       = 2;
    // 项目团队
    static public final int C_iMessageType_ProjectTeam                      = 4;

    /** 系统团队消息 */
    static public final int C_iMessageType_System_Team                      = 3;
    // 个人团队消息
    static public final int C_iMessageType_Person_Team                      = 5;

    // ---------------------消息响应类型-------------------------------------------------------------

    // 只读
    static public final int C_iMessageAction_ReadOnly                       = 100;
    // 可点击
    static public final int C_iMessageAction_CanClick                       = 200;

    // 全部
    static public final int C_iMessageType_all                              = 1000;
    // 其他
    static public final int C_iMessageType_other                            = 1001;
    // ----------------------------消息实体类型---------------------------------
    // 异常
    static public final int C_iMessageLinkType_Unknow                       = -1;
    // 讨论待审
    static public final int C_iMessageLinkType_Bbs_Auditing                 = 1;
    // 发表的文章被打开
    static public final int C_iMessageLinkType_Bbs_Open                     = 2;
    // 有新的回复
    static public final int C_iMessageLinkType_Bbs_Reply                    = 3;
    // 公告已被审核
    static public final int C_iMessageLinkType_Bul_Alreadyaudit             = 4;
    // 公告有待审文章
    static public final int C_iMessageLinkType_Bul_Auditing                 = 5;
    // 公告需要填写详情
    static public final int C_iMessageLinkType_Bul_Writedetail              = 6;
    // 协同已办
    static public final int C_iMessageLinkType_Col_Done                     = 10;
    // 协同代办
    static public final int C_iMessageLinkType_Col_Pending                  = 12;
    // 协同待发
    static public final int C_iMessageLinkType_Col_WaitSend                 = 14;
    // 档案文件夹被打开
    static public final int C_iMessageLinkType_Doc_Folder_Open              = 15;
    // 档案文件被打开
    static public final int C_iMessageLinkType_Doc_Open                     = 16;
    // 档案借阅文件被打开
    static public final int C_iMessageLinkType_Doc_Openfromborrow           = 18;
    // 档案文件被推荐
    static public final int C_iMessageLinkType_Doc_Recommend                = 19;
    // 公文已办
    static public final int C_iMessageLinkType_Edoc_Done                    = 20;
    // 公文待办
    static public final int C_iMessageLinkType_Edoc_Pending                 = 21;
    // 公文已发
    static public final int C_iMessageLinkType_Edoc_Sended                  = 22;
    // 会议被邀请参会
    static public final int C_iMessageLinkType_Mt_Invite                    = 26;
    // 会议室时间被提醒
    static public final int C_iMessageLinkType_Mt_MtCreater                 = 27;
    // 会议回执
    static public final int C_iMessageLinkType_Mt_Reply                     = 28;
    // 会议室有待开会议
    static public final int C_iMessageLinkType_Mt_Send                      = 29;
    // 会议纪要被创建人查看
    static public final int C_iMessageLinkType_Mt_Summary_Send              = 30;
    // 有新闻待审核
    static public final int C_iMessageLinkType_News_Alreadyauditing         = 31;
    // 新闻由审核员审核
    static public final int C_iMessageLinkType_News_Assessor_Audit          = 32;
    // 新闻审核后被发布
    static public final int C_iMessageLinkType_News_Auditing                = 34;
    // 新闻需要填写详情
    static public final int C_iMessageLinkType_News_Writedetail             = 36;
    // 协同新建文件被发布
    static public final int C_iMessageLinkType_FileColl_New                 = 37;
    // 协同文件被推荐
    static public final int C_iMessageLinkType_FileColl_Recommend           = 38;
    // 协同借阅文件被打开
    static public final int C_iMessageLinkType_FileColl_Openfromborrow      = 39;
    // 公文新建文件被发布
    static public final int C_iMessageLinkType_FileEdoc_New                 = 40;
    // 公文文件被推荐
    static public final int C_iMessageLinkType_FileEdoc_Recommend           = 41;
    // 公文借阅文件被打开
    static public final int C_iMessageLinkType_FileEdoc_Openfromborrow      = 42;
    // 张贴新闻新建文件被发布
    static public final int C_iMessageLinkType_FileEdoc_News_New            = 43;
    // 张贴新闻文件被推荐
    static public final int C_iMessageLinkType_FileEdoc_News_Recommend      = 44;
    // 张贴新闻借阅文件被打开
    static public final int C_iMessageLinkType_FileEdoc_News_Openfromborrow = 45;
    // 公告新建文件被发布
    static public final int C_iMessageLinkType_FileEdoc_Bulletin_New        = 46;
    // 公告文件被推荐
    static public final int C_iMessageLinkType_FileEdoc_Bulletin_Recommend  = 47;
    // 公告借阅文件被打开
    static public final int C_iMessageLinkType_FileEdoc_Bulletin_Openfromborrow = 48;
    // 新建表单触发设置的有流程消息被发布
    static public final int C_iMessageLinkType_formtrigger_msg_flow         = 49;
    // 新建表单触发设置的无流程消息被发布
    static public final int C_iMessageLinkType_formtrigger_msg_unflow       = 50;
    // 微官网链接
    static public final int C_iMessageLinkType_lbs_open                     = 51;
    // 任务管理

    static public final int C_iMessageLinkType_taskmanage_view              = 52;

    // ---------------------消息消息协议类型------------------------------------------

    /** 客户端消息协议类型 */
    static public final String C_iMessageClientProtocolType_Android         = "android";
    /**
     * The client protocol names are Strings even though their names start with C_i, which
     * elsewhere in this class marks int codes. Their case differs: android is all lower case,
     * while iPad and iPhone keep an upper-case P. A separate int scheme, C_iChangeImgClientype_,
     * numbers the same kinds of device as Ipad 1, Iphone 2 and Android 3, so moving between the
     * two schemes needs a mapping.
     */
    static public final String C_iMessageClientProtocolType_IPad            = "iPad";
    /**
     * This value is the iPad string with InHouse appended, so a prefix test such as
     * startsWith("iPad") matches both constants. Telling the two apart needs an exact comparison.
     */
    static public final String C_iMessageClientProtocolType_IPadInHouse     = "iPadInHouse";
    /**
     * This is the iPhone value, with a lower-case i and an upper-case P, like iPad. A comparison
     * with equalsIgnoreCase would accept other casings, while equals accepts only this exact
     * spelling.
     */
    static public final String C_iMessageClientProtocolType_IPhone          = "iPhone";
    /**
     * Like the iPad pair, this value is the plain iPhone string plus InHouse. The InHouse and
     * plain forms are separate protocol values, so code that handles iPhone and must also cover
     * this variant has to test for it.
     */
    static public final String C_iMessageClientProtocolType_IPhoneInHouse   = "iPhoneInHouse";

    // ---------------------档案动态说明类型------------------------------------------------------------

    // 档案订阅动态
    static public final int C_iArchiveDynamicType_Subscibe                  = 0;

    // 档案工作圈搜索结果
    static public final int C_iArchiveDynamicType_OrgPush                   = 1;

    // 档案服务器的档案推荐
    static public final int C_iArchiveDynamicType_OtherRecommend            = 2;

    // 各个档案服务器总档案Rss
    static public final int C_iArchiveDynamicType_AllDynamic                = 3;

    // ---------------------档案库类型------------------------------------------------------------
    // 用户自定义库
    static public final int C_iArchiveLibType_UserCustom                    = 0;

    // 个人借阅共享库
    static public final int C_iArchiveLibType_Personal                      = 1;

    // 单位库
    static public final int C_iArchiveLibType_Account                       = 2;

    // 公文库
    static public final int C_iArchiveLibType_Edoc                          = 3;

    // 项目库
    static public final int C_iArchiveLibType_Project                       = 4;

    // 集团库
    static public final int C_iArchiveLibType_Group                         = 5;

    /** 档案库类型 -1 NULL */
    static public final int C_iArchiveLibType_Null                          = -1;

    // ---------------------发送类型------------------------------------------------------------
    // 发送
    static public final int C_iFlowSendType_Send                            = 1;
    // 存草稿
    static public final int C_iFlowSendType_SaveDraft                       = 2;
    // 发送草稿
    static public final int C_iFlowSendType_SendDraft                       = 3;

    // ---------------------表单操作权限------------------------------------------------------------

    // 节点权限 触发
    static public final int C_iFormOperatePermission_Same                   = 1;
    // 流程权限 触发
    static public final int C_iFormOperatePermission_Read                   = 2;

    // ---------------------表单视图控制状态------------------------------------------------------------

    // enable - 可编辑状态
    static public final int C_iFormViewState_EnableEdit                     = 1;

    // disable - 不可编辑状态
    static public final int C_iFormViewState_DisableEdit                    = 2;

    // enable_without_event - 可编辑状态～不调用事件
    static public final int C_iFormViewState_EnableEditWithOutEvent         = 3;

    // design - 设计状态
    static public final int C_iFormViewState_Design                         = 4;

    // ---------------------相关人关联协同类型------------------------------------------------------------

    /** 相关人关联协同 type - key */
    static public final String C_iRelationColType_Key                       = "colType";
    // 只关联自己发起的协同
    static public final int C_iRelationColType_SelfSent                     = 1;
    // 关联所有人发起的协同
    static public final int C_iRelationColType_NoSelfSend                   = 2;

    // ---------------------控件类型 Name------------------------------------------------------------

    // 文本控件
    static public final String C_sFieldControlType_Text                     = "text";

    // 文本域控件
    static public final String C_sFieldControlType_TextArea                 = "textarea";

    // 复选框
    static public final String C_sFieldControlType_Checkbox                 = "checkbox";

    // radio控件
    static public final String C_sFieldControlType_Radio                    = "radio";

    // select控件
    static public final String C_sFieldControlType_Select                   = "select";

    // date控件
    static public final String C_sFieldControlType_Extend_Date              = "date";

    // datetime控件
    static public final String C_sFieldControlType_Extend_DateTime          = "datetime";

    // 意见框
    static public final String C_sFieldControlType_FlowDealOpitoin          = "flowdealoption";

    // lable控件
    static public final String C_sFieldControlType_Lable                    = "lable";

    // 手写签章控件
    static public final String C_sFieldControlType_HandWrite                = "handwrite";

    // 表单关联控件
    static public final String C_sFieldControlType_RelationForm             = "relationform";

    // 关联文档控件
    static public final String C_sFieldControlType_Relation                 = "relation";

    // 项目类型
    static public final String C_sFieldControlType_Extend_Project           = "project";

    // 人员选择控件
    static public final String C_sFieldControlType_Extend_Member            = "member";

    // 多人人员选择控件
    static public final String C_sFieldControlType_Extend_Multi_Member      = "multimember";

    // 单位人员选择控件
    static public final String C_sFieldControlType_Extend_Account           = "account";

    // 多单位人员选择控件
    static public final String C_sFieldControlType_Extend_Multi_Account     = "multiaccount";

    // 部门人员选择控件
    static public final String C_sFieldControlType_Extend_Department        = "department";

    // 多部门人员选择控件
    static public final String C_sFieldControlType_Extend_Multi_Department  = "multidepartment";

    // 岗位人员选择控件
    static public final String C_sFieldControlType_Extend_POST              = "post";

    // 多岗位人员选择控件
    static public final String C_sFieldControlType_Extend_Multi_Post        = "multipost";

    // 层次人员选择控件
    static public final String C_sFieldControlType_Extend_Level             = "level";

    // 多层次人员选择控件
    static public final String C_sFieldControlType_Extend_Multi_Level       = "multilevel";

    // 附件
    static public final String C_sFieldControlType_Extend_Attachment        = "attachment";

    // 文档
    static public final String C_sFieldControlType_Extend_Document          = "document";

    // 图片
    static public final String C_sFieldControlType_Extend_Image             = "image";

    // 外框 控件类型
    static public final String C_sFieldControlType_OutWrite                 = "outwrite";

    // 外部写入 - 预处理 类型
    static public final String C_sFieldControlType_PrepareWrite             = "externalwrite-ahead";

    // 列表查询任务 控件类型
    static public final String C_sFieldControlType_Extend_ExchangeTask      = "exchangetask";

    // 列表查询任务-供查询用
    static public final String C_sFieldControlType_Extend_QueryTask         = "querytask";

    /**
     * This is the last custom-named control type in the group. Unlike the built-in control names
     * just below, which all begin with m1-, the names here have no prefix. Apart from
     * externalwrite-ahead, which contains a hyphen, they are single lower-case words.
     */
    static public final String C_sFieldControlType_Custom_Plan              = "customplan";

    /* *
     * 内置控件 name
     * */
    //发起人
    static public final String C_sFieldControlType_StartMember              = "m1-startmember";

    //发起时间
    static public final String C_sFieldControlType_StartDate                = "m1-startdate";

    //修改时间
    static public final String C_sFieldControlType_ModifyDate               = "m1-modifydate";

    // --------------------表单分类 type-------------------------------
    // 流程表单
    static public final int C_iFormType_FlowForm                            = 1;

    // 管理信息表单
    static public final int C_iFormType_ManageInfo                          = 2;

    // 基本信息表单
    static public final int C_iFormType_BaseInfo                            = 3;

    // 计划表单
    static public final int C_iFormType_PlanForm                            = 4;

    // ------------------------项目状态----------项目状态----------项目状态----------------------------
    // 项目状态：新建
    static public final int C_iProjectState_Create                          = -1;

    /**
     * Project states run from -1 to 3, with a new project at -1 rather than 0. A Java int field
     * that was never assigned holds 0, so it reads as C_iProjectState_Started here and not as
     * C_iProjectState_Create. Any code that builds a project object has to set the state
     * explicitly.
     */
    static public final int C_iProjectState_Started                         = 0;

    /**
     * The running state is 1, one step after Started (0). Since the states are consecutive, an
     * ordering test such as state > C_iProjectState_Started would also include Finish (2) and Stop
     * (3).
     */
    static public final int C_iProjectState_Running                         = 1;

    /**
     * The finish state is 2. The separate flow-state group uses 3 for C_iFlowState_Terminate and 4
     * for C_iFlowState_Finish, so a project's 2 is not a flow's finish value.
     */
    static public final int C_iProjectState_Finish                          = 2;

    /**
     * Stop is 3 and the highest project state. The project-state search method
     * C_sSearchMethod_ProjectState (6) is a search-type key, not a state value, and is not to be
     * confused with these.
     */
    static public final int C_iProjectState_Stop                            = 3;

    // ------------------------表单状态----------表单状态----------表单状态----------------------------
    /**
     * C_sFormState_NoFlow_Draft ： 草稿
     * C_sFormState_NoFlow_Unlock ：无流程非锁定状态
     * C_sFormState_Noflow_Locked：无流程锁定状态（锁定、禁用）
     */
    // 草稿
    static public final String C_sFormState_NoFlow_Draft                    = "0";

    // 无流程非锁定状态
    static public final String C_sFormState_NoFlow_Unlock                   = "1";

    // 无流程锁定状态(锁定、禁用)
    static public final String C_sFormState_Noflow_Locked                   = "3";

    // ---------------------换肤 change img 的客户端类型----------------------------------------------

    // ipad类型号
    static public final int C_iChangeImgClientype_Ipad                      = 1;

    // Iphone类型号
    static public final int C_iChangeImgClientype_Iphone                    = 2;

    // 安卓类型号
    static public final int C_iChangeImgClientype_Android                   = 3;

    // 轻苍穹类型号
    static public final int C_iChangeImgClientype_Eben                      = 4;

    // ---------------------报表查询type----------------------------------------------
    // 报表名
    static public final int C_iReportOfFormSearchType_TemplateName          = 1;

    // 应用范围
    static public final int C_iReportOfFormSearchType_BelongToApp           = 2;

    // ---------------------报表type----------------------------------------------
    /** 图表显示 */
    // 柱状图、条形图、折线图、面积图、饼图、散点图、环形图、气泡图、雷达图
    // Column , Bar, Line, Spline, Pie, Doughnut, Spider
    static public final int C_iReportType_Column                            = 1;

    // 条形图
    static public final int C_iReportType_Bar                               = 2;

    // 折线图 - 纵
    static public final int C_iReportType_LineVertical                      = 3;

    // 折线图 -横
    static public final int C_iReportType_LineHorizontal                    = 4;

    // 曲线图 -纵
    static public final int C_iReportType_SplineVertical                    = 5;

    // 曲线图 -横
    static public final int C_iReportType_SplineHorizontal                  = 6;

    // 饼图
    static public final int C_iReportType_Pie                               = 7;

    // 环形图
    static public final int C_iReportType_Doughnut                          = 8;

    // 面积图 - 纵
    static public final int C_iReportType_AreaVertical                      = 9;

    // 面积图 -横
    static public final int C_iReportType_AreaHorizontal                    = 10;

    // 雷达图
    static public final int C_iReportType_Radar                             = 11;

    // 散点图 - 纵
    static public final int C_iReportType_MarkerVertical                    = 12;

    // 散点图 -横
    static public final int C_iReportType_MarkerHorizontal                  = 13;

    // 圆柱图 - 纵
    static public final int C_iReportType_ColumnCylinder                    = 14;

    // 圆柱图 -横
    static public final int C_iReportType_BarCylinder                       = 15;

    // 圆弧表
    static public final int C_iReportType_GaugesCircular                    = 101;

    // ---------------------语言类型type----------------------------------------------
    // 简体中文
    static public final String C_sLocale_Zh_CN                              = "zh_CN";

    // 英文
    static public final String C_sLocale_En                                 = "en";

    // 繁体
    static public final String C_sLocale_Zh_TW                              = "zh_TW";
    
    // 紧急程度
    static public final int C_iUrgentLevel_Normal                           = 1;
    /**
     * Urgency runs 1 to 5 in steps of one. It lines up with the affair-level group at 1 (Normal)
     * and 3 (Urgent), but 2 here is OrdinaryUrgent where the affair-level group has
     * C_iAffairLevel_Important. Levels 4 and 5 exist only in this group, so converting an urgency
     * to an affair level cannot be done by copying the number past 3.
     */
    static public final int C_iUrgentLevel_OrdinaryUrgent                   = 2;
    /**
     * The urgent level is 3, the same number as C_iAffairLevel_Urgent. That equality is a
     * coincidence of both lists, not a shared constant, so changing one list does not change the
     * other.
     */
    static public final int C_iUrgentLevel_Urgent                           = 3;
    /**
     * Extra-urgent is 4. The affair-level group stops at 3, so this value has no match there.
     */
    static public final int C_iUrgentLevel_ExtraUrgent                      = 4;
    /**
     * The highest urgency code is 5. The constant is named with the word final, which is allowed
     * because Java is case-sensitive and only the keyword in lower case alone is reserved.
     */
    static public final int C_iUrgentLevel_final                            = 5;

    // 节点权限
    static public final int C_iAction_default                               = -1; // 默认
        
    /**
     * This is the first action after C_iAction_default (-1). No action uses 0 or 1, so an int
     * field left at Java's default of 0 matches no action constant at all, rather than the default
     * -1.
     */
    static public final int C_iAction_senderModifyFlow                      = 2; // 发起人修改流程;
    
    /**
     * The add-node action is 3, while the operation group has C_iOperateType_AddNode at 1. A 3
     * read in the operation group would mean C_iOperateType_Assign, so action codes and operation
     * types are not interchangeable.
     */
    static public final int C_iAction_addNode                               = 3; // 增加节点;
    
    /**
     * The reduce-node action is 4. The operation group has C_iOperateType_CutNode at -1, and 4
     * there is C_iOperateType_MoreAssign.
     */
    static public final int C_iAction_reduceNode                            = 4; // 减少节点;
    
    /**
     * The assign action is 5. The operation group leaves 5 unused and puts its assign-like entries
     * at 3 and 4, and the sub-state group has C_iAffairSubState_Assign at 14. Each group therefore
     * numbers its assign entry differently.
     */
    static public final int C_iAction_assign                                = 5; // 指定选人;
    
    /**
     * The inform action is 6, while C_iOperateType_AddInform is 2 and C_iFlowNodeType_Inform is 8.
     * A 6 in the node-type group would be C_iFlowNodeType_RelativeRole, and in the attitude group
     * C_iDealAttitude_StepStop.
     */
    static public final int C_iAction_inform                                = 6; // 增加知会;
    
    /**
     * The pass-read action is 7. The value 7 is also C_iDealAttitude_SkipExtended and
     * C_iFlowHandleWay_AuditFail, and only the field being tested tells these apart.
     */
    static public final int C_iAction_passRead                              = 7; // 传阅;
    
    /**
     * The multi-level designated return is 8 here but 4 for C_iOperateType_MoreAssign in the
     * operation group. Any conversion between the two groups needs an explicit mapping, for
     * example 8 here to 4 there.
     */
    static public final int C_iAction_multisAssign                          = 8; // 多级指定回退;
    
    /**
     * The return action is 9. The handle-way group uses 2 (C_iFlowHandleWay_StepBack) and the
     * attitude group 4 (C_iDealAttitude_StepBack) for their own step-back entries, and 9 in the
     * handle-way group is C_iFlowHandleWay_Cancel.
     */
    static public final int C_iAction_return                                = 9; // 回退;
    
    /**
     * The designated return is 10, just after plain return (9) and two past multi-level return
     * (8). The three return variants thus take 8, 9 and 10 in this group, while the operation
     * group uses 3 for its designated case.
     */
    static public final int C_iAction_designatedReturn                      = 10; // 指定回退;
    
    /**
     * Terminate is 11. Stop-like entries elsewhere are C_iFlowHandleWay_StepStop (3),
     * C_iDealAttitude_StepStop (6), C_iAffairSubState_Stop (15) and C_iCanNotViewType_StepStop
     * (3).
     */
    static public final int C_iAction_terminate                             = 11; // 中止;
    
    /**
     * Cancel is 12. C_iFlowHandleWay_Cancel is 9 and C_iDealAttitude_Cancel is 2, while 12 in the
     * handle-way group is C_iFlowHandleWay_ZCDB.
     */
    static public final int C_iAction_cancel                                = 12; // 撤销;
    
    /**
     * Take-back is 13. The sub-state whose comment marks a taken-back pending item is
     * C_iAffairSubState_Cancel (3), and C_iCanNotViewType_TakeBack is 4.
     */
    static public final int C_iAction_takeBack                              = 13; // 取回;
    
    /**
     * By its comment, this single code 14 covers both sending and giving an opinion. The
     * handle-way group puts submit at 0 (C_iFlowHandleWay_Submit), and the send-type codes run
     * from 1 to 3.
     */
    static public final int C_iAction_sendOrHandleflow                      = 14; // 发送/意见;
    
    /**
     * Edit-content is 15, one below edit-attachment (16). The actions are -1 plus every value from
     * 2 through 16, which is fifteen consecutive codes.
     */
    static public final int C_iAction_editContent                           = 15; // 编辑正文;
    
    /**
     * Edit-attachment is the highest action value. A new action added after it would take 17
     * unless it used one of the unused values 0 or 1.
     */
    static public final int C_iAction_editAtt                               = 16; // 编辑附件;

    // 连接类型
    static public final int C_iConnectType_All                              = 0; // 全部
    /**
     * HTTP is 1 and HTTPS is 2. C_iConnectType_All is 0, so an int field that was never assigned
     * reads as All, which covers both connection types, rather than as either protocol.
     */
    static public final int C_iConnectType_Http                             = 1; // http
    /**
     * HTTPS is 2 and the highest connection type. These are plain ints, so a stored value outside
     * 0 to 2 still compiles and is matched by none of the three constants.
     */
    static public final int C_iConnectType_Https                            = 2; // https
    
}
