/*
 * Manages agent records that bind a CIP interface to an adapter: paged listing with tree and text
 * filters, a detail lookup, create, update, delete, and adapter lookups through CIPLocator.
 * Listing and detail both fill each CipAgentVo the same way. They resolve its adapter bean, walk
 * the CIPConfig chain up from the interface's category to a product flag, and map that flag to a
 * product code through keys built as productCode+versionNO. getConditions walks the same config
 * hierarchy downward and getFlagByPid walks it upward, both through cipConfigDao. The DAOs and the
 * product manager arrive through setters and must be set before any public method runs.
 */
package com.rentedex.apps.cip.thirdpartyinterface.manager.impl;

import com.rentedex.apps.cip.adapter.base.CIPLocator;
import com.rentedex.apps.cip.adapter.beans.CIPAPIBeans;
import com.rentedex.apps.cip.adapter.beans.CIPAPIException;
import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.apps.cip.base.vo.ProductVersion;
import com.rentedex.apps.cip.dao.CIPConfigDao;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.thirdpartyinterface.dao.CipInterfaceRegisterDao;
import com.rentedex.apps.cip.thirdpartyinterface.dao.LocalAgentDao;
import com.rentedex.apps.cip.thirdpartyinterface.manager.LocalAgentManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipAgent;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipAgentVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * @ClassName: LocalAgentManagerImpl
 * @Description:  cip本地代理服务实现层
 */
public class LocalAgentManagerImpl implements LocalAgentManager {

	private static Log log = CtpLogFactory.getLog(LocalAgentManagerImpl.class);
	/**
	 * Collaborators are injected through the setters at the end of the class; no method checks
	 * them for null.
	 */
	private CIPConfigDao cipConfigDao;
	private ProductRegisterManager productRegisterManager;
    private LocalAgentDao localAgentDao;
    private CipInterfaceRegisterDao cipInterfaceRegisterDao;

	
	
	@SuppressWarnings("unchecked")
	@Override
	@AjaxAccess
	public FlipInfo listCipAgentVo(FlipInfo fi, Map<String, Object> param)
			throws BusinessException {
		//先获标识，用于查询树封装参数
		if("first".equals(param.get("treeValue"))) {
			// Builds one comma-joined string of productCode+versionNO keys, for example products A
			// (versions 1, 2) and B (version 1) give "A1,A2,B1".
			String interfaceType = "";
	        List<ProductRegisterVO> list = productRegisterManager.findAllProduct();
	        for (ProductRegisterVO po : list) {
				List<ProductVersion> items = po.getProductItemList();
				for(ProductVersion p : items) {
					if("".equals(interfaceType)) {
						interfaceType = po.getProductCode() + p.getVersionNO();
					} else {
						interfaceType = interfaceType + "," +po.getProductCode() + p.getVersionNO();
					}
				}
			}
	        // Sorting is lexicographic, so "A1" wins over "B1", and with no products at all the
	        // split yields a single empty string, which becomes the lookup key.
	        String [] interfaceTypes = interfaceType.split(",");
	        Arrays.sort(interfaceTypes);
	        String product_fag = interfaceTypes[0];
	        // The first key is the root for the config tree lookup, and getConditions starts from
	        // "", so only its descendant ids, not the root itself, go into treeValue for the DAO
	        // query.
	        List<CIPConfig> clist = cipConfigDao.findCIPConfigByInterfaceType("cip_interface_type", product_fag);
	        String result = getConditions(clist, "");
	        param.put("treeValue", result);
		}
		
		// Only one text filter is active at a time: "agent_face" takes precedence over
		// "interface_name", and "value" must be present when either is chosen.
		String agentFace = "";
		String interfaceName = "";
		if("agent_face".equals(param.get("condition"))) {
			// The condition key is removed before the DAO call while "value" stays in param; the
			// text match itself runs in memory after the DAO has returned its page.
			param.remove("condition");
			agentFace = param.get("value").toString();
		} else if("interface_name".equals(param.get("condition"))) {
			param.remove("condition");
			interfaceName = param.get("value").toString();
		}
		
		//先获取agent，再获取接口信息，最后封装为productType
		List<CipAgentVo> list = localAgentDao.findAll(param, fi);
		//productType 
		Map<String,String> map = new HashMap<String, String>();
		//获取所有产品
		List<ProductRegisterVO> plist = productRegisterManager.findAllProduct();
		// Maps every productCode+versionNO flag to its bare product code so each agent's resolved
		// flag can be turned into a code below.
		for (ProductRegisterVO po : plist) {
			List<ProductVersion> items = po.getProductItemList();
			for(ProductVersion p : items) {
				map.put(po.getProductCode() + p.getVersionNO(), po.getProductCode());
			}
		}
		// A CIPAPIException is logged for that agent only, and the remaining agents are still
		// filled.
		for (CipAgentVo cav : list) {
			try {
				
				// Agents with an empty or null adapter id keep a null CipApiBeans and adapter
				// name, and they still get a product flag and code.
				if(!"".equals(cav.getAdapterId()) && cav.getAdapterId() != null) {
					CIPAPIBeans cab = CIPLocator.getBean(cav.getAdapterId());
					cav.setCipApiBeans(cab);
					//赋值适配器名称
					cav.setAdapterName(cab.getName());
				}
				
				CipInterfaceRegister cir = cipInterfaceRegisterDao.findInterfaceById(cav.getCipInterfaceId().toString());
				// Walks the config chain from the interface's category id; see getFlagByPid for
				// how the flag is chosen.
				String flag = getFlagByPid(cir.getCategory_id().toString());
				cav.setProductFlag(flag);
				// A flag with no matching product version leaves the product code null.
				cav.setProcuctCode(map.get(flag));
			} catch (CIPAPIException e) {
				log.error(e);
			}
		}
		
		//判断参数进行筛选
		List<CipAgentVo> listAll = new ArrayList<CipAgentVo>();
		// Iterates over a copy because removing from the list being iterated would throw
		// ConcurrentModificationException.
		listAll.addAll(list);
		if(!"".equals(agentFace)) {
			for(CipAgentVo c :listAll) {
				// Matching is a case-sensitive substring test on the adapter name, and agents with
				// no resolved adapter are always dropped under this filter.
				if(c.getCipApiBeans() == null || !c.getCipApiBeans().getName().contains(agentFace)) {
					list.remove(c);
				}
			}
		} else if(!"".equals(interfaceName)) {
			for(CipAgentVo c :listAll) {
				// Filters on the interface name the DAO supplied, again as a case-sensitive
				// substring.
				if(!c.getCipInterfaceName().contains(interfaceName)) {
					list.remove(c);
				}
			}
		}
		fi.setData(list);
		return fi;
	}





	/**
	 * Every listed key must be present and non-null, since each one is read with toString(), and
	 * cipInterfaceId must parse as a long.
	 */
	@Override
	@AjaxAccess
	public String saveCipAgent(Map<String, Object> map)
			throws BusinessException {
		String adapterId = map.get("adapterId").toString();
		String typeName = map.get("typeName").toString();
		String interfaceId = map.get("cipInterfaceId").toString();
		List<CipAgentVo> list = localAgentDao.findAgentByIdType(adapterId, typeName, interfaceId);
		// Any existing agent with the same adapter id, type name and interface id blocks the
		// insert, and the "error" string is what the caller receives.
		if(list.size() > 0) {
			return "error";
		}
		CipAgent ca = new CipAgent();
		ca.setNewId();
		// Create and update timestamps share one Date so a new record starts with equal values.
		Date d = new Date();
		ca.setCreateDate(d);
		ca.setUpdateDate(d);
		ca.setAdapterId(adapterId);
		ca.setCipInterfaceId(Long.parseLong(interfaceId));
		ca.setAgentSimpleDes(map.get("agentSimpleDes").toString());
		ca.setAgentDescription(map.get("agentDescription").toString());
		ca.setAgentIntroduce(map.get("agentIntroduce").toString());
		localAgentDao.saveAgent(ca);
		return "success";
	}

	/**
	 * Loads the existing record by masterId and overwrites only update date, adapter, interface
	 * and the three text fields, so createDate and param0 are left as stored.
	 */
	@Override
	@AjaxAccess
	public String updateCipAgent(Map<String, Object> map)
			throws BusinessException {
		CipAgent ca = localAgentDao.getCipAgentById(Long.parseLong(map.get("masterId").toString()));
		String adapterId = map.get("adapterId").toString();
		String typeName = map.get("typeName").toString();
		String interfaceId = map.get("cipInterfaceId").toString();
		List<CipAgentVo> list = localAgentDao.findAgentByIdType(adapterId, typeName, interfaceId);
		if(list.size() > 0) {
			// A duplicate counts as a conflict only when it is a different record; finding the
			// record itself lets the update go through.
			for(CipAgentVo c : list) {
				if(!c.getId().equals(ca.getId())) {
					return "error";
				}
			}
		}
		Date d = new Date();
		ca.setUpdateDate(d);
		ca.setAdapterId(adapterId);
		ca.setCipInterfaceId(Long.parseLong(interfaceId));
		ca.setAgentSimpleDes(map.get("agentSimpleDes").toString());
		ca.setAgentDescription(map.get("agentDescription").toString());
		ca.setAgentIntroduce(map.get("agentIntroduce").toString());
		// saveAgent is used for both insert and update here.
		localAgentDao.saveAgent(ca);
		return "success";
	}

	@Override
	@AjaxAccess
	public String deleteAgentByIds(String ids) throws BusinessException {
		// Each comma-separated id must parse as a long; a bad id throws after the delete calls for
		// earlier ids have already been made.
		String [] strs = ids.split(",");
		for (String id : strs) {
			localAgentDao.delCipAgentById(Long.parseLong(id));
		}
		
		
		
		return "success";
	}

	@Override
	@AjaxAccess
	public List<CIPAPIBeans> getSelectMap(String code) throws BusinessException {
		List<CIPAPIBeans> list = new ArrayList<CIPAPIBeans>();
		try {
			log.info("test bug===本地代理开始获取对应产品适配器信息！");
			list = CIPLocator.getBeans(code);
			if(list == null) {
				log.info("test bug===本地代理获取对应产品适配器信息为null");
			} else {
				log.info("test bug===本地代理获取对应产品适配器总数："+list.size());
			}
		} catch (CIPAPIException e) {
			log.error(e);
		}
		return list;
	}





	@Override
	@AjaxAccess
	public CIPAPIBeans getAdaptorDetail(String id) throws BusinessException {
		CIPAPIBeans cab = null;
		try {
			cab = CIPLocator.getBean(id);
		} catch (CIPAPIException e) {
			log.error(e);
		}
		return cab;
	}


	@SuppressWarnings("unchecked")
	@Override
	@AjaxAccess
	public CipAgentVo getAgentVoById(String id) throws BusinessException {
		CipAgentVo cav = localAgentDao.findAgentVoById(id);
		//productType 
		Map<String,String> map = new HashMap<String, String>();
		//获取所有产品
		List<ProductRegisterVO> plist = productRegisterManager.findAllProduct();
		for (ProductRegisterVO po : plist) {
			List<ProductVersion> items = po.getProductItemList();
			for(ProductVersion p : items) {
				map.put(po.getProductCode() + p.getVersionNO(), po.getProductCode());
			}
		}
		try {
			if(!"".equals(cav.getAdapterId()) && cav.getAdapterId() != null) {
				CIPAPIBeans cab = CIPLocator.getBean(cav.getAdapterId());
				cav.setCipApiBeans(cab);
				//赋值适配器名称
				cav.setAdapterName(cab.getName());
			}
			CipInterfaceRegister cir = cipInterfaceRegisterDao.findInterfaceById(cav.getCipInterfaceId().toString());
			String flag = getFlagByPid(cir.getCategory_id().toString());
			cav.setProductFlag(flag);
			cav.setProcuctCode(map.get(flag));
		} catch (CIPAPIException e) {
			log.error(e);
		}
		return cav;
	}


	@Override
	@AjaxAccess
	public String getConditionStr(String id) throws BusinessException {
		//查询接口
		CipInterfaceRegister cir = cipInterfaceRegisterDao.findInterfaceById(id);
		//接口得到的juid能到cipconfig表中查询名称
		String strs = "";
		Long pId = cir.getCategory_id();
		List<CIPConfig> list = cipConfigDao.findCIPConfigByInterfaceType("cip_interface_type", pId.toString());
		strs = getConditions(list, pId.toString());
		return strs;
	}
	
	/**
	 * Depth-first pre-order walk: each child id is appended, then its own children, through one
	 * DAO query per node; an empty list returns result unchanged.
	 */
	public String getConditions(List<CIPConfig> clist,String result) {
		if(clist.size() > 0) {
			for (CIPConfig c : clist) {
				if("".equals(result)) {
					result = c.getId().toString();
				} else {
					result = result + "," + c.getId().toString();
				}
				List<CIPConfig> list = cipConfigDao.findCIPConfigByInterfaceType("cip_interface_type", c.getId().toString());
				result = getConditions(list, result);
			}
		}
		return result;
	}
	
	//根据pid能找到他的父类的flag，如果pid是null则说明为顶级flag
	public String getFlagByPid(String pId) {
		String flag = "";
		// NumberUtils.toLong turns a non-numeric pId into 0 instead of throwing.
		CIPConfig cc = cipConfigDao.findCIPConfigById(NumberUtils.toLong(pId));
		while(cc != null) {
			flag = cc.getParam0();
			pId = cc.getParam0();
			try {
				Long.parseLong(pId);
				cc = cipConfigDao.findCIPConfigById(NumberUtils.toLong(pId));
            } catch (Exception e) {
            	cc = null;
            }
		}
		return flag;
	}
	
	public void setLocalAgentDao(LocalAgentDao localAgentDao) {
		this.localAgentDao = localAgentDao;
	}
	public void setCipConfigDao(CIPConfigDao cipConfigDao) {
		this.cipConfigDao = cipConfigDao;
	}

	public void setProductRegisterManager(
			ProductRegisterManager productRegisterManager) {
		this.productRegisterManager = productRegisterManager;
	}

	public void setCipInterfaceRegisterDao(
			CipInterfaceRegisterDao cipInterfaceRegisterDao) {
		this.cipInterfaceRegisterDao = cipInterfaceRegisterDao;
	}
}
