/*
 * Serves the personal and organisation knowledge-base pages and their AJAX-style actions. These
 * include uploading one file into a document library, editing a document's properties and account
 * sharing, creating and cancelling favorites, recommending documents, maintaining integral and
 * ranking settings, and exporting ranking or statistics data to Excel. Each handler reads input
 * from request parameters or ParamUtil.getJsonParams, delegates the work to the injected managers,
 * and then does one of three things: places results in request attributes or the model and names a
 * JSP view, writes script straight to the response and returns null, or packs a message and data
 * into a single-quoted string through buildReturnData. Collaborators are plain fields filled by
 * the setters at the end of the class, and they must be injected before any handler runs.
 */
package com.rentedex.apps.doc.controller;

import com.rentedex.apps.doc.dao.DocDao;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.manager.DocAclNewManager;
import com.rentedex.apps.doc.manager.DocActionManager;
import com.rentedex.apps.doc.manager.DocActionUseManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.KnowledgeFavoriteManager;
import com.rentedex.apps.doc.manager.KnowledgeManager;
import com.rentedex.apps.doc.manager.KnowledgePageManager;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocRankingPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocMVCUtils;
import com.rentedex.apps.doc.util.DocQueryEntity;
import com.rentedex.apps.doc.util.KnowledgeIntegralPropertiesUtil;
import com.rentedex.apps.doc.vo.DocPersonBorrowVO;
import com.rentedex.apps.doc.vo.DocPotentTreeVO;
import com.rentedex.apps.doc.vo.DocZoneHotVO;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.storage.api.DocSpaceApi;
import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.operationlog.manager.OperationlogManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>Description : 组织知识库控制器处理</p>
 */

public class KnowledgeController extends BaseController {
    private static final Log log = LogFactory.getLog(KnowledgeController.class);

    /**
     * Collaborator fields below have no initial value; they are assigned only through the setter
     * methods at the end of the class, so a handler reached before injection fails with a
     * NullPointerException.
     */
    private KnowledgePageManager knowledgePageManager;
    private KnowledgeManager knowledgeManager;
    private DocHierarchyManager docHierarchyManager;
    private IndexApi indexApi;
    private OperationlogManager operationlogManager;

    private KnowledgeFavoriteManager knowledgeFavoriteManager;
    private OrgManager orgManager;
    private DocActionUseManager docActionUseManager;

    private DocAclNewManager docAclNewManager;
    private FileManager fileManager;
    private DocDao docDao;
    private AttachmentManager attachmentManager;
    private DocActionManager docActionManager;
    private DocSpaceApi docSpaceApi;

    private FileToExcelManager fileToExcelManager;

    /**
     * Empty no-argument constructor; every dependency is supplied afterwards through the setters.
     */
    public KnowledgeController() {
    }

    /**
     * Generic view router that forwards to any JSP under apps/doc, chosen by request parameters,
     * after rejecting names that climb out of that base.
     */
    public ModelAndView link(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        String prefix = "apps/doc/";
        // The prefix parameter picks the sub-folder and defaults to personal, so prefix=community
        // with path=applyBorrow gives the view apps/doc/community/applyBorrow.
        prefix = prefix + (request.getParameter("prefix") == null ? "personal/" : request.getParameter("prefix") + "/");
        String path = request.getParameter("path");
        String viewName = prefix + path;
        // The check runs on the joined name rather than on path alone, so a parent segment hidden
        // in either the prefix or the path parameter is refused with a BusinessException.
        if (!isInsideViewBase(viewName)) {
            throw new BusinessException("invalid path: " + path);
        }
        return new ModelAndView(viewName);
    }

    /**
     * Returns false when any slash- or backslash-separated segment, after cutting everything from
     * its first semicolon and trimming blanks, equals two dots. For example
     * apps/doc/personal/..;x/page is rejected because the segment ..;x reduces to two dots, while
     * a..b passes because the whole segment is not exactly two dots.
     */
    private static boolean isInsideViewBase(String viewName) {
        for (String segment : viewName.split("[/\\\\]")) {
            // Text after a semicolon is discarded so that a segment written as ..;anything is
            // still recognised as a parent reference.
            int semi = segment.indexOf(';');
            String name = semi >= 0 ? segment.substring(0, semi) : segment;
            if ("..".equals(name.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only returns the borrow-handling page; its data is loaded separately by findPersonalBorrow.
     */
    public ModelAndView borrowHandle(HttpServletRequest request,
                                     HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/doc/personal/borrowHandle");
    }

    // 外部共享文件夹
    public ModelAndView personalShare(HttpServletRequest request,
                                      HttpServletResponse response) throws BusinessException {
        // 个人空间共享文档允许的最大上传附件的大小
        Long fileMaxSize = Long.parseLong(SystemProperties.getInstance().getProperty("fileUpload.maxSize")) >>> 20;
        // The value stored here is the configured upload limit shifted right by 20 bits, i.e.
        // bytes turned into whole megabytes with the remainder dropped: 52428800 becomes 50. A
        // missing or non-numeric property makes Long.parseLong throw before this point.
        request.setAttribute("fileMaxSize", fileMaxSize);

        Long userId = AppContext.currentUserId();
        // The share tree is built from every domain id the organisation manager returns for the
        // current user, together with the user id itself.
        List<Long> userIds = orgManager.getAllUserDomainIDs(userId);
        List<DocPotentTreeVO> treeList = knowledgePageManager.getPersonalShareTree(userIds, userId, false);
        request.setAttribute("ffdivDocTree", treeList);
        return new ModelAndView("apps/doc/personal/personalShare");
    }

    /**
     * Saves the description, keywords, comment, recommend and version switches of one document and
     * can optionally share it with the whole login account. It answers through buildReturnData
     * with the updated document as escaped JSON.
     */
    public ModelAndView updateDocResource(HttpServletRequest request,
                                          HttpServletResponse response) throws BusinessException {
        Map<String, Object> param = ParamUtil.getJsonParams();
        // 获取doc的FrResource
        Long id = Long.valueOf(param.get("id").toString());
        DocResourcePO doc = docDao.getById(DocResourcePO.class, id);
        // Only a user holding the full (all) permission on the document may edit it. Anyone else
        // receives the same not-exists message a missing document would give, so the caller cannot
        // tell the two cases apart.
        if (!docHierarchyManager.getPotent(doc, AppContext.currentUserId()).isAll()) {
            return buildReturnData(ResourceUtil.getString("doc.personal.share.arim.doc.notExits"), null, request);
        }
        String libType = (String) param.get("docLibType");

        String frDesc = (String) param.get("frDesc");
        String keyWords = (String) param.get("keyWords");

        String share = (String) param.get("share");
        // share equal to 0 means share with the account: share type 1 for ordinary libraries and 3
        // when docLibType is 1.
        if ("0".equals(share)) {// 0-设置单位共享
            byte shareType = 1;
            if ("1".equals(libType)) {
                shareType = 3;
            }
            Long accountId = AppContext.currentAccountId();
            Long userId = AppContext.currentUserId();

            // These checkbox flags are presence-only tests. Any non-null value, even the text
            // false, switches the permission on, and the listBox key feeds the read flag.
            boolean readOnlyBox = param.get("readOnlyBox") == null ? false : true;
            boolean readBox = param.get("listBox") == null ? false : true;

            Potent potent = new Potent();
            potent.setRead(readBox);
            potent.setReadOnly(readOnlyBox);
            // The ACL is written for the login account as the owner type Account, with the current
            // user as the granting user and the permission object assembled just above.
            docAclNewManager.saveDocAclByShareType(accountId, "Account", userId, shareType, id, potent, 60D);
        }

        // Comment and recommend switches follow the same presence rule: an absent key turns the
        // feature off.
        boolean commentEnabled = param.get("commentEnabled") == null ? false : true;
        boolean recommend = param.get("recommend") == null ? false : true;
        // For library type 1 the version switch is not touched, so the stored value is kept
        // whatever the form sent.
        if (!"1".equals(libType)) {// 不等于1既不是公文
            boolean versionEnabled = param.get("versionEnabled") == null ? false : true;
            doc.setVersionEnabled(versionEnabled);
        }
        doc.setRecommendEnable(recommend);
        doc.setKeyWords(keyWords);
        doc.setFrDesc(frDesc);
        doc.setCommentEnabled(commentEnabled);
        docDao.update(doc);
        // Keywords and description are blanked on the object only after docDao.update, so the JSON
        // built below carries empty strings for both fields.
        doc.setKeyWords("");
        doc.setFrDesc("");
        // The JSON is JavaScript-escaped because buildReturnData places it inside single quotes.
        return buildReturnData("",
                Strings.escapeJavascript(JSONUtil.toJSONString(doc)), request);
    }

    /**
     * Uploads a single attachment as a new document under the folder docResourceId. The steps are
     * a duplicate-name check, a personal quota check, creating the document, indexing, an optional
     * body record for images and PDFs, and logging. Temporary attachment rows are removed on every
     * exit.
     */
    public ModelAndView docUpload(HttpServletRequest request,
                                  HttpServletResponse response) throws BusinessException {
        // Parameters come from the JSON domain domainsSub2 when it has data, otherwise from the
        // plain JSON parameters; every key read below must be present or toString throws a
        // NullPointerException.
        Map<String, Object> map = ParamUtil.getJsonDomain("domainsSub2");
        if (map == null || map.isEmpty()) {
            // 如果DOMS为空或者没有数据再在getJsonParams里取数据
            map = ParamUtil.getJsonParams();
        }

        Long docLibId = Long.valueOf(map.get("docLibId").toString());
        Byte docLibType = Byte.valueOf(map.get("docLibType").toString());
        Long docResourceId = Long.valueOf(map.get("docResourceId").toString());
        // Boolean.parseBoolean yields true only for the text true in any letter case; anything
        // else, including yes or 1, gives false.
        boolean parentCommentEnabled = Boolean.parseBoolean(map.get("parentCommentEnabled").toString());
        boolean parentVersionEnabled = Boolean.parseBoolean(map.get("parentVersionEnabled").toString());
        boolean parentRecommendEnable = Boolean.parseBoolean(map.get("parentRecommendEnable").toString());

        Long userId = AppContext.currentUserId();

        // 文档状态
        if (!docHierarchyManager.docResourceExist(docResourceId)) {
            return buildReturnData(ResourceUtil.getString("doc.personal.share.arim.doc.notExits"), null, request);
        }

        // The new document's id is assigned before it is saved so that the uploaded attachments
        // can be registered and then read back under that reference id.
        DocResourcePO dr = new DocResourcePO();
        dr.setNewId();
        try {
            attachmentManager.create(ApplicationCategoryEnum.doc, dr.getId(), null);
        } catch (Exception e) {
            log.error("", e);
            // If attachment creation fails, everything already stored under the new reference id
            // is removed before the failure reply.
            attachmentManager.deleteByReference(dr.getId());
            return buildReturnData(ResourceUtil.getString("doc.personal.share.upload.fail"), null, request);
        }

        List<Attachment> ats = attachmentManager.getByReference(dr.getId());
        // More than one attachment under the reference is refused and all of them are deleted,
        // keeping one upload per request.
        if (ats.size() > 1) {// 一次只允许上传一个附件
            attachmentManager.deleteByReference(dr.getId());
            return buildReturnData(ResourceUtil.getString("doc.personal.share.upload.moreAtts"), null, request);
        }
        for (Attachment attachment : ats) {
            V3XFile file = fileManager.getV3XFile(attachment.getFileUrl());
            try {
                // 库里是否存在同名同类型文档，文档上传时，使用文件名来判重
                if (docHierarchyManager.hasSameNameAndSameTypeDr(docResourceId, file.getFilename(), 21L)) {
                    attachmentManager.deleteByReference(dr.getId());
                    return buildReturnData(ResourceUtil.getString("doc.personal.share.upload.nameDouble"), null, request);
                }
                // 个人空间容量验证
                if (docLibType.byteValue() == Constants.PERSONAL_LIB_TYPE.byteValue()) {
                    DocStorageSpacePO space = docSpaceApi.getDocSpaceByUserId(userId);
                    if (space.getTotalSpaceSize() < file.getSize() + space.getUsedSpaceSize()) {
                        // The exception text is a sentinel: the catch block below compares against
                        // it to choose the not-enough-storage message instead of the generic
                        // failure.
                        throw new BusinessException("personal_storage_not_enough");
                    }
                }
                // The call returns the persisted resource and dr is replaced by it; the pre-built
                // dr passed in carries the id under which the attachments were registered.
                dr = docHierarchyManager.uploadFileWithoutAcl(file, docLibId, docLibType.byteValue(), docResourceId, userId, parentCommentEnabled, parentVersionEnabled, dr, parentRecommendEnable, true);
                // 加入搜索的队列中去
                if (AppContext.hasPlugin("index")) {
                    indexApi.add(dr.getId(), ApplicationCategoryEnum.doc.getKey());
                }
                // Images and PDFs also get a body record whose content is the new document's
                // sourceId as text, typed HTML for images and Pdf for PDFs.
                if (dr.isImage() || dr.isPDF()) {
                    DocBodyPO body = new DocBodyPO();
                    body.setCreateDate(new Date(System.currentTimeMillis()));
                    body.setBodyType(dr.isImage() ? "HTML" : "Pdf");
                    body.setContent(dr.getSourceId().toString());
                    docHierarchyManager.saveBody(dr.getId(), body);
                }
                // 保存日志
                operationlogManager.insertOplog(dr.getId(), docResourceId, ApplicationCategoryEnum.doc, "log.doc.upload", "log.doc.upload.desc", AppContext.currentUserName(), file.getFilename());
                // 添加到DOC_ACTION统计中
                docActionManager.insertDocAction(userId, Long.valueOf(AppContext.currentAccountId()), new Date(), DocActionEnum.upload.key(), docResourceId, "upload");
            } catch (BusinessException e) {
                // Any BusinessException raised in the try block, whether the quota sentinel or one
                // from the upload, body or logging calls, deletes this attachment row and its
                // stored file before replying.
                attachmentManager.deleteById(attachment.getId());
                fileManager.deleteFile(attachment.getFileUrl(), Boolean.TRUE);
                // 容量不足
                String msg = "doc.personal.share.upload.fail";
                if ("personal_storage_not_enough".equals(e.getMessage())) {
                    msg = "doc.personal.storage.not.enough";
                }
                return buildReturnData(ResourceUtil.getString(msg), null, request);
            }
            // On success only the temporary attachment row is removed; the file itself is not
            // deleted here, unlike on the failure path.
            attachmentManager.deleteById(attachment.getId());
        }
        // Except for uploads coming from a section, a digest over the node id, new document id,
        // type code 21, library type, a false flag and the six permission flags is stored on the
        // document so the reply carries it. All of the keys nodeId, all, edit, create, readonly,
        // read and list must then be present.
        if (!"section".equals(map.get("from"))) {
            // 设置下载权限
            String vForBorrowS = SecurityHelper.digest(
                    map.get("nodeId").toString(),
                    dr.getId(),
                    21,
                    docLibType,
                    Boolean.FALSE,
                    map.get("all").toString(),
                    map.get("edit").toString(),
                    map.get("create").toString(),
                    map.get("readonly").toString(),
                    map.get("read").toString(),
                    map.get("list").toString());
            dr.setvForBorrowS(vForBorrowS);
        }

        return buildReturnData(
                ResourceUtil.getString("doc.personal.share.upload.success"),
                Strings.escapeJavascript(JSONUtil.toJSONString(dr)),
                request);
    }

    /**
     * Builds the reply string {'msg':'...','data':'...'} by plain concatenation, stores it in the
     * returnString request attribute and renders the value view. msg is inserted as given and data
     * must already be escaped by the caller; a null data becomes the text null, so
     * buildReturnData("x", null) yields {'msg':'x','data':'null'}.
     */
    private ModelAndView buildReturnData(String msg, String data, HttpServletRequest request) {
        StringBuilder returnVal = new StringBuilder();
        returnVal.append("{'msg':'").append(msg).append("','data':'").append(data);
        returnVal.append("'}");
        request.setAttribute("returnString", returnVal.toString());

        return new ModelAndView("apps/doc/personal/value");
    }

    public ModelAndView personalKnowledgeCenterFrame(
            HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        // An absent or empty openFlag falls back to docRead; any other value is forwarded
        // unchanged to the frame page.
        String openFlagParam = request.getParameter("openFlag");
        String openFlag;
        if (openFlagParam == null || "".equals(openFlagParam)) {
            openFlag = "docRead";
        } else {
            openFlag = openFlagParam;
        }
        ModelAndView mav = new ModelAndView("apps/doc/community/personalKnowledgeCenterFrame");
        mav.addObject("openFlag", openFlag);
        return mav;
    }

    /**
     * Assembles the personal knowledge centre: the user's root folder id, the first five borrow
     * records with an emptiness flag, and a status map computed from the user's account,
     * department and post.
     */
    public ModelAndView personalKnowledgeCenterIndex(
            HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/doc/community/personalKnowledgeCenter");

        Long userId = AppContext.currentUserId();
        String userName = AppContext.currentUserName();

        DocResourcePO doc = knowledgeManager.getMyDocRootFolder(userId);
        String myLibId = String.valueOf(doc.getId());

        mav.addObject("knowledgeLink_doType", 2);
        mav.addObject("myLibId", myLibId);

        // 前5条外借
        int pageSize = 5;
        // The limit of 5 is passed to the manager, which returns at most that many borrow records
        // for the summary box.
        List<DocPersonBorrowVO> borrowList = knowledgeManager.queryPersonBorrowListByUserId(userId, pageSize);

        if (borrowList.size() > 0) {
            mav.addObject("borrowListEmpty", Boolean.FALSE);
        } else {
            mav.addObject("borrowListEmpty", Boolean.TRUE);
        }

        mav.addObject("borrowList", borrowList);

        User user = AppContext.getCurrentUser();
        Long unitId = user.getLoginAccount();
        // 人员所在部门，岗位
        List<MemberPost> pList = orgManager.getMemberPosts(unitId, userId);

        Long postId = null;
        Long deptId = null;
        // When the user holds several posts only the first MemberPost supplies post and
        // department; with none both stay null and are passed as null to getPersonalStatus.
        if (!pList.isEmpty()) {
            postId = pList.get(0).getPostId();
            deptId = pList.get(0).getDepId();
        }
        Map<String, Object> personStaut = knowledgePageManager.getPersonalStatus(userId, deptId, postId, unitId);
        personStaut.put("userId", userId);
        // The user name goes through ResourceUtil.getString before being placed in the status map.
        personStaut.put("userName", ResourceUtil.getString(userName));
        request.setAttribute("personStaut", personStaut);
        // Unlike personalKnowledgeCenterFrame, openFlag is forwarded raw here and may be null.
        mav.addObject("openFlag", request.getParameter("openFlag"));
        return mav;
    }

    public ModelAndView getMySubscribe(HttpServletRequest request,
                                       HttpServletResponse response) {
        return new ModelAndView("apps/doc/personal/mySubscribe");
    }

    public ModelAndView getMyDocSubscribe(HttpServletRequest request,
                                          HttpServletResponse response) {
        return new ModelAndView("apps/doc/personal/myDocSubscribe");
    }

    /**
     * 我收藏的
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView getMyCollect(HttpServletRequest request,
                                     HttpServletResponse response) {
        return new ModelAndView("apps/doc/personal/myDocCollect");
    }

    /**
     * 去收藏
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView toFavorite(HttpServletRequest request,
                                   HttpServletResponse response) throws IOException, BusinessException {
        // The dialog view is docFavorite by default, switched to docFavoriteOld when flag=old.
        // favoritedFail starts false and turns true only if the immediate save below fails.
        ModelAndView ret = new ModelAndView("apps/doc/favorite/docFavorite");
        ret.addObject("favoritedFail", Boolean.FALSE);
        if ("old".equals(request.getParameter("flag"))) {
            ret = new ModelAndView("apps/doc/favorite/docFavoriteOld");
        }
        Long sourceId = Long.valueOf(request.getParameter("sourceId"));
        // 非类型21且带收藏源的文档，改用其收藏源
        DocResourcePO sourceDoc = docHierarchyManager.getDocResourceById(sourceId);
        // For a source document whose type is not 21 but which records a favorite source, that
        // favorite source becomes the id that is looked up and saved, so favoriting a favorite
        // targets the original item.
        if(sourceDoc != null && !(sourceDoc.getFrType()==21L) && sourceDoc.getFavoriteSource() !=null ){
            sourceId = sourceDoc.getFavoriteSource();
        }
        // 判断是否已经收藏
        DocResourcePO doc = knowledgeFavoriteManager.getFavoriteSource(sourceId, AppContext.currentUserId());

        // 收藏
        if (doc == null) {
            // Not yet favorited: the favorite is saved straight away into the user's root folder
            // with an empty keyword, and the new id is returned to the page as docId so a later
            // call to favorite updates it instead of creating another.
            ret.addObject("isFavorited", Boolean.FALSE);
            String appEnumKey = request.getParameter("appName");
            String hasAtts = request.getParameter("hasAtts");

            boolean has = false;
            if (Strings.isNotBlank(hasAtts)) {
                has = Boolean.parseBoolean(hasAtts);
            }

            // favoriteType defaults to 3 when the parameter is blank; appName must be a number
            // because Integer.valueOf parses it for the save.
            Integer favoriteType = 3;
            if (Strings.isNotBlank(request.getParameter("favoriteType"))) {
                favoriteType = Integer.valueOf(request.getParameter("favoriteType"));
            }

            ret.addObject("appEnumKey", appEnumKey);
            ret.addObject("sourceId", sourceId);
            ret.addObject("hasAtts", has);
            ret.addObject("favoriteType", favoriteType);
            try {
                Long rootId = knowledgeManager.getMyDocRootFolder(AppContext.currentUserId()).getId();
                Long id = knowledgeFavoriteManager.saveDocFavorite(Integer.valueOf(appEnumKey), sourceId, has, rootId, "", AppContext.currentUserId(), AppContext.currentAccountId(), favoriteType);
                ret.addObject("parentId", rootId);
                ret.addObject("docId", id);
            } catch (BusinessException e) {
                // A BusinessException from the save does not abort the page; it sets favoritedFail
                // and passes the exception message to the view.
                ret.addObject("favoritedFail", true);
                ret.addObject("msg", e.getMessage());
            }

            //已经收藏
        } else {
            // Already favorited: the page receives the existing favorite's id, keyword and parent
            // folder.
            ret.addObject("isFavorited", true);
            ret.addObject("docId", doc.getId());//收藏的id
            ret.addObject("keyword", doc.getKeyWords());
            ret.addObject("parentId", doc.getParentFrId());

            // The location shown is the favorite's parent path, found by cutting the logical path
            // at its last dot, so 1.25.300 becomes 1.25; the path must contain at least one dot or
            // substring throws.
            ret.addObject("logicalPath", knowledgeManager.getLocation(doc.getLogicalPath().substring(0, doc.getLogicalPath().lastIndexOf(".")), Boolean.FALSE));
        }

        // 个人根目录及其下的文件夹
        doc = knowledgeManager.getMyDocRootFolder(AppContext.currentUserId());
        // The folder list for the picker is every folder under the user's root path with the root
        // itself inserted first and its name localised.
        List<DocResourcePO> folders = knowledgeManager.getAllFoldersWithoutAcl(doc.getLogicalPath());
        folders.add(0, doc);
        doc.setFrName(ResourceUtil.getString(doc.getFrName()));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
        List<Long> ids = new ArrayList<Long>();
        Set<Long> parentfrids = new HashSet<Long>();

        // Each folder becomes a small id, parent and name map, while ids and parent ids are
        // collected for the filter below.
        for (DocResourcePO dr : folders) {
            Map<String, Object> map = new HashMap<String, Object>();
            ids.add(dr.getId());
            parentfrids.add(dr.getParentFrId());
            map.put("id", dr.getId());
            map.put("parentFrId", dr.getParentFrId());
            map.put("frName", dr.getFrName());
            list.add(map);
        }
        // 得到parentfrid中多余的id
        for (Long id : ids) {
            if (parentfrids.contains(id)) {
                parentfrids.remove(id);
            }
        }
        parentfrids.remove(0L);
        // Folders whose parent lies outside the list are dropped. With root 10 under parent 0,
        // folder 11 under 10 and folder 12 under 99, the outside set is {99}, so 10 and 11 are
        // kept and 12 is dropped.
        for (Map<String, Object> l : list) {
            if (!parentfrids.contains(l.get("parentFrId"))) {
                newList.add(l);
            }
        }
        request.setAttribute("ffroots", newList);


        return ret;
    }

    /**
     * Saves the favorite dialog. A blank docId creates a new favorite of sourceId in the chosen
     * folder, while a non-blank docId moves or re-keywords the favorite toFavorite already
     * created. The reply is a script that alerts and closes the parent dialog.
     */
    public ModelAndView favorite(HttpServletRequest request,
                                 HttpServletResponse response) throws IOException, BusinessException {
        try {
            Long userId = AppContext.currentUserId();
            Map<String, String> param = ParamUtil.getJsonParams();
            String keyword = param.get("keyword");
            // destResId is parsed outside the BusinessException handler, so a missing or
            // non-numeric value escapes as a NumberFormatException instead of an alert.
            Long destFolderId = Long.valueOf(param.get("destResId"));
            String docId = param.get("docId");
            if (Strings.isBlank(docId)) {//新增
                Long sourceId = Long.valueOf(param.get("sourceId"));
                String hasAtts = param.get("hasAtts");
                boolean has = false;
                if (Strings.isNotBlank(hasAtts)) {
                    has = Boolean.parseBoolean(hasAtts);
                }

                Integer favoriteType = 3;
                if (Strings.isNotBlank(param.get("favoriteType"))) {
                    favoriteType = Integer.valueOf(param.get("favoriteType"));
                }

                knowledgeFavoriteManager.saveDocFavorite(Integer.valueOf(param.get("appName")), sourceId, has, destFolderId, keyword, userId, AppContext.currentAccountId(), favoriteType);
            } else {//修改
                Long newId = Long.valueOf(docId);
                knowledgeFavoriteManager.updateDocFavorite(newId, destFolderId, keyword, userId);
            }

            response.setContentType("text/html;charset=UTF-8");
            // The handler returns null because the script has already been written to the
            // response.
            super.rendJavaScript(response, "alert('" + ResourceUtil.getString("doc.collect.successful") + "');parent.dialog.close();");
        } catch (BusinessException ex) {
            response.setContentType("text/html;charset=UTF-8");
            // Manager failures are reported by placing the exception message inside the alert
            // text.
            super.rendJavaScript(response, "alert('" + ex.getMessage() + "');parent.dialog.close();");
        }
        return null;
    }

    /**
     * 取消收藏
     *
     * @param request
     * @param response
     * @return
     * @throws IOException
     */
    public ModelAndView favoriteCancel(HttpServletRequest request, HttpServletResponse response)
            throws IOException, BusinessException {
        // Both docId and sourceId are required; a missing key becomes the text null and
        // Long.valueOf then throws.
        Map param = ParamUtil.getJsonParams();
        Long docId = Long.valueOf(String.valueOf(param.get("docId")));
        Long sourceId = Long.valueOf(String.valueOf(param.get("sourceId")));
        knowledgeFavoriteManager.favoriteCancel(docId, sourceId);
        return null;
    }

    public ModelAndView favoriteCancelBatch(HttpServletRequest request, HttpServletResponse response)
            throws IOException, BusinessException {
        // Cancels several favorites by source id, passing -1 as the favorite id, then reloads the
        // parent window. At least one id parameter is needed, since getParameterValues returns
        // null without one and the loop would throw.
        String[] docIds = request.getParameterValues("id");
        for (String docId : docIds) {
            knowledgeFavoriteManager.favoriteCancel(-1L, Long.parseLong(docId));
        }
        // The reload script is written directly without setting a content type; returning null
        // tells the framework no view is rendered.
        PrintWriter out = response.getWriter();
        out.println("<script type='text/javascript'>");
        out.println("parent.window.location.href=parent.window.location;");
        out.println("</script>");

        return null;
    }

    /**
     * 单位知识库-推送的文档
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView getDocOrgPush(HttpServletRequest request,
                                      HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/doc/personal/docOrgPush");
    }

    /**
     * 个人知识库、我借阅的-推荐给我的文档
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView getDocRecommend(HttpServletRequest request,
                                        HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/doc/personal/docRecommend");
    }

    public ModelAndView getDocForum(HttpServletRequest request,
                                    HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/doc/personal/docForum");
    }

    /**
     * 我阅读的
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView getDocRead(HttpServletRequest request,
                                   HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/doc/personal/docRead");
    }

    /**
     * 单位知识库-知识达人
     *
     * @param request
     * @param response
     * @return
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin,
            OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView knowledgeIntegrationIndex(HttpServletRequest request,
                                                  HttpServletResponse response) throws BusinessException {

        return new ModelAndView("apps/doc/community/knowledgeIntegrationIndex");
    }

    /**
     * 单位知识库-知识达人-积分设置
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView showKnowledgeIntegrationSetting(HttpServletRequest request,
                                                        HttpServletResponse response) {
        ModelAndView mav = new ModelAndView("apps/doc/community/integrationSetting");
        String isDefaultProp = request.getParameter("isDefaultProp");
        // Any isDefaultProp parameter, even an empty one, selects the default properties instead
        // of the saved ones.
        boolean isDefault = isDefaultProp != null;

        Properties prop = KnowledgeIntegralPropertiesUtil.readProperties(isDefault);
        Map<String, String> formValue = new HashMap<String, String>();

        // Every property is copied into the form map; excludePeople is converted from its stored
        // entity list into the people-selector string, and on a BusinessException the raw stored
        // value is kept and the error logged.
        Iterator it = prop.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if ("excludePeople".equals(key)) {
                try {
                    value = OrgHelper.getSelectPeopleStr(orgManager.getEntities(value));
                } catch (BusinessException e) {
                    log.error("解析人员错误", e);
                }
            }
            formValue.put(key, value);
        }

        request.setAttribute("ffknowledgeSettingForm", formValue);
        return mav;
    }

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin,
            OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView saveKnowledgeIntegrationSetting(HttpServletRequest request,
                                                        HttpServletResponse response) {
        // Starts from the current properties, so keys the form does not send keep their stored
        // values.
        Map params = ParamUtil.getJsonParams();
        Properties prop = KnowledgeIntegralPropertiesUtil.readProperties();

        for (Object entryObj : params.entrySet()) {
            if (entryObj instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry) entryObj;
                // A blank excludePeople is stored as two double-quote characters,
                // excludePeople_txt is skipped, and any other blank value is stored as 0. For
                // example {x:"", excludePeople:""} writes x=0 and excludePeople as the two quote
                // characters.
                if ("excludePeople".equals(entry.getKey()) && Strings.isBlank((String) entry.getValue())) {
                    prop.setProperty((String) entry.getKey(), "\"\"");
                } else if ("excludePeople_txt".equals(entry.getKey())) {
                    continue;
                } else {
                    prop.setProperty((String) entry.getKey(),
                            Strings.isBlank((String) entry.getValue()) ? "0" : (String) entry.getValue());
                }
            }
        }
        KnowledgeIntegralPropertiesUtil.writeProperties(prop);
        // After writing, the browser is redirected back to the settings page with the CSRF suffix
        // appended.
        return super.redirectModelAndView("/doc/knowledgeController.do?method=showKnowledgeIntegrationSetting" + Functions.csrfSuffix());
    }

    /**
     * 划转到广场
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView openToSquare(HttpServletRequest request,
                                     HttpServletResponse response) {
        // Only renders the open-to-square page; the request values read on the next line are not
        // passed to it.
        ModelAndView mav = new ModelAndView("apps/doc/community/openToSquare");
        @SuppressWarnings("unused")
        String docId = request.getParameter("docId"), isFolder = request.getParameter("isFolder");
        return mav;
    }


    /**
     * 栏目达人设置保存
     *
     * @param request
     * @param response
     * @return
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin,
            OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView saveKnowledgeDarenSetting(HttpServletRequest request,
                                                  HttpServletResponse response) {
        // Creates or edits one expert level. When an existing level below 10 changes its maximum
        // score, the level whose id is one higher gets that maximum as its new minimum, which
        // relies on level records having consecutive ids.
        Map<String, Object> params = ParamUtil.getJsonParams();
        String minScore = (String) params.get("minScore"),
                maxScore = (String) params.get("maxScore");

        String levelId = (String) params.get("id");

        DocRankingPO docRank = new DocRankingPO();
        DocRankingPO nextRank = null;
        try {
            // An id of 0 means a new level with a freshly assigned id and creation time; any other
            // id loads the stored level, and its integralLevel text must be numeric.
            if ("0".equals(levelId)) {//新建
                docRank.setIdIfNew();
                docRank.setCreateTime(new Date());
            } else {//修改

                docRank = knowledgeManager.getDocRankingById(Long.valueOf(levelId));

                Integer integralLevel = Integer.valueOf(docRank.getIntegralLevel());
                if (integralLevel.intValue() < 10) {
                    nextRank = knowledgeManager.getDocRankingById(Long.parseLong(levelId) + 1);
                }
            }


            for (Object entryObj : params.entrySet()) {
                if (entryObj instanceof Map.Entry) {
                    Map.Entry<String, Object> entry = (Map.Entry) entryObj;
                    if ("integralLevel".equals(entry.getKey())) {
                        docRank.setIntegralLevel((String) entry.getValue());
                    } else if ("medal".equals(entry.getKey())) {
                        docRank.setMedal((String) entry.getValue());
                    } else if ("medalIcon".equals(entry.getKey())) {
                        docRank.setMedalIcon((String) entry.getValue());
                    } else if ("minScore".equals(entry.getKey())) {
                        // A blank minScore or maxScore is stored as -10000 rather than left empty.
                        if (minScore == null || "".equals(minScore)) {
                            docRank.setMinScore(-10000d);
                        } else {
                            docRank.setMinScore(Double.valueOf((String) entry.getValue()));
                        }
                    } else if ("maxScore".equals(entry.getKey())) {
                        if (maxScore == null || "".equals(maxScore)) {
                            docRank.setMaxScore(-10000d);
                        } else {
                            docRank.setMaxScore(Double.valueOf((String) entry.getValue()));
                        }
                        // The next level's minimum follows this level's maximum only when maxScore
                        // is among the submitted keys; saving level 3 with maxScore 500 sets the
                        // record with the next id to minimum 500.
                        if (null != nextRank) {
                            nextRank.setMinScore(docRank.getMaxScore());
                        }
                    } else if ("rank".equals(entry.getKey())) {
                        // rank is cast straight to Integer, so the JSON must carry it as a whole
                        // number, not as text.
                        docRank.setRank((Integer) entry.getValue());
                    } else if ("description".equals(entry.getKey())) {
                        docRank.setDescription((String) entry.getValue());
                    }
                }
            }
            // New levels are inserted, existing ones updated, followed by the adjusted next level
            // if there is one.
            if ("0".equals(levelId)) {
                knowledgeManager.saveIntegralLevel(docRank);
            } else {
                knowledgeManager.updateIntegralLevel(docRank);
                if (null != nextRank) {
                    knowledgeManager.updateIntegralLevel(nextRank);
                }
            }

            // updateKnowledgeLevel runs for both edited records after they are stored.
            knowledgeManager.updateKnowledgeLevel(docRank);
            if (null != nextRank) {
                knowledgeManager.updateKnowledgeLevel(nextRank);
            }
        } catch (BusinessException e) {
            log.error("保存知识达人设置错误！", e);
            // On a BusinessException the error is logged and null is returned, so no redirect is
            // sent.
            return null;
        }
        // The redirect targets the parent frame and reopens the expert list with the CSRF suffix.
        return this.redirectModelAndView("/doc/knowledgeController.do?method=toSetIntegralDaren" + Functions.csrfSuffix(), "parent");
    }

    /**
     * 清除积分
     *
     * @param request
     * @param response
     * @return
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin,
            OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView clearKnowledgeIntegral(HttpServletRequest request,
                                               HttpServletResponse response) {
        try {
            // Clears all knowledge integral through the manager; a failure is only logged and the
            // handler returns null in both cases.
            knowledgeManager.deleteIntegral();
        } catch (BusinessException e) {
            log.error("知识积分清零错误！", e);
        }
        return null;
    }

    public ModelAndView toRecommend(HttpServletRequest request,
                                    HttpServletResponse response) throws IOException {
        String sourceId = request.getParameter("sourceId");
        String msg = "";
        // A blank sourceId or one whose document no longer exists produces an alert with the
        // localised message and closes the dialog; a non-numeric id makes Long.valueOf throw.
        if (Strings.isBlank(sourceId)) {
            msg = "doc.jsp.knowledge.recommend.notnull";
        } else if (!docHierarchyManager.docResourceExist(Long.valueOf(sourceId))) {
            msg = "doc.jsp.knowledge.sourceDoc.deleted";
        }
        if (!"".equals(msg)) {
            super.rendJavaScript(response, "alert('" + ResourceUtil.getString(msg) + "');parent.dialog.close();");
            return null;
        }
        return new ModelAndView("apps/doc/favorite/toRecommend");
    }

    /**
     * 去推荐
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView docRecommend(HttpServletRequest request,
                                     HttpServletResponse response) throws IOException, BusinessException {
        // Saves a recommendation and reports it as {success:...,msg:'...'}, a shape different from
        // the one buildReturnData produces.
        String msg = "doc.alert.recommend.success";
        boolean successFlag = true;
        Map<String, String> param = ParamUtil.getJsonParams();
        if (param.get("sourceId") != null && !"".equals(param.get("sourceId"))) {
            // The current account id is added to the submitted map before it is handed to the
            // manager.
            param.put("accountId", String.valueOf(AppContext.currentAccountId()));
            try {
                knowledgeManager.saveDocRecommend(param, AppContext.currentUserId());
            } catch (Exception e) {
                successFlag = false;
                // Any exception is caught and its message is later looked up through
                // ResourceUtil.getString as if it were a resource key.
                msg = e.getMessage();
            }
        } else {
            msg = "doc.jsp.knowledge.recommend.notnull";
            successFlag = false;
        }

        request.setAttribute("returnString", "{success:" + successFlag + ",msg:'" + ResourceUtil.getString(msg) + "'}");
        return new ModelAndView(
                "apps/doc/personal/value");
    }

    public ModelAndView test(HttpServletRequest request,
                             HttpServletResponse response) {
        // Renders a fixed page and reads no input.
        return new ModelAndView("apps/doc/favorite/test");
    }

    /**
     * 设置单位达人
     *
     * @param request
     * @param response
     * @return
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin,
            OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView toSetIntegralDaren(HttpServletRequest request,
                                           HttpServletResponse response) {
        return new ModelAndView("apps/doc/community/integralDaren");
    }

    /**
     * 知识达人详情
     *
     * @param request
     * @param response
     * @return
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin,
            OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView toDetailIntegralDaren(HttpServletRequest request,
                                              HttpServletResponse response) {
        return new ModelAndView("apps/doc/community/integralDarenDetail");
    }


    /**
     * 知识广场Frame
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView knowledgeSquareFrame(HttpServletRequest request,
                                             HttpServletResponse response) {
        return new ModelAndView("apps/doc/community/knowledgeSquareFrame");
    }

    /**
     * 知识广场
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView toKnowledgeSquare(HttpServletRequest request,
                                          HttpServletResponse response) {
        // Loads ranking data for the current account only; a BusinessException is logged and the
        // view receives null for rankingInfo.
        Map<String, Object> parames = new HashMap<String, Object>();

        Map<String, Object> rankingInfo = null;
        parames.put("unitId", AppContext.currentAccountId());
        try {
            rankingInfo = knowledgeManager.queryKnowledgeRankingForRank(parames);
        } catch (BusinessException e) {
            log.error("", e);
        }

        return new ModelAndView("apps/doc/community/knowledgeSquare").addObject("rankingInfo", rankingInfo);
    }


    /**
     * 知识排行榜 更多页面
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView moreKnowledgeRanking(HttpServletRequest request,
                                             HttpServletResponse response) {
        return new ModelAndView("apps/doc/community/moreKnowledgeRanking");
    }


    /**
     * Exports the knowledge ranking to Excel. Column titles come from the manager's headers list,
     * and each data map fills five cells in a fixed order: index, member name, department, score
     * and average score.
     */
    public ModelAndView knowledgeRankingExport(HttpServletRequest request,
                                               HttpServletResponse response) throws BusinessException {
        Map<String, Object> params = ParamUtil.getJsonParams();
        Map<String, Object> result = knowledgeManager.getKnowledgeRanking(params);

        String title = ResourceUtil.getString("doc.knowledgeRanking");
        DataRecord dataRecord = new DataRecord();
        dataRecord.setTitle(title);
        dataRecord.setSheetName("sheet1");
        List<String> headers = (List<String>) result.get("headers");
        dataRecord.setColumnName(headers.toArray(new String[]{}));
        short[] shorts = new short[headers.size()];
        // Every column gets the same width of 15, with one width per header.
        Arrays.fill(shorts, (short) 15);
        dataRecord.setColumnWith(shorts);

        List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("data");
        for (Map<String, Object> map : data) {

            DataRow dataRow = new DataRow();
            // The first three cells are added with the flag 1 and the two score cells with 0, as
            // DataRow expects for its cell kinds.
            dataRow.addDataCell(MapUtils.getString(map, "index"), 1);
            dataRow.addDataCell(MapUtils.getString(map, "memberName"), 1);
            dataRow.addDataCell(MapUtils.getString(map, "deptName"), 1);
            dataRow.addDataCell(MapUtils.getString(map, "score"), 0);
            dataRow.addDataCell(MapUtils.getString(map, "avgScore"), 0);

            dataRecord.addDataRow(dataRow);
        }


        try {
            // The workbook is written straight to the response; a failure is logged with the user
            // id and title, and null is returned because the response is already used.
            this.fileToExcelManager.save(response, title, dataRecord);

        } catch (Exception e) {
            log.error(MessageFormat.format("为用户[id={0}]导出{1}列表为Excel时出现异常:", AppContext.currentUserId(), title), e);

        }
        return null;
    }

    /**
     * 知识排行榜 帮助页面
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView knowledgeRankingHelp(HttpServletRequest request,
                                             HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/doc/community/knowledgeRankingHelp");
    }

    /**
     * 知识库统计-更多页面
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView moreKnowlegeStatistics(HttpServletRequest request,
                                               HttpServletResponse response) {
        ModelAndView mav = new ModelAndView("apps/doc/community/moreKnowlegeStatistics");

        Date endDate = new Date();
        // The default range covers twelve months ending with the current one: going back eleven
        // months from month 12 of a year gives month 1 of the same year, both formatted yyyy-MM.
        Date startDate = DateUtil.addMonth(endDate, -11);
        mav.addObject("endDate", DateUtil.format(endDate, "yyyy-MM"));
        mav.addObject("startDate", DateUtil.format(startDate, "yyyy-MM"));
        return mav;
    }


    public ModelAndView knowlegeStatisticsExport(HttpServletRequest request,
                                                 HttpServletResponse response) throws BusinessException {
        Map<String, Object> params = ParamUtil.getJsonParams();
        Map<String, Object> result = knowledgeManager.getKnowlegeStatistics(params);

        String title = ResourceUtil.getString("doc.knowlegeStatistics");
        DataRecord dataRecord = new DataRecord();
        dataRecord.setTitle(title);
        dataRecord.setSheetName("sheet1");
        // The statistics map's keys become the column titles and its values form the single data
        // row; keySet and entrySet of one map iterate in the same order, so titles and values line
        // up.
        Set<String> headers = result.keySet();
        dataRecord.setColumnName(headers.toArray(new String[]{}));
        short[] shorts = new short[headers.size()];
        Arrays.fill(shorts, (short) 15);
        dataRecord.setColumnWith(shorts);

        DataRow dataRow = new DataRow();
        for (Map.Entry<String, Object> entry : result.entrySet()) {
            // Each value is turned into text with toString, so every value in the result must be
            // non-null.
            dataRow.addDataCell(entry.getValue().toString(), 1);
        }
        dataRecord.addDataRow(dataRow);


        try {
            this.fileToExcelManager.save(response, title, dataRecord);

        } catch (Exception e) {
            log.error(MessageFormat.format("为用户[id={0}]导出{1}列表为Excel时出现异常:", AppContext.currentUserId(), title), e);
        }

        return null;
    }


    /**
     * 知识库统计 帮助页面
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView knowlegeStatisticsHelp(HttpServletRequest request,
                                               HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/doc/community/knowlegeStatisticsHelp");
    }

    /**
     * 知识排行榜
     *
     * @param request
     * @return
     */
    public ModelAndView toKnowledgeRanklist(HttpServletRequest request,
                                            HttpServletResponse response) throws BusinessException {
        Long loginUserId = AppContext.getCurrentUser().getId();
        Long accountId = AppContext.currentAccountId();
        Map<String, Object> param = ParamUtil.getJsonParams();
        // page defaults to 1, while sortField and sortIndex are required; sortField is a
        // comma-separated list handed to DocQueryEntity.
        String sPage = param.get("page") == null ? "1" : param.get("page").toString();
        String sortField = param.get("sortField").toString();
        String sortIndex = param.get("sortIndex").toString();
        boolean isReload = "true".equals(param.get("isReload") + "");
        boolean isAccessCount = "0".equals(sortIndex);
        int page = Integer.parseInt(sPage);
        String[] sortFileds = sortField.split(",");
        FlipInfo fpi = new FlipInfo();
        // On reload all rows up to the requested page are fetched in one query: page 3 becomes a
        // single page of 54 rows, so the list keeps what was already shown.
        if (isReload) {
            fpi.setSize(page * 18);
            page = 1;
        } else {
            fpi.setSize(18);
        }
        fpi.setPage(page);
        DocQueryEntity docQueryEntity = new DocQueryEntity(param, sortFileds);
        List<DocZoneHotVO> docList = docActionUseManager.findPermissionPersonalDoc(fpi, accountId, docQueryEntity);

        // After a reload the pager is restored to the 18-row page size and a page number derived
        // from the size used for the query.
        if (isReload) {
            int size = fpi.getSize();
            int cPage = (size + 18) / 18;
            fpi.setPage(cPage);
            fpi.setSize(18);
        }
        // For users who are not internal, every result's read-only flag is cleared before
        // rendering.
        if (!AppContext.getCurrentUser().isInternal()) {
            for (DocZoneHotVO l : docList) {
                l.getPotent().setReadOnly(false);
            }
        }
        request.setAttribute("pages", fpi.getPages());
        request.setAttribute("total", fpi.getTotal());
        request.setAttribute("hotDoc", docList);
        // isAdmin tells the page whether the user manages the account's document space;
        // isAccessCount is true when sorting by index 0.
        request.setAttribute("isAdmin", DocMVCUtils.isAccountSpaceManager(loginUserId, accountId));
        request.setAttribute("loginUserId", loginUserId);
        request.setAttribute("isAccessCount", isAccessCount);
        return new ModelAndView("apps/doc/community/squarePublicityTemp");
    }

    public ModelAndView applyBorrow(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String docResourceId = request.getParameter("docId");
        // The docId parameter is passed to the borrow-application page as a raw string.
        return new ModelAndView("apps/doc/community/applyBorrow", "docId", docResourceId);
    }


    public ModelAndView findPersonalBorrow(HttpServletRequest request,
                                           HttpServletResponse response) throws BusinessException {

        FlipInfo flipInfo = new FlipInfo();
        Map<String, Object> param = new HashMap<String, Object>();
        // The manager fills flipInfo using an empty condition map, and the rows are read back from
        // its data list.
        knowledgePageManager.findPersonalBorrow(flipInfo, param);

        List<DocPersonBorrowVO> borrowList = flipInfo.getData();
        return new ModelAndView("apps/doc/personal/borrowHandleTemp", "borrowList", borrowList);
    }


    /**
     * Setter injection points: each one only stores the collaborator in the matching field used by
     * the handlers above.
     */
    public void setKnowledgePageManager(KnowledgePageManager knowledgePageManager) {
        this.knowledgePageManager = knowledgePageManager;
    }

    public void setKnowledgeManager(KnowledgeManager knowledgeManager) {
        this.knowledgeManager = knowledgeManager;
    }

    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }

    public void setIndexApi(IndexApi indexApi) {
        this.indexApi = indexApi;
    }

    public void setOperationlogManager(OperationlogManager operationlogManager) {
        this.operationlogManager = operationlogManager;
    }

    public void setKnowledgeFavoriteManager(KnowledgeFavoriteManager knowledgeFavoriteManager) {
        this.knowledgeFavoriteManager = knowledgeFavoriteManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setDocAclNewManager(DocAclNewManager docAclNewManager) {
        this.docAclNewManager = docAclNewManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setDocDao(DocDao docDao) {
        this.docDao = docDao;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setDocActionUseManager(DocActionUseManager docActionUseManager) {
        this.docActionUseManager = docActionUseManager;
    }

    /**
     * docActionManager is the only collaborator that also has a getter.
     */
    public DocActionManager getDocActionManager() {
        return docActionManager;
    }

    public void setDocActionManager(DocActionManager docActionManager) {
        this.docActionManager = docActionManager;
    }

    public void setDocSpaceApi(DocSpaceApi docSpaceApi) {
        this.docSpaceApi = docSpaceApi;
    }

    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }
}
