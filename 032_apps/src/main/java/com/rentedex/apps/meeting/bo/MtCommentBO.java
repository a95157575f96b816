/*
 * Holds one comment left on a meeting, with its author, proxy, text, attachments, device source
 * and linked MtReplyBO, and decides per viewer what of it to show. getContentHtml and
 * isHiddenAttment apply one rule, read against AppContext.currentUserId(). A comment whose
 * isHidden is false is shown to everyone. A hidden one is shown only to users listed in showToId,
 * to its creator, or to the user of the linked reply. Shown text goes through Strings.toHTML;
 * withheld text becomes an empty string and the attachments are flagged hidden.
 */
package com.rentedex.apps.meeting.bo;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MtCommentBO {
    private Long id;
    private Long createUserId;
    private String   createUserImgUrl;
    private String createUserName;
    private String content;
    private Timestamp createDate;
    /** the meeting id **/
    private Long meetingId;
    private Long proxyId;
    private String   proxyImgUrl;
    private String proxyName;
    /**
     * Split on bare commas and matched against the user id's decimal text, so with "101,202" user
     * 202 matches, but with "101, 202" the piece is " 202" and does not.
     */
    private String showToId;
    private Boolean isHidden;
    private boolean validByUser;
    private Long myAgentId;
    private String source;
    private MtReplyBO mtReplyBO;
    /**
     * Starts empty, and setAttachmentList ignores null, so getAttachmentList never returns null.
     */
    private List<Attachment> attachmentList = new ArrayList<Attachment>();
    private static final String blank = "";

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public String getContent() {
    	return content;
    }
    
    /**
     * For example, with isHidden true and showToId "5,7", user 5 sees the content, user 9 sees it
     * too if it is the creator, and user 8, who holds neither role, gets "".
     */
    public String getContentHtml() {
    	Long userId = AppContext.currentUserId();
    	if(this.isHidden){
    		// showToId holds the ids separated by commas; the user's id must be one of them.
    		if(Strings.isNotBlank(this.showToId) && Arrays.asList(this.showToId.split(",")).contains(userId.toString())){
    			return Strings.toHTML(this.content,false);
    		}else{
    			// The reply user is checked only when a reply is linked, so without setMtReplyBO a
    			// hidden comment is shown to listed users and the creator alone.
    			if(userId.equals(this.createUserId)|| (this.mtReplyBO!=null && userId.equals(this.mtReplyBO.getUserId()))){
    				return Strings.toHTML(this.content,false);
    			}else{
    				return "";
    			}
    		}
    	}else{
    		return Strings.toHTML(this.content,false);
    	}
    }
    
    /**
     * Returns true in the same cases where getContentHtml withholds the text, so content and
     * attachments are hidden together; the empty branches are the visible cases and leave the flag
     * false.
     */
    public boolean isHiddenAttment() {
    	Long userId = AppContext.currentUserId();
    	boolean hiddenAttment = false;
    	if (this.isHidden) {
    		if(Strings.isNotBlank(this.showToId) && Arrays.asList(this.showToId.split(",")).contains(userId.toString())){
    		} else {
    			if (userId.equals(this.createUserId)|| (this.mtReplyBO!=null && userId.equals(this.mtReplyBO.getUserId()))) {
        		} else {
        			hiddenAttment = true;
        		}
    		}
		}
		return hiddenAttment;
	}
    

    public void setContent(String content) {
    	this.content = content;
    }

    public String getCreateDateFormat() {
    	if(createDate == null){
    		return blank;
    	}
        return DateUtil.formatDateTime(createDate);
    }
    
    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    /**
     * Reads the id through the linked reply, so setMtReplyBO must have been given a reply first.
     */
    public Long getReplyId() {
        return this.mtReplyBO.getId();
    }

    public Long getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(Long meetingId) {
        this.meetingId = meetingId;
    }
    
    public Long getProxyId() {
        return proxyId;
    }

    /**
     * Takes the id as text: a blank value leaves the previous proxyId as it was instead of
     * clearing it, and non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    public void setProxyId(String proxyId) {
    	if(Strings.isNotBlank(proxyId)){ 
    		this.proxyId = Long.valueOf(proxyId);
    	}
    }

    public String getShowToId() {
        return showToId;
    }

    public void setShowToId(String showToId) {
        this.showToId = showToId;
    }

    public Boolean getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(Boolean isHidden) {
        this.isHidden = isHidden;
    }

	public boolean isValidByUser() {
		return validByUser;
	}

	public void setValidByUser(boolean validByUser) {
		this.validByUser = validByUser;
	}
	
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public String getProxyName() {
		return proxyName;
	}

	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMyAgentId(Long myAgentId) {
		this.myAgentId = myAgentId;
	}

	public String getCreateUserImgUrl() {
		return createUserImgUrl;
	}
	public void setCreateUserImgUrl(String createUserImgUrl) {
		this.createUserImgUrl = createUserImgUrl;
	}
	public String getProxyImgUrl() {
		return proxyImgUrl;
	}
	public void setProxyImgUrl(String proxyImgUrl) {
		this.proxyImgUrl = proxyImgUrl;
	}

	public List<Attachment> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<Attachment> attachmentList) {
		if(attachmentList!=null){
			this.attachmentList = attachmentList;
		}
	}

    public void setMtReplyBO(MtReplyBO mtReplyBO){
        this.mtReplyBO = mtReplyBO;
    }

	public Long getMyAgentId() {
		return myAgentId;
	}

	/**
	 * Returns source only when it is exactly one of the four listed device names, case included;
	 * any other, blank or null source gives an empty string.
	 */
	public String getM1Info(){
		if(Strings.isNotBlank(this.source) && ("androidphone".equals(this.source) || "androidpad".equals(this.source) || "ipad".equals(this.source) || "iphone".equals(this.source))){
			return this.source;
		}
		return "";
	}
}
