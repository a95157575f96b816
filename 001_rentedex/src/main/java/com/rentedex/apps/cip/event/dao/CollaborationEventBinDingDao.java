package com.rentedex.apps.cip.event.dao;

import com.rentedex.apps.cip.event.po.EventBindingPO;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Persistence for event bindings. A binding row ties an event (event_id) to a registered
 * application (register_id) and a CIP interface configuration (cip_interface_id). The lookup by
 * register and id returns null when nothing matches. The paged query's filters come from the
 * params map: registerId, treeValue and id.
 */
public interface CollaborationEventBinDingDao {
	
	/**
	 * 修改绑定事件
	 * @param lisener
	 */
	public void updateEventBinDing(EventBindingPO lisener)throws BusinessException;
	/**
	 * 创建绑定事件
	 * @param lisener
	 */
	public void saveEventBinDing(EventBindingPO lisener)throws BusinessException;
	/**
	 * 删除绑定事件
	 * @param lisenerId
	 */
	public void deleteEventBinDing(Long lisenerId)throws BusinessException;
	/**
	 * 分页查询事件绑定
	 * @param params
	 * @param fi
	 */
	public FlipInfo findEventBinDingInfoById(Map<String, Object> params, FlipInfo fi)throws BusinessException;
	/**
	 * 根据ID查询事件绑定
	 * @param eventBinDingId
	 */
	public EventBindingPO findSingleEventBinDingById(Long eventBinDingId)throws BusinessException;
	
	/**
	 * 根据ID查询注册接口
	 * @param configId
	 * @return
	 * @throws BusinessException
	 */
	public CipInterfaceRegister findCipInterfaceRegisterByParamId(Long configId)throws BusinessException;

	/**
	 * 根据注册的应用Id 查询CIPConfig.id
	 * @param RegisterId
	 * @return
	 * @throws BusinessException
	 */
	public Long findCipConfigIdByRegisterId(Long RegisterId)throws BusinessException;
	
	/**
	 * 根据接口注册id删除事件绑定
	 * @param id
	 */
	void deleteBindingEventByRegisterid(Long id);
	
	/**
	 * 根据接口注册id查询事件绑定信息
	 * @param RegisterId
	 * @return
	 * @throws BusinessException
	 */
	List<EventBindingPO> findEventBindingPOListByRegisterId(Long RegisterId)throws BusinessException;
	
	/**
	 * 获取事件绑定接口Id
	 * @return
	 */
	public List<Long> findInterfaceId();

   /**
    * 根据接口注册id和事件绑定id查询事件绑定信息
    * @param RegisterId
    * @param id
    * @return
 * @throws BusinessException 
    */
	public EventBindingPO findEventBindingPOListByRegisterIdAndId(Long RegisterId, Long id) throws BusinessException;

}
