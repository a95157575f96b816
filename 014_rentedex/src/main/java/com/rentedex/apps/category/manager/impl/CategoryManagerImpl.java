/*
 * Implements the category manager on top of the DAO, the shared CategoryCacheManager and the
 * application log. Single lookups by id read the cache, while paged lists, the tree and name
 * checks query the DAO. Writes go to the DAO and then to the cache, and each create, modify or
 * delete writes an application log entry. The current user comes from AppContext, and listing and
 * deleting first check the user's access to the F18_infoDatabase resource code.
 */
package com.rentedex.apps.category.manager.impl;

import com.rentedex.apps.category.bo.CategoryBO;
import com.rentedex.apps.category.convert.CategoryDataConvert;
import com.rentedex.apps.category.dao.CategoryDao;
import com.rentedex.apps.category.manager.CategoryManager;
import com.rentedex.apps.category.po.GovCategory;
import com.rentedex.apps.category.util.CategoryRoleHelper;
import com.rentedex.apps.category.vo.CategoryVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryManagerImpl implements CategoryManager {

    private CategoryDao categoryDao;

    private CategoryCacheManager categoryCacheManager;

    private AppLogManager appLogManager;

    @Override
    public FlipInfo getCategoryList(FlipInfo flipInfo, Map<String,String> paramMap) throws BusinessException {
        User user = AppContext.getCurrentUser();
        boolean b = CategoryRoleHelper.checkByCategoryResourceCode(user.getId(), user.getLoginAccount(), "F18_infoDatabase");
        if(!b){
            flipInfo.setData(new ArrayList());
            return flipInfo;
        }
        paramMap.put("userId",String.valueOf(user.getId()));
        paramMap.put("domainId",String.valueOf(user.getAccountId()));
        paramMap.put("loginAccount",String.valueOf(user.getLoginAccount()));

        List<GovCategory> result = categoryDao.findList(flipInfo, paramMap);
        List<CategoryVO> data = CategoryDataConvert.convertToCategoryVO(result);
        if(flipInfo != null){
            flipInfo.setData(data);
        }
        return flipInfo;
    }

    @Override
    public CategoryVO getCategoryById(Long id) throws BusinessException {
        GovCategory category = categoryCacheManager.getCacheCategoryById(id);
        return CategoryDataConvert.convertToCategoryVO(category);
    }

    @Override
    public GovCategory getGovCategoryById(Long id) throws BusinessException {
        return categoryCacheManager.getCacheCategoryById(id);
    }

    @Override
    public GovCategory createCategory(CategoryVO categoryVO) throws BusinessException {
        User user = AppContext.getCurrentUser();

        GovCategory govCategory = new GovCategory();
        govCategory.setCreateTime(new java.sql.Timestamp(System.currentTimeMillis()));
        govCategory.setCreateUserId(categoryVO.getCreateUserId());
        govCategory.setDesc(categoryVO.getDesc());
        boolean flag = false;
        if(categoryVO.getId() != null){
            govCategory.setId(categoryVO.getId());
            flag = true;
        }else{
            govCategory.setIdIfNew();
        }
        govCategory.setName(categoryVO.getName());
        // An isSystem value of 1 marks the category as system and replaces the given name with the
        // key category.name.rczw; null or any other value gives a non-system category.
        if(categoryVO.getIsSystem()!=null&&categoryVO.getIsSystem()==1){
            govCategory.setIsSystem(true);
            govCategory.setName("category.name.rczw");
        }else{
            govCategory.setIsSystem(false);
        }
        govCategory.setLevel(categoryVO.getLevel());
        govCategory.setIsDelete(false);
        // Every category saved here is a root: parent 0, root 1, app type info, in the login
        // account's domain. Parent 0 matches the synthetic node with id 0 that showCategoryTree
        // appends.
        govCategory.setDomainId(user.getLoginAccount());//默认为登录单位ID
        govCategory.setParentId(0l);
        govCategory.setSort(categoryVO.getSort());
        govCategory.setRoot(1l);
        govCategory.setAppType(ApplicationCategoryEnum.info.key());

        categoryDao.saveCategory(govCategory);
        // Adds the category to the cache after saving; for an existing id, loadInfoData replaces
        // the old cached object in the domain list.
        categoryCacheManager.loadInfoData(govCategory,CategoryCacheManager.ADD_DATA);

        if(flag){
            //修改应用日志
            appLogManager.insertLog(user, AppLogAction.Information_Type_Modify, new String[]{user.getName(), govCategory.getName()});
        }else{
            //新建应用日志
            appLogManager.insertLog(user, AppLogAction.Information_Type_New, new String[]{user.getName(), govCategory.getName()});
        }

        return govCategory;
    }

    @Override
    public CategoryVO addCategory() throws BusinessException {
        User user = AppContext.getCurrentUser();
        CategoryVO categoryVO = new CategoryVO();
        categoryVO.setCreateTime(new java.sql.Timestamp(System.currentTimeMillis()));
        categoryVO.setLevel(1);
        categoryVO.setCreateUserId(user.getId());
        categoryVO.setCreateUserName(user.getName());
        categoryVO.setDomainId(user.getLoginAccount());
        return categoryVO;
    }

    @Override
    public void deleteCategory(List<Map<String,Object>> categorys) throws BusinessException {
        //权限判断，没有权限就没有删除别人创建的权限
        User currentUser = AppContext.getCurrentUser();
        // Without access the method returns silently, deleting nothing and writing no log.
        boolean b = CategoryRoleHelper.checkByCategoryResourceCode(currentUser, "F18_infoDatabase");
        if(!b){return;}

        List<CategoryVO> voList = ParamUtil.mapsToBeans(categorys, CategoryVO.class,false);
        List<GovCategory> poList = new ArrayList();
        // Ids missing from the cache are skipped for deletion, but a delete log entry is still
        // written for every submitted item, using the name from the request map.
        for (CategoryVO vo:voList) {
            GovCategory _category = categoryCacheManager.getCacheCategoryById(vo.getId());
            if(_category != null){
                poList.add(_category);
            }
            //删除应用日志
            appLogManager.insertLog(currentUser, AppLogAction.Information_Type_Detele, new String[]{currentUser.getName(), vo.getName()});
        }
        // All found categories are passed in one call; a DAO failure on one aborts the remaining
        // deletes with a RuntimeException, after every log entry has already been written.
        categoryCacheManager.deleteCategory(poList);
    }

    @Override
    public List<GovCategory> findCategoryListByAccountId(Long accountId) throws BusinessException {
        return categoryDao.findGovCategoryById(accountId);
    }

    @Override
    public List<CategoryVO> showCategoryTree(Map<String, String> log) throws BusinessException {
        if(log != null && !log.isEmpty()){
            return null;
        }
        List<GovCategory> categorys = findCategoryListByAccountId(AppContext.currentAccountId());
        List<CategoryVO> categoryVOs = new ArrayList();
        categoryVOs = CategoryDataConvert.convertToCategoryVO(categorys);
        CategoryVO category = new CategoryVO();
        category.setId(0l);
        category.setParentId(-1l);
        category.setName(ResourceUtil.getString("category.name.default"));
        categoryVOs.add(category);

        return categoryVOs;
    }

    @Override
    public List<CategoryBO> findCategoryListByDomainId(Integer appType, Long doimaId) throws BusinessException {
        List<GovCategory> categoryList = categoryCacheManager.getAllCategoryListByDomainId(appType,doimaId);
        List<CategoryBO> list = new ArrayList<CategoryBO>();
        if(Strings.isNotEmpty(categoryList)){
            for (GovCategory categoryPO:categoryList) {
                CategoryBO categoryBO = new CategoryBO();
                categoryBO.setCategoryPO(categoryPO);
                list.add(categoryBO);
            }
            return  list;
        }
        return list;
    }

    @Override
    public boolean hasRepeatNameByCategory(String categoryName, String notIn_Id) throws BusinessException {
        // Checks the name only within the current account, leaving out the category whose id is
        // notIn_Id.
        return categoryDao.hasRepeatNameByCategory(categoryName,AppContext.currentAccountId(),notIn_Id);
    }

    /**
     * Setter injection; the DAO, cache manager and log manager must all be set before any manager
     * method is used.
     */
    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setCategoryDao(CategoryDao categoryDao) {
        this.categoryDao = categoryDao;
    }

    public void setCategoryCacheManager(CategoryCacheManager categoryCacheManager) {
        this.categoryCacheManager = categoryCacheManager;
    }
}
