/*
 * Declares the storage contract for account configuration records: single-record insert and
 * update, list-based delete, lookup by id, and list lookups by name, by type, or by type with
 * address and code, plus a default set.
 */
package com.rentedex.apps.voucher.dao;

import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AccountCfgDao {
	public void insertAccountCfg(AccountConfig accountConfig);

	public void updateAccountCfg(AccountConfig accountConfig);

	public void deleteAccountCfgs(List<AccountConfig> accountList);

	/**
	 * Unlike the other lookups it returns nothing, and takes a filter map together with a
	 * FlipInfo.
	 */
	public void getAccountCfgList(Map<String, Object> param,
			FlipInfo flipInfo);

	public AccountConfig getAccountCfgById(Long id);

	public List<AccountConfig> getDefaultAccountCfg();

	public List<AccountConfig> getAccountCfgByName(String name);

	public List<AccountConfig> getAccountCfgByTypeCodeUrl(String type,
			String address, String code);

	public List<AccountConfig> getAccountCfgByType(String type);
}
