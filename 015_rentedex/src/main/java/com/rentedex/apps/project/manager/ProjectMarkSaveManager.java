/*
 * Declares the saving of a project follow mark from a parameter map; the implementation returns 1
 * on insert and 0 otherwise.
 */
package com.rentedex.apps.project.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public interface ProjectMarkSaveManager  {

	/**
	 * 保存项目关注标记
	 * 
	 * @param paramMap
	 * @return
	 */
	int saveProjectMark(Map<String, Object> paramMap)throws BusinessException;

}
