package com.rentedex.apps.workflowProcess.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * Every method here carries AjaxAccess. getChildDeparentmentIds takes the root department id as a
 * String and declares NumberFormatException for text that does not parse as a number.
 */
public interface WorkflowProcessManager {
	/**
	 * 流程分析
	 * @param params 参数
	 * @param startYear 开始年
	 * @param startMonth 开始月份
	 * @return
	 * @throws BusinessException 
	 */
	@AjaxAccess
    public Map<String,Object> findProcessAnalysisData(Map<String, Object> params,
            int startYear, int startMonth) throws BusinessException ;
    
    /**
     * 人员-公文工作日明细
     * @param flipInfo
     * @param params
     * @return
     * @throws WorkTimeSetExecption
     * @throws BusinessException
     * @throws ParseException
     */
    @AjaxAccess
    public FlipInfo getWorkStateList(FlipInfo flipInfo,Map<String, Object> params) throws WorkTimeSetExecption, BusinessException, ParseException;
    
    /**
     * 根据部门获取所有子部门id
     * @param rootId
     * @return
     * @throws NumberFormatException
     * @throws BusinessException
     */
    @AjaxAccess
    public List<Long> getChildDeparentmentIds(String rootId)throws NumberFormatException, BusinessException;
}
