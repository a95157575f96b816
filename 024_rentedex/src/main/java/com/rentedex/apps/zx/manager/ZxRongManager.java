package com.rentedex.apps.zx.manager;

import com.rentedex.apps.zx.enums.OperationEnum;
import com.rentedex.apps.zx.po.ZxToken;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * reInitUcToken comes in three overloads taking an id array, a single Long, or nothing.
 * mergeUcToken takes either a member id or a V3xOrgMember.
 */
public interface ZxRongManager {

    public List<ZxToken> findTokenAll() throws BusinessException;

    public ZxToken getZxToken(Long memberId);

    /**
     * 删除一个token
     * @param memberId
     * @throws BusinessException
     */
    public void deleteToken(Long memberId) throws BusinessException;

    /**
     * 批量删除token
     * @param userList
     * @throws BusinessException
     */
    public void deleteAll(List<Long> userList) throws BusinessException;

    /**
     * 查出所有token的分页信息
     * @param flipInfo
     * @param params
     * @return
     */
    public FlipInfo getALLUcToken(FlipInfo flipInfo, Map params);

    /**
     * 重新获取用户token
     * 
     * @param memberIds
     * @throws BusinessException
     */
    public void reInitUcToken(String memberIds[]) throws BusinessException;

    /**
     * 重新获取所有用户token
     * 
     * @throws BusinessException
     */
    public void reInitUcToken() throws BusinessException;
    
	/**
	 * 单个用户获取token
	 * @param memberId
	 * @throws BusinessException
	 */
	public void reInitUcToken(Long memberId) throws BusinessException;;

    /**
     * 初始化成员token
     * 
     * @throws Exception
     */
    public void initUcToken() throws Exception;

    /**
     * 给公共接口--获取用户Token
     * 
     * @param memberId
     * @return
     * @throws BusinessException
     */
    public ZxToken mergeUcToken(final Long memberId) throws BusinessException;

    /**
     * 合并用户token
     * 
     * @param member
     * @return
     * @throws BusinessException
     */
    public ZxToken mergeUcToken(final V3xOrgMember member) throws BusinessException;

    /**
     * 同步用户所有token
     * 
     * @param list
     * @param type 同步类型
     * @throws BusinessException
     */
    public void mergeAllUcToken(List<Long> list, OperationEnum type) throws BusinessException;

    /**
     * Takes member objects where mergeAllUcToken takes ids. Both parameter lists erase to (List,
     * OperationEnum), so the two cannot be overloads of one name.
     */
    public void mergeAllUcToken_(List<V3xOrgMember> list, OperationEnum type) throws BusinessException;

    /**
     * 致信token表完整性校验
     */
    public  Map<String,Object> verifyZxTokenIntegrity();
    
}
