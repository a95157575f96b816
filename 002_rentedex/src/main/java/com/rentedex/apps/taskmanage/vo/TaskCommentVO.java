package com.rentedex.apps.taskmanage.vo;

import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A comment on a task as the task's page shows it, with its attachments and its replies (TaskChildCommentVO).
 */
public class TaskCommentVO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long taskId;
    private Long userId;
    private String userName;
    private String userImage;
    private String content;
    private Date createDate;
    private String path;
    private Integer ctype;
    private int praiseNumber;
    private boolean praiseToComment;
    private boolean enable;
    private boolean hasAssdoc;
    private boolean hasAtachment;
    private final List<Attachment> attachments = new ArrayList<Attachment>();
    private final List<TaskChildCommentVO> children = new ArrayList<TaskChildCommentVO>();

    /** A reply to a comment. */
    public static class TaskChildCommentVO extends TaskCommentVO {

        private static final long serialVersionUID = 1L;

        private Long pid;

        public Long getPid() {
            return pid;
        }

        public void setPid(Long pid) {
            this.pid = pid;
        }
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void addAllAttachments(List<Attachment> attachments) {
        this.attachments.addAll(attachments);
    }

    public List<TaskChildCommentVO> getChildren() {
        return children;
    }

    public void addChild(TaskChildCommentVO child) {
        children.add(child);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getCtype() {
        return ctype;
    }

    public void setCtype(Integer ctype) {
        this.ctype = ctype;
    }

    public int getPraiseNumber() {
        return praiseNumber;
    }

    public void setPraiseNumber(int praiseNumber) {
        this.praiseNumber = praiseNumber;
    }

    public boolean isPraiseToComment() {
        return praiseToComment;
    }

    public void setPraiseToComment(boolean praiseToComment) {
        this.praiseToComment = praiseToComment;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isHasAssdoc() {
        return hasAssdoc;
    }

    public void setHasAssdoc(boolean hasAssdoc) {
        this.hasAssdoc = hasAssdoc;
    }

    public boolean isHasAtachment() {
        return hasAtachment;
    }

    public void setHasAtachment(boolean hasAtachment) {
        this.hasAtachment = hasAtachment;
    }

}
