// Stand-in for the host platform's configuration items: the item <item> of category <category> (of an account) is the
// one saved (addConfigItem, kept in table ctp_config_item), else the setting <category>.<item>[.<accountId>]
// (host/host.properties, or -D), else there is none.
package com.rentedex.ctp.common.config.manager;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.po.config.ConfigItem;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public class ConfigManager {

    private JdbcTemplate jdbc;

    public void setDataSource(DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
        jdbc.execute("create table if not exists ctp_config_item (id bigint primary key, config_category varchar(255), config_item varchar(255),"
                + " config_value varchar(4000), org_account_id bigint, create_date timestamp, modify_date timestamp)");
        jdbc.execute("alter table ctp_config_item add column if not exists ext_config_value varchar(4000)");
        jdbc.execute("alter table ctp_config_item add column if not exists config_type varchar(255)");
        jdbc.execute("alter table ctp_config_item add column if not exists config_description varchar(4000)");
        // the items under the name that the apps' own SQL reads them by (the full-text index's hot words)
        jdbc.execute("create view if not exists ctp_config as select * from ctp_config_item");
    }

    /** The item saved, else the setting <category>.<item>, else null. */
    public ConfigItem getConfigItem(String category, String item) {
        if (jdbc != null) {
            List<ConfigItem> saved = jdbc.query("select * from ctp_config_item where config_category = ? and config_item = ?",
                    new BeanPropertyRowMapper<ConfigItem>(ConfigItem.class), category, item);
            if (!saved.isEmpty()) {
                return saved.get(0);
            }
        }
        String value = getConfigValue(category, item);
        if (value == null) {
            return null;
        }
        ConfigItem config = new ConfigItem();
        config.setConfigCategory(category);
        config.setConfigItem(item);
        config.setConfigValue(value);
        return config;
    }

    /** The items saved under the category. */
    public List<ConfigItem> listAllConfigByCategory(String category) {
        return jdbc.query("select * from ctp_config_item where config_category = ? order by create_date, id",
                new BeanPropertyRowMapper<ConfigItem>(ConfigItem.class), category);
    }

    /** Deletes the item saved under the category. */
    public void deleteConfigItem(String category, String item) {
        jdbc.update("delete from ctp_config_item where config_category = ? and config_item = ?", category, item);
    }

    public void addConfigItem(ConfigItem item) {
        jdbc.update("insert into ctp_config_item (id, config_category, config_item, config_value, org_account_id, create_date, modify_date,"
                + " ext_config_value, config_type, config_description) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", item.getId(), item.getConfigCategory(),
                item.getConfigItem(), item.getConfigValue(), item.getOrgAccountId(), item.getCreateDate(), item.getModifyDate(),
                item.getExtConfigValue(), item.getConfigType(), item.getConfigDescription());
    }

    /** The item saved under this id, null if none. */
    public ConfigItem getConfigItem(Long id) {
        List<ConfigItem> saved = jdbc.query("select * from ctp_config_item where id = ?", new BeanPropertyRowMapper<ConfigItem>(ConfigItem.class), id);
        return saved.isEmpty() ? null : saved.get(0);
    }

    /** The items saved under the category for the account. */
    public List<ConfigItem> listAllConfigByCategory(String category, Long accountId) {
        return jdbc.query("select * from ctp_config_item where config_category = ? and org_account_id = ? order by create_date, id",
                new BeanPropertyRowMapper<ConfigItem>(ConfigItem.class), category, accountId);
    }

    /** Saves the item's value, its second value and modify date; an item that was only a setting is saved anew. */
    public void updateConfigItem(ConfigItem item) {
        if (item.getId() == null) {
            item.setNewId();
            addConfigItem(item);
            return;
        }
        jdbc.update("update ctp_config_item set config_value = ?, modify_date = ?, ext_config_value = ? where id = ?", item.getConfigValue(),
                item.getModifyDate(), item.getExtConfigValue(), item.getId());
    }

    public String getConfigValue(String category, String item) {
        return SystemProperties.getInstance().getProperty(category + "." + item);
    }

    /** Saves a new item of an account and gives it back. */
    public ConfigItem addConfigItem(String category, String item, String value, Long accountId) {
        ConfigItem config = new ConfigItem();
        config.setNewId();
        config.setConfigCategory(category);
        config.setConfigItem(item);
        config.setConfigValue(value);
        config.setOrgAccountId(accountId);
        config.setCreateDate(new java.util.Date());
        config.setModifyDate(config.getCreateDate());
        addConfigItem(config);
        return config;
    }

    /** The item of an account as saved in the database, null if none was saved. */
    public ConfigItem getConfigItemFromDB(String category, String item, Long accountId) {
        if (jdbc == null) {
            return null;
        }
        List<ConfigItem> saved = jdbc.query("select * from ctp_config_item where config_category = ? and config_item = ? and org_account_id = ?",
                new BeanPropertyRowMapper<ConfigItem>(ConfigItem.class), category, item, accountId);
        return saved.isEmpty() ? null : saved.get(0);
    }

    /** The item of an account: the one saved for it, else the setting <category>.<item>.<accountId>, else none. */
    public ConfigItem getConfigItem(String category, String item, Long accountId) {
        if (jdbc != null) {
            List<ConfigItem> saved = jdbc.query("select * from ctp_config_item where config_category = ? and config_item = ? and org_account_id = ?",
                    new BeanPropertyRowMapper<ConfigItem>(ConfigItem.class), category, item, accountId);
            if (!saved.isEmpty()) {
                return saved.get(0);
            }
        }
        String value = SystemProperties.getInstance().getProperty(category + "." + item + "." + accountId);
        if (value == null) {
            return null;
        }
        ConfigItem config = new ConfigItem();
        config.setConfigCategory(category);
        config.setConfigItem(item);
        config.setConfigValue(value);
        config.setOrgAccountId(accountId);
        return config;
    }

    /** Adds the setting to the system (account -1). */
    public ConfigItem addConfigItem(String category, String item, String value) {
        return addConfigItem(category, item, value, -1L);
    }

    /** Deletes the item saved under the category for the account. */
    public void deleteConfigItem(String category, String item, Long accountId) {
        jdbc.update("delete from ctp_config_item where config_category = ? and config_item = ? and org_account_id = ?", category, item,
                accountId);
    }
}
