package com.rentedex.apps.colCube.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.auth.vo.ReportAuthBean;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Grants of cube access to members. Member IDs are written as type|id and joined by commas.
 * inProcessAuth returns a map whose "userAuth" entry is "true" or "false".
 */
public interface CubeAuthManager {

    /**
     * 查询授权列表
     * @param fi
     * @param params 数据库查询数据
     * @return
     * @throws BusinessException
     */
    public FlipInfo findCubeAuthList(FlipInfo fi, Map params)throws BusinessException;
    
    /**
     * 保存授权信息
     * @param user 登录人员对象
     * @param params 页面传回数据
     * @throws BusinessException
     */
    public void saveCubeAuth(User user, Map params)throws BusinessException;
    
    /**
     * 查看授权详细
     * @param id 授权ID
     * @return
     * @throws BusinessException
     */
    public ReportAuthBean findCubeAuthDetail(Long id) throws BusinessException;
    
    /**
     * 删除授权
     * @param ids 授权ID列表
     * @throws BusinessException
     */
    public void deleteCubeAuth(User user, List<String> ids)throws BusinessException;
    
    /**
     * 检查协同立方是否已经存在人员授权信息
     * @param reportId
     * @param authId
     * @param membersId  授权人员ID(格式类似：member|5687578686868,member|568757866886)
     * @return
     * @throws BusinessException
     */
    public String checkCubeExistAuthMember(String reportId, String authId, String membersId) throws BusinessException;

	/**
	 * 更新授权消息
	 * @param user 登录用户信息
	 * @param params 前台数据
	 * @throws BusinessException
	 */
	public void updateCubeAuth(User user, Map params)throws BusinessException;
	/**
	 * 判定当前用户是否具有查看协同360的权限
	 * @param event_type
	 * @param id
	 * @throws Exception
	 */
	public Map<String, String> inProcessAuth(int event_type, Long id)throws Exception;
}
