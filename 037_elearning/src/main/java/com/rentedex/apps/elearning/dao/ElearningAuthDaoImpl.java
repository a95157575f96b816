/*
 * Hibernate-backed storage for permission mapping records: saving goes through the base DAO, while
 * update, delete and search use DBAgent with HQL built from the entity class name.
 */
package com.rentedex.apps.elearning.dao;

import com.rentedex.apps.elearning.po.ElearningAuth;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对魔学院权限映射表进行增删改查
 *
 */
public class ElearningAuthDaoImpl extends AbstractHibernateDao<ElearningAuth> implements ElearningAuthDao {

	/**
	 * 保存权限映射,生成权限映射id
	 */
	@Override
	public void saveAuth(ElearningAuth auth) throws BusinessException {
		super.save(auth);
	}

	/**
	 * 修改当前权限映射表
	 */
	@Override
	public void updateAuth(ElearningAuth auth) throws BusinessException {
		// This bulk HQL update rewrites only rentedexId, type and createTime for the given id,
		// leaving accountId untouched and bypassing any entity already loaded.
		StringBuilder sb=new StringBuilder("UPDATE "+ElearningAuth.class.getName());
		sb.append(" SET rentedexId=:rentedexId,type=:type,createTime=:createTime WHERE id=:id");
		Map params=new HashMap();
		params.put("rentedexId", auth.getRentedexId());
		params.put("type", auth.getType());
		params.put("createTime", auth.getCreateTime());
		params.put("id", auth.getId());
		DBAgent.bulkUpdate(sb.toString(), params);
	}

	/**
	 * 删除权限映射对象
	 */
	@Override
	public void deleteAuth(Long id) throws BusinessException {
		// Deletion needs only the id, so a transient entity carrying just the id is handed to
		// DBAgent.
		ElearningAuth auth=new ElearningAuth();
		auth.setId(id);
		DBAgent.delete(auth);
	}

	/**
	 * 查询权限映射对象<br>
	 * params:<br>
	 * id:不为空则查询id<br>
	 * objId:不为空则查询seeyonId<br>
	 * type:不为空则查询type<br>
	 * accountId（必填）：查询当前单位<br>
	 * 无id+objId+type,根据accountId查询权限映射中所有数据
	 */	
	@Override
	public List<ElearningAuth> findAuths(Map params) throws BusinessException {
		StringBuilder sb=new StringBuilder("FROM "+ElearningAuth.class.getName()+" WHERE ");
		// Each optional filter ends in AND and the mandatory accountId clause closes the chain, so
		// the query stays valid for any key mix; for example {objId, accountId} gives WHERE
		// rentedexId=:objId AND accountId=:accountId.
		if(params.containsKey("id")){
			sb.append(" id=:id AND");
		}
		if(params.containsKey("objId")){
			sb.append(" rentedexId=:objId AND");
		}
		if(params.containsKey("type")){
			sb.append(" type=:type AND");
		}
		sb.append(" accountId=:accountId");
		sb.append(" ORDER BY createTime DESC");
		return DBAgent.find(sb.toString(), params);
	}

}
