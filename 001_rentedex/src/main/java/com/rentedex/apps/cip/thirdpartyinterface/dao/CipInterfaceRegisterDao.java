package com.rentedex.apps.cip.thirdpartyinterface.dao;

import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Adds register-specific queries to what CTPBaseHibernateDao declares for CipInterfaceRegister.
 * Ids are typed differently per method: String in findInterfaceById and delInterfaceById, Long in
 * findInterfaceVoById. Callers must convert to match the method they call.
 */
public interface CipInterfaceRegisterDao extends CTPBaseHibernateDao<CipInterfaceRegister> {

	/** At most max of the rows that hql finds (all where max is -1), from the row first on. */
	List find(String hql, int first, int max, Map<String, Object> named, Object... positional);

	/**
	 * 根据条件查询
	 *
	 * @param condition
	 * @param flip
	 * @return list 接口Vo包形式
	 */
	List<CipInterfaceRegisterVo> findAll(Map<String, Object> condition, FlipInfo flip);

	/**
	 * 保存cipInterfaceRegister
	 *
	 * @param cip
	 *            接口包形式
	 */
	void saveCipInterfaceRegister(CipInterfaceRegister cip);

	/**
	 * 根据接口请求包名字的父ID查询子接口包名称
	 *
	 * @param fId
	 *            父包ID
	 * @return List<CipInterfaceRegister>
	 */
	List<CipInterfaceRegister> findCIRbyFId(String fId);

	/**
	 * 根据接口请求包名称及父ID查询接口包名称
	 *
	 * @param name
	 *            接口名称
	 * @param fId
	 *            父Id
	 * @return List<CipInterfaceRegister>
	 */
	public List<CipInterfaceRegister> findCIRbyNameF(String name, String fId);

	/**
	 * 查询接口
	 *
	 * @param id
	 *            id
	 */
	CipInterfaceRegister findInterfaceById(String id);

	/**
	 * 查询接口
	 *
	 * @param id
	 *            ID
	 * @return CipInterfaceRegisterVo
	 */
	CipInterfaceRegisterVo findInterfaceVoById(Long id);

	/**
	 * 删除接口
	 *
	 * @param id
	 *            ids
	 */
	void delInterfaceById(String id);

	/**
	 * 更新接口
	 *
	 * @param cip
	 *            改变对象
	 */
	void updateCipInterfaceRegister(CipInterfaceRegister cip);

	/**
	 * 根据code查看接口
	 * 
	 * @param code
	 * @return
	 */
	public List<CipInterfaceRegister> findCIRbyCode(String code);

	/**
	 * 根据条件分页查询接口
	 * 
	 * @param flipInfo 分页信息
	 * @param condition 查询条件
	 * @return
	 */
	public List<CipInterfaceRegisterVo> queryByCondition(FlipInfo flipInfo, Map<String, String> condition) throws BusinessException;
	      
	/**
	 * 根据条件查询
	 * @param conditions 查询条件
	 * @return
	 */
	public List<CipInterfaceRegister> findByConditions(Map<String, Object> conditions);

}
