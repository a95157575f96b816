package com.rentedex.apps.zx.dao.log;

import com.rentedex.apps.zx.po.log.ZxGroupMemberLog;

import java.util.List;

/**
 * 〈群成员日志数据操作〉
 *
 */
public interface ZxGroupMemberLogDao {
	/**
	 * 保存群成员变化日志 批量
	 *
	 * @param zxGroupMemberLogs 群成员变化日志
	 */
	void saveGroupMemberLogs(List<ZxGroupMemberLog> zxGroupMemberLogs);

	/**
	 * 根据群组操作日志id查询群成员变化日志
	 *
	 * @param groupLogId 操作日志id
	 *
	 * @return 群成员变化日志列表
	 */
	List<ZxGroupMemberLog> listZxGroupMemberLog(Long groupLogId);
}
