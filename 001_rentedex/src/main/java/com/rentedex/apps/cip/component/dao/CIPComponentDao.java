package com.rentedex.apps.cip.component.dao;

import com.rentedex.apps.cip.component.po.CIPComponent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface CIPComponentDao {

	public FlipInfo getComponentList(FlipInfo fi , Map<String, Object> map) ;

	public void saveCipComponent(CIPComponent component);

	public CIPComponent getComponent(Long id);

	public List<CIPComponent> getComponentsByName(String name);

	public FlipInfo getComponentListXinXin(FlipInfo fi, Map<String, Object> map);

	public boolean hasComponent(String copyright,Integer type);
}
