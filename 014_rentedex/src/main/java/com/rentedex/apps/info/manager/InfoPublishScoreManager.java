package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.po.InfoMagazinePublishRecord;
import com.rentedex.apps.info.po.InfoMagazineSummary;
import com.rentedex.apps.info.po.InfoPublishScoreDetail;
import com.rentedex.apps.info.vo.InfoMagazineVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Publish scores for info reports. Report, automatic, manual and total scores are each saved and
 * read separately and returned as boxed Doubles. saveInfoManualScore and getInfoReportScore take
 * no arguments. cancelInfoAutoMaticScore returns the affected detail, while cancelInfoReportScore
 * returns nothing. saveManualGrading returns a String. delStatScoreList declares
 * NumberFormatException alongside BusinessException.
 */
public interface InfoPublishScoreManager {

	/**
	 * 获取信息的发布积分明细
	 * 
	 * @param flipInfo
	 * @param condition
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getInfoPublishScoreDetailList(FlipInfo flipInfo, Map<String, String> condition) throws BusinessException;

	/**
	 * 获得信息发布积分对象
	 * 
	 * @param flipInfo
	 * @param condition
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getInfoPublishScoreRecordList(FlipInfo flipInfo, Map<String, String> condition) throws BusinessException;

	/**
	 * 获得信息发布积分情况统计
	 * 
	 * @return
	 */
	public FlipInfo getInfoStatPublishScoreRecordList(FlipInfo flipInfo, Map<String, String> condition) throws BusinessException;

	/**
	 * 获取信息的发布积分明细
	 * 
	 * @param detailId
	 * @return
	 * @throws BusinessException
	 */
	public InfoPublishScoreDetail getInfoPublishScoreDetailById(Long detailId) throws BusinessException;

	/**
	 * 获取信息的发布积分明细
	 * 
	 * @param infoId
	 * @return
	 * @throws BusinessException
	 */
	public InfoPublishScoreDetail getInfoPublishScoreDetailByInfoId(Long infoId) throws BusinessException;

	/**
	 * 保存信息的积分
	 * 
	 * @param infos
	 * @param infoMagazinePublishRecords
	 * @return
	 * @throws BusinessException
	 */
	public Double saveInfoTotalScore(List<InfoMagazineSummary> infos, List<InfoMagazinePublishRecord> infoMagazinePublishRecords)
			throws BusinessException;

	/**
	 * 保存自动积分
	 * 
	 * @param magazine
	 * @throws BusinessException
	 */
	public Double saveInfoAutoMaticScore(InfoMagazineVO magazine) throws BusinessException;

	/**
	 * 保存个人积分
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public Double saveInfoManualScore() throws BusinessException;

	/**
	 * 保存报送积分
	 * 
	 * @param infoId
	 * @throws BusinessException
	 */
	public InfoPublishScoreDetail saveInfoReportScore(Long infoId) throws BusinessException;

	/**
	 * 撤销信息的报送积分
	 * 
	 * @param infoId
	 * @throws BusinessException
	 */
	public void cancelInfoReportScore(Long infoId) throws BusinessException;

	/**
	 * 撤销信息的自动积分
	 * 
	 * @param infoId
	 * @throws BusinessException
	 */
	public InfoPublishScoreDetail cancelInfoAutoMaticScore(Long infoId) throws BusinessException;

	/**
	 * 获得信息的报送积分
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public Double getInfoReportScore() throws BusinessException;

	/**
	 * 获得信息的自动积分
	 * 
	 * @param infoMagazinePublishRecords
	 * @return
	 * @throws BusinessException
	 */
	public Double getInfoAutoMaticScore(List<InfoMagazinePublishRecord> infoMagazinePublishRecords) throws BusinessException;

	/**
	 * 保存手动积分
	 * 
	 * @param param
	 * @throws BusinessException
	 */
	public String saveManualGrading(Map param) throws BusinessException;

	/**
	 * 积分统计列表的批量删除
	 * 
	 * @param param
	 * @throws NumberFormatException
	 * @throws BusinessException
	 */
	public void delStatScoreList(Map param) throws NumberFormatException, BusinessException;

}
