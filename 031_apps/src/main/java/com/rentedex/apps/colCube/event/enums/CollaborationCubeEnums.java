/*
 * Enumerates the collaboration-cube event types, pairing each int key with a Chinese label that
 * names both the area and the action, plus colCube, col360 and colIndexCode codes. It implements
 * EnumsCode, so getText returns the label and getValue returns the key as text. ColCubeEventBean
 * stores one of these as its cubeType, and its toString prints that label.
 */
package com.rentedex.apps.colCube.event.enums;

import com.rentedex.ctp.common.code.EnumsCode;

/**
 * 协同立方枚举
 * 
 */
public enum CollaborationCubeEnums implements EnumsCode {
    /**
     * Keys are grouped by tens per area and leave gaps (3 to 11, 13 to 21 and so on), so no
     * arithmetic maps a key to an ordinal.
     */
    col_sent(1, "协同已发", null, "collSend",""),
    col_done(2, "协同处理", "collaboration", "collDeal","COLLABORATION"),
    col_reply(3, "协同回复", null, null, ""),

    edoc_sent(11, "公文已发", null, "officeDocSend", ""),
    edoc_done(12, "公文处理", "officeDoc",  "officeDocDeal","OFFICE_DOC"),
    edoc_reply(13, "公文回复", null, null, ""),

    plan_sent(21, "计划已发", null, "planSend", ""),
    /**
     * These two constants share all three codes; only the key and label distinguish them.
     */
    plan_toLeader_done(22, "计划（主送）处理", "planChiefSend",  "planDeal","PLAN_CHIEF_SEND"),
    plan_copyTo_done(23, "计划（抄送）处理", "planChiefSend",  "planDeal","PLAN_CHIEF_SEND"),

    meeting_sent(31, "会议已发", null, "meetingSend", ""),
    meeting_attend_done(32, "会议（参加）处理", "meeting", "meetingDeal","MEETING"),
    meeting_unAttend_done(33, "会议（不参加）处理", null, null, ""),
    meeting_undetermined_done(34, "会议（待定）处理", null, null, ""),

    task_start(41, "任务状态（开始）", null, null, ""),
    task_achieve(42, "任务状态（完成）", null, "taskDone", ""),

    /**
     * Where colCube is null, colIndexCode is "" rather than null, so callers reading the index
     * code never get null from any constant.
     */
    task_principal_participant(43, "任务负责人与参与人", "taskOwner", null, "TASK_OWNER"),
    task_participant_participant(44, "任务参与人与参与人", null, null, ""),

    knowledge_doc_upload(51, "文档上传", null, "docUpload", ""),
    /**
     * Declared before keys 52 to 55, so values() order and key order differ from this point on.
     */
    knowledge_doc_new(56, "文档新建", null, "docUpload", ""),
    knowledge_doc_Commit(57, "文档归档", null, "docUpload", ""),

    knowledge_borrow(52, "文档借阅", "docShare", null, ""),
    knowledge_share(53, "文档共享", "docShare", null, ""),
    knowledge_comment(54, "文档评论", "docComments", null, "DOC_COMMENTS"),
    knowledge_grade(55, "文档评分", "docComments", null, "DOC_COMMENTS"),

    cultureDev_new(61, "文化建设发布", null, "pubInformPublish", ""),
    /**
     * Here col360 equals colCube for both cultureDev reply constants.
     */
    cultureDev_survey_done(62, "文化建设 调查处理", "pubInformReply", "pubInformReply", "PUB_INFORM_REPLY"),
    cultureDev_discuss_reply(63, "文化建设 讨论回复", "pubInformReply", "pubInformReply", "PUB_INFORM_REPLY"),
    cultureDev_examine(64, "文化建设 审批（除了讨论）", null,  "pubInformApprove",""),

    calEvent_delegate(71, "日程事件委托", "eventEntrust", null, "EVENT_ENTRUST"),
    calEvent_arrange(72, "日程事件安排", "eventEntrust", null, "EVENT_ENTRUST"),
    calEvent_share(73, "日程事件共享", "eventShare", null, "EVENT_SHARE"),

    agent(81, "代理人设置", "agent", null, "AGENT"),

    project_principal_member(91, "项目负责人和成员","projectOwner", null, "PROJECT_OWNER"),
    project_member_member(92, "项目成员和成员",null, null, "")
    ;

    /**
     * Arguments arrive in row order: key, label, colCube, col360, index code.
     */
    CollaborationCubeEnums(int key, String typeStr, String colCube, String col360, String colIndexCode) {
        this.key = key;
        this.typeStr = typeStr;
        this.colCube = colCube;
        this.col360 = col360;
        this.colIndexCode = colIndexCode;
    }

    private int key;
    private String typeStr;
    private String colCube;
    private String col360;
    private String colIndexCode;

    public int getKey() {
        return key;
    }

    /**
     * Changing a field mutates the shared constant, and ColCubeEventBean.toString would then print
     * the new label.
     */
    public void setKey(int key) {
        this.key = key;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getColCube() {
        return colCube;
    }

    public void setColCube(String colCube) {
        this.colCube = colCube;
    }

    public String getCol360() {
        return col360;
    }

    public void setCol360(String col360) {
        this.col360 = col360;
    }

    public String getColIndexCode() {
        return colIndexCode;
    }

    public void setColIndexCode(String colIndexCode) {
        this.colIndexCode = colIndexCode;
    }

    @Override
    public String getText() {
        return this.typeStr;
    }

    @Override
    public String getValue() {
        // The value is never null; for example, project_member_member gives "92".
        return String.valueOf(this.key);
    }

}
