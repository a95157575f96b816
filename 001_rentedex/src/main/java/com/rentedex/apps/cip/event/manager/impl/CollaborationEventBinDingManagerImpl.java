/*
 * Stores event bindings through CollaborationEventBinDingDao, using InterfaceRegisterManager only
 * to build display labels, so both setters must be called before any method runs. The Ajax entry
 * points parse string values from request maps into an EventBindingPO and then either insert it or
 * update an existing row. Listing replaces the DAO's raw page rows with EventBinDingVO objects.
 * Trigger-condition JSON lives in extAttr5, which the general save keeps on update.
 * saveEventBindingForComp writes prepared POs through DBAgent instead, and it either skips or
 * overwrites rows that already exist.
 */
package com.rentedex.apps.cip.event.manager.impl;

import com.rentedex.apps.cip.enums.CipYesNoEnum;
import com.rentedex.apps.cip.enums.EventPreCategoryEnum;
import com.rentedex.apps.cip.event.dao.CollaborationEventBinDingDao;
import com.rentedex.apps.cip.event.manager.CollaborationEventBinDingManager;
import com.rentedex.apps.cip.event.po.EventBindingPO;
import com.rentedex.apps.cip.event.util.EventBinDingVO;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.util.ResUtil;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * 事件接口绑定
 */
@SuppressWarnings("AlibabaServiceOrDaoClassShouldEndWithImpl")
public class CollaborationEventBinDingManagerImpl implements CollaborationEventBinDingManager {
	private static final Log LOGGER = CtpLogFactory.getLog(CollaborationEventBinDingManagerImpl.class);
	private CollaborationEventBinDingDao collaborationEventBinDingDao ;
	/**
	 * Consulted only while listing, to label bindings that carry an object_id.
	 */
	private InterfaceRegisterManager interfaceRegisterManager;

	public void setInterfaceRegisterManager(InterfaceRegisterManager interfaceRegisterManager) {
		this.interfaceRegisterManager = interfaceRegisterManager;
	}
	
	public void setCollaborationEventBinDingDao(CollaborationEventBinDingDao collaborationEventBinDingDao) {
		this.collaborationEventBinDingDao = collaborationEventBinDingDao;
	}

	@Override
	@AjaxAccess
	public String saveOrupdateEventBinDing(Map<String, Object> map)
			throws BusinessException {
		// Collects the request values; on update these are copied onto the stored row, and that
		// row is what gets persisted.
		EventBindingPO Lisener = new EventBindingPO();
		String eventId = (String) map.get("event_id");
		String bindingType = (String) map.get("binding_type");
		String registerId = (String) map.get("registerId");
		String extAttr4 = (String) map.get("ext_attr4");
		String ftp_type = (String) map.get("ftp_type");
		
		// Binding type "1" binds a URI and stores interface id -1. Any other type needs a numeric
		// interface_id, otherwise Long.valueOf throws NumberFormatException.
		if ("1".equals(bindingType)) {
			String bindingUrl = (String) map.get("binding_uri");
			Lisener.setBindingURI(bindingUrl);
			Lisener.setInterfaceID(-1L);
		} else {
			String cipInterfaceId = (String) map.get("interface_id");
			Lisener.setInterfaceID(Long.valueOf(cipInterfaceId));
			Lisener.setBindingURI("");
		}
		int key = CipYesNoEnum.Yes.getKey();
		// FTP attributes are filled only when ftp_type parses to the Yes key. A non-numeric
		// ftp_type throws NumberFormatException, and any other number leaves extAttr1 to extAttr3
		// unset.
		if(null != ftp_type && !"".equals(ftp_type) && key == Integer.valueOf(ftp_type)){
			Lisener.setExtAttr1(ftp_type);
			String ftpInterface_id = (String) map.get("ftpInterface_id");
			String ftpupload1 = (String) map.get("ftpupload1");
			Lisener.setExtAttr2(ftpInterface_id);
			Lisener.setExtAttr3(ftpupload1);
		}
		// event_id, binding_type and registerId are required: a null or non-numeric value throws
		// NumberFormatException before anything is written.
		Lisener.setEventID(Long.valueOf(eventId));
		Lisener.setBindingType(Integer.valueOf(bindingType));
		Lisener.setRegisterID(Long.valueOf(registerId));
		Lisener.setExtAttr4(extAttr4);
		Lisener.setUpdateTime(new Date());

		// A non-empty id selects an update, and the stored row must exist or a BusinessException
		// is thrown.
		if (map.get("id") != null && !"".equals(map.get("id"))) {
			Long id = Long.valueOf((String) map.get("id"));
			Lisener.setId(id);
			EventBindingPO oldPO = collaborationEventBinDingDao.findSingleEventBinDingById(id);
			if (oldPO == null) {
				throw new BusinessException("Event binding not found: " + id);
			}
			// The trigger condition json is kept, and so are the FTP attributes when no ftp_type is sent.
			Lisener.setExtAttr5(oldPO.getExtAttr5());
			if (ftp_type == null) {
				Lisener.setExtAttr1(oldPO.getExtAttr1());
				Lisener.setExtAttr2(oldPO.getExtAttr2());
				Lisener.setExtAttr3(oldPO.getExtAttr3());
			}
			// Carries the stored creation time forward so the property copy below does not
			// overwrite it with null.
			Lisener.setCreateTime(oldPO.getCreateTime());
			try {
				// commons-beanutils takes the destination first, so the request values land on
				// oldPO. A copy failure is only logged, and the update still runs with whatever
				// was copied.
				BeanUtils.copyProperties(oldPO, Lisener);
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}
			collaborationEventBinDingDao.updateEventBinDing(oldPO);
		} else {
			// New rows get a creation time here, and an id through setIdIfNew, before insertion.
			Lisener.setCreateTime(new Date());
			Lisener.setIdIfNew();
			collaborationEventBinDingDao.saveEventBinDing(Lisener);
		}

		return "success";
	}


	@Override
	@AjaxAccess
	public String deleteEventBinDing(Map<String, Object> map) throws BusinessException {
		String id = (String) map.get("id");
		// id is a comma-separated list. For example "11,12" deletes row 11 and then row 12. A
		// missing id throws NullPointerException, and an empty entry such as in "11,,12" throws
		// NumberFormatException after row 11 is already deleted.
		String[] str = id.split(",");
		for(String s : str) {
			collaborationEventBinDingDao.deleteEventBinDing(Long.valueOf(s));
		}
		return "success";
	}


	@Override
	@AjaxAccess
	public FlipInfo findEventBinDingInfoById(FlipInfo fi, Map<String, Object> param) throws BusinessException, ParseException {
		// The DAO returns a page of raw row maps. The loop rebuilds each row as a VO, and setData
		// then swaps the list while keeping the page metadata in info.
		FlipInfo info = collaborationEventBinDingDao.findEventBinDingInfoById(param, fi);
		List<EventBinDingVO> dataList = new ArrayList<EventBinDingVO>();
		List<Map<String, Object>> list = info.getData();
		if (CollectionUtils.isNotEmpty(list)) {
			for (int y = 0; y < list.size(); y++) {
				EventBinDingVO vo = new EventBinDingVO();
				Map<String, Object> map = list.get(y);
				vo.setId(ResUtil.getLong(map.get("id")));
				vo.setEvent_id(ResUtil.getLong(map.get("event_id")));
				vo.setRegister_id(ResUtil.getLong(map.get("register_id")));
				vo.setInterface_id(ResUtil.getLong(map.get("interface_id")));
				// binding_type, create_time and event_name are dereferenced without null checks,
				// so each row must carry them; update_time, binding_uri and object_id may be null.
				vo.setBinding_type(Integer.valueOf(map.get("binding_type").toString()));
				vo.setCreate_time(DateUtil.parse(map.get("create_time").toString()));
				vo.setUpdate_time(map.get("update_time") == null ? null : DateUtil.parse(map.get("update_time").toString()));
				vo.setBinding_uri(map.get("binding_uri") == null ? null : ResUtil.getString(map.get("binding_uri")));
				vo.setEvent_name(ResUtil.getString(map.get("event_name").toString()));
				vo.setObject_Id(map.get("object_id") == null ? null : ResUtil.getLong(map.get("object_id")));
				// Rows with an object_id are labelled with product flag, VALUE0 and interface name
				// joined by underscores: "A", "B" and "C" give "A_B_C". The label stays unset if
				// no register is found. Rows without an object_id show their binding URI.
				if (vo.getObject_Id() != null) {
					CipInterfaceRegisterVo registerVo = interfaceRegisterManager.findInterfaceVoById(vo.getObject_Id());
					if (null != registerVo) {
						vo.setBinding_value(registerVo.getProduct_flag() + "_" + registerVo.getVALUE0() + "_" + registerVo.getInterface_name());
					}
				} else {
					vo.setBinding_value(vo.getBinding_uri());
				}
				vo.setApp_name(ResUtil.getString(map.get("app_name")));
				vo.setExt_attr1(ResUtil.getString(map.get("ext_attr1")));
				vo.setExt_attr2(ResUtil.getString(map.get("ext_attr2")));
				vo.setExt_attr3(ResUtil.getString(map.get("ext_attr3")));
				vo.setExt_attr4(ResUtil.getString(map.get("ext_attr4")));
				vo.setExt_attr5(ResUtil.getString(map.get("ext_attr5")));
				dataList.add(vo);
			}
		}
		info.setData(dataList);
		return info;
	}
	
	
	@Override
	@AjaxAccess
	public String saveTiggerConditionSetting(Map<String, Object> map, String json) throws BusinessException {
		// An empty or null json does nothing and still returns "success".
		if(!StringUtils.isEmpty(json)) {
			String binDingEventId = (String) map.get("binDingEventId");
			String eventId = (String) map.get("event_id");
			if(StringUtils.isEmpty(binDingEventId)) {
				// Without binDingEventId, a row holding only a generated id, the event id and the
				// json is inserted; binding type, register and timestamps are not set here.
				Long id = UUIDLong.longUUID();
				EventBindingPO po = new EventBindingPO();
				po.setId(id);
				po.setEventID(Long.valueOf(eventId));
				po.setExtAttr5(json);
				collaborationEventBinDingDao.saveEventBinDing(po);
			} else {
				// Otherwise only extAttr5 of the existing row is replaced, and an unknown id is
				// silently ignored.
				EventBindingPO Lisener = collaborationEventBinDingDao.findSingleEventBinDingById(Long.valueOf(binDingEventId));
				if(Lisener != null) {
					Lisener.setExtAttr5(json);
					collaborationEventBinDingDao.updateEventBinDing(Lisener);
				}
			}
		}
		return "success";
	}


	@Override
	@AjaxAccess
	public CipInterfaceRegister findCipInterfaceRegisterByParamId(Long paramId) throws BusinessException {
		CipInterfaceRegister cipInterfaceRegister = collaborationEventBinDingDao.findCipInterfaceRegisterByParamId(paramId);
		return cipInterfaceRegister;
	}


	@Override
	@AjaxAccess
	public Long findCipConfigIdByRegisterId(String RegisterId) throws BusinessException {
		Long configId = collaborationEventBinDingDao.findCipConfigIdByRegisterId(Long.valueOf(RegisterId));
		return configId;
	}


	@Override
	@AjaxAccess
	public String getEventKey(String eventId) throws BusinessException {
		// Long.valueOf throws NumberFormatException for a non-numeric event id, while an id with
		// no matching category yields "" rather than null.
		EventPreCategoryEnum eventEnum= EventPreCategoryEnum.getEnumByEventID(Long.valueOf(eventId));
		if (eventEnum != null) {
			return eventEnum.name();
		}
		return "";
	}

	@Override
	public List<EventBindingPO> findEventBindingPOListByRegisterId(Long RegisterId) throws BusinessException {
		return collaborationEventBinDingDao.findEventBindingPOListByRegisterId(RegisterId);
	}

	@Override
	public void saveEventBindingForComp(List<EventBindingPO> eventBinds, Boolean isUpdate) throws BusinessException {
		// A null or empty list returns without touching the database.
		if (CollectionUtils.isEmpty(eventBinds)) {
			return;
		}
		for (EventBindingPO event : eventBinds) {
			// Existing rows are matched on both register id and binding id. A false isUpdate
			// leaves matches untouched, and a null isUpdate throws NullPointerException when it is
			// unboxed.
			EventBindingPO eventFromDB = collaborationEventBinDingDao.findEventBindingPOListByRegisterIdAndId(event.getRegisterID(), event.getId());
			if (null != eventFromDB) {
				if (!isUpdate) {
					continue;
				} else {
					// Every editable field is overwritten, including with null values, and only
					// updateTime is refreshed; the stored id and createTime stay.
					eventFromDB.setBindingType(event.getBindingType());
					eventFromDB.setBindingURI(event.getBindingURI());
					eventFromDB.setEventID(event.getEventID());
					eventFromDB.setExtAttr1(event.getExtAttr1());
					eventFromDB.setExtAttr2(event.getExtAttr2());
					eventFromDB.setExtAttr3(event.getExtAttr3());
					eventFromDB.setExtAttr4(event.getExtAttr4());
					eventFromDB.setExtAttr5(event.getExtAttr5());
					eventFromDB.setInterfaceID(event.getInterfaceID());
					eventFromDB.setRegisterID(event.getRegisterID());
					eventFromDB.setUpdateTime(new Date());
					DBAgent.update(eventFromDB);
				}
			} else {
				// Unmatched bindings are inserted as given, keeping their own id and createTime,
				// with only updateTime stamped here.
				event.setUpdateTime(new Date());
				DBAgent.save(event);
			}
		}
	}
}
