package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Feedback persistence. Map-based lookups read filters by string keys such as "taskId",
 * "condition" and "queryValue".
 */
public interface TaskFeedbackDao {
    List<TaskFeedback> selectTaskFeedbackPagingList(FlipInfo fi, Map params) throws BusinessException;
    List<TaskFeedback> selectTaskFeedbackList(Map params) throws BusinessException;
    List<TaskFeedback> selectNewestTaskFeedbackList(FlipInfo fi, Map params) throws BusinessException;
    int selectTaskFeedbackCountByTaskId(Long taskId) throws BusinessException;
    TaskFeedback selectTaskFeedbackDateRecords(Map params) throws BusinessException;

    int deleteTaskFeedbackByTaskId(List<Long> taskIdList) throws BusinessException;
    /**
     * Returns the generated id, or -1 when nothing was saved.
     */
    Long insertTaskFeedback(TaskFeedback taskFeedback) throws BusinessException;

    TaskFeedback selectTaskFeedbackById(Long id) throws BusinessException;
    void updateTaskFeedback(TaskFeedback taskFeedback) throws BusinessException;
    boolean deleteTaskFeedbackListById(List<Long> feedbackObjectList) throws BusinessException;
    List<TaskFeedback> findByPath(Long taskId) throws BusinessException;
}
