package com.rentedex.apps.cip.organization.manager;

import com.rentedex.apps.cip.organization.po.CipOrgSynquartz;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

/**
 * 同步方案相关操作Manager接口，包含了手工执行数据同步的方法
 * 
 */
public interface CipSynOperationManager {
	
	/**
	 * 用户手动进行数据同步
	 * @param params 手工同步所需的参数
	 * @throws BusinessException 操作中的异常
	 */
	void handOperation(Map<String, Object> params) throws BusinessException;
	
	/**
	 * 自动执行同步
	 */
	void autoOperation();

	/**
	 * 判断当前是否处于手动同步状态
	 * @return 处于同步状态为true，不处于同步状态为false
	 */
	boolean isSyningHand();
	
	/**
	 * 查询当前手动同步的操作结果
	 * @return 操作结果
	 * @throws BusinessException
	 */
	Map<String,Object> getHandOperationResult() throws BusinessException;
	
	/**
	 * 判断当前是否处于自动同步状态
	 * @return 处于同步状态为true，不处于同步状态为false
	 */
	boolean isSyningAuto();
	
	/**
	 * 新增或者更新定时任务配置信息
	 * @param params 作为cron的必要的元素参数map
	 * @param type 使用到的操作类型
	 * @throws BusinessException 操作中的异常
	 */
	void saveOrUpdateOperation(Map<String,Object> params,int type) throws BusinessException;
	
	/**
	 * 查询当前在定时配置表中唯一的一条记录
	 * @return CipOrgSynquartz对象
	 * @throws BusinessException
	 */
	public CipOrgSynquartz selectOperation() throws BusinessException;
 
	/**
	 * 获取中间表定时任务原定时执行时间和修改后定时执行时间，后面可能为空
	 * @param mav 用于添加数据存储的容器对象
	 * @param cron 定时表达式
	 * @param cronType 定时类型
	 * @param quartz 定时任务配置
	 * @return ModelAndView
	 */
	ModelAndView getQuartzInfo(ModelAndView mav,String cron,int cronType,CipOrgSynquartz quartz);
}
