/*
 * Builds the tree of performance-report sections that a portal space can offer, as a flat list of
 * SectionTreeNode whose parentId values link the nodes into a tree. selectSectionTreeData first
 * adds the cube sections. Then, if the current user may query reports, it adds the category nodes
 * and records their generated ids in a local map. The report templates are added last and read
 * those ids to attach to the right category. Custom-report nodes come from
 * getReportSectionSelector, which walks the report template list recursively through
 * reportTreeNodeUtil. The injected managers must be set before any selection is made.
 */
package com.rentedex.apps.performanceReport.section;

import com.rentedex.apps.performanceReport.enums.ReportTypeEnums;
import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.manager.PerformanceReportManager;
import com.rentedex.apps.performanceReport.vo.PerformanceReportTreeBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.manager.BaseAbstractSectionSelector;
import com.rentedex.ctp.report.auth.dao.ReportAuthDao;
import com.rentedex.ctp.report.enums.StaticReportEnums;
import com.rentedex.ctp.seeyonreport.manager.RentedexReportTemplateManager;
import com.rentedex.ctp.seeyonreport.utils.RentedexReportTemplateTreeUtil;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class PerformanceSectionSelector extends BaseAbstractSectionSelector {

	// 权限DAO
	private ReportAuthDao reportAuthDao;
	// 绩效报表Manager
	private PerformanceReportManager performanceReportManager;

	/**
	 * Source of the custom report templates read by getReportSectionSelector, and used only when
	 * the seeyonreport plugin is present.
	 */
	private RentedexReportTemplateManager rentedexReportTemplateManager;

	public ReportAuthDao getReportAuthDao() {
		return reportAuthDao;
	}

	public void setReportAuthDao(ReportAuthDao reportAuthDao) {
		this.reportAuthDao = reportAuthDao;
	}

	public void setRentedexReportTemplateManager(RentedexReportTemplateManager rentedexReportTemplateManager) {
		this.rentedexReportTemplateManager = rentedexReportTemplateManager;
	}

	public void setPerformanceReportManager(PerformanceReportManager performanceReportManager) {
		this.performanceReportManager = performanceReportManager;
	}

	/**
	 * Returns nodes only for section beans allowed in spaceType, and an empty list when none are
	 * allowed. Category nodes get random ids and no bean id, so they serve only as tree folders.
	 * Template nodes use the report id as their node id and as singleBoardId.
	 */
	@Override
	public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId) throws BusinessException {
		Map<String, Object> condition = new HashMap<String, Object>();
		Map<String, String> uuid = new HashMap<String, String>();
		// Only hasMeetingManageSection and hasKnowledgeCommunitySection change, and only inside
		// their plugin checks. The other flags stay true, so the parentId assignments they guard
		// always run.
		boolean hasMeetingManageSection = false;
		boolean hasKnowledgeCommunitySection = false;
		boolean hasProcessPerformanceSection = true;
		boolean hasFlowsPerformanceSection = true;
		boolean hasResultManageSection = true;
		boolean hasBehaviorCharacteristicsSection = true;
		// Product ids "3" and "4" set isG6_new, which hides cubeSection and the process, result
		// and knowledge community nodes.
		String productId = AppContext.getSystemProperty("system.ProductId");
		AppContext.getCurrentUser();
		condition.put("deleteFlag", 0);
		condition.put("firstCategory", ReportTypeEnums.PerformanceReport.getKey());
		// Each entry has the section bean id at index 0 and its category at index 2; both are
		// copied into the nodes built below.
		List<String[]> sections = super.selectAllowedSections(spaceType);
		List<SectionTreeNode> nodes = new ArrayList<SectionTreeNode>();
		//产品标识为3或4
		boolean isG6_new = "3".equals(productId) || "4".equals(productId);
		if (CollectionUtils.isNotEmpty(sections)) {
			for (String[] section : sections) {
				// The check does not depend on the section, so a user without F08_colCube who is
				// neither administrator nor group administrator gets no cube nodes at all.
				if (!AppContext.getCurrentUser().hasResourceCode("F08_colCube") && !AppContext.getCurrentUser().isAdministrator() && !AppContext.getCurrentUser().isGroupAdmin()){
					break;
				}
				if ("cubeSection".equals(section[0]) && !isG6_new) {
					ReportDefinition definition = performanceReportManager.findReportDefinition(Long.valueOf(StaticReportEnums.coll_cube.getValue()));
					SectionTreeNode node = new SectionTreeNode();
					node.setSectionBeanId(section[0]);
					node.setId(String.valueOf(UUIDLong.longUUID()));
					// When no definition is found, the node is still added, but with no name and
					// no singleBoardId.
					if (definition != null) {
						node.setSectionName(ResourceUtil.getString("performanceReport." + definition.getName()));
						node.setSingleBoardId(definition.getId().toString());
					}
					node.setSectionCategory(section[2]);
					nodes.add(node);
				} else if ("cube360Section".equals(section[0])) {
					ReportDefinition definition = performanceReportManager.findReportDefinition(Long.valueOf(StaticReportEnums.coll_360.getValue()));
					SectionTreeNode node = new SectionTreeNode();
					node.setSectionBeanId(section[0]);
					node.setId(String.valueOf(UUIDLong.longUUID()));
					if (definition != null) {
						node.setSectionName(ResourceUtil.getString("performanceReport." + definition.getName()));
						node.setSingleBoardId(definition.getId().toString());
					}
					node.setSectionCategory(section[2]);
					nodes.add(node);
				}
			}
			//绩效报表
			if(AppContext.getCurrentUser().hasResourceCode("F08_queryindex") || AppContext.getCurrentUser().isAdministrator() || AppContext.getCurrentUser().isGroupAdmin()){
				//产品标识为3或4时，不显示过程绩效和结果绩效模板
				if(!isG6_new){
					// When isG6_new is set, these two nodes are not created and their keys never
					// enter the uuid map. The uuid.get calls for them then return null, and the
					// nodes below become top-level nodes.
					SectionTreeNode node = new SectionTreeNode();
					node.setId(String.valueOf(UUIDLong.longUUID()));
					node.setSectionName(ResourceUtil.getString("performanceReport.\u8fc7\u7a0b\u7ee9\u6548"));
					uuid.put("ProcessPerformanceSection", node.getId());
					nodes.add(node);
				}

				//产品标识为3或4时，不显示过程绩效和结果绩效模板
				if(!isG6_new){
					SectionTreeNode node = new SectionTreeNode();
					node.setId(String.valueOf(UUIDLong.longUUID()));
					node.setSectionName(ResourceUtil.getString("performanceReport.\u7ed3\u679c\u7ee9\u6548"));
					uuid.put("ResultPerformanceSection", node.getId());
					nodes.add(node);
				}

				// The map key is written before the templates loop reads it, so every category
				// node must be built above that loop.
				SectionTreeNode node2 = new SectionTreeNode();
				node2.setId(String.valueOf(UUIDLong.longUUID()));
				node2.setSectionName(ResourceUtil.getString("performanceReport.\u6d41\u7a0b\u7ee9\u6548"));
				uuid.put("FlowsPerformanceSection", node2.getId());
				if (hasFlowsPerformanceSection) {
					node2.setParentId(uuid.get("ProcessPerformanceSection"));
				}
				nodes.add(node2);

				node2 = new SectionTreeNode();
				node2.setId(String.valueOf(UUIDLong.longUUID()));
				node2.setSectionName(ResourceUtil.getString("performanceReport.\u76ee\u6807\u7ba1\u7406"));
				uuid.put("ResultManageSection", node2.getId());
				if (hasResultManageSection) {
					node2.setParentId(uuid.get("ProcessPerformanceSection"));
				}
				nodes.add(node2);

				//判断是否安装会议插件,会议管理
				if (AppContext.hasPlugin("meeting")) {
					hasMeetingManageSection = true;
					node2 = new SectionTreeNode();
					node2.setId(String.valueOf(UUIDLong.longUUID()));
					node2.setSectionName(ResourceUtil.getString("performanceReport.\u4f1a\u8bae\u7ba1\u7406"));
					uuid.put("MeetingManageSection", node2.getId());
					if (hasMeetingManageSection) {
						node2.setParentId(uuid.get("ProcessPerformanceSection"));
					}
					nodes.add(node2);
				}

				//行为特征
				node2 = new SectionTreeNode();
				node2.setId(String.valueOf(UUIDLong.longUUID()));
				node2.setSectionName(ResourceUtil.getString("performanceReport.\u884c\u4e3a\u7279\u5f81"));
				uuid.put("BehaviorCharacteristicsSection", node2.getId());
				if (hasBehaviorCharacteristicsSection) {
					node2.setParentId(uuid.get("ProcessPerformanceSection"));
				}
				nodes.add(node2);

				//判断是否安装doc插件,知识社区
				if(!isG6_new && AppContext.hasPlugin("doc")) {
					hasKnowledgeCommunitySection = true;
					node2 = new SectionTreeNode();
					node2.setId(String.valueOf(UUIDLong.longUUID()));
					node2.setSectionName(ResourceUtil.getString("performanceReport.\u77e5\u8bc6\u793e\u533a"));
					uuid.put("KnowledgeCommunitySection", node2.getId());
					if (hasKnowledgeCommunitySection) {
						node2.setParentId(uuid.get("ResultPerformanceSection"));
					}
					nodes.add(node2);
				}

				// 报表插件,自定义报表
				if (AppContext.hasPlugin("seeyonreport")) {
					// The custom report subtree brings its own root node, so it appears beside the
					// performance categories and not under them.
					nodes.addAll(getReportSectionSelector());
				}
			}

			for (String[] section : sections) {
				// This is the same permission test as the category block above, so templates are
				// added only when their category nodes were built.
				if (!(AppContext.getCurrentUser().hasResourceCode("F08_queryindex") || AppContext.getCurrentUser().isAdministrator() || AppContext.getCurrentUser().isGroupAdmin())) {
					break;
				}
				if ("performanceSection".equals(section[0])) {
					//流程绩效模板
					List<PerformanceReportTreeBean>  standerReportBean= performanceReportManager.getReportTree(ReportTypeEnums.FlowsPerformance.getKey(), 3);
					if (CollectionUtils.isNotEmpty(standerReportBean)){
						for (PerformanceReportTreeBean treeBean: standerReportBean) {
							Long singleBoardId = treeBean.getId();
							String categoryName = ResourceUtil.getString(treeBean.getName());
							SectionTreeNode node = new SectionTreeNode();
							node.setId(String.valueOf(singleBoardId));
							// 流程超期统计与流程发起、办结统计单独使用一个板块
							if (ReportsEnum.FlowOverTimeStatistics.getKey().toString().equals(String.valueOf(treeBean.getId())) || ReportsEnum.FlowSentAndCompletedStatistics.getKey().toString().equals(String.valueOf(treeBean.getId()))){
								// Only these two flow reports keep the selector's own bean id.
								// Comprehensive analysis gets its own bean, and every other flow
								// report opens in performanceProcessSection.
								node.setSectionBeanId(section[0]);
							}else if (ReportsEnum.ComprehensiveAnalysis.getKey().toString().equals(String.valueOf(treeBean.getId()))){
								node.setSectionBeanId(String.valueOf("comprehensiveAnalysisSection"));
							}else {
								node.setSectionBeanId(String.valueOf("performanceProcessSection"));
							}
							node.setSectionName(ResourceUtil.getString("performanceReport." + categoryName));
							node.setSectionCategory(section[2]);
							node.setSingleBoardId(String.valueOf(singleBoardId));
							if (hasFlowsPerformanceSection){
								node.setParentId(uuid.get("FlowsPerformanceSection"));
							}
							nodes.add(node);
						}
					}

					//目标管理模板
					standerReportBean= performanceReportManager.getReportTree(ReportTypeEnums.ResultManage.getKey(), 3);
					if (CollectionUtils.isNotEmpty(standerReportBean)){
						for (PerformanceReportTreeBean treeBean: standerReportBean) {
							Long singleBoardId = treeBean.getId();
							String categoryName = ResourceUtil.getString(treeBean.getName());
							SectionTreeNode node = new SectionTreeNode();
							node.setId(String.valueOf(singleBoardId));
							// ProjectScheduleStatistics is mapped to "processSection", the id
							// returned by ProcessSection.getId, so that report opens in the iframe
							// section.
							if (ReportsEnum.ProjectScheduleStatistics.getKey().toString().equals(String.valueOf(treeBean.getId()))){
								node.setSectionBeanId(String.valueOf("processSection"));
							}else {
								node.setSectionBeanId(section[0]);
							}
							node.setSectionName(ResourceUtil.getString("performanceReport." + categoryName));
							node.setSectionCategory(section[2]);
							node.setSingleBoardId(String.valueOf(singleBoardId));
							if (hasResultManageSection){
								node.setParentId(uuid.get("ResultManageSection"));
							}
							nodes.add(node);
						}
					}

					//会议管理模板
					standerReportBean= performanceReportManager.getReportTree(ReportTypeEnums.MeetingManage.getKey(), 3);
					// The meeting plugin is checked again here, so meeting templates are skipped
					// whenever their category node was not created.
					if (CollectionUtils.isNotEmpty(standerReportBean) && AppContext.hasPlugin("meeting")) {
						for (PerformanceReportTreeBean treeBean : standerReportBean) {
							Long singleBoardId = treeBean.getId();
							String categoryName = ResourceUtil.getString(treeBean.getName());
							SectionTreeNode node = new SectionTreeNode();
							node.setId(String.valueOf(singleBoardId));
							node.setSectionName(ResourceUtil.getString("performanceReport." + categoryName));
							node.setSectionCategory(section[2]);
							node.setSingleBoardId(String.valueOf(singleBoardId));
							if (ReportsEnum.MeetingJoinStatistics.getKey().toString().equals(String.valueOf(treeBean.getId()))){
								node.setSectionBeanId(String.valueOf("meetingJoinSection"));
							}else {
								node.setSectionBeanId(section[0]);
							}
							if (hasMeetingManageSection){
								node.setParentId(uuid.get("MeetingManageSection"));
							}
							nodes.add(node);
						}
					}

					//行为特征模板
					standerReportBean= performanceReportManager.getReportTree(ReportTypeEnums.BehaviorCharacteristics.getKey(), 3);
					if (CollectionUtils.isNotEmpty(standerReportBean)){
						for (PerformanceReportTreeBean treeBean: standerReportBean) {
							Long singleBoardId = treeBean.getId();
							String categoryName = ResourceUtil.getString(treeBean.getName());
							SectionTreeNode node = new SectionTreeNode();
							node.setId(String.valueOf(singleBoardId));
							node.setSectionBeanId(section[0]);
							node.setSectionName(ResourceUtil.getString("performanceReport." + categoryName));
							node.setSectionCategory(section[2]);
							node.setSingleBoardId(String.valueOf(singleBoardId));
							if (hasBehaviorCharacteristicsSection){
								node.setParentId(uuid.get("BehaviorCharacteristicsSection"));
							}
							nodes.add(node);
						}
					}

					//知识社区模板
					standerReportBean= performanceReportManager.getReportTree(ReportTypeEnums.KnowledgeCommunity.getKey(), 3);
					// This repeats the conditions used for the knowledge community node, so the
					// parent id read below is present whenever nodes are added.
					if(!isG6_new && (CollectionUtils.isNotEmpty(standerReportBean)) && AppContext.hasPlugin("doc")){
						for (PerformanceReportTreeBean treeBean: standerReportBean) {
							Long singleBoardId = treeBean.getId();
							String categoryName = ResourceUtil.getString(treeBean.getName());
							SectionTreeNode node = new SectionTreeNode();
							node.setId(String.valueOf(singleBoardId));
							node.setSectionBeanId(section[0]);
							node.setSectionName(ResourceUtil.getString("performanceReport." + categoryName));
							node.setSectionCategory(section[2]);
							node.setSingleBoardId(String.valueOf(singleBoardId));
							if (hasProcessPerformanceSection){
								node.setParentId(uuid.get("KnowledgeCommunitySection"));
							}
							nodes.add(node);
						}
					}
				}
			}
			return nodes;
		}
		// Reached when no section is allowed for the space type; the list is empty.
		return nodes;
	}


	/**
	 * 获取自定义报表信息
	 * @return List<SectionTreeNode>
	 * @throws BusinessException
	 */
	private List<SectionTreeNode> getReportSectionSelector() throws BusinessException {
		List<SectionTreeNode> resultList = new ArrayList<SectionTreeNode>();
		// The random root id is the parent of the "my templates" node and of every top-level
		// category found below.
		String uuid = String.valueOf(UUIDLong.longUUID());
		SectionTreeNode node = new SectionTreeNode();
		node.setId(uuid);
		node.setSectionName(ResourceUtil.getString("seeyonreport.report.show"));
		resultList.add(node);

		node = new SectionTreeNode();
		node.setId(String.valueOf(UUIDLong.longUUID()));
		node.setSectionName(ResourceUtil.getString("seeyonreport.report.template.sction.my.label"));
		node.setParentId(uuid);
		// This fixed entry always appears, even when no template exists.
		node.setSectionBeanId("rentedexReportTemplateSection");
		resultList.add(node);

		List<Map<String,Object>> allTemplate = rentedexReportTemplateManager.getReportTemplateShowAll();
		// With a null or empty template list, only the root and the "my templates" nodes are
		// returned.
		if(allTemplate!=null&&allTemplate.size()>0){
			List<SectionTreeNode> reportNodes = new ArrayList<SectionTreeNode>();
			List<Map<String,Object>> categoryMapList = new ArrayList<Map<String,Object>>();
			Iterator<Map<String,Object>> iter = allTemplate.iterator();
			while(iter.hasNext()){
				Map<String,Object> template = iter.next();
				// A pId of "1" marks a top-level category. Its node id is "report_" plus its
				// template id, the same prefix the recursion uses for parent ids.
				if("1".equals(template.get("pId").toString())){
					node = new SectionTreeNode();
					node.setId("report_"+template.get("id").toString());
					node.setSectionName(template.get("name").toString());
					node.setParentId(uuid);
					reportNodes.add(node);
					categoryMapList.add(template);
					// Removing the category through the iterator drops it from allTemplate, so the
					// child lookups below no longer see it among the remaining entries.
					iter.remove();
				}
			}
			// Each top-level category is expanded in turn, depth first, so children follow their
			// parent in reportNodes.
			for (Map<String,Object> category : categoryMapList) {
				reportTreeNodeUtil(allTemplate,reportNodes,category);
			}
			resultList.addAll(reportNodes);
			return resultList;
		}else{
			return resultList;
		}
	}

	/**
	 *  递归报表设计中的分类和作品
	 */
	private List<SectionTreeNode> reportTreeNodeUtil(List<Map<String,Object>> allTemplate,List<SectionTreeNode> reportNodes,Map<String,Object> nodeMap){
		// Returns the entries of allTemplate that belong to nodeMap; parents are referenced by the
		// same "report_" id prefix.
		List<Map<String,Object>> childList = RentedexReportTemplateTreeUtil.getChildList(allTemplate, nodeMap);
		for(Map<String,Object> template : childList){
			SectionTreeNode node = new SectionTreeNode();
			node.setId("report_"+template.get("id").toString());
			node.setSectionName(template.get("name").toString());
			node.setParentId("report_"+nodeMap.get("id").toString());
			// Only entries carrying a non-null "dir" get a bean id and a board id, so only they
			// open rentedexReportShowSection. The rest act as folders.
			if(template.get("dir")!=null){
				node.setSectionBeanId("rentedexReportShowSection");
				node.setSingleBoardId(template.get("id").toString());
			}
			reportNodes.add(node);
			// Recursion goes only as deep as hasChild reports children, so leaf templates end the
			// descent.
			if(RentedexReportTemplateTreeUtil.hasChild(allTemplate, template)){
				reportTreeNodeUtil(allTemplate, reportNodes, template);
			}
		}
		// Returns the same list it was given, after appending to it, so callers may ignore the
		// return value.
		return reportNodes;
	}

}
