package com.rentedex.apps.bbs.bo;

import com.rentedex.ctp.common.bo.BaseBO;

import java.sql.Timestamp;

/**
 * 论坛文章BO
 */
public class BbsArticleBO extends BaseBO {
    /**
     * Keep this value fixed while serialized article instances must stay readable. Changing it
     * makes existing streams fail to deserialize.
     */
    private static final long serialVersionUID = 8431912154162923263L;

    /**
     * Attribute:id.
     */
    private Long id;
    /**
     * Attribute:articleName.
     */
    private String articleName;
    /**
     * Attribute:clickNumber.
     */
    private Integer clickNumber = 0;
    /**
     * Attribute:replyNumber.
     */
    private Integer replyNumber = 0;
    /**
     * Attribute:content.
     */
    private String content;
    /**
     * Attribute:department.
     */
    private Long department;
    /**
     * Attribute:anonymousFlag.
     */
    private Boolean anonymousFlag;
    /**
     * Attribute:anonymousReplyFlag.
     */
    private Boolean anonymousReplyFlag;
    /**
     * Attribute:eliteFlag.
     */
    private Boolean eliteFlag;
    /**
     * Attribute:issueTime.
     */
    private Timestamp issueTime;
    /**
     * Attribute:modifyTime.
     */
    private Timestamp modifyTime;
    /**
     * Attribute:issueUserId.
     */
    private Long issueUserId;
    /**
     * Attribute:messageNotifyFlag.
     */
    private Boolean messageNotifyFlag;
    /**
     * Attribute:post.
     */
    private Long post;
    /**
     * Attribute:resourceFlag.
     */
    private Byte resourceFlag;
    /**
     * Attribute:topSequence.
     */
    private Integer topSequence;
    /**
     * Attribute:state.
     */
    private Byte state;
    /**
     * Attribute:boardId.
     */
    private Long boardId;
    /**
     * Attribute:identifier.
     */
    private String identifier;
    /**
     * Attribute:accountId.
     */
    private Long accountId;

    /**
     * Attribute:shareDajia.
     */
    private Boolean shareDajia = false;

    /**
     * @return Returns the id.
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id
     *            The id to set.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return Returns the articleName.
     */
    public String getArticleName() {
        return articleName;
    }

    /**
     * @param articleName
     *            The articleName to set.
     */
    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    /**
     * @return Returns the clickNumber.
     */
    public Integer getClickNumber() {
        // Starts at 0 rather than null, so a new article reads as having no clicks. Passing null
        // to the setter still makes this return null.
        return clickNumber;
    }

    /**
     * @param clickNumber
     *            The clickNumber to set.
     */
    public void setClickNumber(Integer clickNumber) {
        this.clickNumber = clickNumber;
    }

    /**
     * @return Returns the replyNumber.
     */
    public Integer getReplyNumber() {
        // Starts at 0 like clickNumber, and setting null overrides that default.
        return replyNumber;
    }

    /**
     * @param replyNumber
     *            The replyNumber to set.
     */
    public void setReplyNumber(Integer replyNumber) {
        this.replyNumber = replyNumber;
    }

    /**
     * @return Returns the content.
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content
     *            The content to set.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return Returns the department.
     */
    public Long getDepartment() {
        return department;
    }

    /**
     * @param department
     *            The department to set.
     */
    public void setDepartment(Long department) {
        this.department = department;
    }

    /**
     * @return Returns the anonymousFlag.
     */
    public Boolean getAnonymousFlag() {
        // Has no default and stays null until set. Unboxing it straight to boolean throws
        // NullPointerException.
        return anonymousFlag;
    }

    /**
     * @param anonymousFlag
     *            The anonymousFlag to set.
     */
    public void setAnonymousFlag(Boolean anonymousFlag) {
        this.anonymousFlag = anonymousFlag;
    }

    /**
     * @return Returns the anonymousReplyFlag.
     */
    public Boolean getAnonymousReplyFlag() {
        // Null until set, like anonymousFlag, so check for null before unboxing.
        return anonymousReplyFlag;
    }

    /**
     * @param anonymousReplyFlag
     *            The anonymousReplyFlag to set.
     */
    public void setAnonymousReplyFlag(Boolean anonymousReplyFlag) {
        this.anonymousReplyFlag = anonymousReplyFlag;
    }

    /**
     * @return Returns the eliteFlag.
     */
    public Boolean getEliteFlag() {
        // Null until set, so a missing value is not the same as false.
        return eliteFlag;
    }

    /**
     * @param eliteFlag
     *            The eliteFlag to set.
     */
    public void setEliteFlag(Boolean eliteFlag) {
        this.eliteFlag = eliteFlag;
    }

    /**
     * @return Returns the issueTime.
     */
    public Timestamp getIssueTime() {
        // Null until set. The value is a java.sql.Timestamp, so it carries nanosecond precision.
        return issueTime;
    }

    /**
     * @param issueTime
     *            The issueTime to set.
     */
    public void setIssueTime(Timestamp issueTime) {
        this.issueTime = issueTime;
    }

    /**
     * @return Returns the modifyTime.
     */
    public Timestamp getModifyTime() {
        // Null until set; nothing here keeps it in step with issueTime.
        return modifyTime;
    }

    /**
     * @param modifyTime
     *            The modifyTime to set.
     */
    public void setModifyTime(Timestamp modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * @return Returns the issueUserId.
     */
    public Long getIssueUserId() {
        return issueUserId;
    }

    /**
     * @param issueUserId
     *            The issueUserId to set.
     */
    public void setIssueUserId(Long issueUserId) {
        this.issueUserId = issueUserId;
    }

    /**
     * @return Returns the messageNotifyFlag.
     */
    public Boolean getMessageNotifyFlag() {
        // Null until set, so check for null before unboxing.
        return messageNotifyFlag;
    }

    /**
     * @param messageNotifyFlag
     *            The messageNotifyFlag to set.
     */
    public void setMessageNotifyFlag(Boolean messageNotifyFlag) {
        this.messageNotifyFlag = messageNotifyFlag;
    }

    /**
     * @return Returns the post.
     */
    public Long getPost() {
        return post;
    }

    /**
     * @param post
     *            The post to set.
     */
    public void setPost(Long post) {
        this.post = post;
    }

    /**
     * @return Returns the resourceFlag.
     */
    public Byte getResourceFlag() {
        // Byte wrapper with no default, so it stays null until set.
        return resourceFlag;
    }

    /**
     * @param resourceFlag
     *            The resourceFlag to set.
     */
    public void setResourceFlag(Byte resourceFlag) {
        this.resourceFlag = resourceFlag;
    }

    /**
     * @return Returns the topSequence.
     */
    public Integer getTopSequence() {
        // Null until set; unboxing to int before a value is assigned throws NullPointerException.
        return topSequence;
    }

    /**
     * @param topSequence
     *            The topSequence to set.
     */
    public void setTopSequence(Integer topSequence) {
        this.topSequence = topSequence;
    }

    /**
     * @return Returns the state.
     */
    public Byte getState() {
        // Byte wrapper with no default, null until set.
        return state;
    }

    /**
     * @param state
     *            The state to set.
     */
    public void setState(Byte state) {
        this.state = state;
    }

    /**
     * @return Returns the boardId.
     */
    public Long getBoardId() {
        return boardId;
    }

    /**
     * @param boardId
     *            The boardId to set.
     */
    public void setBoardId(Long boardId) {
        this.boardId = boardId;
    }

    /**
     * @return Returns the identifier.
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * @param identifier
     *            The identifier to set.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Long getAccountId() {
        // Has no default, so it stays null until set.
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Boolean getShareDajia() {
        // Starts false, unlike the other Boolean flags, which start null. Setting null overrides
        // this default.
        return shareDajia;
    }

    public void setShareDajia(Boolean shareDajia) {
        this.shareDajia = shareDajia;
    }

}
