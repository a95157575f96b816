package com.rentedex.apps.m1.task.manager;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.task.vo.MFeedbackTaskResult;
import com.rentedex.apps.m1.task.vo.MTask;
import com.rentedex.apps.m1.task.vo.MTaskComment;
import com.rentedex.apps.m1.task.vo.MTaskDetail;
import com.rentedex.apps.m1.task.vo.MTaskFeedback;
import com.rentedex.apps.m1.task.vo.MTaskListAndCount;
import com.rentedex.apps.m1.task.vo.MTasksListBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * Mobile task service. Every query takes its arguments as a string map keyed by the names in
 * MTaskParamKeyConstant, so numbers such as startIndex and size arrive as text and must be parsed.
 */
public interface MTaskManager {
	/**
	 * 获取我的任务-任务列表，可以根据参数代获取今天、所有、未完成、延期的的任务列表和数量
	 * 参数如下:
	 * 		state：-1获取所有、-2未完成任务、0今天完成、6为延期的任务
	 * 		startIndex：数据分页开始位置
	 * 		size：每页显示数据条数
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public abstract MTaskListAndCount getMTaskListAndConut(Map<String, String> params) throws BusinessException;
	/***
	 * 获取我的任务-任务查看更多
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public abstract MList<MTasksListBO> getMMoreTasksList(Map<String, String> params)
			throws BusinessException;

	/**
	 * 根据任务ID获取任务详情
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public abstract MTaskDetail getMTaskDetailById(Map<String,String> params) throws BusinessException;
	
	/***
	 * 任务详情加载任务评论
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public abstract MPageData<MTaskComment> getMTaskOpinions(Map<String,String> params) throws BusinessException;
	
	/***
	 * 获取任务反馈列表
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
    MPageData<MTaskFeedback> getMFeedbackList(Map<String, String> params) throws BusinessException;
    /***
     * 保存任务反馈,参数 taskId 任务Id,content 反馈内容
     * @param params
     * @return
     * @throws BusinessException
     */
    MFeedbackTaskResult saveMTaskFeedback(Map<String, String> params) throws BusinessException;
    
    /**
     * Unlike the other methods, this takes a typed MTask rather than a string map, so its inputs
     * are not looked up by the parameter key constants.
     */
    public abstract MBoolean createOrModifyMTask(MTask mtask) throws BusinessException;

}
