package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.po.VoucherInfo;

import java.util.List;

public interface VoucherInfoManager {

	/**
	 * 保存对象对应到协同的关系
	 * @param voucherInfo
	 */
	void save(VoucherInfo voucherInfo);

	/**
	 * 根据协同id获取对象
	 * @param summaryId
	 * @return
	 */
	VoucherInfo getVoucherInfoBySummaryId(Long summaryId);

	/**
	 * Returns every VoucherInfo whose voucherPK equals the given key, so one voucher can yield
	 * several records, or an empty list.
	 */
	List<VoucherInfo> getVoucherInfoByVoucherPK(String voucherPK);

	void update(VoucherInfo voucherInfo);

	/**
	 * 重新从NC抓一次数据
	 * @param summaryId
	 * @param voucherInfo
	 * @return
	 */
	VoucherInfo getVoucherInfoFromNCBySummaryId(Long summaryId, VoucherInfo voucherInfo);

	/**
	 * 查询NC凭证所在公司
	 * @param summaryId
	 * @param tempVoucherPK
	 * @return
	 * @throws Exception 
	 */
	String getPkOrgFromNC(Long summaryId, String tempVoucherPK) throws Exception;


}
