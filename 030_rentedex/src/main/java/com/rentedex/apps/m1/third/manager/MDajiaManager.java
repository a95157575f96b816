package com.rentedex.apps.m1.third.manager;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.third.vo.MMobileWebsiteItem;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 大家网请求接口
 *
 */
public interface MDajiaManager {
	/**
	 * @return 返回网站列表
	 *@throws BusinessException
	 */
	MList<MMobileWebsiteItem> getListMobileWebsite()
			throws BusinessException;

}
