/*
 * Defines the string keys under which form, workflow and task-writeback parameters are passed,
 * plus fixed values that some of those parameters take. The keys fall into three groups. Form
 * lookup covers form and field IDs, query type and condition, master and sub-record IDs, and
 * right, record and operation IDs. Workflow handling covers affair, opinion text, handle way and
 * current event. Task writeback covers the next-event flag, concurrency skip, and block message
 * type, reason and writeback JSON. The handle-way, message-type and next-event entries hold values
 * rather than keys.
 */
package com.rentedex.apps.m1.dee.parameters;

/**
 * Every member is a public static final String set from a literal, so the compiler copies each
 * value into every class that reads it; after changing a value, recompile all users. The
 * next-event flags are the text "true" and "false", not booleans.
 */
public class MDeeParamKeyConstants {
    /** 表单ID */
    public static final String C_sDeeFormID = "formID";
    /** 表单该字段ID */
    public static final String C_sDeeFormFieldName = "formFieldName";
    /** 查询方式 */
    public static final String C_sDeeSelectType = "conditionType";
    /** 查询关键字 */
    public static final String C_sDeeSelectCondition = "condition";
    /** 主表ID列表 */
    public static final String C_sDeeMasterIds = "masterIds";
    /** 主表ID */
    public static final String C_sDeeMasterId = "masterId";
    /** 主表子表内容ID */
    public static final String C_sDeeContentDataId = "contentDataId";
    /** 数据权限ID */
    public static final String C_sDeeRightId = "rightId";
    /** 表单记录ID */
    public static final String C_sDeeRecordId = "recordId";
    /** 表单操作ID */
    public static final String C_sDeeOperationId = "operationId";
    /** 待办ID */
    public static final String C_sDeeCollAffairID = "affairID";
    /** 协同意见内容 */
    public static final String C_sDeeCollOpinionContent = "opinionContent";
    /** 处理方式 */
    public static final String C_sDeeCollHandleWay = "handleWay";
    /** 当前事件ID */
    public static final String C_sDeeCollEventId = "currentEventId";
    // ├-传递方式列表
    /** 传递方式:流程开始(发起) */
    public static final String C_sDeeCollHandleWay_start = "start";
    /** 传递方式:流程提交 */
    public static final String C_sDeeCollHandleWay_submit = "sumbit";
    /** 传递方式:终止流程 */
    public static final String C_sDeeCollHandleWay_stepstop = "stepstop";
    /** 传递方式:回退流程 */
    public static final String C_sDeeCollHandleWay_stepBack = "stepBack";
    /** 传递方式:撤消待办 */
    public static final String C_sDeeCollHandleWay_repeal = "repeal";
    /** 传递方式:取回流程 */
    public static final String C_sDeeCollHandleWay_takeback = "takeback";
    // ├-待办回写
    /** 是否还有下一步事件 */
    public static final String C_sDeeCollTesk_hasNext = "hasNext";
    /** 跳过并发待办 */
    public static final String C_sDeeCollTesk_skipConcurrent = "skipConcurrent";
    /** 阻塞信息类型 */
    public static final String C_sDeeCollTesk_blockInfoMsgType = "blockInfoMsgType";
    /** 阻塞原因 */
    public static final String C_sDeeCollTesk_blockInfoReason = "blockInfoReason";
    /** 阻塞回写形式数据 */
    public static final String C_sDeeCollTesk_blockFormWriteBackJson = "blockFormWriteBackJson";
    /** 阻塞信息类型-错误信息 */
    public static final String C_sDeeCollTesk_MsgType_error = "error";
    /** 阻塞信息类型-交互提示 */
    public static final String C_sDeeCollTesk_MsgType_info = "info";
    /** 存在下一步事件 */
    public static final String C_sDeeCollTesk_NextEvent_TRUE = "true";
    /** 不存在下一步事件 */
    public static final String C_sDeeCollTesk_NextEvent_FALSE = "false";
}
