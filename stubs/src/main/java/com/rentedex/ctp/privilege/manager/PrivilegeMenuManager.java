// Stand-in for the host platform's menu rights: the business menus are those of bean businessManager, read anew each
// time, so there is no cache of them to renew; the menus that the joined platform (V-Join) offers are those of
// host/menu.properties, which every member may use.
package com.rentedex.ctp.privilege.manager;

public class PrivilegeMenuManager {

    /** Renews the menus that business apps (such as reports) add. */
    public void updateBiz() {
    }

    /** Renews the member's cached menus in the account (after his roles changed): there is no cache of them here. */
    public void updateMemberMenuLastDate(Long memberId, Long accountId) {
    }

    /** Renews the member's cached inner (system) menus in the account: there is no cache of them here. */
    public void updateInnerMemberMenuLastDate(Long memberId, Long accountId) {
    }

    /** The business configurations' own menus that the member may use in the account (bean businessManager's). */
    public java.util.List<com.rentedex.ctp.privilege.bo.PrivMenuBO> getBusinessMenuByMember(Long memberId, Long accountId) {
        return business().getBusinessMenuByMember(memberId, accountId);
    }

    /** The business menus of the account (bean businessManager's). */
    public java.util.Set<com.rentedex.ctp.privilege.bo.PrivMenuBO> getBusinessMenusByAccountId(Long accountId) {
        return business().getBusinessMenusByAccountId(accountId);
    }

    private static com.rentedex.ctp.form.modules.business.BusinessManager business() {
        return (com.rentedex.ctp.form.modules.business.BusinessManager) com.rentedex.ctp.common.AppContext.getBean("businessManager");
    }

    /** Deletes these menus: the host's menus are not here. */
    public void deleteMenu(Long[] ids) throws com.rentedex.ctp.common.exceptions.BusinessException {
    }

    /** Changes the order and path of these menus (id, sortid, path): the host's menus are not here. */
    public void updateMenuBatch(java.util.List<java.util.Map<String, Object>> menus) throws com.rentedex.ctp.common.exceptions.BusinessException {
    }

    private java.util.Map<Long, com.rentedex.ctp.privilege.bo.PrivMenuBO> menus;

    /** The menus of host/menu.properties (menu.<id>=<parent>,<order>,<ext2>,<ext12>,<name>[,<address>]), by order. */
    private synchronized java.util.Map<Long, com.rentedex.ctp.privilege.bo.PrivMenuBO> menus() {
        if (menus == null) {
            java.util.Properties file = new java.util.Properties();
            try (java.io.InputStream in = PrivilegeMenuManager.class.getResourceAsStream("/host/menu.properties")) {
                if (in != null) {
                    file.load(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            java.util.List<com.rentedex.ctp.privilege.bo.PrivMenuBO> all = new java.util.ArrayList<com.rentedex.ctp.privilege.bo.PrivMenuBO>();
            for (String key : file.stringPropertyNames()) {
                String[] v = file.getProperty(key).split(",", 6);
                com.rentedex.ctp.privilege.bo.PrivMenuBO menu = new com.rentedex.ctp.privilege.bo.PrivMenuBO();
                menu.setId(Long.valueOf(key.substring("menu.".length())));
                menu.setParentId(Long.valueOf(v[0]));
                menu.setSortid(Integer.valueOf(v[1]));
                menu.setExt2(v[2]);
                menu.setExt12(Integer.valueOf(v[3]));
                menu.setName(v[4]);
                menu.setResourceNavurl(v.length > 5 ? v[5] : null);
                menu.setTarget("mainfrm");
                all.add(menu);
            }
            java.util.Collections.sort(all, new java.util.Comparator<com.rentedex.ctp.privilege.bo.PrivMenuBO>() {
                public int compare(com.rentedex.ctp.privilege.bo.PrivMenuBO a, com.rentedex.ctp.privilege.bo.PrivMenuBO b) {
                    return a.getSortid().compareTo(b.getSortid());
                }
            });
            menus = new java.util.LinkedHashMap<Long, com.rentedex.ctp.privilege.bo.PrivMenuBO>();
            for (com.rentedex.ctp.privilege.bo.PrivMenuBO menu : all) {
                menus.put(menu.getId(), menu);
            }
        }
        return menus;
    }

    /** The menus the member may use in the account, by id (copies, for the caller to change). */
    public java.util.Map<Long, com.rentedex.ctp.privilege.bo.PrivMenuBO> getMenus(Long memberId, Long accountId) {
        java.util.Map<Long, com.rentedex.ctp.privilege.bo.PrivMenuBO> copies = new java.util.LinkedHashMap<Long, com.rentedex.ctp.privilege.bo.PrivMenuBO>();
        for (com.rentedex.ctp.privilege.bo.PrivMenuBO menu : menus().values()) {
            com.rentedex.ctp.privilege.bo.PrivMenuBO copy = new com.rentedex.ctp.privilege.bo.PrivMenuBO();
            org.springframework.beans.BeanUtils.copyProperties(menu, copy);
            copies.put(copy.getId(), copy);
        }
        return copies;
    }

    /** The menu of this id, null where there is none. */
    public com.rentedex.ctp.privilege.bo.PrivMenuBO findById(Long id) {
        return menus().get(id);
    }

    /** The menus granted to the roles: every menu here. */
    public java.util.Map<Long, com.rentedex.ctp.privilege.bo.PrivMenuBO> getMenusByRole(Long[] roleIds) {
        return getMenus(null, null);
    }

    /** Adds a node ("menu_<id>") of the menu tree for each menu. */
    public void getAllMenuNodes(java.util.List<com.rentedex.ctp.privilege.bo.PrivMenuBO> selected,
            java.util.List<com.rentedex.ctp.privilege.bo.PrivTreeNodeBO> nodes) {
        for (com.rentedex.ctp.privilege.bo.PrivMenuBO menu : menus().values()) {
            com.rentedex.ctp.privilege.bo.PrivTreeNodeBO node = new com.rentedex.ctp.privilege.bo.PrivTreeNodeBO();
            node.setIdKey("menu_" + menu.getId());
            node.setMenu(menu);
            nodes.add(node);
        }
    }

    /** The largest path of the menus under the parent path at this level; null: the host keeps no menu tree here. */
    public String getMaxPath(String parentPath, int level) {
        return null;
    }

    /** The resource codes of the menus the member may use in the account. */
    public java.util.Set<String> getResourceCode(Long memberId, Long accountId) {
        java.util.Set<String> codes = new java.util.LinkedHashSet<String>();
        for (com.rentedex.ctp.privilege.bo.PrivMenuBO menu : getMenus(memberId, accountId).values()) {
            if (menu.getResourceCode() != null) {
                codes.add(menu.getResourceCode());
            }
        }
        return codes;
    }

    /** As getResourceCode: every menu here is the system's own. */
    public java.util.Set<String> getResourceCodeOnlySystem(Long memberId, Long accountId) {
        return getResourceCode(memberId, accountId);
    }
}
