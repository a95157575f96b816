/*
 * Builds the "others' plans" portal section: a plan list that the current user may see only with
 * the plan-list resource code or an admin role. projection asks getPlanDate for one page of plans,
 * newest start time first, filtered by the section preferences. It then renders them with
 * getTemplete as one table, or splits them across two tables in two-column mode. getPlanDate turns
 * the stored data-scope preference strings into filter lists through fillArray and
 * parseString2Array. The planManager setter must run before projection, because both data loading
 * and the reply-count column call it.
 */
package com.rentedex.ctp.portal.section;

import com.ibm.icu.text.SimpleDateFormat;
import com.rentedex.apps.plan.bo.SimplePlanBO;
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
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete.Cell;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete.Row;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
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
 * 描述：他人计划
 * <p>
 */
public class OthersPlanSection extends GenericIframeSection {

    /**
     * Only used to record a BusinessException from the plan query, so a failed query does not
     * abort rendering.
     */
    private static final Log logger = LogFactory.getLog(OthersPlanSection.class);
    /**
     * Injected through setPlanManager; it serves both the page query in getPlanDate and the
     * per-row relevant-user lookups in getTemplete.
     */
    private PlanManager planManager;

    // 栏目id
    private String sectionId = "planOthersPlan";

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

    // 当前用户是否有权限使用此栏目
    @Override
    public boolean isAllowUsed() {
        User user = AppContext.getCurrentUser();
        // Access is granted if any one of three holds: the F02_planListHome resource code, the
        // admin role or the group-admin role.
        if (!user.hasResourceCode("F02_planListHome") && !user.isAdmin() && !user.isGroupAdmin()) {
            return false;
        }
        return true;
    }

    // 是否允许某种空间使用此栏目
    @Override
    public boolean isAllowUsed(String spaceType) {
        // Ignores the space type and applies the same per-user check as isAllowUsed().
        return isAllowUsed();
    }

    // 用户是否允许使用此栏目
    @Override
    public boolean isAllowUserUsed(String singleBoardId) {
        // Ignores the board id and applies the same per-user check as isAllowUsed().
        return isAllowUsed();
    }

    @Override
    public String getName(java.util.Map<String, String> preference) {
        String name = ResourceUtil.getString("plan.tab.othersplan");// 资源文件
        // A user-set columnsName replaces the localized default title; a missing key keeps the
        // default.
        if (preference.get("columnsName") != null) {
            name = preference.get("columnsName");
        }
        return name;
    }

    // 栏目数据记录条数
    @Override
    public Integer getTotal(java.util.Map<String, String> preference) {
        return null;
    }

    // 栏目名称
    @Override
    public String getBaseName() {
        return ResourceUtil.getString("plan.tab.othersplan");
    }

    @Override
    public String getBaseName(java.util.Map<String, String> preference) {
        return ResourceUtil.getString("plan.tab.othersplan");
    }

    @Override
    public BaseSectionTemplete projection(java.util.Map<String, String> preference) {
        // Data is fetched once, before the layout is chosen, so both layouts render the same page
        // of plans.
        List<SimplePlanBO> simplePlanBOs = getPlanDate(preference);
        String columnstyle = preference.get("columnstyle");
        if (columnstyle == null) {
            columnstyle = "0";
        }

        // Only the exact value "1" selects two columns; a missing columnstyle becomes "0", and any
        // other value falls to single-column mode.
        if (Strings.equals(columnstyle, "1")) {// 双列模式
            MultiListTemplete c = new MultiListTemplete();
            List<SimplePlanBO> list1 = new ArrayList<SimplePlanBO>();
            List<SimplePlanBO> list2 = new ArrayList<SimplePlanBO>();
            int i = 0;
            // Plans are dealt alternately by position. For five plans, indexes 0, 2 and 4 go to
            // the first column and 1 and 3 to the second, so the newest-first order reads across
            // the rows.
            if (CollectionUtils.isNotEmpty(simplePlanBOs)) {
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
            c.addTempleteName(getTemplete(list1, preference).getResolveFunction());
            c.addTemplete(getTemplete(list2, preference));
            c.addTempleteName(getTemplete(list2, preference).getResolveFunction());
            // The "more" button opens the full plan list filtered to other users' plans.
            c.addBottomButton(ResourceUtil.getString("calendar.more"), "/plan/plan.do?method=planListHome&listType=otherPlan", null, "sectionMoreIco");
            return c;
        } else {// 单列模式
            MultiRowVariableColumnTemplete c = this.getTemplete(simplePlanBOs, preference);
            c.addBottomButton(ResourceUtil.getString("calendar.more"), "/plan/plan.do?method=planListHome&listType=otherPlan", null, "sectionMoreIco");
            return c;
        }

    }

    private MultiRowVariableColumnTemplete getTemplete(List<SimplePlanBO> simplePlanBOs, java.util.Map<String, String> preference) {
        MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
        // Caps the number of rows this table shows, with a default of 8; the same preference sizes
        // the query page in getPlanDate.
        int columnscount = ParamUtil.getInt(preference, "columnscount", 8);

        String columnproperty = preference.get("columnproperty");
        if (columnproperty == null) {
            // Title is always shown. These codes pick the optional columns: 1 dates, 2 creator, 3
            // reply count, 4 status, 5 finish ratio, 6 the current user's own reply state.
            columnproperty = "0,1,2,3,6";
        }
        // Membership is tested by exact token, so each code must appear without surrounding
        // spaces, e.g. "0,1,3".
        List cp = Arrays.asList(columnproperty.split(","));

        // Loops up to the row cap but adds a row only while plans remain; with 3 plans and a cap
        // of 8, exactly 3 rows are built.
        for (int i = 0; i < columnscount; i++) {
            if (i < simplePlanBOs.size()) {
                Row row = c.addRow();
                SimplePlanBO plan = simplePlanBOs.get(i);

                Cell titleCell = row.addCell();
                titleCell.setCellContent(plan.getTitle());
                titleCell.setAlt(plan.getTitle());// 悬浮显示标题
                int contentType = plan.getContentType();
                // At most one content-type icon class is added; unmatched types get none.
                if (MainbodyType.FORM.getKey() == contentType) {

                    titleCell.addExtClasses("ico16 form_text_16");
                } else if (MainbodyType.OfficeWord.getKey() == contentType) {
                    titleCell.addExtClasses("ico16 doc_16");
                } else if (MainbodyType.OfficeExcel.getKey() == contentType) {
                    titleCell.addExtClasses("ico16 xls_16");
                } else if (MainbodyType.WpsWord.getKey() == contentType) {
                    titleCell.addExtClasses("ico16 wps_16");// wps
                } else if (MainbodyType.WpsExcel.getKey() == contentType) {
                    titleCell.addExtClasses("ico16 xls2_16");
                }

                // The attachment icon is independent of the content-type icon, so a Word plan with
                // attachments carries both classes.
                if (plan.getHasAttatchment()) {
                    titleCell.addExtClasses("ico16 affix_16");
                }

                titleCell.setCellWidth(100);
                titleCell.setCellContentWidth(50);
                Long planId = plan.getId();
                // The link passes the plan id and this section's id to the page's openPlan script.
                titleCell.setLinkURL("javascript:openPlan('" + planId + "','" + sectionId + "')");

                if (cp.contains("1")) {
                    Cell startTimeCell = row.addCell();
                    Cell endTimeCell = row.addCell();
                    // 设置时间
                    startTimeCell.setCellContent(new SimpleDateFormat("MM-dd").format(plan.getStartTime()));
                    endTimeCell.setCellContent(new SimpleDateFormat("MM-dd").format(plan.getEndTime()));
                }
                if (cp.contains("2")) {
                    Cell creatorCell = row.addCell();
                    creatorCell.setCellContent(ConvertUtil.cutMemberName(plan.getCreateUserName(), 8));
                    // 设置当鼠标放上去时显示的title
                    creatorCell.setAlt(plan.getCreateUserName());
                }

                if (cp.contains("3")) {
                    Cell replyCell = row.addCell();
                    // 回复数：已回复人数/需回复人数（不含创建人和告知人）
                    String entityId = preference.get("entityId");
                    // One relevant-user lookup runs for every displayed row when column 3 is
                    // enabled.
                    List<PlanRelevantUser> relUsers = planManager.getRelevantUsersByPlanId(planId);
                    Integer allUsers = 0;
                    Integer procNum = 0;
                    for (PlanRelevantUser relUser : relUsers) {
                        // Creators and notified users are excluded from both counts. For a plan
                        // whose users are the creator, one notified user and two others of whom
                        // one has process 1, the cell reads "1/2".
                        if (PlanUserTypeEnum.creator.getValue().equals(relUser.getType())) {
                            continue;
                        }
                        if (PlanUserTypeEnum.telluser.getValue().equals(relUser.getType())) {
                            continue;
                        }
                        if (relUser.getProcess() == 1) {
                            procNum++;
                        }
                        allUsers++;
                    }
                    // Counts of 1000 or more display as "999+" to keep the cell narrow.
                    String temp1 = procNum >= 1000 ? "999+" : procNum.toString();
                    String temp2 = allUsers >= 1000 ? "999+" : allUsers.toString();
                    // A missing entityId preference becomes the text "null" here, and that text is
                    // escaped like any other value.
                    String entityIdText = String.valueOf(entityId);
                    // The id lands in an HTML attribute and in a JavaScript string argument, so
                    // each use gets its own escaping; planId is a Long and is inserted as digits.
                    String divHtml = "<div " + " id='P_" + escapeHtmlAttribute(entityIdText) + "_" + planId + "'"+ " onmouseout='mouseOutOfReply()'" +" onmouseover='javascript:showPlanReplyDetail(\""+ planId +"\",\"" + escapeJsString(entityIdText) +"\")'>"+temp1+"/"+temp2+"</div>";
                    replyCell.setCellContentHTML(divHtml);
                }

                if (cp.contains("4")) {
                    Cell StatusCell = row.addCell();
                    // 计划状态
                    StatusCell.setCellContent(ResourceUtil.getString("plan.execution.state." + plan.getPlanStatus()));
                }

                if (cp.contains("5")) {
                    // A null ratio shows as 0, and the cast drops any fraction, so 66.7 becomes
                    // "66%".
                    float finishRatioFloat = (plan.getFinishRatio() == null ? 0 : plan.getFinishRatio().floatValue());
                    int finishRatio = (int) finishRatioFloat;
                    Cell finishiRatio = row.addCell();
                    finishiRatio.setCellContent(finishRatio + "%");
                }
                
                if (cp.contains("6")) {
                    Cell replyCell = row.addCell();
                    // Only process value 1 counts as replied; every other value, including 0 and
                    // 2, shows as not replied.
                    replyCell.setCellContent(plan.getProcess() == 1 ? "已回复" : "未回复");
                }
            }
        }
        // Reports the configured row cap rather than the number of rows actually added.
        c.setDataNum(columnscount);
        return c;
    }

    private List<SimplePlanBO> getPlanDate(Map<String, String> preference) {
        String columnproperty = preference.get("columnproperty");
        if (columnproperty == null) {
            columnproperty = "0,1,2,3,6";
        }
        List cp = Arrays.asList(columnproperty.split(","));

        String columnscount = preference.get("columnscount");
        if (columnscount == null) {
            columnscount = "8";
        }
        // Unlike getTemplete, this parses the raw preference directly, so a non-numeric
        // columnscount throws NumberFormatException.
        int columnscount2 = Integer.parseInt(columnscount);

        String columnstyle = preference.get("columnstyle");
        if (columnstyle == null) {
            columnstyle = "0";
        }
        // 双行多行
        int columnstyle2 = Integer.parseInt(columnstyle);
        // 数据显示范围
        String allPersonnel_value = preference.get("allPersonnel_value");
        String designatedPersonnel_value = preference.get("designatedPersonnel_value");

        List<String> personList = null;
        List<String> planTypeList = null;
        List<String> receiTypeList = null;
        List<String> replyListTemp = null;
        // A designated-personnel scope wins over the all-personnel scope, and only it fills
        // personList. An empty or "default" all-personnel scope falls through to the built-in
        // filter.
        if (!StringUtil.checkNull(designatedPersonnel_value)) {
            personList = new ArrayList<String>();
            planTypeList = new ArrayList<String>();
            receiTypeList = new ArrayList<String>();
            replyListTemp = new ArrayList<String>();
            fillArray(personList, planTypeList, receiTypeList, replyListTemp, designatedPersonnel_value);
        } else if (!StringUtil.checkNull(allPersonnel_value) && !"default".equals(allPersonnel_value)) {
            planTypeList = new ArrayList<String>();
            receiTypeList = new ArrayList<String>();
            replyListTemp = new ArrayList<String>();
            fillArray(null, planTypeList, receiTypeList, replyListTemp, allPersonnel_value);
        } else {// 原始数据
            // Built-in filter: plan type 2, relation types 1 to 3 and process values 0 to 2.
            planTypeList = new ArrayList<String>();
            planTypeList.add("2");

            receiTypeList = new ArrayList<String>();
            receiTypeList.add("1");
            receiTypeList.add("2");
            receiTypeList.add("3");
            replyListTemp = new ArrayList<String>();
            replyListTemp.add(0 + "");
            replyListTemp.add(1 + "");
            replyListTemp.add(2 + "");
        }
        List<Integer> replyList = new ArrayList<Integer>();
        // Reply filters arrive as text and must all be integers, because the query expects Integer
        // values under "process".
        for (String s : replyListTemp) {
            replyList.add(Integer.valueOf(Integer.parseInt(s)));
        }

        FlipInfo fi = new FlipInfo();
        // The page holds enough plans for every table. The default is 8 × (0 + 1) = 8; in
        // two-column mode 8 × (1 + 1) = 16, which splits 8 and 8 so each table fills its cap.
        int size = columnscount2 * (columnstyle2 + 1);
        fi.setSize(size);
        fi.setPage(1);
        fi.setSortField("pr.plan.startTime");
        fi.setSortOrder("DESC");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", AppContext.currentUserId());
        params.put("planType", planTypeList);

        params.put("relType", receiTypeList);
        params.put("process", replyList);
        // The person filter is added only when at least one member was parsed; otherwise the query
        // is not restricted by person.
        if (personList != null && personList.size() != 0) {
            params.put("personList", personList);
        }

        try {
            // On BusinessException the error is logged and the method still returns getData() of
            // the request FlipInfo it built.
            fi = planManager.getOthersPlan4Portal(fi, params);
        } catch (BusinessException e) {
            logger.error(e.getLocalizedMessage(), e);
        }

        return (List<SimplePlanBO>) fi.getData();
    }

    private void fillArray(List<String> personList, List<String> planTypeList, List<String> receiTypeList, List<String> replyList, String valueStr) {
        if ("".equals(valueStr) && valueStr == null)
            return;
        // valueStr must split on "&," into at least five segments. Segment 0 holds persons, 2 plan
        // types, 3 relation types and 4 reply states; segment 1 is not read.
        String[] params = valueStr.split("&,");
        String personIds = params[0];
        String planTypeArray = params[2];
        String receiTypeArray = params[3];
        String replyArray = params[4];

        // Persons are parsed only when a list is supplied, which getPlanDate does only for the
        // designated-personnel scope.
        if (!StringUtil.checkNull(personIds) && personList != null) {
            String[] temp = personIds.split("=");
            // Same key=value layout as parseString2Array: the first and last characters of the
            // value are dropped before it is split on commas.
            String[] members = temp[1].substring(1, temp[1].length() - 1).split(",");
            for (String member : members) {
                personList.add(member);
            }
        }
        if (!StringUtil.checkNull(planTypeArray)) {
            this.parseString2Array(planTypeList, planTypeArray);
        }
        if (!StringUtil.checkNull(receiTypeArray)) {
            this.parseString2Array(receiTypeList, receiTypeArray);
        }
        if (!StringUtil.checkNull(replyArray)) {
            this.parseString2Array(replyList, replyArray);
        }

    }

    /**
     * Only letters, digits, '-' and '_' pass through. Every other char becomes a decimal character
     * reference, so '.' becomes "&#46;".
     */
    private static String escapeHtmlAttribute(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int k = 0; k < value.length(); k++) {
            char ch = value.charAt(k);
            if (Character.isLetterOrDigit(ch) || ch == '-' || ch == '_') {
                sb.append(ch);
            } else {
                sb.append("&#").append((int) ch).append(';');
            }
        }
        return sb.toString();
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int k = 0; k < value.length(); k++) {
            char ch = value.charAt(k);
            if (Character.isLetterOrDigit(ch) || ch == '-' || ch == '_') {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    private void parseString2Array(List<String> list, String arrayStr) {
        // Takes the text after the first '=', drops its first and last characters and splits on
        // commas. For "type=[1,2]" it appends "1" and "2".
        String[] temp = arrayStr.split("=");
        String substring = temp[1].substring(1, temp[1].length() - 1);
        String[] values = substring.split(",");
        for (String v : values) {
            list.add(v);
        }
    }
}
