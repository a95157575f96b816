package com.rentedex.apps.m1.third.manager;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.portal.vo.MPortalColumnItem;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * In getPortalNcList, pageIndex is a zero-based item offset, not a page number. checkPortalColumns
 * reports whether the current user may read the column.
 */
public interface MNCPendingManager {
	/**
	 * 获取NC门户栏目列表
	 * @return
	 * @throws BusinessException
	 */
	public List<MPortalColumnItem> getPortalColumns() throws BusinessException;
	/**
	 * NC待办门户接口
	 * @param columnID 栏目ID
	 * @param pageIndex 起始位置
	 * @param pageSize 每页显示条数
	 * @return Map
	 * @throws BusinessException ;
	 */
	public  Map<String,Object> getPortalNcList(String columnID, int pageIndex,
			int pageSize) throws BusinessException;
	
	
	public MBoolean checkPortalColumns(String columnID) throws BusinessException;
}
