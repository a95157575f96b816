/*
 * Handles quick actions on meeting items shown on the desk. finishWorkitemQuick loads the affair,
 * builds a Comment with the chosen attitude and, for app "6", sends the meeting feedback with the
 * attitude code remapped. getCollaboration chooses content and click URLs by subApp. For subApp
 * "5" it also sets attitude choices, buttons and attachment counts, depending on whether the
 * current user created the meeting. The services are looked up from AppContext on each call
 * instead of being held in fields.
 */
package com.rentedex.ctp.portal.portlet.manager;

import com.rentedex.apps.collaboration.enums.CommentExtAtt1Enum;
import com.rentedex.apps.meeting.manager.MeetingManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeskMeetingProcessManagerImpl implements DeskCollaborationProcessManager{

	/**
	 * Set by setApp and returned by getApp. The other methods read their own "app" value from the
	 * parameter map instead.
	 */
	private String app = null;
	
	public void setApp(String app) {
		this.app = app;
	}
	
	@Override
	public String getApp(){
		return app;
	}
	
	

	@Override
	public void finishWorkitemQuick(Map<String, String> param) throws BusinessException {
		String affairId = param.get("affairId");
		String app = param.get("app");
		String comment = param.get("comment");
		String attitude = param.get("attitude");
		
		// With no affairId nothing happens. A non-numeric id throws NumberFormatException at
		// Long.valueOf.
		if(affairId == null)return;
		
		AffairManager affairManager = (AffairManager)AppContext.getBean("affairManager");
		CtpAffair affair = affairManager.get(Long.valueOf(affairId));
		
		MeetingManager meetingManager =  (MeetingManager)AppContext.getBean("meetingManager");
		MtMeetingManager mtMeetingManager = (MtMeetingManager)AppContext.getBean("mtMeetingManager");
		int moduleType = 0;
		// "6" selects the meeting module type. Any other value, null included, selects
		// meetingroom.
		if("6".equals(app)){
			moduleType = ModuleType.meeting.getKey();
		}else{
			moduleType = ModuleType.meetingroom.getKey();
		}
		Comment c=new Comment();
        c.setAffairId(Long.valueOf(affairId));
        c.setId(UUIDLong.longUUID());
        c.setContent(comment);
        c.setCtype(Comment.CommentType.comment.getKey());
        c.setClevel(1);
        c.setCreateDate(new Date());
        c.setCreateId(AppContext.currentUserId());
        c.setModuleId(affair.getObjectId());//moduleId
        c.setModuleType(moduleType);
        c.setHidden(false);
        c.setPid(0l);//rootId
        
        // atti stays -1 when no attitude is given. A non-numeric attitude throws
        // NumberFormatException. Values outside 0 to 2 leave extAtt1 unset.
        int atti = -1;
        if(attitude!=null){
            atti = Integer.parseInt(attitude);
            if(atti == 0){
            	c.setExtAtt1(CommentExtAtt1Enum.haveRead.i18nLabel());
            }
            if(atti == 1){
            	c.setExtAtt1(CommentExtAtt1Enum.agree.i18nLabel());
            }
            if(atti == 2){
            	c.setExtAtt1(CommentExtAtt1Enum.disagree.i18nLabel());
            }
        }
        
        User user = AppContext.getCurrentUser();
		// For app "6" the codes are swapped before sending: 0 becomes 1, 1 becomes 0, and anything
		// else (2 or -1) becomes -1. For example, attitude "1" (agree) is sent as feedback "0".
		if("6".equals(app)){
			if(atti==0){
				atti=1;
			}else if(atti == 1){
				atti = 0;
			}else{
				atti = -1;
			}
			MtMeeting mt = meetingManager.getMeetingById(affair.getObjectId());
			// The remapped code is passed to replyMeetingFeedBack as a string together with the
			// comment text and the current user.
			mtMeetingManager.replyMeetingFeedBack(mt,comment,atti+"",user, "","",null);
		}else if("29".equals(app)){
		    // For app "29" the code 0 becomes 1 and 1 becomes 2. Other values are left unchanged.
		    if(atti==0){
                atti=1;
            }else if(atti == 1){
                atti = 2;
            }
		}
	}

	@Override
	public CollaborationInfo getCollaboration(Map<String, String> param) throws BusinessException {
		String subApp = param.get("subApp");
		String objectId = param.get("objectId");
		String sender = param.get("sender");
		String affairId = param.get("affairId");
		CollaborationInfo info = new CollaborationInfo();
		String clickUrl = "";
		String contentUrl = "";
		// subApp "7" links to the summary, with sender passed as mId. "6" links to the app meeting
		// detail. "5" gives separate content and click URLs. "8" uses the confirm button. Any
		// other value falls back to the plain detail page.
		if("7".equals(subApp)){
			contentUrl = "/mtSummary.do?method=mydetail&recordId="+objectId+"&mId="+sender;
			clickUrl = contentUrl;
		}else if("6".equals(subApp)){
			contentUrl = "/mtAppMeetingController.do?method=mydetail&id="+objectId+"&oper=showContent";
			clickUrl = contentUrl;
		}else if("5".equals(subApp)){
			contentUrl = "/mtMeeting.do?method=detail&oper=showContent&id="+objectId+"&affairId="+affairId+"&state=10";
			clickUrl = "/mtMeeting.do?method=mydetail&id="+objectId+"&affairId="+affairId+"&state=10";
			MtMeetingManager mtMeetingManager = (MtMeetingManager)AppContext.getBean("mtMeetingManager");
			MeetingManager meetingManager =  (MeetingManager)AppContext.getBean("meetingManager");
			// objectId must be numeric, otherwise parseLong throws NumberFormatException.
			MtMeeting meeting = meetingManager.getMeetingById(Long.valueOf(Long.parseLong(objectId)));
			if(meeting != null){
				User user = AppContext.getCurrentUser();
				// A user who did not create the meeting gets the three attitude choices, the
				// confirm button and a comment box. The creator gets no submit button and no
				// comment. If no meeting is found, info keeps its defaults.
				if(meeting.getCreateUser().longValue() != user.getId().longValue()){
				    info.setAttitudes(createMeetingAttitudes());
					info.setSubmitBtnText(ResourceUtil.getString("meeting.buttom.confirm"));
				    info.setShowComment(true);
				}else{
				    info.setShowSubmitBtn(false);
				    info.setShowComment(false);
				}
			}
			// 附件数与关联文档数，以逗号分隔
			String str = mtMeetingManager.getMeetingAttSizeAndAttDocSize(Long.parseLong(objectId));
			// "[,]" splits on commas. strs[0] is the attachment count and strs[1] the related
			// document count; for example, "3,1" gives attSize 3 and attDocSize 1. A string
			// without a comma throws ArrayIndexOutOfBoundsException at strs[1].
			String[] strs = str.split("[,]");
			info.setAttSize(Integer.parseInt(strs[0]));
			info.setAttDocSize(Integer.parseInt(strs[1]));
		}else if("8".equals(subApp)){
			// contentUrl is still "" here, so both URLs are empty for subApp "8".
			clickUrl = contentUrl;
			info.setSubmitBtnText(ResourceUtil.getString("meeting.buttom.confirm"));
			info.setShowComment(false);
		}else{
			contentUrl = "/mtMeeting.do?method=mydetail&id="+objectId+"&affairId="+affairId+"&state=10";
			clickUrl = contentUrl;
		}
		info.setContentUrl(contentUrl);
		info.setClickUrl(clickUrl);
		return info;
	}
	private List<Map<String,String>> createMeetingAttitudes(){
	    // Builds three single-entry maps in the order 0, 1, 2. Their keys match the attitude codes
	    // that finishWorkitemQuick handles.
	    Map<String, String> attitude0 = new HashMap<String, String>();
        attitude0.put("0", ResourceUtil.getString("meeting.channel.source.2.label"));
        Map<String, String> attitude1 = new HashMap<String, String>();
        attitude1.put("1", ResourceUtil.getString("meeting.channel.source.4.label"));
        Map<String, String> attitude2 = new HashMap<String, String>();
        attitude2.put("2", ResourceUtil.getString("meeting.channel.source.3.label"));
        List<Map<String,String>> attitudes = new ArrayList<Map<String,String>>();
        attitudes.add(attitude0);
        attitudes.add(attitude1);
        attitudes.add(attitude2);
        return attitudes;
	}


}
