// Stand-in for the host platform's form engine's manager of business configurations (bean businessManager): the
// configurations and the business menus each one adds are those of host/business.properties; a member may use the
// menus of the configurations that name him; a configuration's own menu has source type (ext12) -1.
package com.rentedex.ctp.form.modules.business;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.form.po.CtpBizConfig;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BusinessManager {

    private Map<Long, CtpBizConfig> configs;

    private Map<Long, List<String>> users;

    private Map<Long, PrivMenuBO> menus;

    /** Reads host/business.properties: biz.<id>=<menu id>,<account id>,<merge>,<member ids by ';'>,<name> and
     *  bizmenu.<id>=<parent>,<level>,<order>,<source type>,<flow menu type or ->,<source id>,<form id>,<name>. */
    private synchronized void load() {
        if (menus != null) {
            return;
        }
        Properties file = new Properties();
        try (InputStream in = BusinessManager.class.getResourceAsStream("/host/business.properties")) {
            if (in != null) {
                file.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        configs = new LinkedHashMap<Long, CtpBizConfig>();
        users = new LinkedHashMap<Long, List<String>>();
        List<PrivMenuBO> all = new ArrayList<PrivMenuBO>();
        for (String key : file.stringPropertyNames()) {
            if (key.startsWith("biz.")) {
                String[] v = file.getProperty(key).split(",", 5);
                CtpBizConfig config = new CtpBizConfig();
                config.setId(Long.valueOf(key.substring("biz.".length())));
                config.setMenuId(Long.valueOf(v[0]));
                config.setBizMerge(Integer.valueOf(v[2]));
                config.setBizState(2);
                configs.put(config.getMenuId(), config);
                users.put(config.getMenuId(), Arrays.asList((v[1] + ";" + v[3]).split(";")));
                all.add(menu(config.getMenuId(), 0L, "1", 0, -1, null, 0L, 0L, v[4]));
            } else if (key.startsWith("bizmenu.")) {
                String[] v = file.getProperty(key).split(",", 8);
                all.add(menu(Long.valueOf(key.substring("bizmenu.".length())), Long.valueOf(v[0]), v[1], Integer.valueOf(v[2]),
                        Integer.valueOf(v[3]), "-".equals(v[4]) ? null : Integer.valueOf(v[4]), Long.valueOf(v[5]),
                        Long.valueOf(v[6]), v[7]));
            }
        }
        Collections.sort(all, new Comparator<PrivMenuBO>() {
            public int compare(PrivMenuBO a, PrivMenuBO b) {
                int c = a.getExt2().compareTo(b.getExt2());
                return c != 0 ? c : a.getExt13().compareTo(b.getExt13());
            }
        });
        menus = new LinkedHashMap<Long, PrivMenuBO>();
        for (PrivMenuBO menu : all) {
            menus.put(menu.getId(), menu);
        }
        for (CtpBizConfig config : configs.values()) {
            List<CtpBizConfigItem> items = new ArrayList<CtpBizConfigItem>();
            for (PrivMenuBO menu : under(config.getMenuId())) {
                // a flow template's items are its menus that start a new flow and that list them
                if (menu.getExt12() != 15 && (menu.getExt12() != 1 || menu.getExt14() != null)) {
                    CtpBizConfigItem item = new CtpBizConfigItem();
                    item.setSourceType(menu.getExt12());
                    item.setFlowMenuType(menu.getExt14());
                    item.setSourceId(menu.getExt17());
                    items.add(item);
                }
            }
            config.putExtraAttr("BIZ_CONFIG_ITEM_LIST", items);
        }
    }

    private static PrivMenuBO menu(Long id, Long parentId, String level, Integer order, Integer sourceType, Integer flowMenuType,
            Long sourceId, Long formId, String name) {
        PrivMenuBO menu = new PrivMenuBO();
        menu.setId(id);
        menu.setParentId(parentId);
        menu.setExt2(level);
        menu.setExt13(order);
        menu.setSortid(order);
        menu.setExt12(sourceType);
        menu.setExt14(flowMenuType);
        menu.setExt17(sourceId);
        menu.setExt18(formId);
        menu.setName(name);
        return menu;
    }

    /** The menus under this menu, at any depth, by level and order. */
    private List<PrivMenuBO> under(Long menuId) {
        List<PrivMenuBO> result = new ArrayList<PrivMenuBO>();
        for (PrivMenuBO menu : menus.values()) {
            for (PrivMenuBO up = menu; up.getParentId() != 0L; up = menus.get(up.getParentId())) {
                if (up.getParentId().equals(menuId)) {
                    result.add(copy(menu));
                    break;
                }
            }
        }
        return result;
    }

    private static PrivMenuBO copy(PrivMenuBO menu) {
        PrivMenuBO copy = new PrivMenuBO();
        org.springframework.beans.BeanUtils.copyProperties(menu, copy);
        return copy;
    }

    private boolean mayUse(Long rootMenuId, Long memberId, Long accountId) {
        List<String> who = users.get(rootMenuId);
        return who != null && who.get(0).equals(String.valueOf(accountId)) && who.subList(1, who.size()).contains(String.valueOf(memberId));
    }

    /** The menus under the business menu that the signed-in member may use (copies); none where he may not use it. */
    public List<PrivMenuBO> checkMenuAuth(long menuId) {
        load();
        if (!mayUse(menuId, AppContext.currentUserId(), AppContext.currentAccountId())) {
            return new ArrayList<PrivMenuBO>();
        }
        return under(menuId);
    }

    /** The business configuration whose own menu this is, null where there is none. */
    public CtpBizConfig findBizConfigByMenuId(Long menuId) {
        load();
        return configs.get(menuId);
    }

    /** The configurations' own menus that the member may use in the account (copies). */
    public List<PrivMenuBO> getBusinessMenuByMember(Long memberId, Long accountId) {
        load();
        List<PrivMenuBO> result = new ArrayList<PrivMenuBO>();
        for (Long menuId : configs.keySet()) {
            if (mayUse(menuId, memberId, accountId)) {
                result.add(copy(menus.get(menuId)));
            }
        }
        return result;
    }

    /** The menus of the configurations of the account (copies): their own menus (source type -1) and those under them. */
    public Set<PrivMenuBO> getBusinessMenusByAccountId(Long accountId) {
        load();
        Set<PrivMenuBO> result = new LinkedHashSet<PrivMenuBO>();
        for (Long menuId : configs.keySet()) {
            if (users.get(menuId).get(0).equals(String.valueOf(accountId))) {
                result.add(copy(menus.get(menuId)));
                result.addAll(under(menuId));
            }
        }
        return result;
    }

    /** The configurations of these menus (where they are one's own menu) by menu id, as beans of the form engine's type:
     *  the configuration's id, menu and name, and its grants (authValue Member|<id>,..., authText the members' names). */
    @SuppressWarnings("unchecked")
    public <T> Map<Long, T> findBizConfigBeans(List<Long> menuIds, Class<T> type) {
        load();
        Map<Long, T> found = new LinkedHashMap<Long, T>();
        for (Long menuId : menuIds) {
            if (configs.containsKey(menuId)) {
                org.springframework.beans.BeanWrapper bean = new org.springframework.beans.BeanWrapperImpl(type);
                bean.setPropertyValue("id", configs.get(menuId).getId());
                bean.setPropertyValue("menuId", menuId);
                bean.setPropertyValue("name", menus.get(menuId).getName());
                List<String> memberIds = users.get(menuId).subList(1, users.get(menuId).size());
                bean.setPropertyValue("authValue", memberIds.isEmpty() ? "" : "Member|" + String.join(",Member|", memberIds));
                bean.setPropertyValue("authText", com.rentedex.ctp.organization.dao.OrgHelper.showOrgEntities(String.join(",", memberIds), "Member", ","));
                found.put(menuId, (T) bean.getWrappedInstance());
            }
        }
        return found;
    }

    /** The business menu of this id (a copy), null where there is none. */
    public PrivMenuBO findMenuById(Long id) {
        load();
        PrivMenuBO menu = menus.get(id);
        return menu == null ? null : copy(menu);
    }
}
