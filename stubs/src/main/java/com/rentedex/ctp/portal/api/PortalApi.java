// Stand-in for the host platform's portal service: the login page settings and hot spots of the portal templates, in
// the database (tables PortalTemplateSetting and PortalHotspot); the report portal and its spaces: the spaces of
// host/portal.properties (space.<id>=<account id>,<owner id>,<state: 1 in use>,<name>; space.<id>.security=<kind: 1
// owner, 2 user>:<Type>|<id>,...; space.<id>.type, .path and .menus: its kind, address and menus) and those made or
// changed while the start runs, stored in table PortalSpaceFix too; the joined platform's (V-Join) spaces are made for its
// account; no page of a space holds a section, no key figure of the desk is offered.
package com.rentedex.ctp.portal.api;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.quota.BaseQuotaCategory;
import com.rentedex.ctp.portal.quota.QuotaContextBo;
import com.rentedex.ctp.portal.section.BaseSection;
import com.rentedex.ctp.portal.po.PortalPagePortlet;
import com.rentedex.ctp.portal.po.PortalSpaceSecurity;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.po.PortalSpaceMenu;
import com.rentedex.ctp.portal.po.PortalHotspot;
import com.rentedex.ctp.portal.po.PortalTemplateSetting;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalApi {

    /** The pending sections of the member's mobile portal (name to settings, appId among them): none is set up here. */
    public List<Map<String, Map<String, String>>> getPendinPropertiesListForM3() {
        return new java.util.ArrayList<Map<String, Map<String, String>>>();
    }

    /** Whether the department has a space of its own: none is made here. */
    public boolean isCreateDepartmentSpace(Long departmentId) {
        return false;
    }

    /** The path (below the context) of the account's logo: no account has its own here, so the product's. */
    public String getAccountLogo(Long accountId) throws BusinessException {
        return "/common/images/logo.png";
    }

    /** The login page setting of the entity, null where it has none. */
    public PortalTemplateSetting getLoginSettingBy(Long entityId, Long accountId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("entityId", entityId);
        List<PortalTemplateSetting> found = DBAgent.find("from PortalTemplateSetting where entityId = :entityId", params);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The hot spots of the template for the entity. */
    public List<PortalHotspot> getHotSpotByTemplateId0(Long templateId, Long entityId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("templateId", templateId);
        params.put("entityId", entityId);
        return DBAgent.find("from PortalHotspot where templateId = :templateId and entityId = :entityId", params);
    }

    /** Whether the member is among the managers (grants of kind 0) of the space. */
    public boolean isManagerOfThisSpace(Long memberId, Long spaceId) {
        return getSpaceMemberBySecurity(spaceId, Constants.SecurityType.manager.ordinal()).contains(memberId);
    }

    /** The menus of the member's portal: his business menus (bean privilegeMenuManager's). */
    public List<com.rentedex.ctp.login.bo.MenuBO> getMenusOfMember(com.rentedex.ctp.common.authenticate.domain.User user) {
        List<com.rentedex.ctp.login.bo.MenuBO> menus = new java.util.ArrayList<com.rentedex.ctp.login.bo.MenuBO>();
        for (com.rentedex.ctp.privilege.bo.PrivMenuBO menu : ((com.rentedex.ctp.privilege.manager.PrivilegeMenuManager)
                com.rentedex.ctp.common.AppContext.getBean("privilegeMenuManager")).getBusinessMenuByMember(user.getId(), user.getLoginAccount())) {
            menus.add(new com.rentedex.ctp.login.bo.MenuBO(menu.getId(), menu.getSortid(), menu.getName(), menu.getIcon(),
                    menu.getTarget(), menu.getResourceNavurl(), menu.getResourceCode()));
        }
        return menus;
    }

    /** Those of the menus that the member put on his portal: without a choice of his, all of them. */
    public List<com.rentedex.ctp.login.bo.MenuBO> getCustomizeMenusOfMember(com.rentedex.ctp.common.authenticate.domain.User user,
            List<com.rentedex.ctp.login.bo.MenuBO> menus) {
        return menus;
    }

    /** The menus of the list that the member has not put among his own. */
    public List<com.rentedex.ctp.login.bo.MenuBO> getUnselectedMenusOfMember(com.rentedex.ctp.common.authenticate.domain.User user,
            List<com.rentedex.ctp.login.bo.MenuBO> menus, List<com.rentedex.ctp.login.bo.MenuBO> customizeMenus) {
        List<com.rentedex.ctp.login.bo.MenuBO> unselected = new java.util.ArrayList<com.rentedex.ctp.login.bo.MenuBO>(menus);
        unselected.removeAll(customizeMenus);
        return unselected;
    }

    /** The portals of this kind ("mobile", ...) that the member may open: the host's portal sets are not here, so none. */
    public List<com.rentedex.ctp.portal.po.PortalSet> getPortalSets(com.rentedex.ctp.common.authenticate.domain.User user, String type) {
        return new java.util.ArrayList<com.rentedex.ctp.portal.po.PortalSet>();
    }

    /** The portal sets of the account: none here (see getPortalSets). */
    public List<com.rentedex.ctp.portal.po.PortalSet> getPortalSetsByAccountId(Long accountId) {
        return new java.util.ArrayList<com.rentedex.ctp.portal.po.PortalSet>();
    }

    /** Whether this portal is the account's main mobile portal: there are no portal sets here. */
    public boolean isMobileMasterPortal(Long portalId) {
        return false;
    }

    private Map<Long, PortalSpaceFix> spaces;
    private final Map<Long, List<PortalSpaceMenu>> spaceMenus = new java.util.concurrent.ConcurrentHashMap<Long, List<PortalSpaceMenu>>();
    private final Map<Long, List<PortalSpaceSecurity>> securities = new java.util.concurrent.ConcurrentHashMap<Long, List<PortalSpaceSecurity>>();
    private final Map<Long, String> portals = new java.util.concurrent.ConcurrentHashMap<Long, String>();

    private synchronized Map<Long, PortalSpaceFix> spaces() {
        if (spaces == null) {
            spaces = new java.util.concurrent.ConcurrentHashMap<Long, PortalSpaceFix>();
            java.util.Properties file = new java.util.Properties();
            try (java.io.InputStream in = PortalApi.class.getResourceAsStream("/host/portal.properties")) {
                if (in != null) {
                    file.load(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            for (String key : file.stringPropertyNames()) {
                if (key.startsWith("space.") && key.indexOf('.', "space.".length()) < 0) {
                    String[] v = file.getProperty(key).split(",", 4);
                    PortalSpaceFix space = new PortalSpaceFix();
                    space.setId(Long.valueOf(key.substring("space.".length())));
                    space.setAccountId(Long.valueOf(v[0].trim()));
                    space.setEntityId(Long.valueOf(v[1].trim()));
                    space.setState(Integer.valueOf(v[2].trim()));
                    space.setSpacename(v[3].trim());
                    space.setUpdateTime(new java.util.Date());
                    spaces.put(space.getId(), space);
                    List<PortalSpaceSecurity> grants = new java.util.ArrayList<PortalSpaceSecurity>();
                    for (String grant : file.getProperty(key + ".security", "").split(",")) {
                        if (!grant.trim().isEmpty()) {
                            String[] kindAndEntity = grant.trim().split(":");
                            String[] typeAndId = kindAndEntity[1].split("\\|");
                            PortalSpaceSecurity security = new PortalSpaceSecurity();
                            security.setNewId();
                            security.setSpaceId(space.getId());
                            security.setSecurityType(Integer.valueOf(kindAndEntity[0]));
                            security.setEntityType(typeAndId[0]);
                            security.setEntityId(Long.valueOf(typeAndId[1]));
                            grants.add(security);
                        }
                    }
                    securities.put(space.getId(), grants);
                    if (file.getProperty(key + ".type") != null) {
                        space.setType(Integer.valueOf(file.getProperty(key + ".type").trim()));
                        space.setDefaultspace(1);
                    }
                    space.setPath(file.getProperty(key + ".path"));
                    List<PortalSpaceMenu> menus = new java.util.ArrayList<PortalSpaceMenu>();
                    for (String menu : file.getProperty(key + ".menus", "").split(",")) {
                        if (!menu.trim().isEmpty()) {
                            String[] idAndSort = menu.trim().split(":");
                            menus.add(new PortalSpaceMenu(space.getId(), Long.valueOf(idAndSort[0]), Integer.valueOf(idAndSort[1])));
                        }
                    }
                    spaceMenus.put(space.getId(), menus);
                }
            }
        }
        return spaces;
    }

    /** Makes the portal (its id, name, owner, account, kind) where it is not yet. */
    public void createPortal(Long portalId, String name, Long entityId, Long accountId, int type) {
        if (!portals.containsKey(portalId)) {
            portals.put(portalId, name);
        }
    }

    public PortalSpaceFix getSpaceFix(Long spaceId) {
        return spaceId == null ? null : spaces().get(spaceId);
    }

    /** Refreshes the spaces after a change of the systems they show: the stand-in keeps them current on each change. */
    public void updateSpace() {
    }

    public void updateSpace(PortalSpaceFix space) {
        space.setUpdateTime(new java.util.Date());
        spaces().put(space.getId(), space);
        DBAgent.merge(space);
    }

    private org.hibernate.SessionFactory sessionFactory;

    public void setSessionFactory(org.hibernate.SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /** Stores the spaces as rows of table PortalSpaceFix too, as the host keeps them (apps read a space by its id). */
    public void storeSpaces() {
        org.hibernate.Session session = sessionFactory.openSession();
        try {
            org.hibernate.Transaction transaction = session.beginTransaction();
            for (PortalSpaceFix space : spaces().values()) {
                session.merge(space);
            }
            transaction.commit();
        } finally {
            session.close();
        }
    }

    /** Deletes the spaces of these ids. */
    public void deleteSpaceByIds(List<String> spaceIds, String accountId, String type) {
        for (String id : spaceIds) {
            spaces().remove(Long.valueOf(id));
            securities.remove(Long.valueOf(id));
            PortalSpaceFix stored = DBAgent.get(PortalSpaceFix.class, Long.valueOf(id));
            if (stored != null) {
                DBAgent.delete(stored);
            }
        }
    }

    /** Who may open the space. */
    public List<PortalSpaceSecurity> selectSecurityBySpaceId(Long spaceId) {
        spaces();
        List<PortalSpaceSecurity> grants = securities.get(spaceId);
        return grants == null ? new java.util.ArrayList<PortalSpaceSecurity>() : new java.util.ArrayList<PortalSpaceSecurity>(grants);
    }

    public void deleteSecurityBySpaceId(Long spaceId) {
        spaces();
        securities.remove(spaceId);
    }

    public void transSaveSpaceSecurity(List<PortalSpaceSecurity> grants) {
        spaces();
        for (PortalSpaceSecurity grant : grants) {
            List<PortalSpaceSecurity> own = securities.get(grant.getSpaceId());
            if (own == null) {
                own = new java.util.concurrent.CopyOnWriteArrayList<PortalSpaceSecurity>();
                securities.put(grant.getSpaceId(), own);
            }
            own.add(grant);
        }
    }

    /** The sections put on the pages of the space: none here. */
    public List<PortalPagePortlet> getPortalPagePortlets(Long spaceId) {
        return new java.util.ArrayList<PortalPagePortlet>();
    }

    /** The preferences of a placed section: none here. */
    public Map<String, String> getPropertys(Long entityId, String ordinal) {
        return new HashMap<String, String>();
    }

    /** The section bean of this id, null where there is none. */
    public BaseSection getSection(String sectionBeanId) {
        Object bean = com.rentedex.ctp.common.AppContext.getBean(sectionBeanId);
        return bean instanceof BaseSection ? (BaseSection) bean : null;
    }

    /** The key figures of these ids: the desk's figures are not here. */
    public List<QuotaContextBo> getQuotaBoByIds(List<Long> ids) {
        return new java.util.ArrayList<QuotaContextBo>();
    }

    /** The key figure of the category (a BaseQuotaCategory bean) that the properties name. */
    public QuotaContextBo getQuotaContentByProperty(String categoryId, Map<String, Object> properties) {
        BaseQuotaCategory category = quotaCategory(categoryId);
        return category == null ? null : category.getQuotaContentByProperty(properties);
    }

    /** The values of the key figures of the category that the parameters name. */
    public List<Map<String, Object>> getShowQuotaData(String categoryId, Map<String, Object> params) {
        BaseQuotaCategory category = quotaCategory(categoryId);
        return category == null ? new java.util.ArrayList<Map<String, Object>>() : category.getShowQuotaData(params);
    }

    /** Whether the category of key figures may be used with these preferences. */
    public boolean isQuotaCategoryAllowUsed(String categoryId, Map<String, String> preference) {
        BaseQuotaCategory category = quotaCategory(categoryId);
        return category != null && category.isAllowUsed(new HashMap<String, Object>(preference));
    }

    /** The page function of a custom template of the section's style: none here. */
    public String getTplTempleteBySectionIdAndStyleValue(String sectionId, String style, String value) {
        return null;
    }

    private static BaseQuotaCategory quotaCategory(String categoryId) {
        for (BaseQuotaCategory category : com.rentedex.ctp.common.AppContext.getBeansOfType(BaseQuotaCategory.class).values()) {
            if (category.getCategoryId().equals(categoryId)) {
                return category;
            }
        }
        return null;
    }

    /** The space at this address. */
    public PortalSpaceFix getSpaceFix(String path) {
        for (PortalSpaceFix space : spaces().values()) {
            if (path != null && path.equals(space.getPath())) {
                return space;
            }
        }
        return null;
    }

    /** The spaces of the account of these kinds (Constants.SpaceType's ordinals), by id. */
    public List<PortalSpaceFix> getPortalSpaceFixByType(List<Integer> types, Long accountId) {
        List<PortalSpaceFix> found = new java.util.ArrayList<PortalSpaceFix>();
        for (PortalSpaceFix space : spaces().values()) {
            if (types.contains(space.getType()) && space.getAccountId().equals(accountId)) {
                found.add(space);
            }
        }
        java.util.Collections.sort(found, new java.util.Comparator<PortalSpaceFix>() {
            public int compare(PortalSpaceFix a, PortalSpaceFix b) {
                return a.getId().compareTo(b.getId());
            }
        });
        return found;
    }

    /** The joined platform's spaces of the account, those of the mobile or of the computer. */
    public List<PortalSpaceFix> getSpaceFixForVjoin(Long accountId, String name, boolean mobile) {
        List<Integer> types = new java.util.ArrayList<Integer>();
        types.add((mobile ? Constants.SpaceType.vjoinmobile : Constants.SpaceType.vjoinpc).ordinal());
        types.add((mobile ? Constants.SpaceType.vjoinmobile_custom : Constants.SpaceType.vjoinpc_custom).ordinal());
        return getPortalSpaceFixByType(types, accountId);
    }

    /** Makes the joined platform's preset space of the computer for its account. */
    public void transCreateVjoinpcSpace(Long accountId) {
        createVjoinSpace(accountId, Constants.SpaceType.vjoinpc, "vjoinpc");
    }

    /** Makes the joined platform's preset space of the mobile for its account. */
    public void transCreateVjoinmobileSpace(Long accountId) {
        createVjoinSpace(accountId, Constants.SpaceType.vjoinmobile, "vjoinmobile");
    }

    private void createVjoinSpace(Long accountId, Constants.SpaceType type, String name) {
        PortalSpaceFix space = new PortalSpaceFix();
        space.setId(com.rentedex.ctp.util.UUIDLong.longUUID());
        space.setAccountId(accountId);
        space.setEntityId(accountId);
        space.setState(0);
        space.setType(type.ordinal());
        space.setDefaultspace(1);
        space.setSpacename(name);
        space.setPath(name + "_" + accountId);
        space.setUpdateTime(new java.util.Date());
        spaces().put(space.getId(), space);
        DBAgent.merge(space);
        spaceMenus.put(space.getId(), new java.util.ArrayList<PortalSpaceMenu>());
    }

    /** The menus put on the space. */
    public List<PortalSpaceMenu> findSpaceMenusBySpaceId(Long spaceId) {
        spaces();
        List<PortalSpaceMenu> menus = spaceMenus.get(spaceId);
        return menus == null ? new java.util.ArrayList<PortalSpaceMenu>() : new java.util.ArrayList<PortalSpaceMenu>(menus);
    }

    public void deleteSpaceMenu(Long spaceId) {
        spaces();
        spaceMenus.remove(spaceId);
    }

    /** Puts the menus checked ({"checked": true, "id": "menu_<id>", "sort": n}) on the space. */
    public void saveSpaceMenu(Long spaceId, List<Map<String, Object>> menus) {
        List<PortalSpaceMenu> saved = new java.util.ArrayList<PortalSpaceMenu>();
        for (Map<String, Object> menu : menus) {
            if (Boolean.TRUE.equals(menu.get("checked")) || "true".equals(String.valueOf(menu.get("checked")))) {
                saved.add(new PortalSpaceMenu(spaceId, Long.valueOf(menu.get("id").toString().replace("menu_", "")),
                        Integer.valueOf(menu.get("sort").toString())));
            }
        }
        spaces();
        spaceMenus.put(spaceId, saved);
    }

    /** Who may use the space, "Type|id" each. */
    public List<String> selectSecurityBOBySpaceId(Long spaceId) {
        List<String> users = new java.util.ArrayList<String>();
        for (PortalSpaceSecurity security : selectSecurityBySpaceId(spaceId)) {
            users.add(security.getEntityType() + "|" + security.getEntityId());
        }
        return users;
    }

    /** The joined platform's spaces (kind "pc" or "mobile") that the member may use, id to name: those of his account,
     *  and those granted to him, his department or his account. */
    public Map<String, Object> getSpaceMapByAccess(String type, Long userId) {
        Map<String, Object> found = new java.util.LinkedHashMap<String, Object>();
        com.rentedex.ctp.organization.bo.V3xOrgMember member = com.rentedex.ctp.organization.dao.OrgHelper.getMember(userId);
        if (member == null) {
            return found;
        }
        List<String> holders = java.util.Arrays.asList("Member|" + userId, "Department|" + member.getOrgDepartmentId(),
                "Account|" + member.getOrgAccountId());
        for (PortalSpaceFix space : getSpaceFixForVjoin(member.getOrgAccountId(), "", "mobile".equals(type))) {
            boolean granted = selectSecurityBySpaceId(space.getId()).isEmpty();
            for (String user : selectSecurityBOBySpaceId(space.getId())) {
                granted |= holders.contains(user);
            }
            if (granted) {
                found.put(space.getId().toString(), space.getSpacename());
            }
        }
        return found;
    }

    /** The portal template that the signed-in member's desk uses: the stand-in's one template (1). */
    public Long getCurrentUserDefaultPortalTemplateId() {
        return 1L;
    }

    /** The hot spots of the template for the entity. */
    public List<PortalHotspot> getHotSpotsBy(Long templateId, String module, long entityId, long accountId) {
        return getHotSpotByTemplateId0(templateId, entityId);
    }

    /** Deletes the entity's hot spots of the template. */
    public void deleteByEntityId(Long templateId, long entityId) {
        for (PortalHotspot hotspot : getHotSpotByTemplateId0(templateId, entityId)) {
            DBAgent.delete(hotspot);
        }
    }

    /** The setting of the kind of template (0 login, 1 desk) for the entity, null where there is none. */
    public PortalTemplateSetting selectSetting(int templateType, String entityType, Long entityId, Long accountId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("templateType", templateType);
        params.put("entityType", entityType);
        params.put("entityId", entityId);
        List<PortalTemplateSetting> found = DBAgent.find(
                "from PortalTemplateSetting where templateType = :templateType and entityType = :entityType and entityId = :entityId", params);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Renews the cache of login pages: the settings are read from the database each time here. */
    public void updateLoginTemplate() {
    }

    /** The members of the space's grants of this kind (0 manager, 1 owner, 2 user), each once. */
    public List<Long> getSpaceMemberBySecurity(long spaceId, int securityType) {
        List<Long> members = new java.util.ArrayList<Long>();
        for (PortalSpaceSecurity grant : selectSecurityBySpaceId(spaceId)) {
            if (grant.getSecurityType() == securityType) {
                try {
                    for (com.rentedex.ctp.organization.bo.V3xOrgMember member : ((com.rentedex.ctp.organization.manager.OrgManager)
                            com.rentedex.ctp.common.AppContext.getBean("orgManager")).getMembersByType(grant.getEntityType(), grant.getEntityId())) {
                        if (!members.contains(member.getId())) {
                            members.add(member.getId());
                        }
                    }
                } catch (BusinessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return members;
    }

    /** The linked outside systems that the member may open: the host's linked systems are not here, so none. */
    public List<com.rentedex.ctp.portal.po.PortalLinkSystem> findSysLinkSystem(Long memberId) {
        return new java.util.ArrayList<com.rentedex.ctp.portal.po.PortalLinkSystem>();
    }

    /** The linked knowledge systems the member may open, at most size: as findSysLinkSystem, none. */
    public List<com.rentedex.ctp.portal.po.PortalLinkSystem> findAllKnowledgeSystem(Long memberId, Integer size) {
        return new java.util.ArrayList<com.rentedex.ctp.portal.po.PortalLinkSystem>();
    }

    /** The customised icon style of this id: the stand-in's portal keeps none, so null. */
    public com.rentedex.ctp.portal.po.PortalIconStyle getPortalIconStyleFromCache(long id) {
        return null;
    }

    /** The telephone to which a member's SMS login code goes, null where SMS login is off: no SMS service is here. */
    public String smsLoginEnabled(String loginName) {
        return null;
    }

    /** Sends the member an SMS login code: "success" when sent; no SMS service is here, so never. */
    public String sendSMSLoginCode(String loginName) {
        return "no SMS service";
    }
}
