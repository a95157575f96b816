/*
 * Keeps a start-page customization for each phone type in config items, scoped by account id, with
 * account 1 used as the system-default scope. A read walks up the account's parent units (stopping
 * at the group unit), then tries account 1, and finally builds a built-in default, whose map
 * carries "deft" = true. Writes go to the administrator's own account, or to account 1 for other
 * users. A separate M3 config flag stores whether account administrators may edit. Group
 * administrators write that flag in saveStartPageCustom and checkEditAuth reads it.
 */
package com.rentedex.apps.m3.app.manager.impl;

import com.rentedex.apps.m3.app.enums.M3StartPageCustomEnum;
import com.rentedex.apps.m3.app.manager.M3StartPageCustomManager;
import com.rentedex.apps.m3.app.vo.M3StartPageVO;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class M3StartPageCustomManagerImpl implements M3StartPageCustomManager {

  /**
   * All four collaborators are injected through setters.
   */
  private M3ConfigManager m3ConfigManager;
  private ConfigManager configManager;
  private PortalApi portalApi;
  private OrgManager orgManager;

  /**获取默认设置
   * @param accountId
   * @return
   * @throws BusinessException
   */
  @Override
  public Map<String ,Object> getDefaultSet( Long accountId) throws BusinessException {
    //获取默认值并且转成json
    M3StartPageVO vo = new M3StartPageVO();
      // Account 1 is the system-default scope, so a logo is looked up only for real accounts. For
      // account 1 the value object's own loginPath is used.
      if(accountId != 1){
        vo.setLoginPath(portalApi.getAccountLogo(accountId));//设置登录页面的logo
      }
    Map<String ,Object> map = new HashMap<String ,Object>();
    ParamUtil.beanToMap(vo,map,false);
    // "deft" = true marks a built-in default. Stored settings are returned with false.
    map.put("deft",true);//默认情况下
    return map;
  }

  @Override
  public void saveStartPageCustom( Map<String ,Object> params) throws BusinessException {
    User user = AppContext.getCurrentUser();
    String  phoneType = ParamUtil.getString( params, "phoneType" );
    String  isAccountEidt = ParamUtil.getString( params, "isAccountEidt" );
    String  backgroundImage = ParamUtil.getString( params, "backgroundImage" );//判断是否传过来背景图

    // The edit flag is written on every save by a group admin, before the background check, and
    // the config item is created the first time.
    if(M3AppContextUtils.isGroupAdmin()) {
      M3ConfigItem configItem = m3ConfigManager.getConfigItem( "M3_START_PAGE_IS_ACCOUNT_EDIT_GROUP",
          "M3_START_PAGE_IS_ACCOUNT_EDIT_ITEM " );
      if(configItem == null) {
        m3ConfigManager.addConfig( "M3_START_PAGE_IS_ACCOUNT_EDIT_GROUP",
            "M3_START_PAGE_IS_ACCOUNT_EDIT_ITEM " , isAccountEidt );
      }else {
        configItem.setConfigValue(isAccountEidt);
        m3ConfigManager.updateConfig( configItem );
      }
    }

    // Without a background image no start-page config is written; only the group admin's edit flag
    // above may have been saved.
    if(Strings.isBlank( backgroundImage )) {
      return ;
    }
    //默认设置
    Long accountId = 1L;
    //单位管理员
    if(user.isAdministrator()) {
      // Administrators save to their own account. All other users keep the system-default scope 1.
      accountId = user.getAccountId();
    }
    // The whole request map, including phoneType and isAccountEidt, is stored as the JSON value.
    ConfigItem exitItem = configManager.getConfigItem("m3_start_page_custom",
        "m3_start_page_item_"+phoneType, accountId);
    if(exitItem == null) {
      configManager.addConfigItem("m3_start_page_custom",
          "m3_start_page_item_"+phoneType, JSONUtil.toJSONString(params), accountId);
    }else {
      exitItem.setConfigValue(  JSONUtil.toJSONString(params));
      configManager.updateConfigItem(exitItem);
    }

  }

  @Override
  public void transDefaultSet(String phoneType ,Long accountId) throws BusinessException {
    // The scope to delete comes from the current user and not from the accountId argument:
    // administrators delete their own account's item, and others delete the item under account 1.
    User user =AppContext.getCurrentUser();
    if(user == null) {
      return ;
    }
    if(user.isAdministrator()) {
      configManager.deleteConfigItem("m3_start_page_custom",
          "m3_start_page_item_"+phoneType,user.getAccountId());
    }else {
      configManager.deleteConfigItem("m3_start_page_custom",
          "m3_start_page_item_"+phoneType, 1L);
    }



    //非集团版时同时删除系统默认设置

    Object flagObj = SysFlag.sys_isGroupVer.getFlag();
    // The item under account 1 is also removed only when the group-version flag is present and
    // false. A null flag leaves it in place.
    if(flagObj != null && ! ((Boolean)flagObj)){
      configManager.deleteConfigItem("m3_start_page_custom",
          "m3_start_page_item_"+phoneType, 1L);//当前系统
    }
  }

  /**
   * 获取当前单位的预设值
   * @param type
   * @param accountId   如果当前单位没有自定义的预设 则使用其父单位的预设值，直到集团单位。
   * @return
   * @throws BusinessException
   */
  private ConfigItem getExitItem( String type ,Long accountId) throws BusinessException {
    // Recurses up the parent chain until an item is found, the unit has no parent, or the parent
    // is the group unit, which is never read. For example, unit A without an item and parent B
    // with one returns B's item.
    ConfigItem exitItem = configManager.getConfigItem("m3_start_page_custom",
        "m3_start_page_item_"+type, accountId);
    if(exitItem == null) {
      V3xOrgUnit orgUnit = orgManager.getParentUnitById( accountId );
      if(orgUnit != null&& !orgUnit.isGroup()) {
        exitItem = getExitItem( type ,orgUnit.getId() );
      }
    }
    return exitItem;
  }

  /**获取账号管理员的预设值
   * @param accountId
   * @return
   */
  @Override
  public Map<String ,Object> getCurrentAdminSet(String phoneType , Long accountId) throws BusinessException {

    //取自己的
    String type= M3StartPageCustomEnum.PhoneEnum.iPhone.name();
    // Any phoneType containing "ndroid" maps to Android, so "android" and "Android" both match,
    // and everything else maps to iPhone.
    if(phoneType.indexOf( "ndroid" )!= -1) {
      type= M3StartPageCustomEnum.PhoneEnum.Android.name();
    }
    // Lookup order: the account chain first, then system scope 1, then the built-in default.
    ConfigItem exitItem = getExitItem( type,accountId );
    Map<String ,Object> configMap = null;
    if(exitItem != null)  {
      configMap = (Map<String ,Object>)JSONUtil.parseJSONString( exitItem.getConfigValue());
      configMap.put( "deft",false );
    }
    else {//没有有定义默认值
      //取默认的
      exitItem = configManager.getConfigItem("m3_start_page_custom", "m3_start_page_item_"+type, 1L);
      if(exitItem != null) {
          configMap = (Map<String ,Object>)JSONUtil.parseJSONString( exitItem.getConfigValue());
          configMap.put( "deft",false );
      }else {
          //取系统默认值
          configMap = getDefaultSet(accountId);
      }
    }
    // An account that cannot be found gives an empty name.
    configMap.put( "accountName", orgManager.getAccountById( accountId ) !=null?orgManager.getAccountById( accountId ).getName():"");
    // A missing loginPath becomes an empty string.
    String logoPath = configMap.get( "loginPath") == null ? "" : String.valueOf(configMap.get( "loginPath"));
    configMap.put( "loginPath",logoPath);
    // Returns the normalized enum name so the caller knows which phone type is being edited.
    configMap.put( "phoneType", type );//设置当前正在编辑的是什么手机固件类型
    return configMap;
  }

@Override
public boolean checkEditAuth() {

  // Group admins may always edit. Other users depend on the flag, and a missing item or a blank
  // value allows editing. Boolean.valueOf is true only for "true" in any letter case, so any other
  // text denies editing.
  if(M3AppContextUtils.isGroupAdmin()){
    return true;
  }
    M3ConfigItem configItem = m3ConfigManager.getConfigItem( "M3_START_PAGE_IS_ACCOUNT_EDIT_GROUP",
        "M3_START_PAGE_IS_ACCOUNT_EDIT_ITEM " );


    boolean isAccountEdit = true;//默认都是有权限的
    if(configItem != null) {
      String configValue = configItem.getConfigValue();
      if(Strings.isNotBlank( configValue )) {
        isAccountEdit = Boolean.valueOf( configValue );
      }
    }

  return isAccountEdit;
}

  public void setPortalApi(PortalApi portalApi) {
    this.portalApi = portalApi;
  }

  public void setConfigManager(ConfigManager configManager) {
    this.configManager = configManager;
  }

  public void setOrgManager( OrgManager orgManager ) {
    this.orgManager = orgManager;
  }

  /**
   * Prefixes "/rentedex" unless it is already there. For example, "/img/a.png" becomes
   * "/rentedex/img/a.png".
   */
  private String isStartRentedex(String path){
    StringBuilder sb = new StringBuilder(  );
    if(!StringUtils.startsWith( path, "/rentedex" )) {
      sb.append("/rentedex");
    }
    sb.append(path);
    return sb.toString();
  }

  public M3ConfigManager getM3ConfigManager() {
    return m3ConfigManager;
  }

  public void setM3ConfigManager( M3ConfigManager m3ConfigManager ) {
    this.m3ConfigManager = m3ConfigManager;
  }
}
