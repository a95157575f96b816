/*
 * Builds a portal section that lists the latest documents in a project's folder, or in one of its
 * phase folders, with buttons to create documents, open the library folder and see more.
 * projection reads the preferences and checks whether the project is closed. It then finds the
 * folder and builds a permission map with buildDocPotent, which is turned into JSON inside the
 * create buttons' JavaScript. Rows come from findProjectDocs, and getWorkflowEndState adds a
 * flow-state icon and sets the item's status as it goes. When no folder is found, the template is
 * still returned, with no buttons or rows.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocAclNewManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.vo.FolderItemDoc;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.apps.project.util.ConvertProjectUtil;
import com.rentedex.apps.project.util.ProjectPurviewUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.flag.BrowserEnum;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocManager;
import com.rentedex.v3x.project.domain.ProjectSummaryCAP;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every manager field is used by projection or its helpers, so all seven setters must have run
 * before projection is called.
 */
public class ProjectDocSetion extends BaseSectionImpl {

    private static final Log log = LogFactory.getLog(ProjectDocSetion.class);

    private DocHierarchyManager   docHierarchyManager;
    private ProjectQueryManager   projectQueryManager;
    private DocAclNewManager docAclNewManager;
    private DocLibManager     docLibManager;
    private DocAclManager     docAclManager;
    private ColManager        colManager;
    private EdocManager       edocManager;
    
    public String getIcon() {
        return null;
    }

    @Override
    public String getId() {
        return "projectDocSetion";
    }

    public String getName(Map<String, String> preference) {
		return SectionUtils.getSectionName(ResourceUtil.getString("menu.doc.lib.project"), preference);
    }
	
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }
    
	public String getBaseName(Map<String, String> preference) {
		// A missing columnsName falls back to the localized label, but an empty value is returned
		// as it is, unlike getName, which goes through SectionUtils.
		String columnsName = preference.get("columnsName") == null ? ResourceUtil.getString("menu.doc.lib.project") : preference.get("columnsName");
		return columnsName;
	}

    public BaseSectionTemplete projection(Map<String, String> preference) {
        // 1 是项目空间，其它就是阶段空间
        long phaseId = ParamUtil.getLong(preference, "sprint", 1L);
        Long projectId = ParamUtil.getLong(preference, "ownerId", null);
        // With no sprint preference the default 1 applies, so the folder lookup below uses
        // projectId; any other value is treated as a phase id.
        boolean isPhase = phaseId != 1L;
        int count = ParamUtil.getInt(preference, "columnscount", 8);
        boolean isEnd = false;
        try {
            // If the lookup throws BusinessException, isEnd stays false, so the create buttons are
            // still offered.
            ProjectSummaryInfo project = projectQueryManager.getProjectSummaryInfo(projectId);
            // The closed-state byte is boxed as an Integer so that equals can compare it with the
            // project's state value.
            isEnd = Integer.valueOf(ProjectSummaryCAP.state_close.byteValue()).equals(project.getProjectState());
        } catch (BusinessException e) {
            log.error("", e);
        }
        // The row limit (default 8) is set here, before findProjectDocs sets the first result and
        // turns off counting, so all three paging settings are in place when the document query
        // runs.
        Pagination.setMaxResults(count);
        BrowserEnum currentBrowser = this.checkBrowserType(AppContext.getRawRequest());
        // The same lookup serves both cases: the id passed is the phase id when isPhase is true,
        // otherwise the project id.
        DocResourcePO phaseDoc = docHierarchyManager.getProjectFolderByProjectId(isPhase ? phaseId : projectId, isPhase);
        MultiRowVariableColumnTemplete mct = new MultiRowVariableColumnTemplete();
        if (phaseDoc != null) {
            DocLibPO lib = docLibManager.getProjectDocLib();
            // If the ACL lookup fails, the map has no isAddDoc entry, so the Boolean.TRUE check
            // below leaves out every create button.
            Map<String, Object> params = buildDocPotent(phaseDoc, lib);
            List<BaseSectionTemplete.BottomButton> itemBottomButton = new ArrayList<BaseSectionTemplete.BottomButton>();
            if (Boolean.TRUE.equals(params.get("isAddDoc"))) {
                // The JSON is escaped because it is embedded between single quotes in each
                // javascript: link below.
                String jval = Strings.escapeJson(JSONUtil.toJSONString(params));
                /** 新建文档 */
                if (lib.getA6Enabled() && !isEnd) {
                    // The plain document button needs the library's A6 flag and an open project.
                    BaseSectionTemplete.BottomButton button = mct.getBottomButton(ResourceUtil.getString("doc.menu.new.document.label"), "javascript:createDoc(10,'" + jval + "');", null, "sectionNewIco");
                    itemBottomButton.add(button);
                }
                /** 新建Office/WPS文档 */
                boolean isOfficeSupport = BrowserEnum.iPad != currentBrowser && BrowserEnum.Opera != currentBrowser;
                // The four Word, Excel, WPS text and WPS sheet buttons pass codes 41 to 44, in
                // that order, to createDocFromProject.
                if (!isEnd && isOfficeSupport && Functions.isOfficeOcxEnable() && lib.getOfficeEnabled()) {
                    BaseSectionTemplete.BottomButton button = mct.getBottomButton(ResourceUtil.getString("doc.menu.new.word.label"), "javascript:createDocFromProject(41,'" + jval + "');", null, "sectionNewIco");
                    BaseSectionTemplete.BottomButton button1 = mct.getBottomButton(ResourceUtil.getString("doc.menu.new.excel.label"), "javascript:createDocFromProject(42,'" + jval + "');", null, "sectionNewIco");
                    BaseSectionTemplete.BottomButton button2 = mct.getBottomButton(ResourceUtil.getString("common.body.type.wpsword.label"), "javascript:createDocFromProject(43,'" + jval + "');", null, "sectionNewIco");
                    BaseSectionTemplete.BottomButton button3 = mct.getBottomButton(ResourceUtil.getString("common.body.type.wpsexcel.label"), "javascript:createDocFromProject(44,'" + jval + "');", null, "sectionNewIco");
                    itemBottomButton.add(button);
                    itemBottomButton.add(button1);
                    itemBottomButton.add(button2);
                    itemBottomButton.add(button3);
                }
            }
            /** 文档库配置 */
            boolean docLibConfig = AppContext.getCurrentUser().hasResourceCode("F04_docLibsConfig");
            List<Integer> showCols = ProjectPurviewUtil.getProjectPurview(projectQueryManager, projectId, AppContext.currentUserId());
            if (docLibConfig) {
                // Both branches add a button with the same label; only users with the
                // F04_docLibsConfig resource code get a link that opens the folder, and everyone
                // else gets the alert.
                mct.addBottomButton(ResourceUtil.getString("doc.menu.hidden.label"), "javascript:folderOpenFunById('" + phaseDoc.getId() + "','" + phaseDoc.getFrType() + "','null');", null, "sectionFileIco");
            } else {
                mct.addBottomButton(ResourceUtil.getString("doc.menu.hidden.label"), "javascript:$.alert('文档库管理已经停用')", null, "sectionFileIco");
            }
            if (lib.isEnabled() && docLibConfig) {
                // The collected create buttons become the sub-menu of this one button, so it is
                // added only when the library is enabled and the user holds the config code; the
                // list may be empty.
                mct.addBottomButton(ResourceUtil.getString("project.newtemp.label"), "", "", "sectionNewIco", itemBottomButton);
            }
            
            StringBuilder url = new StringBuilder(AppContext.getRawRequest().getContextPath());
			// managerFlag comes from the user's project purview list, so the "more" page opens
			// with the same view rights.
			url.append("/project.do?method=moreProjectDoc&managerFlag=").append(ProjectPurviewUtil.getManagerFlag(showCols));
			url.append("&projectId=").append(projectId);
			url.append("&phaseId=").append(phaseId);
            // In MessageFormat, two single quotes give one literal quote, so the URL ends up
            // inside redirectProjectSpace('...').
            mct.addBottomButton(ResourceUtil.getString("common.more.label"), MessageFormat.format("javascript:redirectProjectSpace(''{0}'')", url.toString()));
            // The width preference must be a number, or parseInt throws before any row is built.
            int width = Integer.parseInt(preference.get(PortletPropertyContants.PropertyName.width.name()));
            int limitLength = 69;
            // Every int falls into one of the three branches, for example width 3 gives a
            // 23-character title and width 5 gives 33.
            if (width <= 2) {
                limitLength = 13;
            } else if (width == 3) {
                limitLength = 23;
            } else if (width >= 4) {
                limitLength = 33;
            }
            String rowList = preference.get("showCols");
            // Columns are chosen by substring match on this value, so "frName,lastUserId" gives a
            // title cell and an editor cell with no date cell.
            rowList = rowList == null ? "frName,lastUpdate,lastUserId" : rowList;
            List<FolderItemDoc> docs = findProjectDocs(projectId, phaseId);
            if(Strings.isNotEmpty(docs)) {
              for (FolderItemDoc fiDoc : docs) {
                  MultiRowVariableColumnTemplete.Row row = mct.addRow();
                  if (rowList.contains("frName")) {
                      MultiRowVariableColumnTemplete.Cell cell = row.addCell();
                      cell.setAlt(fiDoc.getDocResource().getFrName());
                      StringBuilder cHtml = new StringBuilder();
                      cHtml.append("<img align=\"absmiddle\" src=\"/rentedex").append(fiDoc.getIcon()).append("\" border=\"0\"/>&nbsp;");
                      // The title is cut to limitLength with "..." before HTML escaping, so the
                      // escaping cannot be split by the cut.
                      cHtml.append(Functions.toHTML(Strings.getLimitLengthString(fiDoc.getDocResource().getFrName(), limitLength, "...")));
                      if (fiDoc.getDocResource().getHasAttachments()) {
                          cHtml.append("<span class='ico16 affix_16'></span>");
                      }
                      // getWorkflowEndState also stores the flow state on fiDoc, and that state is
                      // read on the next line to build a class such as flow3_16.
                      if (getWorkflowEndState(fiDoc)) {
                          cHtml.append("<span class='ico16 flow").append(fiDoc.getStatus()).append("_16'></span>");
                      }
                      cell.setCellContentHTML(cHtml.toString());
                      cell.setCellWidth(30);
                      DocResourcePO doc = fiDoc.getDocResource();
                      // Each id is turned into a String first, so MessageFormat does not group its
                      // digits (1234 would otherwise show as 1,234) and break the JavaScript
                      // arguments.
                      String link = MessageFormat.format("javascript:openFileWithPermission(''{0}'',''{1}'',''{2}'',6);", String.valueOf(fiDoc.getDocResourceId()), String.valueOf(AppContext.currentUserId()), String.valueOf(doc.getCreateUserId()));
                      cell.setLinkURL(link);
                  }
                  if (rowList.contains("lastUpdate")) {
                      MultiRowVariableColumnTemplete.Cell cell = row.addCell();
                      // The tooltip always shows the full yyyy-MM-dd date, while the visible text
                      // is whatever ConvertProjectUtil.convertDate returns.
                      cell.setAlt(Datetimes.format(fiDoc.getLastUpdate(), "yyyy-MM-dd"));
                      cell.setCellContent(ConvertProjectUtil.convertDate(fiDoc.getLastUpdate()));
                      cell.setCellWidth(15);
                  }
                  if (rowList.contains("lastUserId")) {
                      MultiRowVariableColumnTemplete.Cell cell = row.addCell();
                      String lastUserName = Functions.showMemberName(fiDoc.getDocResource().getLastUserId());
                      cell.setAlt(lastUserName);
                      // The visible name is cut to 9 characters plus "...", and the full name
                      // stays in the tooltip.
                      cell.setCellContent(Strings.getLimitLengthString(lastUserName, 9, "..."));
                      cell.setCellWidth(15);
                  }
              }
            }
        }
        // The data count is set on every path, including when no folder was found.
        mct.setDataNum(count);
        return mct;
    }
    
    /**
     * The map gets the user's permission flags on the folder and the folder settings the
     * client-side create functions read. The folder is given both as parent and as resource, so
     * each parent* entry repeats its own value. A null version-comment flag becomes FALSE. If a
     * BusinessException occurs, the entries added before it are returned as they are.
     */
    private Map<String, Object> buildDocPotent(DocResourcePO project, DocLibPO lib) {
        Map<String, Object> argMap = new HashMap<String, Object>();
        try {
            Long userId = AppContext.currentUserId();
            DocAcl docAcl = docAclNewManager.getDocAclWithEntrance(project.getId(), userId, EntranceTypeEnum.otherLibs);
            Potent docPotent = docAcl.getMappingPotent();
            argMap.put("all", docPotent.isAll());
            argMap.put("edit", docPotent.isEdit());
            argMap.put("create", docPotent.isCreate());
            argMap.put("readonly", docPotent.isReadOnly());
            argMap.put("read", docPotent.isRead());
            argMap.put("list", docPotent.isList());

            // Creating is allowed when the user has full, create or edit permission; read and list
            // rights alone do not allow it.
            argMap.put("isAddDoc", docPotent.isAll() || docPotent.isCreate() || docPotent.isEdit());

            argMap.put("commentEnabled", project.getCommentEnabled());
            argMap.put("recommendEnable", project.getRecommendEnable());
            argMap.put("versionEnabled", project.getVersionComment() == null ? Boolean.FALSE : project.getVersionComment());
            argMap.put("parentCommentEnabled", project.getCommentEnabled());
            argMap.put("parentRecommendEnable", project.getRecommendEnable());
            argMap.put("parentVersionEnabled", project.getVersionComment() == null ? Boolean.FALSE : project.getVersionComment());
            argMap.put("logicalPath", project.getLogicalPath());
            argMap.put("docLibType", lib.getType());
            argMap.put("docLibId", lib.getId());

            argMap.put("parentId", project.getId());
            argMap.put("docResourceId", project.getId());
            argMap.put("from", "section");
            argMap.put("fileNewKey", ResourceUtil.getString("common.toolbar.new.label"));
            argMap.put("wenjianKey", ResourceUtil.getString("doc.contenttype.wenjian"));
        } catch (BusinessException e) {
            log.error("", e);
        }
        return argMap;
    }

    /**
     * The user's org ids are checked against the project's ACL codes. If the returned set holds
     * any of 0, 1, 7, 2, 3 or 4, the query's last argument is true; a null or empty set gives
     * false. Paging starts at the first row with no total count, and the row limit is the one
     * projection set before. A BusinessException gives an empty list, so the section shows no
     * rows.
     */
    private List<FolderItemDoc> findProjectDocs(long projectId, Long phaseId) {
        try {
            String orgIds = Constants.getOrgIdsOfUser(AppContext.getCurrentUser().getId());
            Set<Integer> sets = docAclManager.getDocResourceAclList(projectId, orgIds);
            boolean all = sets != null && sets.contains(0);
            boolean edit = sets != null && sets.contains(1);
            boolean add = sets != null && sets.contains(7);
            boolean readonly = sets != null && sets.contains(2);
            boolean browse = sets != null && sets.contains(3);
            boolean list = sets != null && sets.contains(4);
            boolean writable = all || edit || add;
            boolean readable = readonly || browse || list;
            Pagination.setNeedCount(false);
            Pagination.setFirstResult(0);
            return docHierarchyManager.getLatestDocsOfProject(projectId, phaseId, orgIds, writable || readable);
        } catch (BusinessException e) {
            log.error("项目栏目", e);
            return Collections.emptyList();
        }
    }
    
    /**
     * 公文、协同流程是否已结束（状态1或3），是则记录状态
     */
    private boolean getWorkflowEndState(FolderItemDoc fiDoc) {
        if (fiDoc.getDocResource() != null) {
            DocResourcePO dr = fiDoc.getDocResource();
            List<Integer> flowEndState = new ArrayList<Integer>();
            flowEndState.add(Integer.valueOf(1));
            flowEndState.add(Integer.valueOf(3));
            if (1L == dr.getFrType()) {
                try {
                    CtpAffair ca = colManager.getAffairById(dr.getSourceId());
                    if(ca == null) {
                        return false;
                    }
                    ColSummary colSummary = colManager.getSummaryById(ca.getObjectId());
                    if (!flowEndState.contains(colSummary.getState())) {
                        return false;
                    }
                    fiDoc.setStatus(colSummary.getState().byteValue());
                    return true;
                } catch (Exception e) {
                    log.error("查询协同结束状态异常：", e);
                    return false;
                }
            } else if (2L == dr.getFrType()) {
                try {
                    EdocSummary es = edocManager.getEdocSummaryById(dr.getSourceId(), false);
                    if (es == null || !flowEndState.contains(es.getState())) {
                        return false;
                    }
                    fiDoc.setStatus((byte) es.getState());
                    return true;
                } catch (Exception e) {
                    log.error("查询公文结束状态异常：", e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * A Trident User-Agent is mapped straight to IE; any other agent is classified by
     * BrowserEnum.valueOf from the current raw request rather than the parameter, which here is
     * the same request.
     */
    private BrowserEnum checkBrowserType(HttpServletRequest request) {
        if (request.getHeader("User-Agent").contains("Trident")) {
            return BrowserEnum.IE;
        }
        return BrowserEnum.valueOf(AppContext.getRawRequest());
    }

    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }

    public ProjectQueryManager getProjectQueryManager() {
        return projectQueryManager;
    }

    public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
        this.projectQueryManager = projectQueryManager;
    }

    public void setDocAclNewManager(DocAclNewManager docAclNewManager) {
        this.docAclNewManager = docAclNewManager;
    }

    public void setDocLibManager(DocLibManager docLibManager) {
        this.docLibManager = docLibManager;
    }

    public void setDocAclManager(DocAclManager docAclManager) {
        this.docAclManager = docAclManager;
    }

    public void setColManager(ColManager colManager) {
		this.colManager = colManager;
	}

	public void setEdocManager(EdocManager edocManager) {
		this.edocManager = edocManager;
	}

}
