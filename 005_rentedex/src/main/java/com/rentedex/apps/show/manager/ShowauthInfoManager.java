/*
 * Declares the operations for managing showbar authorizations by account and authorization type.
 * They cover replacing an account's set of authorizations, reading it back as a list or as a
 * display map, and checking whether a user may perform an authorized action. The two methods
 * marked @AjaxAccess take the authorization type as a plain integer.
 */
package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.ShowConstants.ShowauthType;
import com.rentedex.apps.show.po.ShowauthInfo;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

/** 广播条授权管理接口 */
public interface ShowauthInfoManager {
	/** 删除某单位的广播条授权信息（某类型）*/
	void deleteShowauth(Long accountId, ShowauthType authType)
			throws BusinessException;

	/** 根据authList信息，保存某企业的广播条授权信息 */
	void saveShowauthList(List<ShowauthInfo> authList)
			throws BusinessException;

	/** 根据params参数，保存广播条授权信息（params由创建广播条授权时从页面传过来）*/
	void saveShowauth(Map<String, Object> params, User user)
			throws BusinessException;

	/** 根据授权类型和授权单位查找广播条授权详细信息 */
	Map<String , Object> findShowauth(Long accountId, ShowauthType authType)
			throws BusinessException;

	/** 验证广播条授权（验证当前用户是否有权执行授权类型authType的动作）*/
	boolean checkShowauth(User user,ShowauthType authType)
			throws BusinessException;

	/** 根据授权类型和授权单位查找广播条授权列表 */
	List<ShowauthInfo> findShowauthInAccount(Long accountId, ShowauthType authType) throws BusinessException;
	
	 @AjaxAccess
	 Map<String, Object> findShowauthAjax(Integer authType) throws BusinessException;
	 
	 @AjaxAccess
	 void saveShowauthAjax(Map<String, Object> params, Integer authType) throws BusinessException;
	
}
