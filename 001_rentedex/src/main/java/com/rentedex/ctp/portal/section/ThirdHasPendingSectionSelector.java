/*
 * Builds the section-picker tree for the done-items section: one root node and one child per
 * third-party app that has done items and may show on PC. Children take their ids from the cached
 * message/pending entries and the register cache. Each child is kept only if the section's
 * isAllowUserUsed accepts its board id. The section, register manager and cache manager are all
 * injected through setters and must be set before use.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.cip.constants.CIPConstants;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingCacheManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.manager.BaseAbstractSectionSelector;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ThirdHasPendingSectionSelector extends BaseAbstractSectionSelector {
	
	/**
	 * The section whose isAllowUserUsed(String) gives the final filter for each child node.
	 */
	private BaseSection section;
	private RegisterManager registerManager;
	private MessageOrPendingCacheManager messageOrPendingCacheManager;
	
	@Override
	public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId) throws BusinessException {
		List<String[]> sections = super.selectAllowedSections(spaceType);
		List<SectionTreeNode> l = new ArrayList<SectionTreeNode>();
		SectionTreeNode rootNode = new SectionTreeNode();
		SectionTreeNode rootNode1 = null;	
		if (CollectionUtils.isNotEmpty(sections)) {
			for (String[] str : sections) {
				// Only the allowed-section entry for this bean builds the tree; the other entries
				// are ignored.
				if ("thirdHasPendingSection".equals(str[0])) {
					// With no done items anywhere, an empty list is returned even though the
					// section type is allowed.
					if(!CIPUtil.isHasDonePending(true)) {
						return l;
					}
					// The root gets a fresh random long id, which the children then use as their
					// parent id.
					String rootID = String.valueOf(UUIDLong.longUUID());
					rootNode.setId(rootID);
                    rootNode.setSectionName(CIPConstants.SECTION_NAME_DONE());
                    
					rootNode.setParentId("forumSectionTreeRoot");
					// The root is added before its children, and stays in the list even if every
					// child is filtered out.
					l.add(rootNode);	
					List<MessageOrPending> pendingCache = messageOrPendingCacheManager.getThirdPendingCache();
					for(MessageOrPending pending : pendingCache) {
                        // Null cache entries and entries without done items are skipped.
                        if(null == pending || !CIPUtil.isHasDonePending(pending)) {
                            continue;
                        }
                        RegisterPO po = registerManager.getRegisterByCache(pending.getRegisterId());
                        // Apps that are not in the register cache, or may not show on PC, get no
                        // node.
                        if (null == po || !CIPUtil.isCanPCShow(po)) {
                            continue;
                        }
						rootNode1 = new SectionTreeNode();
						// This id matches the singleBoardId below; both use the
						// "thirdHasPendingSection_" prefix that the section strips to recover the
						// register id.
						rootNode1.setId("thirdHasPendingSection_" + po.getId());
						rootNode1.setSectionName(po.getAppName()+CIPConstants.SUFFIX_DONE());
						rootNode1.setSectionBeanId(str[0]);
						// Entry index 0 is the bean id and index 2 the category, as the
						// allowed-section arrays give them.
						rootNode1.setSectionCategory(str[2]);
						rootNode1.setParentId(rootID);
						Map<String, String> showProps = new LinkedHashMap<String, String>();
	                    rootNode1.setProperties(showProps);
						rootNode1.setSingleBoardId("thirdHasPendingSection_" + po.getId());
	                    if (section.isAllowUserUsed(rootNode1.getSingleBoardId())) {
	                        l.add(rootNode1);
	                    }
					}
						
				}
			}
		}
		return l;
	}

	public void setSection(BaseSection section) {
		this.section = section;
	}

	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	public void setMessageOrPendingCacheManager(
			MessageOrPendingCacheManager messageOrPendingCacheManager) {
		this.messageOrPendingCacheManager = messageOrPendingCacheManager;
	}
}
