/*
 * Enumerates the detailed operations recorded in the collaboration cube, each with an int key, a
 * short action label, colCube and col360 codes, and an upper-case index code. Through EnumsCode,
 * getText returns the label and getValue returns the key as a string. Names, keys and codes match
 * CollaborationCubeEnums constant for constant; only the labels, which name just the action here,
 * and the col360 of cultureDev_discuss_reply differ.
 */
package com.rentedex.apps.colCube.event.enums;

import com.rentedex.ctp.common.code.EnumsCode;

/**
 * 协同立方操作明细枚举
 *
 */
public enum ColCubeOperationEnums implements EnumsCode {
    
    //写明一级目录（协同立方），二级目录（360°）
    col_sent                        (1,"发送",null,"collSend",""),
    /**
     * In every constant colIndexCode is "" where colCube is null and is never null itself, while
     * colCube and col360 can be null.
     */
    col_done                        (2,"处理","collaboration","collDeal","COLLABORATION"),
    col_reply                       (3,"回复",null,null,""),
    
    edoc_sent                       (11,"发送",null,"officeDocSend",""),
    edoc_done                       (12,"处理","officeDoc","officeDocDeal","OFFICE_DOC"),
    edoc_reply                      (13,"回复",null,null,""),
    
    plan_sent                       (21,"发送",null,"planSend",""),
    /**
     * plan_toLeader_done and plan_copyTo_done share the label and all three codes, so only key (22
     * or 23) and name tell them apart.
     */
    plan_toLeader_done              (22,"处理","planChiefSend","planDeal","PLAN_CHIEF_SEND"),
    plan_copyTo_done                (23,"处理","planChiefSend","planDeal","PLAN_CHIEF_SEND"),
    
    meeting_sent                    (31,"发送",null,"meetingSend",""),
    meeting_attend_done             (32,"参加","meeting","meetingDeal","MEETING"),
    meeting_unAttend_done           (33,"不参加",null,null,""),
    meeting_undetermined_done       (34,"待定",null,null,""),
    
    task_start                      (41,"开始",null,null,""),
    task_achieve                    (42,"完成",null,"taskDone",""),
    
    task_principal_participant      (43,"负责人","taskOwner",null,"TASK_OWNER"),
    task_participant_participant    (44,"参与人",null,null,""),
    
    knowledge_doc_upload            (51,"上传",null,"docUpload",""),
    /**
     * knowledge_doc_new (56) and knowledge_doc_Commit (57) are declared before knowledge_borrow
     * (52), so declaration order is not key order; look constants up by key, not by position in
     * values().
     */
    knowledge_doc_new               (56,"新建",null,"docUpload",""),
    knowledge_doc_Commit            (57,"归档",null,"docUpload",""),
    /**
     * knowledge_borrow and knowledge_share are the only constants with a colCube but an empty
     * colIndexCode.
     */
    knowledge_borrow                (52,"借阅","docShare",null,""),
    knowledge_share                 (53,"共享","docShare",null,""),
    knowledge_comment               (54,"评论","docComments",null,"DOC_COMMENTS"),
    knowledge_grade                 (55,"评分","docComments",null,"DOC_COMMENTS"),
    
    cultureDev_new                  (61,"发布",null,"pubInformPublish",""),
    /**
     * This label and the next begin with a space, which getText returns unchanged.
     */
    cultureDev_survey_done          (62," 处理","pubInformReply","pubInformReply","PUB_INFORM_REPLY"),
    /**
     * Unlike the same-named constant in CollaborationCubeEnums, col360 here is "ext1" rather than
     * "pubInformReply".
     */
    cultureDev_discuss_reply        (63," 回复","pubInformReply","ext1","PUB_INFORM_REPLY"),
    cultureDev_examine              (64,"审批",null,"pubInformApprove",""),
    
    calEvent_delegate               (71,"委托","eventEntrust",null,"EVENT_ENTRUST"),
    calEvent_arrange                (72,"安排","eventEntrust",null,"EVENT_ENTRUST"),
    calEvent_share                  (73,"共享","eventShare",null,"EVENT_SHARE"),
    
    agent                           (81,"设置","agent",null,"AGENT"),
    
    project_principal_member        (91,"负责人","projectOwner",null,"PROJECT_OWNER"),
    project_member_member           (92,"成员",null,null,"")
    ;
    

    /**
     * Stores the five row values in the declared order of the arguments: key, label, colCube,
     * col360, index code.
     */
    ColCubeOperationEnums(int key, String typeStr,String colCube,String col360,String colIndexCode) {
        this.key = key;
        this.typeStr = typeStr;
        this.colCube=colCube;
        this.col360=col360;
        this.colIndexCode=colIndexCode;
    }

    private  int key;
    private  String typeStr;
    private String colCube;
    private String col360;
    private String colIndexCode;
    
    public int getKey() {
        return key;
    }

    /**
     * Setters change the one shared constant for the whole JVM, so a change is seen by every
     * caller of that constant.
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
        // The value is built from the int key, so it is never null; for example, knowledge_doc_new
        // gives "56".
        return String.valueOf(this.key);
    }

}
