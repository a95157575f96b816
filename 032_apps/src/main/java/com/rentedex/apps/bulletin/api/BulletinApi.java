package com.rentedex.apps.bulletin.api;

import com.rentedex.apps.bulletin.bo.BulDataBO;
import com.rentedex.apps.bulletin.bo.BulTypeBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/**
 * 公告模块接口
 */
public interface BulletinApi {
    
    //-----------------------------
    //系统设置接口
    //-----------------------------
    /**
     * 根据公告类型id，获取公告类型对象
     * @param id
     * @return
     * @throws BusinessException
     */
    BulTypeBO getBulletinType(Long id) throws BusinessException;
    
    /**
     * 获取所有单位下的公告类型，因为每个类型都对应一个部门，
     * 这里返回的对象中，已经包含了部门的名称信息
     * @return
     * @throws BusinessException
     */
    List<BulTypeBO> findAllBulletinTypes() throws BusinessException;

    /**
     * 获取个人、集团、所有单位下的自定义栏目
     * @return
     * @throws BusinessException
     */
    public List<BulTypeBO> findAllCustomBulletinTypes() throws BusinessException;
    
    /**
     * 获取所有集团级公告类型
     * @return
     * @throws BusinessException
     */
    List<BulTypeBO> findGroupBulletinTypes() throws BusinessException;

    /**
     * 根据单位id获取单位级公告类型
     * @return
     * @throws BusinessException
     */
    List<BulTypeBO> findAccountBulletinTypes(Long accountId) throws BusinessException;
    
    /**
     * 获取当前单位及男单位下的部门栏目
     * @param accountId
     * @return
     * @throws BusinessException
     */
    public List<BulTypeBO> findCustomTypesByAccountId(Long accountId, Integer orgType) throws BusinessException;

    //-----------------------------
    //公告发布接口
    //-----------------------------    
    
    /**
     * 根据人员获取可以发送公告的公告类型
     * @param memberId
     * @return
     */
    List<BulTypeBO> findAllBulletinTypesCanIssue(Long memberId) throws BusinessException;

    /**
     * 获取可以被发布公告的集团级公告类型
     * @param userId 人员id
     * @return
     * @throws BusinessException
     */
    List<BulTypeBO> findGroupBulletinTypesCanIssue(Long userId) throws BusinessException;
    
    /**
     * 根据部门id，获取可以发送公告的公告类型
     * @param departmentId
     * @param memberId
     * @return
     * @throws BusinessException
     */
    List<BulTypeBO> findAccountBulletinTypesCanIssue(Long departmentId, Long memberId) throws BusinessException;

    /**
     * 判断人员是否是当前类型的管理员
     * @param memberId
     * @param typeId
     * @return
     */
    boolean isBulTypeManager(Long memberId, Long typeId) throws BusinessException;

    /**
     * 发布公告
     * @param bulletinDataParam
     * @return
     */
    Long issueBulletinData(BulletinDataParam bulletinDataParam) throws BusinessException;

    /**
     * Here the user id comes first and the type id second, while isBulTypeManager takes the member
     * id and then the type id. Keep the order when calling both.
     */
    boolean checkScope(Long userId, Long typeId)throws BusinessException;

    //-----------------------------
    //栏目显示接口
    //-----------------------------

    /**
     * 获取某个单位下，有权限查看的公告类型
     * @param flipInfo
     * @param userId
     * @param departmentId
     * @param searchName
     * @param searchPermission
     * @return
     */
    List<BulTypeBO> findBulletinTypesByAccountId(FlipInfo flipInfo, Long userId,
                                                 String departmentId, String searchName, String searchPermission) throws BusinessException;

    /**
     * 公告栏目首页
     * @param flipInfo
     * @param typeId
     * @param userId
     * @param state
     * @param stateValue
     * @param searchWhat
     * @return
     */
    List<BulDataBO> findBulletinDatasByTypeId(FlipInfo flipInfo, Long typeId,
                                              Long userId, String state, String stateValue, String searchWhat) throws BusinessException;

    /**
     * 获取某个单位下和用户有发布权限自定义公告栏目
     * @param accountId
     * @param userId
     * @param searchName
     * @return
     */
    List<BulTypeBO> findAccountBulletinTypesCanIssue(Long accountId,
                                                     Long userId, String searchName);

}
