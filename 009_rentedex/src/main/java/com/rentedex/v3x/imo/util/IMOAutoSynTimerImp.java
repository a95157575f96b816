package com.rentedex.v3x.imo.util;

import com.rentedex.v3x.imo.manager.IMOAutoSycManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * IMO自动同步定时器：每次定时同步上一个间隔内变化的人员
 */
public class IMOAutoSynTimerImp extends AutoSynTimer {

	private static final Log log = LogFactory.getLog(IMOAutoSynTimerImp.class);

	private IMOAutoSycManager imoAutoSycManager;

	public boolean service() {
		try {
			imoAutoSycManager.synchronMemberEntity(getCalendar().getTime());
		} catch (Exception e) {
			log.error("定时器业务出现异常", e);
		}
		return true;
	}

	public void setImoAutoSycManager(IMOAutoSycManager imoAutoSycManager) {
		this.imoAutoSycManager = imoAutoSycManager;
	}
}
