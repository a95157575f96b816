/*
 * Manages mobile app packages for the M3 and V5 groups, where each package is a zip file carrying
 * a manifest.json. It checks uploaded packages and places them in a per-group update area, merges
 * that area into the live package directories, reads each manifest into in-memory caches, and
 * reconciles the results with the rows held by M3AppBaseDao. On startup initLoadApps runs
 * initialisation, then updateApps performs copy, analysis and database sync in that order, because
 * analysisAppPackage fills m3AppBasePOMap and loadAppFromDB consumes it. Listing and detail
 * methods read the database, the caches filled during analysis, or zip files in the update area.
 * Every manifest is parsed through cipApi, so it must be injected before any of these paths run.
 */
package com.rentedex.apps.m3.app.manager.impl;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.util.ZipUtils;
import com.rentedex.apps.cip.vo.ManifestVo;
import com.rentedex.apps.m3.app.dao.M3AppBaseDao;
import com.rentedex.apps.m3.app.enums.AppGroupEnum;
import com.rentedex.apps.m3.app.manager.M3AppManager;
import com.rentedex.apps.m3.app.manager.M3AppNewManager;
import com.rentedex.apps.m3.app.manager.M3AppShowManager;
import com.rentedex.apps.m3.app.po.M3AppBasePO;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.app.vo.AppMenu;
import com.rentedex.apps.m3.app.vo.AppPrivilege;
import com.rentedex.apps.m3.app.vo.M3AppBaseVO;
import com.rentedex.apps.m3.app.vo.M3AppInfoVO;
import com.rentedex.apps.m3.app.vo.M3ShortCut;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The per-group caches, the appId-to-file-name maps and the privilege map used here are reached
 * through inherited getters from M3AppManagerImpl, so this class shares that state with its
 * parent.
 */
public class M3AppNewManagerImpl extends M3AppManagerImpl implements M3AppNewManager, M3AppShowManager {

	private final static Log log = LogFactory.getLog(M3AppNewManagerImpl.class);

	/**
	 * Subdirectory names used both under the update area and for group directories; the cap4 group
	 * is written as a literal where it is needed.
	 */
	private final static String V5_PATH = "v5";
	private final static String M3_PATH = "m3";
	
	private final static String PUB_PATH = File.separator + "WEB-INF" + File.separator + "pub";

	/**
	 * Resolves uploaded attachment ids to local files in dealUploadApps.
	 */
	private FileManager fileManager;
	private M3AppBaseDao m3AppBaseDao;

	/**
	 * Rows built from the packages on disk, keyed by appId and rebuilt by analysisAppPackage on
	 * each reload. loadAppFromDB removes every entry that matches a database row, so the entries
	 * left afterwards are the packages that had no row and are saved as new ones.
	 */
	private Map<String, M3AppBasePO> m3AppBasePOMap = new HashMap<String, M3AppBasePO>();

	/**
	 * Parses manifest.json text into ManifestVo; every read of a package goes through it.
	 */
	private CipApi cipApi;


	@Override
	public void initLoadApps() throws BusinessException {
		// Initialisation must come first, because analysis later looks up sort numbers and pack
		// names in the privilege map.
		log.info("=======M3AppNewManagerImpl=====initLoadApps");
		// 初始化数据
		initAppSubData();
		updateApps();
	}

	@Override
	public List<AppInfoVO> getM3Apps() throws BusinessException {
		String otherApppId="";
		List<AppInfoVO> m3AppInfo = new ArrayList<AppInfoVO>();
		//我的应用
		M3AppInfoVO myapp=new M3AppInfoVO(getMyApp());
		otherApppId=myapp.getAppId();
		myapp.setOtherApppId(otherApppId);
		// The id is the high 64 bits of a random UUID turned into a string, so it changes on every
		// call and may be negative.
		myapp.setId(UUID.randomUUID().getMostSignificantBits()+"");
		m3AppInfo.add(myapp);
		//代办事宜
		M3AppInfoVO todoApp=new M3AppInfoVO(getTodoApp());
		otherApppId=todoApp.getAppId();
		todoApp.setOtherApppId(otherApppId);
		todoApp.setId(UUID.randomUUID().getMostSignificantBits()+"");
		m3AppInfo.add(todoApp);
		//消息
		M3AppInfoVO messageApp=new M3AppInfoVO(getMessage());
		otherApppId=messageApp.getAppId();
		messageApp.setOtherApppId(otherApppId);
		messageApp.setId(UUID.randomUUID().getMostSignificantBits()+"");
		m3AppInfo.add(messageApp);

		M3AppInfoVO workbenchApp=new M3AppInfoVO(getWorkbench());
		workbenchApp.setOtherApppId(todoApp.getAppId());
		workbenchApp.setId(UUID.randomUUID().getMostSignificantBits()+"");
		m3AppInfo.add(workbenchApp);
		
		
		return m3AppInfo;
	}

	@Override
	public FlipInfo listBaseApp(FlipInfo flipInfo, Map<String, Object> param) throws BusinessException {

		if (param == null) {
			param = new HashMap<String, Object>(0);
		}

		List<M3AppBaseVO> m3AppBaseVOList = new ArrayList<M3AppBaseVO>();

		// A null param map is swapped for an empty one above, so a missing map also ends here with
		// the exception rather than a NullPointerException.
		Integer appGroup = ParamUtil.getInt(param, "appGroup");
		if (appGroup == null) {
			throw new BusinessException(" param is null !");
		}
		List<M3AppBasePO> poList = m3AppBaseDao.findAll(param);
		for (M3AppBasePO m3AppBasePO : poList) {
			m3AppBaseVOList.add(buildM3AppBaseVO(m3AppBasePO, appGroup));
		}
		flipInfo.setData(m3AppBaseVOList);

		return flipInfo;
	}

	@Override
	public FlipInfo listUpdateApp(FlipInfo flipInfo, Map<String, Object> param) throws BusinessException {

		if (param == null) {
			param = new HashMap<String, Object>(0);
		}

		String path = AppUtils.getUpdateFilesLocation();
		File m3Files = new File(path + File.separator + M3_PATH);
		File v5Files = new File(path + File.separator + V5_PATH);
		File cap4Files = new File(path + File.separator + "cap4");

		List<M3AppBaseVO> updateAppList = new ArrayList<M3AppBaseVO>();
		if (m3Files.exists()) {
			File[] m3AppFiles = m3Files.listFiles();
			updateAppList.addAll(filesToM3AppBaseVO(m3AppFiles, AppGroupEnum.M3));
		}
		if (v5Files.exists()) {
			File[] v5AppFiles = v5Files.listFiles();
			updateAppList.addAll(filesToM3AppBaseVO(v5AppFiles, AppGroupEnum.V5));
		}
		if (cap4Files.exists()) {
			File[] cap4AppFiles = cap4Files.listFiles();
			updateAppList.addAll(filesToM3AppBaseVO(cap4AppFiles, AppGroupEnum.CAP4));
		}

		flipInfo.setData(updateAppList);
		flipInfo.setTotal(updateAppList.size());
		flipInfo.setPage(1);

		return flipInfo;
	}

	@Override
	public AppInfoVO appDetails(Map<String, Object> params) throws BusinessException {
		AppInfoVO appInfoVO = null;
		if(params != null){

			String appId = ParamUtil.getString(params,"appId");
			int appGroup = ParamUtil.getInt(params,"appGroup");
			int appType = ParamUtil.getInt(params,"appType");
			String appName = ParamUtil.getString(params,"appName");
			//获取正常部署包
			if(appType == 0){
				appInfoVO = getAppInfoVOByCache(appId, appGroup);
				if(appInfoVO == null){
					appInfoVO = new AppInfoVO();
				}
			} else {
				if(appName == null || appName.trim().length() == 0){
					throw new BusinessException("更新包不存在！");
				}
				appInfoVO = getAppInfoVOByFile(appName, appGroup);
			}
		}
		return appInfoVO;
	}



	@Override
	public void cleanUpdateApps() throws BusinessException {
		String path = AppUtils.getUpdateFilesLocation();
		File m3Files = new File(path + File.separator + M3_PATH);
		File v5Files = new File(path + File.separator + V5_PATH);
		File cap4Files = new File(path + File.separator + "cap4");

		try {
			if(m3Files.exists() && m3Files.isDirectory() && m3Files.listFiles().length > 0){
				FileUtils.deleteDirectory(m3Files);
			}
			if(v5Files.exists() && v5Files.isDirectory() && v5Files.listFiles().length > 0){
				FileUtils.deleteDirectory(v5Files);
			}
			if(cap4Files.exists() && cap4Files.isDirectory() && cap4Files.listFiles().length > 0){
				FileUtils.deleteDirectory(cap4Files);
			}
		} catch (IOException e) {
			log.error(e);
		}
	}

	/**
	 *
	 * 1,校验zip包格式是否合法
	 * 2，添加所属分组到更新路径
	 * @param fileUrls
	 * @param fileNames
	 * @param appGroupEnum
	 * @return 不合法的应用包名称
	 * @throws BusinessException
	 */
	@Override
	public List<String> dealUploadApps(List<String> fileUrls, List<String> fileNames, AppGroupEnum appGroupEnum) throws BusinessException {

		// Collects the names of rejected uploads. A rejected file is skipped, and the others are
		// still processed.
		List<String> illageAppName=new ArrayList<String>();
		// mkdir creates only the last path element, so the parent of the update location must
		// already exist.
		File uploadFileDir = new File(AppUtils.getUpdateFilesLocation());
		if (!uploadFileDir.exists()) {
			uploadFileDir.mkdir();
		}

		// Nothing is checked or copied unless both lists are non-empty, the same length and a
		// group is given; otherwise the method returns an empty list even though no file was
		// accepted.
		if (fileUrls.size() > 0 && fileNames.size() > 0 && fileUrls.size() == fileNames.size() && appGroupEnum != null) {

			String group=appGroupEnum.name().toLowerCase();
			for(int i=0;i<fileUrls.size();i++)
			{
				// Each URL entry must be a numeric file id; a non-numeric value throws
				// NumberFormatException out of the method.
				File uploadFile = fileManager.getFile(Long.parseLong(fileUrls.get(i)), new Date());
				
				//判断文件是否合法
				String manifestJson = ZipUtils.readItem(uploadFile, "manifest.json");
				
				if (Strings.isBlank(manifestJson)) {
					//文件格式不对，跳过本次上传
					illageAppName.add(fileNames.get(i));
				}
				else
				{
					ManifestVo mv = cipApi.getManifestVo(manifestJson);
					// A package passes only when its team, compared in lower case, is "cmp" or
					// equals the lower-case group name, for example "v5" for AppGroupEnum.V5.
					if(mv == null || mv.getTeam() == null){
						//文件格式不对，跳过本次上传
						illageAppName.add(fileNames.get(i));
					}
					else
					{
						//domain为cmp或与所属分组一致时才合法
						if("cmp".equals(mv.getTeam().toLowerCase()) || mv.getTeam().toLowerCase().equals(group)){
							//V5包要校验名称和appId一样
							if(appGroupEnum == AppGroupEnum.V5) {
								// For V5 the file name up to the first ".zip" must equal the
								// manifest appId. For example, "abc.zip" gives "abc", and a name
								// without ".zip" gives null and is rejected.
								String fileName = fileNames.get(i);
								String zipName = fileName.indexOf(".zip") < 0 ? null : fileName.substring(0, fileName.indexOf(".zip"));
								if(zipName == null || !zipName.equals(mv.getAppId())) {
									illageAppName.add(fileNames.get(i));
									continue;
								}
							}
							// The target is the group directory plus the uploaded name as given.
							// The containment check rejects names such as "../x.zip" that resolve
							// outside that directory.
							File groupDir = new File(AppUtils.getUpdateFilesLocation() + File.separator + group);
							File targetFile = new File(AppUtils.getUpdateFilesLocation() + File.separator + group + File.separator + fileNames.get(i));
							if (!isInsideDir(groupDir, targetFile)) {
								illageAppName.add(fileNames.get(i));
								continue;
							}
								
							// A copy failure throws and ends the loop, so files copied earlier in
							// the same call stay in place and later files are never checked.
							try {
								FileUtils.copyFile(uploadFile, targetFile);
							} catch (IOException e1) {
								log.error(e1);
								throw new BusinessException("系统更新文件保存路径不存在！");
							}
						}
						else
						{
							illageAppName.add(fileNames.get(i));
						}
					}
				}
			}
		}
		return illageAppName;
	}

	/**
	 * Reads every .zip in the array into a map keyed by manifest appId and records appId to file
	 * name in appsFileName. When two files share an appId, the one listed later wins in both maps,
	 * and listFiles gives no fixed order. Files with a blank manifest are skipped.
	 */
	private Map<String, AppInfoVO> readAppZip(File[] appFileList, CacheMap<String, String> appsFileName) {
		Map<String, AppInfoVO> map = new HashMap<String, AppInfoVO>();

		for (File appFile : appFileList) {
			if(appFile.getName().endsWith(".zip")){
				String manifestJson = ZipUtils.readItem(appFile, "manifest.json");
				if(!Strings.isBlank(manifestJson)) {
					ManifestVo mv = cipApi.getManifestVo(manifestJson);
					//跳过appId为63的应用包
					if(!"63".equals(mv.getAppId())){
						AppInfoVO vo = buildAppInfoVo(mv,appFile);
						// The same appId is the key in this map and in appsFileName, so the two
						// stay aligned for lookups from appId to zip name.
						map.put(mv.getAppId(), vo);
						//维护好对应的文件名称  通过应用id来获取对应的zip名称
						appsFileName.put(mv.getAppId(), appFile.getName());
					}
				}

			}
		}
		return map;
	}

	/**
	 * List form of the reader: it applies the same .zip, manifest and appId "63" filters but keeps
	 * duplicates, since nothing is keyed.
	 */
	private List<AppInfoVO> readAppZip(File[] appFileList) {
		List<AppInfoVO> appInfoVOList = new ArrayList<AppInfoVO>(appFileList.length);

		for (File appFile : appFileList) {
			// 只读.zip结尾的文件
			if (!appFile.getName().endsWith(".zip")) {
				continue;
			}
			String manifestJson = ZipUtils.readItem(appFile, "manifest.json");
			if(!Strings.isBlank(manifestJson)) {
				ManifestVo mv = cipApi.getManifestVo(manifestJson);
				//跳过appId为63的应用包
				if(!"63".equals(mv.getAppId())){
					appInfoVOList.add(buildAppInfoVo(mv,appFile));
				}
			}

		}
		return appInfoVOList;
	}

	/**
	 * Single-file form: it returns null for a non-zip file, for a blank manifest, or for appId
	 * "63", so callers must handle null.
	 */
	private AppInfoVO readAppZip(File appFile) {
		// 只读.zip结尾的文件
		if (!appFile.getName().endsWith(".zip")) {
			return null;
		}
		String manifestJson = ZipUtils.readItem(appFile, "manifest.json");

		if (Strings.isBlank(manifestJson)) {
			return null;
		}
		ManifestVo mv = cipApi.getManifestVo(manifestJson);
		//跳过appId为63的应用包
		if("63".equals(mv.getAppId())){
			return null;
		}
		return buildAppInfoVo(mv,appFile);
	}

	/**
	 * 封装显示信息
	 * @param mv
	 * @param appFile
	 * @return
	 */
	private AppInfoVO buildAppInfoVo(ManifestVo mv,File appFile){
		// Maps manifest fields onto the display VO. appShortAddress holds the zip file name, and
		// buildM3AppBasePO later stores it in ext2.
		AppInfoVO vo = new AppInfoVO();
		vo.setAppId(mv.getAppId());
		vo.setAppJoinAddress("");
		vo.setAppName(mv.getAppName());
		vo.setAppShortAddress(appFile.getName());
		vo.setAppType(mv.getAppType());
		vo.setBundleIdentifier(mv.getBundleIdentifier());
		vo.setBundleName(mv.getBundleName());
		vo.setCmpShellVersion(mv.getCmpShellVersion());
		vo.setDesc(mv.getDesc());
		vo.setDomain(mv.getTeam());
		vo.setEntry(mv.getEntry());
		vo.setIconUrl(mv.getIconFile());
		vo.setJsUrl("");
		vo.setServerIdentifier(M3AppContextUtils.getServerIdentifier());
		vo.setUpdateDate("");
		vo.setUrlSchemes(mv.getUrlSchemes());
		// The MD5 of the whole zip is what loadAppFromDB compares to decide whether a stored row
		// is stale.
		vo.setMD5(AppUtils.getMD5(appFile));
		vo.setVersion(mv.getVersion());
		vo.setPackageType(mv.getPackageType());
		//加了排序功能
		AppPrivilege appPrivilege =  getAppPriv().get(mv.getAppId());
		// The sort number comes from the privilege entry for the same appId. Without an entry,
		// sortNum keeps its default.
		if(appPrivilege != null) {
			vo.setSortNum(appPrivilege.getSortNum());
		}
		return vo;
	}

	/**
	 * An IOException while copying aborts the whole refresh, so neither the caches nor the
	 * database are touched in that case. A BusinessException from the copy propagates to the
	 * caller.
	 */
	private void updateApps() throws BusinessException {

		try {
			copyAppFromM3FilesDirToClusterPublicFolder();
		} catch (IOException e) {
			log.error("更新M3应用包出错, 停止终止后续操作，错误日志：", e);
			return;
		}
		// Analysis must run before the database sync, which reads and trims m3AppBasePOMap.
		analysisAppPackage();
		loadAppFromDB();
	}

	/**
	 * Merges the update area into the directory that holds the package directories, meaning the
	 * parent of the M3 app location. Only the m3 and v5 subdirectories are copied; cap4 uploads
	 * are not merged here.
	 */
	private void copyAppFromM3FilesDirToClusterPublicFolder() throws IOException, BusinessException {
		File updateFiles = new File(AppUtils.getUpdateFilesLocation());
		File m3AppsFile = new File(AppUtils.getM3AppLocation()).getParentFile();

		// Both the update root and the parent of the M3 location must exist as directories;
		// otherwise only a warning is logged and nothing is copied.
		if(updateFiles.exists() && updateFiles.isDirectory() && m3AppsFile.exists() && m3AppsFile.isDirectory()){
			File[] m3AppsUploadFiles = new File(AppUtils.getM3AppLocation()).listFiles();
			File[] v5AppsUploadFiles = new File(AppUtils.getV5AppLocation()).listFiles();

			File[] m3UpdatasFiles = new File(AppUtils.getUpdateM3FilesLocation()).listFiles();
			File[] v5UpdatasFiles = new File(AppUtils.getUpdateV5FilesLocation()).listFiles();

			// listFiles returns null when a path is missing or is not a directory, so each group
			// is copied only when both its live directory and its update subdirectory exist.
			if (m3AppsUploadFiles != null && m3UpdatasFiles != null) {
				//更新目录下的m3目录拷贝到应用包目录下
				copyDirToDir(m3AppsFile,updateFiles,M3_PATH);
			}
			if (v5AppsUploadFiles != null && v5UpdatasFiles != null) {
				//更新目录下的v5目录拷贝到应用包目录下
				copyDirToDir(m3AppsFile,updateFiles,V5_PATH);
			}
		} else {
			log.warn("应用包更新文件夹m3files:" + AppUtils.getUpdateFilesLocation() + " 不存在！应用包更新失败");
		}

	}

	/**
	 * Rebuilds the package caches and m3AppBasePOMap from the live V5 and M3 directories.
	 */
	private void analysisAppPackage() {
		// 分析应用包
		m3AppBasePOMap.clear();
		File v5Path = new File(AppUtils.getV5AppLocation());
		File m3Path = new File(AppUtils.getM3AppLocation());
		File[] v5Apps = v5Path.listFiles();
		File[] m3Apps = m3Path.listFiles();

		// A cache is cleared and refilled only when its directory has entries. An empty or missing
		// directory logs an error and leaves the previous cache contents in place.
		if (v5Apps != null && v5Apps.length > 0) {
			log.info("v5Apps系统路径" + AppUtils.getV5AppLocation() + "下v5包数量：" + v5Apps.length);
			getV5AppsCache().clear();
			Map<String, AppInfoVO> map = readAppZip(v5Apps, getV5AppsFileName());
			getV5AppsCache().putAll(map);

			buildM3AppBasePO(new ArrayList<AppInfoVO>(map.values()), m3AppBasePOMap, AppGroupEnum.V5);
		}else {
			log.error("应用包加载:v5Apps is null ; AppUtils.getV5AppLocation()=" + AppUtils.getV5AppLocation());
		}
		
		if (m3Apps != null && m3Apps.length > 0) {
			log.info("m3Apps系统路径" + AppUtils.getM3AppLocation() + "下m3包数量：" + m3Apps.length);
			
			getM3AppsCache().clear();
			
			Map<String, AppInfoVO> map = readAppZip(m3Apps, getM3AppsFileName());
			getM3AppsCache().putAll(map);

			// M3 is processed after V5 into the same map, so a package whose appId appears in both
			// groups ends up recorded as M3.
			buildM3AppBasePO(new ArrayList<AppInfoVO>(map.values()), m3AppBasePOMap, AppGroupEnum.M3);
		} else {
			log.error("应用包加载:m3Apps is null ; AppUtils.getM3AppLocation()=" + AppUtils.getM3AppLocation());
		}
	}

	/**
	 * Reconciles the stored rows with the packages found on disk, matching them by appId.
	 */
	private void loadAppFromDB() {
		List<M3AppBasePO> m3AppBasePOList = m3AppBaseDao.queryBasiceAppListAll();
		// 如果查出来空的，则直接走新部署流程
		List<M3AppBasePO> updateAppList = new ArrayList<M3AppBasePO>();
		List<M3AppBasePO> saveAppList = new ArrayList<M3AppBasePO>();
		// With existing rows, each one falls into one of three cases. If the MD5 matches, status
		// is reset to 0 when needed. If the MD5 differs, the row takes the package's fields while
		// keeping its own id and create date. If there is no package, status becomes 1. Matched
		// entries leave the map, so the entries still in it are new.
		if (m3AppBasePOList != null && !m3AppBasePOList.isEmpty()) {
			// 如果查出来的不是空的，则按照以下逻辑办
			if (getAppPriv() == null) {
				setAppPriv(new HashMap<String, AppPrivilege>(0));
			}
			if (getShortCuts() == null) {
				setShortCuts(new ArrayList<M3ShortCut>());
			}
			ListIterator<M3AppBasePO> iterable = m3AppBasePOList.listIterator();
			while (iterable.hasNext()) {
				M3AppBasePO m3AppBasePO = iterable.next();
				if (m3AppBasePOMap != null) {
					M3AppBasePO curM3App = m3AppBasePOMap.get(m3AppBasePO.getAppId());
					// For example, if a row for appId "X" has MD5 "a" and the package also hashes
					// to "a", the row is updated only when its status was not already 0; otherwise
					// no write happens for it.
					if (curM3App != null && m3AppBasePO.getMd5().equals(curM3App.getMd5())) {
						if (m3AppBasePO.getStatus() != 0) {
							// 数据库里面有数据，并且md5校验通过，则修改更新时间并将status置为0
							m3AppBasePO.setStatus(0);
							m3AppBasePO.setUpdateDate(new Timestamp(System.currentTimeMillis()));
							updateAppList.add(m3AppBasePO);
						}
						// 并清出map
						m3AppBasePOMap.remove(curM3App.getAppId());
						// 清出list
						iterable.remove();
						continue;
					} else if (curM3App != null && !m3AppBasePO.getMd5().equals(curM3App.getMd5())) {
						m3AppBasePO.setUpdateDate(new Timestamp(System.currentTimeMillis()));
						m3AppBasePO.setGroupType(curM3App.getGroupType());
						m3AppBasePO.setAppGroup(curM3App.getAppGroup());
						m3AppBasePO.setPlugin(curM3App.getPlugin());
						m3AppBasePO.setMd5(curM3App.getMd5());
						m3AppBasePO.setAppPackName(curM3App.getAppPackName());
						m3AppBasePO.setAppNameI18n(curM3App.getAppNameI18n());
						m3AppBasePO.setAppName(curM3App.getAppName());
						m3AppBasePO.setPrivilege(curM3App.getPrivilege());
						m3AppBasePO.setStatus(0);
						m3AppBasePO.setExt1(curM3App.getExt1());
						m3AppBasePO.setExt2(curM3App.getExt2());
						m3AppBasePO.setExt3(curM3App.getExt3());
						m3AppBasePO.setExt4(curM3App.getExt4());
						m3AppBasePO.setExt5(curM3App.getExt5());
						m3AppBasePO.setExt6(curM3App.getExt6());
						m3AppBasePO.setExt7(curM3App.getExt7());
						m3AppBasePO.setExt8(curM3App.getExt8());
						m3AppBasePO.setExt9(curM3App.getExt9());
						m3AppBasePO.setExt10(curM3App.getExt10());
						m3AppBasePO.setExt11(curM3App.getExt11());
						m3AppBasePO.setExt12(curM3App.getExt12());

						updateAppList.add(m3AppBasePO);
						// 并清出map
						m3AppBasePOMap.remove(curM3App.getAppId());
						// 清出list
						iterable.remove();
						continue;
					} else {
						// 应用包中已不存在，则将status置为1
						m3AppBasePO.setStatus(1);
						m3AppBasePO.setUpdateDate(new Timestamp(System.currentTimeMillis()));
						updateAppList.add(m3AppBasePO);
					}
				}
			}
			// Packages whose appId had no row are saved as new records.
			if (m3AppBasePOMap != null && m3AppBasePOMap.size() > 0) {
				for (String appId : m3AppBasePOMap.keySet()) {
					saveAppList.add(m3AppBasePOMap.get(appId));
				}
			}
			// 更新数据库中已有的App数据
			if (!updateAppList.isEmpty()) {
				// A failed batch update is logged at info level and swallowed, so the saves below
				// still run.
				try {
					m3AppBaseDao.updateAll(updateAppList);
				} catch (Exception e) {
					log.info(e.getMessage());
				}

			}
			// 新增的App数据保存到数据库
			if (!saveAppList.isEmpty()){
				m3AppBaseDao.saveAll(saveAppList);	
			}
		
		} else {
			// An empty table means a first deployment, and every package found on disk is saved.
			for (String appId : m3AppBasePOMap.keySet()) {
				saveAppList.add(m3AppBasePOMap.get(appId));
			}

			m3AppBaseDao.saveAll(saveAppList);
		}

	}

	/**
	 * Builds a shortcut from a stored row: resourceCode comes from ext1, code from ext2, paramKey
	 * from ext3 and bundleName from ext4.
	 */
	private M3ShortCut setM3ShortCut(M3AppBasePO m3AppBasePO) {
		M3ShortCut m3ShortCut = new M3ShortCut();
		m3ShortCut.setAppId(m3AppBasePO.getAppId());
		m3ShortCut.setName(m3AppBasePO.getAppName());
		m3ShortCut.setPrivilege(String.valueOf(m3AppBasePO.getPrivilege()));
		m3ShortCut.setBundleName(m3AppBasePO.getExt4());
		m3ShortCut.setCode(m3AppBasePO.getExt2());
		m3ShortCut.setParamKey(m3AppBasePO.getExt3());
		m3ShortCut.setResourceCode(m3AppBasePO.getExt1());
		m3ShortCut.setSortNum(m3AppBasePO.getSortNumber());
		
		return m3ShortCut;
	}

	/**
	 * Builds a privilege entry from a stored row, with an empty menu map.
	 */
	private AppPrivilege setAppPrivilege(M3AppBasePO m3AppBasePO) {
		String appId = m3AppBasePO.getAppId();
		int privilegeCode = m3AppBasePO.getPrivilege();
		AppPrivilege appPrivilege = new AppPrivilege();
		appPrivilege.setSortNum(m3AppBasePO.getSortNumber());
		appPrivilege.setAppId(appId);
		appPrivilege.setAppName(m3AppBasePO.getAppName());
		appPrivilege.setPackName(m3AppBasePO.getAppPackName());
		appPrivilege.setPrivilege(String.valueOf(privilegeCode));
		// The plugin is copied only for privilege code 2; any other code leaves it unset.
		if (privilegeCode == 2) {
			appPrivilege.setPlugin(m3AppBasePO.getPlugin());
		}
		Map<String, AppMenu> menuMap = new HashMap<String, AppMenu>();
		appPrivilege.setMenus(menuMap);
		return appPrivilege;
	}

	/**
	 * newDir下的newDirChild目录不存在或为空时，将oldDir下的oldDirChild目录拷贝到newDir目录下
	 * @param oldDir 
	 * @param oldDirChild
	 * @param newDir
	 * @param newDirChild
	 * @throws IOException
	 */
	private void copyDirToDir(File oldDir, String oldDirChild,File newDir, String newDirChild) throws IOException {
		// Copies only when the target child is missing, is not a directory or is empty, so
		// existing content is never merged over. The short-circuit keeps listFiles from being
		// called on a path that is missing or is a plain file.
		File newAppFile = new File(newDir, newDirChild);
		if ((!newAppFile.exists()) || (!newAppFile.isDirectory()) || (newAppFile.listFiles().length <= 0)) {
			copyDirToDir(newDir, oldDir, oldDirChild);
		}
	}
	
	/**
	 * oldDir目录拷贝文件夹到newDir目录下
	 * @param newDir
	 * @param oldDir
	 * @param oldDirchild
	 * @throws IOException
	 */
	private void copyDirToDir(File newDir, File oldDir, String oldDirchild) throws IOException {
		File oldAppFile = new File(oldDir, oldDirchild);

		if ((oldAppFile.exists()) && (oldAppFile.isDirectory())) {
			// copyDirectoryToDirectory creates newDir/oldDirchild and overwrites files of the same
			// name already there.
			FileUtils.copyDirectoryToDirectory(oldAppFile, newDir);
		}
	}
	
	/**
	 * newFile文件拷贝到oldDir下的oldDirchild目录中
	 * @param newFile
	 * @param oldDir
	 * @param oldDirchild
	 * @throws IOException
	 */
	private void copyFileToDir(File newFile, File oldDir, String oldDirchild) throws IOException {
		// Does nothing when the target subdirectory is missing; the file is not copied and no
		// error is raised.
		File oldAppFile = new File(oldDir, oldDirchild);

		if ((oldAppFile.exists()) && (oldAppFile.isDirectory())) {
			FileUtils.copyFileToDirectory(newFile, oldAppFile);
		}
	}

	/**
	 * Runs this instance's initialisation first, then that of the "m3AppManager" bean from the
	 * application context.
	 */
	private void initAppSubData() {
		//自己的初始化信息
		setInitAppData();
		//M3的初始化信息
		((M3AppManager) AppContext.getBean("m3AppManager")).setInitAppData();

	}
	
	/**
	 * Turns each package VO into a new row in the given map, keyed by appId, so a later entry with
	 * the same appId replaces an earlier one.
	 */
	private void buildM3AppBasePO(List<AppInfoVO> list, Map<String, M3AppBasePO> m3AppBasePOMap,
			AppGroupEnum appGroupEnum) {
		Map<String, AppPrivilege> appPriv = getAppPriv();
		for (AppInfoVO appInfoVO : list) {
			AppPrivilege appPrivilege = appPriv.get(appInfoVO.getAppId());
			M3AppBasePO po = new M3AppBasePO();
			// The row id is the high 64 bits of a random UUID. A row that later matches a database
			// entry never uses this id, because the stored row is updated instead.
			Long id=UUID.randomUUID().getMostSignificantBits();
			po.setId(id);
			po.setAppId(appInfoVO.getAppId());
			po.setAppName(appInfoVO.getAppName());
			po.setCreateDate(new Timestamp(System.currentTimeMillis()));
			po.setUpdateDate(new Timestamp(System.currentTimeMillis()));
			po.setMd5(appInfoVO.getMD5());
			po.setStatus(0);
			po.setAppGroup(appGroupEnum.value());
			po.setGroupType("APP");
			// The plugin and pack name stay unset when the privilege map has no entry for the
			// appId.
			if (appPrivilege != null) {
				po.setPlugin(appPrivilege.getPlugin());
				po.setAppPackName(appPrivilege.getPackName());
			}

			// 第一个预留字段存bundleName
			po.setExt1(appInfoVO.getBundleName());
			// 第二个预留字段存应用包文件名
			po.setExt2(appInfoVO.getAppShortAddress());
			
			po.setSortNumber(appInfoVO.getSortNum());
			m3AppBasePOMap.put(po.getAppId(), po);
		}
	}

	/**
	 * Lists the packages in the update area. appName here is the zip file name, not the manifest
	 * name. Non-zip files and zips without a manifest are left out, and a null array gives an
	 * empty list.
	 */
	private  List<M3AppBaseVO> filesToM3AppBaseVO(File[] files, AppGroupEnum appGroupEnum) {
		List<M3AppBaseVO> list = new ArrayList<M3AppBaseVO>();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				M3AppBaseVO m3AppBaseVO = new M3AppBaseVO();
				if (files[i].getName().endsWith(".zip")) {
					String manifestJson = ZipUtils.readItem(files[i].getPath(), "manifest.json");
					if(!Strings.isBlank(manifestJson)) {
						ManifestVo mv = cipApi.getManifestVo(manifestJson);
						m3AppBaseVO.setAppName(files[i].getName());
						m3AppBaseVO.setAppGroup(appGroupEnum.name());
						m3AppBaseVO.setUpdateTime(new Date(files[i].lastModified()));
						m3AppBaseVO.setAppId(mv.getAppId());
						m3AppBaseVO.setAppGroupInt(appGroupEnum.value());
						list.add(m3AppBaseVO);
					}
					

				}
			}
		}
		return list;
	}

	/**
	 * Copies the contents of oldFileDir into backupDirPath. When backupDirPath is null it copies
	 * them into oldFileDir's own parent directory. A missing source does nothing, and copy errors
	 * are only logged.
	 */
	private void backupApp(File oldFileDir, String backupDirPath) {

		if (oldFileDir != null) {

			if (oldFileDir.exists() && oldFileDir.isDirectory()) {

				File backupFile = null;
				if (backupDirPath != null) {
					backupFile = new File(backupDirPath);
				} else {
					backupFile = new File(oldFileDir.getParent());
				}
				try {
					FileUtils.copyDirectory(oldFileDir, backupFile);
				} catch (IOException e) {
					log.error(e);
				}
			}
		}
	}

	/**
	 * Converts a stored row for display. ext2 holds the package file name written by
	 * buildM3AppBasePO.
	 */
	private M3AppBaseVO buildM3AppBaseVO(M3AppBasePO m3AppBasePO, Integer appGroup) {
		M3AppBaseVO vo = new M3AppBaseVO();
		vo.setAppName(m3AppBasePO.getExt2());
		// Group codes 0, 1 and 2 map to M3, V5 and CAP4; any other value shows "--".
		switch (appGroup) {
		case 0:
			vo.setAppGroup(AppGroupEnum.M3.name());
			break;
		case 1:
			vo.setAppGroup(AppGroupEnum.V5.name());
			break;
		case 2:
			vo.setAppGroup(AppGroupEnum.CAP4.name());
			break;
		default:
			vo.setAppGroup("--");
			break;
		}
		vo.setUpdateTime(m3AppBasePO.getUpdateDate());
		// Status 0 is shown with the normal label; any other status, including the 1 set for
		// packages that have disappeared, is shown with the abnormal label.
		vo.setAppStatus((m3AppBasePO.getStatus() == 0) ? ResourceUtil.getString("m3.hotDeployment.state.normal") : ResourceUtil.getString("m3.hotDeployment.state.abnormal"));
		vo.setAppId(m3AppBasePO.getAppId());
		vo.setAppGroupInt(appGroup);
		return vo;
	}

	/**
	 * Returns null when the group cache has no entry for appId. For a group other than M3 or V5 it
	 * returns an empty VO instead.
	 */
	private AppInfoVO getAppInfoVOByCache(String appId, Integer appGroup) {
		AppInfoVO appInfoVO = new AppInfoVO();
		if (AppGroupEnum.M3.value() == appGroup) {
			appInfoVO = getM3AppsCache().get(appId);
		} else if (AppGroupEnum.V5.value() == appGroup) {
			appInfoVO = getV5AppsCache().get(appId);
		}
		return appInfoVO;
	}

	/**
	 * Only the M3 and V5 groups are resolved. For any other group, file stays null and the method
	 * returns null.
	 */
	private AppInfoVO getAppInfoVOByFile(String appName, Integer appGroup) {
		AppInfoVO appInfoVO = new AppInfoVO();
		File file = null;
		File groupDir = null;
		if (AppGroupEnum.M3.value() == appGroup) {
			groupDir = new File(AppUtils.getUpdateFilesLocation() + File.separator + AppGroupEnum.M3.name().toLowerCase());
			file = new File(
					AppUtils.getUpdateFilesLocation() + File.separator + AppGroupEnum.M3.name().toLowerCase() + File.separator + appName);
		} else if (AppGroupEnum.V5.value() == appGroup) {
			groupDir = new File(AppUtils.getUpdateFilesLocation() + File.separator + AppGroupEnum.V5.name().toLowerCase());
			file = new File(
					AppUtils.getUpdateFilesLocation() + File.separator + AppGroupEnum.V5.name().toLowerCase() + File.separator + appName);
		}
		// Containment is checked before existence, so a name that resolves outside the group
		// directory is refused even if that file exists.
		if (file != null && isInsideDir(groupDir, file) && file.exists()) {
			return readAppZip(file);
		}
		return null;
	}


	/**
	 * Canonical paths remove ".." segments and resolve symbolic links before the prefix test. The
	 * trailing separator stops a sibling that shares a prefix from matching: for example
	 * "/u/m3x/a.zip" does not start with "/u/m3/". If either path cannot be resolved, the answer
	 * is false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			log.error(e);
			return false;
		}
	}

	/**
	 * For each file in m3Files with a manifest, it searches uploadFile for the same appId. It
	 * copies the file into the fileName subdirectory when no match exists or when the matching
	 * upload has a different MD5. Files with an identical upload are skipped.
	 */
	private void copyNotSameZipFile(File[] uploadFile, File[] m3Files, String fileName) throws IOException {
		File updateFiles = new File(AppUtils.getM3AppLocation()).getParentFile();
		if (updateFiles.isDirectory()) {
			for (int i = 0; i < m3Files.length; i++) {
				boolean notFound = true;
				File m3file = m3Files[i];
				String manifestJson = ZipUtils.readItem(m3file, "manifest.json");
				if(!Strings.isBlank(manifestJson)) {
					ManifestVo mv = cipApi.getManifestVo(manifestJson);

					for (int j = 0; j < uploadFile.length; j++) {
						File m3UploadFile = uploadFile[j];
						String manifestJsonUpload = ZipUtils.readItem(m3UploadFile, "manifest.json");
						if(!Strings.isBlank(manifestJsonUpload)) {
							ManifestVo mvUpload = cipApi.getManifestVo(manifestJsonUpload);
							if (mv.getAppId().equals(mvUpload.getAppId())) {
								// Both zips are hashed in full on each match, and every upload
								// manifest is read again for each outer file, so the cost grows
								// with the product of the two counts.
								if (!AppUtils.getMD5(m3UploadFile).equals(AppUtils.getMD5(m3file))) {
									copyFileToDir(m3file, updateFiles, fileName);
								}
								notFound = false;
								break;
							}
						}
						
					}
					if (notFound) {
						copyFileToDir(m3file, updateFiles, fileName);
					}
				}
				
			}
		}
	}


	/**
	 * Builds a fixed hidden entry with isShow "0" and a sort number above the other fixed entries.
	 */
	private AppInfoVO getOfflinedocApps(){
		// 离线文档
		AppInfoVO vo = new AppInfoVO();
		vo.setAppId("9999");
		vo.setAppName(ResourceUtil.getString("m3.app.offlinedoc.label"));
		vo.setIsShow("0");
		vo.setSortNum(10000);
		vo.setBundleName("offlinedoc");
		vo.setBundleIdentifier("com.rentedex.v5.offlinedoc");
		vo.setBizMenuId("");
		vo.setAppType(AppInfoVO.AppTypeEnums.default_app.getType());
		return  vo;
	}
	/**
	 * The fixed navigation entries use sort numbers 9996 to 9999 (message, to-do, workbench, my
	 * apps) and labels taken from the resource bundle.
	 */
	private AppInfoVO getMyApp(){
		// 我的应用常量添加
		AppInfoVO vo = new AppInfoVO();
		vo.setAppId("56");
		vo.setAppName(ResourceUtil.getString("m3.app.56.label"));
		vo.setIsShow("1");
		vo.setSortNum(9999);
		vo.setBundleName("navbarmy");
		vo.setBundleIdentifier("com.rentedex.m3.navbarmy");
		vo.setBizMenuId("");
		vo.setAppType("default");
		vo.setPackageType("app");
		return vo;
	}
	
	private AppInfoVO getTodoApp() {
		// 代办事宜
		AppInfoVO vo = new AppInfoVO();
		vo.setAppId("58");
		vo.setAppName(ResourceUtil.getString("m3.app.58.label"));
		vo.setIsShow("1");
		vo.setSortNum(9997);
		vo.setBundleName("navbartodo");
		vo.setBundleIdentifier("com.rentedex.m3.navbartodo");
		vo.setBizMenuId("");
		vo.setAppType("default");
		vo.setPackageType("app");
		return vo;
	}
	private AppInfoVO getWorkbench() {
		// 工作台
		AppInfoVO vo = new AppInfoVO();
		vo.setAppId("52");
		vo.setAppName(ResourceUtil.getString("m3.app.52.label"));
		vo.setIsShow("1");
		vo.setSortNum(9998);
		vo.setBundleName("application");
		vo.setBundleIdentifier("com.rentedex.m3.application");
		vo.setBizMenuId("");
		vo.setAppType("default");
		vo.setPackageType("app");
		return vo;
	}
	private AppInfoVO getMessage() {
		// 消息
		AppInfoVO vo = new AppInfoVO();
		vo.setAppId("55");
		vo.setAppName(ResourceUtil.getString("m3.app.55.label"));
		vo.setIsShow("1");
		vo.setSortNum(9996);
		vo.setBundleName("application");
		vo.setBundleIdentifier("com.rentedex.m3.message");
		vo.setBizMenuId("");
		vo.setAppType("default");
		vo.setPackageType("app");
		return vo;
	}


	public FileManager getFileManager() {
		return fileManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public M3AppBaseDao getM3AppBaseDao() {
		return m3AppBaseDao;
	}

	public void setM3AppBaseDao(M3AppBaseDao m3AppBaseDao) {
		this.m3AppBaseDao = m3AppBaseDao;
	}

	/**
	 * Must be set before initLoadApps or any listing, because every manifest read calls it.
	 */
	@Override
	public void setCipApi(CipApi cipApi) {
		this.cipApi = cipApi;
	}

}
