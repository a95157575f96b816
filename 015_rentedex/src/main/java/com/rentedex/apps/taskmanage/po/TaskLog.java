package com.rentedex.apps.taskmanage.po;

import com.rentedex.apps.taskmanage.enums.OperLogTypeEnum;
import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * One entry of a task's log: who did what (operType: OperLogTypeEnum's key) and when, the value before and after, and extra values (for an audit: ext1 the comment, ext3 the audit type, ext4 the audit status).
 */
public class TaskLog extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long taskId;
    private int operType;
    private int sortId;
    private Long operMember;
    private Date operDate;
    private String modifyBefore;
    private String modifyAfter;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;

    /** A new entry of this kind for the task, by this member, now. */
    public static TaskLog valueOf(OperLogTypeEnum type, TaskInfo task, Long member) {
        TaskLog log = new TaskLog();
        log.setNewId();
        log.setTaskId(task.getId());
        log.setOperType(type.getKey());
        log.setSortId(type.getSortId());
        log.setOperMember(member);
        log.setOperDate(new Date());
        return log;
    }

    /** The same, for a kind of the log package's list. */
    public static TaskLog valueOf(com.rentedex.apps.taskmanage.log.enums.OperLogTypeEnum type, TaskInfo task, Long member) {
        return valueOf(OperLogTypeEnum.valueOf(type.name()), task, member);
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public int getOperType() {
        return operType;
    }

    public void setOperType(int operType) {
        this.operType = operType;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public Long getOperMember() {
        return operMember;
    }

    public void setOperMember(Long operMember) {
        this.operMember = operMember;
    }

    public Date getOperDate() {
        return operDate;
    }

    public void setOperDate(Date operDate) {
        this.operDate = operDate;
    }

    public String getModifyBefore() {
        return modifyBefore;
    }

    public void setModifyBefore(String modifyBefore) {
        this.modifyBefore = modifyBefore;
    }

    public String getModifyAfter() {
        return modifyAfter;
    }

    public void setModifyAfter(String modifyAfter) {
        this.modifyAfter = modifyAfter;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

}
