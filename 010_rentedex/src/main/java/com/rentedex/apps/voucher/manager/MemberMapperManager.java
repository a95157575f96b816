/*
 * Declares the operations on MemberMapper records, which are mostly looked up by unit id
 * (accountId). They cover paged listing into a FlipInfo, save, view as a MemberMapperVO, bulk
 * delete from a list of maps, per-unit lookups, a member info lookup, a check for one member
 * within a unit, automatic import for a unit, and toWebMemberVo.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.po.MemberMapper;
import com.rentedex.apps.voucher.vo.MemberMapperVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface MemberMapperManager {
    /**
     * 显示成员映射信息
     * @param fi
     * @param param
     */
    FlipInfo showMemberMappers(FlipInfo fi,Map<String, Object> param) throws BusinessException;
    
    /**
     * 保存成员映射信息
     * @param memberMapper
     */
    void saveMemberMapper(MemberMapper memberMapper) throws BusinessException;
    
    /**
     * 获取成员映射信息
     * @param id
     */
    MemberMapperVO viewMemberMapper(Long id) throws BusinessException;
    
    /**
     * 删除成员映射信息
     * @param param
     */
    void deleteMemberMappers(List<Map<String, Object>> param) throws BusinessException;
    
    /**
     * 联系人过滤
     */
    Map<String, Object> getExcludeMembers(Long accountId) throws BusinessException ;
    
    Map<String, Object> getMemberInfo(Long memberId) throws BusinessException ;

    FlipInfo getErpPersonList(FlipInfo fi,Map<String, Object> map) throws BusinessException ;
    
    List<MemberMapper> getMemberMappersByAccountId(Long accountId) throws BusinessException;  
    
    /**
	 * 根据单位ID查询存在映射数据的人PK ID集合
	 * @param accountId
	 */
    List<Long> getMemberPKByAccountId(Long accountId) throws BusinessException;
    
    /**
     * This is the only method here that declares no BusinessException, so implementations cannot
     * throw checked exceptions from it.
     */
    boolean checkMemberMapper(Long memberId, Long accountId);
    
    String importMemberByAuto(Long accountId) throws BusinessException ;
    
    public MemberMapperVO toWebMemberVo(MemberMapperVO vo) throws BusinessException;
}
