package com.rentedex.apps.zx.dao.log;

import com.rentedex.apps.zx.po.log.ZxGroupLog;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/**
 * 〈群变更日志数据操作接口〉
 *
 */
public interface ZxGroupLogDao {

	/**
	 * 保存群组日志 单条
	 *
	 * @param zxGroupLog 群组日志
	 */
    void saveGroupLog(ZxGroupLog zxGroupLog);

    /**
     * 查询群变更日志 全部
     *
     * @param flipInfo 分页条件
     */
    void listZxGroupLog(FlipInfo flipInfo);

    /**
     * 根据群组id 查询群变更日志 只查询参数传递id的群组相关日志
     *
     * @param flipInfo 分页条件
     * @param groupIds 群组id
     */
    void listZxGroupLog(FlipInfo flipInfo, List<Long> groupIds);
}
