package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.BookConstants;
import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图书资料信息Dao 实现类
 */
public class BookInfoDaoImpl extends BaseOfficeDao implements BookInfoDao {

	/** 已删除图书的状态 */
	private static final int DELETED = -1;

	@Override
	public BookInfoPO findById(Long id) {
		return getById(BookInfoPO.class, id);
	}

	@Override
	public List<BookInfoPO> findBy(Map<String, Object> params) {
		return findBy(BookInfoPO.class, params, "order by _this.createDate desc", null);
	}

	@Override
	public List<BookInfoPO> find(FlipInfo fi, Map<String, Object> params) {
		return findBy(BookInfoPO.class, params, "order by _this.createDate desc, _this.id", fi);
	}

	@Override
	public List<BookInfoPO> findByIds(Map<String, Object> params) {
		return findBy(BookInfoPO.class, params, "order by _this.createDate desc", null);
	}

	@Override
	public List<BookInfoPO> findBybookNum(BookInfoVO bookInfo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bookNum", bookInfo.getBookNum());
		params.put("accountId", AppContext.currentAccountId());
		params.put("bookState_ne", DELETED);
		return findBy(BookInfoPO.class, params);
	}

	@Override
	public List<BookInfoPO> findBookByHouseOutAcc(Long houseId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("houseId", houseId);
		params.put("bookState_ne", DELETED);
		return findBy(BookInfoPO.class, params, "order by _this.createDate desc", null);
	}

	@Override
	public List<BookInfoPO> findBookInfoByConditionForApply(FlipInfo fi, Map<String, Object> params) {
		Map<String, Object> values = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder("from BookInfoPO b where b.bookState <> :bookDelState");
		hql.append(" and b.houseId in (select s.bookHouseId from BookHouseScopePO s, BookHousePO h where s.bookHouseId = h.id");
		hql.append(" and h.state = :houseState and s.userId in (:allIds))");
		hql.append(" and b.bookCategory in (:bookTypes)");
		values.put("bookDelState", params.get("bookDelState"));
		values.put("houseState", BookConstants.BookHouseState.create.value);
		values.put("allIds", params.get("allIds"));
		values.put("bookTypes", params.get("bookTypes"));
		if (params.get("bookCanApplyState") != null) {
			hql.append(" and b.bookState = :bookCanApplyState");
			values.put("bookCanApplyState", params.get("bookCanApplyState"));
		}
		if (params.get("houseId") != null) {
			hql.append(" and b.houseId = :houseId");
			values.put("houseId", params.get("houseId"));
		}
		like(hql, params, values, "bookName");
		like(hql, params, values, "bookNum");
		hql.append(" order by b.createDate desc");
		return DBAgent.find(hql.toString(), values, fi);
	}

	@Override
	public List<BookInfoPO> findBookInfo4DoLend(FlipInfo fi, Map<String, Object> params) {
		Map<String, Object> values = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder("from BookInfoPO b where b.bookState <> :bookDelState and b.accountId = :accountId");
		hql.append(" and b.houseId in (select h.id from BookHousePO h where concat(concat(',', h.houseManager), ',') like :managerId and h.state = :houseState");
		hql.append(" and exists (select s.id from BookHouseScopePO s where s.bookHouseId = h.id and s.userId in (:allIds)))");
		values.put("bookDelState", params.get("bookDelState"));
		values.put("accountId", params.get("accountId"));
		values.put("managerId", params.get("managerId"));
		values.put("houseState", BookConstants.BookHouseState.create.value);
		values.put("allIds", params.get("allIds"));
		like(hql, params, values, "bookName");
		like(hql, params, values, "bookNum");
		hql.append(" order by b.createDate desc");
		return DBAgent.find(hql.toString(), values, fi);
	}

	/** 条件中有此名称的文字时，按它模糊匹配 */
	private static void like(StringBuilder hql, Map<String, Object> params, Map<String, Object> values, String name) {
		Object value = params.get(name);
		if (value != null && Strings.isNotBlank(value.toString())) {
			hql.append(" and b.").append(name).append(" like :").append(name);
			values.put(name, "%" + SQLWildcardUtil.escape(value.toString()) + "%");
		}
	}

	@Override
	public void save(BookInfoPO bookInfo) {
		DBAgent.save(bookInfo);
	}

	@Override
	public void savePO(BookInfoPO bookInfo) {
		DBAgent.saveOrUpdate(bookInfo);
	}

	@Override
	public void update(BookInfoPO bookInfo) {
		DBAgent.update(bookInfo);
	}

	@Override
	public void Del(Long id) {
		BookInfoPO bookInfo = findById(id);
		if (bookInfo != null) {
			bookInfo.setBookState(DELETED);
			DBAgent.update(bookInfo);
		}
	}
}
