/*
 * Contract for saving a custom phase event in the CAP model.
 */
package com.rentedex.v3x.project.manager.cap;

import com.rentedex.v3x.project.domain.ProjectPhaseEventCAP;

public interface ProjectPhaseEventManagerCAP {
	
	/**
	 * 保存自定义事件
	 * @param projectPhaseEvent
	 * @throws Exception
	 */
	public void save(ProjectPhaseEventCAP projectPhaseEvent) throws Exception;
}
