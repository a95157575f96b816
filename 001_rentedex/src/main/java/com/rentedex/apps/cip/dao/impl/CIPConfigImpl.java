/*
 * Implements CIPConfigDao over BaseHibernateDao. Finders build HQL on the CIPConfig entity name
 * and run it through DBAgent, deletes run bulk HQL with positional parameters, and one method
 * reads a workflow's event_ext column with plain JDBC. Configs are looked up by type, object id,
 * the param0 parent id and the value columns.
 */
package com.rentedex.apps.cip.dao.impl;

import com.rentedex.apps.cip.dao.CIPConfigDao;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class CIPConfigImpl extends BaseHibernateDao<CIPConfig> implements CIPConfigDao{

	@Override
	public void saveAll(List<CIPConfig> list) {
		super.savePatchAll(list);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<CIPConfig> findCIPConfig(String type, Long objectId,String properties,Object value) {
		Map<String,Object> params = new LinkedHashMap<String,Object>();
		String hql = "from CIPConfig where type=:type and objectId=:objectId ";
		if(properties!=null){
			// properties is spliced in both as the property name and as the named parameter, so it
			// must be a mapped CIPConfig property. For example, "value1" yields "and
			// value1=:value1", bound to value.
			hql = "from CIPConfig  where type=:type and objectId=:objectId and "+properties+"=:"+properties;
			params.put(properties, value);
		}
		params.put("objectId", objectId);
		params.put("type", type);
		return (List<CIPConfig>)DBAgent.find(hql,params);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<CIPConfig> findCIPConfigByInterfaceType(String type,String pId) {
		String hql =null;
		// A null pId returns every config of the type; otherwise param0 must equal pId.
		if(pId==null){ 
			hql = "from CIPConfig where type=:type ";
		}else{
			hql = "from CIPConfig where type=:type and param0=:Param0 ";
		}
		Map<String,Object> params = new LinkedHashMap<String,Object>();
		params.put("type", type);
		if(pId!=null) {
			params.put("Param0", pId);
		}
		return (List<CIPConfig>)DBAgent.find(hql,params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Boolean checkDuplicateName(Long id, String type, String pid, String value0) {
		StringBuilder sb = new StringBuilder();
		// Excludes the config being edited by id, then compares value0 in memory. It returns true
		// at the first config of the same type and param0 whose value0 equals the given name; for
		// example, an existing "A" under the same parent blocks another "A".
		sb.append("from CIPConfig where type=:type and param0=:param0 and id!=:id ");
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("type", type);
		params.put("param0", pid);
		params.put("id",id);

		List<CIPConfig> list=(List<CIPConfig>)DBAgent.find(sb.toString(),params);
		if(CollectionUtils.isNotEmpty(list)){
			for(CIPConfig cc : list){
				if(cc.getValue0().equals(value0)){
					return true;
				}
			}
		}

		return false;
	}


	@Override
	public CIPConfig findCIPConfigById(Long id) {
		return super.get(id);
	}
	
	@Override
	public void updateCIPConfig(CIPConfig cfg) {
		DBAgent.update(cfg);
	}

	@Override
	public void deleteByObject(List<CIPConfig> list) {
		DBAgent.deleteAll(list);
	}

	@Override
	public void deleteByObjectAndCondition(Long object, String versionId) {
		// versionId is matched against the value1 column.
		DBAgent.bulkUpdate("delete from CIPConfig where objectId=? and value1=?",new Object[]{object,versionId});
	}

	public void deleteByObjectId(Long objectId) {
		DBAgent.bulkUpdate("delete from CIPConfig where objectId=?",new Object[]{objectId});
	}

	public void deleteById(Long id) {
		DBAgent.bulkUpdate("delete from CIPConfig where id=?",new Object[]{id});
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CIPConfig> findCipConfigListByType(String type) {
		String hql = "from CIPConfig where type=:type";
		Map<String,Object> params = new HashMap<String,Object>(1);
		params.put("type", type);
		return (List<CIPConfig>)DBAgent.find(hql,params);
	}

    @Override
    public void saveOrUpdate(CIPConfig cfg) {
        // A null config is ignored instead of being passed to DBAgent.
        if (cfg != null) {
            DBAgent.saveOrUpdate(cfg);
        }
    }

	@Override
	public String getCipWfProcessPropertyList(Long wfProcessPropertyId) {
		JDBCAgent jdbc=new JDBCAgent();
		List<Object> l=new ArrayList<Object>();
		FlipInfo fi=new FlipInfo();
		String s=null;
		try {
			l.add(wfProcessPropertyId);
			// Only the first row's event_ext is read. An empty result makes list.get(0) throw,
			// which the catch absorbs, and a row with a null event_ext also ends in null.
			jdbc.findByPaging("select event_ext from WF_PROCESS_PROPERTY where PROCESS_ID=?", l,fi);
			if(fi!=null){
				List<Map<String,Object>> list= fi.getData();
						if(list.get(0).get("event_ext")!=null) {
                            s = list.get(0).get("event_ext").toString();
                            return s;
                        }
			}
		} catch (Exception e) {
			// no matching process property: fall through and return null
		}finally {
            jdbc.close();
        }
		
		return null;
	}

}
