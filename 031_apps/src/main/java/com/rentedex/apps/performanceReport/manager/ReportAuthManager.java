package com.rentedex.apps.performanceReport.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.auth.vo.ReportAuthBean;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * @Description:<p>
 * ReportAuth:报表权限Templte接口类
 * </p>
 *
 */
public interface ReportAuthManager {

    /**
     * Older list query: each ReportAuth row of the page is turned into a ReportAuthBean, and that
     * bean list replaces the page data.
     */
    FlipInfo findOldReportAuthList(FlipInfo fi, Map params)throws BusinessException;
	/**
	 * 报表权限：分页显示
	 * @param fi
	 * @param params
	 * @throws BusinessException
	 */
	public FlipInfo findReportAuthList(FlipInfo fi, Map params)throws BusinessException;


	/**
	 * 报表维护：取得权限维护明细数据
	 * @param authId
	 * @return
	 * @throws BusinessException
	 */
	public ReportAuthBean findReportAuthDetail(Long authId)throws BusinessException;

	/**
	 * 更改权限：保存权限
	 * @param user
	 * @param params
	 * @throws BusinessException
	 */
	public void saveReportAuth(User user, Map params)throws BusinessException;

	/**
	 * 更新权限信息
	 * @param user
	 * @param params
	 * @throws BusinessException
	 */
	public void updateReportAuth(User user, Map params)throws BusinessException;

	/**
	 * 报表维护：权限图标点击时相关权限删除
	 * @param objectId
	 * @param ids
	 * @throws BusinessException
	 */
	public void deleteReportRelationAuth(Long objectId, Long... ids)throws BusinessException;

	/**
	 * 权限管理：删除权限信息
	 * @param user
	 * @param authIds
	 * @throws BusinessException
	 */
	public void deleteReportAuth(User user, List<String> authIds)throws BusinessException;

	/**
	 * 判断用户是否拥有报表权限
	 * @param reportId
	 * @return
	 * @throws BusinessException
	 */
	public boolean isReportAccess(long reportId) throws BusinessException;
	/**
	 * Variant that takes the user id explicitly instead of only the report id.
	 */
	public boolean isReportAccess(long userId, long reportId) throws BusinessException;


	/**
	 * 保存新增和修改权限时候,判断WEB端上传的权限类型和用户及部门是否已经存在.
	 * 返回值:
	 * 		  0:空格确认保存
	 * 　　　　1:存在该内容
	 *        2:权限类型为空
	 *        3:全部人员
	 *        4:类型-成员，但是未选择成员
	 * @throws BusinessException
	 */
	public String checkReportExistAuthMember(String reportId, String authId, String membersId)throws BusinessException;

	/**
	 * 根据报表id和用户ID判断是否有权限
	 * @param userId
	 * @param reportid
	 * @return
	 */
	public boolean checkAuthByReportIdAndUserId(Long userId, Long reportid);

	/**
	 * checkFlag  是否只选择显示单位内成员
	 * @param member
	 * @param reportId
	 * @param checkFlag
	 * @return
	 * @throws BusinessException
	 */
	public List<String> findAuthMemberByValueAndReportId(Long member, Long reportId, boolean checkFlag) throws BusinessException;

    /**
     * View id comes first and report id second, the reverse of most methods here.
     */
    Boolean chackReportAuthReportIdAndViewId(Long viewId , Long reportId) throws BusinessException;
    
    /**
     * Gives the same answer as checkAuthByReportIdAndUserId, but boxed as Boolean.
     */
    Boolean checkUserReportAuth(Long userId,Long reportId)throws BusinessException;
    
    /**
     * Returns detail rows for the report, filtered by the given member id and account id.
     */
    List<ReportAuthDetail> findAuthPerson(Long reportId,Long userId,Long accountId) 
            throws BusinessException;
	/**
	 * 查找范围
	 * @param reportAuthId
	 * @return
	 */
	List<ReportAuthDetail> findAuthRangeByAuthId(Long reportAuthId);
	
	/**
	 * 查找某个范围下的人所在部门
	 * @param reportId
	 * @param departmentId
	 * @param accountId
	 * @return
	 */
	List<ReportAuthDetail> findAuthRange(Long reportId, Long departmentId,Long accountId);
	
	/**
	 * 查找人
	 * @param reportAuthId
	 * @return
	 */
	List<ReportAuthDetail> findAuthDetailPerson(Long reportAuthId);
	
	/**
	 * 删除authId
	 * @param list
	 * @throws BusinessException
	 */
	void deleteAuthByAuthId(List<Long> list)throws BusinessException ;
	/**
	 * Deletes the given detail rows themselves; deleteAuthByAuthId deletes by owning auth id
	 * instead.
	 */
	void deleteAuthDetails(List<ReportAuthDetail> authList);
	
	 /**
	 * 获取管理员权限的所有报表id(绩效)
	 * @param workflowReportId 报表id
	 * @param userId 用户
	 * @param authType 授权类型
	 * @param resourceTypePerson
	 * @param resourceTypeTemplate
	 * @return
	 * @throws BusinessException
	 */
	List<ReportAuthDetail> findAuthorizedTemplateId(Long workflowReportId, 
            Long userId, 
            Integer authType, 
            Integer resourceTypePerson, 
            Integer resourceTypeTemplate)throws BusinessException;
}
