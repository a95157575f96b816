/*
 * Builds the section-selection tree for the knowledge center. The two-argument
 * selectSectionTreeData returns the top level: two fixed category nodes, a child for each allowed
 * section whose bean id marks it as a knowledge-application or blog section, and the document
 * library root folders. The three-argument overload returns the child folders of one folder id.
 * Both hand folder lists to treeNodeAdapt, which turns each DocTreeVO into a SectionTreeNode and
 * decides whether it can be selected.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.DocMVCUtils;
import com.rentedex.apps.doc.vo.DocTreeVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.manager.BaseAbstractSectionSelector;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 知识中心版块选择
 */
public class KnowledgeSectionSelector extends BaseAbstractSectionSelector {
	private static final Log log = LogFactory.getLog(KnowledgeSectionSelector.class);
	private OrgManager orgManager;
	private DocLibManager docLibManager;
	private DocHierarchyManager docHierarchyManager;
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}
	
	public List<SectionTreeNode> selectSectionTreeData(String spaceType,String spaceId)throws BusinessException{
		boolean isGroup = (Boolean) SysFlag.sys_isGroupVer.getFlag();
        boolean isBeforeLogin = Constants.SpaceType.before_login.name().equals(spaceType);
        
        // Each entry is read as a bean id in element 0 and a display name in element 1.
        List<String[]> sections = super.selectAllowedSections(spaceType);
        List<SectionTreeNode> nodes = new ArrayList<SectionTreeNode>();
        
        //知识应用节点，类别="知识应用"
        SectionTreeNode planNode = new SectionTreeNode();
		// The fixed ids "knowledgeUsed" and "knowledgeClassShow" are the parent ids that the child
		// nodes below and in treeNodeAdapt point to.
		planNode.setId("knowledgeUsed");// 板块管理界面显示名称
		planNode.setSectionName(ResourceUtil.getString("doc.metadataDef.category.common"));
		nodes.add(planNode);  
		
        //知识分类节点，类别="知识分类"
        SectionTreeNode calNode = new SectionTreeNode();
		calNode.setId("knowledgeClassShow");// 板块管理界面显示名称
		calNode.setSectionName(ResourceUtil.getString("doc.title.show.doc"));
		nodes.add(calNode);     
		
		if(sections!=null){
	        for (String[] strings : sections) {
	            // In the group edition, on the before-login space, the two account document
	            // sections are left out of the tree.
	            if(isGroup && isBeforeLogin && ("knowledgeUsedDocAccountLearningSection".equals(strings[0]) || "knowledgeUsedDocAccountSection".equals(strings[0]))){
	                continue;
	            }
	            // Each application node gets a fresh random id, so two nodes never share an id
	            // even when their bean ids match.
	            Long uuid = UUIDLong.longUUID();
	            // The blog section is grouped under knowledge application along with every bean id
	            // starting with "knowledgeUsed".
	            if (strings[0].startsWith("knowledgeUsed") || "blogSection".equals(strings[0])) {//知识应用类版块
	                SectionTreeNode node = new SectionTreeNode();
	                node.setId(String.valueOf(uuid));
	                node.setSectionBeanId(strings[0]);
	                node.setSectionName(strings[1]);
	                node.setParentId("knowledgeUsed");
	                
					node.setAsync(true);
	                nodes.add(node);
	            }
	            //知识分类（文档库）
	            if("knowledgeClassShowDocFolderSection".equals(strings[0])){
	    			
	            	// Any failure while loading libraries is logged and skipped, so the category
	            	// nodes and application nodes already added are still returned.
	            	try {
						//文档库根节点
	            		List<DocTreeVO> docTreeVOList = docHierarchyManager.getTreeRootNode(null, "link", spaceType, null, null, "", "2");
						
	            		for (DocTreeVO docTreeVO : docTreeVOList) {
	            			DocLibPO docLib = docLibManager.getDocLibById(docTreeVO.getDocResource().getDocLibId());
	            			// When the library has a non-blank other-account short name, it is
	            			// appended to the folder name. The name is translated first if it
	            			// needs i18n, then XML-escaped. The result is written back into the
	            			// resource so treeNodeAdapt shows it.
	            			String shortName = DocMVCUtils.getOtherAccountShortName(docLib, orgManager);
	            			if(Strings.isNotBlank(shortName)){
	            				String frName = docTreeVO.getDocResource().getFrName();
	            				if(docTreeVO.getNeedI18n()){
	            					frName = ResourceUtil.getString(docTreeVO.getDocResource().getFrName());
	            				}
	                        	String name = Strings.toXmlStr(frName + shortName);
	            				docTreeVO.getDocResource().setFrName(name);
	            			}
						}
	            
						//组装版块
	    				treeNodeAdapt(docTreeVOList,nodes,null,true);
	    			} catch (Exception e) {
	    				log.error("", e);
	    			}
	            			
	            }
			}
		}
		return nodes;
	}

	public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId, String nodeId)throws BusinessException {
		List<SectionTreeNode> nodes = new ArrayList<SectionTreeNode>();
		try {
			// nodeId must be a numeric document id, as set by treeNodeAdapt. A non-numeric id or a
			// failed lookup is logged and gives an empty list.
			Long docId = Long.valueOf(nodeId);
			DocResourcePO parent = docHierarchyManager.getDocResourceById(docId);
			DocLibPO lib =docLibManager.getDocLibById(parent.getDocLibId());
			// The parent's type and library are passed so the hierarchy manager can load that
			// folder's direct children.
			List<DocTreeVO> folders = docHierarchyManager.getTreeNode(parent.getFrType(), docId ,"" ,lib, null, true);
			treeNodeAdapt(folders,nodes,nodeId,false);
		} catch (Exception e) {
			log.error("", e);
		}
		return nodes;
	}
	private void treeNodeAdapt(List<DocTreeVO> folders,List<SectionTreeNode> nodes,String nodeId,boolean isInit){
		for (DocTreeVO docTree : folders) {
			SectionTreeNode nodeVO = new SectionTreeNode();
            
			nodeVO.setId(docTree.getDocResource().getId() + "");
			// A folder is given a section bean id only if the user holds any access right on it or
			// is a group administrator. Otherwise the node has no bean id.
			if(docTree.isAllAcl() || docTree.isAddAcl() || docTree.isEditAcl() || docTree.isReadOnlyAcl() || docTree.isBrowseAcl() || AppContext.getCurrentUser().isGroupAdmin()){
  				nodeVO.setSectionBeanId("knowledgeClassShowDocFolderSection");//这个地方关联上面设置的对于的SectionBeanId
  			}

			// The name goes through ResourceUtil.getString, so a stored resource key is shown
			// translated.
			nodeVO.setSectionName(ResourceUtil.getString(docTree.getDocResource().getFrName()));
			nodeVO.setSingleBoardId(String.valueOf(docTree.getDocResource().getId()));
			// Root folders hang under the fixed classification node. Expanded children hang under
			// the folder id that was requested.
			if(isInit){
				nodeVO.setParentId("knowledgeClassShow");
			}else{
				nodeVO.setParentId(nodeId);
			}
			nodeVO.setAsync(false);
            // String concatenation turns a null projectTypeId or frType into the text "null"
            // rather than leaving the entry empty.
            Map<String,String> properties = new HashMap<String, String>();
            properties.put("projectTypeId", docTree.getDocResource().getProjectTypeId()+"");
            properties.put("frType", docTree.getDocResource().getFrType()+"");
            nodeVO.setProperties(properties);
            
            nodeVO.setIcon("isnotnull");
            nodes.add(nodeVO);
		}
	}
}
