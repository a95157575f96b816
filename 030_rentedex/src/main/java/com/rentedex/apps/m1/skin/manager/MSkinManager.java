package com.rentedex.apps.m1.skin.manager;

import com.rentedex.apps.m1.skin.vo.MSkinDownloadInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface MSkinManager {

	/**
	 * 获取下载路径信息
	 * @param cid
	 * @param type
	 * @return
	 * @throws BusinessException
	 */
	MSkinDownloadInfo getCilentImgDownloadInfo(long cid, int type) throws BusinessException;
}
