/*
 * Starts the assistant's background setup when the system initialises. It first removes an old
 * key-fetch job. Then, on a new thread, it checks the cloud-issued Baidu credentials through
 * XiaozYunlianManager and, only if they pass, it schedules a chat request every 12 hours,
 * schedules the preset FAQ refresh, schedules a daily roster sync and sends the assistant version.
 * The last three each start their own thread, so they run in parallel and their failures are only
 * logged. The manager must be injected through the setter before initialize runs.
 */
package com.rentedex.apps.xiaoz.aiscene.bo;

import com.rentedex.apps.xiaoz.common.Constants;
import com.rentedex.apps.xiaoz.common.utils.FileUtils;
import com.rentedex.apps.xiaoz.yunlian.exceptions.BaiduAppException;
import com.rentedex.apps.xiaoz.yunlian.manager.XiaozYunlianManager;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduAppError;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduAppKeyVo;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduUnitApp;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @Description 智能应用初始化模块。
 */
public class AiSceneInitializer extends AbstractSystemInitializer {

    private static Log log = LogFactory.getLog(AiSceneInitializer.class);

    /**
     * 每12小时向百度发送一次对话请求时间间隔，使沙盒环境一直开启状态
     */
    private static final long DAILY_SEND_CHAT_REQUEST_JOB_TIME = (long) 12 * 60 * 60 * 1000;

    /**
     * 检查云联小致百度认证信息次数，当小致认证通过，又返回500时，重发检测请求。
     */
    private static final int CHECK_YUNLIAN_BAIDU_RECONNECT_NUM = 3;

    /**
     * Used by checkXiaozAuth to fetch the key and by synchronizeXiaozVersion to send the version;
     * it is null until setXiaozYunlianManager is called.
     */
    private XiaozYunlianManager xiaozYunlianManager;

    //小致云联的相关服务如：云联获取小致认证信息，凭证，获取及更新小致版本号放在此模块处理

    /**
     * 先检测云联小致的鉴权，通过后
     * 1、初始化小致每12小时发送一次对话请求
     * 2、小致更新预置业务数据定时器
     * 3、同步通讯录
     * 4、同步小致版本号
     */
    public void initialize() {
        /** 删除获取云联百度appKey定时器*/
        if(QuartzHolder.hasQuartzJob("GetBaiduAppKeyGroup","GetBaiduAppKey")) {
            log.info("小致初始化删除获取云联百度appKey定时器");
            QuartzHolder.deleteQuartzJobByGroupAndJobName("GetBaiduAppKeyGroup","GetBaiduAppKey");
        }

        // All checking and setup happen off the caller's thread, so initialize returns at once and
        // a slow credential call does not hold up system start.
        Runnable initRunnable = new Runnable() {
            public void run() {
                // Stays null both when the check throws and when checkXiaozAuth returns null for a
                // non-500 error; in either case the setup below is skipped.
                BaiduUnitApp unitApp = null;
                try {
                    //检测云联小致百度认证信息
                    unitApp = checkXiaozAuth(0);
                } catch (BaiduAppException e) {
                   log.info("小致云联鉴权失败，不进行相关数据初始化");
                }
                if (null!=unitApp) {
                    try {
                        // This call runs on the current thread, and a BusinessException from it
                        // skips the three calls after it. Each of those three returns right after
                        // starting its own thread.
                        dailySendChatRequestJob();
                        createPresetFaqJob();
                        synchronizeRoster(unitApp);
                        synchronizeXiaozVersion(unitApp);
                    } catch (BusinessException e) {
                        log.error("小致初始化数据报错", e);

                    }
                }else{
                    log.info("由于云联小致的鉴权不符合，小致相关数据初始化未执行");
                }
            }
        };
        Thread thread = new Thread(initRunnable);
        thread.start();

    }

    /**
     * 小致，初始化每12小时向百度发送一次对话请求，如果已经有对应的定时任务就先删除任务再重建
     * @throws BusinessException
     */
    private void dailySendChatRequestJob() throws BusinessException {
        // Deleting before creating prevents a clash with a job left under the same group and name,
        // and restarts the schedule from now.
        boolean hasJob = QuartzHolder.hasQuartzJob("DailySendChatRequestGroup","DailySendChatRequestJob");
        if(hasJob) {
            QuartzHolder.deleteQuartzJobByGroupAndJobName("DailySendChatRequestGroup","DailySendChatRequestJob");
        }
        // Starts now and repeats every 12 * 60 * 60 * 1000 = 43,200,000 ms; the (long) cast in
        // that constant makes the multiplication use long arithmetic.
        QuartzHolder.newQuartzJob("DailySendChatRequestGroup", "DailySendChatRequestJob",
                new Date(), -1, DAILY_SEND_CHAT_REQUEST_JOB_TIME,
                "dailySendChatRequestTimer", new HashMap<String, String>());
        log.info("初始化启动小致定时连百度沙盒环境");
    }

    /**
     * 创建小致预置业务数据更新任务
     * @throws BusinessException
     */
    private void createPresetFaqJob() throws BusinessException {
        Runnable myRunnable = new Runnable(){
            public void run(){
                // Removing the old job first lets a changed interval or changed keys in the file
                // take effect.
                if(QuartzHolder.hasQuartzJob("UpdatePresetFaqBusinessDataGroup", "UpdatePresetFaqBusinessData")) {
                    QuartzHolder.deleteQuartzJobByGroupAndJobName("UpdatePresetFaqBusinessDataGroup", "UpdatePresetFaqBusinessData");
                }
                // These keys come from the "faq" section of the local business config file, not
                // from the cloud credentials that the roster job uses.
                Map<String, Object> config = getAiSceneBusinessConfig();
                Map<String, Object> faqConfig = (Map<String, Object>) config.get("faq");
                String unitApiKey = ParamUtil.getString(faqConfig,"unitApiKey");
                String unitSecretKey = ParamUtil.getString(faqConfig,"unitSecretKey");
                String unitSceneID = ParamUtil.getString(faqConfig,"unitSceneID");
                // This value is parsed with Long.parseLong below. A missing or non-numeric value
                // throws there and is caught and logged, and then neither the job nor the
                // immediate data load happens.
                String updateRateTime = ParamUtil.getString(faqConfig,"updateRateTime");
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("unitApiKey", unitApiKey);
                    params.put("unitSecretKey", unitSecretKey);
                    params.put("unitSceneID", unitSceneID);
                    // Scheduled runs begin 60,000 ms after now, while the call below loads the
                    // preset data at once.
                    long beginTimeStamp = new Date().getTime() + 60000;//延迟一分钟开始
                    QuartzHolder.newQuartzJob("UpdatePresetFaqBusinessDataGroup", "UpdatePresetFaqBusinessData", new Date(beginTimeStamp), -1, Long.parseLong(updateRateTime), "updatePresetFaqBusinessDataTimer", params);
                    //首次立即获取一次预置数据
                    UpdatePresetFaqBusinessDataTimer.setFaqPresetDataCache(unitApiKey, unitSecretKey, unitSceneID);
                } catch (Exception e) {
                    log.error("", e);
                }
            }
        };
        Thread thread = new Thread(myRunnable);
        thread.start();
    }

    /**
     * 同步通讯录
     * @param unitApp
     * @throws BusinessException
     */
    private void synchronizeRoster(final BaiduUnitApp unitApp) throws BusinessException {
        Runnable myRunnable = new Runnable(){
            public void run(){
                if(QuartzHolder.hasQuartzJob("SynchronizeGroup", "SynchronizeJob")) {
                    QuartzHolder.deleteQuartzJobByGroupAndJobName("SynchronizeGroup", "SynchronizeJob");
                }
                try {
                    String unitApiKey = unitApp.getUnitAPIKey();
                    String unitSecretKey = unitApp.getUnitSecretKey();
                    String unitSceneID = unitApp.getUnitSceneID();
                    Map<String, String> params = new HashMap<>();
                    params.put("unitApiKey", unitApiKey);
                    params.put("unitSecretKey", unitSecretKey);
                    params.put("unitSceneID", unitSceneID);

                    //每天凌晨3点的随机分秒同步
                    Calendar calendar = Calendar.getInstance();
                    // nextInt(59) yields 0 to 58, so the value is 1 to 59 and sets both minute and
                    // second. A draw of 17 gives 03:17:17 today, keeping the current milliseconds.
                    int randomMS = new Random().nextInt(59) + 1;
                    calendar.set(Calendar.HOUR_OF_DAY, 3);
                    calendar.set(Calendar.MINUTE, randomMS);
                    calendar.set(Calendar.SECOND, randomMS);
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                    // Formatting and then reparsing with the same pattern produces the Date
                    // through Datetimes.parseNoTimeZone; if that returns null, the current time is
                    // used instead.
                    Date jobDate = Datetimes.parseNoTimeZone(sf.format(calendar.getTime()),"yyyy-MM-dd HH:mm:ss.S");
                    if (jobDate == null) {
                        jobDate = new Date();
                    }
                    // Repeats once per day from jobDate, and the direct call after it syncs right
                    // away instead of waiting for the first scheduled run.
                    QuartzHolder.newQuartzJobPerDay("SynchronizeGroup", "SynchronizeJob", jobDate, "synchronizeRosterTimer", params);

                    SynchronizeRosterTimer.executeSynRosterAction(unitApiKey, unitSecretKey, unitSceneID);
                } catch (Exception e) {
                    log.error("", e);
                }
            }
        };
        Thread thread = new Thread(myRunnable);
        thread.start();
    }

    private void synchronizeXiaozVersion(final BaiduUnitApp unitApp) throws BusinessException {
        Runnable myRunnable = new Runnable(){
            public void run(){
                log.info("小致同步版本号");
                // Uses the ticket from the credential check in initialize. An exception from the
                // send is not caught here, so it ends only this thread.
                String ticket = unitApp.getTicket();
                xiaozYunlianManager.sendXiazVersion(ticket);

            }
        };
        Thread thread = new Thread(myRunnable);
        thread.start();
    }

    /**
     * 读取智能场景业务数据配置文件，返回其中的配置项
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> getAiSceneBusinessConfig() {
        // Starts empty and is returned even when reading or parsing fails, so callers get a
        // non-null map that may lack the "faq" entry.
        Map<String, Object> configCache = new HashMap<>();
        try {
            File f = new File(Constants.CONFIG_FILE_PATH.AI_SCENE_BUSINESS);
            String configResult = FileUtils.readFile(f);
            Map<String, Object> jsonObj = (Map<String, Object>) JSONUtil.parseJSONString(configResult, Map.class);
            if(jsonObj!=null && !jsonObj.isEmpty()) {
                for(Map.Entry<String, Object> entry : jsonObj.entrySet()){
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    configCache.put(key, value);
                }
            }
        } catch (Exception e) {
            log.error("解析智能场景业务数据配置文件"+Constants.CONFIG_FILE_PATH.AI_SCENE_BUSINESS+"失败", e);
        }
        return configCache;
    }

    /**
     * 判断云联小致和百度端的凭证是否还有效
     * @param reconnectNum
     * @return
     * @throws BaiduAppException
     */
    private BaiduUnitApp checkXiaozAuth(int reconnectNum) throws BaiduAppException{
        // Returns null when an error with any code other than "500" is reported, so that case
        // stops setup without an exception.
        BaiduUnitApp result = null;
        try {
            BaiduAppKeyVo baiduAppKey = xiaozYunlianManager.getBaiduAppKey();
            BaiduUnitApp baiduUnitApp = baiduAppKey.getBaiduUnitApp();
            BaiduAppError error = baiduUnitApp.getBaiduAppError();
            if(null!=error) {
                String code = error.getCode();
                //返回认证失败
                if("500".equals(code)) {
                    // Starting from 0, the calls run with counts 0, 1, 2 and 3, and the call at 3
                    // throws, so a persistent 500 costs four key requests.
                    if(reconnectNum >= CHECK_YUNLIAN_BAIDU_RECONNECT_NUM) {
                        throw new BaiduAppException("重试验证小致权限失败");
                    }
                    //重试
                    result = checkXiaozAuth(reconnectNum + 1);
                }
            }else {
                result = baiduUnitApp;
            }
        } catch (BaiduAppException e) {
            // The exception passes back through every recursive level, and each level logs it and
            // wraps it again, so one failure can appear several times in the log.
            log.error("小致检查云联权限出错", e);
            throw new BaiduAppException(e);
        }
        return result;
    }

    public XiaozYunlianManager getXiaozYunlianManager() {
        return xiaozYunlianManager;
    }

    public void setXiaozYunlianManager(XiaozYunlianManager xiaozYunlianManager) {
        this.xiaozYunlianManager = xiaozYunlianManager;
    }
}
