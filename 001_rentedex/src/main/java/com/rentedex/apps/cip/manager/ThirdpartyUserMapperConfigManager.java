package com.rentedex.apps.cip.manager;

import com.rentedex.apps.cip.vo.ThirdpartyUserMapperVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Maps OA members to third-party accounts per register, where registerId tells CIP from V3X
 * interfaces. Listing is paged through FlipInfo, and the mapping type switches between "toMenu"
 * and "toUser".
 */
public interface ThirdpartyUserMapperConfigManager {
    /**
     * 使用第三方库映射设置列表展示
     * @param flipInfo：分页参数
     * @param parmap：查询参数
     * @return 返回FlipInfo分页对象
     * @throws BusinessException
     */
    public FlipInfo listUserMapper(FlipInfo flipInfo, Map<String, Object> parmap) throws BusinessException;
    
    /**
     * 根据memberId获取人员映射
     * @param memberId  人员Id
     * @param registerId    注册信息的Id（此ID用来区分是CIP还是V3X接口）
     * @return
     * @throws BusinessException
     */
    public ThirdpartyUserMapperVO getThirdUserMapperVO(Long memberId, Long registerId) throws BusinessException;

    /**
     * 保存使用第三方库映射设置数据
     * @param params
     * @throws BusinessException
     */
	public void saveUserMapper(Map<String, Object> params) throws BusinessException;
	
	/**
	 * 删除使用第三方库映射设置记录
	 * @param userconfigSets
	 * @throws BusinessException
	 */
	public void deleteThirdpartyUserMapper(List<Map<String, Object>> userconfigSets) throws BusinessException;

	/**
	 * 我映射列表的新加入的接口，使用搜索引擎取
	 * @param flipInfo
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo listMyselftMapper(FlipInfo flipInfo, Map<String, Object> param) throws BusinessException;

	/**
	 * 修改映射设置的类型   toMenu:映射菜单      toUser:代码中映射人员
	 */
	public void changeMapperType(String type) throws BusinessException;
}
