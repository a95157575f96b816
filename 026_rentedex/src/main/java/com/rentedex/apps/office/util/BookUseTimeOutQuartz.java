/*
 * Scheduled job that, when fired with a parameter map holding an application id and a message key,
 * loads that book application and sends its applicant a system message. The message links back to
 * the application. Both managers are injected through setters and must be set before the scheduler
 * runs execute. Any failure during lookup or sending is logged and not propagated.
 */
package com.rentedex.apps.office.util;

import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.manager.BookApplyManager;
import com.rentedex.apps.office.vo.BookApplyVO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BookUseTimeOutQuartz implements QuartzJob {
	private Log log = LogFactory.getLog(BookUseTimeOutQuartz.class);
	/**
	 * 消息连接
	 */
	private final static String msgKeyNode = "message.link.office.bookN.view";

	/**
	 * 打开类型
	 */
	private static final Constants.LinkOpenType linkOpenType = Constants.LinkOpenType.open;

	private UserMessageManager userMessageManager;
	private BookApplyManager bookApplyManager;

	public void execute(Map<String, String> paraMap) {

		try {
			// "keyWord" picks the message template, which receives the book name as its only
			// argument.
			String msgKey= paraMap.get("keyWord");
			BookApplyVO apply = bookApplyManager
					.getBookApplyById(TypeCastUtil.toLong(paraMap
							.get("applyId")));
			List<Long> receiverIds = new ArrayList<Long>();
			// The applicant is both the only receiver and the sender passed to sendSystemMessage.
			Long memberId=apply.getBookApplyPO().getApplyUser();
			receiverIds.add(memberId);
			userMessageManager
					.sendSystemMessage(
							MessageContent.get(msgKey,
									new Object[] { apply.getBookName() }),
							ApplicationCategoryEnum.office,
							memberId,
							MessageReceiver.getReceivers(apply.getId(),
									receiverIds,msgKeyNode,
									new Object[] { apply.getId() }),  new Object[] {OfficeMessageEnum.Book_Guihuan.key()});
		} catch (Exception e) {
			log.error("send message failed",e);
		}
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setBookApplyManager(BookApplyManager bookApplyManager) {
		this.bookApplyManager = bookApplyManager;
	}

}
