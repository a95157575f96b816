/*
 * Declares the service behind the BG menu screens. It builds the current user's menu trees,
 * fetches paged collaboration lists tied to a menu, and prepares pre-create templates. Every call
 * reports failure through BusinessException.
 */
package com.rentedex.apps.m1.bg.manager;

import com.rentedex.apps.m1.bg.vo.MBGMenu;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public interface MBGManager {

    public MPageData<MBGMenu> getMenuList(int index, int size) throws BusinessException;

    public MPageData<MBGMenu> getMenuTree(Map<String, Object> param) throws BusinessException;

    /**
     * param must carry the menu ID under MBGKeyConstant.C_lBG_MenuID. The shown implementation
     * throws error -1002 when that menu is not among the user's business menus.
     */
    public MBGMenu getMenuByID(Map<String, Object> param) throws BusinessException;

    public MPageData<MCollaborationListItem> loadMoreColListForBG(long moduleID, int listType, long colSummaryID, int startIndex, int pageSize) throws BusinessException;

    public MPageData<MCollaborationListItem> refreshCollaborationListForBG(long moduleID, int listType, int size, long colSummaryID) throws BusinessException;

    public MPageData<MCollaborationListItem> searchCollaborationListForBG(long moduleID, int listType, int searchMethod, String searchCondition, int pageSize, int nextPage) throws BusinessException;

    /**
     * moduleID is a menu ID. The implementation swaps it for that menu's ext17 before delegating,
     * and passes an unknown ID on unchanged.
     */
    public MCollaborationTemplate preCreateCollaborationForBG(long summaryID, long affairID, long moduleID) throws BusinessException;

    public MCollaborationTemplate preCreateCollForBGWithStyle(Map<String, Object> param) throws BusinessException;

    /**
     * The ByTemplate variants hand their arguments straight to the collaboration manager. The
     * other list calls filter by template IDs derived from the menu.
     */
    public MPageData<MCollaborationListItem> loadMoreColListByTemplateForBG(long moduleID, int listType, long colSummaryID, int currentPageNum, int offSet) throws BusinessException;

    public MPageData<MCollaborationListItem> refreshCollaborationListByTemplateForBG(long moduleID, int listType, int refreshCount, long lastSummaryID) throws BusinessException;

    public MPageData<MCollaborationListItem> searchCollaborationListByTemplateForBG(long moduleID, int listType, int searchMethod, String searchCondition, int pageSize, int nextPage) throws BusinessException;

}
