/*
 * Serves the task statistics pages: a tree of saved statistics for a user, chart data for one
 * statistic, a form to name and save a statistic, the save action, Excel export and a
 * member-selection page. Every handler delegates the work to TaskStatisticsManager. Page handlers
 * pass results to their views through request context. Save writes the manager's int result to the
 * response body, and export lets the manager write the response itself, so both return null.
 */
package com.rentedex.apps.taskmanage.controller;

import com.rentedex.apps.taskmanage.manager.TaskStatisticsManager;
import com.rentedex.apps.taskmanage.po.TaskStatistics;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 任务统计
 */
public class TaskStatisticsController extends BaseController {

	private TaskStatisticsManager taskStatisticsManager;

	/**
	 * 首页树菜单加载
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView taskStatisticsIndex(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		ModelAndView mav = new ModelAndView("apps/taskmanage/taskStatisticsIndex");

		Map requestMap = request.getParameterMap();
		// Without a userId parameter the tree is built for the current user; with one, that user's
		// id is queried as given.
		Long userId = ParamUtil.getLong(requestMap, "userId", Long.valueOf(AppContext.currentUserId()));
		Map params = new HashMap();
		params.put("userId", userId);
		AppContext.putRequestContext("ffstatistics_tree", taskStatisticsManager.selectTaskStatisticsListByUserId(params));

		return mav;
	}

	/**
	 * 加载图形数据
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView taskStatisticsView(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		ModelAndView mav = new ModelAndView("apps/taskmanage/taskStatisticsView");

		Map requestMap = request.getParameterMap();
		// A missing "sid" becomes -1, which is passed to the manager unchanged.
		Long sId = ParamUtil.getLong(requestMap, "sid", -1L);

		Map params = new HashMap();
		params.put("sId", sId);
		// The second argument 0 is passed through as-is. The code reads element 0 as the index
		// names and element 1 as the data.
		List<String> resultList = taskStatisticsManager.selectTaskStatisticsData(params, 0);
		// An empty result sets no "ffchart_info", so the view renders without chart data.
		if (CollectionUtils.isNotEmpty(resultList)) {
			Map<String, String> resultMap = new HashMap<String, String>();
			//参数名称
			resultMap.put("index_names", resultList.get(0));
			//对应的数据
			resultMap.put("data_list", resultList.get(1));
			AppContext.putRequestContext("ffchart_info", resultMap);
		}
		return mav;
	}

	/**
	 * 保存统计信息初始化
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView saveStatisticsPage(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		ModelAndView mav = new ModelAndView("apps/taskmanage/saveStatistics");

		Map requestMap = request.getParameterMap();
		// A missing id becomes -1. When no statistic is found, no form data is set and the page
		// opens blank.
		Long sId = ParamUtil.getLong(requestMap, "statisticsId", -1L);

		TaskStatistics taskStatistics = taskStatisticsManager.selectTaskStatisticsById(sId);
		if (taskStatistics != null) {
			Map<String, String> resultMap = new HashMap<String, String>();
			resultMap.put("statistics_name", taskStatistics.getName());
			AppContext.putRequestContext("ffdomain_statistics_info", resultMap);
		}

		return mav;
	}

	/**
	 * 保存统计信息
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView saveStatistics(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		int bool = 0;
		Map params = ParamUtil.getJsonDomain("domain_statistics_info");

		// The manager's int is written verbatim as the response body for the client to interpret.
		bool = taskStatisticsManager.saveStatistics(params);

		try {
			response.getWriter().println(bool);
		} catch (IOException e) {
			throw new BusinessException(e);
		}

		return null;
	}

	/**
	 * 导出Excel
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView exportToExcel(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map requestMap = request.getParameterMap();
		// The manager writes the export straight into the response, so returning null keeps Spring
		// from rendering a view on top of it.
		taskStatisticsManager.exportToExcel(requestMap, response);

		return null;
	}

	/**
	 * 人员查询页面
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView listSelectMember(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// Only opens the page; no data is prepared here.
		ModelAndView mav = new ModelAndView("apps/taskmanage/listSelectMember");
		return mav;
	}

	/**
	 * The getter and setter exist for injecting the manager.
	 */
	public TaskStatisticsManager getTaskStatisticsManager() {
		return taskStatisticsManager;
	}

	public void setTaskStatisticsManager(TaskStatisticsManager taskStatisticsManager) {
		this.taskStatisticsManager = taskStatisticsManager;
	}
}
