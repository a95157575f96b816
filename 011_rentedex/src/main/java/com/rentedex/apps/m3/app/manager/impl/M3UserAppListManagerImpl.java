/*
 * Builds the app list for a user: third-party portal registrations are turned into AppInfoVO
 * entries, and then the apps from M3AppManager are appended. The access method of each
 * registration decides the app type, its entry and whether it is shown. A failure while building
 * one third-party entry drops only that entry, a failure while fetching the portals drops all
 * third-party entries, and the M3 apps are still added in both cases. Errors are logged and never
 * thrown.
 */
package com.rentedex.apps.m3.app.manager.impl;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.enums.AccessTypeEnum;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.m3.app.manager.M3AppManager;
import com.rentedex.apps.m3.app.manager.M3UserAppListManager;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 获取用户的应用列表
 */
public class M3UserAppListManagerImpl implements M3UserAppListManager {
    private static final Log log = LogFactory.getLog( M3UserAppListManagerImpl.class );

    private M3AppManager     m3AppManager;
    private CipApi           cipApi;
    private OrgManager       orgManager;

    @Override
    public List<AppInfoVO> getAppList(User user) throws BusinessException {
        List<AppInfoVO> voList = new ArrayList<AppInfoVO>();
        long userId = user.getId();
        try {
            List<ThirdpartyPortalVo> portalVOList = cipApi.getThirdpartyPortal4M3( userId );
            // Maps preset app ids to a plugin id. It is used below to set the isPreset and
            // hasPlugin fields.
            Map<String,String> preset = m3AppManager.getThirdPreset();
            for( ThirdpartyPortalVo vo : portalVOList ){
                try {
                // Any exception thrown while building this entry is caught below, so only this
                // entry is skipped.
                RegisterPO register = cipApi.getRegisterByCache( vo.getRegisterId() );
                M3AppVersion ver = null;
                String isShow = null;
                AppInfoVO appInfo = new AppInfoVO();
                appInfo.setAppId( String.valueOf( register.getAppCode() ) );
                appInfo.setAppName( register.getAppName() );
                appInfo.setDesc( register.getAppName() );
                appInfo.setVersion( register.getVersionNO() );
                // Remote URL apps are shown only when they have an H5 URL. A blank URL is set as
                // the entry as it is, and isShow stays null. An access method that matches none of
                // the three branches is still added, with no app type or entry set.
                if(register.getAccessMethod() == AccessTypeEnum.MobileURL.getKey() || register.getAccessMethod() == AccessTypeEnum.PCAndMobileURL.getKey()){
                    //服务类型
                    appInfo.setAppType( AppInfoVO.AppTypeEnums.integration_remote_url.getType() );
                    String h5url = vo.getH5Url();
                    if( StringUtils.isNotBlank( h5url )) {
                        isShow = "1";
                        boolean isAbsolutePath = Pattern.compile( "^(https*):",Pattern.CASE_INSENSITIVE ).matcher( h5url ).find();
                        if( ! StringUtils.startsWith( h5url,"/" ) &&  !isAbsolutePath ) {
                            h5url = "/" + h5url;
                        }
                        if(!isAbsolutePath) {
                            h5url = M3AppContextUtils.getM3ServerAccessURL() + h5url;
                        }

                    }
                    appInfo.setEntry( h5url );
                }else if(register.getAccessMethod() == AccessTypeEnum.LocalApp.getKey() || register.getAccessMethod() == AccessTypeEnum.PCAndLocalApp.getKey()){
                    appInfo.setAppType( AppInfoVO.AppTypeEnums.integration_native.getType() );
                    String cmd = vo.getStartCommand();
                    if(cmd != null && !"".equals( cmd )){
                        isShow = "1";
                    }
                    // The start command is passed through cipApi.replaceUserName together with the
                    // app id and portal entry. The app is shown only when the command is
                    // non-empty.
                    appInfo.setEntry( cipApi.replaceUserName( cmd ,appInfo.getAppId(),vo ));
                }else if(register.getAccessMethod() == AccessTypeEnum.LocalH5.getKey() || register.getAccessMethod() == AccessTypeEnum.PCAndLocalH5.getKey()){
                    appInfo.setAppType( AppInfoVO.AppTypeEnums.integration_local_h5.getType() );
                    ver = cipApi.findNewestVersion(appInfo.getAppId());
                    if(ver == null){
                        // A local H5 app with no published version is left out of the list
                        // entirely.
                        continue;
                    }
                    isShow = "1";
                }
                // The update date is given as epoch milliseconds in text, or as empty text when it
                // is missing.
                appInfo.setUpdateDate( register.getUpdateDate() == null ? "" : String.valueOf( register.getUpdateDate().getTime() ) );
                appInfo.setAppJoinAddress( register.getServiceH5URL() );//接入地址
                appInfo.setServerIdentifier( M3AppContextUtils.getServerIdentifier() );
                if(register.getAppLabel() != null && !"".equals( register.getAppLabel() )) {
                    // Labels are split on single spaces, so "a  b" gives ["a","","b"].
                    appInfo.setTags( JSONUtil.toJSONString( register.getAppLabel().split( " " ) ) );
                }
                appInfo.setJsUrl( "" );
                appInfo.setAppShortAddress( "" );
                if(register.getIconH5() != null && !"".equals( register.getIconH5() )){
                    appInfo.setIconUrl( M3AppContextUtils.getM3ServerAccessURL() + "/rentedex" + register.getIconH5() );
                }
                appInfo.setIsShow( isShow );
                appInfo.setBizMenuId( "" );
                appInfo.setBundleName( "" );
                // The version's values replace the registration's, including appId, so the preset
                // lookup below uses the local app id.
                if(ver != null){
                    appInfo.setAppId( ver.getAppId() );//使用本地应用ID
                    appInfo.setDesc(ver.getAppDesc());
                    appInfo.setDomain( ver.getTeam() );
                    appInfo.setBundleIdentifier(ver.getBundleIdentifier());
                    appInfo.setBundleName(ver.getBundleName());
                    appInfo.setVersion(ver.getVersion());
                    appInfo.setCmpShellVersion(ver.getCmpShellVersion());
                    appInfo.setUrlSchemes(ver.getUrlSchemes());
                    appInfo.setEntry(ver.getEntry());
                    appInfo.setMD5( ver.getMd5Code() );
                }
                appInfo.setIsThird( 1 );
                appInfo.setSortNum( 999 );
                // "formtalk" always counts as having its plugin, and other presets check
                // AppContext.hasPlugin. Apps that are not presets keep these two fields unset.
                if( preset.containsKey(appInfo.getAppId()) ){
                    appInfo.setIsPreset( 1 );
                    String pluginId = preset.get( appInfo.getAppId() );
                    if("formtalk".equals( pluginId )){
                        appInfo.setHasPlugin( 1 );
                    }else{
                        appInfo.setHasPlugin( AppContext.hasPlugin( pluginId ) ? 1 : 0 );
                    }
                }
                voList.add( appInfo );
                }
                catch( Exception e ) {
                    log.error( "getCurrentUserAppList接口第三方应用异常!", e );
                }
            }
        }
        catch( Exception e ) {
            log.error( "getCurrentUserAppList接口第三方异常!", e );
        }

        try {
            // Own apps are appended after all third-party entries.
            List<AppInfoVO> list = m3AppManager.getAppInfoByCurrentUser();
            voList.addAll(list);
        }
        catch( Exception e ) {
            log.error( "getCurrentUserAppList接口异常!", e );
        }

        return voList;

    }

    public M3AppManager getM3AppManager() {
        return m3AppManager;
    }

    public void setM3AppManager(M3AppManager m3AppManager) {
        this.m3AppManager = m3AppManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setCipApi(CipApi cipApi) {
        this.cipApi = cipApi;
    }
}
