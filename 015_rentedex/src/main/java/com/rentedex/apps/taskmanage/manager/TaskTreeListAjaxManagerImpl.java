/*
 * Serves the tree-shaped task list: findRootTask pages through tasks with statuses 1 to 5, and
 * findChildTask loads the children of one task. Both turn each TaskInfoBO into a tree node map in
 * buildZsTreeMap, whose node name is HTML built by taskListAjaxManager. Unfinished and finished
 * counts are queried only when the page asks for a total and are otherwise read back from params.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形列表的Manager
 * 
 */
public class TaskTreeListAjaxManagerImpl implements TaskTreeListAjaxManager {
	/**
	 * 任务Manager类
	 */
	private TaskInfoManager taskInfoManager;
	/**
	 * 列表的ManagerAjax类
	 */
	private TaskListAjaxManager taskListAjaxManager;
	/**
	 * 任务的ManagerAjax类
	 */
	private TaskAjaxManager taskAjaxManager;
	/**
	 * 查询根任务列表，第一次查询时按状态统计未完成和已完成的任务数
	 */
	@Override
	public Map<String, Object> findRootTask(FlipInfo fipage, Map params)
			throws BusinessException {
		// An absent or blank userId falls back to the logged-in user.
		if(!params.containsKey("userId")||Strings.isBlank(params.get("userId").toString())){
			params.put("userId", AppContext.currentUserId());
		}
		// These two entries overwrite any condition the caller sent, so roots are always filtered
		// on statuses 1,2,3,4,5.
		params.put("condition", "status");
		params.put("queryValue", "1,2,3,4,5");
		// needTotal marks the first request, the only one that runs the count query.
		boolean isFirst = fipage.isNeedTotal();
		Integer ufcount = null;
		Integer fcount = null;
		// 第一次需要返回total 统计数
		if (isFirst) {
			Map<String, Object> countMap = this.taskInfoManager
					.selectCountTaskInfoByStatus(params);
			ufcount = ParamUtil.getInt(countMap, "ufcount", 0);
			fcount = ParamUtil.getInt(countMap, "fcount", 0);
			params.put("ufcount", ufcount);
			params.put("fcount", fcount);
		}else{
			// Later pages take the counts from params, and each is 0 when absent.
			ufcount = ParamUtil.getInt(params, "ufcount", 0);
			fcount = ParamUtil.getInt(params, "fcount", 0);
		}
		// 进分页sql
		fipage.setNeedTotal(false);
		// needTotal was switched off just before, so the paging query does not compute a total of
		// its own.
		FlipInfo fi = taskInfoManager.selectTaskTreeList(fipage, params);
		List<TaskInfoBO> taskInfoBOList = fi.getData();
		List<Map> resultList = buildZsTreeMap(params, taskInfoBOList);
		Map<String, Object> result = new HashMap<String, Object>();
		// 第一次需要返回total
		if (isFirst) {
			// The total is the sum of the two counts, e.g. 7 unfinished plus 3 finished gives 10.
			result.put("total", ufcount + fcount);
			result.put("ufcount", ufcount);
			result.put("fcount", fcount);
		}
		result.put("data", resultList);
		return result;
	}
	/**
	 * 构造zsTree的map对象
	 * @param params 参数
	 * @param taskInfoBOList
	 * @return
	 * @throws BusinessException
	 */
	private List<Map> buildZsTreeMap(Map params, List<TaskInfoBO> taskInfoBOList) throws BusinessException {
		boolean notShowProject = checkNotShowProject(params);
		List<Map> resultList = new ArrayList<Map>();
		for (TaskInfoBO taskInfoBO : taskInfoBOList) {
			Map treeNode = new HashMap();
			treeNode.put("id", taskInfoBO.getId());
			// Logical depth starts at 1, so a depth-1 task becomes level 0.
			treeNode.put("level", taskInfoBO.getLogicalDepth() - 1);
			// A parent id of -1 marks a root, which gets no pId key.
			if (!(taskInfoBO.getParentId() == -1L)) {
				treeNode.put("pId", taskInfoBO.getParentId());
			}
			if(notShowProject){
				// This blanks the name on the passed BO object itself, before its HTML is built.
				taskInfoBO.setProjectName("");//不显示项目名个称
			}
			treeNode.put("name", taskListAjaxManager.buildTaskHtml(ParamUtil.getLong(params,"userId"),taskInfoBO, 1));
			// hasChild is only added when true, so leaf nodes lack the key.
			if(taskInfoBO.isHaschild()){
				treeNode.put("hasChild", true);
			}
			resultList.add(treeNode);
		}
		return resultList;
	}
	/**
	 * 判断不显示项目名个称
	 * @param params 请求参数
	 * @return
	 */
	private boolean checkNotShowProject(Map params) {
		boolean notShow = false;
		if(params.containsKey("listType")){
			//根据"listType"判断
			String listType  = params.get("listType").toString();
			// listType takes precedence: when present, isChild is ignored and only ProjectAll or
			// ProjectMember hides the project name.
			if ("ProjectAll".equals(listType) || "ProjectMember".equals(listType)) {
				notShow = true;
			}
		} else if(params.containsKey("isChild")){
			//根据任务过滤条件“是否子任务”判断
			notShow = true;
		}
		return notShow;
	}
	@Override
	public FlipInfo findChildTask(FlipInfo fipage, Map params)
			throws BusinessException {
		Long taskId = ParamUtil.getLong(params,"taskId");
		// Unlike findRootTask, a blank userId is kept here; only a missing key is filled in.
		if(!params.containsKey("userId")){
			params.put("userId", AppContext.currentUserId());
		}
		List<TaskInfoBO> taskInfoBOList = taskAjaxManager.findChildTaskInfoBOList(taskId);
		List<Map> resultList = buildZsTreeMap(params,taskInfoBOList);
		FlipInfo _fi = fipage;
		// No paging happens for children; the FlipInfo only carries the node list, and a null one
		// is replaced by a new instance.
		if(_fi == null){
			_fi = new FlipInfo();
		}
		_fi.setData(resultList);
		return _fi;
	}
	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}
	public void setTaskListAjaxManager(TaskListAjaxManager taskListAjaxManager) {
		this.taskListAjaxManager = taskListAjaxManager;
	}
	public void setTaskAjaxManager(TaskAjaxManager taskAjaxManager) {
		this.taskAjaxManager = taskAjaxManager;
	}
}
