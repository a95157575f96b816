package com.rentedex.v3x.project.manager.cap;

import com.rentedex.v3x.project.domain.ProjectSummaryCAP;
import com.rentedex.v3x.project.webmodel.ProjectComposeCAP;

import java.util.List;

/**
 * Read-only project lookups; every method may throw a checked Exception.
 */
public interface ProjectManagerCAP {

/**
 * 获取所有项目列表(判断是否项目协调员)
 * @return
 * @throws Exception 
 */
public List<ProjectSummaryCAP> getProjectList() throws Exception;

/**
 * 获得当前用户参与项目中得到的项目基本信息
 * @param userId 用户ID
 * @return
 */

public List<ProjectSummaryCAP> getProjects(long userId) throws Exception;

/**
 * 通过id获得项目的详细内容
 * @param id 项目ID
 * @return
 */

public ProjectComposeCAP getProjectComposeByID(long id ,boolean flag) throws Exception;

/**
 * 通过id获得项目的基本内容
 * @param id 项目ID
 * @return
 */

public ProjectSummaryCAP getProject(long id) throws Exception;

}
