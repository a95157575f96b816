/*
 * Backs the administration pages and public endpoints for the mobile home-screen skin: a
 * background image, a logo image and text and overlay colours, kept per phone type and per
 * company. upload copies chosen images from the dated file partition into a shared skin folder and
 * saves the colour settings as JSON in M3ConfigManager. getImagePath, getImageUrl and
 * getOtherSettings read them back, falling back from the company's own values to the group values
 * stored under "1L" or account -1, then to built-in defaults. The skinImage map ties each copied
 * file to a random token, so URLs change after every upload.
 */
package com.rentedex.apps.m3.skin.controller;

import com.rentedex.apps.cip.util.FileUtils;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.apps.m3.skin.enums.M3HomeSkinEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class M3HomeSkinController extends BaseController {

	private static final Log log = LogFactory.getLog(M3HomeSkinController.class);

	private static final String SUB_FILE_PATH = "m3/images/skin/";

	private static final String SHIN_CONFIG_GROUP = "M3_HOME_SKIN_CONFIG_GROUP";

	private static final String SHIN_CONFIG_ITEM = "M3_HOME_SKIN_CONFIG_ITEM";

	/**
	 * Maps a skin file's absolute path to the token from its last copy, which becomes the "t" URL
	 * parameter. It is held in memory only, so a file this instance never copied gets "-1".
	 */
	private Map<String, String> skinImage = new ConcurrentHashMap<String, String>();

	/**
	 * Injected through setM3ConfigManager; every settings read and write goes through it.
	 */
	private M3ConfigManager m3ConfigManager;

	private static final String STYLE_INPUT_TEXT = "inputText";

	private static final String STYLE_SELECTED_TAG = "selectedTag";

	private static final String STYLE_SELECT_TAG = "selectTag";

	private static final String STYLE_BG_STYLE = "bgStyle";

	private static final String STYLE_BG_STYLE_TRANSPARENCY = "transparency";

	private static final String STYLE_BG_STYLE_COLOR = "color";

	private static final String HOME_SKIN_ORTHER_DATA_GROUP = "HOME_SKIN_ORTHER_DATA_GROUP";

	private static final String HOME_SKIN_ORTHER_DATA_ITEM = "HOME_SKIN_ORTHER_DATA_ITEM";

	@CheckRoleAccess(roleTypes = {
			Role_NAME.GroupAdmin, Role_NAME.AccountAdministrator
	})
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creates the skin folder up front, so later copies and lookups under SUB_FILE_PATH have a
		// folder to work in.
		File file = SystemEnvironment.getClusterPublicFolder(SUB_FILE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		return new ModelAndView("cip/m3/skin/m3HomeSkinCustomIndex");
	}

	@CheckRoleAccess(roleTypes = {
			Role_NAME.GroupAdmin
	})
	public ModelAndView systemAdminSettings(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return setModelAndView(request);
	}

	@CheckRoleAccess(roleTypes = {
			Role_NAME.AccountAdministrator
	})
	public ModelAndView accountAdminSettings(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return setModelAndView(request);
	}

	/**
	 * 上传图片主要只完成背景图片的上传
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@CheckRoleAccess(roleTypes = {
			Role_NAME.GroupAdmin, Role_NAME.AccountAdministrator
	})
	public ModelAndView upload(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Any value containing "android", in any case, becomes "android" and every other non-blank
		// value becomes "iphone". A blank value is left as it is and goes into file names and keys
		// unchanged.
		String phoneType = request.getParameter("phoneType");
		if (!Strings.isBlank(phoneType)) {
			phoneType = phoneType.toLowerCase();
			if (phoneType.indexOf("android") != -1) {
				phoneType = "android";
			} else {
				phoneType = "iphone";
			}
		}
		String bgImgCreateDate = request.getParameter("bgImgCreateDate");
		String bgImgFileId = request.getParameter("bgImgFileId");

		String logoImgCreateDate = request.getParameter("logoImgCreateDate");
		String logoImgFileId = request.getParameter("logoImgFileId");

		M3ConfigItem item = m3ConfigManager.getConfigItem(SHIN_CONFIG_GROUP, SHIN_CONFIG_ITEM);

		User user = AppContext.getCurrentUser();
		// Group administrators save under the company id "1L". Account administrators save under
		// their own account id, so file names look like iphone_bg_1L.png or
		// iphone_bg_<accountId>.png.
		String companyId = "1L";
		String methordRole = "systemAdminSettings";
		// 单位管理员来操作的
		if (!M3AppContextUtils.isGroupAdmin()) {
			companyId = String.valueOf(user.getAccountId());
			methordRole = "accountAdminSettings";
			// A stored "false" means the group administrator has locked the skin, so the account
			// administrator's request is refused before anything is written.
			if (item != null && "false".equals(item.getConfigValue())) {
				rendJavaScriptUnclose(response, "alert('保存失败，集团管理员禁止了单位管理员修改');");
				return super.redirectModelAndView("/m3/homeSkinController.do?method=" + methordRole + "&phoneType="
						+ phoneType + Functions.csrfSuffix());
			}
		} else {
			// Only a group administrator's request updates the lock flag. Any non-blank option
			// stores "true", allowing account changes, and an absent option stores "false".
			String option = request.getParameter("option");
			if (Strings.isNotBlank(option)) {
				option = "true";
			} else {
				option = "false";
			}
			if (item != null) {
				item.setConfigValue(option);
				m3ConfigManager.updateConfig(item);
			} else {
				m3ConfigManager.addConfig(SHIN_CONFIG_GROUP, SHIN_CONFIG_ITEM, option);
			}
		}

		// 还原
		String reset = request.getParameter("reset");
		// A reset removes only the background file and blanks the colour settings. The logo file
		// is left in place, and reads then fall back to the group values.
		if (Strings.isNotBlank(reset) && "1".equals(reset)) {
			// 删除文件
			StringBuilder resetFilePath = new StringBuilder(
					SystemEnvironment.getClusterPublicFolder(SUB_FILE_PATH).getPath());
			resetFilePath.append(File.separator);
			resetFilePath.append(phoneType).append("_bg_").append(companyId).append(".png");
			File file = new File(resetFilePath.toString());
			if (file.exists()) {
				file.delete();
			}
			// 删除其他背景等设置
			resetOtherData(phoneType);
			return super.redirectModelAndView("/m3/homeSkinController.do?method=" + methordRole + "&phoneType="
					+ phoneType + Functions.csrfSuffix());
		}

		// 处理背景图片
		if (bgImgFileId != null && !"".equals(bgImgFileId.trim()) && bgImgCreateDate != null
				&& !"".equals(bgImgCreateDate.trim())) {
			String filePath = getPartitionPath(bgImgCreateDate);
			this.copyFile(filePath, bgImgFileId, "bg", phoneType, companyId);
		}
		// 处理logo图片
		if (logoImgCreateDate != null && !"".equals(logoImgCreateDate.trim()) && logoImgFileId != null
				&& !"".equals(logoImgFileId.trim())) {
			String filePath = getPartitionPath(logoImgCreateDate);
			this.copyFile(filePath, logoImgFileId, "logo", phoneType, companyId);
		}
		// 保存其他设置
		setOtherSettings(request, phoneType);

		return super.redirectModelAndView(
				"/m3/homeSkinController.do?method=" + methordRole + "&phoneType=" + phoneType + Functions.csrfSuffix());
	}
    /**
     * 下载图片主要是下载背景图片
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView downloadImage(HttpServletRequest request,HttpServletResponse response) throws BusinessException{
    	String imageType = request.getParameter("imageType");
		String phoneType = request.getParameter("phoneType");
		String companyId = request.getParameter("companyId");

		String imageName = new StringBuilder(phoneType).append("_").append(imageType).append("_").append(companyId).append(".png").toString();
		// The file is resolved again through getImagePath, so a company without its own image gets
		// the group "1L" file or the default imageType.png. This can differ from the name given to
		// the browser in imageName.
		File imageFile = SystemEnvironment.getClusterPublicFolder(getImagePath(phoneType, companyId, imageType));
		// Rejects any resolved path that does not end up inside the skin folder after
		// canonicalisation.
		if (!isInsideFolder(SystemEnvironment.getClusterPublicFolder(SUB_FILE_PATH), imageFile)) {
			throw new BusinessException("Download Image Error!", new IllegalArgumentException(imageName));
		}
		String imageFilePath = imageFile.getPath();
        try {
			// 缓存一个月
			response.setHeader("Cache-control", "must-revalidate,max-age="
					+ 60 * 60 * 24);
			// The integer part 60/2 gives 30 days: 30*60*60*24 = 2,592,000, then times 1000L is
			// 2,592,000,000 ms. Cache-control max-age is separately 86,400 seconds, which is one
			// day.
			response.setDateHeader("Expires", System.currentTimeMillis()
					+ 60 / 2 * 60 * 60 * 24 * 1000L);
            FileUtils.download(response, imageName, imageFilePath);
            return null;
        } catch (BusinessException e) {
        	throw new BusinessException("Download Image Error!",e.fillInStackTrace());
        }
    }
    /**
     * 得到首页背景图片的动态路径
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
	public ModelAndView getSkinImageUrl(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		String imageType = request.getParameter("imageType");
		String phoneType = request.getParameter("phoneType");
		String companyId = request.getParameter("companyId");
		// The requested phone type is replaced here, so the check below only constrains imageType
		// and companyId.
		phoneType = "iphone";
		try {
			Map<String, Object> resultMap = null;
			// companyId must parse as a long. For example "1L" fails Long.parseLong and gets the
			// illegal-parameters response, and a null companyId fails the same way.
			if (("android".equals(phoneType) || "iphone".equals(phoneType)) && (isValidLong(companyId))
					&& ("bg".equals(imageType) || "logo".equals(imageType))) {
				Map<String, Object> data = new HashMap<String, Object>(0);
				data.put("bgImage", getImageUrl(imageType, phoneType, companyId));
				// 其他设置
				data.putAll(getOtherSettings(companyId, phoneType));

				resultMap = new ResponseResult(data).build();
			} else {
				resultMap = new ResponseResult(ResultCode.ILLEGAL_REQUEST_PARAMETERS_ERROR).build();
			}
			ServletOutputStream sos = response.getOutputStream();
			// The JSON result is written straight to the response body, and null is returned so no
			// view is rendered.
			IOUtility.copy(JSONUtil.toJSONString(resultMap).getBytes("UTF-8"), sos);
		} catch (IOException e) {
			throw new BusinessException(e);
		}
		return null;
	}

    private String getImageUrl(String imageType,String phoneType,String companyId) throws BusinessException {
		// getImagePath returns a path relative to the cluster public folder, so it is joined onto
		// that folder's absolute path here.
		String imageFilePath = SystemEnvironment.getClusterPublicFolder("").getPath()+File.separator;
        String imgPath = getImagePath(phoneType, companyId, imageType);
        if(Strings.isBlank(imgPath)){
        	imageFilePath = "";
        }else{
        	imageFilePath = imageFilePath+ imgPath;
        }
    // 不存在需要返回默认图片的name
    File imageFile = new File(imageFilePath);
    StringBuilder urlSb = new StringBuilder();
    if (imageFile.exists() && imageFile.isFile()) {
        // A URL token that changes after each copyFile makes clients fetch the new image instead
        // of a cached one.
        String fileKey = skinImage.get(imageFile.getPath());
        if (StringUtils.isBlank(fileKey)) {
            fileKey = "-1";
        }
        urlSb.append("/m3/homeSkinController.do?method=downloadImage")
        .append("&imageType=").append(imageType)
        .append("&phoneType=").append(phoneType)
        .append("&companyId=").append(companyId)
        .append("&t=").append(fileKey);
    } else {
        // A missing logo still gets a downloadImage URL, pinned to company "1L". A missing
        // background points at the static login background image instead.
        if ("logo".equals(imageType.toLowerCase().trim())) {
            urlSb.append("/m3/homeSkinController.do?method=downloadImage")
            .append("&imageType=")
            .append(imageType)
            .append("&phoneType=").append(phoneType)
            .append("&companyId=").append("1L").append("&t=-1");

        } else {
			urlSb.append("/apps_res/m3/img/").append(M3AppContextUtils.getLoginBgImg());
        }
    }
    return urlSb.toString();
    }
    /**
     * 回显配置页面的model
     * @param request
     * @return
     * @throws BusinessException
     */
	private ModelAndView setModelAndView(HttpServletRequest request) throws BusinessException {
		ModelAndView mv = new ModelAndView("cip/m3/skin/m3HomeSkinCustomSetting");
		String phoneType = request.getParameter("phoneType");
		User user = AppContext.getCurrentUser();
		// The company id is worked out the same way as in upload, so the page shows what that
		// administrator's next save would overwrite.
		String companyId = "1L";
		// 单位管理员来操作的
		if (!M3AppContextUtils.isGroupAdmin()) {
			companyId = String.valueOf(user.getAccountId());
		}
		mv.addObject("refreshTime", new Date().getTime());
		mv.addObject("phoneType", phoneType);
		mv.addObject("newBgImg", this.getImageUrl("bg", phoneType, companyId));

		Map<String, Object> otherSettings = this.getOtherSettings(companyId, phoneType);

		// With no lock record yet, the page shows account changes as allowed ("true").
		M3ConfigItem item = m3ConfigManager.getConfigItem(SHIN_CONFIG_GROUP, SHIN_CONFIG_ITEM);
		if (item != null) {
			mv.addObject("option", item.getConfigValue());
		} else {
			mv.addObject("option", "true");
		}
		mv.addObject("bgImg", M3AppContextUtils.getLoginBgImg());
		mv.addAllObjects(otherSettings);
		return mv;
	}

    /**
     * 得到背景图片的路径
     * @param phoneType
     * @param companyId
     * @param imageType
     * @return
     * @throws BusinessException
     */
    private String getImagePath(String phoneType,String companyId,String imageType) throws BusinessException{
    	// Tries three names in order: phone_type_company.png, then phone_type_1L.png, then
    	// imageType.png. For example, iphone/bg/123 with no files present gives
    	// "m3/images/skin/bg.png". The result is relative and is returned even when no file
    	// exists.
    	StringBuilder imageFilePath = new StringBuilder(SystemEnvironment.getClusterPublicFolder(SUB_FILE_PATH).getPath());
		imageFilePath.append(File.separator);
		imageFilePath.append(phoneType).append("_").append(imageType).append("_").append(companyId).append(".png");
		File imageFile = new File(imageFilePath.toString());
        if (imageFile.exists() && imageFile.isFile()) {//指定公司的桌面
        	return new StringBuilder(SUB_FILE_PATH)
        			.append(phoneType).append("_")
        			.append(imageType).append("_")
        			.append(companyId).append(".png").toString();
        // 默认跑1L
        }else{
        	imageFilePath = new StringBuilder(SystemEnvironment.getClusterPublicFolder(SUB_FILE_PATH).getPath());
    		imageFilePath.append(File.separator);
    		imageFilePath.append(phoneType).append("_").append(imageType).append("_").append("1L").append(".png");
    		imageFile = new File(imageFilePath.toString());
    		if (imageFile.exists() && imageFile.isFile()) {//集团默认的桌面
            	return new StringBuilder(SUB_FILE_PATH)
            			.append(phoneType).append("_")
            			.append(imageType).append("_")
            			.append("1L").append(".png").toString();
            }
        }
        return new StringBuilder(SUB_FILE_PATH).append(imageType).append(".png").toString();
    }
	/**
	 * Does nothing when the source file is missing, is not a regular file, or lies outside the
	 * partition folder. The fileId therefore cannot reach outside that folder.
	 */
	private void copyFile(String path,String fileId,String imageType,String phoneType,String companyId) throws BusinessException{
		File srcFile = new File(path+File.separator+fileId);
		FileOutputStream fop = null;
		FileInputStream fin = null;
		log.info("M3 Skin img srcFilePath : "+path+File.separator+fileId);
	    if (srcFile.exists()&&srcFile.isFile()&&isInsideFolder(new File(path+File.separator), srcFile)) {
	    	StringBuilder destFilePath = new StringBuilder(
					SystemEnvironment.getClusterPublicFolder(SUB_FILE_PATH).getPath());
			destFilePath.append(File.separator);
			destFilePath.append(phoneType).append("_").append(imageType).append("_").append(companyId).append(".png");
			File destFile = new File(destFilePath.toString());
	        log.info("M3 Skin img srcFile exists");
	        log.info("M3 Skin img destFilePath : "+ destFilePath.toString());
	        // Writing to a ".tmp" sibling and then renaming means a failed copy never leaves a
	        // half-written destination file in place.
	        File tmpFile = new File(destFilePath.toString() + ".tmp");
	        try {
	            fop = new FileOutputStream(tmpFile);
	            fin = new FileInputStream(srcFile);
	            // The source stream is passed through CoderFactory's download into the temporary
	            // file before the rename.
	            CoderFactory.getInstance().download(fin, fop);
	            // The output is closed before the rename so all bytes are flushed. The
	            // closeQuietly call in finally then handles a stream that is already closed.
	            fop.close();
	            if (destFile.exists()) {
	                destFile.delete();
	            }
	            if (!tmpFile.renameTo(destFile)) {
	                throw new IOException("M3 Skin img rename failed : " + destFile.getPath());
	            }
	            // A new random token is recorded only after the rename succeeds, which changes the
	            // "t" value in image URLs.
	            skinImage.put(destFile.getPath(), String.valueOf(UUID.randomUUID().getMostSignificantBits()));
	        } catch (IOException e) {
	           log.error(e.getMessage());
	           // The temporary file is removed on any failure, and the error is rethrown as
	           // BusinessException.
	           tmpFile.delete();
	           throw new BusinessException(e);
	        }catch (Exception e) {
	            log.error(e.getMessage());
	            tmpFile.delete();
	            throw new BusinessException(e);
	        } finally {
	            IOUtils.closeQuietly(fop);
	            IOUtils.closeQuietly(fin);
	        }
	    }
	}
    /**
     * 得到分区路径
     * @param createDate
     * @return
     */
	private String getPartitionPath(String createDate) {
		// Expects createDate in yyyy-MM-dd form. A parse error or a partition lookup error is
		// logged and gives null.
		PartitionManager partitionManager = (PartitionManager)AppContext.getBean("partitionManager");
		SimpleDateFormat sdf =   new SimpleDateFormat("yyyy-MM-dd");
		try {
		    Date date = sdf.parse(createDate);
			return partitionManager.getFolder(date, true);
		} catch (ParseException e) {
			log.error(e);
		} catch (BusinessException e) {
			log.error(e);
		}
		return null;
    }

    private boolean isValidLong(String str) {
        try {
            // A null input also throws NumberFormatException, so it returns false.
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            // The trailing separator makes "/x/skin2/a.png" fail against base "/x/skin" and makes
            // the base folder itself fail. Canonical paths resolve ".." first, so
            // "/x/skin/../a.png" becomes "/x/a.png" and is rejected.
            return target.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * 保存其他数据，输入框字体颜色，标签字体颜色，以及锁屏背景色
     * @param request
     * @param phoneType
     */
	private void setOtherSettings(HttpServletRequest request, String phoneType) {
		// Settings are kept per phone type, for example HOME_SKIN_ORTHER_DATA_ITEM_iphone. Account
		// -1 holds the group administrator's values.
		String item = HOME_SKIN_ORTHER_DATA_ITEM + "_" + phoneType;
		String autoProcessing = request.getParameter("autoProcessing");
		String effect = request.getParameter("effect");
		if (Strings.isBlank(effect)) {
			return;
		}
		// effect must be an integer, otherwise parseInt throws. autoProcessing is true only for
		// the text "true" in any case, and a missing value counts as false.
		Map<String, Object> otherData = buildOtherData(M3HomeSkinEnum.Effect.getType(Integer.parseInt(effect)),
				Boolean.valueOf(autoProcessing));

		String otherDataJson = JSONUtil.toJSONString(otherData);
		Long currentAccountId = -1L;
		// 单位管理员来操作的
		if (!M3AppContextUtils.isGroupAdmin()) {
			currentAccountId = AppContext.currentAccountId();
		}
		// 新增
		M3ConfigItem configItem = m3ConfigManager.getConfigItem(-1L, currentAccountId, HOME_SKIN_ORTHER_DATA_GROUP, item);
		// Looks up by item and account id and inserts when nothing exists. addConfig is not given
		// the account id here.
		if (configItem == null) {
			m3ConfigManager.addConfig(HOME_SKIN_ORTHER_DATA_GROUP, item, otherDataJson);
		} else {// 更新
			configItem.setConfigValue(otherDataJson);
			m3ConfigManager.updateConfig(configItem);
		}
	}

    /**
     * 获取其他数据，输入框字体颜色，标签字体颜色，以及锁屏背景色
     * @return
     */
	private Map<String, Object> getOtherSettings(String accountId, String phoneType) {
		// "1L" maps to account -1, the group record. Any other value must parse as a long,
		// otherwise Long.valueOf throws.
		Long currentAccountId = "1L".equals(accountId) ? -1L : Long.valueOf(accountId);
		String item = HOME_SKIN_ORTHER_DATA_ITEM + "_" + phoneType;
		M3ConfigItem configItem = m3ConfigManager.getConfigItem(-1L, currentAccountId, HOME_SKIN_ORTHER_DATA_GROUP, item);
		Map<String, Object> otherData = null;
		// Falls back to the group record when the account has no record, or when any record is
		// blank, as resetOtherData leaves it. For the group itself, a blank record is fetched
		// again, stays blank, and ends in the defaults below.
		if (((configItem == null) && (currentAccountId != -1L))
				|| ((configItem != null) && Strings.isBlank(configItem.getConfigValue()))) {
			// 单位未设置或设置为空时取集团默认的
			configItem = m3ConfigManager.getConfigItem(-1L, -1L, HOME_SKIN_ORTHER_DATA_GROUP, item);
		}
		if (configItem != null) {
			String configValue = configItem.getConfigValue();
			// Only a value wrapped in braces is parsed as a JSON object. Anything else is treated
			// as unset.
			if (Strings.isNotBlank(configValue) && configValue.startsWith("{") && configValue.endsWith("}")) {
				otherData = (Map<String, Object>) JSONUtil.parseJSONString(configValue, HashMap.class);
			}
		}

		// The defaults match the DarkColor colours in buildOtherData, with no bgStyle entry.
		if (otherData == null) {
			otherData = new HashMap<String, Object>();
			otherData.put(STYLE_INPUT_TEXT, "#000000");
			otherData.put(STYLE_SELECTED_TAG, "#333333");
			otherData.put(STYLE_SELECT_TAG, "#666666");
		}
		return otherData;
	}

	private Map<String, Object> buildOtherData(M3HomeSkinEnum.Effect effect, boolean autoProcessing) {
		Map<String, Object> data = new HashMap<String, Object>(0);
		// An effect other than these two adds no colour keys, so only bgStyle can be present.
		if (effect == M3HomeSkinEnum.Effect.DarkColor) {
			data.put(STYLE_INPUT_TEXT, "#000000");
			data.put(STYLE_SELECTED_TAG, "#333333");
			data.put(STYLE_SELECT_TAG, "#666666");
		} else if (effect == M3HomeSkinEnum.Effect.LightColour) {
			data.put(STYLE_INPUT_TEXT, "#ffffff");
			data.put(STYLE_SELECTED_TAG, "#ffffff");
			data.put(STYLE_SELECT_TAG, "#efefef");
		}
		// The overlay is stored as a nested map, for example
		// {"transparency":40,"color":"#000000"}.
		if (autoProcessing) {
			Map<String, Object> bgStyle = new HashMap<String, Object>(0);
			bgStyle.put(STYLE_BG_STYLE_TRANSPARENCY, 40);
			bgStyle.put(STYLE_BG_STYLE_COLOR, "#000000");
			data.put(STYLE_BG_STYLE, bgStyle);
		}
		return data;
	}
	/**
	 * 恢复为默认设置,将输入框字体颜色，标签字体颜色，以及锁屏背景色恢复为默认
	 * @param phoneType
	 */
	private void resetOtherData(String phoneType) {
		String item = HOME_SKIN_ORTHER_DATA_ITEM + "_" + phoneType;
		Long currentAccountId = -1L;
		// 单位管理员来操作的
		if (!M3AppContextUtils.isGroupAdmin()) {
			currentAccountId = AppContext.currentAccountId();
		}
		// 更新
		M3ConfigItem configItem = m3ConfigManager.getConfigItem(-1L, currentAccountId, HOME_SKIN_ORTHER_DATA_GROUP, item);
		if (configItem != null) {
			configItem.setConfigValue("");
			m3ConfigManager.updateConfig(configItem);
		}
	}

	public M3ConfigManager getM3ConfigManager() {
		return m3ConfigManager;
	}

	public void setM3ConfigManager(M3ConfigManager m3ConfigManager) {
		this.m3ConfigManager = m3ConfigManager;
	}
}
