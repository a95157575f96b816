/*
 * Declares book lending: paged lists of applications, current loans, returns and the caller's own
 * loans, tree and library lookups, saving and approving applications, lending and returning, one
 * at a time or in batches, plus deletion and revocation guarded by validation. validateDelData and
 * validateRevokeData take the same id lists as deleteApplyByIds, and checkBookInfoStateInApply
 * reports whether a book is in an application. BookApplyPO2VO fills a view object from a stored
 * row. Most calls pass loose maps, and the library lookups and saveDoLend can throw
 * BusinessException. getBookTypeEnum returns book type entries as a string-to-string map, with a
 * flag named isAll.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.vo.BookApplyVO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface BookApplyManager {
    FlipInfo find(FlipInfo fi, Map<String, Object> params);

    FlipInfo findLendings(FlipInfo fi, Map<String, Object> params);

    FlipInfo findRemandings(FlipInfo fi, Map<String, Object> params);

    FlipInfo findMyLend(FlipInfo fi, Map<String, Object> params);

    List<Map<String, Object>> getBookTreeNodes(Map<String, Object> params);

    Map getBookLibs(Map params) throws BusinessException;

    List<Map<String, Object>> getBookHousesByAcl(Map params) throws BusinessException;

    List<BookInfoVO> findBookByIds(Map<String, Object> params);

    void save(List<Map<String, Object>> applyList);

    BookApplyVO getBookApplyById(Long id);

    Map<String, Object> auditBookApply(Map<String, Object> params);

    void deleteApplyByIds(List<String> ids);

    boolean validateDelData(List<String> ids);

    boolean validateRevokeData(List<String> ids);

    String getAttachment(Long id);

    boolean checkBookInfoStateInApply(Long bookInfoId);

    void BookApplyPO2VO(BookApplyVO bookApplyVO, BookApplyPO bookApplyPO);

    Map getBookLibsByAdmin(Map params) throws BusinessException;

    Map<String, Object> saveDoLend(String applyId, List<Map<String, Object>> bookList) throws BusinessException;

    Map<String, Object> batchAuditBookApply(Map<String, Object> params);

    Map<String, Object> batchBookLend(Map<String, Object> params);

    Map<String, Object> batchBookReturn(Map<String, Object> params);

    List<BookApplyPO> findAuditBookListByMemberId(Long memberId);

    List<BookApplyPO> findRemandingBookListByMemberId(Long memberId);

    Map<String, String> getBookTypeEnum(Boolean isAll);
}
