package com.rentedex.apps.cip.event.manager;

import com.rentedex.apps.cip.event.po.CollaborationEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * Queries and maintains collaboration event configurations and lists their interface bindings. The
 * map-based write methods take request parameters and return a result string.
 */
public interface CollaborationEventManager {

	/**
	 * 查询协同事件列表信息
	 * @return
	 */
	List<Map<String, Object>> findCollaborationEventTree(Map<String, Object> param);

	/**
	 * 查询协同事件树形显示列表（带指定绑定方式的接口列表）信息
	 * @param param
	 * @return
	 */
	List<Map<String, Object>> findEventTreeWithBinDing(Map<String, Object> param);

	/**
	 * 查询协同事件中最大排序号
	 * @return
	 * @throws BusinessException
	 */
	Integer findMaxEventSortId() throws BusinessException;

	/**
	 * 使用vo查询单个事件配置，返回比detail页面只多返回三个字段值（执行顺序，可选重复值，排队逻辑）
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	CollaborationEvent findEventVoById(Long id) throws BusinessException;

	/**
	 * 使用vo查询事件列表
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo ListEventVo(FlipInfo fi, Map<String, Object> param) throws BusinessException;

	/**
	 * 根据id更新事件配置
	 * @param map
	 * @return
	 */
	String updateEvent(Map<String, Object> map) throws Exception;

	/**
	 * 保存事件绑定
	 * @param map
	 * @return
	 * @throws Exception
	 */
	String saveEvent(Map<String, Object> map) throws Exception;
	
	
	/**
	 * 删除事件信息
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	String deleteDTEvent(Map<String, Object> map)throws BusinessException, ParseException;

	/**
	 * 根据事件id查询接口绑定列表
	 * @param fi
	 * @param param
	 * @return
	 * @throws Exception
	 */
	FlipInfo findEventBinDingInfoById(FlipInfo fi, Map<String, Object> param) throws Exception;

	/**
	 * 创建事件
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	String createEvent(Map<String, Object> map) throws BusinessException;
	
	/**
	 * Takes a string and an id and returns a list of strings.
	 */
	List<String> getTxtList(String str, String id)throws BusinessException;
	
	/**
	 * 根据自定义类名查询事件配置
	 * @param name
	 * @return
	 * @throws BusinessException
	 */
	Boolean findEventByName(String name)throws BusinessException ;

	/**根据自定义类查询事件配置
	 * @param name
	 * @return
	 * @throws BusinessException
	 */
	Boolean findEventByClass(String name)throws BusinessException ;

}
