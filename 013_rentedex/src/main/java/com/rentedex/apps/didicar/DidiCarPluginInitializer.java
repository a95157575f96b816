package com.rentedex.apps.didicar;

import com.rentedex.apps.didicar.manager.DidiCarGroupVerUpdateImpl;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class DidiCarPluginInitializer extends AbstractSystemInitializer {
	private DidiCarGroupVerUpdateImpl didiGroupVerUpdate;

    public void setDidiGroupVerUpdate(DidiCarGroupVerUpdateImpl didiGroupVerUpdate) {
		this.didiGroupVerUpdate = didiGroupVerUpdate;
	}
	/**
	 * Runs the group update once when the system initializes. The updater is injected through the
	 * setter above.
	 */
	@Override
	public void initialize() {
		try {
			didiGroupVerUpdate.updateDidiCarGroup();
		} catch (BusinessException e) {
		}
	}

}
