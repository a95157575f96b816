// Stand-in for the host platform's tables that take custom properties: each holds three columns of each kind (text,
// number, date, enumeration items), named <kind>Field<n>, handed out while free.
package com.rentedex.ctp.common.metadata.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.metadata.bo.MetadataColumnBO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.Map;

public class MetadataManager {

    private static final String[] KINDS = {"string", "number", "date", "enum"};

    private MetadataColumnManager metadataColumnManager;

    public void setMetadataColumnManager(MetadataColumnManager metadataColumnManager) {
        this.metadataColumnManager = metadataColumnManager;
    }

    /** A column of the table for a property of this type (0 text, 1 number, 2 date, 3 enumeration) that no property
     *  uses yet; null when all are used. */
    public String getAvailableColumn(String tableId, int type) throws BusinessException {
        FlipInfo fi = new FlipInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tableId", tableId);
        metadataColumnManager.findCtpMetadataColumnList(fi, params);
        for (int n = 1; n <= 3; n++) {
            String column = KINDS[type] + "Field" + n;
            boolean used = false;
            for (Object bo : fi.getData()) {
                used |= column.equals(((MetadataColumnBO) bo).getColumnName());
            }
            if (!used) {
                return column;
            }
        }
        return null;
    }
}
