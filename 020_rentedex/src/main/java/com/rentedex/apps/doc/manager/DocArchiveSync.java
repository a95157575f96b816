package com.rentedex.apps.doc.manager;

import com.rentedex.apps.archive.bo.ArchiveDocBO;
import com.rentedex.apps.archive.manager.IArchiveSync;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocForumPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The document library's archiving: hands the archive a document's body (its stored file, its HTML text or its office
 * file), its attachments and its comments as opinions, and keeps as an action of the document that it was archived.
 */
public class DocArchiveSync implements IArchiveSync {
    private static final Log LOGGER = LogFactory.getLog(DocArchiveSync.class);

    /** The opinions' page, under the application folder; ${contentHtml} takes the comments. */
    private static final String OPINION_TEMPLETE_PATH = "apps_res/doc/archive/opinion.html";

    private DocHierarchyManager docHierarchyManager;
    private DocMimeTypeManager  docMimeTypeManager;
    private DocForumManager     docForumManager;
    private DocActionManager    docActionManager;
    private AttachmentManager   attachmentManager;
    private FileManager         fileManager;

    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }

    public void setDocMimeTypeManager(DocMimeTypeManager docMimeTypeManager) {
        this.docMimeTypeManager = docMimeTypeManager;
    }

    public void setDocForumManager(DocForumManager docForumManager) {
        this.docForumManager = docForumManager;
    }

    public void setDocActionManager(DocActionManager docActionManager) {
        this.docActionManager = docActionManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public ApplicationCategoryEnum getAppCategory() {
        return ApplicationCategoryEnum.doc;
    }

    @Override
    public String getTempFileFolderName() {
        return "temp";
    }

    @Override
    public String getHtmlTempletePath() {
        return OPINION_TEMPLETE_PATH;
    }

    /**
     * An uploaded file (format 21) is its own body; an office document's body holds the id of its file, which the
     * archive turns into a standard office file; any other body is HTML text.
     */
    @Override
    public void syncBefore(ArchiveDocBO doc) {
        DocResourcePO dr = docHierarchyManager.getDocResourceById(doc.getId());
        long formatType = docMimeTypeManager.getDocMimeTypeById(dr.getMimeTypeId()).getFormatType();
        if (formatType == 21L) {
            try {
                V3XFile file = fileManager.getV3XFile(dr.getSourceId());
                doc.addBody(file, FilenameUtils.getExtension(file.getFilename()));
            } catch (BusinessException e) {
                LOGGER.error("取得V3xFile", e);
                throw new RuntimeException(e);
            }
        } else {
            DocBodyPO body = docHierarchyManager.getBody(dr.getId());
            if (body != null && Constants.isOffice(dr.getMimeTypeId())) {
                doc.addBody("body", MainbodyType.valueOf(Constants.EDITOR_OFFICE_WPS.get(dr.getMimeTypeId().intValue() - 23)), body.getContent());
            } else if (body != null) {
                doc.addBody("body", MainbodyType.HTML, body.getContent());
            }
        }
        doc.addAllAttachment(attachmentManager.getByReference(dr.getId()));
        List<DocForumPO> forums = docForumManager.findDocForumsByDocId(dr.getId());
        if (!forums.isEmpty()) {
            StringBuilder opinions = new StringBuilder();
            for (DocForumPO forum : forums) {
                opinions.append("<p>").append(Strings.toHTML(OrgHelper.showMemberName(forum.getCreateUserId()))).append(' ')
                        .append(DateUtil.formatDateTime(forum.getCreateTime())).append(": ")
                        .append(Strings.toHTML(forum.getBody(), true)).append("</p>");
            }
            doc.addBody("opinion", opinions.toString());
        }
        doc.addExtDesc("title", dr.getFrName());
        doc.addExtDesc("author", OrgHelper.showMemberName(dr.getCreateUserId()));
        doc.addExtDesc("createTime", DateUtil.formatDateTime(dr.getCreateTime()));
    }

    @Override
    public void syncAfter(ArchiveDocBO doc) {
        docActionManager.insertDocAction(AppContext.currentUserId(), AppContext.currentAccountId(), new Date(),
                DocActionEnum.archive.key(), doc.getId(), "archive");
    }

    /** Refuses a document that is gone and one archived already. */
    @Override
    public void checkRules(Collection<Long> dataIds, CheckMessage msg) {
        for (Long id : dataIds) {
            DocResourcePO dr = docHierarchyManager.getDocResourceById(id);
            if (dr == null) {
                msg.addErrorMessage(ResourceUtil.getString("doc.jsp.knowledge.sourceDoc.deleted", id));
            } else if (!docActionManager.findActions(id, DocActionEnum.archive.key()).isEmpty()) {
                msg.addErrorMessage(ResourceUtil.getString("doc.pigeonholed.already", "《" + dr.getFrName() + "》"));
            }
        }
    }
}
