/*
 * Declares the contract for filing items from an app, identified by an Integer app key and a
 * source id, into document folders. It covers single and batch link creation, variants named
 * without ACL that drop or keep the account id and can take a title, folder lookup with optional
 * creation, queries and moves of filed documents, and filing of a V3XFile. No state is held here,
 * and every method except init declares the checked BusinessException.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.common.po.filemanager.V3XFile;

import java.util.List;

public interface DocFilingManager {
   /** Reads the apps whose items can be filed (the DocFilingEnable beans). */
   void init();

   Long pigeonholeAsLink(Integer appKey, Long sourceId, boolean hasAttachments, Long destFolderId, Long userId, Long accountId, Integer pigeonholeType) throws BusinessException;

   /**
    * Batch overload taking parallel lists of source ids and attachment flags that pair up by
    * position, and returning a list of ids.
    */
   List<Long> pigeonholeAsLink(Integer appKey, List<Long> sourceIds, List<Boolean> hasAttachments, Long destFolderId, Long userId, Long accountId, Integer pigeonholeType) throws BusinessException;

   Long pigeonholeAsLinkWithoutAcl(Integer appKey, Long sourceId, boolean hasAttachments, Long destFolderId, Long userId, Integer pigeonholeType) throws BusinessException;

   Long pigeonholeAsLinkWithoutAcl(Integer appKey, Long sourceId, boolean hasAttachments, Long destFolderId, Long userId, Long accountId, Integer pigeonholeType) throws BusinessException;

   Long pigeonholeAsLinkWithoutAcl(Integer appKey, Long sourceId, boolean hasAttachments, Long destFolderId, Long userId, Long accountId, Integer pigeonholeType, String title) throws BusinessException;

   /**
    * The createIfAbsent flag lets the caller choose between a pure lookup and lookup-or-create of
    * the named folder under the parent.
    */
   Long getPigeonholeFolder(Long parentFolderId, String folderName, boolean createIfAbsent) throws BusinessException;

   void updatePigeHoleFile(Long sourceId, int appKey, Long userId) throws BusinessException;

   Long pigeonFormpotent(Long formId, Long folderId, String name) throws BusinessException;

   List queryFormpotent(BasePO po) throws BusinessException;

   boolean hasPigeonholeSource(Integer appKey, Long sourceId) throws BusinessException;

   List<DocResourcePO> findFiledDocsByPage(Long sourceId, Long folderId, Long userId) throws BusinessException;

   /**
    * Paged overload that takes pageNo and pageSize as boxed Integers; the overload above takes no
    * paging arguments.
    */
   List<DocResourcePO> findFiledDocsByPage(Long sourceId, Long folderId, Integer pageNo, Integer pageSize, Long userId) throws BusinessException;

   List<DocResourcePO> findAllFiledDocs(Long sourceId, Long folderId, Long userId) throws BusinessException;

   void moveDocWithoutAcl(Long docId, Long destFolderId, Long userId) throws BusinessException;

   Long attachmentPigeonhole(V3XFile file, Long destFolderId, Long sourceId, Long userId, boolean overwrite, String title, Integer appKey) throws BusinessException;

   /**
    * Batch counterpart of updatePigeHoleFile that takes a list of source ids plus a target folder
    * id.
    */
   void bulkUpdatePigeHoleFile(Long userId, List<Long> sourceIds, int appKey, Long folderId) throws BusinessException;
}
