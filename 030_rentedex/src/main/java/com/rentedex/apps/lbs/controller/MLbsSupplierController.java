/*
 * Shows and saves the map-service supplier setting. index reads the stored supplier through the
 * manager; when none exists, it builds an unsaved default of the Gaode type with a random id, and
 * puts type, entityId and an options list into the model. setSupplier passes the posted id and
 * type to saveInfo and then calls index to rebuild the page.
 */
package com.rentedex.apps.lbs.controller;

import com.rentedex.apps.lbs.bo.MLbsEnum;
import com.rentedex.apps.lbs.manager.MLbsSupplierManager;
import com.rentedex.apps.lbs.po.MLbsSupplierBase;
import com.rentedex.ctp.common.controller.BaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class MLbsSupplierController extends BaseController {
	
	private MLbsSupplierManager mLbsSupplierManager;

	public MLbsSupplierController() {
		super();
	}
	public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception{
		int id = MLbsEnum.SupplierEnum.GAODE.getId();
		Map<String,Object> map = new HashMap<String,Object>();
		MLbsSupplierBase base = mLbsSupplierManager.getSupplier();
		// no supplier stored yet: default to Gaode
		if(base == null){
			base = new MLbsSupplierBase();
			// The random id is the low 64 bits of a fresh UUID. It reaches the model only as
			// entityId and is not stored by this method.
			base.setId(UUID.randomUUID().getLeastSignificantBits());
			base.setSupplierName("高德");
			base.setType(id);
		}
		
		map.put("enums", getEnum());
		map.put("type", base.getType());
		map.put("entityId", base.getId());
		return new ModelAndView("apps/m1/lbs/lbsSupplier",map);
	}
	
	/**
	 * Always returns a new empty list, so the model's enums entry has no options.
	 */
	private List<Map<String,String>> getEnum() {
		List<Map<String,String>> result  = new ArrayList<Map<String,String>>();
		return result;
	}
	public ModelAndView setSupplier(HttpServletRequest request,HttpServletResponse response) throws Exception{
		
		String idStr = request.getParameter("id");
		// Both values are passed as raw strings, or null when a parameter is missing; any parsing
		// is left to saveInfo.
		String typeStr = request.getParameter("supplierS");
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id",idStr);
		params.put("type",typeStr);
		
		mLbsSupplierManager.saveInfo(params);
		
		// Calling index after the save rebuilds the page from getSupplier(), so the view shows
		// whatever the manager now returns.
		return index(request,response);
	}
	public MLbsSupplierManager getmLbsSupplierManager() {
		return mLbsSupplierManager;
	}
	public void setmLbsSupplierManager(MLbsSupplierManager mLbsSupplierManager) {
		this.mLbsSupplierManager = mLbsSupplierManager;
	}
}
