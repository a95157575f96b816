/*
 * Supplies the shared logic behind portal sections that list tasks. projection turns the
 * subclass's condition string into query parameters and adds the current user id. It then lets the
 * subclass adjust the list type, fixes size and ordering, and fetches tasks through
 * taskManager.findTask4Section. renderData turns the tasks into rows of a multi-row
 * variable-column template, with cell and text widths derived from the width and columnstyle
 * preferences, and the subclass then adds its bottom buttons. Subclasses supply the id, default
 * name, condition string and buttons.
 */
package com.rentedex.ctp.portal.section.base;

import com.rentedex.apps.taskmanage.enums.TaskAuditStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.manager.TaskManager;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.vo.TaskInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete.Cell;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

public abstract  class BaseTaskSection extends BaseSectionImpl{

    /**
     * Built from this.getClass(), so log entries carry the concrete subclass name rather than this
     * base class.
     */
    protected Log logger = CtpLogFactory.getLog(this.getClass());
    protected TaskManager taskManager;
    protected TaskInfoManager taskInfoManager;
    public void setTaskManager(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public void setTaskInfoManager(TaskInfoManager taskInfoManager){this.taskInfoManager=taskInfoManager;}
    protected abstract void addBottomButtons(BaseSectionTemplete c, Map<String, String> preference);

    /**
     * 获取查询条件，格式为 key=v1,v2&,key=v1&,
     */
    protected abstract String getTaskCondition(Map<String, String> preference);

    /**
     * Called after the condition entries and userId are in params but before size and orders, so
     * any size or orders value it sets is overwritten.
     */
    protected abstract void initListType(Map<String, String> preference, Map<String, Object> params);

    public static String defaultColumnsCount = "8";
    /**
     * Each entry ends with "&," so that projection can split on that separator; the told-to-me
     * default differs from the task-source default only by also allowing state 4.
     */
    public static final String DEFAULT_OVERDUE = "overdue=0,1&,";
    public static final String DEFAULT_TASKSOURCE_VALUE= "important=1,2,3&,state=1,2&,risk=0,1,2,3&,milestion=0,1&,overdue=0,1&,";
    public static final String DEFAULT_TELLMETASKSOURCE_VALUE= "important=1,2,3&,state=1,2,4&,risk=0,1,2,3&,milestion=0,1&,overdue=0,1&,";//告知我的默认值
    /**
     * A MessageFormat pattern in which doubled single quotes print literal quotes: {0} is the task
     * id, {1} the section id and {2} the status text.
     */
    public static final String FEEDBACK_HTML=
            "<a href=\"javascript:void(0)\" onclick=\"vPortal.sectionHandler.multiRowVariableColumnTemplete.addTaskFeedback(''{0}'',''{1}'')\">{2}</a>";
    /**
     * {0} is a progress CSS class from getProgressClass, and {1} is a CSS width such as "40%".
     */
    public static final String FINISH_RATE="<span class=\"rate\"><div class=\"rateProgress_box\"><div class=\"{0}\" style=\"width:{1};\"></div></div></span>";
    public BaseSectionTemplete projection(Map<String, String> preference) {
        Map<String, Object> params = new HashMap<String, Object>();
        //统一处理查询参数
        String value = getTaskCondition(preference);
        // For example, "important=1,2&,overdue=0,1&," splits into "important=1,2" and
        // "overdue=0,1", because String.split drops the trailing empty item. That gives params
        // important -> "1,2" and overdue -> "0,1", with each value kept as a comma-joined string.
        // Every item must contain "=" or v[1] is out of range.
        if(StringUtils.isNotBlank(value)){
            String[] items = value.split("&,");
            for(String item : items){
                String[] v = item.split("=");
                params.put(v[0], v[1]);
            }
        }

        params.put("userId",AppContext.currentUserId());
        //特殊处理
        initListType(preference,params);

        //设置查询条数
        params.put("size",-1);
        // The ordering is passed through from the orderItems_value preference as is, and it is
        // null when that preference is missing.
        params.put("orders",preference.get
                ("orderItems_value"));
        List<TaskInfoVO> vos = taskManager.findTask4Section(params);
        MultiRowVariableColumnTemplete c = renderData(preference, vos);
        addBottomButtons(c, preference);
        // Reads back the size entry put above, and 8 is only the fallback for a missing key. The
        // number of rows actually shown is limited separately in renderData by the template page
        // size.
        c.setDataNum(ParamUtil.getInt(params, "size", 8));
        return c;
    }


    protected MultiRowVariableColumnTemplete renderData(Map<String, String> preference,List<TaskInfoVO> taskInfoVOs){
        MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
        // A blank width preference defaults to 5, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        Integer width = StringUtils.isBlank(preference.get("width")) ? 5 :
            Integer.parseInt(preference.get("width"));
        String columnstyle = preference.get("columnstyle");
        //设置显示的行数
        int showRow = c.getPageSize(preference)[0];
        // Keeps only the first page-size rows; for example, 12 tasks with a page size of 8 leave
        // tasks 0 to 7. The list must not be null.
        taskInfoVOs = taskInfoVOs.subList(0, taskInfoVOs.size() < showRow ? taskInfoVOs.size() : showRow);
        //单宽度
        int widthStr =0;
        //列数
        int columnSize = 0;
        // A missing columnstyle or the value "0" gives one column, and any other value gives two.
        if(columnstyle==null){//默认是一列
            columnSize =1;
        }else{
            columnSize =	Strings.equals("0", columnstyle)?1:2;
        }
        // Widths 9 and anything above 10 fall to the default of 30; width 10 is the only case that
        // depends on the column count.
        switch (width) {
            case 1 :
            case 2 :
            case 3 :
                widthStr = 22;
                break;
            case 4 :
                widthStr = 30;
                break;
            case 5 :
            case 6 :
                widthStr = 35;
                break;
            case 7 :
            case 8 :
                widthStr = 45;
                break;
            case 10 :
                if (columnSize==1) {
                    widthStr = 60;
                }else {
                    widthStr = 45 ;
                }
                break;
            default :
                widthStr = 30;
                break;
        }
        //取得用户所选的列，如 0,2,3,5,6
        String columnString = preference.get("columnproperty");
        if (columnString == null) {
            columnString="0,2,3,5,6";
        }
        //截取字数限制
        int contentWidth = 0;

        // Traced cases: width 5 with two columns keeps the full 35, width 10 with two columns
        // gives 45/2-5 = 17 under integer division, and width 10 with one column gives 60.
        if(width.compareTo(9)<0&&columnSize==2){
            contentWidth=widthStr ;
        }else if(columnSize == 2){
            contentWidth=widthStr /columnSize - 5;
        }else {
            contentWidth=widthStr/columnSize;
        }
        //单元格宽度百分比
        int cellWidth = 100/columnSize;

        if (CollectionUtils.isNotEmpty(taskInfoVOs)) {
            int[] multiRowInfo = c.getPageSize(preference);
            int cou = multiRowInfo[0];
            if (taskInfoVOs.size() > cou) {
                taskInfoVOs = taskInfoVOs.subList(0, cou);
            }
            for (TaskInfoVO taskVO : taskInfoVOs) {
                MultiRowVariableColumnTemplete.Row row = c.addRow();
                // Columns are picked by substring match on the preference string, and their cells
                // are added in this fixed code order whatever order the preference lists them. The
                // default "0,2,3,5,6" shows name, status, finish rate, end date and manager.
                if (columnString.indexOf("0") != -1) {//任务名称 重要程度和里程碑
                    Cell cell0 = row.addCell();
                    // Importance 2 and 3 get their own icons, and any other level gets none; risk
                    // levels 1, 2 and 3 likewise map to the l, m and h risk classes.
                    if (taskVO.getImportantLevel() == 2) {
                        cell0.addExtPreClasses("ico16 vp-important2_16");
                    } else if (taskVO.getImportantLevel() == 3) {
                        cell0.addExtPreClasses("ico16 vp-important3_16");
                    }
                    if (taskVO.isMilestone()) {
                        cell0.addExtPreClasses("ico16 vp-task-milestone");
                    }
                    if (taskVO.getRiskLevel() == 1) {
                        cell0.addExtPreClasses("ico16 vp-task-risk vp-task-l-risk");
                    } else if (taskVO.getRiskLevel() == 2) {
                        cell0.addExtPreClasses("ico16 vp-task-risk vp-task-m-risk");
                    } else if (taskVO.getRiskLevel() == 3) {
                        cell0.addExtPreClasses("ico16 vp-task-risk vp-task-h-risk");
                    }
                    cell0.setAlt(taskVO.getSubject());
                    cell0.setCellContent(taskVO.getSubject());
                    cell0.setCellWidth(cellWidth);
                    cell0.setCellContentWidth(contentWidth);
                    if (taskVO.isHasAttachments()) {
                        cell0.addExtClasses("ico16 affix_16");
                    }
                    // The quotes are backslash-escaped so the link survives being placed inside a
                    // quoted string; it passes the task id, 0 and this section's id.
                    cell0.setLinkURL("javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.viewTaskInfo(\\'"+taskVO.getId()+"\\',0,\\'"+getId()+"\\')");
                }
                if (columnString.indexOf("1") != -1) {//任务权重
                    Cell cell1 = row.addCell();

                    cell1.setCellContent(taskVO.getWeigthStr());
                }
                if (columnString.indexOf("2") != -1) {//任务的状态

                    //判断是否需要进度反馈
                    String sectionId=this.getId();
                    Cell cell2 = row.addCell();
                    // Users who may give feedback get the status text wrapped in a link to
                    // addTaskFeedback; everyone else sees the status as plain text.
                    if(taskVO.getAuth().canFeedback()){
                        String feedBackHtml=MessageFormat.format(
                                FEEDBACK_HTML,
                                String.valueOf(taskVO.getId()),sectionId,
                                TaskStatus.findByKey(taskVO.getStatus()).getText());
                        cell2.setCellContentHTML(feedBackHtml);
                    }else{
                        cell2.setCellContent(TaskStatus.findByKey(taskVO.getStatus()).getText());
                    }
                    TaskAuditStatus taskAudit = null;
                    Integer auditStatus = taskVO.getAuditStatus();
                    // With no audit status, taskAudit stays null and neither equality check below
                    // matches, so the task status is left in place.
                    if(auditStatus!=null){
                        taskAudit = TaskAuditStatus.getValueByKey(taskVO.getAuditStatus());
                    }
                    // An Auditing or NotPass audit state sets the cell content to the localized
                    // audit text after the status content above has been set.
                    if (TaskAuditStatus.Auditing.equals(taskAudit)
                            ||TaskAuditStatus.NotPass.equals(taskAudit)) {
                        cell2.setCellContent(ResourceUtil.getString(taskAudit.getText()));
                    }
                }
                // Adds two cells for this one column: the progress bar and a numeric label. A rate
                // of 40 gives a bar with width:40% and the label "40%".
                if (columnString.indexOf("3") != -1) {//任务完成率
                    Cell cell3 = row.addCell();
                    String statusClass=getProgressClass(taskVO.getStatus(), taskVO.isOverdue());
                    String finishRate=taskVO.getFinishRate()+"%";
                    cell3.setCellContentHTML(MessageFormat.format(FINISH_RATE,statusClass,finishRate));
                    cell3.setAlt(taskVO.getFinishRate() + "%");
                    StringBuilder rateNumberHtml=new StringBuilder();
                    rateNumberHtml.append("<span class=\"rateNumber\">");
                    rateNumberHtml.append(finishRate);
                    rateNumberHtml.append("</span>");
                    Cell cellRateNumber = row.addCell();
                    cellRateNumber.setCellContentHTML(rateNumberHtml.toString());
                }
                if (columnString.indexOf("4") != -1) {//计划开始日期
                    Cell cell4 = row.addCell();
                    String startTime = null;
                    // Full-day tasks show the date only. Other tasks format date and time, and
                    // under width 8 they show just the first 10 characters (the date) plus "...",
                    // while the alt text keeps the full value.
                    if (taskVO.isFullTime()) {
                        startTime = DateUtil.format(new Date(taskVO.getPlannedStartTime()), "yyyy-MM-dd");
                        cell4.setCellContent(startTime);
                    } else {
                        startTime= DateUtil.format(new Date(taskVO.getPlannedStartTime()), "yyyy-MM-dd HH:mm");
                        if (width.intValue() < 8) {
                            cell4.setCellContent(startTime.substring(0, 10) + "...");
                        } else {
                            cell4.setCellContent(startTime);
                        }
                    }
                    cell4.setAlt(startTime);
                }
                if (columnString.indexOf("5") != -1) {//计划截止日期
                    Cell endTime = row.addCell();
                    String endTimeStr = null;
                    if (taskVO.isFullTime()) {
                        endTimeStr = DateUtil.format(new Date(taskVO.getPlannedEndTime()), "yyyy-MM-dd");
                        endTime.setCellContent(endTimeStr);
                    } else {
                        endTimeStr = DateUtil.format(new Date(taskVO.getPlannedEndTime()), "yyyy-MM-dd HH:mm");
                        if (width.intValue() < 8) {
                            endTime.setCellContent(endTimeStr.substring(0, 10) + "...");
                        } else {
                            endTime.setCellContent(endTimeStr);
                        }
                    }
                    endTime.setAlt(endTimeStr);
                    // The end date is drawn in red whenever the task is overdue, whatever the time
                    // format.
                    if (taskVO.isOverdue()) {
                        endTime.setClassName("color_red_important");
                    }
                }
                if (columnString.indexOf("6") != -1) {//负责人
                    Cell cell5 = row.addCell();
                    // The visible names are shortened with a limit of 8, while the alt text keeps
                    // the full manager list.
                    String managerNames = ConvertUtil.cutMemberName(taskVO.getManagerNames(),8);
                    cell5.setCellContent(managerNames);
                    cell5.setAlt(taskVO.getManagerNames());
                }
                if (columnString.indexOf("7") != -1) {//督导人
                    Cell cell6 = row.addCell();
                    String inspectorsName="";
                    // Blank inspector names leave an empty cell instead of calling cutMemberName.
                    if(StringUtils.isNotBlank(taskVO.getInspectorNames())){
                        inspectorsName=ConvertUtil.cutMemberName(taskVO.getInspectorNames(),8);
                    }
                    cell6.setCellContent(inspectorsName);
                    cell6.setAlt(taskVO.getInspectorNames());
                }

            }
        }
        return c;
    }
    /**
     * Status 4 gives green and status 5 gives gray even when the task is overdue. Any other status
     * is red if overdue and blue otherwise.
     */
    public static String  getProgressClass(int status,boolean isOverdue){
        if(status==4){
            return "rateProgress_green";
        }else if(status==5){
            return "rateProgress_gray";
        }else if(isOverdue){
            return "rateProgress_red";
        }
        return "rateProgress_blue";
    }


    public String getIcon() {
        return null;
    }

    public abstract String getDefaultName();

    public String getName(Map<String, String> preference) {
        String portalName = getDefaultName();
        // Any non-null columnsName preference, even an empty one, replaces the default name.
        if(preference.get("columnsName")!=null){
            portalName = preference.get("columnsName");
        }
        return portalName;
    }
    /**
     * Both getBaseName forms ignore columnsName and always return the subclass default name.
     */
    public String getBaseName() {
        return this.getDefaultName();
    }

    public String getBaseName(Map<String, String> preference) {
        return this.getDefaultName();
    }

    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    public String getResolveFunction(Map<String, String> preference) {
        return "multiRowVariableColumnTemplete";
    }
}
