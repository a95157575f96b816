/*
 * Passes each mapping operation straight to the DAO injected through the setter. saveAll skips the
 * DAO call when the list is null or empty, so callers can always pass their collected batch, even
 * when no new mappings were found.
 */
package com.rentedex.apps.biinside.manager;

import com.rentedex.apps.biinside.dao.BiinsideReportMappedDao;
import com.rentedex.apps.biinside.po.BiinsideReportMapped;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class BiinsideReportMappedManagerImpl implements BiinsideReportMappedManager {

	private BiinsideReportMappedDao biinsideReportMappedDao;

	public void setBiinsideReportMappedDao(BiinsideReportMappedDao biinsideReportMappedDao) {
		this.biinsideReportMappedDao = biinsideReportMappedDao;
	}

	@Override
	public BiinsideReportMapped getByBiinsideId(String id) {
		return biinsideReportMappedDao.getByBiinsideId(id);
	}
	
	@Override
	public BiinsideReportMapped getByReportId(Long id) {
		return biinsideReportMappedDao.getByReportId(id);
	}
	
	@Override
	public void saveAll(List<BiinsideReportMapped> biinsideReportMappeds) {
		if (CollectionUtils.isNotEmpty(biinsideReportMappeds))
			biinsideReportMappedDao.savePatchAll(biinsideReportMappeds);
	}

}
