/*
 * Builds HTML fragments and JSON text for an Ajax project dashboard, and passes mark saves, mark
 * deletes and single-field updates on to injected managers and DAOs. Card and list requests start
 * from a params map and go through getProjectSummaryBOListData, which asks ProjectQueryManager for
 * a page of ProjectSummaryBO rows. The build*Html helpers then join the markup together and call
 * ProjectSummaryQueryDao for counts and star state. Two negative type ids act as types with no
 * database row: -10000 moves counting and querying onto the marked-project path through an
 * "isMark" entry, and -20000 drops the type filter and leaves out the "more" links. Several
 * methods rewrite the caller's params map in place, so keys such as projectType and isMark differ
 * after the call from what was passed in.
 */
package com.rentedex.apps.project.manager;

import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.dao.ProjectMarkDeleteDao;
import com.rentedex.apps.project.dao.ProjectSummaryQueryDao;
import com.rentedex.apps.project.dao.ProjectTypeQueryDao;
import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.project.util.ProjectPurviewUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.project.domain.ProjectType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ProjectAjaxManagerImpl implements ProjectAjaxManager {

    /**
     * Gives paged summary queries, and is also handed to ProjectPurviewUtil to look up a user's
     * purview for each project card.
     */
    private ProjectQueryManager          projectQueryManager;
    private ProjectTypeQueryDao          projectTypeQueryDao;
    /**
     * Supplies both the plain summary count and the marked-project count used in headers, star
     * icons and getProjectSummaryCount.
     */
    private ProjectSummaryQueryDao       projectSummaryQueryDao;
    private ProjectMarkSaveManager       projectMarkSaveManager;
    private ProjectMarkDeleteDao         projectMarkDeleteDao;
    private ProjectUpdateManager         projectUpdateManager;

    /**
     * For each id that CommonTools.parseStr2Ids reads from projectType, resolves a ProjectType,
     * loads up to rowCount summaries and appends one of three outputs: a type card, a single card
     * wrapped in quoted key/value text, or a type table. The results for all ids are joined into
     * one string, and a blank projectType gives an empty string.
     */
    @Override
    public String getProjectCardHtmlData(Map<String, Object> params) throws BusinessException {
        StringBuilder htmlStr = new StringBuilder();
        boolean isMask = false ;
        // rowCount becomes the page size for every type's query in the loop; a missing key gives
        // 0.
        int rowCount = ParamUtil.getInt(params , "rowCount" , 0);
        FlipInfo fi = new FlipInfo();
        fi.setSize(rowCount);
        List<ProjectSummaryBO> projectSummaryBOList = null ;
        ProjectType projectType = null ;
        List<Long> projectTypeIdList = new ArrayList<Long>();
        if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("projectType")))){
            projectTypeIdList.addAll(CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("projectType"))));
        }
        if(CollectionUtils.isNotEmpty(projectTypeIdList)){
            for(Long projectTypeId : projectTypeIdList){
                // -10000 builds a type that is not loaded from the DAO and turns isMask on, so the
                // header count later comes from selectMarkProjectCount.
                if(projectTypeId.longValue() == -10000){
                    projectType = buildProjectType(projectTypeId , "标星项目");
                    isMask = true ;
                    params.put("isMark", isMask);
                } else if(projectTypeId.longValue() == -20000){//项目查询
                    projectType = buildProjectType(-20000L , "查询结果");
                    params.put("isMark", isMask);
                } else {
                    params.put("isMark", isMask);
                    // Any other id is loaded through the DAO; a null result makes both type
                    // builders return an empty string for this id.
                    projectType = projectTypeQueryDao.selectProjectTypeById(projectTypeId);
                }
                if(params != null){
                    // An explicit projectTypeId overrides the looped id as the query filter, so
                    // every iteration queries that same type; the value "-10000" also forces the
                    // mark path even when the looped id is different.
                    if(!StringUtil.checkNull(ParamUtil.getString(params, "projectTypeId"))){
                        params.put("projectType", ParamUtil.getString(params, "projectTypeId"));
                        if("-10000".equals(ParamUtil.getString(params, "projectTypeId"))){
                            isMask = true ;
                            params.put("isMark", isMask);
                        }
                    }else{
                        // Otherwise the current looped id becomes the filter;
                        // getProjectSummaryBOListData removes it again when it is -10000 or
                        // -20000.
                        params.put("projectType", projectTypeId);
                    }
                }
                // This call may remove projectType and set isMark to the string "true", and the
                // builders below read those changed values from the same map.
                projectSummaryBOList = getProjectSummaryBOListData(fi , params);
                int viewType = ParamUtil.getInt(params , "viewType" , 1);
                // getOneCard is checked only when viewType is not 1; any text other than "true"
                // falls through to the table output.
                String getOneCard = ParamUtil.getString(params , "getOneCard" , "false");
                if(viewType == 1){  // 卡片
                    htmlStr.append(buildProjectTypeCardHtml(projectType  , projectSummaryBOList , params));
                }else if("true".equals(getOneCard)){ //获取一张卡片
                    // currentProjectIds holds the cards the page already shows, and the first
                    // summary not among them is the only one returned.
                    List<Long> ids = CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("currentProjectIds")));
                    User cuser = AppContext.getCurrentUser();
                    if(cuser !=null){
                        // memberId is needed so buildProjectCardHtml can work out star state and
                        // purview for this user; without a current user it keeps whatever the
                        // caller passed, or -1 is used.
                        params.put("memberId", AppContext.getCurrentUser().getId());
                    }
                    List<ProjectSummaryBO> projectSummaryBOStarList = new ArrayList<ProjectSummaryBO>() ;
                    // The result looks like {'projectId':'42','html':'<li ...>'}; if every summary
                    // is already shown, the projectId pair is left out and the html value is
                    // empty.
                    htmlStr.append("{");
                    for(ProjectSummaryBO bo : projectSummaryBOList){
                         if(!ids.contains(bo.getId())){
                             projectSummaryBOStarList.add(bo);
                             htmlStr.append("'projectId':");         
                             htmlStr.append("'"+bo.getId()+"',");  
                             // Stops after the first new summary so only one card is built.
                             break;
                         }
                    }
                    htmlStr.append("'html':'");         
                    htmlStr.append(buildProjectCardHtml(projectSummaryBOStarList  , params));
                    htmlStr.append("'");         
                    htmlStr.append("}");
                    
                }else {  //列表
                    htmlStr.append(buildProjectTypeListHtml(projectType  , projectSummaryBOList));
                }
                // Resets the flag so the next type id starts on the plain path unless its own
                // branch sets it.
                isMask = false ;
            }
        }
        return htmlStr.toString();
    }

    @Override
    public String getProjectListHtmlData(Map<String, Object> params) throws BusinessException {
        return null;
    }

    /**
     * Returns a JSON array of the types to show. In card view (viewType 1) it starts with a -10000
     * type when the member has marked projects, followed by database types that have at least one
     * project in projectState. In list view it gives all database types and no -10000 entry. When
     * nothing qualifies it returns an empty string, not an empty array.
     */
    @Override
    public String getProjectTypeIdsByAccoutId(String accountId , String memberId, String projectState , int viewType) throws BusinessException {
        String jsonStr = "" ;
        int count = 0 ;
        int markCount = 0 ;
        Map<String, Object> projectParams = new HashMap<String, Object>(); 
        projectParams.put("memberId", memberId);
        projectParams.put("accountId", accountId);
        projectParams.put("projectState", projectState);
        List<ProjectType> projectTypeList = projectTypeQueryDao.selectProjectTypeList(projectParams);
        List<ProjectType> projectTypeTempList = new ArrayList<ProjectType>();
        // Runs before any projectType key is added, so the mark count covers every type for this
        // member, account and state.
        markCount = projectSummaryQueryDao.selectMarkProjectCount(projectParams);
        if(markCount > 0 && viewType == 1){
            ProjectType projectType =buildProjectType(-10000L , "标星项目"); 
            projectTypeTempList.add(projectType);
        }
        if(CollectionUtils.isNotEmpty(projectTypeList)){
            for(ProjectType projectType : projectTypeList){
                // projectParams is reused across the loop, and overwriting projectType each time
                // makes every count belong to one type only.
                projectParams.put("projectType", projectType.getId());
                projectParams.put("projectState", projectState);
                count = projectSummaryQueryDao.selectProjectSummaryCount(projectParams);
                if(viewType == 1){
                    if(count > 0){ //项目卡片
                        projectTypeTempList.add(projectType);
                    }
                }else{ //项目列表
                    projectTypeTempList.add(projectType);
                }
            }
        }
        if(CollectionUtils.isNotEmpty(projectTypeTempList)){
            jsonStr = JSONUtil.toJSONString(projectTypeTempList);
        }
        return jsonStr;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getMarkProjectTypeHtml() throws BusinessException {
        String htmlStr = "";
        ProjectType projectType = buildProjectType(-10000L , "标星项目");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isMark", true);
        params.put("memberId", AppContext.currentUserId());
        htmlStr = buildProjectTypeCardHtml(projectType , null , params);
        return htmlStr;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public String getMarkProjectTypeHtmlByParam(Map<String, Object> params) throws BusinessException {
        String htmlStr = "";
        ProjectType projectType = buildProjectType(-10000L , "标星项目");
        params.put("isMark", true);
        params.put("memberId", AppContext.currentUserId());
        htmlStr = buildProjectTypeCardHtml(projectType , null , params);
        return htmlStr;
    }

    @Override
    public String getProjectHtmlByProjectId(String projectId , String memberId) throws BusinessException {
        String htmlStr = "";
        FlipInfo fi = new FlipInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("projectId", projectId);
        List<ProjectSummaryBO> projectSummaryBOList = getProjectSummaryBOListData(fi , params);
        params.put("memberId", memberId);
        htmlStr = buildProjectCardHtml(projectSummaryBOList , params);
        return htmlStr;
    }

    @Override
    public String getProjectListHtml(Map<String, Object> params) throws BusinessException {
        String htmlStr = "";
        FlipInfo fi = new FlipInfo();
        int rowCount = ParamUtil.getInt(params, "rowCount" , 0);
        int index = ParamUtil.getInt(params, "currentPage", 0);
        fi.setSize(rowCount);
        if(index > 0) fi.setPage(index);
        List<ProjectSummaryBO> projectSummaryBOList = getProjectSummaryBOListData(fi , params);
        int viewType = ParamUtil.getInt(params, "viewType" , 1);
        if(viewType == 1){  // 卡片
            htmlStr = buildProjectCardHtml(projectSummaryBOList , params);
        }else{  //列表  
            htmlStr = buildProjectListHtml(projectSummaryBOList);
        }
        return htmlStr;
    }

    @Override
    public boolean saveProjectMark(Map<String, Object> params) throws BusinessException {
        boolean bool = false;
        int b = projectMarkSaveManager.saveProjectMark(params) ;
        if(b > 0){
            bool = true;
        }
        return bool;
    }

    @Override
    public boolean deleteMarkProjectById(String projectId) throws BusinessException {
        boolean bool = false;
        if(!StringUtil.checkNull(projectId)){
            List<Long> idList = CommonTools.parseStr2Ids(projectId);
            bool = projectMarkDeleteDao.deleteProjectMarkByProjectId(idList);
        }
        return bool;
    }
    
    @Override
    public int getProjectSummaryCount(Map<String, Object> params) throws BusinessException{
        int count = 0 ;
        if(params != null){
            // The default of -1 means a missing key sends the request to the plain count.
            Long projectTypeId = ParamUtil.getLong(params, "projectType",-1l);
            if (projectTypeId == -20000) {
                params.remove("projectType");
            }
            
            // projectTypeId only decides which count is used; the map keeps its projectType entry
            // for the DAO.
            if(Strings.isNotBlank(ParamUtil.getString(params, "projectTypeId"))){
            	projectTypeId = ParamUtil.getLong(params, "projectTypeId");
            }
            
            if(projectTypeId == -10000){
                count = projectSummaryQueryDao.selectMarkProjectCount(params);
            }else{
                count = projectSummaryQueryDao.selectProjectSummaryCount(params);
            }
        }
        return  count ;
    }
    
    @SuppressWarnings("unchecked")
    private  List<ProjectSummaryBO> getProjectSummaryBOListData(FlipInfo fi , Map<String, Object> params) throws BusinessException{
        List<ProjectSummaryBO> resultList = new ArrayList<ProjectSummaryBO>();
        if(params != null){
           Long projectTypeId = ParamUtil.getLong(params, "projectType",-1l);
           Long projectType = ParamUtil.getLong(params, "projectTypeId",-1l);
           if (projectTypeId == -20000 || projectTypeId == -10000) {
               params.remove("projectType");
               if(projectTypeId == -10000 || projectType == -10000){
                   params.put("isMark", "true");
               }
           }
           // fi carries the page size and page number, and the changed params carry the filters.
           FlipInfo markProjectfi =  projectQueryManager.findProjectSummaryList(fi, params);
           if(markProjectfi != null && CollectionUtils.isNotEmpty(markProjectfi.getData())){
               for(Object obj : markProjectfi.getData()){
                   if(obj != null && obj instanceof ProjectSummaryBO){
                       ProjectSummaryBO projectSummaryBO = (ProjectSummaryBO) obj ;
                       resultList.add(projectSummaryBO);
                   }
               }
           }else{
               return resultList;
           }
        }
        return resultList;
    }
    
    // 构建类型卡片
    @SuppressWarnings("unchecked")
    private String buildProjectTypeCardHtml(ProjectType projectType, List<ProjectSummaryBO> projectList , Map<String, Object> params) throws BusinessException{
        StringBuilder htmlStr = new StringBuilder();
        if(projectType != null){
            htmlStr.append("<div class=\"projectsList_area clearfix\" id=\"p_"+projectType.getId()+"\">");
            htmlStr.append("<div class=\"clearfix\">");
            if(projectType.getId() != -20000){
                htmlStr.append("<span class=\"title hand\"  "); 
                htmlStr.append(" onclick=\"projectCardListMore('"+projectType.getId()+"')\">");
            }else{
                htmlStr.append("<span class=\"title hand\"  "); 
                htmlStr.append(" onclick=\"getProjectCardHtml(objParam)\">");
            }
            htmlStr.append(Strings.toHTML(projectType.getName()));
            // 类型下项目个数
            int projectCount = 0 ;
            // Boolean.parseBoolean accepts "true" in any letter case; any other text, including
            // the default "false", selects the plain count.
            String isMarkStr = ParamUtil.getString(params, "isMark", "false");
            if(Boolean.parseBoolean(isMarkStr)){
                projectCount = projectSummaryQueryDao.selectMarkProjectCount(params);
            }else{
                projectCount = projectSummaryQueryDao.selectProjectSummaryCount(params);
            }
            // MessageFormat puts the count into {0} as a number, so in locales that group digits
            // 1234 shows as 1,234; the span id p_<typeId>_count lets the page update the figure.
            htmlStr.append(MessageFormat.format("（<span id=\"p_"+projectType.getId()+"_count\">{0}</span>）", projectCount));
            htmlStr.append("</span>");
            if(projectType.getId() != -20000){
                htmlStr.append("<a class=\"more\" onclick=\"projectCardListMore('"+projectType.getId()+"')\">"+ResourceUtil.getString("project.body.more.label")+"</a>");
            }
            htmlStr.append("</div>");  
            htmlStr.append("<ul class=\"list_area\">");
            String projectCardHtmlStr = buildProjectCardHtml(projectList , params);
            // An empty card string, from a null or empty list, is replaced by the localized
            // no-content block so the list area is never blank.
            if(StringUtil.checkNull(projectCardHtmlStr)){
                projectCardHtmlStr = "<div class=\"have_a_rest_area\">"+ResourceUtil.getString("taskmanage.condition.no.content")+"</div>" ;
            }
            htmlStr.append(projectCardHtmlStr);
            htmlStr.append("</ul>");  
            htmlStr.append("</div>"); 
        }
        return htmlStr.toString();
    }
    
    // 构建项目卡片
    private String buildProjectCardHtml(List<ProjectSummaryBO> projectList , Map<String, Object> params) throws BusinessException{
        StringBuilder htmlStr = new StringBuilder();
        if(CollectionUtils.isNotEmpty(projectList) && params != null){
            Long userId = ParamUtil.getLong(params, "memberId" ,-1l);
            for(ProjectSummaryBO projectSummaryBO : projectList){
                int markProjectCount = 0 ;
                Map<String, Object> projectParams = new HashMap<String, Object>();
                projectParams.put("memberId", userId);
                projectParams.put("projectId", projectSummaryBO.getId());
                // A count above 0 renders the star icon with isDisplay "1" for the page script;
                // otherwise it gets "0".
                markProjectCount = projectSummaryQueryDao.selectMarkProjectCount(projectParams);
                htmlStr.append("<li class=\"list_item cardHoverAnimate\" id=\"pro_"+projectSummaryBO.getId()+"\"");
                htmlStr.append(" projectId=\""+projectSummaryBO.getId()+"\"");
                htmlStr.append(">");
                htmlStr.append("<div class=\"list_item_head clearfix\" style=\"background:"+projectSummaryBO.getBackGround()+";\">");
                htmlStr.append("<span class=\"t text_overflow\">");
                htmlStr.append(Strings.toHTML(projectSummaryBO.getProjectName()));
                htmlStr.append("</span>");
                String displayStr = (markProjectCount > 0 ? "1" : "0"); 
                htmlStr.append("<em class=\"ico24 project_star_24\" isDisplay=\""+ displayStr+"\"></em>");
                htmlStr.append("<em class=\"ico24 project_no_star_24\" style=\"display: none;\"></em>");
                // With manage purview, an isFinish of 1 gives the editEnable edit icon and any
                // other value gives viewOnly; without manage purview no edit icon is emitted.
                List<Integer> projectPurviewList = ProjectPurviewUtil.getProjectPurview(projectQueryManager, projectSummaryBO.getId(), userId);
                if(projectSummaryBO.getIsFinish() == 1 && projectPurviewList.contains(ProjectPurviewEnums.manange.key())){
                    htmlStr.append("<em class=\"ico24 project_editor_24 editEnable\" style=\"display: none;\"></em>");
                }else if(projectPurviewList.contains(ProjectPurviewEnums.manange.key())){
                    htmlStr.append("<em class=\"ico24 project_editor_24 viewOnly\" style=\"display: none;\"></em>");
                }
                htmlStr.append("</div>");
                htmlStr.append("<div class=\"clearfix\">");
                htmlStr.append("<div class=\"info\">");
                htmlStr.append("<p style=\"text-overflow:ellipsis;white-space:nowrap;width:155px;overflow:hidden;display:inline-block;\">");
                htmlStr.append(ResourceUtil.getString("taskmanage.manager"));
                htmlStr.append("：");
                htmlStr.append(Strings.toHTML(projectSummaryBO.getMananger()));
                htmlStr.append("</p>");
                htmlStr.append("<p>");
                htmlStr.append(projectSummaryBO.getBeginDate());
                htmlStr.append(" - ");
                htmlStr.append(projectSummaryBO.getEndDate());
                htmlStr.append("</p>");
                // The situation line appears only when isFinish is 1 and the text is not blank:
                // "overdue" shows a localized state label, and any other text is placed inside a
                // span in the localized countdown message.
                if(!StringUtil.checkNull(projectSummaryBO.getProjectSituation()) && projectSummaryBO.getIsFinish() == 1){
                    if("overdue".equals(projectSummaryBO.getProjectSituation())){
                        htmlStr.append("<p class=\"overdue\">");
                        htmlStr.append(ResourceUtil.getString("project.body.projectstate.4"));
                        htmlStr.append("</p>");
                    }else{
                        htmlStr.append("<p class=\"countdown\">");
                        htmlStr.append(ResourceUtil.getString("project.body.countdown" ,"<span>"+ projectSummaryBO.getProjectSituation()+"</span>"));
                        htmlStr.append("</p>");
                    }
                }
                htmlStr.append("</div>");  
                htmlStr.append("<div class=\"percentage\">");
                htmlStr.append(projectSummaryBO.getProjectProcess());
                htmlStr.append("</div>");  
                htmlStr.append("</div>");  
                htmlStr.append("</li>");
            }
        }
        return htmlStr.toString();
    }
    
    // 构建项目列表
    private String buildProjectTypeListHtml(ProjectType projectType, List<ProjectSummaryBO> projectList) throws BusinessException{
        StringBuilder htmlStr = new StringBuilder();
        if(projectType != null){
            htmlStr.append("<div class=\"projects_list_area\" id=\"p_"+projectType.getId()+"\">");
            htmlStr.append("<div class=\"title\">");  
            htmlStr.append(Strings.toHTML(projectType.getName()));
            htmlStr.append("</div>");  
            htmlStr.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"only_table project_table\" style=\"table-layout:fixed;\">");
            htmlStr.append("<thead><tr>");
            htmlStr.append(buildListTitle(ResourceUtil.getString("project.body.projectName.label")));
            htmlStr.append(buildListTitle(ResourceUtil.getString("project.body.projectNum.label")));
            htmlStr.append(buildListTitle(ResourceUtil.getString("project.body.responsible.label")));
            htmlStr.append(buildListTitle(ResourceUtil.getString("project.body.startdate.label")));
            htmlStr.append(buildListTitle(ResourceUtil.getString("project.body.enddate.label")));
            htmlStr.append(buildListTitle(ResourceUtil.getString("project.body.state.label")));
            htmlStr.append("</tr></thead>");
            htmlStr.append("<tbody id=\"t_body\">");
            htmlStr.append(buildProjectListHtml(projectList));
            htmlStr.append("</tbody>");  
            htmlStr.append("</table>");  
            if(projectType.getId() != -20000){
                htmlStr.append("<div class=\"more\" id=\"list_more\" projectTypeId=\""+projectType.getId()+"\"><a href=\"javascript:void(0)\">"+ResourceUtil.getString("project.body.more.label")+"</a></div>");  
            }
            htmlStr.append("</div>");  
        }
        return htmlStr.toString();
    }
    
    
    // 构建项目列表内容
    private String buildProjectListHtml(List<ProjectSummaryBO> projectList) throws BusinessException{
        StringBuilder htmlStr = new StringBuilder();
        if(CollectionUtils.isNotEmpty(projectList)){
            for(ProjectSummaryBO projectSummaryBO : projectList){
                htmlStr.append("<tr>");
                htmlStr.append("<td class=\"hand\" width=\"35%\" style=\"text-overflow:ellipsis;white-space:nowrap;overflow:hidden;\" title=\""+ Strings.toHTML(projectSummaryBO.getProjectName())+"\" onclick=\"viewProjectInfo('"+projectSummaryBO.getId()+"')\">");
                htmlStr.append(Strings.toHTML(projectSummaryBO.getProjectName()));
                htmlStr.append("</td>");
                htmlStr.append("<td width=\"10%\" style=\"text-overflow:ellipsis;white-space:nowrap;overflow:hidden;\" title=\""+ Strings.toHTML(projectSummaryBO.getProjectNumber())+"\">");
                htmlStr.append(Strings.toHTML(projectSummaryBO.getProjectNumber()));
                htmlStr.append("</td>");
                htmlStr.append("<td width=\"15%\" style=\"text-overflow:ellipsis;white-space:nowrap;overflow:hidden;\" title=\""+ Strings.toHTML(projectSummaryBO.getMananger())+"\">");
                htmlStr.append(Strings.toHTML(projectSummaryBO.getMananger()));
                htmlStr.append("</td>");
                htmlStr.append("<td width=\"15%\" title=\""+projectSummaryBO.getBeginDate()+"\">");
                htmlStr.append(projectSummaryBO.getBeginDate());
                htmlStr.append("</td>");
                htmlStr.append("<td width=\"15%\" title=\""+projectSummaryBO.getEndDate()+"\">");
                htmlStr.append(projectSummaryBO.getEndDate());
                htmlStr.append("</td>");
                htmlStr.append("<td width=\"10%\" title=\""+projectSummaryBO.getProjectState()+"\">");
                htmlStr.append(projectSummaryBO.getProjectState());
                htmlStr.append("</td>");
                htmlStr.append("</tr>");
            }
        }
        return htmlStr.toString();
    }
    
    /**
     * Picks a header width by comparing the text with the localized labels, so if two labels
     * resolve to the same text the first match wins; a blank title gives an empty string and no
     * cell at all.
     */
    private String buildListTitle(String titleName) throws BusinessException{
        StringBuilder titleStr = new StringBuilder();
        if(!StringUtil.checkNull(titleName)){
            if(titleName.equals(ResourceUtil.getString("project.body.projectName.label"))){ //项目名称
                    titleStr.append("<th width=\"35%\">");
            }else if(titleName.equals(ResourceUtil.getString("project.body.projectNum.label")) || titleName.equals(ResourceUtil.getString("project.body.state.label"))){ //项目编号  项目状态
                titleStr.append("<th width=\"10%\">");
            }else{
                titleStr.append("<th width=\"15%\">");
            }
            titleStr.append(titleName);
            titleStr.append("</th>");
        }
        return titleStr.toString();
    }
    
    /**
     * Creates an in-memory type that is not saved, used for the -10000 and -20000 types.
     */
    private ProjectType buildProjectType(Long id, String name) throws BusinessException{
        ProjectType projectType = new ProjectType();
        projectType.setId(id);
        projectType.setName(name);
        return projectType ;
    }

    public ProjectQueryManager getProjectQueryManager() {
        return projectQueryManager;
    }

    public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
        this.projectQueryManager = projectQueryManager;
    }

    public ProjectTypeQueryDao getProjectTypeQueryDao() {
        return projectTypeQueryDao;
    }

    public void setProjectTypeQueryDao(ProjectTypeQueryDao projectTypeQueryDao) {
        this.projectTypeQueryDao = projectTypeQueryDao;
    }

    public ProjectSummaryQueryDao getProjectSummaryQueryDao() {
        return projectSummaryQueryDao;
    }

    public void setProjectSummaryQueryDao(ProjectSummaryQueryDao projectSummaryQueryDao) {
        this.projectSummaryQueryDao = projectSummaryQueryDao;
    }

    public ProjectMarkSaveManager getProjectMarkSaveManager() {
        return projectMarkSaveManager;
    }

    public void setProjectMarkSaveManager(ProjectMarkSaveManager projectMarkSaveManager) {
        this.projectMarkSaveManager = projectMarkSaveManager;
    }

    public ProjectMarkDeleteDao getProjectMarkDeleteDao() {
        return projectMarkDeleteDao;
    }

    public void setProjectMarkDeleteDao(ProjectMarkDeleteDao projectMarkDeleteDao) {
        this.projectMarkDeleteDao = projectMarkDeleteDao;
    }
    public void setProjectUpdateManager(ProjectUpdateManager projectUpdateManager) {
		this.projectUpdateManager = projectUpdateManager;
	}

	@Override
    public void updataProjectByField(Long projectId, String field, String value) {
		projectUpdateManager.updataProjectByField( projectId,  field,  value);
    }
	
	
}
