/*
 * Manages CIP configuration records: the lookup and delete methods pass straight through to the
 * DAO, while saveConfigForComp runs each incoming config through a branch chosen by its type
 * before writing it with DBAgent. The valueMap argument holds JSON object strings that map an
 * "oldFormId" to a new "formId", and the relationApp and interface_set_param_type branches use it
 * to point configs at the new form. The isUpdate flag decides whether a row already in the
 * database is overwritten or left alone, and new rows are saved either way. The cip_business_type
 * branch uses handleCipConfig to make the name unique first.
 */
package com.rentedex.apps.cip.manager.impl;

import com.rentedex.apps.cip.business.manager.CipDataCheckManager;
import com.rentedex.apps.cip.dao.CIPConfigDao;
import com.rentedex.apps.cip.manager.CIPConfigManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.springframework.beans.BeanUtils;

public class CIPConfigManagerImpl implements CIPConfigManager {

    private CIPConfigDao cipConfigDao;

    private CipDataCheckManager cipDataCheckManager;

    private static final Log LOG = CtpLogFactory.getLog(CIPConfigManagerImpl.class);

    @Override
    public List<CIPConfig> findCIPConfig(String type, Long objectId, String properties, Object value) {
        // Passed to the DAO unchanged; the other methods here pass null for properties and value
        // when they filter only by type and object id.
        return this.cipConfigDao.findCIPConfig(type, objectId, properties, value);
    }

    public void setCipConfigDao(CIPConfigDao cipConfigDao) {
        this.cipConfigDao = cipConfigDao;
    }

    @Override
    public void deleteConfig(Map<String,Object> map) throws BusinessException{
        // Both values go through String.valueOf, so a missing "objectId" becomes "null" and
        // Long.valueOf throws NumberFormatException, while a missing "versionId" reaches the DAO
        // as the text "null".
        this.cipConfigDao.deleteByObjectAndCondition(Long.valueOf(String.valueOf(map.get("objectId"))), String.valueOf(map.get("versionId")));
    }
    @Override
    public void deleteByObjectId(Long objectId) throws BusinessException{
        this.cipConfigDao.deleteByObjectId(objectId);
    }

    @Override
    public CIPConfig findCIPConfigById(Long id) {
        return cipConfigDao.findCIPConfigById(id);
    }

    @Override
    public void saveConfigForComp(List<CIPConfig> configs, Map<String, Object> valueMap, Boolean isUpdate) throws NumberFormatException, BusinessException {
        // A null or empty list returns at once and nothing is written.
        if (CollectionUtils.isEmpty(configs)) {
            return;
        }
        for (CIPConfig config : configs) {
            // relationApp configs are moved to the new form id and their app list is merged with
            // the list already stored for that form.
            if(Strings.equals(config.getType(), "relationApp")){
                Long oldFormId=config.getObjectId();
                String formId = null;
                // Takes the first valueMap entry whose oldFormId equals this config's objectId.
                // For example, objectId 100 and a value {"oldFormId":"100","formId":"200"} give
                // formId "200".
                for (Object value : valueMap.values()) {
                    Map<String,Object> data = (Map<String,Object>)JSONUtil.parseJSONString(value.toString());
                    if(data.get("oldFormId")!=null&&Strings.equals(oldFormId.toString(),data.get("oldFormId").toString())){
                        formId=data.get("formId").toString();
                        break;
                    }
                }
                List<Map<String,Object>> im_relateApp=(List<Map<String,Object>>)JSONUtil.parseJSONString(config.getValue0());
                // Keyed by registerId, so incoming entries with the same registerId collapse and
                // the last one wins.
                Map<String,Map<String,Object>> set=new HashMap<String,Map<String,Object>>();
                for (Map<String,Object> map:im_relateApp){
                    set.put(map.get("registerId").toString(),map);
                }

                // If no mapping matched, this relationApp config is not saved at all.
                if(null != formId) {
                    List<CIPConfig> config_db = this.findCIPConfig("relationApp", Long.valueOf(formId), null, null);
                    if (CollectionUtils.isNotEmpty(config_db)) {
                        CIPConfig cipconfig=config_db.get(0);
                        if(Strings.isNotBlank(cipconfig.getValue0())) {
                            List<Map<String, Object>> db_relateApp=(List<Map<String,Object>>)JSONUtil.parseJSONString(cipconfig.getValue0());
                            for (Map<String,Object> map:db_relateApp){
                                // Stored entries are added only when their registerId is not
                                // already present, so incoming entries take priority. Incoming
                                // {A,B} and stored {B',C} give A, B and C.
                                if(set.get(map.get("registerId").toString())==null){
                                    set.put(map.get("registerId").toString(),map);
                                }
                            }
                        }
                        // The merged list is always set on the loaded entity, but it is written
                        // only when isUpdate is true.
                        cipconfig.setValue0(JSONUtil.toJSONString(set.values()));
                        cipconfig.setUpdateDate(new Date());
                        cipconfig.setObjectId(Long.valueOf(formId));
                        if (isUpdate) {
                            DBAgent.saveOrUpdate(cipconfig);
                        }
                    }else{
                        // With no stored record for the new form, the incoming config itself is
                        // moved to that form and saved.
                        config.setObjectId(Long.valueOf(formId));
                        config.setValue0(JSONUtil.toJSONString(set.values()));
                        DBAgent.saveOrUpdate(config);
                    }
                }
            }else if (Strings.equals(config.getType(), "cip_business_type")) {
                // handleCipConfig may append "1" to value0 and may return the stored entity with
                // the incoming values copied in.
                CIPConfig config_new = this.handleCipConfig(config, "cip_business_type");
                DBAgent.saveOrUpdate(config_new);
            } else if (Strings.equals(config.getType(), "interface_set_param_type")) {
                // Any failure while rewriting the JSON is only logged, and the config is still
                // saved below. In that case value0 keeps its original text, because setValue0 is
                // the last step of this block.
                try {
                    String value0 = config.getValue0();
                    Map<String, Object> jsonMap = (Map<String, Object>) JSONUtil.parseJSONString(value0);
                    if (jsonMap.containsKey("writeBack")) {
                        List<Map<String, Object>> backFillData = (List<Map<String, Object>>) jsonMap.get("writeBack");
                        // A missing formId becomes "-1", which matches only a mapping whose
                        // oldFormId is "-1".
                        String oldFormId = jsonMap.get("formId")!=null?jsonMap.get("formId").toString():"-1";
                        String formId = null;
                        // Unlike the relationApp loop this one does not break, so the last
                        // matching entry wins.
                        for (Object value : valueMap.values()) {
                            Map<String,Object> data = (Map<String,Object>)JSONUtil.parseJSONString(value.toString());
                            if (data.get("oldFormId") != null && Strings.equals(oldFormId, data.get("oldFormId").toString())) {
                                formId=data.get("formId").toString();
                            }
                        }
                        //处理错误的数据将无用的数据再次处理掉
                        if(null != formId) {
                            //处理回填数据
                            List<Map<String, Object>> newData = cipDataCheckManager.handlerInvalidDataForBackfill(Long.valueOf(formId), backFillData);
                            // An empty result removes the "writeBack" key altogether rather than
                            // storing an empty list.
                            if (CollectionUtils.isNotEmpty(newData)) {
                                jsonMap.put("writeBack", newData);
                            } else {
                                jsonMap.remove("writeBack");
                            }
                            jsonMap.put("formId", formId);
                        }
                    }
                    //处理参数赋值，当选择groovy函数并且groovy类型转换未选择时候就跳过保存
                    if(jsonMap.containsKey("paramAssign")){
                        List<Map<String, Object>> paramAssign = (List<Map<String, Object>>) jsonMap.get("paramAssign");
                        List<Map<String, Object>> newParamAssign = new ArrayList<Map<String, Object>>();
                        // Filters at two levels: groovy-typed entries are dropped from each
                        // paramValue list, then any paramAssign entry whose own paramValueType is
                        // groovy is dropped whole.
                        for (Map<String, Object> map : paramAssign) {
                            if(map.get("paramValue")!=null){
                                try{
                                    List<Map<String, Object>> paramValueMap = (List<Map<String, Object>>) map.get("paramValue");
                                    List<Map<String, Object>> newparamValueMap = new ArrayList<Map<String, Object>>();
                                    for(Map<String, Object> paramValue : paramValueMap){
                                        if(!Strings.equals(EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.toString(),String.valueOf(paramValue.get("type")) )){
                                            newparamValueMap.add(paramValue);
                                        }
                                    }
                                    map.put("paramValue",newparamValueMap);
                                }catch (Exception e){
                                    LOG.warn("筛选处理groovy函数转换异常");
                                }
                            }
                            if (!Strings.equals(EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.toString(), String.valueOf(map.get("paramValueType")))) {
                                newParamAssign.add(map);
                            }
                        }
                        jsonMap.put("paramAssign",newParamAssign);
                    }
                    config.setValue0(JSONUtil.toJSONString(jsonMap));
                } catch (Exception e) {
                    LOG.info("若是应用接入导入引起请无视!", e);
                }
                CIPConfig config_db = this.findCIPConfigById(config.getId());
                if (config_db != null) {
                    if (isUpdate) {
                        // With no ignore list, every property is copied, id included, so the
                        // stored row takes all of the incoming values.
                        BeanUtils.copyProperties(config, config_db);
                        DBAgent.update(config_db);
                    }
                } else {
                    DBAgent.save(config);
                }
            } else {
                // For every other type, an existing row only gets a new updateDate, and the
                // incoming values are not copied onto it. A config with no stored row is saved as
                // it is.
                CIPConfig config_db = this.findCIPConfigById(config.getId());
                if (config_db != null) {
                    if (isUpdate) {
                        config_db.setUpdateDate(new Date());
                        DBAgent.saveOrUpdate(config_db);
                    }
                } else {
                    DBAgent.saveOrUpdate(config);
                }
            }
        }

    }

    @Override
    public List<CIPConfig> findCipConfigListByType(String type) throws BusinessException {
        return cipConfigDao.findCipConfigListByType(type);
    }

    @Override
    public void deleteAll(List<CIPConfig> list) {
        // Removes the given entities through DBAgent and does not go through the DAO.
        DBAgent.deleteAll(list);
    }


    /**
     * 根据类型和任务id查询单条配置
     * @param type
     * @param objectId
     * @return
     * @throws BusinessException
     */
    @Override
    @AjaxAccess
    public String findCIPConfig(String type, Long objectId) throws BusinessException{

        // Returns value0 of the first match, or null when nothing matches.
        List<CIPConfig> list = this.findCIPConfig(type, objectId,null,null);
        if(CollectionUtils.isNotEmpty(list)) {
            CIPConfig config = list.get(0);
            return config.getValue0();
        }
        return null;
    }



    /**
     * 处理CipConfig对象的名称重名问题
     *
     * @param config CipConfig对象
     * @param type   配置类型
     * @return CipConfig对象
     */
    @Override
    public CIPConfig handleCipConfig(CIPConfig config, String type) {
        CIPConfig config_new = null;
        String tempValue0 = config.getValue0();
        // Appends "1" until the DAO reports no clash for this id, type and param0. For example, if
        // "Order" and "Order1" are both taken, the result is "Order11".
        while (cipConfigDao.checkDuplicateName(config.getId(), type, config.getParam0(), tempValue0)) {
            tempValue0 = tempValue0 + "1";
        }
        // The caller's object is changed in place as well as returned.
        config.setValue0(tempValue0);
        CIPConfig config_db = cipConfigDao.findCIPConfigById(config.getId());
        if (null == config_db) {
            config_new = config;
        } else {
            // Copies every property except id onto the stored entity, so the caller saves the
            // loaded row under its existing id.
            BeanUtils.copyProperties(config, config_db, new String[]{ "id" });
            config_new = config_db;
        }
        return config_new;
    }

    public CipDataCheckManager getCipDataCheckManager() {
        return cipDataCheckManager;
    }

    public void setCipDataCheckManager(CipDataCheckManager cipDataCheckManager) {
        this.cipDataCheckManager = cipDataCheckManager;
    }
}
