/*
 * Declares persistence for task feedback: paged and per-task lookups, save returning a Long id,
 * single and batch updates, deletion by feedback ids or by task ids, a path lookup, and fetching a
 * TaskInfo from an id.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface TaskFeedbackDao {

    /**
     * 根据任务id 查询其下所有反馈 Paginate
     *
     * @param fi
     * @param params
     * @return
     * @throws BusinessException
     */
    public List<TaskFeedback> selectTaskFeedbackPagingList(FlipInfo fi, Map params) throws BusinessException;

    public List<TaskFeedback> findByTaskId(Long taskId) throws BusinessException;

    /**
     * Takes a raw Map and yields a single TaskFeedback rather than a list.
     */
    public TaskFeedback selectTaskFeedbackDateRecords(Map params) throws BusinessException;

    /**
     * 包含所有下层反馈（子项目任务）
     *
     * @param taskIds
     * @return
     * @throws BusinessException
     */
    public int deleteByTaskIds(List<Long> taskIds) throws BusinessException;

    public Long save(TaskFeedback taskFeedback) throws BusinessException;

    public TaskFeedback getById(Long id) throws BusinessException;

    void updateTaskFeedback(TaskFeedback taskFeedback) throws BusinessException;

    /**
     * Deletion by feedback ids returns a boolean, while deleteByTaskIds returns an int.
     */
    boolean deleteByIds(List<Long> deleteIds) throws BusinessException;

    List<TaskFeedback> findByPath(Long id) throws BusinessException;

    TaskInfo getTask4Feedback(Long id) throws BusinessException;

    /**
     * 批量更新反馈项目
     * @param saveFeedbackList
     */
    public void updateTaskFeedbackBatch(List<TaskFeedback> saveFeedbackList);
}
