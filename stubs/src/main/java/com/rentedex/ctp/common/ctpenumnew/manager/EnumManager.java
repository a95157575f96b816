// Stand-in for the host platform's enumeration service: enumerations and their items are rows of CtpEnum and
// CtpEnumItem in the database; the system's own ones (host/enum.properties) are stored there at start.
package com.rentedex.ctp.common.ctpenumnew.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnum;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.util.DBAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

public class EnumManager {

    private SessionFactory sessionFactory;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /** Stores the system's enumerations (enumtype 0) and their items of host/enum.properties as rows, those that have none
     *  yet (changes made to them since stay). */
    public void storeSystemEnums() throws IOException {
        Properties data = new Properties();
        try (InputStream in = EnumManager.class.getResourceAsStream("/host/enum.properties")) {
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        Session session = sessionFactory.openSession();
        try {
            Transaction transaction = session.beginTransaction();
            for (String key : data.stringPropertyNames()) {
                String[] v = data.getProperty(key).split(",", 4);
                Long id = Long.valueOf(key.substring(key.indexOf('.') + 1));
                if (key.startsWith("enum.") && session.get(CtpEnum.class, id) == null) {
                    CtpEnum ctpEnum = new CtpEnum();
                    ctpEnum.setId(id);
                    ctpEnum.setEnumtype(0);
                    ctpEnum.setProgramCode(v[0]);
                    ctpEnum.setEnumname(v[1]);
                    session.save(ctpEnum);
                } else if (key.startsWith("item.") && session.get(CtpEnumItem.class, id) == null) {
                    CtpEnumItem item = new CtpEnumItem();
                    item.setId(id);
                    item.setRefEnumid(Long.valueOf(v[0]));
                    item.setParentId(item.getRefEnumid());
                    item.setLevelNum(1);
                    item.setState(1);
                    item.setSortnumber(Long.valueOf(v[1]));
                    item.setEnumvalue(v[2]);
                    item.setShowvalue(v[3]);
                    session.save(item);
                }
            }
            transaction.commit();
        } finally {
            session.close();
        }
    }

    /** The enumeration of this id with its items, null if none. */
    @SuppressWarnings("unchecked")
    public CtpEnumBean getEnum(Long id) {
        CtpEnum ctpEnum = DBAgent.get(CtpEnum.class, id);
        return ctpEnum == null ? null : new CtpEnumBean(ctpEnum, (List<CtpEnumItem>) DBAgent.find(
                "from CtpEnumItem where refEnumid = :id order by sortnumber", Collections.<String, Object>singletonMap("id", id)));
    }

    public void saveEnum(CtpEnum ctpEnum) throws BusinessException {
        DBAgent.saveOrUpdate(ctpEnum);
    }

    /** The item of this id, null if none (or no id). */
    public CtpEnumItem getCtpEnumItem(Long id) throws BusinessException {
        return id == null ? null : DBAgent.get(CtpEnumItem.class, id);
    }

    /** The items directly under this enumeration or item, in their sort order. */
    public List<CtpEnumItem> getChildEnumItems(Long parentId) {
        return DBAgent.find("from CtpEnumItem where parentId = :parentId order by sortnumber",
                Collections.<String, Object>singletonMap("parentId", parentId));
    }

    /** The system's enumerations (enumtype 0), each with its items. */
    public List<CtpEnumBean> getSysEnums() {
        List<CtpEnumBean> beans = new ArrayList<CtpEnumBean>();
        for (Object e : DBAgent.find("from CtpEnum where enumtype = 0 order by sortnumber")) {
            CtpEnum ctpEnum = (CtpEnum) e;
            beans.add(new CtpEnumBean(ctpEnum, DBAgent.find("from CtpEnumItem where refEnumid = :id order by sortnumber",
                    Collections.<String, Object>singletonMap("id", ctpEnum.getId()))));
        }
        return beans;
    }

    /** Saves a new or changed item under the enumeration or item parentId, at this level of the tree. */
    public void saveEnumItem(Long parentId, int level, CtpEnumItem item) throws BusinessException {
        DBAgent.saveOrUpdate(item);
    }

    /** The items of the enumeration at this level of its tree (1: right under it; 0 or less: all levels). */
    @SuppressWarnings("unchecked")
    public List<CtpEnumItem> getCtpEnumItem(Long enumId, int level) throws BusinessException {
        List<CtpEnumItem> items = DBAgent.find("from CtpEnumItem where refEnumid = :id order by sortnumber",
                Collections.<String, Object>singletonMap("id", enumId));
        List<CtpEnumItem> found = new ArrayList<CtpEnumItem>();
        for (CtpEnumItem item : items) {
            if (level <= 0 || (item.getLevelNum() != null && item.getLevelNum() == level)) {
                found.add(item);
            }
        }
        return found;
    }

    /** The item of the enumeration at this level (0 or less: any) with this value, or null. */
    public CtpEnumItem getCtpEnumItem(Long enumId, int level, String value) throws BusinessException {
        for (CtpEnumItem item : getCtpEnumItem(enumId, level)) {
            if (value != null && value.equals(item.getValue())) {
                return item;
            }
        }
        return null;
    }

    /** The items of the enumeration that have no items under them. */
    @SuppressWarnings("unchecked")
    public List<CtpEnumItem> getLastCtpEnumItem(Long enumId) throws BusinessException {
        List<CtpEnumItem> items = DBAgent.find("from CtpEnumItem where refEnumid = :id order by sortnumber",
                Collections.<String, Object>singletonMap("id", enumId));
        List<CtpEnumItem> found = new ArrayList<CtpEnumItem>();
        for (CtpEnumItem item : items) {
            boolean parent = false;
            for (CtpEnumItem other : items) {
                parent |= item.getId().equals(other.getParentId());
            }
            if (!parent) {
                found.add(item);
            }
        }
        return found;
    }

    /** The items of the enumeration, all levels, in their sort order. */
    public List<CtpEnumItem> getEmumItemByEmumId(Long enumId) throws BusinessException {
        return getCtpEnumItem(enumId, 0);
    }

    /** The text shown for the item of this id, "" where there is none. */
    public String getEItemNameById(long itemId) {
        CtpEnumItem item = DBAgent.get(CtpEnumItem.class, itemId);
        return item == null ? "" : item.getShowvalue();
    }

    /** The text shown for an item given by its id as text ("" where blank or none). */
    public String parseToName(String itemId) {
        return itemId == null || itemId.trim().isEmpty() ? "" : getEItemNameById(Long.parseLong(itemId.trim()));
    }

    /** The enumeration that programs know by this name (its programCode), with its items; null if none. */
    public CtpEnumBean getEnumByProCode(String programCode) {
        List<?> ids = DBAgent.find("select e.id from CtpEnum e where e.programCode = :code",
                Collections.<String, Object>singletonMap("code", programCode));
        return ids.isEmpty() ? null : getEnum((Long) ids.get(0));
    }

    /** The items of the enumeration of this name, in their sort order; empty if there is none. */
    public List<CtpEnumItem> getEnumItemByProCode(EnumNameEnum name) throws BusinessException {
        CtpEnumBean bean = getEnumByProCode(name.name());
        return bean == null ? new ArrayList<CtpEnumItem>() : bean.getItems();
    }

    /** The item of the enumeration shown by this text, null if none. */
    @SuppressWarnings("unchecked")
    public CtpEnumItem getItemByEnumId(long enumId, String showValue) {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("id", enumId);
        params.put("showvalue", showValue);
        List<CtpEnumItem> items = DBAgent.find("from CtpEnumItem where refEnumid = :id and showvalue = :showvalue order by sortnumber", params);
        return items.isEmpty() ? null : items.get(0);
    }

    /** Notes that a record now uses the item of this id; the items here keep no mark of their use, so there is nothing to store. */
    public void updateEnumItemRef(Long itemId) throws BusinessException {
    }

    /** The item with this id, null if none. */
    public CtpEnumItem getEnumItem(Long id) {
        return DBAgent.get(CtpEnumItem.class, id);
    }

    /** The item of the enumeration with this value, null if none. */
    @SuppressWarnings("unchecked")
    public CtpEnumItem getEnumItem(Long enumId, String value) {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("id", enumId);
        params.put("enumvalue", value);
        List<CtpEnumItem> items = DBAgent.find("from CtpEnumItem where refEnumid = :id and enumvalue = :enumvalue order by sortnumber", params);
        return items.isEmpty() ? null : items.get(0);
    }

    /** The enumeration that programs know by this name, null if none. */
    public CtpEnumBean getEnum(String programCode) {
        return getEnumByProCode(programCode);
    }

    /** The enumerations right under the enumeration enumId, each with its items. */
    public List<CtpEnumBean> getAllChildrenEnum(long enumId) {
        return beans("from CtpEnum where parentId = :v order by sortnumber", enumId);
    }

    /** Every item of every enumeration. */
    public List<CtpEnumItem> getAllEnumItem() {
        return DBAgent.find("from CtpEnumItem order by sortnumber");
    }

    /** The public enumerations (enumtype 1) of the unit (null: of the group), each with its items. */
    public List<CtpEnumBean> getAllOrgCtpEnum(Long accountId) {
        return accountId == null ? beans("from CtpEnum where enumtype = 1 and orgAccountId is null order by sortnumber", null)
                : beans("from CtpEnum where enumtype = 1 and orgAccountId = :v order by sortnumber", accountId);
    }

    /** The unit's image enumerations (enumtype 2), each with its items. */
    public List<CtpEnumBean> getUserImageEnums(long accountId) {
        return beans("from CtpEnum where enumtype = 2 and orgAccountId = :v order by sortnumber", accountId);
    }

    /** The items of the enumeration at this level under the item parentId; enabledOnly keeps only items in use (state 1). */
    public List<CtpEnumItem> getCtpEnumItemByRefEnumIdAndLevel(Long enumId, int level, Long parentId, Long rootId, boolean enabledOnly)
            throws BusinessException {
        List<CtpEnumItem> found = new ArrayList<CtpEnumItem>();
        for (CtpEnumItem item : getCtpEnumItem(enumId, level)) {
            if ((parentId == null || parentId.equals(item.getParentId())) && (!enabledOnly || Integer.valueOf(1).equals(item.getState()))) {
                found.add(item);
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private List<CtpEnumBean> beans(String hql, Object value) {
        List<CtpEnumBean> beans = new ArrayList<CtpEnumBean>();
        List<Object> enums = value == null ? DBAgent.find(hql) : DBAgent.find(hql, Collections.<String, Object>singletonMap("v", value));
        for (Object e : enums) {
            CtpEnum ctpEnum = (CtpEnum) e;
            beans.add(new CtpEnumBean(ctpEnum, (List<CtpEnumItem>) DBAgent.find("from CtpEnumItem where refEnumid = :id order by sortnumber",
                    Collections.<String, Object>singletonMap("id", ctpEnum.getId()))));
        }
        return beans;
    }

    /** The item with this id (as getEnumItem), null if none. */
    public CtpEnumItem getCacheEnumItem(Long id) {
        return id == null ? null : getEnumItem(id);
    }
}
