/*
 * Converts book-room records between stored and view objects and turns member ids into display
 * names. poToVo and compartToVoList copy the display fields from stored records into view objects.
 * voToPo writes a submitted form either into a new record or onto an existing one, stamping audit
 * fields from the current user. IdsToNames resolves comma-separated member ids through the
 * organization manager.
 */
package com.rentedex.apps.office.util;

import com.rentedex.apps.office.constants.BookConstants;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.vo.BookHouseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BookHouseUtils {
    //获取logger
    private static final Log log = LogFactory.getLog(BookHouseUtils.class);

    /**
     * Returns one VO per PO, in the same order.
     */
    public static List<BookHouseVO> compartToVoList(List<BookHousePO> BookHousePOList){
    	List<BookHouseVO> BookHouseVOList = new ArrayList<BookHouseVO>();
    	BookHouseVO bookHouseVO = null;
    	for(BookHousePO bookHousePO : BookHousePOList){
    		bookHouseVO = poToVo(bookHousePO);
    		BookHouseVOList.add(bookHouseVO);
    	}
        return BookHouseVOList;
    }
    /**
     * po转vo
     * @param bookHousePO
     * @return
     */
    public static BookHouseVO poToVo(BookHousePO bookHousePO) {
    	// Copies only id, alert days, borrow days, manager, name and renew times; state, account
    	// and audit fields stay unset on the VO.
    	BookHouseVO bookHouseVO = new BookHouseVO();
    	bookHouseVO.setId(bookHousePO.getId());
    	bookHouseVO.setAlertDays(bookHousePO.getAlertDays());
    	bookHouseVO.setBorrowDays(bookHousePO.getBorrowDays());
    	bookHouseVO.setHouseManager(bookHousePO.getHouseManager());
    	bookHouseVO.setHouseName(bookHousePO.getHouseName());
    	bookHouseVO.setRenewTimes(bookHousePO.getRenewTimes());
        return bookHouseVO;
    }
    /**
     * 保存修改时对象转换
     * @param VO,PO,PO2
     * 	VO : 表单提交对象    PO : 新建PO  PO2 : 修改PO  
     */
    public static void voToPo(BookHouseVO VO,BookHousePO PO,BookHousePO PO2) {
        //新建
        if(VO.getId()==null && PO2==null){
        	// A new record is created only when the form has no id and no existing record was
        	// passed. The new id is copied back into VO so the caller can return it. If VO has an
        	// id or PO2 is given, the update branch runs and needs PO2 to be non-null.
        	PO.setNewId();
        	VO.setId(PO.getId());
        	PO.setCreateUser(AppContext.getCurrentUser().getId());
        	PO.setCreateDate(new Date());
        	PO.setState(BookConstants.BookHouseState.create.value);
        	PO.setAccountId(AppContext.getCurrentUser().getLoginAccount());
        	PO.setAlertDays(VO.getAlertDays());
        	PO.setBorrowDays(VO.getBorrowDays());
        	PO.setHouseManager(VO.getHouseManager());
        	PO.setHouseName(VO.getHouseName());
        	PO.setRenewTimes(VO.getRenewTimes());
        }else {// 更新
        	// An update keeps PO2's id and creation fields and sets the update user and date. It
        	// also resets the state to the create value and the account to the current login
        	// account.
        	PO2.setUpdateDate(new Date());
        	PO2.setUpdateUser(AppContext.getCurrentUser().getId());
        	PO2.setState(BookConstants.BookHouseState.create.value);
        	PO2.setAccountId(AppContext.getCurrentUser().getLoginAccount());
        	PO2.setAlertDays(VO.getAlertDays());
        	PO2.setBorrowDays(VO.getBorrowDays());
        	PO2.setHouseManager(VO.getHouseManager());
        	PO2.setHouseName(VO.getHouseName());
        	PO2.setRenewTimes(VO.getRenewTimes());
        }
    }
    
    /**
     * For example, "1,2" with both members valid gives "name1、name2"; members that are not found
     * or not valid are skipped.
     */
    public static String IdsToNames(String ids) {
    	StringBuilder names = new StringBuilder();
    	try {
    		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
    		String[] id = ids.split(","); 
    		for (String idStr : id) {
    			V3xOrgMember member = orgManager.getMemberById(Long.valueOf(idStr));
     			if (null != member && member.isValid()) {
     				names.append(member.getName()+"、");
     			}
     		}
    		
    	}catch (BusinessException e) {
			// Only BusinessException is caught here; after logging, any names gathered so far are
			// still returned.
			log.error("图书管理员将IDs装换为对应的名字时发生错误", e);
		}
    	
    	if (names.length() == 0) {
    		return "";
    	}
    	// Drops the trailing "、" separator.
    	return names.substring(0, names.length() - 1);
    }
}
