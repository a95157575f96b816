/*
 * Serves the file-archive pages: the category tree on the home page, the form for a new archive,
 * saving uploaded files, the detail and preview page, and a check that returns a download link.
 * Handlers called from scripts write plain text or JSON straight to the response and return null.
 * The other handlers return views whose names are built from PREFIX. An archive id ties its
 * attachments (found by reference) to a ReportRecord, and the detail and link handlers both check
 * the current user's access through getReportRecordAuth. The four managers arrive through setters
 * and must be set before any handler runs.
 */
package com.rentedex.apps.filereport.controller;

import com.google.common.collect.Maps;
import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.apps.filereport.manager.FileReportManager;
import com.rentedex.apps.filereport.utils.FileReportUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.office.trans.util.OfficeTransHelper;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.report.category.manager.ReportCategoryHelper;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportCategory;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

public class FileReportController extends BaseController {
    private static final Log LOG = CtpLogFactory.getLog(FileReportController.class);

    private static final String PREFIX = "apps/filereport";

    /**
     * These managers are injected through the setters below and stay null until then.
     */
    private AttachmentManager attachmentManager;
    private FileReportManager fileReportManager;
    private com.rentedex.ctp.common.filemanager.manager.FileManager fileManager;
    private ReportCategoryManager reportCategoryManager;

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setFileReportManager(FileReportManager fileReportManager) {
        this.fileReportManager = fileReportManager;
    }

    public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
        this.reportCategoryManager = reportCategoryManager;
    }

    /**
     * 首页
     */
    public ModelAndView fileReportHome(HttpServletRequest request,
                                       HttpServletResponse response)
                                            throws BusinessException {
        ModelAndView mav = new ModelAndView(PREFIX + "/fileReportHome");
        // The category tree goes to the view as the request attribute "fftree", not as a model
        // object.
        List<TreeNode<Long>> categories = reportCategoryManager.findCurrentVReportCategory();
        request.setAttribute("fftree", categories);
        mav.addObject("isAdministrator", AppContext.isAdministrator());
        return mav;
    }

    /**
     * 新建档案
     */
    public ModelAndView newFileReport(HttpServletRequest request,
                                      HttpServletResponse response)
                                            throws BusinessException {
        ModelAndView mav = new ModelAndView(PREFIX + "/newFileReport");
        Long reportCategoryId = ReqUtil.getLong(request, "reportCategoryId");

        ReportCategory category = reportCategoryManager.getReportCategory(reportCategoryId);
        // When the category is missing, the message is written straight to the response, and no
        // view is returned.
        if (category == null) {
            try {
                rendText(response, ResourceUtil.getString("filereport.category.noexisted"));
            } catch (IOException e) {
                // A write failure is only logged, and the handler still returns null, so the
                // client may get an empty body.
                LOG.error("", e);
            }
            return null;
        }
        mav.addObject("categoryName", ReportCategoryHelper.showReportCategoryName(category));
        mav.addObject("categoryId", category.getId());
        return mav;
    }

    /**
     * 保存档案
     */
    public ModelAndView saveFileReport(HttpServletRequest request,
                                       HttpServletResponse response)
                                            throws BusinessException {
        // The form data is read as a map under the "domain" key and passed unchanged to the
        // manager.
        Map<String, Object> domain = ParamUtil.getJsonDomain("domain");

        try {
            // Collects the files uploaded with this request under the fileReport category, with no
            // reference or sub-reference ids yet.
            List<Attachment> attachements = attachmentManager.getAttachmentsFromRequest(ApplicationCategoryEnum.fileReport, null, null, request);

            // An upload with no files is rejected here, and the catch block below turns this into
            // a JSON failure result.
            if (CollectionUtils.isEmpty(attachements)) {
                throw new BusinessException(ResourceUtil.getString("filereport.report.none"));
            }

            //同一批上传的文件不允许重名
            Map<String, Attachment> fileMap = Maps.newHashMap();
            // Names are compared exactly, so "a.txt" and "A.txt" both pass. The first repeated
            // name stops the whole batch before anything is saved.
            for (Attachment att : attachements) {
                String fileName = att.getFilename();
                if (!fileMap.containsKey(fileName)) {
                    fileMap.put(fileName, att);
                } else {
                    throw new BusinessException(ResourceUtil.getString("filereport.report.dupname", fileName));
                }
            }

            // Saving happens only after every file name has passed the check.
            fileReportManager.saveFileReport(domain, attachements, AppContext.getCurrentUser());
            rendText(response, JSONUtil.toJSONString(Result.of(true)));
        } catch (Exception e) {
            LOG.error("", e);
            Result error = Result.of(false, e.getLocalizedMessage());
            try {
                rendText(response, JSONUtil.toJSONString(error));
            } catch (IOException e1) {
                LOG.error("", e1);
            }
        }
        return null;
    }

    /**
     * 编辑档案题名
     */
    public ModelAndView editFileReportTitle(HttpServletRequest request,
                                            HttpServletResponse response)
                                                throws BusinessException {
        // Returns only the view, with no model data.
        return new ModelAndView(PREFIX + "/editFileReportTitle");
    }

    /**
     * 档案详情
     */
    public ModelAndView fileReportDetail(HttpServletRequest request,
                                         HttpServletResponse response)
                                                throws BusinessException {
        // A missing id falls back to -1.
        Long id = ReqUtil.getLong(request, "id", -1L);
        // Only the first attachment linked to the archive is shown.
        List<Attachment> attachments = attachmentManager.getByReference(id);
        if (CollectionUtils.isEmpty(attachments)) {
            // No attachment and no access permission both lead to the same noauth page.
            return new ModelAndView(PREFIX + "/noauth");
        }
        Attachment attachment = attachments.get(0);
        //获取文件显示权限
        ReportRecord record = fileReportManager.getReportRecordAuth(id, AppContext.currentUserId());
        if (record == null) {
            return new ModelAndView(PREFIX + "/noauth");
        }
        ModelAndView mav = new ModelAndView(PREFIX + "/fileReportDetail");
        mav.addObject("attachment", attachment);
        mav.addObject("record", record);
        mav.addObject("formatSize", FileReportUtil.formatSize(attachment.getSize()));
        // The creator is looked up to flag whether they have resigned, by comparing their state
        // with the ordinal of RESIGN.
        V3xOrgMember member = OrgHelper.getMember(record.getCreateMember());
        //创建人是否已离职
        mav.addObject("isResign", member.getState().intValue() == OrgConstants.MEMBER_STATE.RESIGN.ordinal());
        boolean isOffice = FileReportUtil.isOfficeTrans(attachment.getExtension());
        boolean isPdf = FileReportUtil.isPdf(attachment.getExtension());
        boolean isImg = FileReportUtil.isImg(attachment.getExtension());
        // Extensions are matched without regard to case. bodyType is set only for Excel or Word
        // files and is left unset for every other type.
        boolean isExcel = "xls".equalsIgnoreCase(attachment.getExtension()) || "xlsx".equalsIgnoreCase(attachment.getExtension());
        boolean isWord = "doc".equalsIgnoreCase(attachment.getExtension()) || "docx".equalsIgnoreCase(attachment.getExtension());
        if(isExcel){
            mav.addObject("bodyType", "OfficeExcel");
        }
        else if(isWord){
            mav.addObject("bodyType", "OfficeWord");
        }
        mav.addObject("createDate", Datetimes.formatNoTimeZone(attachment.getCreatedate(), "yyyy-MM-dd"));
        mav.addObject("userId", AppContext.currentUserId());
        mav.addObject("isOffice", isOffice);
        mav.addObject("isPdf", isPdf);
        mav.addObject("isImg", isImg);
        mav.addObject("isAdmin", AppContext.isAdmin());
        mav.addObject("isExcel", isExcel);
        mav.addObject("isWord", isWord);

        //其它的只能显示内容为文本的
        //文件下载地址
        //office
        //pdf
        //img
        //txt
        boolean justDownload = true;
        if (isOffice) {
            // If conversion is allowed, the page gets a URL to the converted cache copy. Otherwise
            // it gets the flag telling whether office conversion is switched on.
            boolean allowTrans = OfficeTransHelper.allowTrans(attachment);
            mav.addObject("allowTrans", allowTrans);
            justDownload = false;
            if (allowTrans) {
                mav.addObject("url", OfficeTransHelper.buildCacheUrl(attachment.getCreatedate(),
                        attachment.getFileUrl(),
                        attachment.getFilename(),
                        false));
            } else {
                mav.addObject("isOfficeTranOn", OfficeTransHelper.isOfficeTran());
            }
        } else if (isPdf) {
            justDownload = false;
            mav.addObject("url", FileReportUtil.buildPdfUrl(attachment.getCreatedate(),
                    attachment.getFileUrl(),
                    attachment.getFilename(),
                    attachment.getV()));
        } else if (isImg) {
            justDownload = true;
            mav.addObject("url", FileReportUtil.buildImgUrl(attachment.getCreatedate(),
                    attachment.getFileUrl(),
                    attachment.getFilename(),
                    attachment.getV()));
        } else if (FileReportUtil.isTextFile(attachment.getExtension())) {
            // Text that fails the size check is not inlined, so showText is false and the page
            // keeps its download-only mode.
            if (FileReportUtil.allowTextShow(attachment.getSize())) {
                try {
                    File f = fileManager.getFile(attachment.getFileUrl());
                    String result = CoderFactory.getInstance().getFileToString(f.getAbsolutePath());
                    // The file content passes through Strings.toHTML before it is placed in the
                    // model.
                    mav.addObject("content", Strings.toHTML(result));
                    mav.addObject("showText", true);
                    justDownload = false;
                } catch (Exception e) {
                    LOG.error("", e);
                    mav.addObject("showText", false);
                }
            } else {
                mav.addObject("showText", false);
            }
        }
        mav.addObject("recordSubject", record.getRecordSubject());
        // The download URL is added for every file type, including the ones that can be previewed.
        mav.addObject("downloadUrl", FileReportUtil.buildDownloadUrl(attachment.getCreatedate(),
                attachment.getFileUrl(),
                attachment.getFilename(),
                attachment.getV()));
        mav.addObject("justDownload", justDownload);
        String enableDownload, enablePrint, enableSendCol;
        // Guests get all three flags as "false", whatever the request parameters say.
        if (AppContext.getCurrentUser().isGuest()) {
            enableDownload = "false";
            enablePrint = "false";
            enableSendCol = "false";
        } else {
            //default:true
            enableDownload = StringUtils.defaultIfBlank(request.getParameter("b0"), "true");
            enablePrint = StringUtils.defaultIfBlank(request.getParameter("b1"), "true");
            enableSendCol = StringUtils.defaultIfBlank(request.getParameter("b2"), "true");
        }
        // The flags come from request parameters, so they are HTML-escaped before they reach the
        // view.
        mav.addObject("b0", StringEscapeUtils.escapeHtml(enableDownload));
        mav.addObject("b1", StringEscapeUtils.escapeHtml(enablePrint));
        mav.addObject("b2", StringEscapeUtils.escapeHtml(enableSendCol));
        return mav;
    }

    /**
     * 文件下载链接
     */
    public ModelAndView checkFile(HttpServletRequest request,
                                  HttpServletResponse response)
                                            throws BusinessException, IOException {
        // The reply is plain text: "1" means refused, and "0#" followed by a download URL means
        // allowed.
        String userId = request.getParameter("userId");
        String id = request.getParameter("id");
        // The userId parameter must match the current user id as text. With a current user of 123,
        // only "123" passes, and "0123" or a blank value gives "1".
        if (Strings.isBlank(userId) || !userId.equals(String.valueOf(AppContext.currentUserId()))) {
            PrintWriter out = response.getWriter();
            out.print("1");
            out.close();
            return null;
        }
        // Long.valueOf throws NumberFormatException when id is missing or not numeric, so that
        // case ends in an exception instead of the "1" reply.
        ReportRecord record = fileReportManager.getReportRecordAuth(Long.valueOf(id), AppContext.currentUserId());
        if (record == null) {
            PrintWriter out = response.getWriter();
            out.print("1");
            out.close();
            return null;
        }
        // Access is checked before the attachments are loaded, so a user without access never
        // learns whether the archive has files.
        List<Attachment> attachList = attachmentManager.getByReference(Long.valueOf(id));
        if (CollectionUtils.isEmpty(attachList)) {
            PrintWriter out = response.getWriter();
            out.print("1");
            out.close();
            return null;
        }
        Attachment attach = attachList.get(0);
        String context = SystemEnvironment.getContextPath();
        // Only the filename is URL-encoded. For file 55 named "a b.txt", the result looks like
        // "0#<context>/fileDownload.do?method=doDownload&viewMode=download&fileId=55&filename=a+b.txt&createDate=2020-01-31&v=...".
        String result = new StringBuilder().append("0#")
                .append(context)
                .append("/fileDownload.do?method=doDownload&viewMode=download")
                .append("&fileId=").append(attach.getFileUrl())
                .append("&filename=").append(URLEncoder.encode(attach.getFilename(), "UTF-8"))
                .append("&createDate=").append(DateFormatUtils.format(attach.getCreatedate(), "yyyy-MM-dd"))
                .append("&v=").append(attach.getV()).toString();
        PrintWriter out = response.getWriter();
        out.print(result);
        // Closing the writer ends the response body. Returning null means no view is rendered
        // after it.
        out.close();
        return null;
    }
}
