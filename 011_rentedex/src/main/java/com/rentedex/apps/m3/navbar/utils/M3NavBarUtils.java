/*
 * Turns stored M3 navigation-bar records and app lists into the view objects and lookup maps the
 * navigation bar is built from, and resolves icon paths and display labels for them. getFilpVo and
 * getViewVo copy a M3NavBarPo into an editing object and a display object. getViewVo hands icon
 * resolution to getNormalImage and getSelectedImage, which fall back to built-in per-appId icons
 * or build an upload URL. The mapping helpers key app and portal lists by ids such as appId or
 * appId_bizMenuId, and getAppUniqueId derives a string key from whichever of four object types it
 * is given. The static label map is shared state: initavbarBaseAppI18NMapN must run before
 * getNavbarDefValue can translate default bar names.
 */
package com.rentedex.apps.m3.navbar.utils;

import com.rentedex.apps.cip.util.FileUtils;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.app.vo.AppInfoVOExtend;
import com.rentedex.apps.m3.app.vo.M3AppInfo;
import com.rentedex.apps.m3.app.vo.M3AppInfoVO;
import com.rentedex.apps.m3.navbar.po.M3NavBarAttrPo;
import com.rentedex.apps.m3.navbar.po.M3NavBarPo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarBaseVo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarEnum;
import com.rentedex.apps.m3.navbar.vo.M3NavBarFilpVo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarViewVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.LocaleContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.po.PortalSet;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3NavBarUtils {
    /**
     * Built-in icon folder; the names chosen in getNormalImage, getSelectedImage and
     * getCAP4DefIcon are appended to it as "/<name>.png".
     */
    private final static String DEFAULT_IMAGE_PATH = "/rentedex/apps_res/m3/images/navbar";
    /**
     * Prefix for uploaded images; a stored image value that is neither empty nor a full path is
     * treated as a file id and appended to it directly.
     */
    private final static String UPLOAD_IMG_PATH = "/rentedex/fileUpload.do?method=showRTE&type=image&fileId=";
    /**
     * Resolved once when the class is initialised, so later changes to the configuration home are
     * not seen; getNotConfigNavBarMap rereads the file itself on each call.
     */
    private final static String NOT_CONFIG_NAVBAR_PATH = AppContext.getCfgHome().getAbsolutePath() + File.separator
            + "plugin" + File.separator + "m3" + File.separator + "notConfigNavBar.json";

    /**
     * Builds the object used for editing one bar entry. It copies titles, images, visibility and
     * ids from po, takes the name, sort order and source from the caller, and maps ext1, ext2 and
     * ext3 onto biz menu id, app unique id and third-party register id.
     */
    public static M3NavBarFilpVo getFilpVo(M3NavBarPo po, long sortNum, String from, long specialAppId, String appName) {
        M3NavBarFilpVo filpVo = new M3NavBarFilpVo();
        String appId = po.getAppId();
        filpVo.setName(appName);// 应用名称
        filpVo.setChTitle(po.getChTitle());// 标题
        filpVo.setEnTitle(po.getEnTitle());// 英文
        filpVo.setAppId(appId);
        filpVo.setAppType(po.getAppType());
        filpVo.setNormalImage(po.getNormalImage());// 默认显示图片
        filpVo.setSelectedImage(po.getSelectedImage());// 选中显示图片
        filpVo.setSortNum(sortNum);
        filpVo.setFrom(from);// 来源
        filpVo.setVisible(po.getVisible());// 是否显示
        int customLevel = "58".equals(appId) ? M3NavBarEnum.CustomLevelEnum.STRONG.getKey(): po.getCustomLevel();
        filpVo.setCustomLevel(customLevel);// 自定义级别
        // The link address name reuses the caller's appName, the same value as the name set above.
        filpVo.setLinkAddressName(appName);// 链接地址名称
        filpVo.setId(po.getId());
        filpVo.setBizMenuId(po.getExt1());
        filpVo.setAppUniqueId(po.getExt2());
        filpVo.setThirdRegisterId(po.getExt3());
        // -1 tells this method there is no special app; in that case the field keeps the object's
        // default and is not set.
        if (specialAppId != -1) {
            filpVo.setSpecialAppInfoId(specialAppId);
        }
        return filpVo;
    }

    /**
     * Builds the display object for one bar entry. The app passed in is used as given unless the
     * record is a portal entry (app type 96511), in which case it is replaced.
     */
    public static M3NavBarViewVo getViewVo(M3NavBarPo po, int sortNum, String version, AppInfoVOExtend app) {
        M3NavBarViewVo viewVo = new M3NavBarViewVo();
        viewVo.setChTitle(po.getChTitle());

        // A null or empty English title falls back to the Chinese title, so the English label is
        // at least the Chinese one.
        String enTitle = po.getEnTitle();
        if (enTitle == null || "".equals(enTitle)) {
            enTitle = po.getChTitle();
        }
        viewVo.setEnTitle(enTitle);

        String appKey = po.getExt2();
        String uniID = appKey;
        // appKey 缺失（含 "undefined"/"null" 字符串）时改用 appId 和 id
        if ("undefined".equals(appKey) || "null".equals(appKey) || appKey == null) {
            uniID = po.getAppId();
            appKey = String.valueOf(po.getId());
        }

        // When ext2 is present both values equal ext2; they only differ in the fallback above.
        viewVo.setAppUniqueId(uniID);
        viewVo.setAppKey(appKey);

        // Portal entries get a freshly built app whose portal id and app id are both the record's
        // appId and whose type is INTEGRATION_PORTAL, dropping whatever app the caller supplied.
        if (96511L == po.getAppType()) {
            app = new AppInfoVOExtend();
            app.setPortalId(po.getAppId());
            app.setAppId(po.getAppId());
            app.setAppType(AppInfoVOExtend.AppTypeExtendEnums.INTEGRATION_PORTAL.getType());
        }
        viewVo.setApp(app);
        viewVo.setVersion(version);
        viewVo.setSortNum(sortNum);

        String normalImage = po.getNormalImage();// 默认显示图片
        String selectedImage = po.getSelectedImage();// 选中显示图片

        String appId = po.getAppId();

        viewVo.setAppId(appId);

        // Both images go through the resolvers, so a stored empty value becomes the built-in icon
        // for appId and a stored file id becomes an upload URL.
        viewVo.setNormalImage(getNormalImage(normalImage, appId));

        viewVo.setSelectedImage(getSelectedImage(selectedImage, appId));

        return viewVo;
    }
    /**
     * 根据APPid和APPIconCss捕获手机端显示图片
     * @param appID APPID
     * @param appDefImage 定义APPIcom css
     * @param isSelect 是否选中
     * @return 图片路径
     */
    public static String changeAppIconToNavbarIcon(String appID,String appDefImage,boolean isSelect){
        // Only appId "66" may pick its icon from its CSS class, and only when the class starts
        // with icon-m3 or vp-; for example ("66", "vp-contract-management", true) gives the
        // built-in folder plus /active-contract-management.png.
        if("66".equals(appID)){
             if(Strings.isNotEmpty(appDefImage) && (appDefImage.startsWith("icon-m3") || appDefImage.startsWith("vp-")) ){
                    return getCAP4DefIcon(appDefImage,isSelect);
            }
        }
        // Passing an empty string forces the resolvers into their built-in branch, so the result
        // is the default icon for appID; for example "66" with a class that has neither prefix
        // gives active-biz.png when selected and biz.png otherwise.
        if(isSelect){
            return getSelectedImage("",appID);
        }else {
            return getNormalImage("",appID);
        }
    }

    public static String getNormalImage(String normalImage, String appId) {
        // A value already starting with /rentedex/ is taken as a full path. An empty value gets the
        // built-in icon for the appId, for example "55" gives
        // /rentedex/apps_res/m3/images/navbar/msg.png. Any other value is treated as an uploaded
        // file id and appended to the upload URL.
        if (Strings.isNotEmpty(normalImage) && normalImage.startsWith("/rentedex/")){
            return normalImage;
        }
        // Any appId without its own branch lands in the final else, which gives other.png, the
        // same name "96511" gets.
        if (Strings.isEmpty(normalImage)) {
            // 消息
            if ("55".equals(appId)) {
                normalImage = "msg";
            }

            // 待办
            else if ("58".equals(appId)) {
                normalImage = "todo";
            }

            // 工作台
            else if ("52".equals(appId)) {
                normalImage = "workbench";
            }

            else if ("56".equals(appId)) {
                normalImage = "my";
            }else if ("62".equals(appId)) {
                normalImage = "contact";
            }else if ("1".equals(appId)) {
                normalImage = "collaboration";
            }else if ("7".equals(appId)) {
                normalImage = "bulletin";
            }else if ("9".equals(appId)) {
                normalImage = "bbs";
            }else if ("3".equals(appId)) {
                normalImage = "doc";
            }else if ("4".equals(appId)) {
                normalImage = "edoc";
            }else if ("42".equals(appId)) {
                normalImage = "personalbehavioranalysis";
            }else if ("17".equals(appId)) {
                normalImage = "hr";
            }else if ("10".equals(appId)) {
                normalImage = "inquiry";
            }else if ("6".equals(appId)) {
                normalImage = "meeting";
            }else if ("8".equals(appId)) {
                normalImage = "news";
            }else if ("40".equals(appId)) {
                normalImage = "show";
            }else if ("48".equals(appId)) {
                normalImage = "formquery";
            }else if ("36".equals(appId)) {
                normalImage = "attendance";
            }else if ("30".equals(appId)) {
                normalImage = "projecttask";
            } else if ("11".equals(appId)) {
                normalImage = "timearrangelist";
            } else if ("63".equals(appId) || "70".equals(appId)) {
                normalImage = "seeyonreport";
            } else if ("2002".equals(appId)) {
                normalImage = "xiechen";
            } else if ("2001".equals(appId)) {
                normalImage = "formtalk";
            } else if ("2003".equals(appId)) {
                normalImage = "didi";
            } else if ("2004".equals(appId)) {
                normalImage = "phonemeeting";
            } else if ("10004".equals(appId)) {
                normalImage = "qiyezijian";
            } else if("60".equals(appId)){
                normalImage = "mycollection";
            } else if ("-20000".equals(appId)) {
                normalImage = "shortcut";
            } else if ("43".equals(appId)) {
                normalImage = "biz";
            } else if ("66".equals(appId)) {
                normalImage = "biz";
            } else if ("96511".equals(appId)) {
                normalImage = "other";
            }
            else {
                normalImage = "other";
            }
            normalImage = DEFAULT_IMAGE_PATH + "/" + normalImage + ".png";
        } else {
            // For example, "123" gives /rentedex/fileUpload.do?method=showRTE&type=image&fileId=123.
            normalImage = UPLOAD_IMG_PATH + normalImage;
        }
        return normalImage;
    }

    /**
     * Follows the same three-way rule as getNormalImage, but built-in names carry an "active-"
     * prefix; for example "55" gives the folder plus /active-msg.png, and an unlisted appId gives
     * /active-other.png.
     */
    public static String getSelectedImage(String selectedImage, String appId) {
        if (Strings.isNotEmpty(selectedImage) && selectedImage.startsWith("/rentedex/")){
            return selectedImage;
        }
        if (Strings.isEmpty(selectedImage)) {
            // 消息
            if ("55".equals(appId)) {
                selectedImage = "active-msg";
            }

            // 待办
            else if ("58".equals(appId)) {
                selectedImage = "active-todo";
            }

            // 工作台
            else if ("52".equals(appId)) {
                selectedImage = "active-workbench";
            }

            else if ("56".equals(appId)) {
                selectedImage = "active-my";
            }else if ("62".equals(appId)) {
                selectedImage = "active-contact";
            }else if ("1".equals(appId)) {
                selectedImage = "active-collaboration";
            }else if ("7".equals(appId)) {
                selectedImage = "active-bulletin";
            }else if ("9".equals(appId)) {
                selectedImage = "active-bbs";
            }else if ("3".equals(appId)) {
                selectedImage = "active-doc";
            }else if ("4".equals(appId)) {
                selectedImage = "active-edoc";
            }else if ("42".equals(appId)) {
                selectedImage = "active-personalbehavioranalysis";
            }else if ("17".equals(appId)) {
                selectedImage = "active-hr";
            }else if ("10".equals(appId)) {
                selectedImage = "active-inquiry";
            }else if ("6".equals(appId)) {
                selectedImage = "active-meeting";
            }else if ("8".equals(appId)) {
                selectedImage = "active-news";
            }else if ("40".equals(appId)) {
                selectedImage = "active-show";
            }else if ("48".equals(appId)) {
                selectedImage = "active-formquery";
            }else if ("36".equals(appId)) {
                selectedImage = "active-attendance";
            }else if ("30".equals(appId)) {
                selectedImage = "active-projecttask";
            } else if ("11".equals(appId)) {
                selectedImage = "active-timearrangelist";
            } else if ("63".equals(appId) || "70".equals(appId)) {
                selectedImage = "active-seeyonreport";
            } else if ("2002".equals(appId)) {
                selectedImage = "active-xiechen";
            } else if ("2001".equals(appId)) {
                selectedImage = "active-formtalk";
            } else if ("2003".equals(appId)) {
                selectedImage = "active-didi";
            } else if ("2004".equals(appId)) {
                selectedImage = "active-phonemeeting";
            } else if ("10004".equals(appId)) {
                selectedImage = "active-qiyezijian";
            } else if("60".equals(appId)){
                selectedImage = "active-mycollection";
            } else if ("-20000".equals(appId)) {
                // "-20000" is the one built-in id without the prefix, so its selected and normal
                // icons resolve to the same shortcut.png.
                selectedImage = "shortcut";
            } else if ("96511".equals(appId)) {
                selectedImage = "active-other";
            } else if ("43".equals(appId)) {
                selectedImage = "active-biz";
            } else if ("66".equals(appId)) {
                selectedImage = "active-biz";
            }
            else {
                selectedImage = "active-other";
            }
            selectedImage = DEFAULT_IMAGE_PATH + "/" + selectedImage + ".png";
        } else {
            // As in getNormalImage, a stored value that is not a full path is taken as a file id.
            selectedImage = UPLOAD_IMG_PATH + selectedImage;
        }
        return selectedImage;
    }

    /**
     * Keys each kept app by appId, except apps "43" and "66", which are keyed appId_bizMenuId so
     * several menus under one appId stay apart; for example appId "66" with bizMenuId "900" is
     * stored under "66_900". A later app with the same key replaces an earlier one, and the list
     * must not be null.
     */
    public static Map<String, AppInfoVOExtend> getAppMappingByUserApp(List<AppInfoVO> userAppList) {
        Map<String, AppInfoVOExtend> mapping = new HashMap<String, AppInfoVOExtend>();
        for (AppInfoVO appItem : userAppList) {
            //过滤AppType
            if (!filterNoUseApp(appItem.getAppType(),appItem.getBundleName())) {
                continue;
            }
            String appId = appItem.getAppId();
            if ( "43".equals(appId) || "66".equals(appId) ) {
                appId = appId + "_" + appItem.getBizMenuId();
            }
            AppInfoVOExtend app = new AppInfoVOExtend();
            // Each app is copied into a new AppInfoVOExtend, the type getViewVo takes as its app
            // argument.
            BeanUtils.convert(app,appItem);
            mapping.put(appId, app);
        }
        return mapping;
    }

    /**
     * Keys each portal by its id as text; with duplicate ids the last portal wins, and the list
     * must not be null.
     */
    public static Map<String, PortalSet> getPortalMappingByUserPortal(List<PortalSet> userPortalList) {
        Map<String, PortalSet> mapping = new HashMap<String, PortalSet>();
        for (PortalSet portalSet : userPortalList) {
            String portalId = String.valueOf(portalSet.getId());
            mapping.put(portalId, portalSet);
        }
        return mapping;
    }

    /**
     * Unlike getAppMappingByUserApp, the default key here is appId_id, so appId 1 with id 5 gives
     * "1_5"; apps "43" and "66" use appId_ext1 instead when ext1 is present. A null list yields an
     * empty map.
     */
    public static Map<String, M3AppInfo> getAppMapping(List<M3AppInfo> appList) {
        Map<String, M3AppInfo> mapping = new HashMap<String, M3AppInfo>();

        if (appList != null) {
            for (M3AppInfo m3AppInfoItem : appList) {
                String appId = String.valueOf(m3AppInfoItem.getAppId());
                String appUniqueId = String.valueOf(m3AppInfoItem.getId());
                String bizMenuId = m3AppInfoItem.getExt1();
                String key = appId + "_" + appUniqueId;
                if (("43".equals(appId) || "66".equals(appId)) && bizMenuId != null){
                    key = appId + "_" + bizMenuId;
                }
                mapping.put(key, m3AppInfoItem);
            }
        }
        return mapping;
    }

    /**
     * 获取键值对排序数据结构
     * @param attrArr
     * @return
     */
    public static Map<String, Object> getSortNumMap(List<M3NavBarAttrPo> attrArr) {
        Map<String, Object> snTemp = new HashMap<String, Object>();
        M3NavBarAttrPo attrPo = attrArr.get(0);
        String snStr = attrPo.getSortNum();
        String[] snArr = snStr.split(",");
        for (int i=0; i<snArr.length; i++) {
            String[] kv = snArr[i].split("\\|");//appId|10004
            snTemp.put(kv[0], kv[1]);
        }
        return snTemp;
    }

    /**
     * Returns false for apps that must not appear: shortcut integrations, third-party apps whose
     * bundle name is the native integration type, the XZ_AI type, and anything in the
     * third.app.suite bundle. All others return true. appType must not be null, since the first
     * equals call is made on it.
     */
    public static boolean filterNoUseApp(String appType, String bundleName) {
        if (appType.equals(AppInfoVO.AppTypeEnums.integration_shortcut.getType())
                || ("third".equals(appType) && bundleName != null && bundleName.equals(AppInfoVO.AppTypeEnums.integration_native.getType()))
                    || "XZ_AI".equals(appType)) {//过滤掉快捷应用|原生app|小智
            return false;
        }else if(bundleName != null && "third.app.suite".equals(bundleName)){//过滤掉套件应用
            return false;
        }
        return true;
    }

    /**
     * 筛选需要显示
     * */
    public static boolean filterSetedApp(String m3AppInfoId, Map<String, Object> sortNumMap) {
        // true means the id has no sort entry yet and the app is still free to be offered; ids
        // that already have an entry report false.
        if (sortNumMap.containsKey(m3AppInfoId)) {
            return false;
        }

        return true;
    }


    public static  boolean isPrepareNavBarApp(String appId) {
        boolean isPrepareApp = false;
        // The six ids treated as fixed navigation-bar apps; the list is rebuilt on each call, and
        // membership is an exact string match.
        List<String> MSG_APP =  Arrays.asList(
                "62",//通讯录
                "56",//我的
                "58",//待办
                "55",//消息
                "52",//工作台
                "-20000"//快捷方式
        );
        if(MSG_APP.contains(appId)){
            isPrepareApp = true;
        }
        return isPrepareApp;
    }

    /**
     * Each element of the JSON array is stored under its appId, and a later element replaces an
     * earlier one with the same appId. Any exception, such as a missing file or malformed JSON, is
     * logged, and the entries gathered so far are returned, possibly none.
     */
    public static Map<String,Object> getNotConfigNavBarMap(){
        Map<String,Object>  result = new HashMap<>();
        try {
            File f = new File(NOT_CONFIG_NAVBAR_PATH);
            String configResult = FileUtils.readFile(f);
            // The cast expects each array element to be a map, since ParamUtil reads the appId
            // field from it.
            List<Map> jsonArray = (List)JSONUtil.parseJSONString(configResult,List.class);
            if(jsonArray!=null && jsonArray.size()>0){
                for (int i=0;i < jsonArray.size();i++){
                    Map jsonObject = jsonArray.get(i);
                    String appId = ParamUtil.getString(jsonObject,"appId");
                    result.put(appId,jsonObject);
                }
            }
        }catch (Exception e){
            log.error("M3解析bu配置文件出错",e);
        }

        return result;
    }

    /**
     * 用于配置文件中的转对象
     * @param appInfoObject
     * @return
     */
    public static M3AppInfo convertMap2AppInfo(Map<String,Object> appInfoObject){
        M3AppInfo result =null;
        if(appInfoObject !=null && !(appInfoObject.isEmpty())) {
            result = new M3AppInfo();
            result.setId(ParamUtil.getLong(appInfoObject,"id"));
            result.setAppId(ParamUtil.getLong(appInfoObject,"appId"));
            result.setAppName(ParamUtil.getString(appInfoObject,"appName"));
            result.setAppViewName(ParamUtil.getString(appInfoObject,"appViewName"));
            result.setAppTypeId(ParamUtil.getLong(appInfoObject,"appTypeId"));
            result.setView(ParamUtil.getInt(appInfoObject,"view"));
            result.setIcon(ParamUtil.getString(appInfoObject,"icon"));
            result.setIconType(ParamUtil.getString(appInfoObject,"iconType"));
            result.setSort(ParamUtil.getInt(appInfoObject,"sort"));
            result.setPluginId(ParamUtil.getString(appInfoObject,"pluginId"));
            result.setAppType(ParamUtil.getString(appInfoObject,"appType"));
            result.setGotoParams(ParamUtil.getString(appInfoObject,"gotoParams"));
            // The update date is not read from the map; it is the moment of conversion.
            result.setUpdateDate(new Date());
            result.setAppFrom(ParamUtil.getString(appInfoObject,"appFrom"));
            result.setEnabled(ParamUtil.getInt(appInfoObject,"enabled"));
            result.setBundleName(ParamUtil.getString(appInfoObject,"bundleName"));
            result.setBundleIdentifier(ParamUtil.getString(appInfoObject,"bundleIdentifier"));
            result.setAppFromView(ParamUtil.getString(appInfoObject,"appFromView"));
            result.setExt1(ParamUtil.getString(appInfoObject,"ext1"));
            result.setExt2(ParamUtil.getString(appInfoObject,"ext2"));
            result.setExt3(ParamUtil.getString(appInfoObject,"ext3"));
            result.setExt4(ParamUtil.getString(appInfoObject,"ext4"));

        }
        return result;
    }

    /**
     * Dispatches on runtime type, and the first matching instanceof wins. For example, a PortalSet
     * with id 7 gives "96511_7", an M3AppInfo with appId 66 and ext1 "900" gives "66_900", and an
     * M3NavBarBaseVo with app type 96511 and appId "7" also gives "96511_7". Any other type, null
     * included, raises BusinessException.
     */
    public static String getAppUniqueId(Object object) throws BusinessException {
        if (object instanceof PortalSet) {
            return "96511_" + ((PortalSet)object).getId();
        }
        if (object instanceof M3AppInfo) {
            M3AppInfo m3AppInfo = (M3AppInfo)object;
            // Apps "43" and "66", and third-party apps below, are suffixed with ext1 so entries
            // sharing an appId get distinct keys.
            if (String.valueOf(m3AppInfo.getAppId()).equals("43") || String.valueOf(m3AppInfo.getAppId()).equals("66")) {
                return m3AppInfo.getAppId()+"_" + m3AppInfo.getExt1();
            }

            if ("third".equals(m3AppInfo.getAppType())) {
                return m3AppInfo.getAppId() + "_" + m3AppInfo.getExt1();
            }

            return m3AppInfo.getAppId() + "";
        }
        if (object instanceof M3AppInfoVO) {
            M3AppInfoVO m3AppInfoVo = (M3AppInfoVO)object;
            // The default-type check runs first, so a default app keeps its plain appId even when
            // it is "43" or "66" or carries another-app id.
            if ("default".equals(m3AppInfoVo.getAppType()) || "default_not_view".equals(m3AppInfoVo.getAppType())) {
                return m3AppInfoVo.getAppId();
            }

            if (String.valueOf(m3AppInfoVo.getAppId()).equals("43") || String.valueOf(m3AppInfoVo.getAppId()).equals("66")) {
                return m3AppInfoVo.getAppId() + "_" + m3AppInfoVo.getOtherApppId();
            }

            // 有三方应用类型标识
            if (Strings.isNotEmpty(m3AppInfoVo.getOtherApppId())) {
                // Fixed navigation apps keep their bare appId even when they carry another-app id:
                // "58" with other id "x" stays "58", while "1" with "x" becomes "1_x".
                if (isPrepareNavBarApp(m3AppInfoVo.getAppId())) {
                    return m3AppInfoVo.getAppId();
                }

                return m3AppInfoVo.getAppId() + "_" + m3AppInfoVo.getOtherApppId();
            }

            return m3AppInfoVo.getAppId();
        }
        if (object instanceof M3NavBarBaseVo) {
            M3NavBarBaseVo m3NavBarBaseVo = (M3NavBarBaseVo)object;
            if(m3NavBarBaseVo.getAppType() == 96511L){
                return "96511_" + m3NavBarBaseVo.getAppId();
            }
            return m3NavBarBaseVo.getAppId();
        }
        throw new BusinessException("M3  app type is Undefined");
    }

    /**
     * CAP4 默认（系统）应用图标处理 【当前支持】
     * 合同管理、资产管理、招投标管理、行政办公、人力资源、工资管理、客户管理、计划管理、成本管理
     * @param cssName 应用图标css
     * @param isSelect 是否选中
     * @return 图片路径
     */
    private static String getCAP4DefIcon(String cssName,boolean isSelect){
        String icon ;
        // 合同管理
        if("icon-m3-contract-management".equals(cssName) || "vp-contract-management".equals(cssName)){
            icon = "contract-management";
        }else if("icon-m3-asset-management".equals(cssName) || "vp-asset-management".equals(cssName)){//资产管理
            icon = "asset-management";
        }else if("icon-m3-bidding-management".equals(cssName)|| "vp-m3-bidding-management".equals(cssName)){//招投标管理
            icon = "bidding-management";
        }else if("icon-m3-administrative-management".equals(cssName)|| "vp-administrative-management".equals(cssName)){//行政办公
            icon = "administrative-management";
        }else if("icon-m3-human-resources".equals(cssName) || "vp-m3-human-resources".equals(cssName)){// 人力资源
            icon = "human-resources";
        }else if("icon-m3-salary-management".equals(cssName) || "vp-m3-salary-management".equals(cssName)){//工资管理
            icon = "salary-management";
        }else if("icon-m3-customer-management".equals(cssName) || "vp-m3-customer-management".equals(cssName)){//客户管理
            icon = "customer-management";
        }else if("icon-m3-plan-management".equals(cssName) || "vp-m3-plan-management".equals(cssName)){//计划管理
            icon = "plan-management";
        }else if("icon-m3-cost-management".equals(cssName) || "vp-m3-cost-management".equals(cssName)){//成本管理
            icon = "cost-management";
        } else if("icon-m3-application".equals(cssName) || "vp-m3-application".equals(cssName)){//应用
            icon = "application";
        }else{//应用
            icon = "application";
        }
        if(isSelect) {
            icon = "active-" + icon;
        }
        return M3NavBarUtils.DEFAULT_IMAGE_PATH + "/" + icon + ".png";
    }

    /**
     * Filled only by initavbarBaseAppI18NMapN; until that runs it is empty, and getNavbarDefValue
     * returns every name unchanged.
     */
    private static final Map<String,String> navbarBaseAppI18NMap = new HashMap<String, String>();

    /**
     * Registers the resource key of each built-in app's default label; calling it again only
     * rewrites the same entries. "63" is mapped to the same key as "70", so both show one label.
     */
    public static void initavbarBaseAppI18NMapN(){
        navbarBaseAppI18NMap.put("55","m3.app.55.label");//消息
        navbarBaseAppI18NMap.put("58","m3.app.58.label");//待办
        navbarBaseAppI18NMap.put("52","m3.app.52.label");//工作台
        navbarBaseAppI18NMap.put("62","m3.app.62.label");//通讯录
        navbarBaseAppI18NMap.put("1","m3.app.1.label");//协同
        navbarBaseAppI18NMap.put("7","m3.app.7.label");//公告
        navbarBaseAppI18NMap.put("9","m3.app.9.label");//讨论
        navbarBaseAppI18NMap.put("3","m3.app.3.label");//文档
        navbarBaseAppI18NMap.put("4","m3.app.4.label");//公文
        navbarBaseAppI18NMap.put("42","m3.app.42.label");//行为分析
        navbarBaseAppI18NMap.put("17","m3.app.17.label");//人事
        navbarBaseAppI18NMap.put("10","m3.app.10.label");//调查
        navbarBaseAppI18NMap.put("6","m3.app.6.label");//会议
        navbarBaseAppI18NMap.put("8","m3.app.8.label");//新闻
        navbarBaseAppI18NMap.put("40","m3.app.40.label");//发图
        navbarBaseAppI18NMap.put("48","m3.app.48.label");//表单查询
        navbarBaseAppI18NMap.put("36","m3.app.36.label");//考勤
        navbarBaseAppI18NMap.put("30","m3.app.30.label");//项目
        navbarBaseAppI18NMap.put("11","m3.app.11.label");//排班
        navbarBaseAppI18NMap.put("70","m3.app.70.label");//数据报表
        navbarBaseAppI18NMap.put("2002","m3.app.2002.label");//携程
        navbarBaseAppI18NMap.put("2001","m3.app.2001.label");//表单沟通群
        navbarBaseAppI18NMap.put("2004","m3.app.2004.label");//手机会议
        navbarBaseAppI18NMap.put("63","m3.app.70.label");//数据报表
        navbarBaseAppI18NMap.put("56","m3.app.56.navbarlabel");//我的
        navbarBaseAppI18NMap.put("96511","m3.app.96511.work");//第三方
    }

    /**
     * Returns navBarName unchanged when it is empty or its app has no registered key. Otherwise,
     * if the name equals the key's label in any available locale, it counts as an untouched
     * default and is replaced by the label from the single-argument ResourceUtil.getString. A
     * default name stored in one language is therefore looked up again instead of kept, while a
     * custom name that matches no locale is returned as is.
     */
    public static String getNavbarDefValue(String appID,String navBarName){
        if(Strings.isEmpty(navBarName)) return navBarName;
        if(!navbarBaseAppI18NMap.containsKey(appID)){
            return navBarName;
        }
        String sKey = navbarBaseAppI18NMap.get(appID);
        boolean isDef = false;
        List<Locale> allLocale =LocaleContext.getAllLocales();
        for(Locale item:allLocale){
            String systemInitValue  = ResourceUtil.getStringByParams(item,sKey);
            if( systemInitValue != null &&
                    navBarName.equals(systemInitValue)
                    ){
                isDef = true;
                break;
            }
        }

        if(isDef){
            return ResourceUtil.getString(sKey);
        }
        return navBarName;
    }
    /**
     * Although declared last, it is static, so it is set during class initialisation, before any
     * static method runs, and getNotConfigNavBarMap can use it.
     */
    private static Log log = LogFactory.getLog(M3NavBarUtils.class);
}
