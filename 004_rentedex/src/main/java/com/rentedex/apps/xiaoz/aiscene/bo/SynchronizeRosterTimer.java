/*
 * Pushes the organization's member names into the user_name dictionary slot of a Baidu UNIT bot,
 * then retrains the bot. The scheduler calls execute with a map holding the API key, secret key
 * and bot (scene) id. executeSynRosterAction decides whether to sync: a stored config item keeps
 * the slot id and the last member change time in epoch milliseconds, and a new upload happens only
 * when member records report a later change. uploadRoster2Baidu cleans each name, writes one name
 * per line to a temp file, uploads it, updates the slot and calls trainModel. trainModel gathers
 * every query set and pattern set id, trains, and may delete one finished model.
 */
package com.rentedex.apps.xiaoz.aiscene.bo;

import com.rentedex.apps.xiaoz.aisdk.baidu.api.Unit20ApiList;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.impl.Unit20ApiListImpl;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.file.BaiduFile;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.model.Model;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.patternset.PatternSet;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.queryset.QuerySet;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.slot.Slot;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.slot.SlotSysDict;
import com.rentedex.apps.xiaoz.common.Constants;
import com.rentedex.apps.xiaoz.common.utils.FileUtils;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduUnitApp;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * @description: 人员定时推送百度人员实体
 */
public class SynchronizeRosterTimer implements QuartzJob, Job {

    private static Log log = LogFactory.getLog(SynchronizeRosterTimer.class);

    private static final String BAIDU_SYNCHRONIZE_ROSTER_CONFIG_CATEGORY="xiaoz_baidu_synchronized_roster_category";//百度同步人员目录


    /**
     * Sync state lives in one config item under this category and key: its value holds the slot id
     * and its extended value holds the last change time in milliseconds as text.
     */
    private static final String BAIDU_SYNCHRONIZE_ROSTER_CONFIG_ITEM="xiaoz_baidu_synchronized_roster_item";//保存userSlotId和上次同步时间的配置项

    /**
     * Static, but assigned through an instance setter, so all instances and the static sync
     * methods share whichever manager was set last; if it is still null, the run fails inside the
     * try block and is only logged.
     */
    private static ConfigManager configManager;

    private static OrgManager orgManager;

    @Override
    public void execute(Map<String, String> map){
        String unitApiKey = ParamUtil.getString(map, "unitApiKey");
        String unitSecretKey = ParamUtil.getString(map, "unitSecretKey");
        String unitSceneID = ParamUtil.getString(map, "unitSceneID");
        // Runs the whole sync on the calling scheduler thread; failures never reach the caller
        // because executeSynRosterAction catches them.
        executeSynRosterAction(unitApiKey, unitSecretKey, unitSceneID);
    }

    /**
     * The Quartz entry point does nothing; only the map-based execute starts a sync.
     */
    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {

    }

    /**
     * 启动同步人员信息
     */
    public static void executeSynRosterAction(String unitApiKey, String unitSecretKey, String unitSceneID){
        BaiduUnitApp unitApp = new BaiduUnitApp();
        unitApp.setUnitAPIKey(unitApiKey);
        unitApp.setUnitSecretKey(unitSecretKey);
        unitApp.setUnitSceneID(unitSceneID);
        try {
            // The lookup picks the path: an item with a value means an earlier run stored its slot
            // id, so only an incremental check is needed; otherwise the first-time sync runs.
            ConfigItem configItem = configManager.getConfigItem(BAIDU_SYNCHRONIZE_ROSTER_CONFIG_CATEGORY, BAIDU_SYNCHRONIZE_ROSTER_CONFIG_ITEM);
            if (null != configItem && null != configItem.getConfigValue()) {
                String configLastDateTime = configItem.getExtConfigValue();
                // The stored time must be numeric text; a null or non-numeric extended value
                // throws here, and the run ends in the catch block without syncing.
                Date configLastDate = new Date(Long.parseLong(configLastDateTime));
                // Asks for members changed after the stored time; the returned map carries the
                // changed records under "list" and the newest change time under "lastDate".
                Map<String, Object> memberLastMap = orgManager.getUpdateEntityAndLastTime(V3xOrgMember.class.getSimpleName(), configLastDate, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                List objList = (List) memberLastMap.get("list");
                Date lastDate = (Date) memberLastMap.get("lastDate");
                String lastDateTime = String.valueOf(lastDate.getTime());
                // Skips the upload when the newest change time equals the stored one or no changed
                // members came back. Example: stored "1000" and a lastDate of 1000 ms means
                // nothing changed since the last run.
                if(configLastDateTime.equals(lastDateTime) || null == objList || objList.isEmpty()){
                    //无需再此进行同步，因为实体类无更新
                }else{
                    // The complete roster is fetched even when only some members changed, because
                    // uploadRoster2Baidu builds the slot file from the whole map it receives.
                    Map<Long, String> allMemberNameMap = orgManager.getAllMemberNames(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                    int userSlotId = Integer.parseInt(configItem.getConfigValue());//该值即为百度人员自定义字典的userSlotId
                    uploadRoster2Baidu(unitApp, allMemberNameMap);
                    //更新缓存中的值
                    configItem.setExtConfigValue(lastDateTime);//时间转字符串
                    // The new change time is saved only after upload and training return without
                    // an exception, so a failed run is retried next time from the old time.
                    configManager.updateConfigItem(configItem);
                }
            }else{
                // First run: null is passed instead of a start time, and the returned lastDate
                // becomes the baseline for later incremental checks.
                Map<String, Object> memberLastMap = orgManager.getUpdateEntityAndLastTime(V3xOrgMember.class.getSimpleName(), null, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                Date lastDate = (Date) memberLastMap.get("lastDate");
                String lastDateTime = String.valueOf(lastDate.getTime());
                Map<Long, String> allMemberNameMap = orgManager.getAllMemberNames(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                // The returned slot id is stored as is, including -1 when the bot has no user_name
                // slot.
                int userSlotId = uploadRoster2Baidu(unitApp, allMemberNameMap);
                //将信息存入缓存中
                configItem = new ConfigItem();
                configItem.setConfigCategory(BAIDU_SYNCHRONIZE_ROSTER_CONFIG_CATEGORY);
                configItem.setConfigItem(BAIDU_SYNCHRONIZE_ROSTER_CONFIG_ITEM);
                // Same layout as read above: the value holds the slot id, the extended value holds
                // the change time in milliseconds.
                configItem.setConfigValue(String.valueOf(userSlotId));
                configItem.setExtConfigValue(lastDateTime);
                Date date = new Date();
                Timestamp stamp = new Timestamp(date.getTime());
                configItem.setCreateDate(stamp);
                configItem.setIdIfNew();
                configManager.addConfigItem(configItem);
            }
        } catch (Exception e) {
            // Any failure in lookup, parsing, name cleaning, file writing or the Baidu calls lands
            // here and is only logged, so the job never throws and the stored state stays as it
            // was.
            log.error("小致同步人员名单错误" ,e);
        }
    }

    /**
     * 更新人员名单信息到百度
     * @return
     */
    private static Integer uploadRoster2Baidu(BaiduUnitApp unitApp,Map<Long, String> allMemberNameMap) throws Exception{
        //设置请求参数
        String botId = unitApp.getUnitSceneID();
        String apiKey = unitApp.getUnitAPIKey();
        String secretKey = unitApp.getUnitSecretKey();
        log.info("小致同步人员数据使用的参数：apiKey="+apiKey+";botId=" + botId);

        //创建api调用类
        Unit20ApiList apiList = new Unit20ApiListImpl(apiKey,secretKey);
        //获取预置词典
        List<Slot> slotList = apiList.getSlotList(botId);

        //查找User人员词典
        int userSlotId = -1;
        // Takes the id of the first slot named user_name; if there is none, userSlotId stays -1,
        // nothing is uploaded and -1 is returned.
        for (Slot slot : slotList) {
            String slotName = slot.getSlotName();
            if("user_name".equals(slotName)){ //user_name表示人员词典
                userSlotId = slot.getSlotId();
                log.info("小致同步人员动作是新建动作：slotId=" + userSlotId);
                break;
            }
        }
        if(-1 != userSlotId){
            StringBuilder sb = new StringBuilder();
            // Each member name becomes one line of the dictionary file, in map key order; a null
            // name throws and aborts the whole sync.
            for (Long memberId : allMemberNameMap.keySet()) {
                String memberName = allMemberNameMap.get(memberId);
                //统一过滤掉中文和英文括号的内容
                memberName = memberName.replaceAll("\\(([^\\)]*?)\\)","").replaceAll("（([^）]*?)）","").replaceAll("\\d","").replaceAll("\\s","").replaceAll("(PMO\\-\\S*\\-)","").replaceAll("[\\*~!@#\\$%\\^&_+=\\-\\|:;\\{\\}\\[\\]\\\"\\'\\?\\<\\>\\,\\.]","");
                sb.append(memberName).append("\n");
            }
            //创建文件：user_name.txt
            String userNameTempFile = "user_name.txt";
            // Each run writes to the same fixed path under the Baidu slot temp directory.
            FileUtils.writeFile(Constants.TEMP_FILE_PATH.BAIDU_AI_DATA_TEMP_SLOT,userNameTempFile, sb.toString());
            File f = new File(Constants.TEMP_FILE_PATH.BAIDU_AI_DATA_TEMP_SLOT +File.separator +userNameTempFile);
            // If the file is missing after writing, no upload, slot update or training happens,
            // but the slot id is still returned.
            if(f.exists()){
                //上传文件
                BaiduFile baiduFile = apiList.uploadFile(f);
                // The slot update refers to the path that Baidu reports for the uploaded file.
                String userNameBaiduFilePath = baiduFile.getFilePath();
                //更新词典操作
                apiList.updateSlot(botId, userSlotId, userNameBaiduFilePath, "",  new ArrayList<SlotSysDict>());
                // Training runs on the same bot after the slot update; a training failure surfaces
                // as BusinessException, which stops the new sync time from being saved.
                trainModel(apiList, botId);
                log.info("小致同步人员名单");
            }
        }
        return userSlotId;
    }


    /**
     * 进行训练模型操作，然后查询模型列表，
     * 如果列表中最后一条model已完成，就删除它
     * @param apiList
     * @param botId
     * @return
     * @throws BusinessException
     */
    private static Model trainModel(Unit20ApiList apiList , String botId) throws BusinessException{
        Model model = null;
        try {
            // Every query set id and pattern set id of the bot is passed to training.
            List<String> querySetList = getQuerySetList(apiList,botId);
            List<String> patternSetList = getPatternSetList(apiList,botId);
            model = apiList.trainModel(botId, querySetList, patternSetList);

            List<Model> modelList = apiList.getModelList(botId);
            // Housekeeping runs only when the bot has more than two models: the last entry of the
            // returned list is deleted if its status equals FINISHED.
            if(! modelList.isEmpty() && modelList.size() > 2){
                //删除最早的一条model
                Model lastModel = modelList.get(modelList.size() - 1);
                String lastModelId = lastModel.getModelId();
                String status = lastModel.getStatus();
                if(AiSceneEnum.ModelStatus.FINISHED.getStatus().equals(status)){
                    apiList.deleteModel(botId, lastModelId);
                }
                // The returned model takes the status of that last listed model, whether or not it
                // was deleted.
                model.setStatus(status);
            }
        } catch (Exception e) {
            log.error(e);
            // Errors are logged and rethrown wrapped, so callers see a single exception type.
            throw new BusinessException(e);
        }
        return model;
    }

    /**
     * 获取训练模型的数据集
     * @param apiList
     * @param botId
     * @return
     * @throws Exception
     */
    private static List<String> getQuerySetList(Unit20ApiList apiList , String botId)throws Exception{
        List<QuerySet> querySetList = apiList.getQuerySetList(botId);
        List<String> result = new ArrayList<>();
        // A null or empty result from the API yields an empty list, not null.
        if(null != querySetList && ! querySetList.isEmpty()){
            for (QuerySet querySet : querySetList) {
                String querySetId = querySet.getQuerySetId();
                result.add(querySetId);
            }
        }
        return result;
    }

    /**
     * 获取句式列表
     * @param apiList
     * @param botId
     * @return
     * @throws Exception
     */
    private static List<String> getPatternSetList(Unit20ApiList apiList , String botId)throws Exception{
        List<PatternSet> patternSetList = apiList.getPatternSetList(botId);
        List<String> result = new ArrayList<>();
        // Same null-to-empty rule as for the query set ids.
        if(null != patternSetList && ! patternSetList.isEmpty()){
            for (PatternSet patternSet : patternSetList) {
                String patternSetId = patternSet.getPatternSetId();
                result.add(patternSetId);
            }
        }
        return result;
    }


    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Writes the static field through an instance setter, so the value is shared by all instances
     * and by the static sync methods.
     */
    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
}
