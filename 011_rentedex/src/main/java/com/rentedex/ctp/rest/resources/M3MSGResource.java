package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.m3.common.Pagination;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.message.dao.MessageDao;
import com.rentedex.apps.m3.message.manager.IM3MessageManager;
import com.rentedex.apps.m3.message.manager.M3MsgSwitchManager;
import com.rentedex.apps.m3.message.utils.M3MessageUtils;
import com.rentedex.apps.m3.message.utils.MessageUtil;
import com.rentedex.apps.m3.message.vo.M3MsgUserSwitchSettingsVo;
import com.rentedex.apps.m3.message.vo.MessageClassificationStatistical;
import com.rentedex.apps.m3.message.vo.MessageItem;
import com.rentedex.apps.m3.message.vo.MessagePenetrate;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.login.online.OnlineManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 消息模块资源类
 *
 */
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces(MediaType.APPLICATION_JSON)
@Path("m3/message")
public class M3MSGResource extends BaseResource {

	private static final Log log = LogFactory.getLog(M3MSGResource.class);

	private UserMessageManager userMessageManager;
	private MessageDao messageDao;
	private OrgManager orgManager;

	private IM3MessageManager m3MessageManager;

	private M3MsgSwitchManager m3MsgSwitchManager;

	private OnlineManager onlineManager;


	public OnlineManager getOnlineManager() {
		if (onlineManager == null) {
			onlineManager = (OnlineManager) AppContext.getBean("onlineManager");
		}
		return onlineManager;
	}


	public UserMessageManager getUserMessageManager() {
		if (userMessageManager == null) {
			userMessageManager = (UserMessageManager) AppContext.getBean("userMessageManager");
		}
		return userMessageManager;
	}

	public MessageDao getMessageDao() {
		if (messageDao == null) {
			messageDao = (MessageDao) AppContext.getBean("messageDao");
		}
		return messageDao;
	}

	public void setMessageDao(MessageDao messageDao) {
		this.messageDao = messageDao;
	}

	public OrgManager getOrgManager() {
		if (orgManager == null) {
			orgManager = (OrgManager) AppContext.getBean("orgManager");
		}
		return orgManager;
	}

	public IM3MessageManager getM3MessageManager() {
		if (m3MessageManager == null) {
			m3MessageManager = (IM3MessageManager) AppContext.getBean("m3MessageManager");
		}
		return m3MessageManager;
	}

	@GET
	@Path("history/{appId}")
	public Response history(@PathParam("appId") String appId,
			@QueryParam("pageSize") String pageSize,
			@QueryParam("pageNo") String pageNo) {
		try {
			long userId = getCurrentUser().getId();
			FlipInfo f = new FlipInfo(Integer.parseInt(pageNo),Integer.parseInt(pageSize));

			f = getMessageDao().getHistoryMessage(f,userId,appId,"allType");
			return ok(new ResponseResult(MessageUtil.convertHistory(f)).build());
		} catch (BusinessException e) {
			log.error("获取历史消息异常!",e);
			return status(500,"获取历史消息异常!");
		}
	}


	@GET
	@Path("classification")
	public Response classification(@QueryParam("identifier") String identifier) {
		User user = AppContext.getCurrentUser();
		if(user != null) {
			this.getOnlineManager().updateOnlineState(user);
		}
		List<MessageClassificationStatistical> list = null;
		try {
			list = this.getM3MessageManager().getUnreadNewMessage();
			return ok(new ResponseResult(ResultCode.SUCCESS.getCode(), list, "").build());
		}catch (BusinessException e) {
			log.error("M3 获取消息列表错误：", e);
			return fail(e.getMessage());
		}
	}

	@GET
	@Path("receive/{appId}")
	public Response receive(@PathParam("appId") String appId,
			@QueryParam("pageSize") String pageSize,
			@QueryParam("pageNo") String pageNo,
			@QueryParam("status") String status,
			@QueryParam("identifier") String identifier) {
		try {
			Pagination<MessageItem> p =	this.getM3MessageManager().getUserMessageByClassifiy(appId,Integer.parseInt(pageNo),Integer.parseInt(pageSize));
			return ok(new ResponseResult(p).build());
		} catch (BusinessException e) {
			log.error("获取具体模块下的消息异常!",e);
		}
		return status(500,"获取具体模块下的消息异常!");
	}


	@POST
	@Path("remove/{appId}/{increment}")
	public Response deleteMessageByAppId(@PathParam("appId") String appId, @PathParam("increment") String increment, List<String> appIds) {
		try {
			boolean success = true;
			if(appIds != null && !appIds.isEmpty()) {
				for(String aid : appIds) {
					success = this.getM3MessageManager().deleteUserMessageByClassifiy(aid) && success;
				}
			} else {
				success = this.getM3MessageManager().deleteUserMessageByClassifiy(appId);
			}
			return ok(new ResponseResult(success).build());
		} catch (BusinessException e) {
			log.error("按appId删除消息异常!",e);
		}
		return status(500,"按appId删除消息异常!");
	}





	@POST
	@Path("remove/messages")
	public Response deleteMessagesById(List<String> msgIds) {
		try {
			long userId = getCurrentUser().getId();
			if(msgIds == null || msgIds.size() <1) {
				return ok(new ResponseResult(500,"ID不能为空!").build());
			}
			this.getMessageDao().deleteMessage(userId,null,msgIds);
			return ok(new ResponseResult(ResultCode.SUCCESS.getCode(),ResultCode.SUCCESS.getName()).build());
		} catch (BusinessException e) {
			log.error("按Id删除消息异常!",e);
		}
		return status(500,"按Id删除消息异常!");
	}



	@POST
	@Path("update/messages")
	public Response updateMessagesById(List<String> msgIds) {
		try {
			long userId = getCurrentUser().getId();
			if(msgIds == null || msgIds.size() <1) {
				return ok(new ResponseResult(500,"ID不能为空!").build());
			}
			this.getMessageDao().updateMessage(userId,null,msgIds);
			//----- start 按照ID数据更新M3消息个数
			if (msgIds.size() > 0) {
				List<Long> ids = new ArrayList<>();
				for (String id : msgIds) {
					ids.add(Long.parseLong(id));
				}
				this.getUserMessageManager().deleteUserMessageForM3(ids);
			}
			//------ end
			return ok(new ResponseResult(ResultCode.SUCCESS.getCode(),ResultCode.SUCCESS.getName()).build());
		} catch (BusinessException e) {
			log.error("按Id更新消息异常!",e);
		}
		return status(500,"按Id更新消息异常!");
	}

	@POST
	@Path("update/{appId}/{increment}")
	public Response updateMessageByAppId(@PathParam("appId") String appId,@PathParam("increment") String increment,List<String> appIds) {
		try {
			boolean success = true;
			if(appIds != null && !appIds.isEmpty()) {
				for(String aid : appIds) {
					this.getM3MessageManager().markUserMessageByClassify(aid);
				}
			} else {
				success = this.getM3MessageManager().markUserMessageByClassify(appId);
			}
			return ok(new ResponseResult(success).build());
		} catch (BusinessException e) {
			log.error("按appid更新消息异常!",e);
		}
		return status(500,"按appid更新消息异常!");
	}


	@GET
	@Path("penetrateUrl/{app_id}/{messageId}")
	public Response penetrateUrl(@PathParam("app_id") String appId, @PathParam("messageId") String messageId) throws BusinessException {
		UserHistoryMessage uhm = this.getMessageDao().getMessageById(messageId);
		// 默认不做跳转
		MessagePenetrate mp = new MessagePenetrate();
		mp.setAppId(appId);
		// 消息不存在，直接返回
		if(uhm == null) {
			return ok(new ResponseResult(mp).build());
		}
		/*1、判断消息是不是自己的*/
		Long receiverId = uhm.getReceiverId();
		if(receiverId != null && receiverId.longValue() != AppContext.currentUserId()) {
			// 消息不是自己的，直接返回
			return ok(new ResponseResult(mp).build());
		}
		Long referenceId = uhm.getReferenceId();
		int category = uhm.getMessageCategory();
		if(category == 1 && referenceId.equals(-1L)) {
			// 分类为1并且reference_id为-1的，不需要跳转
			return ok(new ResponseResult(mp).build());
		}
		/*2、穿透url*/
		Object data = M3MessageUtils.getGotoParams(uhm);
		mp.setParams(data);
		long userId = getCurrentUser().getId();
		List<String> msgIds = new ArrayList<>();
		msgIds.add(messageId);
		this.getMessageDao().updateMessage(userId,null,msgIds);
		return ok(new ResponseResult(mp).build());
	}

	@GET
	@Path("find/{msgId}")
	public Response getMessageById(@PathParam("msgId") String msgId) {
		try {
			MessageItem vo = new MessageItem();
			UserHistoryMessage uhm = this.getMessageDao().getMessageById(msgId);
			if(uhm != null) {
				Long receiverId = uhm.getReceiverId();
				if(receiverId != null && receiverId.longValue() != AppContext.currentUserId()) {
					// 消息不是自己的，直接返回
					return ok(new ResponseResult(vo).build());
				}
			}
			MessageUtil.convertVO(uhm,vo);
			return ok(new ResponseResult(vo).build());
		} catch (BusinessException e) {
			log.error("按Id获取消息异常!",e);
		}
		return status(500,"按Id获取消息异常!");
	}


	@GET
	@Path("canShowMember/{memberId}")
	public Response canShowMember(@PathParam("memberId") Long memberId) {
		try {
			long userId = getCurrentUser().getId();
			boolean can = getOrgManager().canShowPeopleCard(userId,memberId);
			return ok(new ResponseResult(can).build());
		} catch (BusinessException e) {
			log.error("判断人员展示异常!",e);
		}
		return status(500,"判断人员展示异常!");
	}

	@GET
	@Path("notReadCount")
	public Response notReadCount() {
		try {
			long userId = getCurrentUser().getId();
			int count = getUserMessageManager().getNotReadSystemMessageCount(userId);
			return ok(new ResponseResult(count).build());
		} catch (BusinessException e) {
			log.error("获取未读消息数量异常!",e);
		}
		return status(500,"获取未读消息数量异常!");
	}

	@GET
	@Path("getUserMsgSwitchSettings")
	public Response getUserMsgSetting() {
		try {
			long userId = AppContext.currentUserId();
			M3MsgUserSwitchSettingsVo userMsgSwitchSettings = this.getM3MsgSwitchManager().getUserMsgSwitchSettings(userId);
			return ok(new ResponseResult(userMsgSwitchSettings).build());
		} catch (BusinessException e) {
			log.error("M3获取人员消息设置开关异常!", e);
		}
		return status(500, "M3获取人员消息设置开关异常!");
	}

	@POST
	@Path("saveUserMsgSwitchSettings")
	public Response saveUserMsgSetting(Map<String, Object> userSwitchSettingsParams) {
		try {
			boolean saveSuccess = this.getM3MsgSwitchManager().saveUserMsgSwitchSettings(userSwitchSettingsParams);
			if(saveSuccess) {
				ResponseResult result = new ResponseResult(ResultCode.SUCCESS);
				return ok(result.build());
			}
			return status(400, "保存用户数据报错，数据丢失childClassify");
		} catch (BusinessException e) {
			log.error("M3保存人员消息设置开关异常!", e);
		}
		return status(500, "M3保存人员消息设置开关异常!");
	}

	@GET
	@Path("deleteUserMsgSwitchSettings")
	public Response deleteUserMsgSetting() {
		try {
			long userId = AppContext.currentUserId();
			this.getM3MsgSwitchManager().deleteUserMsgSwitchSettings(userId);
			ResponseResult result = new ResponseResult(ResultCode.SUCCESS);
			return ok(result.build());
		} catch (BusinessException e) {
			log.error("M3删除用户消息开关异常!", e);
		}
		return status(500, "M3删除用户消息开关异常!");
	}

	@POST
	@Path("intelligent/status")
	public Response updateIntelligentStatus(Map<String, Object> params) {
		boolean isSuccess = this.getM3MessageManager().updateMessageStatusById(ParamUtil.getLong(params, "messageId"));
		return ok(new ResponseResult(isSuccess).build());
	}

	@POST
	@Path("pns/test")
	public Response testPnsService(Map<String, Object> params) {
		return ok(new ResponseResult(this.getM3MessageManager().testPnsService(params)).build());
	}

	@GET
	@Path("unreadCount/{memberId}")
	public Response getReadMessageCountByUser(@PathParam("memberId") String memberId, @QueryParam("after") String after) {
		Map<String, Object> result = this.getM3MessageManager().getUnreadMessageCountByMemberId(memberId, after);
		return ok(result);
	}

	@POST
	@Path("business/data")
	public Response getMobilePassUrl(Map<String, Object> params) {
		String messageId = ParamUtil.getString(params, "messageId");
		Map<String, Object> result = null;
		try {
			result = this.getM3MessageManager().getBusinessMessageData(messageId);
		} catch (BusinessException e) {
			log.error("", e);
			return fail(e.getMessage());
		}
		return ok(new ResponseResult(result).build());
	}

	private User getCurrentUser() {
		return AppContext.getCurrentUser();
	}

	public M3MsgSwitchManager getM3MsgSwitchManager() {
		if (m3MsgSwitchManager == null) {
			m3MsgSwitchManager = (M3MsgSwitchManager) AppContext.getBean("m3MsgSwitchManager");
		}
		return m3MsgSwitchManager;
	}

	public void setM3MsgSwitchManager(M3MsgSwitchManager m3MsgSwitchManager) {
		this.m3MsgSwitchManager = m3MsgSwitchManager;
	}
}
