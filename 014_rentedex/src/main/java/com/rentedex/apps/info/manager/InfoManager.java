package com.rentedex.apps.info.manager;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.info.bo.InfoOpinionBO;
import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.po.InfoBody;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.vo.InfoSummaryVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.track.CtpTrackMember;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONException;

/**
 * Info report access. A summary can be fetched by summary id, process id or case id. updateForm
 * and updateSummary declare plain Exception, and transSend also declares JSONException, so callers
 * must catch more than BusinessException.
 */
public interface InfoManager {

	/**
	 * 获得信息报对象
	 * 
	 * @param summaryId
	 *            信息报id
	 * @return InfoSummary
	 * @throws BusinessException
	 */
	public InfoSummary getInfoSummary(Long summaryId) throws BusinessException;
	
	/**
	 * 通过流程ID取得信息报基础数据
	 * @param processId
	 * @return
	 * @throws BusinessException
	 */
	public InfoSummary getInfoSummaryByProcessId(Long processId)throws BusinessException;
	
	/**
	 * 通过caseId取得信息报基础数据
	 * @param caseId
	 * @return
	 * @throws BusinessException
	 */
	public InfoSummary getInfoSummaryByCaseId(Long caseId)throws BusinessException;
	
	/**
	 * 信息报封装对象
	 * 
	 * @param summaryId
	 * @return InfoSummaryBO
	 * @throws BusinessException
	 */
	public InfoSummaryBO getInfoSummaryBO(Long summaryId) throws BusinessException;

	/**
	 * 获得信息报权限对象
	 * 
	 * @param acl
	 * @return Permission
	 * @throws BusinessException
	 */
	public Permission getInfoPermission(String acl) throws BusinessException;

	/**
	 * 获得信息报表单业务数据
	 * 
	 * @param summary
	 * @param formId
	 * @return FormBO
	 * @throws BusinessException
	 */
	public FormBO getInfoFormBO(InfoSummary summary, Long formId) throws BusinessException;
	
	/**
	 * Same signature as getInfoFormBO; the name stands as spelled.
	 */
	public FormBO getInfoDefultFormBO(InfoSummary summary, Long formId) throws BusinessException;

	public FormBO showInfoForm(FormBO formBO, Long userId) throws BusinessException;

	/**
	 * 显示信息报详细
	 * 
	 * @param inforDetailVO
	 * @return
	 * @throws BusinessException
	 */
	public InfoSummaryVO transShowSummary(InfoSummaryVO inforDetailVO) throws BusinessException;

	/**
	 * 保存信息表单数据
	 * 
	 * @param collSummaryBO
	 * @throws Exception
	 */
	public void updateForm(InfoSummaryBO collSummaryBO) throws Exception;

	/**
	 * 保存信息对象
	 * 
	 * @param summary
	 * @throws Exception
	 */
	public void updateSummary(InfoSummary summary)throws Exception;

	/**
	 * 信息报的提交
	 * 
	 * @param request
	 * @param response
	 * @param summaryVO
	 * @return
	 * @throws JSONException
	 * @throws BusinessException
	 */
	public InfoSummaryBO transSend(HttpServletRequest request, HttpServletResponse response, InfoSummaryBO summaryVO) throws JSONException, BusinessException;
	
	/**
	 * Takes the summary, affair and opinion together with several raw String parameters, all
	 * passed through as given.
	 */
	public void transZcdb(InfoSummary colSummary,CtpAffair affair,InfoOpinion opinion,String data,String userNames,String openType, String specialTypeAndId, String subAppSpecialType)throws BusinessException;
	
	/**
	 * Returns whether the step stop took effect.
	 */
	public boolean transStepStop(Long summaryId, Long affairId, InfoOpinion opinion)throws BusinessException;

	/**
	 * 信息归档
	 * 
	 * @param ids
	 * @param oprates
	 * @return
	 * @throws BusinessException
	 */
	public String transPigeonhole(List<String> ids,List<String> oprates)throws BusinessException;
	
	/**
	 * MemberId为采集人成员ID，其他的记录做为获取跟踪到达人
	 * @param summaryId
	 * @param memberId
	 * @return
	 * @throws BusinessException
	 */
	public List<CtpTrackMember> getColTrackMembersByObjectIdAndTrackMemberId(Long summaryId,Long memberId)throws BusinessException;
	
	/**
	 * Column names go in as a String map, and the settings come back as an untyped Object map.
	 */
	public Map<String, Object> getAttributeSettingInfo(Map<String, String> columnsName)throws BusinessException;
	
	
	/**
	 * 信息删除，删除档案中document
	 * 
	 * @param summaryId
	 * @param user
	 * @throws BusinessException
	 */
	public void deleteInfoDocByResources(Long summaryId,User user)throws BusinessException;
	
	/**
	 * List form of the single-summary deleteInfoDocByResources.
	 */
	public void deleteInfoDocByResources(List<Long>summaryId,User user)throws BusinessException;
	
	
	
	/**
	 * 将信息从数据库中，彻底删除。
	 * 
	 * @param summaryId
	 * @throws BusinessException
	 */
	public void deleteInfoSummaryById(Long summaryId) throws BusinessException;
	
	/**
	 * 设置流程结束标识,
	 * 
	 * @param summary
	 * @throws BusinessException
	 */
	public  void transSetFinishedFlag(InfoSummary summary)throws BusinessException;
	
	/**
	 * 信息报意见
	 * @param opinionBo
	 */
	public void saveOpinion(InfoOpinionBO opinionBo)throws BusinessException;
	
	/**
	 * Raw Map in and out; the caller must cast the entries.
	 */
	@SuppressWarnings("unchecked")
	public Map checkIsCanRepeal(Map params) throws BusinessException;
	
	/**
	 * Declares no checked exception, unlike the other lookups.
	 * InfoDocFilingEnable.isExistPigeonholeSource calls it directly.
	 */
	public  boolean hasSummary(Long summaryId);
	
	/**
	 * Both ids go in as Strings, and the outcome comes back as a String.
	 */
	public String deleteUpdateObjAndIsAffairEnd(String objectId,String affairId);
	
	/**
	 * The summary id is passed as a String, and the state comes back as a String.
	 */
	public String checkSummaryState(String summaryId)throws BusinessException;
	
	public void transShowInfoForm(InfoSummaryVO summaryVO)throws BusinessException;
	
	/**
	 * The attachment size and document size come back together in one String. The parameter name
	 * stands as spelled.
	 */
	public String getInfoAttSizeAndAttDocSize(Long objecId);
	
	public boolean checkHasInfoSummaryByFormId(Long formId)throws BusinessException;
	
	/**
	 * The method name stands as spelled.
	 */
	public List<InfoBody> getInfoBodyListBySumamryId(Long summaryId)throws BusinessException;
}
