package com.rentedex.apps.cip.base.manager;

import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.base.vo.ProductParam;
import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Products can be fetched by id, by code or by a list of ids. Deletes take rows as maps, as in the
 * other managers.
 */
public interface ProductRegisterManager {

    /**
     * 查询条件
     * 
     * @param flipInfo
     * @param map
     * @return
     * @throws BusinessException
     */
    public FlipInfo listProductRegister(FlipInfo flipInfo, Map<String, Object> map) throws BusinessException;

    /**
     * 保存产品注册信息
     * 
     * @param map
     * @return
     * @throws BusinessException
     */
    public Long saveProductRegister(Map<String, Object> map) throws BusinessException;

    /**
     * 根据ID
     * 
     * @param id
     * @return
     * @throws BusinessException
     */
    public ProductRegisterVO getProductRegister(Long id) throws BusinessException;

    /**
     * 删除
     * 
     * @param datas
     * @throws BusinessException
     */
    public void deleteProductRegister(List<Map<String, Object>> datas) throws BusinessException;

    /**
     * 展示参数列表
     * 
     * @param productId
     * @param type
     * @return
     */
    public List<ProductParam> showParams(Long productId, String type) throws BusinessException;

    /**
     * 检查重复
     * 
     * @return
     */
    public boolean checkDuplicate(Map<String, Object> mapParam) throws BusinessException;

    /**
     * 获取系统中维护的所有产品信息
     * 
     * @return
     */
    public List<ProductRegisterVO> findAllProduct();

    /**
     * 检查是否存在依赖关系
     * 
     * @param id
     * @return
     */
    public boolean checkIsExistRelation(Long id) throws BusinessException;

    /**
     * 更新产品信息
     * 
     * @param inputProductList
     */
    public void saveProductRegisterListForComp(List<ProductRegister> inputProductList) throws BusinessException;

    /**
     * 根据产品ID获取产品信息
     * 
     * @param relationProductID
     * @return
     */
    public ProductRegister getProductRegisterById(Long relationProductID);

    /**
     * 根据产品code获取产品
     * 
     * @param productCodeStr
     * @return
     */
    public ProductRegister getProductRegisterByCode(String productCodeStr);

	/**
	 * Unlike most methods here, this declares no BusinessException.
	 */
	public List<ProductRegister> findProductByIds(List<Long> idList) ;

}
