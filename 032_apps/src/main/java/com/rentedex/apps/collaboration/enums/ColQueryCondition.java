/*
 * Collects the keys for collaboration list queries in one enum, so the supported conditions can be
 * read in one place. Each constant is a bare name with no value attached. Mixed spellings such as
 * CollType and templeteIds are part of each name, so renaming a constant changes the string its
 * name() returns.
 */
package com.rentedex.apps.collaboration.enums;

/**
 * 统一管理协同所有查询条件, 方便调用时查看
 */
public enum ColQueryCondition {
    currentUser,
    startMemberName,
    queryCount,
    workflowState,
    state,
    subject,
    importantLevel,
    createDate,
    receiveDate,
    completeDate,
    CollType,
    templeteIds,
    list4Quote,
    archiveId,
    affairArchiveId,
    formAppId,
    bodyType,
    coverTime,
    subState,
    formRelation, // 表单关联
    updateDate,
    dealDate,
    deduplication,
    deadlineDatetime,
    expectprocesstime,
    templeteAll,
    templeteCategorys,
    formRecordId,
    startMemberDept, // 发起人部门
    startMemberId, // 根据发起人ID
    nodePolicy, // 节点权限
    affairFavorite, // 收藏
    fromId,
    removeSummary,
    transactorId, // 根据事项的办理人
    fromType,
    moduleId,
    affairMemberId,
    delete, // 回收站查询
    isOverdue, // 是否超期列表
    preApproverName, // 上一环节处理人
    receiver, // 收件人
    templateName, // 模板名称
    aiProcessing, // AI智能待办
    aiSort, // AI智能待办排序
    myLeader, // 分管领导
    myDept,
    sevenDayOverdue,
    relation
}
