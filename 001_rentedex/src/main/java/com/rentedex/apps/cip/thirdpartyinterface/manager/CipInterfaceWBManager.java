package com.rentedex.apps.cip.thirdpartyinterface.manager;

import com.rentedex.apps.cip.business.bean.CipFormBackFill;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;

/**
 * 写回管理接口
 */
public interface CipInterfaceWBManager {
	
	/**
	 * Exposes the write-back cache itself, keyed by a Long id and holding CipFormBackFill values.
	 * Callers reach the cache only through this getter; transFormBackFill and the
	 * transInterfaceWriterBack overloads do not return it.
	 */
	public CacheMap<Long, CipFormBackFill> getCipFormBackFillCache();
	
	/**
	 * 根据写回配置，转换并填写数据，得到最终写回的内容
	 * @param configId
	 * @param cipFormBackFill
	 * @throws BusinessException
	 */
	public void transFormBackFill(Long configId, CipFormBackFill cipFormBackFill) throws BusinessException;
	
	/**
	 * 将配置好的写回数据存入到FORM_DATAC TABLE中（需要发消息时）
	 * 此处没有setRecordId（已发送、待办事项）
	 * @param affair
	 * @param cipFormBackFill
	 * @throws BusinessException
	 */
	public void transInterfaceWriterBack(CtpAffair affair, CipFormBackFill cipFormBackFill) throws BusinessException;

	/**
	 * 保存表单数据数据
	 * 此方法为流程结束，自动填写调用
	 * @param cipFormBackFill
	 * @throws BusinessException
	 */
	public void transInterfaceWriterBack(CipFormBackFill cipFormBackFill) throws BusinessException;
}
