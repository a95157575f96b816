/*
 * Turns the current member's business menus into MBGMenu trees, and fetches collaboration lists
 * filtered to the templates a menu maps to. Menu methods read the member's roots from MenuManager,
 * then build each root's children from the entries BusinessManager.checkMenuAuth returns, filtered
 * by checkChildList. The non-template list methods derive a template-ID string with
 * checkTemplateIDByMenuID, put it in a condition map, and let getList choose the ColManager query
 * by listType. The pre-create and ByTemplate methods delegate to MCollaborationManager; the
 * pre-create ones first swap the menu ID for the menu's ext17.
 */
package com.rentedex.apps.m1.bg.manager.impl;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.m1.bg.bo.MBGUtils;
import com.rentedex.apps.m1.bg.manager.MBGManager;
import com.rentedex.apps.m1.bg.parameters.MBGKeyConstant;
import com.rentedex.apps.m1.bg.vo.MBGChildMenu;
import com.rentedex.apps.m1.bg.vo.MBGMenu;
import com.rentedex.apps.m1.collaboration.bo.MCollaborationUtils;
import com.rentedex.apps.m1.collaboration.manager.MCollaborationManager;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.business.BusinessManager;
import com.rentedex.ctp.form.modules.business.CtpBizConfigItem;
import com.rentedex.ctp.form.po.CtpBizConfig;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.ctp.privilege.manager.MenuManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class MBGManagerImpl implements MBGManager {

	/**
	 * The four collaborators are filled only through the setters at the end of the class, and
	 * every public method depends on them.
	 */
	private BusinessManager businessManager;
	private MenuManager menuManager;
	private MCollaborationManager mCollaborationManager;
	private ColManager colManager;


	/**
	 * Builds each root's children with childless ext12-15 entries skipped, then drops roots left
	 * without children. The remaining list goes out as one page whose total is its size.
	 */
	public MPageData<MBGMenu> getMenuList(int pageNum, int pageSize) throws BusinessException {
		long accountID = AppContext.currentAccountId();
		long memberID = AppContext.currentUserId();

		List<PrivMenuBO> menuList = menuManager.getBusinessMenuByMember(memberID, accountID);
		List<MBGMenu> dataList = MBGUtils.convertRootMenuList(menuList);

		List<MBGMenu> rejectMenuList = new ArrayList<MBGMenu>();
		for (MBGMenu rootMenu : dataList) {
			long rootID = rootMenu.getMenuID();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("menuID", rootID);
			List<MBGChildMenu> childMenuList = getChildMenuList(rootID, true, false);
			rootMenu.setChildMenuList(childMenuList);
			if (childMenuList.size() == 0) {
				rejectMenuList.add(rootMenu);
			}
		}
		// Removal happens in a second loop because removing from dataList during its own for-each
		// would throw ConcurrentModificationException.
		for (MBGMenu rejectMenu : rejectMenuList) {
			dataList.remove(rejectMenu);
		}

		MPageData<MBGMenu> result = MPageUtils.convert2PageObj(dataList, dataList.size());
		return result;
	}

	/**
	 * The root must be among the member's business menus, or error -1002 is thrown. Unlike in
	 * getMenuList, a root whose child list comes out empty is still returned.
	 */
	public MBGMenu getMenuByID(Map<String, Object> param) throws BusinessException {
		long accountID = AppContext.currentAccountId();
		long memberID = AppContext.currentUserId();

		MBGMenu result = null;
		long rootID = ParamUtil.getLong(param, MBGKeyConstant.C_lBG_MenuID);
		List<MBGChildMenu> dataList = null;
		List<PrivMenuBO> sourceList = businessManager.checkMenuAuth(rootID);

		List<PrivMenuBO> menuList = menuManager.getBusinessMenuByMember(memberID, accountID);
		for (PrivMenuBO bo : menuList) { //取到当前跟菜单对象
			if (bo.getId().longValue() == rootID) {
				result = MBGUtils.convertRootMenu(bo);
				break;
			}
		}

		if (result == null) {
			throw MAppContextUtils.getException("-1002", ResourceUtil.getString("m1.bg.cannot.use"));
		}

		// Same child build as getChildMenuList(rootID, true, false), using the checkMenuAuth
		// result fetched above.
		if (CollectionUtils.isNotEmpty(sourceList)) {
			List<PrivMenuBO> firstMenuList = MBGUtils.checkChildMenuList(rootID, sourceList);
			dataList = checkChildList(firstMenuList, sourceList, true, false);
		} else {
			dataList = new ArrayList<MBGChildMenu>(0);
		}

		result.setChildMenuList(dataList);

		return result;
	}


	/**
	 * Uses nodeOnly, so only children whose ext12 is null or 15 are kept, each with an empty child
	 * list. Roots stay even when no child survives.
	 */
	public MPageData<MBGMenu> getMenuTree(Map<String, Object> param) throws BusinessException {
		long accountID = AppContext.currentAccountId();
		long memberID = AppContext.currentUserId();

		List<PrivMenuBO> menuList = menuManager.getBusinessMenuByMember(memberID, accountID);
		List<MBGMenu> dataList = MBGUtils.convertRootMenuList(menuList);

		for (MBGMenu rootMenu : dataList) {
			long rootID = rootMenu.getMenuID();
			List<MBGChildMenu> childMenuList = getChildMenuList(rootID, true, true);
			rootMenu.setChildMenuList(childMenuList);
		}

		MPageData<MBGMenu> result = MPageUtils.convert2PageObj(dataList, dataList.size());
		return result;
	}

	/**
	 * Returns an empty list, never null, when checkMenuAuth gives nothing for rootID. Otherwise
	 * the entries MBGUtils.checkChildMenuList selects for rootID go through checkChildList.
	 */
	private List<MBGChildMenu> getChildMenuList(long rootID, boolean checkEmplyNode, boolean nodeOnly) throws BusinessException {
		List<MBGChildMenu> result = null;

		List<PrivMenuBO> sourceList = businessManager.checkMenuAuth(rootID);
		if (CollectionUtils.isNotEmpty(sourceList)) {
			List<PrivMenuBO> firstMenuList = MBGUtils.checkChildMenuList(rootID, sourceList);
			result = checkChildList(firstMenuList, sourceList, checkEmplyNode, nodeOnly);
		} else {
			result = new ArrayList<MBGChildMenu>(0);
		}

		return result;

	}

	/**
	 * For each entry, tempList holds its own children from the same sourceList, and the flags
	 * decide whether the entry is skipped. With checkEmplyNode true and nodeOnly false, an entry
	 * with ext12 15 and no children is skipped, while one with ext12 15 and two children is kept
	 * with both. With nodeOnly true, an entry with ext12 3 is skipped.
	 */
	private List<MBGChildMenu> checkChildList(
			List<PrivMenuBO> firstMenuList,
			List<PrivMenuBO> sourceList,
			boolean checkEmplyNode, boolean nodeOnly
			) throws BusinessException {
		List<MBGChildMenu> result = new ArrayList<MBGChildMenu>();
		List<PrivMenuBO> tempList = new ArrayList<PrivMenuBO>();
		long rootID = -1;
		MBGChildMenu menu = null;

		if (!firstMenuList.isEmpty()) {
			for (PrivMenuBO firstMenu : firstMenuList) {
				rootID = firstMenu.getId();
				tempList = MBGUtils.checkChildMenuList(rootID, sourceList);
				// ext12 is null-checked before each comparison because unboxing null would throw.
				// A null ext12 therefore never causes a skip.
				if (
						(checkEmplyNode && (
								(firstMenu.getExt12() != null && firstMenu.getExt12() == 15 && tempList.isEmpty()) //检查空节点
						)) ||
						(nodeOnly && (
								(firstMenu.getExt12() != null && firstMenu.getExt12() != 15) //只要节点
						))
				) {
					continue;
				}

				if (nodeOnly) {
					menu = MBGUtils.convertChildMenu(firstMenu, new ArrayList<PrivMenuBO>(0));
				} else {
					menu = MBGUtils.convertChildMenu(firstMenu, tempList);
				}
				result.add(menu);
				if (tempList.isEmpty() && nodeOnly) {
					continue;
				} else {
					checkChildList(tempList, sourceList, checkEmplyNode, nodeOnly);
				}

			}
		} else {
			return result;
		}

		return result;
	}

	/**
	 * 加载更多
	 * 按菜单对应的模板编号过滤协同列表，返回一页数据
	 */
	public MPageData<MCollaborationListItem> loadMoreColListForBG(long moduleID, int listType, long colSummaryID,
			int startIndex, int pageSize) throws BusinessException {
		// The template lookup runs first, so a missing menu fails with -1002 before any query.
		String templeteIds = checkTemplateIDByMenuID(moduleID);

   	 	Map<String, String> conditions = new HashMap<String, String>();
   	 	PrivMenuBO bo = menuManager.findById(moduleID);
    	// Menus whose ext12 matches the govdocSend, govdocExchange or govdocRec key are narrowed
    	// to the edoc app with sub_app 1, 2 and 4.
    	if (bo != null && bo.getExt12() != null && (bo.getExt12()==ApplicationCategoryEnum.govdocSend.getKey()||bo.getExt12()==ApplicationCategoryEnum.govdocExchange.getKey() || bo.getExt12()==ApplicationCategoryEnum.govdocRec.getKey())) {
    		conditions.put("app", ApplicationCategoryEnum.edoc.getKey()+"");
    		conditions.put("sub_app", "1,2,4");
    	}
   	 	conditions.put("templeteIds", templeteIds);

        // startIndex is handed to getList as the current page number. The total comes from the
        // ColManager result, not from the converted list.
        FlipInfo info = getList(pageSize, listType, startIndex, conditions);
        List<ColSummaryVO> sourceList = info.getData();
        List<MCollaborationListItem> dataList = MCollaborationUtils.covertCollaborationList(sourceList, listType);

        MPageData<MCollaborationListItem> result = new MPageData<MCollaborationListItem>();
        result.setTotal(info.getTotal());
        result.setDataList(dataList);

		return result;
	}

    public MPageData<MCollaborationListItem> refreshCollaborationListForBG(long moduleID, int listType, int refreshCount, long colSummaryID) throws BusinessException{
    	// A refresh is a load from start index 0 with refreshCount as the page size.
    	return this.loadMoreColListForBG(moduleID, listType, colSummaryID, 0, refreshCount);
    }

    public MPageData<MCollaborationListItem> searchCollaborationListForBG(long moduleID, int listType, int searchMethod,
    		String searchCondition, int pageSize, int nextPage) throws BusinessException {
    	MPageData<MCollaborationListItem> result = new MPageData<MCollaborationListItem>();
    	Map<String, String> query = new HashMap<String, String>();
    	query.put("templeteIds", checkTemplateIDByMenuID(moduleID));

    	// Values other than 1, 2 or 3 leave only the template filter. No app or sub_app conditions
    	// are added here.
    	switch(searchMethod) {
    	case 1: //协同发起人搜索
    		query.put("startMemberName", searchCondition);
    		break;
    	case 2: //按日期搜索
            // "start#end" becomes "start#end 23:59", and anything after a second # is dropped. A
            // value without # is passed unchanged.
            String split = "#";
            if (searchCondition != null && searchCondition.contains(split)) {
                String[] date = searchCondition.split(split);
                if (date.length > 1) {
                    searchCondition = date[0] + split + date[1] + " 23:59";
                }
            }
            query.put("createDate", searchCondition);
    		break;
    	case 3: //关键字搜索
    		query.put("subject", searchCondition);
    		break;
    	default:
    		break;
    	}

    	FlipInfo info = getList(pageSize, listType, nextPage, query);
        List<ColSummaryVO> sourceList = info.getData();
        List<MCollaborationListItem> dataList = MCollaborationUtils.covertCollaborationList(sourceList, listType);

        result.setTotal(info.getTotal());
        result.setDataList(dataList);

		return result;
	}

	/**
	 * If no menu has this ID, moduleID reaches preCreateCollaboration unchanged.
	 */
	public MCollaborationTemplate preCreateCollaborationForBG(long summaryID, long affairID, long moduleID) throws BusinessException {
		PrivMenuBO bo = menuManager.findById(moduleID);
		if (bo != null) {
			moduleID = bo.getExt17();
		}

		return mCollaborationManager.preCreateCollaboration(summaryID, affairID, moduleID);
	}

	/**
	 * Changes the caller's map in place. templateID defaults to -1 when absent, and is overwritten
	 * with the menu's ext17 when that menu exists.
	 */
	public MCollaborationTemplate preCreateCollForBGWithStyle(Map<String, Object> param) throws BusinessException {
		long moduleID = ParamUtil.getLong(param, "templateID", Long.valueOf(-1L));
		PrivMenuBO bo = menuManager.findById(moduleID);
		if (bo != null) {
			moduleID = bo.getExt17();
			param.put("templateID", moduleID);
		}

		return mCollaborationManager.preCreateCollWithStyle(param);
	}


	/**
	 * Pure delegation: no template lookup or ext17 swap.
	 */
	public MPageData<MCollaborationListItem> loadMoreColListByTemplateForBG(long moduleID, int listType, long colSummaryID,
			int currentPageNum, int offSet) throws BusinessException {
		return mCollaborationManager.loadMoreColListByTemplate(moduleID, listType, colSummaryID, currentPageNum, offSet);
	}

    public MPageData<MCollaborationListItem> refreshCollaborationListByTemplateForBG(long moduleID, int listType, int refreshCount, long colSummaryID) throws BusinessException{
    	return mCollaborationManager.refreshCollaborationListByTemplate(moduleID, listType, refreshCount, colSummaryID);
    }

    public MPageData<MCollaborationListItem> searchCollaborationListByTemplateForBG(long moduleID, int listType, int searchMethod,
    		String searchCondition, int pageSize, int nextPage) throws BusinessException {
    	return mCollaborationManager.searchCollaborationListByTemplate(moduleID, listType, searchMethod, searchCondition, pageSize, nextPage);
    }

    /**
     * Climbs parents from menuID until a menu with ext2 "2", throwing -1002 if any menu on the way
     * is missing. Each ancestor whose ext17 prints longer than three characters replaces bo. The
     * source is therefore the highest such ancestor up to the level-2 menu, or menuID's own menu
     * if none qualifies.
     */
    private String checkTemplateIDByMenuID(long menuID) throws BusinessException {
        //查找templateId
        PrivMenuBO bo = menuManager.findById(menuID);
        if (bo == null) {
        	throw MAppContextUtils.getException("-1002", ResourceUtil.getString("m1.bg.cannot.use"));
        }
        String level = bo.getExt2();
        PrivMenuBO cur = bo;
        while (!"2".equals(level)) {
            PrivMenuBO bo1 = menuManager.findById(cur.getParentId());
            if (bo1 == null) {
                throw MAppContextUtils.getException("-1002", ResourceUtil.getString("m1.bg.cannot.use"));
            }
            cur = bo1;
            level = bo1.getExt2();
            if ((bo1.getExt17() + "").length() > 3) {
                bo = bo1;
            }
        }

        Long templateID = bo.getExt17();

        //处理多工作流类型
        CtpBizConfig biz = businessManager.findBizConfigByMenuId(bo.getParentId());
        String templateIds = "";
        if (biz != null && biz.getBizMerge() == 1) {
            List<CtpBizConfigItem> items = (List<CtpBizConfigItem>)biz.getExtraAttr("BIZ_CONFIG_ITEM_LIST");
            if (Strings.isNotEmpty(items)) {
                for (CtpBizConfigItem item : items) {
                    if (item.getSourceType() == Enums.SourceType.SOURCE_TYPE_FLOWTEMPLATE.getKey() && item.getFlowMenuType() == 2) {
                        templateIds += item.getSourceId()+",";
                    }
                }
            }
        } else {
        	templateIds = templateID+"";
        }

        return templateIds;

    }

    /**
     * listType picks the query: 1 wait-send, 2 sent, 3 pending, 4 done. Any other value returns
     * this FlipInfo unqueried.
     */
    private FlipInfo getList(int size, int listType, int currentPageNum, Map<String, String> map) throws BusinessException{
        FlipInfo info = new FlipInfo();
        info.setSize(size);
        info.setPage(MPageUtils.getPageNum(currentPageNum, size));
        switch(listType) {
        case 1:
            info = colManager.getWaitSendAffairs(info, map);
            break;
        case 2:
            info = colManager.getSentAffairs(info, map);
            break;
        case 3:
            info = colManager.getPendingAffairs(info, map);
            break;
        case 4:
            info = colManager.getDoneAffairs(info, map);
            break;
        }
        return info;
    }

	public BusinessManager getBusinessManager() {
		return businessManager;
	}

	public void setBusinessManager(BusinessManager businessManager) {
		this.businessManager = businessManager;
	}

	public MenuManager getMenuManager() {
		return menuManager;
	}

	public void setMenuManager(MenuManager menuManager) {
		this.menuManager = menuManager;
	}

	/**
	 * The accessor names keep the field's lowercase m after get and set.
	 */
	public MCollaborationManager getmCollaborationManager() {
		return mCollaborationManager;
	}

	public void setmCollaborationManager(MCollaborationManager mCollaborationManager) {
		this.mCollaborationManager = mCollaborationManager;
	}


	public ColManager getColManager() {
		return colManager;
	}

	public void setColManager(ColManager colManager) {
		this.colManager = colManager;
	}

}
