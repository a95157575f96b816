/*
 * Builds a portal section that shows the latest documents of one project, or of one project phase,
 * and adds action buttons under the list. projection reads the project and phase ids from the
 * preference map and has getTemplete fill one of three templates with rows from findProjectDocs.
 * It then finds the project's document folder and checks the current user's rights on it through
 * buildDocPotent. The open, create, Office and more buttons it adds depend on those rights, on the
 * library settings, on whether the project is finished and on the browser. getResolveFunction must
 * pick the same style as getTemplete so the client renders the template with the matching handler.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocAclNewManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.vo.FolderItemDoc;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.edoc.bo.EdocSummaryBO;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.BrowserEnum;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.PictureRotationBottomTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Section for a project's document folder. Its managers and APIs are injected through the setters
 * below and are used on each projection call.
 */
public class ProjectDocSetion extends BaseDocSection {
	
	private static final Log log = LogFactory.getLog(ProjectDocSetion.class);
    
    private DocHierarchyManager docHierarchyManager;
    private DocAclNewManager docAclNewManager;
    private DocLibManager docLibManager;
    private DocAclManager docAclManager;
    private DocMimeTypeManager docMimeTypeManager;
	
	private ProjectApi projectApi;
    private EdocApi edocApi;
    private CollaborationApi collaborationApi;

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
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
    
    public void setDocMimeTypeManager(DocMimeTypeManager docMimeTypeManager) {
		this.docMimeTypeManager = docMimeTypeManager;
	}
    
    public void setProjectApi(ProjectApi projectApi) {
		this.projectApi = projectApi;
	}
    
    public void setEdocApi(EdocApi edocApi) {
		this.edocApi = edocApi;
	}

    public void setCollaborationApi(CollaborationApi collaborationApi) {
        this.collaborationApi = collaborationApi;
    }
    
    private AffairManager affairManager;

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }
    
	/**
	 * Fixed section id. Other code that refers to this section uses this exact value.
	 */
	public String getId() {
		return "projectDocSetion";
	}

	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("menu.doc.lib.project");
    }

	public String getName(Map<String, String> preference) {
		return SectionUtils.getSectionName(ResourceUtil.getString("menu.doc.lib.project"), preference);
    }
    
    /**
     * Null total, so no count is shown for this section.
     */
    public Integer getTotal(Map<String, String> preference) {
		return null;
    }

	public String getIcon(){
		return null;
	}
	
	/**
	 * The section is usable when the current user holds either of the two resource codes.
	 */
	@Override
    public boolean isAllowUsed() {
		boolean hasProDocLibIndex =AppContext.hasResourceCode("F04_proDocLibIndex");
		return AppContext.hasResourceCode("F04_docIndex") || hasProDocLibIndex;
	}

	/**
	 * Reads the phase and project ids, fills the template first, then adds bottom buttons only
	 * when the project or phase folder exists. When no folder is found, the filled template is
	 * returned without buttons.
	 */
	public BaseSectionTemplete projection(Map<String, String> preference) {
		long phaseId = ParamUtil.getLong(preference, "sprint", 1L);// 阶段id，1表示不按阶段
		Long projectId = ParamUtil.getLong(preference, "ownerId", null);//项目id

		// The template and its rows are built before the project lookup below. Changes to the
		// state read later do not affect the rows.
		BaseSectionTemplete t = getTemplete(projectId, phaseId, preference);//获取项目返回的模板文档数据
		
		boolean isPhase = phaseId!=1L;// 是否按阶段查询
		// This count only sets the pagination limit below. findProjectDocs resets pagination
		// itself with its own count, so this value does not size the template's rows.
		int count = ParamUtil.getInt(preference, "columnscount", 8);
		
		boolean isEnd = false;// 项目是否已完成
		// If the project lookup throws, the error is logged and isEnd stays false. The create
		// buttons then stay available.
		try {
			ProjectBO project = projectApi.getProject(projectId);
			isEnd = project.isFinish();
		} catch (BusinessException e) {
			log.error("", e);
		}
		
		Pagination.setMaxResults(count);
		
		BrowserEnum currentBrowser = this.checkBrowserType(AppContext.getRawRequest());
		
		//根据项目ID获取项目文档夹
		DocResourcePO phaseDoc = this.docHierarchyManager.getProjectFolderByProjectId(isPhase ? phaseId : projectId,isPhase);
		if (null != phaseDoc) {

			DocLibPO lib = this.docLibManager.getProjectDocLib();//获取项目文档库

			//获取项目文档夹权限
			Map<String, Object> params = this.buildDocPotent(phaseDoc,lib);
			
			// 打开文档夹
			t.addBottomButton(ResourceUtil.getString("doc.menu.hidden.label"),
					"javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.folderOpenFunById('" + phaseDoc.getId() + "','" + phaseDoc.getFrType() + "','null');", null, "sectionFileIco");
			
			// isAddDoc is only present when buildDocPotent finished without an exception. A
			// missing key makes Boolean.TRUE.equals false, so no create buttons are added.
			if(Boolean.TRUE.equals(params.get("isAddDoc"))){
				// The rights map is turned into JSON and HTML-escaped so that it can sit inside
				// the single-quoted JavaScript argument of the button links.
				String jval = Strings.toHTML(JSONUtil.toJSONString(params));

				if (lib.getA6Enabled()&&!isEnd) {// 文档库已启用且项目未完成
					// 可以创建文档
					t.addBottomButton(ResourceUtil.getString("doc.menu.new.document.label"),
							"javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.createDoc(10,'" + jval + "');", null, "sectionNewIco");
				}
				// Office creation buttons are hidden for iPad and Opera, and also when the Office
				// control is disabled.
				boolean isOfficeSupport = (BrowserEnum.iPad != currentBrowser) && !(BrowserEnum.Opera == currentBrowser);
				
				if(!isEnd&&isOfficeSupport && Functions.isOfficeOcxEnable()) {// 项目未完成且浏览器支持Office控件
					if(lib.getOfficeEnabled()) {//项目文档库，创建Office的权限
						t.addBottomButton(ResourceUtil.getString("doc.menu.new.word.label"),
								"javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.createDocFromProject(41,'" + jval + "');", null, "sectionNewIco");
						t.addBottomButton(ResourceUtil.getString("doc.menu.new.excel.label"),
								"javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.createDocFromProject(42,'" + jval + "');", null, "sectionNewIco");
						t.addBottomButton(ResourceUtil.getString("common.body.type.wpsword.label"),
								"javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.createDocFromProject(43,'" + jval + "');", null, "sectionNewIco");
						t.addBottomButton(ResourceUtil.getString("common.body.type.wpsexcel.label"),
								"javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.createDocFromProject(44,'" + jval + "');", null, "sectionNewIco");
					}
				}
			}
			//判断是否为项目经理  1 项目经理  2 普通成员
			StringBuilder url = new StringBuilder(AppContext.getRawRequest().getContextPath());
			// Defaults to 2, the plain-member value. If isManager throws, the exception is ignored
			// and the link still opens with managerFlag 2.
			int managerFlag = 2;
			try {
				managerFlag = projectApi.isManager(AppContext.currentUserId(), projectId) ? 1 : 2;
			} catch (BusinessException e2) {
			}
			url.append("/doc.do?method=moreProjectDoc&managerFlag=" + managerFlag + "");
			url.append("&projectId=" + projectId + "&phaseId=" + phaseId + Functions.csrfSuffix());
			
			// In MessageFormat, doubled single quotes produce one literal quote. The pattern
			// therefore yields redirectProjectSpace('<context>/doc.do?method=moreProjectDoc&...').
			t.addBottomButton(ResourceUtil.getString("common.more.label"),
					MessageFormat.format("javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.redirectProjectSpace(''{0}'')",
							url.toString()));
		}
		return t;
	}
	
	/**
	 * Builds the argument map for the create buttons from the user's mapped rights on the folder
	 * and the folder's own settings. On a BusinessException it returns the keys put so far, which
	 * can be an empty map.
	 */
	private Map<String, Object> buildDocPotent(DocResourcePO project,DocLibPO lib) {
		Map<String, Object> argMap = new HashMap<String, Object>();
		try {
			Long userId = AppContext.currentUserId();
			
            // Rights are looked up with the otherLibs entrance type, and the mapped potent from
            // the result is used below.
            DocAcl docAcl = this.docAclNewManager.getDocAclWithEntrance(project.getId(), userId, EntranceTypeEnum.otherLibs);

            // 获取授权映射后的权限
            Potent docPotent = docAcl.getMappingPotent();
            
            argMap.put("all",docPotent.isAll());
			argMap.put("edit",docPotent.isEdit());
			argMap.put("create",docPotent.isCreate());
			argMap.put("readonly",docPotent.isReadOnly());
			argMap.put("read",docPotent.isRead());
			argMap.put("list",docPotent.isList());
			
			// Creating is allowed with owner, create or edit rights. Read-only, read and list
			// rights alone do not allow it.
			argMap.put("isAddDoc",docPotent.isAll()||docPotent.isCreate()||docPotent.isEdit());//是否可以添加文档   是所有者权限、新建权限、编辑权限的时候可以新建文档
			
			argMap.put("commentEnabled", project.getCommentEnabled());
			argMap.put("recommendEnable", project.getRecommendEnable());
			// A null version-comment flag is sent as false. The parent keys below repeat the same
			// folder values because the new document's parent is this folder.
			argMap.put("versionEnabled", project.getVersionComment() == null ? false : project.getVersionComment());
			argMap.put("parentCommentEnabled", project.getCommentEnabled());
			argMap.put("parentRecommendEnable", project.getRecommendEnable());
			argMap.put("parentVersionEnabled", project.getVersionComment() == null? false : project.getVersionComment());
			argMap.put("logicalPath", project.getLogicalPath());
			
			argMap.put("docLibType", lib.getType());
			argMap.put("docLibId", lib.getId());
			argMap.put("parentId", project.getId());
			argMap.put("docResourceId", project.getId());
			
			argMap.put("from","section");
			
			argMap.put("fileNewKey", ResourceUtil.getString("common.toolbar.new.label"));
			argMap.put("wenjianKey", ResourceUtil.getString("doc.contenttype.wenjian"));
		} catch (BusinessException e) {
			log.error("", e);
		}
		return argMap;
	}
	
	
	/**
	 * Returns up to count of the project's latest documents for the current user. It returns an
	 * empty list on a BusinessException, so the callers render no rows instead of failing.
	 */
	private List<FolderItemDoc> findProjectDocs(long projectId, Long phaseId, int count){
		try {
			//获取当前人员的部门ID
			String orgIds = Constants.getOrgIdsOfUser(AppContext.getCurrentUser().getId());
			// 获取人员对该文档的权限
			Set<Integer> sets = docAclManager.getDocResourceAclList(projectId, orgIds);
			// A null rights set makes all six flags false. The numeric codes are the ones named in
			// the trailing comments.
			boolean all = sets != null
					&& sets.contains(0);// 所有者
			boolean edit = sets != null
					&& sets.contains(1);// 编辑
			boolean add = sets != null
					&& sets.contains(7);// 添加
			boolean readonly = sets != null
					&& sets.contains(2);// 只读
			boolean browse = sets != null
					&& sets.contains(3);// 浏览
			boolean list = sets != null
					&& sets.contains(4);// 列出
			// The query gets true when the user holds any one of the six rights. For example, a
			// set containing only 4 (list) gives false for edit and true for read, so true is
			// passed.
			boolean hasEditRight = (all || edit || add);
			boolean hasReadRight = (readonly || browse || list);
			
			// 重置分页参数
	        Pagination.setNeedCount(false);
	        Pagination.setFirstResult(0);
	        Pagination.setMaxResults(count);
			//根据项目id获取项目文档
			return this.docHierarchyManager.getLatestDocsOfProject(projectId,phaseId,orgIds,(hasEditRight || hasReadRight));
		} catch (BusinessException e) {
			log.error("项目栏目", e);
			return Collections.emptyList();
		}
	}
	
	// 判断工作流结束状态
	private boolean getWorkflowEndState(FolderItemDoc fiDoc){
        if(fiDoc.getDocResource() != null){
            DocResourcePO dr = fiDoc.getDocResource();
            List<Integer	> flowEndState = new ArrayList<Integer	>();
            flowEndState.add(1);// 正常结束
            flowEndState.add(3);// 系统错误结束
            if(1L == dr.getFrType()) {// 协同
				try {
					// For a collaboration the source id is an affair id. The summary is then read
					// through the affair's object id.
					CtpAffair ca = affairManager.get(dr.getSourceId());
					if(ca == null){
						return false;
					}
					ColSummary colSummary = collaborationApi.getColSummary(ca.getObjectId());
					if(flowEndState.contains(colSummary.getState())){
						fiDoc.setStatus(colSummary.getState().byteValue());
						return true;
					}
					return false;
				} catch (Exception e) {
					log.error("查询协同结束状态异常：", e);
					return false;
				}
				
			} else if(2L == dr.getFrType()) {// 公文
				try {
					// For an official document the source id is passed straight to the summary
					// lookup.
					EdocSummaryBO es = edocApi.getEdocSummary(dr.getSourceId());
					if(es == null){
						return false;
					}
					if(flowEndState.contains(es.getState())){
						fiDoc.setStatus((byte)es.getState());
						return true;
					}
					return false;
				} catch (Exception e) {
					log.error("查询公文结束状态异常：", e);
					return false;
				}
			}
        }
		return false;
	}
	
	/**
	 * A user agent containing Trident is treated as IE. Without Trident, or with no User-Agent
	 * header, detection falls back to BrowserEnum.valueOf on the raw request from AppContext.
	 */
	private BrowserEnum checkBrowserType(HttpServletRequest request) {
		String user_agent = request.getHeader("User-Agent");
		// IE内核按IE处理
		if (user_agent != null && user_agent.contains("Trident")) {
			return BrowserEnum.IE;
		}
		return BrowserEnum.valueOf(AppContext.getRawRequest());
  }
	
	/**
	 * Formats a date for the list. A date on the current calendar day becomes the localized today
	 * label followed by HH:mm (for example the label then 09:30), and any other day becomes
	 * yyyy-MM-dd.
	 */
	private String convertDate(Date createDate) {
		String today = Datetimes.format(new Date(), "yyyy-MM-dd");
		String createDateStr = Datetimes.format(createDate, "yyyy-MM-dd");
		StringBuilder timeAfterConvert = new StringBuilder();
		if (today.equals(createDateStr)) {
			timeAfterConvert.append(ResourceUtil.getString("project.collaboration.date.today")).append(Datetimes.format(createDate, "HH:mm"));
		} else
			timeAfterConvert.append(Datetimes.format(createDate, "yyyy-MM-dd"));

		return timeAfterConvert.toString();
	}
	
	/**
	 * Chooses the template by column style: imageScroll uses picture rotation, list uses multi-row
	 * columns, and any other style uses the chessboard. The default style is list, and each branch
	 * fetches its own number of documents.
	 */
	private BaseSectionTemplete getTemplete(Long projectId, long phaseId, Map<String, String> preference) {
		String columnsStyle = SectionUtils.getColumnStyle("list", preference);// 默认是列表风格
		// Default of 5, used as is only by the imageScroll branch. The list and chessboard
		// branches replace it with the page size of their templates.
		int count = SectionUtils.getSectionCount(5, preference);// 默认5
		
		if ("imageScroll".equals(columnsStyle)) {
			// 图片轮播
			PictureRotationBottomTemplete t = new PictureRotationBottomTemplete();
			t.setSpeed("speed2");
			t.setShowHeader("true");
			
			List<FolderItemDoc> docs = this.findProjectDocs(projectId, phaseId,count);
			for (FolderItemDoc df : docs) {
				DocResourcePO dr = df.getDocResource();
				DocSectionUtil.setPictureRowData(t, dr);
			}
			t.setDataNum(count);
			return t;
		}
			
		if ("list".equals(columnsStyle)) {
			MultiRowVariableColumnTemplete t = new MultiRowVariableColumnTemplete();
			// The list branch takes its row count from the template's page size instead of the
			// section count above.
			count = t.getPageSize(preference)[0];
			// Integer.parseInt throws NumberFormatException if the width preference is absent or
			// not numeric.
			int width = Integer.parseInt(preference.get(PortletPropertyContants.PropertyName.width.name()));
			String rowStr = preference.get("showCols");// 获取显示字段
			if (Strings.isBlank(rowStr))
				rowStr = "frName,lastUpdate,lastUserId";

			// Title cut length by width: up to 3 gives 23, 4 gives 33, 5 gives 43, and anything
			// wider keeps 79. For example, width 4 skips the first test and matches the second, so
			// titles stop at 33 characters.
			int limitLength = 79;// 标题长度截断长度
			if (width <= 3) {
				limitLength = 23;
			} else if (width <= 4) {
				limitLength = 33;
			} else if (width <= 5) {
				limitLength = 43;
			}

			List<FolderItemDoc> docs = this.findProjectDocs(projectId, phaseId,count);
			if (Strings.isNotEmpty(docs))
				for (FolderItemDoc fiDoc : docs) {
					MultiRowVariableColumnTemplete.Row row = t.addRow();
					// Columns are matched by substring and always added in the order name, update
					// time, last user, whatever order showCols lists them in.
					if (rowStr.contains("frName")) {
						String name = fiDoc.getDocResource().getFrName();
                        long type = fiDoc.getDocResource().getFrType();
						// For these frType values the stored name is treated as a key and looked
						// up in the document resource bundle.
						if(type==40 || type==41 || type==37 || type==36 || type==42 || type==32 || type==33 || type==34 || type==35 || type==45 || type==44 || type==43 || type==46) {
	                        name = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource",name);
                        }
						String icon = (docMimeTypeManager.getDocMimeTypeById(fiDoc.getDocResource().getMimeTypeId())).getIcon();
						// For folders only the part of the icon value before the first "|" is used
						// as the image file name.
						if (fiDoc.getDocResource().getIsFolder()) {
							icon = icon.substring(0, icon.indexOf("|"));
						}
						String link;
						BaseSectionTemplete.OPEN_TYPE openType;
						// Folders open their own homepage in place. Type 52 opens the homepage of
						// its source document with its parent id. All other documents open in a
						// new window by their own id.
						if (fiDoc.getDocResource().getIsFolder()) {// 文件夹
							link = "/doc.do?method=docHomepageIndex&docResId="+ fiDoc.getDocResource().getId();
                            openType = BaseSectionTemplete.OPEN_TYPE.href;
                        } else if (type==52) {/**共享文档*/
                            link = "/doc.do?method=docHomepageIndex&docResId="+ fiDoc.getDocResource().getSourceId()+ "&parentId="+fiDoc.getDocResource().getParentFrId();
                            openType = BaseSectionTemplete.OPEN_TYPE.href;
                        } else {// 文档
                            openType = BaseSectionTemplete.OPEN_TYPE.href_blank;
                            link = "/doc.do?method=docOpenIframeOnlyId&docResId="+ fiDoc.getDocResource().getId();
                        }
						MultiRowVariableColumnTemplete.Cell frName = row.addCell();
						// The visible title is cut to limitLength with an ellipsis, and the full
						// name goes into the alt text.
						frName.setCellContentHTML("<img align=\"absmiddle\" src=\""+ SystemEnvironment.getContextPath() + "/apps_res/doc/images/docIcon/"+icon+"\" border=\"0\"/>&nbsp;"+ Strings.getSafeLimitLengthString(name, limitLength, "..."));
						frName.setAlt(name);
						frName.setHasAttachments(fiDoc.getDocResource().getHasAttachments());
						frName.setLinkURL(link, openType);
					}
					if (rowStr.contains("lastUpdate")) {
						MultiRowVariableColumnTemplete.Cell cell = row.addCell();
						cell.setCellContent(this.convertDate(fiDoc.getLastUpdate()));
						cell.setAlt(this.convertDate(fiDoc.getLastUpdate()));
						cell.setCellWidth(15);
					}
					if (rowStr.contains("lastUserId")) {
						MultiRowVariableColumnTemplete.Cell cell = row.addCell();
						String lastUserName = Functions.showMemberName(fiDoc.getDocResource().getLastUserId());
						// The member name is cut to 9 characters with an ellipsis, and the full
						// name is kept in the alt text.
						cell.setCellContent(Strings.getLimitLengthString(lastUserName, 9, "..."));
						cell.setAlt(lastUserName);
						cell.setCellWidth(15);
					}
				}
			t.setDataNum(count);
			
			return t;
		}
		
		// 其它风格使用棋盘模板
		ChessboardTemplete c = new ChessboardTemplete();
		// icon and moreImage only set icon size, position and class. Any other style keeps the
		// chessboard's defaults.
		if ("icon".equals(columnsStyle)) {// 图标
			// 配置图标样式和位置
			c.setPosition(ChessboardTemplete.POSITION_TYPE.top);
			c.setIconWidth(42);
			c.setIconHeight(42);
			c.setIconClass("img_radius_50");
		}else if ("moreImage".equals(columnsStyle)) {//大图
			// 显示 缩略图加 标题名称
			c.setPosition(ChessboardTemplete.POSITION_TYPE.top);
			c.setIconWidth(150);
			c.setIconHeight(70);
			c.setIconClass("img_radius_5");
			String showName = SectionUtils.getSectionProperty("1", preference, "showName");
			// The name shows unless showName is exactly "0". The property defaults to "1".
			c.setShowName(!"0".equals(showName));
		}
			
		//设置模板单元格大小
		preference.put(PortletPropertyContants.PropertyName.cellWidth.name(), c.getTdWidth()+"");
		preference.put(PortletPropertyContants.PropertyName.cellHeight.name(), c.getTdHeight()+"");
		//获取图标列数
		int[] chessBoardInfo = c.getPageSize(preference, "chessboard");

		// getPageSize returns the item count, the row count and the column count in that order.
		count = chessBoardInfo[0];
		
		int row = chessBoardInfo[1];
		int column = chessBoardInfo[2];
		c.setLayout(row, column);
		//根据项目id获取项目文档
		List<FolderItemDoc> docs = this.findProjectDocs(projectId, phaseId,count);
		if (Strings.isNotEmpty(docs)) {
			for (FolderItemDoc df : docs) {
				DocResourcePO dr = df.getDocResource();
				DocSectionUtil.setItemData(preference, c, dr);
			}
        }
		c.setDataNum(count);
		return c;
	}
	
	/**
	 * Uses the same style test and default as getTemplete, so each style resolves to the handler
	 * of the template actually built. Any style other than imageScroll and list goes to the
	 * chessboard handler.
	 */
	@Override
	public String getResolveFunction(Map<String, String> preference) {
		String columnsStyle = SectionUtils.getColumnStyle("list", preference);
		if ("imageScroll".equals(columnsStyle)) {
			return "pictureRotationBottomTemplete";
		}
		if ("list".equals(columnsStyle)) {
			return "multiRowVariableColumnTemplete";
		}
		
		return ChessboardTemplete.RESOLVE_FUNCTION;
	}

}
