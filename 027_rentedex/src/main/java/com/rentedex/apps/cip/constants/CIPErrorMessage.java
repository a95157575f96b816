/*
 * Collects error entries for one operation and records whether it succeeded. A new instance counts
 * as successful. Each add method appends entries and sets the flag to false, and nothing sets it
 * back, so a single add marks failure. Each entry pairs a MessageStatus code and text with an
 * optional detail string, and toString joins all entries into one line.
 */
package com.rentedex.apps.cip.constants;

import java.util.ArrayList;
import java.util.List;

public class CIPErrorMessage {
	private boolean					isSuccess		= true;
	private List<ErrorMessage>	errorMsg		= new ArrayList<ErrorMessage>();
	
	/**
	 * Marks failure even when the given list is empty, because the flag is cleared before addAll
	 * runs; a null list throws NullPointerException after the flag is already false.
	 */
	public void addAllErrorMsg(List<ErrorMessage> listError){
		this.isSuccess = false;
		errorMsg.addAll(listError);
	}
	
	public void addErrorMsg(MessageStatus code) {
		this.isSuccess = false;
		errorMsg.add(new ErrorMessage(code));
	}
	
	public void addErrorMsg(MessageStatus code, String detail) {
		this.isSuccess = false;
		errorMsg.add(new ErrorMessage(code, detail));
	}
	
	public boolean isSuccess() {
		return isSuccess;
	}
	
	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<ErrorMessage> getErrorMsgs() {
		return errorMsg;
	}
	
	@Override
	public String toString() {
		List<ErrorMessage> messages = getErrorMsgs();
		StringBuilder sb = new StringBuilder();
		for (ErrorMessage e : messages) {
			sb.append(e.getErrorType() + ":" + e.getErrorDetail() + " ");
		}
		return sb.toString();
	}
	
	/**
	 * Inner, non-static class with private constructors, so entries are created only inside
	 * CIPErrorMessage, through its add methods.
	 */
	public class ErrorMessage {
		private MessageStatus	error;
		private String				errorDetail	= "";
		
		public String getErrorType() {
			return error.getText();
		}
		
		public int getErrorCode() {
			return error.getCode();
		}
		
		public String getErrorDetail() {
			return errorDetail;
		}
		
		private ErrorMessage(MessageStatus error) {
			this.error = error;
		}
		
		private ErrorMessage(MessageStatus error, String detail) {
			this.error = error;
			this.errorDetail = detail;
		}
	}
	
	/**
	 * Codes 100 to 114 concern system registration and user binding, and codes 200 to 209 concern
	 * pending and message data; no code repeats.
	 */
	public enum MessageStatus {
		
		registerCodeNull(100, "系统注册编码缺失"), //注册码没传
		registerNotExist(101, "注册系统编码不存在"), //注册码不存在 、 错误或不存在
		
		memberMapperAccountNull(102, "第三方系统人员账号为空"), //账号匹配没有找到账号
		memberMapperAccountFail(103, "账号匹配模式下绑定不成功"),
		
		memberMapperCodeNull(104, "第三方系统人员编码为空"),
		memberMapperCodeFail(105, "编码匹配模式下绑定不成功"),
		
		memberMapperEmailNull(106, "第三方系统人员EMail为空"),
		memberMapperEmailFail(107, "EMail匹配模式下绑定不成功"),
		
		memberMappertelNumberNull(108, "第三方系统人员手机号为空"),
		memberMappertelNumberFail(109, "手机号匹配模式下绑定不成功"),
		memberMappertelPersonIdNull(110, "第三方系统人员主键为空"),//人员主键点对点的模式
        userBindingTypeError(111,"采用的用户绑定模式非点对点绑定"),
        userBindingNoneBindingError(112,"免绑定或LDAP/AD绑定模式未匹配成功"),
        userBindingDuplicate(113,"用户绑定出现重复数据"),
        MemberBindingButDisable(114,"用户绑定成功但账号已经无效"),

		pendingDataErr(200, "待办数据错误"),
		messageDataErr(201, "消息数据错误"),
		
		messageAppType(202, "第三方应用类型缺失"),
		messageSenderId(203, "消息发送人员为空"),
		messageReceiverId(204, "消息接收人员为空"),
		messageReceiverIdNotMapper(205, "消息接收人无法找到绑定人员"),
		messageNotEnable(206, "消息配置已经停用"),
		messageErrorModule(207, "消息配置模式错误"),
		pendingNotEnable(208, "待办配置已经停用"),
		pendingErrorModule(209, "待办配置模式错误");
		
		private int		code;
		private String	text;
		
		MessageStatus(int code, String text) {
			this.code = code;
			this.text = text;
		}
		
		public int getCode() {
			return code;
		}
		
		public String getText() {
			return text;
		}
	}
}
