/*
 * Accepts third-party messages pushed into the platform, checks each one, and forwards the valid
 * ones to the config manager in push mode. Messages that fail the checks are merged into one
 * CIPErrorMessage and written to the integration action log; they do not stop the rest of the
 * batch. The single-message entry wraps its argument in a list and reuses the batch path with no
 * global register code.
 */
package com.rentedex.apps.cip.messageandpending.api.impl;

import com.rentedex.apps.cip.api.message.AbstractThirdpartyMessageApi;
import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.enums.GetModeEnum;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingConfigManager;
import com.rentedex.apps.cip.messageandpending.vo.MessageReceiveVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThirdpartyMessageApiImpl extends AbstractThirdpartyMessageApi {
	private MessageOrPendingConfigManager messageOrPendingConfigManager;
	
	public void setMessageOrPendingConfigManager(MessageOrPendingConfigManager messageOrPendingConfigManager) {
		this.messageOrPendingConfigManager = messageOrPendingConfigManager;
	}

	@Override
	public CIPErrorMessage receiveListMessage(String registerCodeGlobe, List<MessageReceiveVo> listVo) throws BusinessException {
		CIPErrorMessage error = new CIPErrorMessage();
		List<MessageReceiveVo> availableMessage = new ArrayList<MessageReceiveVo>();
		// Computed once per batch. When it is false, checkMessage runs no checks, so every message
		// is passed on.
		boolean isPoint = CIPUtil.isPonint2Point(registerCodeGlobe);
		// 检查推送的消息正确性
		for (int i = 0; i < listVo.size(); i++) {
			// Errors from each rejected message are merged into the shared result, so callers see
			// every failure and not only the first.
			CIPErrorMessage msg = checkMessage(isPoint, listVo.get(i), registerCodeGlobe);
			if (!msg.isSuccess()) {
				error.addAllErrorMsg(msg.getErrorMsgs());
			} else {
				availableMessage.add(listVo.get(i));
			}
		}

		if(!error.isSuccess()){
		    Map<String, Object> param = new LinkedHashMap<String, Object>();
		    param.put("link", true);
	         //消息对应连接页上记录
	        LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10001", "消息");
	        LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10003", error.toString());

	        // The log entry is tied to no specific record (-1L), and the "link" flag travels in
	        // the extra parameters.
	        CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage, -1L, null, param);
		}
		// Runs even when every message failed the checks, so availableMessage may be empty.
		// Manager errors are appended after the check errors.
		CIPErrorMessage msgd = messageOrPendingConfigManager.sendReceiveMessage(registerCodeGlobe, availableMessage, GetModeEnum.PUSH);
		if (!msgd.isSuccess()) {
			error.addAllErrorMsg(msgd.getErrorMsgs());
		}
		return error;
	}

	@Override
	public CIPErrorMessage receiveSingleMessage(MessageReceiveVo vo)
			throws BusinessException {
		List<MessageReceiveVo> list = new ArrayList<MessageReceiveVo>();
		list.add(vo);
		return this.receiveListMessage(null, list);
	}
	
	
	private CIPErrorMessage checkMessage(boolean isPoint, MessageReceiveVo vo, String registerCodeGlobe) {
		CIPErrorMessage msg = new CIPErrorMessage();
		// The register-code error needs all three conditions. For example, a message with a blank
		// code is accepted when a global code is supplied for the batch.
		if (Strings.isBlank(vo.getThirdpartyRegisterCode()) && isPoint && Strings.isBlank(registerCodeGlobe)) {
			msg.addErrorMsg(CIPErrorMessage.MessageStatus.registerCodeNull, "系统注册编码不能为空:" + vo.getThirdpartyRegisterCode());
		}
		if (Strings.isBlank(vo.getThirdpartyReceiverId()) && isPoint) {
			msg.addErrorMsg(CIPErrorMessage.MessageStatus.messageReceiverId, "消息接收人员id不能为空:" + vo.getThirdpartyReceiverId());
		}
		return msg;
	}

}
