/*
 * Declares lookup by id and saving of voucher log entries.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.po.VoucherLog;

public interface VoucherLogManager {
	
	VoucherLog getById(Long id);

	/**
	 * 保存日志，如果总数超过1000条，那么删除以前的
	 * @param voucherLog
	 */
	void save(VoucherLog voucherLog);
}
