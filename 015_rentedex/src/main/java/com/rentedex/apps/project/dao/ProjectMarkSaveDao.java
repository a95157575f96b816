/*
 * Declares the one save operation for project marks, which can fail with a BusinessException.
 */
package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.po.ProjectMark;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface ProjectMarkSaveDao {

	
	/**
	 * 插入项目标记
	 * 插入成功返回插入id；projectMark为空时返回-1
	 * @throws BusinessException 
	 */
	public Long insertProjectMark(ProjectMark projectMark) throws BusinessException;
}
