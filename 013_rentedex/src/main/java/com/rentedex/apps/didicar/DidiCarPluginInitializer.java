/*
 * Runs the car-group update once when the plugin starts, through the injected updater. A
 * BusinessException from that update is logged with its stack trace and swallowed, so a failed
 * update does not stop initialization.
 */
package com.rentedex.apps.didicar;

import com.rentedex.apps.didicar.manager.DidiCarGroupVerUpdateImpl;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.exceptions.BusinessException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DidiCarPluginInitializer extends AbstractSystemInitializer {
	private final static Log LOG = LogFactory.getLog(DidiCarPluginInitializer.class);
	private DidiCarGroupVerUpdateImpl didiGroupVerUpdate;

    /**
     * This is setter injection, and initialize calls a method on this field, so it must be set
     * before initialize runs.
     */
    public void setDidiGroupVerUpdate(DidiCarGroupVerUpdateImpl didiGroupVerUpdate) {
		this.didiGroupVerUpdate = didiGroupVerUpdate;
	}
	@Override
	public void initialize() {
		try {
			didiGroupVerUpdate.updateDidiCarGroup();
		} catch (BusinessException e) {
			LOG.error(e.getMessage(), e);
		}
	}

}
