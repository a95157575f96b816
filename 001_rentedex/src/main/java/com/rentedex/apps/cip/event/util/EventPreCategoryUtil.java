/*
 * Reads eventParam.xml from the application's WEB-INF/cfgHome/plugin/cip folder and caches, for
 * each event name, its list of EventParamVO parameters, plus the categories whose names prefix
 * those event names. getEventPreCatList loads under a class lock, then serves one event's list or
 * all lists. isExistEventCata triggers the same load before checking the category cache. The
 * caches are static, so the singleton shares them with every caller.
 */
package com.rentedex.apps.cip.event.util;

import com.rentedex.apps.cip.event.vo.EventParamVO;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class EventPreCategoryUtil{
    private final static Log LOGGER = CtpLogFactory.getLog(EventPreCategoryUtil.class);
    private static EventPreCategoryUtil INSTANCE = new EventPreCategoryUtil();
    /**
     * Keyed by the event's name attribute; each value is the list parsed from that element's JSON
     * text.
     */
    private static Map<String, List<EventParamVO>> eventVOMap = new ConcurrentHashMap<String,List<EventParamVO>>();
    /**
     * Used as a set: the key and the value are both the enum constant name of a category found
     * among the event names.
     */
    private static Map<String, String> eventExtCat = new ConcurrentHashMap<String,String>();
    private static String EVENT_PARAM_FILE = SystemEnvironment.getApplicationFolder()
            + File.separator + "WEB-INF"
            + File.separator + "cfgHome" + File.separator + "plugin"
            + File.separator + "cip" + File.separator + "eventParam.xml";
     
    public static EventPreCategoryUtil getInstance(){
    	return INSTANCE;
    }
    
    
	public List<EventParamVO> getEventPreCatList(String... eventKey) {
		Long start = System.currentTimeMillis();
		// Loading runs whenever the cache is empty. A missing or unreadable file, or one with no
		// events, is therefore reread on every call. Concurrent first calls wait for a single load.
		synchronized (EventPreCategoryUtil.class) {
		if(eventVOMap.size() == 0){//首次加载,将当前集合放入缓存
			File paramFile = new File(EVENT_PARAM_FILE);
            Document document;
            try {
                // 禁止加载外部实体
                SAXReader reader = new SAXReader();
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                // The whole file is read as UTF-8 text first and then parsed from a character
                // reader.
                document = reader.read(new StringReader(FileUtils.readFileToString(paramFile, "UTF-8")));
                Element e = document.getRootElement();
                List<Element> eles = e.elements();
                List<Map<String, Object>> list;
                // Entries are collected in these local maps and copied into the caches only after
                // the loop.
                Map<String, List<EventParamVO>> loadedVOMap = new HashMap<String, List<EventParamVO>>();
                Map<String, String> loadedExtCat = new HashMap<String, String>();
                for (Element element : eles) {
                	String attribute = element.attributeValue("name");
					// Only child elements named event with a non-blank name count. Their text is a
					// JSON array of parameter maps, and a repeated name replaces the earlier list.
					// An entry whose text fails to parse is logged and skipped, and the others load.
					if("event".equals(element.getName()) && StringUtils.isNotBlank(attribute)){
						try {
							list = (List<Map<String, Object>>)JSONUtil.parseJSONString(element.getText());
							List<EventParamVO> tempEvent = ParamUtil.mapsToBeans(list, EventParamVO.class, false);
							loadedVOMap.put(attribute, tempEvent);
						} catch (Exception e2) {
							LOGGER.error("协同事件获取参数明细出错:" + attribute + ":" + e2.getMessage(), e2);
							continue;
						}
		                //记录xml文件中配置的已知事件分类
		                EnumEventCatagory cataEnum = EnumEventCatagory.isExistCat(attribute);
		                if(cataEnum != null ){
		                	loadedExtCat.put(cataEnum.name(), cataEnum.name());
		                }
					}
				}
                // Categories are published before parameters: isExistEventCata checks eventVOMap
                // without the lock, so once that map is non-empty, the category map is already
                // filled.
                eventExtCat.putAll(loadedExtCat);
                eventVOMap.putAll(loadedVOMap);
                LOGGER.info("事件参数获取:"+(System.currentTimeMillis() - start)+"MS");
            } catch (Exception e1) {
            	LOGGER.error("协同事件获取参数明细出错:"+e1.getMessage(),e1);
			}
		}
		}
		// With no keys, every cached list is concatenated in the map's iteration order, which
		// ConcurrentHashMap leaves unspecified.
		if(eventKey == null || eventKey.length == 0){
			//当参数为空或者0，则返回所有
			Iterator<List<EventParamVO>> iterator = eventVOMap.values().iterator();
			List<EventParamVO> reList = new ArrayList<EventParamVO>();
			while(iterator.hasNext()){
				List<EventParamVO> item = iterator.next();
				reList.addAll(item);
			}
			return reList;
		}else{
			//当传入参数的话,则按类型查找
			List<EventParamVO> cacheList = eventVOMap.get(eventKey[0]);
			if(null != cacheList){
				return new ArrayList<EventParamVO>(cacheList);
			}else{
				return Collections.emptyList();
			}
		}
	}
	/**
	 * 判断是否存在特殊处理的事件分类
	 * @param cataName 事件分类
	 * @return boolean
	 */
	public boolean isExistEventCata(String cataName){
		// This size check runs outside the lock; getEventPreCatList checks again under the lock
		// before loading.
		if(eventVOMap.size() == 0){
			//首次加载,将当前集合放入缓存
			getEventPreCatList();
		}
		// cataName must be a constant name such as "Meeting", not a code such as "5".
		return eventExtCat.get(cataName)!= null;
	}
}
