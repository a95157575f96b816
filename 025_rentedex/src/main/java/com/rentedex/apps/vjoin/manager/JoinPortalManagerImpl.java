/*
 * Builds the JSON for a portal space's menu tree and login-page branding, and saves edits to both.
 * getMenus and getSpaceMenu start from the space found by a path and its space-menu rows sorted by
 * sortId. getMenus joins these with the current user's privileged menus into a tree up to three
 * levels deep, rewriting some navigation URLs, while getSpaceMenu returns a flat list.
 * updateRoleResource replaces an account's space menus with a filtered list. The login-designer
 * and logo methods delete an entity's hotspots for a template, then save new rows built by
 * createHotSpot, adding a template setting when the account has none.
 */
package com.rentedex.apps.vjoin.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileSecurityManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.usermessage.UserMessageUtil;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalHotspot;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.po.PortalSpaceMenu;
import com.rentedex.ctp.portal.po.PortalTemplateSetting;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.ctp.privilege.manager.PrivilegeMenuManager;
import com.rentedex.ctp.rest.bo.JoinMenuBO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The four collaborators come in through the setters below, and the public methods use them
 * without null checks, so every one must be set before any call.
 */
public class JoinPortalManagerImpl implements JoinPortalManager {
    
    private PortalApi portalApi;
    
    private PrivilegeMenuManager privilegeMenuManager;
    
    private FileSecurityManager fileSecurityManager;
    
    private OrgManager orgManager;
    
    public void setPortalApi(PortalApi portalApi) {
        this.portalApi = portalApi;
    }
    
    public void setPrivilegeMenuManager(PrivilegeMenuManager privilegeMenuManager) {
        this.privilegeMenuManager = privilegeMenuManager;
    }

    public void setFileSecurityManager(FileSecurityManager fileSecurityManager) {
		this.fileSecurityManager = fileSecurityManager;
	}
    
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    /**
     * Returns JSON with two keys. "data" holds the space's top-level menus that the current user
     * holds and whose ext2 is "1", each with second-level children, and category entries also get
     * third-level children. "links" holds one type/url pair for each entry of
     * UserMessageUtil.getMessageLinkType().
     */
    @Override
    @AjaxAccess
    public String getMenus(String path) throws BusinessException{
        User user = AppContext.getCurrentUser();
        Map<String, Object> result = new HashMap<String, Object>();
        // Keyed by menu id and holding the user's whole privileged menu set, this map both filters
        // the space's menus and supplies their children.
        Map<Long, PrivMenuBO> privMenus = privilegeMenuManager.getMenus(user.getId(), user.getLoginAccount());
        // Maps parent id to its direct children, built in one pass so each lower level is a single
        // lookup.
        Map<Long, List<PrivMenuBO>> childMenus = new HashMap<Long, List<PrivMenuBO>>();
        Collection<PrivMenuBO> allMenus = privMenus.values();
        if (Strings.isNotEmpty(allMenus)) {
            for (PrivMenuBO privMenu : allMenus) {
                // Menus whose Ext12 equals one of the five listed source types stay out of the
                // child index, so they never appear as second- or third-level entries, while a
                // null or 0 Ext12 always goes in. Such a menu can still be top-level, since that
                // level reads privMenus directly.
                if (privMenu.getExt12() != null && privMenu.getExt12() != 0 &&
                        (privMenu.getExt12() == Enums.SourceType.SOURCE_TYPE_ADMIN_BBS.getKey() ||
                                        privMenu.getExt12() == Enums.SourceType.SOURCE_TYPE_ADMIN_INQUIRY.getKey() ||
                                        privMenu.getExt12() == Enums.SourceType.SOURCE_TYPE_GROUP_BBS.getKey() ||
                                                        privMenu.getExt12() == Enums.SourceType.SOURCE_TYPE_GROUP_INQUIRY.getKey() ||
                                                        privMenu.getExt12() == Enums.SourceType.SOURCE_TYPE_SEEYONREPORT.getKey())) {
                    continue;
                }
                Strings.addToMap(childMenus, privMenu.getParentId(), privMenu);
            }
        }
        
        List<JoinMenuBO> joinMenus = new ArrayList<JoinMenuBO>();
        // The path must resolve to a space; a null result from getSpaceFix fails on getId.
        PortalSpaceFix fix = portalApi.getSpaceFix(path);
        Long spaceId = fix.getId();
        List<PortalSpaceMenu> spaceMenus = portalApi.findSpaceMenusBySpaceId(spaceId);
        if (Strings.isNotEmpty(spaceMenus)) {
            // Sorting ascending by sortId sets the order of the top-level entries.
            Collections.sort(spaceMenus, new Comparator<PortalSpaceMenu>() {
                public int compare(PortalSpaceMenu o1, PortalSpaceMenu o2) {
                    return o1.getSortId().compareTo(o2.getSortId());
                }
            });
            for (PortalSpaceMenu menu : spaceMenus) {
                PrivMenuBO privMenu = privMenus.get(menu.getMenuId());
                // A space menu the user does not hold, or whose ext2 is not "1", is dropped
                // without error.
                if(privMenu != null && "1".equals(privMenu.getExt2())) {
                	joinMenus.add(transToJoinMenuBO(privMenu));
                }
            }
        }
        for (JoinMenuBO joinMenu : joinMenus) {
            
            List<JoinMenuBO> childJoinMenus = new ArrayList<JoinMenuBO>();
            // The JoinMenuBO id is the menu id as a string, so it is parsed back for the lookup. A
            // top-level menu with no children still gets an empty items list rather than null.
            List<PrivMenuBO> secondMenus = childMenus.get(Long.parseLong(joinMenu.getId()));
            
            if (Strings.isNotEmpty(secondMenus)) {
                // The children list stored in childMenus is sorted in place, ascending by sortid.
                Collections.sort(secondMenus, new Comparator<PrivMenuBO>() {
                    public int compare(PrivMenuBO o1, PrivMenuBO o2) {
                        return o1.getSortid().compareTo(o2.getSortid());
                    }
                });
                for (PrivMenuBO secondMenu : secondMenus) {
                	// BPM portal entries are opened directly in the main frame
                	String resourceNavurl = secondMenu.getResourceNavurl();
					// Each branch matches the whole URL string, including parameter order, so a
					// link with extra or reordered parameters keeps its original URL. The rewrite
					// changes the PrivMenuBO returned by privilegeMenuManager before it is
					// converted.
					if ("/bpm/bpmPortal.do?method=index&menu=T03_cooperation_work&themType=19".equals(resourceNavurl)) {
						secondMenu.setResourceNavurl("/portal/spaceController.do?method=showThemSpace&themType=19");
						secondMenu.setTarget("mainfrm");
						// The name set here shows only if defaultVjoinMenu has no entry for this
						// id, because transToJoinMenuBO checks that table first.
						secondMenu.setName("system.menuname.ThemeSpace");
					} else if ("/bpm/bpmPortal.do?method=index&menu=F01_listWaitSend".equals(resourceNavurl)){
						secondMenu.setResourceNavurl("/collaboration/collaboration.do?method=listWaitSend");
						secondMenu.setTarget("mainfrm");
					
					} else if ("/bpm/bpmPortal.do?method=index&menu=F01_listSent".equals(resourceNavurl)){
						secondMenu.setResourceNavurl("/collaboration/collaboration.do?method=listSent");
						secondMenu.setTarget("mainfrm");						
					} else if ("/bpm/bpmPortal.do?method=index&menu=F01_listPending".equals(resourceNavurl)) {
						secondMenu.setResourceNavurl("/collaboration/collaboration.do?method=listPending");
						secondMenu.setTarget("mainfrm");
					} else if ("/bpm/bpmPortal.do?method=index&menu=F01_listDone".equals(resourceNavurl)) {
						secondMenu.setResourceNavurl("/collaboration/collaboration.do?method=listDone");
						secondMenu.setTarget("mainfrm");
					} else if ("/bpm/bpmPortal.do?method=index&menu=F01_supervise&app=1".equals(resourceNavurl)) {
						secondMenu.setResourceNavurl("/supervise/supervise.do?method=myManagerSupervise&managerType=mySupervise");
						secondMenu.setTarget("mainfrm");
					} else if ("/bpm/bpmPortal.do?method=index&menu=F01_colltemplate".equals(resourceNavurl)) {
						secondMenu.setResourceNavurl("/collTemplate/collTemplate.do?method=indexFrame");
						secondMenu.setTarget("mainfrm");
					} else if ("/bpm/bpmPortal.do?method=index&menu=F01_processAssets".equals(resourceNavurl)) {
						secondMenu.setResourceNavurl("/processAssetsController.do?method=processAssetsFrame");
						secondMenu.setTarget("mainfrm");
					}
					
					// Conversion runs after the rewrite so the new url and target "mainfrm" are
					// copied into the JoinMenuBO.
					JoinMenuBO secondJoinMenu = transToJoinMenuBO(secondMenu);
					// Only SOURCE_TYPE_CATG second-level menus get a third level. Other menus'
					// children are ignored, which caps the tree at three levels.
					if (secondMenu.getExt12() != null && secondMenu.getExt12().intValue() == Enums.SourceType.SOURCE_TYPE_CATG.getKey()) {
						List<PrivMenuBO> thirdMenus = childMenus.get(secondMenu.getId());
						if (Strings.isNotEmpty(thirdMenus)) {
							Collections.sort(thirdMenus, new Comparator<PrivMenuBO>() {
								public int compare(PrivMenuBO o1, PrivMenuBO o2) {
									return o1.getSortid().compareTo(o2.getSortid());
								}
							});
						}
						
						// items is set only when children exist, so a category with none keeps the
						// JoinMenuBO default, and third-level entries never get items.
						if (Strings.isNotEmpty(thirdMenus)) {
							List<JoinMenuBO> thirdJoinMenu = new ArrayList<JoinMenuBO>();
							for (PrivMenuBO thirdMenu : thirdMenus) {
								thirdJoinMenu.add(transToJoinMenuBO(thirdMenu));
							}
							secondJoinMenu.setItems(thirdJoinMenu);
						}
					}
					childJoinMenus.add(secondJoinMenu);
                }
            }
            
            joinMenu.setItems(childJoinMenus);
        }
        
        result.put("data", joinMenus);
        
        List<Map<String, String>> links = new ArrayList<Map<String, String>>();
        // Each map entry becomes a {type, url} pair, in the iteration order of the returned map.
        Map<String, String> messageLinkTypes = UserMessageUtil.getMessageLinkType();
        for (Map.Entry<String, String> entry : messageLinkTypes.entrySet()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", entry.getKey());
            map.put("url", entry.getValue());
            links.add(map);
        }
        result.put("links", links);
        return JSONUtil.toJSONString(result);
    }
    
    /**
     * Builds a JSON array by hand, one object per space menu that privilegeMenuManager finds, in
     * sortId order, with no user privilege check. For example, menu 12 with parent 3 and sortId 5
     * gives {"idKey":"menu_12","pIdKey":"menu_3","sort":"5","nameKey":...}. Menus that findById no
     * longer returns are left out.
     */
    @Override
    @AjaxAccess
    public String getSpaceMenu(String path) throws BusinessException {
        PortalSpaceFix fix = portalApi.getSpaceFix(path);
        Long spaceId = fix.getId();
       List<PortalSpaceMenu> spaceMenus = portalApi.findSpaceMenusBySpaceId(spaceId);
       Collections.sort(spaceMenus, new Comparator<PortalSpaceMenu>() {
            public int compare(PortalSpaceMenu o1, PortalSpaceMenu o2) {
                return o1.getSortId().compareTo(o2.getSortId());
            }
        });
       String menuJson = ""; 
       for (PortalSpaceMenu menu : spaceMenus) {
           Long menuId = menu.getMenuId();
           PrivMenuBO menuBo = privilegeMenuManager.findById(menuId);
           if(menuBo != null) {
               Long parentId = menuBo.getParentId();
               String idKey = "menu_" + menuId;
               String pIdKey = "menu_" + parentId;
               // Display name rule as in transToJoinMenuBO: the defaultVjoinMenu entry for
               // "menu_<id>" first, else the menu's own name.
               String nameKey = (String) OrgConstants.defaultVjoinMenu.get(idKey);
               if(Strings.isBlank(nameKey)) {
                   nameKey = menuBo.getName();
               }
               int sort = menu.getSortId();
               
               // Only the name is escaped, since idKey, pIdKey and sort are built from numbers.
               String item = "{\"idKey\":\"" + idKey +"\",\"pIdKey\":\"" + pIdKey + "\",\"sort\":\"" + sort + "\",\"nameKey\":\"" + Strings.escapeJson(String.valueOf(nameKey)) + "\"}";
               
               if(Strings.isBlank(menuJson)) {
                   menuJson = item;
               } else {
                   menuJson = menuJson + "," + item;
               }
           }
       }
       // Items are comma-joined, so a space with no matching menus yields "[]".
       return "[" + menuJson + "]";
    }

    /**
     * Replaces all menus of the account's first vjoinpc space with the "menu_" entries of params
     * "form", keeping each entry's sort. It returns "success" even when form is null or the
     * account has no such space, and then nothing changes.
     */
    @Override
    @AjaxAccess
    public String updateRoleResource(Map<String, Object> params) throws BusinessException {
        List<Map> datas = (List<Map>) params.get("form");
        String accountId = (String) params.get("accountId");
        if (datas != null) {
            // A UniqueList holding only the vjoinpc ordinal limits the lookup to that space type.
            List<Integer> types = new UniqueList();
            types.add(Constants.SpaceType.vjoinpc.ordinal());
            List<PortalSpaceFix> spaceList = portalApi.getPortalSpaceFixByType(types, Long.valueOf(accountId));
            if(Strings.isNotEmpty(spaceList)) {
                PortalSpaceFix fix = spaceList.get(0);
                Long spaceId = fix.getId();
                String menuJson = "";
                for (int i = 0; i < datas.size(); i++) {
                    Map map = datas.get(i);
                    String idKey = map.get("idKey").toString();
                    // indexOf accepts "menu_" anywhere in the key, and replace removes every
                    // occurrence, so "menu_42" gives id 42. A non-numeric remainder makes
                    // parseLong throw NumberFormatException, and a missing sort key fails on
                    // toString.
                    if(idKey.indexOf("menu_") != -1) {
                        String sort = map.get("sort").toString();
                        Long menuId = Long.parseLong(idKey.replace("menu_", ""));
                        
                        PrivMenuBO menuBo = privilegeMenuManager.findById(menuId);
                        // A menu is kept when its Ext12 is null or 0, or its ext2 is "1". Any
                        // other typed menu is dropped from the saved list, and so are ids that
                        // findById does not return.
                        if(menuBo != null && (null == menuBo.getExt12() || menuBo.getExt12() == 0 || "1".equals(menuBo.getExt2()))){
                        	// Each kept entry is marked checked and carries the incoming sort as
                        	// text, e.g. {"checked":true,"id":"menu_42","sort":"3"}.
                        	String item = "{\"checked\":true,\"id\":\"" + idKey +"\",\"sort\":\"" + sort + "\"}";
                            
                            if(Strings.isBlank(menuJson)) {
                                menuJson = item;
                            } else {
                                menuJson = menuJson + "," + item;
                            }
                        }
                    }
                }
                String menuIdsJson = "[" + menuJson + "]";
                // The hand-built string is parsed back into the list of maps that saveSpaceMenu
                // takes.
                List<Map<String, Object>> menuIds = (List<Map<String, Object>>) JSONUtil.parseJSONString(menuIdsJson);
                // Deleting before saving leaves the space with exactly the filtered list. If every
                // entry was filtered out, the space ends with no menus.
                portalApi.deleteSpaceMenu(spaceId);
                portalApi.saveSpaceMenu(spaceId, menuIds);
            }
        }
        return "success";
    }
    
    /**
     * Copies id, sortid, resource code, url and target into a new JoinMenuBO. The name comes from
     * defaultVjoinMenu under "menu_<id>", falling back to the menu's own name. Admin or group
     * bulletin and news source types get fixed index URLs in place of the stored url.
     */
    private JoinMenuBO transToJoinMenuBO(PrivMenuBO menuBO) {
        JoinMenuBO joinMenuBO = new JoinMenuBO();
        joinMenuBO.setId(String.valueOf(menuBO.getId()));
        String name = (String) OrgConstants.defaultVjoinMenu.get("menu_" + menuBO.getId());
        if(Strings.isBlank(name)) {
            name = menuBO.getName();
        }
        joinMenuBO.setName(name);
        joinMenuBO.setSorted(String.valueOf(menuBO.getSortid()));
        joinMenuBO.setResourceCode(menuBO.getResourceCode());
        joinMenuBO.setUrl(menuBO.getResourceNavurl());
        if(menuBO.getExt12() != null) {
			if (menuBO.getExt12() == Enums.SourceType.SOURCE_TYPE_ADMIN_BUL.getKey()
					|| menuBO.getExt12() == Enums.SourceType.SOURCE_TYPE_GROUP_BUL.getKey()) {
				joinMenuBO.setUrl("/bulData.do?method=bulIndex");
			}
			if (menuBO.getExt12() == Enums.SourceType.SOURCE_TYPE_ADMIN_NEWS.getKey()
					|| menuBO.getExt12() == Enums.SourceType.SOURCE_TYPE_GROUP_NEWS.getKey()) {
				joinMenuBO.setUrl("/newsData.do?method=newsIndex");
			}
        }
        joinMenuBO.setTarget(menuBO.getTarget());
        return joinMenuBO;
    }

    /**
     * Uses the type-0 "account" setting for the entity and account. Without one it falls back to
     * the "system" setting keyed by 0 and 0, which must exist or getTemplateId fails on null.
     */
    @Override
    public Long getLoginTemplate(Long entityId,Long currentAccountId) {
        PortalTemplateSetting templateSetting = portalApi.selectSetting(0, "account", entityId, currentAccountId);
        Long templateId = null;
        if(templateSetting == null) {
            PortalTemplateSetting defTemplateSetting = portalApi.selectSetting(0, "system", 0l, 0l);
            templateId = defTemplateSetting.getTemplateId();
        } else {
            templateId = templateSetting.getTemplateId();
        }
        
        return templateId;
    }

	/**
	 * Returns the template's hotspots as JSON, or an empty string when there are none. entityId
	 * serves as both entity and account id. When templateId is blank, the template comes from the
	 * login setting for that entity.
	 */
	@Override
	@AjaxAccess
	public String getHotspotByTemplateId(Map<String, Object> params) {
		String templateId = (String) params.get("templateId");
		String entityId = (String) params.get("entityId");
		if(Strings.isBlank(templateId)) {
    		// entityId must be numeric text, since parseLong throws on null, blank or other text.
    		PortalTemplateSetting setting = portalApi.getLoginSettingBy(Long.parseLong(entityId), Long.parseLong(entityId));
    		templateId = setting.getTemplateId().toString();
    	}
    	List<PortalHotspot> hotSpotList = portalApi.getHotSpotsBy(Long.parseLong(templateId), null, Long.parseLong(entityId), Long.parseLong(entityId));
    	if(hotSpotList == null || hotSpotList.size() == 0) {
    		return "";
    	}
    	// Only non-blank topBgImg and logoImg values go to fileSecurityManager.addNeedlessLogin.
    	// Other keys are returned without that step.
    	for (PortalHotspot hotspot : hotSpotList) {
			if(("topBgImg".equals(hotspot.getHotspotkey()) || "logoImg".equals(hotspot.getHotspotkey())) 
					&& Strings.isNotBlank(hotspot.getHotspotvalue())){
				fileSecurityManager.addNeedlessLogin(hotspot.getHotspotvalue());
			}
		}
		return JSONUtil.toJSONString4Ajax(hotSpotList);
	}

	/**
	 * Rewrites the current login account's hotspots for the given template. The old ones are
	 * deleted first, and isClear "1" stops right after the delete with "clean done". Otherwise one
	 * hotspot is saved per non-blank field, a type-0 account setting is added if missing, and
	 * updateLoginTemplate runs. A blank templateId returns "no templateId" and changes nothing.
	 */
	@Override
	@AjaxAccess
	public String saveLoginDesigner(Map<String, Object> params) {
		User user = AppContext.getCurrentUser();
		// Entity and account are both the login account, so what is saved here applies per
		// account.
		Long entityId = user.getLoginAccount();
    	Long currentAccountId = user.getLoginAccount();
    	String isClear = (String) params.get("isClear");
    	String templateId = (String) params.get("templateId");
    	String mainBgImg = (String) params.get("mainBgImg");
    	String logoImg = (String) params.get("logoImg");
    	String icp = (String) params.get("icp");
    	String icpDesc = (String) params.get("icpDesc");
    	String topbgiposition = (String) params.get("topbgiposition");
    	if(Strings.isBlank(templateId)) {
    		return "no templateId";
    	}
    	portalApi.deleteByEntityId(Long.parseLong(templateId), entityId);
    	if(Strings.isNotBlank(isClear) && "1".equals(isClear)){
    		portalApi.updateLoginTemplate();
    		return "clean done";
    	}
    	List<PortalHotspot> hotspotList = new ArrayList<PortalHotspot>();
    	if(Strings.isNotBlank(mainBgImg)){
    		// mainBgImg is stored under key topBgImg, the key that getHotspotByTemplateId
    		// registers with addNeedlessLogin. Image hotspots use type 1, text ones type 0.
    		hotspotList.add(createHotSpot(entityId,currentAccountId,Long.parseLong(templateId),1,"hotspot.name.topBgImg","topBgImg",mainBgImg,""));
    		fileSecurityManager.addNeedlessLogin(mainBgImg);
    	}
    	if(Strings.isNotBlank(logoImg)){
    		hotspotList.add(createHotSpot(entityId,currentAccountId,Long.parseLong(templateId),1,"hotspot.name.logoImg","logoImg",logoImg,""));
    		fileSecurityManager.addNeedlessLogin(logoImg);
    	}
    	if(Strings.isNotBlank(icp)){
    		// An icp without a description gets "" rather than null.
    		if(Strings.isBlank(icpDesc))
    			icpDesc = "";
    		hotspotList.add(createHotSpot(entityId,currentAccountId,Long.parseLong(templateId),0,"hotspot.name.icp","icp",icp,icpDesc));
    	}
    	if(Strings.isNotBlank(topbgiposition)){
    		// topbgiposition is saved under key topHeight.
    		hotspotList.add(createHotSpot(entityId,currentAccountId,Long.parseLong(templateId),0,"hotspot.name.topbgiposition","topHeight",topbgiposition,""));
    	}
    	// When no field is given, the earlier delete still stands and no setting is created.
    	if(hotspotList.size() > 0) {
    		PortalTemplateSetting templateSetting = portalApi.selectSetting(0, "account", entityId, currentAccountId);
    		// An existing setting is left as it is, even if it names another template.
    		if(templateSetting == null){
    			PortalTemplateSetting portalTemplateSetting = new PortalTemplateSetting();
    			portalTemplateSetting.setIdIfNew();
    			portalTemplateSetting.setEntityId(entityId);
    			portalTemplateSetting.setEntityType("account");
    			portalTemplateSetting.setCurrentAccountid(currentAccountId);
    			portalTemplateSetting.setTemplateType(0);
    			portalTemplateSetting.setTemplateId(Long.parseLong(templateId));
    			DBAgent.save(portalTemplateSetting);
    		}
    		DBAgent.saveAll(hotspotList);
    	}
    	portalApi.updateLoginTemplate();
    	return "";
	}
	
	/**
	 * Builds a new hotspot with a fresh id, module 0, tiling 0 and display 1. It also sets entity
	 * level "System,Account", ext1 to ext3 to "0", and ext4 to the account id as text. accountId
	 * must not be null.
	 */
	private PortalHotspot createHotSpot(Long entityId,Long accountId,Long templateId,int type,String name,String key,String value,String desc) {
		PortalHotspot hotspot = new PortalHotspot();
		hotspot.setIdIfNew();
		hotspot.setTemplateid(templateId);
		hotspot.setName(name);
		hotspot.setHotspotkey(key);
		hotspot.setHotspotvalue(value);
		hotspot.setType(type);
		hotspot.setModule(0);
		hotspot.setDescription(desc);
		hotspot.setTiling(0);
		hotspot.setEntityId(entityId);
		hotspot.setEntityLevel("System,Account");
		hotspot.setDisplay(1);
		hotspot.setExt1("0");
		hotspot.setExt2("0");
		hotspot.setExt3("0");
		hotspot.setExt4(accountId.toString());
		return hotspot;
	}

	/**
	 * Replaces the current account's hotspots on the user's default portal template with one
	 * logoImg hotspot holding fileUrl as text, so a null fileUrl only deletes. A type-1 account
	 * setting is created when none exists.
	 */
	@Override
	@AjaxAccess
	public String indexLogoUpload(Long fileUrl) throws BusinessException {
		String DEF_URL = "main/skin/frame/tint60/images/logo.png";
		long accountId = AppContext.currentAccountId();
		Long templateId = portalApi.getCurrentUserDefaultPortalTemplateId();
		if(Strings.isBlank(templateId.toString())){
			return "no templateId";
		}
		portalApi.deleteByEntityId(templateId, accountId);
		if(fileUrl != null && !Strings.isBlank(fileUrl.toString())){
			PortalHotspot logoImg = createHotSpot(accountId,accountId,templateId,1,"hotspot.name.logoImg","logoImg",fileUrl.toString(),"");
			DBAgent.save(logoImg);
			PortalTemplateSetting templateSetting = portalApi.selectSetting(1, "account", accountId, accountId);
    		if(templateSetting == null){
    			PortalTemplateSetting portalTemplateSetting = new PortalTemplateSetting();
    			portalTemplateSetting.setIdIfNew();
    			portalTemplateSetting.setEntityId(accountId);
    			portalTemplateSetting.setEntityType("account");
    			portalTemplateSetting.setCurrentAccountid(accountId);
    			portalTemplateSetting.setTemplateType(1);
    			portalTemplateSetting.setTemplateId(templateId);
    			DBAgent.save(portalTemplateSetting);
    		}
		}
		return "success";
	}

	/**
	 * Returns the account's own logoImg value on the default template, or "" when there is none.
	 * With several matches, the last in list order wins. Hotspots of other entities are skipped.
	 */
	@Override
	@AjaxAccess
	public String getIndexLogoUrl() throws BusinessException {
		long accountId = AppContext.currentAccountId();
		Long templateId = portalApi.getCurrentUserDefaultPortalTemplateId();
		List<PortalHotspot> hotSpots = portalApi.getHotSpotsBy(templateId, null, accountId, accountId);
		String fileUrl = "";
		if(Strings.isNotEmpty(hotSpots)){
			for(PortalHotspot hotspot : hotSpots){
				if("logoImg".equals(hotspot.getHotspotkey()) && hotspot.getEntityId().longValue()==accountId) {
					fileUrl = hotspot.getHotspotvalue();
				}
			}
		}
		return fileUrl;
	}

	/**
	 * accountId must be numeric text. A category of "mobile" passes true, and any other value,
	 * null included, passes false.
	 */
	@Override
	public List<PortalSpaceFix> getSpaceFixForVjoin(Map paramMap) {
		String accountId = (String) paramMap.get("accountId");
        String category = (String) paramMap.get("category");
        String pageNo = (String)paramMap.get("pageNo");
        
		List<PortalSpaceFix> spaceFixForVjoin = portalApi.getSpaceFixForVjoin(Long.valueOf(accountId), "", "mobile".equals(category));
		return spaceFixForVjoin;

	}

	/**
	 * Returns null when no space has that id. Otherwise the map holds the space, with its name
	 * resolved through ResourceUtil.getString, and "access", the list from
	 * selectSecurityBOBySpaceId.
	 */
	@Override
	public Map<String, Object> getSpaceInfoById(Long spaceId) throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        PortalSpaceFix spaceFix = (PortalSpaceFix) DBAgent.get(PortalSpaceFix.class, spaceId);
        if (spaceFix != null) {
        	spaceFix.setSpacename(ResourceUtil.getString(spaceFix.getSpacename()));
            result.put("spaceFix", spaceFix);
            List<String> strings = portalApi.selectSecurityBOBySpaceId(spaceId);
            result.put("access", strings);
            return result;
        }
        return null;
    }
	
	
	
}
