// Stand-in for the host platform's metadata service: the enumeration <name> has the items of the setting
// metadata.<name> (value=label,...), with the bundle of the setting metadata.bundle.
package com.rentedex.v3x.common.metadata.manager;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.po.ctpenum.CtpEnum;
import com.rentedex.ctp.common.po.ctpenum.CtpEnumItem;
import com.rentedex.v3x.common.metadata.MetadataNameEnum;

public class MetadataManager {

    public CtpEnum getMetadata(MetadataNameEnum name) {
        SystemProperties settings = SystemProperties.getInstance();
        CtpEnum metadata = new CtpEnum(settings.getProperty("metadata.bundle"));
        String items = settings.getProperty("metadata." + name.name(), "");
        for (String item : items.split(",")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                metadata.getItems().add(new CtpEnumItem(item.substring(0, eq).trim(), item.substring(eq + 1).trim()));
            }
        }
        return metadata;
    }
}
