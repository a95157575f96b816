/*
 * Reads a voucher log by id and saves new voucher logs straight through DBAgent, with no checks of
 * its own.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.po.VoucherLog;
import com.rentedex.ctp.util.DBAgent;

public class VoucherLogManagerImpl implements VoucherLogManager{

	@Override
	public VoucherLog getById(Long id) {
		return (VoucherLog)DBAgent.get(VoucherLog.class, id);
	}

	@Override
	public void save(VoucherLog voucherLog) {
		DBAgent.save(voucherLog);
	}

}
