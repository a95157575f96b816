/*
 * Declares hooks that an implementation supplies around a collaboration summary's flow. They copy
 * form data into a map and restore it, save data at the first temporary save, and dump data when
 * the flow finishes, is repealed, steps back, is cancelled or is taken back. The flow hooks
 * receive the ColSummary and the CtpAffair being handled, while take-back gets only their ids.
 * Four getters name the script paths and function names used to print the body and to open it
 * automatically.
 */
package com.rentedex.apps.open.api;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.ctpenumnew.EnumItemFilter;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;

/**
 * Arguments typed Object leave their concrete classes to each implementation to cast, and every
 * method declares BusinessException.
 */
public interface BusinessOpenApi extends EnumItemFilter {

	//将表单复制到Map中
	public void convertNewCollTranVO(Object stvoObj, Object mapObj) throws BusinessException;
	
	
	//转储第一次暂存时候的数据
	public void transCreateParameters(Object stvo, ColSummary colSummary) throws BusinessException;
	
	
	//将表单formSubmitVO内容还原成Map
	public void setCollaborationValues(Object transmitObj, Object stvoBean, Object historyForm, ColSummary colSummary) throws BusinessException;

	
	//流程完成转储
	public void transFinishWorkItem(Object stvo, ColSummary colSummary, CtpAffair affair) throws BusinessException;
	
	
	//流程撤销转储
	public void transRepal(Object stvo, ColSummary colSummary, CtpAffair affair) throws BusinessException;
		
	//流程回退转储
	public void transStepBack(Object stvo, ColSummary colSummary, CtpAffair affair) throws BusinessException;
	
	
	
	//流程取消转储
	public void transCancelFlow(ColSummary colSummary, CtpAffair affair) throws BusinessException;
	
	
	//流程取回转储
	public void transTackBackFlowNew(Long summaryId, Long affairId) throws BusinessException;
	
	
	
	/**
	 * 获得选人界面中部门／组等分支的显示情况和公文单上节点级别变化时设置的节点的详细信息
	 */
	public void getSelectConditionsAndNodesInfo(Object context) throws BusinessException;
	
	/**
	 * 获取打印正文内容Js路径
	 * @return
	 * @throws BusinessException
	 */
	public String getPrintContentJSPath() throws BusinessException;
	
	
	/**
	 * 获取打印正文方法名称
	 * @return
	 * @throws BusinessException
	 */
	public String getPrintContentMethodName() throws BusinessException;
	
	
	
	/**
	 * 获取自动打开正文调用Js路径
	 * @return
	 * @throws BusinessException
	 */
	public String getMainBodyDisplayJSPath() throws BusinessException;
	
	/**
	 * 获取自动打开正文方法名称
	 * @return
	 * @throws BusinessException
	 */
	public String getMainBodyOnloadMethodName() throws BusinessException;
	
	
}
