package com.rentedex.apps.info.manager;

import com.rentedex.apps.category.vo.CategoryVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Builds the left-hand category list for one user, who is identified by both login name and member
 * id.
 */
public interface InfoLeftManager {
		
		/**
		 * 如果是根据发起列表，过滤出一级发起列表
		 * 
		 * @param loginName
		 * @param status
		 * @param memberId
		 * @return
		 * @throws BusinessException
		 */
		public List<CategoryVO> getLeftList(String loginName, Integer status,Long memberId) throws BusinessException;

}
