/*
 * Holds one task row for a list display as plain fields with accessors: counts of linked
 * documents, attachments and replies, member icons, title, id, status, progress, rights, overdue
 * flag, managers, participators and importance. No accessor derives or checks a value, and each
 * getter returns what its setter stored. Only overdueFlag (false) and importantLevel (1) start
 * from an explicit initial value.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

import java.util.List;

public class MTasksListItem extends MBaseVO {

    /**
     * A fixed serialVersionUID lets Java serialization keep reading instances written before a
     * compatible change to the fields, instead of failing on a recomputed identifier.
     */
    private static final long serialVersionUID = 1954133570035020039L;
    
    /**
     * 关联文档数量
     */
    private int associateDocumentsCount;

    /**
     * 附件数量
     */
    private int attachmentsCount;

    /**
     * 团队列表
     */
    private List<MMemberIcon> members;

    /**
     * 是否有附件
     */
    private boolean hasAttachments;

    /**
     * 截止日期
     */
    private String plannedEndTime;

    /**
     * 标题
     */
    private String title;

    /**
     * 任务ID
     */
    private long taskId;

    /**
     * 任务状态
     */
    private int status;

    /**
     * 进度
     */
    private String finishRate;

    /**
     * 评论数量
     */
    private int replyCount;

    /**
     * 任务重要程度
     */
    private String weight;

    /**
     * 权限
     */
    private List<Integer> right;
    
    
    /**
     * 任务是否过期
     */
    private boolean overdueFlag = false;

    /**
     * 参与人icon
     */
    private String participators;

    /**
     * 管理人
     */
    private String managers;
    
    /**
     * 任务重要程度
     */
    private int importantLevel = 1;
    
    /**
     * 任务重要程度文本显示
     */
    private String importantLevelText;

    /**
     * Stays false unless setOverdueFlag is called; nothing here compares plannedEndTime with the
     * current date.
     */
    public boolean isOverdueFlag() {
        return overdueFlag;
    }

    public void setOverdueFlag(boolean overdueFlag) {
        this.overdueFlag = overdueFlag;
    }

    /**
     * Returns the list handed to setRight itself, not a copy, so a change made through either
     * reference shows in both; null until set.
     */
    public List<Integer> getRight() {
        return right;
    }

    public void setRight(List<Integer> right) {
        this.right = right;
    }

    public String getManagers() {
        return managers;
    }

    public void setManagers(String managers) {
        this.managers = managers;
    }

    public String getParticipators() {
        return participators;
    }

    public void setParticipators(String participators) {
        this.participators = participators;
    }

    /**
     * Set independently of attachmentsCount; nothing here keeps the flag and the count in
     * agreement, so a caller that fills one must fill the other.
     */
    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    /**
     * Held as text, so its format is whatever the caller wrote; no parsing or validation happens
     * here.
     */
    public String getPlannedEndTime() {
        return plannedEndTime;
    }

    public void setPlannedEndTime(String plannedEndTime) {
        this.plannedEndTime = plannedEndTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAttachmentsCount() {
        return attachmentsCount;
    }

    public void setAttachmentsCount(int attachmentsCount) {
        this.attachmentsCount = attachmentsCount;
    }

    public int getAssociateDocumentsCount() {
        return associateDocumentsCount;
    }

    public void setAssociateDocumentsCount(int associateDocumentsCount) {
        this.associateDocumentsCount = associateDocumentsCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public List<MMemberIcon> getMembers() {
        return members;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list also change this row.
     */
    public void setMembers(List<MMemberIcon> members) {
        this.members = members;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * weight (text) and importantLevel (number) each hold an importance value and are not linked;
     * setting one leaves the other unchanged.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
    
    /**
     * Rows built without calling setImportantLevel report 1.
     */
    public int getImportantLevel() {
		return importantLevel;
	}

	public void setImportantLevel(int importantLevel) {
		this.importantLevel = importantLevel;
	}

    /**
     * Not derived from importantLevel; the caller must set both so that they match.
     */
    public String getImportantLevelText() {
        return importantLevelText;
    }

    public void setImportantLevelText(String importantLevelText) {
        this.importantLevelText = importantLevelText;
    }
	
}
