/*
 * Declares an older feedback data-access interface on CTPBaseHibernateDao, adding a
 * params-filtered lookup by task and deletion by IDs.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;
import java.util.Map;

public interface TaskFeedbackDaoOld extends CTPBaseHibernateDao<TaskFeedback> {
    //通过条件搜索获取反馈
    List<TaskFeedback> getFeedbacks(Long taskId, Map params);
    void deleteByIds(List<Long> ids);
}
