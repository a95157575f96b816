/*
 * Implements WechatAccount access with HQL through DBAgent. Single-record lookups return the first
 * match, or null when nothing matches. List lookups differ on empty results: some return null,
 * while getWechatAccountsByType returns an empty list. getListWechatAccountsByType indexes
 * accounts of one type by corpId, findWechatAccounts pages mini program accounts by name, and the
 * exists methods query ids of accounts with a given corpId or account name. The appId is held in
 * the _extAttr1 property.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WechatAccountDaoImpl implements WechatAccountDao {


    public void saveOrUpdate(WechatAccount wechatAccount){
        DBAgent.saveOrUpdate(wechatAccount);
    }

    @Override
    public WechatAccount getWechatAccountByCorpId(String corpId) {
        Map<String,Object> params = new HashMap<String,Object>();
        final String hql = " from WechatAccount where corpId =:corpId";
        params.put("corpId",corpId);
        final List<WechatAccount> list = DBAgent.find(hql,params);
        // Several rows may share a corpId; only the first one returned is used, and null signals
        // no match.
        if(Strings.isNotEmpty(list)){
            return list.get(0);
        }
        return null;
    }

    @Override
    public WechatAccount getWechatAccountByCorpIdAndAppId(String corpId,String appId) {
        Map<String,Object> params = new HashMap<String,Object>();
        final String hql = " from WechatAccount where corpId =:corpId and _extAttr1 =:appId";
        params.put("corpId",corpId);
        params.put("appId",appId);
        final List<WechatAccount> list = DBAgent.find(hql,params);
        if(Strings.isNotEmpty(list)){
            return list.get(0);
        }
        return null;
    }

	@Override
	public WechatAccount getWechatAccountByAppId(String appId) {
		Map<String,Object> params = new HashMap<String,Object>();
		final String hql = " from WechatAccount where  _extAttr1 =:appId";
		params.put("appId",appId);
        final List<WechatAccount> list = DBAgent.find(hql,params);
        if(Strings.isNotEmpty(list)){
            return list.get(0);
        }
		return null;
	}


	@Override
	public List<WechatAccount> getAll() {
		final String hql = " from WechatAccount ";
		// No filter and no ordering are applied, so every account is loaded.
		return DBAgent.find(hql);
	}

	@Override
	public WechatAccount getWechatAccountById(Long id) {
		Map<String,Object> params = new HashMap<String,Object>();
		final String hql = " from WechatAccount where id =:id";
        params.put("id", id);
        final List<WechatAccount> list = DBAgent.find(hql,params);
        if(Strings.isNotEmpty(list)){
            return list.get(0);
        }
        return null;
	}

	@Override
	public List<WechatAccount> getWechatAccountsByIds(List<Long> ids) {
		// Null or empty ids return null without running a query, so callers must handle null both
		// for this case and for no matches.
		if(Strings.isEmpty(ids)){
			return null;
		}
		final StringBuilder hql = new StringBuilder();
		// The ids are compared with xtAccountId rather than id.
		hql.append(" from WechatAccount where xtAccountId in (:ids) ");
		final HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("ids",ids);
		final List<WechatAccount> list = DBAgent.find(hql.toString(),params);
		if(Strings.isNotEmpty(list)){
			return list;
		}
		return null;
	}

	@Override
	public List<WechatAccount> getWechatAccountByXtIdAndType(Long xtId, String type) {
		Map<String,Object> params = new HashMap<String,Object>();
		final String hql = " from WechatAccount where xtAccountId = :id and accountType = :type";
		// xtAccountId is compared with the id's string form, and xtId must not be null because
		// toString is called on it.
		params.put("id", xtId.toString());
		params.put("type", type);
		final List<WechatAccount> list = DBAgent.find(hql,params);
		if(Strings.isNotEmpty(list)){
			return list;
		}
		return null;
	}

    /**
     * Unlike the other list lookups, an empty result gives a new empty list, never null, so
     * callers can iterate directly.
     */
    @Override
    public List<WechatAccount> getWechatAccountsByType(String type) {
        Map<String,Object> params = new HashMap<String,Object>();
        final String hql = " from WechatAccount where accountType = :type  order by createTime desc";

        params.put("type", type);
        final List<WechatAccount> list = DBAgent.find(hql, params);
        if (Strings.isNotEmpty(list)) {
            return list;
        }
        return new ArrayList<WechatAccount>();
    }

    @Override
    public Map<String, WechatAccount> getListWechatAccountsByType(String type) {
        final Map<String,Object> params = new HashMap<String,Object>();
        final String hql = "from WechatAccount where accountType = :type  order by createTime desc";

        params.put("type", type);
        final List<WechatAccount> list = DBAgent.find(hql, params);
        List<WechatAccount> wechatAccounts = new ArrayList<WechatAccount>();
        Map<String,WechatAccount> map = new HashMap<String,WechatAccount>();
        // Accounts arrive newest first and a later put overwrites an earlier one, so when two
        // accounts share a corpId the map keeps the older one. An empty map means no account has
        // the type.
        if (Strings.isNotEmpty(list)) {
            for(WechatAccount ac : list) {
                map.put(ac.getCorpId(),ac);
            }
        }

        return map;
    }



    /**
     * 查询微应用
     *
     * @param fi
     * @param params
     * @return
     */
    public FlipInfo findWechatAccounts(FlipInfo fi, Map params){
        // A null fi is replaced by new FlipInfo(1, 15), so the query has a paging object to fill.
        if (null == fi) {
            fi = new FlipInfo(1, 15);
        }
        String accountName = (String) params.get("accountName");
        Map<String, Object> params2 = new HashMap<String, Object>();

        final StringBuilder sb = new StringBuilder();
        // Only mini_program accounts are searched; the type is written into the query text, not
        // bound.
        sb.append("from WechatAccount where accountType = 'mini_program'");
        if (!Strings.isBlank(accountName)) {
            sb.append(" and accountName like :accountName");
            // The name goes through SQLWildcardUtil.escape before it is wrapped in % for a
            // contains match.
            params2.put("accountName", "%" + SQLWildcardUtil.escape(accountName) + "%");
        }

        DBAgent.find(sb.toString(), params2, fi);

        return fi;
    }

    /**
     * 根据id删除代理账号信息
     *
     * @param id
     */
    public void deleteWechatAccount(Long id) throws BusinessException {
        // Bulk HQL delete by primary key; if no row has the id, nothing is removed.
        String hql = " delete WechatAccount where id=:id";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        DBAgent.bulkUpdate(hql, map);
    }
    
    @Override
    public boolean existsSameCorpId(String corpId) {
        String hql = "select id from WechatAccount where corpId = :corpId";
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("corpId", corpId);
        return DBAgent.exists(hql, params);
    }
    @Override
    public boolean existsSameAccountName(String accountName) {
        String hql = "select id from WechatAccount where accountName = :accountName";
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("accountName", accountName);
        return DBAgent.exists(hql, params);
    }

    @Override
    public WechatAccount getWechatAccountInIds(List<Long> ids,String accountType) {
        Map<String,Object> params = new HashMap<String,Object>();
        // No order by is given, so when several of the ids carry the type, only the first row the
        // query returns is used.
        final String hql = " from WechatAccount where id  in (:ids) and accountType = :accountType";
        params.put("ids",ids);
        params.put("accountType",accountType);
        final List<WechatAccount> list = DBAgent.find(hql,params);
        if(Strings.isNotEmpty(list)){
            return list.get(0);
        }
        return null;
    }

	@Override
	public WechatAccount getWechatAccountByCorpIdAndAppName(String corpId,String accountName) {
		 Map<String,Object> params = new HashMap<String,Object>();
	        final String hql = " from WechatAccount where corpId =:corpId and accountName =:appName";
	        params.put("corpId",corpId);
	        params.put("appName",accountName);
	        final List<WechatAccount> list = DBAgent.find(hql,params);
	        if(Strings.isNotEmpty(list)){
	            return list.get(0);
	        }
	        return null;
	}
}
