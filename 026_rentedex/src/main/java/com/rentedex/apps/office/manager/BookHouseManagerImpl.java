package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.BookConstants;
import com.rentedex.apps.office.dao.BookHouseDao;
import com.rentedex.apps.office.dao.BookHouseScopeDao;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.po.BookHouseScopePO;
import com.rentedex.apps.office.util.BookHouseUtils;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.vo.BookHouseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 图书资料库管理 实现类
 */
public class BookHouseManagerImpl implements BookHouseManager {

	private BookHouseDao bookHouseDao;
	private BookHouseScopeDao bookHouseScopeDao;

	@Override
	public FlipInfo findBookHouse(FlipInfo fi, Map<String, Object> params) {
		Map<String, Object> param = new HashMap<String, Object>();
		if (params != null && params.get("houseName") != null && Strings.isNotBlank(params.get("houseName").toString())) {
			param.put("houseName_like", params.get("houseName"));
		}
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		param.put("state", BookConstants.BookHouseState.create.value);
		param.put("houseManager_like", AppContext.currentUserId());
		fi.setData(BookHouseUtils.compartToVoList(bookHouseDao.find(fi, param)));
		return fi;
	}

	@Override
	public void save(BookHouseVO bookHouse) {
		BookHousePO house = bookHouse.getId() == null ? null : bookHouseDao.findById(bookHouse.getId());
		BookHousePO created = new BookHousePO();
		BookHouseUtils.voToPo(bookHouse, created, house);
		BookHousePO saved = house == null ? created : house;
		DBAgent.saveOrUpdate(saved);
		DBAgent.deleteAll(bookHouseScopeDao.findByHouseId(saved.getId()));
		List<BookHouseScopePO> scopes = new ArrayList<BookHouseScopePO>();
		for (String[] element : Strings.getSelectPeopleElements(bookHouse.getRangeScope())) {
			BookHouseScopePO scope = new BookHouseScopePO();
			scope.setNewId();
			scope.setBookHouseId(saved.getId());
			scope.setUserId(NumberUtils.toLong(element[1]));
			scope.setUserType(element[0]);
			scopes.add(scope);
		}
		DBAgent.saveAll(scopes);
	}

	@Override
	public void deleteByIds(List<String> ids) {
		for (String id : ids) {
			BookHousePO house = bookHouseDao.findById(NumberUtils.toLong(id));
			if (house != null) {
				house.setState(BookConstants.BookHouseState.delete.value);
				DBAgent.update(house);
			}
		}
	}

	@Override
	public BookHousePO findHousePOById(Long id) {
		return bookHouseDao.findById(id);
	}

	@Override
	public String getBookHouseNameById(Long id) {
		BookHousePO house = id == null ? null : bookHouseDao.findById(id);
		return house == null ? "" : house.getHouseName();
	}

	@Override
	public List<BookHousePO> findByAccountId(Long accountId) throws BusinessException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accountId", accountId);
		param.put("state", BookConstants.BookHouseState.create.value);
		return bookHouseDao.find(null, param);
	}

	@Override
	public List<Long> findAdminHasAclByUser(long adminUserId, long accountId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("houseManager_like", adminUserId);
		param.put("accountId", accountId);
		param.put("state", BookConstants.BookHouseState.create.value);
		List<Long> ids = new ArrayList<Long>();
		for (BookHousePO house : bookHouseDao.findByAdmin(param)) {
			ids.add(house.getId());
		}
		return ids;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> findAdminHasAclByUserToMap(Long adminUserId) {
		StringBuilder hql = new StringBuilder("select new map(_this.id as value,_this.houseName as text) from BookHousePO _this");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("houseManager_like", adminUserId == null ? AppContext.currentUserId() : adminUserId);
		params.put("accountId", AppContext.currentAccountId());
		params.put("state", BookConstants.BookHouseState.create.value);
		HqlUtil.buildCondition(hql, params, "_this");
		return DBAgent.find(hql.toString(), params);
	}

	public void setBookHouseDao(BookHouseDao bookHouseDao) {
		this.bookHouseDao = bookHouseDao;
	}

	public void setBookHouseScopeDao(BookHouseScopeDao bookHouseScopeDao) {
		this.bookHouseScopeDao = bookHouseScopeDao;
	}
}
