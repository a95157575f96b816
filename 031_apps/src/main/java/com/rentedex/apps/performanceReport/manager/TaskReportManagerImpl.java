/*
 * Builds burndown rows for one task: for each day from the task's start to the later of its
 * planned and actual end, the number of subtasks still unfinished. getBurndownChart indexes the
 * DAO's per-day completion rows by yyyy-MM-dd date. makeRecordPerDay then takes the task's name,
 * date range and subtask total from the first of those rows, or from TaskInfoDao by task_id when
 * there are none. It appends one row per day to the caller's list. Both DAOs come in through the
 * setters.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.performanceReport.dao.TaskReportDao;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.utils.ReportUtils;
import com.rentedex.ctp.util.DateUtil;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskReportManagerImpl implements TaskReportManager {
	private Log log = LogFactory.getLog(TaskReportManagerImpl.class);
	private TaskReportDao taskReportDao;
    private TaskInfoDao taskInfoDao;

    public TaskInfoDao getTaskInfoDao() {
        return taskInfoDao;
    }

    public void setTaskInfoDao(TaskInfoDao taskInfoDao) {
        this.taskInfoDao = taskInfoDao;
    }

	public TaskReportDao getTaskReportDao() {
		return taskReportDao;
	}

	public void setTaskReportDao(TaskReportDao taskReportDao) {
		this.taskReportDao = taskReportDao;
	}

	@Override
	public List<Map<String, Object>> getBurndownChart(Map<String, Object> params) throws BusinessException {
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		// 查询每天的任务完成信息
		List<Map<String, Object>> dbRes = taskReportDao.getBurndownChart(params);
		// 建立每一日总任务完成信息的对应Map，可方便的通过日期获得总任务完成信息
		LinkedHashMap<String, Map<String, Object>> finishedSubtaskMapByDate = new LinkedHashMap<String, Map<String, Object>>();
		// A null date becomes an empty key, and when parsing fails the unformatted string stays as
		// the key. A later row with the same date replaces the earlier one. Insertion order
		// follows the DAO's row order, which the before-start count relies on.
		for (Map<String, Object> row : dbRes) {
			String tmpDate = row.get("时间") == null ? "" : row.get("时间").toString();
			try {
				tmpDate = DateUtil.format(DateUtil.parse(tmpDate), "yyyy-MM-dd");
			} catch (ParseException e) {
				log.error("日期转换异常!", e);
			}
			finishedSubtaskMapByDate.put(tmpDate, row);//将每一天的完成信息保存下来
		}
		// res is filled in place by makeRecordPerDay.
		makeRecordPerDay(res, dbRes, finishedSubtaskMapByDate, params);

		return res;
	}

	/**
	 * 以天为单位，累计未完成子任务
	 * @param res
	 * @param dbRes
	 * @param finishedSubtaskMapByDate
	 * @param params
	 * @throws BusinessException
	 */
	private void makeRecordPerDay(List<Map<String, Object>> res, List<Map<String, Object>> dbRes, LinkedHashMap<String, Map<String, Object>> finishedSubtaskMapByDate, Map<String, Object> params) throws BusinessException {
		Date start = null;
		Date end = null;
		String task ="";//任务名称
		int total = 0;//总任务数
		Long taskId;
		// With no completion rows, task_id in params is required, and the total comes from
		// selectChildTaskCount for that one task.
		if(CollectionUtils.isEmpty(dbRes)) {//当前任务没有子任务完成记录,根据任务ID 取 任务信息，总任务数按子任务数查询
			 taskId = Long.valueOf(params.get("task_id").toString());
			TaskInfo taskInfo = taskInfoDao.selectTaskInfoById(taskId);
			task = taskInfo.getSubject();
			start = taskInfo.getPlannedStartTime();//任务计划开始时间
			Date planEnd = taskInfo.getPlannedEndTime();//任务计划完成时间
			Date actualEnd = taskInfo.getActualEndTime();//任务实际完成时间
			// The range ends at the later of planned and actual end, or at the planned end when
			// there is no actual end.
			end = actualEnd == null ? planEnd
					: actualEnd.compareTo(planEnd) > 0 ? actualEnd : planEnd;//比较任务的计划结束与实际结束时间，以最后的为准
			List<Long> ids = new ArrayList<Long>();
			ids.add(taskId);
			total = taskInfoDao.selectChildTaskCount(ids);
		}else{//有子任务完成记录
			Map<String, Object> row = dbRes.get(0);
			Date planEnd ;//任务计划完成时间
			Date actualEnd;//任务实际完成时间

			// Dates are first read as yyyy-MM-dd text; if that throws, the same columns are read
			// again as Timestamp values. Both paths drop the time of day through
			// ReportUtils.timestamp2DateOnly.
			try {
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Timestamp start_time = new Timestamp(format.parse(row.get("start_time").toString()).getTime());
				Timestamp plan_end = new Timestamp(format.parse(row.get("plan_end").toString()).getTime());
				start = ReportUtils.timestamp2DateOnly(start_time);
				planEnd = ReportUtils.timestamp2DateOnly(plan_end);
				actualEnd = row.get("actual_end") == null ? null : ReportUtils.timestamp2DateOnly(new Timestamp(format.parse(row.get("actual_end").toString()).getTime()));
			} catch (Exception e) {
				log.warn("时间转换异常,重新转换。");
				//按Timestamp类型重新读取时间
				start = ReportUtils.timestamp2DateOnly((Timestamp) row.get("start_time"));//任务开始时间
				planEnd = ReportUtils.timestamp2DateOnly((Timestamp) row.get("plan_end"));//最新的计划结束时间
				actualEnd = ReportUtils.timestamp2DateOnly((Timestamp) row.get("actual_end"));//实际结束时间
			}
			end = actualEnd == null ?planEnd
					: actualEnd.compareTo(planEnd) > 0 ? actualEnd : planEnd;//比较任务的计划结束与实际结束时间，以最后的为准
			task = row.get("任务").toString();
			total = Integer.parseInt(row.get("总数").toString());//总数
			taskId = Long.valueOf(row.get("id").toString());
		}
		//统计任务开始前完成的子任务
		int finishedBeforeTaskStart = 0;//任务开始前完成的子任务数
		Set<Map.Entry<String, Map<String, Object>>> entrySetDate = finishedSubtaskMapByDate.entrySet();
		// Counts subtasks finished before the task start. The loop stops at the first date on or
		// after start, so it relies on the map being in ascending date order; keys that fail to
		// parse are logged and skipped.
		for(Iterator<Map.Entry<String, Map<String, Object>>> itr = entrySetDate.iterator(); itr.hasNext(); ) {
			Map.Entry<String, Map<String, Object>> entryDate = itr.next();
			String key  = entryDate.getKey();//当天日期
			try {
				Date date4FinishedSubTasks = DateUtil.parse(key);
				if(date4FinishedSubTasks.compareTo(start) < 0) {
					Map<String, Object> row4FinishedSubTasks = entryDate.getValue();
					finishedBeforeTaskStart += Integer.parseInt(row4FinishedSubTasks.get("完成任务数").toString());
				}
				else {
					break;
				}
             }
             catch (ParseException e) {
             	log.error("日期转换异常!", e);
             }


		}
		// The running count starts from those early completions, so they already reduce the
		// unfinished count on the first day.
		int complt = finishedBeforeTaskStart; // 每天完成任务数累计
		String curDate = null;
		Map<String, Object> curRow = null;//当前查询日期对应的总任务完成数
		Map<String, Object> newrow = null;//最后要返回结果中的项目实体Entity
		// One row per day, both ends included. Example: total 10, 2 finished before start and 3 on
		// the first day give 5 unfinished that day. A day with no completion row repeats the
		// previous count.
		while (start.compareTo(end) <= 0) {
			newrow = new LinkedHashMap<String, Object>();
			newrow.put("id", taskId);
			newrow.put("任务", task);

			curDate = DateUtil.format(start, "yyyy-MM-dd");
			newrow.put("时间", curDate);

			curRow = finishedSubtaskMapByDate.get(curDate);//当前循环天对应的完成任务数
			if (curRow != null) {//如果数据当中存在该天的任务完成数据。任务完成数据Map是以时间为Key的LinkedHashMap。
				int finishFinishTaskNumPerDay = Integer.parseInt(curRow.get("完成任务数").toString());
				complt += finishFinishTaskNumPerDay;
			}
			//截至当天仍未完成的子任务数
			newrow.put("未完成子任务数", total - complt);
			newrow.put("总数", total);
			res.add(newrow);
			start = DateUtils.addDays(start, 1);//日期加1
		}
	}

}
