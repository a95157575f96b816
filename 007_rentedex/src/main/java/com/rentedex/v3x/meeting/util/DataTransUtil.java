/*
 * Converts meeting data objects into the objects the pages use. A meeting is copied by bean
 * properties into a MeetingBO, with a few fields set by hand and its room id turned into the
 * room's name. A template is reduced to its id, title and account. A reply becomes an info object
 * holding the reply user and, when the reply was made by an agent, that agent. The org manager is
 * shared in a static field, while the meeting-room manager is looked up on each call.
 */
package com.rentedex.v3x.meeting.util;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.bo.MtTemplateBO;
import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.domain.MtReplyWithAgentInfo;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataTransUtil {
    private static final Log LOGGER = LogFactory.getLog(DataTransUtil.class);
    /**
     * Static, so it is fetched from AppContext once, when the class is first initialised; the bean
     * must already exist at that point.
     */
    private static OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
    /**
     * 同来自表单提交相比，对于不能从HttpServletRequest接受的数据
     * 进行处理、转换
     * @param mt
     * @return
     */
    public static MeetingBO trans2MeetingBO(MtMeeting mt){
    	MeetingBO m = null;
    	try {
    		if(null != mt){
	        	m = new MeetingBO();
	        	// Copies each readable property of mt to the same-named property of m; fields
	        	// whose names differ are set by hand below.
	        	BeanUtils.copyProperties(m, mt);
	            
	            m.setHasAttsFlag(mt.isHasAttachments());
	        	m.setBodyType(mt.getDataFormat());
	        	// The room is stored as an id, and its name becomes meetPlace; if no room is
	        	// found, meetPlace keeps the value the bean copy gave it.
	        	if(mt.getRoom()!=null){
	        		MeetingRoomManager meetingRoomManager = (MeetingRoomManager)AppContext.getBean("meetingRoomManager");
		            MeetingRoom room = meetingRoomManager.getRoomById(mt.getRoom());
	        		if(room != null){
		            	m.setMeetPlace(room.getName());
		            }
	        	}
	        }
    	}catch (Exception e1) {
            LOGGER.error("", e1);
        }
    	return m;
    }
    
    /**
     * Copies only id, title and accountId, and returns null for null input.
     */
    public static MtTemplateBO transMtTemplate2BO(MeetingTemplate t){
    	MtTemplateBO bo = null;
    	if(t != null){
    		bo = new MtTemplateBO();
    		bo.setId(t.getId());
    		bo.setTitle(t.getTitle());
    		bo.setAccountId(t.getAccountId());
    	}
    	return bo;
    }
    
    /**
     * 将数据模型对象转换为界面使用的对象
     * @param reply
     * @return
     */
    public static MtReplyWithAgentInfo transMtReply2Info(MtReply reply){
    	//根据回执人ID获取候选代理人
    	//若存在代理人则判断此条回执是否为代理人回执
    	MtReplyWithAgentInfo exMr = new MtReplyWithAgentInfo();
    	// A null reply yields an empty info object, not null.
    	if(null == reply){
    		return exMr;
    	}
		try {
			V3xOrgMember m = orgManager.getMemberById(reply.getUserId());
			//查看代理人信息
			Long agentId = Constants.getAgentId(m.getId()) ;
			if(agentId != null){
				V3xOrgMember agentMember = null;
				agentMember = orgManager.getMemberById(agentId) ;
				exMr.setReplyUserId(m.getId());
				exMr.setReplyUserName(m.getName());
				exMr.setFeedbackFlag(reply.getFeedbackFlag());
				exMr.setLookState(null == reply.getLookState() ? 0 : reply.getLookState());
				// An Ext1 of "1" marks the reply as made by the agent; only then are the agent
				// fields set, with an empty name if that member is not found.
				if("1".equals(reply.getExt1())){
					exMr.setAgentId(agentId);
					exMr.setAgentName(null != agentMember ? agentMember.getName() : "");
				}
			}else{
				exMr.setFeedbackFlag(null != reply ? reply.getFeedbackFlag() : -100);
				exMr.setLookState(null == reply || null==reply.getLookState() ? 0 : reply.getLookState());
				exMr.setReplyUserId(m.getId());
				exMr.setReplyUserName(m.getName());
			}
		} catch (BusinessException e) {
			LOGGER.error("", e);
		}
    	
    	return exMr;
    }
}
