/*
 * Counts the current user's overdue pending affairs across eleven application categories for a
 * portal reminder, and gives the link to the matching pending list. AffairCondition does the
 * counting with the injected affairManager, so setAffairManager must run before getRemindTotal.
 */
package com.rentedex.apps.collaboration.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairCondition;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.portal.section.RemindAppHandler;

public class ColOver4RemindAppHanlderImpl implements RemindAppHandler {
	private AffairManager affairManager;
	

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	@Override
	public ModuleType getApp() {
		return ModuleType.collaboration;
	}

	@Override
	public int getRemindTotal() {

		/** 条件中增加多种类型取数 */

		AffairCondition condition = new AffairCondition(AppContext.getCurrentUser().getId(), StateEnum.col_pending,
				new ApplicationCategoryEnum[] { ApplicationCategoryEnum.collaboration, ApplicationCategoryEnum.edoc,
						ApplicationCategoryEnum.meeting, ApplicationCategoryEnum.bulletin, ApplicationCategoryEnum.news,
						ApplicationCategoryEnum.inquiry, ApplicationCategoryEnum.office, ApplicationCategoryEnum.info, ApplicationCategoryEnum.meetingroom, ApplicationCategoryEnum.edocRecDistribute, ApplicationCategoryEnum.infoStat, });
		// Narrows the count to overdue items. The overTime search takes no values, hence the two
		// nulls.
		condition.addSearch(AffairCondition.SearchCondition.overTime, null, null);	
 
		return condition.getPendingCount(affairManager);
		 
	}

	 
	@Override
	public String getAppLink() {
		// Opens the sources panel at ordinal 1 with a fixed column label, under the request's
		// context path.
		return new StringBuilder(String.valueOf(AppContext.getRawRequest().getContextPath())).append("/collaboration/pending.do?method=morePending&currentPanel=sources&ordinal=1&columnsName=待办协同").toString();
	}

}
