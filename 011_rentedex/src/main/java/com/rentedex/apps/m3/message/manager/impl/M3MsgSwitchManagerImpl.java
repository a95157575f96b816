/*
 * Keeps per-account message switch settings and per-user push settings. getMsgSwitchList reads an
 * account's rows through the DAO and seeds them from the default and extension config files when
 * there are none; otherwise it adds any default entries that are missing and merges new extension
 * entries. It then filters out apps the user cannot see, converts the rows to VOs and marks
 * disabled apps. getAccountMsgSwitchSettings serves a map keyed by app id from a static cache and
 * builds it on a miss, while updateMsgSwitch writes statuses and evicts the account's cache entry.
 * User settings go through the PNS settings manager as a brace-delimited content string plus start
 * and end dates.
 */
package com.rentedex.apps.m3.message.manager.impl;

import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.app.vo.M3AppInfo;
import com.rentedex.apps.m3.message.dao.M3MsgSwitchDao;
import com.rentedex.apps.m3.message.manager.IM3PNSMsgSettingManager;
import com.rentedex.apps.m3.message.manager.M3MsgSwitchManager;
import com.rentedex.apps.m3.message.po.M3MsgSwitchPo;
import com.rentedex.apps.m3.message.po.M3PNSMsgSettings;
import com.rentedex.apps.m3.message.utils.M3MsgSwitchUtils;
import com.rentedex.apps.m3.message.vo.M3MsgSwitchVo;
import com.rentedex.apps.m3.message.vo.M3MsgUserSwitchAppVo;
import com.rentedex.apps.m3.message.vo.M3MsgUserSwitchSettingsVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * M3消息设置Manager接口实现
 *
 */
public class M3MsgSwitchManagerImpl implements M3MsgSwitchManager {


  /**
   * Used here only to log a missing extension config file.
   */
  private final static Log log = LogFactory.getLog(M3MsgSwitchManagerImpl.class);

  private M3AppInfoManager m3AppInfoManager;

  private OrgManager orgManager;

  private IM3PNSMsgSettingManager m3PNSMsgSettingManager;

  private M3MsgSwitchDao m3MsgSwitchDao;

  /**
   * Static, so the cache factory and the map it creates are shared by every instance of this
   * class.
   */
  private final static CacheAccessable cacheFactory = CacheFactory.getInstance(M3MsgSwitchManagerImpl.class);

  private static final String MSG_SWITCH_CACHE_MAP= "m3_msg_switch_cache_map";

  /**
   * Holds, per account id, the map from app id to switch VO. It stays null until init runs, so
   * init must be called before getAccountMsgSwitchSettings or updateMsgSwitch.
   */
  private static CacheMap<Long,HashMap<String, M3MsgSwitchVo>> m3MsgSwitchVoCache;

  public void init(){
    m3MsgSwitchVoCache = cacheFactory.createMap(MSG_SWITCH_CACHE_MAP);
  }

  /**
   * 获取单位信息中信息设置项
   *
   * @param accountId
   * @return List
   * @throws BusinessException
   */
  @Override
  public List<M3MsgSwitchVo> getMsgSwitchList(long accountId) throws BusinessException {
    List<M3MsgSwitchPo> poList = m3MsgSwitchDao.getMsgSwitchByAccountId(accountId);

    // The defaults are built on every call, even when rows exist, because their count and app ids
    // decide which entries are missing.
    List<M3MsgSwitchPo> initMsgSwitchPo = createInitMsgSwitchPo(accountId);

    // With no stored rows the full default list is saved and used. The extension merge is skipped
    // on this path because createInitMsgSwitchPo already appended the extension entries.
    if(poList == null || poList.size() == 0) {
      m3MsgSwitchDao.saveAndGetInitMsgSwitch(initMsgSwitchPo);
      poList = initMsgSwitchPo;
    }else {
      // 数据库记录数与默认配置记录不一致，数据库记录中没有默认配置的一些消息，保存到数据库
      if(poList.size() != initMsgSwitchPo.size()) {
        // Only runs when the counts differ; equal counts skip the check even if the app ids
        // differ. Example: 10 defaults and 8 rows lacking two app ids put those two here. A
        // default with a null appId never matches, so it is always added.
        List<M3MsgSwitchPo> tempList = new ArrayList<M3MsgSwitchPo>();
        for (M3MsgSwitchPo initMsgPo : initMsgSwitchPo) {
          boolean flag = true;
          for (M3MsgSwitchPo curMsgPo : poList) {
            if (initMsgPo.getAppId() != null && initMsgPo.getAppId().equals(curMsgPo.getAppId())) {
              flag = false;
            }
          }
          if (flag) {
            tempList.add(initMsgPo);
          }
        }
        poList.addAll(tempList);
        m3MsgSwitchDao.saveAndGetInitMsgSwitch(tempList);
      }
      // Passing true saves newly found extension items and appends them to poList as well.
      this.mergeExtendConfigApp(poList,accountId,true);
    }

    poList = this.filterCantSeeApp(poList);

    // Filtering happens before conversion, so hidden apps never reach the VO list.
    List<M3MsgSwitchVo> result = M3MsgSwitchUtils.batchConvertPo2Vo(poList);

    // The disabled-app list is taken across all apps; synchroAppEnabled sets enabled to false for
    // each VO whose app id appears in it.
    List<M3AppInfo> disableAppList = this.m3AppInfoManager.getDisabledAppListByAll();

    Map<String, M3AppInfo> disabledAppMapping  = M3MsgSwitchUtils.getDisabledAppMapping(disableAppList);

    result = this.synchroAppEnabled(result,disabledAppMapping);

    return result;
  }


  /**
   * 设置消息开关选项
   *
   * @param updateParams
   * @throws BusinessException
   */
  @Override
  public void updateMsgSwitch(Map<String, Object> updateParams)
      throws BusinessException {
    // Each VO is updated by its id, one DAO call per VO.
    List<M3MsgSwitchVo> voList = M3MsgSwitchUtils.convertMap2Vo(updateParams);
    if(voList.size() > 0) {
      for (M3MsgSwitchVo vo : voList) {
        long id = vo.getId();
        Integer status = vo.getStatus();
        Map<String, Object> saveParams = new HashMap<String, Object>();
        // A VO without a status still triggers an update call, but with an empty parameter map.
        // ext1 stores the VO's update timestamp next to the status.
        if (status != null) {
          saveParams.put("status", vo.getStatus());
          saveParams.put("ext1", vo.getUpdateTimeStamp());//动态值（时间戳等）属于会变的
        }
        m3MsgSwitchDao.updateMsgSwitchById(id, saveParams);
      }
      // The first row is read back after all the updates. If it is not found, the cache is left as
      // it is.
      M3MsgSwitchPo m3MsgSwitchPo = this.m3MsgSwitchDao.getById(voList.get(0).getId());
      if(m3MsgSwitchPo != null) {
        // A batch is taken to belong to one account: only the account of the first id has its
        // cached map reset, and the missing entry makes getAccountMsgSwitchSettings rebuild it from
        // the database.
        m3MsgSwitchVoCache.remove(m3MsgSwitchPo.getAccountId());
      }
    }
  }

  /**
   * 获取用户在指定账号下的消息开关设置
   * @param accountId
   * @return Map
   * 本方法不过滤是否安装的应用
   * @throws BusinessException
   */
  @Override
  public Map<String,M3MsgSwitchVo> getAccountMsgSwitchSettings(long accountId) throws BusinessException {
    // On a hit, the cached map is returned as is. Unlike getMsgSwitchList, this path does not add
    // missing defaults or merge extension entries when rows exist. It also keeps apps the user
    // cannot use, with their status set to 0.
    HashMap<String,M3MsgSwitchVo> voMap = m3MsgSwitchVoCache.get(accountId);
    if(voMap == null){
      voMap = new HashMap<String,M3MsgSwitchVo>();
      List<M3MsgSwitchPo> poList = m3MsgSwitchDao.getMsgSwitchByAccountId(accountId);
      List<M3MsgSwitchPo> initPoList = this.createInitMsgSwitchPo(accountId);
      if(poList == null || poList.isEmpty()){
        poList = initPoList;
        m3MsgSwitchDao.saveAndGetInitMsgSwitch(poList);
      }
      // Fills voMap in place, and the filled map is then cached for the account.
      filterAppByPluginPermission(poList,voMap);
      m3MsgSwitchVoCache.put(accountId,voMap);
    }
    return voMap;
  }

  /**
   * 获取用户消息开关设置
   * @param userId
   * @return M3MsgUserSwitchSettingsVo
   * @throws BusinessException
   */
  @Override
  public M3MsgUserSwitchSettingsVo getUserMsgSwitchSettings(long userId) throws BusinessException{
      // Returned as it is, empty, when the stored content is blank or malformed.
      M3MsgUserSwitchSettingsVo result = new M3MsgUserSwitchSettingsVo();
      M3PNSMsgSettings userSwitchSettings = this.m3PNSMsgSettingManager.getSettings(userId);
      // With no stored record the defaults turn on the main switch, ring and shake (value 1) and
      // leave both remind dates empty; appList is not set on this path.
      if(userSwitchSettings == null){
          Map<String,Object> main = new HashMap<String,Object>();
          main.put("mainSwitch",1);
          main.put("ring",1);
          main.put("shake",1);
          Map<String,Object> remindDate = new HashMap<String,Object>();
          remindDate.put("startDate","");
          remindDate.put("endDate","");
          result.setMain(main);
          result.setRemindDate(remindDate);
      }else{
          String settingsContent = userSwitchSettings.getSettingContent();
          // Blank content, or the literal text "null", gives the empty result.
          if(settingsContent == null || "".equals(settingsContent.trim()) || "null".equals(settingsContent.trim())){
              return result;
          }
          // A quick shape check before conversion. The untrimmed string must begin with '{' and
          // end with '}', so " {..}" with a leading space also returns the empty result.
          if(settingsContent.charAt(0) != '{' || settingsContent.charAt(settingsContent.length()-1) != '}'){
              return result;
          }
          result = M3MsgSwitchUtils.convertM3PNSMsgSettingContent2SwitchUserSettingsVo(userSwitchSettings.getSettingContent());
          // Replaces whatever app list the conversion produced with an empty list.
          result.setAppList(new LinkedList<M3MsgUserSwitchAppVo>());
          Map<String,Object> remindDate = new HashMap<String,Object>();
          // The remind dates come from the stored record's columns, not from the content string.
          remindDate.put("startDate",userSwitchSettings.getStartDate());
          remindDate.put("endDate",userSwitchSettings.getEndDate());
          result.setRemindDate(remindDate);
      }
      return result;
  }

  /**
   * 保存用户的消息开关设置
   * @param userSwitchSettingParams
   * @return boolean
   * @throws BusinessException
   */
  @Override
  public boolean saveUserMsgSwitchSettings(Map<String,Object> userSwitchSettingParams) throws BusinessException{
      // A null conversion result means nothing is saved and false is returned.
      String userSwitchSettingsContent = M3MsgSwitchUtils.convertSwitchUserVo2M3PNSMsgSettingContent(userSwitchSettingParams);
      if(userSwitchSettingsContent == null){
        return false;
      }
      // The params must carry a remindDate map whose startDate and endDate are strings.
      Map<String,Object> remindDate = (Map<String,Object>)userSwitchSettingParams.get("remindDate");
      String startDate = (String)remindDate.get("startDate");
      String endDate = (String)remindDate.get("endDate");
      M3PNSMsgSettings userSwitchSettings = new M3PNSMsgSettings();
      userSwitchSettings.setSettingContent(userSwitchSettingsContent);
      userSwitchSettings.setStartDate(startDate);
      userSwitchSettings.setEndDate(endDate);
      // The owner is the current user from AppContext, not an id taken from the params.
      userSwitchSettings.setUserId(AppContext.currentUserId());
      this.m3PNSMsgSettingManager.saveSettings(userSwitchSettings);
      return true;
  }

  /**
   * 删除用户的消息开关所有设置记录
   * @param userId
   * @throws BusinessException
   */
  @Override
  public void deleteUserMsgSwitchSettings(long userId) throws BusinessException{
      this.m3PNSMsgSettingManager.deleteSettings(userId);
  }

  /**
   * 读取消息开关的默认配置文件和扩展配置文件
   *
   * @return
   */
  private List<M3MsgSwitchPo> createInitMsgSwitchPo(long accountId){
      // The default config entries come first, and the extension entries are appended after them
      // with the extension file's last-modified time. If the extension file is missing, this is
      // logged and only the defaults are returned.
      LinkedList<M3MsgSwitchPo> defaultSwitchList = M3MsgSwitchUtils.parseDefaultConfigFile4Po(accountId);
      try {
          LinkedList<M3MsgSwitchPo> extendSwitchList = M3MsgSwitchUtils.parseExtendConfigFile4Po(accountId, M3MsgSwitchUtils.getExtendConfigFileLastModified());
          defaultSwitchList.addAll(extendSwitchList);
      } catch (FileNotFoundException fne) {
          log.error("M3消息设置客开扩展文件未找到",fne);
      }
      return defaultSwitchList;
  }

  /**
   * 读取消息开关统一配置文件中的扩展文件配置
   * 扩展文件修改时间变化时，把数据库中还没有的扩展配置项合并到poList中，
   * saveToDB为true时同时保存到数据库
   */
  private void mergeExtendConfigApp(List<M3MsgSwitchPo> poList,long accountId,boolean saveToDB){
      // Existing extension rows (isExtend == 1), keyed by app id, so new entries can be matched
      // against them.
      Map<String,Object> oldExtendPoMap = new HashMap<String,Object>();
      M3MsgSwitchPo po;
      long extendCreateDate = -1;
      // Stays -1 when the extension file is missing.
      long extendConfigFileLastModified = -1;
      try {
          extendConfigFileLastModified = M3MsgSwitchUtils.getExtendConfigFileLastModified();
      } catch (FileNotFoundException fne) {
          log.error("M3消息设置客开扩展文件未找到",fne);
      }
      Iterator iterator = poList.iterator();
      while(iterator.hasNext()){
          po = (M3MsgSwitchPo)iterator.next();
          // Set for every row, so after the loop it holds the value of the last row in poList.
          extendCreateDate = po.getExtendCreateDate();
          if(po.getIsExtend() == 1){
              //扩展应用
              oldExtendPoMap.put(po.getAppId(),po);
              extendCreateDate = po.getExtendCreateDate();
          }
      }
      //扩展文件的修改时间没有变化那就是没变化，但是考虑到在没换文件的情况下手工修改文件，所以使用修改间进行对比
      if(extendCreateDate != extendConfigFileLastModified){
          //扩展配置文件修改了，重新加载文件
          LinkedList<M3MsgSwitchPo> newExtendConfigPoList = M3MsgSwitchUtils.parseExtendConfigFile4Po(accountId,extendConfigFileLastModified);
          // A null or empty parse leaves poList and the database unchanged.
          if(newExtendConfigPoList == null){
              return;
          }else{
              if(newExtendConfigPoList.size() <= 0){
                  //空文件
                  return;
              }
          }
          //去除已经有的扩展新配置项（有可能只是增加新扩展）
          LinkedList<M3MsgSwitchPo> newExtendAddPoList = new LinkedList<M3MsgSwitchPo>();
          // Keeps only the app ids not already present. Example: old {a,b}, parsed {a,b,c}, so
          // only c is added.
          if(!oldExtendPoMap.isEmpty()){
              Iterator iterator2 = newExtendConfigPoList.iterator();
              M3MsgSwitchPo newExtendPo;
              while(iterator2.hasNext()){
                  newExtendPo = (M3MsgSwitchPo)iterator2.next();
                  String thisNewExtendPoAppId = newExtendPo.getAppId();
                  if(oldExtendPoMap.containsKey(thisNewExtendPoAppId)){
                      //本来就有直接跳过
                      continue;
                  }
                  newExtendAddPoList.add(newExtendPo);
              }
          }else{
              //本来就没有扩展配置项
              newExtendAddPoList = newExtendConfigPoList;
          }
          if(saveToDB){
              m3MsgSwitchDao.saveAndGetInitMsgSwitch(newExtendAddPoList);
          }
          // Appends to the caller's list in place, so the caller sees the new items without a
          // return value.
          poList.addAll(newExtendAddPoList);
      }
  }

  /**
   * 过滤用户看不到的应用的消息设置
   *
   * @param poList
   * @return
   */
  private List<M3MsgSwitchPo> filterCantSeeApp(List<M3MsgSwitchPo> poList){
    // Builds a new list. App 17 is dropped without HR system permission and app 36 without the
    // attendance plugin. A row with a plugin is kept only when checkPlugin accepts it, and a row
    // with no plugin is kept.
    List<M3MsgSwitchPo> result = new LinkedList<M3MsgSwitchPo>();
    for (M3MsgSwitchPo po : poList) {
      String appId = po.getAppId();
      if (("17".equals(appId) && !AppUtils.getHrSystemPermission())) {
        continue;
      }
      if("36".equals(appId) && !AppContext.hasPlugin("attendance")) {
    	  continue;
      }
      String plugin = po.getPlugin();
      if(plugin != null) {
        if(this.checkPlugin(plugin)){
          result.add(po);
        }
      }else {
        result.add(po);
      }
    }
    return result;
  }

  /**
   * 按权限和插件设置各应用的消息开关状态，放入voMap
   *
   * @param poList
   * @return
   */
  private HashMap<String,M3MsgSwitchVo> filterAppByPluginPermission(List<M3MsgSwitchPo> poList,HashMap<String,M3MsgSwitchVo> voMap){
    // Unlike filterCantSeeApp, every row is kept and only its status is forced to 0. If app ids
    // repeat, the later row overwrites the earlier one in voMap.
    for (M3MsgSwitchPo po : poList) {
      M3MsgSwitchVo vo = new M3MsgSwitchVo();
      vo.setAppId(po.getAppId());
      vo.setPlugin(po.getPlugin());
      vo.setStatus(po.getStatus());
      vo.setBodyType(po.getBodyType());
      vo.setUpdateTimeStamp(po.getExt1());
      String appId = vo.getAppId();
      int status = vo.getStatus();
      if(("17".equals(appId) && !AppUtils.getHrSystemPermission())) {
        //判断权限 单位账号升级了人力资源应用，但没有人力资源管理的查看权限，则也为false
        status = 0;
      }
      if("36".equals(appId) && !AppContext.hasPlugin("attendance")) {
    	  //判断权限 单位账号没升级考勤应用，则也为false
    	  status = 0;
      }
      String plugin = vo.getPlugin();
      //应用12不按插件关闭
      if(!checkPlugin(plugin) && !"12".equals(appId)){
        status = 0;
      }
      vo.setStatus(status);
      voMap.put(appId,vo);
    }
    return voMap;
  }

  /**
   * 同步应用启用状态
   *
   * @param voList
   * @param disabledAppMapping
   * @return
   */
  private List<M3MsgSwitchVo> synchroAppEnabled(List<M3MsgSwitchVo> voList,Map<String, M3AppInfo> disabledAppMapping){
    LinkedList<M3MsgSwitchVo> result = new LinkedList<M3MsgSwitchVo>();
    for (M3MsgSwitchVo vo:voList
         ) {
      String appId = vo.getAppId();
      // The VOs are changed in place and also collected into a new list in the same order.
      boolean enabled = disabledAppMapping.containsKey(appId)?false:true;
      vo.setEnabled(enabled);
      result.add(vo);
    }
    return result;
  }

  //判断是否有该插件，多个插件以|分隔时有任一插件即可
  private boolean checkPlugin(String plugin){
    boolean hasModulePermission = false;
    if(plugin != null) {
      if (plugin.indexOf("|") > 0) {
        String[] plugins = plugin.split("\\|");
        int len = plugins.length;
        for (int i = 0; i < len; ++i) {
          String p = plugins[i];
          if (AppContext.hasPlugin(p)) {
            hasModulePermission = true;
            break;
          }
        }
      } else {
        hasModulePermission = AppContext.hasPlugin(plugin);
      }
    }
    return hasModulePermission;
  }

  //user与account消息开关设置合并过滤器
  private LinkedList<M3MsgUserSwitchAppVo> filterUserAppMsgSwitchSettings(List<M3MsgSwitchVo> accountSwitchList,Map<String,M3MsgUserSwitchAppVo> userSwitchMapping){
      LinkedList<M3MsgUserSwitchAppVo> result = new LinkedList<M3MsgUserSwitchAppVo>();
      M3MsgUserSwitchAppVo userSwitchTemp;
      for(M3MsgSwitchVo accountSwitch : accountSwitchList){
          String appId = accountSwitch.getAppId();
          String plugin = accountSwitch.getPlugin();
          userSwitchTemp = null;
          if(userSwitchMapping.containsKey(appId)){
              userSwitchTemp = userSwitchMapping.get(appId);
              if(("17".equals(appId) && !AppUtils.getHrSystemPermission()) ||("36".equals(appId) && !AppContext.hasPlugin("attendance")) || (plugin != null && !AppContext.hasPlugin(plugin))){
                  //单位账号升级了人力资源应用，但没有人力资源管理的查看权限，则也为false
                  accountSwitch.setStatus(0);
              }
          }
          M3MsgUserSwitchAppVo userSwitch = M3MsgSwitchUtils.convertSwitchVo2UserSwitchVo(accountSwitch,userSwitchTemp);
          result.add(userSwitch);
      }
      return result;
  }

  public M3MsgSwitchDao getM3MsgSwitchDao() {
    return m3MsgSwitchDao;
  }
  public void setM3MsgSwitchDao(M3MsgSwitchDao m3MsgSwitchDao) {
    this.m3MsgSwitchDao = m3MsgSwitchDao;
  }

  public M3AppInfoManager getM3AppInfoManager() {
    return m3AppInfoManager;
  }

  public void setM3AppInfoManager(M3AppInfoManager m3AppInfoManager) {
    this.m3AppInfoManager = m3AppInfoManager;
  }

  public OrgManager getOrgManager() {
    return orgManager;
  }

  public void setOrgManager(OrgManager orgManager) {
    this.orgManager = orgManager;
  }

  public IM3PNSMsgSettingManager getM3PNSMsgSettingManager() {
    return m3PNSMsgSettingManager;
  }

  public void setM3PNSMsgSettingManager(IM3PNSMsgSettingManager m3PNSMsgSettingManager) {
    this.m3PNSMsgSettingManager = m3PNSMsgSettingManager;
  }

  /**
   * Only the DAO is called. Entries already in m3MsgSwitchVoCache stay until updateMsgSwitch
   * evicts them.
   */
  @Override
  public void clearData4Debug() throws BusinessException {
    m3MsgSwitchDao.clearData4Debug();
  }
}
