/*
 * Converts book-information records between the form-facing VO, which carries the id as a string,
 * and the persistent PO. On the way in, voToPo fills in audit fields from the current user. On the
 * way out, poToVo adds display text for state and type, and compartToVoList applies it to each PO
 * in a list.
 */
package com.rentedex.apps.office.util;

import com.rentedex.apps.office.constants.BookInfoEnum;
import com.rentedex.apps.office.constants.BookInfoStateEnum;
import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.AppContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 图书资料 工具类
 * <p/>
 */
public class BookInfoUtils {
    // 记录操作日志
    private static final Log log = LogFactory.getLog(BookInfoUtils.class);

    /**
     * vo转po
     *
     * @param bookInfoVO
     * @param bookInfoPO
     */
    public static void voToPo(BookInfoVO bookInfoVO, BookInfoPO bookInfoPO) {
        try {
            // The copy fills fields using the yyyy-MM-dd date pattern. If it throws, the error is
            // logged and rethrown, so the id and audit fields below are not set.
            bookInfoPO = (BookInfoPO) AutoDriverUtils.copy(bookInfoVO, BookInfoPO.class, "yyyy-MM-dd", bookInfoPO);
            // A null or empty price in the VO becomes a null price in the PO.
            if (bookInfoVO.getBookPrice() == null || "".equals(bookInfoVO.getBookPrice())) {
                bookInfoPO.setBookPrice(null);
            }

        } catch (Exception e) {
            log.error("", e);
            throw new RuntimeException(e);
        }
        // A missing or empty id marks a new record: it gets a generated id, creation stamps and
        // the user's login account. Otherwise the string id must parse as a long, or Long.valueOf
        // throws, and only update stamps are set.
        if (bookInfoVO.getId() == null || "".equals(bookInfoVO.getId())) {
            bookInfoPO.setNewId();
            bookInfoPO.setCreateDate(new java.util.Date());
            bookInfoPO.setCreateUser(AppContext.getCurrentUser().getId());
            bookInfoPO.setAccountId(AppContext.getCurrentUser().getLoginAccount());

        } else {
            bookInfoPO.setId(Long.valueOf(bookInfoVO.getId()));
            bookInfoPO.setUpdateDate(new java.util.Date());
            bookInfoPO.setUpdateUser(AppContext.getCurrentUser().getId());
        }

    }

    /**
     * pos转vo
     *
     * @param BookInfoPOList
     * @return
     */
    public static List<BookInfoVO> compartToVoList(List<BookInfoPO> BookInfoPOList) {
        List<BookInfoVO> bookInfoVOList = new ArrayList<BookInfoVO>();
        // The list must be non-null. An empty list gives an empty result.
        for (BookInfoPO bookInfoPO : BookInfoPOList) {
            // Passing null makes poToVo build a fresh VO for each element.
            BookInfoVO bookInfoVO = poToVo(null, bookInfoPO);
            bookInfoVOList.add(bookInfoVO);
        }
        return bookInfoVOList;
    }

    /**
     * po转vo
     *
     * @param bookInfoVO
     * @param bookInfoPO
     * @return
     */
    public static BookInfoVO poToVo(BookInfoVO bookInfoVO, BookInfoPO bookInfoPO) {
        if (bookInfoVO == null) {
            bookInfoVO = new BookInfoVO();
        }
        try {
            bookInfoVO = (BookInfoVO) AutoDriverUtils.copy(bookInfoPO, BookInfoVO.class, "yyyy-MM-dd", bookInfoVO);
        } catch (Exception e) {
            log.error("", e);
        }
        // The PO id must be non-null here, as must the state and type read below.
        bookInfoVO.setId(bookInfoPO.getId().toString());
        // Any state other than the normal key is shown with the abnormal text, and any type other
        // than the book key gets the information text.
        if (bookInfoVO.getBookState().equals(BookInfoStateEnum.normal.getKey())) {
            bookInfoVO.setBookState_txt(BookInfoStateEnum.normal.getText());
        } else {
            bookInfoVO.setBookState_txt(BookInfoStateEnum.Abnormal.getText());
        }
        if (bookInfoVO.getBookType().equals(BookInfoEnum.book.getKey())) {
            bookInfoVO.setBookType_txt(BookInfoEnum.book.getText());
        } else {
            bookInfoVO.setBookType_txt(BookInfoEnum.information.getText());
        }
        return bookInfoVO;
    }


}
