/*
 * Builds the tree shown when picking portal sections. For each allowed section whose id is
 * "NCPendingSection", it adds a group node plus one child per registered NC provider. Each child's
 * id and singleBoardId is "NCPendingSection_" plus the provider id, the format that
 * NCPendingSection strips to find its provider. Children are kept only when the injected section's
 * isAllowUserUsed accepts them, so setSection must run before selectSectionTreeData.
 */
package com.rentedex.apps.nc.section;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.BaseSection;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.manager.BaseAbstractSectionSelector;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class NCPendingSectionSelector extends BaseAbstractSectionSelector {

	private BaseSection section;
	
	public void setSection(BaseSection section) {
		this.section = section;
	}

	@Override
	public String getId() {
		return "NCPendingSectionSelector";
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
		return "NCPendingSectionSelector";
	}

	@Override
	public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId) throws BusinessException {
		List<SectionTreeNode> l = null;
		//根据当前登录用户，当前空间类型获取对应的返回列表
		List<String[]> sections = super.selectAllowedSections(spaceType);
		l = new ArrayList<SectionTreeNode>();
		SectionTreeNode rootNode = new SectionTreeNode();
		// A fresh random id per call, used as the parent id of every provider child built in this
		// call.
		String rootID = String.valueOf(UUIDLong.longUUID());
		if(CollectionUtils.isNotEmpty(sections)){
			for (String[] sectionInfo : sections) {
				//sectionInfo[0]：版块id,sectionInfo[1]：显示名称,sectionInfo[2]：版块分类
				if("NCPendingSection".equals(sectionInfo[0])){
					List<NCMultiManager.Provider> providerList = NCMultiManager.getInstance().getProviderList();
					rootNode.setId(rootID);
					rootNode.setSectionName(ResourceUtil.getString("nc.section.name"));
					rootNode.setParentId("forumSectionTreeRoot");
					// The group node is added before the provider list is checked, so with no
					// providers it still appears, with no children.
					l.add(rootNode);
					if (providerList == null || providerList.size() < 1) {
						continue;
					}
					for (NCMultiManager.Provider provider : providerList) {
						SectionTreeNode rootNode1 = new SectionTreeNode();
						rootNode1.setId("NCPendingSection_"+provider.getId());
						rootNode1.setSectionName(provider.getName()+ResourceUtil.getString("nc.section.ehr.title"));
						rootNode1.setSectionBeanId(sectionInfo[0]);
						rootNode1.setSectionCategory(sectionInfo[2]);
						rootNode1.setParentId(rootID);
						// Each child gets its own empty, insertion-ordered properties map.
						Map<String, String> showProps = new LinkedHashMap<String, String>();
						rootNode1.setProperties(showProps);
						rootNode1.setSingleBoardId("NCPendingSection_"+provider.getId());
						
						// 判断用户权限是否可见
						if (section.isAllowUserUsed(rootNode1.getSingleBoardId())) {
							l.add(rootNode1);
						}
					}
				}
			}
		}
		return l;
	}
	
	@Override
    public boolean isAllowUserUsed(String singleBoardId) {
        return true;
    }

	@Override
	public Integer getSortId() {
		return 2;
	}
}
