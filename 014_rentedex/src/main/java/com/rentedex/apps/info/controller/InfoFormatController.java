/*
 * Serves the screens and AJAX calls that manage info format templates: a paged list, create and
 * edit endpoints, a loader that fills the edit view with one format and its attachment, and a help
 * view. The create and edit endpoints read JSON parameters and reply with the plain text true.
 * Every handler except the help view first checks a resource code and returns null when the user
 * lacks it, so no view is rendered. The three managers are injected through setters and must be
 * set before any handler that uses them is called.
 */
package com.rentedex.apps.info.controller;

import com.rentedex.apps.info.convert.InfoFormatDataConverter;
import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoFormatManager;
import com.rentedex.apps.info.po.InfoFormat;
import com.rentedex.apps.info.util.InfoQueryConditionUtil;
import com.rentedex.apps.info.vo.InfoFormatVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class InfoFormatController extends BaseController {

	/**
	 * Supplies the template list and single formats, and performs saves and edits.
	 */
	private InfoFormatManager infoFormatManager;

	private AttachmentManager attachmentManager;

	private FileManager fileManager;

	/**
	 * 信息格式界面
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Access is checked for the current user through InfoRoleHelper. Without it, null is
		// returned and Spring renders no view.
		User currentUser = AppContext.getCurrentUser();
		if (!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_infoDatabase")) {
			return null;
		}
		ModelAndView mv = new ModelAndView("apps/info/database/taohong/list");
		FlipInfo fi = new FlipInfo();
		// The same fixed file id is looked up here and also put in the model below. When no file
		// record exists, the file fields are left out of the model.
		V3XFile v3xfile = fileManager.getV3XFile(new Long("-2265191261740134573"));
		// Reads the search condition from the request into params, and into fi the paging state
		// that getTemplateList uses.
		Map<String, String> params = InfoQueryConditionUtil.getWebQueryCondition(fi, request);
		if (v3xfile != null) {
			mv.addObject("fileId", new Long("-2265191261740134573"));
			mv.addObject("fileName", v3xfile.getFilename());
			// Timestamp.toString yields yyyy-mm-dd hh:mm:ss.f..., so the first 10 characters keep
			// only the yyyy-mm-dd date part.
			mv.addObject("createDate", new Timestamp(v3xfile.getCreateDate().getTime()).toString().substring(0, 10));
		}
		mv.addObject("fflistTaohong", this.infoFormatManager.getTemplateList(fi, params));
		mv.addObject("params", params);
		return mv;
	}

	/**
	 * 保存信息格式
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView create(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		if (!AppContext.hasResourceCode("F18_infoReport")) {
			return null;
		}

		// Parameters arrive as a JSON body parsed by ParamUtil rather than as plain request
		// parameters.
		Map params = ParamUtil.getJsonParams();

		// When no entity can be built from the parameters nothing is saved, yet the reply below is
		// still true.
		InfoFormat infoFormat = InfoFormatVO.getInfoScore(params);
		if (infoFormat != null) {
			// New formats are stored with the delete flag set to false.
			infoFormat.setIsDelete(Boolean.valueOf(false));
			this.infoFormatManager.saveInfoFormat(infoFormat, params);
		}

		// Writes the text true straight to the response and returns null so no view is rendered
		// over it.
		PrintWriter pw = response.getWriter();
		pw.write("true");
		pw.flush();
		return null;
	}

	/**
	 * 查找信息格式
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView findFormat(HttpServletRequest request, HttpServletResponse response) throws Exception {

		boolean hasAuth = AppContext.hasResourceCode("F18_infoReport");
		if (!hasAuth) {
			return null;
		}

		ModelAndView mv = new ModelAndView("apps/info/database/taohong/edit");

		String id = request.getParameter("id");
		String action = request.getParameter("action");
		// Only find and doModify load an existing format; any other action renders the empty edit
		// form with just the action set. For these two actions, id must be a numeric string or
		// parseLong throws.
		if (("find".equals(action)) || ("doModify".equals(action))) {
			InfoFormat infoFormat = this.infoFormatManager.findFormat(Long.parseLong(id));

			InfoFormatVO formatVO = InfoFormatDataConverter.convertToFormatVO(infoFormat);

			String attachmentsJSON = "";
			// Formats with isSystem 1 point at a stored file through fileId, so their attachment
			// is found by file URL. All other formats own attachments referenced by their own id.
			if (infoFormat.getIsSystem().intValue() == 1) {
				Attachment attachment = attachmentManager.getAttachmentByFileURL(Long.parseLong(infoFormat.getFileId()));
				List<Attachment> attList = new ArrayList<Attachment>(1);
				attList.add(attachment);
				attachmentsJSON = attachmentManager.getAttListJSON(attList);
				// A blank or [] JSON means no attachment, and then fileName stays unset.
				if ((Strings.isNotBlank(attachmentsJSON)) && (!"[]".equals(attachmentsJSON))) {
					mv.addObject("fileName", attachment.getFilename());
				}
			} else {
				// The format id serves as both the reference and the sub-reference. The first
				// referenced attachment supplies the file name.
				attachmentsJSON = attachmentManager.getAttListJSON(infoFormat.getId(), infoFormat.getId());
				if ((Strings.isNotBlank(attachmentsJSON)) && (!"[]".equals(attachmentsJSON))) {
					mv.addObject("fileName", ((Attachment) attachmentManager.getByReference(infoFormat.getId(), infoFormat.getId()).get(0)).getFilename());
				}
			}

			mv.addObject("attachmentsJSON", attachmentsJSON);
			mv.addObject("bean", formatVO);
		}
		mv.addObject("action", action);
		return mv;
	}

	/**
	 * 修改信息格式
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView modify(HttpServletRequest request, HttpServletResponse response) throws Exception {

		if (!AppContext.hasResourceCode("F18_infoReport")) {
			return null;
		}

		Map params = ParamUtil.getJsonParams();

		// A blank id becomes -1 before the edit call; a non-numeric id makes parseLong throw.
		Long id = Strings.isBlank((String) params.get("id")) ? Long.valueOf(-1L) : Long.parseLong((String) params.get("id"));

		this.infoFormatManager.editInfoFormat(id, params);

		PrintWriter pw = response.getWriter();
		pw.write("true");
		pw.flush();
		return null;
	}

	/**
	 * 信息格式帮助
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView listDesc(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// The help view receives size as the raw request string.
		ModelAndView mv = new ModelAndView("apps/info/database/taohong/template_desc");
		mv.addObject("size", request.getParameter("size"));
		return mv;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setInfoFormatManager(InfoFormatManager infoFormatManager) {
		this.infoFormatManager = infoFormatManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
}
