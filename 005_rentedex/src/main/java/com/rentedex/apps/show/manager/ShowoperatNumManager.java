package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.bo.ShowoperatNumBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * Reads and writes the view/comment, forward, praise and collection counters of showbars or
 * showposts, addressed by data ID.
 */
public interface ShowoperatNumManager {
	/**
	 * 查询秀吧或秀图操作次数
	 * @param dataIds Long[]
	 * @return ShowoperatNumBO[]
	 * @throws BusinessException
	 */
	ShowoperatNumBO[] findNum(Long[] dataIds) throws BusinessException;
	
	/**
	 * 更新秀吧或秀图操作次数,commentNum(浏览、评论数)　forwardNum(转发书)　praiseNum(点赞数)　collectionNum(收藏数)
	 * @param showbarNums ShowoperatNumBO[]
	 * @throws BusinessException
	 */
	void updateNum(ShowoperatNumBO[] showbarNums) throws BusinessException;
}
