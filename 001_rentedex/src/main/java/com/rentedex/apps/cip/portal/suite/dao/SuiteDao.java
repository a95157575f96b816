package com.rentedex.apps.cip.portal.suite.dao;

import com.rentedex.apps.cip.portal.suite.po.Suite;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 套件dao接口
 */
public interface SuiteDao {
	
    /**
     * 我的套件菜单增加event
     * @param param
     * @throws BusinessException
     */
    public void add(Suite param) throws BusinessException;
    
    /**
     * 我的套件菜单删除
     * @param id
     * @throws BusinessException
     */
    public void deleteMPById(Long id) throws BusinessException;
    
    /**
     * 查询我的套件菜单 
     * @param id 套件id
     * @throws BusinessException
     */
    public Suite getSuiteById(Long id) throws BusinessException;
    
    /**
     * 更新我的套件配置
     * @param suite
     */
    public void updateSuite(Suite suite);
    
    /**
     * 分页查看查询套件列表
     */    
    public List<Suite> querySuites(FlipInfo fi, Map params) throws Exception ;
    
    /**
     * 查询套件列表 
     */    
	public List<Suite> findSuiteList();
	
	/**
	 * 保存记录的时候验证是否名字或者编号重复，用来实现重名校验。
	 * @param name
	 * @param code
	 * @param id
	 */
	public String findSuitesByCodeOrName(String name,String code,String id);
	
	/**
     * 根据注册id查询套件配置
     * @param registerId
     * @throws Exception
     */
    public List<Suite> findSuiteByRegisterId(Long registerId) throws Exception;

}
