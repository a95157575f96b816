package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.contentTemplate.domain.ContentTemplate;

import java.util.Date;

/**
 * 会议表单数据来源接口
 *
 */
public interface MeetingExtManager {
	
	/***
	 * 设置会议资源数据
	 * @param meetingVo 
	 * @throws BusinessException void
	 */
	public void setResourceNameList(MeetingNewVO meetingVo)throws BusinessException;
	
	/***
	 * 设置性质数据
	 * @param meetingVo
	 * @throws BusinessException void
	 */
	public void setNatureNameList(MeetingNewVO meetingVo)throws BusinessException;
	/**
	 * Sets the meeting type data on the given VO, the same way the resource and nature setters do.
	 */
	public void setMeetingTypeNameList(MeetingNewVO meetingVo)throws BusinessException;

	/***
	 * 设置内容模板
	 * @param meetingVo 
	 * @throws BusinessException void
	 */
	public void setContentTemplateNameList(MeetingNewVO meetingVo) throws BusinessException;
	
	/***
	 *  设置消息类型
	 *  设置相关数据　.
	 * @param meetingVo 
	 * @throws BusinessException void
	 */
	public void setMeetingRemindTimeEnum(MeetingNewVO meetingVo)
			throws BusinessException;
	
	
	
	/***
	 * 设置项目数据
	 * @param meetingVo 
	 * @throws BusinessException void
	 */
	public void setProjectNameList(MeetingNewVO meetingVo)throws BusinessException;
	
	
	/**
	 * 设置列席人员
	 * @param meetingVo 
	 * @throws BusinessException void
	 */
	public void setConfereesNameList(MeetingNewVO meetingVo)throws BusinessException;
	
	
	/***
	 * 根据模板信息 设置表单数据
	 * @param apply 
	 * @throws BusinessException void
	 */
	public void setMeetingByContentTemplate(MeetingNewVO apply)throws BusinessException;
	
	/**
	 * 根据流程模板设置 表单字段值
	 * @param apply
	 * @throws BusinessException
	 */
	public void setMeetingByTemplate(MeetingNewVO apply)throws BusinessException;
	
	/***
	 * 保存模板数据
	 * @param po 
	 * @throws BusinessException void
	 */
	public void saveOrUpdateTemplate(MeetingTemplate po) throws BusinessException;
	
	/***
	 * 客户端发起的会议申请
	 * 客户端发送会议申请，设置相应数据
	 * @param po 
	 * @throws BusinessException void
	 */
	public void setMeetingByApp(MeetingNewVO po)throws BusinessException;
	
	/**
	 * Sets attachment data on the given VO. Copying attachments between form ids is done by
	 * saveMeetingAttachment.
	 */
	public void setMeetingAttachment(MeetingNewVO po) throws BusinessException;
	
	/***
	 * 判断系统是否可以发送短信提醒
	 * @throws BusinessException boolean
	 */
	public boolean isCanSendSMS()throws BusinessException;

	
	/***
	 * 设置视频会议数据
	 * @param meetingVo 
	 * @throws BusinessException void
	 */
	public void setVideoMeetingParameter(MeetingNewVO meetingVo) throws BusinessException;
	
	
	/***
	 * 发送视频会议
	 * @param meetingVo
	 * @return
	 * @throws BusinessException boolean
	 */
	public boolean sendVideoMeeting(MeetingNewVO meetingVo) throws BusinessException;
	/**
	 * 检查发送视频会议所需要的数据，如果发现不可以之处，给出提示
	 * @param meetingVo
	 * @throws BusinessException
	 */
	public void checkVideoMeetingData(MeetingNewVO meetingVo)throws BusinessException;

	/***
	 * 复制附件
	 * @param isAddNew
	 * @param oldformId 旧
	 * @param newformId 新
	 * @throws BusinessException void
	 */
	public void saveMeetingAttachment(boolean isAddNew,Long oldformId, Long newformId) throws BusinessException;
	
	/**
	 * 会议的附件从二开创建空间里复制到M3那个空间里
	 * @param isAddNew
	 * @param oldformId
	 * @throws BusinessException
	 */
	public void saveMeetingAttachmentM3(boolean isAddNew,Long oldformId) throws BusinessException;
	
	/***
	 * 根据ID获取 内容模板
	 * @param templateId 
	 * @return
	 * @throws BusinessException ContentTemplate
	 */
	public ContentTemplate getContentTemplate(Long templateId)throws BusinessException;
	
	
	/***
	 * 附件是否存在
	 * @param meetingId
	 * @return
	 * @throws BusinessException boolean
	 */
	public boolean hasAttachment(Long meetingId)throws BusinessException;
	
	/**
	 * Copies an office file for newformId. subreferenceId and createDate are passed through with
	 * the copy.
	 */
	public void cloneOfficeFile(Long newformId ,Long subreferenceId,Date createDate)throws BusinessException;
	
	/**
	 * Sets the content of the given apply VO.
	 */
	public void setContent(MeetingNewVO apply) throws BusinessException;
	
	
}
