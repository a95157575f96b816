/*
 * Implements the binding persistence interface on top of DBAgent. Each method builds an HQL or SQL
 * string, puts named parameters in a HashMap, and passes both to DBAgent's find, save, update or
 * bulkUpdate. Methods keep no state between calls, and the paging methods also hand their FlipInfo
 * to DBAgent.find.
 */
package com.rentedex.apps.ncbusiness.dao;

import com.rentedex.apps.ncbusinessplatform.po.NCBusinessTemplateBind;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class NCMultiBDDaoImpl implements NCMultiBDDao {
	
	@SuppressWarnings("unchecked")
	@Override
	public List<NCBusinessTemplateBind> findAllNCBusiBind(Long lastts) throws BusinessException {
		
		// With a non-null argument the query narrows to the one row whose id equals it; with null
		// every binding is returned.
		Map<String, Object> param = new HashMap<String, Object>();
		String sql = "from NCBusinessTemplateBind ";
        if(lastts != null){
    		sql += " where id = :id ";
    		param.put("id", lastts);
    	}
		return (List<NCBusinessTemplateBind>) DBAgent.find(sql, param);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public int getMaxBusiBId(Long accountId) {
		Map<String, Object> param = new HashMap<String, Object>();
		String sql = null;
        if(accountId != null){
    		sql = "SELECT max(sortId) FROM NCBusinessTemplateBind  ";
    	}
		List lst = DBAgent.find(sql, param);
		// An empty list or a null first element both yield 0; otherwise the first element's text
		// is parsed, so a maximum of 12 returns 12.
		if(!lst.isEmpty() && lst.get(0) != null)
			return Integer.valueOf(lst.get(0).toString());
		else
			return 0;
	}
	@SuppressWarnings("rawtypes")
	@Override
	public List getBillTempList(FlipInfo flipInfo, Long accountId) {
		Map<String, Object> param = new HashMap<String, Object>();
		String sql = null;
		// accountId only decides whether the query is built; the value bound for the STATE filter
		// is the constant 0, and each template is joined to its content row through body.
		if(accountId != null){
    		sql = "select t.`SUBJECT`,t.MEMBER_ID,t.ORG_ACCOUNT_ID,t.TEMPLETE_NUMBER,a.CONTENT_TEMPLATE_ID,a.TITLE from CTP_TEMPLATE t,CTP_CONTENT_ALL a where t.body=a.id and t.BODY_TYPE=20 and t.IS_SYSTEM=1 and t.IS_DELETE=0 and t.STATE = :accountId";
    		param.put("accountId", 0);
    	}
		List lst = DBAgent.find(sql, param,flipInfo);
		// Callers get null rather than an empty list when nothing matches or the first row is
		// null.
		if(!lst.isEmpty() && lst.get(0) != null)
			return lst;
		else
			return null;
	}

	
	@Override
	public void addBusiBind(NCBusinessTemplateBind ncbusib) throws BusinessException {
		DBAgent.save(ncbusib);
		
	}
	
	public void addBusiBinds(List<NCBusinessTemplateBind> ncbusibs) throws BusinessException {
		DBAgent.saveAll(ncbusibs);
	}

	@Override
	public void updateBusiBind(NCBusinessTemplateBind ncbusib) throws BusinessException {
		DBAgent.update(ncbusib);
	}

	@Override
	public void deleteBusiBind(List<NCBusinessTemplateBind> ncbusibs) throws BusinessException {
		// Each binding is removed by its own bulk DELETE on its id; entries without an id are
		// skipped, so a list of unsaved beans deletes nothing.
		for(NCBusinessTemplateBind ncbusib:ncbusibs){
			if(null==ncbusib.getId()){
				continue;
			}
			StringBuilder hql=new StringBuilder();
			Map<String,Object> params=new HashMap<String,Object>();
			// The entity name comes from the class's simple name, and the constant 1=1 lets the id
			// clause be appended with AND.
			hql.append(" FROM "+NCBusinessTemplateBind.class.getSimpleName()+" WHERE 1=1 ");
			if(null!=ncbusib.getId()){
				hql.append(" AND id=:id");
				params.put("id", ncbusib.getId());
			}
			DBAgent.bulkUpdate("DELETE"+hql.toString(),params);
		}

	}
	@SuppressWarnings("unchecked")
	@Override
	public List<NCBusinessTemplateBind> findNCBusiBindPage(FlipInfo flipInfo, Long accountId) throws BusinessException {
		Map<String, Object> param = new HashMap<String, Object>();
		String sql = "from NCBusinessTemplateBind ";
        if(accountId != null){
    		sql += " where id = :id ";
    		param.put("id", accountId);
    	}
        
		return (List<NCBusinessTemplateBind>) DBAgent.find(sql, param, flipInfo);
	}

	@Override
	public NCBusinessTemplateBind getNCBindingByTempID(long tempid) {
		// Only enabled bindings match; if several share the template id, the first returned row is
		// used, and null means none was found.
		String hql="from NCBusinessTemplateBind tb where tb.templete_id=:templete_id and tb.enable=:enable";
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("templete_id",tempid);
		params.put("enable", true);
		List<NCBusinessTemplateBind> list=(List<NCBusinessTemplateBind>) DBAgent.find(hql, params);
		if(CollectionUtils.isNotEmpty(list))
			return list.get(0);
		else
			return null;
	}
}
