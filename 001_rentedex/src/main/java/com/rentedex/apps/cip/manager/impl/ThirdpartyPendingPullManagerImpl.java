/*
 * Keeps a cache-backed map from application code to the enabled pull-mode pending configuration,
 * and sends pull requests to provider beans. initAllThirdpartyPull must run first: it creates the
 * map, fills it from the database unless the cluster says to skip filling, and preloads providers
 * keyed by register code. updateThirdpartyPull keeps the map in step as configurations change.
 * transferThirdPending4Section uses that map and the provider map to start a pull for one register
 * and member. The remaining methods save or bulk-delete pulled pending records.
 */
package com.rentedex.apps.cip.manager.impl;

import com.rentedex.apps.cip.api.pending.ThirdpartyPendingPullProvider;
import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.enums.GetModeEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.manager.ThirdpartyPendingPullManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.messageandpending.util.PendingUtil;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.vo.ThirdPendingVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Both maps are keyed by the register's application code converted with String.valueOf, so every
 * lookup and update here uses that same string form.
 */
public class ThirdpartyPendingPullManagerImpl implements ThirdpartyPendingPullManager {

  private static final Log LOG = LogFactory.getLog(ThirdpartyPendingPullManagerImpl.class);

  /**
   * Stays null until initAllThirdpartyPull runs; afterwards holds at most one configuration per
   * application code.
   */
  private CacheMap<String, MessageOrPending> cachePullPendingCfg = null;
  private RegisterManager registerManager;
  /**
   * 第三方待办配置对应的执行实现
   */
  private volatile Map<String, ThirdpartyPendingPullProvider> cacheProvider = null;

  public void setRegisterManager(RegisterManager registerManager) {
    this.registerManager = registerManager;
  }

  /**
   * 单点登录拉取待办信息服务初始化时
   * 从数据库读取所有拉取信息配置信息 
   */
  @Override
  public void initAllThirdpartyPull() {
    // Any failure, including a query error, is only logged, so startup continues with whatever
    // entries were added before the failure.
    try {
      CacheAccessable factory = CacheFactory.getInstance(ThirdpartyPendingPullManager.class);
      // The map is created even when filling is skipped, so getCache and later updates still have
      // a map to work with on that node.
      cachePullPendingCfg = factory.createMap("cachePullPendingCfg");
      // 集群下，如果需要跳过填充缓存数据，就不需要初始化
      boolean skip = CacheFactory.isSkipFillData();
      if (!skip) {
        StringBuilder sb = new StringBuilder();
        sb.append("select register.appCode,pending from ")
            .append(RegisterPO.class.getSimpleName()).append(" register,");
        // type=1 是待办信息，getMode=1是拉取模式，isEnable=0是已启用
        sb.append(MessageOrPending.class.getSimpleName()).append(" pending");
        sb.append(" where register.id=pending.registerId and pending.isEnable=0 and pending.type=1");
        sb.append(" and pending.getMode=1");
        // Each row pairs the application code with the whole configuration entity; a later row
        // with the same code replaces an earlier one in the map.
        List<Object[]> appCodes = DBAgent.find(sb.toString());
        if (CollectionUtils.isNotEmpty(appCodes)) {
          for (Object[] objects : appCodes) {
            cachePullPendingCfg.put(String.valueOf(objects[0]), (MessageOrPending) objects[1]);
          }
        }
        // 预读RegisterProvider
        if (CollectionUtils.isNotEmpty(cachePullPendingCfg.values())) {
          initProviderCache();
        }
      }
    }
    catch (Exception e) {
      LOG.error("\u7b2c\u4e09\u65b9\u5f85\u529e\u62c9\u53d6\u6a21\u5f0f\u521d\u59cb\u5316\u51fa\u9519\uff1a", e);
    }
  }

  /**
   * 初始化拉取实现
   */
  private void initProviderCache() {
    // Every bean implementing the provider interface is indexed by its own register code; if two
    // beans report the same code, the one met later in the bean map wins.
    Map<String, ThirdpartyPendingPullProvider> providerMap =
        AppContext.getBeansOfType(ThirdpartyPendingPullProvider.class);
    if (null != providerMap) {
      // An existing map is extended in place, while a new one is filled completely before the
      // volatile field is assigned, so readers never see a half-built new map.
      Map<String, ThirdpartyPendingPullProvider> map = cacheProvider;
      if (null == map) {
        map = new ConcurrentHashMap<String, ThirdpartyPendingPullProvider>();
      }
      for (ThirdpartyPendingPullProvider p : providerMap.values()) {
        map.put(p.getRegisterCode(), p);
      }
      cacheProvider = map;
    }
  }

  /**
   * 更新缓存中的拉取待办信息的信息
   * 
   * @param pending 待办配置
   * @param isDelete 待办信息是否已经删除
   * @throws BusinessException
   */
  @Override
  public void updateThirdpartyPull(MessageOrPending pending, boolean isDelete)
      throws BusinessException {
    // Null input and configurations whose type is not 1 are ignored without error.
    if (pending != null) {
      // 待办拉取模式只支持待办的（type=1）
      if (pending.getType() == 1) {
        // Without the register there is no application code to key on, so the method logs a
        // warning and stops.
        RegisterPO register = registerManager.getRegisterVO(pending.getRegisterId());
        if (null == register) {
          LOG.warn("\u66f4\u65b0\u5f85\u529e\u8bfb\u6a21\u5f0f\u7f13\u5b58\u51fa\u9519");
          return;
        }
        MessageOrPending cache = cachePullPendingCfg.get(String.valueOf(register.getAppCode()));
        String code = String.valueOf(register.getAppCode());
        // For example, a configuration with isEnable=1, a getMode equal to the push key, or
        // isDelete=true drops the entry for its code; an enabled pull configuration is put
        // instead, replacing any earlier one for that code.
        if (pending.getIsEnable() == 1 || pending.getGetMode() == GetModeEnum.PUSH.getKey() || isDelete) {
          // 停用、改为推模式或已经删除时，需要删除缓存
          if (cache != null) {
            cachePullPendingCfg.remove(code);
          }
        }
        else {
          cachePullPendingCfg.put(String.valueOf(register.getAppCode()), pending);
        }
      }
    }
  }

  /**
   * 根据待办读取信息的单点登录CODE，找出对应的待办拉取配置
   */
  @Override
  public CacheMap<String, MessageOrPending> getCache() {
    // Returns the live map, so callers see later updates, and anything they put or remove changes
    // what transferThirdPending4Section dispatches.
    return this.cachePullPendingCfg;
  }

  /**
   * 保存信息，这里的用户绑定规则，必须按照调用方式使用
   */
  @Override
  @Deprecated
  public void saveThirdPendingPull(List<ThirdPendingVO> voList) throws BusinessException {
    // Valid items are collected here and saved together after the loop; invalid ones only add
    // errors.
    List<ThirdPendingPO> availableList = new ArrayList<ThirdPendingPO>();
    CIPErrorMessage msg = new CIPErrorMessage();
    // Ends up holding the application name of the last valid item that carries a register code,
    // and that name labels both action logs.
    String thirdPartyName = "";
    for (ThirdPendingVO thirdPendingVO : voList) {
      CIPErrorMessage m =
          PendingUtil.checkPending(null, thirdPendingVO, GetModeEnum.PULL);
      if (m.isSuccess()) {
        try {
          availableList.add(PendingUtil.changePending(thirdPendingVO));
          if (Strings.isNotEmpty(thirdPendingVO.getRegisterCode())) {
            RegisterPO po = registerManager.getRegisterIdByCode(thirdPendingVO.getRegisterCode());
            thirdPartyName = po.getAppName();
          }
        }
        catch (Exception e) {
          // A conversion or lookup failure skips only this item and is recorded as a binding error
          // with the exception message.
          msg.addErrorMsg(CIPErrorMessage.MessageStatus.userBindingNoneBindingError, e.getMessage());
        }
      }
      else {
        msg.addAllErrorMsg(m.getErrorMsgs());
      }
    }
    if (Strings.isNotEmpty(thirdPartyName)) {
      thirdPartyName = thirdPartyName + ":\u7b2c\u4e09\u65b9\u5f85\u529e\u8bfb\u53d6";
    }
    else {
      thirdPartyName = "\u7b2c\u4e09\u65b9\u5f85\u529e\u8bfb\u53d6";
    }
    // The logged count is the number of items that passed the check and converted; for example,
    // five items with two failing the check gives 3.
    CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, thirdPartyName, "\u7b2c\u4e09\u65b9\u5f85\u529e\u8bfb\u53d6\u6210\u529f "
        + availableList.size() + " \u6761", Long.valueOf(-1L), null, null);
    // Saving happens even when some items failed, so a partial batch is stored.
    DBAgent.saveAll(availableList);
    // Each error is written to the log, then all of them go into a single action log entry.
    if (!msg.isSuccess()) {
      List<CIPErrorMessage.ErrorMessage> errorList = msg.getErrorMsgs();
      for (CIPErrorMessage.ErrorMessage errorMessage : errorList) {
        LOG.warn("\u5f85\u529e\u62c9\u53d6\u6a21\u5f0f\u4e0b\u9519\u8bef\u8fd4\u56de\uff1a" + errorMessage.getErrorCode() + " "
            + errorMessage.getErrorType() + " " + errorMessage.getErrorDetail());
      }
      CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, thirdPartyName, "\u7b2c\u4e09\u65b9\u5f85\u529e\u8bfb\u53d6\u5931\u8d25\u4fe1\u606f\uff1a"
          + msg.toString(), Long.valueOf(-1L), null, null);
    }
  }

  @Override
  public void deleteThirdPendingPull(List<String> list) throws BusinessException {
    // Returning early for null or empty input avoids running a delete with an empty IN list.
    if (null == list)
      return;
    if (list.size() == 0)
      return;
    // 直接使用in子句进行批量删除
    StringBuilder sb = new StringBuilder();
    sb.append("delete from ").append(ThirdPendingPO.class.getSimpleName());
    sb.append(" where thirdReceiverId in (:thirdReceiverIds)");
    Map<String, Object> nameParameters = new HashMap<String, Object>();
    nameParameters.put("thirdReceiverIds", list);
    // The whole list is bound as one collection parameter, so a single statement removes every
    // pulled record whose receiver id is in it.
    DBAgent.bulkUpdate(sb.toString(), nameParameters);
  }

  /**
   * 启动待办的拉取工作
   * 
   * @param registerId 注册信息ID
   * @param memberId 人员ID
   * @throws BusinessException
   */
  @Override
  public void transferThirdPending4Section(Long registerId, Long memberId)
      throws BusinessException {
    // 获取实现
    if (null == cacheProvider) {
      // Providers are loaded here when startup did not load them, for example when no pull
      // configuration existed or filling was skipped.
      initProviderCache();
    }
    // 先获取注册信息
    RegisterPO register = registerManager.getRegisterByCache(registerId);
    if (null != register) {
      String registerCode = String.valueOf(register.getAppCode());
      // Only registers with an enabled pull configuration in the map are processed; all others
      // return silently.
      MessageOrPending pending = cachePullPendingCfg.get(registerCode);
      if (null == pending) {
        // 没有拉取模式的配置，直接返回
        return;
      }
      // 获取具体执行实现
      ThirdpartyPendingPullProvider provider = cacheProvider.get(registerCode);
      // A provider registered for this code takes priority; otherwise a non-blank extAttr3 selects
      // the interface-based bean and a blank one selects the default bean.
      if (null == provider) {
        // 没有专用实现时，按是否配置了接口信息选择默认实现
        String urlAndInterface = pending.getExtAttr3();
        provider =
            (ThirdpartyPendingPullProvider) AppContext.getBean(StringUtils.isNotBlank(urlAndInterface)
                ? "interfacePullThirdpartyPendingImpl" : "defaultPullThirdpartyPendingImpl");
      }
      if (null != provider) {
        // The configuration supplies the service URL and extAttr4 as the pull arguments for this
        // member.
        provider.startPull(registerId, memberId, pending.getServiceUrl(), pending.getExtAttr4());
      }
      else {
        LOG.warn(new StringBuilder().append("\u8b66\u544a\uff1a").append(registerCode)
            .append(" \u83b7\u53d6\u4e0d\u5230\u76f8\u5173\u5b9e\u73b0\u548c\u914d\u7f6e\u4fe1\u606f").append(" \u9700\u8981\u6e05\u7406").toString());
      }
    }
  }
}
