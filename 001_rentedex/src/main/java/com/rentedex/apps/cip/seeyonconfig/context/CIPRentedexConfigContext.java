/*
 * Loads plugin configuration definitions from one XML file into a static cache keyed by plugin id,
 * and hands copies of them out to callers. The first getInstance call triggers init, which parses
 * each plugin element into a RentedexConfigVO holding groups of RentedexConfigItem entries.
 * getRentedexConfigByPluginId returns the clone() of a cached entry. getAllSeeyonconfigProperty
 * walks the pluginDef values, keeps only plugins for which AppContext.hasPlugin is true, and
 * flattens their non-hidden items into key/name/plugin maps.
 */
package com.rentedex.apps.cip.seeyonconfig.context;

import com.rentedex.apps.cip.constants.CIPConstants;
import com.rentedex.apps.cip.seeyonconfig.vo.RentedexConfigItem;
import com.rentedex.apps.cip.seeyonconfig.vo.RentedexConfigVO;
import com.rentedex.apps.cip.seeyonconfig.vo.RentedexItemGroup;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public final class CIPRentedexConfigContext{
    private static final Log LOGGER = CtpLogFactory.getLog(CIPRentedexConfigContext.class);
    /**
     * Map keys used in each row built by getAllSeeyonconfigProperty.
     */
    private static final String PROPERTIES_KEY = "propertiesKey";
    private static final String PROPERTIES_NAME_DES = "propertiesName";
    private static final String PLUGIN_ID = "pluginId";

    private CIPRentedexConfigContext() {
        //禁止构造
    }

    private static CIPRentedexConfigContext INSTANCE = null;
    /**
     * Filled only by init and never cleared or reloaded afterwards.
     */
    private static Map<String, RentedexConfigVO> rentedexConfigCache = new ConcurrentHashMap<String,RentedexConfigVO>();

    /**
     * init runs only while INSTANCE is null and runs before INSTANCE is assigned. Once an instance
     * exists, the file is never read again, even if init found no file or failed part way.
     */
    public static CIPRentedexConfigContext getInstance() {
        if (null == INSTANCE) {
            init();
            INSTANCE = new CIPRentedexConfigContext();
        }
        return INSTANCE;
    }

    /**
     * Returns the result of clone() so callers work on that rather than on the cached entry. If
     * clone throws, the error is logged and the cached object itself is returned. An unknown id
     * returns null.
     */
    public RentedexConfigVO getRentedexConfigByPluginId(String pluginId) {
        RentedexConfigVO vo =  rentedexConfigCache.get(pluginId);
        if (vo != null){
            try {
                return vo.clone();
            } catch (CloneNotSupportedException e) {
                LOGGER.error(e.getMessage(),e);
            }
        }
        return vo;
    }

    /**
     * A missing file only logs a warning and leaves the cache empty. Any parse or read error is
     * logged at the catch below rather than thrown.
     */
    private static synchronized void init() {
        try {
            File file = new File(CIPConstants.RENTEDEX_CONFIG_FILE_PATH);
            if (!file.exists()){
                LOGGER.warn("seeyonconfig 配置文件不存在");
                return;
            }
            String text = FileUtils.readFileToString( file, "UTF-8" );

            Document document = DocumentHelper.parseText( text );
            // "//plugin" matches plugin elements at any depth, and each must have id and name
            // children.
            List<Element> pluginList = (List<Element>) document.selectNodes("//plugin");
            for (Element plugin : pluginList) {
                RentedexConfigVO rentedexConfigVO = new RentedexConfigVO();
                Element id = plugin.element("id");
                Element name = plugin.element("name");
                rentedexConfigVO.setPluginId(id.getText());
                rentedexConfigVO.setPluginName(name.getText());
                List<RentedexItemGroup> groupList = new ArrayList<>();
                rentedexConfigVO.setItemGroup(groupList);
                // The entry is cached before its groups are read. An exception later in this
                // plugin leaves a partly filled entry cached, along with every plugin read before
                // it.
                rentedexConfigCache.put(id.getText(),rentedexConfigVO);
                // Expected shape: items/group with name and id attributes, each group holding item
                // children.
                List<Element> pluginProperties = (List<Element>) plugin.selectNodes("./items/group");
                for (Element group : pluginProperties){
                    RentedexItemGroup groupVO = new RentedexItemGroup();
                    List<RentedexConfigItem> itemList = new ArrayList<>();
                    groupVO.setGroupName(group.attributeValue("name"));
                    groupVO.setGroupId(group.attributeValue("id"));
                    groupList.add(groupVO);
                    List<Element> items =  (List<Element>) group.selectNodes("item");
                    groupVO.setItems(itemList);
                    for (Element element : items) {
                        RentedexConfigItem item = new RentedexConfigItem();
                        itemList.add(item);
                        Element properteisName = element.element("itemname");
                        Element itemkey = element.element("itemkey");
                        Element itemnotnull = element.element("itemnotnull");
                        Element itemvalue = element.element("itemvalue");
                        Element itemtype = element.element("itemtype");
                        Element itemcomment = element.element("itemcomment");
                        Element itemdatatype = element.element("itemdatatype");
                        Element itemreg = element.element("itemreg");
                        // itemname, itemkey, itemnotnull, itemvalue, itemtype and itemcomment are
                        // read without null checks. A missing one throws, and the catch below
                        // stops the rest of the file from loading.
                        item.setItemname(properteisName.getText());
                        item.setItemkey(itemkey.getText());
                        item.setItemnotnull(itemnotnull.getText());
                        item.setItemdefaultvalue(itemvalue.getText());
                        item.setItemtype(itemtype.getText());
                        item.setItemcomment(itemcomment.getText());
                        // itemdatatype and itemreg are optional and stay unset when absent.
                        if (itemdatatype != null){
                            item.setItemdatatype(itemdatatype.getText());
                        }
                        if (itemreg != null){
                            item.setItemreg(itemreg.getText());
                        }
                    }
                }
            }

        } catch (Exception e) {
            LOGGER.error(e.getMessage(),e);
        }

    }

    /**
     * Builds one row per visible item across installed plugins, in pluginDef order and then in
     * file order of groups and items. Plugins missing from the XML are skipped.
     */
    public List<Map<String,String>> getAllSeeyonconfigProperty(){
        List<Map<String,String>> allList = new ArrayList<Map<String,String>>();
        final CIPRentedexConfigProperties.pluginDef[] allPlugins = CIPRentedexConfigProperties.pluginDef.values();
        for (final CIPRentedexConfigProperties.pluginDef plugin : allPlugins) {
            if(AppContext.hasPlugin(plugin.name())){
                RentedexConfigVO vo =  getInstance().getRentedexConfigByPluginId(plugin.name());
                if (vo != null){
                    for (RentedexItemGroup rentedexItemGroup : vo.getItemGroup()) {
                        for (RentedexConfigItem rentedexConfigItem : rentedexItemGroup.getItems()) {
                            Map<String,String> linkedMap = new LinkedHashMap<String, String>();
                            // Items of type "hidden" produce no row.
                            if ("hidden".equals(rentedexConfigItem.getItemtype())){
                                continue;
                            }
                            linkedMap.put(PROPERTIES_KEY,rentedexConfigItem.getItemkey());
                            linkedMap.put(PROPERTIES_NAME_DES,rentedexConfigItem.getItemname());
                            // The "pluginId" entry holds the plugin's name, not its id.
                            linkedMap.put(PLUGIN_ID,vo.getPluginName());
                            allList.add(linkedMap);
                        }
                    }
                }
            }
        }

        return allList;
    }

}
