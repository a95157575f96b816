/*
 * Shows a department's plans as a portal section. The plans are fetched from PlanManager newest
 * start time first and rendered either as one row template or, for column style "1", as two
 * templates that split the plans alternately. projection reads the preferences and calls
 * getPlanData to load one page sized for the chosen layout. It then calls getTemplete to build
 * rows whose cells follow the columnproperty codes. The static helpers jsString, htmlAttr and
 * urlParam escape preference values before they are placed into JavaScript strings, HTML
 * attributes or URLs.
 */
package com.rentedex.ctp.portal.section;

import com.ibm.icu.text.SimpleDateFormat;
import com.rentedex.apps.plan.bo.SimplePlanBO;
import com.rentedex.apps.plan.enums.PlanTypeEnum;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DepartmentPlanSection extends GenericIframeSection {
	private static final Log logger = LogFactory.getLog(DepartmentPlanSection.class);
	private PlanManager planManager;
	/**
	 * Returned by getId and also embedded in every title link's openPlan call, so changing it
	 * affects both.
	 */
	private String sectionId="planDepartmentPlan";
	public void setPlanManager(PlanManager planManager) {
		this.planManager = planManager;
	}

	@Override
	public String getIcon() {
		return null;
	}

	public String getId() {
		return sectionId;
	}

	@Override
	public boolean isAllowUsed() {
		User user=AppContext.getCurrentUser();
		// Any one of the plan list resource code, admin or group admin is enough to use the
		// section.
		if(!user.hasResourceCode("F02_planListHome")&&!user.isAdmin()&&!user.isGroupAdmin()){
			return false;
		}
		return true;
	}

	/**
	 * Both overloads ignore their argument and apply the same current-user check.
	 */
	@Override
	public boolean isAllowUsed(String spaceType) {
		return isAllowUsed();
	}

	@Override
	public boolean isAllowUserUsed(String singleBoardId) {
		return isAllowUsed();
	}

	public String getName(Map<String, String> preference) {
		String name=ResourceUtil.getString("plan.type.departmentplan");
		// Any non-null value, even an empty string, replaces the localized default name.
		if(preference.get("columnsName")!=null){			
			name=preference.get("columnsName");
		}
		return name;
	}

	public String getBaseName() {
		return ResourceUtil.getString("plan.type.departmentplan");
	}

	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("plan.type.departmentplan");
	}
	
	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String columnstyle =preference.get("columnstyle"); //显示方式
		// Only the exact value "1" selects the two-column layout; a missing or any other value
		// renders a single column.
		if(columnstyle == null){
			columnstyle="0";
		}
		//获取部门计划数据
		List<SimplePlanBO> simplePlanBOs=getPlanData(preference);
						
		//如果是双列显示，分成两类分别传入两个MultiRowVariableColumnTemplete
		if(Strings.equals(columnstyle,"1")){					
			// Plans alternate by index, so five plans give indices 0, 2 and 4 to the first list
			// and 1 and 3 to the second, each keeping the newest-first order.
			MultiListTemplete c=new MultiListTemplete();
			List<SimplePlanBO> firstList = new ArrayList<SimplePlanBO>();
			List<SimplePlanBO> secondList = new ArrayList<SimplePlanBO>();
			int i=0;
			if(CollectionUtils.isNotEmpty(simplePlanBOs)){
				for (SimplePlanBO simplePlanBO : simplePlanBOs) {
					if(i%2==0){
						firstList.add(simplePlanBO);
					}else{
						secondList.add(simplePlanBO);
					}
					i++;
				}	
			}
			
			c.addTemplete(getTemplete(firstList, preference));
			// The template name is read from a template built again from the same list.
			c.addTempleteName(getTemplete(firstList, preference).getResolveFunction());
			c.addTemplete(getTemplete(secondList, preference));
			c.addTempleteName(getTemplete(secondList, preference).getResolveFunction());
			// ownerId sits inside a single-quoted JavaScript argument, so jsString escapes
			// everything except letters, digits, '-' and '_'.
			c.addBottomButton(ResourceUtil.getString("plan.button.createdepartmentplan"), "javascript:newDepPlan('"+PlanTypeEnum.anyscope_plan.getValue() +"','"+jsString(preference.get("ownerId"))+"')", null, "sectionNewIco");
			// Both ids are URL-encoded because they become query parameter values.
			c.addBottomButton(ResourceUtil.getString("calendar.more"), "/plan/plan.do?method=moreDepartmentPlan&departmentId="+urlParam(preference.get("ownerId"))+"&spaceId="+urlParam(preference.get("spaceId")), null, "sectionMoreIco");
			//根据传递进来的行数，显示数量
			c.setDataNum(ParamUtil.getInt(preference, "columnscount",8));		
			return c;
		}
		//如果是单列显示，则传入一个MultiRowVariableColumnTemplete
		else{
			//使用部门计划数据
			MultiRowVariableColumnTemplete c=getTemplete(simplePlanBOs, preference);
			c.addBottomButton(ResourceUtil.getString("plan.button.createdepartmentplan"), "javascript:newDepPlan('"+PlanTypeEnum.anyscope_plan.getValue() +"','"+jsString(preference.get("ownerId"))+"')", null, "sectionNewIco");
			c.addBottomButton(ResourceUtil.getString("calendar.more"), "/plan/plan.do?method=moreDepartmentPlan&departmentId="+urlParam(preference.get("ownerId"))+"&spaceId="+urlParam(preference.get("spaceId")), null, "sectionMoreIco");
			//根据传递进来的行数，显示数量
			c.setDataNum(ParamUtil.getInt(preference, "columnscount",8));		
			return c;
		}
	
	}
	
	
	
	/**
	 * Page size is columnscount times (column style + 1), e.g. 8 rows in style "1" gives 16 plans,
	 * enough for 8 per half; a non-numeric columnscount or columnstyle throws
	 * NumberFormatException here.
	 */
	private List<SimplePlanBO> getPlanData(Map<String, String> preference){
		String columnproperty =preference.get("columnproperty");		
		if(columnproperty==null){columnproperty="0,1,2,3,5";}
		List<String> cp = Arrays.asList(columnproperty.split(","));
		
		String columnscount =preference.get("columnscount");
		if(columnscount==null){columnscount="8";}
		int columnsNum = Integer.parseInt(columnscount);
		
		String columnstyle =preference.get("columnstyle"); //显示方式
		if(columnstyle == null){
			columnstyle="0";
		}
		int columnStyleNum = Integer.parseInt(columnstyle);
		
		MultiRowVariableColumnTemplete c=new MultiRowVariableColumnTemplete();
	
		FlipInfo fi = new FlipInfo();		
		int size = columnsNum * (columnStyleNum+1);
		fi.setSize(size);
		fi.setPage(1);
		// Newest start time first, and only page 1 is ever requested.
		fi.setSortField("relUser.plan.startTime");
		fi.setSortOrder("DESC");
		Map<String,Object> params=new HashMap<String,Object>();
		// The section owner id is used as the department id for the query.
		params.put("departmentId", preference.get("ownerId"));
		try {
			fi = planManager.getDepartmentPlan(fi, params);
		} catch (BusinessException e) {
			logger.error(e.getLocalizedMessage(),e);
		}
		return (List<SimplePlanBO>) fi.getData();
	}

	/**
	 * Builds at most columnscount rows; indices past the list end add nothing, so a list of 3 with
	 * columnscount 8 yields 3 rows.
	 */
	private MultiRowVariableColumnTemplete getTemplete(List<SimplePlanBO> simplePlanBOs,Map<String, String> preference){
		MultiRowVariableColumnTemplete c=new MultiRowVariableColumnTemplete();
		
		String entityId=preference.get("entityId");
		
		String columnproperty =preference.get("columnproperty");	
		if(columnproperty==null){columnproperty="0,1,2,3,5";}
		// Codes: 1 start and end dates, 2 creator, 3 reply counts, 4 status, 5 finish ratio; the
		// title cell is always added, and matching is by exact string, so " 1" with a space is
		// ignored.
		List<String> cp = Arrays.asList(columnproperty.split(","));
			
		int columnscount=ParamUtil.getInt(preference, "columnscount",8);
		
		String columnstyle =preference.get("columnstyle"); //显示方式
		if(columnstyle == null){
			columnstyle="0";
		}
		
		for (int i=0;i<columnscount;i++) {
			if(i<simplePlanBOs.size()){				
				MultiRowVariableColumnTemplete.Row row=c.addRow();
				SimplePlanBO plan = simplePlanBOs.get(i);			
				MultiRowVariableColumnTemplete.Cell titleCell=row.addCell();				
				titleCell.setCellContent(plan.getTitle());
				titleCell.setAlt(plan.getTitle());
				int contentType = plan.getContentType();
				// Only the five listed body types get an icon class; the attachment icon below is
				// added independently.
				if(MainbodyType.FORM.getKey() ==contentType){
					titleCell.addExtClasses("ico16 form_text_16");
				}else if(MainbodyType.OfficeWord.getKey() == contentType){
					titleCell.addExtClasses("ico16 doc_16");
				}else if(MainbodyType.OfficeExcel.getKey() == contentType){
					titleCell.addExtClasses("ico16 xls_16");
				}else if(MainbodyType.WpsWord.getKey() == contentType){
					titleCell.addExtClasses("ico16 wps_16");
				}else if(MainbodyType.WpsExcel.getKey() == contentType){
					titleCell.addExtClasses("ico16 xls2_16");
				}
				if(plan.getHasAttatchment()){
					titleCell.addExtClasses("ico16 affix_16");
				}						
				titleCell.setCellWidth(100);
				titleCell.setCellContentWidth(60);	
				
				Long planId = plan.getId();				
				// planId is a Long, so it is concatenated without escaping.
				titleCell.setLinkURL("javascript:openPlan('"+planId+"','"+sectionId+"')");
				
				//如果是开始时间+结束时间显示
				if(cp.contains("1")){	
					MultiRowVariableColumnTemplete.Cell startTimeCell=row.addCell();
					MultiRowVariableColumnTemplete.Cell endTimeCell=row.addCell();
					// ICU pattern "MM-dd" renders 5 March as "03-05".
					startTimeCell.setCellContent(new SimpleDateFormat("MM-dd").format(plan.getStartTime()));
					endTimeCell.setCellContent(new SimpleDateFormat("MM-dd").format(plan.getEndTime()));
				}
				
				//如果是创建人显示
				if(cp.contains("2")){	
					MultiRowVariableColumnTemplete.Cell creatorCell=row.addCell();		
					// The displayed creator name is cut with a limit of 8, while the full name is
					// kept in the tooltip.
					creatorCell.setCellContent(ConvertUtil.cutMemberName(plan.getCreateUserName(), 8));
					creatorCell.setAlt(plan.getCreateUserName());
				}
				
				//如果是回复显示
				if(cp.contains("3")){	
					MultiRowVariableColumnTemplete.Cell replyCell=row.addCell();		
					// This issues one manager call per rendered row whenever code 3 is enabled.
					List<PlanRelevantUser> relUsers = planManager.getRelevantUsersByPlanId(planId);
					Integer allUsers=0;
					Integer procNum=0;
					for (PlanRelevantUser relUser : relUsers) {
						// Creators and tell-users are excluded; of the rest, process 1 counts as
						// processed, so one creator plus three others with one processed gives
						// "1/3".
						if(!(PlanUserTypeEnum.creator.getValue().equals(relUser.getType())||PlanUserTypeEnum.telluser.getValue().equals(relUser.getType()))){			
							if (relUser.getProcess() == 1) {
								procNum++;
							}					
							allUsers++;	
						}
					}
					// Counts of 1000 or more are capped to "999+" for display.
					String temp1 = (procNum >= 1000) ? "999+" : procNum.toString();
					String temp2 = (allUsers >= 1000) ? "999+" : allUsers.toString();
					
					// entityId is HTML-escaped inside the id attribute and JavaScript-escaped
					// inside the handler argument, since the two contexts need different escaping.
					String divHtml = "<div  id='P_"+htmlAttr(entityId)+"_"+planId+"'"+" onmouseout='mouseOutOfReply()'"+" onmouseover='javascript:showPlanReplyDetail(\""+planId+"\",\""+jsString(entityId)+"\")'>"+temp1+"/"+temp2+"</div>";
					replyCell.setCellContentHTML(divHtml);
					
				}
			
				//如果是目标状态显示
				if(cp.contains("4")){	
					MultiRowVariableColumnTemplete.Cell statusCell=row.addCell();
					// The status value is appended to a resource key to look up its localized
					// label.
					statusCell.setCellContent(ResourceUtil.getString("plan.execution.state."+plan.getPlanStatus()));
				}
				
				//如果是完成比例显示
				if(cp.contains("5")){	
					MultiRowVariableColumnTemplete.Cell finishiRatio=row.addCell();					
					// A null ratio shows as 0, and the cast truncates, so 66.7 becomes "66%".
					float finishRatioFloat=plan.getFinishRatio()==null?0:plan.getFinishRatio();
					int finishRatio=(int)finishRatioFloat;
					finishiRatio.setCellContent(finishRatio+"%");
				}
			}
		}
		// The data count is set to columnscount even when fewer rows were added.
		c.setDataNum(columnscount);
		return c;
	
	}

	private static String jsString(String value){
		String s=String.valueOf(value);
		StringBuilder sb=new StringBuilder(s.length());
		for(int i=0;i<s.length();i++){
			char ch=s.charAt(i);
			if((ch>='a'&&ch<='z')||(ch>='A'&&ch<='Z')||(ch>='0'&&ch<='9')||ch=='-'||ch=='_'){
				sb.append(ch);
			}else{
				sb.append(String.format("\\u%04x",(int)ch));
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes the five characters that can end or break a quoted HTML attribute value.
	 */
	private static String htmlAttr(String value){
		String s=String.valueOf(value);
		StringBuilder sb=new StringBuilder(s.length());
		for(int i=0;i<s.length();i++){
			char ch=s.charAt(i);
			switch(ch){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Encodes as UTF-8 form data, so a space becomes "+"; if the encoding fails, the error is
	 * logged and an empty parameter is returned.
	 */
	private static String urlParam(String value){
		try {
			return URLEncoder.encode(String.valueOf(value),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getLocalizedMessage(),e);
			return "";
		}
	}
}
