/*
 * Declares the data access operations for RegisterPO records on top of the CTPBaseHibernateDao
 * contract. They cover paged and conditional queries, saving, updating and deleting by id, and the
 * largest app code. They also cover lookups by field or product id, and counts of configurations
 * and references held in other tables, keyed by entity class.
 */
package com.rentedex.apps.cip.dao;

import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface RegisterDao extends CTPBaseHibernateDao<RegisterPO>{

	List<RegisterPO> findAll(Map<String, Object> queryConditions, FlipInfo flipInfo);
	
	void savePO(RegisterPO register);
	
	void updatePO(RegisterPO po);
	
	RegisterPO findRegister(Long id);
	
	void deletePO(Long id);
	
	long getMaxAppCode();
	
	RegisterPO findRegisterPOByCon(String field,Object obj);
	
	List<RegisterPO> findAppList();
	
	Map<Integer,String> findConfigCount(Map<Class, String> tables,Long registerId);

    FlipInfo findAllRegisterInstance(Map<String, Object> queryConditions, FlipInfo flipInfo);

    List<RegisterPO> findAppListByProductId(Long id);

	String findRegisterNames(String template,FlipInfo flipInfo);

	Map<String,Object> findQuoteCount(Map<Class,String> tables,Long subRegisterId);
}
