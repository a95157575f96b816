package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Set;

/** The rights that organisation entities hold on folders and documents. */
public interface DocAclManager {

    /** The right codes that these organisation entities (ids joined by commas) hold on the resource or a folder above it. */
    Set<Integer> getDocResourceAclList(long docResourceId, String orgIds) throws BusinessException;

    /**
     * Whether the signed-in member may open the document: he made it, it is in his personal library, or he (his
     * department, account) holds the right all, edit, read only or browse on it or a folder above it.
     */
    boolean hasOpenAcl(Long docResourceId) throws BusinessException;

    /** The signed-in member's rights on the folder or document (none where it is null). */
    com.rentedex.apps.doc.po.Potent getAclVO(DocResourcePO dr) throws BusinessException;

    /** As getAclVO for the folder or document of this id. */
    com.rentedex.apps.doc.po.Potent getAclVO(long docResourceId) throws BusinessException;

    /** The grants of this kind (DocAcl.sharetype: 0 a grant, 2 a share ...) on the folder or document. */
    List<DocAcl> getAclList(Long docResourceId, byte sharetype);

    /**
     * Of the found folders and documents under the folder, those the signed-in member (aclIds: his entities) may see:
     * he made them, or holds a right on them or a folder above; paged: only the page that Pagination asks.
     */
    List<DocResourcePO> getResourcesByConditionAndPotentPage(boolean paged, List<DocResourcePO> found, DocResourcePO folder,
            String aclIds, String entrance) throws BusinessException;

    /** As getResourcesByConditionAndPotentPage for the member's finds in all libraries, all of them. */
    List<DocResourcePO> getResourcesByConditionAndPotentPage4XZ(Long userId, List<DocResourcePO> found, String aclIds,
            String entrance) throws BusinessException;

    /** Grants the entity this right on the resource. */
    DocAcl setDocAcl(long docResourceId, long orgId, String orgType, int potent) throws BusinessException;

    /** As getDocResourceAclList for the document's id. */
    Set<Integer> getDocResourceAclList(DocResourcePO doc, String orgIds);

    /** The kind of share or lending (DocAcl.sharetype) by which the member holds each of these resources, where he does. */
    java.util.Map<Long, Byte> findShareTypeByDocId(java.util.Collection<Long> docResourceIds, Long userId);

    /** Whether the entity already holds a lending of the document in force (a member's own, or his department's). */
    boolean hasAclertBoorrow(Long docResourceId, Long userId, boolean isPersonalLib);

    /** Lends the document of the owner's personal library to the entity from sdate to edate. */
    void setNewPersonalBorrowPotent(Long userId, String userType, Long docResourceId, Long ownerId, java.util.Date sdate,
            java.util.Date edate, int lenPotent, String lenPotent2);

    /** Lends the document of a public library to the entity from sdate to edate. */
    void setNewDeptBorrowPotent(Long userId, String userType, Long docResourceId, java.util.Date sdate, java.util.Date edate,
            int lenPotent, String lenPotent2);

    /** The grants (share type 0) on the document, each entity with its rights. */
    List<com.rentedex.apps.doc.vo.PotentModel> getGrantVOs(Long docResourceId, boolean isGroupRes);

    /** The lendings of the document to members (share type 1) in force now. */
    List<DocAcl> getPersonalBorrowList(Long docResourceId);

    /** The lending potent (lenPotent2) of the document's lending to its holder; null where it is not lent. */
    String getEdocBorrowPotent(Long docResourceId);

    /** The lending potent (lenPotent2) of the document's lending in force now to this member or what he belongs to; null where there is none. */
    String getEdocBorrowPotent(Long docResourceId, Long memberId);

    /** As getEdocBorrowPotent for the current member. */
    String getBorrowPotent(Long docResourceId) throws BusinessException;

    /** The members who lend documents of their own to these entities (ids joined by commas) now. */
    Set<Long> getBorrowUserIds(String orgIds);

    /** The documents the owner lends to these entities (ids joined by commas) now: rows first to first+max. */
    List<DocResourcePO> getBorrowDocsPage(String aclIds, Long ownerId, int first, int max);

    /** The documents of public libraries lent to these entities now: rows first to first+max. */
    List<DocResourcePO> getDeptBorrowDocsPage(String aclIds, int first, int max);

    /** The members who share documents of their own with these entities (ids joined by commas). */
    Set<Long> getShareUserIds(String orgIds);

    /** The documents the owner shares with these entities: rows first to first+max. */
    List<DocResourcePO> getShareRootDocsPage(String aclIds, Long ownerId, int first, int max);

    /** Drops the entity's own grants (not lendings or shares) on the library's folder. */
    void deletePotentByUser(Long docResourceId, Long userId, String userType, byte docLibType, Long docLibId);

    /** Drops the entity's grants of all rights (a manager's) on the library's folder. */
    void deletePotentByMaUser(Long docResourceId, Long userId, String userType, byte docLibType, Long docLibId);

    /** The highest order of the grants, 0 where there is none. */
    int getMaxOrder();

    /** Grants the entity the right (potent) on the folder, in this order; alertId: its subscription, if any. */
    void setDeptSharePotent(Long userId, String userType, Long docResourceId, int potent, boolean isAlert, Long alertId,
            int aclOrder);
}
