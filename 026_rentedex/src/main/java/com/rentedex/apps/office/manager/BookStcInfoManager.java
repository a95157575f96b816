package com.rentedex.apps.office.manager;

import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 图书资料统计
 */
public interface BookStcInfoManager {

	/** 图书类别（启用的）：value 为枚举值，text 为名称；houseId 为 -1 时不限图书库 */
	public List<Map<String, Object>> findBookTypeEnum(long houseId);

	/** 按图书统计借阅数量（条件 bookHouse、bookCategory、bookName） */
	public FlipInfo findByBook(FlipInfo fi, Map<String, Object> params);

	/** 按借阅人（queryType 为 member）或借阅部门统计借阅数量（条件 entityIds、startTime、endTime） */
	public FlipInfo findByMemberOrDept(FlipInfo fi, Map<String, Object> params);

	/** 借阅明细（queryType 为 readCount 时含已归还的） */
	public FlipInfo findByApply(FlipInfo fi, Map<String, Object> params);

	/** 导出统计（expType：book、member 或 dept）到当前请求的响应 */
	public void expExls(String expType, Map<String, Object> params);
}
