/*
 * Declares the persistence operations for task feedback records. They cover paged and filtered
 * searches, newest-first lookups by task, counts, inserts, updates, and deletes by task or by
 * record ID. One operation loads the owning task with finish rate and actual time rolled up from
 * its child tasks. Several operations come in pairs, such as selectTaskFeedbackById and getById,
 * or deleteTaskFeedbackByTaskId and deleteByTaskIds, and the implementation in this package gives
 * each pair the same query.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;
import com.rentedex.apps.taskmanage.po.TaskInfo;

public interface TaskFeedbackDao {
    List<TaskFeedback> selectTaskFeedbackPagingList(FlipInfo fi, Map params) throws BusinessException;
    List<TaskFeedback> selectTaskFeedbackList(Map params) throws BusinessException;
    List<TaskFeedback> selectNewestTaskFeedbackList(FlipInfo fi, Map params) throws BusinessException;
    int selectTaskFeedbackCountByTaskId(Long taskId) throws BusinessException;
    TaskFeedback selectTaskFeedbackDateRecords(Map params) throws BusinessException;

    int deleteTaskFeedbackByTaskId(List<Long> taskIdList) throws BusinessException;
    /**
     * The implementation returns -1 for a null argument instead of saving.
     */
    Long insertTaskFeedback(TaskFeedback taskFeedback) throws BusinessException;

    TaskFeedback selectTaskFeedbackById(Long id) throws BusinessException;
    void updateTaskFeedback(TaskFeedback taskFeedback) throws BusinessException;
    /**
     * The implementation also accepts a list of entity objects, choosing between ID delete and
     * entity delete by the type of the first element.
     */
    boolean deleteTaskFeedbackListById(List<Long> feedbackObjectList) throws BusinessException;
    List<TaskFeedback> findByPath(Long taskId) throws BusinessException;



    public List<TaskFeedback> findByTaskId(Long taskId) throws BusinessException;



    /**
     * 包含所有下层反馈（子项目任务）
     *
     * @param taskIds
     * @return
     * @throws BusinessException
     */
    public int deleteByTaskIds(List<Long> taskIds) throws BusinessException;



    public void save(TaskFeedback taskFeedback) throws BusinessException;



    public TaskFeedback getById(Long id) throws BusinessException;



    boolean deleteByIds(List<Long> deleteIds) throws BusinessException;



    TaskInfo getTask4Feedback(Long id) throws BusinessException;



    /**
     * 批量更新反馈项目
     * @param saveFeedbackList
     */
    public void updateTaskFeedbackBatch(List<TaskFeedback> saveFeedbackList);

}
