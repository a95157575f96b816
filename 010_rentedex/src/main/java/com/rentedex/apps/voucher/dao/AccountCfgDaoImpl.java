/*
 * Reads and writes AccountConfig records through DBAgent: save, update, bulk delete, lookup by id,
 * and HQL queries by exact name, by type, by type plus address plus code, and by the default flag.
 * getAccountCfgList builds a filtered, paged query from a map of field names to values. All values
 * are bound as named parameters. Field names that end up in the HQL text must first match an
 * identifier pattern.
 */
package com.rentedex.apps.voucher.dao;

import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class AccountCfgDaoImpl implements AccountCfgDao {

	@Override
	public void insertAccountCfg(AccountConfig accountConfig) {
		DBAgent.save(accountConfig);
	}

	@Override
	public void updateAccountCfg(AccountConfig accountConfig) {
		DBAgent.update(accountConfig);
	}

	@Override
	public void deleteAccountCfgs(List<AccountConfig> accountList) {
		DBAgent.deleteAll(accountList);
	}

	@Override
	public void getAccountCfgList(Map<String,Object> param, FlipInfo flipInfo) {
		StringBuilder hql = new StringBuilder();
		Map<String,Object> params = new HashMap<String,Object>();
		// "where 1=1" lets every filter be appended the same way, with a leading AND.
		hql.append("from AccountConfig as a where 1=1");
		if (param != null) {
			Set<Map.Entry<String, Object>> paramSet = param.entrySet();
			for (Map.Entry<String, Object> entry : paramSet) {
				String condition = entry.getKey();
				Object feildvalue = entry.getValue();
				// Blank keys and the literal key "null" are skipped.
				if (StringUtils.isNotBlank(condition) && !"null".equals(condition)) {
					if ("update".equals(condition)) {
						// The "update" key is a date range whose value must be a List<String>, or
						// the cast fails. A two-element list sets both bounds, a one-element list
						// only the lower bound, and an empty list adds no filter.
						List<String> date = (List<String>) feildvalue;
						if (date != null && date.size() > 0) {
							if (date.get(0) != null && !"".equals(date.get(0))) {
								// The start is widened to the first moment of its day and the end
								// to the last moment of its day, so both boundary days are
								// included.
								Date stamp1 = Datetimes.getTodayFirstTime(date.get(0));
								hql.append(" AND (a.updateTime").append(">=:timestamp1)");
								params.put("timestamp1", stamp1);
							}
							if ( date.size() > 1) {
								if (date.get(1) != null && !"".equals(date.get(1))) {
									Date stamp1 = Datetimes.getTodayLastTime(date.get(1));
									hql.append(" AND (a.updateTime").append("<=:timestamp2)");
									params.put("timestamp2", stamp1);
								}
							}
						}
					} else if (condition.matches("[A-Za-z_][A-Za-z0-9_]*")) {
						// the field name is written into the HQL text, so only plain identifiers are accepted
						hql.append(" AND a.").append(condition).append(" LIKE :").append(condition);
						// The value is turned into text and escaped, then wrapped in %, so "abc"
						// becomes "%abc%" and matches anywhere in the field.
						feildvalue = "%" + SQLWildcardUtil.escape(String.valueOf(feildvalue)) + "%";
						params.put(condition, String.valueOf(feildvalue));
					}
				}
				
			}
		}
		hql.append(" order by a.updateTime desc");
		// This method returns nothing, so flipInfo is the only way the page of results gets back
		// to the caller.
		DBAgent.find(hql.toString(), params, flipInfo);
	}

	@Override
	public AccountConfig getAccountCfgById(Long id) {
		 return (AccountConfig)DBAgent.get(AccountConfig.class,id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AccountConfig> getDefaultAccountCfg() {
		StringBuilder hql = new StringBuilder();
		// Returns every config flagged as default, which may be zero, one or several; nothing here
		// enforces a single default.
		hql.append("from AccountConfig as a where a.isDefault=true");
	    List<AccountConfig> accountConfig = DBAgent.find(hql.toString());
		return accountConfig;
	}

	@SuppressWarnings({ "unchecked"})
	@Override
	public List<AccountConfig> getAccountCfgByName(String name) {
		StringBuilder hql = new StringBuilder();
		// Exact match on name; the result is a list because uniqueness is not enforced by this
		// query.
		hql.append("from AccountConfig as a where a.name=:name");
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("name", name);
	    List<AccountConfig> accountList=  DBAgent.find(hql.toString(), params);
		return accountList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AccountConfig> getAccountCfgByTypeCodeUrl(String type,
			String address, String code) {
		StringBuilder hql = new StringBuilder();
		// All three values must match exactly for a config to be returned.
		hql.append("from AccountConfig as a where a.type=:type and a.address=:address and a.code=:code");
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("type", type);
		params.put("address", address);
		params.put("code", code);
		return DBAgent.find(hql.toString(),params);
	}

	@Override
	public List<AccountConfig> getAccountCfgByType(String type) {
		// An immutable singletonMap is enough here, since the parameters are only read.
		return DBAgent.find("from AccountConfig as a where a.type=:type", java.util.Collections.singletonMap("type", type));
	}
}
