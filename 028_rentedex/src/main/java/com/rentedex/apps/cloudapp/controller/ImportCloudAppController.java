/*
 * Imports an item picked in the app mall for the current user. index asks the mall for a download
 * token, trades it for the file's relative path and full download URL, then branches on the ftype
 * request parameter to import a space template, a skin or a business package. Images are saved
 * under a dated folder from partitionManager and recorded as attachments; packages go to
 * formApi4Cap3. Each mall call is a form-encoded POST carrying the user's mall id from
 * appDatasManager. Results are serialized as JSON into the "res" object of the "/apps/cloud/json"
 * view.
 */
package com.rentedex.apps.cloudapp.controller;

import com.rentedex.apps.cloudapp.manager.CloudAppDatasManager;
import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.apps.cloudapp.util.CloudAppUtil;
import com.rentedex.apps.cloudapp.util.HttpsDownLoadUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.po.CtpBizConfig;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalHotspot;
import com.rentedex.ctp.portal.po.PortalTemplateSetting;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

import www.rentedex.com.biz.BizEgg;

/**
 * 导入应用市场碎片页面
 *
 */
public class ImportCloudAppController extends BaseController {

	private static final Log logger = LogFactory.getLog(ImportCloudAppController.class);
	/**
	 * Read once when the class loads; every mall endpoint here except the one in addImportRecord
	 * is built on this base.
	 */
	public static final String MALL_URL = AppContext.getSystemProperty("cloudapp.mall");
	private static List<String> imgTypes = new ArrayList();
	/**
	 * Collaborators are supplied through the setters at the end of the class and are used without
	 * null checks, so they must be wired before any request is handled.
	 */
	private FileManager fileManager;
	private PartitionManager partitionManager;
	private AttachmentManager attachmentManager;
	private PortalApi portalApi;
	private CloudAppDatasManager appDatasManager;
	private OrgManager orgManager;
	private FormApi4Cap3 formApi4Cap3;


	static {
		// Upper-case image extensions, filled once by this static block.
		imgTypes.add("JPG");
		imgTypes.add("PNG");
		imgTypes.add("ICO");
		imgTypes.add("BMP");
		imgTypes.add("GIF");
		imgTypes.add("TIF");
		imgTypes.add("PCX");
		imgTypes.add("TGA");
	}

	/**
	 * 从oa cloud 导入文件<br>
	 * 从oa cloud 获取应用市场返回的token，使用token从应用市场下载导入的实体文件<br>
	 * 下载保存完文件后，将文件与发起导入动作的业务系统交互，并导入到系统中
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView view = new ModelAndView("/apps/cloud/json");
		Map<String, String> map = new HashMap<String, String>();
		String goodsId = request.getParameter("goods_id");
		String filePath = "";
		String fileFullUrl = "";

		// 从oa cloud获取应用市场返回值，返回token，使用token从应用市场下载导入的实体文件
		Map<String, Object> tokenMap = this.getToken(goodsId);
		// 获取Token 是否有异常
		String msg = String.valueOf(tokenMap.get("msg"));
		// getToken sets msg to "" when the reply carries a token or no msg, so empty means
		// success; String.valueOf turns a missing key into "null", which counts as an error.
		if (StringUtils.isEmpty(msg)) {
			Object object = tokenMap.get("token");
			// With an empty msg but no token, filePath stays empty and the request ends with the
			// download-failed message below.
			if (object != null) {
				Map<String, Object> result = this.getFilePath(goodsId, String.valueOf(object));
				// 下载是否有异常
				String message = String.valueOf(result.get("msg"));
				// getFilePath leaves msg empty only on success. If the mall sent a state other
				// than "1", the map is empty, msg reads "null", and "{}" is returned here.
				if (!StringUtils.isEmpty(message)) {
					String jsonString = JSONUtil.toJSONString(result);
					view.addObject("res", jsonString);
					return view;
				}
				// "url" is the mall-relative path and "down_url" the full address; each import
				// type picks which one it downloads from.
				Object objUrl = result.get("url");
				Object objDownUrl = result.get("down_url");
				if (objUrl != null) {
					filePath = String.valueOf(objUrl);
				}
				if (objDownUrl != null) {
					fileFullUrl = String.valueOf(objDownUrl);
				}
			}
		} else {
			// 获取Toekn 异常发给前台提示信息
			String jsonString = JSONUtil.toJSONString(tokenMap);
			view.addObject("res", jsonString);
			return view;
		}

		// The relative path must be present for any import, even though the image imports download
		// from the full URL.
		if (!StringUtils.isEmpty(filePath)) {
			String ftype = request.getParameter("ftype");
			if ("3".equals(ftype)) {// 空间模板导入
				return this.importSpaceImg(request, response, filePath, fileFullUrl);
			}
			if ("2".equals(ftype)) {// 皮肤
				return this.importPicture(request, response, filePath, fileFullUrl);
			} else if ("1".equals(ftype)) {// 业务
				return this.importBiz(request, response, filePath, fileFullUrl);
			} else {
				map.put("msg", "文件格式不正确，导入失败");
			}
		} else {
			map.put("msg", "下载失败，请重新导入");
		}
		String jsonString = JSONUtil.toJSONString(map);
		view.addObject("res", jsonString);
		return view;
	}

	/**
	 * 导入业务包
	 * @param request
	 * @param response
	 * @param filePath
	 * @param fileFullUrl
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	private ModelAndView importBiz(HttpServletRequest request, HttpServletResponse response, String filePath, String fileFullUrl) throws Exception {
		// Re-read so the mall can be told about a failure through delConvertFile.
		String goodsId = request.getParameter("goods_id");

		ModelAndView view = new ModelAndView("/apps/cloud/json");
		Map<String, String> map = new HashMap<String, String>();

        //验证当前用户是否有权导入业务包
        User user = AppContext.getCurrentUser();
        Long memberId = user.getId();

        // Permission is checked against the member and account stored in the user's cloud app
        // data, which must exist and hold the FormAdmin role.
        CloudAppDatas appData = appDatasManager.getByMemberId(memberId);
             boolean role = orgManager.isRole(appData.getMemberId(), appData.getOrg_account_id(), OrgConstants.Role_NAME.FormAdmin.name());
             if (!role) {
                 map.put("msg", "不是表单管理员，没有权限导入!");
                 String jsonString = JSONUtil.toJSONString(map);
         		view.addObject("res", jsonString);
                 return view;
             }

		String fileFullPath;
		// A path containing "downloadEgg" is used directly as the download address; any other path
		// falls back to the full down_url.
		if (filePath.contains("downloadEgg")) {
			fileFullPath = this.downLoadBizFile(filePath);
		} else {
			fileFullPath = this.downLoadBizFile(fileFullUrl);
		}
		// downLoadBizFile returns "" on any download error, so an empty path is reported as a
		// missing file.
		if (StringUtils.isNotEmpty(fileFullPath)) {
			// 将文件导入OA
			File paramFile = new File(fileFullPath);
			try {
				// The import reports through its "result" entry; "false" marks a rejected package,
				// anything else success.
				Map<String, String> importBizMap = formApi4Cap3.importBiz(paramFile);
				String result = importBizMap.get("result");
				if("false".equals(result)){
					String msgStr = importBizMap.get("msg");
					// Only this exact repeat-import message triggers the extra lookup below; other
					// failures pass their message through unchanged.
					if("过户的业务不允许重复导入，导入失败！".equals(msgStr)){
						// The class is looked up by name through MclclzUtil and getVersionFilePath
						// is called on a fresh instance; that path and the downloaded file let
						// BizEgg read the package's biz id.
						Class c = MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo");
						String versionFilePath = (String)MclclzUtil.invoke(c, "getVersionFilePath", null, c.newInstance(), null);
						BizEgg egg = new BizEgg(paramFile, versionFilePath);
						String bizId = egg.getEggID().getBizId();
						// A non-numeric biz id throws NumberFormatException here, which the catch
						// below turns into a generic failure.
						CtpBizConfig config = formApi4Cap3.findBizConfigById(Long.valueOf(bizId));
						//这里业务包是第一次导入，没有升级过
						if(config == null){
							importBizMap.put("msg", msgStr);
						}else{
							Integer bizState = config.getBizState();
							// msgType tells the page how to react: "1" for state 2, otherwise "2"
							// (offer activation) or "3" (reject). Example: creator 100 and member
							// 100 give "2"; member 200 gives "3".
							if(bizState == 2){
								importBizMap.put("msgType", "1");
							}else{//需要判断创建者是否是当前用户
								//当前在线的用户表单管理员，能看到未激活的表单，上传表单包，导入表单试图新增表单包时，
								//可以进行判断用户是否存在于业务包的 创建者，这样可以让创建者进行激活系统，
								//仅对当前用户可见，且创建者在业务包管理页面点击激活操作时，方可显示激活成功；而其他用户还是依然未激活。
								msgStr = "该业务包已导入，但未完成激活，是否立即激活？";
								String msgType = "2";
								Long createUser = config.getCreateUser();
								if(!createUser.equals(memberId)){
									msgStr = "过户的业务不允许重复导入，导入失败！";
									msgType = "3";
								}
								importBizMap.put("msgType", msgType);
							}
							importBizMap.put("msg", msgStr);
							importBizMap.put("bizId", bizId);
							importBizMap.put("bizState", bizState+"");
						}
					}else{
						importBizMap.put("msg", msgStr);
					}
				}else{
					// Success is signalled by an empty msg rather than by a separate flag.
					importBizMap.put("msg", "");
				}
				String jsonString = JSONUtil.toJSONString(importBizMap);
				view.addObject("res", jsonString);
			} catch (Exception e) {
				// Any exception, including one from the import itself, notifies the mall of the
				// failure before the generic message is returned.
				this.delConvertFile(goodsId);
				map.put("msg", "导入失败");
				logger.error("", e);
				String jsonString = JSONUtil.toJSONString(map);
				view.addObject("res", jsonString);
			}
		} else {
			this.delConvertFile(goodsId);
			map.put("msg", "文件不存在");
			String jsonString = JSONUtil.toJSONString(map);
			view.addObject("res", jsonString);
		}
		return view;
	}


	/**
	 * 导入空间
	 * @param request
	 * @param response
	 * @param filePath
	 * @param fileFullUrl
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private ModelAndView importSpaceImg(HttpServletRequest request, HttpServletResponse response, String filePath, String fileFullUrl) {
		ModelAndView vm = new ModelAndView("/apps/cloud/json");
		Map<String, String> map = new HashMap<String, String>();
		// The session "source" defaults to "blankPage", is echoed in the reply and is removed
		// afterwards whether or not the import worked.
		Object sourceObj = request.getSession().getAttribute("source");
		String source = "blankPage";
		if(sourceObj!=null){
			source = String.valueOf(sourceObj);
		}
		String imgUrl = filePath;
		Date createDate = new Date();
		try {
			// The image is stored under today's partition folder, named only by a new long id;
			// that id also becomes the V3XFile id and the returned fileId.
			String dir = this.getFolder(createDate, true);
			long fileId = UUIDLong.longUUID();
			String savePath = dir + File.separator + String.valueOf(fileId);
			File destFile = new File(savePath);
			// 下载图片到 upload 目录
			downLoadImgFile(fileFullUrl, savePath);
			this.saveAttachment(createDate, fileId, destFile, imgUrl);// 创建attachment记录
			//返回值嵌入对应空间
			map.put("msg", "imort_space_sucess");// 国际化资源中的key值
			map.put("state", "imort_space_ok");// 国际化资源中的key值
			map.put("fileId", fileId+"");// 返回空间模板附件id值
		} catch (BusinessException e) {
			logger.error(e);
			map.put("msg", "导入失败!");
			map.put("state", "imort_space_fail");// 国际化资源中的key值
		} catch (Exception e) {
			logger.error(e);
			map.put("msg", "导入失败!");
			map.put("state", "imort_space_fail");// 国际化资源中的key值
		}
		request.getSession().removeAttribute("source");
		map.put("source", source);
		String jsonString = JSONUtil.toJSONString(map);
		vm.addObject("res", jsonString);
		return vm;
	}

	/**
	 * goods_id 添加导入记录
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView sendMsg(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView view = new ModelAndView("/apps/cloud/json");
		// Reads "goodsId", not the "goods_id" name index uses; the view comes back with no "res"
		// object.
		String goodsId = request.getParameter("goodsId");
		this.addImportRecord(goodsId);
		return view;
	}

	/**
	 * 通知应用市场导入失败
	 *
	 * @param goodsId
	 */
	private void delConvertFile(String goodsId) {
		// 获取当前用户
		User user = AppContext.getCurrentUser();
		// 获取用户id
		Long memberId = user.getId();
		// With no cloud app data the uid stays empty and the failure notice is still sent.
		CloudAppDatas data = this.appDatasManager.getByMemberId(memberId);
		String uid = "";
		if (data != null) {
			uid = data.getMallId();
		}
		String remoteFilePath = MALL_URL + "/goods_file.php?act=cloudaap_down_fail";
		StringBuilder param = new StringBuilder();
		// Values are appended unencoded; goods id 42 and mall id u1 give "id=42&uid=u1".
		param.append("id=").append(goodsId).append("&");
		param.append("uid=").append(uid);
		CloudAppUtil.sendPost(remoteFilePath, param.toString());
	}




	/**
	 * 导入皮肤 skin
	 *
	 * @param request
	 * @param response
	 * @param fileFullPath
	 * @param fileFullUrl
	 * @return
	 * @throws Exception
	 */
	private ModelAndView importPicture(HttpServletRequest request, HttpServletResponse response, String fileFullPath, String fileFullUrl) throws Exception {

		// A templateId stored in the session overrides the one passed as a request parameter.
		Object attribute = request.getSession().getAttribute("templateId");
		String templateId = request.getParameter("templateId");
		if(attribute!=null){
			templateId = String.valueOf(attribute);
		}
		Map<String, String> map = new HashMap<String, String>();
		ModelAndView view = new ModelAndView("/apps/cloud/json");
		String imgUrl = fileFullPath;
		Date createDate = new Date();
		// These calls sit outside the try, so a BusinessException from the folder lookup escapes
		// the method instead of becoming an error message.
		String dir = this.getFolder(createDate, true);
		long fileId = UUIDLong.longUUID();
		try {
			String savePath = dir + File.separator + String.valueOf(fileId);
			File destFile = new File(savePath);
			// 下载图片到 upload 目录
			downLoadImgFile(fileFullUrl, savePath);
			this.saveAttachment(createDate, fileId, destFile, imgUrl);// 创建attachment记录

			PortalHotspot portalHotspot = this.getPortalHotspot(templateId);
			// With no "changebgi" hotspot, the image is still saved but the reply is an empty
			// "{}".
			if (portalHotspot != null) {
				String ext3 = portalHotspot.getExt3();
				String hotspotvalue = portalHotspot.getHotspotvalue();
				// Both lists grow by one entry in step: ext3 "1" becomes "1,0" and hotspotvalue
				// "fileId=7" becomes "fileId=7,fileId=9" for new id 9.
				String newExt3 = ext3 + ","+ 0;
				String newHotspotvalue = hotspotvalue+",fileId="+fileId;
				portalHotspot.setExt3(newExt3);
				portalHotspot.setHotspotvalue(newHotspotvalue);
				DBAgent.update(portalHotspot);
				map.put("msg", "imort_img_sucess");// 国际化资源中的key值
				map.put("state", "ok");
				Object sourceObj = request.getSession().getAttribute("loginSource");
				// Defaults to "black" when the session holds no loginSource; the attribute is
				// removed after every call.
				String loginSource = "black";
				if(sourceObj!=null){
					loginSource = String.valueOf(sourceObj);
				}
				map.put("loginSource", loginSource);
			}

		} catch (Exception e) {
			logger.error(e);
			map.put("msg", "导入皮肤失败!");
		}
		request.getSession().removeAttribute("loginSource");
		String jsonString = JSONUtil.toJSONString(map);
		view.addObject("res", jsonString);
		return view;
	}

	/**
	 * 下载文件
	 *
	 * @param filePath
	 * @return
	 */
	private String downLoadBiz(String filePath) {
		String fileFullPath = "";
		String url = ImportCloudAppController.MALL_URL + "/" + filePath;
		String fileName = CloudAppUtil.getFileNameFromUrl(url);
		try {
			fileName = URLEncoder.encode(fileName, "UTF-8");
			// URLEncoder encodes spaces as "+", so they are swapped for "%20": "a b.zip" becomes
			// "a+b.zip", then "a%20b.zip".
			fileName = fileName.replace("+", "%20");
			// 拼接完整的downLoadUrl地址需要拼接完整的路径
			String downLoadUrl = MALL_URL + "/data/article/" + fileName;
			String downSavePath = getDownPath();
			// Downloads from filePath as given into the cloudapp folder; an empty string comes
			// back only when UTF-8 encoding fails.
			fileFullPath = CloudAppUtil.downloadFromUrl(filePath, downSavePath);
		} catch (UnsupportedEncodingException e) {
			fileFullPath = "";
		}
		return fileFullPath;
	}

	/**
	 * 获取下载路径
	 *
	 * @return
	 */
	private String getDownPath() {
		// Gives a "cloudapp" subfolder of today's partition folder. getFolder creates the parent,
		// so a single mkdir is enough; a BusinessException yields "".
		Date createDate = new Date();
		String downPath = "";
		try {
			String path = getFolder(createDate, true);
			downPath = path + "/cloudapp/";
			File file = new File(downPath);
			if (!file.exists() && !file.isDirectory()) {
				file.mkdir();
			}
		} catch (BusinessException e) {
			downPath = "";
			logger.error(e);
		}
		return downPath;
	}

	/**
	 * 获取登陆页面
	 *
	 * @return
	 */
	private PortalHotspot getPortalHotspot(String templateId) {
		User user = AppContext.getCurrentUser();
		Long entityId = user.getLoginAccount();
		long currentAccountId = user.getLoginAccount();
		Boolean isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
		// Group admins, and administrators on a non-group version, edit the group-level portal, so
		// both ids switch to the group id.
		if (user.isGroupAdmin() || (!isGroupVer && user.isAdministrator())) {// 编辑主页集团栏目
			entityId = OrgConstants.GROUPID;
			currentAccountId = OrgConstants.GROUPID;
		}

		// Without a template id, the login setting's template for the chosen entity and account is
		// used.
		if (StringUtils.isEmpty(templateId)) {
			PortalTemplateSetting setting = portalApi.getLoginSettingBy(entityId, currentAccountId);
			templateId = String.valueOf(setting.getTemplateId());
		}
		PortalHotspot portalHotspot = null;
		// Long.valueOf throws on a non-numeric template id; the first hotspot keyed "changebgi" is
		// returned, or null if none matches.
		List<PortalHotspot> hotspots = portalApi.getHotSpotByTemplateId0(Long.valueOf(templateId), entityId);

		for (PortalHotspot hotspot : hotspots) {
			String hotspotkey = hotspot.getHotspotkey();
			if ("changebgi".equals(hotspotkey)) {
				portalHotspot = hotspot;
				break;
			}
		}
		return portalHotspot;
	}

	/**
	 * 组织数据
	 *
	 * @param createDate
	 * @param fileId
	 * @param destFile
	 * @param imgUrl
	 */
	private void saveAttachment(Date createDate, long fileId, File destFile, String imgUrl) {
		// Builds one V3XFile named after the last segment of imgUrl and wraps it in an Attachment
		// with category code 0 and type FILE.
		Map<String, V3XFile> v3xFiles = new HashMap<String, V3XFile>();
		String filename = CloudAppUtil.getFileNameFromUrl(imgUrl);
		V3XFile file = new V3XFile(fileId);
		file.setCreateDate(createDate);
		file.setFilename(filename);
		// The size is read from disk at call time, so the download must finish before this method
		// runs.
		file.setSize(destFile.length());
		file.setMimeType("text/plain");
		file.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());
		file.setCreateMember(12345L);
		file.setAccountId(54321L);
		v3xFiles.put(filename, file);
		List<Attachment> atts = new ArrayList<Attachment>();
		// Category code 0 is resolved through ApplicationCategoryEnum.valueOf, and the attachment
		// type is FILE, matching the V3XFile above.
		ApplicationCategoryEnum category = ApplicationCategoryEnum.valueOf(Integer.valueOf(0));
		Constants.ATTACHMENT_TYPE type = Constants.ATTACHMENT_TYPE.FILE;
		Attachment att = new Attachment(v3xFiles.get(filename), category, type);
		atts.add(att);
		// 插入attachment
		this.attachmentManager.create(atts);
	}

	/**
	 * 获取文件存储位置
	 *
	 * @param createDate
	 * @param createWhenNoExist
	 * @return
	 * @throws BusinessException
	 */
	public String getFolder(Date createDate, boolean createWhenNoExist) throws BusinessException {
		// Passing true makes the partition manager create the dated folder when it is missing.
		return partitionManager.getFolder(createDate, createWhenNoExist);
	}

	/**
	 * 下载成功后添加记录
	 *
	 * @param goodsId
	 */
	private void addImportRecord(String goodsId) {
		// Tells the mall a download succeeded, flagged by isok=1.
		User user = AppContext.getCurrentUser();
		// 获取用户id
		Long memberId = user.getId();
		CloudAppDatas data = this.appDatasManager.getByMemberId(memberId);
		String uid = "";
		if (data != null) {
			uid = data.getMallId();
		}
		StringBuilder param = new StringBuilder();
		param.append("uid=").append(uid).append("&");
		param.append("gid=").append(goodsId).append("&isok=1");

		// Posts to CloudAppsController.mallLocation rather than MALL_URL; mall id u1 and goods 42
		// give "uid=u1&gid=42&isok=1".
		String url = CloudAppsController.mallLocation + "?m=oaCloud&a=insertImportRecord";
		CloudAppUtil.sendPost(url, param.toString());
	}

	/**
	 * 下载业务包
	 *
	 * @param filePath
	 * @return
	 */
	private String downLoadBizFile(String filePath) {
		// Wraps HttpsDownLoadUtil.downloadBBiz; any exception is logged and "" returned, which
		// importBiz reads as a missing file.
		String fileFullPath = "";
		logger.info("rentedex mall biz 下载地址："+filePath);
		try {
			String downPath = getDownPath();
			HttpsDownLoadUtil https = new HttpsDownLoadUtil();
			fileFullPath = https.downloadBBiz(filePath, downPath);
		} catch (Exception e) {
			fileFullPath = "";
			logger.error("rentedex mall biz 下载出错>>>"+e.getMessage());
		}
		return fileFullPath;
	}

	/**
	 * 下载图片文件，下载到savePath
	 *
	 * @param filePath
	 * @return
	 */
	private String downLoadImgFile(String filePath, String savePath) {
		// Saves to the exact savePath chosen by the caller; both callers rely on that path and
		// ignore the return value.
		String fileFullPath = "";
		String url = ImportCloudAppController.MALL_URL + "/" + filePath;
		String fileName = CloudAppUtil.getFileNameFromUrl(url);
		logger.info("rentedex mall Img 下载地址："+filePath);
		try {
			fileName = URLEncoder.encode(fileName, "UTF-8");
			fileFullPath = CloudAppUtil.downloadImg(filePath, savePath);// 下载图片到 upload 目录
		} catch (UnsupportedEncodingException e) {
			fileFullPath = "";
			logger.error("rentedex mall Img 下载出错>>>"+e.getMessage());
		}
		return fileFullPath;
	}

	/**
	 * 根据Token获取文件路径
	 *
	 * @param goodsId
	 * @param token
	 * @return
	 */
	public Map<String, Object> getFilePath(String goodsId, String token) {
		User user = AppContext.getCurrentUser();
		// 获取用户id
		Long memberId = user.getId();
		// In the index flow getToken has already rejected a user with no mall id, so data is
		// present when getMallId is read below.
		CloudAppDatas data = this.appDatasManager.getByMemberId(memberId);
		String remoteFilePath = MALL_URL + "/goods_file.php?act=cloudaap_down_file";
		StringBuilder param = new StringBuilder();
		param.append("id=").append(goodsId).append("&");
		param.append("token=").append(token).append("&");
		param.append("uid=").append(data.getMallId());
		String sendPost = CloudAppUtil.sendPost(remoteFilePath, param.toString());
		Map<String, Object> map = new HashMap<String, Object>();
		// An empty reply yields only a msg, which index shows to the user.
		if (StringUtils.isEmpty(sendPost)) {
			map.put("msg", "无返回值");
			return map;
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		Map<String, Object> result = (Map) JSONUtil.parseJSONString(sendPost);
		Object object = result.get("state");
		// A "state" of "1" copies the mall's msg as an error; any other state leaves the map
		// empty. No state means success: the whole reply, carrying url and down_url, is returned
		// with msg "".
		if(object!=null){
			if("1".equals(String.valueOf(object))){
				resultMap.put("msg", result.get("msg")+"");
			}
		}else{
			result.put("msg", "");
			resultMap = result;
		}
		return resultMap;
	}

	/**
	 * 获取令牌
	 *
	 * @param goodsId
	 * @return
	 */
	private Map<String, Object> getToken(String goodsId) {
		Map<String, Object> map = new HashMap<String, Object>();
		User user = AppContext.getCurrentUser();
		// 获取用户id
		Long memberId = user.getId();
		// The mall id identifies the user to the mall; without cloud app data it stays empty.
		CloudAppDatas data = this.appDatasManager.getByMemberId(memberId);
		String uid = "";
		if (data != null) {
			uid = data.getMallId();
		}
		// A missing goods id or mall id is rejected before any request is sent.
		if (StringUtils.isEmpty(goodsId) || StringUtils.isEmpty(uid)) {
			map.put("msg", "非法参数");
			return map;
		}
		String tokenPath = MALL_URL + "/goods_file.php?act=cloudaap_down_token";
		StringBuilder param = new StringBuilder();
		param.append("id=").append(goodsId).append("&");
		param.append("uid=").append(uid);
		String sendPost = CloudAppUtil.sendPost(tokenPath, param.toString());
		if (StringUtils.isEmpty(sendPost)) {
			map.put("msg", "无返回值");
			return map;
		}
		Map<String, Object> result = (Map) JSONUtil.parseJSONString(sendPost);

		// Reply {"token":"t","msg":"m"} gets msg "" and index proceeds; {"msg":"m"} keeps m as the
		// error; {} gets msg "" but carries no token.
		if (result.get("token") != null || result.get("msg") == null) {
			result.put("msg", "");
		}
		return result;
	}

	// getter and setter
	public CloudAppDatasManager getAppDatasManager() {
		return appDatasManager;
	}

	/**
	 * portalApi and formApi4Cap3 have setters only; the rest also expose getters.
	 */
	public void setAppDatasManager(CloudAppDatasManager appDatasManager) {
		this.appDatasManager = appDatasManager;
	}

	public FileManager getFileManager() {
		return fileManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public PartitionManager getPartitionManager() {
		return partitionManager;
	}

	public void setPartitionManager(PartitionManager partitionManager) {
		this.partitionManager = partitionManager;
	}

	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setPortalApi(PortalApi portalApi) {
		this.portalApi = portalApi;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}


}
