/*
 * Holds four report definitions, each pairing a numeric id with a label key, a DAO name and an XML
 * layout string. Each layout is built from some of three parts: ReportExcel table columns,
 * ReportHead columns with drill-down links, and a ReportChart with series. A caller looks a
 * definition up with findById and then reads its name, DAO name and XML through the getters.
 * Inside the XML, columns and series name a data field by sourceKey or shortTitle. Where a
 * DrillDown has Params and Sources, they map row values onto request parameters: phaseId and
 * projectId go to projectPhaseId and projectId, memberid goes to memberId, and the cell's own
 * count goes to taskTotle. The constants are shared instances whose fields the setters can
 * overwrite at runtime, which affects every later lookup and read.
 */
package com.rentedex.apps.taskmanage.report.enums;

import com.rentedex.apps.taskmanage.enums.StatusCondEnums;

import org.apache.commons.lang.ArrayUtils;

public enum TaskReportEnum {

    /**
     * Every & in a drill-down url is written as &amp; because the string is parsed as XML, and a
     * bare ampersand makes it malformed. The field names name, unfinished, overdue, finished,
     * canceled and sum recur as ReportExcel sourceKey, ReportHead shortTitle and Sources currKey,
     * so keep them in step when renaming. The overdue status is spliced in from
     * StatusCondEnums.overdue.getKey() when this enum initialises. That makes the string not a
     * compile-time constant, and changing that key changes every overdue drill-down here.
     */
    PEOPLETASKREPORT(1524992434047550297L,"taskmanage.report.peopleTask.label","taskReportPeopleDao","<?xml version=\"1.0\" encoding=\"utf-8\"?><Report><ReportExcel name=\"taskmanage.report.peopleTask.label\"><Column sourceKey=\"name\" display=\"taskmanage.report.person.label\"><Property name=\"dataType\" value=\"1\" /></Column><Column sourceKey=\"unfinished\" display=\"taskmanage.status.unfinished\"><Property name=\"dataType\" value=\"7\" /></Column><Column sourceKey=\"overdue\" display=\"taskmanage.overdue.yes\"><Property name=\"dataType\" value=\"7\" /></Column><Column sourceKey=\"finished\" display=\"taskmanage.feedback.finishedrate\"><Property name=\"dataType\" value=\"7\" /></Column><Column sourceKey=\"canceled\" display=\"taskmanage.status.canceled\"><Property name=\"dataType\" value=\"7\" /></Column><Column sourceKey=\"sum\" display=\"taskmanage.total.label\"><Property name=\"dataType\" value=\"7\" /></Column></ReportExcel><ReportHead><ReportColumn title=\"taskmanage.report.person.label\" shortTitle=\"name\"></ReportColumn><ReportColumn title=\"taskmanage.status.unfinished\" shortTitle=\"unfinished\"><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;from=section&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status=1,2\"><Params><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param><param currKey=\"projectId\" realKey=\"projectId\"></param></Params><Sources><param currKey=\"memberid\" realKey=\"memberId\"></param><param currKey=\"unfinished\" realKey=\"taskTotle\"></param></Sources></DrillDown></ReportColumn><ReportColumn title=\"taskmanage.overdue.yes\" shortTitle=\"overdue\"><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status="+StatusCondEnums.overdue.getKey()+"\"><Params><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param><param currKey=\"projectId\" realKey=\"projectId\"></param></Params><Sources><param currKey=\"memberid\" realKey=\"memberId\"></param><param currKey=\"overdue\" realKey=\"taskTotle\"></param></Sources></DrillDown></ReportColumn><ReportColumn title=\"taskmanage.feedback.finishedrate\" shortTitle=\"finished\"><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status=4\"><Params><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param><param currKey=\"projectId\" realKey=\"projectId\"></param></Params><Sources><param currKey=\"memberid\" realKey=\"memberId\"></param><param currKey=\"finished\" realKey=\"taskTotle\"></param></Sources></DrillDown></ReportColumn><ReportColumn title=\"taskmanage.status.canceled\" shortTitle=\"canceled\"><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status=5\"><Params><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param><param currKey=\"projectId\" realKey=\"projectId\"></param></Params><Sources><param currKey=\"memberid\" realKey=\"memberId\"></param><param currKey=\"canceled\" realKey=\"taskTotle\"></param></Sources></DrillDown></ReportColumn><ReportColumn title=\"taskmanage.total.label\" shortTitle=\"sum\"><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;\"><Params><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param><param currKey=\"projectId\" realKey=\"projectId\"></param></Params><Sources><param currKey=\"memberid\" realKey=\"memberId\"></param><param currKey=\"sum\" realKey=\"taskTotle\"></param></Sources></DrillDown></ReportColumn></ReportHead><ReportChart><Chart identify=\"\" name=\"taskmanage.report.peopleTask.label\"><ChartPoints><Point sourceKey=\"name\" display=\"taskmanage.report.person.label\"></Point></ChartPoints><ChartSeries><Series sourceKey=\"unfinished\" display=\"taskmanage.status.unfinished\"><Property name=\"color\" value=\"#FF7c14\" /><Property name=\"chartType\" value=\"110\"></Property><Property name=\"stack\" value=\"task\"></Property><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status=1,2\"><Params><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param><param currKey=\"projectId\" realKey=\"projectId\"></param></Params><Sources><param currKey=\"memberid\" realKey=\"memberId\"></param><param currKey=\"unfinished\" realKey=\"taskTotle\"></param></Sources></DrillDown></Series><Series sourceKey=\"finished\" display=\"taskmanage.feedback.finishedrate\"><Property name=\"color\" value=\"#90c822\" /><Property name=\"chartType\" value=\"110\"></Property><Property name=\"stack\" value=\"task\"></Property><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status=4\"><Params><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param><param currKey=\"projectId\" realKey=\"projectId\"></param></Params><Sources><param currKey=\"memberid\" realKey=\"memberId\"></param><param currKey=\"finished\" realKey=\"taskTotle\"></param></Sources></DrillDown></Series><Series sourceKey=\"canceled\" display=\"taskmanage.status.canceled\"><Property name=\"color\" value=\"#d3d4d6\" /><Property name=\"chartType\" value=\"110\"></Property><Property name=\"stack\" value=\"task\"></Property><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status=5\"><Params><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param><param currKey=\"projectId\" realKey=\"projectId\"></param></Params><Sources><param currKey=\"memberid\" realKey=\"memberId\"></param><param currKey=\"canceled\" realKey=\"taskTotle\"></param></Sources></DrillDown></Series><Series sourceKey=\"overdue\" display=\"taskmanage.overdue.yes\"><Property name=\"color\" value=\"#b62209\" /><Property name=\"chartType\" value=\"210\"></Property><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status="+StatusCondEnums.overdue.getKey()+"\"><Params><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param><param currKey=\"projectId\" realKey=\"projectId\"></param></Params><Sources><param currKey=\"memberid\" realKey=\"memberId\"></param><param currKey=\"overdue\" realKey=\"taskTotle\"></param></Sources></DrillDown></Series></ChartSeries></Chart></ReportChart></Report>"),//人员任务统计
    /**
     * Narrower form of the people report: its table, header and chart carry only the name and
     * overdue fields. PEOPLETASKREPORT stacks its unfinished, finished and canceled series under
     * stack value task and gives overdue chartType 210 with no stack. Here the single overdue
     * series instead has chartType 110 and no stack property, giving one overdue value per person
     * point. Its drill-downs use the same overdue status and the same Params and Sources mapping
     * as the people report, so both open the same projectTaskList action with the same parameter
     * names.
     */
    OVERDUETASKREPORT(4324932434767545265L,"taskmanage.report.overdue.label","taskReportOverDueDao","<?xml version=\"1.0\" encoding=\"utf-8\"?><Report><ReportExcel name=\"taskmanage.report.overdue.label\"><Column sourceKey=\"name\" display=\"taskmanage.report.person.label\"><Property name=\"dataType\" value=\"1\" /></Column><Column sourceKey=\"overdue\" display=\"taskmanage.overdue.yes\"><Property name=\"dataType\" value=\"7\" /></Column></ReportExcel><ReportHead><ReportColumn title=\"taskmanage.report.person.label\" shortTitle=\"name\"></ReportColumn><ReportColumn title=\"taskmanage.overdue.yes\" shortTitle=\"overdue\"><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status="+StatusCondEnums.overdue.getKey()+"\"><Params><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param><param currKey=\"projectId\" realKey=\"projectId\"></param></Params><Sources><param currKey=\"memberid\" realKey=\"memberId\"></param><param currKey=\"overdue\" realKey=\"taskTotle\"></param></Sources></DrillDown></ReportColumn></ReportHead><ReportChart><Chart identify=\"\" name=\"taskmanage.report.overview.label\"><ChartPoints><Point sourceKey=\"name\" display=\"taskmanage.report.person.label\"></Point></ChartPoints><ChartSeries><Series sourceKey=\"overdue\" display=\"taskmanage.overdue.yes\"><Property name=\"color\" value=\"#ef5f5f\" /><Property name=\"chartType\" value=\"110\"></Property><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status="+StatusCondEnums.overdue.getKey()+"\"><Params><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param><param currKey=\"projectId\" realKey=\"projectId\"></param></Params><Sources><param currKey=\"memberid\" realKey=\"memberId\"></param><param currKey=\"overdue\" realKey=\"taskTotle\"></param></Sources></DrillDown></Series></ChartSeries></Chart></ReportChart></Report>"),//过期任务统计
    /**
     * Header-only definition: there is no ReportExcel or ReportChart element, and each DrillDown
     * is self-closing with no Params or Sources, so these links carry no project, phase or member
     * values. The todayunfinished and unfinished columns both drill to status=1,2 and so open the
     * same list, while sum asks for status=1,2,4,5. The shortTitles todayunfinished, overdue and
     * unfinished match constant names in TaskReportStatusEnums and resolve through its findByName;
     * sum has no matching constant there and resolves to null.
     */
    TASKOVERVIEWREPORT(3426542476567509654L,"taskmanage.report.overview.label","taskReportOverViewDao","<?xml version=\"1.0\" encoding=\"utf-8\"?><Report><ReportHead><ReportColumn title=\"taskmanage.status.todayunfinished\" shortTitle=\"todayunfinished\"><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status=1,2\" /></ReportColumn><ReportColumn title=\"taskmanage.overdue.yes\" shortTitle=\"overdue\"><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status="+StatusCondEnums.overdue.getKey()+"\" /></ReportColumn><ReportColumn title=\"taskmanage.status.unfinished\" shortTitle=\"unfinished\"><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status=1,2\" /></ReportColumn><ReportColumn title=\"taskmanage.statcount\" shortTitle=\"sum\"><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status=1,2,4,5\" /></ReportColumn></ReportHead></Report>"),//任务总览统计
    /**
     * Chart-only definition: chartType 400 sits on the Chart element itself rather than on each
     * series. The single point has an empty sourceKey and a default label, so the four series
     * unstarted, marching, finished and canceled all fall on that one point. Their drill-downs
     * pass status 1, 2, 4 and 5 respectively, plus projectId and phaseId. Unlike the other
     * definitions they have no memberid source, so the link carries project and phase but no
     * member.
     */
    TASKSTATUSREPORT(7523568245230998564L,"taskmanage.report.status.label","taskReportStatusDao","<?xml version=\"1.0\" encoding=\"utf-8\"?><Report><ReportChart><Chart identify=\"\" name=\"taskmanage.report.status.label\" chartType=\"400\"><ChartPoints><Point sourceKey=\"\" display=\"\" default=\"taskmanage.report.status.label\"></Point></ChartPoints><ChartSeries><Series sourceKey=\"unstarted\" display=\"taskmanage.status.notstarted\"><Property name=\"color\" value=\"#efa900\" /><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status=1\"><Params><param currKey=\"projectId\" realKey=\"projectId\"></param><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param></Params><Sources><param currKey=\"unstarted\" realKey=\"taskTotle\"></param></Sources></DrillDown></Series><Series sourceKey=\"marching\" display=\"taskmanage.status.marching\"><Property name=\"color\" value=\"#43b3f9\" /><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status=2\"><Params><param currKey=\"projectId\" realKey=\"projectId\"></param><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param></Params><Sources><param currKey=\"marching\" realKey=\"taskTotle\"></param></Sources></DrillDown></Series><Series sourceKey=\"finished\" display=\"taskmanage.feedback.finishedrate\"><Property name=\"color\" value=\"#90c822\" /><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status=4\"><Params><param currKey=\"projectId\" realKey=\"projectId\"></param><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param></Params><Sources><param currKey=\"finished\" realKey=\"taskTotle\"></param></Sources></DrillDown></Series><Series sourceKey=\"canceled\" display=\"taskmanage.status.canceled\"><Property name=\"color\" value=\"#d3d4d6\" /><DrillDown url=\"/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;from=section&amp;pageType=task&amp;status=5\"><Params><param currKey=\"projectId\" realKey=\"projectId\"></param><param currKey=\"phaseId\" realKey=\"projectPhaseId\"></param></Params><Sources><param currKey=\"canceled\" realKey=\"taskTotle\"></param></Sources></DrillDown></Series></ChartSeries></Chart></ReportChart></Report>");//任务状态统计

    /**
     * Lookup key for findById; the four literals differ, and findById returns the first constant
     * in declaration order whose id equals the argument, so a duplicate id would hide the later
     * constant.
     */
    private Long id;
    private String name; //国际化key
    private String funcName; //dao名称
    /**
     * Holds the complete XML string; this class never parses or validates it, so any edit is
     * checked only by whatever reads it.
     */
    private String reportInfo; //xml内容

    /**
     * Only the four constants above call this; each argument is stored exactly as given, with no
     * null or format checks.
     */
    private TaskReportEnum(Long id, String name, String funcName, String reportInfo) {
        this.id = id;
        this.name = name;
        this.funcName = funcName;
        this.reportInfo = reportInfo;
    }

    /**
     * Linear scan over the constants comparing boxed ids with Long.equals, so the match is by
     * value, not by reference; for example findById(4324932434767545265L) returns
     * OVERDUETASKREPORT. A null or unknown id matches nothing and the method returns null.
     */
    public static TaskReportEnum findById(Long reportId) {
        TaskReportEnum[] reportEnums = values();
        TaskReportEnum taskReport = null;
        // values() hands back a fresh copy of the constants array on each call; with four
        // constants declared, this emptiness check always passes.
        if (ArrayUtils.isNotEmpty(reportEnums)) {
            TaskReportEnum[] reports = reportEnums;
            int length = reportEnums.length;

            for(int i = 0; i < length; ++i) {
                TaskReportEnum report = reports[i];
                // getId() is the receiver here, so a null argument simply fails to match, but a
                // constant whose id was set to null through setId would throw NullPointerException
                // at this call.
                if (report.getId().equals(reportId)) {
                    taskReport = report;
                    break;
                }
            }
        }

        // Null when no constant matched; callers need to check for that before calling any getter
        // on the result.
        return taskReport;
    }

    public Long getId() {
        return id;
    }

    /**
     * Each enum constant is a single shared instance, so changing the id here changes what
     * findById matches for every caller from then on.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * For three of the four constants the same key also appears as the ReportExcel or Chart name
     * inside reportInfo; changing it here leaves the XML untouched, so the two can drift apart.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    /**
     * Replaces the whole XML for every later reader of this constant, including the overdue status
     * that was spliced in at initialisation.
     */
    public void setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }

    /**
     * DAO name kept as plain text, such as taskReportPeopleDao for the people report; nothing in
     * this class resolves it to an object.
     */
    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }
}
