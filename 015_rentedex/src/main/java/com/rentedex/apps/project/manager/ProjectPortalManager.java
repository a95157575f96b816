package com.rentedex.apps.project.manager;

import com.rentedex.apps.project.bo.ProjectPlanAndMtAndEtAffair;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

/**
 * Portal block data for the default skin. The day argument limits the reminder query to that many
 * days, for example 7 for one week.
 */
public interface ProjectPortalManager {
	/***
	 * 默认皮肤风格下 注册项目块的处理
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public ModelAndView getProjectCollaboration(Map<String,Object> params) throws Exception;
	
	/**
	 * 取得项目中成员需要设定提醒的计划及里程碑、事件数据
	 * @param user_id
	 * @param account_id
	 * @param day 查询多少天内的数据
	 */
	public List<ProjectPlanAndMtAndEtAffair> getProjectPlanAndMtAndEvent(Long user_id, Long account_id, int day) throws BusinessException;
}
