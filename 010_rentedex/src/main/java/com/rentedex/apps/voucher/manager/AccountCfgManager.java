package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 多套账配置业务逻辑Manager层接口
 *
 */
public interface AccountCfgManager {

	/**
	 * 根据条件查询多套账列表,条件，页面，起始和结束记录
	 *
	 * @param fi
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo showAccountCfgList(FlipInfo fi, Map<String, Object> params) throws BusinessException;

	/**
	 * 保存多套账
	 *
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	String saveAccountCfg(Map<String, Object> map) throws BusinessException;

	/**
	 * 更新多套账
	 *
	 * @param accountConfig
	 * @throws BusinessException
	 */
	void updateAccountCfg(AccountConfig accountConfig) throws BusinessException;

	/**
	 * 删除多套账
	 *
	 * @param accountList
	 * @throws BusinessException
	 */
	void deleteAccountCfg(List<Map<String, Object>> accountList) throws BusinessException;

	/**
	 * 根据ID获取多套账
	 *
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	Map<String, Object> viewAccountCfg(Long id) throws BusinessException;

	AccountConfig getAccountCfgById(Long id) throws BusinessException;

	/**
	 * 根据账套ID或者type和数据库，获取集团账套列表
	 *
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo showBookList(FlipInfo fi, Map<String, Object> param) throws BusinessException;

	/**
	 * 根据账套id和对应的账套校验类型，查找账套下的集团
	 *
	 * @param fi
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo showGroupList(FlipInfo fi, Map<String, Object> param) throws BusinessException;
	/**
	 * 验证数据库信息的正确性
	 *
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	String checkDBInfo(Map<String, Object> param) throws BusinessException;

	/**
	 * 获取默认账套的数量
	 *
	 * @return
	 * @throws BusinessException
	 */
	String getDefaultAccount() throws BusinessException;

	/**
	 * 更新默认账套为非默认
	 *
	 * @throws BusinessException
	 */
	void updateDefaultAccountCfg() throws BusinessException;

	/**
	 * 验证名称是否重复
	 *
	 * @param name
	 * @return
	 * @throws BusinessException
	 */
	AccountConfig checkName(String name) throws BusinessException;

	/**
	 * 验证数据库域名、账号+校验类型+服务地址是否重复
	 *
	 * @param type
	 * @param address
	 * @param code
	 * @return
	 * @throws BusinessException
	 */
	AccountConfig checkAccount(String type, String address, String code) throws BusinessException;

	/**
	 *
	 * 列表页面数据处理
	 *
	 * @param fi
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo dealResult(FlipInfo fi) throws BusinessException;

	/**
	 * 获取默认账套
	 *
	 * @return
	 * @throws BusinessException
	 */
	AccountConfig getDefaultAccountCfg() throws BusinessException;

	/**
	 * 校验删除的账套是否被引用
	 * @throws BusinessException
	 */
	AccountConfig isReference(List<Map<String, Object>> list) throws BusinessException;

	/**
	 * 根据账套名称获取账套信息
	 * @param accountName
	 * @return
	 */
    AccountConfig getAccountCfgByName(String accountName);

    /** The accounts of this voucher type (the ERP), in no set order. */
    List<AccountConfig> getAccountCfgListByType(String type) throws BusinessException;

    /** The account of this voucher type: its default one where it has several, null where it has none. */
    AccountConfig getAccountCfgByType(String type) throws BusinessException;
}
