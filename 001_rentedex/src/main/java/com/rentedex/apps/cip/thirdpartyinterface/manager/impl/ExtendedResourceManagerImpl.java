/*
 * Backs AJAX calls that maintain extended resource packages: it saves, updates, deletes, lists and
 * looks up packages, builds the product/version tree, and issues the next resource code. Save and
 * update reject a name that already exists for the same product and version. Delete refuses the
 * whole batch when any id is still referenced by an interface registration. Results are reported
 * as status strings rather than exceptions.
 */
package com.rentedex.apps.cip.thirdpartyinterface.manager.impl;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.apps.cip.base.vo.ProductVersion;
import com.rentedex.apps.cip.thirdpartyinterface.dao.CipInterfaceRegisterDao;
import com.rentedex.apps.cip.thirdpartyinterface.dao.CipResourcePackageDao;
import com.rentedex.apps.cip.thirdpartyinterface.manager.ExtendedResourceManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipResourcePackage;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipResourcePackageVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtendedResourceManagerImpl implements ExtendedResourceManager {

	private CipInterfaceRegisterDao cipInterfaceRegisterDao;
	
	private CipResourcePackageDao cipResourcePackageDao;
	
	private ProductRegisterManager productRegisterManager;
	
	
	
	
	@AjaxAccess
	@Override
	public String saveExtendedResource(Map<String, Object> map)
			throws BusinessException {
		// Every key read in this method is converted with toString, so each must be present and
		// non-null in the map.
		String resourceName = map.get("resourceName").toString();
		String productId = map.get("productId").toString();
		String versionNo = map.get("productVersionId").toString();
		List<CipResourcePackage> crpList = cipResourcePackageDao.findResourceByCon(resourceName,productId,versionNo);
		// Any existing package with the same name, product and version makes the save return
		// "error" without writing.
		if(crpList.size()>0)
			return "error";
		CipResourcePackage crp = new CipResourcePackage();
		crp.setIdIfNew();
		crp.setProductId(Long.parseLong(map.get("productId").toString()));
		crp.setProductVersionId(map.get("productVersionId").toString());
		crp.setResourceCode(map.get("resourceCode").toString());
		crp.setResourceName(map.get("resourceName").toString());
		crp.setResourceFileId(Long.parseLong(map.get("resourceFileId").toString()));
		crp.setResourceList(map.get("resourceList").toString());
		crp.setResourceDeploy(map.get("resourceDeploy").toString());
		crp.setResourceDependent(map.get("resourceDependent").toString());
		crp.setResourceMemo(map.get("resourceMemo").toString());
		Date d = new Date();
		crp.setCreateDate(d);
		crp.setUpdateDate(d);
		crp.setParam0("");
		cipResourcePackageDao.saveCipResourcePackage(crp);
		
		return "success";
	}

	@AjaxAccess
	@Override
	public String updateExtendedResource(Map<String, Object> map)
			throws BusinessException {
		// The record being edited is loaded first, so that a name match on the record itself is
		// not counted as a conflict.
		CipResourcePackage crp = cipResourcePackageDao.findResourceById(Long.parseLong(map.get("masterId").toString()));
		String resourceName = map.get("resourceName").toString();
		String productId = map.get("productId").toString();
		String versionNo = map.get("productVersionId").toString();
		List<CipResourcePackage> crpList = cipResourcePackageDao.findResourceByCon(resourceName,productId,versionNo);
		if(crpList.size()>0){
			for(CipResourcePackage c:crpList){
				 // A conflict is raised only when a different package id already holds the name,
				 // product and version.
				 if(crp!=null && c.getId().longValue()!=crp.getId().longValue()){
						return "error";
				     
				 }
			}
		}
		// Only the name, file, list, deploy, dependent, memo and update date change. Product,
		// version, code and create date keep their stored values.
		if(crp!=null){
			crp.setResourceName(map.get("resourceName").toString());
			crp.setResourceFileId(Long.parseLong(map.get("resourceFileId").toString()));
			crp.setResourceList(map.get("resourceList").toString());
			crp.setResourceDeploy(map.get("resourceDeploy").toString());
			crp.setResourceDependent(map.get("resourceDependent").toString());
			crp.setResourceMemo(map.get("resourceMemo").toString());
			Date d = new Date();
			crp.setUpdateDate(d);
			cipResourcePackageDao.updateCipResourcePackage(crp);
		}else{
			// An empty string is returned when masterId matches no record, which callers can tell
			// apart from "error" and "success".
			return "";
		}
		
		return "success";
	}
	
	@AjaxAccess
	@Override
	public String deleteExtendedResourceByIds(String ids)
			throws BusinessException {
		String res = "success";
		String[] strs = ids.split(",");
		List<CipInterfaceRegister> list = null;
		// The first pass only checks references. For example, with ids "3,7", where 7 is still
		// registered with code "0002", the method returns "0002" and deletes nothing.
		for (String id : strs){
			CipResourcePackage crp = cipResourcePackageDao.findResourceById(Long.parseLong(id));
			list = cipInterfaceRegisterDao.findCIRbyCode(id);
			if(list.size()>0){
				if("success".equals(res)){
					res = crp.getResourceCode();
				}else{
					res = res+","+crp.getResourceCode();
				}
			}
		}
		// Deletion happens only when no id was referenced, so a batch is removed either completely
		// or not at all.
		if("success".equals(res)){
			for(String id : strs ){
				cipResourcePackageDao.deleteCipResourcePackage(Long.parseLong(id));
			}
		}
		return res;
	}
	
	@AjaxAccess
	@Override
	public FlipInfo listCipResourcePackageVo(FlipInfo fi,Map<String, Object> param) throws BusinessException{
		String resourceList = "";
		String condition ="";
		// Filters apply only when productId is not "first". Their marker keys are removed from
		// param before findAll, so the DAO does not receive them.
		if(!"first".equals(param.get("productId"))){
			if("product_flag".equals(param.get("condition"))){
				param.remove("condition");
				condition = param.get("value").toString();
			}
			if("resourceList".equals(param.get("resourceList"))){
				param.remove("resourceList");
				resourceList = param.get("resourceValue").toString();
			}
		}
		
		
		List<CipResourcePackageVo> list = cipResourcePackageDao.findAll(param, fi);

		// The loops iterate over this copy and remove from the original list, which avoids a
		// ConcurrentModificationException.
		List<CipResourcePackageVo> listAll = new ArrayList<CipResourcePackageVo>();
		listAll.addAll(list);
		if(!"".equals(condition)){
			for(CipResourcePackageVo c : listAll){
				// The product filter is a substring match on productFlag, while the resource-list
				// filter below requires exact equality.
				if(!c.getProductFlag().contains(condition)){
					list.remove(c);
				}
			}
		}
		if(!"".equals(resourceList)){
			for(CipResourcePackageVo c : listAll){
				if(!resourceList.equals(c.getResourceList())){
					list.remove(c);
				}
			}
		}
		
		fi.setData(list);
		return fi;
	}
	
	@AjaxAccess
	@Override
	public List<Map<String, Object>> getResourceTree(Map<String, String> map) throws BusinessException{
		List<Map<String, Object>> wapperMapList = new ArrayList<Map<String,Object>>();
		Map<String, Object> tmpMap = new HashMap<String, Object>();
		// A fixed root node with id "1" and parentId "-1" is the parent of every product/version
		// node.
		tmpMap.put("id", "1");
		tmpMap.put("name", ResourceUtil.getString("cip.localAgent.lab.resourcetitle"));
		tmpMap.put("parentId", "-1");
		tmpMap.put("type","-1");
		wapperMapList.add(tmpMap);
		String interfaceType ="";
		Map<String,String> idMap = new HashMap<String,String>();
		Map<String,String> versionMap = new HashMap<String,String>();
		List<ProductRegisterVO> list = productRegisterManager.findAllProduct();
		for(ProductRegisterVO po : list){
			List<ProductVersion> items = po.getProductItemList();
			for(ProductVersion p : items){
				if("".equals(interfaceType)){
					// Each node key joins the product code and version number. For example, code
					// "A" with version "V5" gives "AV5".
					interfaceType = po.getProductCode()+p.getVersionNO();
				}else{
					interfaceType =interfaceType+","+po.getProductCode()+p.getVersionNO();
				}
				// When two entries produce the same key, these maps keep the product id and
				// version seen last.
				idMap.put(po.getProductCode()+p.getVersionNO(), po.getId().toString());
				versionMap.put(po.getProductCode()+p.getVersionNO(), p.getVersionNO());
			}
		}
		
		String[] interfaceTypes = interfaceType.split(",");
		// Child nodes are ordered by plain string sorting of the joined keys, not by product or
		// version order.
		Arrays.sort(interfaceTypes);
		for(String s:interfaceTypes){
			Map<String, Object> pmap = new HashMap<String, Object>();
			pmap.put("id", s);
			pmap.put("name", s);
			pmap.put("parentId", "1");
			pmap.put("type","1");
			pmap.put("productId", idMap.get(s));
			pmap.put("versionNo", versionMap.get(s));
			wapperMapList.add(pmap);
		}
		return wapperMapList;
	}
	
	@AjaxAccess
	@Override
	public String getResourceCode(String productId,String versionNo) throws BusinessException{
		int count = cipResourcePackageDao.getCountByProductFlag(Long.parseLong(productId),versionNo);
		count++;
		// Returns one more than the existing count, left-padded to four digits. For example, a
		// count of 11 becomes 12, then "00012", whose last four characters are "0012".
		String no = "000"+count;
		return no.substring(no.length()-4, no.length());
	}
	
	@AjaxAccess
	@Override
	public CipResourcePackageVo findCipResourcePackageVoById(String id) throws BusinessException{
		CipResourcePackageVo crpv = cipResourcePackageDao.findCipResourcePackageVoById(id);
		return crpv;
	}
	
	@AjaxAccess
	@Override
	public String findResourceCodesByIds(String ids)throws BusinessException{
		String codes = "";
		String[] strs = ids.split(",");
		
		for(String id : strs){
			// Empty ids are skipped. For example, "3,,7," yields codes for 3 and 7 only, because
			// split also drops the trailing empty piece.
			if(!"".equals(id)){
				CipResourcePackageVo crpv = cipResourcePackageDao.findCipResourcePackageVoById(id);
				if("".equals(codes))
					codes = crpv.getResourceCode();
				else
					codes =codes+","+crpv.getResourceCode();
			}
			
		}
		return codes;
	}

	public void setCipInterfaceRegisterDao(
			CipInterfaceRegisterDao cipInterfaceRegisterDao) {
		this.cipInterfaceRegisterDao = cipInterfaceRegisterDao;
	}

	public void setProductRegisterManager(
			ProductRegisterManager productRegisterManager) {
		this.productRegisterManager = productRegisterManager;
	}

	public void setCipResourcePackageDao(CipResourcePackageDao cipResourcePackageDao) {
		this.cipResourcePackageDao = cipResourcePackageDao;
	}


}
