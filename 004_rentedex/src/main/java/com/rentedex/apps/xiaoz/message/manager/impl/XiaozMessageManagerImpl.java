/*
 * Gathers message data of several types for the current user by sending each type through its
 * registered MessageDataAdapter and MessageGradEngine. A static block fills the adapter registry
 * and the remind-rule map once, built-in adapters first and then extension classes named in a JSON
 * config file. The registry's insertion order decides which types are processed and in what order.
 * getAllMessageData cleans old records, skips data already sent and saves new sent records through
 * the injected DAO. searchMessageData instead fetches by the caller's start date and puts
 * reference records into the caller's params.
 */
package com.rentedex.apps.xiaoz.message.manager.impl;

import com.rentedex.apps.xiaoz.common.Constants;
import com.rentedex.apps.xiaoz.common.utils.FileUtils;
import com.rentedex.apps.xiaoz.message.MessageDataAdapter;
import com.rentedex.apps.xiaoz.message.MessageGradEngine;
import com.rentedex.apps.xiaoz.message.bo.ArrangeMessageDataAdapter;
import com.rentedex.apps.xiaoz.message.bo.ChartMessageDataAdapter;
import com.rentedex.apps.xiaoz.message.bo.CultureMessageDataAdapter;
import com.rentedex.apps.xiaoz.message.bo.MessageEnum;
import com.rentedex.apps.xiaoz.message.bo.StatisticsMessageDataAdapter;
import com.rentedex.apps.xiaoz.message.dao.XiaozMessageDao;
import com.rentedex.apps.xiaoz.message.manager.XiaozMessageManager;
import com.rentedex.apps.xiaoz.message.po.MessageTemp;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XiaozMessageManagerImpl implements XiaozMessageManager {
    private static Log log = LogFactory.getLog(XiaozMessageManagerImpl.class);
    /**
     * 消息适配器缓存
     */
    private static Map<String, MessageDataAdapter> adapterCache = new LinkedHashMap<String, MessageDataAdapter>();

    private static Map<String, Object> remindRuleCache = new HashMap<String, Object>();

    static {
        // Adapters are registered before the remind rules are read. A failure in either step is
        // logged inside the called method and does not stop class loading.
        XiaozMessageManagerImpl.setAdapter();
        XiaozMessageManagerImpl.setMessageRemindRule();
    }

    /**
     * Negative one day: clearTempMessageData deletes rows up to this same time yesterday.
     */
    private static final int CLEAR_TEMP_MESSAGE_DATE_NUM = -1;

    /**
     * 获取消息的持久层对象
     */
    private XiaozMessageDao xiaozMessageDao;

    /**
     * 根据查询条件获取所有消息信息
     *
     * @param messageTypeList 需要查询的消息的类型
     * @return
     * @throws BusinessException
     */
    @Override
    public Object searchMessageData(List<String> messageTypeList, Map params) throws BusinessException {
        List<Object> allMessageData = new ArrayList<Object>();
        boolean referenceDataSet = false;
        // After this call every type has a registered adapter, so getAdapter does not return null
        // inside the loop.
        messageTypeList = this.getMessageTypeList(messageTypeList);
        for (String messageType : messageTypeList) {
            try {
                //调用适配器获取消息
                MessageDataAdapter adapter = this.getAdapter(messageType);
                String startDate = ParamUtil.getString(params, "startDate");
                Date searchDate = Datetimes.parseDate(startDate);
                List<MessageTemp> searchReferenceData = xiaozMessageDao.getSearchReferenceDataByMessageTypeAndUserAndSearchDate(messageType, AppContext.currentUserId(), searchDate);
                // The caller's params map is changed here. A type with reference records puts its
                // list in, and a later type with none removes the list again only if this loop put
                // one there.
                if (null != searchReferenceData && !searchReferenceData.isEmpty()) {
                    // The reference list is put into the caller's params. A later type in the same
                    // loop whose own query returns nothing has it removed again.
                    params.put("searchReferenceData", searchReferenceData);
                    referenceDataSet = true;
                } else if (referenceDataSet) {
                    params.remove("searchReferenceData");
                    referenceDataSet = false;
                }
                /**
                 * 用传递进来的参数请求消息接口
                 */
                Map<String, Object> searchParams = adapter.transeRequestParamsBySearchAction(params);
                // Each type's adapter turns the shared params into its own request, and the engine
                // is called in "search" mode.
                Object result = MessageGradEngine.getMessageData(messageType, "search", searchParams);
                result = adapter.transeResponseDataBySearchAction(result);
                if (null != result) {
                    // List results are flattened into the combined list, and a single object is
                    // added as one entry.
                    if (result instanceof List) {
                        List<Object> resultList = new ArrayList<Object>((List<Object>) result);
                        allMessageData.addAll(resultList);
                    } else {
                        allMessageData.add(result);
                    }
                }
            } catch (Exception e) {
                log.error(e);
                throw new BusinessException(e);
            }
        }
        return allMessageData;
    }

    /**
     * 根据默认条件获取所有消息信息
     *
     * @param messageTypeList 需要获取的消息的类型，为空时获取全部消息类型
     * @return
     * @throws BusinessException
     */
    @Override
    public Object getAllMessageData(List<String> messageTypeList) throws BusinessException {
        List<Object> allMessageData = new ArrayList<Object>();
        List<String> messageTypes = this.getMessageTypeList(messageTypeList);
        long userId = AppContext.currentUserId();
        List<MessageTemp> newMessageTemp = new ArrayList<MessageTemp>();
        /**
         * 清除过期的消息数据
         */
        this.clearTempMessageData();
        Map<String, MessageTemp> currentUserMessageTemp = this.getCurrentUserMessageTemp();
        for (String messageType : messageTypes) {
            MessageDataAdapter adapter = this.getAdapter(messageType);
            //需要过滤已经获取过的消息
            try {
                //先获取默认请求参数
                Map<String, Object> defaultParams = adapter.getDefaultParams();
                // An adapter signals that its type should be skipped this time by returning null
                // default params.
                if (null == defaultParams) {
                    continue;
                }
                Object oneMessageResult = MessageGradEngine.getMessageData(messageType, "auto", defaultParams);
                //过滤已经发送过的消息数据
                Map<String, Object> messageResultMap = adapter.transeResponseData2Map(oneMessageResult);
                oneMessageResult = this.filterSentMessageData(currentUserMessageTemp, messageResultMap);
                Object oneMessageResultVo = adapter.transeResponseData(oneMessageResult);
                if (null != oneMessageResultVo) {
                    //获取本次新发送消息的数据
                    List<MessageTemp> oneMessageTempList = adapter.transeResponseData2MessageTemp(oneMessageResult, userId);
                    if (null != oneMessageTempList) {
                        newMessageTemp.addAll(oneMessageTempList);
                    }
                    if (oneMessageResultVo instanceof List) {
                        List<Object> oneMessageResultVoList = new ArrayList<Object>((List<Object>) oneMessageResultVo);
                        allMessageData.addAll(oneMessageResultVoList);
                    } else {
                        allMessageData.add(oneMessageResultVo);
                    }

                }
            } catch (Exception e) {
                log.error(e);
                throw new BusinessException(e);
            }
        }
        // All new sent records are saved together after every type is processed.
        if (!newMessageTemp.isEmpty()) {
            /**
             * 本次新发送的消息保存到数据库
             */
            xiaozMessageDao.addSentMessageData(newMessageTemp);
        }
        return allMessageData;
    }

    /**
     * 获取所有消息提醒规则
     *
     * @return
     * @throws BusinessException
     */
    @Override
    public Map<String, Object> getMessageRemindRule() throws BusinessException {
        // The shared static map itself is returned, so changes made by a caller affect every later
        // caller.
        return remindRuleCache;
    }

    /**
     * 设置适配器
     */
    private static void setAdapter() {
        MessageDataAdapter arrangeAdapter = new ArrangeMessageDataAdapter();
        MessageDataAdapter chartAdapter = new ChartMessageDataAdapter();
        MessageDataAdapter statisticsAdapter = new StatisticsMessageDataAdapter();

        MessageDataAdapter cultureAdapter = new CultureMessageDataAdapter();

        // Registration order sets processing order: culture first, then statistics and arrange
        // only when their plugins are present, then chart.
        adapterCache.put(MessageEnum.TypeEnum.CULTURE.getName(), cultureAdapter);
        if (AppContext.hasPlugin("behavioranalysis")) {
            adapterCache.put(MessageEnum.TypeEnum.STATISTICS.getName(), statisticsAdapter);
        }
        if (AppContext.hasPlugin("timeView")) {
            adapterCache.put(MessageEnum.TypeEnum.ARRANGE.getName(), arrangeAdapter);
        }
        adapterCache.put(MessageEnum.TypeEnum.CHART.getName(), chartAdapter);
        //设置扩展消息适配器
        try {
            Map<String, Class> extendMessageAdapterClassConfigCache = new HashMap<String, Class>();
            File f = new File(Constants.CONFIG_FILE_PATH.EXTEND_MESSAGE_ADAPTER);
            String configResult = FileUtils.readFile(f);
            if (null != configResult && !"".equals(configResult)) {
                // The config is a JSON object that maps a message type key to an adapter class
                // name. A read or parse error, or a class that cannot be found, abandons all
                // extension registration through the outer catch.
                Map<String, String> jsonObj = (Map) JSONUtil.parseJSONString(configResult, Map.class);
                if (null != jsonObj && !jsonObj.isEmpty()) {
                    Set<Map.Entry<String, String>> entrySet = jsonObj.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        String key = entry.getKey();
                        String className = entry.getValue();
                        Class clazz = Class.forName(className);
                        extendMessageAdapterClassConfigCache.put(key, clazz);
                    }
                }
            }
            if (!extendMessageAdapterClassConfigCache.isEmpty()) {
                List<String> keys = new LinkedList<String>(extendMessageAdapterClassConfigCache.keySet());
                for (String key : keys) {
                    Class extendAdapterClazz = extendMessageAdapterClassConfigCache.get(key);
                    try {
                        Constructor constructor = extendAdapterClazz.getConstructor();
                        MessageDataAdapter adapter = (MessageDataAdapter) constructor.newInstance();
                        // A key equal to a built-in type replaces that adapter and keeps its
                        // original position in the LinkedHashMap. A class that is not a
                        // MessageDataAdapter throws ClassCastException, which falls to the outer
                        // catch and stops the remaining registrations.
                        adapterCache.put(key, adapter);
                    } catch (NoSuchMethodException e) {
                        log.error(e);
                    } catch (IllegalAccessException e) {
                        log.error(e);
                    } catch (InstantiationException e) {
                        log.error(e);
                    } catch (InvocationTargetException e) {
                        log.error(e);
                    }
                }

            }
        } catch (Exception e) {
            log.error("小致解析扩展消息类型适配器配置文件出错", e);
        }

    }

    /**
     * 设置消息提醒规则
     */
    private static void setMessageRemindRule() {
        try {
            File f = new File(Constants.CONFIG_FILE_PATH.MESSAGE_REMIND_RULE);
            String configResult = FileUtils.readFile(f);
            // An empty or unreadable file leaves the rule map empty. A parse failure partway
            // through can leave it partly filled.
            if (null != configResult && !"".equals(configResult)) {
                Map<String, String> jsonObj = (Map) JSONUtil.parseJSONString(configResult, Map.class);
                if (null != jsonObj && !jsonObj.isEmpty()) {
                    Set<Map.Entry<String, String>> entrySet = jsonObj.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        remindRuleCache.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            log.error("小致解析消息提醒规则配置文件出错", e);
        }
    }

    /**
     * 根据消息类型获取适配器对象
     *
     * @param messageType
     * @return
     */
    private MessageDataAdapter getAdapter(String messageType) {
        // The result is null for a type that was never registered.
        return adapterCache.get(messageType);
    }


    private Map<String, MessageTemp> getCurrentUserMessageTemp() {
        // The map is keyed by messageId, so duplicate ids collapse into one entry, and only the
        // keys are used for filtering.
        Map<String, MessageTemp> result = new HashMap<String, MessageTemp>();
        long userId = AppContext.currentUserId();
        List<MessageTemp> messageTempList = xiaozMessageDao.getSentMessageByUserId(userId);
        if (null != messageTempList && !messageTempList.isEmpty()) {
            for (MessageTemp messageTemp : messageTempList) {
                result.put(messageTemp.getMessageId(), messageTemp);
            }
        }
        return result;
    }

    /**
     * 过滤已经发送过的消息数据
     *
     * @param currentUserMessageTemp
     * @param messageResultMap
     * @return
     */
    private Object filterSentMessageData(Map<String, MessageTemp> currentUserMessageTemp, Map<String, Object> messageResultMap) {
        List<Object> result = new ArrayList<Object>();
        // A null or empty response map gives an empty list, not null.
        if (null != messageResultMap && !messageResultMap.isEmpty()) {
            List<String> keys = new ArrayList<String>(messageResultMap.keySet());
            for (String key : keys) {
                if (!currentUserMessageTemp.containsKey(key)) {
                    result.add(messageResultMap.get(key));
                }
            }
        }
        return result;
    }

    /**
     * 清理一天前没有用的消息数据
     */
    private void clearTempMessageData() {
        Calendar cal = Calendar.getInstance();
        // Only the day moves back, so the cutoff keeps the current time of day.
        cal.add(Calendar.DAY_OF_MONTH, CLEAR_TEMP_MESSAGE_DATE_NUM);
        xiaozMessageDao.clearOlderMessageData(cal.getTime(), AppContext.currentUserId());
    }

    /**
     * 获取消息类型列表，用户可能传入null，或者空数据
     *
     * @param messageTypeList
     * @return
     */
    private List<String> getMessageTypeList(List<String> messageTypeList) {
        // A null or empty request means every registered type, in registry order.
        if (null != messageTypeList && !messageTypeList.isEmpty()) {
            //转换为缓存的顺序
            return this.sortMessageTypeList(messageTypeList);
        }
        return new LinkedList<String>(adapterCache.keySet());
    }

    /**
     * 按适配器缓存的顺序排列消息类型，只保留已注册的类型
     *
     * @param messageListTypeList
     * @return
     */
    private List<String> sortMessageTypeList(List<String> messageListTypeList) {
        List<String> result = new LinkedList<String>();
        // The request's duplicates collapse in this map, and unknown types are dropped because
        // only registry keys are walked below. A request listing chart twice and then culture
        // yields culture then chart, since culture is registered first.
        Map<String, String> typeListTemp = new HashMap<String, String>();
        for (String type : messageListTypeList) {
            typeListTemp.put(type, type);
        }
        List<String> cacheList = new LinkedList<String>(adapterCache.keySet());
        for (int i = 0; i < cacheList.size(); i++) {
            String oneType = cacheList.get(i);
            if (typeListTemp.containsKey(oneType)) {
                result.add(oneType);
            }
        }
        return result;
    }

    public XiaozMessageDao getXiaozMessageDao() {
        return xiaozMessageDao;
    }

    /**
     * The DAO has to be injected here before any public method runs, since those methods use it
     * without a null check.
     */
    public void setXiaozMessageDao(XiaozMessageDao xiaozMessageDao) {
        this.xiaozMessageDao = xiaozMessageDao;
    }
}
