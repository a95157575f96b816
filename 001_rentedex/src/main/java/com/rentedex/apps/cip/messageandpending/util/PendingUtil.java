/*
 * Static helpers for third-party pending items: two validators that collect problems into a
 * CIPErrorMessage, and a converter from an incoming ThirdPendingVO to a ThirdPendingPO. The
 * register and cache managers are fetched from AppContext when the class loads; the user-config
 * manager is fetched on first use. checkPending and changePending resolve a third-party user to a
 * local member the same way, trying the no-binding lookup first and, if it returns null,
 * ThirdpartyUserTransformationManager keyed by the register id as text. changePending does no
 * validation of its own.
 */
package com.rentedex.apps.cip.messageandpending.util;

import com.rentedex.apps.cip.binding.manager.CIPUserConfigManager;
import com.rentedex.apps.cip.binding.manager.ThirdpartyUserTransformationManager;
import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.constants.CIPErrorMessage.MessageStatus;
import com.rentedex.apps.cip.enums.GetModeEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingCacheManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.cip.vo.ThirdPendingVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Date;

import org.apache.commons.logging.Log;

public final class PendingUtil {

	private static final Log LOG = CtpLogFactory.getLog(PendingUtil.class);
	private static RegisterManager registerManager = (RegisterManager) AppContext.getBean("registerManager");
	private static MessageOrPendingCacheManager messageOrPendingCacheManager = (MessageOrPendingCacheManager) AppContext
			.getBean("messageOrPendingCacheManager");
	/**
	 * Filled by getCIPUserConfigManager on first use.
	 */
	private static CIPUserConfigManager cipUserConfigManager = null;

	/**
	 * No lock guards the null check, so concurrent first calls may each run the AppContext lookup,
	 * and the last assignment stays.
	 */
	private static CIPUserConfigManager getCIPUserConfigManager() {
		if (null == cipUserConfigManager) {
			cipUserConfigManager = (CIPUserConfigManager) AppContext.getBean("cipUserConfigManager");
		}
		return cipUserConfigManager;
	}

	/**
	 * All three rules are checked independently and every failure goes into one message; for
	 * example, state 3 with subState 4 adds two pendingDataErr entries.
	 */
	public static CIPErrorMessage checkUpdatePending(String registerCode,String taskId,int state, int subState){
		CIPErrorMessage error=new CIPErrorMessage();
		if( Strings.isBlank(registerCode)||Strings.isBlank(taskId)){
			error.addErrorMsg(MessageStatus.pendingDataErr, "registerCode,taskId参数都不允许为空！");
		}
		if(state!=0&&state!=1
			&&state!=2){
			error.addErrorMsg(MessageStatus.pendingDataErr, "state参数传递错误，只能是0/1/2！");
		}
		if(subState<0||subState>3){
			error.addErrorMsg(MessageStatus.pendingDataErr, "subState参数传递错误，只能是0/1/2/3同意已办/不同意已办/取消/驳回！");
		}
		return error;
	}

	/**
	 * 检查待办参数
	 * @param registerCodeGlobe 注册编码
	 * @param pv 待办第三方工作流
	 * @param modeEnum 获取模式
	 * @param memberId 人员id
	 * @return
	 * @throws BusinessException
	 */
	public static CIPErrorMessage checkPending(String registerCodeGlobe, ThirdPendingVO pv,
			GetModeEnum modeEnum,Long ... memberId) throws BusinessException {
		
		CIPErrorMessage msg = new CIPErrorMessage();
		if(Strings.isBlank(pv.getTaskId())){
			msg.addErrorMsg(MessageStatus.pendingDataErr, "待办第三方id不能为空，待办标题:"+pv.getTitle());
		}
		if(Strings.isBlank(pv.getTitle())){
			msg.addErrorMsg(MessageStatus.pendingDataErr, "待办标题不能为空，待办第三方id:"+pv.getTaskId());
		}
		
		// A non-blank registerCodeGlobe overrides the code carried by the VO.
		String registerCode = Strings.isBlank(registerCodeGlobe) ? pv.getRegisterCode() : registerCodeGlobe;
		if (Strings.isBlank(registerCode)) {
			msg.addErrorMsg(MessageStatus.pendingDataErr, "系统注册编码不能为空，待办第三方id:"+pv.getTaskId());
		}
		
		// The required-field checks above all run before this return, so a VO lacking both taskId
		// and title reports both, and no manager is consulted with a blank code.
		if(!msg.isSuccess()){
			return msg;
		}
		
		RegisterPO register = registerManager.getRegisterIdByCode(registerCode);
		// 注册编号非法参数
		if (register == null){
			msg.addErrorMsg(MessageStatus.pendingDataErr, "注册系统ID传递错误，待办第三方id:"+pv.getTaskId());
			return msg;
		}

		// A null result for this register id with the "P" selector is reported as
		// pendingNotEnable.
		MessageOrPending messagePO = messageOrPendingCacheManager.getMessageOrPendingCfg(register.getId(), "P");
		// 此注册编号，没有启用
		if (messagePO == null){
			msg.addErrorMsg(MessageStatus.pendingNotEnable, "第三方注册编码："+registerCode);
			return msg;
		}
		
		//拉取模式错误
		if(messagePO.getGetMode()!=modeEnum.getKey()){
			msg.addErrorMsg(MessageStatus.pendingErrorModule, "第三方注册编码："+pv.getRegisterCode()+" 模式："+modeEnum.getText());
		}
		
		// 点对点模式下接收人id不能为空
		boolean isPoint = CIPUtil.isPonint2Point(registerCode);
		// The third-party receiver id is required only when CIPUtil reports point-to-point for
		// this code.
		if (Strings.isBlank(pv.getThirdReceiverId()) && isPoint) {
			msg.addErrorMsg(MessageStatus.pendingDataErr, "待办接收人id不能为空，待办第三方id:"+pv.getTaskId());
			return msg;
		}

		// 设置接收人对象
		Long receiver = null;
		// Any exception from the no-binding lookup ends validation with a pendingDataErr.
		try {
			receiver = getCIPUserConfigManager()
				.getMemberIdByNoneBinding(registerCode, pv.getNoneBindingReceiver());
		} catch (Exception e2) {
			msg.addErrorMsg(MessageStatus.pendingDataErr, "免绑定失败:"+pv.getNoneBindingReceiver());
			return msg;
		}
		
		if (receiver == null) {
			receiver = ThirdpartyUserTransformationManager.getInstance().getMemberId(String.valueOf(register.getId()), pv.getThirdReceiverId());
		}

		// A result of -1 is treated the same as no match.
		if (receiver == null || receiver == -1L) {
			msg.addErrorMsg(MessageStatus.pendingDataErr, "请检查用户绑定：未找到待办接收人,"+pv.getTaskId());
			return msg;
		}

		// Only the first memberId is compared; a call without memberId passes an empty array, so
		// the ownership check is skipped.
		if (memberId != null && memberId.length>0 && !receiver.equals(memberId[0])) {
			msg.addErrorMsg(MessageStatus.pendingDataErr, "读取待办不是当前登录人的待办:" + pv.getTaskId()
			+" "+pv.getThirdReceiverId());
		}
		// The limit counts characters: an 81-character title fails, while an 80-character one
		// passes.
		if (null!=pv.getTitle()&&pv.getTitle().length()>80) {
			msg.addErrorMsg(MessageStatus.pendingDataErr, "待办标题超长,不可超过80");
		}
		return msg;

	}

	/**
	 * 转换待办
	 * @param vo 第三方待办
	 * @throws BusinessException
	 */
	public static ThirdPendingPO changePending(ThirdPendingVO vo) throws BusinessException{
		// The register comes from the VO's own code; checkPending's registerCodeGlobe override
		// does not apply here.
		RegisterPO register = registerManager.getRegisterIdByCode(vo.getRegisterCode());
		ThirdPendingPO po = new ThirdPendingPO();
		po.setIdIfNew();
		po.setAppParam(vo.getAppParam());
		po.setContent(vo.getContent());
		po.setContentType(vo.getContentType());
		try {
			// A null parse result and an exception from parsing both fall back to the current
			// time.
			Date date = DateUtil.parse(vo.getCreationDate(), "yyyy-MM-dd HH:mm:ss");
			if (null == date) {
				date = new Date();
			}
			po.setCreationDate(date);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			po.setCreationDate(new Date());
		}

		po.setH5url(vo.getH5url());
		po.setSenderName(vo.getSenderName());

		po.setState(vo.getState());
		po.setSubState(vo.getSubState());
		po.setTaskId(vo.getTaskId());
		po.setThirdReceiverId(vo.getThirdReceiverId());// 接收人第三方
		
		//免登陆
		Long receiver=null;
		try {
			receiver = getCIPUserConfigManager()
					.getMemberIdByNoneBinding(vo.getRegisterCode(), vo.getNoneBindingReceiver());
		} catch (Exception e1) {
			LOG.warn("待办接收人未匹配："+vo.getNoneBindingReceiver());
			return null;
		}
			
		if (receiver==null) {
			receiver=ThirdpartyUserTransformationManager.getInstance().getMemberId(String.valueOf(register.getId()), vo.getThirdReceiverId());
		}
		
		// The receiver may still be null or -1 here, and it is stored as it is.
		po.setReceiverId(receiver);

		Long sendId = null;
		try {
			sendId = getCIPUserConfigManager()
					.getMemberIdByNoneBinding(vo.getRegisterCode(), vo.getNoneBindingSender());
		} catch (Exception e) {
			LOG.warn("待办发起人未匹配："+vo.getNoneBindingSender());
		}
		
		if(null==sendId){
			sendId=ThirdpartyUserTransformationManager.getInstance().getMemberId(String.valueOf(register.getId()), vo.getThirdSenderId());
		}
		
		// A sender that neither lookup resolves is stored as -1.
		po.setSenderId(sendId==null?-1L:sendId.longValue());
		po.setThirdSenderId(vo.getThirdSenderId());
		po.setTitle(vo.getTitle());
		po.setClassify(vo.getClassify());
		po.setUrl(vo.getUrl());
		po.setRegisterId(register.getId());
		// Both timestamps record the conversion time, apart from the creationDate taken from the
		// VO.
		po.setCreateDate(new Date());
		po.setUpdateDate(new Date());
		return po;
	}
	
}
