/*
 * Contract for the info report lists and the actions started from them. Each list method takes a
 * FlipInfo for paging and a string condition map, and returns the FlipInfo, which covers drafts,
 * sent, pending, done, the pending and done list combined, and reports that a magazine can
 * publish. Export returns a plain list instead of a page. The other methods delete affairs, move
 * reports between categories, check templates and repeal sent items.
 */
package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.vo.InfoSummaryListVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface InfoListManager {

	public FlipInfo getInfoDraftList(FlipInfo flipInfo, Map<String, String> condition) throws BusinessException;
	
	public FlipInfo getInfoSendList(FlipInfo flipInfo, Map<String, String> condition) throws BusinessException;
	
	/**
	 * Covers both finished and pending items in one page, while the next two methods return each
	 * state alone.
	 */
	public FlipInfo getInfoOverAndPendingList(FlipInfo flipInfo, Map<String, String> condition)throws BusinessException;

	public FlipInfo getInfoPendingList(FlipInfo flipInfo, Map<String, String> condition)throws BusinessException;
	
	public FlipInfo getInfoDoneList(FlipInfo flipInfo, Map<String, String> condition)throws BusinessException;
	
	/**
	 * 导出数据
	 * 
	 * @param condition
	 * @return
	 */
	public List<InfoSummaryListVO> getInfoListByExport(Map<String, String> condition) throws BusinessException;

	
	/**
	 * infoId is a primitive long, so callers cannot pass null. The list to delete from is named by
	 * a String.
	 */
	public void deleteInfoAffair(String infoList,long infoId)throws BusinessException;
	
	
	/**
	 * Source and target category ids are passed as strings, not Longs.
	 */
	public void updateInfoCategory(String srcCategoryId,String descCategoryId)throws BusinessException;
	
	
	/**
	 * 检查模版是否能被使用
	 * @param id
	 * @return 
	 */
	public Map<String, String> checkTemplateCanUse(String id) throws BusinessException;
	
	/**
	 * Takes a String id and returns the template id as a String.
	 */
	public String getTemplateId(String id)throws BusinessException;
	
	/**
	 * 撤销指定的已发事项
	 * @param param
	 * @throws BusinessException
	 */
	public String transRepal(Map<String, Object> param)throws BusinessException;
	
	/**
	 * Takes the template id as a String and answers with a primitive boolean.
	 */
	public boolean hasRequredElement(String templateId) throws BusinessException;
	
	/**
	 * 刊物定义中，可以发布的信息列表
	 * 
	 * @return
	 */
	
	public FlipInfo getMagazineInfoList(FlipInfo flipInfo, Map<String, String>condition)throws BusinessException;
}
