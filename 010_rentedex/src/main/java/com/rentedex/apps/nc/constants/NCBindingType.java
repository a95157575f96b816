/*
 * Maps the two binding type codes, NC and NCBusiness, to display names read from resource keys.
 * The map is static and shared, and only the constructor fills it, so getTypeMap and getNameByCode
 * see an empty map until one instance exists. Each new instance rewrites the same two entries.
 */
package com.rentedex.apps.nc.constants;

import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NCBindingType {
	
	private static String[] typeCode = {"NC","NCBusiness"};
	private static String[] typeName = {"ntp.user.mapper.bindingType.nc","ntp.user.mapper.bindingType.ncbusiness"};
	
	private static Map<String, String> mapDocument = new ConcurrentHashMap<String, String>();
	
	public NCBindingType() {
		for(int i=0; i<typeCode.length; i++) {
			mapDocument.put(typeCode[i], ResourceUtil.getString(typeName[i]));
		}
	}
	
	public Map getTypeMap()
	{
		return mapDocument;
	}
	
	public String getNameByCode(String typeCode) {
		return mapDocument.get(typeCode);
	}
	
	public static String getNCBusinessType() {
		return typeCode[1];
	}
	
	public static String getNCType() {
		return typeCode[0];
	}

}
