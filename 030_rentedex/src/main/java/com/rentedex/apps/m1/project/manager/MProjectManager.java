package com.rentedex.apps.m1.project.manager;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.project.vo.MProjectListItem;
import com.rentedex.apps.m1.project.vo.MProjectType;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 项目相关
 *
 */
public interface MProjectManager {

	/**
	 * 取得项目关联列表
	 * @param startIndex
	 * @param size
	 * @return
	 * @throws BusinessException
	 */
	public MPageData<MProjectListItem> getRelationProjectList(int startIndex, int size) throws BusinessException;
	
	/**
	 * 查询所有的项目类型
	 * @return
	 * @throws BusinessException
	 */
	public MList<MProjectType> getProejctTypeList() throws BusinessException;
	
	/**
	 * 搜索项目列表
	 * @param searchMethod  -1 取所有的项目  1：项目经理   3：项目名称搜索   5：项目类型  6：项目状态
	 * @param conditions
	 * @param startIndex
	 * @param size
	 * @return
	 * @throws BusinessException
	 */
	public MPageData<MProjectListItem> searchProjectList(int searchMethod, String conditions, int startIndex, int size) throws BusinessException;
}
