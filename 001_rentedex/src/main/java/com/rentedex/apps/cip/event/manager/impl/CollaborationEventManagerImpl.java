/*
 * Serves the event-management screens by loading, paging, creating, updating and deleting
 * collaboration event records through the DAO, and by building tree nodes for category and event
 * pickers. Paged results come back in the caller's FlipInfo after the rows are turned into display
 * values, such as creator names and binding rows. Deletion first asks the binding manager for
 * bindings and deletes nothing if any are found. A separate path reads a UTF-8 help text from the
 * application folder and cuts it into sections at fixed marker lines.
 */
package com.rentedex.apps.cip.event.manager.impl;

import com.rentedex.apps.cip.event.dao.CollaborationEventDao;
import com.rentedex.apps.cip.event.manager.CollaborationEventBinDingManager;
import com.rentedex.apps.cip.event.manager.CollaborationEventManager;
import com.rentedex.apps.cip.event.po.CollaborationEvent;
import com.rentedex.apps.cip.event.util.CollaborationEventLisenerVO;
import com.rentedex.apps.cip.event.util.EnumEventCatagory;
import com.rentedex.apps.cip.event.util.EventBinDingVO;
import com.rentedex.apps.cip.event.util.EventPreCategoryUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;

public class CollaborationEventManagerImpl implements CollaborationEventManager{
	private static Log LOG = CtpLogFactory.getLog(CollaborationEventManagerImpl.class);
	
	private CollaborationEventDao collaborationEventDao;
	/**
	 * Used only by deleteDTEvent, to look up bindings before anything is removed.
	 */
	private CollaborationEventBinDingManager collaborationEventBinDingManager;
	/**
	 * Used by ListEventVo to turn stored creator ids into member names.
	 */
	protected OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	public void setCollaborationEventBinDingManager(
			CollaborationEventBinDingManager collaborationEventBinDingManager) {
		this.collaborationEventBinDingManager = collaborationEventBinDingManager;
	}

	public void setCollaborationEventDao(CollaborationEventDao collaborationEventDao) {
		this.collaborationEventDao = collaborationEventDao;
	}

	@Override
	@AjaxAccess
	public CollaborationEvent findEventVoById(Long id) throws BusinessException {
		//根据id获取数据
		CollaborationEvent event = this.collaborationEventDao.findEventVoById(id);
		return event;

	}

	@Override
	@AjaxAccess
	public FlipInfo ListEventVo(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		
		List<CollaborationEvent> list = this.collaborationEventDao.findAllByFlipInfo(param, fi);
		
		// The current user's id is the fallback creator when a row's stored creator is blank.
		Long currentUser = AppContext.getCurrentUser().getId();
		if(CollectionUtils.isNotEmpty(list)){
			for (CollaborationEvent event : list) {
			    String eventCreator = event.getEventCreator();
			    // NumberUtils.toLong yields 0 for a non-numeric creator, so such a row is looked
			    // up with id 0.
			    V3xOrgMember member = orgManager.getMemberById(Strings.isBlank(eventCreator)?currentUser:NumberUtils.toLong(eventCreator));
                // The creator field is overwritten in place with the display name, or an empty
                // string when no member is found; these same objects become the page data below.
                event.setEventCreator(member!=null?member.getName():"");
                
                // A blank name after the lookup means the stored creator could not be resolved, so
                // the warning logs the raw stored value.
                if(StringUtils.isBlank(event.getEventCreator())){
                    LOG.warn("cip事件内置数据错误：" + eventCreator);
                }
            }
		}
		fi.setData(list);		
		return fi;
	}

	@Override
	@AjaxAccess
	public List<Map<String, Object>> findCollaborationEventTree(
			Map<String, Object> map) {
		
		// The root node has id "0" and parentId "-1"; each category node added below points to it
		// with parentId "0".
		List<Map<String, Object>> wapperMapList = new ArrayList<Map<String, Object>>();
		Map<String, Object> tmpMap = new HashMap<String, Object>();
		tmpMap.put("id","0");
		tmpMap.put("name","系统事件");
		tmpMap.put("parentId","-1");
		tmpMap.put("eventType","-1");
		tmpMap.put("eventPos","-1");
		wapperMapList.add(tmpMap);
		
		EnumEventCatagory[] eventCatagory = EnumEventCatagory.values();
		for (EnumEventCatagory s : eventCatagory) {
			// The organization-model, news/announcement and collaboration categories are always
			// listed; any other category appears only when EventPreCategoryUtil reports it
			// present.
			if(EnumEventCatagory.OrganizationModelEvent.equals(s) 
					|| EnumEventCatagory.NewsAnnouncementEvent.equals(s) 
					|| EnumEventCatagory.Collaboration.equals(s) 
					|| EventPreCategoryUtil.getInstance().isExistEventCata(s.name()))
			{
			    Map<String, Object> pmap = new HashMap<String, Object>();
			    pmap.put("id", s.getValue());
			    pmap.put("name", EnumEventCatagory.valueOfName(s.getValue()));
			    pmap.put("parentId","0");
			    pmap.put("eventType","0");
			    pmap.put("eventPos","1");
			    wapperMapList.add(pmap);
			}
		}

		return wapperMapList;

	}
	
	@Override
	@AjaxAccess
	public String updateEvent(Map<String, Object> map) throws Exception {
		//新建一个CollaborationEvent对象实例
		CollaborationEvent event = new CollaborationEvent();
		
		// Every key read below is required: a missing key makes toString throw
		// NullPointerException and a non-numeric value throws NumberFormatException, in both cases
		// before the DAO is called.
		Long id = Long.valueOf(map.get("id").toString());
		
		event.setId(id);
		event.setCategory(Long.valueOf(map.get("category").toString()));
		event.setEventClass((String)map.get("eventClass"));
		event.setEventName((String)map.get("eventName"));
		event.setSortId(Long.valueOf(map.get("sortId").toString()));
		event.setEventPos(Integer.valueOf(map.get("eventPos").toString()));
		event.setEventReleaseDate(DateUtil.parse(map.get("eventReleaseDate").toString()));
		event.setEventType(Integer.valueOf(map.get("eventType").toString()));
		event.setCreateTime(new Date());
		event.setUpdateTime(new Date());
		// The creator is stored as the current user's id in string form, which ListEventVo later
		// parses back to look up the name.
		event.setEventCreator(String.valueOf(AppContext.getCurrentUser().getId()));

		//把数据存入数据库
		this.collaborationEventDao.updateEvent(event);

		return "success";
	}

	@Override
	@AjaxAccess
	public String saveEvent(Map<String, Object> map) throws Exception {
		
		//新建一个CollaborationEvent对象实例
		CollaborationEvent event = new CollaborationEvent();
		
		//new出id
		Long id = UUIDLong.longUUID();
		
		event.setId(id);
		event.setSortId(Long.valueOf(map.get("sortId").toString()));
		event.setCategory(Long.valueOf(map.get("category").toString()));
		event.setEventClass((String)map.get("eventClass"));
		event.setEventName((String)map.get("eventName"));
		event.setEventPos(Integer.valueOf(map.get("eventPos").toString()));
		event.setEventReleaseDate(DateUtil.parse(map.get("eventReleaseDate").toString()));
		event.setEventType(Integer.valueOf(map.get("eventType").toString()));
		event.setCreateTime(new Date());
		event.setUpdateTime(new Date());
		event.setEventCreator(String.valueOf(AppContext.getCurrentUser().getId()));
		
		//把数据存入数据库
		this.collaborationEventDao.saveEvent(event);

		// The id is generated here rather than read from the map, and it follows the pipe so the
		// caller learns the new record's id.
		return "success|" + id;
	}

	@Override
	@AjaxAccess
	public String deleteDTEvent(Map<String, Object> map)
			throws BusinessException,ParseException {
		//先获取事件id
		String id = (String)map.get("id");
		//先分割，若有
		String[] str = id.split(",");
		
		//先查是否有绑定，，规则是绑定过的事件，不允许删除
		FlipInfo flipInfo = this.collaborationEventBinDingManager.findEventBinDingInfoById(null, map);
		
		// Bindings are queried with the whole request map and a null FlipInfo, and the page data
		// is read as EventBinDingVO rows.
		List<EventBinDingVO> bidingList = (List<EventBinDingVO>) flipInfo.getData();
		
		String returnInfo = "";
		// If any binding exists, no id is deleted and the result is "false|" plus each binding's
		// event name followed by a comma; for example, rows named A and B give "false|A,B,".
		if(!CollectionUtils.isEmpty(bidingList)){
			for(EventBinDingVO VO:bidingList){
				returnInfo = returnInfo+VO.getEvent_name()+",";
				
			}
			return "false|"+returnInfo;
		}else{
			// Otherwise each comma-separated id is deleted in turn; a non-numeric id throws
			// NumberFormatException after the earlier ids have already been deleted.
			for (String s : str) {
				//再根据id循环删除数据
				this.collaborationEventDao.deleteEvent(Long.valueOf(s));
			}
			return "success";
		}
	}

	@Override
	@AjaxAccess
	public FlipInfo findEventBinDingInfoById(FlipInfo fi,Map<String, Object> param)
			throws BusinessException {
		// The DAO returns raw column maps keyed by names such as event_id and app_name, and this
		// method replaces them with view objects.
		FlipInfo flipInfo = this.collaborationEventDao.findEventBinDingInfoById(param, fi);
		
		List<CollaborationEventLisenerVO> dataList = new ArrayList<CollaborationEventLisenerVO>();
		//list里面返回了eventBinDingId与eventId
		List<Map<String, Object>> list = (List<Map<String, Object>>) flipInfo.getData();
		
		if(CollectionUtils.isNotEmpty(list)){
			CollaborationEventLisenerVO vo = null;
			Long eventBinDingId = null;
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> o = list.get(i);
                
                // Null or empty rows are skipped, but the row number still advances because it
                // comes from the loop index.
                if(o==null || o.isEmpty()){
                    continue;
                }
                
                vo = new CollaborationEventLisenerVO();
                eventBinDingId = Long.valueOf(o.get("eventbindingid").toString());
                vo.setEventBinDingId(eventBinDingId);
                vo.setEventId(Long.valueOf(o.get("event_id").toString()));
                // The listener label joins the app name and the event name with an underscore; a
                // missing value shows as the text "null" through String.valueOf.
                vo.setLisenerApplication(String.valueOf(o.get("app_name")).concat("_").concat(String.valueOf(o.get("event_name"))));
                vo.setEventBinDingCatagory(ResourceUtil.getString("cip.plugin.menu.appintegration"));
                vo.setVmemo(String.valueOf(o.get("vmemo")==null?"":o.get("vmemo")));
                // The row number is the 1-based position within this page, not across pages.
                vo.setRownum(String.valueOf(i + 1));
                vo.setCreateTime(DateUtil.format((Date) o.get("create_time"), "yyyy-MM-dd HH:mm:ss"));

                dataList.add(vo);
            }
			
			// The data is replaced only when rows came back; an empty result leaves the DAO's data
			// as it was.
			flipInfo.setData(dataList);
		}

		return flipInfo;
	}
	
	@Override
	@AjaxAccess
	public String createEvent(Map<String, Object> map)
			throws BusinessException {
		//new出id
		Long id = UUIDLong.longUUID();
		//获取前台基本信息数据
		String interfaceBasicInfoStr = (String) map.get("interfaceBasicInfoStr");
		//获取前台语义化定义表格中的数据
		String semanicStr = (String) map.get("semanicStr");
		//把字符串转为对象
		CollaborationEvent event = (CollaborationEvent) JSONUtil.parseJSONString(interfaceBasicInfoStr, CollaborationEvent.class);
		//把字符串转为map
		Map semanicMap = (Map) JSONUtil.parseJSONString(semanicStr);
		
		//获取创建人的id
		Long userId = AppContext.getCurrentUser().getId();

		//把数据赋值给event对象
		event.setId(id);
		// eventParam is the only value taken from the semantic JSON; the server-side id and
		// creator override whatever the basic-info JSON held.
		event.setEventParam((String) semanicMap.get("eventParam"));
		event.setEventCreator(userId.toString());
		//把数据存入数据库
		this.collaborationEventDao.saveEvent(event);
		return "success";
	}
	
	@Override
	public List<String> getTxtList(String path,String type)
			throws BusinessException {
		// The type picks the subfolder. Any other type leaves the prefix empty, so the path
		// resolves directly under the application folder and the returned list stays empty.
		String MENU_PATH = "";
		if("event".equals(type)){
			MENU_PATH = "/WEB-INF/cfgHome/plugin/cip/event/";
		}else if("thirdpartyinterface".equals(type)){
			MENU_PATH = "/WEB-INF/cfgHome/plugin/cip/thirdpartyinterface/";
		}
		
		String  baseFolder = SystemEnvironment.getApplicationFolder() + MENU_PATH;
		String filePath = baseFolder + path;
		File file = new File(filePath);
		//如果文件不存在则返回
		if(!file.exists()){
			// A missing file yields null, not an empty list.
			return null;
		}
		
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		List<String> list = new ArrayList<String>();
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
			String line = null;
			
				while((line = br.readLine()) != null){
					// The lines are rejoined with CRLF so that the section splitters see the whole
					// file as one string.
					sb.append(line);
					sb.append("\r\n");
				}
				
				String str = sb.toString();
				if("event".equals(type)){
					list = getEventList(list,str);
				}else if("thirdpartyinterface".equals(type)){
					list = getThirdpartyinterfaceList(list,str);
				}
			
		} catch (Exception e) {
			// Any failure is logged and rethrown as BusinessException, including a missing section
			// marker, which makes get(1) throw in the splitters.
			LOG.error(e.getMessage(),e);
			throw new BusinessException(e.getMessage());
		}finally{
			if(br!=null){
				// Errors on close are ignored so they cannot replace the result or the exception
				// already thrown.
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return list;
	}
	
	/**
	 * String.split treats spl as a regular expression. With two or more pieces all are returned,
	 * e.g. "x--A--y" split on "--A--" gives [x, y]. With fewer, the whole string is returned as
	 * the only element. Because split drops trailing empty pieces, text that ends exactly at the
	 * marker also comes back whole.
	 */
	public List<String> getList(String s,String spl){
		List<String> list = new ArrayList<String>();
		String[] strs = s.split(spl);
		if(strs.length>1){
			for(int i=0;i<strs.length;i++){
				list.add(strs[i]);
			}
		}else{
			list.add(s);
		}
		return list;
	}
	
	/**
	 * Each marker is split out of the text that follows the previous marker. The result is five
	 * sections in order: title, interface description, system constraints, business constraints
	 * and call instructions. Text before the title marker is ignored, and a later repeat of any
	 * marker cuts off its section at that point.
	 */
	public List<String> getThirdpartyinterfaceList(List<String> list,String str){
		List<String> list1 = getList(str,"--标题--");
		List<String> list2 = getList(list1.get(1),"--接口描述--");
		List<String> list3 = getList(list2.get(1),"--系统约束--");
		List<String> list4 = getList(list3.get(1),"--业务约束--");
		List<String> list5 = getList(list4.get(1),"--调用说明--");
		list.add(list2.get(0));
		list.add(list3.get(0));
		list.add(list4.get(0));
		list.add(list5.get(0));
		list.add(list5.get(1));
		return list;
	}
	
	/**
	 * Works like getThirdpartyinterfaceList with the event markers and appends the title, event
	 * description, trigger condition, return control and listener example, in that order.
	 */
	public List<String> getEventList(List<String> list,String str){
		List<String> list1 = getList(str,"--标题--");
		List<String> list2 = getList(list1.get(1),"--事件描述--");
		List<String> list3 = getList(list2.get(1),"--触发条件--");
		List<String> list4 = getList(list3.get(1),"--返回控制--");
		List<String> list5 = getList(list4.get(1),"--监听示例--");
		list.add(list2.get(0));
		list.add(list3.get(0));
		list.add(list4.get(0));
		list.add(list5.get(0));
		list.add(list5.get(1));
		return list;
	}

	@Override
	@AjaxAccess
	public Boolean findEventByName(String name) throws BusinessException {
		Boolean isAble = this.collaborationEventDao.findEventByName(name);
		return isAble;
	}

	@Override
	@AjaxAccess
	public Boolean findEventByClass(String className) throws BusinessException {
		Boolean isAble = this.collaborationEventDao.findEventByClass(className);
		return isAble;
	}

	@Override
	@AjaxAccess
	public List<Map<String, Object>> findEventTreeWithBinDing(
			Map<String, Object> map) {
		List<Map<String, Object>> wapperMapList = new ArrayList<Map<String, Object>>();
		Map<String, Object> tmpMap = new HashMap<String, Object>();
		tmpMap.put("id","0");
		tmpMap.put("name","系统事件");
		tmpMap.put("parentId","-1");
		tmpMap.put("eventType","-1");
		tmpMap.put("eventPos","-1");
		wapperMapList.add(tmpMap);
		
		EnumEventCatagory[] eventCatagory = EnumEventCatagory.values();
		for (EnumEventCatagory s : eventCatagory) {
			// This builds the same root and category nodes as findCollaborationEventTree, except
			// that the collaboration category is not forced in and must pass the
			// EventPreCategoryUtil check like other categories.
			if(EnumEventCatagory.OrganizationModelEvent.equals(s) 
					|| EnumEventCatagory.NewsAnnouncementEvent.equals(s)
					|| EventPreCategoryUtil.getInstance().isExistEventCata(s.name())){
				Map<String, Object> pmap = new HashMap<String, Object>();
				pmap.put("id", s.getValue());
				pmap.put("name", EnumEventCatagory.valueOfName(s.getValue()));
				pmap.put("parentId","0");
				pmap.put("eventType","0");
				pmap.put("eventPos","1");
				wapperMapList.add(pmap);
			}
		}
		
		List<CollaborationEvent> data = this.collaborationEventDao.findCollaborationEventList(map);
		
		for (CollaborationEvent cir : data) {
			//组织模型事件和新闻公告事件始终保留
			if(EnumEventCatagory.OrganizationModelEvent.getValue().equals(cir.getCategory()+"")
					|| EnumEventCatagory.NewsAnnouncementEvent.getValue().equals(cir.getCategory()+"")){

			}else{
				// Events of the two always-listed categories are kept. Any other event is dropped
				// when its category maps to an enum value that EventPreCategoryUtil does not
				// report, while a category that maps to no enum value is kept.
				EnumEventCatagory cate = EnumEventCatagory.valueOfValue(cir.getCategory()+"");
				//其余分类中，排除未启用插件所属的事件
				if(cate!=null && !EventPreCategoryUtil.getInstance().isExistEventCata(cate.name())){
					continue;
				}
			}
			Map<String, Object> imap = new HashMap<String, Object>();
			imap.put("id",cir.getId());
			imap.put("name", cir.getEventName());
			// Event leaves attach to their category node through parentId and also carry
			// eventParam, which category nodes lack.
			imap.put("parentId",cir.getCategory());
			imap.put("eventType",cir.getEventType());
			imap.put("eventPos",cir.getEventPos());
			//语义化定义
			imap.put("eventParam", cir.getEventParam());
			wapperMapList.add(imap);
		}
		return wapperMapList;
	}

    @Override
    @AjaxAccess
    public Integer findMaxEventSortId() throws BusinessException {
        return collaborationEventDao.findMaxEventSortId();
    }
}
