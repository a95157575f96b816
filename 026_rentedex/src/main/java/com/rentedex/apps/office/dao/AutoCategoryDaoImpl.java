/*
 * Stores vehicle categories (AutoCategoryPO) and the per-member scope rows (AutoCategoryScopePO)
 * that grant use of each category. Most reads default to non-deleted categories of the current
 * user's login account, so they need AppContext to have a current user. Deleting a category only
 * changes its state. Saving a category rewrites its whole scope: the old scope rows are removed
 * and new ones are parsed from the view object's range string.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.po.AutoCategoryScopePO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.vo.AutoCategoryVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 车辆类别DAO层
 *
 */
public class AutoCategoryDaoImpl extends BaseOfficeDao implements AutoCategoryDao {

	/**
	 * The default filters on state and login account are placed first, and the caller's map is
	 * then merged in through HqlUtil.mergerParams. Results are listed newest first.
	 */
	@Override
	public List<AutoCategoryPO> listCategories(FlipInfo fi, Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state", AutoConstants.CategoryState.create.value); 
		params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		HqlUtil.mergerParams(params, param);
		return super.findBy(AutoCategoryPO.class, params, "order by _this.createDate desc", fi);
	}

	@Override
	public List<AutoCategoryScopePO> findCategoryScope(AutoCategoryPO categoryPO) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryId", categoryPO.getId());
		return super.findBy(AutoCategoryScopePO.class, params);
	}

	@Override
	public AutoCategoryPO listById(Long id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		// 已删除不用查询
		params.put("state", AutoConstants.CategoryState.create.value);
		List<AutoCategoryPO>list=	super.findBy(AutoCategoryPO.class, params);
		return list.isEmpty() ? null : list.get(0) ;
	}

	/**
	 * isNew must not be null, because comparing it with false unboxes it. On update, the category
	 * is loaded through listById, which returns null for a deleted or missing id, and only the
	 * name and update fields change. On create, every audit field and the account are filled in
	 * from the current user.
	 */
	@Override
	public void saveOrUpdateCategory(AutoCategoryVO vo, Boolean isNew) {
		AutoCategoryPO category = new AutoCategoryPO();
		//更新操作
		if (isNew==false) {
			//先获取PO，再给PO逐个属性set值
			category=this.listById(vo.getId());
			category.setName(vo.getSubject());
			category.setUpdateDate(new Date());
			category.setUpdateUser(AppContext.getCurrentUser().getId());
			//删除之前的授权范围，再由下边重新存储
			DBAgent.deleteAll(this.findCategoryScope(category));
			
		}else {
			category.setNewId();
			category.setName(vo.getSubject());
			category.setCreateDate(new Date());
			category.setUpdateDate(new Date());
			category.setState(AutoConstants.CategoryState.create.value);
			category.setAccountId(AppContext.getCurrentUser().getLoginAccount());
			category.setCreateUser(AppContext.getCurrentUser().getId()); 
			category.setUpdateUser(AppContext.getCurrentUser().getId()); 
		}
		
		//保存或更新PO
		DBAgent.saveOrUpdate(category);
		
		//解析范围，并存储
		String scopeStr = vo.getRange();
		List<AutoCategoryScopePO> scopes = new ArrayList<AutoCategoryScopePO>();
		// Each parsed element is a pair: the member type at index 0 and the member id at index 1,
		// and NumberUtils.toLong turns an unparsable id into 0. When the parse yields null or no
		// elements, no scope rows are saved. On update, the old rows are already deleted, so the
		// category is left with no scope.
		String[][] memberTypes = Strings.getSelectPeopleElements(scopeStr);
		if (memberTypes != null && memberTypes.length > 0) {
			for (int i = 0; i < memberTypes.length; i ++) {
				AutoCategoryScopePO scope = new AutoCategoryScopePO(category.getId(), NumberUtils.toLong(memberTypes[i][1]), memberTypes[i][0]);
				scopes.add(scope);
			}
			DBAgent.saveAll(scopes);
		}
	}
	
	/**
	 * Performs a soft delete: sets state to the delete value on every cls row that matches
	 * condition, and returns the updated count. It works for any BasePO class, not only
	 * categories.
	 */
	@Override
	public <T extends BasePO> int deleteBy(Class<T> cls, Map<String, Object> condition) {
		Map<String, Object> updateParam = new HashMap<String, Object>();
		updateParam.put("state", AutoConstants.CategoryState.delete.value);
		return updateBy(cls, updateParam, condition);
	}

	/**
	 * Serves as a duplicate-name check among the non-deleted categories of the current account.
	 * When the view already has an id, id_ne leaves that category out, so keeping its own name
	 * finds nothing.
	 */
	@Override
	public List<AutoCategoryPO> findBySubject(AutoCategoryVO categoryVo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", categoryVo.getSubject());
		params.put("state", AutoConstants.CategoryState.create.value);
		params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		if (categoryVo.getId() != null) {
			params.put("id_ne", categoryVo.getId());
		}
		return super.findBy(AutoCategoryPO.class, params);
	}

	@Override
	public AutoCategoryPO getById(Long id) {
		return super.getById(AutoCategoryPO.class, id);
	}

	/**
	 * No account filter is added here, so only deleted categories are left out.
	 */
	@Override
	public List<AutoCategoryPO> getAll() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state_ne", AutoConstants.CategoryState.delete.value);
		return super.findBy(AutoCategoryPO.class, params);
	}

	/**
	 * distinct returns each category id once, even when several of the given users share that
	 * category.
	 */
	@Override
	public List<Long> findHasRole(List<Long> userIds) {
		StringBuilder hql = new StringBuilder();
		hql.append("select distinct c.id from AutoCategoryPO c,AutoCategoryScopePO s where c.id = s.categoryId");
		hql.append(" and s.userId in(:userId) and c.state<>:state");
		Map<String,Object>params = new HashMap<String,Object>();
		params.put("userId", userIds);
		params.put("state", AutoConstants.CategoryState.delete.value);
		return DBAgent.find(hql.toString(), params);
	}
	
	public List<AutoCategoryPO> findBy(Map<String, Object> params) {
		return super.findBy(AutoCategoryPO.class, params);
	}
	
}
