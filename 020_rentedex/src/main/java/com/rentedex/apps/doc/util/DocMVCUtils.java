package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.vo.DocCollection;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;

/** Helpers of the document screens. */
public final class DocMVCUtils {

    private DocMVCUtils() {
    }

    /**
     * "(short name)" of the account that the library belongs to, where that is not the member's login account; "" for
     * the member's own account's libraries and those of no account.
     */
    public static String getOtherAccountShortName(DocLibPO lib, OrgManager orgManager) throws BusinessException {
        if (lib == null || lib.getDomainId() == 0L) {
            return "";
        }
        Long loginAccount = AppContext.getCurrentUser() == null ? null : AppContext.getCurrentUser().getLoginAccount();
        if (loginAccount != null && loginAccount.longValue() == lib.getDomainId()) {
            return "";
        }
        V3xOrgAccount account = orgManager.getAccountById(lib.getDomainId());
        return account == null || account.getShortName() == null ? "" : "(" + account.getShortName() + ")";
    }

    /** Whether the member administers the account (and so its space and libraries). */
    public static boolean isAccountSpaceManager(Long userId, Long accountId) throws BusinessException {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        return orgManager.isRole(userId, accountId, com.rentedex.ctp.organization.OrgConstants.Role_NAME.AccountAdministrator.name());
    }

    /** The stored files of these ids (with their creation dates), those that are there. */
    public static java.util.List<com.rentedex.ctp.common.po.filemanager.V3XFile> getCreateDateOfFile(Long[] fileIds,
            com.rentedex.ctp.common.filemanager.manager.FileManager fileManager) throws BusinessException {
        return fileManager.getV3XFile(fileIds);
    }

    /**
     * Marks the rows the member collected: collectFlag holds his collected copies (id) by the document they copy
     * (sourceId).
     */
    public static void handleCollect(java.util.List<? extends DocCollection> rows, java.util.List<java.util.Map<String, Long>> collectFlag) {
        java.util.Map<Long, Long> copies = new java.util.HashMap<Long, Long>();
        for (java.util.Map<String, Long> flag : collectFlag) {
            copies.put(flag.get("sourceId"), flag.get("id"));
        }
        for (DocCollection row : rows) {
            Long copy = copies.get(row.getId());
            row.setCollect(copy != null);
            row.setCollectDocId(copy);
        }
    }

    /**
     * The folder as a tree node with the member's rights on it (all in his own personal library) and its library's type.
     */
    public static com.rentedex.apps.doc.vo.DocTreeVO getDocTreeVO(Long userId, com.rentedex.apps.doc.po.DocResourcePO dr,
            boolean isPersonalLib, com.rentedex.apps.doc.manager.DocMimeTypeManager docMimeTypeManager,
            com.rentedex.apps.doc.manager.DocAclManager docAclManager) throws BusinessException {
        com.rentedex.apps.doc.vo.DocTreeVO node = new com.rentedex.apps.doc.vo.DocTreeVO(dr);
        com.rentedex.apps.doc.po.DocMimeTypePO type = docMimeTypeManager.getDocMimeTypeById(dr.getMimeTypeId());
        String[] icons = type == null || type.getIcon() == null ? new String[] {null} : type.getIcon().split("\\|");
        node.setCloseIcon(icons[0]);
        node.setOpenIcon(icons[icons.length - 1]);
        DocLibPO lib = ((com.rentedex.apps.doc.manager.DocLibManager) AppContext.getBean("docLibManager")).getDocLibById(dr.getDocLibId());
        if (lib != null) {
            node.setDocLibType(lib.getType());
        }
        com.rentedex.apps.doc.po.Potent potent = isPersonalLib && lib != null && userId.equals(lib.getCreateUserId())
                ? new com.rentedex.apps.doc.po.Potent(com.rentedex.apps.doc.po.Potent.allPotent) : docAclManager.getAclVO(dr);
        node.setAllAcl(potent.isAll());
        node.setEditAcl(potent.isEdit());
        node.setReadOnlyAcl(potent.isReadOnly());
        node.setBrowseAcl(potent.isRead());
        node.setListAcl(potent.isList());
        node.setAddAcl(potent.isCreate());
        setNeedI18nInVo(node);
        return node;
    }

    /** Whether the folder is a project type's category in the project library (the project type's id is given). */
    public static boolean isProjectVirtualCategory(long frType, Long docId, DocLibPO lib, String projectTypeId) {
        return lib != null && lib.getType() == com.rentedex.apps.doc.util.Constants.PROJECT_LIB_TYPE.byteValue()
                && projectTypeId != null && projectTypeId.trim().matches("[0-9]+");
    }

    /**
     * The folders and documents of a folder as the member sees them: under the project library's root (content type 36)
     * only the folders of the projects he takes part in; elsewhere all of them.
     */
    public static java.util.List<com.rentedex.apps.doc.po.DocResourcePO> projectRootCategory(Long frType, long docId,
            DocLibPO lib, java.util.List<com.rentedex.apps.doc.po.DocResourcePO> docs,
            com.rentedex.apps.project.api.ProjectApi projectApi, OrgManager orgManager) throws BusinessException {
        if (lib == null || lib.getType() != com.rentedex.apps.doc.util.Constants.PROJECT_LIB_TYPE.byteValue() || frType == null
                || frType.longValue() != com.rentedex.apps.doc.util.Constants.FOLDER_PROJECT_ROOT) {
            return docs;
        }
        java.util.List<com.rentedex.apps.doc.po.DocResourcePO> mine = new java.util.ArrayList<com.rentedex.apps.doc.po.DocResourcePO>();
        for (com.rentedex.apps.doc.po.DocResourcePO dr : docs) {
            if (dr.getSourceId() == null || projectApi.findInterfixMemberIds(dr.getSourceId()).contains(AppContext.currentUserId())) {
                mine.add(dr);
            }
        }
        return mine;
    }

    /** Sets the member's rights on the table's folder into it. */
    public static void setGottenAclsInVO(com.rentedex.apps.doc.vo.DocTableVO table, Long userId, boolean isShareAndBorrowRoot,
            com.rentedex.apps.doc.manager.DocAclManager docAclManager) throws BusinessException {
        com.rentedex.apps.doc.po.Potent potent = table.getDocResource().getIsMyOwn()
                ? new com.rentedex.apps.doc.po.Potent(com.rentedex.apps.doc.po.Potent.allPotent) : docAclManager.getAclVO(table.getDocResource());
        table.setAllAcl(potent.isAll());
        table.setEditAcl(potent.isEdit());
        table.setReadOnlyAcl(potent.isReadOnly());
        table.setBrowseAcl(potent.isRead());
        table.setListAcl(potent.isList());
        table.setAddAcl(potent.isCreate());
    }

    /** Marks the node's name as a resource key to be translated where it is one (the libraries' own folders: doc.*). */
    public static void setNeedI18nInVo(com.rentedex.apps.doc.vo.DocTreeVO vo) {
        String name = vo.getDocResource() == null ? null : vo.getDocResource().getFrName();
        vo.setNeedI18n(name != null && name.startsWith("doc."));
    }
}
