package com.rentedex.apps.category.manager;

import com.rentedex.apps.category.bo.CategoryBO;
import com.rentedex.apps.category.po.GovCategory;
import com.rentedex.apps.category.vo.CategoryVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface CategoryManager {

    /**
     * 获取统计信息列表
     * @param flipInfo
     * @param paramMap
     * @return
     * @throws BusinessException
     */
    public FlipInfo getCategoryList(FlipInfo flipInfo, Map<String, String> paramMap)throws BusinessException;

    /**
     * 根据id获取统计信息
     * @param id
     * @return
     * @throws BusinessException
     */
    public CategoryVO getCategoryById(Long id)throws BusinessException;

    /**
     * 根据id获取统计信息
     * @param id
     * @return
     * @throws BusinessException
     */
    public GovCategory getGovCategoryById(Long id) throws BusinessException;

    /**
     * 新建或修改信息统计分类
     * @param catagory 统计信息分类
     * @return
     * @throws BusinessException
     */
    public GovCategory createCategory(CategoryVO catagory)throws BusinessException;

    /**
     * 新建统计信息分类，返回新建的对象并且有id
     * @return
     * @throws BusinessException
     */
    public CategoryVO addCategory()throws BusinessException;

    /**
     * 删除统计信息
     * @param category
     * @throws BusinessException
     */
    public void deleteCategory(List<Map<String,Object>> category)throws BusinessException;

    /**
     * 获取统计分类结构
     * @param paramMap
     * @return
     * @throws BusinessException
     */
    public List<CategoryVO> showCategoryTree(Map<String, String> paramMap)throws BusinessException;

    /**
     * 根据单位ID和模块ID号取得单位下统计信息分类列表
     * @param accountId
     * @return List
     * @throws BusinessException
     */
    public List<CategoryBO> findCategoryListByDomainId(Integer appType,Long accountId)throws BusinessException;

    /**
     * 根据单位ID和模块ID号取得单位下所有统计信息分类列表
     * @param accountId
     * @return List
     * @throws BusinessException
     */
    public List<GovCategory> findCategoryListByAccountId(Long accountId)throws BusinessException;

    /**
     * 判断是否有相同的分类名字有的返回true
     * @param categoryName 分类名字
     * @param notIn_Id 当前归档柜的id
     * @return
     * @throws BusinessException
     */
    public boolean hasRepeatNameByCategory(String categoryName, String notIn_Id) throws BusinessException;
}
