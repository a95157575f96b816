/*
 * Declares a single call that returns the list of NCMultiLedgerConf entries or fails with
 * BusinessException.
 */
package com.rentedex.apps.nc.api;

import com.rentedex.apps.nc.bo.NCMultiLedgerConf;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface NCPluginApi {
		/**
		 * 返回多账簿配置列表
		 */
		public List<NCMultiLedgerConf> readNCMultiLedgerConf() throws BusinessException;
}
