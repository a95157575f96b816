/*
 * Builds preset FAQ entries from a Baidu UNIT bot and holds them in a shared cache keyed by intent
 * id. The scheduler calls execute with the API key, secret key and bot id. setFaqPresetDataCache
 * reads the bot's intents and keeps those of type faq that have at least one FAQ. Each FAQ's first
 * question becomes either a tip or the welcome text, and one FaqVo per intent is stored.
 * getFaqPresetDataCache returns everything currently cached, so it returns an empty list until a
 * run has filled the cache.
 */
package com.rentedex.apps.xiaoz.aiscene.bo;

import com.rentedex.apps.xiaoz.aiscene.vo.FaqVo;
import com.rentedex.apps.xiaoz.aiscene.vo.TipsSetVo;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.Unit20ApiList;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.impl.Unit20ApiListImpl;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.faq.Faq;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.Intent;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class UpdatePresetFaqBusinessDataTimer implements QuartzJob, Job {

    private static Log log = LogFactory.getLog(UpdatePresetFaqBusinessDataTimer.class);
    private static CacheAccessable factory = CacheFactory.getInstance(UpdatePresetFaqBusinessDataTimer.class);
    /**
     * Static cache shared by every instance; this class only puts entries and never removes them,
     * so entries for intents Baidu no longer returns stay in it.
     */
    private static CacheMap<String, FaqVo> faqPresetDataCache = factory.createMap("faqPresetDataCache");

    @Override
    public void execute(Map<String, String> map) {
        String unitApiKey = ParamUtil.getString(map, "unitApiKey");
        String unitSecretKey = ParamUtil.getString(map, "unitSecretKey");
        String unitSceneID = ParamUtil.getString(map, "unitSceneID");
        setFaqPresetDataCache(unitApiKey, unitSecretKey, unitSceneID);
    }

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {

    }

    /**
     * 获取百度的预制QA数据，存到缓存中
     * @param unitApiKey
     * @param unitSecretKey
     * @param unitSceneID
     */
    public static void setFaqPresetDataCache(String unitApiKey , String unitSecretKey , String unitSceneID){
        Unit20ApiList apiList = new Unit20ApiListImpl(unitApiKey, unitSecretKey);
        try {
            Date currentDate = new Date();
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTime(currentDate);
            log.info("小致获取QA预置数据，使用的botId" + unitSceneID + "请求时间为：" + currentCal.get(Calendar.YEAR) + "年"
                    + (currentCal.get(Calendar.MONTH) + 1) + "月" + currentCal.get(Calendar.DAY_OF_MONTH) + "日"
                    + currentCal.get(Calendar.HOUR_OF_DAY) + "时" + currentCal.get(Calendar.MINUTE) + "分"
                    + currentCal.get(Calendar.SECOND) + "秒");
            // Any exception stops the loop: intents handled so far stay cached, and the remaining
            // ones are left untouched.
            List<Intent> intentList = apiList.getIntentList(unitSceneID);
            if(null != intentList && !intentList.isEmpty()){
                for (Intent intent : intentList) {
                    //只对faq型的意图类别进行操作
                    String intentType = intent.getIntentType();
                    if(!"faq".equals(intentType)){continue;}
                    String intentId = intent.getIntentId();
                    String intentDesc = intent.getIntentDesc();
                    // Takes the text after the first underscore of the description; with no
                    // underscore indexOf gives -1, so the whole description is used. Example:
                    // "hr_Leave" gives "Leave". A null description throws and ends the run.
                    String intentClarifyName = intentDesc.substring(intentDesc.indexOf("_") + 1);
                    //获取faq列表
                    List<Faq> faqList = apiList.getFaqList(unitSceneID, intentId);
                    //转换成FaqVo对象
                    if(null != faqList && !faqList.isEmpty()){
                        FaqVo faqVo = new FaqVo();
                        List<String> tips = new ArrayList<>();
                        // Default greeting, used unless an FAQ question marks itself as the
                        // greeting.
                        String welcoming = "您好，欢迎使用" + intentClarifyName + "智能助手，请问有什么可以帮您？";
                        for (Faq faq : faqList) {
                            //处理tips
                            List<String> faqQuestions = faq.getFaqQuestions();
                            // Only the first question of each FAQ is used, and it must exist,
                            // since an empty list throws. A question starting with $$$$ becomes
                            // the greeting with every $$$$ removed, and a later one overrides an
                            // earlier one; all other questions become tips in FAQ order.
                            String oneTip = faqQuestions.get(0);
                            if(oneTip.startsWith("$$$$")){ //处理welcoming
                                welcoming = oneTip.replaceAll("\\$\\$\\$\\$","");
                            }else{
                                tips.add(oneTip);
                            }
                        }
                        // All tips of one intent go into a single group named after the clarified
                        // name.
                        TipsSetVo tipsSetVo = new TipsSetVo();
                        tipsSetVo.setTipsSetName(intentClarifyName);
                        tipsSetVo.setTips(tips);

                        List<TipsSetVo> tipsSetVoList = new ArrayList<>();
                        tipsSetVoList.add(tipsSetVo);
                        faqVo.setTipsSet(tipsSetVoList);

                        // The id is random and generated anew on each run, so it is not stable for
                        // the same intent.
                        faqVo.setId(String.valueOf(new Random().nextLong()));
                        faqVo.setFaqIntentId(intentId);
                        faqVo.setFaqIntentName(intent.getIntentName());
                        faqVo.setFaqIntentClarifyName(intentClarifyName);
                        //欢迎语
                        faqVo.setWelcoming(welcoming);
                        //创建时间设置为现在
                        String formatDateStr = Datetimes.format(currentDate, "yyyy-MM-dd HH:mm:ss");
                        faqVo.setCreateDate(formatDateStr);
                        faqVo.setUpdateDate(formatDateStr);
                        // Preset entries are always shown as finished, and they carry the bot
                        // credentials that batchTransitFaqVo2IntentVo copies for presets.
                        faqVo.setDisplayStatus(ResourceUtil.getString("xz.status.finished"));
                        faqVo.setPreset(true);
                        faqVo.setUnitApiKey(unitApiKey);
                        faqVo.setUnitSceneID(unitSceneID);
                        faqVo.setUnitSecretKey(unitSecretKey);
                        // Keyed by intent id, so a later run replaces the entry for the same
                        // intent.
                        faqPresetDataCache.put(intentId, faqVo);
                    }
                }
                // Elapsed milliseconds, logged only when the intent list was non-empty.
                log.info("小致预置QA数据耗时：" + (new Date().getTime() - currentDate.getTime()));
            }
        } catch (Exception e) {
            log.error("小致预置QA数据报错" ,e);
        }
    }

    public static List<FaqVo> getFaqPresetDataCache(){
        List<FaqVo> faqPresetData = new ArrayList<>();
        Set<String> cacheKey = faqPresetDataCache.keySet();
        for (Iterator<String> iterator = cacheKey.iterator(); iterator.hasNext();) {
            String key = iterator.next();
            FaqVo faqVo = faqPresetDataCache.get(key);
            // The display label is resolved again on each read rather than kept from the refresh.
            faqVo.setDisplayStatus(ResourceUtil.getString("xz.status.finished"));
            faqPresetData.add(faqVo);
        }
        return faqPresetData;
    }
}
