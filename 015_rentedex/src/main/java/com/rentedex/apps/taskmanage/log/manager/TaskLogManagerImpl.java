/*
 * Records task changes as log rows and turns stored rows back into display beans. addModifyTaskLog
 * compares an old and a new TaskInfo field by field. For each field that differs it builds one
 * TaskLog through TaskLog.valueOf with the matching OperLogTypeEnum, then saves them all in one
 * batch. addNewTaskLog saves a single creation record. findTaskLogByTaskId reads a task's records
 * in the DAO's order. It folds date and reminder changes made by the same operator at the same
 * instant into the list under the preceding row. The DAO is injected by setter and must be set
 * before the read and batch-save paths run.
 */
package com.rentedex.apps.taskmanage.log.manager;

import com.rentedex.apps.taskmanage.log.bo.LogBean;
import com.rentedex.apps.taskmanage.log.dao.TaskLogDao;
import com.rentedex.apps.taskmanage.log.enums.OperLogTypeEnum;
import com.rentedex.apps.taskmanage.log.utils.LogUtils;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskLog;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.CollectionUtils;

public class TaskLogManagerImpl implements TaskLogManager {


    /**
     * Inclusive sortId range whose records may be folded under a preceding row: the four date
     * changes (1–4) and the two reminders (5–6).
     */
    private static final int SORT_START = 1;
    private static final int SORT_END = 6;
    private TaskLogDao taskLogDao;
    private OrgManager orgManager;

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    @Override
    public List<TaskLog> findTaskLogByTaskMemberId(Long taskId, Long taskMemberId) {
        return taskLogDao.findTaskLogByTaskMemberId(taskId, taskMemberId);
    }

	@Override
	public void saveTaskLogBath(List<TaskLog> taskLogList) {
		taskLogDao.saveTaskLogBath(taskLogList);
    }

    @Override
    public void addModifyTaskLog(TaskInfo oldTask, TaskInfo newTaskInfo,Long operUserId) {
        // If either task is null, nothing is logged.
        if(newTaskInfo != null && oldTask != null){
        	List<TaskLog> logs = new ArrayList<TaskLog>();

        	// Date fields are compared with a one-minute tolerance. Their before and after values
        	// are stored as "yyyy-MM-dd HH:mm" text, or as an empty string when the date is null.
        	if(!isDateEqual(newTaskInfo.getPlannedStartTime(),oldTask.getPlannedStartTime())){//修改计划开始时间
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updatePlanBeginDate, newTaskInfo, operUserId);
        		log.setModifyBefore(toString(oldTask.getPlannedStartTime()));
        		log.setModifyAfter(toString(newTaskInfo.getPlannedStartTime()));
        		logs.add(log);
        	}

        	if(!isDateEqual(newTaskInfo.getPlannedEndTime(),oldTask.getPlannedEndTime())){//修改计划结束时间
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updatePlanEndDate, newTaskInfo, operUserId);
        		log.setModifyBefore(toString(oldTask.getPlannedEndTime()));
        		log.setModifyAfter(toString(newTaskInfo.getPlannedEndTime()));
        		logs.add(log);
        	}

        	if(!isDateEqual(newTaskInfo.getActualStartTime(),oldTask.getActualStartTime())){//修改实际开始时间
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateRealBeginDate, newTaskInfo, operUserId);
        		log.setModifyBefore(toString(oldTask.getActualStartTime()));
        		log.setModifyAfter(toString(newTaskInfo.getActualStartTime()));
        		logs.add(log);
        	}

        	if(!isDateEqual(newTaskInfo.getActualEndTime(),oldTask.getActualEndTime())){//修改实际结束时间
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateRealEndDate, newTaskInfo, operUserId);
        		log.setModifyBefore(toString(oldTask.getActualEndTime()));
        		log.setModifyAfter(toString(newTaskInfo.getActualEndTime()));
        		logs.add(log);
        	}

        	// Reminder, title and manager changes record only the change type, with no before or
        	// after values.
        	if(!newTaskInfo.isRemindStartTimeEqual(oldTask)){//修改开始前提醒
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateBeginRemind, newTaskInfo, operUserId);
        		logs.add(log);
        	}

        	if(!newTaskInfo.isRemindEndTimeEqual(oldTask)){//修改结束前提醒
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateEndRemind, newTaskInfo, operUserId);
        		logs.add(log);
        	}
        	
        	if(!newTaskInfo.isContentEqual(oldTask)){//修改标题
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateTitle, newTaskInfo, operUserId);
        		logs.add(log);
        	}
        	
        	if(!newTaskInfo.isTaskerEquals(oldTask)){//修改负责人
        		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.updateManager, newTaskInfo, operUserId);
        		logs.add(log);
        	}
        	
        	// The batch save is skipped when nothing changed.
        	if(!logs.isEmpty()){
        		saveTaskLogBath(logs);
        	}
        }

    }

    @Override
    public void addNewTaskLog(TaskInfo newTask, Long operUserId) {
        TaskLog log = TaskLog.valueOf(OperLogTypeEnum.newOper, newTask, operUserId);
        // The creation record is saved directly through DBAgent, not through the DAO.
        DBAgent.save(log);
    }



    public void setTaskLogDao(TaskLogDao taskLogDao) {
        this.taskLogDao = taskLogDao;
    }

    //判断时间是否相同
    private boolean isDateEqual(Date date1,Date date2){    	
    	// Two nulls count as equal; one null counts as different. Otherwise the dates are equal
    	// when they are at most 60,000 ms apart. For example, 10:00:00 against 10:00:59 is 59,000
    	// ms apart and counts as equal, while 10:00:00 against 10:01:01 is 61,000 ms apart and
    	// counts as different.
    	if(date1 == null){
    		if(date2 != null){
    			return false;
    		}
    	}else if(date1 != null && date2 == null){
    		return false;
    	}else{
    		//时间误差1分钟
    		if(Math.abs(date1.getTime() - date2.getTime()) > 60*1000){
    			return false;
    		}
    	}
    	return true;
    }
    
    //日期格式化为字符串
    private String toString(Date o) {
        if(o == null){
        	return "";
        }
        return DateUtil.getDate(o, "yyyy-MM-dd HH:mm");
    }


    /**
     * 获取任务日志数据，用于展示
     * @param taskId  任务id
     * @return 日志展示列表
     */
    @Override
    public List<LogBean> findTaskLogByTaskId(Long taskId) {
        // flag counts the rows built so far. timeFlag and merberIdFlag hold the time and operator
        // of the last row head, and sortFlag holds the sortId of the last record consumed.
        List<TaskLog> taskLogList = taskLogDao.findTaskLogByTaskId(taskId);
        List<LogBean> logViewList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(taskLogList)) {
        	List<String> logNodeLsit = new ArrayList<String>();
        	boolean nodeFlag = false;//判断是否存在多个内容
        	String nodeContent = null;//内容
        	int sortFlag = -1;//内容的层级
        	Long merberIdFlag = null;//标记id
        	Date timeFlag = null;//标记时间
            int flag = 0;   
            for (TaskLog taskLog : taskLogList) {               
            	//判断是否存在多层级		
            	if(flag > 0 && taskLog.getOperDate().equals(timeFlag) && taskLog.getOperMember().equals(merberIdFlag)){
            		if(taskLog.getSortId() >= SORT_START && taskLog.getSortId() <= SORT_END){  
                		// For example, with same-instant records whose sortIds are 1, 2, 5 and 6:
                		// 1 becomes a row, 2 and 5 become node lines, and 6 is dropped here
                		// because sortFlag is 5.
                		if(sortFlag == 5 && taskLog.getSortId() == 6){//紧跟开始前提醒的结束前提醒日志不再展示
                				sortFlag = taskLog.getSortId();
                				continue;
                		}else{
                			nodeContent = getViewContent(taskLog);
                			nodeFlag = true;
                			// A record whose view content is empty is not added as a node line.
                			// Control falls through, and the record becomes a row of its own.
                			if(!StringUtil.checkNull(nodeContent)){
                				logNodeLsit.add(nodeContent);
                				sortFlag = taskLog.getSortId();
                				continue;
                			}
                		}
                	}
            	}

            	sortFlag = taskLog.getSortId();
            	timeFlag = taskLog.getOperDate();
            	merberIdFlag = taskLog.getOperMember();
            	//创建内容
                LogBean logView = new LogBean();
                String YMDdate = LogUtils.formatLogDate(taskLog.getOperDate(),flag);
                String hmTime = LogUtils.getHourMin(taskLog.getOperDate());
                logView.setMYDate(YMDdate);
                logView.setHMDate(hmTime);
                PageContext pageContext = null;//无页面上下文
                logView.setMemberName(Functions.showOrgEntities(taskLog.getOperMember().toString(), "Member", pageContext));
                logView.setContent(getViewContent(taskLog));
    
                logViewList.add(logView);
                // The add above makes the new row sit at index flag. Index flag - 1 is therefore
                // the previous row, the head of the group that just ended. That row receives a
                // copy of the lines before the list is cleared.
                if(!CollectionUtils.isEmpty(logNodeLsit)){
                	//将多个内容放入view中
                	logViewList.get(flag - 1).setLogContentNode(new ArrayList<String>(logNodeLsit));
                	//清除内容
                	logNodeLsit.clear();
                	nodeFlag = false;
                }
                flag ++;
            }
            // The final group has no following row to trigger the attach step above. So it is
            // attached here, and the working list itself is passed rather than a copy.
            if(nodeFlag){//存储最后一个多层级
            	logViewList.get(flag - 1).setLogContentNode(logNodeLsit);     
            }
        }
        return logViewList;
    }
    	
    private String getViewContent(TaskLog taskLog){
    	StringBuilder logContent = new StringBuilder();
        // Looks up the type by the stored sortId, relying on each constant's sortId equalling its
        // key.
        OperLogTypeEnum operLogTypeEnum = OperLogTypeEnum.findLogEnumByKey(taskLog.getSortId());
        if (LogUtils.checkDateUpdate(taskLog.getSortId())) {
            // 针对“修改日期”的处理
            if(!StringUtil.checkNull(taskLog.getModifyBefore())||!StringUtil.checkNull(taskLog.getModifyAfter())){//修改前后有内容，则记录日志
                try {
                    logContent.append(LogUtils.formateUpdateDate(operLogTypeEnum.getContent(), taskLog.getModifyBefore(),
                            taskLog.getModifyAfter()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
    
        }else{
            // 其它内容操作类型，直接展示
            logContent.append(ResourceUtil.getString(operLogTypeEnum.getContent()));
        }
        return logContent.toString();
    }

}
