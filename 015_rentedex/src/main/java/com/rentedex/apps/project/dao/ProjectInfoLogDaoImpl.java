/*
 * Saves one project log entry by handing it to the inherited BaseDao save.
 */
package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.po.ProjectInfoLog;
import com.rentedex.ctp.common.dao.BaseDao;

public class ProjectInfoLogDaoImpl extends BaseDao implements
		ProjectInfoLogDao {

	@Override
	public void saveProjectLog(ProjectInfoLog projectLog) {
		super.save(projectLog);

	}

}
