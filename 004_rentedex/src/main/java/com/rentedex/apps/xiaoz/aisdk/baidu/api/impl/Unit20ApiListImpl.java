/*
 * Wraps the Baidu UNIT 2.0 service behind typed Java methods for managing bots, models, intents,
 * slots, keywords, query sets, pattern sets, FAQs, files and jobs, and for sending chat queries.
 * Each public method first calls setAccessTokenParam, which puts the cached or newly fetched token
 * into a nested urlParams map. It then adds its own fields, creates a new Unit20ApiInvokeEngine,
 * and invokes a named operation. Finally it reads the "data" entry of the built ResponseResult and
 * copies selected keys into value objects. The only state shared across calls is the token and its
 * expiry time, which getToken fills lazily. getIntentInfo parses slots before its other helpers
 * because the slot id to name map they return is used to label slot conditions in answers and
 * guides.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.api.impl;

import com.rentedex.apps.xiaoz.aisdk.ApiInvokeEngine;
import com.rentedex.apps.xiaoz.aisdk.baidu.Unit20ApiInvokeEngine;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.Unit20ApiList;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.bot.Bot;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.faq.Faq;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.file.BaiduFile;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.ActionPriority;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.Answer;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.Condition;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.FaqGuide;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.Guide;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.Intent;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.IntentInfo;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.job.Job;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.keyword.Keyword;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.model.Model;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.patternset.Pattern;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.patternset.PatternContent;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.patternset.PatternSet;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.queryset.Query;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.queryset.QuerySet;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.slot.ClarifyScriptObject;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.slot.Slot;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.slot.SlotSysDict;
import com.rentedex.apps.xiaoz.common.ResponseResult;
import com.rentedex.apps.xiaoz.common.utils.PrototypeUtils;
import com.rentedex.ctp.util.ParamUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百度UNIT 2.0接口类
 *
 */
@SuppressWarnings("unchecked")
public class Unit20ApiListImpl extends Unit20ApiList {

    /**
     * Holds the access token for this instance's clientId. It is filled on the first getToken call
     * and fetched again once its reported lifetime has passed.
     */
    private String accessToken = null;

    /**
     * Time in milliseconds after which the cached token is fetched again; 0 means no known expiry.
     */
    private long accessTokenExpireAt = 0;

    /**
     * Key under which setAccessTokenParam stores the token inside urlParams. getToken reads the
     * token from the token response with the same literal written inline rather than this
     * constant.
     */
    public static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * The credentials go to the superclass. getToken later reads them back from the inherited
     * baiduAuthKey map under client_id and client_secret.
     */
    public Unit20ApiListImpl(String clientId, String clientSecret) {
        super(clientId, clientSecret);
    }

    /**
     * Returns the cached token unless it is absent or past its expiry. The token request builds
     * its own urlParams with the client credentials and does not go through setAccessTokenParam,
     * because that method calls back into getToken and would recurse.
     */
    @Override
    public String getToken() throws Exception {
        // The token endpoint is called while no token is cached or the cached one has expired.
        // Otherwise, every request reuses the same value.
        if(null == accessToken || (accessTokenExpireAt > 0 && System.currentTimeMillis() >= accessTokenExpireAt)) {
            // The credentials travel only inside urlParams. No access_token key is set on this
            // request, since no token exists yet.
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> urlParams = new HashMap<>();
            urlParams.put("client_id", baiduAuthKey.get("client_id"));
            urlParams.put("client_secret", baiduAuthKey.get("client_secret"));
            params.put("urlParams", urlParams);

            ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
            invokeEngine.invokeApi("token", params);
            ResponseResult responseResult = invokeEngine.getResponse();
            // The token and its lifetime are both read from the "data" entry of the built
            // response, the same place every other method reads its payload from.
            Map<String, Object> data = (Map)responseResult.build().get("data");

            accessToken = ParamUtil.getString(data, "access_token");
            Integer expiresIn = ParamUtil.getInt(data, "expires_in");
            // The lifetime is in seconds and is converted to an absolute millisecond deadline. The
            // 1000L literal keeps the multiplication in long. For example, 2592000 seconds times
            // 1000 is 2592000000, which is above Integer.MAX_VALUE and would wrap negative in int
            // arithmetic. A missing, zero or negative expires_in stores 0, so the check above
            // never refreshes that token.
            accessTokenExpireAt = null != expiresIn && expiresIn > 0 ? System.currentTimeMillis() + expiresIn * 1000L : 0;
        }
        return accessToken;
    }

    /**
     * Creates a bot with the given name. The returned Bot carries only the botId from the
     * response; the name is not copied onto it.
     */
    @Override
    public Bot addBot(String botName) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botName", botName);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("bot_add", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> resultData = (Map)responseResult.build().get("data");

        Bot bot = new Bot();
        bot.setBotId(ParamUtil.getString(resultData, "botId"));

        return bot;
    }

    /**
     * Reports success by reading the top-level "code" of the built result rather than its data.
     * Only a code of exactly 200 yields true, and every other code yields false without throwing.
     */
    @Override
    public boolean deleteBot(String botId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("bot_delete", params);

        ResponseResult responseResult = invokeEngine.getResponse();

        int code = ParamUtil.getInt(responseResult.build(), "code");

        return 200 == code ? true : false;
    }

    /**
     * The set id lists are nested two levels deep as trainOption.data.querySetIds and
     * trainOption.data.patternSetIds. They are placed as given, with no check for null or empty.
     * The returned Model holds the new modelId and the status string from the response.
     */
    @Override
    public Model trainModel(String botId, List<String> querySetIds, List<String> patternSetIds) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);

        Map<String, Object> trainOption = new HashMap<>();
        params.put("trainOption", trainOption);

        Map<String, Object> data = new HashMap<>();
        trainOption.put("data", data);

        data.put("querySetIds", querySetIds);
        data.put("patternSetIds", patternSetIds);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("model_train", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> resultData = (Map)responseResult.build().get("data");

        Model model = new Model();
        model.setModelId(ParamUtil.getString(resultData, "modelId"));
        model.setStatus(ParamUtil.getString(resultData, "status"));

        return model;
    }

    /**
     * Unlike the intent, slot and keyword lists, the "data" entry here is the list itself rather
     * than a map wrapping it. Each entry becomes a Model with only modelId and status filled, kept
     * in response order.
     */
    @Override
    public List<Model> getModelList(String botId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("model_list", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        List<Map<String, Object>> dataList = (List)responseResult.build().get("data");

        List<Model> result = new ArrayList<>();
        for (Map<String, Object> modelMap : dataList) {
            Model model = new Model();
            model.setModelId(ParamUtil.getString(modelMap, "modelId"));
            model.setStatus(ParamUtil.getString(modelMap, "status"));

            result.add(model);
        }
        return result;
    }

    /**
     * Success is again judged only by a top-level response code of 200.
     */
    @Override
    public boolean deleteModel(String botId, String modelId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("modelId", modelId);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("model_delete", params);

        ResponseResult responseResult = invokeEngine.getResponse();

        int code = ParamUtil.getInt(responseResult.build(), "code");

        return 200 == code ? true : false;
    }

    /**
     * Requests page 1 and passes the extra true flag to invokeApi. getSlotList, getKeywordList,
     * getPatternListByPatternSetId and getFaqList use the same combination. The optional varargs
     * flag enables filtering only when at least one value is passed and the first is true, so
     * calling with no flag or with false returns every intent.
     */
    @Override
    public List<Intent> getIntentList(String botId, boolean... filterSystemIntent) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("pageNo", 1);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("intent_list", params, true);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");
        // The intents sit under data.intents. Each kept entry is copied field by field into a new
        // Intent, preserving response order.
        List<Map<String, Object>> dataList = (List)data.get("intents");

        List<Intent> result = new ArrayList<>();

        for (Map<String, Object> intentMap : dataList) {
            String intentCategory = ParamUtil.getString(intentMap, "intentCategory");

            String intentName = ParamUtil.getString(intentMap, "intentName");

            // The category test runs first, so any intent whose category is not exactly "user" is
            // dropped before its name is examined. For user intents, the indexOf checks match the
            // markers anywhere in the name. For example, a user intent named "ORDER_FAQ_KB_1" is
            // dropped, "ORDER_FOOD" is kept, and a "sys" intent named "ORDER_FOOD" is dropped.
            if(filterSystemIntent.length > 0 && filterSystemIntent[0]) {
                if( !"user".equals(intentCategory)  ||
                        intentName.indexOf("FAQ_KB_") != -1 ||
                        intentName.indexOf("CMD_UPDATE_") != -1 ||
                        intentName.indexOf("SYS_OTHER") != -1) {
                    continue;
                }
            }

            Intent intent = new Intent();

            intent.setIntentId(ParamUtil.getString(intentMap, "intentId"));
            intent.setIntentName(intentName);
            intent.setIntentClarifyName(ParamUtil.getString(intentMap, "intentClarifyName"));
            intent.setIntentType(ParamUtil.getString(intentMap, "intentType"));
            intent.setIntentDesc(ParamUtil.getString(intentMap, "intentDesc"));
            intent.setIntentCategory(intentCategory);

            result.add(intent);
        }

        return result;
    }

    /**
     * Fetches one intent and rebuilds its nested parts from the raw response maps. The helpers run
     * in a fixed order: slots come first and return a slotId to slotName map, which the answer,
     * guide and FAQ guide helpers need to add slot names to their conditions. Action priorities
     * come last and do not use the map. Parts absent from the response are left unset on the
     * Intent.
     */
    @Override
    public Intent getIntentInfo(String botId, String intentId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("intentId", intentId);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("intent_info", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");

        Intent intent = new Intent();
        intent.setIntentId(ParamUtil.getString(data, "intentId"));
        intent.setIntentType(ParamUtil.getString(data, "intentType"));
        intent.setIntentClarifyName(ParamUtil.getString(data, "intentClarifyName"));
        intent.setIntentName(ParamUtil.getString(data, "intentName"));
        intent.setIntentDesc(ParamUtil.getString(data, "intentDesc"));
        intent.setIntentCategory(ParamUtil.getString(data, "intentCategory"));

        Object slotsObj = data.get("slots");
        // Must come before the three calls below. Reordering it would leave the conditions without
        // the slotName labels that getConditions copies in.
        Map<String, String> slotIdNameMap = setIntentSlotByData(intent, slotsObj);

        Object answerObj = data.get("answer");
        setIntentAnswerByData(intent, answerObj, slotIdNameMap);

        Object guidesObj = data.get("guides");
        setIntentGuideByData(intent, guidesObj, slotIdNameMap);

        Object faqGuidesObj = data.get("faqGuides");
        setIntentFaqGuideByData(intent, faqGuidesObj, slotIdNameMap);

        // The response key is spelled "actionPrioritys", matching the setter it feeds.
        Object actionPriorityObj = data.get("actionPrioritys");
        setIntentActionPriorityByData(intent, actionPriorityObj);

        return intent;
    }

    /**
     * 通过api数据组装意图对象slot属性
     * @param intent
     * @param slotsObj
     */
    private Map<String, String> setIntentSlotByData(Intent intent, Object slotsObj) {
        // Returns an empty map and leaves the intent's slots unset when the response has no slots.
        // Each slot's id is recorded only in the returned map and is not set on the Slot object
        // itself. Name, clarify script and priority are copied, and a nested clarify object is
        // rebuilt when present.
        Map<String, String> slotIdNameMap = new HashMap<>();
        if(null != slotsObj) {
            List<Map<String, Object>> slotsMapList = (List)slotsObj;
            List<Slot> slots = new ArrayList<>();
            for (Map<String, Object> slotMap : slotsMapList) {
                Slot slot = new Slot();
                String slotId = ParamUtil.getString(slotMap, "slotId");
                String slotName = ParamUtil.getString(slotMap, "slotName");
                slot.setSlotName(slotName);
                slot.setClarifyScript(ParamUtil.getString(slotMap, "clarifyScript"));
                slot.setPriority(ParamUtil.getInt(slotMap, "priority"));

                // The clarify object is optional per slot. Within it, the normal and enumerate
                // lists are each set only when present and are attached by casting the response
                // lists, not by building new ones.
                Object clarifyScriptObjectObj = slotMap.get("clarifyScriptObject");
                if(null != clarifyScriptObjectObj) {
                    Map<String, Object> clarifyScriptObjectMap = (Map)clarifyScriptObjectObj;
                    ClarifyScriptObject clarifyScriptObject = new ClarifyScriptObject();
                    clarifyScriptObject.setSlotType(ParamUtil.getString(clarifyScriptObjectMap, "slotType"));
                    clarifyScriptObject.setClarifyType(ParamUtil.getString(clarifyScriptObjectMap, "clarifyType"));
                    clarifyScriptObject.setClarifyCount(ParamUtil.getInt(clarifyScriptObjectMap, "clarifyCount"));

                    Object normalObj = clarifyScriptObjectMap.get("normal");
                    Object enumerateObj = clarifyScriptObjectMap.get("enumerate");
                    if(null != normalObj) {
                        List<String> normal = (List)normalObj;
                        clarifyScriptObject.setNormal(normal);
                    }
                    if(null != enumerateObj) {
                        List<String> enumerate = (List)enumerateObj;
                        clarifyScriptObject.setEnumerate(enumerate);
                    }

                    slot.setClarifyScriptObject(clarifyScriptObject);
                }

                slots.add(slot);

                // When two slots share an id, the later slot's name replaces the earlier one in
                // the map. Both Slot objects still stay in the list.
                slotIdNameMap.put(slotId, slotName);
            }
            intent.setSlots(slots);
        }
        return slotIdNameMap;
    }

    /**
     * 通过api数据组装意图对象answer属性
     * @param intent
     * @param answerObj
     * @param slotIdNameMap
     */
    private void setIntentAnswerByData(Intent intent, Object answerObj, Map<String, String> slotIdNameMap) {
        // The answer is built only when the value is a single object. A null value, or one that
        // PrototypeUtils.isJSONArray reports as an array (for example an empty [] in place of an
        // object), leaves the intent's answer unset.
        if(null != answerObj && !PrototypeUtils.isJSONArray(answerObj)) {
            Answer answer = new Answer();
            Map<String, Object> answerMap = (Map)answerObj;

            //处理say属性
            String say = ParamUtil.getString(answerMap, "say");
            answer.setSay(say);

            //处理conditions属性
            List<List<Object>> conditionsMapList = (List)answerMap.get("conditions");

            // Condition groups go through the shared converter, so any condition naming a known
            // slot id also gets that slot's name added to its detail.
            List<List<Condition>> conditions = getConditions(conditionsMapList, slotIdNameMap);
            answer.setConditions(conditions);

            intent.setAnswer(answer);
        }
    }

    /**
     * 通过api数据组装意图对象guides属性
     * @param intent
     * @param guidesObj
     * @param slotIdNameMap
     */
    private void setIntentGuideByData(Intent intent, Object guidesObj, Map<String, String> slotIdNameMap) {
        // An absent or empty guides value returns early, so the intent's guides stay null rather
        // than becoming an empty list.
        if(null != guidesObj) {
            List<Map<String, Object>> guidesMapList = (List) guidesObj;
            if(guidesMapList.isEmpty()) {
                return;
            }

            List<Guide> guides = new ArrayList<>();
            for (Map<String, Object> guideMap : guidesMapList) {
                Guide guide = new Guide();
                String guideScript = ParamUtil.getString(guideMap, "guideScript");
                guide.setGuideScript(guideScript);

                // Target intents are copied as id and script pairs, in response order.
                Object intentInfosObj = guideMap.get("intentInfos");
                if(null != intentInfosObj) {
                    List<Map<String, Object>> intentInfosMapList = (List)intentInfosObj;
                    List<IntentInfo> intentInfos = new ArrayList<>();
                    for (Map<String, Object> intentInfosMap : intentInfosMapList) {
                        IntentInfo intentInfo = new IntentInfo();
                        intentInfo.setIntentId(ParamUtil.getString(intentInfosMap, "intentId"));
                        intentInfo.setScript(ParamUtil.getString(intentInfosMap, "script"));

                        intentInfos.add(intentInfo);
                    }

                    guide.setIntentInfos(intentInfos);
                }

                // A guide is appended to the result only inside this branch, so a guide built
                // without a conditions entry is not included. If no guide has conditions, the
                // intent receives an empty list.
                Object conditionsObj = guideMap.get("conditions");
                if(null != conditionsObj) {
                    List<List<Object>> conditionsMapList = (List) conditionsObj;

                    List<List<Condition>> conditions = getConditions(conditionsMapList, slotIdNameMap);
                    guide.setConditions(conditions);

                    guides.add(guide);
                }
            }

            intent.setGuides(guides);
        }
    }

    /**
     * 通过api数据组装意图对象faqGuides属性
     * @param intent
     * @param faqGuidesObj
     * @param slotIdNameMap
     */
    private void setIntentFaqGuideByData(Intent intent, Object faqGuidesObj, Map<String, String> slotIdNameMap){
        // Mirrors the guide helper: an absent or empty value returns early and leaves faqGuides
        // null.
        if(null != faqGuidesObj) {
            List<Map<String, Object>> faqGuidesMapList = (List) faqGuidesObj;
            if(faqGuidesMapList.isEmpty()) {
                return;
            }

            List<FaqGuide> faqGuides = new ArrayList<>();
            for (Map<String, Object> faqGuideMap : faqGuidesMapList) {
                FaqGuide faqGuide = new FaqGuide();
                String faqGuideScript = ParamUtil.getString(faqGuideMap, "faqGuideScript");
                faqGuide.setFaqGuideScript(faqGuideScript);

                Object intentInfosObj = faqGuideMap.get("intentInfos");
                if(null != intentInfosObj) {
                    List<Map<String, Object>> intentInfosMapList = (List)intentInfosObj;
                    List<IntentInfo> intentInfos = new ArrayList<>();
                    for (Map<String, Object> intentInfosMap : intentInfosMapList) {
                        IntentInfo intentInfo = new IntentInfo();
                        intentInfo.setIntentId(ParamUtil.getString(intentInfosMap, "intentId"));
                        intentInfo.setScript(ParamUtil.getString(intentInfosMap, "script"));

                        intentInfos.add(intentInfo);
                    }

                    faqGuide.setIntentInfos(intentInfos);
                }

                Object conditionsObj = faqGuideMap.get("conditions");
                if(null != conditionsObj) {
                    List<List<Object>> conditionsMapList = (List) conditionsObj;

                    List<List<Condition>> conditions = getConditions(conditionsMapList, slotIdNameMap);
                    faqGuide.setConditions(conditions);
                }

                // Unlike the guide helper, every FAQ guide is appended whether or not it had
                // conditions. In that case its conditions simply stay unset.
                faqGuides.add(faqGuide);
            }

            intent.setFaqGuides(faqGuides);
        }
    }

    /**
     * 通过api数据组装意图对象actionPrioritys属性
     * @param intent
     * @param actionPriorityObj
     */
    private void setIntentActionPriorityByData(Intent intent, Object actionPriorityObj) {
        // Each entry becomes an ActionPriority holding only actionType and priority, in response
        // order. An absent value leaves the field unset, while an empty list sets an empty list.
        if(null != actionPriorityObj) {
            List<Map<String, Object>> actionPriorityList = (List)actionPriorityObj;

            List<ActionPriority> actionPrioritys = new ArrayList<>();
            for (Map<String, Object> actionPriorityMap : actionPriorityList) {
                ActionPriority actionPriority = new ActionPriority();
                actionPriority.setActionType(ParamUtil.getString(actionPriorityMap, "actionType"));
                actionPriority.setPriority(ParamUtil.getInt(actionPriorityMap, "priority"));

                actionPrioritys.add(actionPriority);
            }

            intent.setActionPrioritys(actionPrioritys);
        }
    }

    /**
     * 根据Api返回结果组装List<List<Condition>>属性
     * @param conditionsMapList
     * @param slotIdNameMap
     * @return
     */
    private List<List<Condition>> getConditions(List<List<Object>> conditionsMapList, Map<String, String> slotIdNameMap) {
        // Keeps the two-level shape of the response: each inner list is one condition group, and
        // the outer list holds the groups in order. Each condition takes its exp string and its
        // detail map. For example, with slotIdNameMap {"1001" -> "user_city"}, a detail of
        // {slotId: "1001"} becomes {slotId: "1001", slotName: "user_city"}. A detail whose slotId
        // is not in the map is left as it was.
        List<List<Condition>> conditions = new ArrayList<>();

        for (List<Object> conditionObjList : conditionsMapList) {
            List<Condition> conditionGroup = new ArrayList<>();
            for (Object conditionsObj : conditionObjList) {
                Map<String, Object> conditionMap = (Map)conditionsObj;
                Condition condition = new Condition();
                condition.setExp(ParamUtil.getString(conditionMap, "exp"));
                Map<String, Object> detail = (Map)conditionMap.get("detail");
                //如果detail中包含slotId字段，添加slotName字段
                if(detail.containsKey("slotId")) {
                    String slotId = ParamUtil.getString(detail, "slotId");
                    if(slotIdNameMap.containsKey(slotId)) {
                        // The detail map is the response's own map, changed in place, so the added
                        // slotName key is visible through every reference to it, including the
                        // Condition that receives it below.
                        detail.put("slotName", ParamUtil.getString(slotIdNameMap, slotId));
                    }
                }
                condition.setDetail(detail);

                conditionGroup.add(condition);
            }

            conditions.add(conditionGroup);
        }
        return conditions;
    }

    /**
     * Creates an intent from the four basic fields only. The returned Intent carries just the new
     * intentId.
     */
    @Override
    public Intent addIntent(String botId, String intentName, String intentClarifyName, String intentType,
                            String intentDesc) throws Exception {

        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);

        Map<String, Object> intentData = new HashMap<>();
        intentData.put("intentName", intentName);
        intentData.put("intentClarifyName", intentClarifyName);
        intentData.put("intentType", intentType);
        intentData.put("intentDesc", intentDesc);

        params.put("intentData", intentData);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("intent_add", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");
        Intent intent = new Intent();
        intent.setIntentId(ParamUtil.getString(data, "intentId"));

        return intent;
    }

    /**
     * Fuller create call. Slots, answer and actionPrioritys are always put into intentData, even
     * when null. The returned Intent carries the new id plus the name, clarify name and
     * description passed in. The type, slots, answer and guide lists are not copied back onto it.
     */
    @Override
    public Intent addIntent(String botId, String intentName, String intentClarifyName, String intentType,
                            String intentDesc, List<Slot> slots, Answer answer,
                            List<Guide> guides, List<FaqGuide> faqGuides, List<ActionPriority> actionPrioritys) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);

        Map<String, Object> intentData = new HashMap<>();
        intentData.put("intentName", intentName);
        intentData.put("intentClarifyName", intentClarifyName);
        intentData.put("intentType", intentType);
        intentData.put("intentDesc", intentDesc);
        intentData.put("slots", slots);
        intentData.put("answer", answer);
        // Guides and FAQ guides are added only when non-empty, so an empty list leaves the key out
        // of the request entirely rather than sending an empty array.
        if(null != guides && !guides.isEmpty()) {
            intentData.put("guides", guides);
        }
        if(null != faqGuides && !faqGuides.isEmpty()) {
            intentData.put("faqGuides", faqGuides);
        }
        intentData.put("actionPrioritys", actionPrioritys);

        params.put("intentData", intentData);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("intent_add", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");
        Intent intent = new Intent();
        intent.setIntentId(ParamUtil.getString(data, "intentId"));
        intent.setIntentName(intentName);
        intent.setIntentClarifyName(intentClarifyName);
        intent.setIntentDesc(intentDesc);

        return intent;
    }

    /**
     * Success is again judged only by a top-level response code of 200.
     */
    @Override
    public boolean deleteIntent(String botId, String intentId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("intentId", intentId);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("intent_delete", params);

        ResponseResult responseResult = invokeEngine.getResponse();

        int code = ParamUtil.getInt(responseResult.build(), "code");

        return 200 == code ? true : false;
    }

    /**
     * Paged like getIntentList. Here slotId is read as an int, while setIntentSlotByData reads the
     * id as a string for its map key. Every slot gets a SlotSysDict list, which is empty when the
     * response list is empty.
     */
    @Override
    public List<Slot> getSlotList(String botId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("pageNo", 1);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("slot_list", params, true);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");
        List<Map<String, Object>> dataList = (List)data.get("slots");

        List<Slot> result = new ArrayList<>();

        for (Map<String, Object> slotMap : dataList) {
            Slot slot = new Slot();
            slot.setSlotId(ParamUtil.getInt(slotMap, "slotId"));
            slot.setSlotName(ParamUtil.getString(slotMap, "slotName"));
            slot.setSlotClarifyName(ParamUtil.getString(slotMap, "slotClarifyName"));
            slot.setSlotCategory(ParamUtil.getString(slotMap, "slotCategory"));
            // The response holds system dictionary names as plain strings. Each one is wrapped in
            // a SlotSysDict that has only its name set.
            List<String> slotSysDictStrList = (List)slotMap.get("slotSysDict");
            List<SlotSysDict> slotSysDicts = new ArrayList<>();
            if(!slotSysDictStrList.isEmpty()) {
                for (String sysDict : slotSysDictStrList) {
                    SlotSysDict oneDict = new SlotSysDict();
                    oneDict.setSysDictName(sysDict);
                    slotSysDicts.add(oneDict);
                }
            }
            slot.setSlotSysDict(slotSysDicts);
            slot.setSlotType(ParamUtil.getString(slotMap, "slotType"));
            slot.setSlotDictPathEfficient(ParamUtil.getInt(slotMap, "slotDictPathEfficient"));
            slot.setSlotSysDictEfficient(ParamUtil.getInt(slotMap, "slotSysDictEfficient"));

            result.add(slot);
        }

        return result;
    }

    /**
     * Adding a slot starts a server-side job. The returned Job pairs the jobId with the slot name
     * as its messageKey, so callers can tell which slot the job belongs to. Its status can be read
     * with getJobInfo using the same bot id and job id.
     */
    @Override
    public Job addSlot(String botId, String slotName, String slotDictPath, String slotBlacklistDictPath, List<SlotSysDict> slotSysDict,
                       int slotDictPathEfficient, int slotSysDictEfficient) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("slotName", slotName);
        params.put("slotDictPath", slotDictPath);
        params.put("slotBlacklistDictPath", slotBlacklistDictPath);
        params.put("slotSysDict", slotSysDict);
        params.put("slotDictPathEfficient", slotDictPathEfficient);
        params.put("slotSysDictEfficient", slotSysDictEfficient);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("slot_add", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");
        String jobId = ParamUtil.getString(data, "jobId");

        Job job = new Job();
        job.setJobId(jobId);
        job.setMessageKey(slotName);

        return job;
    }

    /**
     * Returns the slotValue strings of the slot in response order. Other fields of each value
     * entry are not kept.
     */
    @Override
    public List<String> getSlotValue(String botId, int slotId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("slotId", slotId);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("slot_value", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");
        List<Map<String, Object>> dataList = (List)data.get("slotValues");

        List<String> result = new ArrayList<>();

        for (Map<String, Object> slotValueMap : dataList) {
            String slotValue = ParamUtil.getString(slotValueMap, "slotValue");

            result.add(slotValue);
        }

        return result;
    }

    /**
     * Like addSlot, this returns a job, but its messageKey is not set. Only jobId is filled.
     */
    @Override
    public Job updateSlot(String botId, int slotId, String slotDictPath, String slotDesc,
                          List<SlotSysDict> slotSysDict) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("slotId", slotId);
        params.put("slotDictPath", slotDictPath);
        params.put("slotDesc", slotDesc);
        params.put("slotSysDict", slotSysDict);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("slot_update", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");
        String jobId = ParamUtil.getString(data, "jobId");

        Job job = new Job();
        job.setJobId(jobId);

        return job;
    }

    /**
     * Paged like the other list calls. Each keyword keeps its id, name, category and description.
     */
    @Override
    public List<Keyword> getKeywordList(String botId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("pageNo", 1);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("keyword_list", params, true);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");
        List<Map<String, Object>> dataList = (List)data.get("keywords");

        List<Keyword> result = new ArrayList<>();

        for (Map<String, Object> keywordMap : dataList) {
            Keyword keyword = new Keyword();
            keyword.setKeywordId(ParamUtil.getString(keywordMap, "keywordId"));
            keyword.setKeywordName(ParamUtil.getString(keywordMap, "keywordName"));
            keyword.setKeywordCategory(ParamUtil.getString(keywordMap, "keywordCategory"));
            keyword.setKeywordDesc(ParamUtil.getString(keywordMap, "keywordDesc"));

            result.add(keyword);
        }

        return result;
    }

    /**
     * The system dictionary settings are passed as a caller-built map, placed as given. The
     * returned Job uses keywordName as its messageKey, the same way addSlot uses the slot name.
     */
    @Override
    public Job addKeyword(String botId, String keywordName, String keywordDesc, String dictPath,
                          String blacklistDictPath, Map<String, Object> keywordSysDict) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("keywordName", keywordName);
        params.put("keywordDesc", keywordDesc);
        params.put("dictPath", dictPath);
        params.put("blacklistDictPath", blacklistDictPath);
        params.put("keywordSysDict", keywordSysDict);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("keyword_add", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");
        String jobId = ParamUtil.getString(data, "jobId");

        Job job = new Job();
        job.setJobId(jobId);
        job.setMessageKey(keywordName);

        return job;
    }

    /**
     * Returns the keywordValue strings of the keyword in response order.
     */
    @Override
    public List<String> getKeywordValue(String botId, String keywordId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("keywordId", keywordId);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("keyword_value", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");
        List<Map<String, Object>> dataList = (List)data.get("keywordValues");

        List<String> result = new ArrayList<>();

        for (Map<String, Object> keywordValueMap : dataList) {
            String keywordValue = ParamUtil.getString(keywordValueMap, "keywordValue");

            result.add(keywordValue);
        }

        return result;
    }

    /**
     * Sends no pageNo or extra flag. Each QuerySet carries only its querySetId.
     */
    @Override
    public List<QuerySet> getQuerySetList(String botId) throws Exception {

        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("query_querySetList", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");

        List<Map<String, Object>> dataList = (List)data.get("querySets");

        List<QuerySet> result = new ArrayList<>();
        for (Map<String, Object> querySetMap : dataList) {
            QuerySet querySet = new QuerySet();
            querySet.setQuerySetId(ParamUtil.getString(querySetMap, "querySetId"));

            result.add(querySet);
        }

        return result;
    }

    /**
     * Sends no pageNo or extra flag. Each Query copies its id, intent id and name, category and
     * text from the entries under data.querys.
     */
    @Override
    public List<Query> getQueryListByQuerySetId(String botId, String querySetId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("querySetId", querySetId);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("query_list", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");

        List<Map<String, Object>> dataList = (List)data.get("querys");

        List<Query> result = new ArrayList<>();
        for(int i = 0; i < dataList.size(); i ++) {
            Map<String, Object> queryMap = dataList.get(i);

            Query query = new Query();

            String queryId = ParamUtil.getString(queryMap, "queryId");
            String intentName = ParamUtil.getString(queryMap, "intentName");
            String intentId = ParamUtil.getString(queryMap, "intentId");
            String queryCategory = ParamUtil.getString(queryMap, "queryCategory");
            String queryString = ParamUtil.getString(queryMap, "queryString");

            query.setQueryId(queryId);
            query.setIntentId(intentId);
            query.setIntentName(intentName);
            query.setQueryCategory(queryCategory);
            query.setQueryString(queryString);

            result.add(query);
        }

        return result;
    }

    /**
     * Sends no pageNo or extra flag. Each PatternSet carries only its patternSetId.
     */
    @Override
    public List<PatternSet> getPatternSetList(String botId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("pattern_patternSetList", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");

        List<Map<String, Object>> dataList = (List)data.get("patternSets");

        List<PatternSet> result = new ArrayList<>();
        for (Map<String, Object> patternSetMap : dataList) {
            PatternSet patternSet = new PatternSet();
            patternSet.setPatternSetId(ParamUtil.getString(patternSetMap, "patternSetId"));

            result.add(patternSet);
        }

        return result;
    }

    /**
     * Paged like the other list calls. Each pattern entry holds a nested patternString map
     * carrying a threshold and a content list. Each content item holds the pattern text, a
     * required value and an order value, which are copied into PatternContent objects in response
     * order.
     */
    @Override
    public List<Pattern> getPatternListByPatternSetId(String botId, String patternSetId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("patternSetId", patternSetId);
        params.put("pageNo", 1);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("pattern_list", params, true);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");

        List<Map<String, Object>> dataList = (List)data.get("patterns");

        List<Pattern> result = new ArrayList<>();
        for(int i = 0; i < dataList.size(); i ++) {
            Map<String, Object> patternMap = dataList.get(i);

            Pattern pattern = new Pattern();

            String patternId = ParamUtil.getString(patternMap, "patternId");
            String intentName = ParamUtil.getString(patternMap, "intentName");
            String intentId = ParamUtil.getString(patternMap, "intentId");
            String patternCategory = ParamUtil.getString(patternMap, "patternCategory");
            int priority = ParamUtil.getInt(patternMap, "priority");

            pattern.setIntentId(intentId);
            pattern.setPatternCategory(patternCategory);
            pattern.setPatternId(patternId);
            pattern.setIntentName(intentName);
            pattern.setPriority(priority);

            // At this level the "patternString" key holds a map. Inside each content item below,
            // the same key holds a plain string.
            Map<String, Object> patternString = (Map)patternMap.get("patternString");
            String threshold = ParamUtil.getString(patternString, "threshold");
            pattern.setThreshold(threshold);

            List<Map<String, Object>> content = (List)patternString.get("content");
            List<PatternContent> patternContents = new ArrayList<>();
            for (Map<String, Object> contentMap : content) {
                String innerPatternStr = ParamUtil.getString(contentMap, "patternString");
                int required = ParamUtil.getInt(contentMap, "required");
                int order = ParamUtil.getInt(contentMap, "order");

                PatternContent patternContent = new PatternContent();
                patternContent.setOrder(order);
                patternContent.setPatternString(innerPatternStr);
                patternContent.setRequired(required);

                patternContents.add(patternContent);
            }

            pattern.setPatternContents(patternContents);

            result.add(pattern);
        }

        return result;
    }

    /**
     * Sends the file path as a parameter, with no file bytes. The result is true only when the
     * response code is exactly 200.
     */
    @Override
    public boolean importPattern(String botId, String patternSetId, String filePath) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("patternSetId", patternSetId);
        params.put("filePath", filePath);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("pattern_import", params);

        ResponseResult responseResult = invokeEngine.getResponse();

        int code = ParamUtil.getInt(responseResult.build(), "code");

        return 200 == code ? true : false;
    }

    /**
     * Same request shape and 200 rule as importPattern, keyed by intent instead of pattern set.
     */
    @Override
    public boolean importFaq(String botId, String intentId, String filePath) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("intentId", intentId);
        params.put("filePath", filePath);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("faq_import", params);

        ResponseResult responseResult = invokeEngine.getResponse();

        int code = ParamUtil.getInt(responseResult.build(), "code");

        return 200 == code ? true : false;
    }

    /**
     * Each FAQ copies its id and category. Questions and answers come from lists of maps, from
     * which only the "question" and "answer" values are taken. When either list is missing or
     * empty, that field is left unset rather than set to an empty list.
     */
    @Override
    public List<Faq> getFaqList(String botId, String intentId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("intentId", intentId);
        params.put("pageNo", 1);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("faq_list", params, true);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");
        List<Map<String, Object>> dataList = (List)data.get("faqList");

        List<Faq> result = new ArrayList<>();

        for (Map<String, Object> faqMap : dataList) {
            Faq faq = new Faq();

            String faqCategory = ParamUtil.getString(faqMap, "faqCategory");
            List<Map<String, String>> faqQuestionsMapList= (List)faqMap.get("faqQuestions");
            List<Map<String, String>> faqAnswersMapList = (List)faqMap.get("faqAnswers");


            faq.setFaqId(ParamUtil.getString(faqMap, "faqId"));
            faq.setFaqCategory(faqCategory);

            if(null != faqQuestionsMapList && !faqQuestionsMapList.isEmpty()) {
                List<String> faqQuestions = new ArrayList<>();
                for (Map<String, String> faqQuestion : faqQuestionsMapList) {
                    faqQuestions.add(faqQuestion.get("question"));
                }

                faq.setFaqQuestions(faqQuestions);
            }

            if(null != faqAnswersMapList && !faqAnswersMapList.isEmpty()) {
                List<String> faqAnswers = new ArrayList<>();
                for (Map<String, String> faqAnswer : faqAnswersMapList) {
                    faqAnswers.add(faqAnswer.get("answer"));
                }

                faq.setFaqAnswers(faqAnswers);
            }

            result.add(faq);
        }

        return result;
    }

    /**
     * Passes the File object to the engine and returns the filePath the service reports for it.
     */
    @Override
    public BaiduFile uploadFile(File file) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("file", file);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("file_upload", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");

        String filePath = ParamUtil.getString(data, "filePath");

        BaiduFile baiduFile = new BaiduFile();
        baiduFile.setFilePath(filePath);

        // The local file is deleted after the response is parsed, so callers must not reuse it. If
        // an earlier step throws, this line is not reached and the file remains. The boolean
        // result of delete is ignored.
        file.delete();

        return baiduFile;
    }

    /**
     * The returned Job takes its jobId from the argument, not the response. Only status and
     * message are read from the data.
     */
    @Override
    public Job getJobInfo(String botId, String jobId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("botId", botId);
        params.put("jobId", jobId);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("job_info", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");

        Job job = new Job();
        job.setJobId(jobId);
        job.setStatus(ParamUtil.getString(data, "status"));
        job.setMessage(ParamUtil.getString(data, "message"));

        return job;
    }

    /**
     * The keys here are snake_case, unlike the camelCase keys of the other calls. Query and user
     * id are nested under "request". The data map is returned raw, without mapping to a value
     * object.
     */
    @Override
    public Map<String, Object> chat(String botId, String botSession, String logId, String query, String userId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        setAccessTokenParam(params);
        params.put("bot_id", botId);
        params.put("bot_session", botSession);
        params.put("log_id", logId);

        Map<String, Object> request = new HashMap<>();
        params.put("request", request);
        request.put("query", query);
        request.put("user_id", userId);

        ApiInvokeEngine invokeEngine = new Unit20ApiInvokeEngine();
        invokeEngine.invokeApi("chat", params);

        ResponseResult responseResult = invokeEngine.getResponse();
        Map<String, Object> data = (Map)responseResult.build().get("data");

        return data;
    }

    /**
     * 设置请求参数urlParams中的access_token属性
     * @param params
     * @throws Exception
     */
    private void setAccessTokenParam(Map<String, Object> params) throws Exception {
        // Every call goes through getToken. The first API call of the instance therefore also makes
        // the token request.
        String token = getToken();
        // A new urlParams map replaces any existing one under that key. The methods above
        // therefore call this first, before adding their own parameters.
        Map<String, Object> urlParams = new HashMap<>();
        params.put("urlParams", urlParams);
        urlParams.put(KEY_ACCESS_TOKEN, token);
    }

}
