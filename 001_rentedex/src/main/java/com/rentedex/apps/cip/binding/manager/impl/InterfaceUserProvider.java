/*
 * Supplies third-party users by calling a configured CIP interface, and is registered under the
 * code returned by registerCode. Each public method packs its request values into an ordered map.
 * It passes that map to exeInterface together with the varargs, whose first entry is the interface
 * config id. exeInterface asks the CipInterfaceManager for an adapter, sends it and returns the
 * raw response string. Batch and single lookups parse that string as JSON into
 * ThirdpartyUserMapperImporter beans, while the account check only compares it with "true". The
 * manager must be injected through setCipInterfaceManager before any call.
 */
package com.rentedex.apps.cip.binding.manager.impl;

import com.rentedex.apps.cip.api.binding.ThirdpatyUserProvider;
import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 描述：基于接口待发送用户
 */
public class InterfaceUserProvider implements ThirdpatyUserProvider {

    private static final Log LOGGER = LogFactory.getLog(InterfaceUserProvider.class);

    /**
     * Injected through the setter; every interface call in this class goes through it.
     */
    private CipInterfaceManager cipInterfaceManager;
    
    @Override
    public String registerCode() {
        // Lookup key for this provider; ThirdpartyUserMapperManagerImpl fetches it by this exact
        // string when a binding config has an interface id.
        return "interfacePullThirdpartyUser";
    }

    @Override
    public List<ThirdpartyUserMapperImporter> getBatchThirdpartyUsers(String... registerCode) throws BusinessException {
        if(isHasInterfaceId(registerCode)){
            try {
                Map<String, Object> valueMap = new LinkedHashMap<String, Object>();
                valueMap.put("isBatch", true);

                String userJson = exeInterface(valueMap, registerCode);
                
                // Null or whitespace-only responses give null rather than an empty list, including
                // the null exeInterface returns when no adapter exists or the call is
                // unsuccessful.
                if (!StringUtils.isNotBlank(userJson)) {//返回的值为空
                    return null;
                }
                /*
                 * 返回格式：
                 * { userlist： [{},{},{}]}
                 */
                Map<String, Object> batchUserMap = (Map<String, Object>) JSONUtil.parseJSONString(userJson);
                // Expects the list under the key userlist, e.g. {"userlist":[{...},{...}]}; each
                // map is converted to a bean by property name.
                List<Map<String, Object>> userlist = (List<Map<String, Object>>) batchUserMap.get("userlist");
                List<ThirdpartyUserMapperImporter> mapperList = ParamUtil.mapsToBeans(userlist, ThirdpartyUserMapperImporter.class, false);
                return mapperList;
            } catch (BusinessException e) {
                LOGGER.error(e.getMessage(), e);
                // Rethrows as a new BusinessException that keeps the message, with a generic text
                // when there is none; the original cause appears only in the log.
                throw new BusinessException((e.getMessage() != null) ? e.getMessage() : "发生异常");
            }
        }
        return null;
    }

    @Override
    public ThirdpartyUserMapperImporter findSingleThirdpartyUser(String thirdLoginName, String thirdCode, String... extendProperties) throws BusinessException {
        if(isHasInterfaceId(extendProperties)){
            try {
                Map<String, Object> valueMap = new LinkedHashMap<String, Object>();
                try {
                    // Login name and code are URL-encoded as UTF-8 before sending, while email and
                    // mobile go as given; a blank code is sent as an empty string.
                    valueMap.put("loginName", URLEncoder.encode(thirdLoginName, "UTF-8"));
                    valueMap.put("code", StringUtils.isNotBlank(thirdCode) ? URLEncoder.encode(thirdCode, "UTF-8") : "");
                    valueMap.put("thirdEmail", extendProperties[1]);
                    valueMap.put("thirdMobile", extendProperties[2]);
                } catch (UnsupportedEncodingException e) {
                }
                
                String userJson = exeInterface(valueMap, extendProperties);
                // Unlike the batch path, only null is checked here, so a blank string goes on to
                // the JSON parser.
                if (null == userJson) { //返回的值为空
                    return null;
                }
                /*
                 * 返回格式：
                 * {code：code, loginName: loginName, ……}
                 */
                Map<String, Object> userMap = (Map<String, Object>) JSONUtil.parseJSONString(userJson);
                //对返回的值进行判断
                if (!MapUtils.isNotEmpty(userMap)) {
                    // An empty parsed object is treated as no matching user.
                    return null;
                }
                ThirdpartyUserMapperImporter user = (ThirdpartyUserMapperImporter) ParamUtil.mapToBean(userMap, ThirdpartyUserMapperImporter.class, false);
                return user;
            } catch (BusinessException e) {
                LOGGER.error(e.getMessage(), e);
                throw new BusinessException((e.getMessage() != null) ? e.getMessage() : "发生异常");
            }
        }
        return null;
    }
    
    private String exeInterface(Map<String, Object> valueMap, String... extendProperties) throws BusinessException{
        // A non-numeric first entry becomes 0 through NumberUtils.toLong (e.g. "abc" gives 0) and
        // is still passed to the manager.
        Long cipConfigId = NumberUtils.toLong(extendProperties[0]);
        try {
            CipInterfaceAdapter apapter = cipInterfaceManager.callInterfaceForUserMapper(cipConfigId, valueMap);
            // Returns null when no adapter is found or when the send reports failure, so callers
            // see both cases only as null.
            if (null == apapter) {//找不到适配器,不执行
                return null;
            }
            CipInterfaceReturn interfaceReturn = apapter.send();
            if (!interfaceReturn.getIsSuccess()) {//返回数据异常
                LOGGER.warn("通过接口用户绑定异常：" + (interfaceReturn != null ? interfaceReturn.getErrorMsg() : ""));
                return null;
            }
            String userJson = interfaceReturn.getReturnString();
            return userJson;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // Any exception, including a BusinessException from the manager, becomes one
            // BusinessException that asks to check the interface configuration and appends the
            // cause's message in brackets.
            throw new BusinessException("取用户接口异常,请确认接口是否正确配置" + (e.getMessage() != null ? "["+e.getMessage()+"]" : ""));
        }
    }

    @Override
    public boolean checkThirdpartyUserAccount(String thirdLoginName, String thirdPassword, String... registerCode) throws BusinessException {
        String userJson;
        try {
            Map<String, Object> valueMap = new LinkedHashMap<String, Object>();
            try {
                valueMap.put("loginName", URLEncoder.encode(thirdLoginName, "UTF-8"));
                valueMap.put("passWord", URLEncoder.encode(thirdPassword, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
            userJson = exeInterface(valueMap, registerCode);
            
        } catch (BusinessException e) {
            LOGGER.error(e.getMessage(), e);
            throw new BusinessException((e.getMessage() != null) ? e.getMessage() : "发生异常");
        }
        return "true".equals(userJson);
    }

    public void setCipInterfaceManager(CipInterfaceManager cipInterfaceManager) {
        this.cipInterfaceManager = cipInterfaceManager;
    }

    /**
     * Guards both lookups: a null array or a blank first entry gives false, e.g. (" ") gives false
     * and ("15") gives true.
     */
    private boolean isHasInterfaceId(String...extendProperties){
        if(extendProperties == null){
            return false;
        }
        if(StringUtils.isBlank(extendProperties[0])){//接口配置信息id为空，不执行
            return false;
        }
        return true;
    }
}
