/*
 * Contract for managing info formats: paged listing by a condition map, saving and editing from
 * either an HTTP request or an entity plus a parameter map, saving access ranges, lookup,
 * deletion, and generating the magazine template files for an account.
 */
package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.po.InfoFormat;
import com.rentedex.apps.info.vo.InfoFormatVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface InfoFormatManager {

	public FlipInfo getTemplateList(FlipInfo newFlipInfo,Map<String, String> condition) throws BusinessException;
	
	/**
	 * This overload reads the format from the servlet request itself. The next overload takes an
	 * already built entity and its parameters.
	 */
	public void saveInfoFormat(HttpServletRequest request,HttpServletResponse response)throws BusinessException;
	
	public void saveInfoFormat(InfoFormat infoFormat,Map params)throws BusinessException;
	
	/**
	 * Each element of ranges is one access range to be attached to the format with the given id.
	 */
	public void saveInfoFormatAcl(Long infoFormatId,String[] ranges)throws BusinessException;
	
	public void setFormatRangNamesAndIdsToVO(InfoFormat infoFormat,InfoFormatVO templateVo) throws BusinessException;
	
	public InfoFormat findFormat(Long infoFormatId)throws BusinessException;
	
	/**
	 * Ids come as a list of maps rather than a list of Longs, so each entry is a map of values.
	 */
	public void deleteFormat(List<Map<String, Object>> ids)throws BusinessException;

	/**
	 * Takes the format id and the request. The overload below takes a plain map in place of the
	 * request.
	 */
	public void editInfoFormat(Long infoFormat,HttpServletRequest request)throws BusinessException;
	
	public void editInfoFormat(Long infoFormatId,Map hashMap)throws BusinessException;
	
	/**
	 * The only method here that declares no checked exception.
	 */
	public void init();
	
	/**
	 * 拷贝信息刊物栏目的模板文件
	 * @param xmlFileNames
	 */
	void copyMagazineTemplateFile(String[] xmlFileNames)throws Exception;
	
	/**
	 * 生成信息刊物模板
	 * @param accountId
	 */
	public void generateInfoMagazineTemplateByAccountId(Long accountId)throws Exception;
	
	/**
	 * Looks up a format by affair id, not by format id.
	 */
	public InfoFormat getOldFormat(Long affairId)throws BusinessException;
	
	
}
