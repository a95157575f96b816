/*
 * Builds the portal section that lists a project's discussion-board articles as a single list or
 * split into two columns, with buttons for creating a discussion and for opening the full list.
 * projection resolves the project, the phase, the user's project roles and the project's closed
 * state, then writes its derived settings back into the preference map. getBbsData and getTemplete
 * read those settings from the map, so the map is the shared state between the steps and the puts
 * must run first. getTemplete turns articles into rows through getArticleModelList, which attaches
 * the board and the latest click count to each article.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.apps.project.util.ConvertProjectUtil;
import com.rentedex.apps.project.util.ProjectPurviewUtil;
import com.rentedex.apps.taskmanage.util.MenuPurviewUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.bbs.webmodel.ArticleModel;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.project.domain.ProjectSummaryCAP;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 项目讨论版块
 *
 */
public class ProjectBbsSection extends GenericIframeSection {

	private static Log log = LogFactory.getLog(ProjectBbsSection.class);
	
	/**
	 * The three managers are set through the setters below, and projection and its helpers call
	 * them without null checks, so all must be set before the section renders.
	 */
	private BbsArticleManager bbsArticleManager;

	private BbsBoardManager bbsBoardManager;

	private ProjectQueryManager projectQueryManager;
	
	/**
	 * @return the projectQueryManager
	 */
	public ProjectQueryManager getProjectQueryManager() {
		return projectQueryManager;
	}

	/**
	 * @param projectQueryManager the projectQueryManager to set
	 */
	public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
		this.projectQueryManager = projectQueryManager;
	}

	/**
	 * @return the bbsBoardManager
	 */
	public BbsBoardManager getBbsBoardManager() {
		return bbsBoardManager;
	}

	/**
	 * @param bbsBoardManager
	 *            the bbsBoardManager to set
	 */
	public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
		this.bbsBoardManager = bbsBoardManager;
	}

	/**
	 * @return the bbsArticleManager
	 */
	public BbsArticleManager getBbsArticleManager() {
		return bbsArticleManager;
	}

	/**
	 * @param bbsArticleManager
	 *            the bbsArticleManager to set
	 */
	public void setBbsArticleManager(BbsArticleManager bbsArticleManager) {
		this.bbsArticleManager = bbsArticleManager;
	}

	public String getId() {
		return "projectBbsSection";
	}

	/**
	 * Returns the localized board label unless the preference holds columnsName; any non-null
	 * columnsName, even an empty one, replaces it.
	 */
	public String getBaseName(Map<String, String> perference) {
		String name = ResourceUtil.getString("bbs.title.label");
		if (perference.get("columnsName") != null) {
			name = perference.get("columnsName");
		}
		return name;
	}

	/**
	 * Same rule as getBaseName(Map): a non-null columnsName preference overrides the localized
	 * label.
	 */
	public String getName(Map<String, String> perference) {
		String name = ResourceUtil.getString("bbs.title.label");
		if (perference.get("columnsName") != null) {
			name = perference.get("columnsName");
		}
		return name;
	}

	/**
	 * Usable when the user holds either of the two board resource codes or is an administrator;
	 * otherwise the section is hidden.
	 */
	public boolean isAllowUsed() {
		boolean hasResource = (AppContext.hasResourceCode("F05_bbsIndexAccount") || AppContext.hasResourceCode("F05_bbsIndexGroup"));
		if (!hasResource && !AppContext.isAdministrator()) {
			return false;
		}
		return true;
	}

	public String getBaseName() {
		return ResourceUtil.getString("bbs.title.label");
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		// ownerId must be present because projectId is dereferenced immediately below; sprint
		// falls back to phase 1.
		Long projectId = ParamUtil.getLong(preference, "ownerId", null);  // board_id
		Long phaseId = ParamUtil.getLong(preference, "sprint", 1L);
		boolean canReply = false;
		String isEnd = null;
		
		// getBbsData and getTemplete read projectId and phaseId back from this map, so these puts
		// must come before those calls.
		preference.put("projectId", projectId.toString());
		preference.put("phaseId", phaseId.toString());
		
		List<Integer> roleList = ProjectPurviewUtil.getProjectPurview(projectQueryManager, projectId, AppContext.currentUserId());
		
		try{
			ProjectSummaryInfo project = projectQueryManager.getProjectSummaryInfo(projectId);
			// isEnd is "0" when the project state equals the closed state and "1" otherwise; if
			// the lookup throws it stays null, and because null is not "0" the create button can
			// still appear.
			isEnd = Integer.valueOf(ProjectSummaryCAP.state_close.byteValue()).equals(Integer.valueOf(project.getProjectState())) ? "0" : "1";
		}
		catch(BusinessException e1){
			log.error("", e1);
		}
		
		// managerFlag is derived from the role list and passed both into the newBbs script call
		// and into the "more" URL.
		int managerFlag = ProjectPurviewUtil.getManagerFlag(roleList);
		
		boolean isBbs = MenuPurviewUtil.isHaveBbs(AppContext.getCurrentUser());
		
		// canReply is stored as the text "true" or "false" and later spliced unquoted into each
		// row's openBbs link as a script boolean.
		canReply = this.checkCanReply(roleList);
		preference.put("canReply", canReply+"");
		
		// The defaults are written back so getBbsData and getTemplete see the same values; the
		// default is style "1", properties "0,1,2,3" and 8 rows.
		String columnStyle = ParamUtil.getString(preference, "columnstyle", "1");
		String columnProperty = ParamUtil.getString(preference, "columnproperty", "0,1,2,3");
		Integer count = ParamUtil.getInt(preference, "columnscount", 8);
		preference.put("columnstyle", columnStyle);
		preference.put("columnproperty", columnProperty);
		preference.put("columnscount", count.toString());
		// Fetches at most count articles for style "1" and count*2 for any other style.
		List<V3xBbsArticle> projectBbsList = this.getBbsData(preference);
		
        //增加项目管理者判断。
		boolean isProjectManager = false;
		// A failure here is logged and leaves isProjectManager false, so the section still
		// renders.
		try{
			isProjectManager = this.checkProjectManager(AppContext.getCurrentUser().getId(), projectId);
		}catch(Exception e){
			log.error("项目Id为" + projectId +"检查当前用户是否为管理者异常", e);
		}
		
		// Style "1" renders one list; any other value splits the articles into left and right
		// columns.
		if ("1".equals(columnStyle)) {
			MultiRowVariableColumnTemplete templete = this.getTemplete(projectBbsList, preference);

			//判断项目是否结束，若结束项目则不显示新建讨论按钮
			if (canReply && !"0".equals(isEnd) && isBbs) {
				// The create button needs all three conditions: the user may post in the project,
				// the project is not closed, and the user has the board menu.
				templete.addBottomButton(ResourceUtil.getString("bbs.button.createBbs"), "javascript:newBbs('" + projectId.toString()+ "'," + isProjectManager+ ","+ managerFlag+ ",'" + phaseId + "')", null, "sectionNewIco");
			}
			// The "more" URL carries projectId, phaseId, managerFlag and canReply so the full-list
			// page can apply the same permissions.
			StringBuilder url = new StringBuilder(AppContext.getRawRequest().getContextPath());
			url.append("/bbs.do?method=moreProjectBbs&from=projectSection&projectState=true&projectId=");
			url.append(projectId.toString());
			url.append("&phaseId=");
			url.append(phaseId.toString());
			url.append("&managerFlag=");
			url.append(managerFlag);
			url.append("&relat=false&canReply=");
			url.append(canReply);
			
			// MessageFormat turns the doubled single quotes into literal ones, giving
			// javascript:redirectProjectSpace('<url>').
			templete.addBottomButton(ResourceUtil.getString("common.more.label"), MessageFormat.format("javascript:redirectProjectSpace(''{0}'')", url.toString()));
			templete.setDataNum(count);
			return templete;
		} else {
			MultiListTemplete templete = new MultiListTemplete();
			List<V3xBbsArticle> leftList = new ArrayList<V3xBbsArticle>();
			List<V3xBbsArticle> rightList = new ArrayList<V3xBbsArticle>();
			int flag = 0;
			if (CollectionUtils.isNotEmpty(projectBbsList)) {
				// Articles alternate between columns: indexes 0, 2, 4 go left and 1, 3, 5 go
				// right, so 5 articles give 3 left and 2 right.
				for (V3xBbsArticle BbsArtical : projectBbsList) {
					if (flag % 2 == 0) {
						leftList.add(BbsArtical);
					} else {
						rightList.add(BbsArtical);
					}
					flag++;
				}
			}
			// Each column calls getTemplete twice, once for the template added and once only to
			// read its resolve function name; every call rebuilds the rows and reloads the article
			// models.
			templete.addTemplete(this.getTemplete(leftList, preference));
			templete.addTempleteName(this.getTemplete(leftList, preference).getResolveFunction());
			templete.addTemplete(this.getTemplete(rightList, preference));
			templete.addTempleteName(this.getTemplete(rightList, preference).getResolveFunction());

			//判断项目是否结束，若结束项目则不显示新建讨论按钮
			if (canReply && !"0".equals(isEnd) && isBbs) {
				templete.addBottomButton(ResourceUtil.getString("bbs.button.createBbs"), "javascript:newBbs('" + projectId.toString()+ "'," + isProjectManager+ ","+ managerFlag+ ",'" + phaseId + "')", null, "sectionNewIco");
			}
			
			StringBuilder url = new StringBuilder(AppContext.getRawRequest().getContextPath());
			url.append("/bbs.do?method=moreProjectBbs&from=projectSection&projectState=true&projectId=");
			url.append(projectId.toString());
			url.append("&phaseId=");
			url.append(phaseId.toString());
			url.append("&managerFlag=");
			url.append(managerFlag);
			url.append("&relat=false&canReply=");
			url.append(canReply);
			
			templete.addBottomButton(ResourceUtil.getString("common.more.label"), MessageFormat.format("javascript:redirectProjectSpace(''{0}'')", url.toString()));
			// count需要进位
			templete.setDataNum((count + 1) / 2);
			return templete;
		}
	}

	
	/**
	 * Loads the project's articles for the phase and trims them to the number the chosen layout
	 * can show.
	 */
	private List<V3xBbsArticle> getBbsData(Map<String, String> preference) {
		Long projectId = Long.parseLong(preference.get("projectId"));
		Long phaseId = Long.parseLong(preference.get("phaseId"));
		
		List<V3xBbsArticle> projectArticleList = this.bbsArticleManager.projectQueryArticleListByCondition("choice", projectId, -1, phaseId, null);
		// The factor is 1 for style "1" and 2 otherwise; for example, columnscount 8 with style
		// "2" keeps the first 16 articles.
		int columnStyle =  "1".equals(ParamUtil.getString(preference, "columnstyle", "1")) ? 1 : 2;
		Integer allCount = ParamUtil.getInt(preference, "columnscount", 8) * columnStyle;
		if (null != projectArticleList && projectArticleList.size() > allCount) {
			// subList returns a view of the first allCount elements of the fetched list.
			projectArticleList = projectArticleList.subList(0, allCount);
		}
		return projectArticleList;
	}
	
	/**
	 * Builds one row per article, and the columnproperty codes decide which extra cells each row
	 * gets.
	 */
	private MultiRowVariableColumnTemplete getTemplete(List<V3xBbsArticle> projectBbsList, Map<String, String> preference) {
		MultiRowVariableColumnTemplete templete = new MultiRowVariableColumnTemplete();
		List<ArticleModel> articleModelList = new ArrayList<ArticleModel>();
		Long projectId = Long.parseLong(preference.get("projectId"));
		try {
			articleModelList = this.getArticleModelList(projectBbsList, false, projectId);
		} catch (Exception e) {
			log.error("项目ID为" + projectId +"获取讨论数据异常", e);
		}
		
		// columnstyle is parsed as a number that divides the widths: style 1 gives title widths
		// 100 and 60, and style 2 gives 50 and 30.
		int columnsize = ParamUtil.getInt(preference, "columnstyle");
		String canReply = preference.get("canReply");
		
		String columnProperty = preference.get("columnproperty");
		String[] propertyStrings = columnProperty.split(",");
		
		// Cells are always added in the fixed order title, date, participation, issuer, whatever
		// the order in columnproperty; the title cell is always present and code "0" is never
		// checked.
		for (ArticleModel bbsProperty : articleModelList) {
			MultiRowVariableColumnTemplete.Row row = templete.addRow();
			
			MultiRowVariableColumnTemplete.Cell titleCell = row.addCell();
			titleCell.setCellWidth(100 / columnsize);
			titleCell.setCellContentWidth(60 / columnsize);
			titleCell.setCellContent(bbsProperty.getArticleName());
			titleCell.setAlt(bbsProperty.getArticleName());
			// The link passes the article id and the canReply flag, so the opened article knows
			// whether replying is allowed.
			titleCell.setLinkURL("javascript:openBbs('" + bbsProperty.getId() + "'," + canReply + ")");
			if (bbsProperty.isAttachmentFlag()) {
				titleCell.addExtClasses("ico16 affix_16");
			}
			
			if (ArrayUtils.contains(propertyStrings, "2")) { //日期
				MultiRowVariableColumnTemplete.Cell timeCell = row.addCell();
				timeCell.setCellContent(ConvertProjectUtil.convertDate(bbsProperty.getIssueTime()));
			}
			if (ArrayUtils.contains(propertyStrings, "3")) { //参与度
				// The participation cell shows replies over clicks, for example "3/42".
				String clickNumber = bbsProperty.getClickNumber().toString();
				String replyNumer = bbsProperty.getReplyNumber().toString();
				if (clickNumber == null) {
					clickNumber = "0";
				}
				if (replyNumer == null) {
					replyNumer = "0";
				}
				MultiRowVariableColumnTemplete.Cell clickAndReplayCell = row.addCell();
				clickAndReplayCell.setCellContent(replyNumer + "/" + clickNumber );
			}
			if (ArrayUtils.contains(propertyStrings, "1")) { //人员
				// The issuer cell shows the member's name resolved from the article's issuer id.
				V3xOrgMember member = Functions.getMember(bbsProperty.getIssueUser());
				MultiRowVariableColumnTemplete.Cell issueUserCell = row.addCell();
				issueUserCell.setCellContent(member.getName());
			}
		}
		return templete;
	}
	
	/**
	 * Wraps each article in an ArticleModel carrying its board and an up-to-date click count; a
	 * null list gives an empty result.
	 */
	private List<ArticleModel> getArticleModelList(List<V3xBbsArticle> articleList, boolean needIssueArea, Long projectid) throws Exception {
		V3xBbsBoard v3xBbsBoard = null;
		// The project id is used as the board id, so one lookup serves every article; only when it
		// returns null is each article's own board looked up.
		if (projectid != null) {
			v3xBbsBoard = this.bbsBoardManager.getBoardById(projectid);
		}
		List<ArticleModel> articleModelList = new ArrayList<ArticleModel>();

		if (articleList != null) {
			for (V3xBbsArticle v3xBbsArticle : articleList) {
				ArticleModel articleModel = new ArticleModel(v3xBbsArticle);
				
				articleModel.setClickNumber(getSyncClickNumber(v3xBbsArticle.getClickNumber(), v3xBbsArticle.getId()));
				
				if (v3xBbsBoard == null) {
					articleModel.setBoard(bbsBoardManager.getBoardById(v3xBbsArticle.getBoardId()));
				} else {
					articleModel.setBoard(v3xBbsBoard);
				}
				articleModelList.add(articleModel);
			}
			return articleModelList;
		} else {
			return articleModelList;
		}
	}
	
	/**
	 * Prefers the click count of the article cached in the manager's data cache under its id,
	 * which can be newer than the stored value, and falls back to dbNum.
	 */
	private int getSyncClickNumber(Integer dbNum, Long id){
		V3xBbsArticle bbs = (V3xBbsArticle)bbsArticleManager.getDataCache().get(id);
		if(bbs != null)
			return bbs.getClickNumber();
		else
			return dbNum;
	}
	
	/**
	 * 验证项目管理者身份
	 * @param userId
	 * @param projectId
	 * @return
	 * @throws Exception 
	 */
	private boolean checkProjectManager(Long userId, Long projectId) throws Exception{
		// Loads the board whose id is the project id and reports whether userId appears in its
		// admin list.
		V3xBbsBoard bb = this.bbsBoardManager.getBoardById(projectId);
		List<Long> pers = bb.getAdmins();
		for(Long pid : pers){
			if (userId.equals(pid)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否可以回复
	 * @param roleList
	 * @return
	 */
	private boolean checkCanReply(List<Integer> roleList) {
		// Replying, and so creating discussions, requires the project role list to contain the New
		// purview key.
		return roleList.contains(ProjectPurviewEnums.New.key());
	}

}
