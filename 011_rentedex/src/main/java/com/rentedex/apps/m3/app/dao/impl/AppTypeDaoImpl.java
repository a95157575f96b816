/*
 * Reads and writes app types per account through DBAgent's HQL and a raw JDBC paging query, with
 * every per-account lookup filtering on accountId. initAppType is the seeding path: it loads an
 * account's types and, if there are none, inserts a fixed default set; if types already exist, it
 * only adds the key-10004 type when that key is missing. The paged query joins each type to a
 * count of apps, and the check methods report whether a name or sort number is already taken in an
 * account. Updates and deletes go through bulkUpdate and report success from the affected row
 * count where one is returned.
 */
package com.rentedex.apps.m3.app.dao.impl;

import com.rentedex.apps.m3.app.dao.AppTypeDao;
import com.rentedex.apps.m3.app.po.AppTypePO;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppTypeDaoImpl extends BaseDao implements AppTypeDao {


	private static final Log log = LogFactory.getLog(AppTypeDaoImpl.class);

	private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private static AtomicBoolean lockAtomic = new AtomicBoolean(false);

	@Override
	public void saveOrUpdateAppType(AppTypePO appType)
	{
	}

	@Override
	public void saveAppTypes(List<AppTypePO> appTypePOS) {
		DBAgent.saveAll(appTypePOS);
	}

	@Override
	public void saveAppType(AppTypePO appType) {
		DBAgent.save(appType);
	}

	/**
	 * Only name and sort are written, and the row is matched by id alone, so the account is not
	 * checked here; the result is true when at least one row changed.
	 */
	@Override
	public boolean updateAppType(AppTypePO appType) {
		int row = DBAgent.bulkUpdate("update AppTypePO set name=?, sort=? where id=?", new Object[]{appType.getName(), appType.getSort(), appType.getId()});
		return row > 0;
	}

	/**
	 * Returns types of every account together, ordered only by sort, so equal sort numbers from
	 * different accounts interleave.
	 */
	@Override
	public List<AppTypePO> queryAppTypeListByAll() {

		return DBAgent.find("from AppTypePO order by sort");
	}


	@Override
	public List<AppTypePO> queryAppTypeAllListByAccountId(Long accountId)
	{

		Map<String,Object> params = new HashMap<String, Object>(0);
		params.put("accountId", accountId);
		return DBAgent.find("from AppTypePO where accountId=:accountId order by sort", params);
	}

	@Override
	public FlipInfo queryAppTypeListByPage(FlipInfo flipInfo) throws BusinessException
	{
		return flipInfo;
	}



	/**
	 * Builds a page of the account's types that have EDIT of at least 1, each with the number of
	 * apps filed under it. A null accountId is logged and the FlipInfo is returned as passed in,
	 * without querying.
	 */
	@Override
	public FlipInfo queryAppTypeListByPage( FlipInfo flipInfo, Long accountId) throws BusinessException
	{

		if(accountId == null) {
			log.error("Select table 'm3_app_type' error : accountId not null");
			return flipInfo;
		}

		StringBuilder sql =  new StringBuilder("SELECT atype.*, temp_app_type.* FROM m3_app_type atype ");

		// The LEFT JOIN keeps types with no matching apps; for them the joined COUNT column is
		// null rather than 0.
		sql.append("LEFT JOIN (");
		sql.append("SELECT app.APP_TYPE_ID as APP_TYPE_ID, count(app.ID) as COUNT FROM m3_app_info app");
		// Apps whose EXT4 is 0 are left out of the count, while a null EXT4 still counts.
		sql.append(" where app.EXT2=? and (app.EXT4<>0 or app.EXT4 is null)");
		sql.append(" GROUP BY app.APP_TYPE_ID");
		sql.append(") temp_app_type ON atype.TYPE_KEY = temp_app_type.APP_TYPE_ID");
		sql.append(" where atype.ACCOUNT_ID=? and atype.EDIT>=1 ");
		sql.append("ORDER BY atype.SORT");

		// The order matters: the first value binds the EXT2 placeholder as a string, and the
		// second binds ACCOUNT_ID as the Long.
		List<Object> params = new ArrayList<Object>(2);
		params.add(accountId.toString());
		params.add(accountId);

		JDBCAgent jdbc = new JDBCAgent(false);

		// The finally block closes the JDBC agent on both success and failure; an SQLException is
		// rethrown as a BusinessException carrying only its message.
		try {
			flipInfo = jdbc.findByPaging(sql.toString(), params, flipInfo);
		} catch (SQLException e) {
			log.error("Select table 'm3_app_type' exception : ", e);
			throw new BusinessException("Select table 'm3_app_type' exception : " + e.getMessage());
		} finally {
			jdbc.close();
		}

		return flipInfo;
	}

	/**
	 * Both id and accountId must match, so an id belonging to another account yields null.
	 */
	@Override
	public AppTypePO queryAppTypeById(Long id, Long accountId) {

		Map<String,Object> params = new HashMap<String, Object>(0);
		params.put("id", id);
		params.put("accountId", accountId);
		List list = DBAgent.find("from AppTypePO where id=:id and accountId=:accountId", params);
		if(list != null && !list.isEmpty()) {
			return (AppTypePO) list.get(0);
		}

		return null;
	}

	/**
	 * The method is synchronized on this DAO instance, so two calls on the same instance cannot
	 * both see an empty list and seed the same account twice.
	 */
	@Override
	public synchronized List<AppTypePO> initAppType(Long accountId)
	{
		List<AppTypePO> appTypePOList = new ArrayList<AppTypePO>(0);

		List<AppTypePO> appTypeList = queryAppTypeAllListByAccountId(accountId);

		if(appTypeList != null && !appTypeList.isEmpty()) {

			boolean hasIntelligent = false;
			// 如果已经存在了 智能移动类应用,那么只需要做一个获取最大的排序号
			// 排序数字是从 1开始
			int maxSortNum = 0;

			// One pass both detects key 10004 and finds the largest sort; with existing sorts 1, 3
			// and 7 and no 10004, the added type gets sort 8.
			for (AppTypePO tItem : appTypeList) {
				if (10004L == tItem.getKey()) {
					hasIntelligent = true;
				}

				int sort = tItem.getSort();

				if (sort > maxSortNum) {
					maxSortNum = sort;
				}
			}

			if (!hasIntelligent) {
				appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "m3.app.manager.appFrom.xzai", ++maxSortNum, 2, 10004L, accountId));
			}
			// When key 10004 is already present, the list is empty and nothing is added or saved;
			// the returned list then holds only the stored types.
			DBAgent.saveAll(appTypePOList);

			appTypeList.addAll(appTypePOList);

			return appTypeList;
		}

		// The two branches seed the same five keys and differ only in the third constructor
		// argument, which is the sort order given to each type.
		if (M3AppContextUtils.isG6()) {
			appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "m3.app.manager.appFrom.basics", 1, 2, 10001L, accountId));
			appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "m3.app.manager.appFrom.biz", 3, 2, 10002L, accountId));
			appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "m3.app.manager.appFrom.businessData", 4, 2, 10005L, accountId));
			appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "govdoc.m3.app.manager.appFrom.culture", 2, 2, 10006L, accountId));
			appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "m3.app.manager.appFrom.myTool", 5, 2, 10007L, accountId));
		} else {
			appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "m3.app.manager.appFrom.basics", 1, 2, 10001L, accountId));
			appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "m3.app.manager.appFrom.biz", 5, 2, 10002L, accountId));
			appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "m3.app.manager.appFrom.businessData", 2, 2, 10005L, accountId));
			appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "m3.app.manager.appFrom.culture", 3, 2, 10006L, accountId));
			appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "m3.app.manager.appFrom.myTool", 4, 2, 10007L, accountId));
		}
		// These four types are added in both cases; the last two get -1 in both the third and
		// fourth arguments instead of a positive sort and 2.
		appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "m3.app.manager.appFrom.xzai", 6, 2, 10004L, accountId));
		appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "m3.app.manager.appFrom.third", 7, 2, 10003L, accountId));
		appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "快捷菜单类应用", -1, -1, 20001L, accountId));
		appTypePOList.add(new AppTypePO(UUID.randomUUID().getMostSignificantBits(), "非可见应用", -1, -1, 20002L, accountId));

		DBAgent.saveAll(appTypePOList);

		return appTypePOList;
	}

	/**
	 * Deletes by id with no account filter; true only if a row was removed.
	 */
	@Override
	public boolean deleteAppTypeById(Long appTypeId) {
		AppTypePO appTypePO = new AppTypePO();
		appTypePO.setId(appTypeId);
		int row = DBAgent.bulkUpdate("delete from AppTypePO where id=?", new Object[]{appTypeId});
		if (row > 0) {
			return true;
		}
		return false;
	}

	/**
	 * The row count from bulkUpdate is not read, so the result is true whenever the call returns.
	 */
	@Override
	public boolean deleteAppTypeByTypeKeys(long accountID, List<Long> keys)
	{
		String hql = "delete from AppTypePO where accountId=:accountId and key in (:keys)";

		Map<String,Object> map = new HashMap<String, Object>();
		map.put("keys", keys);
		map.put("accountId", accountID);
		DBAgent.bulkUpdate(hql, map);
		return true;
	}



	/**
	 * True when any type of the account has exactly this name.
	 */
	@Override
	public boolean checkTypeName(String name, Long accountId) {

		Map<String,Object> params = new HashMap<String, Object>(0);
		params.put("name", name);
		params.put("accountId", accountId);

		List list = DBAgent.find("from AppTypePO where name=:name and accountId=:accountId", params);
		return list.size() > 0;

	}

	/**
	 * True when any type of the account already uses this sort number.
	 */
	@Override
	public boolean checkSortNum(Long accountId, int sortNum)
	{

		Map<String,Object> params = new HashMap<String, Object>(0);
		params.put("sortNum", sortNum);
		params.put("accountId", accountId);
		List list = DBAgent.find("from AppTypePO where sort=:sortNum and accountId=:accountId", params);
		return list.size() > 0;
	}

	@Override
	public void deleteAll(Long accountId) {
		DBAgent.bulkUpdate("delete from AppTypePO where accountId=?", new Object[]{accountId});
	}

	/**
	 * Unlike queryAppTypeAllListByAccountId, only types whose edit value is at least 1 are
	 * returned.
	 */
	@Override
	public List<AppTypePO> queryAppTypeViewAllListByAccountId(Long accountId)
	{
		Map<String,Object> params = new HashMap<String, Object>(0);
		params.put("accountId", accountId);
		return DBAgent.find("from AppTypePO where edit>=1 and accountId=:accountId order by sort", params);
	}
}
