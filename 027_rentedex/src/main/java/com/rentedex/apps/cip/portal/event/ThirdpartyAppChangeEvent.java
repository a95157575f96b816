/*
 * Event that carries a change to a third-party single sign-on app: the ThirdpartyPortalVo, a
 * handleType and a fromAppLink marker. The constants give "update" and "delete" for handleType,
 * with no add flag, and "fromRegister" for fromAppLink when the change comes from registration
 * management. The class does not check any of these fields, and the constructor passes the source
 * to Event.
 */
package com.rentedex.apps.cip.portal.event;

import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.ctp.event.Event;

public class ThirdpartyAppChangeEvent extends Event{
	private static final long serialVersionUID = 5013678725707903816L;
	
	/**
	 * 修改标记
	 */
	public static final String CHANGE_FLAG_UPDATE = "update";
	
	/**
	 * 删除标记
	 */
	public static final String CHANGE_FLAG_DELEE = "delete";
	
	/**
	 * 来源标记: 注册管理
	 */
	public static final String CHANGE_FROM_REGISTER = "fromRegister";
	
	private ThirdpartyPortalVo thirdpartyPortalVo;
	
	/**
	 * Expected to hold CHANGE_FLAG_UPDATE or CHANGE_FLAG_DELEE; any string is accepted.
	 */
	private String handleType;

	/**
	 * 来源, 注册管理: fromRegister
	 */
	private  String fromAppLink;

	public ThirdpartyAppChangeEvent(Object source) {
		super(source);
	}

	public ThirdpartyPortalVo getThirdpartyPortalVo() {
		return thirdpartyPortalVo;
	}

	public void setThirdpartyPortalVo(ThirdpartyPortalVo thirdpartyPortalVo) {
		this.thirdpartyPortalVo = thirdpartyPortalVo;
	}

	public void setHandleType(String handleType) {
		this.handleType = handleType;
	}

	public String getHandleType() {
		return handleType;
	}

	public String getFromAppLink() {
		return fromAppLink;
	}

	public void setFromAppLink(String fromAppLink) {
		this.fromAppLink = fromAppLink;
	}

}
