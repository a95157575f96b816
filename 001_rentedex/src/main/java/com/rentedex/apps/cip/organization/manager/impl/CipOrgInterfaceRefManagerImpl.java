/*
 * Reports, for the organisation-sync reference type, which interface configuration ids the
 * interface-mode sync scheme refers to. getRefCipConfigIdList fetches that scheme from the
 * injected CipSynSchemeManager. It parses the scheme's interface-set JSON as a map of maps and
 * collects each entry's "interfaceCipConfigId" as a Long. The scheme manager must be set through
 * the setter before the list is requested.
 */
package com.rentedex.apps.cip.organization.manager.impl;

import com.rentedex.apps.cip.organization.manager.CipSynSchemeManager;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceRefManager;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class CipOrgInterfaceRefManagerImpl implements CipInterfaceRefManager {
	
	private CipSynSchemeManager cipSynSchemeManager;
	
	
	
	private static Log log=CtpLogFactory.getLog(CipOrgInterfaceRefManagerImpl.class);
	
	//引用类型：组织同步
	@Override
	public EnumUtils.CipInterfaceRefTypeEnum getRefType() {
		return EnumUtils.CipInterfaceRefTypeEnum.orgSyn;
	}

	//获取组织同步方案中接口类型中的接口配置对接ID集合
	@SuppressWarnings("unchecked")
	@Override
	public List<Long> getRefCipConfigIdList() throws BusinessException {
		CipSynScheme scheme=cipSynSchemeManager.getInterfaceModeScheme();
		// Returns null rather than an empty list when there is no interface-mode scheme or its
		// interface set is blank.
		if (scheme==null) return null;
		String interfaceSet=scheme.getInterfaceSet();
		if (Strings.isBlank(interfaceSet)) return null;
		List<Long> cipConfigIdList=null;
		try {
			// The list exists before parsing starts, so a parse, cast or number failure is logged
			// and the ids gathered so far are still returned.
			cipConfigIdList=new ArrayList<Long>();
			Map<String,Object> interfaceSetMap=(Map<String,Object>)JSONUtil.parseJSONString(interfaceSet);
			for (Map.Entry<String, Object> entry : interfaceSetMap.entrySet()) {
				Map<String,Object> entryMap=(Map<String,Object>)entry.getValue();
				Object interfaceCipConfigId=entryMap.get("interfaceCipConfigId");
				// Entries with no id or a blank one are skipped; e.g.
				// {"a":{"interfaceCipConfigId":"12"},"b":{}} yields [12].
				if (interfaceCipConfigId!=null&&Strings.isNotBlank(interfaceCipConfigId.toString()))
					cipConfigIdList.add(Long.parseLong(interfaceCipConfigId.toString()));
			}
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
		}		
		return cipConfigIdList;
	}

	public void setCipSynSchemeManager(CipSynSchemeManager cipSynSchemeManager) {
		this.cipSynSchemeManager = cipSynSchemeManager;
	}

}
