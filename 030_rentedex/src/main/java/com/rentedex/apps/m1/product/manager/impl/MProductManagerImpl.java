/*
 * Answers product and licence queries by calling methods on two classes resolved by name through
 * MclclzUtil, so neither is referenced at compile time. Product info, limits and due date come
 * from the product-info class. Permission type and available count come from an instance that the
 * licence class's getInstance returns, keyed by an org id or an empty string. hasM1 is built on
 * getAvailableCount.
 */
package com.rentedex.apps.m1.product.manager.impl;

import com.rentedex.apps.m1.product.manager.MProductManager;
import com.rentedex.apps.m3.authorization.util.RentedexVSMUtils;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MProductManagerImpl implements MProductManager{
	private static final Class<?> productInfoClass =   MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo");
	private static final Class<?> licensePerInfoClass =   MclclzUtil.ioiekc("com.rentedex.ctp.permission.bo.LicensePerInfo");
	
	@Override
	public Boolean productStatus() {
		if(RentedexVSMUtils.getSecretKey() != null)
			return true;
		return false;
	}
	/**
	 * 失败时返回 {"success":"fail","key":"unknow"}
	 */
	@Override
	public String productInfo(String key) {
		String success = "fail";
		String returnValue = "unknow";
		Map<String,String> checkValue = null;
		String result = null;
		try {	
			// On success the reflected string is returned unchanged, and it may be null; only the
			// catch path builds the fallback JSON.
			result = (String)MclclzUtil.invoke(productInfoClass, "m1ProductInfo", new Class[]{String.class}, null, new Object[]{key});
		} catch (Exception e) {
			checkValue = new HashMap<String,String>();
			checkValue.put("success", success);
			checkValue.put("key",returnValue);
			result = JSONUtil.toJSONString(checkValue);
		}
		return result;
	}
	/**
	 * 按在线上限返回 1，按注册上限返回 2，否则返回 0
	 */
	@Override
	public Integer getType() {
		Integer maxOnline = (Integer)MclclzUtil.invoke(productInfoClass, "getM1MaxOnline", null, null, null);
		Integer maxRegisterSize = (Integer)MclclzUtil.invoke(productInfoClass, "getM1MaxRegisterSize", null, null, null);
		// Both values are fetched before either is tested. A null from either call throws
		// NullPointerException on unboxing. The online limit wins: online 50 with register 200
		// gives 1.
		if(maxOnline != 0){
			return 1;
		}
		if(maxRegisterSize != 0){
			return 2;
		}
		return 0;
	}
	/**
	 * 未取到许可权限类型时默认返回 3
	 */
	@Override
	public Integer getPermissionType() {
		Object licenseInstance = MclclzUtil.invoke(licensePerInfoClass, "getInstance", new Class[]{String.class}, null, new Object[]{""});
		String permissionType = (String)MclclzUtil.invoke(licensePerInfoClass, "getM1PermissionType", null, licenseInstance, null);
		Integer result = 3;
		// "2" gives 2, while empty or null keeps 3. A non-numeric value makes Integer.parseInt
		// throw NumberFormatException, which is not caught here.
		if(StringUtils.isNotEmpty(permissionType))
			result = Integer.parseInt(permissionType);
		return result;
	}
	@Override
	public String getDueDate() {
		String dateStr = (String)MclclzUtil.invoke(productInfoClass, "getM1OverDate", null, null, null);
		// Only the exact string -1 is swapped for the localized m1.product.dateless text; any
		// other value is returned as is.
		if("-1".equals(dateStr)){
			dateStr = ResourceUtil.getString("m1.product.dateless");
		}
		return dateStr;
	}
	@Override
	public Long getAvailableCount(String orgId) {
		Long result = null;
		Object licenseInstance = MclclzUtil.invoke(licensePerInfoClass, "getInstance", new Class[]{String.class}, null, new Object[]{orgId});
		result = (Long)MclclzUtil.invoke(licensePerInfoClass, "getTotalm1num", null, licenseInstance, null);
		return result;
	}
	
	@Override
	public boolean hasM1(){
		// Uses the empty org id and unboxes the Long, so a null count throws. Zero or a negative
		// count gives false.
		long totalNum = getAvailableCount("");
		if(totalNum > 0){
			return true;
		}
		return false;
	}
	
}
