package com.rentedex.apps.cip.component.dao;

import com.rentedex.apps.cip.component.enums.CompTypeEnum;
import com.rentedex.apps.cip.component.po.CIPComponent;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CIPComponentDaoImpl extends BaseDao<CIPComponent> implements CIPComponentDao {


	@Override
	public FlipInfo getComponentList(FlipInfo fi, Map<String, Object> map) {
        // "where 1=1" lets every optional clause start with "and".
        StringBuilder hql =new StringBuilder("from CIPComponent where 1=1 ");
		// params stays null when no filter applies, and the query then runs without named
		// parameters.
		Map<String, Object> params = null;
        // condition is concatenated into the HQL, so only plain property names are accepted
        if (map.get("condition") != null && Strings.isNotBlank(map.get("condition").toString()) && Strings.isNotBlank(map.get("value").toString())
                && map.get("condition").toString().matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			params = new HashMap<String, Object>();
			hql.append(" and "+map.get("condition")+" like "+":condition");
			// The value, passed through SQLWildcardUtil.escape, is wrapped in %, so it matches
			// anywhere within the property.
			params.put("condition", "%" + SQLWildcardUtil.escape(map.get("value").toString())+ "%");
        }
        hql.append(" order by updateTime desc");
        DBAgent.find(hql.toString(), params, fi);
		return fi;
	}

     @Override
     public FlipInfo getComponentListXinXin(FlipInfo fi, Map<String, Object> map) {
        StringBuilder hql = new StringBuilder("from CIPComponent where 1=1 and  copyright = :copyright and type=:type ");
	  Map<String, Object> params = new HashMap<String, Object>();
	  // condition is concatenated into the HQL, so only plain property names are accepted
	  if (map.get("condition") != null && Strings.isNotBlank(map.get("condition").toString()) && Strings.isNotBlank(map.get("value").toString())
	          && map.get("condition").toString().matches("[A-Za-z_][A-Za-z0-9_.]*")) {
		params = new HashMap<String, Object>();
		hql.append(" and "+map.get("condition")+" like "+":condition");
		params.put("condition", "%" + SQLWildcardUtil.escape(map.get("value").toString())+ "%");
	  }   
	  // Both are bound on every call, since the base query always names both parameters.
	  params.put("copyright", "上海西信");
	  params.put("type", CompTypeEnum.business.getKey());
       hql.append(" order by updateTime desc");
       DBAgent.find(hql.toString(), params, fi);
	   return fi;
     }

    @Override
    public boolean hasComponent(String copyright,Integer type) {
        StringBuilder hql= new StringBuilder("select count(id) from CIPComponent where copyright = :copyright ");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("copyright", copyright);
        if(type!=null) {
            hql.append(" and type=:type ");
            params.put("type",type);
        }
        return DBAgent.count(hql.toString(), params) > 0;
    }

	@Override
	public void saveCipComponent(CIPComponent component) {
		component.setIdIfNew();
		// The create time is set only when missing; the update time is set on every save.
		if (component.getCreateTime() == null) {
			component.setCreateTime(new Date());
		}
		component.setUpdateTime(new Date());
		DBAgent.save(component);
	}

	@Override
	public CIPComponent getComponent(Long id) {
		return (CIPComponent) DBAgent.get(CIPComponent.class, id);
	}

	@Override
	public List<CIPComponent> getComponentsByName(String name) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("name", name);
		// Matches the name exactly and returns all components that carry it.
		return (List<CIPComponent>) DBAgent.find("from CIPComponent where name=:name", params);
	}
}
