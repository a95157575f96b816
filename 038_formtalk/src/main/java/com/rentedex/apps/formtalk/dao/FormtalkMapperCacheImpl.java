/*
 * Keeps the mapping records in a platform CacheMap keyed by record id, filled once from
 * FormtalkMapperDao by init. init must run before any other call, because the map field stays null
 * until then. Every finder except the id lookup scans all cached values and matches on the
 * transfer type plus ids, comparing the OA ids as text through String.valueOf. put and remove
 * change single entries in the same map.
 */
package com.rentedex.apps.formtalk.dao;

import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FormtalkMapperCacheImpl implements FormtalkMapperCache{
    /**
     * Maps record id to record; init creates it under the name formtalkMapper.
     */
    private CacheMap<Long, ConnectFormtalkMapperPO> formtalkMapperCacheMap;
    private FormtalkMapperDao formtalkMapperDao;

    public void setFormtalkMapperDao(FormtalkMapperDao formtalkMapperDao) {
        this.formtalkMapperDao = formtalkMapperDao;
    }

    /**
     * Creates the named map, then loads every row with no filter and no paging (findAll(null,
     * null)), skipping null entries.
     */
    public void init() {
        CacheAccessable factory = CacheFactory.getInstance(FormtalkMapperCache.class);
        this.formtalkMapperCacheMap = factory.createMap("formtalkMapper");
        List<ConnectFormtalkMapperPO> list = formtalkMapperDao.findAll(null, null);
        for (ConnectFormtalkMapperPO po : list) {
            if(po != null){
                this.formtalkMapperCacheMap.put(po.getId(), po);
            }
        }
    }

    @Override
    public List<ConnectFormtalkMapperPO> findByFormtalkId(String transType, String formtalkId) {
        List<ConnectFormtalkMapperPO> result = new ArrayList<ConnectFormtalkMapperPO>();
        Collection<ConnectFormtalkMapperPO> cache = formtalkMapperCacheMap.values();
        for (ConnectFormtalkMapperPO po : cache) {
            // Both values must equal the arguments exactly, and they are read from the cached
            // record, so each record is expected to carry a transType and a formtalkId.
            if(po.getTransType().equals(transType) && po.getFormtalkId().equals(formtalkId)){
                result.add(po);
            }
        }
        return result;
    }

    @Override
    public List<ConnectFormtalkMapperPO> findByV5TemplateId(String transType, String formId, String templeId) {
        List<ConnectFormtalkMapperPO> result = new ArrayList<ConnectFormtalkMapperPO>();
        Collection<ConnectFormtalkMapperPO> cache = formtalkMapperCacheMap.values();
        for (ConnectFormtalkMapperPO po : cache) {
            // Matches when the type agrees and either the form id or the template id matches as
            // text. For example, a record with formId 5 and templateId 9 is returned for formId
            // "5" with any templeId, or for templeId "9" with any formId.
            if(po.getTransType().equals(transType) && (String.valueOf(po.getFormId()).equals(formId) || String.valueOf(po.getTemplateId()).equals(templeId))){
                result.add(po);
            }
        }
        return result;
    }

    @Override
    public ConnectFormtalkMapperPO findFormtalkMapper(Long id) {
        // Direct map lookup that yields null when no record has this id.
        ConnectFormtalkMapperPO result = formtalkMapperCacheMap.get(id);
        return result;
    }

    @Override
    public ConnectFormtalkMapperPO findMapperPO(String transType, String formtalkId, String formId,
                                                String templeId) throws BusinessException{
        List<ConnectFormtalkMapperPO> result = new ArrayList<ConnectFormtalkMapperPO>();
        Collection<ConnectFormtalkMapperPO> cache = formtalkMapperCacheMap.values();
        for (ConnectFormtalkMapperPO po : cache) {
            if (po.getTransType().equals(transType) && (String.valueOf(po.getFormId()).equals(formId) || String.valueOf(po.getTemplateId()).equals(templeId))
                    && po.getFormtalkId().equals(formtalkId)) {
                result.add(po);
            }
        }
        // The combined match must be unique: two or more hits throw the repeat-configuration
        // error, and no hit gives null.
        if (result.size() > 1) {
            throw new BusinessException(ResourceUtil.getString("formtalk.exception.Repeatconfiguration"));
        }
        return result.size() == 0 ? null : result.get(0);
    }

    @Override
    public void reload(Long id) {
    }

    @Override
    public void put(ConnectFormtalkMapperPO formtalkMapperPO) {
        formtalkMapperCacheMap.put(formtalkMapperPO.getId(), formtalkMapperPO);
    }

    @Override
    public void remove(Long id) {
        formtalkMapperCacheMap.remove(id);
    }
}
