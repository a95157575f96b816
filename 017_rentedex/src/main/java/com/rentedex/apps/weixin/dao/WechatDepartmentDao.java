package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatDepartment;

import java.util.List;

/**
 * Maps an xtDeptId to WechatDepartment rows, one looked up per account; getDataByDeptId returns
 * rows joined with their account's corpId and corpSecret.
 */
public interface WechatDepartmentDao {

	/**
	 * 更新部门与微信部门关联的代理账号
	 */
	void saveOrUpdate(WechatDepartment wechatDepartment);

	/**
	 * 根据代理账号删除对应的全部部门
	 */
    void deleteWechatDepartmentByAccountId(final Long accountId);

	/**
	 * 根据部门id删除部门
	 * @param id
	 */
	void deleteWechatDepartmentById(final Long id);

	/**
	 * 根据xtid获取微信部门列表
	 * @return
	 */
	List<WechatDepartment> getWechatDeptListByXtDeptId(Long XtId);

	/**
	 * 根据xtid和代理账号id获取微信部门
	 * @return
	 */
	WechatDepartment getWechatDeptByXtDeptIdAndAccountId(Long xtId, Long accountId);

	/**
	 * 根据部门id获取对应的所有关联主账号的相关数据
	 *
	 * @param xtId
	 * @return
	 */
	List<Object[]> getDataByDeptId(Long xtId,String accountType);

	/**
	 * 通过账户id获取对应的全部微信部门
	 *
	 * @param accountId
	 * @return
	 */
	List<WechatDepartment> getAllWechatDeptListByAccountId(Long accountId);

}
