/*
 * Exposes a task-management API by delegating to two managers. TaskInfoManager handles single-task
 * lookups, child counts, deletion and the per-member schedule queries. TaskManager handles list
 * queries, source counts and view rights. Most methods pass their arguments straight through; the
 * rest first build a parameter map or a FlipInfo, or read the current user from AppContext, before
 * handing off. Both managers arrive through setters and must be set before any call, since every
 * method uses one of them.
 */
package com.rentedex.apps.taskmanage.api;

import com.rentedex.apps.taskmanage.bo.TaskInfo4SourceBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatusCondition;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.manager.TaskManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class TaskmanageApiImpl extends AbstractTaskmanageApi implements TaskmanageApi {

    private TaskInfoManager taskInfoManager;
    private TaskManager taskManager;

    public void setTaskManager(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
        this.taskInfoManager = taskInfoManager;
    }

    public TaskInfoBO getTaskInfo(Long id) throws BusinessException {
        return taskInfoManager.getTaskInfoBO(id);
    }

    @Override
    public List<TaskInfo4SourceBO> findTaskInfosBySourceId(Long sourceId) throws BusinessException {
        return taskInfoManager.findTaskInfo4SourceBySourceId(sourceId);
    }

    @Override
    public List<TaskInfoBO> findTaskBoBySourceId(Long sourceId) throws BusinessException {
        // A page and size of -1 are handed to TaskManager instead of a real page;
        // findTaskBySourceId decides what they select.
        FlipInfo flipInfo = new FlipInfo();
        flipInfo.setPage(-1);
        flipInfo.setSize(-1);
        return taskManager.findTaskBySourceId(flipInfo,sourceId);
    }

    @Override
    public List<TaskInfoBO> findTaskInfos(Long memberId, Date beginDate,
                                          Date endDate, List<TaskStatus> status) throws BusinessException {
        // Only memberId and the two dates are checked here; a null status list passes this guard
        // and then throws NullPointerException at status.size().
        if(null == memberId || null == beginDate || null == endDate)
            throw new BusinessException(ResourceUtil.getString("taskmanage.message.paramNull"));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ft_peStartDate", beginDate);
        params.put("ft_psEndDate", endDate);
        params.put("userId", memberId);
        //状态条件
        List<Integer> ss = new ArrayList<Integer>(status.size());
        // Statuses become their integer keys in list order, so two statuses yield an Integer[2]
        // under ft_status; an empty list still puts an empty array in the map rather than leaving
        // the key out.
        for (TaskStatus taskStatus : status) {
            ss.add(taskStatus.getKey());
        }
        params.put("ft_status",ss.toArray(new Integer[ss.size()]));
        return taskManager.findTasks(params);
    }

    public int getChildTaskCount(List<Long> ids) throws BusinessException {
        return taskInfoManager.getChildTaskCount(ids);
    }

    @Override
    public FlipInfo getTaskListByListType(Map<String, Object> reqParams, String listType) throws BusinessException {
        // The FlipInfo is created here rather than taken from the caller, so it starts with
        // FlipInfo's default page settings.
        FlipInfo fi = new FlipInfo();
        // This writes into the caller's map, replacing any userId or listType already there with
        // the current user and the given list type, so reqParams must be mutable.
        reqParams.put("userId", AppContext.currentUserId());
        reqParams.put("listType", listType);

        return taskManager.findTasksByPlan(fi,reqParams);
    }

	@Override
	public Boolean canViewTask(Long taskId)throws BusinessException {
		// The result stays false when no task exists for taskId; otherwise it is the current
		// user's view right on that task.
		Boolean b = false;
		TaskInfo task = taskManager.getTaskInfo(taskId);
		if(null != task){
			b = taskManager.getTaskAuth(AppContext.currentUserId(),task).canView();
		}
		return b;
	}

    /**
     * 参照 查询任务统计状态值 方法
     * @return
     * @throws BusinessException
     */
    @Override
    public int countTaskSource(int sourceType, final Long sourceId,final Long sourceRecordId,
                                      final Integer status) throws BusinessException {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("queryType","status");

        // A null status widens the count to TaskStatusCondition.all's key; any other value, say 2,
        // is passed on unchanged as value 2.
        if(status == null){
            params.put("value",TaskStatusCondition.all.getKey());
        }else{
            params.put("value",status);
        }
       return taskManager.countTaskSource(sourceType,sourceId,sourceRecordId,params);
    }

    @Override
    public Map<Long, Long> countTaskSources(int sourceType, List<Long> sourceIds,final Integer status) throws BusinessException {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("queryType","status");
        // Uses the same null-status default as countTaskSource.
        if(status == null){
            params.put("value",TaskStatusCondition.all.getKey());
        }else{
            params.put("value",status);
        }
        return taskManager.countTaskSources(sourceType,sourceIds,params);
    }

    @Override
    public boolean deleteTaskInfoBySourceRecordId(Long recordId) throws BusinessException {
        // Returns true without deleting anything when no tasks match recordId; otherwise it
        // returns whatever deleteTask reports.
        boolean ret = true;
        List<TaskInfo> taskList = this.taskManager.findTaskBySourceId(recordId);

        if(CollectionUtils.isNotEmpty(taskList)){
            // Each id is prefixed with a comma, so tasks 5 and 9 give ",5,9", and deleteCharAt(0)
            // trims the leading comma to leave "5,9". The list is non-empty at this point, so
            // there is always a character to remove.
            StringBuilder sbIds = new StringBuilder();
            for(TaskInfo task : taskList) {
                sbIds.append(",").append(task.getId());
            }
            sbIds.deleteCharAt(0);
            ret = this.taskInfoManager.deleteTask(sbIds.toString(), AppContext.getCurrentUser(), false);
        }

        return ret;
    }

    @Override
    public List<Map<String, Object>> findTaskByMembers(List<Long> memberIds, Date startDate, Date endDate, List<TaskStatus> status) throws BusinessException {
        return taskInfoManager.findTaskByMembers(memberIds, startDate, endDate, status);
    }

    @Override
    public List<Map<String, Object>> findArrangeTaskByMembers(Date startDate,Date endDate,List<Long> memberIds,List<TaskStatus> status) {
        // The parameters arrive dates first but are passed on with memberIds first, in the
        // manager's own order.
        return taskInfoManager.findArrangeTaskByMembers(memberIds,startDate,endDate,status);
    }

    @Override
    public List<Map<String, Object>> findOtherTaskByMembers(List<Long> memberIds, Date startDate, Date endDate, List<TaskStatus> status) {
        return taskInfoManager.findOtherTaskByMembers(memberIds,startDate,endDate,status);
    }
}
