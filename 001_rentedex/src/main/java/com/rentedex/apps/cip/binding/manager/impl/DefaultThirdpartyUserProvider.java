/*
 * Fetches third-party users over REST for a registered application through a batch pull, a
 * single-user lookup and an account check. Each call gets a freshly authenticated client from
 * getClient. The first varargs element is always the register code, and findSingleThirdpartyUser
 * also reads the email and mobile at positions 1 and 2. JSON responses become
 * ThirdpartyUserMapperImporter beans via ParamUtil. Batch and single lookups log and rethrow
 * failures as BusinessException, while the account check logs them and answers false.
 */
package com.rentedex.apps.cip.binding.manager.impl;

import com.rentedex.apps.cip.api.binding.ThirdpatyUserProvider;
import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.client.CTPRestClient;
import com.rentedex.client.CTPServiceClientManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>接口描述: 获取第三方用户实现类</p>
 */
public class DefaultThirdpartyUserProvider implements ThirdpatyUserProvider{

	private static Log LOGGER = LogFactory.getLog(DefaultThirdpartyUserProvider.class);
	
	private final static String BATCH_URI = "thirdpartyuser/pull/userlist";
	
	private final static String CHECK_URI = "thirdpartyuser/pull/check";
	
	private final static String USER_URI = "thirdpartyuser/pull/user";
	

	@Override
	public String registerCode() {
		// Fixed identifier string this provider reports as its register code.
		return "defaultPullThirdpartyUserImpl";
	}

	@Override
	public List<ThirdpartyUserMapperImporter> getBatchThirdpartyUsers(String... registerCode) throws BusinessException {
		try {
			// 获取连接对象
			CTPRestClient client = getClient(registerCode[0]);
			
			// GET on the batch path. A null body yields null; otherwise each returned map is
			// tagged with the register code before it is mapped to a bean.
			List<Map<String, Object>> userList = (List<Map<String, Object>>)client.get(BATCH_URI, List.class);
			
			if(null == userList){
				return null;
			}
			
			List<ThirdpartyUserMapperImporter> list = new ArrayList<ThirdpartyUserMapperImporter>();
			
			for(Map<String, Object> map : userList){
				ThirdpartyUserMapperImporter voOld = new ThirdpartyUserMapperImporter();
				map.put("registerCode", registerCode[0]);
				ThirdpartyUserMapperImporter vo = (ThirdpartyUserMapperImporter)ParamUtil.mapToBean(map, voOld, false);
				list.add(vo);
			}
			
			return list;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(),e);
			throw new BusinessException(e.getMessage(), e);
		}
	}

	@Override
	public ThirdpartyUserMapperImporter findSingleThirdpartyUser(final String thirdLoginName, final String thirdCode, String... registerCode)
			throws BusinessException {
		try {
			// 获取连接对象
			CTPRestClient client = getClient(registerCode[0]);
			// Fewer than three varargs values throws here, and the catch turns that into a
			// BusinessException.
			final String email = registerCode[1];
			final String mobile = registerCode[2];
			String data = JSONUtil.toJSONString(new HashMap<String,Object>(){{
				put("loginName", thirdLoginName);
				put("code", thirdCode);
				put("thirdEmail", email);
				put("thirdMobile", mobile);
			}});
			String json = (String)client.post(USER_URI, data, String.class);
			// A blank response means no such user, so null is returned.
			if(!StringUtils.isNotBlank(json)){
				return null;
			}
			
			ThirdpartyUserMapperImporter importer = new ThirdpartyUserMapperImporter();
			ThirdpartyUserMapperImporter user = (ThirdpartyUserMapperImporter)ParamUtil.mapToBean((Map<String,Object>)JSONUtil.parseJSONString(json, Map.class), importer, false);
			
			return user;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(),e);
			throw new BusinessException(e.getMessage(), e);
		}
	}
	
	@Override
	public boolean checkThirdpartyUserAccount(final String thirdLoginName, final String thirdPassword, String... registerCode) throws BusinessException {
		try {
			CTPRestClient client = getClient(registerCode[0]);
			
			String data = JSONUtil.toJSONString(new HashMap<String,Object>(){{
				put("loginName", thirdLoginName);
				put("password", thirdPassword);
			}});
			
			String json = (String)client.post(CHECK_URI, data, String.class);
			if(!StringUtils.isNotBlank(json)){
				return false;
			}
			
			Map<String,Object> map = (Map<String,Object>)JSONUtil.parseJSONString(json, Map.class);
			
			// A missing check field counts as failed. Otherwise Boolean.valueOf accepts only
			// "true" in any letter case, so "1" or "yes" also give false.
			if(map.get("check") == null){
				return false;
			}
			
			return Boolean.valueOf(String.valueOf(map.get("check")));
		} catch (Exception e) {
			LOGGER.error(e.getMessage(),e);
		}
		return false;
	}
	
	private CTPRestClient getClient(String registerCode) throws Exception {
		// Each setting is read from system properties and resolved for this register code through
		// CIPUtil.getParam. The password property is passed through TextEncoder.decode first.
		String url = CIPUtil.getParam(AppContext.getSystemProperty("cip.thirdparty.url"),registerCode);
		String username = CIPUtil.getParam(AppContext.getSystemProperty("cip.thirdparty.username"),registerCode);
		String password = CIPUtil.getParam(TextEncoder.decode(AppContext.getSystemProperty("cip.thirdparty.password")),registerCode);
		
		// 获取连接对象
        if(!StringUtils.isBlank(url) && !StringUtils.isBlank(username) && !StringUtils.isBlank(password)){
        	CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance(url);
            CTPRestClient client = clientManager.getRestClient();
            boolean auth = client.authenticate(username, password);
        	if(auth){
        		return client;
        	}else{
        		throw new Exception("用户绑定内置实现警告：用户未验证通过");
        	}
		}else{
          throw new Exception("用户绑定内置实现警告：未按规范提供正确参数地址，验证用户名称和密码");
        }
	}

	
}
