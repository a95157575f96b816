/*
 * Builds the small string map that describes a form-flow action and tags it with the current
 * user's name.
 */
package com.rentedex.apps.dee.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;

import java.util.HashMap;
import java.util.Map;

public class FlowFormUtil {
	
	/** 
	 * @功能描述：根据表单名称和操作类型生成formFlow_Data，并带上当前用户名
	 *
	 * @param action
	 * @param formName
	 * @return Map<String,String>
	 * @throws Exception
	 */
	public static Map<String,String> getFlowFormData(String action,String formName) throws Exception{

		// Keys are name, person and action. The overload below adds id and takes action last
		// instead of first, so the argument order decides which map is built.
		Map<String,String> formFlow_Data = new HashMap<String, String>();
		formFlow_Data.put("name", formName);
		// With no logged-in user, person is an empty string rather than absent.
		String person = "";
		User currentUser = AppContext.getCurrentUser();
		if(null!=currentUser){
			person=currentUser.getName();
		}
		formFlow_Data.put("person", person);
		formFlow_Data.put("action", action);
		return formFlow_Data;
	}
	
	/** 
	 * @功能描述：根据名称、编号和操作类型生成formFlow_Data，并带上当前用户名
	 *
	 * @param name
	 * @param id
	 * @param action
	 * @return Map<String,String>
	 * @throws Exception
	 */
	public static Map<String,String> getFlowFormData(String name,String id,String action) throws Exception{

		Map<String,String> formFlow_Data = new HashMap<String, String>();
		formFlow_Data.put("name", name);
		formFlow_Data.put("id", id);
		String person = "";
		User currentUser = AppContext.getCurrentUser();
		if(null!=currentUser){
			person=currentUser.getName();
		}
		formFlow_Data.put("person", person);
		formFlow_Data.put("action", action);
		return formFlow_Data;
	}
}
