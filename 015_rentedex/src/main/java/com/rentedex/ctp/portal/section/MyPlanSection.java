/*
 * Builds a portal section listing the plans the current user created, shown as one list or split
 * across two side-by-side lists. projection asks getPlanData for one page of plans from the plan
 * manager, newest first, then hands each list to getTemplete. getTemplete turns each plan into a
 * row, with the extra cells chosen by the "columnproperty" preference. Its feedback cells call the
 * plan manager again once per plan. The two escape helpers encode entityId before it is placed
 * into generated HTML and JavaScript.
 */
package com.rentedex.ctp.portal.section;

import com.ibm.icu.text.SimpleDateFormat;
import com.rentedex.apps.plan.bo.SimplePlanBO;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.po.PlanRelevantUser;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * @description: 我的计划section
 */
public class MyPlanSection extends GenericIframeSection {
    
	private static final Log logger = LogFactory.getLog(MyPlanSection.class);
    
	/**
	 * Injected through the setter and used both by getPlanData and by getTemplete's feedback
	 * cells, so it must be set before projection runs.
	 */
	private PlanManager planManager;
	
    public void setPlanManager(PlanManager planManager) {
		this.planManager = planManager;
	}
    
    /**
     * The section is usable if the user holds the "F02_planListHome" resource code or is an admin
     * or group admin; the overloads below ignore their arguments and reuse this check.
     */
    public boolean isAllowUsed() {
    	User user = AppContext.getCurrentUser();
    	if (!user.hasResourceCode("F02_planListHome")
                && !user.isAdmin() && !user.isGroupAdmin()) {
			return false;
    	}
    	return true;
    }
    
    public boolean isAllowUsed(String spaceType) {    	
    	return this.isAllowUsed();
    }
    
    public boolean isAllowUserUsed(String singleBoardId) {    	
    	return this.isAllowUsed();
    }
	 
    public String getIcon() {
        return null;
    }
    
    /**
     * Returned by getId and also passed as the second argument of the generated openPlan and
     * changePlanStatus calls.
     */
    private String sectionId = "planMyPlan";

	@Override
	public String getId() {
		return sectionId;
	}

	public String getName(Map<String, String> preference) {
    	String name = ResourceUtil.getString("plan.tab.myplan");
	    // A non-null "columnsName" preference overrides the localized default title, even if it is
	    // empty.
	    if (preference.get("columnsName") != null) {
	        name = preference.get("columnsName");
	    }
	    return name;
    }

    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    public String getBaseName() {
        return ResourceUtil.getString("plan.tab.myplan");
    }

    public String getBaseName(Map<String, String> preference) {
        return ResourceUtil.getString("plan.tab.myplan");
    }

    public BaseSectionTemplete projection(Map<String, String> preference) {
        // A missing "columnstyle" means one list; only the exact value "1" selects two lists, and
        // any other value falls to the single-list branch.
        String columnstyle = preference.get("columnstyle");
	    if (columnstyle == null) {
	        columnstyle = "0";
	    }
	    // 获得数据
	    List<SimplePlanBO> simplePlanBOs = this.getPlanData(preference);
	    if (Strings.equals(columnstyle, "1")) { // 多列
	        MultiListTemplete c = new MultiListTemplete();
	        List<SimplePlanBO> list1 = new ArrayList<SimplePlanBO>();
	        List<SimplePlanBO> list2 = new ArrayList<SimplePlanBO>();
	        // Plans alternate between the lists by position, so five plans give list1 indices 0,
	        // 2, 4 and list2 indices 1, 3.
	        int i = 0;
	        if(CollectionUtils.isNotEmpty(simplePlanBOs)){
	            for (SimplePlanBO simplePlanBO : simplePlanBOs) {
                    if (i % 2 == 0) {
                        list1.add(simplePlanBO);
                    } else {
                        list2.add(simplePlanBO);
                    }
                    i++;
                }
	        }
	        c.addTemplete(getTemplete(list1, preference));
	        // The resolve-function name comes from a second template built from the same list,
	        // which repeats its feedback queries.
	        c.addTempleteName(getTemplete(list1, preference).getResolveFunction());
	        c.addTemplete(getTemplete(list2, preference));
	        c.addTempleteName(getTemplete(list2, preference).getResolveFunction());
	        c.addBottomButton(ResourceUtil.getString("plan.button.createplan"), "javascript:newPlan()", null, "sectionNewIco");
	        c.addBottomButton(ResourceUtil.getString("calendar.more"), "/plan/plan.do?method=planListHome&listType=myPlan", null, "sectionMoreIco");
	        return c;
	    }else { // 一列
	        // Both branches add the same "new plan" and "more" buttons; only the template type
	        // differs.
	        MultiRowVariableColumnTemplete c = this.getTemplete(simplePlanBOs,preference);
	        c.addBottomButton(ResourceUtil.getString("plan.button.createplan"), "javascript:newPlan()", null, "sectionNewIco");
	        c.addBottomButton(ResourceUtil.getString("calendar.more"), "/plan/plan.do?method=planListHome&listType=myPlan", null, "sectionMoreIco");
	        return c;
	    }
    }


    private MultiRowVariableColumnTemplete getTemplete(
            List<SimplePlanBO> simplePlanBOs, Map<String, String> preference) {
    	String entityId = preference.get("entityId");
        MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
        
        //处理我的计划属性
        int columnscount = ParamUtil.getInt(preference, "columnscount", 8);
        String columnproperty = preference.get("columnproperty");
        if (columnproperty == null) {//默认显示时间、反馈、执行状态
            // Codes checked below are "1" for dates, "3" for feedback, "4" for status and "5" for
            // finish ratio; the title cell is added whatever the codes say.
            columnproperty = "0,1,3,4";
        }
        // Matching is by exact string, so a code with surrounding spaces such as " 3" is not
        // recognized.
        List cp = Arrays.asList(columnproperty.split(","));//请求参数集合
        
        for (int i = 0; i < columnscount; i++) {
        	
            if (i < simplePlanBOs.size()){
            	
                MultiRowVariableColumnTemplete.Row row = c.addRow();
                SimplePlanBO plan = simplePlanBOs.get(i);
	            MultiRowVariableColumnTemplete.Cell titleCell = row.addCell();
	            titleCell.setCellContent(plan.getTitle());
	            titleCell.setAlt(plan.getTitle());
	            if (plan.getHasAttatchment())
	                titleCell.addExtClasses("ico16 affix_16"); //添加附件图标
	            //根据计划的类型添加计划所属图标
	            int contentType = plan.getContentType();
	            // Only the first matching body type adds an icon; other types get none, though an
	            // attachment icon may still be added above.
	            if (MainbodyType.FORM.getKey() == contentType) {
	                titleCell.addExtClasses("ico16 form_text_16");
	            } else if (MainbodyType.OfficeWord.getKey() == contentType) {
	                titleCell.addExtClasses("ico16 doc_16");
	            } else if (MainbodyType.OfficeExcel.getKey() == contentType) {
	                titleCell.addExtClasses("ico16 xls_16");
	            } else if (MainbodyType.WpsWord.getKey() == contentType) {
	                titleCell.addExtClasses("ico16 wps_16");
	            } else if (MainbodyType.WpsExcel.getKey() == contentType) {
	                titleCell.addExtClasses("ico16 xls2_16");
	            }
	            
	            titleCell.setCellWidth(100);
	            titleCell.setCellContentWidth(60);
                String planId = plan.getId().toString();
	            titleCell.setLinkURL("javascript:openPlan('" + planId + "','" + sectionId + "')");
                
	            //处理“时间”
	            if (cp.contains("1")) {
	            	MultiRowVariableColumnTemplete.Cell startTimeCell = row.addCell();
	            	MultiRowVariableColumnTemplete.Cell endTimeCell = row.addCell();
                    // Start and end dates show as month and day only, such as "03-15", with no
                    // year.
                    startTimeCell.setCellContent(new SimpleDateFormat("MM-dd").format(plan.getStartTime()));
                    endTimeCell.setCellContent(new SimpleDateFormat("MM-dd").format(plan.getEndTime()));
	            }
		        //处理“反馈”
	            if (cp.contains("3")) {
	            	MultiRowVariableColumnTemplete.Cell replyCell = row.addCell();
		            //计算反馈总数和已反馈数
					List<PlanRelevantUser> relUsers = planManager.getRelevantUsersByPlanId(plan.getId());
		            Integer allUsers =  0;
		            Integer procNum =  0;
		            for(PlanRelevantUser relUser:relUsers){
		            	if(!PlanUserTypeEnum.creator.getValue().equals(relUser.getType())&&!PlanUserTypeEnum.telluser.getValue().equals(relUser.getType())){
		            		if(relUser.getProcess()==1){
		        	        	procNum=procNum+1;
		            		}
		        	        allUsers = allUsers+1;
		        	    }
		            }
				    // Each count is capped for display, so 1000 or more renders as "999+".
				    String temp1 = ((procNum>=1000)?"999+":procNum.toString());
                    String temp2 = ((allUsers>=1000)?"999+":allUsers.toString());
                    // entityId is escaped separately for the id attribute and for the JavaScript
                    // string inside onmouseover, since each context needs its own encoding.
                    String divHtml = "<div  id='P_"+escapeHtmlAttribute(entityId)+"_"+planId+"'"
                    +" onmouseout='mouseOutOfReply()'" +" onmouseover='javascript:showPlanReplyDetail(\""+planId+"\",\"" +escapeJsString(entityId) + "\")'>"+
                    		 temp1 +
                    		 "/" +
                    		 temp2 +
                    		 "</div>";
                    replyCell.setCellContentHTML(divHtml);
	            }
                //处理执行状态
                if (cp.contains("4")) {
                	MultiRowVariableColumnTemplete.Cell StatusCell = row.addCell();
                    // The status label is the localized text under "plan.execution.state." plus
                    // the status value.
                    String state = ResourceUtil.getString("plan.execution.state." + plan.getPlanStatus());
                    StatusCell.setCellContentHTML("<a href='javascript:void(0)' onclick='changePlanStatus(\"" + plan.getPlanId() + "\",\"" + sectionId + "\")'>" + state + "</a>");
                }    
                //处理完成比
                if (cp.contains("5")) {
                	MultiRowVariableColumnTemplete.Cell finishiRatio = row.addCell();
                    //无完成比时按0显示
                    float finishRatioFloat = plan.getFinishRatio() == null ? 0 : plan.getFinishRatio().floatValue();
                    int finishRatio=(int)finishRatioFloat;
                    finishiRatio.setCellContentHTML("<a href='javascript:void(0)' onclick='changePlanStatus(\"" + plan.getPlanId() + "\",\"" + sectionId + "\")'>" + finishRatio + "%" + "</a>");
                }  
            }
        }
        // The data count is set to the configured row limit, not to the number of rows actually
        // added.
        c.setDataNum(columnscount);
        return c;
    }

    private static String escapeHtmlAttribute(String value) {
        // String.valueOf turns null into the text "null", which is then returned unchanged.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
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

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '_' || ch == '-') {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    private List<SimplePlanBO> getPlanData(Map<String, String> preference) {
        
    	String columnproperty = preference.get("columnproperty");
        if (columnproperty == null) {//默认显示时间、反馈、执行状态
            columnproperty = "0,1,3,4";
        }
        // This cp list and the template c below are not read later in this method.
        List cp = Arrays.asList(columnproperty.split(","));
        
        String columnscount = preference.get("columnscount");
	    if(columnscount == null) {
	        columnscount = "8";
	    }
	    // Integer.parseInt throws NumberFormatException if "columnscount" or "columnstyle" is not
	    // numeric.
	    int columnsCountValue = Integer.parseInt(columnscount); // 展示条数
	
	    String columnstyle = preference.get("columnstyle");
	    if (columnstyle == null) {
	        columnstyle = "0";
	    }
	    int columnStyleValue = Integer.parseInt(columnstyle); // 列表展示模式
	    
	    MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
        FlipInfo fi = new FlipInfo();
        // Page size is the row count times (style + 1): 8 rows with style 1 fetches 16 plans,
        // enough for two lists of 8.
        int size = columnsCountValue * (columnStyleValue + 1);
        fi.setPage(1);
        fi.setSize(size);
        fi.setSortOrder("DESC");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", AppContext.currentUserId());
        // Restricting the relation type to creator limits the query to plans the current user
        // created.
        List<String> typeList=new ArrayList<String>();
        typeList.add(PlanUserTypeEnum.creator.getValue());
        params.put("relType", typeList);

        try {
            // On a BusinessException the error is only logged, and the data of the FlipInfo built
            // above is returned instead of a query result.
            fi = planManager.getMyPlan4Portal(fi, params);
        } catch (BusinessException e) {
            logger.error(e.getLocalizedMessage(),e);
        }
        return fi.getData();
    }
}
