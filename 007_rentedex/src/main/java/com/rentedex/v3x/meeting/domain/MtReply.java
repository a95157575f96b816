/*
 * Extends the base reply entity with fields for display only: author and account names, a look
 * state and time, a type, a validity flag, the client source, at-members text and a user type,
 * each kept behind a plain getter and setter. getM1Info turns source into a label. The JAXB root
 * annotation lets instances be written to and read from XML.
 */
package com.rentedex.v3x.meeting.domain;

import com.rentedex.apps.meeting.constants.MeetingUserAgent;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.base.BaseMtReply;

import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 会议附言实体
 *
 */
@XmlRootElement
public class MtReply extends BaseMtReply {

	private static final long serialVersionUID = 1L;
	
	//作者
	private String userName;
	//作者单位
	private String userAccountName;
	//标记是否看过留言
	private Integer lookState;
	
	private Timestamp lookTime;
	
	private String type;
	
	/**
	 * Primitive, so it reads false until setValidByUser is called.
	 */
	private boolean validByUser;
	
	private String source;
	/** AT成员 **/
	private String atMembers;
	
	private Integer userType;
	
	/**
	 * JAXB needs a no-argument constructor to create instances when reading XML.
	 */
	public MtReply(){
		
	}
	
	public MtReply(Long id){
		super(id);
	}

	public Integer getLookState() {
		return lookState;
	}

	public void setLookState(Integer lookState) {
		this.lookState = lookState;
	}

	public MtReply(Long id, Long userId, Long meetingId, Integer feedbackFlag) {
		super(id,userId,meetingId,feedbackFlag);
	}

	/**
	 * Matches source against MeetingUserAgent keys. The four phone and pad agents give the
	 * localized common.m1.comment.from.Message text with source as its argument: an iphone source
	 * fills the message with that key. The weixin agent gives the argument-free Message1 text, and
	 * the miniprogram agent gives that agent's name. A null, blank or unmatched source returns an
	 * empty string, never null.
	 */
	public String getM1Info(){		
		if(Strings.isNotBlank(this.source) && (MeetingUserAgent.androidphone.getKey().equals(this.source) || MeetingUserAgent.androidpad.getKey().equals(this.source) || MeetingUserAgent.ipad.getKey().equals(this.source) || MeetingUserAgent.iphone.getKey().equals(this.source))){
			return ResourceUtil.getString("common.m1.comment.from.Message",source);
		}else if(Strings.isNotBlank(this.source) && (MeetingUserAgent.weixin.getKey().equals(this.source))){
			return ResourceUtil.getString("common.m1.comment.from.Message1");
		}else if(Strings.isNotBlank(this.source) && (MeetingUserAgent.miniprogram.getKey().equals(source)))
			return MeetingUserAgent.miniprogram.getName();
		else
			return "";
	}

	public Timestamp getLookTime() {
		return lookTime;
	}

	public void setLookTime(Timestamp lookTime) {
		this.lookTime = lookTime;
	}

	public String getUserAccountName() {
		return userAccountName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isValidByUser() {
		return validByUser;
	}

	public void setValidByUser(boolean validByUser) {
		this.validByUser = validByUser;
	}

	public void setUserAccountName(String userAccountName) {
		this.userAccountName = userAccountName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAtMembers() {
		return atMembers;
	}

	public void setAtMembers(String atMembers) {
		this.atMembers = atMembers;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

}
