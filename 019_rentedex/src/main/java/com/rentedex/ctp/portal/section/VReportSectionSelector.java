/*
 * Builds the section picker tree for a space. It starts with a "common" group holding the allowed
 * sections tagged "common". It then adds report categories and records visible to the current
 * user, fetched differently for admins and other users. Each record leaf gets a section bean id
 * chosen from its "module" and "type" properties.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.apps.vreport.manager.VReportManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.manager.BaseAbstractSectionSelector;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryHelper;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.engine.api.ReportConstants;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

public class VReportSectionSelector extends BaseAbstractSectionSelector {

	private VReportManager vReportManager;

	private ReportCategoryManager reportCategoryManager;

	public void setvReportManager(VReportManager vReportManager) {
		this.vReportManager = vReportManager;
	}

	public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
		this.reportCategoryManager = reportCategoryManager;
	}

	@Override
	public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId) throws BusinessException {

		List<SectionTreeNode> nodes = new ArrayList<SectionTreeNode>();
		// Each allowed section is an array of bean id, display name and group tag.
		List<String[]> sections = super.selectAllowedSections(spaceType);

		SectionTreeNode commonNode = new SectionTreeNode();
		// The common group's id is a fresh long UUID, so node ids for this group differ on every
		// call.
		commonNode.setId(String.valueOf(UUIDLong.longUUID()));
		commonNode.setSectionName(ResourceUtil.getString("Commonly.label"));
		nodes.add(commonNode);

		if (CollectionUtils.isNotEmpty(sections)) {
			for (int i = 0; i < sections.size(); i++) {
				String[] section = sections.get(i);
				if ("common".equals(section[2])) {
					SectionTreeNode node = new SectionTreeNode();
					String id = String.valueOf(UUIDLong.longUUID());
					node.setId(id);
					node.setSectionBeanId(section[0]);
					node.setSectionName(section[1]);
					node.setParentId(commonNode.getId());
					nodes.add(node);
				}
			}
		}

		List<ReportRecord> records = Lists.newArrayList();
		Map<String, Object> params = Maps.newHashMap();
		// 可用模块
		List<Integer> modules = ReportCategoryHelper.findAvailableRecordModule();

		// 排除文件报表和报表空间模块
		modules.remove(Integer.valueOf(ReportCategoryConstants.RecordModule.FileReport.key));
		modules.remove(Integer.valueOf(ReportCategoryConstants.RecordModule.ReportSpace.key));

		params.put("modules", modules);
		// Admins get all account records for the PC and MPC platforms. Other users get only the
		// records authorized for them.
		if (AppContext.isAdmin()) {// 管理员
			params.put("orgAccountId", AppContext.currentAccountId());
			params.put("platforms", Lists.newArrayList(ReportCategoryConstants.RecordPlatform.PC.key, ReportCategoryConstants.RecordPlatform.MPC.key));
			records = reportCategoryManager.findReportRecord(params, new FlipInfo(-1, -1));
		} else {
			records = reportCategoryManager.findAuthReportRecord(AppContext.getCurrentUser(), params,
					ReportCategoryConstants.RecordPlatform.PC, ReportCategoryConstants.RecordPlatform.MPC);
		}

		// With no records, the tree holds only the common group.
		if (CollectionUtils.isEmpty(records))
			return nodes;

		List<TreeNode<Long>> treeList = vReportManager.findTreeReportRecord(AppContext.getCurrentUser(), records,
				TreeNode.NodeType.BRANCH, TreeNode.NodeType.LEAF);

		for (TreeNode<Long> tNode : treeList) {
			// Category nodes only group records and get no section bean.
			if (tNode.isCategory()) {
				SectionTreeNode sNode = new SectionTreeNode();
				sNode.setParentId(tNode.getParentId().toString());
				sNode.setId(tNode.getId().toString());
				sNode.setSectionName(tNode.getName());
				nodes.add(sNode);
			} else {
				SectionTreeNode node = new SectionTreeNode();
				node.setId(tNode.getId().toString());
				node.setParentId(tNode.getParentId().toString());
				node.setSectionName(tNode.getName());
				// The single-board id reuses the record node's id.
				node.setSingleBoardId(node.getId());
				// A missing "module" property yields 0, which falls to the default branch and
				// "vReportOtherSection".
				int module = MapUtils.getIntValue(tNode.getProperties(), "module");
				switch (module) {
				case -2:
				case 2:
				case 4:
					int recordType = MapUtils.getIntValue(tNode.getProperties(), "type");
					// 查询报表
					if (recordType == ReportConstants.DesignType.QUERY.ordinal()) {
						node.setSectionBeanId("vreportQuerySection");
						// 分析报表
					} else if (recordType == ReportConstants.DesignType.STATISTICS.ordinal()
								 || recordType == ReportConstants.DesignType.MULTSTATS.ordinal()
								 || recordType == ReportConstants.DesignType.SCHEDULEDSTATS.ordinal()) {
						node.setSectionBeanId("vreportStatsSection");
					}
					break;
				case 1:
					int type = MapUtils.getIntValue(tNode.getProperties(), "type");
					// 查询报表
					if (type == 1) {
						node.setSectionBeanId("singleBoardformqueryResultSection");
						// 分析报表
					} else if (type == 2) {
						node.setSectionBeanId("singleBoardFormReportResultTableSection");
					}
					break;
				case 3:
					node.setSectionBeanId("rentedexReportShowSection");
					break;
				default:
					node.setSectionBeanId("vReportOtherSection");
					break;
				}
				nodes.add(node);
			}
		}
		return nodes;
	}
}
