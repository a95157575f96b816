/*
 * Merges the project progress rows from ProjectReportDao into one row per project, keyed by pro_id
 * in first-seen order. Every source row of a project adds its manager name to a comma-joined list.
 * The other columns come only from the project's first row: dates formatted as yyyy-MM-dd, the
 * numeric state mapped to a display label, and progress rounded to a whole percent.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.performanceReport.dao.ProjectReportDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.utils.ReportUtils;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.v3x.project.domain.ProjectSummary;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ProjectReportManagerImpl implements ProjectReportManager {

    private ProjectReportDao projectReportDao;

    public ProjectReportDao getProjectReportDao() {
        return projectReportDao;
    }

    public void setProjectReportDao(ProjectReportDao projectReportDao) {
        this.projectReportDao = projectReportDao;
    }

    @Override
    public List<Map<String, Object>> getProjectProgressStatics(Map<String, Object> param) throws BusinessException {
        List<Map<String, Object>> list = projectReportDao.getProjectProgressStatics(param);

        LinkedHashMap<Long, Map<String, Object>> res = new LinkedHashMap<Long, Map<String, Object>>();
        Map<String, Object> row = null;
        Long proId = null;
        String mgrName = "";
        String mgrNameInRow = "";
        int state = 0;
        String proState = "";
        boolean newRecord = false;
        for (Map<String, Object> r : list) {
            // pro_id must be present and numeric; toString on a missing value throws.
            proId = Long.valueOf(r.get("pro_id").toString());
            // The LinkedHashMap keeps projects in order of first appearance, and later rows of the
            // same project update the same row.
            row = res.get(proId);
            newRecord = false;
            if (row == null) {
                newRecord = true;
                row = new LinkedHashMap<String, Object>();
                res.put(proId, row);
            }
            if (newRecord) {
                row.put("项目名称", r.get("项目名称"));
                row.put("pro_id", proId);
            }
            // Builds the manager list: rows with managers A then B yield "A,B". mgr_name must be
            // non-null, and repeated names are kept.
            mgrNameInRow = StringUtils.isEmpty((String) row.get("项目负责人")) ? "" : row.get("项目负责人").toString();
            mgrName = r.get("mgr_name").toString();
            row.put("项目负责人", StringUtils.isEmpty(mgrNameInRow) ? mgrName : (mgrNameInRow + "," + mgrName));
            if (newRecord) {
                row.put("开始日期", DateUtil.format(ReportUtils.timestamp2DateOnly((Timestamp) r.get("开始日期")), "yyyy-MM-dd"));
                row.put("结束日期", DateUtil.format(ReportUtils.timestamp2DateOnly((Timestamp) r.get("结束日期")), "yyyy-MM-dd"));

                // States other than begin and close get an empty label.
                state = Integer.valueOf(r.get("项目状态").toString());
                proState = "";
                if (state == ProjectSummary.state_begin) {
                    proState = "已开始";
                } else if (state == ProjectSummary.state_close) {
                    proState = "已结束";
                }
                row.put("项目状态", proState);

                // Rounds the float with Math.round, so 66.5 becomes "67%".
                row.put("项目进度", Math.round(Float.valueOf(r.get("项目进度").toString())) + "%");
            }
        }
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(res.values());

        return result;
    }
}
