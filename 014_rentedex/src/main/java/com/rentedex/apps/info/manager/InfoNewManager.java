package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.vo.InfoNewVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * Sending and drafting of new info reports. sendInfo declares both BusinessException and plain
 * Exception. transSendInfoDraft takes its ids and flags as Strings.
 */
public interface InfoNewManager {	
   
	
     /**
 	 * 发送操作。<br>
 	 * 
 	 * 1、根据不同的操作生成不同的信息Affair； <br>
 	 * 2、将生成的信息报Summay纪录，生成一条Affair纪录； <br>
 	 * 3、发送事件；<br>
 	 * 
 	 * @param summaryBO
 	 *            信息报
 	 * @param params
 	 *            前台传的参数
 	 * @throws BusinessException
 	 * @throws Exception 
 	 */
 	public void sendInfo(InfoSummaryBO summaryBO,Map<String, String> params) throws BusinessException, Exception;
 	
 	/**
 	 * 保存信息报草稿
 	 * 
 	 * @param summaryBO
 	 * @param params
 	 * @return
 	 */
 	public Map<String, Object> saveDraft(InfoSummaryBO summaryBO, Map<String, String> params)throws BusinessException, Exception;
 	
 	/**
 	 * Returns a Long, not a boolean.
 	 */
 	public Long getInfoReportPermission(Long userId)throws BusinessException;
 	
 	/**
 	 * 在信息报新建时候调用该方法，因为在信息报中生成的是rightid主要用于获取map中的内容，不包含其他的与权限检索相关的数据信息
 	 * @param infoVO
 	 */
 	public void getInfoNewTrack(InfoNewVO infoVO)throws BusinessException;
 	
 	/**
 	 * 发起事项流程重启，为定时任务实现，可以重用方法与SendInfo
 	 * @throws BusinessException
 	 */
 	public void transSendInfoDraft(String delIds,String infoAffairId,boolean fire,String aclFlag,String lightSummary,String expand)throws BusinessException;
 	
}
