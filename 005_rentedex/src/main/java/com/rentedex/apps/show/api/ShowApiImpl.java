/*
 * Exposes two ready-made showbar lists. Each builds a first-page ShowbarListParam with the
 * requested size and the Hottest or Newest type, then passes it to the injected ShowManager.
 */
package com.rentedex.apps.show.api;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.bo.ShowbarInfoBO;
import com.rentedex.apps.show.bo.ShowbarListParam;
import com.rentedex.apps.show.manager.ShowManager;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Show信息发布模块对外接口实现 
 *
 */
public class ShowApiImpl extends AbstractShowApi implements ShowApi {
	
	/**
	 * Injected through setShowManager, which must run before either find method.
	 */
	private ShowManager showManager;

	@Override
	public List<ShowbarInfoBO> findShowbarHotList(int topNum) throws BusinessException {
		return showManager.findShowbarInfoBOList(new ShowbarListParam(0, topNum, ShowConstants.ShowbarListEnum.Hottest));
	}

	@Override
	public List<ShowbarInfoBO> findShowbarNewList(int topNum) throws BusinessException {
		return showManager.findShowbarInfoBOList(new ShowbarListParam(0, topNum, ShowConstants.ShowbarListEnum.Newest));
	}

	public void setShowManager(ShowManager showManager) {
		this.showManager = showManager;
	}

}
