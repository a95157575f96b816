/*
 * Declares a fixed set of query condition names, such as workflow and audit states, report units
 * and dates, and magazine fields; the constants have no fields or behaviour of their own.
 */
package com.rentedex.apps.info.enums;

/**
 * 查询条件枚举类
 */
public enum InfoQueryEumCondition {
    condition, currentUser, startMemberName,
    queryCount, workflowState,
    state, auditState, subject, reportUnit,reportUnitId,reportDept,reportDeptId,reportDate, categoryName,categoryId,
    publishTime, importantLevel,createDate,receiveDate,completeDate,CollType, templeteIds
    ,list4Quote,archiveId,formAppId,bodyType,coverTime,substate,formRelation,updateDate,dealDate
    , magazineNo, createTime, auditTime, publishLastTime, magazineId, publishRange;
}
