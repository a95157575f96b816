/*
 * Loads an account's AutoRemindPO reminder settings, falling back to an unsaved empty object. It
 * saves them by choosing insert or update according to whether the id is null.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoRemindPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.DBAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoRemindDaoImpl extends BaseOfficeDao implements AutoRemindDao {


	/**
	 * 新增或修改车辆提醒配置
	 * @param autoRemindPO 提醒配置
	 * @return 传入的提醒配置
	 */
	@Override
	public AutoRemindPO saveRemin(AutoRemindPO autoRemindPO) {

		// A null id means insert: the id, both timestamps, both user fields and the current
		// account are filled in before saving. The unsaved object from the findRemin fallback
		// takes this path.
		Boolean isNew = (autoRemindPO.getId() == null);
		Date date = new Date();
		Long userId = AppContext.currentUserId();
		if (isNew){
			autoRemindPO.setIdIfNew();
			autoRemindPO.setCreateDate(date);
			autoRemindPO.setUpdateDate(date);
			autoRemindPO.setCreateUser(userId);
			autoRemindPO.setUpdateUser(userId);
			autoRemindPO.setAccountId(AppContext.currentAccountId());
			DBAgent.save(autoRemindPO);
		}else {
			// Update copies only the five reminder fields and the update stamps onto the stored
			// row, and other fields of the argument are ignored. The returned argument does not
			// carry the new updateDate or updateUser.
			AutoRemindPO oldPO = getById(AutoRemindPO.class, autoRemindPO.getId());
			oldPO.setUpdateUser(userId);
			oldPO.setUpdateDate(date);
			oldPO.setRemindDateInspection(autoRemindPO.getRemindDateInspection());
			oldPO.setRemindDateLicense(autoRemindPO.getRemindDateLicense());
			oldPO.setRemindDateRepair(autoRemindPO.getRemindDateRepair());
			oldPO.setRemindDateSafety(autoRemindPO.getRemindDateSafety());
			oldPO.setRemindMilRepair(autoRemindPO.getRemindMilRepair());
			DBAgent.update(oldPO);
		}
		return autoRemindPO;
	}

	/**
	 * 查找当前单位的车辆提醒配置
	 * @return 返回数据，没有则返回未保存的新对象
	 */
	@Override
	public AutoRemindPO findRemin() {

		Map<String, Object> params = new HashMap<>();
		// The account comes from the current user's login account, not from
		// AppContext.currentAccountId as used on insert.
		params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		List<AutoRemindPO> poList = findBy(AutoRemindPO.class,params);

		return poList.size() > 0 ? poList.get(0):new AutoRemindPO();
	}

	/**
	 * 根据单位id查提醒
	 * @param accountId
	 * @return
	 */
	@Override
	public AutoRemindPO findReminByAccountId(Long accountId) {

		Map<String, Object> params = new HashMap<>();
		params.put("accountId", accountId);
		List<AutoRemindPO> poList = findBy(AutoRemindPO.class,params);

		return poList.size() > 0 ? poList.get(0):new AutoRemindPO();
	}
}
