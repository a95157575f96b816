// Stand-in for the host platform's comment (opinion) on a document.
package com.rentedex.ctp.common.content.comment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.comment.CtpCommentAll;
import com.rentedex.ctp.common.taglibs.functions.Functions;

public class Comment {

    public Comment() {
    }

    /** The comment that the stored row holds, with its writer's name and whether the signed-in member praised it. */
    public Comment(CtpCommentAll c) {
        id = c.getId();
        moduleId = c.getModuleId();
        moduleType = c.getModuleType();
        pid = c.getPid();
        createId = c.getCreateId();
        createName = Functions.showMemberName(createId);
        createDate = c.getCreateDate();
        content = c.getContent();
        ctype = c.getCtype();
        clevel = c.getClevel();
        path = c.getPath();
        relateInfo = c.getRelateInfo();
        praiseMemberIds = c.getPraiseMemberIds();
        praiseNumber = c.getPraiseNumber();
        praiseToComment = CommentManager.praisers(praiseMemberIds).contains(String.valueOf(AppContext.currentUserId()));
        forwardCount = c.getForwardCount();
        m1Info = c.getM1Info();
        extAtt1 = c.getExtAtt1();
        affairId = c.getAffairId();
        praiseToSummary = c.isPraiseToSummary();
        hidden = c.isHidden();
        showToId = c.getShowToId();
        title = c.getTitle();
    }

    /** Where it was written (pc, m1 ...), its level (1: on the item, 11: a reply), who praised it (ids, comma-separated). */
    private String path;
    private Integer clevel;
    private String praiseMemberIds;
    private Integer praiseNumber;
    /** Whether the signed-in member praised it (a new comment: not yet). */
    private Boolean praiseToComment = false;
    private Integer forwardCount;
    /** Its attachments and related documents, as maps. */
    private List<Map> attachList;
    /** Set where it came from the mobile app. */
    private String m1Info;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public Integer getClevel() { return clevel; }
    public void setClevel(Integer clevel) { this.clevel = clevel; }
    public String getPraiseMemberIds() { return praiseMemberIds; }
    public void setPraiseMemberIds(String praiseMemberIds) { this.praiseMemberIds = praiseMemberIds; }
    public Integer getPraiseNumber() { return praiseNumber; }
    public void setPraiseNumber(Integer praiseNumber) { this.praiseNumber = praiseNumber; }
    public Boolean getPraiseToComment() { return praiseToComment; }
    public void setPraiseToComment(Boolean praiseToComment) { this.praiseToComment = praiseToComment; }
    public Integer getForwardCount() { return forwardCount; }
    public void setForwardCount(Integer forwardCount) { this.forwardCount = forwardCount; }
    public List<Map> getAttachList() { return attachList; }
    public void setAttachList(List<Map> attachList) { this.attachList = attachList; }
    public String getM1Info() { return m1Info; }
    public void setM1Info(String m1Info) { this.m1Info = m1Info; }

    /** The attitude given with the comment (such as collaboration.dealAttitude.disagree). */
    private String extAtt1;

    public String getExtAtt1() {
        return extAtt1;
    }

    public void setExtAtt1(String extAtt1) {
        this.extAtt1 = extAtt1;
    }

    /** The kinds of comment: an opinion given on the document, a reply to one, the sender's note. */
    public enum CommentType {
        comment(0),
        reply(1),
        sender(2);

        private final int key;

        CommentType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    /** The comment's kind (CommentType's key). */
    private Integer ctype;

    public Integer getCtype() {
        return ctype;
    }

    public void setCtype(Integer ctype) {
        this.ctype = ctype;
    }

    /** The text of the comment. */
    private String content;
    /** The affair (pending item) it was given on. */
    private Long affairId;
    private Date createDate;
    /** Extra attribute 3 of the comment (whether it is hidden from others). */
    private String extAtt3;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /** The time it was given, as yyyy-MM-dd HH:mm. */
    public String getCreateDateStr() {
        return createDate == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(createDate);
    }

    public String getExtAtt3() {
        return extAtt3;
    }

    public void setExtAtt3(String extAtt3) {
        this.extAtt3 = extAtt3;
    }

    /** Its id, the item (of a module) it is on, the comment it answers (0 or null: none), its writer. */
    private Long id;
    private Long moduleId;
    private Integer moduleType;
    private Long pid;
    private Long createId;
    private String createName;
    /** Hidden from all but the item's sender; whether the writer asked the others to be told; its attachments (JSON). */
    private boolean hidden;
    private boolean pushMessage;
    /** Whether the comment counts as praise of the summary. */
    private boolean praiseToSummary;

    public boolean isPraiseToSummary() {
        return praiseToSummary;
    }

    public void setPraiseToSummary(boolean praiseToSummary) {
        this.praiseToSummary = praiseToSummary;
    }
    private String relateInfo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public Long getCreateId() {
        return createId;
    }

    public void setCreateId(Long createId) {
        this.createId = createId;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isPushMessage() {
        return pushMessage;
    }

    public void setPushMessage(boolean pushMessage) {
        this.pushMessage = pushMessage;
    }

    public String getRelateInfo() {
        return relateInfo;
    }

    public void setRelateInfo(String relateInfo) {
        this.relateInfo = relateInfo;
    }

    /** The content with HTML's special characters escaped. */
    public String getEscapedContent() {
        return content == null ? "" : content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private List<Long[]> pushMessageToMembersList;

    public List<Long[]> getPushMessageToMembersList() {
        return pushMessageToMembersList;
    }

    public void setPushMessageToMembersList(List<Long[]> pushMessageToMembersList) {
        this.pushMessageToMembersList = pushMessageToMembersList;
    }

    private String pushMessageToMembers;

    /** The members to push the comment to, as the page sends them (JSON pairs of member and affair ids). */
    public String getPushMessageToMembers() {
        return pushMessageToMembers;
    }

    public void setPushMessageToMembers(String pushMessageToMembers) {
        this.pushMessageToMembers = pushMessageToMembers;
    }

    private final List<Comment> children = new java.util.ArrayList<Comment>();

    /** The replies to this comment, in the order they were added. */
    public List<Comment> getChildren() {
        return children;
    }

    public void addChild(Comment child) {
        children.add(child);
    }

    public int getChildrenCount() {
        return children.size();
    }

    public boolean getPraiseToSummary() {
        return praiseToSummary;
    }

    /** Whether the writer hid it from the others (they see that there is one, not what it says). */
    private boolean canView;
    /** The name of the member for whom it was written as proxy, blank where none. */
    private String extAtt2;
    private boolean hasRelateDocument;
    private boolean hasRelateAttach;
    /** The subject of the item it is on. */
    private String title;
    /** To whom alone it is shown: "type|id" of an organisation entity. */
    private String showToId;

    public boolean isCanView() { return canView; }
    public void setCanView(boolean canView) { this.canView = canView; }
    public String getExtAtt2() { return extAtt2; }
    public void setExtAtt2(String extAtt2) { this.extAtt2 = extAtt2; }
    public boolean isHasRelateDocument() { return hasRelateDocument; }
    public void setHasRelateDocument(boolean hasRelateDocument) { this.hasRelateDocument = hasRelateDocument; }
    public boolean isHasRelateAttach() { return hasRelateAttach; }
    public void setHasRelateAttach(boolean hasRelateAttach) { this.hasRelateAttach = hasRelateAttach; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getShowToId() { return showToId; }
    public void setShowToId(String showToId) { this.showToId = showToId; }
}
