/*
 * Declares the contract for department-mapping operations, with no behaviour of its own. Methods
 * take either a Long id or an untyped Map of parameters and return FlipInfo pages, maps, lists of
 * value objects or strings. The Map-based methods are not checked at compile time for the keys an
 * implementation reads.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.po.DepartMapper;
import com.rentedex.apps.voucher.vo.DeptMapperVO;
import com.rentedex.apps.voucher.vo.ErpDeptVO;
import com.rentedex.apps.voucher.vo.ErpUnitVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Every method declares BusinessException, so callers must catch or propagate it.
 */
public interface DeptMapperManager {

    public FlipInfo showDeptMapperList(FlipInfo fi, Map<String, Object> param) throws BusinessException;

    public String saveDeptMapper(Map<String, Object> param) throws BusinessException;

    /**
     * Takes a list of maps rather than bare ids, so each entry can carry several fields.
     */
    public void deleteDeptMapper(List<Map<String, Object>> deptMapperList) throws BusinessException;

    public Map<String, Object> selectDept(Long id) throws BusinessException;

    /**
     * Takes and returns a FlipInfo, so it can be applied to a page such as the one
     * showDeptMapperList returns.
     */
    public FlipInfo dealResult(FlipInfo fi) throws BusinessException;

    public Map<String, Object> viewDeptMapper(Long id) throws BusinessException;

    public Map<String, Object> getExcludeDepts(Long id) throws BusinessException;

    public List<ErpDeptVO> showERPDeptTree(Map<String, Object> param) throws BusinessException;
    
    /**
     * Takes only an account id, while showERPUnitTree takes a parameter map.
     */
    public List<ErpUnitVO> getERPUnits(Long accountId) throws BusinessException;
    
    /**
     * 多单位
     * @param param
     * @return
     * @throws BusinessException
     */
    public List<ErpUnitVO> showERPUnitTree(Map<String, Object> param) throws BusinessException;

    /**
     * 校验部门映射
     * 
     * @param accountId
     *            帐套ID
     * @param deptId
     *            OA部门
     * @return
     * @throws BusinessException
     */
    public DepartMapper checkDeptMapper(Long accountId, Long deptId) throws BusinessException;

    /**
     * 根据帐套ID查询部门映射信息
     * @param accountId
     * @return
     * @throws BusinessException
     */
    List<DepartMapper> getDeptMapperByAccountId(Long accountId) throws BusinessException;
    
    /**
     * 返回DeptMapperVO
     * @param deptMapper
     * @return
     * @throws BusinessException
     */
    DeptMapperVO toDeptMapperVO(DepartMapper deptMapper) throws BusinessException;

    /**
     * 自动导入部门
     * 
     * @param param
     * @throws BusinessException
     */
    public String importDeptByAuto(Map<String, Object> param) throws BusinessException;
}
