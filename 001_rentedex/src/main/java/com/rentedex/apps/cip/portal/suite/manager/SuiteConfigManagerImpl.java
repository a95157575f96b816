/*
 * Manages suites, which are records that group registered third-party apps through a
 * comma-separated list of register ids in suiteApp. Saves and deletes go through SuiteDao, keep
 * the in-memory cache suitePortalMap of enabled suites in step, and fire a SuiteChangeEvent. The
 * mobile lookups read only that cache and filter it against the portals a user or account can see.
 * When a ThirdpartyAppChangeEvent arrives, each suite holding that register id drops it and gets a
 * new composite icon from createicon and createComposeImage, or is deleted when no app is left.
 * createOrUpdateSuiteMP uses the cache without a null check, so initialize must have run first.
 */
package com.rentedex.apps.cip.portal.suite.manager;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.apps.cip.dao.RegisterDao;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.portal.event.SuiteChangeEvent;
import com.rentedex.apps.cip.portal.event.ThirdpartyAppChangeEvent;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.manager.PortalConfigManagerImpl;
import com.rentedex.apps.cip.portal.suite.dao.SuiteDao;
import com.rentedex.apps.cip.portal.suite.po.Suite;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.event.EventTriggerMode;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

public class SuiteConfigManagerImpl extends AbstractSystemInitializer implements
    SuiteConfigManager {
    private static final Log LOG = CtpLogFactory.getLog(SuiteConfigManagerImpl.class);

    /**
     * Collaborators are injected through the setters below; productRegisterManager supplies the
     * product names in getAllThirdpartyPortal.
     */
    protected ProductRegisterManager productRegisterManager;

    protected PortalConfigManager portalConfigManager;

    protected SuiteDao suiteDao;
    
    protected RegisterDao registerDao;

    /* 
     * 已启用套件缓存：key为套件id
     */
    private CacheMap<Long, Suite> suitePortalMap;

    /** 缓存工厂. */
    private static final CacheAccessable cacheFactory = CacheFactory.getInstance(PortalConfigManagerImpl.class);

    public void setRegisterDao(RegisterDao registerDao) {
        this.registerDao = registerDao;
    }
    public void setSuiteDao(SuiteDao suiteDao) {
        this.suiteDao = suiteDao;
    }

    /**
     * 依赖注入：产品设置管理器
     */
    public void setProductRegisterManager(ProductRegisterManager productRegisterManager) {
        this.productRegisterManager = productRegisterManager;
    }
	/**
	 * 依赖注入：门户设置管理器
	 */
	public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
		this.portalConfigManager = portalConfigManager;
	}

	/**
	 * m3移动端缓存
	 * 
	 * @param list
	 */
	private void mobileCache(List<Suite> list) {
		// A null or empty list leaves the cache untouched, and disabled suites are skipped, so the
		// cache only ever holds enabled suites.
		if (CollectionUtils.isEmpty(list)) {
			return;
		}

		for (Suite suite : list) {
			if (suite.getIsEnable()) {
				suitePortalMap.put(suite.getId(), suite);
			}
		}
	}

    /**
     * 检查产品组是否有重复
     */
    @Override
    @AjaxAccess
    public String checkDuplicate(Map map) throws Exception {
        // Returns "" without querying when the map is null or lacks a non-null name or code;
        // otherwise the DAO's string result is passed back unchanged.
        if (map == null)
            return "";

        if (!map.containsKey("name") || !map.containsKey("code") || map.get("name") == null
            || map.get("code") == null)
            return "";

        String name = map.get("name").toString();
        String code = map.get("code").toString();

        // id stays null when the map carries none; otherwise its string form goes to the DAO along
        // with name and code.
        String id = null;
        if (map.get("id") != null) {
            id = map.get("id").toString();
        }

        return suiteDao.findSuitesByCodeOrName(name, code, id);
    }

    /**
     * 保存或者更新
     */
    @Override
    @AjaxAccess
    public Long createOrUpdateSuiteMP(Map mp) throws BusinessException {
        // Turns the form's "enable" flag into the boolean isEnable property before binding, e.g.
        // {"enable":"1"} becomes {"isEnable":true}; any other value leaves isEnable unset, but the
        // "enable" key is still removed.
        if (mp.containsKey("enable")) {
            String v = mp.get("enable").toString();

            if ("0".equals(v)) {
                mp.put("isEnable", false);
            }
            else if ("1".equals(v)) {
                mp.put("isEnable", true);
            }

            mp.remove("enable");
        }

        Suite suite = (Suite) ParamUtil.mapToBean(mp, Suite.class, false);

        Suite oldmp = null;
        // With no id the bean is a new suite: setIdIfNew assigns an id before the insert. With an
        // id, the stored row is loaded and merged with the submitted bean by BeanUtils.convert,
        // and oldmp is the object written back.
        if (null == suite.getId()) {
            suite.setIdIfNew();
            suiteDao.add(suite);
        }
        else {
        	oldmp = suiteDao.getSuiteById(suite.getId());
        	BeanUtils.convert(oldmp, suite);
        	suiteDao.updateSuite(oldmp);
        }

        // Like initialize, only enabled suites are cached; a suite saved as disabled is taken out.
        if (suitePortalMap.contains(suite.getId())) {
            suitePortalMap.remove(suite.getId());
        }
        // The object that is cached and sent in the event is the one that was persisted: the bound
        // suite on insert, oldmp on update. A null isEnable counts as disabled here because of
        // Boolean.TRUE.equals.
        if (Boolean.TRUE.equals((oldmp == null ? suite : oldmp).getIsEnable())) {
            suitePortalMap.put(suite.getId(), oldmp == null ? suite : oldmp);
        }
		

		// The handle type is "add" or "update", following the same oldmp test as the save branch.
		SuiteChangeEvent event = new SuiteChangeEvent(this);
		event.setHandleType(oldmp == null ? "add" : "update");
		event.setSuite(oldmp == null ? suite : oldmp);
		event.setSuiteId(suite.getId());
		EventDispatcher.fireEvent(event);

        // On insert this is the id generated by setIdIfNew.
        return suite.getId();

    }

    /**
     * 根据id得到套件
     */
    @Override
    @AjaxAccess
    public Suite getSuiteById(Long suiteid) throws BusinessException {
        // A missing suite yields an empty Suite rather than null, so callers such as deleteSuite
        // always get an object.
        Suite suite = suiteDao.getSuiteById(suiteid);
        if (suite == null)
            return new Suite();
        // Resolves each register id in suiteApp to its app name, skips ids with no register, and
        // trims the trailing comma. For example, "11,12,13" with 12 unknown gives "A,C". Each
        // token must parse as a long, or Long.valueOf throws NumberFormatException.
        if (!Strings.isBlank(suite.getSuiteApp())) {
            StringTokenizer strToke = new StringTokenizer(suite.getSuiteApp(), ",");
            StringBuilder sb = new StringBuilder();
            while (strToke.hasMoreTokens()) {
                String app = strToke.nextToken();
                RegisterPO reg = registerDao.findRegister(Long.valueOf(app));
                if (reg != null) {
                    sb.append(reg.getAppName()).append(",");
                }
            }
            String suiteappname = sb.toString();
            if (suiteappname.length() > 0) {
                suiteappname = suiteappname.substring(0, suiteappname.length() - 1);
                suite.setSuiteAppName(suiteappname);
            }
            // The numeric enable mirror is set only inside this branch, so a suite with a blank
            // suiteApp keeps the enable value it was loaded with.
            if (suite.getIsEnable()) {
                suite.setEnable(1);
            }
            else {
                suite.setEnable(0);
            }
        }
        return suite;

    }

    /**
     * 删除套件
     */
    @Override
    @AjaxAccess
    public void deleteSuite(List<Map<String, Object>> list) throws BusinessException {
        // NumberUtils.toLong returns 0 for text it cannot parse, so a map without an id becomes
        // "null" and then id 0. The suite is read before the delete so the "delete" event can
        // carry its data. Each id gets its own event.
        for (Map<String, Object> mp : list) {
            Long id = NumberUtils.toLong(String.valueOf(mp.get("id")));
            Suite suite = getSuiteById(id);
            suiteDao.deleteMPById(id);
            if (suitePortalMap != null) {
                suitePortalMap.remove(id);
            }

			SuiteChangeEvent event = new SuiteChangeEvent(this);
			event.setHandleType("delete");
			event.setSuiteId(id);
			event.setSuite(suite);
			EventDispatcher.fireEvent(event);
        }
    }

    @Override
    @AjaxAccess
    public FlipInfo showSuiteList(FlipInfo fi, Map<String, String> params) throws Exception {
        /* 获取所有套件（根据分页、过滤参数信息） */
        List<Suite> l = suiteDao.querySuites(fi, params);
        // Builds one map per suite, with app names resolved as in getSuiteById and enable set to 1
        // or 0 in every case. The result replaces fi's data, so the paging info from the query
        // travels back with the rows.
        List<HashMap<String, Object>> rellist = new ArrayList<HashMap<String, Object>>();
        for (Suite suite : l) {
            HashMap m = new HashMap();
            if (Strings.isNotBlank(suite.getSuiteApp())) {
                StringTokenizer strToke = new StringTokenizer(suite.getSuiteApp(), ",");
                StringBuilder sb = new StringBuilder();

                while (strToke.hasMoreTokens()) {
                    String app = strToke.nextToken();
                    RegisterPO reg = registerDao.findRegister(Long.valueOf(app));
                    if (reg != null) {
                        sb.append(reg.getAppName()).append(",");
                    }
                }
                String suiteappname = sb.toString();
                if (suiteappname.length() > 0) {
                    suiteappname = suiteappname.substring(0, suiteappname.length() - 1);
                    suite.setSuiteAppName(suiteappname);
                }
            }

            if (suite.getIsEnable()) {
                suite.setEnable(1);
            }
            else {
                suite.setEnable(0);
            }
            ParamUtil.beanToMap(suite, m, true);
            rellist.add(m);
        }
        fi.setData(rellist);
        return fi;
    }
    @Override
    @AjaxAccess
    public FlipInfo getAllThirdpartyPortal(FlipInfo fi, Map<String, String> params)
        throws Exception {
        // Paging and filtering go to portalConfigManager. Only entries whose register has an id
        // are kept, and each register becomes one row map.
        List<ThirdpartyPortalVo> list = portalConfigManager.getAllThirdpartyPortalVo(fi, params);
        List<RegisterPO> reglist = new ArrayList<RegisterPO>();
        List<HashMap<String, Object>> rellist = new ArrayList<HashMap<String, Object>>();
        for (ThirdpartyPortalVo vo : list) {
            if (null != vo.getRegister() && vo.getRegister().getId() != null) {
                reglist.add(vo.getRegister());
            }
        }
        for (RegisterPO vo : reglist) {
            HashMap m = new HashMap();
            ParamUtil.beanToMap(vo, m, true);
            // productname falls back to "" when the register has no productId, so every row has
            // the key.
            if (vo.getProductId() != null) {
                ProductRegisterVO pvo = this.productRegisterManager.getProductRegister(vo
                    .getProductId());
                m.put("productname", pvo.getProductName());
            }
            else {
                m.put("productname", "");
            }
            rellist.add(m);
        }
        fi.setData(rellist);
        return fi;
    }
    @Override
    public List<Suite> getSuitesForM3() {
        // Copies the cache values into a new list, so callers such as getSuiteAndAppForM3 can
        // remove entries without changing the cache. The Suite objects are still the cached
        // instances. Before initialize the result is an immutable empty list.
        if (suitePortalMap != null) {
            List<Suite> list = new ArrayList<Suite>();
            Collection<Suite> allSuite = suitePortalMap.values();
            Iterator<Suite> iterator = allSuite.iterator();
            while (iterator.hasNext()) {
                Suite vo = iterator.next();
                list.add(vo);
            }
            return list;
        }
        return Collections.emptyList();
    }

    @Override
    public List<Suite> getSuiteAndAppForM3(Long currentUserId) throws Exception {
        // The size check also guards removeAll, since an empty result may be the immutable empty
        // list.
        List<Suite> suites = this.getSuitesForM3();
        if (suites.size() > 0) {
            List<ThirdpartyPortalVo> thirdlist = portalConfigManager.getThirdpartyPortal4M3(currentUserId);
            // Keys the portals visible to the user by their register id as a string, so they can
            // be matched against the suiteApp tokens.
            Map<String, ThirdpartyPortalVo> map = new HashMap<String, ThirdpartyPortalVo>();
            for (ThirdpartyPortalVo vo : thirdlist) {
                map.put(String.valueOf(vo.getRegisterId()), vo);
            }
            List<Suite> removelist = new ArrayList<Suite>();
            // A suite is kept when at least one of its app ids matches a visible portal. Its
            // thirdlist gets the matched portals in suiteApp order, e.g. suiteApp "5,7" with only
            // 7 visible gives [portal 7]. Disabled suites and suites with no matches are dropped.
            for (Suite suite : suites) {
                if (!suite.getIsEnable()) {
                    removelist.add(suite);
                    continue;
                }
                boolean isauthority = false;
                List<ThirdpartyPortalVo> l = new ArrayList<ThirdpartyPortalVo>();
                StringTokenizer strToke = new StringTokenizer(suite.getSuiteApp(), ",");
                while (strToke.hasMoreTokens()) {
                    String registerid = strToke.nextToken();
                    if (map.containsKey(registerid)) {
                        isauthority = true;
                        l.add(map.get(registerid));
                    }
                }
                if (!isauthority) {
                    removelist.add(suite);
                }
                else {
                    // setThirdlist writes onto the cached Suite instance shared with the copied
                    // list.
                    suite.setThirdlist(l);
                }
            }
            suites.removeAll(removelist);

        }
        return suites;
    }
    
    @Override
    public List<Suite> getSuitesByAccountId(Long accountId) throws BusinessException {
    	// Returns an empty list when either the cache or the account's portals are empty, and
    	// otherwise builds a fresh list rather than removing from the copy.
    	List<Suite> suites = this.getSuitesForM3();
    	if (CollectionUtils.isEmpty(suites)) {
    		return Collections.<Suite>emptyList();
    	}
    	
    	List<ThirdpartyPortalVo> thirdpartyPortals = this.portalConfigManager.getThirdpartyPortalByAccountId(accountId);
    	if (CollectionUtils.isEmpty(thirdpartyPortals)) {
    		return Collections.<Suite>emptyList();
    	}
    	
		List<Suite> newSuites = new ArrayList<Suite>();
    	for (Suite suite : suites) {
            // 跳过不可用的套件
            if (!suite.getIsEnable()) {
                continue;
            }
    		String appString = suite.getSuiteApp();
    		List<ThirdpartyPortalVo> newPortalVO = new ArrayList<ThirdpartyPortalVo>();
    		// thirdlist is set on the cached instance before the match, so even a suite that is
    		// then left out carries an empty or partial list.
    		suite.setThirdlist(newPortalVO);
    		
    		List<String> appIds = registerList(appString);
    		// Matching walks the account's portals, so thirdlist follows their order, not the
    		// suiteApp order. registerList drops blank tokens from suiteApp.
    		for (ThirdpartyPortalVo portal : thirdpartyPortals) {
				if (appIds.contains(String.valueOf(portal.getRegisterId()))) {
					newPortalVO.add(portal);
				}
			}
    		
    		// 有应用才能添加套件
    		if (CollectionUtils.isNotEmpty(newPortalVO)) {
				newSuites.add(suite);
			}
    		
    	}
    	
    	return newSuites;
    }
    
    /**
     * Runs asynchronously when a third-party app changes, and keeps stored suites in step with the
     * apps they reference.
     */
    @ListenEvent(event = ThirdpartyAppChangeEvent.class, async = true, mode = EventTriggerMode.immediately)
    public void onEvent(ThirdpartyAppChangeEvent event) throws Exception{
    	ThirdpartyPortalVo thirdvo = event.getThirdpartyPortalVo();
    	
    	// 设置enable为否并且是更新 不需要处理
    	if (thirdvo.getIsEnable() == 0 && "update".equals(event.getHandleType())) {
    		return;
    	}

    	Long delRegisterId = thirdvo.getRegisterId();
    	List<Suite> suitelist = this.suiteDao.findSuiteByRegisterId(delRegisterId);
        // Maps each register id to its H5 icon path across all portals, which gives the icons of
        // the apps that remain.
        List<ThirdpartyPortalVo> registerList = this.portalConfigManager.getAllThirdpartyPortalVo();
        Map<String, String> iconmap = new HashMap<String, String>();
        for (ThirdpartyPortalVo vo : registerList) {
            if (null != vo.getRegister() && vo.getRegister().getId() != null) {
            	RegisterPO po = vo.getRegister();
            	iconmap.put(po.getId().toString(), po.getIconH5());
            }
        }
        
    	String delRegisterIdStr = delRegisterId.toString();
    	// 遍历要修改的套件列表
    	for (Suite suite : suitelist) {
    		
			List<String> applist = registerList(suite.getSuiteApp());
			// 包含删除的应用
			if(applist.contains(delRegisterIdStr)){
				// List.remove(Object) drops only the first occurrence of the id.
				applist.remove(delRegisterIdStr);
				// 还有剩余应用
				if (applist.size() > 0) {
					// Joins the icons of the remaining apps with commas; apps with no entry in
					// iconmap add no icon.
					StringBuilder sb = new StringBuilder();
					// 获取剩余应用的icon
					for (String app : applist) {
						if (iconmap.containsKey(app)) {
							if (sb.length() > 0) {
								sb.append(",");
							}
							sb.append(iconmap.get(app));
						}
					}
					// 设置套件图标
					suite.setSuiteIcon(this.createicon(sb.toString()));
					// 设置套件应用
					suite.setSuiteApp(toSuiteAppStr(applist));
					// 更新套件
					this.suiteDao.updateSuite(suite);
					// 启用状态下才更新缓存
					if (suitePortalMap != null && suite.getIsEnable()) {
							suitePortalMap.put(suite.getId(), suite);
					}
				}else {
					// 没有应用就删除套件
					List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
					Map<String, Object> mp = new HashMap<String, Object>();
					mp.put("id", suite.getId());
					l.add(mp);
					this.deleteSuite(l);
				}
			}
		}

    	
    }
    
    @Override
    public String createicon(String icon) throws Exception{
    	// Takes a comma-separated list of icon URLs, collects the matching image files, and
    	// composes them into one 96x96 image. A null or "null" input falls back to the default
    	// suite image.
    	if("null".equals(icon) || icon==null){
    		icon="";
    	}
        String path = SystemEnvironment.getApplicationFolder();
        List<File> filelist = new ArrayList<File>();
        String front = "/fileUpload.do?method=showRTE&fileId=";
        FileManager fileManager = (FileManager)AppContext.getBean("fileManager");
        if (icon.length() > 0) {
            StringTokenizer strToke = new StringTokenizer(icon, ",");
            while (strToke.hasMoreTokens()) {
                String str = strToke.nextToken();
                // Empty, "null" or "nvl" tokens add the default image. Tokens that match neither
                // prefix below add nothing.
                if (str.length() > 0 && !"null".equals(str) && !"nvl".equals(str)) {
                    // Paths under this prefix are resolved relative to the application folder and
                    // are used only when the file exists.
                    if (str.indexOf("/m3/apps/v5/") == 0) {
                        File f = new File(path + str);
                        if (f.exists()) {
                            filelist.add(f);
                        }
                    }
                    else if (str.indexOf("/fileUpload.do") == 0) {
                        // The file id is the text between the end of the fixed front prefix and
                        // "&createDate", e.g. "...&fileId=123&createDate=..." gives "123". The
                        // token must start with that exact prefix and contain "&createDate", or
                        // substring throws.
                        String fileid = str.substring(front.length(), str.indexOf("&createDate"));
                        File f = fileManager.getFile(Long.valueOf(fileid));
                        if(null != f) {
							filelist.add(f);
						}
                    }
                }
                else {
                    File f = new File(path + "/apps_res/m3/img/suite_default.png");
                    if (f.exists()) {
                        filelist.add(f);
                    }
                }
            }
        }
        else {
            File f = new File(path + "/apps_res/m3/img/suite_default.png");
            if (f.exists()) {
                filelist.add(f);
            }
        }
        String newpath = "";
        // The new id names the output file and is also the fileId in the returned URL. The URL's
        // createDate is the same day passed to getFolder, formatted as yyyy-MM-dd.
        Long newFileId = UUIDLong.longUUID();
        Date nowdate = DateUtil.currentDate();
        File outf = new File(fileManager.getFolder(nowdate, true) + File.separator + String.valueOf(newFileId));
        // When no file was found, createComposeImage still writes the empty grid, since an empty
        // array takes its zero-files branch.
        createComposeImage(filelist.toArray(new File[] {}), outf, 96, 96, null);
		String datestr = com.rentedex.ctp.util.DateUtil.format(nowdate, "yyyy-MM-dd");
        newpath = "/fileUpload.do?method=showRTE&fileId=" + newFileId + "&createDate=" + datestr + "&type=image";
    	return newpath;
    }
    
    private List<String> registerList(String sutieapp) {
        // Splits on commas and drops blank tokens; toSuiteAppStr is the matching join.
        StringTokenizer strToke = new StringTokenizer(sutieapp, ",");
        List<String> l = new ArrayList<String>();
        while (strToke.hasMoreTokens()) {
            String app = strToke.nextToken();
            if (Strings.isNotBlank(app)) {
                l.add(app);
            }
        }
        return l;
    }
    
    private String toSuiteAppStr(List<String> applist) {
        // Comma-joins the ids with no trailing separator, e.g. [5,9] becomes "5,9".
        StringBuilder sb = new StringBuilder();
        for (String str : applist) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(str);
        }
        return sb.toString();
    }
    
    /**
     * 背景色
     */
    public static Color composeBackColor = new Color(239, 236, 236);
    
    /**
     * 改变图像的尺寸大小.
     * 
     * @param srcImageFilename 源图像(文件)
     * @param destImageFilename 目标图像(文件)
     * @param maxWidth 期望宽度
     * @param maxHeight 期望高度
     * @throws IOException
     */
    private void resize(String srcImageFilename, String destImageFilename, int maxWidth, int maxHeight) throws IOException{
        // Stretches the source to exactly maxWidth by maxHeight over a white fill, without keeping
        // the aspect ratio. The output is JPEG-encoded whatever the destination name; ImageIO.read
        // detects the format from the content, so the file reads back correctly.
        if(maxWidth < 1 || maxHeight < 1) { //期望的宽和高不能小于1
            throw new IllegalArgumentException("maxWidth = " + maxWidth + ", maxHeight = " + maxHeight);
        }
        
        File inputFile = new File(srcImageFilename);
        if(!inputFile.exists() || !inputFile.isFile()){ //无效则报错
        	throw new IllegalArgumentException("无效的文件：" + srcImageFilename);
        }

        BufferedImage input = ImageIO.read(inputFile);
        BufferedImage output = new BufferedImage(maxWidth, maxHeight, BufferedImage.TYPE_INT_RGB);

        Graphics2D g2d = output.createGraphics();
        g2d.setBackground(Color.WHITE);
        g2d.fillRect(0, 0, maxWidth, maxHeight);

        g2d.drawImage(input, 0, 0, maxWidth, maxHeight, null);
        File outputFile = new File(destImageFilename);
        ImageIO.write(output, "jpg", outputFile);
    }
    
    public void createComposeImage(File[] files, File outPutFile,
            Integer width, Integer height, Color fillColor) throws Exception {
        // A single file is copied as it is, with no resizing and no grid.
        if(files.length == 1) {
            File png1 = files[0];
            IOUtility.copy(png1, outPutFile);
        }
        else {
            // The canvas is filled with composeBackColor, and the separators are then drawn in
            // white on top of it.
            BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_BGR);
            Graphics g = image.getGraphics();
            Graphics2D gg = (Graphics2D) g;
            gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            gg.setClip(0, 0, width, height);
            gg.setColor(composeBackColor);
            gg.fillRect(0, 0, width, height); //填充整个屏幕
            gg.setColor(Color.white);
            
            // With up to four files a 4-pixel white cross splits the canvas into quarters. At 96
            // pixels the bands cover 46 to 49 on each axis.
            if(files.length <= 4) {//四宫格
	            //画线，竖线
	            gg.fillRect(width / 2 - 2, 0, 4, height);
	            //横线
	            gg.fillRect(0, height / 2 - 2, width, 4);
            }
            else {//九宫格
                // With five or more files a 3x3 grid is drawn: a 1-pixel border and 2-pixel lines
                // at w/3-1 and 2*(w/3)-1, i.e. 31 and 63 at a width of 96.
                int w = width;
                int h = height;

                //外框及分隔线
                gg.fillRect(0, 0, 1, height);
                gg.fillRect(w/3 - 1, 0, 2, height);
                gg.fillRect(2*(w/3) - 1, 0, 2, height);
                gg.fillRect(w - 1, 0, 1, height);
                
                gg.fillRect(0, 0, w, 1);
                gg.fillRect(0, h/3 - 1, w, 2);
                gg.fillRect(0, 2*(h/3) - 1, w, 2);
                gg.fillRect(0, h - 1, w, 1);
            }
            
            // With no files the output is only the background and the grid.
            if(files.length == 0) {
                gg.dispose();
                ImageIO.write(image, "png", outPutFile);
            }
            else if(files.length == 2) {//2个格
                
                // Each image is scaled to width/2-2 by height/2-2 (46x46 at 96) and written beside
                // its source with a "small.png" suffix. It is then read back and placed in a cell
                // past the 4-pixel divider, at x = width/2+2 = 50.
                File png1 = files[0];
                File smallPng1 = new File(png1.getParentFile(), png1.getName() + "small.png");
                File png2 = files[1];
                File smallPng2 = new File(png2.getParentFile(), png2.getName() + "small.png");
                resize(png1.getAbsolutePath(), smallPng1.getAbsolutePath(), width/2 - 2, height/2 - 2);
                resize(png2.getAbsolutePath(), smallPng2.getAbsolutePath(), width/2 - 2, height/2 - 2);
                
                BufferedImage image1 = ImageIO.read(smallPng1);
                BufferedImage image2 = ImageIO.read(smallPng2);
                
                gg.drawImage(image1, 0, 0, null);
                gg.drawImage(image2, width / 2 + 2, 0, null);
                
                gg.dispose();
                ImageIO.write(image, "png", outPutFile);
            }
            else if(files.length == 3) {//3个格

                File png1 = files[0];
                File smallPng1 = new File(png1.getParentFile(), png1.getName() + "small.png");
                File png2 = files[1];
                File smallPng2 = new File(png2.getParentFile(), png2.getName() + "small.png");
                File png3 = files[2];
                File smallPng3 = new File(png3.getParentFile(), png3.getName() + "small.png");
                resize(png1.getAbsolutePath(), smallPng1.getAbsolutePath(), width/2 - 2, height/2 - 2);
                resize(png2.getAbsolutePath(), smallPng2.getAbsolutePath(), width/2 - 2, height/2 - 2);
                resize(png3.getAbsolutePath(), smallPng3.getAbsolutePath(), width/2 - 2, height/2 - 2);
                
                BufferedImage image1 = ImageIO.read(smallPng1);
                BufferedImage image2 = ImageIO.read(smallPng2);
                BufferedImage image3 = ImageIO.read(smallPng3);
                
                gg.drawImage(image1, 0, 0, null);
                gg.drawImage(image2, width / 2 + 2, 0, null);
                // The third image goes in the lower-left cell; the lower-right cell keeps the
                // background.
                gg.drawImage(image3, 0, height / 2 + 2, null);
                
                gg.dispose();
                ImageIO.write(image, "png", outPutFile);
            }
            else if(files.length == 4) {//4个个格

                File png1 = files[0];
                File smallPng1 = new File(png1.getParentFile(), png1.getName() + "small.png");
                File png2 = files[1];
                File smallPng2 = new File(png2.getParentFile(), png2.getName() + "small.png");
                File png3 = files[2];
                File smallPng3 = new File(png3.getParentFile(), png3.getName() + "small.png");
                File png4 = files[3];
                File smallPng4 = new File(png4.getParentFile(), png4.getName() + "small.png");
                resize(png1.getAbsolutePath(), smallPng1.getAbsolutePath(), width/2 - 2, height/2 - 2);
                resize(png2.getAbsolutePath(), smallPng2.getAbsolutePath(), width/2 - 2, height/2 - 2);
                resize(png3.getAbsolutePath(), smallPng3.getAbsolutePath(), width/2 - 2, height/2 - 2);
                resize(png4.getAbsolutePath(), smallPng4.getAbsolutePath(), width/2 - 2, height/2 - 2);
                
                BufferedImage image1 = ImageIO.read(smallPng1);
                BufferedImage image2 = ImageIO.read(smallPng2);
                BufferedImage image3 = ImageIO.read(smallPng3);
                BufferedImage image4 = ImageIO.read(smallPng4);
                
                gg.drawImage(image1, 0, 0, null);
                gg.drawImage(image2, width / 2 + 2, 0, null);
                gg.drawImage(image3, 0, height / 2 + 2, null);
                // The four cells are filled left to right, top to bottom.
                gg.drawImage(image4, width / 2 + 2, height / 2 + 2, null);
                
                gg.dispose();
                ImageIO.write(image, "png", outPutFile);
            }
            else if(files.length > 4) {//9个格
                // Only the first nine files are drawn; any more are ignored.
                int widthPosition = 0;
                int heightPosition = 0;

                int x = 0;
                int y = 0;
                for(int i=0; i<files.length && i<9; i++){
                    //缩放当前图片为小图
                    File png = files[i];
                    File smallPng = new File(png.getParentFile(), png.getName() + "least.png");
                    // Tiles are scaled to width/3-2 (30 at 96) so they fit inside the 2-pixel grid
                    // lines.
                    resize(png.getAbsolutePath(), smallPng.getAbsolutePath(), width/3-2, height/3-2);
                    BufferedImage img = ImageIO.read(smallPng);

                    // Cell i sits in column i%3 and row i/3 and is offset by one pixel from the
                    // line. For example, i=4 lands at (33,33) on a 96 canvas.
                    x = i % 3 ;
                    y = i / 3 ;

                    widthPosition= x * (width/3) + 1;
                    heightPosition  = y * (width/3) + 1;
                    gg.drawImage(img, widthPosition, heightPosition, null);
                }
              
                gg.dispose();
                ImageIO.write(image, "png", outPutFile);
            }
        }
        
    }

    @Override
    public void initialize() {
        // The cache comes from a factory obtained with PortalConfigManagerImpl.class. It is filled
        // with the enabled suites among all stored ones, and the mobile lookups read only this
        // cache afterwards.
        suitePortalMap = cacheFactory.createMap("suitePortalMap");
        List<Suite> list = suiteDao.findSuiteList();
        mobileCache(list);
    }

}
