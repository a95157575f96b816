package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：
 * 公务用车事项
 */
public interface AutoApplyManager {
    /**
     * 功  能：                      根据id获取AutoApply
     * 参  数：@param id 
     * 参  数：@return 
     * 返  回：AutoApplyPO
     */
    AutoApplyPO getById(Long id);
    /**
     * 功  能：                      根据id数字集合查询
     * 参  数：@param ids 
     * 参  数：@return 
     * 返  回：List<AutoApplyPO>
     */
    List<AutoApplyPO> findByIds(Collection<Number> ids);
    /**
     * 功  能：                      根据条件查询
     * 参  数：@param fi
     * 参  数：@param map
     */
    FlipInfo find(FlipInfo fi, Map<String, Object> map);
    /**
     * 功  能：                      新增事项
     * 参  数：@param map 
     */
    void save(Map<String, Object> map);
    /**
     * 功  能：                      更新事项
     * 参  数：@param autoApply 
     */
    void update(AutoApplyPO autoApply);
    /**
     * 功  能：                      根据id数组删除申请公务车申请
     * 参  数：@param ids 
     * 返  回：String
     */
    String deleteByIds(List<String> ids) throws BusinessException;
    /**
     * 功  能：                      删除部门/申请人有关的整个信息
     * 参  数：@param map 
     * 返  回：int
     */
    int deleteBy(Map<String, Object> map);
    /**
     * 功  能：                      根据部门/人员获得其申请的所有ownerId
     * 参  数：@param autoApply 
     * 返  回：List<String> 
     */
    List<String> findIdAndOrgEntity(AutoApplyPO autoApply);
    /**
     * 功  能：                      根据申请id/部门id和时间查询公务车是否已经被占用
     * 参  数：@param fi
     * 参  数：@param map 
     * 返  回：FlipInfo
     */
    FlipInfo findAutoByApplyIdAndTime(FlipInfo fi, Map<String, Object> map) throws BusinessException;
    /**
     * 功  能：                      撤销申请
     * 参  数：@param params 
     * 返  回：String
     */
    String revokeByIds(Map<String, Object> params);
    /**
     * 功  能：                      判断是否有附属申请，如果有则不能编辑
     * 参  数：@param id 
     * 返  回：Boolean
     */
    Boolean canModify(Long id);
    /**
     * 功  能：                      验证申请
     * 参  数：@param paramsMap 
     * 返  回：Map<String,Object>
     */
    Map<String, Object> canApply(Map<String, Object> paramsMap) throws BusinessException;
    /**
     * 功  能：                      根据车辆id获取申请
     * 参  数：@param autoIds 
     * 返  回：List<AutoApplyPO>
     */
    List<AutoApplyPO> findByAutoId(List<String> autoIds);
    /**
     * 功  能：                      是否可撤回
     * 参  数：@param id 
     * 返  回：Boolean
     */
    Boolean canRevoke(Long id);
    /**
     * 功  能：                      根据时间查询
     * 参  数：@param paramsMap 
     * 返  回：List<HashMap>
     */
    List<HashMap> findByTime(Map<String, Object> paramsMap) throws BusinessException;
    /**
     * 功  能：                      拿到可用的车辆列表
     * 参  数：@param applyId 
     * 返  回：List<AutoInfoPO>
     */
    List<AutoInfoPO> findCanApplyAutoByApplyId(List<Long> applyId);
}
