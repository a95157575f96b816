/*
 * Builds a portal section that shows, as a multi-row table, the plans
 * PlanManager.getOthersPlan4Portal returns for the current user. projection first calls
 * getPlanDate. That method turns the section preferences into filter lists and fetches page one,
 * sorted by start time descending. getTemplete then turns each PlanBO into a row whose optional
 * cells are chosen by the columnproperty codes. A bottom button linking to the full plan list is
 * added last. Both managers must be injected through the setters before any call, because
 * getLastModify and the data loading use them directly.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class OthersPlanSection extends BaseSectionImpl{
    private static final Log logger=CtpLogFactory.getLog(OthersPlanSection.class);
    /**
     * Used twice per render: once for the page of plans and, when column code 3 is shown, once per
     * row to load that plan's relevant users.
     */
    private PlanManager planManager;

    private ETagCacheManager eTagCacheManager;
    public void setPlanManager(PlanManager planManager) {
        this.planManager = planManager;
    }
    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }
    @Override
    public Long getLastModify(Map<String, String> preference) {
        //上次的最新修改时间（用于判断模板是否需要刷新）

        return eTagCacheManager.getETagDate("OTHERPLAN_CHANGE_ETAG", "OTHERPLAN_CHANGE_ETAG");
    }
    @Override
    public String getIcon() {
        return null;
    }
    /**
     * Also embedded in every title link and passed to openPlan, so changing it changes what the
     * client handler receives.
     */
    private String sectionId="planOthersPlan";

    @Override
    public String getId() {
        return sectionId;
    }

    @Override
    public boolean isAllowUsed() {
        // Grants the section to users holding the F02_planListHome resource code, and to admins
        // and group admins even without that code.
        User user = AppContext.getCurrentUser();
        return (user.hasResourceCode("F02_planListHome") || user.isAdmin()||user.isGroupAdmin());
    }

    @Override
    public String getName(Map<String, String> preference) {
        String name = ResourceUtil.getString("plan.tab.othersplan");
        // Only null is checked, so an empty columnsName still replaces the localized title.
        if(preference.get("columnsName")!=null){
            name=preference.get("columnsName");
        }
        return name;
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("plan.tab.othersplan");
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        return ResourceUtil.getString("plan.tab.othersplan");
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();

        // Data is loaded before the rows are built; both steps take the page size from
        // c.getPageSize(preference), so no more plans are fetched than can be drawn.
        List<PlanBO> simplePlanBOs=getPlanDate(c,preference);
        String columnstyle=preference.get("columnstyle");

        if(columnstyle==null){
            columnstyle="0";
        }
        c=getTemplete(c,simplePlanBOs,preference);
        // Adds a "more" button that opens the plan list with listType=otherPlan.
        c.addBottomButton(ResourceUtil.getString("calendar.more"),"/plan/plan.do?method=planListHome&listType=otherPlan",null,"sectionMoreIco");
        return c;
    }

    private MultiRowVariableColumnTemplete getTemplete(MultiRowVariableColumnTemplete c, List<PlanBO> simplePlanBOs, Map<String, String> preference) {
        int columnscount = ParamUtil.getInt(preference, "columnscount", 8);
        // The count actually used is the first element of the template's page size, whatever
        // columnscount holds.
        columnscount=c.getPageSize(preference)[0];
        String columnproperty = preference.get("columnproperty");
        if(columnproperty == null){
            // Code 0 is never tested: the title cell is always added, and this default also adds
            // codes 1, 2, 3 and 6.
            columnproperty ="0,1,2,3,6";
        }
        // The width preference must be present and numeric, otherwise parseInt throws
        // NumberFormatException.
        Integer width = Integer.parseInt(preference.get("width"));
        // Codes are kept as strings, so contains matches exact text only; for example "1" matches
        // but " 1" does not.
        List cp= Arrays.asList(columnproperty.split(","));
        for(int i=0;i<columnscount;i++){
            // With fewer plans than columnscount, the extra iterations add no rows.
            if(i<simplePlanBOs.size()){
                MultiRowVariableColumnTemplete.Row row = c.addRow();
                PlanBO plan = simplePlanBOs.get(i);
                MultiRowVariableColumnTemplete.Cell titleCell = row.addCell();
                titleCell.setCellContent(plan.getTitle());
                titleCell.setAlt(plan.getTitle());

                int contentType=plan.getContentType();

                // Only the five listed body types get a type icon class; any other contentType
                // leaves the title without one.
                if (MainbodyType.FORM.getKey() == contentType) {
                    titleCell.addExtClasses("ico16 form_text_16");
                } else if (MainbodyType.OfficeWord.getKey() == contentType) {
                    titleCell.addExtClasses("ico16 doc_16");
                } else if(MainbodyType.OfficeExcel.getKey() == contentType){
                    titleCell.addExtClasses("ico16 xls_16");
                } else if(MainbodyType.WpsWord.getKey() == contentType){
                    titleCell.addExtClasses("ico16 wps_16");
                } else if(MainbodyType.WpsExcel.getKey() == contentType){
                    titleCell.addExtClasses("ico16 xls2_16");
                }

                // The attachment icon is added alongside any type icon, not instead of it.
                if(plan.isHasAttatchment()){
                    titleCell.addExtClasses("ico16 affix_16");
                }

                // Widths 2 and 4 get a narrow title (45/45); every other width gets 100 for the
                // cell and 60 for the content.
                switch ( width ){
                    case 2:
                    case 4:
                        titleCell.setCellWidth(45);
                        titleCell.setCellContentWidth(45);
                        break;
                    default:
                        titleCell.setCellWidth(100);
                        titleCell.setCellContentWidth(60);
                }

                Long planId=plan.getId();
                // The Java literal \\' puts a backslash before each quote in the emitted link, so
                // the quotes around planId and sectionId appear escaped in the output.
                titleCell.setLinkURL("javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.openPlan(\\'"+planId+"\\',\\'"+sectionId+"\\')");
                // Code 1 adds two cells, start and end date, each formatted MM-dd; for example a
                // start of 5 March becomes 03-05.
                if(cp.contains("1")){
                    MultiRowVariableColumnTemplete.Cell startTimeCell = row.addCell();
                    MultiRowVariableColumnTemplete.Cell endTimeCell = row.addCell();
                    startTimeCell.setCellContent(new SimpleDateFormat("MM-dd").format(plan.getStartTime()));
                    endTimeCell.setCellContent(new SimpleDateFormat("MM-dd").format(plan.getEndTime()));
                }
                if(cp.contains("2")){
                    MultiRowVariableColumnTemplete.Cell creatorCell=row.addCell();
                    // The displayed name is cut by ConvertUtil.cutMemberName with limit 8, and the
                    // full name stays in the alt text.
                    creatorCell.setCellContent(ConvertUtil.cutMemberName(plan.getCreateUserName(),8));
                    creatorCell.setAlt(plan.getCreateUserName());
                }
                if(cp.contains("3")){
                    MultiRowVariableColumnTemplete.Cell replyCell = row.addCell();
                    String entityId=preference.get("entityId");
                    List<PlanRelevantUser> relUsers=planManager.getRelevantUsersByPlanId(planId);
                    Integer allUsers = 0;
                    Integer procNum = 0;
                    for (PlanRelevantUser relUser : relUsers) {
                        // Counts relevant users other than the creator and telluser types; procNum
                        // counts those with process 1. For example, three such users, two of them
                        // with process 1, show as 2/3.
                        if (!PlanUserTypeEnum.creator.getValue().equals(relUser.getType())
                                && !PlanUserTypeEnum.telluser.getValue().equals(relUser.getType())) {
                            if (relUser.getProcess() == 1) {
                                procNum ++;
                            }
                            allUsers ++;
                        }
                    }
                    // Counts of 1000 or more display as 999+.
                    String procNumText = procNum >= 1000 ? "999+" : procNum.toString();
                    String allUsersText = allUsers >= 1000 ? "999+" : allUsers.toString();
                    // String.valueOf turns a missing entityId into the text "null". The id goes
                    // into the HTML attribute HTML-escaped, and into the onmouseover script
                    // escaped first for JavaScript and then for the single-quoted attribute.
                    String entityIdText = String.valueOf(entityId);
                    String entityIdAttr = escapeAttribute(entityIdText);
                    String entityIdScript = escapeAttribute(StringEscapeUtils.escapeJavaScript(entityIdText));
                    // The div id has the form P_<entityId>_<planId>, and mouse events call the
                    // reply-detail handlers of the same client template.
                    String divHtml = "<div  id='P_"+entityIdAttr+"_"+planId+"' onmouseout='vPortal.sectionHandler.multiRowVariableColumnTemplete.mouseOutOfReply()'" +
                            " onmouseover='javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.showPlanReplyDetail(\""+planId+"\",\""+entityIdScript+"\")'>"+procNumText+"/"+allUsersText+"</div>";

                    replyCell.setCellContentHTML(divHtml);
                }
                if(cp.contains("4")){
                    MultiRowVariableColumnTemplete.Cell StatusCell = row.addCell();
                    StatusCell.setCellContent(ResourceUtil.getString("plan.execution.state." +plan.getPlanStatus()) );
                }

                if(cp.contains("5")){
                    // A null finish ratio counts as 0, and the cast truncates, so 66.7 shows as
                    // 66%.
                    float finishRatioFloat = plan.getFinishRatio()==null?0:plan.getFinishRatio().floatValue();
                    int finishRatio = (int)finishRatioFloat;
                    MultiRowVariableColumnTemplete.Cell finishiRatio = row.addCell();
                    finishiRatio.setCellContent(finishRatio+"%");
                }
                if(cp.contains("6")){
                    MultiRowVariableColumnTemplete.Cell replyCell1 = row.addCell();
                    // Only process value 1 shows the replied text; any other value shows
                    // unreplied.
                    replyCell1.setCellContent(plan.getProcess()==1?ResourceUtil.getString("plan.desc.replydetail.replyed"):ResourceUtil.getString("plan.desc.replydetail.unreplyed"));
                }

            }
        }
        // Sets the data count to the page size, not the number of rows added; for example it stays
        // 8 when only three plans came back.
        c.setDataNum(columnscount);
        return c;
    }
    /**
     * Builds the plan-type, relation-type, reply and optional person filters from the preferences
     * and returns the first page of plans.
     */
    private List<PlanBO> getPlanDate(MultiRowVariableColumnTemplete c,Map<String, String> preference){
        String columnproperty = preference.get("columnproperty");
        if(columnproperty == null){
            columnproperty ="0,1,2,3,6";
        }
        String columnscount = preference.get("columnscount");
        if(columnscount == null){
            columnscount ="8";
        }
        int pageSize=Integer.parseInt(columnscount);
        // As in getTemplete, the template's page size replaces the parsed columnscount.
        pageSize=c.getPageSize(preference)[0];

        String allPersonnel_value=preference.get("allPersonnel_value");
        String designatedPersonnel_value=preference.get("designatedPersonnel_value");

        List<String> personList=null;
        List<String> planTypeList=null;
        List<String> receiTypeList=null;
        List<String> replyListTemp=null;
        // designatedPersonnel_value takes precedence and is the only source of a person list;
        // allPersonnel_value is used only when it is non-blank and not "default".
        if(StringUtils.isNotBlank(designatedPersonnel_value)){
            personList=new ArrayList<>();
            planTypeList=new ArrayList<>();
            receiTypeList=new ArrayList<>();
            replyListTemp=new ArrayList<>();
            fillArray(personList,planTypeList,receiTypeList,replyListTemp,designatedPersonnel_value);
        } else if(StringUtils.isNotBlank(allPersonnel_value)&& !"default".equals(allPersonnel_value)){
            planTypeList=new ArrayList<>();
            receiTypeList=new ArrayList<>();
            replyListTemp=new ArrayList<>();
            fillArray(null,planTypeList,receiTypeList,replyListTemp,allPersonnel_value);
        } else {

            // Fallback filters: plan type 2, relation types 1 to 3, and process values 0 to 2.
            planTypeList=new ArrayList<>();
            planTypeList.add("2");
            receiTypeList=new ArrayList<>();
            receiTypeList.add("1");
            receiTypeList.add("2");
            receiTypeList.add("3");
            replyListTemp=new ArrayList<>();
            replyListTemp.add("0");
            replyListTemp.add("1");
            replyListTemp.add("2");
        }
        // Reply codes are parsed to Integer, so a non-numeric entry throws NumberFormatException
        // here.
        List<Integer> replyList=new ArrayList<>();
        for(String s:replyListTemp){
            replyList.add(Integer.parseInt(s));
        }

        // Requests page 1 of pageSize plans, sorted by pr.plan.startTime in descending order.
        FlipInfo fi = new FlipInfo();
        fi.setSize(pageSize);
        fi.setPage(1);
        fi.setSortField("pr.plan.startTime");
        fi.setSortOrder("DESC");

        Map<String,Object> params=new HashMap<>();
        params.put("userid", AppContext.currentUserId());
        params.put("planType",planTypeList);
        params.put("relType",receiTypeList);
        params.put("process",replyList);
        // personList is left out of the parameters when it is null or empty, so no person filter
        // key is sent.
        if(personList!=null && personList.size()!=0){
            params.put("personList",personList);
        }
        try{
            fi = this.planManager.getOthersPlan4Portal(fi,params);
        }catch (BusinessException e){
            logger.error(e.getLocalizedMessage(), e);
        }
        List<PlanBO> planList= fi.getData();
        return planList;
    }

    /**
     * Fills the given lists in place from a "&,"-separated value; a null personList skips the
     * member part.
     */
    private void fillArray(List<String> personList, List<String> planTypeList, List<String> receiTypeList, List<String> replyList,String valueStr){
        if(StringUtils.isBlank(valueStr)) return;
        // At least five segments are required: index 1 is never read, and fewer segments throw
        // ArrayIndexOutOfBoundsException.
        String[] params=valueStr.split("&,");
        String personIds=params[0];//[0]: member ids in brackets after '='
        String planTypeArray=params[2];//[2]=plantype=[1,2]
        String receiTypeArray=params[3];//[3]=reltype=[1,2]
        String replyArray=params[4];//[4]=process=[1,2]
        if(StringUtils.isNotBlank(personIds) && personList!=null){
            String[] keyAndValue=personIds.split("=");
            // Drops the first and last character of the text after "=" before splitting on commas;
            // for example "id=[a,b]" adds "a" and "b".
            String[] members=keyAndValue[1].substring(1,keyAndValue[1].length()-1).split(",");
            for(String member:members){
                personList.add(member);
            }
        }
        if(StringUtils.isNotBlank(planTypeArray)){
            parseString2Array(planTypeList,planTypeArray);
        }

        if(StringUtils.isNotBlank(receiTypeArray)){
            parseString2Array(receiTypeList,receiTypeArray);
        }

        if(StringUtils.isNotBlank(replyArray)){
            parseString2Array(replyList,replyArray);
        }
    }

    /**
     * escapeHtml leaves single quotes as they are, and the generated attributes are single-quoted,
     * so apostrophes are turned into &#39; as well.
     */
    private static String escapeAttribute(String value){
        return StringEscapeUtils.escapeHtml(value).replace("'", "&#39;");
    }

    private void parseString2Array(List<String> list,String arrayStr){
        // Takes the text after the first "=", strips its outer brackets and appends each
        // comma-separated value. For example "plantype=[1,2]" adds "1" and "2", while "[]" adds
        // one empty string.
        String[] keyAndValue=arrayStr.split("=");
        String substring=keyAndValue[1].substring(1,keyAndValue[1].length()-1);
        String[] values=substring.split(",");
        for(String v:values){
            list.add(v);
        }
    }
    @Override
    public String getResolveFunction(Map<String, String> preference) {
        // Names the client-side template handler, the same multiRowVariableColumnTemplete object
        // the generated links and mouse events call.
        return "multiRowVariableColumnTemplete";
    }
}
