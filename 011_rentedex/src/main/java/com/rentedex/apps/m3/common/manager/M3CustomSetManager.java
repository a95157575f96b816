package com.rentedex.apps.m3.common.manager;

import com.rentedex.apps.m3.common.vo.M3CustomSetItemVo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Stores per-member custom items. Each row links a member, a mainID (the node it hangs under) and
 * a customID (the custom content). Adds always create a new row, updates replace every field from
 * the vo, lookups by member and mainID yield at most one item, and lookups by mainID alone yield
 * all members' items.
 */
public interface M3CustomSetManager {

	/**
	 * 为当前用户新增自定义项
	 * @param mainID 自定义项依附的主节点编号
	 * @param customID 自定义项内容的编号
	 * @return
	 * @throws BusinessException
	 */
	boolean addCurrentUserM3CustomSetItem(long mainID, long customID) throws BusinessException;
	
	/**
	 * 新增一个自定义项
	 * @param m3CustomSetItemVo
	 * @return
	 * @throws BusinessException
	 */
	boolean addM3CustomSetItem(M3CustomSetItemVo m3CustomSetItemVo) throws BusinessException;

	/**
	 * 删除一些列的自定义
	 * @param mainIDs 保存主ID集合
	 * @return
	 * @throws BusinessException
	 */
	boolean deleteCustomSetItemByNainIDs(List<Long> mainIDs) throws BusinessException;

	/**
	 * 修改自定义项
	 * @param m3CustomSetItemVo
	 * @return
	 * @throws BusinessException
	 */
	boolean updateM3CustomSetItem(M3CustomSetItemVo m3CustomSetItemVo) throws BusinessException;
	
	/**
	 * 获取当前用户自定义配置
	 * @param mainID 菜单编号
	 * @return
	 * @throws BusinessException
	 */
	M3CustomSetItemVo getCurrentCustomSetItemByMainID(long mainID) throws BusinessException;
	
	/**
	 * 获取指定用户自定义配置
	 * @param userID 自定义配置的用户编号
	 * @param mainID 主节点编号
	 * @return
	 * @throws BusinessException
	 */
	M3CustomSetItemVo getMemberIDCustomSetItemByMainID(long userID, long mainID) throws BusinessException;

	/**
	 * 获取自定义项集合
	 * @param mainID
	 * @return
	 * @throws BusinessException
	 */
	List<M3CustomSetItemVo> getCustomSetItemsByMainID(long mainID) throws BusinessException;

	/**
	 * 获取自定义项集合
	 * @param mainIDs
	 * @return
	 * @throws BusinessException
	 */
	List<M3CustomSetItemVo> getCustomSetItemByMainIDs(List<Long> mainIDs) throws BusinessException;

	/**
	 * 根据主节点编号获取其下所有的自定义项对应的自定义编号
	 * @param mainID
	 * @return
	 * @throws BusinessException
	 */
	List<Long> getCustomSetItemIDsByMainID(long mainID) throws BusinessException;
}
