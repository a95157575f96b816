package com.rentedex.apps.cip.manager;

import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.vo.RegisterInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Registration records of third-party apps (CIP and V3X), with lookup by ID, code, product and
 * cache.
 */
public interface RegisterManager {

	/**
	 * 查询注册信息
	 * @param param
	 * @param conditionString
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo listRegister(FlipInfo param, Map<String, Object> conditionString) throws BusinessException;

	/**
	 * 保存注册信息
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	public Long saveRegister(Map<String, Object> param) throws BusinessException;

	/**
	 * 获取注册对象
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public RegisterPO getRegisterVO(Long id) throws BusinessException;

	/**
	 * 删除注册对象（中间表有记录的不可删除）
	 * @param params
	 * @throws BusinessException
	 */
	public void deleteRegisterPO(List<Map<String, Object>> params) throws BusinessException;
	
	/**
	 * Every record, with no filter.
	 */
	public List<RegisterPO> findAll();
	
	/**
	 * Records matching the fields in param.
	 */
	public List<RegisterPO> find(Map<String, Object> param);
	
	/**
	 * 查询注册信息
	 * @return
	 * @throws BusinessException
	 */
	public List<RegisterInfo> findAllRegister() throws BusinessException;

	/**
	 * 检查是否重名(CIP、V3X)
	 * @param productName
	 * @param registerId 
	 * @throws BusinessException
	 */
	public boolean checkSameAppName(String productName, String registerId) throws BusinessException;
	
	/**
	 * 获取
	 * @param left_type
	 * @param object
	 * @return
	 * @throws BusinessException
	 */
	public RegisterInfo findRegisterInfo(String left_type, Object object) throws BusinessException;
	
	/**
	 * 根据注册代码获取注册对象
	 * @param regcode
	 * @return
	 */
	public RegisterPO getRegisterIdByCode(String regcode) throws BusinessException;

	/**
	 * 获取所有有效并且未删除的注册信息
	 * @return
	 */
    public List<RegisterPO> findAppList();

    /**
     * 根据注册信息的ID获取信息，用来判断注册信息是否还有效
     * @return
     */
	public RegisterPO getRegisterById(long id);
		
	/**
	 * 获取注册缓存对象
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public RegisterPO getRegisterByCache(long id);

	/**
	 * 查看该注册信息是否被使用
	 * @param setNumber
	 * @return
	 * @throws BusinessException
	 */
	public String checkIsExistConfig(Long setNumber) throws BusinessException;
	
	/**
	 * 查看是否存在第三方 “待办” 待补的信息
	 */
	public List<Object[]> findThirdPendingCfgByRegister() throws BusinessException;
	
	/**
	 * Declares BusinessException, unlike getRegisterById and getRegisterByCache.
	 */
	public RegisterPO getRegisterInstance(Long registerId) throws BusinessException;
	
	
	/**
	 * 根据ProductId获取AppList
	 */
	public List<RegisterPO> findAppListByProductId(Long productId);

	/**
	 * 事务性保存注册信息
	 * @param registers
	 * @throws BusinessException
	 */
	public void saveRegisterForComp(List<RegisterPO> registers) throws BusinessException;

	/**
	 * 根据APPIds获取appName的字符串列表
	 * @param ids
	 * @return
	 */
	public String findRegisterNames(String ids);
	
	/**
	 * 根据APPIds获取APPlist
	 * @param ids
	 * @return
	 */
	public List<RegisterPO> findRegisterByIds(List<Long> ids);

	/**
	 * Same signature as MobileThirdpartyRegisterManager.checkQuote; params select what to check.
	 */
	public List<String> checkQuote(Map<String, Object> params) throws Exception;
	
}
