/*
 * Builds the tree of sections that a space offers for meetings. selectSectionTreeData takes the
 * section pairs that the base selector allows for the space type. It puts a preconfigured
 * pending-meetings node first and then adds one node for each remaining pair. Each node gets a
 * fresh long UUID as its id, and only the pending node carries display properties.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.manager.BaseAbstractSectionSelector;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingSectionSelector extends BaseAbstractSectionSelector {
	public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId) throws BusinessException {
		Integer productId = SystemProperties.getInstance().getIntegerProperty("system.ProductId");
		List<String[]> sections = super.selectAllowedSections(spaceType);
		List<SectionTreeNode> l = new ArrayList<SectionTreeNode>();
		SectionTreeNode node = null;
		// When the base selector returns null, the list stays empty and does not even get the
		// pending node; each section array holds its bean id at index 0 and its name at index 1.
		if (sections != null) {
			l.add(addMeetingPendingSection());
			Long uuid;
			for (String[] section : sections) {
				// "doneSection" is always skipped, and "meetingRoomSection" is skipped only when
				// the configured product id equals the ordinal of the a6s edition.
				if (("doneSection".equals(section[0]))||("meetingRoomSection".equals(section[0])&&ProductEditionEnum.a6s.ordinal()==productId.intValue())){
					continue;
				}
				uuid = UUIDLong.longUUID();
				node = new SectionTreeNode();
				node.setId(String.valueOf(uuid));
				node.setSectionBeanId(section[0]);
				node.setSectionName(section[1]);
				l.add(node);
			}
		}
		return l;
	}

	/**
	 * Builds the pending-meetings node with bean id "pendingSection" and one localized title used
	 * as both node name and column name. It also sets the listed row fields, turns due-to-remind
	 * on, and adds a sources panel whose Policy and category values preset the filter.
	 */
	public SectionTreeNode addMeetingPendingSection(){
		Map<String,String> params= new HashMap<String,String>();
		params.put(PortletPropertyContants.PropertyName.columnsName.name(),ResourceUtil.getString("system.menuname.ScheduledConference"));
		params.put("rowList", "subject,receiveTime,sendUser,placeOfMeeting,processingProgress,category");
		params.put("dueToRemind", "1");
		params.put("panel", "sources");		
		params.put("sources_name", ResourceUtil.getString("collaboration.pending.panel.combination.sources"));
		params.put("sources_Policy", "name,value");
		params.put("sources_Policy_name", "Policy");
		params.put("sources_Policy_value", "A___30");
		params.put("sources_relation", "name,select");
		params.put("sources_relation_name", "relation");
		params.put("sources_relation_select", "");
		params.put("catagory_value", "catagory_meet");
		params.put("Policy_value", "A___30");

		Long uuid = UUIDLong.longUUID();
		SectionTreeNode node = new SectionTreeNode();
		node.setId(String.valueOf(uuid));
		node.setSectionBeanId("pendingSection");
		node.setSectionName(ResourceUtil.getString("system.menuname.ScheduledConference"));
		node.setProperties(params);
		return node;
	}
}
