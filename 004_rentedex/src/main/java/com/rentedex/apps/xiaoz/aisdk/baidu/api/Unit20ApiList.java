package com.rentedex.apps.xiaoz.aisdk.baidu.api;

import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.bot.Bot;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.faq.Faq;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.file.BaiduFile;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.ActionPriority;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.Answer;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.FaqGuide;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.Guide;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.Intent;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.job.Job;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.keyword.Keyword;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.model.Model;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.patternset.Pattern;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.patternset.PatternSet;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.queryset.Query;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.queryset.QuerySet;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.slot.Slot;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.slot.SlotSysDict;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百度UNIT2.0的对外接口工具
 */
public abstract class Unit20ApiList {

    /**
     * Holds the credential pair under the keys "client_id" and "client_secret". The constructor is
     * the only place in this class that writes to it. The map is a plain mutable HashMap, so a
     * subclass can add or replace entries after construction. Every method below declares throws
     * Exception, so callers must handle any failure. The slot, keyword and intent creation or
     * update calls, addSlot, updateSlot and addKeyword, return a Job rather than the created
     * object. getJobInfo looks a Job up again by bot id and job id.
     */
    protected Map<String,Object> baiduAuthKey = new HashMap<String, Object>();

    /**
     * This is the only constructor, so every subclass must pass both keys through it. The keys are
     * stored exactly as given, with no null or empty check. A null key becomes a null map value,
     * which HashMap accepts, so the problem only shows when the map is used. Each instance builds
     * its own map, so instances made with different keys never share credentials.
     */
    public Unit20ApiList(String UNIT_API_KEY,String UNIT_SECRET_KEY){
        // "client_id" and "client_secret" are the parameter names of the OAuth 2.0
        // client-credentials token request. Renaming these keys changes what any code sending this
        // map puts on the wire.
        baiduAuthKey.put("client_id",UNIT_API_KEY);
        // The secret is stored next to the id under the same rules: it is put as given and
        // replaces any earlier value for this key.
        baiduAuthKey.put("client_secret",UNIT_SECRET_KEY);
    }

    /**
     * 获取百度token
     * @return
     * @throws Exception
     */
    public abstract String getToken() throws Exception;

    //********************* BOT ***********************//

    /**
     * 创建Bot
     * @param botName 业务名称
     * @return
     * @throws Exception
     */
    public abstract Bot addBot(String botName) throws Exception;

    /**
     * 根据Bot ID删除Bot
     * @param botId
     * @return
     */
    public abstract boolean deleteBot(String botId) throws Exception;


    //********************* MODEL *********************//

    /**
     * 根据Bot ID进行训练
     * @param botId
     * @param trainList
     * @param testList
     * @return
     * @throws Exception
     */
    public abstract Model trainModel(String botId,List<String> trainList,List<String> testList) throws Exception;

    /**
     * 根据Bot ID获取Model对象
     * @param botId
     * @return
     */
    public abstract List<Model> getModelList(String botId) throws Exception;

    /**
     * 根据bot id和model id删除model版本
     * @param botId
     * @param modelId
     * @return
     * @throws Exception
     */
    public abstract boolean deleteModel(String botId,String modelId) throws Exception;


    //************** INTENT ********************//

    /**
     * 获取意图列表
     * @param botId
     * @param showDetail 是否查看意图详情，默认false
     * @return
     */
    public abstract List<Intent> getIntentList(String botId,boolean... showDetail) throws Exception;

    /**
     * 获取意图信息
     * @param botId
     * @param intentId
     * @return
     */
    public abstract Intent getIntentInfo(String botId,String intentId) throws Exception;

    /**
     * 根据意图名称和意图类别增加意图(采用默认值)
     * @param botId
     * @param intentName
     * @param intentDesc
     * @param intentCategory
     * @param source
     * @return
     * @throws Exception
     */
    public abstract Intent addIntent(String botId, String intentName, String intentDesc, String intentCategory, String source) throws Exception;

    /**
     * 根据意图名称和意图类别增加意图(扩展，根据自定义值进行设置)
     * @param botId
     * @param intentName
     * @param intentDesc
     * @param intentCategory
     * @param source
     * @param slots
     * @param answer
     * @param guide
     * @param faqGuide
     * @param actionPriority
     * @return
     * @throws Exception
     */
    public abstract Intent addIntent(String botId, String intentName, String intentDesc, String intentCategory, String source,List<Slot> slots, Answer answer, List<Guide> guide, List<FaqGuide> faqGuide, List<ActionPriority> actionPriority) throws Exception;

    /**
     * 根据意图id删除意图
     * @param botId
     * @param intentId
     * @return
     * @throws Exception
     */
    public abstract boolean deleteIntent(String botId,String intentId) throws Exception;



    //************************ SLOT *********************//

    /**
     * 获取词槽列表
     * @param botId
     * @return
     */
    public abstract List<Slot> getSlotList(String botId) throws Exception;


    /**
     * 添加词槽
     * @param botId
     * @param slotName
     * @param slotClarifyName
     * @param slotCategory
     * @param slotSysDict
     * @param clarifyScriptObject
     * @param slotSysDictEfficient
     * @return
     * @throws Exception
     */
    public abstract Job addSlot(String botId, String slotName, String slotClarifyName, String slotCategory, List<SlotSysDict> slotSysDict, int clarifyScriptObject, int slotSysDictEfficient) throws Exception;

    /**
     * 获取词槽的词典值
     * @param botId
     * @param slotId
     * @return
     */
    public abstract List<String> getSlotValue(String botId,int slotId) throws Exception;

    /**
     * 更新词槽信息
     * @param botId
     * @param slotId
     * @param slotDesc
     * @param slotCategory
     * @param slotSysDict
     * @return
     */
    public abstract Job updateSlot(String botId, int slotId, String slotDesc, String slotCategory, List<SlotSysDict> slotSysDict) throws Exception;

    //****************** KEYWORD(意图扩展实体) ****************//

    /**
     * 获取扩展词信息列表
     * @param botId
     * @return
     */
    public abstract List<Keyword> getKeywordList(String botId) throws Exception;

    /**
     * 添加扩展词词典
     * @param botId
     * @param keywordName
     * @param keywordClarifyName
     * @param keywordDesc
     * @param keywordCategory
     * @param params
     * @return
     * @throws Exception
     */
    public abstract Job addKeyword(String botId, String keywordName, String keywordClarifyName, String keywordDesc, String keywordCategory, Map<String,Object> params) throws Exception;

    /**
     * 获取扩展词词典的值
     * @param botId
     * @param keywordId
     * @return
     * @throws Exception
     */
    public abstract List<String>  getKeywordValue(String botId, String keywordId) throws Exception;


    //************************** QUERYSET ******************//

    /**
     * 获取训练样本集合列表
     * @param botId
     * @return
     * @throws Exception
     */
    public abstract List<QuerySet> getQuerySetList(String botId) throws Exception;

    /**
     * 根据querySetId获取该样本集合下样本
     * @param botId
     * @param querySetId
     * @return
     * @throws Exception
     */
    public abstract List<Query> getQueryListByQuerySetId(String botId,String querySetId) throws Exception;


    //****************************PATTERN***************************//

    /**
     * 获取pattern列表
     * @param botId
     * @return
     */
    public abstract List<PatternSet> getPatternSetList(String botId) throws Exception;

    /**
     * 根据patternSetId获取pattern列表
     * @param botId
     * @param patternSetId
     * @return
     */
    public abstract List<Pattern> getPatternListByPatternSetId(String botId,String patternSetId) throws Exception;

    /**
     * 根据patternSetId导入pattern
     * @param botId
     * @param patternSetId
     * @param filePath
     * @return
     */
    public abstract boolean importPattern(String botId,String patternSetId,String filePath) throws Exception;


    //*******************************FAQ****************************//

    /**
     * 导入faq列表
     * @param botId
     * @param resourceId
     * @param importObjectId
     * @return
     */
    public abstract boolean importFaq(String botId,String resourceId,String importObjectId) throws Exception;

    /**
     * 获取faq列表
     * @param botId
     * @param resourceId
     * @return
     */
    public abstract List<Faq> getFaqList(String botId,String resourceId) throws Exception;


    //*****************************FILE******************************//

    /**
     * 文件上传接口
     * @param file
     * @return
     * @throws Exception
     */
    public abstract BaiduFile uploadFile(File file) throws Exception;


    //*******************************JOB********************************//

    /**
     * 获取任务结果接口
     * @param botId
     * @param jobId
     * @return
     */
    public abstract Job getJobInfo(String botId,String jobId) throws Exception;


    //******************************CHAT********************************//

    /**
     * Bot Chat接口
     * @param botId
     * @param userId
     * @param query
     * @param sessionId
     * @param joinFrom
     * @return
     */
    public abstract Map<String,Object> chat(String botId,String userId,String query,String sessionId,String joinFrom) throws Exception;

}
