/*
 * Builds the current user's personal plan section. getPlanData fetches page 1 of plans the user
 * created that are published or summarized, and getTemplete renders each plan as a row with extra
 * cells chosen by columnproperty (default 0,1,3,4). Unlike plain text cells, the status and
 * finish-ratio cells are links that call the client's changePlanStatus for that plan.
 * getLastModify exposes a per-user timestamp from the ETag cache. Both the plan manager and the
 * ETag cache manager must be injected through their setters before use.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Lists;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.enums.PlanPublishStatusEnum;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * 我的计划栏目
 */
public class MyPlanSection extends BaseSectionImpl{
	
	private static final Log logger = CtpLogFactory.getLog(MyPlanSection.class);
	private PlanManager planManager;
	/**
	 * Read only by getLastModify, so it must be set through seteTagCacheManager before that method
	 * is called.
	 */
	private ETagCacheManager eTagCacheManager;
	private String sectionId = "planMyPlan";
	
	public void setPlanManager(PlanManager planManager) {
		this.planManager = planManager;
	}
	
	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	/**
	 * Looks up the ETag date stored under PLAN_CHANGE_ETAG with the current user's id as a string,
	 * so each user gets an independent timestamp.
	 */
	public Long getLastModify(Map<String, String> preference){
		return eTagCacheManager.getETagDate("PLAN_CHANGE_ETAG", String.valueOf(AppContext.currentUserId()));
	}
	
	/**
	 * The section is available to holders of F02_planListHome, and to admins and group admins even
	 * without that code.
	 */
	public boolean isAllowUsed() {
		User user = AppContext.getCurrentUser();
		return user.hasResourceCode("F02_planListHome")||user.isAdmin()||user.isGroupAdmin();
	}

	public String getIcon() {
		return null;
	}

	public String getId() {
		return sectionId;
	}

	/**
	 * A non-null columnsName preference, even an empty one, replaces the localized default title.
	 */
	public String getName(Map<String, String> preference) {
		String name = ResourceUtil.getString("plan.tab.myplan");
		if(preference.get("columnsName")!=null)
			name = preference.get("columnsName");
		return name;
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("plan.tab.myplan");
	}
	
	@Override
	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("plan.tab.myplan");
	}
	
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String columnstyle = preference.get("columnstyle");
		if(columnstyle == null){
			columnstyle = "0";
		}
		// No data number is set here, so the page-size value set in getTemplete is final.
		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
		List<PlanBO> PlanBOs = getPlanData(c,preference);
		c = getTemplete(c,PlanBOs,preference);
		c.addBottomButton(ResourceUtil.getString("plan.button.createplan"), "javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.newPlan()", null, "sectionNewIco");
		// The more link opens the plan list home with listType=myPlan and carries no user id in
		// the URL.
		c.addBottomButton(ResourceUtil.getString("calendar.more"), "/plan/plan.do?method=planListHome&listType=myPlan", null, "sectionMoreIco");
		return c;
	}

	/**
	 * Rows are added only while plans remain, so the row count is the smaller of the page size and
	 * the plan count. The title cell comes first, and further cells follow the fixed order of the
	 * checks, not the order of codes in columnproperty.
	 */
	private MultiRowVariableColumnTemplete getTemplete(
			MultiRowVariableColumnTemplete c, List<PlanBO> PlanBOs,
			Map<String, String> preference) {
		String entityId = preference.get("entityId");
    	int columnscount = ParamUtil.getInt(preference, "columnscount", 8);
    	columnscount = c.getPageSize(preference)[0];
    	String columnproperty = preference.get("columnproperty");
    	if(columnproperty == null){
    		columnproperty = "0,1,3,4";
    	}
    	// width must be present and numeric, or parseInt throws before any row is built.
    	Integer width = Integer.parseInt(preference.get("width"));
    	List<String> cp = Arrays.asList(columnproperty.split(","));
    	for(int i=0;i<columnscount;i++){
    		if(i<PlanBOs.size()){
    			MultiRowVariableColumnTemplete.Row row = c.addRow();
        		PlanBO plan = PlanBOs.get(i);
        		MultiRowVariableColumnTemplete.Cell titleCell = row.addCell();
        		titleCell.setCellContent(plan.getTitle());
        		titleCell.setAlt(plan.getTitle());
        		// The attachment icon is independent of the body-type icon, and only the first
        		// matching body type adds an icon.
        		if(plan.isHasAttatchment()){
        			titleCell.addExtClasses("ico16 affix_16");
        		}
        		int contentType = plan.getContentType();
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
        		
        		// The string id is reused in the title link, the reply div id and the hover call.
        		String planId = plan.getId().toString();
        		//点击标题的事件
        		titleCell.setLinkURL("javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.openPlan(\\'"+planId+"\\',\\'"+this.sectionId+"\\')");
        		// Code 1 adds two month-day cells, start then end, e.g. 03-15.
        		if(cp.contains("1")){
        			MultiRowVariableColumnTemplete.Cell startTimeCell = row.addCell();
        			MultiRowVariableColumnTemplete.Cell endTimeCell = row.addCell();
        			startTimeCell.setCellContent(new java.text.SimpleDateFormat("MM-dd").format(plan.getStartTime()));
        			endTimeCell.setCellContent(new java.text.SimpleDateFormat("MM-dd").format(plan.getEndTime()));
        		}
        		// Code 3 counts relevant users other than creator and telluser, and shows those
        		// with process 1 over that total. Three such users with two processed give 2/3,
        		// and 1000 or more shows as 999+. No check handles code 2, so it adds no cell.
        		if(cp.contains("3")){
        			MultiRowVariableColumnTemplete.Cell replyCell = row.addCell();
        			List<PlanRelevantUser> relUsers = planManager.getRelevantUsersByPlanId(plan.getId());
        			Integer allUsers = 0;
        			Integer procNum = 0;
        			for(PlanRelevantUser relUser: relUsers){
        				if(!PlanUserTypeEnum.creator.getValue().equals(relUser.getType())&&!PlanUserTypeEnum.telluser.getValue().equals(relUser.getType())){
        					if(relUser.getProcess() ==  1)
        						procNum++;
        					allUsers++;
        				}
        			}
        			String procNumText = procNum>=1000?"999+":procNum.toString();
        			String allUsersText = allUsers >=1000?"999+":allUsers.toString();
        			String divHtml = "<div  id='P_"+entityId+"_"+planId+"'" +
        					" onmouseout='vPortal.sectionHandler.multiRowVariableColumnTemplete.mouseOutOfReply()'" +
        					" onmouseover='javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.showPlanReplyDetail(\""+planId+"\",\""+entityId+"\")'>" +
        							procNumText+"/"+allUsersText+"</div>";
        			replyCell.setCellContentHTML(divHtml);
        		}
        		// The localized plan.execution.state label is wrapped in a link whose click calls
        		// changePlanStatus with the plan id and sectionId.
        		if(cp.contains("4")){
        			MultiRowVariableColumnTemplete.Cell StatusCell = row.addCell();
        			String state = ResourceUtil.getString("plan.execution.state."+plan.getPlanStatus());
        			StatusCell.setCellContentHTML("<a href='javascript:void(0)' onclick='vPortal.sectionHandler.multiRowVariableColumnTemplete.changePlanStatus(\""+plan.getId()+"\",\""+this.sectionId+"\")'>"+state+"</a>");
        		}
        		if(cp.contains("5")){
        			MultiRowVariableColumnTemplete.Cell finishiRatio = row.addCell();
        			// A null ratio shows 0%, and truncation turns 37.9 into 37%. The text is
        			// wrapped in the same changePlanStatus link as the status cell.
        			float finishRatioFloat = plan.getFinishRatio()==null?0.0F:plan.getFinishRatio().floatValue();
        			int finishRatio =(int) finishRatioFloat;
        			finishiRatio.setCellContentHTML("<a href='javascript:void(0)' onclick='vPortal.sectionHandler.multiRowVariableColumnTemplete.changePlanStatus(\""+plan.getId()+"\",\""+this.sectionId+"\")'>"+finishRatio+"%</a>");
        		}
    		}
    	}
		// The data number is the page size even when fewer rows were added.
		c.setDataNum(columnscount);
		return c;
	}

	/**
	 * Queries page 1 of plans where the current user's relation type is creator and the publish
	 * status is published or summarized.
	 */
	private List<PlanBO> getPlanData(MultiRowVariableColumnTemplete c, Map<String, String> preference) {
		String columnproperty = preference.get("columnproperty");
		if(columnproperty == null){
			columnproperty = "0,1,3,4";
		}
    	String columnscount = preference.get("columnscount");
    	if(columnscount == null){
    		columnscount = "8";
    	}
    	int columnscount2 = Integer.parseInt(columnscount);

    	//页面设置数量可能大于显示数量
    	columnscount2 = c.getPageSize(preference)[0];
    	FlipInfo fi   = new FlipInfo();
    	fi.setPage(1);
		fi.setSize(columnscount2);
    	// Only the order is set here; no sort field is set.
    	fi.setSortOrder("DESC");
    	Map<String,Object> params = new HashMap<String,Object>();
    	params.put("userid", AppContext.currentUserId());
		List<String> typeList = new ArrayList<String>();
		typeList.add(PlanUserTypeEnum.creator.getValue());
		params.put("relType", typeList);
		List<String> status = Lists.newArrayList();
    	status.add(PlanPublishStatusEnum.published.getValue());
    	status.add(PlanPublishStatusEnum.summarized.getValue());
    	params.put("status", status);
    	// If the manager throws, the error is logged and the data of the locally built FlipInfo is
    	// returned instead.
    	try {
    		fi = planManager.getMyPlan4Portal(fi, params);
    	} catch (BusinessException e) {
    		logger.error(e.getLocalizedMessage(),e);
    	}
    	return fi.getData();
	}

	/**
	 * Matches the vPortal.sectionHandler namespace used by this section's links.
	 */
	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "multiRowVariableColumnTemplete";
	}
	
}
