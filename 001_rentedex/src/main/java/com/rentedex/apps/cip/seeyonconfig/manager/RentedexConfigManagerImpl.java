/*
 * Bridges the XML definitions cached by CIPRentedexConfigContext and the stored values held by
 * ConfigManager under the category "plugin_" plus the plugin id. getRentedexConfigVOByPluginId
 * fills each item with its stored or default value, masks passwords, and pre-renders an HTML
 * control per item type. saveRentedexConfig writes a submitted key/value map back, then fires a
 * RentedexConfigChangeEvent. The two methods share passwordMap, which records which item keys are
 * passwords so that saving can skip the mask and encode real values.
 */
package com.rentedex.apps.cip.seeyonconfig.manager;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigContext;
import com.rentedex.apps.cip.seeyonconfig.enums.RentedexConfigEnums;
import com.rentedex.apps.cip.seeyonconfig.event.RentedexConfigChangeEvent;
import com.rentedex.apps.cip.seeyonconfig.vo.RentedexConfigItem;
import com.rentedex.apps.cip.seeyonconfig.vo.RentedexConfigVO;
import com.rentedex.apps.cip.seeyonconfig.vo.RentedexItemGroup;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class RentedexConfigManagerImpl implements RentedexConfigManager {

    private ConfigManager configManager;
    /**
     * Static, so it is shared by every instance. Keys are only added, never removed, and only the
     * presence of a key matters.
     */
    private static Map<String, String> passwordMap = new ConcurrentHashMap<String, String>();//配置项类型为password总拼接Key

    /*
     * (non-Javadoc)
     * @see
     * com.rentedex.apps.cip.seeyonconfig.manager.RentedexConfigManager#getRentedexConfigVOByPluginId
     * (java.lang.String)
     */
    @Override
    @AjaxAccess
    public RentedexConfigVO getRentedexConfigVOByPluginId(String pluginId) {

        // Works on the object the context returns, which is the clone() result when cloning
        // succeeds. Null is returned unchanged for an unknown plugin.
        final RentedexConfigVO vo =
                CIPRentedexConfigContext.getInstance().getRentedexConfigByPluginId(pluginId);
        if (vo != null) {
            final List<RentedexItemGroup> group = vo.getItemGroup();
            for (final RentedexItemGroup rentedexItemGroup : group) {
                final List<RentedexConfigItem> items = rentedexItemGroup.getItems();
                for (final RentedexConfigItem rentedexConfigItem : items) {
                    final String itemcomment = rentedexConfigItem.getItemcomment();
                    // The comment text from the XML is treated as a resource key and replaced by
                    // its localized string.
                    rentedexConfigItem.setItemcomment(ResourceUtil.getString(itemcomment));
                    // 类型为password不显示密文
                    if ("password".equals(rentedexConfigItem.getItemtype())) {
                        passwordMap.put(rentedexConfigItem.getItemkey(), rentedexConfigItem.getItemkey());
                    }
                    final ConfigItem configItem =
                            this.configManager.getConfigItem("plugin_" + vo.getPluginId(),
                                    rentedexConfigItem.getItemkey());
                    if (configItem != null) {
                        rentedexConfigItem.setItemvalue(configItem.getConfigValue());
                        if ("password".equals(rentedexConfigItem.getItemtype())) {
                            // A stored password is never sent to the page; it is replaced by the
                            // fixed mask, which saveRentedexConfig recognises and skips.
                            rentedexConfigItem.setItemvalue("~`@%^*#?");
                        }
                        // For these keys, a stored value containing the given marker substring is
                        // shown as the XML default instead.
                        if ("videoconference.url".equals(rentedexConfigItem.getItemkey())
                                && configItem.getConfigValue().contains("zhumu")) {
                            rentedexConfigItem.setItemvalue(rentedexConfigItem.getItemdefaultvalue());
                        }
                        if ("videoconference.videoAndroidDownloadUrl".equals(rentedexConfigItem.getItemkey())
                        		|| "videoconference.videoIosDownloadUrl".equals(rentedexConfigItem.getItemkey())) {
                        	if(configItem.getConfigValue().contains("suirui")) {
                        		rentedexConfigItem.setItemvalue(rentedexConfigItem.getItemdefaultvalue());
                        	}
                        }
                    }
                    else {
                        // Nothing stored yet, so the XML default value is shown.
                        rentedexConfigItem.setItemvalue(rentedexConfigItem.getItemdefaultvalue());
                    }
                    // 初始化html内容
                    final StringBuilder sb = new StringBuilder();
                    // The type string is matched to the enum by its exact name.
                    switch (RentedexConfigEnums.getRentedexConfigEnums(rentedexConfigItem.getItemtype())) {
                        case text:
                            sb.append("<input type=\"text\" id=\"" + rentedexConfigItem.getItemkey()
                                    + "\" name=\"" + rentedexConfigItem.getItemkey() + "\"");
                            // The value attribute is written only when non-blank, and is escaped
                            // with Strings.toHTML.
                            if (StringUtils.isNotBlank(rentedexConfigItem.getItemvalue())) {
                                sb.append(" value=\"" + Strings.toHTML(rentedexConfigItem.getItemvalue())
                                        + "\" ");
                            }
                            sb.append(" class=\"validate\"");
                            sb.append(" validate=\"");
                            sb.append("type:'" + rentedexConfigItem.getItemdatatype() + "',");
                            sb.append("name:'" + rentedexConfigItem.getItemname()
                                    + "',maxLength:300,notNull:" + rentedexConfigItem.getItemnotnull());
                            if (StringUtils.isNotBlank(rentedexConfigItem.getItemreg())) {
                                // A pattern starting with "/" is emitted as a regex literal,
                                // anything else as a function name. For example, "/^\d+$/" gives
                                // ",regExp:/^\d+$/" and "checkPort" gives ",func:checkPort".
                                sb.append((rentedexConfigItem.getItemreg().startsWith("/") ? ",regExp:" : ",func:")
                                        + rentedexConfigItem.getItemreg());
                            }
                            sb.append("\"/>");
                            break;
                        case select:
                            // For select items, the default-value field holds the option list:
                            // comma-separated entries, each either "value" or "value|labelKey".
                            // For example, "0|a.key,1|b.key" with a current value of "1" marks
                            // option 1 as selected and shows the localized text of b.key.
                            final String[] valueArray = rentedexConfigItem.getItemdefaultvalue().split("[,]");
                            sb.append("<select id=\"" + rentedexConfigItem.getItemkey() + "\">");
                            for (final String string : valueArray) {
                                String value = string;
                                String selectName = string;
                                if (string.contains("|")) {
                                    value = string.split("[|]")[0];
                                    selectName = string.split("[|]")[1];
                                }
                                sb.append("<option value='" + value + "' ");
                                sb.append((Strings.equals(value, rentedexConfigItem.getItemvalue()) ? "selected"
                                        : "") + ">");
                                sb.append(ResourceUtil.getString(selectName) + "</option>");
                            }
                            sb.append("</select>");
                            break;
                        case hidden:
                            sb.append("<input type=\"hidden\" id=\"" + rentedexConfigItem.getItemkey()
                                    + "\" name=\"" + rentedexConfigItem.getItemkey() + "\"");
                            if (StringUtils.isNotBlank(rentedexConfigItem.getItemvalue())) {
                                sb.append(" value=\"" + Strings.toHTML(rentedexConfigItem.getItemvalue())
                                        + "\" ");
                            }
                            sb.append("/>");
                            break;
                        case password:
                            sb.append("<input type=\"password\" id=\""
                                    + rentedexConfigItem.getItemkey() + "\" name=\""
                                    + rentedexConfigItem.getItemkey() + "\"");
                            sb.append(" class=\"validate\"");
                            sb.append(" validate=\"name:'"
                                    + rentedexConfigItem.getItemname()
                                    + "',maxLength:300,notNull:"
                                    + rentedexConfigItem.getItemnotnull()
                                    + "\"");

                            // The value is the mask when something is stored, otherwise the
                            // escaped XML default.
                            sb.append(" value='" + Strings.toHTML(rentedexConfigItem.getItemvalue())
                                    + "' " + "/>");
                            break;
						default:
							break;
                    }
                    rentedexConfigItem.setHtmlDisplay(sb.toString());
                }
            }
        }
        return vo;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.rentedex.apps.cip.seeyonconfig.manager.RentedexConfigManager#saveRentedexConfig(java.util.Map)
     */
    @Override
    @AjaxAccess
    public void saveRentedexConfig(Map<String, Object> config) throws BusinessException {
        String key;
        boolean isAdd = false;
        // The plugin id comes from the "plugin_" entry; if that entry is absent, String.valueOf
        // yields the text "null".
        final String pluginId = String.valueOf(config.get("plugin_"));
        final RentedexConfigVO pluginVo =
                CIPRentedexConfigContext.getInstance().getRentedexConfigByPluginId(pluginId);
        if (pluginVo != null) {
            // Registers this plugin's password keys here as well, so a save still recognises them
            // when the loader was not called first in this JVM.
            for (final RentedexItemGroup itemGroup : pluginVo.getItemGroup()) {
                for (final RentedexConfigItem item : itemGroup.getItems()) {
                    if ("password".equals(item.getItemtype())) {
                        passwordMap.put(item.getItemkey(), item.getItemkey());
                    }
                }
            }
        }
        for (final Map.Entry<String, Object> entry : config.entrySet()) {
            key = entry.getKey();
            String temPlugin = pluginId;
            // The "plugin_" entry only carries the plugin id and is not stored.
            if ("plugin_".equals(key)) {
                continue;
            }
            // eas插件提交的ntp.aancversion保存在ntp插件下
            if ("ntp.aancversion".equals(entry.getKey()) && "eas".equals(pluginId)) {
                temPlugin = "ntp";
            }
            String value = String.valueOf(entry.getValue());
            final ConfigItem configItem =
                    this.configManager.getConfigItem("plugin_" + temPlugin, key);
            // For password keys, the mask means the value is unchanged and is skipped; any other
            // value is stored in its TextEncoder.encode form.
            if (passwordMap.get(entry.getKey()) != null) {
                if ("~`@%^*#?".equals(value)) {
                    continue;// 如果密码是固定掩码,直接跳过
                }
                value = TextEncoder.encode(value);
            }
            // An existing item is updated with a fresh modify time; otherwise a new item is added
            // and isAdd is set.
            if (configItem != null) {
                configItem.setConfigValue(value);
                configItem.setModifyDate(new Timestamp(System.currentTimeMillis()));
                this.configManager.updateConfigItem(configItem);
            }
            else {
                this.configManager.addConfigItem("plugin_" + temPlugin, key, value);
                isAdd = true;
            }
        }
        final RentedexConfigChangeEvent event = new RentedexConfigChangeEvent(this);
        // The handle type is "add" if at least one item was newly added, else "update". The event
        // fires even when every entry was skipped.
        event.setHandleType(isAdd ? "add" : "update");
        event.setPluginId(pluginId);
        EventDispatcher.fireEvent(event);

    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

}
