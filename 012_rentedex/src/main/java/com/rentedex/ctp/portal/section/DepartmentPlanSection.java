/*
 * Builds a portal section that lists one department's plans as a table with a variable set of
 * columns. projection first calls getPlanData to fetch page 1 of plans for the department named by
 * the ownerId preference, newest start time first. It then calls getTemplete to turn each plan
 * into a row, with extra cells chosen by the columnproperty codes, and finally adds a create
 * button and a more link. planManager must be injected before projection runs, because both the
 * fetch and the per-row reply counts call it.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.plan.enums.PlanTypeEnum;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.plan.vo.PlanVO;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * 部门计划栏目
 */
public class DepartmentPlanSection extends BaseSectionImpl{

	private static final Log logger = CtpLogFactory.getLog(DepartmentPlanSection.class);
	/**
	 * Injected through setPlanManager and used twice: once to load the page of plans, and once per
	 * row to load that plan's relevant users.
	 */
	private PlanManager planManager;
	/**
	 * Returned by getId and passed as the second argument of every title link's openPlan call.
	 */
	private String sectionId = "planDepartmentPlan";
	
	public void setPlanManager(PlanManager planManager) {
		this.planManager = planManager;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return sectionId;
	}
	
	/**
	 * The section is available to holders of the F02_planListHome resource code, and to admins and
	 * group admins even without that code.
	 */
	@Override
	public boolean isAllowUsed() {
		User user = AppContext.getCurrentUser();
		return user.hasResourceCode("F02_planListHome")||user.isAdmin()||user.isGroupAdmin();
	}

	/**
	 * A non-null columnsName preference replaces the localized default title. Only null is
	 * checked, so an empty value still counts as set.
	 */
	@Override
	public String getName(Map<String, String> preference) {
		String name = ResourceUtil.getString("plan.type.departmentplan");
		if(preference.get("columnsName")!=null)
			name = preference.get("columnsName");
		return name;
	}
	
	@Override
	public String getBaseName() {
		return ResourceUtil.getString("plan.type.departmentplan");
	}
	
	@Override
	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("plan.type.departmentplan");
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
	
	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String columnstyle = preference.get("columnstyle");
		if(columnstyle == null){
			columnstyle = "0";
		}
		// The fetch must run before getTemplete because rows are built from the fetched list. Both
		// steps size themselves from the same template page size.
		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
		List<PlanVO> PlanVOs = getPlanData(c,preference);
		c = getTemplete(c,PlanVOs,preference);
		// The create button passes the anyscope plan type value and ownerId to the client's
		// newDepPlan. The more link sends the same ownerId as departmentId, together with spaceId.
		c.addBottomButton(ResourceUtil.getString("plan.button.createdepartmentplan"), "javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.newDepPlan('"+PlanTypeEnum.anyscope_plan.getValue()+"','"+preference.get("ownerId")+"')", null, "sectionNewIco");
		c.addBottomButton("common_more_label", "/plan/plan.do?method=moreDepartmentPlan&departmentId="+preference.get("ownerId")+"&spaceId=" + preference.get("spaceId"), null, "sectionMoreIco");
		// This runs after getTemplete, so the columnscount preference (default 8) replaces the
		// page-size data number set there. For example, page size 5 with columnscount 10 ends as
		// 10.
		c.setDataNum(ParamUtil.getInt(preference, "columnscount", 8));
		return c;
	}

	/**
	 * The query size is the first element of the template's page size for these preferences, not
	 * the columnscount preference.
	 */
	private List<PlanVO> getPlanData(MultiRowVariableColumnTemplete c, Map<String, String> preference) {
		String columnproperty = preference.get("columnproperty");
		if(columnproperty == null){
			columnproperty = "0,1,2,3,5";
		}
    	String columnscount = preference.get("columnscount");
    	if(columnscount == null){
    		columnscount = "8";
    	}
    	int columnscount2 = Integer.parseInt(columnscount);

    	//页面设置数量可能大于显示数量
    	columnscount2 = c.getPageSize(preference)[0];
    	FlipInfo fi   = new FlipInfo();
    	fi.setSize(columnscount2);
    	fi.setPage(1);
    	fi.setSortField("relUser.plan.startTime");
    	fi.setSortOrder("DESC");
    	Map<String,Object> params = new HashMap<String,Object>();
    	params.put("departmentId", preference.get("ownerId"));
    	// If the manager throws, the error is logged and the data of the locally built FlipInfo is
    	// returned in place of query results.
    	try {
    		fi = planManager.getDepartmentPlan(fi, params);
    	} catch (BusinessException e) {
    		logger.error(e.getLocalizedMessage(),e);
    	}
    	return fi.getData();
	}

	/**
	 * Rows are added only while plans remain, so the row count is the smaller of the page size and
	 * the plan count; page size 8 with 3 plans gives 3 rows. The title cell always comes first,
	 * and further cells follow the fixed order of the checks below, not the order of the codes.
	 */
	private MultiRowVariableColumnTemplete getTemplete(MultiRowVariableColumnTemplete c, List<PlanVO> PlanVOs, Map<String, String> preference) {    	
		String entityId = preference.get("entityId");
    	String 	columnproperty = preference.get("columnproperty");
    	if(columnproperty == null){
    		columnproperty = "0,1,2,3,5";
    	}
    	List<String> cp = Arrays.asList(columnproperty.split(","));
    	int columnscount = ParamUtil.getInt(preference, "columnscount", 8);
    	
    	columnscount = c.getPageSize(preference)[0];
    	String columnstyle = preference.get("columnstyle");
    	if(columnstyle == null){
    		columnstyle = "0";
    	}

    	// width must be present and numeric, or parseInt throws before any row is built.
    	Integer width = Integer.parseInt(preference.get("width"));
    	for(int i=0;i<columnscount;i++){
    		if(i<PlanVOs.size()){
    			MultiRowVariableColumnTemplete.Row row = c.addRow();
        		PlanVO plan = PlanVOs.get(i);
        		MultiRowVariableColumnTemplete.Cell titleCell = row.addCell();
        		titleCell.setCellContent(plan.getTitle());
        		titleCell.setAlt(plan.getTitle());
        		int contentType = plan.getContentType();
        		// Attachment icons are added independently of the body-type icon, and only the
        		// first matching body type adds an icon.
        		if(plan.getHasAttatchment()){
        			titleCell.addExtClasses("ico16 affix_16");
        		}
        		if(MainbodyType.FORM.getKey()==contentType){
        			titleCell.addExtClasses("ico16 form_text_16");
        		}else if(MainbodyType.OfficeWord.getKey()==contentType){
        			titleCell.addExtClasses("ico16 doc_16");
        		}else if(MainbodyType.OfficeExcel.getKey()==contentType){
        			titleCell.addExtClasses("ico16 xls_16");
        		}else if(MainbodyType.WpsWord.getKey()==contentType){
        			titleCell.addExtClasses("ico16 wps_16");
        		}else if(MainbodyType.WpsExcel.getKey()==contentType){
        			titleCell.addExtClasses("ico16 xls2_16");
        		}
        		if(plan.isHasAttachments()){
        			titleCell.addExtClasses("ico16 affix_16");
        		}
        		// Widths 2 and 4 give the title 45 for both cell and content width; any other
        		// width gives 100 and 60.
        		switch (width){
        		case 2:
        		case 4:
        			titleCell.setCellWidth(45);
        			titleCell.setCellContentWidth(45);
        			break;
        		default:
        			titleCell.setCellWidth(100);
        			titleCell.setCellContentWidth(60);
        			break;
        		}
        		
        		Long planId = plan.getId();
        		//点击标题的事件
        		titleCell.setLinkURL("javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.openPlan(\\'"+planId+"\\',\\'"+this.sectionId+"\\')");
        		// Code 1 adds two cells, start date then end date, each in month-day form such as
        		// 03-15.
        		if(cp.contains("1")){
        			MultiRowVariableColumnTemplete.Cell startTimeCell = row.addCell();
        			MultiRowVariableColumnTemplete.Cell endTimeCell = row.addCell();
        			startTimeCell.setCellContent(new java.text.SimpleDateFormat("MM-dd").format(plan.getStartTime()));
        			endTimeCell.setCellContent(new java.text.SimpleDateFormat("MM-dd").format(plan.getEndTime()));
        		}
        		if(cp.contains("2")){
        			MultiRowVariableColumnTemplete.Cell creatorCell = row.addCell();
        			creatorCell.setCellContent(ConvertUtil.cutMemberName(plan.getCreateUserName(),8));
        			creatorCell.setAlt(plan.getCreateUserName());
        		}
        		// Code 3 shows processed/total over relevant users who are neither creator nor
        		// telluser. For example, five users made of one creator, one telluser and three
        		// others, two of them with process 1, give 2/3.
        		if(cp.contains("3")){
        			MultiRowVariableColumnTemplete.Cell replyCell = row.addCell();
        			List<PlanRelevantUser> relUsers = planManager.getRelevantUsersByPlanId(planId);
        			Integer allUsers = 0;
        			Integer procNum = 0;
        			for(PlanRelevantUser relUser: relUsers){
        				if(!PlanUserTypeEnum.creator.getValue().equals(relUser.getType())&&!PlanUserTypeEnum.telluser.getValue().equals(relUser.getType())){
        					if(relUser.getProcess() == 1)
        						procNum++;
        					allUsers++;
        				}
        			}
        			// Any count of 1000 or more is shown as 999+.
        			String procNumText = procNum>=1000?"999+":procNum.toString();
        			String allUsersText = allUsers >=1000?"999+":allUsers.toString();
        			// The div id joins entityId and the plan id, e.g. P_e1_42. The hover handler
        			// receives the same two values.
        			String divHtml = "<div  id='P_"+entityId+"_"+planId+"'" +
        					" onmouseout='vPortal.sectionHandler.multiRowVariableColumnTemplete.mouseOutOfReply()'" +
        					" onmouseover='javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.showPlanReplyDetail(\""+planId+"\",\""+entityId+"\")'>" +
        							procNumText+"/"+allUsersText+"</div>";
        			replyCell.setCellContentHTML(divHtml);
        		}
        		if(cp.contains("4")){
        			MultiRowVariableColumnTemplete.Cell statusCell = row.addCell();
        			statusCell.setCellContent(ResourceUtil.getString("plan.execution.state."+plan.getPlanStatus()));
        		}
        		if(cp.contains("5")){
        			MultiRowVariableColumnTemplete.Cell finishiRatio = row.addCell();
        			// A null ratio shows as 0%, and the int cast truncates, so 37.9 shows as 37%.
        			float finishRatioFloat = plan.getFinishRatio()==null?0.0F:plan.getFinishRatio().floatValue();
        			int finishRatio =(int) finishRatioFloat;
        			finishiRatio.setCellContent(finishRatio+"%");
        		}
                      		
    		}
    	}
		c.setDataNum(columnscount);
		return c;
	}


	/**
	 * Matches the vPortal.sectionHandler namespace used by every link this section generates.
	 */
	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "multiRowVariableColumnTemplete";
	}
	
}
