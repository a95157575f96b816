/*
 * Keeps an in-memory copy of every GovElement from ElementDao in two shared cache maps: one from
 * element id to element, and one from an app type and domain key to that group's element ids. init
 * must run before any lookup, because both maps stay null until then. String and field-name
 * lookups scan all cached values, grouped lookups go through the key list and then the id table,
 * and addCacheElement and updateCacheElement write elements back.
 */
package com.rentedex.apps.element.manager.impl;

import com.rentedex.apps.element.dao.ElementDao;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.element.util.ElementUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 描述：信息报送元素缓存类
 */
public class ElementCacheManager {
    private static final Log log = LogFactory.getLog(ElementCacheManager.class);

    /**
     * Static, so every instance shares one element-id table; it stays null until the first init.
     */
    private static CacheMap<Long, GovElement> elementIdTable = null;
    /**
     * Maps a key built by ElementUtil.getKeyOfAppTypeAndDomain to the ids of elements with that
     * app type and domain.
     */
    private static CacheMap<String, ArrayList<Long>> cmpElementsAppTypeTable = null;
    private ElementDao elementDao;

    /**
     * 初始化元素缓存：按ID索引元素，并按应用类型和单位分组元素ID
     */
    public synchronized void init() throws BusinessException {
        CacheAccessable factory = CacheFactory.getInstance(ElementCacheManager.class);

        // On a repeat call the existing cache maps are emptied and reused rather than created
        // again.
        if (null != elementIdTable) {
            elementIdTable.clear();
            cmpElementsAppTypeTable.clear();
        } else {
            elementIdTable = factory.createMap("elementIdTable");
            cmpElementsAppTypeTable = factory.createMap("cmpElementsAppTypeTable");
        }
        // Both maps are filled from temporary HashMaps with one putAll each, after the loop has
        // grouped every element.
        List<GovElement> allElements = this.elementDao.findAll();
        Map<Long, GovElement> elementIdTableTemp = new HashMap<Long, GovElement>();
        Map<String, ArrayList<Long>> cmpElementsAppTypeTableTemp = new HashMap<String, ArrayList<Long>>();
        for (GovElement element : allElements) {
            elementIdTableTemp.put(element.getId(), element);
            String key = ElementUtil.getKeyOfAppTypeAndDomain(element.getAppType(), element.getDomainId());
            // Strings.addToMap1 adds the id under the group key, so elements sharing app type and
            // domain end up under one key.
            Strings.addToMap1(cmpElementsAppTypeTableTemp, key, element.getId());
        }
        elementIdTable.putAll(elementIdTableTemp);
        cmpElementsAppTypeTable.putAll(cmpElementsAppTypeTableTemp);

        log.info("初始化信息報送元素缓存管理类，數量：" + allElements.size());

    }

    public GovElement getCacheElementById(Long id) throws BusinessException {

        // Returns null when the id is not cached.
        return elementIdTable.get(id);
    }

    /**
     * Scans every cached element and returns the first one matching all three values, or null. The
     * three arguments and each element's domain id are unboxed, so none of them may be null.
     */
    public GovElement getElementByElementId(String elementId, Integer appType, Long domainId) throws BusinessException {
        Collection<GovElement> col = elementIdTable.values();
        Iterator<GovElement> it = col.iterator();
        while (it.hasNext()) {
            GovElement element = it.next();
            if (domainId.longValue() == element.getDomainId().longValue() && appType.intValue() == element.getAppType() && elementId.equals(element.getElementId())) {
                return element;
            }
        }
        return null;
    }

    public GovElement getElementByFieldName(String fieldName, Integer appType, Long domainId) throws BusinessException {
        Collection<GovElement> col = elementIdTable.values();
        Iterator<GovElement> it = col.iterator();
        while (it.hasNext()) {
            GovElement element = it.next();
            // A blank field name stops the scan at once, so the method returns null without
            // comparing anything.
            if (Strings.isBlank(fieldName)) {
                break;
            } else if (domainId.longValue() == element.getDomainId().longValue() && appType.intValue() == element.getAppType() && fieldName.equals(element.getFieldName())) {
                return element;
            }
        }
        return null;
    }

    public List<GovElement> getAllElementByDomainId(Long domainId) throws BusinessException {
        List<GovElement> elementList = new ArrayList<GovElement>();
        // A null domainId yields an empty list; otherwise elements are matched by equals on the
        // domain id.
        if (null != domainId) {
            Collection<GovElement> col = elementIdTable.values();
            Iterator<GovElement> it = col.iterator();
            while (it.hasNext()) {
                GovElement element = it.next();
                if (domainId.equals(element.getDomainId())) {
                    elementList.add(element);
                }

            }
            return elementList;
        }
        return elementList;
    }

    public List<GovElement> getAllElementByDomainId(Integer appType, Long domainId) throws BusinessException {
        // Unlike the other lookups, this one reads every row from ElementDao on each call and
        // filters in memory, so its result does not depend on the cache.
        List<GovElement> cols = elementDao.findAll();
        Iterator<GovElement> it = cols.iterator();
        List<GovElement> elementList = new ArrayList<GovElement>();
        while (it.hasNext()) {
            GovElement element = it.next();
            if (domainId.longValue() == element.getDomainId().longValue() && appType.intValue() == element.getAppType()) {
                elementList.add(element);
            }
        }
        return elementList;
    }


    public List<GovElement> getCacheElementList(int appType, int status)
            throws BusinessException {
        List<GovElement> elementList = new ArrayList<GovElement>();
        // The domain is the current user's account from AppContext, not a parameter. Ids whose
        // element is missing from the id table are skipped, and the remaining elements are kept
        // only when their status equals the given one.
        List<Long> allElements = cmpElementsAppTypeTable.get(ElementUtil.getKeyOfAppTypeAndDomain(appType, AppContext.currentAccountId()));
        if (Strings.isNotEmpty(allElements)) {
            for (int i = 0; i < allElements.size(); i++) {
                GovElement element = elementIdTable.get(allElements.get(i));
                if (element != null && element.getStatus() == status)
                    elementList.add(element);
            }
            return elementList;
        }
        return elementList;

    }

    public void updateCacheElement(GovElement element) throws BusinessException {
        // Only the id table changes; the grouped id lists are left as they are.
        elementIdTable.put(element.getId(), element);
    }

    //添加单位增加元素进缓存
    public void addCacheElement(List<GovElement> allElements) throws BusinessException {
        // Builds the same two temporary maps as init but does not clear the caches first, so
        // entries for other groups remain.
        Map<Long, GovElement> elementIdTableTemp = new HashMap<Long, GovElement>();
        Map<String, ArrayList<Long>> cmpElementsAppTypeTableTemp = new HashMap<String, ArrayList<Long>>();
        for (GovElement element : allElements) {
            elementIdTableTemp.put(element.getId(), element);
            Strings.addToMap1(cmpElementsAppTypeTableTemp, ElementUtil.getKeyOfAppTypeAndDomain(element.getAppType(), element.getDomainId()), element.getId());
        }
        elementIdTable.putAll(elementIdTableTemp);
        cmpElementsAppTypeTable.putAll(cmpElementsAppTypeTableTemp);
    }

    public List<GovElement> getAllElementNoPage(Integer appType, Long domainId) throws BusinessException {
        List<GovElement> elementList = new ArrayList<GovElement>();
        String key = ElementUtil.getKeyOfAppTypeAndDomain(appType, domainId);
        List<Long> allElementIds = cmpElementsAppTypeTable.get(key);
        // A key with no ids gives an empty list; unlike getCacheElementList, elements of every
        // status are returned.
        if (allElementIds == null) {
            return elementList;
        }
        for (Long id : allElementIds) {
            GovElement element = elementIdTable.get(id);
            if (element != null) {
                elementList.add(element);
            }
        }
        return elementList;
    }


    public void setElementDao(ElementDao elementDao) {
        this.elementDao = elementDao;
    }

    /**
     * Returns the shared static map itself, so callers read and write the live cache.
     */
    public CacheMap<Long, GovElement> getElementIdTable() throws BusinessException {
        return elementIdTable;
    }

}
