/*
 * Reads and writes stock houses and their scope rows through BaseOfficeDao and DBAgent.
 * saveOrUpdate creates or edits a house, then replaces its scope rows with the ones parsed from
 * the VO's scope string, so the house id must exist before the scopes are built. Deletion sets a
 * state rather than removing rows. findUsedHouseNameByUser reaches houses by joining a user's
 * applies through grant records and stock items.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.StockConstants;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockHouseScopePO;
import com.rentedex.apps.office.vo.StockHouseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

public class StockHouseDaoImpl extends BaseOfficeDao implements StockHouseDao {

	@Override
	public StockHousePO findStockHouseById(Long id) {
		return getById(StockHousePO.class, id);
	}

	@Override
	public List<StockHousePO> findStockHouse(FlipInfo fi, Map<String, Object> map) {
		// Newest houses come first, by createDate.
		return findBy(StockHousePO.class, map, "order by _this.createDate desc", fi);
	}

	@Override
	public List<StockHouseScopePO> findStockHouseScope(Long stockHouseId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("stockHouseId", stockHouseId);
		return findBy(StockHouseScopePO.class, params);
	}

	/**
	 * With an id, the stored house is loaded, only its name, manager and update fields change, and
	 * its old scope rows are deleted. Without an id, a new house gets a fresh id, creator and
	 * account fields, and the create state. Both paths then save the house and write the new
	 * scopes.
	 */
	@Override
	public void saveOrUpdate(StockHouseVO stockHouseVO) {
		StockHousePO stockHouse = new StockHousePO();

		if(stockHouseVO.getId() != null){
			stockHouse = findStockHouseById(stockHouseVO.getId());
			stockHouse.setName(stockHouseVO.getName());
			stockHouse.setManager(stockHouseVO.getManager());
			stockHouse.setUpdateDate(new Date());
			stockHouse.setUpdateUser(AppContext.getCurrentUser().getId());
			// 清空 scope
			DBAgent.deleteAll(findStockHouseScope(stockHouse.getId()));
		}else{
			stockHouse.setNewId();
			stockHouse.setName(stockHouseVO.getName());
			stockHouse.setManager(stockHouseVO.getManager());
			stockHouse.setCreateDate(new Date());
			stockHouse.setUpdateDate(new Date());
			stockHouse.setCreateUser(AppContext.getCurrentUser().getId());
			stockHouse.setUpdateUser(AppContext.getCurrentUser().getId());
			stockHouse.setAccountId(AppContext.getCurrentUser().getLoginAccount());
			stockHouse.setState(StockConstants.StockHouseState.create.value);
		}
		
		// 先保存 stockHouse
		DBAgent.saveOrUpdate(stockHouse);

		// 保存  scope
		String scopeStr = stockHouseVO.getScope();
		List<StockHouseScopePO> scopes = new ArrayList<StockHouseScopePO>();
		// Each parsed element is a two-cell row: cell 1 becomes the scope's numeric id, and cell 0
		// is passed as the third constructor argument.
		String[][] elements = Strings.getSelectPeopleElements(scopeStr);

		// When parsing gives null or no elements, no scopes are saved; an edited house is then
		// left with none, because its old ones were already deleted.
		if(elements != null && elements.length > 0) {
			int zero = 0;int one=1;
			for(int i=0;i<elements.length;i++) {
				// NumberUtils.toLong returns 0 for a cell that is not a number, so such an element
				// is saved with id 0 instead of throwing.
				StockHouseScopePO scope  = new StockHouseScopePO(stockHouse.getId(), Long.valueOf(NumberUtils.toLong(elements[i][one])), elements[i][zero]);
				scopes.add(scope);
			}
			DBAgent.saveAll(scopes);
		}

	}

	@Override
	public int deleteBy(Map<String, Object> conditions) {
		Map<String,Object> updateParams = new HashMap<String,Object>();
		updateParams.put("state", StockConstants.StockHouseState.delete.value);

		return updateBy(StockHousePO.class, updateParams, conditions);
	}

	@Override
	public List<StockHouseScopePO> findStockHouseScope(List<Long> stockHouseIds) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("stockHouseId", stockHouseIds);
		return findBy(StockHouseScopePO.class, params);
	}

	@Override
	public List<Map<String, Object>> findUsedHouseNameByUser(Long userId) {
		StringBuilder hql = new StringBuilder();
		// Returns distinct value/text maps, one per house id and name, for houses holding stock
		// items that appear in grant records of this user's applies.
		hql.append("select distinct new map(house.id as value,house.name as text) ");
		hql.append("from StockApplyPO apply,StockGrantRecordPO grecord,StockInfoPO info,StockHousePO house ");
		hql.append("where apply.id = grecord.stockApplyId and grecord.stockInfoId =info.id and info.stockHouseId = house.id ");
		hql.append("and apply.applyUser =:applyUser");
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("applyUser", userId);
		
		return DBAgent.find(hql.toString(),params);
	}

}
