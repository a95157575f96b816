/*
 * On each new-account event, generates the info magazine templates for that account through the
 * infoFormatManager bean, which is fetched per event. Any exception from generation propagates out
 * of the handler.
 */
package com.rentedex.apps.info.listener;

import com.rentedex.apps.info.manager.InfoFormatManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

public class InfoOrganizationEventListener {
    /**
     * 处理新建单位事件
     * @param evt
     * @throws Exception
     */
	@ListenEvent(event = AddAccountEvent.class)
	public void onAddAccount(AddAccountEvent evt) throws Exception{
		InfoFormatManager infoFormatManager = (InfoFormatManager) AppContext.getBean("infoFormatManager");
		infoFormatManager.generateInfoMagazineTemplateByAccountId(evt.getAccount().getId());
	}
}
