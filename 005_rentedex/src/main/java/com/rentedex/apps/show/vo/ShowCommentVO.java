/*
 * Turns a stored ShowComment into a display object for one comment. It copies the comment's ids,
 * content, creation time, reply type and at-info, and adds a time string formatted by
 * ShowpostUtils.getPubTimeString. The one-argument constructor always resolves the author name,
 * avatar URL and reply-target name through Functions. The two-argument constructor does those
 * three lookups only when userDetail is true, and otherwise leaves replyName, imgUrl and
 * replyToName null. Replies can be nested under a comment through the childs list, which getChilds
 * creates on demand. Neither constructor sets deleAuth, so it stays false until a caller sets it.
 */
package com.rentedex.apps.show.vo;

import com.rentedex.apps.show.po.ShowComment;
import com.rentedex.apps.show.utils.ShowpostUtils;
import com.rentedex.ctp.common.taglibs.functions.Functions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowCommentVO {

    private Long    id;

    private Long    showPostId;

    private Long    replyId;

    private String  replyName;

    private String  content;

    private Date    createTime;

    private Long    replyToId;

    private String  replyToName;

    private String  replyType;

    private Long    pId;

    private Long    rootId;

    private String  imgUrl;

    private boolean deleAuth;

    private String  createTimeString;

    private List<ShowCommentVO> childs;

    private String  atInfo;

    public String getAtInfo() {
        return atInfo;
    }

    public void setAtInfo(String atInfo) {
        this.atInfo = atInfo;
    }

    /**
     * Passing userDetail as false skips three Functions lookups per comment. The copied fields and
     * createTimeString are filled the same way in both cases.
     */
    public ShowCommentVO(ShowComment showComment, boolean userDetail) {
        this.id = showComment.getId();
        this.showPostId = showComment.getShowPostId();
        this.replyId = showComment.getReplyId();
        this.content = showComment.getContent();
        this.createTime = showComment.getCreateTime();
        this.replyToId = showComment.getReplyToId();
        this.replyType = showComment.getReplyType();
        this.pId = showComment.getpId();
        this.rootId = showComment.getRootId();
        // createTimeString is derived once here from the comment's createTime; a later call to
        // setCreateTime does not recompute it.
        this.setCreateTimeString(ShowpostUtils.getPubTimeString(showComment.getCreateTime()));
        this.setAtInfo(showComment.getAtInfo());

        if (userDetail) {
            // replyToName comes from the source comment's replyToId, while the avatar and author
            // name use the replyId already copied into this object above.
            this.setReplyToName(Functions.showMemberName(showComment.getReplyToId()));
            this.setImgUrl(Functions.getAvatarImageUrl(this.replyId));
            this.setReplyName(Functions.showMemberName(this.replyId));
        }
    }

    /**
     * Gives the same field values as the two-argument constructor called with userDetail true.
     */
    public ShowCommentVO(ShowComment showComment) {
        this.id = showComment.getId();
        this.showPostId = showComment.getShowPostId();
        this.replyId = showComment.getReplyId();
        // This must stay after the replyId assignment above; if moved earlier, the lookup would
        // receive null instead of the comment's author id.
        this.setImgUrl(Functions.getAvatarImageUrl(this.replyId));
        this.setReplyName(Functions.showMemberName(this.replyId));
        this.content = showComment.getContent();
        this.createTime = showComment.getCreateTime();
        this.replyToId = showComment.getReplyToId();
        this.replyType = showComment.getReplyType();
        this.pId = showComment.getpId();
        this.rootId = showComment.getRootId();
        this.setCreateTimeString(ShowpostUtils.getPubTimeString(showComment.getCreateTime()));
        this.setAtInfo(showComment.getAtInfo());
        this.setReplyToName(Functions.showMemberName(showComment.getReplyToId()));
    }

    public Long getShowPostId() {
        return showPostId;
    }

    public void setShowPostId(Long showPostId) {
        this.showPostId = showPostId;
    }

    public Long getReplyId() {
        return replyId;
    }

    /**
     * Replaces only the id; replyName and imgUrl keep the values looked up at construction.
     */
    public void setReplyId(Long replyId) {
        this.replyId = replyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getReplyToId() {
        return replyToId;
    }

    public void setReplyToId(Long replyToId) {
        this.replyToId = replyToId;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public Long getpId() {
        return pId;
    }

    public void setpId(Long pId) {
        this.pId = pId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRootId() {
        return rootId;
    }

    public void setRootId(Long rootId) {
        this.rootId = rootId;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyToName() {
        return replyToName;
    }

    public boolean isDeleAuth() {
        return deleAuth;
    }

    public void setDeleAuth(boolean deleAuth) {
        this.deleAuth = deleAuth;
    }

    public void setReplyToName(String replyToName) {
        this.replyToName = replyToName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public void setCreateTimeString(String createTimeString) {
        this.createTimeString = createTimeString;
    }

    /**
     * Creates and stores an empty ArrayList on the first call, so a fresh object returns a usable
     * list and items added to it show up on later calls. After setChilds(null), the next call
     * creates a new empty list.
     */
    public List<ShowCommentVO> getChilds() {
        if (this.childs == null) {
            this.childs = new ArrayList<ShowCommentVO>();
        }
        return childs;
    }

    public void setChilds(List<ShowCommentVO> childs) {
        this.childs = childs;
    }

}
