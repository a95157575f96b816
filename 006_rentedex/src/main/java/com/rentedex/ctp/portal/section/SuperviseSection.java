/*
 * Builds the supervision portlet section, listing supervised items with configurable columns in a
 * single or two-column layout. projection reads the portlet preferences, turns the selected panel
 * into query conditions through querySectionConditon, and fetches one page of SuperviseModelVO
 * items from superviseManager through a FlipInfo. getTemplete then turns each item into a row of
 * cells whose links and icons depend on whether the item counts as collaboration or
 * official-document supervision. init only edits the column options shown at design time.
 * superviseManager must be injected through its setter before projection runs a query.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.affair.AffairCondition;
import com.rentedex.ctp.common.content.affair.AffairExtPropEnums;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.supervise.enums.SuperviseEnum;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.common.supervise.vo.SuperviseModelVO;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete.Cell;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete.Row;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants.PropertyName;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.XMLCoder;
import com.rentedex.v3x.edoc.util.EdocUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Portal section for supervision items; the section id, the title and the rendered rows all come
 * from the methods below, driven by the preference map the portal passes in.
 */
public class SuperviseSection extends BaseSectionImpl {
    private static final Logger      LOGGER = Logger.getLogger(SuperviseSection.class);
    /**
     * Injected through setSuperviseManager; projection calls it only when querySectionConditon
     * returns true.
     */
    private SuperviseManager         superviseManager;

    public void setSuperviseManager(SuperviseManager superviseManager) {
        this.superviseManager = superviseManager;
    }

    /**
     * 在门户设计首页过滤掉公文的不同业务才的默认值。
     */
    @Override
    public void init() {
        // The parent init runs first so that getProperties returns the configured properties that
        // the loop below trims.
        super.init();

        // When the edoc_notShow flag is false, the column options are left untouched; the trimming
        // below runs only when the flag is true.
        if (!(Boolean)SysFlag.edoc_notShow.getFlag()) {
            return;
        }
        
        List<SectionProperty> properties = this.getProperties();
        for (SectionProperty sp : properties) {
            SectionReference[] references = sp.getReference();
            for (SectionReference ref : references) {
                // Only the rowList reference is changed; any other reference keeps all its value
                // ranges.
                if ("rowList".equals(ref.getName())) {
                    SectionReferenceValueRange[] valueRanges = ref.getValueRanges();
                    List<SectionReferenceValueRange> result = new ArrayList<SectionReferenceValueRange>();
                    for (SectionReferenceValueRange range : valueRanges) {
                        // Drops the edocMark and sendUnit column choices and keeps the other
                        // ranges in their original order.
                        if (!"edocMark".equals(range.getValue())
                                && !"sendUnit".equals(range.getValue())) {
                            result.add(range);
                        }
                    }
                    // Replaces the whole array; if every range was dropped, the reference ends up
                    // with an empty array rather than null.
                    ref.setValueRanges(result.toArray(new SectionReferenceValueRange[0]));
                }
            }
        }
    }

    public String getId() {
        return "superviseSection";
    }

    /**
     * Uses the user-set columnsName when it is not blank, otherwise the localized supervise label.
     */
    public String getBaseName(Map<String, String> preference) {
        String name = preference.get("columnsName");
        if (Strings.isBlank(name)) {
            name = ResourceUtil.getString("supervise.manager.label"); // 督办
        }

        return name;
    }

    /**
     * Same rule as getBaseName; projection also URL-encodes this value for the more link.
     */
    public String getName(Map<String, String> preference) {
        String name = preference.get("columnsName");
        if (Strings.isBlank(name)) {
            return ResourceUtil.getString("supervise.manager.label"); // 督办
        }
        return name;
    }

    /**
     * Returns null, so the section reports no total count.
     */
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    public String getIcon() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public BaseSectionTemplete projection(Map<String, String> preference) {

        //创建一个MultiListTemplete
        MultiListTemplete t = new MultiListTemplete();
        // Only the value doubleList selects the two-column layout; any other value, including
        // null, gives the single list.
        String columnsStyle = preference.get("columnsStyle");
        // 显示类型：模板1:单列数据列表、模板2:双列数据列表 
        String rowStr = preference.get("rowList");
        // This rowStr only feeds the more link; getTemplete reads rowList again on its own. A
        // blank setting gets a default list that includes deadline.
        if (Strings.isBlank(rowStr)) {
            rowStr = "subject,receiveTime,sendUser,deadline,category";
        }else {
            // Everything from the first ",category" onward is replaced by ",deadline,category", so
            // "subject,category,sendUser" becomes "subject,deadline,category". Without that
            // substring, ",deadline" is appended, and a leading "category" with no comma gives
            // "category,deadline".
            int index = rowStr.indexOf(",category");
            if (index != -1) {
                rowStr = rowStr.substring(0, index) + ",deadline,category";
            }else {
                rowStr += ",deadline";
            }
        }
        Map<String, List<Object>> conditon = new HashMap<String, List<Object>>();

        //截取数据大小
        int coun = 8;
        FlipInfo flipInfo = new FlipInfo();
        // The section shows no total, so the query is not asked to count all matching rows.
        flipInfo.setNeedTotal(false);
        String count = preference.get("count");
        if (Strings.isNotBlank(count)) {
            coun = Integer.parseInt(count);
        }
        // The double layout fetches twice the count so that each column can hold count items, e.g.
        // count 8 fetches 16 and splits them 8 and 8.
        if ("doubleList".equals(columnsStyle)) {
            int num = coun * 2;
            flipInfo.setSize(num);
        } else {
            flipInfo.setSize(coun);
        }
        
        List<SuperviseModelVO> superviseModelVOList = null;

        // A false result means the preferences ask for a panel with no value, so no query runs and
        // the section renders empty.
        boolean flag = querySectionConditon(preference, conditon);
        if (flag) {
        	try {
                // The manager puts the page of results into flipInfo, and the data is read back
                // from it and cast to the item list.
                superviseManager.getSuperviseList(flipInfo, conditon);
                superviseModelVOList = (List<SuperviseModelVO>) flipInfo.getData();
            } catch (BusinessException e) {
                LOGGER.error("", e);
                // A failed query is logged and rendered as an empty list, so the section still
                // shows without rows.
                superviseModelVOList = new ArrayList<SuperviseModelVO>(0);
            }
        }else {
        	superviseModelVOList = new ArrayList<SuperviseModelVO>(0);
        }

        // The section name is URL-encoded for the columnsName parameter of the more link; if
        // encoding fails it stays empty.
        String s = "";
        try {
            s = URLEncoder.encode(this.getName(preference), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("", e);
        }
        
        //双列数据列表
        if ("doubleList".equals(columnsStyle)) {
            List<SuperviseModelVO> leftColumn = new ArrayList<SuperviseModelVO>();
            List<SuperviseModelVO> rightColumn = new ArrayList<SuperviseModelVO>();
            // Items are dealt alternately, so positions 0, 2, 4 go to the left column and 1, 3, 5
            // to the right.
            int i = 0;
            if (superviseModelVOList != null && superviseModelVOList.size() > 0) {
                Iterator<SuperviseModelVO> itet = superviseModelVOList.iterator();
                while (itet.hasNext()) {
                    SuperviseModelVO svo = itet.next();
                    if (i % 2 == 0) {
                        leftColumn.add(svo);
                    } else {
                        rightColumn.add(svo);
                    }
                    i++;
                }
            }
            MultiRowVariableColumnTemplete c1 = new MultiRowVariableColumnTemplete();
            // The fresh instance created above is replaced by the template that getTemplete
            // builds.
            c1 = getTemplete(leftColumn, preference);
            t.addTempleteName(c1.getResolveFunction());
            t.addTemplete(c1);
            // Each column is given the per-column count, not the doubled fetch size.
            c1.setDataNum(coun);
            MultiRowVariableColumnTemplete c2 = new MultiRowVariableColumnTemplete();
            c2 = getTemplete(rightColumn, preference);
            t.addTempleteName(c2.getResolveFunction());
            t.addTemplete(c2);
            c2.setDataNum(coun);
            // In the double layout the more button is attached to the outer list template instead
            // of to either column.
            t.addBottomButton("common_more_label", "/supervise/supervise.do?method=moreSupervise&fragmentId="
                    + preference.get(PropertyName.entityId.name()) + "&ordinal="
                    + preference.get(PropertyName.ordinal.name())
                    + "&rowStr=" + rowStr + "&columnsName=" + s);
            return t;
        }
        //单列数据列表
        MultiRowVariableColumnTemplete c = getTemplete(superviseModelVOList, preference);
        c.addBottomButton("common_more_label", "/supervise/supervise.do?method=moreSupervise&fragmentId="
                + preference.get(PropertyName.entityId.name()) + "&ordinal="
                + preference.get(PropertyName.ordinal.name())
                + "&rowStr=" + rowStr + "&columnsName=" + s);
        c.setDataNum(coun);
        return c;
    }

    /**
     * Builds one row per item, with a cell for each column key found in the rowList preference.
     */
    private MultiRowVariableColumnTemplete getTemplete(List<SuperviseModelVO> superviseModelVOList, Map<String, String> preference) {
        MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();

        String widthStr = preference.get("width");
        // The width defaults to 10 and is passed to the subject merge as its length limit; a
        // non-numeric value makes Integer.valueOf throw.
        int width = 10;
        if (Strings.isNotBlank(widthStr)) {
            width = Integer.valueOf(widthStr);
        }

        // The blank default here has no deadline key, unlike the list projection builds for the
        // more link.
        String rowStr = preference.get("rowList");
        if (Strings.isBlank(rowStr)) {
            rowStr = "subject,receiveTime,sendUser,category";
        }
        // Keys are matched exactly after splitting on commas, so a key with surrounding spaces
        // does not switch its column on.
        String[] rows = rowStr.split(",");
        List<String> list = Arrays.asList(rows);

        boolean isSubject = list.contains("subject");
        boolean isCreateDate = list.contains("receiveTime");

        // The deadline column is keyed by deadlineName, not by the deadline key that projection
        // adds to the more link.
        boolean isDeadlineName = list.contains("deadlineName");
        boolean isEdocMark = list.contains("edocMark");
        boolean isSendUnit = list.contains("sendUnit");

        boolean isSendUser = list.contains("sendUser");
        boolean isCategory = list.contains("category");
        boolean isCurrentNodesInfo = list.contains("currentNodesInfo");

        int count = 8;
        String coun = preference.get("count");
        if (Strings.isNotBlank(coun)) {
            count = Integer.parseInt(coun);
        }
        // The preference count is overwritten by the list size, so the number of rows always
        // equals the number of items received.
        count = superviseModelVOList.size();
        
        for (int i = 0; i < count; i++) {
            //创建
            Row row = c.addRow();
            Cell subjectCell = null;
            Cell createDateCell = null;
            Cell deadlineNameCell = null;
            Cell edocMarkCell = null;
            Cell sendUnitCell = null;
            Cell createMemberCell = null;
            Cell categoryCell = null;
            Cell currentNodesInfoCell = null;

            if (isSubject) {
                subjectCell = row.addCell();
            }
            if (isCreateDate) {
                createDateCell = row.addCell();
            }

            if (isDeadlineName) {
                deadlineNameCell = row.addCell();
            }
            if (isEdocMark) {
                edocMarkCell = row.addCell();
            }
            if (isSendUnit) {
                sendUnitCell = row.addCell();
            }
            if (isCurrentNodesInfo) {
                currentNodesInfoCell = row.addCell();
            }
            if (isSendUser) {
                createMemberCell = row.addCell();
            }
            if (isCategory) {
                categoryCell = row.addCell();
            }

            if (superviseModelVOList != null && superviseModelVOList.size() >= 1) {
                if (i < superviseModelVOList.size()) {
                    SuperviseModelVO model = superviseModelVOList.get(i);
                    // Line breaks are removed so the subject stays on one line; width limits this
                    // display form.
                    String subject = ColUtil
                            .mergeSubjectWithForwardMembers(model.getTitle(), model.getForwardMember(),
                                    model.getResendTime(), null, width).replaceAll("\r\n", "").replaceAll("\n", "");
                    if (subjectCell != null) {
                        subjectCell.setCellWidth(100);
                        
                        // 标题内容宽度随显示列数变化
                        int cellWidth = 50;
                        // The content width depends on how many keys rowList has, not on how many
                        // cells were added: 3 keys give 80, 2 give 90, 1 gives 100, any other
                        // count 50.
                        if (rows.length == 3) {
                            cellWidth = 80;
                        }
                        else if (rows.length == 2) {
                            cellWidth = 90;
                        }
                        else if (rows.length == 1) {
                            cellWidth = 100;
                        }
                        subjectCell.setCellContentWidth(cellWidth);
                        // The tooltip is built the same way as the cell text but with -1 in place
                        // of width.
                        subjectCell.setAlt(ColUtil
                                        .mergeSubjectWithForwardMembers(model.getTitle(),model.getForwardMember(),model.getResendTime(),null,-1)
                                        .replaceAll("\r\n", "").replaceAll("\n", "")
                                );

                        // 缓急
                        if (model.getImportantLevel() != null && model.getImportantLevel() != 1) {
                            subjectCell.addExtPreClasses("ico16 important" + model.getImportantLevel() + "_16");
                        }
                        if (model.getHasAttachment()) {// 是否有附件
                            subjectCell.addExtClasses("ico16 affix_16");
                        }

                        // 正文类型
                        if (model.getBodyType() != null) {
                            // Body types 10, 30 and HTML get no icon. The five named office and
                            // PDF types are mapped to their MainbodyType keys, and any other value
                            // is used as it stands, e.g. "41" gives "ico16 office41_16".
                            if (!"10".equals(model.getBodyType()) && !"30".equals(model.getBodyType()) && !"HTML".equals(model.getBodyType())) {
                                String bodyType = model.getBodyType();
                                if ("OfficeWord".equals(bodyType)) {
                                    bodyType = String.valueOf(MainbodyType.OfficeWord.getKey());
                                } else if ("OfficeExcel".equals(bodyType)) {
                                    bodyType = String.valueOf(MainbodyType.OfficeExcel.getKey());
                                } else if ("WpsWord".equals(bodyType)) {
                                    bodyType = String.valueOf(MainbodyType.WpsWord.getKey());
                                } else if ("WpsExcel".equals(bodyType)) {
                                    bodyType = String.valueOf(MainbodyType.WpsExcel.getKey());
                                } else if ("Pdf".equals(bodyType)) {
                                    bodyType = String.valueOf(MainbodyType.Pdf.getKey());
                                }
                                subjectCell
                                        .addExtClasses("ico16 office" + bodyType + "_16");
                            }
                        }
                        // 显示内容设置 
                        subjectCell.setCellContent(subject.replaceAll("\\r\\n", ""));

                        // 逾期时间 
                        Boolean isCoverTime = model.getCoverTime();
                        // A null overtime flag is treated as not overtime; the check avoids
                        // unboxing null.
                        if (isCoverTime != null && isCoverTime) {
                            subjectCell.addExtIcon("/common/images/overTime.gif");
                        }
                    }

                    // 发起人显示
                    if (createMemberCell != null) {
                        // The sender is resolved to a display name; the full name goes into the
                        // tooltip and the cell shows at most 4 characters plus "...", so a
                        // 6-character name shows its first 4 and the dots.
                        String memberName = Functions.showMemberName(Long.valueOf(model.getSender()));
                        createMemberCell.setAlt(memberName);
                        if (Strings.isNotBlank(memberName)) {
                            if (memberName.length() > 4) {
                                memberName = memberName.substring(0, 4) + "...";
                            }
                        }
                        createMemberCell.setCellContent(memberName);
                    }
                    
                    // 当前节点信息
                    if (currentNodesInfoCell != null) {
                        String currentNodesInfoStr = model.getCurrentNodesInfo();
                        // Current node info is cut to 8 characters with ".." as the suffix.
                        currentNodesInfoCell.setCellContent(Strings.getLimitLengthString(currentNodesInfoStr, 8, ".."));
                    }

                    // 接收时间
                    if (createDateCell != null) {
                        // The formatted send time is used both as the span title and as its text.
                        String dateTime = ColUtil.getDateTime(model.getSendDate(), "yyyy-MM-dd HH:mm");
                        createDateCell.setCellContentHTML("<span class='color_gray' title='" + dateTime + "'>" + dateTime
                                + "</span>");
                    }

                    // 期限
                    if (deadlineNameCell != null) {
                        // The deadline turns red when the item's workflow has timed out; otherwise
                        // it stays gray.
                        String deadlineName = ColUtil.getDateTime(model.getDeadlineDatetime(), "yyyy-MM-dd HH:mm");
                        String color = "color_gray";
                        if (model.getWorkflowTimeout()) {
                            color = "color_red";
                        }
                        deadlineNameCell.setCellContentHTML("<span class='" + color + "' title='" + deadlineName + "'>"
                                + deadlineName + "</span>");
                    }

                    // 来源模块
                    String categoryName = ResourceUtil.getString("application." + model.getAppType() + ".label");

                    // 协同督办
                    if (model.getEntityType().intValue() == SuperviseEnum.superviseType.summary.ordinal()
                            || ModuleType.collaboration.getKey() == model.getAppType().intValue()) {
                        String linkURL = "/collaboration/collaboration.do?method=summary&affairId=" + model.getAffairId()
                                + "&openFrom=supervise&type=" + model.getStatus();

                        if (subjectCell != null) {
                            subjectCell.setLinkURL(linkURL);
                        }

                        if (categoryCell != null) {
                            // 判断是否有从督办菜单进去的权限
                            if (ColUtil.checkByReourceCode("F01_supervise")) {
                                // The context path of the current raw request is prefixed, so this
                                // runs only inside a request.
                                String url = AppContext.getRawRequest().getContextPath()
                                        + "/supervise/supervise.do?method=listSupervise&app="
                                        + model.getEntityType().intValue();
                                categoryName = "<a href=" + url + ">" + categoryName + "</a>";
                            }
                            categoryCell.setCellContentHTML(categoryName);
                        }
                    } else if (model.getEntityType().intValue() == SuperviseEnum.superviseType.edoc.ordinal()
                            || EdocUtil.isEdocCheckByAppKey(model.getAppType())) {
                        String linkURL = "/edocController.do?method=detailIFrame&summaryId=" + model.getSummaryId()
                                + "&openFrom=supervise" + "&type=" + model.getStatus() + "&affairId="
                                + model.getAffairId();
                        if (subjectCell != null) {
                            subjectCell.setLinkURL(linkURL,BaseSectionTemplete.OPEN_TYPE.openWorkSpace);
                        }

                        if (categoryCell != null) {
                            // 判断是否有从督办菜单进去的权限
                            if (ColUtil.checkByReourceCode("F07_edocSupervise")) {
                                // The list link for documents always passes app=4 instead of the
                                // item's entity type.
                                String url = AppContext.getRawRequest().getContextPath()
                                        + "/supervise/supervise.do?method=listSupervise&app=4";
                                categoryName = "<a href=" + url + ">" + categoryName + "</a>";
                            }
                            categoryCell.setCellContentHTML(categoryName);
                        }

                        // Extended properties are decoded once per document row; doc mark and send
                        // unit come only from here, so other item kinds leave those cells empty.
                        Map<String, Object> extParam = (Map<String, Object>) XMLCoder
                                .decoder(model.getExtProps());

                        if (edocMarkCell != null) {
                            if (extParam != null) {
                                if (extParam.get(AffairExtPropEnums.edoc_edocMark.name()) != null) {
                                    edocMarkCell.setCellContent(String.valueOf(extParam
                                            .get(AffairExtPropEnums.edoc_edocMark.name())));
                                }
                            }
                        }

                        if (sendUnitCell != null) {
                            if (extParam != null) {
                                if (extParam.get(AffairExtPropEnums.edoc_sendUnit.name()) != null) {
                                    sendUnitCell.setCellContent(String.valueOf(extParam
                                            .get(AffairExtPropEnums.edoc_sendUnit.name())));
                                }
                            }
                        }

                    }
                }
            }
        }
        return c;
    }

    /**
     * 判断portlet的属性配置中查询条件
     * @param preference
     * @param conditon
     * @return
     */
    private boolean querySectionConditon(Map<String, String> preference, Map<String, List<Object>> conditon) {

        if (preference == null) {
            return false;
        }
        // With the all panel no condition is added and true is returned, so the query runs
        // unfiltered.
        String panel = SectionUtils.getPanel("all",preference);
        if(!"all".equals(panel)){
            String tempStr = preference.get(panel + "_value");
            if (Strings.isBlank(tempStr)) {
                return false;
            }
            
            //替换与列表统一
            String portletQc = null;
            // Only three panel names map to search conditions; any other panel with a value still
            // returns true and adds nothing.
            if("track_catagory".equals(panel)){
                portletQc = AffairCondition.SearchCondition.catagory.name();
            }else if("importLevel".equals(panel)){
                portletQc = AffairCondition.SearchCondition.importLevel.name();
            }else if("templete_pending".equals(panel)){
                portletQc = AffairCondition.SearchCondition.templete.name();
            }
            List<Object> l = new ArrayList<Object>();
            if (Strings.isNotBlank(portletQc)) {
                l = new ArrayList<Object>();
                // The raw preference string is stored as the single element of the condition list.
                l.add(tempStr);
                conditon.put(portletQc, l);
            }
        }
        return true;
    }

}
