/*
 * For a leaving member, lists each template whose workflow involves that member as a manual
 * handling item, prefixed with a localized title. The sort id is 0 and the type is HandItem.
 */
package com.rentedex.apps.collaboration.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;

import java.util.ArrayList;
import java.util.List;

public class MemberLeaveClearItemInterfaceColImpl implements MemberLeaveClearItemInterface {
	
	private TemplateManager templateManager;
	
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	@Override
	public List<String> getItems(long memberId) throws BusinessException {
		// Each entry has the form "[title]subject", so title T and template subject S give "[T]S".
		// If no templates are found, the list is empty.
		List<String> result=new ArrayList<String>();
		String l=ResourceUtil.getString("member.leave.otherssetting.templateflow.title");
		List<CtpTemplate> templates = templateManager.getTemplateByWorflowUserId(memberId);
		for (CtpTemplate ctpTemplate : templates) {
			result.add("["+l+"]"+ctpTemplate.getSubject());
		} 
		return result;
	}

	@Override
	public Integer getSortId() { 
		return 0;
	}

	@Override
	public Type getType() {
		return Type.HandItem;
	}

}
