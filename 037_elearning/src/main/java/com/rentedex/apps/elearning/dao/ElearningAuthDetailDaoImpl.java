/*
 * Implements the detail-row operations with HQL through DBAgent, saving through the base DAO.
 * Lookups return every row matching one id, deletion first loads the matching rows and then
 * removes them, and the existence check counts rows.
 */
package com.rentedex.apps.elearning.dao;

import com.rentedex.apps.elearning.po.ElearningAuthDetail;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增删改查 权限明细映射记录表
 *
 */
public class ElearningAuthDetailDaoImpl extends AbstractHibernateDao<ElearningAuthDetail> implements ElearningAuthDetailDao {


	/**
	 * 根据权限对应表id,得到明细映射对象
	 */
	@Override
	public List<ElearningAuthDetail> getAuthDetail(Long authId) throws BusinessException {
		Map params=new HashMap();
		params.put("authId", authId);
		StringBuilder sb=new StringBuilder("FROM "+ElearningAuthDetail.class.getName());
		sb.append(" WHERE authId=:authId");
		return DBAgent.find(sb.toString(), params);
	}

	
	
	
	/**
	 * 保存明细记录
	 */
	@Override
	public void saveAuthDetail(ElearningAuthDetail detail) throws BusinessException {
		super.save(detail);
	}

	
	/**
	 * 删除明细记录<br>
	 * params<br>
	 * id:不为空,根据id删除<br>
	 * authId:不为空,根据权限映射关系表id删除映射<br>
	 * relId:不为空,根据映射关系表id删除<br>
	 * accountId:不为空,根据单位删除
	 */
	@Override
	public void deleteAuthDetail(Map params) throws BusinessException {
		StringBuilder sb = new StringBuilder("FROM " + ElearningAuthDetail.class.getName());
		// 1=1 lets every optional filter start with AND; when none of the keys is present, the
		// query matches, and so deletes, every detail row.
		sb.append(" WHERE 1=1");
		if (params.containsKey("id")) {
			sb.append(" AND id=:id");
		}
		if (params.containsKey("authId")) {
			sb.append(" AND authId=:authId");
		}
		if(params.containsKey("relId")){
			sb.append(" AND relId=:relId");
		}
		if(params.containsKey("accountId")){
			sb.append(" AND accountId=:accountId");
		}
		
		// Rows are loaded and deleted as entities rather than by a bulk HQL delete.
		List<ElearningAuthDetail> list=DBAgent.find(sb.toString(), params);
		DBAgent.deleteAll(list);
	}




	/**
	 * 查询映射关系在映射明细表中是否存在,若存在，证明映射关系已存在<br>
	 * params:<br>
	 * relationId:必填，映射关系id<br>
	 * authId:选填，若不为空，则查询不含此权限映射id的明细数据
	 */
	@Override
	public boolean isExistRelationAuth(Map params) throws BusinessException {
		StringBuilder sb=new StringBuilder("SELECT COUNT(id) FROM " + ElearningAuthDetail.class.getName());
		sb.append(" WHERE relId=:relationId");
		// With authId, rows of that mapping are ignored, so the result only reports use of the
		// relation by other mappings.
		if (params.containsKey("authId")) {
			sb.append(" AND authId !=:authId");
		}
		int i=DBAgent.count(sb.toString(), params);
		// A count of zero means the relation is unused; any higher count returns true.
		if(0==i){
			return false;
		}
		return true;
	}

	
	
	
	/**
	 * 根据映射关系id, 得到明细映射
	 */
	@Override
	public List<ElearningAuthDetail> getAuthDetailByRel(Long relId) throws BusinessException {
		Map params=new HashMap();
		StringBuilder sb=new StringBuilder("FROM "+ElearningAuthDetail.class.getName());
		// The named parameter is relationId although the field is relId; the map key has to match
		// the parameter name.
		sb.append(" WHERE relId=:relationId");
		params.put("relationId", relId);
		return DBAgent.find(sb.toString(), params);
	}


}
