/*
 * Exposes user-mapping binding as an API that forwards to the injected
 * ThirdpartyUserMapperManager's transAutoMapper. The single-item call wraps its one importer in a
 * list and takes the register code from the importer itself. Both calls log any exception and
 * return null instead of throwing, so callers must treat null as failure.
 */
package com.rentedex.apps.cip.binding.api;

import com.rentedex.apps.cip.api.binding.AbstractThirdpartyUserMapperApi;
import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.apps.cip.binding.manager.ThirdpartyUserMapperManager;
import com.rentedex.apps.cip.constants.CIPErrorMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>接口描述: 第三方用户ID与M3用户映射表api</p>
 */
public class ThirdpartyUserMapperApiImpl extends AbstractThirdpartyUserMapperApi {

	private static final Log LOG = LogFactory.getLog(ThirdpartyUserMapperApiImpl.class); 
	
	/**
	 * Set through the setter below before either binding call, since both methods use it without a
	 * null check.
	 */
	private ThirdpartyUserMapperManager thirdpartyUserMapperManager;
	
	public void setThirdpartyUserMapperManager(ThirdpartyUserMapperManager thirdpartyUserMapperManager) {
		this.thirdpartyUserMapperManager = thirdpartyUserMapperManager;
	}

	/**
	 * 批量保存用户映射
	 */
	@Override
	public CIPErrorMessage batchBindingThirdpartyUserMapper(String registerCode, List<ThirdpartyUserMapperImporter> thirdpartyUserMapperList) {
		try {
			return thirdpartyUserMapperManager.transAutoMapper(registerCode, thirdpartyUserMapperList);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		return null;
	}
	
	
	@Override
	public CIPErrorMessage singleBindingThirdpartyUserMapper(ThirdpartyUserMapperImporter thirdpartyUserMapper) {
		try {
			List<ThirdpartyUserMapperImporter> thirdpartyUserMapperList = new ArrayList<ThirdpartyUserMapperImporter>();
			thirdpartyUserMapperList.add(thirdpartyUserMapper);
			// The register code comes from the importer, so a null importer throws here and ends
			// in the logged null result.
			return thirdpartyUserMapperManager.transAutoMapper(thirdpartyUserMapper.getRegisterCode(), thirdpartyUserMapperList);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		return null;
	}
}
