/*
 * Serves showbar authorization records by passing each call straight to the injected
 * ShowbarAuthDao. Only getShowbarAuth adds work, folding the records found for a showbar into one
 * ShowbarAuthVO. The DAO arrives through setShowbarAuthDao and must be set before any other method
 * runs, or each call fails on a null field.
 */
package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.dao.ShowbarAuthDao;
import com.rentedex.apps.show.po.ShowbarAuth;
import com.rentedex.apps.show.utils.ShowbarAuthUtils;
import com.rentedex.apps.show.vo.ShowbarAuthVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public class ShowbarAuthManagerImpl implements ShowbarAuthManager {
	private ShowbarAuthDao showbarAuthDao;
	@Override
	public void save(ShowbarAuth showbarAuth) throws BusinessException {
		this.showbarAuthDao.save(showbarAuth);
	}
	@Override
	public void saveAll(List<ShowbarAuth> showbarAuths)
			throws BusinessException {
		this.showbarAuthDao.saveAll(showbarAuths);
	}
	@Override
	public ShowbarAuthVO getShowbarAuth(Long showbarId) throws BusinessException {
		// Reads the same rows findShowbarAuth returns and hands the whole list to
		// ShowbarAuthUtils, so the VO is built from every record stored for that showbar.
		return ShowbarAuthUtils.covertPOsToVO(this.showbarAuthDao.findAll(showbarId));
	}
	@Override
	public List<ShowbarAuth> findShowbarAuth(Long showbarId)
			throws BusinessException {
		return this.showbarAuthDao.findAll(showbarId);
	}
	@Override
	public void deleteAll(List<ShowbarAuth> showbarAuths)
			throws BusinessException {
		this.showbarAuthDao.deleteAll(showbarAuths);
	}
	
	@Override
	public void deleteAll(Long showbarId) {
		this.showbarAuthDao.deleteAll(showbarId);
	}
	public void setShowbarAuthDao(ShowbarAuthDao showbarAuthDao) {
		this.showbarAuthDao = showbarAuthDao;
	}
	
}
