/*
 * Keeps an in-memory copy of categories in two static cache maps: one keyed by id, and one holding
 * a list per application type and domain key built by CategoryUtil. init clears or creates both
 * maps and fills them from the DAO. In the code shown, every later addition or removal goes
 * through loadInfoData, which updates both maps together. Deletion and the copying of group
 * categories to a new account write to the DAO first and only then touch the cache, so a DAO
 * failure leaves the cache as it was.
 */
package com.rentedex.apps.category.manager.impl;

import com.rentedex.apps.category.bo.ComparatorCategory;
import com.rentedex.apps.category.constants.CategoryConstants;
import com.rentedex.apps.category.dao.CategoryDao;
import com.rentedex.apps.category.po.GovCategory;
import com.rentedex.apps.category.util.CategoryUtil;
import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class CategoryCacheManager{
    private static final Logger log = Logger.getLogger(CategoryCacheManager.class);
    /**
     * Action codes for loadInfoData; any other value changes neither the list nor the id table,
     * but the list is still written back.
     */
    public static final int ADD_DATA = 1;
    public static final int DEL_DATA = 2;

    /**
     * Static, so every instance shares the same two maps; both are created together, either by the
     * first init or by the first batch add.
     */
    private static CacheMap<Long, GovCategory> categoryIdTable = null;
    private static CacheMap<String, ArrayList<GovCategory>> cmpCategorysTable = null;


    private CategoryDao categoryDao;

    /**
     * Synchronized on this instance so two reloads through it cannot interleave clearing and
     * refilling; a DAO failure is only logged and leaves the maps empty.
     */
    public synchronized void init(){
        log.info("初始化信息类型....");
        CacheAccessable factory = CacheFactory.getInstance(CategoryCacheManager.class);
        if(categoryIdTable != null){
            categoryIdTable.clear();
            cmpCategorysTable.clear();
        }else{
            categoryIdTable = factory.createMap("categoryIdTable");
            cmpCategorysTable = factory.createMap("cmpCategorysTable");
        }
        try {
            List<GovCategory> allCategorys = categoryDao.findAll();
            if (Strings.isNotEmpty(allCategorys)){
                for (GovCategory category:allCategorys) {
                    loadInfoData(category, ADD_DATA);
                }
            }
        } catch (BusinessException e) {
            log.error("信息类型读取错误", e);
        }
    }

    /**
     * Creates the maps if init has not run yet, then adds each category; a null or empty list does
     * nothing.
     */
    private void batchAddCatgs2Cathe(List<GovCategory> catgs){
        if (Strings.isNotEmpty(catgs)){
            CacheAccessable factory = CacheFactory.getInstance(CategoryCacheManager.class);
            if (categoryIdTable == null){
                categoryIdTable = factory.createMap("categoryIdTable");
                cmpCategorysTable = factory.createMap("cmpCategorysTable");
            }
            for (GovCategory category:catgs) {
                loadInfoData(category,ADD_DATA);
            }
        }
    }

    /**
     * Looks up the list for the category's appType and domain key and starts an empty one if none
     * exists. On ADD_DATA, an entry already in the id table is first removed from the list (by
     * equals) so that a re-add does not leave two copies; the object is then appended and stored
     * by id. On DEL_DATA it is removed from both maps. The list is always put back under the key,
     * which is what stores a newly created list.
     */
    public void loadInfoData(GovCategory category, int action){
        ArrayList<GovCategory> cmpList;
        cmpList = cmpCategorysTable.get(CategoryUtil.getKeyOfAppTypeAndDomain(category.getAppType(), category.getDomainId()));
        if (cmpList == null)
            cmpList = new ArrayList<>();

        if (action == ADD_DATA){
            if(categoryIdTable.contains(category.getId())){
                cmpList.remove(category);
            }
            cmpList.add(category);
            categoryIdTable.put(category.getId(), category);
        }else if (action == DEL_DATA){
            cmpList.remove(category);
            categoryIdTable.remove(category.getId());
        }
        String key = CategoryUtil.getKeyOfAppTypeAndDomain(category.getAppType(), category.getDomainId());
        cmpCategorysTable.put(key, cmpList);
    }

    /**
     * 根据ID获取分类
     * @param id 信息统计分类ID
     * @return
     */
    public GovCategory getCacheCategoryById(Long id){
        return categoryIdTable.get(id);
    }

    /**
     * 根据部门ID获取所属统计分类
     * @param appType 类型
     * @param domainId 部门ID
     * @return
     */
    public List<GovCategory> getAllCategoryListByDomainId(int appType, Long domainId){
        // Returns a new list, empty when the key has no entry; only categories whose isDelete flag
        // is false are copied, and they are then sorted with ComparatorCategory.
        List<GovCategory> list = new ArrayList<GovCategory>();
        String key = CategoryUtil.getKeyOfAppTypeAndDomain(appType,domainId);
        if(cmpCategorysTable.get(key) != null){
            List<GovCategory> categoryList =  cmpCategorysTable.get(key);
            if (Strings.isNotEmpty(categoryList)){
                for (GovCategory category:categoryList) {
                    if (!category.getIsDelete()){
                        list.add(category);
                    }
                }
            }
        }
          ComparatorCategory comparatorCategory=new ComparatorCategory();

        //对未删除的分类排序
        Collections.sort(list, comparatorCategory);

        return list;
    }
    /**
     * 下一级分类列表，当前始终返回空列表
     * @param id
     * @return
     */
    public List<GovCategory> getSubCategoryList(Long id){

        List<GovCategory> categoryList = new ArrayList<GovCategory>();

        return  categoryList;
    }

    /**
     * Deletes through the DAO first; a BusinessException is logged and rethrown unchecked, leaving
     * the cache unchanged.
     */
    public void deleteCategory(GovCategory category){
        try {
            categoryDao.deleteCategory(category);
        } catch (BusinessException e) {
            log.error("删除信息类型错误", e);
            throw new RuntimeException(e);
        }

        // Re-reads the cached object by id and re-adds it with ADD_DATA, so it stays in both maps;
        // getAllCategoryListByDomainId still filters it by its isDelete flag.
        GovCategory _category = categoryIdTable.get(category.getId());
        loadInfoData(_category,ADD_DATA);

    }

    /**
     * Deletes one at a time; the first failure stops the loop, so earlier categories are already
     * deleted and later ones are not.
     */
    public void deleteCategory(List<GovCategory> list){
        for(int i = 0; i < list.size(); i++){
            deleteCategory(list.get(i));
        }
    }

    /**
     * 新建单位时，为该单位复制集团的系统信息报送类型
     * @param accountId 单位id
     */
    public void generateInfoCategoryByAccountId(Long accountId)throws BusinessException{
        // Copies each category of the group domain via clone(accountId), saves all copies in one
        // DAO call, sends a notification, then adds the copies to the local cache.
        log.info("为新建单位复制系统信息报送类型开始...");
        try {
            List<GovCategory> groupCategorys = categoryDao.findGovCategoryById(CategoryConstants.GROUP_DOMAIN_ID);
            // A null result skips saving and caching; an empty list still saves an empty batch and
            // sends the notification.
            if (groupCategorys != null){
                List<GovCategory> newCatgs = new ArrayList<GovCategory>();
                for (GovCategory category:groupCategorys) {
                    GovCategory tempCategory = category.clone(accountId);
                    newCatgs.add(tempCategory);
                }
                categoryDao.saveAllCategory(newCatgs);
                NotificationManager.getInstance().send(NotificationType.EdocElementCmpElementsTable, null);
                batchAddCatgs2Cathe(newCatgs);
            }
        }catch (Exception e){
            log.error("为新建单位复制系统信息报送类型异常",e);
            if (e instanceof BusinessException) {
                throw (BusinessException) e;
            }
            throw new RuntimeException(e);
        }
        log.info("为新建单位复制系统信息报送类型成功.");
    }

    /**
     * Must be set before init, which reads all categories through this DAO.
     */
    public void setCategoryDao(CategoryDao categoryDao){
        this.categoryDao = categoryDao;
    }
}
