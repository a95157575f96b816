package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.vo.BookHouseVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 图书资料库管理
 */
public interface BookHouseManager {

	/** 当前管理员管理的图书库 */
	public FlipInfo findBookHouse(FlipInfo fi, Map<String, Object> params);

	/** 保存新建或修改的图书库及其使用范围 */
	public void save(BookHouseVO bookHouse);

	/** 删除图书库（标记为删除） */
	public void deleteByIds(List<String> ids);

	public BookHousePO findHousePOById(Long id);

	public String getBookHouseNameById(Long id);

	public List<BookHousePO> findByAccountId(Long accountId) throws BusinessException;

	/** 人员在单位中管理的图书库的id */
	public List<Long> findAdminHasAclByUser(long adminUserId, long accountId);

	/** 人员（为空时为当前人员）在当前单位管理的图书库：value 为id，text 为名称 */
	public List<Map<String, Object>> findAdminHasAclByUserToMap(Long adminUserId);
}
