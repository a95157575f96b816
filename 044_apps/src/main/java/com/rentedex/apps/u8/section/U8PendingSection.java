/*
 * Builds a portal section listing the current user's pending U8 items, fetched from the injected
 * scheduleSectionManager, in a multi-row four-column template. getName picks the section title
 * from the preference map, and getTotal asks the manager for the pending count of the current
 * user. projection fills up to a preference-driven number of rows, pads the rest with blank rows,
 * and adds a "more" button. scheduleSectionManager must be set through its setter before getTotal
 * or projection is called.
 */
package com.rentedex.apps.u8.section;

import com.rentedex.apps.u8.manager.ScheduleSectionManager;
import com.rentedex.apps.u8.vo.U8Pending;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowFourColumnTemplete;
import com.rentedex.ctp.util.Strings;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class U8PendingSection extends  BaseSectionImpl{

	private ScheduleSectionManager scheduleSectionManager;
	private static final Log log = LogFactory.getLog(U8PendingSection.class);
	private String i18nUrl="com.rentedex.apps.u8.i18n.U8Resources";
	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "U8PendingSection";
	}

	@Override
	public String getName(Map<String, String> preference) {
		// A blank columnsName, or one equal to the resource key itself, yields the localized
		// default title; any other value is returned verbatim as a custom title.
		String columnsName = preference.get("columnsName");
		if(Strings.isBlank(columnsName)){
			return ResourceUtil.getString("u8.section.title");
		}
		if(("u8.section.title").equals(columnsName)){
			return ResourceUtil.getString("u8.section.title");	
		}else{
			return columnsName;
		}
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return scheduleSectionManager.getPendingTotal(AppContext.getCurrentUser().getId());
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		MultiRowFourColumnTemplete c = new MultiRowFourColumnTemplete();
		User user=AppContext.getCurrentUser();
		long userId=user.getId();
		// Eight rows are shown by default; a countNum preference overrides this. columnsName is
		// filled only in that case, so otherwise the "more" link below carries an empty
		// columnsName.
		int count=8;
		String columnsName = "";
		String countNum = preference.get("countNum");
		if(Strings.isNotBlank(countNum)){
			count=Integer.parseInt(countNum);
			columnsName =getName(preference);
		}
		try {
			List<U8Pending> us=scheduleSectionManager.getU8Pending(userId, false);
			if(us!=null ){
				// The loop stops at whichever is smaller; for example 12 pending items with count
				// 8 show only the first 8.
				for (int i = 0; i < us.size()&&i<count; i++) {
					U8Pending p=us.get(i);
					MultiRowFourColumnTemplete.Row row = c.addRow();
		            row.setSubject(p.getTitle());
		            // Every row links to the same JavaScript function rather than to a per-item
		            // address.
		            row.setLink("javascript:openU8Pending()");
		            row.setCreateMemberName(p.getSenderName());
		            row.setCreateDate(p.getSendeDate());
		            row.setCategory(p.getType(),null); 
				} 
			}
			// The padding keeps the row count at count; for example 3 items with count 8 get 5
			// empty rows. It is skipped if the fetch or row loop throws.
			int rows= 0;
            if (c.getRows() != null){
            	rows=c.getRows().size();
            }
            if (rows< count) {
                for (int i = rows; i <count; i++) {
                    c.addRow();
                }
            }
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
        c.addBottomButton(ResourceBundleUtil.getString(i18nUrl, "u8.schedule.common_more_label"), "/u8ScheduleSection.do?method=morePending&columnsName="+columnsName);
		return c;
	}

	@Override
	public boolean isAllowUsed() {
		return true;
	}
	public String getBaseName() {
        return ResourceUtil.getString("u8.section.title");
    }

	public ScheduleSectionManager getScheduleSectionManager() {
		return scheduleSectionManager;
	}

	public void setScheduleSectionManager(
			ScheduleSectionManager scheduleSectionManager) {
		this.scheduleSectionManager = scheduleSectionManager;
	}

}
