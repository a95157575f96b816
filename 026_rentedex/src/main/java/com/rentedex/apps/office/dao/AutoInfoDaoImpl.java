package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoInfoDaoImpl extends BaseOfficeDao implements AutoInfoDao{

	/**
	 * 根据id查找车辆信息
	 * @param id
	 * @return
	 */
	@Override
	public AutoInfoPO getById(Long id) {

		return getById(AutoInfoPO.class,id);
	}

	/**
	 * 根据id列表查询
	 * @param id
	 * @return
	 */
	@Override
	public List<AutoInfoPO> findByIds(Collection<Number> id) {
		Map<String, Object> params = new HashMap<>();
		params.put("id", id);
		return findBy(AutoInfoPO.class,params);
	}

	/**
	 * 根据条件查找车辆信息
	 * @param params
	 * @return
	 */
	@Override
	public List<AutoInfoPO> findBy(Map<String, Object> params) {

		// Ties on createDate are broken by id, so the order stays stable across pages and repeated
		// calls.
		String orderBy = "order by _this.createDate desc,_this.id";
		return findBy(AutoInfoPO.class,params,orderBy,null);
	}

	/**
	 * 查找车辆信息进行分页显示
	 * @param params 条件
	 * @param fi 分页信息
	 * @return 结果
	 */
	@Override
	public List<AutoInfoPO> findBy(Map<String, Object> params, FlipInfo fi) {

		String orderBy = "order by _this.createDate desc,_this.id";
		// Uses the same ordering as the unpaged overload, so paged and full results list vehicles
		// in the same order.
		return findBy(AutoInfoPO.class,params, orderBy,fi);
	}

	@Override
	public int deleteBy(Map<String, Object> params) {

		return deleteBy(AutoInfoPO.class,params);
	}

	/**
	 * 根据条件修改指定属性
	 * @param params
	 * @param condition
	 * @return
	 */
	@Override
	public int updateBy(Map<String, Object> params, Map<String, Object> condition) {

		return updateBy(AutoInfoPO.class,params,condition);
	}

	/**
	 * 保存车辆信息
	 * @param po
	 */
	@Override
	public void save(AutoInfoPO po) {

		DBAgent.save(po);
	}

	/**
	 * 删除车辆信息
	 * @param po
	 */
	@Override
	public void delete(AutoInfoPO po) {

		DBAgent.delete(po);
	}

	@Override
	public List<AutoInfoPO> saveAllList(List<AutoInfoPO> po) {

		return DBAgent.saveAll(po);
	}

	/**
	 * hql查询
	 * @param hql
	 * @param params
	 * @param fi
	 * @return
	 */
	@Override
	public List<AutoInfoPO> find(String hql, Map<String, Object> params, FlipInfo fi) {

		// The hql runs as given. Every named parameter it uses must be bound in params.
		return super.findBy(hql,params,fi);
	}
}
