/*
 * Declares the voucher operations: listing transfer logs and bound collaborations, transferring
 * and processing ERP vouchers, and looking up subject details, cashflow types and ERP users for an
 * account configuration. It also covers exporting logs and the automatic creation and cancelling
 * of vouchers.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.vo.VoucherLogVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface VoucherManager {
	FlipInfo showVoucherLogListByRecent(FlipInfo fi, Map<String, Object> param) throws BusinessException;
	/**
	 * 显示凭证传输日志<BR>
	 * 参数：key:id 表示唯一键为id进行模糊查询<BR>
	 * 参数：key:condition 表示条件字段如accountName<BR>
	 * 参数：key:value 表示条件的值<BR>
	 * @param fi
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo showBindCollaborationList(FlipInfo fi, Map<String, Object> param) throws BusinessException;
	/**
	 * 根据系统参数传输相应的单据。
	 * @param distinguishs
	 * @return map 中存储：success表示成功，fail表示失败，Id表示凭证记录的ID
	 * @throws BusinessException
	 */
	Map<String,String> transErpVoucher(Long logId,Map<String,Object> distinguishs) throws BusinessException;
	/**
	 * Looks up, for the given account configuration, the items tied to a subject code and an
	 * assisType, and returns them as a map.
	 */
	Map<String, Object> getAssisItemsBySubj(
			String subjCode,
			AccountConfig accountConfig,
			String assisType) throws BusinessException;
	
	String processErpVouchers(Map<String,Object> infos) throws BusinessException;
	/**
	 * Resolves a cashflow id against the given account configuration and returns the result as a
	 * string.
	 */
	String getCashflowType(AccountConfig config, String cashflowId) throws BusinessException;
	/**
	 * Returns the matching ERP users for a login name, each as a map of column values.
	 */
	List<Map<String, Object>> getErpUserByLoginName(AccountConfig accountConfig, String loginName) throws BusinessException;
	/**
	 * Returns export data as rows, each a list of strings, for the given log ids.
	 */
	List<List<String>> getExportLogDatas(Long[] ids) throws BusinessException;
	List<VoucherLogVO> getVoucherLogList(Long[] ids) throws BusinessException;

	String getMeasurementBySubj(AccountConfig accountConfig, String subjCode,String Measurement) throws BusinessException;

	/**
	 * Returns a yes or no answer for a subject code and company code within the given account
	 * configuration.
	 */
	boolean hasSubjectByCompany(AccountConfig accountConfig, String subjCode,String companyCode) throws BusinessException;

	/**
	 * 自动生成NC凭证：协同（summaryId）的表单按其映射生成凭证，制单人为memberId的人员；失败时抛出异常
	 */
	void automationVoucher2NC(String summaryId, String memberId) throws BusinessException;

	/**
	 * 删除凭证：解除凭证（voucherPK）与协同（summaryIdStr，逗号分隔）的绑定，清空表单中的凭证号，删除凭证信息
	 * @return 处理结果
	 */
	String cancelVoucher(Map<String, Object> param) throws BusinessException;

	/**
	 * 凭证（voucherPK）绑定的协同，没有时返回null
	 */
	List<Map<String, Object>> getBindCollaborationList(String voucherPK) throws BusinessException;
}
