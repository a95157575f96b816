package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.bo.ShowoperatNumBO;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

/**
 * Showbar records: saving, lookup, duplicate-name checks, counters, pinning, and the showbar
 * admins of an account.
 */
public interface ShowbarInfoManager {
	void save(ShowbarInfo showbarInfo) throws BusinessException;

	/**
	 * The carousel entries come back in a map under the key carouselList, not as a bare list.
	 */
	@AjaxAccess
	Map<String, Object> findShowbarCarouselList() throws BusinessException;
	
	/**
	 * 获取秀吧信息
	 * @param showbarInfoId
	 * @return
	 * @throws BusinessException 
	 */
	ShowbarInfo getById(Long showbarInfoId) throws BusinessException;
	
	/**
	 * 判断是否有名称相同的秀吧
	 * @param showbarName
	 * @param showbarId
	 * @return
	 */
	@AjaxAccess
	boolean checkName(String showbarName, String showbarId)
			throws BusinessException;
	
	/**
	 * 更新秀吧信息
	 * @param showbarInfo
	 * @throws BusinessException
	 */
	void update(ShowbarInfo showbarInfo) throws BusinessException;
	/**
	 * 查询秀吧点击数
	 * @param dataIds
	 * @return
	 * @throws BusinessException
	 */
	List<Map> findShowbarNums(Long[] dataIds) throws BusinessException;
	
	/**
	 * 根据单位ID，查询其下的秀吧管理员列表；
	 * @param acountId
	 * @return
	 * @throws BusinessException
	 */
	List<Long> findShowbarAdminByAcountId(Long acountId) throws BusinessException;
	
	/**
	 * 更新秀吧热评贴文数/秀吧秀吧数
	 * @param showbarNums ShowoperatNumBO
	 * @throws BusinessException
	 */
	void updateShowbarNum(ShowoperatNumBO showbarNums) throws BusinessException;
	
	/**
	 * 更新秀吧置顶
	 * @param id Long
	 * @param settop boolean
	 * @throws BusinessException
	 */
	void updateSettop4ShowbarInfo(Long id, boolean settop)
			throws BusinessException;


}
