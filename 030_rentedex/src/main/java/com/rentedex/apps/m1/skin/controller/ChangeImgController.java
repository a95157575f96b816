/*
 * Serves the pages for customising mobile-client background and logo images, either at system
 * level or for one account, and saves or resets those customisations. accountChangeImg and
 * sysChangeImg open the entry page with an isSys flag. toShowImgManage then builds the image URLs
 * for the one client type named by fromw. uploadImg writes uploaded choices into
 * imgcfg.properties, rebuilds the image zip through ChangeImgHelper, records a time in
 * date.properties and redirects back to toShowImgManage. The fileManager field must be set through
 * its setter before uploads or resets run.
 */
package com.rentedex.apps.m1.skin.controller;

import com.rentedex.apps.m1.skin.utils.ChangeImgHelper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ChangeImgController extends BaseController {
	/**
	 * Folder of the default background pictures; toShowImgManage appends fromw plus "v.png" or
	 * "h.png", so fromw=ipad gives .../back-ground/ipadv.png and .../back-ground/ipadh.png.
	 */
	private static String sbgpath = "/apps_res/m1/images/m1Manage/back-ground/";// 默认背景图片所在路径
	private FileManager fileManager;// 文件管理器


	/**
	 * 自定义单位背景和LOGO
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView accountChangeImg(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		// The flags are strings: the view receives "false" here and "true" in sysChangeImg, which
		// is the only difference between the two entry pages.
		model.put("isSys", "false");
		model.put("isGroup", this.isGroup());

		return new ModelAndView("apps/m1/pageCustom", model);
	}

	/**
	 * 自定义系统背景和logo
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView sysChangeImg(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("isSys", "true");
		model.put("isGroup", this.isGroup());
		return new ModelAndView("apps/m1/pageCustom", model);
	}

	/**
	 * 根据终端类型显示背景和logo的管理页面
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView toShowImgManage(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String isSys = request.getParameter("isSys");
		String contextPath = request.getContextPath();
		String from = request.getParameter("fromw");
		long orgId = AppContext.getCurrentUser().getAccountId();
		String bgpath = "";// 背景图片路径
		String logopath = "";// logo图片路径
		String forwordPath = "";// 跳转路径
		String bgvurl = "";// 背景竖图地址
		String bghurl = "";// 背景横图地址
		// des1 selects the background image and des2 the logo for the chosen client: ipad 0/1,
		// iphone 2/3, android 5/4, eben 6/10. A fromw that matches none of these leaves both codes
		// at -1 and the view name empty.
		int des1 = -1;
		int des2 = -1;
		// One Date serves every time stamp below, so all URLs in one response carry the same time
		// value.
		Date date = new Date();
		if ("ipad".equalsIgnoreCase(from)) {
			des1 = 0;
			des2 = 1;
			forwordPath = "apps/m1/pageCustom_ipad";
		} else if ("iphone".equalsIgnoreCase(from)) {
			des1 = 2;
			des2 = 3;
			forwordPath = "apps/m1/pageCustom_iphone";
		} else if ("android".equalsIgnoreCase(from)) {
			des1 = 5;
			des2 = 4;
			forwordPath = "apps/m1/pageCustom_android";
		} else if ("eben".equalsIgnoreCase(from)) {
			des1 = 6;
			des2 = 10;
			forwordPath = "apps/m1/pageCustom_eben";
		}
		// System-level images use an empty id and account images use the account id; for account
		// 1001 with isSys absent, cid is "1001".
		String cid = "true".equalsIgnoreCase(isSys) ? "" : orgId + ""; // 贴源图和切图保存路径的ID(orgid或者"")
		// A non-blank result from getNewImgPath is used as it is. Otherwise the URL comes from
		// getImgpath with a time query appended, so that URL changes with the request time.
		bgpath = ChangeImgHelper.getNewImgPath(cid, from, des1);// 获取当前指定终端和类型的贴图地址
		if (Strings.isNotBlank(bgpath)) {// 如果不为null重现地址
			bgpath = contextPath + bgpath;
		} else {// 为Null读取默认
			bgpath = contextPath
					+ ChangeImgHelper.getImgpath(cid, from, des1, false)
					+ "?time="
					+ ChangeImgHelper.format(date);// 获取当前指定终端和类型的切图地址
		}
		// Same lookup as for the background, but with the logo code des2.
		logopath = ChangeImgHelper.getNewImgPath(cid, from, des2);// 获取当前指定终端和类型的贴图地址
		if (Strings.isNotBlank(logopath)) {// 如果不为null重现地址
			logopath = contextPath + logopath;
		} else {// 为Null读取默认
			logopath = contextPath
					+ ChangeImgHelper.getImgpath(cid, from, des2, false)
					+ "?time="
					+ ChangeImgHelper.format(date);// 获取当前指定终端和类型的切图地址
		}
		// 获取默认的背景地址
		bgvurl = contextPath + sbgpath + from + "v.png?time="
				+ ChangeImgHelper.format(date);
		bghurl = contextPath + sbgpath + from + "h.png?time="
				+ ChangeImgHelper.format(date);
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("isSys", isSys);
		model.put("bgpath", bgpath);
		model.put("logopath", logopath);
		model.put("bgvpath", bgvurl);
		model.put("bghpath", bghurl);
		model.put("isGroup", this.isGroup());
		return new ModelAndView(forwordPath, model);
	}

	/**
	 * 保存上传的图片或恢复默认，并重新生成图片zip
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView uploadImg(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String sep = File.separator;
		// The request encoding is set before any getParameter call, because the servlet request
		// encoding only takes effect if it is set before parameters are first read.
		request.setCharacterEncoding("UTF-8");
		response.setCharacterEncoding("UTF-8");
		String isSys = request.getParameter("isSys");
		String from = request.getParameter("fromw");
		// A missing or empty fromw falls back to ipad, so the paths below are always built for
		// some client folder.
		if ("".equals(from) || from == null) {
			from = "ipad";
		}
		Long accountId = AppContext.getCurrentUser().getAccountId();

		String fpath = SystemEnvironment.getBaseFolder() + sep + "m1" + sep;// 存放zip的目录
		// isDirectChild compares canonical paths, so fromw must name exactly one entry directly
		// under base/m1. Values such as "a/b" or ".." fail and end the request with
		// IllegalArgumentException before any file is touched.
		if (!isDirectChild(fpath, from)) {
			throw new IllegalArgumentException("Invalid fromw: " + from);
		}
		String zippath = fpath;
		String zippathdef = fpath;
		String wordpath = "";
		zippathdef += from + sep;
		String filepath = SystemEnvironment.getBaseFolder() + sep + "m1" + sep
				+ from + sep + "imgcfg.properties";// 个性化保存记录的文件路径
		// Reset branch: images stored under the system or account key are cleared, the stored date
		// for that key is blanked, and the zip is rebuilt with the default flag true.
		if ("true".equals(request.getParameter("toDefault"))) {// 恢复成默认背景
			zippath += from + sep;
			// Boolean.valueOf ignores case, so it agrees with the equalsIgnoreCase checks used
			// elsewhere for isSys.
			ChangeImgHelper.cleanDataByKey(Boolean.valueOf(isSys) ? ""
					: accountId + "", from);// 清理图片数据
			if ("true".equalsIgnoreCase(isSys)) {// 判断是否是系统级
				zippath += "sys.zip";
				wordpath = fpath + from + sep + "date.properties";
				ChangeImgHelper.setProperties("datenew", "", wordpath);
			} else {
				zippath += accountId + ".zip";
				wordpath = fpath + from + sep + "date.properties";
				ChangeImgHelper.setProperties("date" + accountId, "", wordpath);
			}
			ChangeImgHelper.createImgZip("true".equalsIgnoreCase(isSys) ? ""
					: accountId + "", from, true, fileManager);

		} else {// 改自定义背景
			// fileId1, fileCreateDate1 and type are comma lists matched by position, and each must
			// have at least as many entries as type. For example, type "0,-1" with fileId1 "55,-1"
			// saves only entry 0.
			if ("true".equals(request.getParameter("savaImg"))) {// 判断是否有图片上传
				String[] fileidstr = request.getParameter("fileId1").split(",");
				String[] date = request.getParameter("fileCreateDate1").split(
						",");
				String[] type = request.getParameter("type").split(",");
				for (int i = 0; i < type.length; i++) {
					if ("-1".equals(type[i])) {// 如果没有变换则不需保存
						continue;
					}
					if (Strings.isBlank(fileidstr[i])
							|| "-1".equals(fileidstr[i])) {// 如果没有上传图片则不需保存
						continue;
					}
					Long fileId = Long.parseLong(fileidstr[i]);
					try {
						Date fileCreateDate = Datetimes.parseDate(date[i]);// 解析文件时间
						// The key depends on the type code, the system flag and the account. The
						// stored value joins the file id and the date text, for example 55#<date
						// text>.
						String key = ChangeImgHelper.getFilePath(
								Integer.parseInt(type[i]),
								"true".equals(isSys), accountId + "");// 获取文件在配置文件中的key
						String value = fileId + "#" + date[i];// 存放的文本
						// saveFile runs before setProperties, so if saving the image throws, the
						// properties entry for that key stays unchanged.
						ChangeImgHelper.saveFile(fileId, fileCreateDate,
								fileManager);// 保存fileId指定的文件为指定名称的图片
						ChangeImgHelper.setProperties(key, value, filepath);// 保存进配置文件
					} catch (java.lang.Exception e) {
						throw e;
					}
				}

			}
			// The default zip is named sysdefault.zip at system level or <accountId>default.zip
			// otherwise (for example 1001default.zip). Any existing file with that name is deleted
			// before createImgZip runs with the default flag false.
			if ("true".equalsIgnoreCase(isSys)) {
				zippathdef += "sysdefault.zip";
			} else {
				zippathdef += accountId + "default.zip";
			}
			if (Strings.isNotBlank(zippathdef)) {// 先清除zip
				File file = new File(zippathdef);
				if (file.exists()) {
					file.delete();
				}
			}
			ChangeImgHelper.createImgZip("true".equalsIgnoreCase(isSys) ? ""
					: accountId + "", from, false, fileManager);// 生成新的zip

		}
		// Both branches end here: the key datenew (system) or "date" plus the account id gets the
		// value from addMinute, which replaces the blank written by a reset.
		wordpath = fpath + from + sep + "date.properties";
		if ("true".equalsIgnoreCase(isSys)) {// 判断是否是系统级
			ChangeImgHelper.setProperties("datenew",
					ChangeImgHelper.addMinute(), wordpath);// 保存文件时间
		} else {
			ChangeImgHelper.setProperties("date" + accountId,
					ChangeImgHelper.addMinute(), wordpath);// 保存文件时间
		}
		// The redirect keeps fromw and isSys, so the management page reloads for the same client
		// and level.
		return super
				.redirectModelAndView("/m1/changeImgController.do?method=toShowImgManage&fromw="
						+ from + "&isSys=" + isSys);
	}

	/**
	 * 预览图片
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView showImg(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String isSys = request.getParameter("isSys");
		String from = request.getParameter("fromw");
		String m1vbg = request.getParameter("m1vbg");
		String bgimg = request.getParameter("bgimg");
		String bgimgt = request.getParameter("bgimgt");
		String ltimg = request.getParameter("ltimg");
		String limg = request.getParameter("limg");
		// Each preview value has its commas turned into ampersands, so "a=1,b=2" becomes
		// "a=1&b=2"; blank values pass through unchanged.
		if (Strings.isNotBlank(m1vbg)) {
			m1vbg = m1vbg.replaceAll(",", "&");
		}
		if (Strings.isNotBlank(limg)) {
			limg = limg.replaceAll(",", "&");
		}
		if (Strings.isNotBlank(ltimg)) {
			ltimg = ltimg.replaceAll(",", "&");
		}
		if (Strings.isNotBlank(bgimg)) {
			bgimg = bgimg.replaceAll(",", "&");
		}
		if (Strings.isNotBlank(bgimgt)) {
			bgimgt = bgimgt.replaceAll(",", "&");
		}
		String forwordlink = "";
		// Same four client names as toShowImgManage; any other fromw leaves the view name empty.
		if ("ipad".equalsIgnoreCase(from)) {
			forwordlink = "apps/m1/showIpadimg";
		} else if ("iphone".equalsIgnoreCase(from)) {
			forwordlink = "apps/m1/showIphoneimg";
		} else if ("android".equalsIgnoreCase(from)) {
			forwordlink = "apps/m1/showAndroidimg";
		} else if ("eben".equalsIgnoreCase(from)) {
			forwordlink = "apps/m1/showEbenimg";
		}
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("isSys", isSys);
		model.put("fromw", from);
		model.put("m1vbg", m1vbg);
		model.put("bgimg", bgimg);
		model.put("bgimgt", bgimgt);
		model.put("limg", limg);
		model.put("ltimg", ltimg);
		return new ModelAndView(forwordlink, model);

	}

	/**
	 * 判断名称是否为目录下的直接子项
	 */
	private boolean isDirectChild(String base, String name) throws IOException {
		// Both paths are made canonical before the comparison, which resolves "." and ".."
		// segments and symbolic links. The result is true only when the resolved target's parent
		// is exactly the base folder.
		File baseDir = new File(base).getCanonicalFile();
		File target = new File(baseDir, name).getCanonicalFile();
		return baseDir.equals(target.getParentFile());
	}

	/**
	 * 是否是集团版
	 */
	private String isGroup() {
		// Returns "false" for the a6 and enterprise editions and "true" for every other edition,
		// as a string in the same form as the isSys flag.
		boolean isGroup = true;
		if (ProductEditionEnum.a6.equals(ProductEditionEnum
				.getCurrentProductEditionEnum())
				|| ProductEditionEnum.enterprise
						.equals(ProductEditionEnum.getCurrentProductEditionEnum())) {
			isGroup = false;
		}
		return String.valueOf(isGroup);
	}

	public FileManager getFileManager() {
		return fileManager;
	}

	/**
	 * uploadImg passes this manager to ChangeImgHelper for saving files and building zips.
	 */
	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

}
